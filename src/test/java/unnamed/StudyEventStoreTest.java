package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import brinotra.com.studymate.studyEvent.StudyAppTest;

import static org.junit.Assert.assertEquals;

/** The StudyEvent queries return only the asked subject and period. */
@RunWith(RobolectricTestRunner.class)
public class StudyEventStoreTest extends StudyAppTest {

    @Test
    public void queriesKeepToTheAskedSubjectAndPeriod() throws Exception {
        save(record(101, "2024-03-10 10:00:00", 30, 0),
                record(101, "2024-03-10 12:00:00", 20, 1),
                record(102, "2024-03-10 11:00:00", 40, 0),
                record(101, "2024-03-11 09:00:00", 10, 0),
                record(101, "2024-03-12 09:00:00", 15, 0));
        StudyEventStore store = db().getVersionDao();

        assertEquals("[03-10 10:00 101 1800, 03-10 12:00 101 1200, 03-11 09:00 101 600, 03-12 09:00 101 900]",
                rows(onIo(() -> store.getEventsBySubject(101))));
        assertEquals("[03-10 12:00 101 1200, 03-11 09:00 101 600, 03-12 09:00 101 900]",
                rows(onIo(() -> store.getEventsBySubjectAfter(101, at("2024-03-10 10:00:00")))));
        assertEquals("[03-10 12:00 101 1200, 03-11 09:00 101 600]",
                rows(onIo(() -> store.getEventsBySubjectBetween(101, at("2024-03-10 10:00:00"), at("2024-03-12 09:00:00")))));
        assertEquals("[03-10 11:00 102 2400, 03-10 12:00 101 1200, 03-11 09:00 101 600, 03-12 09:00 101 900]",
                rows(onIo(() -> store.getEventsStartingAfter(at("2024-03-10 10:30:00")))));
        assertEquals("[03-12 09:00 101 900, 03-11 09:00 101 600, 03-10 11:00 102 2400, 03-10 10:00 101 1800]",
                String.valueOf(rowsInOrder(onIo(store::getUnsentEvents))));
    }

    private static Date at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
    }

    /** Start, subject and seconds of each row, sorted by start (these queries set no order). */
    private static String rows(List<StudyRecord> records) {
        List<String> rows = rowsInOrder(records);
        Collections.sort(rows);
        return rows.toString();
    }

    private static List<String> rowsInOrder(List<StudyRecord> records) {
        List<String> rows = new ArrayList<>();
        for (StudyRecord record : records) {
            rows.add(new SimpleDateFormat("MM-dd HH:mm").format(record.getStartDate()) + " " + record.getSubjectId() + " " + record.getDuration());
        }
        return rows;
    }
}
