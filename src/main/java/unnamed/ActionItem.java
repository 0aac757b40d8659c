/*
 * Holds the id, title and icon for one selectable entry. Nothing here ever sets the selected flag,
 * so isSelected always returns false.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class ActionItem {

    private String title;
    private Drawable icon;
    /**
     * An id of -1 marks an item built without one, as the no-argument constructor does.
     */
    private int id = -1;
    private boolean selected;

    public ActionItem(int id, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    public ActionItem() {
        this(-1, null, null);
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }
}
