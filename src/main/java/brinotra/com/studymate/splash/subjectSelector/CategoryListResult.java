/*
 * Holds the top-level category list that SubjectRepository emits and SelectGradeActivity renders.
 */
package brinotra.com.studymate.splash.subjectSelector;

import java.util.ArrayList;
import java.util.List;

public class CategoryListResult {

    List<Category> categories;

    public CategoryListResult(List<Category> categories) {
        this.categories = new ArrayList<>();
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
