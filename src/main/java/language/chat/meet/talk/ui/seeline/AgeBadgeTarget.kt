/*
 * Receives a drawable from a Glide request and shows it on the left of a TextView at a fixed
 * square size and padding. When AppConfig.Region.isFlagHidden() is true, the view's compound
 * drawables are cleared instead.
 */
package language.chat.meet.talk.ui.seeline

import android.graphics.drawable.Drawable
import android.widget.TextView

import app.util.AppConfig

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AgeBadgeTarget(val size: Int, val view: TextView,val padding: Int) :
  CustomTarget<Drawable>() {
  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    // setCompoundDrawables draws with the drawable's own bounds, so without this the icon would
    // have no size.
    resource.setBounds(0, 0, size, size)
    if (!AppConfig.Region.isFlagHidden()) {
      view.setCompoundDrawables(resource, null, null, null)
      view.compoundDrawablePadding = padding
    } else {
      view.setCompoundDrawables(null, null, null, null)
    }
  }

  /**
   * The drawable is removed from the view when the load is cleared.
   */
  override fun onLoadCleared(placeholder: Drawable?) {
    view.setCompoundDrawables(null, null, null, null)
  }

}
