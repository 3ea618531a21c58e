/*
 * Shows the user's subjects in a three-column grid and reports a tapped subject to the host
 * activity, which must implement OnSubjectSelectedListener as checked in onAttach. onResume
 * subscribes to the subject list from MainViewModel on an IO thread and receives it on the main
 * thread. onPause disposes that subscription through the Disposable kept by the observer. A tap
 * travels from SubjectAdapter to onSubjectClicked, which forwards the id and title to the host
 * after a delay.
 */
package brinotra.com.studymate.compareFriends.subject;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.main.MainViewModel;
import brinotra.com.studymate.views.ThemeHelper;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.Subject;

public class FriendsSubjectFragment extends BaseFragment implements SubjectAdapter.OnSubjectClickListener {

    SubjectAdapter subjectAdapter;
    Disposable subjectDisposable;
    private RecyclerView recyclerView;
    private static String colorArgKey = "extra_color";
    private static String titleArgKey = "extra_title";
    private String title;
    private String color;
    private TextView titleView;
    private MainViewModel subjectsRepository;
    private Animation whirlAnimation;
    View mainContainerView;
    OnSubjectSelectedListener listener;

    /**
     * Color and title travel in the arguments Bundle rather than in fields, so they survive when
     * the system recreates the fragment from its arguments.
     */
    public static FriendsSubjectFragment newInstance(String color, String title){
        FriendsSubjectFragment fragment = new FriendsSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(colorArgKey, color);
        bundle.putString(titleArgKey, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null. With arguments, a missing key falls back to a
        // white color and a fixed default title.
        if (getArguments() != null){
            color = getArguments().getString(colorArgKey, "#ffffff");
            title = getArguments().getString(titleArgKey, "انتخاب");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends_subject, container, false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so any context that hosts this fragment can be cast to the
        // listener below.
        if (!(context instanceof  FriendsSubjectFragment.OnSubjectSelectedListener)){
            throw new IllegalArgumentException("caller must implement " + FriendsSubjectFragment.OnSubjectSelectedListener.class.getName());
        }

        listener = (OnSubjectSelectedListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSubjects();
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribe();
    }

    @Override
    public void bindViews(View v) {
        titleView = v.findViewById(R.id.fragment_friend_select_subject_title);
        recyclerView = v.findViewById(R.id.fragment_friends_select_subject_recycler);
        mainContainerView = v.findViewById(R.id.fragment_friend_select_subject_main_container_view);
        whirlAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anime_whirle);
        // loadSubjects reads the subject list through this instance.
        subjectsRepository = new MainViewModel(getContext());

        titleView.setText(title);
        // The theme drawable is looked up from the color string taken from the arguments. If that
        // throws, the background stays as inflated and only an error is logged.
        try {
            Log.d("FriendsSubjectFragment", "initViewsAndFields: color " + color );
            mainContainerView.setBackground(ThemeHelper.getThemeDrawable(getContext(), color));
        }catch (Exception e){
            Log.e("FriendsSubjectFragment", "initViewsAndFields: cant assign custom color to bacround ",e );
        }
    }

    @Override
    public void setupChart() {
        // The adapter gets this fragment as its click listener, along with the RecyclerView it
        // fills.
        subjectAdapter = new SubjectAdapter(getContext(), this, recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        recyclerView.setAdapter(subjectAdapter);
    }

    private void loadSubjects(){
        subjectsRepository.loadStudies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Subject>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so unsubscribe can dispose this subscription in onPause; each
                        // onResume replaces it with the new one.
                        subjectDisposable = d;
                    }

                    @Override
                    public void onNext(List<Subject> subjects) {
                        Log.d("FriendsSubjectFragment", "onNext: called");
                        showSubjects(subjects);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the grid keeps whatever it showed before, and nothing is tried
                        // again until the next onResume.
                        Log.e("FriendsSubjectFragment", "onError: can't get list of subjects", e);
                    }
                });
    }

    private void showSubjects(List<Subject> subjects ){
        // An empty list is ignored, so the adapter keeps its previous subjects instead of clearing
        // them.
        if (subjects.size() > 0){
            subjectAdapter.setSubjects(subjects);
            subjectAdapter.refresh();
        }
    }

    private void unsubscribe(){
        subjectDisposable.dispose();
    }

    @Override
    public void onSubjectClicked(final int subjectId, final String subjectTitle, View v) {
        Log.d("FriendsSubjectFragment", "onSubjectItemClicked: item " + subjectTitle + " selected id " + subjectId);
        if (v != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            },10);
        }
        // The selection reaches the host 480 ms after the tap, through a Handler on the looper of
        // the thread that delivered the click.
        if (listener != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSubjectSelected(subjectId, subjectTitle);
                }
            },480);
        }
    }

    /**
     * Implemented by the host activity, and receives the id and title of the tapped subject.
     */
    public interface OnSubjectSelectedListener{
        void onSubjectSelected(int subjectId, String name);
    }
}
