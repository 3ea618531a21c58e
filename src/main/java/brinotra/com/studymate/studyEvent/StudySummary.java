/*
 * Pairs a per-subject record list with a total record list for StudyEventFragment.showSummary,
 * storing and returning both exactly as given.
 */
package brinotra.com.studymate.studyEvent;

import java.util.List;

import unnamed.StudyRecord;

public class StudySummary {


    List<StudyRecord> subjectRecords;
    List<StudyRecord> totalRecords;


    public StudySummary(List<StudyRecord> subjectRecords, List<StudyRecord> totalRecords) {
        this.subjectRecords = subjectRecords;
        this.totalRecords = totalRecords;
    }

    /**
     * Leaves both lists null.
     */
    public StudySummary() {
        // DO NOTHING
    }

    public List<StudyRecord> getSubjectRecords() {
        return subjectRecords;
    }

    public List<StudyRecord> getTotalRecords() {
        return totalRecords;
    }
}
