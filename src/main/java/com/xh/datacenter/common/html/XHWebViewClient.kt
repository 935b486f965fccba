/*
 * WebViewClient base that runs an optional no-argument callback after the superclass has handled
 * each page-finished event.
 */
package com.xh.datacenter.common.html

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 页面在 WebView 内打开, 每次加载完成时回调 webListener
 */
open class XHWebViewClient(private val webListener: (() -> Unit)?) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        webListener?.invoke()
    }
}
