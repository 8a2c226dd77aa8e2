/*
 * Holds one menu row: icon, title and an action code, plus order and checked values that PopupMenu
 * does not read.
 */
package language.chat.meet.talk.widget.menu;

import android.graphics.drawable.Drawable;

public class PopupMenuItem {
    private int order;
    private Drawable icon;
    private boolean checked;
    private String title;
    /**
     * Stays 0 unless the three-argument constructor or setAction sets it; PopupMenu reports it
     * only when positive and reports the row position otherwise.
     */
    private int action;
    /**
     * Leaves action at 0, so a menu built from these items reports row positions.
     */
    public PopupMenuItem(Drawable icon, String title, boolean checked, int order) {
        this.icon = icon;
        this.title = title;
        this.checked = checked;
        this.order = order;
    }
    public PopupMenuItem() {
        super();
    }
    public PopupMenuItem(Drawable icon, String title, int action) {
        super();
        this.icon = icon;
        this.title = title;
        this.action=action;
    }

    public PopupMenuItem(Drawable icon, String title) {
        super();
        this.icon = icon;
        this.title = title;
    }
    
    public int getOrder() {
        return order;
    }
    public Drawable getIcon() {
        return icon;
    }
    public int getAction() {return action;}
    public String getTitle() {
        return title;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAction(int action) {this.action = action;}
    public void setTitle(String title) {
        this.title = title;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
