/*
 * Runs the friendship screen: it loads the friend list on every resume and shows the list, an
 * empty page or a no-network page, and it sends friend requests and responses through
 * FriendshipRepository. Each load first checks connectivity, then fetches a FriendsUiModel and
 * passes it to updateView. Request and response results show a message dialog and trigger a
 * reload. Dialog answers come back through onRequest and onResult, which tell them apart by the
 * string id given when each dialog was opened. Subscriptions are collected in disposables, which
 * onPause disposes and replaces.
 */
package brinotra.com.studymate.friendship;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.compareFriends.subject.SelectSubjectFriendsActivity;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;
import brinotra.com.studymate.views.ViewAnimatorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppUtils;
import io.reactivex.functions.BiConsumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import unnamed.FriendEntry;
import unnamed.FriendshipReplyResponse;
import unnamed.FriendshipRequestResponse;
import io.reactivex.functions.Function;
import unnamed.MessageDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastHelper;

public class FriendshipFragment extends BaseFragment implements
        FriendsAdapter.FriendItemListener, MessageDialog.RequestListener, MessageDialog.MessageDialogListener {

    private RecyclerView recyclerView;
    private View mainContainer;
    private ImageView backButton;
    private ImageView noItemImage;
    private TextView emptyPageText;
    private Button requestButton;
    private ProgressBar progressBar;
    private LayoutAnimationController layoutAnimation;
    private FriendsAdapter friendsAdapter;
    /**
     * The repository and disposables are both created in bindViews; loadFriends and the send and
     * respond calls depend on them.
     */
    private FriendshipRepository repository;
    private CompositeDisposable disposables;
    private Button retryButton;
    private TextView retryText;
    /**
     * Subject color from the arguments, forwarded to the compare-friends screen.
     */
    private String color;
    private CardView compareFriendsCard;
    private CardView recyclerContainer;

    public FriendshipFragment() {
    }

    /**
     * The color is kept in the arguments bundle so it survives recreation of the fragment, and
     * onCreate reads it back.
     */
    public static FriendshipFragment newInstance(String color) {
        FriendshipFragment fragment = new FriendshipFragment();
        Bundle args = new Bundle();
        args.putString(FriendshipFragment.EXTRA_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getString(FriendshipFragment.EXTRA_COLOR, "lite");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_friendship, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FriendshipFragment", "onResume: called");
        // Reloading here refreshes the list each time the screen returns to the foreground,
        // including after dialogs or other activities.
        loadFriends();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("FriendshipFragment", "onPause: called");
        // Disposing here drops pending load and request results, so updateView does not run while
        // the fragment is paused.
        unsubscribe();

    }

    @Override
    public void bindViews(View rootView) {
        mainContainer = rootView.findViewById(R.id.fragment_firendship_main_container);
        recyclerView = rootView.findViewById(R.id.fragment_firendship_main_recyclerview);
        noItemImage = rootView.findViewById(R.id.fragment_firendship_main_no_item);
        emptyPageText = rootView.findViewById(R.id.fragment_firendship_main_empty_page);
        requestButton = rootView.findViewById(R.id.fragment_firendship_main_request_friend_btton);
        progressBar = rootView.findViewById(R.id.fragment_firendship_main_progress);
        retryButton = rootView.findViewById(R.id.fragment_firendship_main_empty_page_retry_button);
        retryText = rootView.findViewById(R.id.fragment_firendship_main_empty_page_retry_str);
        backButton = rootView.findViewById(R.id.fragment_firendship_back);
        compareFriendsCard = rootView.findViewById(R.id.fragment_firendship_compare_friends);
        recyclerContainer = rootView.findViewById(R.id.fragment_firendship_main_recyclerview_container);
        // The progress bar starts visible and stays until updateView, showNoNetwork or
        // showEmptyPage hides it.
        progressBar.setVisibility(View.VISIBLE);

        //create entities
        repository = new FriendshipRepositoryImpl(getContext());
        disposables = new CompositeDisposable();

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setupListeners() {


        // Hides the retry views, then waits 1600 ms before reloading. If the check fails again,
        // loadFriends shows the no-network views again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                try {
                    ViewAnimatorHelper.fadeOutAndHide(getContext(), retryText);
                    ViewAnimatorHelper.fadeOutAndHide(getContext(), retryButton);
                    ViewAnimatorHelper.fadeOutAndHide(getContext(), emptyPageText);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFriends();
                    }
                }, 1600);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // Checks connectivity before opening the add-friend dialog; if the network is
                // unreachable it shows a network message instead.
                ConnectivityUtils.isGoogleReachable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BiConsumer<Boolean, Throwable>() {
                            @Override
                            public void accept(Boolean aBoolean, Throwable throwable) throws Exception {
                                progressBar.setVisibility(View.GONE);
                                if (aBoolean) {
                                    showAddFriendDialog();
                                } else {
                                    MessageDialog.showDescriptionDialog(getContext(),
                                            getString(R.string.check_tour_network_setting), 4000);
                                }
                            }
                        });
            }
        });

        compareFriendsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCompareFriends();
            }
        });
    }

    @Override
    public void setupChart() {
        // The adapter starts empty, and updateView fills it through setItems.
        friendsAdapter = new FriendsAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(friendsAdapter);
    }

    private void showAddFriendDialog() {
        Log.d("FriendshipFragment", "onFriendshipRequestButtonClicked: called");
        // The dialog id is compared again in onRequest and must match that string
        // exactly.
        MessageDialog.showFriendRequestDialog(getContext(), "SEND_FRIENDSHIP_REQEUST_ID"
                , getString(R.string.register), this);
    }


    /**
     * Runs the reachability check on an io thread and delivers the result on the main thread. True
     * leads to fetchFriends and false to showNoNetwork.
     */
    private void loadFriends() {
        Log.i("FriendshipFragment", "bindViewModel: called");
        disposables.add(ConnectivityUtils.isGoogleReachable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean aBoolean, Throwable throwable) throws Exception {
                        if (aBoolean) {
                            Log.i("FriendshipFragment", "accept: network connected");
                            fetchFriends();
                        } else {
                            showNoNetwork();
                        }
                    }
                }));
    }

    /**
     * A failed fetch is replaced by an empty FriendsUiModel, so repository errors lead to the
     * empty page rather than onError. An exception thrown while updating views is logged inside
     * onNext, and the observer keeps receiving.
     */
    private void fetchFriends() {
        disposables.add(
                repository.getFriends()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends FriendsUiModel>>() {
                            @Override
                            public ObservableSource<? extends FriendsUiModel> apply(Throwable e) throws Exception {
                                FriendsUiModel uiModel = new FriendsUiModel();
                                uiModel.setActive(true);
                                return Observable.just(uiModel);
                            }
                        }).
                        subscribeWith(new DisposableObserver<FriendsUiModel>() {
                            @Override
                            public void onNext(FriendsUiModel friendsUiModel) {
                                Log.i("FriendshipFragment", "getFriends onNext: called ");
                                try {
                                    updateView(friendsUiModel);
                                } catch (Exception ex) {
                                    Log.e("FriendshipFragment", "onNext: can't update view model ", ex);
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("FriendshipFragment", "getFriends onError: called ", e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Chooses between the empty page and the list. A model is empty when it has no response or no
     * visible entries. The list path shows the recycler, gives the filtered entries to the
     * adapter, and then animates them in.
     */
    private void updateView(FriendsUiModel friendsUiModel) {
        Log.i("FriendshipFragment", "updateView: called");
        progressBar.setVisibility(View.GONE);

        if (friendsUiModel != null && friendsUiModel.isEmpty()) {
            Log.d("FriendshipFragment", "updateView: empty uiModel status " + friendsUiModel.getResponse().getStatus());
            Log.d("FriendshipFragment", "updateView: empty uiModel message " + friendsUiModel.getResponse().getMessage());
            showEmptyPage();
            return;
        }

        Log.d("FriendshipFragment", "updateView: populating recycler view");
        ViewAnimatorHelper.showView(getContext(), recyclerContainer);
        ViewAnimatorHelper.showView(getContext(), recyclerView);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), noItemImage);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), progressBar);

        // setItems ignores an empty list, but that case has already returned through showEmptyPage
        // above.
        friendsAdapter.setItems(friendsUiModel.getFriends());
        showListAnimated();
    }

    /**
     * The layout animation applies to the next layout pass, and notifyDataSetChanged triggers that
     * pass, so the rows animate in with the new data.
     */
    private void showListAnimated() {
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animator_scale_in_firnds);
        recyclerView.setLayoutAnimation(layoutAnimation);
        recyclerView.scheduleLayoutAnimation();
        friendsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the message and retry controls and hides the list; the retry button leads back to
     * loadFriends.
     */
    private void showNoNetwork() {
        Log.i("FriendshipFragment", "setupNoNetwork: called");
        ViewAnimatorHelper.showView(getContext(), emptyPageText);
        ViewAnimatorHelper.showView(getContext(), retryText);
        ViewAnimatorHelper.showView(getContext(), retryButton);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), progressBar);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), recyclerView);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), recyclerContainer);
    }

    /**
     * Shows only the no-item image and hides the list and progress bar; it leaves the retry
     * controls untouched.
     */
    private void showEmptyPage() {
        Log.i("FriendshipFragment", "setupEmtyPage: called");
        ViewAnimatorHelper.fadeOutAndHide(getContext(), recyclerContainer);
        ViewAnimatorHelper.showView(getContext(), noItemImage);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), progressBar);
        ViewAnimatorHelper.fadeOutAndHide(getContext(), recyclerView);
    }

    /**
     * Expects a phone already passed through normalizePhone. onSubscribe stores the subscription
     * in disposables so onPause cancels it. The progress bar is hidden on error or on completion,
     * and handleRequestResponse reloads the list.
     */
    private void sendFriendshipRequest(String phone) {
        Log.d("FriendshipFragment", "sendFriendshipRequest: called");
        progressBar.setVisibility(View.VISIBLE);
        repository.sendFriendRequest(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FriendshipRequestResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FriendshipRequestResponse response) {
                        Log.d("FriendshipFragment", "sendFriendshipRequest onNext: called with status " + response.getStatus());
                        handleRequestResponse(response);

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        Log.e("FriendshipFragment", "onError: can;t make friendship request ", e);
                        MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);

                    }

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                    }
                });


    }

    private String normalizePhone(String input) {
        // drop a leading zero and prefix the 98 country code
        if(input.startsWith("0")) {
            input = input.substring(1);
        }

        // Only input shorter than 11 characters after the zero is dropped gets the prefix. For
        // example, 0123456789 becomes 123456789 and then 98123456789, while 98123456789 and any
        // 11-character input come back unchanged.
        if(!input.startsWith("98") && input.length() <11) {
            return "98" + input;
        }


        return input;
    }

    /**
     * Maps each status string to a message resource; -2, -4 and any unlisted status all share
     * network_problem. equalsIgnoreCase changes nothing for these numeric codes. The list is
     * reloaded after every status.
     */
    private void handleRequestResponse(FriendshipRequestResponse response) {
        Log.d("FriendshipFragment", "HandleFriendshipRequestResponse: called");
        if (response.getStatus().equalsIgnoreCase("1")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.frienship_request_sent_message_already_freind), 3500);
        } else if (response.getStatus().equalsIgnoreCase("0")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.frienship_request_sent_message), 3500);
        } else if (response.getStatus().equalsIgnoreCase("2")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.YOU_ARE_AREADY_FRIENDS), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-1")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.authorization_error), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-2")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-3")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.friend_not_found), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-4")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);
        } else if (response.getStatus().equalsIgnoreCase("5")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.friendship_not_possible), 3500);
        } else {
            Log.d("FriendshipFragment", "sendFriendshipRequest onNext: unknown status " + response.getStatus());
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);
        }
        loadFriends();
    }

    /**
     * action is sent as a string: 2 accepts, 3 rejects, and 5 cancels a friendship, as chosen in
     * onResult.
     */
    private void respondToFriendRequest(final int action, String requestId) {
        progressBar.setVisibility(View.VISIBLE);
        // The subscription is tracked in disposables, as in sendFriendshipRequest. An error only
        // logs and hides the progress bar, with no message shown.
        repository.respondFriendRequest("" + action, requestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FriendshipReplyResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FriendshipReplyResponse response) {
                        Log.i("FriendshipFragment", " sendFriendshipRespond onNext: called ");
                        handleRespondResponse(response, action);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FriendshipFragment", "onError: cant get sendFriendshipRespond ", e);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                        progressBar.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Only status 1 counts as success and leads to a reload. The statuses -1 to -5 each show a
     * message, and any other status shows nothing and leaves the list as it is.
     */
    private void handleRespondResponse(FriendshipReplyResponse response, int action) {
        Log.d("FriendshipFragment", "handleFriendshipRespondResponse: called");
        if (response.getStatus().equalsIgnoreCase("1")) {
            Log.d("FriendshipFragment", "handleFriendshipRespondResponse: succsessfully");

            handleFriendResponse(action);

        } else if (response.getStatus().equalsIgnoreCase("-1")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.authorization_error), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-2")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-3")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.frienship_reqeust_not_found), 3500);
            Log.d("FriendshipFragment", "handleFriendshipRespondResponse: status 3 ");
        } else if (response.getStatus().equalsIgnoreCase("-4")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);
        } else if (response.getStatus().equalsIgnoreCase("-5")) {
            MessageDialog.showDescriptionDialog(getContext(), getString(R.string.network_problem), 3500);
        }


    }

    /**
     * Shows the progress bar again and reloads through loadFriends, so the accepted, rejected or
     * cancelled entry is refreshed in the list.
     */
    private void handleFriendResponse(final int action) {
        Log.d("FriendshipFragment", "hadnleFriendResponse: called");
        progressBar.setVisibility(View.VISIBLE);

        loadFriends();


    }

    private void unsubscribe() {
        disposables.dispose();
        // a disposed container rejects later subscriptions, so start a fresh one for onResume
        disposables = new CompositeDisposable();
    }


    /**
     * Finishing the host activity takes this screen off the back stack, so leaving the compare
     * screen does not return here.
     */
    private void openCompareFriends() {
        Intent intent = new Intent(getContext(), SelectSubjectFriendsActivity.class);
        intent.putExtra("SelectSubjectFriendsActivity_extra_subject_color", color);
        startActivity(intent);
        getActivity().finish();
    }

    /*
        friendship recycler view listener
     */

    @Override
    public void onFriendClicked(FriendEntry entry) {
        Log.i("FriendshipFragment", "onFriendItemClicked: called");
        // Shows the tapped entry's name as a toast.
        ToastHelper.showToast(getContext(), entry.getName());
    }

    /**
     * Opens a yes/no dialog whose id sends the answer to the respond branch of onResult, carrying
     * the entry id as a string. The toast with name and phone is shown even if opening the dialog
     * throws.
     */
    @Override
    public void onRespondClicked(FriendEntry entry) {
        Log.d("FriendshipFragment", "onRequstRejectOrAgreeClicked: called ");
        try {
            MessageDialog.showYesNoDialog(getContext(),
                    "SEND_FRIENSHIP_RESPONSE_ID",
                    getString(R.string.send_reqeust_response_str),
                    entry.getId() + "",
                    this);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        ToastHelper.showToast(getContext(), entry.getName() + " " + entry.getPhone());
    }

    /**
     * Opens the same kind of dialog under the cancel id; onResult acts on this dialog only when
     * the answer is yes.
     */
    @Override
    public void onCancelClicked(FriendEntry entry) {
        try {
            MessageDialog.showYesNoDialog(getContext(),
                    "CANCEL_FRIENSHIP_ID",
                    getString(R.string.cancel_dialog_str),
                    entry.getId() + "",
                    this);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Handles the add-friend input dialog; calling toLowerCase before equalsIgnoreCase still
     * compares without regard to case. An invalid phone shows a correction message 250 ms later
     * and sends nothing, while a valid one is normalized before sending.
     */
    @Override
    public void onRequest(final String phone, String id) {
        Log.d("FriendshipFragment", "onConfirmDialgClicked: input dialog called , with id " + id);
        if (id.toLowerCase().equalsIgnoreCase("SEND_FRIENDSHIP_REQEUST_ID")) {
            if (!(AppUtils.isValidPhone(phone))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.showDescriptionDialog(getContext(),
                                getString(R.string.please_enter_phone_number_correctly),
                                3500);
                    }
                }, 250);
                return;
            }
            sendFriendshipRequest(normalizePhone(phone));

        }

    }

    /**
     * On the response dialog, yes accepts and no rejects. The cancel dialog sends only on yes, and
     * any other id is ignored.
     */
    @Override
    public void onResult(String friendId, boolean accepted, String id) {
        if (id.toLowerCase().equalsIgnoreCase("SEND_FRIENSHIP_RESPONSE_ID")) {
            // The friendId is the entry id passed as a string to showYesNoDialog.
            respondToFriendRequest(accepted ? 2 : 3, friendId);
        } else if (id.toLowerCase().equalsIgnoreCase("CANCEL_FRIENSHIP_ID")) {
            if (accepted) {
                respondToFriendRequest(5, friendId);
            }
        }
    }

    /**
     * Required by an implemented dialog interface and left empty; this screen takes no action on
     * it.
     */
    @Override
    public void onResult(String state, int year, int month, String id) {

    }


    public static final String EXTRA_COLOR = "FriendshipFragment_EXTRA_COLOR";

}
