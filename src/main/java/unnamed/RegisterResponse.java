/*
 * Gson model of the registration reply: status and message strings, plus an ApiToken object under
 * data from which callers read the issued token.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private ApiToken data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ApiToken getData() {
        return data;
    }
}
