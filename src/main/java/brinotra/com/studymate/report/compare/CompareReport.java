/*
 * Holds a subject's study records for the current period and for the period before it. It also
 * carries a failure flag, which the repository sets when the query fails. periodType decides the
 * cutoff that getStudiesBefore applies to the earlier records.
 */
package brinotra.com.studymate.report.compare;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.StudyRecord;

public class CompareReport {
    private List<StudyRecord> studies = new ArrayList<>();
    private List<StudyRecord> studiesBefore = new ArrayList<>();
    private boolean failed;
    private int periodType = 1;

    /**
     * Leaves both lists empty and failed false until setFailed is called.
     */
    public CompareReport() {
    }

    public CompareReport(List<StudyRecord> studies, List<StudyRecord> beforeStudies, int periodType) {
        this.studies = studies;
        this.studiesBefore = beforeStudies;
        this.periodType = periodType;
    }


    public List<StudyRecord> getStudies() {
        return studies;
    }

    /**
     * Builds a new list on each call, keeping records that start strictly before a cutoff: now
     * minus 30 days for type 1, now minus 6 days for type 2, and now itself otherwise.
     * Calendar.add keeps the time of day, so at 10:00 with type 2, a record from six days ago at
     * 09:00 is kept and one at 11:00 is dropped.
     */
    public List<StudyRecord> getStudiesBefore() {
        // last day before
        Calendar lastDay = Calendar.getInstance();
        if (periodType == 1) {
            lastDay.add(Calendar.DATE, -30);
        } else if (periodType == 2) {
            lastDay.add(Calendar.DATE, -6);
        }
        List<StudyRecord> studyRecords = new ArrayList<>();
        for (StudyRecord record : studiesBefore) {
            if (record.getStartDate().before(lastDay.getTime())) {
                studyRecords.add(record);
            }
        }

        return studyRecords;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
