/*
 * Plain mutable holder for one menu entry's id, icon and title. Fields stay 0 or null until their
 * setters run, and the getters return whatever was last set.
 */
package app.actionsheet;

import android.graphics.drawable.Drawable;

public class MenuItemData {

    private int id;
    private Drawable icon;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
