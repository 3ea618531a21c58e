package unnamed;

import java.util.Date;
import java.util.List;

/**
 * Access to the StudyEvent table, implemented by StudyEventDao. Dates are compared as stored text
 * ("yyyy-MM-dd HH:mm:ss") and the bounds are exclusive.
 */
public interface StudyEventStore {

    long insertEvent(StudyRecord event);

    int updateEvent(StudyRecord event);

    /**
     * Strictly after, so a record starting at exactly date is not returned.
     */
    List<StudyRecord> getEventsStartingAfter(Date date);

    List<StudyRecord> getEventsBySubject(int subjectId);

    List<StudyRecord> getEventsBySubjectAfter(int subjectId, Date date);

    /**
     * Both bounds are left out: a record starting exactly at startDate or endDate is in neither
     * this range nor its neighbour.
     */
    List<StudyRecord> getEventsBySubjectBetween(int subjectId, Date startDate, Date endDate);

    List<StudyRecord> getUnsentEvents();
}
