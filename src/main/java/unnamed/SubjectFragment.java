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

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.main.MainViewModel;

/**
 * Grid of subjects; the hosting activity must implement OnSubjectSelectedListener or attach
 * throws.
 */
public class SubjectFragment extends BaseFragment implements SubjectAdapter.OnSubjectClickListener {

    private static String ARG_COLOR = "extra_color";
    private static String ARG_TITLE = "extra_title";
    private String color;
    private String title;

    private TextView titleView;
    private RecyclerView recyclerView;
    private MainViewModel loader;
    private Animation animation;
    OnSubjectSelectedListener listener;
    of subscription;
    SubjectAdapter adapter;
    View containerView;

    public SubjectFragment() {
    }

    public interface OnSubjectSelectedListener{
        void onSubjectSelected(int id, String name);
    }

    public static SubjectFragment newInstance(String color, String title) {
        SubjectFragment fragment = new SubjectFragment();
        Bundle args = new Bundle();

        args.putString(ARG_COLOR, color);
        args.putString(ARG_TITLE, title);

        fragment.b(args);
        return fragment;
    }

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
        // Without arguments color and title stay null and the title view shows nothing.
        if (c() != null) {
            this.color = c().getString(ARG_COLOR, "#ffffff");
            this.title = c().getString(ARG_TITLE, a(R.string.report));
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_subject, container, false);
    }

    @Override
    public void a(Context activity) {
        super.a(activity);
        if (!(activity instanceof OnSubjectSelectedListener)) {
            throw new IllegalArgumentException("caller must implement " +
                    OnSubjectSelectedListener.class.getName());
        }
        this.listener = (OnSubjectSelectedListener) activity;
    }

    @Override
    public void m() {
        super.m();

        // Loads each time the fragment starts and disposes on stop, so data is refetched on
        // return.
        loadSubjects();
    }

    @Override
    public void n() {
        super.n();
        // Throws if stop comes before the subscription callback has stored a value.
        disposeSubscription();
    }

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

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    listener.onSubjectSelected(id, title);
                }
            };

            Handler h = new Handler();
            // Selection is delayed by 480 ms before reaching the activity.
            h.postDelayed(r, 480);
        }
    }

    @Override
    public void bindViews(View view) {
        this.titleView = (TextView) view.findViewById(R.id.fragment_report_select_subject_title);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.fragment_report_select_subject_recycler);
        this.containerView = view.findViewById(R.id.fragment_report_select_subject_main_container_view);

        this.animation = AnimationUtils.loadAnimation(e(), R.anim.anime_whirle);
        this.loader = new MainViewModel(e());


        this.titleView.setText(title);
    }

    @Override
    public void setupChart() {
        adapter = new SubjectAdapter(e(), this, recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(e(), 3));
        recyclerView.setAdapter(adapter);
    }

    private void loadSubjects(){
        loader.loadStudies()
                .b(ru.b())
                .a(oc.a())
                .a(new nu<List<Subject>>() {
                    @Override
                    public void a(of d) {
                        // Kept so the stream can be disposed when the fragment stops.
                        subscription = d;
                    }

                    @Override
                    public void a(List<Subject> studies) {
                        Log.d("FriendsSubjectFragment", "onNext: called");
                        showSubjects(studies);
                    }

                    @Override
                    public void a(Throwable e) {
                        // Errors are only logged; the grid keeps its current items.
                        Log.e("FriendsSubjectFragment", "onError: can't get list of subjects", e);
                    }

                    @Override
                    public void a() {
                    }
                });
    }

    private void showSubjects(List<Subject> subjects) {

        // An empty result leaves the previous items on screen.
        if(subjects.size() > 0) {
            adapter.setItems(subjects);
            adapter.refresh();
        }
    }

    private void disposeSubscription(){
        subscription.dispose();
    }
}
