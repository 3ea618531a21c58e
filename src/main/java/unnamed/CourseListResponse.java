/*
 * Gson model of the course-list reply, holding status, message and the Subject list under data.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseListResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Starts as an empty list, and it stays empty when the JSON has no data key, since Gson builds
     * the object through its no-argument constructor. An explicit null in the JSON replaces it.
     */
    @Expose
    @SerializedName("data")
    private List<Subject> courses = new ArrayList<>();

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Subject> getCourses() {
        return courses;
    }

    public void setCourses(List<Subject> courses) {
        this.courses = courses;
    }
}
