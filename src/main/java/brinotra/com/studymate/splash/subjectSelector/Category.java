/*
 * Mutable tree node for a category: id, display name, parent id and a list of child categories.
 * The child list starts empty, so getChildren returns a non-null list until setChildren replaces
 * it.
 */
package brinotra.com.studymate.splash.subjectSelector;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private int id;
    private String name;
    private int parentId;

    List<Category> children;

    public Category() {
        children = new ArrayList<>();
    }

    public List<Category> getChildren() {
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
