/*
 * Lists a subject's study records for a chosen period, or shows an empty-state view when there are
 * none. onCreate turns the period argument into a PeriodType, bindViews finds the views and
 * creates the repository, and setupChart creates the adapter. Each onResume subscribes to
 * ReportDetailsRepository.getDetails, running the query on the io scheduler and delivering the
 * result on the main thread. updateView then either fills the adapter and replays the layout
 * animation, or fades the list out and the empty view in.
 */
package brinotra.com.studymate.report.details;

import android.os.Bundle;
import android.os.Handler;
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

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.fragments.ReportFragment.PeriodType;
import brinotra.com.studymate.views.ViewAnimatorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

public class DetailFragment extends BaseFragment {
    private ReportDetailsSource repository;
    private CompositeDisposable disposables;
    private DetailAdapter adapter;

    private View emptyView;
    private View headerContainer;
    private ConstraintLayout container;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private TextView titleView;
    private String subject;
    private String color;
    private int subjectId;

    private PeriodType periodType;

    /**
     * The argument keys reuse the compare screen's names, and onCreate reads the same keys, so the
     * two must stay in step.
     */
    public static DetailFragment newInstance(String subject, String color, int subjectId, int period) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("CompareActivity_EXTRA_COLOR", color);
        args.putString("CompareActivity_EXTRA_SUBJECT", subject);
        args.putInt("CompareActivity_EXTRA_PERIOD", period);
        args.putInt("CompareActivity_EXTRA_SUBJECT_ID", subjectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getString("CompareActivity_EXTRA_COLOR", "lite");
            subject = getArguments().getString("CompareActivity_EXTRA_SUBJECT", "عمومی");
            int periodId = getArguments().getInt("CompareActivity_EXTRA_PERIOD", 1);
            subjectId = getArguments().getInt("CompareActivity_EXTRA_SUBJECT_ID", 0);
            // Ids 1, 2 and 3 become WEEKLY, MONTHLY and TODAY, and anything else becomes CUSTOM. A
            // missing argument defaults to 1, so WEEKLY.
            if (periodId == 1) {
                periodType = PeriodType.WEEKLY;
            } else if (periodId == 2) {
                periodType = PeriodType.MONTHLY;
            } else if (periodId == 3) {
                periodType = PeriodType.TODAY;
            } else {
                periodType = PeriodType.CUSTOM;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("DetailFragment", "------------------------ onResume: called");
        subscribeToReport();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("DetailFragment", "onPause: called");
        unsubscribeFromReport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DetailFragment", "onDestroy: called");
    }


    @Override
    public void bindViews(View view) {
        Log.d("DetailFragment", "initViewAndFields: called");
        container = view.findViewById(R.id.fragment_details_main_container);
        recyclerView = view.findViewById(R.id.fragment_details_recycler_view);
        titleView = view.findViewById(R.id.fragment_details_title);
        emptyView = view.findViewById(R.id.fragment_details_empty_string);
        headerContainer = view.findViewById(R.id.fragment_details_header_container);
        // repository and disposables exist only after bindViews, and subscribeToReport in onResume
        // uses both.
        repository = new ReportDetailsRepository(getContext());
        disposables = new CompositeDisposable();
        // The title is the subject string as passed in; DetailActivity already swaps in the today
        // string when the subject id is 0.
        titleView.setText(subject);
    }

    @Override
    public void setupListeners() {
        Log.d("DetailFragment", "setListeners: called");
    }

    @Override
    public void setupChart() {
        // The adapter is created only here, and updateView calls into it, so this must have run
        // before the first report arrives.
        adapter = new DetailAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    private void subscribeToReport() {
        Log.d("DetailFragment", "bindViewModel: called");
        repository.getDetails(subjectId, getPeriodId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DetailReport>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DetailReport detailReport) {
                        Log.d("DetailFragment", "bindViewModel onNext: called");
                        // observeOn puts onNext on the main thread, so updateView can touch views
                        // directly.
                        updateView(detailReport);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DetailFragment", "onError: called", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void unsubscribeFromReport() {
        Log.d("DetailFragment", "unBindViewModel: called");
    }


    /**
     * Repository ids differ from the argument ids read in onCreate: WEEKLY becomes 3, MONTHLY 2,
     * TODAY 1, and CUSTOM falls through to 3. For example, the activity's default period 1 becomes
     * WEEKLY and is queried as 3.
     */
    private int getPeriodId() {
        if (periodType == PeriodType.WEEKLY) {
            return 3;
        } else if (periodType == PeriodType.MONTHLY) {
            return 2;
        } else if (periodType == PeriodType.TODAY) {
            return 1;
        }
        return 3;
    }

    private void updateView(DetailReport detailReport) {
        Log.d("DetailFragment", "updateView: called");
        // Only a non-null report with no studies takes the empty-page branch.
        if (detailReport != null && detailReport.isEmpty()) {
            showEmptyPage();
        } else {
            Log.d("DetailFragment", "updateView: fool study list");
            // A report that reaches this branch has studies, so setStudies replaces the adapter's
            // list.
            adapter.setStudies(detailReport.getStudies());
            showAnimatedList();
        }
    }


    private void showAnimatedList() {
        // The layout animation is reloaded and set on each update, so every new result animates
        // in.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animator_scale_out);
        recyclerView.setLayoutAnimation(layoutAnimation);
        // scheduleLayoutAnimation is posted to the main looper, so it runs after this method
        // returns. By then notifyDataSetChanged below has marked the data as changed, and the next
        // layout pass animates the new rows.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scheduleLayoutAnimation();
            }
        });
        // setStudies does not notify the RecyclerView, so this call is what makes the new rows
        // appear.
        adapter.notifyDataSetChanged();
    }

    private void showEmptyPage() {
        Log.d("DetailFragment", "setupEmptyPage: called");
        // Any exception from the view animations is caught and printed, so a failure while
        // animating does not crash the fragment.
        try {
            ViewAnimatorHelper.fadeOutAndHide(getContext(), recyclerView);
            // The header is hidden along with the list, so only the empty-state view stays
            // visible.
            ViewAnimatorHelper.fadeOutAndHide(getContext(), headerContainer);
            ViewAnimatorHelper.showView(getContext(), emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
