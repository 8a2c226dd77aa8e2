package ui.immersion;

/**
 * 状态栏和导航栏隐藏/显示的枚举类
 */
public enum BarFlag {
    /**
     * 只隐藏状态栏
     */
    FLAG_HIDE_STATUS_BAR,
    /**
     * 只隐藏导航栏
     */
    FLAG_HIDE_NAVIGATION_BAR,
    /**
     * 隐藏状态栏和导航栏
     */
    FLAG_HIDE_BAR,
    /**
     * 显示状态栏和导航栏
     */
    FLAG_SHOW_BAR
}
