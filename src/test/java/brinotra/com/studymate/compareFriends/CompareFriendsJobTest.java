/*
 * Drives the friend comparison chart end to end. Each test signs in, stores subject 701 locally,
 * makes a second account my friend through FriendsClient and has that account upload minutes to
 * StudyServer, and stores my own sessions through StudyRecords. It then walks from the friends
 * screen through the subject grid to CompareFriendsActivity. The chart holds one data set per
 * person, mine first at x=1 and the friend's second at x=2, in whole hours, so minute totals are
 * checked after integer division by 60. A period change is read only after the spinner has
 * produced a new BarData object.
 */
package brinotra.com.studymate.compareFriends;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.StudyRecords;
import brinotra.com.studymate.compareFriends.subject.SelectSubjectFriendsActivity;
import brinotra.com.studymate.data.ServiceGenerator;
import brinotra.com.studymate.friendship.FriendshipActivity;
import studyserver.StudyServer;
import unnamed.FriendsClient;
import unnamed.StudyRecordRequest;
import unnamed.StudyRecordService;
import unnamed.StudyReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: my study time beside each friend's, per period, for one subject. */
@RunWith(RobolectricTestRunner.class)
public class CompareFriendsJobTest extends AppTest {

    static final String FRIEND = "989351112233";
    static final String FRIEND_DEVICE = "358240052222220";
    /**
     * The Wednesday before the latest Saturday, or before today if today is a Saturday. It is
     * always 3 to 9 days back and before that Saturday; on a Tuesday, for example, it is six days
     * back.
     */
    static final LocalDate LAST_WEEK = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)).minusDays(3);

    @Before
    public void mathIsMySubject() {
        signIn();
        // Empties the local tables and leaves subject 701 as the only stored subject. Every
        // session and upload below uses that id.
        StudyRecords.reset(app, 701, "ریاضی");
    }

    @Test
    public void aCompareOpenedWithoutASubjectCloses() {
        // Built with no intent, so no subject extra reaches the activity, and it is already
        // finishing after setup.
        assertTrue(Robolectric.buildActivity(CompareFriendsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void friendsBarStandsBesideMineAndFollowsThePeriod() {
        friendWithRecords();
        studied(LocalDate.now(), 150);
        studied(LAST_WEEK, 190);

        CompareFriendsActivity compare = openCompare();
        assertEquals("ریاضی", compare.getIntent().getStringExtra("CompareFriendsActivity_EXTRA_SUBJECT"));
        // In the first period only today's minutes count: 150 / 60 = 2 for me and 185 / 60 = 3 for
        // the friend, with the fractions dropped. The LAST_WEEK minutes stay out.
        assertBars(compare, 2, 3);
        assertEquals(app.getString(R.string.me), dataSet(compare, 0).getLabel());
        assertEquals(FRIEND, dataSet(compare, 1).getLabel());

        choose(compare, 1); // last week
        // Only the LAST_WEEK sessions count here: 190 / 60 = 3 and 250 / 60 = 4.
        assertBars(compare, 3, 4);
    }

    @Test
    public void todayAndThisMonthSumTheirOwnDays() {
        // Adds a session yesterday on each side, 65 minutes for the friend and 70 for me. These
        // must drop out of today but may fall into this month.
        String friendToken = friendWithRecords();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        upload(friendToken, yesterday, 65);
        studied(LocalDate.now(), 150);
        studied(yesterday, 70);
        studied(LAST_WEEK, 190);

        CompareFriendsActivity compare = openCompare();
        choose(compare, 3); // today
        // Today alone gives the same 2 and 3 hours, so yesterday's 70 and 65 minutes are left out.
        assertBars(compare, 2, 3);
        choose(compare, 2); // this month
        LocalDate monthStart = StudyRecords.monthStart(LocalDate.now());
        // Yesterday and LAST_WEEK count only if they fall on or after the first day of the current
        // Persian month. On that first day both drop out and the bars are 150 / 60 = 2 and 185 /
        // 60 = 3; late in the month everything counts, giving 410 / 60 = 6 and 500 / 60 = 8.
        int mine = 150 + (yesterday.isBefore(monthStart) ? 0 : 70) + (LAST_WEEK.isBefore(monthStart) ? 0 : 190);
        int friend = 185 + (yesterday.isBefore(monthStart) ? 0 : 65) + (LAST_WEEK.isBefore(monthStart) ? 0 : 250);
        assertBars(compare, mine / 60, friend / 60);
    }

    @Test
    public void noLocalRecordsShowEmptyPage() {
        friendWithRecords();
        CompareFriendsActivity compare = openCompare();
        View noData = compare.findViewById(R.id.fragment_compair_friends_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertNull(((BarChart) compare.findViewById(R.id.fragment_compair_friends_chart)).getData());
    }

    /** From the friends screen's compare card, through the subject grid, to the chart. */
    private CompareFriendsActivity openCompare() {
        // Follows the user's path rather than building CompareFriendsActivity directly, so the
        // final intent carries whatever extras the subject grid puts on it, such as the subject
        // name checked in the second test.
        FriendshipActivity friends = Robolectric.buildActivity(FriendshipActivity.class).setup().get();
        friends.findViewById(R.id.fragment_firendship_compare_friends).performClick();
        Intent pick = shadowOf(friends).getNextStartedActivity();
        SelectSubjectFriendsActivity select = Robolectric.buildActivity(SelectSubjectFriendsActivity.class, pick).setup().get();
        RecyclerView grid = select.findViewById(R.id.fragment_friends_select_subject_recycler);
        // The grid fills asynchronously, so the first cell is tapped only once something is laid
        // out.
        waitFor(() -> grid.getChildCount() > 0);
        screen(select);
        grid.getChildAt(0).performClick();
        // Gives the click handler time to start the next activity before its intent is taken.
        idle(600);
        Intent next = shadowOf(select).getNextStartedActivity();
        return Robolectric.buildActivity(CompareFriendsActivity.class, next).setup().get();
    }

    /** Picks a period in the spinner and waits for the chart to be redrawn. */
    private static void choose(CompareFriendsActivity compare, int period) {
        BarChart chart = compare.findViewById(R.id.fragment_compair_friends_chart);
        // Keeps the old data object so the wait can spot a redraw by identity. If a period change
        // kept the same object, the wait would run to its full limit.
        BarData before = chart.getData();
        ((Spinner) compare.findViewById(R.id.fragment_compair_friends_list)).setSelection(period);
        waitFor(() -> chart.getData() != before);
    }

    private static BarDataSet dataSet(CompareFriendsActivity compare, int index) {
        return ((BarChart) compare.findViewById(R.id.fragment_compair_friends_chart)).getData().getDataSets().get(index);
    }

    /** My bar at x=1 and the friend's at x=2, in whole hours. */
    private static void assertBars(CompareFriendsActivity compare, int mine, int friend) {
        BarChart chart = compare.findViewById(R.id.fragment_compair_friends_chart);
        // Waits for the first load. Only entry 0 of each set is read, so each set is expected to
        // start with that person's total.
        waitFor(() -> chart.getData() != null);
        assertEquals(1f, dataSet(compare, 0).getEntryForIndex(0).getX(), 0f);
        assertEquals(mine, dataSet(compare, 0).getEntryForIndex(0).getY(), 0f);
        assertEquals(2f, dataSet(compare, 1).getEntryForIndex(0).getX(), 0f);
        assertEquals(friend, dataSet(compare, 1).getEntryForIndex(0).getY(), 0f);
    }

    private String token() {
        // Returns an empty string when no one is signed in. Here signIn has already stored the
        // token registered with StudyServer.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("shared_prefrences_sign_in_token", "");
    }

    /** A friend who accepted my request and uploaded 185 minutes today and 250 last week. */
    private String friendWithRecords() {
        String friendToken = StudyServer.addUser(FRIEND, FRIEND_DEVICE);
        FriendsClient client = new FriendsClient(app);
        client.requestFriendship(DEVICE, token(), FRIEND).blockingFirst();
        int code = client.getFriends(FRIEND_DEVICE, friendToken).blockingFirst().getData().get(0).getId();
        client.respondToFriendship(FRIEND_DEVICE, friendToken, "2", "" + code).blockingFirst();
        upload(friendToken, LocalDate.now(), 185);
        upload(friendToken, LAST_WEEK, 250);
        return friendToken;
    }

    /** The friend's app uploads minutes of subject 701 studied that day. */
    private void upload(String friendToken, LocalDate day, int minutes) {
        // Builds one report per day: the ISO date of the day and a map from the subject id, as a
        // string, to minutes.
        StudyReport report = new StudyReport();
        report.setStudyDate(day.toString());
        report.setItems(Collections.singletonMap("701", minutes));
        StudyRecordRequest request = new StudyRecordRequest();
        request.setStudyItems(Collections.singletonList(report));
        // Sent with the friend's device and token, so the minutes are stored under the friend's
        // account. blockingFirst waits for the reply, so the data exists before any screen loads.
        ServiceGenerator.createService(app, StudyRecordService.class)
                .saveStudyRecord(FRIEND_DEVICE, friendToken, request).blockingFirst();
    }

    /** I studied math at noon of that day, as the study screen stores it. */
    private void studied(LocalDate day, int minutes) {
        // Uses the same id and name as the stored subject, so my sessions line up with the
        // friend's uploads for 701.
        StudyRecords.add(app, 701, "ریاضی", day, minutes);
    }
}
