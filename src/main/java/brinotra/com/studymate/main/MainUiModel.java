/*
 * Carries the list of item strings that MainFragment hands to its recycler adapter.
 */
package brinotra.com.studymate.main;

import java.util.List;

public class MainUiModel {

    List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
