/*
 * Shows the home list in a RecyclerView: on resume it subscribes to the item list from
 * MainViewModel, hands non-empty results with the container height to the adapter and replays a
 * fade-in layout animation. Item clicks come back through onItemSelected, which matches the label
 * against string resources and opens the matching screen with the item's colour. Scroll callbacks
 * tell the host activity, which must implement FabMenuListener, whether to show or hide its
 * floating button. The parent height arrives through the arguments bundle created by newInstance.
 */
package brinotra.com.studymate.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import brinotra.com.studymate.R;
import brinotra.com.studymate.friendship.FriendshipActivity;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.report.ReprotActivity;
import brinotra.com.studymate.settings.SettingsAppMainActivity;
import brinotra.com.studymate.studyEvent.StudyEventActivity;
import brinotra.com.studymate.subjectFiels.SunjectFilesActivity;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastHelper;

public class MainFragment extends BaseFragment
        implements MainRecyclerAdapter.ClickListener {


    RecyclerView recyclerView;
    MainRecyclerAdapter adapter;
    CompositeDisposable disposables;
    MainViewModel dataManager;
    private FabMenuListener listener;
    private TransitionDrawable background;
    /**
     * Container height in pixels from the arguments, 0 when no arguments were set; it is passed to
     * the adapter with each data set.
     */
    private int parentHeight;
    private int selectedPosition = 0;
    /**
     * Last non-empty item list handed to the adapter.
     */
    private List<String> items;
    private ConstraintLayout mainLayout;

    /**
     * Putting the height in the arguments bundle means it survives when the framework recreates
     * the fragment.
     */
    public static MainFragment newInstance(int heightSize) {
        MainFragment fragment = new MainFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_PARENT_HEIGHT",heightSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            parentHeight = getArguments().getInt("EXTRA_PARENT_HEIGHT",0);
            Log.d("MainActivityFragment", "onCreate: given heigth " + parentHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_activity, container, false);


        return rootView;
    }

    @Override
    public void bindViews(View view) {
        mainLayout = (ConstraintLayout) view.findViewById(R.id.main_fragment_main_layout);
        // The cast requires the inflated root's background to be a TransitionDrawable; any other
        // drawable throws ClassCastException.
        background = (TransitionDrawable) view.getBackground();
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_main_recycler_view);
        // disposables and dataManager are created here and used by bindViewModel on resume.
        disposables = new CompositeDisposable();
        dataManager = new MainViewModel(getContext());
    }

    @Override
    public void setupChart() {
        // The fragment itself is the adapter's click listener, so taps come back to
        // onItemSelected.
        adapter = new MainRecyclerAdapter(getContext(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll in pixels. Above 8 hides the host's button; anything
                // below 8, including 0 and upward scrolls, shows it; exactly 8 changes nothing.
                // Example: dy 12 disables, dy 5 or -20 enables.
                if (dy > 8)
                    listener.disableFabMenu();
                else if (dy < 8) {
                    listener.enableFabMenu();
                }
            }
        });

    }

    @Override
    public void applyBackground() {
        Log.d("MainActivityFragment", "setBackground: called");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FabMenuListener, otherwise attaching fails with
        // IllegalArgumentException; the stored listener is used only by the scroll callback.
        if (context instanceof FabMenuListener)
            listener = (FabMenuListener) context;
        else
            throw new IllegalArgumentException("called must implement " + FabMenuListener.class.getName());
    }

    /**
     * Implemented by the host activity to show or hide its floating menu button as the list
     * scrolls.
     */
    public interface FabMenuListener {
        void enableFabMenu();

        void disableFabMenu();
    }

    // view model implementations
    private void animateRecyclerView(){
        // scheduleLayoutAnimation marks the fade-in to run on the next layout, and
        // notifyDataSetChanged triggers that layout, so the rows fade in after each data update.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animator_fade_in);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void bindViewModel(){
        // unbindViewModel disposes disposables for good, so binds after the first pause end at once:
        // the fixed list, which setData appends, is loaded only once.
        disposables.add(dataManager.loadMainItems()
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MainUiModel>(){
                    @Override
                    public void onNext(MainUiModel model) {
                        Log.d("MainActivityFragment", "bindViewModel onNext() called with: " + "model = [" + model + "]");
                        updateView(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MainActivityFragment", "onError: cant get uimodel  ", e);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("MainActivityFragment", "bindViewModel onComplete() called");
                    }
                }));
    }

    private void unbindViewModel(){
        disposables.dispose();
    }

    private void updateView(MainUiModel model){
        // Empty lists are ignored, leaving whatever the adapter showed before.
        if (model.getItems().size()>0){
            Log.d("MainActivityFragment", "updateView: setting heigth to adapter " + parentHeight);
            // The container height is passed together with the items, then refresh redraws the
            // adapter.
            adapter.setData(model.getItems(),parentHeight);
            adapter.refresh();
            items = model.getItems();
            animateRecyclerView();
        }
    }

    private void startStudyEventActivity(String subjectString,String colorString){
        Log.d("MainActivityFragment", "startSubjectSelector: called");
        final Intent intent = new Intent(getContext(), StudyEventActivity.class);
        intent.putExtra("extra_subject_string",subjectString);
        intent.putExtra("extra_subject_color",colorString);
        startActivity(intent);
        // Each target screen reads the colour under its own extra key. The transition uses
        // anime_nothing as the enter animation and anime_acrivity_scale_in as the exit animation.
        getActivity().overridePendingTransition(R.anim.anime_nothing, R.anim.anime_acrivity_scale_in);
    }

    private void startFriendshipActivity(String colorString){
        final Intent intent = new Intent(getContext(), FriendshipActivity.class);
        intent.putExtra("FriendshipActivity_EXTRA_SUBJECT_COLOR",colorString);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anime_nothing, R.anim.anime_acrivity_scale_in);
    }

    private void startReportActivity(String colorString) {
        final Intent intent = new Intent(getContext(), ReprotActivity.class);
        intent.putExtra("ReprotActivity_extra_subject_color",colorString);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anime_nothing, R.anim.anime_acrivity_scale_in);
    }

    private void startSettingsActivity(String colorString) {
        final Intent intent = new Intent(getContext(), SettingsAppMainActivity.class);
        intent.putExtra("SettingsAppMainActivity_EXTRA_COLOR",colorString);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anime_nothing, R.anim.anime_acrivity_scale_in);

    }



    @Override
    public void onResume() {
        super.onResume();
        bindViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindViewModel();
    }

    //adapter click listener
    @Override
    public void onItemSelected(String item,String color) {
        Log.d("MainActivityFragment", "onMainItemClicked: called with item : " + item);
        // Labels are compared case-insensitively with the string resources in this order; an
        // unmatched label is shown as a toast. The scheduling-centre item alone starts its screen
        // without a colour extra and without the custom transition.
        if (getContext().getString(R.string.register_study).equalsIgnoreCase(item)) {
            startStudyEventActivity(item,color);
        } else if (getContext().getString(R.string.study_settingsd).equalsIgnoreCase(item)) {
            startSettingsActivity(color);
        } else if (getContext().getString(R.string.study_report).equalsIgnoreCase(item)) {
            startReportActivity(color);
        } else if (getContext().getString(R.string.friends_group).equalsIgnoreCase(item)) {
            startFriendshipActivity(color);
        }else if (getContext().getString(R.string.scheduling_center).equalsIgnoreCase(item)) {
            startActivity(new Intent(getActivity(),SunjectFilesActivity.class));
        }else {
            ToastHelper.show(getContext(),getView(),item);
        }
    }
}
