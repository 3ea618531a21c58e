package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the subject table and an element of the course list reply. The id is the server's
 * course id, later sent as lesson_id and stored as subject_id of study records.
 */
@Entity(tableName = "subject")
public class Subject {

    @PrimaryKey
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @ColumnInfo(name = "category_id")
    @SerializedName("category_id")
    private int categoryId;

    /**
     * Room and Gson build instances through this constructor, then fill the fields.
     */
    public Subject() {
    }

    public Subject(int id, String name, int categoryId) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, shown as the subject title.
     */
    public String getTitle() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
