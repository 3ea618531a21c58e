/*
 * Shows a bar chart that sets a subject's study records for the current week or month against the
 * period before it. onCreate turns the arguments from newInstance into a PeriodType, and bindViews
 * builds the title, the repository and the disposable container. Each onResume subscribes to
 * ReportRepository.getReport, running the query on the io scheduler and delivering the result to
 * updateView on the main thread. onPause clears the subscription, so a fresh query runs every time
 * the fragment returns to the foreground.
 */
package brinotra.com.studymate.report.compare;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import java.util.List;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.BaseFragment;
import brinotra.com.studymate.fragments.ReportFragment.PeriodType;
import brinotra.com.studymate.views.ChartCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;

public class CompareFragment extends BaseFragment {
    private ChartCreator chartHelper;
    private ReportSource repository;
    private CompositeDisposable disposables;

    PeriodType period = PeriodType.WEEKLY;
    private String title;
    private String subject;
    private String color;
    private int subjectId;

    private ConstraintLayout container;
    private TextView titleView;
    private BarChart chart;

    /**
     * Uses the same key names as the activity's intent extras, and onCreate reads them back with
     * these keys.
     */
    public static CompareFragment newInstance(String subject, String color, int subjectId, int period) {
        CompareFragment fragment = new CompareFragment();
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
            // Period ids map 1 to WEEKLY, 2 to MONTHLY and any other value to CUSTOM. A missing
            // period argument defaults to 1, so WEEKLY.
            if (periodId == 1) {
                period = PeriodType.WEEKLY;
            } else if (periodId == 2) {
                period = PeriodType.MONTHLY;
            } else {
                period = PeriodType.CUSTOM;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compare2, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToReport();
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeFromReport();
    }

    @Override
    public void bindViews(View view) {
        container = view.findViewById(R.id.fragment_compate_main_container);
        titleView = view.findViewById(R.id.fragment_compate_main_title);
        chart = view.findViewById(R.id.fragment_compate_main_chart1);
        // repository and disposables are only created here, so bindViews must have run before
        // onResume calls subscribeToReport.
        disposables = new CompositeDisposable();
        repository = new ReportRepository(getContext());
        chartHelper = new ChartCreator(getContext());
        title = " گزارش ";
        // Only WEEKLY and MONTHLY add a period label; CUSTOM keeps just the leading word.
        switch (period) {
            case WEEKLY:
                title += getString(R.string.seven_days);
                break;
            case MONTHLY:
                title += getString(R.string.monthly);
                break;
        }
        title += " " + subject + " ";
        // The suffix tests only for MONTHLY, so WEEKLY and CUSTOM both get the previous-week
        // phrase. For a weekly report on subject S, the title is the leading word, then the
        // seven_days string, then " S ", then that phrase.
        titleView.setText(title + (period == PeriodType.MONTHLY ? "با ماه قبل" : "با هفته قبل"));
    }

    @Override
    public void setupListeners() {
    }

    // reactive extensions
    private void subscribeToReport() {
        repository.getReport(subjectId, getPeriodId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompareReport>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets onPause cancel a query that is still running
                        // when the fragment leaves the screen.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CompareReport compareReports) {
                        Log.d("CompareFragment", "bindViewModel onNext: called");
                        // Exceptions thrown while drawing the chart are logged here, so they do
                        // not reach the Rx chain as errors.
                        try {
                            updateView(compareReports);
                        } catch (Exception e) {
                            Log.e("CompareFragment", "onNext: can't bind view to model", e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The weekly and monthly paths turn query failures into a failed report
                        // upstream. This handler is therefore reached for errors such as the
                        // unknown-period-type error that getReport emits for id 0.
                        Log.e("CompareFragment", "bindViewModel onError: called , can't get uimodel ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void unsubscribeFromReport() {
        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // usable for the next onResume.
        disposables.clear();
    }

    /**
     * Inverse of the mapping in onCreate, producing the ids ReportRepository.getReport expects:
     * WEEKLY gives 1, MONTHLY gives 2, and CUSTOM gives 0, which makes getReport emit an error.
     */
    private int getPeriodId() {
        if (period == PeriodType.WEEKLY) {
            return 1;
        } else if (period == PeriodType.MONTHLY) {
            return 2;
        } else if (period == PeriodType.CUSTOM) {
            return 0;
        }
        return 0;
    }

    private void updateView(CompareReport report) {
        // A failed report carries empty lists, so it is routed away from the chart.
        if (report.isFailed()) {
            showEmptyPage();
        } else {
            markStudiesSeen(report.getStudies());
            // getStudiesBefore filters its list on each call, so the chart receives only the
            // previous-period records that pass the cutoff.
            chartHelper.prepareCompareChart(getContext(), report.getStudies(), report.getStudiesBefore(), period, chart);
        }
    }

    private void markStudiesSeen(List<StudyRecord> studies) {
        for (StudyRecord study : studies) {
            study.getDuration();
        }
    }

    private void showEmptyPage() {
        Log.d("CompareFragment", "setupEmptyPage: called");

    }
}
