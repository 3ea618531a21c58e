/*
 * Gson model of the course-files reply: a status string, a message, and a list of CourseFolder
 * entries under data. Setters let callers build or alter a response.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseFilesResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private List<CourseFolder> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CourseFolder> getData() {
        return data;
    }

    public void setData(List<CourseFolder> data) {
        this.data = data;
    }

}
