package ui.immersion;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

/**
 * Sizes of the system bars of an activity's window, in pixels.
 */
class BarConfig {

  private final Activity activity;

  BarConfig(Activity activity) {
    this.activity = activity;
  }

  int getStatusBarHeight() {
    return systemDimen("status_bar_height");
  }

  int getNavigationBarHeight() {
    return hasNavigationBar() ? systemDimen("navigation_bar_height") : 0;
  }

  int getActionBarHeight() {
    TypedValue tv = new TypedValue();
    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
    }
    return 0;
  }

  /** True when the screen is taller or wider than the area the window may use (a bar takes the rest). */
  boolean hasNavigationBar() {
    Display display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics real = new DisplayMetrics();
    display.getRealMetrics(real);
    DisplayMetrics usable = new DisplayMetrics();
    display.getMetrics(usable);
    return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
  }

  private int systemDimen(String name) {
    Resources res = activity.getResources();
    int id = res.getIdentifier(name, "dimen", "android");
    return id > 0 ? res.getDimensionPixelSize(id) : 0;
  }
}
