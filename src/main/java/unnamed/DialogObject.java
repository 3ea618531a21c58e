package unnamed;

/**
 * A plain holder of an id, a display title and a selected flag for list dialogs.
 */
public class DialogObject {

    private int id;
    private String title;
    /**
     * Read only by toString in the code here.
     */
    private boolean selected;

    public DialogObject(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    /**
     * Leaves id at 0, title null and selected false.
     */
    public DialogObject() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public String toString() {
        return "dialogObject{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", selected=" + selected +
                '}';
    }
}
