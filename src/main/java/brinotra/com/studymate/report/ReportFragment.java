/*
 * Shows one subject's report page inside the base report fragment and fills it from the local
 * study records. The subject's id, color and name arrive through the arguments that newInstance
 * sets and onCreate reads. setupAdapter creates the repository, the chart builder and the
 * CompositeDisposable that every query joins, so it has to run before onResume starts
 * countStudies. The record count chooses between the empty page and loading the weekly or monthly
 * period, whose records reach updateView for the total time and the chart; unbindViewModel cancels
 * any query still running.
 */
package brinotra.com.studymate.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import brinotra.com.studymate.R;
import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.report.compare.CompareActivity;
import brinotra.com.studymate.report.details.DetailActivity;
import brinotra.com.studymate.report.details.DetailReport;
import brinotra.com.studymate.report.details.ReportDetailsRepository;
import brinotra.com.studymate.report.details.ReportDetailsSource;
import brinotra.com.studymate.views.ChartCreator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import unnamed.AppUtils;
import unnamed.StudyRecord;

/**
 * Weekly and monthly report of one subject: the studied time and a bar chart of the period, with
 * buttons to the period's records (DetailActivity) and to the comparison with the period before
 * (CompareActivity).
 */
public class ReportFragment extends brinotra.com.studymate.fragments.ReportFragment {
    private static final String TAG = "ReportFragment";

    /**
     * Id of the subject whose records are counted and loaded; 0 when the arguments carry none.
     */
    private int subjectId;
    private String subject;
    /**
     * Also handed to the base as reportBackgroundName and passed on to both DetailActivity and
     * CompareActivity.
     */
    private String subjectColor;

    /**
     * Created in setupAdapter; null until then.
     */
    private ReportDetailsSource repository;
    private ChartCreator chartCreator;
    private CompositeDisposable disposables;

    /**
     * The three argument keys must match the ones onCreate reads; a null color or subject is
     * stored and passed on as is.
     */
    public static ReportFragment newInstance(int subjectId, String subjectColor, String subject) {
        Bundle args = new Bundle();
        ReportFragment fragment = new ReportFragment();
        args.putInt("ReportFragment_EXTRA_SUBJECT_ID", subjectId);
        args.putString("ReportFragment_EXTRA_COLOR", subjectColor);
        args.putString("ReportFragment_EXTRA_SUBJECT", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields keep their defaults (0 and null), so the title and
        // background name become null.
        if (getArguments() != null) {
            subjectId = getArguments().getInt("ReportFragment_EXTRA_SUBJECT_ID", 0);
            subjectColor = getArguments().getString("ReportFragment_EXTRA_COLOR");
            subject = getArguments().getString("ReportFragment_EXTRA_SUBJECT");
        }
        title = subject;
        reportBackgroundName = subjectColor;
    }

    /**
     * The base shows the empty page while dataCount is 0, so the subject's records are counted
     * first and the period is loaded once some exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dataCount == 0) {
            countStudies();
        }
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        repository = new ReportDetailsRepository(getContext());
        chartCreator = new ChartCreator(getContext());
        // One container for the count and load subscriptions, so unbindViewModel can cancel all of
        // them at once.
        disposables = new CompositeDisposable();
    }

    private void countStudies() {
        // The count runs the subject's full query on an io thread and uses only the size of the
        // list; the result arrives on the main thread, where the views may be changed.
        disposables.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                emitter.onNext(DatabaseProvider.getDatabase(getContext()).getStudyEventDao().getEventsBySubject(subjectId).size());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        Log.d(TAG, "countStudies onNext: " + count);
                        // Stored so that onResume skips the count once records are known; for
                        // example 0 records show the empty page, and 5 records with the monthly
                        // period load repository period 2.
                        dataCount = count;
                        if (dataCount == 0) {
                            showEmptyPage();
                        } else if (period == PeriodType.MONTHLY) {
                            loadMonthlyData();
                        } else {
                            loadWeeklyData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed count leaves dataCount unchanged, so if it is still 0 the next
                        // onResume counts again.
                        Log.e(TAG, "countStudies onError: can't count studies ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Records since the start of the week (Saturday); the repository's period 3.
     */
    @Override
    public void loadWeeklyData() {
        loadStudies(3);
    }

    /**
     * Records since the start of the Persian month; the repository's period 2.
     */
    @Override
    public void loadMonthlyData() {
        loadStudies(2);
    }

    private void loadStudies(int periodId) {
        // The repository is queried on an io thread; the DetailReport it returns carries the
        // period's records, which reach updateView on the main thread.
        disposables.add(repository.getDetails(subjectId, periodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DetailReport>() {
                    @Override
                    public void onNext(DetailReport detailReport) {
                        Log.d(TAG, "loadStudies onNext: called");
                        updateView(detailReport.getStudies());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed load the views keep whatever they showed before.
                        Log.e(TAG, "loadStudies onError: can't get studies ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void updateView(List<StudyRecord> items) {
        super.updateView(items);
        // Durations are summed in seconds before formatting; for example records of 1500 and 2100
        // seconds give 3600.
        int seconds = 0;
        for (StudyRecord item : items) {
            seconds += item.getDuration();
        }
        studyAmountText.setText(AppUtils.formatDuration(seconds));
        // The chart is drawn from the same records, along with the current period.
        chartCreator.prepareChart(getContext(), items, period, chart);
    }

    @Override
    public void showEmptyPage() {
        super.showEmptyPage();
        // The subject-specific message replaces the chart's no-data text, and invalidate redraws
        // the chart so the new text appears.
        chart.setNoDataText(getString(R.string.has_no_yet_started_this_subect));
        chart.invalidate();
    }

    @Override
    public void unbindViewModel() {
        super.unbindViewModel();
        // disposables is null if setupAdapter never ran; disposing cancels any count or load still
        // running so its callbacks no longer reach the views.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * DetailActivity and CompareActivity read the period as 1 weekly, 2 monthly.
     */
    private int getPeriodId() {
        return period == PeriodType.MONTHLY ? 2 : 1;
    }

    @Override
    public void onDetailsClicked() {
        // The detail page gets the activity-side period id (1 or 2), not the repository's 3 or 2.
        Intent detailIntent = new Intent(getActivity(), DetailActivity.class);
        detailIntent.putExtra("DetailActivity_EXTRA_COLOR", subjectColor);
        detailIntent.putExtra("DetailActivity_EXTRA_SUBJECT", subject);
        detailIntent.putExtra("DetailActivity_EXTRA_PERIOD", getPeriodId());
        detailIntent.putExtra("DetailActivity_EXTRA_SUBJECT_ID", subjectId);
        startActivity(detailIntent);
    }

    @Override
    public void onCompareClicked() {
        // The comparison page receives the same four values as the detail page, under its own
        // extra keys.
        Intent compareIntent = new Intent(getActivity(), CompareActivity.class);
        compareIntent.putExtra("CompareActivity_EXTRA_COLOR", subjectColor);
        compareIntent.putExtra("CompareActivity_EXTRA_SUBJECT", subject);
        compareIntent.putExtra("CompareActivity_EXTRA_PERIOD", getPeriodId());
        compareIntent.putExtra("CompareActivity_EXTRA_SUBJECT_ID", subjectId);
        startActivity(compareIntent);
    }
}
