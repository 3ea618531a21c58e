/*
 * Tests the periodic upload. It saves session records, schedules the report alarm, fires it, runs
 * the service it starts, and compares the test server's per-day, per-subject minute totals with
 * the sums of unsent records. A second upload after one more saved session must raise only that
 * subject's total. The failure test takes the server down and checks that the local record remains
 * and no Rx error goes unhandled.
 */
package brinotra.com.studymate.report;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import brinotra.com.studymate.studyEvent.StudyAppTest;
import io.reactivex.plugins.RxJavaPlugins;
import studyserver.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The upload alarm set at sign-up sends the unsent sessions as minutes per day and subject, each once. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest extends StudyAppTest {

    @Test
    public void uploadAlarmSendsUnsentSessionsToTheServer() throws Exception {
        signIn();
        // The record whose last argument is 1 is absent from the expected totals, so it counts as
        // already sent. The other four sum per day and subject: 2024-03-11 gives 101 = 30 + 15 =
        // 45 and 102 = 20.
        save(record(101, "2024-03-10 10:00:00", 45, 0),
                record(102, "2024-03-10 12:00:00", 10, 1),
                record(101, "2024-03-11 08:00:00", 30, 0),
                record(101, "2024-03-11 09:00:00", 15, 0),
                record(102, "2024-03-11 23:00:00", 20, 0));
        ReportScheduler.scheduleReport(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm upload = alarms.peekNextScheduledAlarm();
        assertEquals(ReportServiceBroacastReciever.class.getName(), shadowOf(upload.operation).getSavedIntent().getComponent().getClassName());
        // The upload repeats every three hours: 3 * 60 * 60,000 = 10,800,000 ms.
        assertEquals(3 * 60 * 60_000L, upload.getIntervalMs());
        alarms.fireAlarm(upload);
        idle(200);
        // Firing the alarm only delivers the broadcast, so the service the receiver started must
        // be run explicitly.
        runStarted(ReportBackgroundService.class);
        waitFor(() -> StudyServer.records(PHONE).size() == 2);

        Map<String, Map<String, Integer>> expected = new TreeMap<>();
        expected.put("2024-03-10", new TreeMap<>(Map.of("101", 45)));
        expected.put("2024-03-11", new TreeMap<>(Map.of("101", 45, "102", 20)));
        assertEquals(expected, StudyServer.records(PHONE));
        // The local unsent list must empty after the upload. Otherwise the next upload would send
        // these sessions again.
        waitFor(() -> records().isEmpty());

        // the next upload carries only the session saved since
        save(record(101, "2024-03-11 10:00:00", 5, 0));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(200);
        runStarted(ReportBackgroundService.class);
        waitFor(() -> records().isEmpty());
        // 45 + 5 = 50. The server total grows by the new session alone, so earlier sessions were
        // not sent twice.
        expected.get("2024-03-11").put("101", 50);
        assertEquals(expected, StudyServer.records(PHONE));
    }

    @Test
    public void aFailedUploadKeepsTheSessionsUnsent() throws Exception {
        signIn();
        save(record(101, "2024-03-10 10:00:00", 45, 0));
        StudyServer.setDown(true);
        List<Throwable> unhandled = new ArrayList<>();
        // Rx errors with no subscriber handler would otherwise be lost. Collecting them lets the
        // wait below end on either an unhandled error or the service's failure log.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        app.startService(new Intent(app, ReportBackgroundService.class));
        runStarted(ReportBackgroundService.class);
        waitFor(() -> !unhandled.isEmpty() || ShadowLog.getLogsForTag("ReportBackgroundService").stream()
                .anyMatch(log -> log.msg.startsWith("sendToServer: can't send")));
        // Resetting before the assertions keeps the handler from leaking into other tests even
        // when an assertion fails.
        RxJavaPlugins.reset();
        // Comparing as a string makes a failure print the unhandled errors.
        assertEquals("[]", unhandled.toString());
        // The record stays stored locally because the send failed.
        assertEquals(1, records().size());
    }
}
