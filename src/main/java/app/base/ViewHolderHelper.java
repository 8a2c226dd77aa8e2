/*
 * Generic RecyclerView holder that finds child views by id and offers chainable setters for text,
 * images, backgrounds, listeners, tags and layout size. Every setter goes through getView, which
 * caches each view it finds in a SparseArray keyed by id, so a recycled row searches its tree only
 * once per id. Most setters skip a missing view without error. setHeightByScreenRatio,
 * setLayoutSize, loadImage and loadImageWithPlaceholder need the id to exist, while setScaleType
 * and setProgress swallow any exception. Image methods pass the work to Glide, which loads either
 * into an ImageView or, in the Original variants, into a target that RequestOptionsHelper builds
 * around any view.
 */
package app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.DisplayUtils;
import app.util.RequestOptionsHelper;

import java.io.File;

public class ViewHolderHelper extends RecyclerView.ViewHolder {
  private Context context;
  private View rootView;
  /**
   * Only views that are found get stored, so an id that does not exist is searched again on every
   * call.
   */
  private SparseArray<View> views;

  public ViewHolderHelper(Context context, View itemView) {
    super(itemView);
    this.context = context;
    rootView = itemView;
    views = new SparseArray<>();
  }

  public static ViewHolderHelper create(Context context, View View) {
    return new ViewHolderHelper(context, View);
  }

  public static ViewHolderHelper createFromLayout(Context context, ViewGroup parent, int layoutResId) {
    // Inflated with attachToRoot false, so the parent only supplies layout params and RecyclerView
    // attaches the view.
    View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
    return new ViewHolderHelper(context, view);
  }

  /**
   * Does nothing when context is null. The request is made through the application context, so it
   * is not tied to this holder's activity lifecycle. resId is shown while loading, on error, and
   * when url is null.
   */
  public ViewHolderHelper loadImageOriginalWithPlaceholder(int viewId, String url, int resId) {
    View view = getView(viewId);
    if (context != null) {
      Glide.with(context.getApplicationContext())
        .asDrawable()
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(resId)
        .error(resId)
        .fallback(resId)
        .into(RequestOptionsHelper.createBackgroundTarget(view));
    }

    return this;
  }

  /**
   * false gives GONE rather than INVISIBLE, so the view also gives up its space in the layout.
   */
  public ViewHolderHelper setVisible(int viewId, boolean visible) {
    View view = getView(viewId);
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    return this;
  }

  /**
   * 设置控件宽度填满父布局，高度为给定值乘以屏幕宽度比例
   *
   * @param viewId         控件ID
   * @param heightPriority 控件高度（按屏幕宽度比例缩放）
   * @return this
   */
  public ViewHolderHelper setHeightByScreenRatio(int viewId, int heightPriority) {
    // The height is heightPriority times DisplayUtils.getWidthScale, truncated toward zero; e.g.
    // 200 with a scale of 1.5 gives 300. The view must exist and already have layout params.
    float widthScale = DisplayUtils.getWidthScale(context);
    View view = getView(viewId);
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = (int) (heightPriority * widthScale);
    view.setLayoutParams(params);
    return this;
  }

  /**
   * Values are pixels or LayoutParams constants such as MATCH_PARENT; the view must exist and
   * already have layout params.
   */
  public ViewHolderHelper setLayoutSize(int viewId, int width, int height) {
    View view = getView(viewId);
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = width;
    params.height = height;
    view.setLayoutParams(params);
    return this;
  }

  public View getRootView() {
    return rootView;
  }

  public ViewHolderHelper setBackground(int viewId, Drawable drawable) {
    View view = getView(viewId);
    if (view != null) {
      view.setBackground(drawable);
    }
    return this;
  }

  public ViewHolderHelper setBackgroundColor(int viewId, int color) {
    View view = getView(viewId);
    if (view != null) {
      view.setBackgroundColor(color);
    }
    return this;
  }

  public ViewHolderHelper setBackgroundResource(int viewId, int resId) {
    View view = getView(viewId);
    if (view != null) {
      view.setBackgroundResource(resId);
    }
    return this;
  }

  public ViewHolderHelper setChecked(int viewId, boolean checked) {
    // The cast runs before the null check, so the id must name a Checkable view such as a
    // CheckBox; a missing id still passes, because null can be cast.
    Checkable view = (Checkable) getView(viewId);
    if (view != null) {
      view.setChecked(checked);
    }
    return this;
  }

  /**
   * The cast to the caller's type is unchecked, so a wrong type fails with ClassCastException at
   * the caller's assignment, not here.
   */
  public <T extends View> T getView(int viewId) {
    View view = views.get(viewId);
    if (view == null) {
      view = rootView.findViewById(viewId);
      if (view != null) {
        views.put(viewId, view);
      }
    }
    return (T) view;
  }

  /**
   * Sets the listener on the whole row rather than on a child view.
   */
  public ViewHolderHelper setRootClickListener(View.OnClickListener listener) {
    if (rootView != null) {
      rootView.setOnClickListener(listener);
    }
    return this;
  }

