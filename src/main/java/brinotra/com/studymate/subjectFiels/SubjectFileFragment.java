/*
 * Shows the course folders for the user's grade category, with a progress bar, an empty page and a
 * no-network page as alternatives to the list. Once the view exists, it first checks reachability
 * through ConnectivityUtils, then either loads folders from a FileRepositoryImpl or shows the
 * no-network page. Loaded folders are sorted by update date and handed to SubjectFileAdapter. All
 * subscriptions share one CompositeDisposable, which is disposed in onDestroy, and a permission
 * result with request code 23 either closes the activity or moves on to SubjectSelectorActivity.
 */
package brinotra.com.studymate.subjectFiels;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.main.SubjectSelectorActivity;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.utilsIO.ConnectivityUtils;
import brinotra.com.studymate.views.EmptyPageView;
import brinotra.com.studymate.views.NoNetworkView;
import brinotra.com.studymate.views.ViewAnimatorHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppUtils;
import io.reactivex.functions.BiConsumer;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.CourseFile;
import unnamed.CourseFolder;
import unnamed.DateTimeUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class SubjectFileFragment extends BaseFragment implements SubjectFileAdapter.OnFileSelectedListener {

    private ConstraintLayout container;
    private TextView title;
    private RecyclerView recycler;
    private SubjectFileService service;
    /**
     * Collects the reachability check and the file load, so onDestroy can cancel both at once.
     */
    private CompositeDisposable disposable;
    private SubjectFileAdapter adapter;
    private CardView cardView;
    private ProgressBar progressBar;
    private NoNetworkView noNetworkView;
    private EmptyPageView emptyView;
    /**
     * Reassigned each time animateItems runs.
     */
    private LayoutAnimationController animation;

    public SubjectFileFragment() {
        // Required empty public constructor
    }

    public static SubjectFileFragment newInstance(String key) {
        SubjectFileFragment fragment = new SubjectFileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subject_file, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onResume, so it runs once per view creation.
        // progressBar and disposable must already be set by bindViews.
        bindViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        container = view.findViewById(R.id.fragment_subject_fiels_main_container);
        title = view.findViewById(R.id.fragment_subject_fiels_title);
        recycler = view.findViewById(R.id.fragment_subject_fiels_recycler);
        cardView = view.findViewById(R.id.fragment_subject_fiels_recycler_container);
        progressBar = view.findViewById(R.id.fragment_subject_fiels_progress_bar);
        noNetworkView = view.findViewById(R.id.fragment_subject_fiels_no_network);
        emptyView = view.findViewById(R.id.fragment_subject_fiels_empty);
        adapter = new SubjectFileAdapter(getContext(), this);
        // FileRepositoryImpl is used through the SubjectFileService interface, so only
        // loadSubjectFiles and downloadFile are reachable from this class.
        service = new FileRepositoryImpl(getContext());
        disposable = new CompositeDisposable();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunches the hosting activity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
                // current one, so a new fragment repeats the connectivity check.
                Intent intent = new Intent(SubjectFileFragment.this.getContext(), SunjectFilesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void setupChart() {
        super.setupChart();
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SubjectFileFragment", "onDestroy: called");
        // Uses dispose rather than clear, so anything added to the composite afterwards is
        // disposed at once, which fits a fragment that is being destroyed.
        disposeViewModel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SubjectFileFragment", "onRequestPermissionsResult: called");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 23 is the same request code that SubjectFileMiddleActivity uses for the storage
        // permission.
        if (requestCode == 23) {
            if (grantResults.length > 0) {
                // A single denied result closes the activity, and the flow continues only when
                // every result is granted. An empty result array does nothing.
                for (Integer p : grantResults) {
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        Log.d("SubjectFileFragment", "onRequestPermissionsResult: permission not granted");
                        getActivity().finish();
                        return;
                    }
                }
                openSubjectSelector();
            }
        }
    }

    private void openSubjectSelector() {
        Intent intent = new Intent(getContext(), SubjectSelectorActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void disposeViewModel() {
        disposable.dispose();
    }

    private void bindViewModel() {
        Log.d("SubjectFileFragment", "bindViewModel: called");
        // The progress bar is revealed before the network check, so it shows while both
        // asynchronous steps run.
        ViewAnimatorHelper.revealView(progressBar, 100);
        disposable.add(ConnectivityUtils.isGoogleReachable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean hasConnection, Throwable throwable) {
                        if (hasConnection) {
                            loadFiles();
                        } else {
                            showNoNetworkPage();
                        }
                    }
                }));

    }

    private void loadFiles() {
        Log.d("SubjectFileFragment", "getData: called");
        // The grade category id read through AppUtils selects which folders the service returns.
        service.loadSubjectFiles(AppUtils.getGradeCategoryId(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SubjectFileList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This is added to the same composite as the reachability check, so
                        // onDestroy also cancels an unfinished load.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(SubjectFileList fileList) {
                        Log.d("SubjectFileFragment", "onNext: called");
                        updateView(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the progress bar is hidden, and the list, empty page and
                        // no-network page are left as they were.
                        Log.e("SubjectFileFragment", "onError: called", e);
                        //hide progress bar
                        ViewAnimatorHelper.hideView(progressBar, true, 100);
                    }

                    // updateView already hides the bar when items arrive; hiding it here also
                    // covers a stream that completes without emitting.
                    @Override
                    public void onComplete() {
                        //hide progress bar
                        ViewAnimatorHelper.hideView(progressBar, true, 100);
                    }
                });
    }

    private void updateView(SubjectFileList items) {
        Log.d("SubjectFileFragment", "updateView: called");
        // SubjectFileList.isEmpty treats a null list as empty, so a response without items also
        // leads to the empty page.
        if (items.isEmpty()) {
            showEmptyPage();
        } else {
            Log.d("SubjectFileFragment", "updateView: items found ");
            //hide progress bar
            ViewAnimatorHelper.hideView(progressBar, true, 250);
            //hide error pages
            ViewAnimatorHelper.hideView(noNetworkView, true, 250);
            ViewAnimatorHelper.hideView(emptyView, true, 250);
            //show recycler
            ViewAnimatorHelper.revealView(cardView, 500);
            // The response's list is sorted in place before the adapter receives it.
            adapter.setItems(sortByDate(items.getItems()));
            animateItems();
        }
    }

    private List<CourseFolder> sortByDate(List<CourseFolder> items) {
        // Sorts by ascending update time, oldest folder first. If folder A was updated before
        // folder B, compareFolders returns -1 and A is placed above B. The list passed in is
        // reordered and returned as the same object.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFolders((CourseFolder) o1, (CourseFolder) o2);
            }

            public int compareFolders(CourseFolder folder1, CourseFolder folder2) {
                // Each comparison parses both dates again through DateTimeUtils.parseDate and
                // compares their millisecond values.
                if (DateTimeUtils.parseDate(folder1.getUpdatedAt()).getTime() > DateTimeUtils.parseDate(folder2.getUpdatedAt()).getTime()) {
                    return 1;
                } else if (DateTimeUtils.parseDate(folder1.getUpdatedAt()).getTime() < DateTimeUtils.parseDate(folder2.getUpdatedAt()).getTime()) {
                    return -1;
                } else if (DateTimeUtils.parseDate(folder1.getUpdatedAt()).getTime() == DateTimeUtils.parseDate(folder2.getUpdatedAt()).getTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return items;
    }

    private void animateItems() {
        // A fade-in animation is loaded and scheduled before notifyDataSetChanged, so the rows
        // animate as the refreshed list is laid out.
        animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animator_fade_in);
        recycler.setLayoutAnimation(animation);
        recycler.scheduleLayoutAnimation();
        adapter.notifyDataSetChanged();
    }

    /**
     * show no network page
     */
    private void showNoNetworkPage() {
        // Hides the progress bar, the list and the empty page and reveals this page, leaving the
        // no-network state as the only one of the four shown.
        Log.d("SubjectFileFragment", "setNoNetworkPage: called");
        //hide progress bar
        ViewAnimatorHelper.hideView(progressBar, true, 250);
        //hide recycler
        ViewAnimatorHelper.hideView(cardView, true, 250);
        //hide empty page
        ViewAnimatorHelper.hideView(emptyView, true, 250);
        //show no network page
        ViewAnimatorHelper.revealView(noNetworkView, 500);
    }

    /**
     * show empty page
     */
    private void showEmptyPage() {
        // Same pattern as showNoNetworkPage, but the empty page is the one revealed.
        Log.d("SubjectFileFragment", "setupEmptyPage: called");
        //hide progress bar
        ViewAnimatorHelper.hideView(progressBar, true, 250);
        //hide recycler
        ViewAnimatorHelper.hideView(cardView, true, 250);
        //hide no network page
        ViewAnimatorHelper.hideView(noNetworkView, true, 250);
        //show empty page
        ViewAnimatorHelper.revealView(emptyView, 500);

    }

    @Override
    public void onSelected(List<CourseFile> files) {
    }

}
