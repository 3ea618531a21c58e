/*
 * Shows the weekly report for one subject on top of InitialReportFragment. The subject name,
 * colour and id come from its arguments. setupAdapter creates the repository, disposable container
 * and chart helper, all of which onReportResumed needs. On each report resume it fetches the
 * subject's records since CalendarUtils.getLastSaturday() on a background thread. Back on the main
 * thread, it writes their total duration and builds the weekly chart; onReportPaused clears that
 * subscription.
 */
package brinotra.com.studymate.studyEvent.report;

import android.os.Bundle;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.fragments.InitialReportFragment;
import brinotra.com.studymate.studyEvent.StudyRepository;
import brinotra.com.studymate.views.ChartCreator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppUtils;
import unnamed.CalendarUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;
import io.reactivex.observers.DisposableObserver;

public class StudyInitialReportFragment extends InitialReportFragment {

    private StudyRepository repository;
    private CompositeDisposable compositeDisposable;
    private ChartCreator chartCreator;

    String subjectName;
    String subjectColor;
    int subjectId;

    public static StudyInitialReportFragment newInstance(String subject, String color, int subjectId) {

        Bundle args = new Bundle();
        StudyInitialReportFragment fragment = new StudyInitialReportFragment();
        args.putString("extra_initial_report_subject", subject);
        args.putString("extra_initial_report_color", color);
        args.putInt("extra_initial_report_subject_id", subjectId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // These keys match those written in newInstance; missing ones fall back to the general
            // name, "lite" and id 0.
            subjectName = getArguments().getString("extra_initial_report_subject", getContext().getResources().getString(R.string.general));
            subjectColor = getArguments().getString("extra_initial_report_color", "lite");
            subjectId = getArguments().getInt("extra_initial_report_subject_id", 0);
            Log.d("StudyInitialReportFragm", "onCreate: subject_id " + subjectId);
        }
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();

        repository = new StudyRepository(getContext());
        compositeDisposable = new CompositeDisposable();
        chartCreator = new ChartCreator(getContext());
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
    }

    @Override
    public void updateTitle() {
        super.updateTitle();
    }

    @Override
    public void setupMenu() {
        super.setupMenu();

        subjectText.setText(subjectName);

    }

    @Override
    public void onReportResumed() {
        super.onReportResumed();

        Calendar date = CalendarUtils.getLastSaturday();
        // The formatter is used only for the log line below; the query receives the Date itself.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Log.d("StudyInitialReportFragm", "bindViewModel: date " + simpleDateFormat.format(date.getTime()));
        // A new subscription is added on every resume; onReportPaused clears it so that a late
        // result is not applied to a paused report.
        compositeDisposable.add(repository.getSubjectStudiesSince(subjectId, date.getTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<StudyRecord>>() {
                    @Override
                    public void onNext (List<StudyRecord> studyRecords) {

                        Log.d("StudyInitialReportFragm", "bindViewModel onNext() called: ");
                        // The total and the chart are both built from the same list.
                        sumDuration(studyRecords);
                        chartCreator.prepareWeeklyChart(StudyInitialReportFragment.this.getContext(), studyRecords, diagramChart);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("StudyInitialReportFragm", "onError: can't get study lists ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        emptyHook();
    }

    private void sumDuration(List<StudyRecord> records) {

        int result = 0;
        for (StudyRecord record : records) {
            // Durations are summed in raw seconds with no rounding per record, so 90 and 90
            // seconds give 180, unlike the whole-minute sums in StudyEventFragment.
            result += record.getDuration();
        }

        completeReportTime.setText(AppUtils.formatDuration(result));
    }

    @Override
    public void onReportPaused() {
        super.onReportPaused();
        // clear() rather than dispose() keeps the container usable for the next onReportResumed.
        compositeDisposable.clear();
    }

    private void emptyHook() {
        // DO NOTHING
    }
}
