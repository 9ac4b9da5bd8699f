/*
 * Callback that takes a menu item id and returns a boolean result.
 */
package app.actionsheet;

public interface ItemClickListener {

    boolean onItemClick(int id);

}
