package ui.immersion;

/**
 * 键盘弹出/收起的监听
 */
public interface KeyboardListener {
  /**
   * Keyboard switching status
   *
   * @param isPopup        whether the keyboard is shown
   * @param keyboardHeight Keyboard Height
   */
  void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
