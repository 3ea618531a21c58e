/*
 * Shows the subjects a MainViewModel loads as a three-column grid and passes a tapped subject's id
 * and name on to the hosting Activity, which must implement OnSubjectSelectedListener. Loading
 * starts in onResume, running on an IO thread with results delivered on the main thread. onPause
 * disposes the subscription, so each resume loads afresh. loadSubjects uses the loader and
 * showSubjects uses the adapter, so bindViews and setupChart must have run before onResume.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.main.MainViewModel;

public class SubjectFragment extends BaseFragment implements SubjectAdapter.OnSubjectClickListener {

    /**
     * Bundle keys, written in newInstance and read back in onCreate.
     */
    private static String ARG_COLOR = "extra_color";
    private static String ARG_TITLE = "extra_title";
    private String color;
    private String title;

    private TextView titleView;
    private RecyclerView recyclerView;
    private MainViewModel loader;
    private Animation animation;
    OnSubjectSelectedListener listener;
    Disposable subscription;
    SubjectAdapter adapter;
    View containerView;

    public SubjectFragment() {
    }

    public interface OnSubjectSelectedListener{
        void onSubjectSelected(int id, String name);
    }

    /**
     * Passes color and title as arguments so they survive the system recreating the fragment.
     */
    public static SubjectFragment newInstance(String color, String title) {
        SubjectFragment fragment = new SubjectFragment();
        Bundle args = new Bundle();

        args.putString(ARG_COLOR, color);
        args.putString(ARG_TITLE, title);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults apply when a key is absent: white for color and the report string for
            // title. With no arguments at all, both stay null.
            this.color = getArguments().getString(ARG_COLOR, "#ffffff");
            this.title = getArguments().getString(ARG_TITLE, getString(R.string.report));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_subject, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The Context passed in is checked, so only a hosting Activity that itself implements the
        // listener is accepted.
        if (!(activity instanceof OnSubjectSelectedListener)) {
            throw new IllegalArgumentException("caller must implement " +
                    OnSubjectSelectedListener.class.getName());
        }
        this.listener = (OnSubjectSelectedListener) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, pairing with the dispose in onPause.
        loadSubjects();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After disposal no more results are delivered, so showSubjects does not run while the
        // fragment is paused.
        disposeSubscription();
    }

    /**
     * Called by the adapter on a tap; the host is notified 480 ms later.
     */
    @Override
    public void onItemClicked(int id, String title, View view) {
        Log.d("FriendsSubjectFragment", "onSubjectItemClicked: item " + title + " selected id " + id);

        if(view != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                }
            };

            Handler h = new Handler();
            h.postDelayed(r, 10);
        }

        if(listener != null){

            // Posted through a Handler on the calling thread's Looper; the host receives the id
            // and title captured here.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    listener.onSubjectSelected(id, title);
                }
            };

            Handler h = new Handler();
            h.postDelayed(r, 480);
        }
    }

    /**
     * Looks up the title, grid and container views, loads the whirl animation and creates the
     * loader; the title text comes from the arguments read in onCreate.
     */
    @Override
    public void bindViews(View view) {
        this.titleView = view.findViewById(R.id.fragment_report_select_subject_title);
        this.recyclerView = view.findViewById(R.id.fragment_report_select_subject_recycler);
        this.containerView = view.findViewById(R.id.fragment_report_select_subject_main_container_view);

        this.animation = AnimationUtils.loadAnimation(getContext(), R.anim.anime_whirle);
        // A new MainViewModel is created each time views are bound, using the fragment's Context.
        this.loader = new MainViewModel(getContext());


        this.titleView.setText(title);
    }

    @Override
    public void setupChart() {
        // The fragment itself is the click listener, so taps arrive in onItemClicked.
        adapter = new SubjectAdapter(getContext(), this, recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    private void loadSubjects(){
        // subscribeOn moves the load off the main thread, and observeOn brings results back to it
        // because showSubjects touches the adapter.
        loader.loadStudies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Subject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the Disposable so that onPause can cancel this load.
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<Subject> studies) {
                        Log.d("FriendsSubjectFragment", "onNext: called");
                        showSubjects(studies);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the grid keeps whatever it showed before.
                        Log.e("FriendsSubjectFragment", "onError: can't get list of subjects", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showSubjects(List<Subject> subjects) {

        // An empty list leaves the previous items in place rather than clearing the grid.
        if(subjects.size() > 0) {
            adapter.setItems(subjects);
            adapter.refresh();
        }
    }

    private void disposeSubscription(){
        subscription.dispose();
    }
}
