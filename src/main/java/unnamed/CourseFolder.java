/*
 * One folder in the course-files reply. It exposes its name, the updated_at string as sent by the
 * server, and its CourseFile list, all read-only after Gson fills them.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseFolder {

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("files")
    private List<CourseFile> files;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getName() {
        return name;
    }

    public List<CourseFile> getFiles() {
        return files;
    }
}
