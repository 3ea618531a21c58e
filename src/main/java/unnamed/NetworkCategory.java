package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A grade as the category list sends it. A parent id of zero or less marks a top-level grade.
 */
public class NetworkCategory {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * A reply without parent_id leaves 0, which counts as top-level.
     */
    @SerializedName("parent_id")
    private int parentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }
}
