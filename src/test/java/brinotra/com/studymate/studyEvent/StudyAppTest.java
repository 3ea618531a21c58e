/*
 * Shared base for the study-screen tests. It extends AppTest with a database reset before each
 * test, with helpers that store subjects and sessions through the app's DAO and repository off the
 * main thread, and with helpers that drive StudyEventActivity as a user would. moveBack rewrites
 * the stored click and start times so minutes seem to pass without waiting, and tick then lets the
 * screen's timer recompute. runStarted takes the service intent the app started and runs its
 * onHandleIntent on a new thread, so its results appear later and must be polled with waitFor.
 */
package brinotra.com.studymate.studyEvent;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.data.DatabaseProvider;
import brinotra.com.studymate.data.RoomAppDataBaseHelper;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import unnamed.StudyRecord;
import unnamed.Subject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study-screen helpers: a fresh database, stored times moved back, started services run. */
public abstract class StudyAppTest extends AppTest {

    protected static final String MATH = "ریاضی";
    protected static final String PHYSICS = "فیزیک";

    @Before
    public void freshDatabase() throws Exception {
        // Nulling the static database field by reflection means the next getDatabase call does not
        // reuse an instance held from an earlier test.
        Field database = DatabaseProvider.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
    }

    protected RoomAppDataBaseHelper db() {
        return DatabaseProvider.getDatabase(app);
    }

    /** Room refuses the main thread, which is the test thread. */
    protected static <T> T onIo(Callable<T> work) {
        // blockingGet holds the test thread until the io worker finishes, and it rethrows a
        // failure of the callable.
        return Single.fromCallable(work).subscribeOn(Schedulers.io()).blockingGet();
    }

    protected void addSubjects() {
        onIo(() -> {
            db().getSubjectDao().insert(new Subject(101, MATH, 7));
            db().getSubjectDao().insert(new Subject(102, PHYSICS, 7));
            // The value is ignored; it is there only because a Callable must return one.
            return 0;
        });
    }

    /** A session as the study screen saves it. */
    protected static StudyRecord record(int subjectId, String start, int minutes, int sent) throws ParseException {
        StudyRecord record = new StudyRecord();
        record.setStartDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start));
        // The end is the start plus the minutes in milliseconds, and the duration is stored in
        // seconds: 6 minutes gives 360.
        record.setEndDate(new Date(record.getStartDate().getTime() + minutes * 60_000L));
        record.setDuration(minutes * 60);
        record.setSubjectId(subjectId);
        // Only id 101 maps to MATH; any other id is named PHYSICS.
        record.setSubjectString(subjectId == 101 ? MATH : PHYSICS);
        record.setEventType(8);
        record.setEventName("STUDY");
        record.setQualityValue(1);
        record.setSentToServer(sent);
        return record;
    }

    /** Saves through the study screen's repository. */
    protected void save(StudyRecord... records) {
        for (StudyRecord record : records) {
            // blockingGet finishes each save before the next starts, so records are stored in
            // argument order.
            new StudyRepository(app).saveStudyReport(record).subscribeOn(Schedulers.io()).blockingGet();
        }
    }

    protected List<StudyRecord> records() {
        // Only unsent events are read, so a record saved with sent = 1 is not counted.
        return onIo(() -> db().getStudyEventDao().getUnsentEvents());
    }

    /** Opens the study screen as the home menu does and picks a subject in its grid. */
    protected ActivityController<StudyEventActivity> openAndPick(String subject) {
        ActivityController<StudyEventActivity> study = Robolectric.buildActivity(StudyEventActivity.class, menuIntent()).setup();
        // The wait lets the subject grid load before pick searches it for the subject name.
        idle(1000);
        pick(study.get(), subject);
        return study;
    }

    protected Intent menuIntent() {
        return new Intent(app, StudyEventActivity.class)
                .putExtra("extra_subject_string", app.getString(R.string.register_study))
                .putExtra("extra_subject_color", "blue");
    }

    protected static void pick(Activity activity, String subject) {
        // find returns null when no visible view shows the text, and click then fails on that
        // null.
        click(find(activity.findViewById(R.id.study_event_fragment_container_bottom), subject));
        idle(1500);
    }

    /** The last visible view showing this text. */
    protected static View find(View root, String text) {
        View found = null;
        // Only a view's own visibility is checked, so the children of a hidden group are still
        // searched.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) {
            found = root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = find(((ViewGroup) root).getChildAt(i), text);
                // A match found in a later child replaces an earlier one, so the last match in
                // child order wins.
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** Clicks the view or the nearest parent that listens for clicks. */
    protected static void click(View view) {
        // Climbs the parents until one has a click listener, so clicking a label inside a card
        // reaches the card.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Moves the last "I am here" (interval start) and the session start back; returns the start. */
    protected long moveBack(long lastClickAgo, long startAgo) {
        long now = System.currentTimeMillis();
        // The click is stored as a "yyyy-MM-dd HH:mm:ss" string, which drops milliseconds, while
        // the start is kept as epoch milliseconds.
        String lastClick = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now - lastClickAgo);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PREFS_I_AM_HERE_LAST_TIME_CLICKED", lastClick)
                .putLong("PREFS_ACTUAL_STUDY_START_TIME", now - startAgo).commit();
        // The same click time also goes into the "counter" file, so both stores agree.
        counter().edit().putString("PREFS_I_AM_HERE_LAST_TIME_CLICKED", lastClick).commit();
        return now - startAgo;
    }

    protected android.content.SharedPreferences counter() {
        return app.getSharedPreferences("counter", Context.MODE_MULTI_PROCESS);
    }

    /** Lets the timer thread recompute its count once (it refreshes each second). */
    protected static void tick() throws InterruptedException {
        // 1400 ms spans at least one of the timer's one-second refreshes, and the short idle then
        // runs whatever it queued on the main looper.
        Thread.sleep(1400);
        idle(100);
    }

    /** Runs the next started service of this class on a worker thread of its own, as IntentService does. */
    protected <S extends IntentService> S runStarted(Class<S> type) {
        // services started from a worker thread may come a moment later
        Intent intent = null;
        // Polls up to 250 times, 20 ms apart, about 5 seconds; started services of other classes
        // are taken off the queue and dropped.
        for (int i = 0; i < 250 && intent == null; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                idle(0);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and keeps polling.
                    Thread.currentThread().interrupt();
                }
            } else if (next.getComponent().getClassName().equals(type.getName())) {
                intent = next;
            }
        }
        assertTrue(type.getSimpleName() + " was started", intent != null);
        // Only create() runs on the test thread; onHandleIntent is protected, so it is reached by
        // reflection.
        S service = Robolectric.buildIntentService(type, intent).create().get();
        Intent work = intent;
        // A new thread plays IntentService's worker, so this method returns at once and callers
        // must wait for the results.
        new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, work))).start();
        return service;
    }
}
