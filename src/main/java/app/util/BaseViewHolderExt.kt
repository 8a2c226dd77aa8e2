/*
 * Adds chainable extensions to BaseViewHolder that look up a child view by id. One loads an image
 * URI string into an ImageView with Glide, the other sets a view's layout width and height. Both
 * return the holder.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun BaseViewHolder.setImageUri(id: Int, uri: String): BaseViewHolder {
    getView<ImageView>(id).let {
        Glide.with(it.context).load(uri).into(it)
    }
    return this
}

fun BaseViewHolder.viewResize(id: Int, width: Int, height: Int): BaseViewHolder {
    getView<View>(id).let {
        val layoutParams: ViewGroup.LayoutParams = it.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        // Assigning the params back makes the view request a new layout, so the new size takes
        // effect.
        it.layoutParams = layoutParams
    }
    return this
}
