/*
 * A FrameLayout that hosts an AgentWeb WebView, created only by the builder overload of loadUrl,
 * which attaches it full size, picks one of two WebViewClients, blocks downloads with a toast and
 * exposes a JavaScript bridge that forwards page callbacks to the stored XHPPTListener. The other
 * methods pass reload, key, back and lifecycle calls to that AgentWeb instance, and they do
 * nothing until the builder overload has run.
 */
package com.xh.datacenter.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.AgentWeb
import com.xh.datacenter.common.html.XHPPTListener
import com.xh.datacenter.common.html.XHWebViewClient
import com.xh.datacenter.common.html.XHWebViewPPTClient
import com.xh.tingsd.commoncore.help.MessageHelper

class XHWebView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mAgentWeb: AgentWeb? = null
    private var mPPTListener : XHPPTListener? = null

    /**
     * Does nothing before the builder overload has set mAgentWeb, because every step of the call
     * chain is null-safe.
     */
    fun loadUrl(url: String) {
        mAgentWeb?.webCreator?.webView?.loadUrl(url)
    }

    fun loadUrl(
        url: String, builder: AgentWeb.AgentBuilder,
        isPPT: Boolean = false,
        mPPTListener: XHPPTListener? = null,
        webListener : (() -> Unit)? = null
    ) {

        // Kept in the field so TouchShowJsInterface can reach it later; each call replaces the
        // previous listener, including with null.
        this.mPPTListener = mPPTListener

        val agentWeb = builder.run {
            setAgentWebParent(
                this@XHWebView,
                LayoutParams(-1, -1)
            )
                .useDefaultIndicator()
                .setPermissionInterceptor { url, permissions, action -> //权限拦截
                    true
                }
                .closeWebViewClientHelper() //不采用默认webclient辅助
                .setWebViewClient(if (isPPT) XHWebViewPPTClient(webListener, mPPTListener) else XHWebViewClient(webListener))
                .createAgentWeb()
                .ready()
                .go(url)
        }

        mAgentWeb = agentWeb
        agentWeb?.webCreator?.webView?.run {
            // No download is started; each request only shows the toast.
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                MessageHelper.showToast("已自动屏蔽下载");
            }
            // Page scripts reach the TouchShowJsInterface methods through the global object
            // powerPointUtil.
            addJavascriptInterface(TouchShowJsInterface(), "powerPointUtil")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setLayerType(WebView.LAYER_TYPE_NONE, null)
            }
        }
    }

    fun reload() {
        mAgentWeb?.urlLoader?.reload()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first; when it returns false, or mAgentWeb is null, the event
        // falls through to FrameLayout.
        return if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) true else super.onKeyDown(
            keyCode,
            event
        )
    }

    fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume();
    }

    fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
    }

    fun onBack(): Boolean {
        // False both when there is no page to go back to and when mAgentWeb is null.
        if (mAgentWeb?.back() == true) {
            return true
        }
        return false
    }

    fun onDestroy() {
        // The cache is cleared before the destroy call reaches the web view.
        mAgentWeb?.clearWebCache();
        mAgentWeb?.webLifeCycle?.onDestroy();
    }

    /**
     * TAG
     */
    private fun tag(): String {
        return XHWebView::class.java.getSimpleName()
    }

    /**
     * 监听当前playtime
     */
    @SuppressLint("JavascriptInterface")
    inner class TouchShowJsInterface {
        /**
         * Methods of this bridge are called from the WebView's JavaScript thread, not the UI
         * thread, so the listener runs there too.
         */
        @JavascriptInterface
        public fun sendCurrentTimeLine(pageIndex: Int, timeLine: Int,intervalTime: Int, isBack: Boolean, showStartTime: Long) {
            mPPTListener?.sendCurrentTimeLine(pageIndex, timeLine, intervalTime ,isBack,showStartTime);
        }

        @JavascriptInterface
        public fun onPageLoaded() {
            mPPTListener?.onPageLoaded()
        }

        @JavascriptInterface
        public fun log(str : String){
            mPPTListener?.log(str)
        }
    }
}
