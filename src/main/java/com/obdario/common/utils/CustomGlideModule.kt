/*
 * Glide module that makes Glide load URL images through an OkHttp client with 30-second read,
 * write and connect timeouts.
 */
package com.obdario.common.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class CustomGlideModule : GlideModule {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val builder = OkHttpClient.Builder()
        //设置读取超时时间
        builder.readTimeout(30, TimeUnit.SECONDS)
        //设置写入超时时间
        builder.writeTimeout(30, TimeUnit.SECONDS)
        //设置连接超时时间
        builder.connectTimeout(30, TimeUnit.SECONDS)
        // replace drops the loaders already registered for GlideUrl to InputStream, so every such
        // load goes through this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(builder.build()))
    }

    /**
     * Leaves the builder unchanged, so Glide's default options apply.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }
}
