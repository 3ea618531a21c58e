/*
 * Carries app settings parsed by Gson: the API version and the Android app link come from JSON.
 * The forceUpdate flag has no Gson annotations and is set by callers through its setter.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettings {

    @Expose
    @SerializedName("api_version")
    private int apiVersion;

    @Expose
    @SerializedName("app_url_android")
    private String appUrl;

    private boolean forceUpdate;

    public int getApiVersion() {
        return apiVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
