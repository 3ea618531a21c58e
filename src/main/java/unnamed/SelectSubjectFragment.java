/*
 * Shows the subjects from MainViewModel in a three-column grid under a title taken from the
 * fragment arguments, and reports the chosen subject to a host context that implements
 * OnSubjectSelectedListener. Subjects load each time the fragment resumes, on an io thread with
 * results delivered on the main thread, and the subscription is disposed on pause. When the list
 * arrives, the subject whose name matches the saved preference is selected automatically and the
 * grid scrolls to it. Taps and the automatic selection both reach the host after a 480 ms delay.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SelectSubjectFragment extends BaseFragment implements SelectSubjectAdapter.OnSubjectClickListener {
    private static final String TAG = "MainSelectSubjectFragme";
    private static final String SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT =
            "shared_preference_event_timer_start_time_subject";
    private static String colorArgKey = "extra_color";
    private static String titleArgKey = "extra_title";
    private String color;
    private String title;
    private TextView titleView;
    private RecyclerView recyclerView;
    SelectSubjectAdapter subjectAdapter;
    View containerView;
    OnSubjectSelectedListener listener;
    Disposable subscription;
    private MainViewModel repository;
    private Animation whirlAnimation;

    public SelectSubjectFragment() {
        // Required empty public constructor
    }

    /**
     * onCreate reads these arguments back; a fragment built with the empty constructor and no
     * arguments leaves color and title null.
     */
    public static SelectSubjectFragment newInstance(String color, String title) {
        SelectSubjectFragment fragment = new SelectSubjectFragment();
        Bundle args = new Bundle();
        args.putString(colorArgKey, color);
        args.putString(titleArgKey, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults apply only when a key is absent or maps to null in arguments that
            // exist.
            color = getArguments().getString(colorArgKey, "#ffffff");
            title = getArguments().getString(titleArgKey, "\u0627\u0646\u062a\u062e\u0627\u0628");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_select_subject, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and selections go
        // nowhere.
        if (context instanceof OnSubjectSelectedListener) {
            listener = (OnSubjectSelectedListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, paired with the disposal in onPause, so no load stays
        // subscribed while the fragment is paused.
        loadSubjects();
    }

    @Override
    public void onPause() {
        super.onPause();
        disposeSubscription();
    }

    @Override
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.fragment_main_select_subject_title);
        recyclerView = view.findViewById(R.id.fragment_main_select_subject_recycler);
        containerView = view.findViewById(R.id.fragment_main_select_subject_main_container_view);
        whirlAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anime_whirle);
        // loadSubjects reads repository without a null check, so this must have run before it.
        repository = new MainViewModel(getContext());

        titleView.setText(title);

    }

    @Override
    public void setupChart() {
        subjectAdapter = new SelectSubjectAdapter(getContext(), this, recyclerView);
        // GridLayoutManager extends LinearLayoutManager, which lets showSubjects cast it for
        // scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(subjectAdapter);
    }

    private void loadSubjects() {
        repository.loadStudies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Subject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onPause can cancel the load; each resume replaces it.
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<Subject> subjects) {
                        Log.d(TAG, "onNext: called");
                        showSubjects(subjects);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: can't get list of subjects", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showSubjects(List<Subject> subjects) {
        // An empty list leaves the adapter and its previous items untouched.
        if (subjects.size() > 0) {
            selectSavedSubject(subjects);
            subjectAdapter.setSubjects(subjects);
            subjectAdapter.refresh();
            int index = findSavedSubjectIndex(subjects);
            // Posted to the main-thread queue so the scroll runs after the current work, once the
            // refreshed data is set; the offset is 20 pixels from the start edge.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    linearLayoutManager.scrollToPositionWithOffset(index,20);

                }
            }, 1);

        }
    }

    /**
     * Returns the position of the first subject whose name matches the saved name, ignoring case,
     * or the list size if none matches. For [Math, Art, Chemistry], a saved "art" gives 1 and an
     * unmatched name gives 3.
     */
    private int findSavedSubjectIndex(List<Subject> subjects) {
        int index = 0;
        for (Subject subject : subjects) {
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).
                    getString(SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT, "").
                    equalsIgnoreCase(subject.getName())) {
                break;
            }
            index++;
        }
        return  index;
    }

    private void selectSavedSubject(List<Subject> subjects) {
        Log.d(TAG, "checkSubjectAvalable: called");
        String savedSubjectName = PreferenceManager.getDefaultSharedPreferences(getContext()).
                getString(SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT,"");
        // An empty preference, which is also the default when the key is unset, means there is
        // nothing to select.
        if (savedSubjectName.length() == 0) {
            Log.d(TAG, "checkSubjectAvalable: zero length");
            return;
        }
        // The loop does not stop at a match, so every subject with the matching name is selected,
        // each with a null view.
        for (Subject subject : subjects) {
            if (subject.getName().equalsIgnoreCase(savedSubjectName)) {
                Log.d(TAG, "checkSubjectAvalable: subject avalble selected");
                onSubjectClicked(subject.getId(), subject.getName(), null);
            }
        }
    }

    private void disposeSubscription() {
        // Relies on loadSubjects having run, since subscription is set only in its onSubscribe.
        subscription.dispose();
    }

    @Override
    public void onSubjectClicked(int id, String title, View v) {
        Log.d(TAG, "onSubjectItemClicked: item " + title + " selected id " + id);

        if (v != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 10);
        }
        if (listener != null) {
            // The host is told about the selection 480 ms later on the current thread's Handler,
            // with id and title as they were when the item was tapped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSubjectSelected(id,title);
                }
            }, 480);
        }
    }

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(int id, String subjectName);
    }
}
