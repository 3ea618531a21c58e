package brinotra.com.studymate.report;

import android.content.Context;
import android.util.Log;

import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import unnamed.AppUtils;
import unnamed.ReportResponse;
import unnamed.StudyRecord;
import unnamed.StudyRecordClient;
import unnamed.StudyRecordRequest;
import unnamed.StudyReport;

/**
 * Reads the stored study records and uploads them to the server as daily totals per subject.
 */
public class ReportViewModel {
    private static final String TAG = "ReportViewModel";

    private final Context context;
    private final RoomAppDataBaseHelper database;
    private final StudyRecordClient client;

    public ReportViewModel(Context context) {
        this.context = context;
        // The same database is used for reading unsent records and for marking them as sent.
        this.database = DatabaseProvider.getDatabase(context);
        this.client = new StudyRecordClient(context);
    }

    /**
     * The records not yet sent (sent_to_server 0), at most the 150 newest, as one list.
     */
    public Observable<List<StudyRecord>> getUnsentStudies() {
        return Observable.create(new ObservableOnSubscribe<List<StudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StudyRecord>> emitter) {
                emitter.onNext(database.getStudyEventDao().getUnsentEvents());
                emitter.onComplete();
            }
        });
    }

    /**
     * One StudyReport per day ("yyyy-MM-dd" of the start date), whose items map each subject id
     * (as text) to the minutes studied that day. Sent with the stored device id and sign-in token;
     * after a reply with status "1" the records are marked as sent (sent_to_server 1).
     */
    public Observable<ReportResponse> sendReportDataToServer(final List<StudyRecord> records) {
        // The reports are grouped when this method is called, before anyone subscribes.
        StudyRecordRequest request = new StudyRecordRequest();
        request.setStudyItems(buildStudyReports(records));
        return client.saveStudyRecord(AppUtils.getDeviceId(context), AppUtils.getSignInToken(context), request)
                .doOnNext(new Consumer<ReportResponse>() {
                    @Override
                    public void accept(ReportResponse response) {
                        // Only status "1" marks the records. Any other status, or a null one,
                        // leaves them unsent, so they go again next time.
                        if ("1".equals(response.getStatus())) {
                            for (StudyRecord record : records) {
                                // Runs in doOnNext, on whatever thread delivers the reply, with
                                // one update per record.
                                record.setSentToServer(1);
                                database.getStudyEventDao().updateEvent(record);
                            }
                        }
                    }
                });
    }

    /**
     * The server has no call that returns the user's own records, so the list is always empty.
     */
    public Observable<List<StudyRecord>> getRemoteStudyRecords(int subjectId, String subjectName) {
        Log.d(TAG, "getRemoteStudyRecords: no remote records for subject " + subjectId + " " + subjectName);
        List<StudyRecord> records = new ArrayList<>();
        return Observable.just(records);
    }

    private List<StudyReport> buildStudyReports(List<StudyRecord> records) {
        // Locale.US keeps the digits ASCII whatever the device locale. The day is taken in the
        // device's default time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Days in ascending order.
        Map<String, Map<String, Integer>> days = new TreeMap<>();
        for (StudyRecord record : records) {
            String day = dayFormat.format(record.getStartDate());
            Map<String, Integer> items = days.get(day);
            if (items == null) {
                items = new HashMap<>();
                days.put(day, items);
            }
            // Subjects are keyed by their id as text, e.g. "12".
            String subject = String.valueOf(record.getSubjectId());
            Integer minutes = items.get(subject);
            // Minutes are cut per record before summing. Two 90 s records give 1 + 1 = 2, not 3,
            // and a record under 60 s adds 0 but still creates the entry.
            items.put(subject, (minutes == null ? 0 : minutes) + record.getDuration() / 60);
        }

        List<StudyReport> reports = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> day : days.entrySet()) {
            StudyReport report = new StudyReport();
            report.setStudyDate(day.getKey());
            report.setItems(day.getValue());
            reports.add(report);
        }
        Log.d(TAG, "buildStudyReports: " + records.size() + " records in " + reports.size() + " days");
        return reports;
    }
}
