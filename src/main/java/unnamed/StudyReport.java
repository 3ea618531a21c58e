/*
 * Gson model of a study report, filled only through its setters: the study_date string and an
 * items map from string keys to integer values.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class StudyReport {

    @Expose
    @SerializedName("study_date")
    private String studyDate;

    @Expose
    @SerializedName("items")
    private Map<String, Integer> items;

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public void setItems(Map<String, Integer> items) {
        this.items = items;
    }
}
