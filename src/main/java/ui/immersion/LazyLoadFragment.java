package ui.immersion;

import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment
 */
@Deprecated
public abstract class LazyLoadFragment extends Fragment {
  @Override
  public void onResume() {
    super.onResume();
    // Loads only when the fragment is both resumed and visible to the user.
    if (getUserVisibleHint()) {
      if (isLazyEnabled()) {
        lazyLoad();
      }
    }
  }

  /**
   * Whether lazy loading is enabled; subclasses may override it.
   * Default is true
   *
   * @return true
   */
  @Deprecated
  protected boolean isLazyEnabled() {
    return true;
  }

  @Deprecated
  protected abstract void lazyLoad();

  /**
   * Re-enters onResume when shown while already resumed, so lazyLoad can run on every visibility
   * change and every resume. It must tolerate repeated calls.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && isResumed()) {
      onResume();
    }
  }
}
