/*
 * Applies status-bar colour and text style to an activity or dialog window and, when enabled,
 * follows the soft keyboard with a global layout listener on the decor view. The public factories
 * resolve the window and content view, then fetch the ImmersionParams that ImmersionController
 * holds for that activity or dialog, and throw if none exist. withWindow instead reads bar heights
 * from BarConfig and the content view's own padding; it is the only path that can set active, and
 * it leaves params to setImmersionParams. Callers adjust params, call init to push them to the
 * window, enableKeyboardAdjust to start listening, and destroy to stop listening and drop the
 * params.
 */
package ui.immersion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ImmersionBar {

  /**
   * 监听布局
   */
  private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    // Runs on every layout pass of the decor view. It derives the keyboard height from how far the
    // visible frame's bottom sits above the content view's height, and it only acts when that
    // height changes.
    @Override
    public void onGlobalLayout() {
      // Instances built by any factory other than withWindow, or where BarConfig reports no
      // navigation bar, ignore every layout pass.
      if (!active) return;
      // This is the visible frame in window coordinates; r.bottom moves up when the keyboard
      // covers part of the window.
      Rect r = new Rect();
      decorView.getWindowVisibleDisplayFrame(r);
      // Only report the keyboard height, without changing any padding
      if (immersionParams.keyboardTitle) {
        // e.g. content 2000, r.bottom 1100 and a navigation bar of 100 give 800, which is reported
        // as shown because it exceeds 100.
        int keyboardHeight = contentView.getHeight() - r.bottom - navigationBarHeight;
        if (immersionParams.keyboardListener != null) {
          // Heights up to navigationBarHeight are reported as hidden.
          boolean isPopup = keyboardHeight <= navigationBarHeight ? false : true;
          immersionParams.keyboardListener.onKeyboardChange(isPopup, keyboardHeight);
        }
        return;
      }
      // With a content child, the original padding is kept and only the bottom grows by the
      // keyboard gap. Without one, the padding is replaced entirely by values built from the bar
      // heights.
      if (contentChild != null) {
        int calculatedKeyboardHeight;
        if (immersionParams.titleBarEnabled) {
          // The title-bar and keyboardEnabled cases add the status bar height, and the action bar
          // height for a title bar, to the raw gap; e.g. content 1900, status 60, action 140 and
          // r.bottom 1200 give 900.
          calculatedKeyboardHeight = contentView.getHeight() + statusBarHeight + actionBarHeight - r.bottom;
        } else if (immersionParams.keyboardEnabled) {
          calculatedKeyboardHeight = contentView.getHeight() + statusBarHeight - r.bottom;
        } else {
          calculatedKeyboardHeight = contentView.getHeight() - r.bottom;
        }
        // In full screen, the navigation bar is subtracted only from the reported height. The
        // padding value keeps it unless the gap equals exactly the navigation bar height, in which
        // case it drops to 0.
        int keyboardHeight = immersionParams.fullScreen ? calculatedKeyboardHeight - navigationBarHeight : calculatedKeyboardHeight;
        if (immersionParams.fullScreen && calculatedKeyboardHeight == navigationBarHeight)
          calculatedKeyboardHeight -= navigationBarHeight;
        // Compared with the last reported height, which starts at 0, so the padding and the
        // callback only run when it changes.
        if (keyboardHeight != ImmersionBar.this.keyboardHeight) {
          // Keep the original padding and push the content up by the keyboard height
          contentView.setPadding(paddingLeft, paddingTop, paddingRight, calculatedKeyboardHeight + paddingBottom);
          ImmersionBar.this.keyboardHeight = keyboardHeight;
          if (immersionParams.keyboardListener != null) {
            boolean isPopup = keyboardHeight <= navigationBarHeight ? false : true;
            immersionParams.keyboardListener.onKeyboardChange(isPopup, keyboardHeight);
          }
        }
      } else {
        int calculatedKeyboardHeight = contentView.getHeight() - r.bottom;
        int keyboardHeight;
        if (immersionParams.keyboardEnable && immersionParams.keyboardFitsSystem) {
          // On API 19, or when OsUtils.isLegacyRom returns true, the navigation bar is subtracted
          // whether or not fullScreen is set.
          if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || OsUtils.isLegacyRom()) {
            keyboardHeight = calculatedKeyboardHeight - navigationBarHeight;
          } else {
            keyboardHeight = immersionParams.fullScreen ? calculatedKeyboardHeight - navigationBarHeight : calculatedKeyboardHeight;
          }
          if (immersionParams.fullScreen && calculatedKeyboardHeight == navigationBarHeight)
            calculatedKeyboardHeight -= navigationBarHeight;
        } else {
          // Unless keyboardEnable and keyboardFitsSystem are both true, the raw gap is reported
          // unchanged.
          keyboardHeight = calculatedKeyboardHeight;
        }
        if (keyboardHeight != ImmersionBar.this.keyboardHeight) {
          // Left and right padding become 0 and the top padding is rebuilt from bar heights, so
          // any padding the view had is dropped.
          if (immersionParams.titleBarEnabled) {
            contentView.setPadding(0, statusBarHeight + actionBarHeight, 0, calculatedKeyboardHeight);
          } else if (immersionParams.keyboardEnabled) {
            contentView.setPadding(0, statusBarHeight, 0, calculatedKeyboardHeight);
          } else {
            contentView.setPadding(0, 0, 0, calculatedKeyboardHeight);
          }
          ImmersionBar.this.keyboardHeight = keyboardHeight;
          if (immersionParams.keyboardListener != null) {
            boolean isPopup = keyboardHeight <= navigationBarHeight ? false : true;
            immersionParams.keyboardListener.onKeyboardChange(isPopup, keyboardHeight);
          }
        }
      }
    }
  };
  private Activity activity;
  private Window window;
  private Dialog dialog;
  private String tag;
  private ImmersionParams immersionParams;
  private View decorView;
  private View contentView;
  private View contentChild;
  private int paddingLeft;
  private int paddingTop;
  private int paddingRight;
  private int paddingBottom;
  private int statusBarHeight;
  private int navigationBarHeight;
  private int actionBarHeight;
  private boolean active;
  private int keyboardHeight;

  private ImmersionBar(Activity activity) {
    // Uses the first child of the content frame; if none is set this is null, and the
    // four-argument constructor falls back to the content frame itself.
    this(activity, ((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0));
  }

  private ImmersionBar(Activity activity, View contentView) {
    this(activity, null, "", contentView);
  }

  private ImmersionBar(Activity activity, Dialog dialog, String tag) {
    // Dialogs use the content frame itself rather than its first child.
    this(activity, dialog, tag, dialog.getWindow().findViewById(android.R.id.content));
  }

  private ImmersionBar(Activity activity, Dialog dialog, String tag, View contentView) {
    this.activity = activity;
    this.dialog = dialog;
    this.tag = tag;
    // A dialog's window takes precedence over the activity's window.
    this.window = dialog != null ? dialog.getWindow() : activity.getWindow();
    this.decorView = window.getDecorView();
    this.contentView = contentView == null ? this.window.getDecorView().findViewById(android.R.id.content) : contentView;
    immersionParams = dialog != null ? ImmersionController.withDialog(activity, dialog, tag).getParams() : ImmersionController.with(activity).getParams();
    if (immersionParams == null) {
      throw new IllegalArgumentException("\u5148\u4f7f\u7528ImmersionBar\u521d\u59cb\u5316");
    }
  }

  private ImmersionBar(Activity activity, Window window) {
    this.activity = activity;
    this.window = window;
    decorView = window.getDecorView();
    // The content view must be a FrameLayout for this cast; when it has no child, the frame itself
    // receives the padding.
    FrameLayout frameLayout = (FrameLayout) decorView.findViewById(android.R.id.content);
    contentChild = frameLayout.getChildAt(0);
    contentView = contentChild != null ? contentChild : frameLayout;
    // Record the original padding of the content view
    paddingLeft = contentView.getPaddingLeft();
    paddingTop = contentView.getPaddingTop();
    paddingRight = contentView.getPaddingRight();
    paddingBottom = contentView.getPaddingBottom();
    BarConfig statusBarUtils = new BarConfig(activity);
    statusBarHeight = statusBarUtils.getStatusBarHeight();
    navigationBarHeight = statusBarUtils.getNavigationBarHeight();
    actionBarHeight = statusBarUtils.getActionBarHeight();
    // active is true only when BarConfig reports a navigation bar; otherwise the keyboard listener
    // ignores every layout pass.
    active = statusBarUtils.hasNavigationBar();
  }

  public static ImmersionBar with(Activity activity) {
    return new ImmersionBar(activity);
  }

  public static ImmersionBar withDialog(Activity activity, Dialog dialog, String tag) {
    return new ImmersionBar(activity, dialog, tag);
  }

  public static ImmersionBar withDialogView(Activity activity, Dialog dialog, String tag, View contentView) {
    return new ImmersionBar(activity, dialog, tag, contentView);
  }

  public static ImmersionBar withView(Activity activity, View contentView) {
    return new ImmersionBar(activity, contentView);
  }

  protected static ImmersionBar withWindow(Activity activity, Window window) {
    return new ImmersionBar(activity, window);
  }

  public void disableKeyboardAdjust() {
    // ADJUST_RESIZE combined with STATE_HIDDEN: the window resizes for the keyboard, which starts
    // hidden.
    disableKeyboardAdjustMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  public void disableKeyboardAdjustMode(int mode) {
    // Below API 19, neither the soft input mode nor the listener is changed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.setSoftInputMode(mode);
      decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }
  }

  public void enableKeyboardAdjust() {
    enableKeyboardAdjustMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
  }

  public void enableKeyboardAdjustMode(int mode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      window.setSoftInputMode(mode);
      // disableKeyboardAdjust or destroy removes this listener again.
      decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }
  }

  /**
   * Dark (true) or light status bar text. Where the system cannot draw dark text (below API 23),
   * the bar is darkened by statusAlpha instead so light content under it stays readable.
   */
  public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
    immersionParams.statusBarDarkFont = isDarkFont;
    // With light text the alpha is forced to 0, so below API 23 init leaves the colour unchanged.
    immersionParams.statusBarAlpha = isDarkFont ? statusAlpha : 0f;
    return this;
  }

  /**
   * Applies the params to the window: the status bar gets statusBarColor (transparent by
   * default) and dark or light text.
   */
  public void init() {
    // Below API 21 the window is left untouched.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    // setStatusBarColor only takes effect with the translucent-status flag cleared and system bar
    // backgrounds drawn by the window.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // Starts from the current flags so that unrelated bits are kept.
    int flags = decorView.getSystemUiVisibility();
    int color = immersionParams.statusBarColor;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (immersionParams.statusBarDarkFont) {
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      } else {
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      }
    } else {
      // The light-status flag needs API 23, so older versions darken the colour instead; e.g. the
      // default 0 with alpha 0.2 becomes argb(51, 0, 0, 0).
      color = darken(color, immersionParams.statusBarAlpha);
    }
    // With fitsSystemWindows false the layout extends under the status bar; when it is true these
    // bits are not cleared, only not added.
    if (!immersionParams.fitsSystemWindows) {
      flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
    decorView.setSystemUiVisibility(flags);
    window.setStatusBarColor(color);
  }

  /**
   * Forgets this screen's params and stops the keyboard listener.
   */
  public void destroy() {
    // The listener is removed first, and then the params are dropped through the same
    // ImmersionController lookup the constructor used.
    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    if (dialog != null) {
      ImmersionController.withDialog(activity, dialog, tag).remove();
    } else {
      ImmersionController.with(activity).remove();
    }
  }

  /** Mixes color toward black by alpha (0 keeps it, 1 gives black); alpha itself grows too. */
  private static int darken(int color, float alpha) {
    // Alpha moves toward 255 by the same fraction that each colour channel moves toward 0; e.g.
    // argb(128, 200, 100, 50) with 0.5 gives argb(192, 100, 50, 25).
    int a = Math.round(Color.alpha(color) + (255 - Color.alpha(color)) * alpha);
    int r = Math.round(Color.red(color) * (1 - alpha));
    int g = Math.round(Color.green(color) * (1 - alpha));
    int b = Math.round(Color.blue(color) * (1 - alpha));
    return Color.argb(a, r, g, b);
  }

  /**
   * Needed after withWindow, which sets no params, before init or the keyboard listener runs.
   */
  protected void setImmersionParams(ImmersionParams immersionParams) {
    this.immersionParams = immersionParams;
  }
}
