// Replacement of the kareluo PopupMenuView library's OptionMenuView (not served by Maven Central):
// only its click-listener contract.
package me.kareluo.ui;

public class OptionMenuView {
    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
