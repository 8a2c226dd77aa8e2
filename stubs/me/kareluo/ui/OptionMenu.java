// Replacement of the kareluo PopupMenuView library's OptionMenu (not served by Maven Central): one
// option of a popup menu, read from a menu resource item.
package me.kareluo.ui;

public class OptionMenu {
    private final int id;
    private final CharSequence title;

    public OptionMenu(int id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }
}
