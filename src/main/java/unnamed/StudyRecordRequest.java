/*
 * Wraps the list of StudyReport items that Gson writes under the "study_items" JSON key.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudyRecordRequest {

    /**
     * If this list is left null, Gson omits the key from the JSON it writes by default.
     */
    @SerializedName("study_items")
    @Expose
    private List<StudyReport> studyItems;

    public List<StudyReport> getStudyItems() {
        return studyItems;
    }

    public void setStudyItems(List<StudyReport> studyItems) {
        this.studyItems = studyItems;
    }
}
