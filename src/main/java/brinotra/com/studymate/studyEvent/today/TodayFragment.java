/*
 * Displays today's study records. Views, the repository and the CompositeDisposable are created in
 * bindViews, the adapter is wired in setupChart and the header text is set in updateTitle. Each
 * onResume subscribes to TodayRepository.loadTodayStudies on an IO thread and receives results on
 * the main thread, where the adapter gets the list and the rows are redrawn with a scale-out
 * layout animation. onPause clears the shared composite, so the query runs again whenever the
 * fragment returns to the foreground.
 */
package brinotra.com.studymate.studyEvent.today;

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
import android.widget.TextView;

import java.util.List;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;

public class TodayFragment extends BaseFragment {
    private static final String TAG = "TodayFragment";
    /**
     * Holds the active load subscription. clear() in onPause empties it but leaves it usable for
     * the next onResume.
     */
    private CompositeDisposable disposable;
    private TodayRepository repository;
    private ConstraintLayout container;
    private RecyclerView recycler;
    private TextView title;
    /**
     * Starts as "lite" and is overwritten in onCreate by the EXTRA_COLOR argument, which is null
     * if the activity received no extra.
     */
    private String color = "lite";
    private TodayAdapter adapter;

    public TodayFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the color in the arguments bundle, which survives fragment recreation where
     * constructor parameters would not.
     */
    public static TodayFragment newInstance(String color) {
        TodayFragment fragment = new TodayFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_COLOR", color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getString("EXTRA_COLOR");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_today, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: called");
        // Subscribing here and clearing in onPause ties the load to the time the fragment is
        // visible. The repository, composite and adapter must already exist from bindViews and
        // setupChart.
        bindViewModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: called");
        unbindViewModel();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        container = view.findViewById(R.id.today_fragment_main_container);
        recycler = view.findViewById(R.id.today_fragment_recycler);
        title = view.findViewById(R.id.today_fragment_title);
        // The repository and composite are created here, so bindViewModel depends on this method
        // having run first.
        repository = new TodayRepository(getContext());
        disposable = new CompositeDisposable();
    }


    @Override
    public void setupChart() {
        super.setupChart();
        adapter = new TodayAdapter(getContext());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void updateTitle() {
        super.updateTitle();
        title.setText(R.string.today_studies);
    }

    private void bindViewModel() {
        // The database query runs on the IO scheduler, and results are observed on the main thread
        // because updateView touches views.
        repository.loadTodayStudies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StudyRecord>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets unbindViewModel cancel the subscription
                        // on pause.
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(List<StudyRecord> items) {
                        Log.d(TAG, "bindViewModel onNext: called");
                        updateView(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the list keeps whatever it showed before.
                        Log.e(TAG, "bindViewModel onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateView(List<StudyRecord> items) {
        Log.d(TAG, "updateView: called");
        // setItems does not notify, so animateItems below must run to refresh the rows.
        adapter.setItems(items);
        animateItems();
    }


    private void animateItems() {
        // A layout animation is set and scheduled before notifyDataSetChanged, so the new rows
        // animate in when the RecyclerView lays them out.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animator_scale_out);
        recycler.setLayoutAnimation(animation);
        recycler.scheduleLayoutAnimation();
        adapter.notifyDataSetChanged();
    }


    private void unbindViewModel() {
        // clear() disposes the current subscriptions but, unlike dispose(), still accepts new ones
        // on the next resume.
        disposable.clear();
    }
}
