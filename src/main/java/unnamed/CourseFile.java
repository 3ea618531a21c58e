package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file of a course folder: the name it is saved under in Downloads/studyMate, the name of its
 * temporary copy, and the URL it is streamed from.
 */
public class CourseFile {

    /**
     * Gson fills these from the JSON names. With no setters, that is the only way they get values.
     */
    @Expose
    @SerializedName("file_name")
    private String fileName;

    @Expose
    @SerializedName("local_name")
    private String localName;

    @Expose
    @SerializedName("download_url")
    private String downloadUrl;

    public String getFileName() {
        return fileName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
