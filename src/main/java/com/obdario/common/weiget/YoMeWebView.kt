package com.obdario.common.weiget

import android.content.Context
import android.util.AttributeSet
import com.github.lzyzsd.jsbridge.BridgeWebView

/**
 * The app's web view: a JsBridge web view, so that the web pages (WebViewActivity) call the app's
 * registered handlers by name.
 */
class YoMeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BridgeWebView(context, attrs)
