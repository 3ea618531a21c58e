/*
 * Holds the API token string that Gson reads from the JSON key api_token.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiToken {

    @Expose
    @SerializedName("api_token")
    private String apiToken;

    public String getApiToken() {
        return apiToken;
    }
}
