package ui.immersion;

import java.lang.reflect.Method;

/**
 * ROM checks for the keyboard padding in ImmersionBar.
 */
final class OsUtils {

  private OsUtils() {
  }

  /**
   * True on Huawei's EMUI 3.x, whose windows report the keyboard height including the
   * navigation bar.
   */
  static boolean isLegacyRom() {
    String emui = systemProperty("ro.build.version.emui");
    return emui.contains("EmotionUI_3");
  }

  private static String systemProperty(String key) {
    try {
      Class<?> props = Class.forName("android.os.SystemProperties");
      Method get = props.getMethod("get", String.class, String.class);
      Object value = get.invoke(null, key, "");
      return value == null ? "" : value.toString();
    } catch (Exception e) {
      return "";
    }
  }
}
