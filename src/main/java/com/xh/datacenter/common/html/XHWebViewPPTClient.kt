/*
 * Extends XHWebViewClient so that a finished page first triggers webListener through super, then
 * passes the WebView to the optional PPT listener.
 */
package com.xh.datacenter.common.html

import android.webkit.WebView

/**
 * PPT 页面: 加载完成时除 webListener 外还通知 pptListener
 */
class XHWebViewPPTClient(
    webListener: (() -> Unit)?,
    private val pptListener: XHPPTListener?
) : XHWebViewClient(webListener) {

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        pptListener?.onWebViewLoadFinished(view)
    }
}
