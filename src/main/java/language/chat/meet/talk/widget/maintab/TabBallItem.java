/*
 * Holds one tab's view id, title string resource (-1 means none) and icon drawable resource.
 */
package language.chat.meet.talk.widget.maintab;

public class TabBallItem {
    public int fragmentId;
    public int tabIcon;
    public int tabTitle;

    public TabBallItem(int fragmentId, int tabTitle, int tabIcon) {
        this.fragmentId = fragmentId;
        this.tabTitle = tabTitle;
        this.tabIcon = tabIcon;
    }
}
