package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one row of the friends list. type is 1 for a request received, 2 for a friend,
 * 3 for a request sent, 4 for an answered request; 3 and 5 are not shown.
 */
public class FriendEntry {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone")
    @Expose
    private String phone;
    /**
     * A reply without "type" leaves 0, which matches none of the listed values. The same holds for
     * a missing id.
     */
    @SerializedName("type")
    @Expose
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

}
