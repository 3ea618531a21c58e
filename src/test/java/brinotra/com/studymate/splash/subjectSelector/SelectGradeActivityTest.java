/*
 * Checks SelectGradeActivity against the StudyServer test server. Picking the first grade card
 * stores that grade's subjects and category id, an empty subject reply keeps what was stored, and
 * a server that is down hides the progress view and shows a network message. Each test seeds one
 * stored subject, opens the screen and waits for two cards, clicks the first, then polls with
 * waitFor until the activity finishes or shows a message. Stored ids and the message text are read
 * with helpers shared from SignUpActivityTest.
 */
package brinotra.com.studymate.splash.subjectSelector;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import brinotra.com.studymate.AppTest;
import brinotra.com.studymate.R;
import brinotra.com.studymate.data.DatabaseProvider;
import studyserver.StudyServer;
import unnamed.Subject;

import static brinotra.com.studymate.splash.SignUpActivityTest.message;
import static brinotra.com.studymate.splash.SignUpActivityTest.storedSubjectIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J3: a leaf grade is picked directly and its subjects replace the stored ones; an empty list changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class SelectGradeActivityTest extends AppTest {

    @Test
    public void leafGradeReplacesTheSubjectsOfAnEarlierGrade() throws Exception {
        signIn();
        storeSubject(new Subject(701, "ریاضی", 7));
        SelectGradeActivity grades = open();
        pickFirstGrade(grades);
        // Finishing is the signal that the subjects were saved, so the database and the preference
        // are checked only after it.
        waitFor(grades::isFinishing);

        // The seeded 701 is gone: the four ids of grade 20 replaced it rather than being added to
        // it.
        assertEquals("[2001, 2002, 2003, 2004]", storedSubjectIds(app).toString());
        // getInt returns the default 0 when the key was never written, so 20 shows the picked
        // grade's category id was stored.
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREFS_STUDENT_GRADE_CATEGORY_ID", 0));
    }

    @Test
    public void anEmptySubjectListKeepsTheStoredSubjects() throws Exception {
        signIn();
        storeSubject(new Subject(701, "ریاضی", 7));
        SelectGradeActivity grades = open();
        StudyServer.reset(); // the server no longer knows the token: no subjects come back
        pickFirstGrade(grades);
        // The message, not finishing, is the end signal here, because an empty list leaves the
        // screen open.
        waitFor(() -> message(grades) != null);

        assertEquals("لیست درس خالیست", message(grades));
        assertFalse(grades.isFinishing());
        assertEquals("[701]", storedSubjectIds(app).toString());
        // Still the default 0: no category id is written when no subjects come back.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREFS_STUDENT_GRADE_CATEGORY_ID", 0));
    }

    @Test
    public void aFailedGradeListStopsTheProgressWithAMessage() {
        signIn();
        StudyServer.setDown(true);
        // Built without open(), since a failed grade request never fills the list and open() would
        // wait for two cards.
        SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class).setup().get();
        waitFor(() -> message(grades) != null);

        assertEquals(app.getString(R.string.network_problem), message(grades));
        assertEquals(View.GONE, grades.findViewById(R.id.select_grade_progress).getVisibility());
    }

    private SelectGradeActivity open() {
        SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class).setup().get();
        RecyclerView list = grades.findViewById(R.id.select_grade_recycler_view);
        // Two cards must be bound before list.getChildAt(0) can be clicked.
        waitFor(() -> list.getChildCount() == 2);
        return grades;
    }

    /** The list is shown reversed: the leaf grade 20 comes first. */
    private void pickFirstGrade(SelectGradeActivity grades) {
        RecyclerView list = grades.findViewById(R.id.select_grade_recycler_view);
        // The shown order is checked before the click, since index 0 must be the leaf grade for
        // the grade-20 assertions to hold.
        assertEquals(" | کنکور | دوره اول متوسطه", screen(grades));
        list.getChildAt(0).findViewById(R.id.select_grade_cardView).performClick();
    }

    private void storeSubject(Subject subject) throws Exception {
        // Runs on a single-thread executor and blocks on get(), keeping database work off the
        // test's main thread; deleteAll first makes the given subject the only stored one.
        Executors.newSingleThreadExecutor().submit(() -> {
            DatabaseProvider.getDatabase(app).getSubjectDao().deleteAll();
            DatabaseProvider.getDatabase(app).getSubjectDao().insert(subject);
        }).get();
    }
}
