/*
 * Mutable set of bar, keyboard and view settings that ImmersionBar reads directly through public
 * fields. The defaults are a transparent status bar (0), a black navigation bar, zero alphas,
 * fitsSystemWindows true, and keyboardEnable and keyboardFitsSystem true. clone makes a shallow
 * copy, so the View fields, listener, observer and viewMap are shared between a clone and its
 * source.
 */
package ui.immersion;

import android.database.ContentObserver;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

import java.util.HashMap;
import java.util.Map;

public class ImmersionParams implements Cloneable {

  /**
   * Status BarColor.
   */
  @ColorInt
  public int statusBarColor = 0;
  /**
   * Navigation Bar Color.
   */
  @ColorInt
  public int navigationBarColor = Color.BLACK;
  /**
   * StatusBarView
   */
  public View statusBarView;
  /**
   * NavigationBarView.
   */
  public View navigationBarView;
  /**
   * StatusBarAlpha.
   */
  @FloatRange(from = 0f, to = 1f)
  public float statusBarAlpha = 0f;
  /**
   * NavigationBarAlpha.
   */
  @FloatRange(from = 0f, to = 1f)
  float navigationBarAlpha = 0f;
  /**
   * Full screen.
   */
  public boolean fullScreen = false;

  /**
   * Hide Navigation Bar.
   */
  public boolean fullScreenNavigation = false;
  public View fitsView;
  /**
   * Status and Navigation Bar Flag
   */
  public BarFlag barFlag = BarFlag.FLAG_SHOW_BAR;

  /**
   * keyboardAdjust
   */
  public boolean keyboardAdjust = false;
  /**
   * FitsSystemWindows
   */
  public boolean fitsSystemWindows = true;

  public int viewWidth;
  public int viewHeight;

  /**
   * KeyboardAdjust
   */
  public ImmersionBar immersionBar;
  public ContentObserver contentObserver;
  /**
   * A clone shares this map instance with its source, so changes made through either one are
   * visible in both.
   */
  public Map<View, Map<Integer, Integer>> viewMap = new HashMap<>();
  @FloatRange(from = 0f, to = 1f)
  public float viewAlpha = 0f;

  /**
   * In ImmersionBar's keyboard padding, this adds the status bar height; it is a separate flag
   * from keyboardEnable below.
   */
  public boolean keyboardEnabled = false;
  @ColorInt
  public int keyboardPaddingColor = 0;
  @ColorInt
  public int keyboardPaddingBar = Color.BLACK;
  @FloatRange(from = 0f, to = 1f)
  public float keyboardPaddingAlpha = 0f;
  /**
   * Takes navigationBarColor's initial value, black, when the object is created; later changes to
   * navigationBarColor do not update it.
   */
  public int keyboardPaddingDefault = navigationBarColor;

  public boolean statusBarDarkFont = false;
  public boolean navigationBarDarkIcon = false;
  @Deprecated
  public boolean keyboardDeprecated = false;
  /**
   * Soft input mode applied to the window
   */
  public int keyboardDuration = 18;
  public View titleBarView;
  /**
   * ImmersionBar checks this before keyboardEnabled, so a title bar wins when both are set.
   */
  public boolean titleBarEnabled = false;
  public View contentView;
  public KeyboardListener keyboardListener;
  /**
   * ImmersionBar's keyboard listener reads this before any of its padding logic.
   */
  public boolean keyboardTitle = false;

  @ColorInt
  public int keyboardColorBase = Color.BLACK;

  /**
   * Only when this and keyboardFitsSystem are both true does ImmersionBar subtract the navigation
   * bar in the case without a content child.
   */
  public boolean keyboardEnable = true;
  public boolean keyboardFitsSystem = true;
  @ColorInt
  public int keyboardColor = Color.BLACK;
  @ColorInt
  public int statusBarFontColor;

  @Override
  protected ImmersionParams clone() {
    ImmersionParams clone = null;
    try {
      // super.clone copies each field value, so reference fields point to the same objects as in
      // the source.
      clone = (ImmersionParams) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return clone;
  }
}