  public ViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
    ImageView view = getView(viewId);
    if (view != null) {
      view.setImageBitmap(bitmap);
    }
    return this;
  }

  public ViewHolderHelper setImageDrawable(int viewId, Drawable drawable) {
    ImageView view = getView(viewId);
    if (view != null) {
      view.setImageDrawable(drawable);
    }
    return this;
  }

  public ViewHolderHelper setImageResource(int viewId, int resId) {
    ImageView view = getView(viewId);
    if (view != null) {
      view.setImageResource(resId);
    }
    return this;
  }

  /**
   * Any exception is swallowed, including one from a missing id or from a view that is not an
   * ImageView, and the call then does nothing.
   */
  public ViewHolderHelper setScaleType(int viewId, ImageView.ScaleType scaleType) {
    try {
      ImageView view = getView(viewId);
      view.setScaleType(scaleType);
    } catch (Exception e) {
    }
    return this;
  }

  /**
   * The context comes from the ImageView itself, so the id must exist or target.getContext throws.
   */
  public ViewHolderHelper loadImage(int viewId, String url) {
    ImageView target = getView(viewId);
    Context context = target.getContext();
    if (context != null) {
      Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }
    return this;
  }

  /**
   * dontAnimate turns off Glide's transition, and resId covers loading, errors and a null url.
   */
  public ViewHolderHelper loadImageWithPlaceholder(int viewId, String url, @DrawableRes int resId) {
    ImageView target = getView(viewId);
    Context context = target.getContext();
    if (context != null) {
      Glide.with(context)
        .load(url)
        .fitCenter()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(resId)
        .error(resId)
        .fallback(resId)
        .dontAnimate()
        .centerCrop()
        .into(target);
    }
    return this;
  }

  /**
   * Unlike the url loaders, this one checks both the stored context and the view and does nothing
   * if either is null.
   */
  public ViewHolderHelper loadImageFile(int viewId, File file) {
    ImageView target = getView(viewId);
    if (context != null && target != null) {
      Glide.with(context.getApplicationContext())
        .load(file)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(target);
    }

    return this;
  }

  /**
   * Same background-target load as loadImageOriginalWithPlaceholder, but with no placeholder,
   * error or fallback image.
   */
  public ViewHolderHelper loadImageOriginal(int viewId, String url) {
    View view = getView(viewId);
    if (context != null) {
      Glide.with(context.getApplicationContext())
        .asDrawable()
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(RequestOptionsHelper.createBackgroundTarget(view));
    }

    return this;
  }

  public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
    View view = getView(viewId);
    if (view != null) {
      view.setOnClickListener(listener);
    }
    return this;
  }

  public ViewHolderHelper setOnTouchListener(int viewId, View.OnTouchListener listener) {
    View view = getView(viewId);
    if (view != null) {
      view.setOnTouchListener(listener);
    }
    return this;
  }

  public ViewHolderHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
    View view = getView(viewId);
    if (view != null) {
      view.setOnLongClickListener(listener);
    }
    return this;
  }


  /**
   * Does the same as setOnTouchListener.
   */
  public ViewHolderHelper setTouchListener(int viewId, View.OnTouchListener listener) {
    View view = getView(viewId);
    if (view != null) {
      view.setOnTouchListener(listener);
    }
    return this;
  }

  /**
   * Also makes the bar visible. A missing id, or a view that is not a ProgressBar, turns the call
   * into a no-op because the exception is swallowed.
   */
  public ViewHolderHelper setProgress(int viewId, int progress) {
    try {
      ProgressBar progressBar = getView(viewId);
      progressBar.setProgress(progress);
      progressBar.setVisibility(View.VISIBLE);
    } catch (Exception e) {
    }
    return this;
  }

  /**
   * View.setTag(int, Object) needs key to be an application resource id and throws
   * IllegalArgumentException otherwise.
   */
  public ViewHolderHelper setTag(int viewId, int key, Object tag) {
    View view = getView(viewId);
    if (view != null) {
      view.setTag(key, tag);
    }
    return this;
  }

  public ViewHolderHelper setTag(int viewId, Object tag) {
    View view = getView(viewId);
    if (view != null) {
      view.setTag(tag);
    }
    return this;
  }

  public ViewHolderHelper setText(int viewId, String value) {
    TextView view = getView(viewId);
    if (view != null) {
      view.setText(value);
    }
    return this;
  }

  public ViewHolderHelper setTextColor(int viewId, int textColor) {
    TextView view = getView(viewId);
    if (view != null) {
      view.setTextColor(textColor);
    }
    return this;
  }

  /**
   * textColorRes must be a color resource id, not a color value; it is resolved through the stored
   * context.
   */
  public ViewHolderHelper setTextColorRes(int viewId, int textColorRes) {
    TextView view = getView(viewId);
    if (view != null) {
      view.setTextColor(context.getResources().getColor(textColorRes));
    }
    return this;
  }
}
