/*
 * Callback contract that a PPT page host implements to hear about WebView load completion and
 * slide progress sent by the page's script.
 */
package com.xh.datacenter.common.html

import android.webkit.WebView

/**
 * PPT 播放页的回调: 页面加载完成, 以及页面脚本经 powerPointUtil 发来的进度、就绪与日志
 */
interface XHPPTListener {
    fun onWebViewLoadFinished(webView: WebView)

    fun sendCurrentTimeLine(index: Int, step: Int, trigger: Int, isBack: Boolean, tm: Long)

    fun onPageLoaded()

    fun log(str: String)
}
