package com.obdario.common.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoaderInterface

/** Makes a banner's pages: an ImageView each, its picture (a URL) loaded by Glide. */
class ImageBanerGlideLoader : ImageLoaderInterface<ImageView> {

    override fun createImageView(context: Context): ImageView {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
