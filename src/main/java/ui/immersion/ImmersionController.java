package ui.immersion;

import android.app.Activity;
import android.app.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one ImmersionParams per activity (and per activity + dialog tag), so every ImmersionBar made
 * for the same screen shares its settings until the screen's bar is destroyed.
 */
final class ImmersionController {

  private static final Map<String, ImmersionParams> PARAMS = new HashMap<>();

  private final String key;

  private ImmersionController(String key) {
    this.key = key;
  }

  static ImmersionController with(Activity activity) {
    return new ImmersionController(keyOf(activity));
  }

  static ImmersionController withDialog(Activity activity, Dialog dialog, String tag) {
    return new ImmersionController(keyOf(activity) + "#" + System.identityHashCode(dialog) + "#" + tag);
  }

  private static String keyOf(Activity activity) {
    return activity.getClass().getName() + "@" + System.identityHashCode(activity);
  }

  /** The params of this screen, made on first use. */
  ImmersionParams getParams() {
    synchronized (PARAMS) {
      ImmersionParams params = PARAMS.get(key);
      if (params == null) {
        params = new ImmersionParams();
        PARAMS.put(key, params);
      }
      return params;
    }
  }

  /** Drops the params of this screen and of the dialogs made over it. */
  void remove() {
    synchronized (PARAMS) {
      PARAMS.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "#"));
    }
  }
}
