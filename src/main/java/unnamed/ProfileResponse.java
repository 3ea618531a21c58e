/*
 * Holds the profile call reply. Gson maps a numeric status and the "data" array into a list of
 * Profile objects, and each Profile carries eight text fields read from snake_case JSON keys.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResponse {

    /**
     * Read as an int, so a JSON status of the form "1" or 1 must be numeric for Gson to parse it.
     */
    @SerializedName("status")
    @Expose
    private int status;

    /**
     * The JSON key is "data", but the Java field is named profiles. It stays null when the key is
     * missing.
     */
    @SerializedName("data")
    @Expose
    private List<Profile> profiles;

    public int getStatus() {
        return status;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    /**
     * An inner (non-static) class, so each Profile is tied to an enclosing ProfileResponse
     * instance.
     */
    public class Profile {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * Kept as the raw text from the server, with no date parsing.
         */
        @SerializedName("birthday")
        @Expose
        private String birthday;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("city")
        @Expose
        private String city;

        public String getTitle() {
            return title;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }
    }
}
