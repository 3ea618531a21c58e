/*
 * Wraps the CourseFolder list returned by the file service. isEmpty reports true for both a null
 * and an empty list, and SubjectFileFragment uses this to choose the empty page.
 */
package brinotra.com.studymate.subjectFiels;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseFolder;

public class SubjectFileList {

    List<CourseFolder> items = new ArrayList<>();

    public SubjectFileList() {
    }

    public List<CourseFolder> getItems() {
        return items;
    }

    public void setItems(List<CourseFolder> items) {
        this.items = items;
    }

    public boolean isEmpty() {
        if(items == null)return true;
        return items.size() == 0;
    }

}
