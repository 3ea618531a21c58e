/*
 * Wraps the category list that Gson reads from the data key of a category-list reply.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryResponse {

    @Expose
    @SerializedName("data")
    private List<NetworkCategory> categories;

    public List<NetworkCategory> getCategories() {
        return categories;
    }
}
