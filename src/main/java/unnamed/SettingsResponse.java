/*
 * Gson model of the settings reply. Unlike the other replies, its status is an int. An AppSettings
 * object sits under data, and setters let callers build a response.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsResponse {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private AppSettings data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AppSettings getData() {
        return data;
    }

    public void setData(AppSettings data) {
        this.data = data;
    }
}
