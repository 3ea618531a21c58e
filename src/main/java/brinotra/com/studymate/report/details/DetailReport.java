/*
 * Wraps the study records returned for a detail query. isEmpty reports a list of size zero, which
 * DetailFragment uses to choose the empty-state view.
 */
package brinotra.com.studymate.report.details;

import java.util.ArrayList;
import java.util.List;

import unnamed.StudyRecord;

public class DetailReport {
    private List<StudyRecord> studies = new ArrayList<>();
    private boolean loaded = false;


    public DetailReport(List<StudyRecord> studies) {
        this.studies = studies;
    }

    public List<StudyRecord> getStudies() {
        return studies;
    }

    public boolean isEmpty() {
        return studies.size() == 0;
    }
}
