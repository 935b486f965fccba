/*
 * Wraps WebView as a file-preview browser where page loads, and sub-resource requests that carry a
 * host, are checked by CommonBrowseManager.checkUrl. init must run before loading: it sets up
 * settings and the user agent, installs the lazily built client, and installs a chrome client that
 * forwards title, progress, fullscreen-video and file-chooser events to CallBack and
 * IShowCustomView. A URL given a non-blank control code is blocked. showError then sets
 * controlError and posts onControlError to the main thread, with the URL's scheme, host and port
 * prefix. After that, onBack stops navigating back.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse.view

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.modules.filepreview.commonbrowse.manager.CommonBrowseManager
import com.xh.xhcore.common.util.XHDeviceUtil
import java.util.regex.Pattern

/**
 * 描述内容：   通用浏览器自定义控件
 */
class CommonBrowseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** 通用WebView业务 */
    private var mCallBack: CallBack? = null

    /** 视频全屏业务 */
    var iShowCustomView: IShowCustomView? = null
    
    /** 连接错误 */
    private val errorPattern = Pattern.compile("(\\w*://[\\w\\d\\-_.]*)(:\\d+)?[/]?")
    
    /** 是否已显示错误 */
    private var controlError = false


    /**
     * 初始化
     * @param callBack 通用流浏览器业务回调
     */
    fun init(callBack: CallBack?) {

        // Used by onShowFileChooser and onControlError; title and progress below use the callBack
        // parameter directly, so passing null silences all of them.
        mCallBack = callBack

        val settings = settings
        if (settings != null) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            // On API 21 and later, HTTPS pages may load HTTP sub-resources; older versions keep
            // the platform default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            //UserAgent部分需要添加相关数据
            settings.userAgentString = settings.userAgentString + " deviceId/" + XHDeviceUtil.getUUID(context) + " userId/" + UserInfoManager.get().getUser()?.userId
            // The agent now ends with deviceId/<uuid> userId/<id>; with no logged-in user the id
            // part is the text null, because a null is concatenated as a string.
            log("设置后userAgentString为：" + settings.userAgentString)
        }

        //拦截域名列表
        mWriteHandlingWebViewClient.setInterceptHostList(arrayListOf("^xuexiao(.*)\\.(com|cn|net)$"))
        // The client that just received the single intercept host pattern is the one installed, so
        // that list and the URL checks live in one object.
        webViewClient = mWriteHandlingWebViewClient

        //WebChromeClient配置
        webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                callBack?.onReceivedTitle(title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                callBack?.onProgressChanged(newProgress)
            }

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                iShowCustomView?.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                iShowCustomView?.onHideCustomView()
            }

            // Returns the callback's answer; with no callback set it still returns true, which
            // tells WebView the chooser request was taken.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                return mCallBack?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: true
            }
        }
        
        // Consumes every long press, so WebView's own long-press handling, such as text selection,
        // never starts.
        setOnLongClickListener {
            return@setOnLongClickListener true
        }

        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }

        //自动打印日志
        CommonBrowseManager.get().logSite()
    }

    /**
     * 返回上级（已出现管控错误时不返回）
     */
    fun onBack(): Boolean {
        // Once a control error has been shown, back is left to the caller; this class never clears
        // the flag.
        if (controlError) {
            return false
        }
        if (canGoBack()) {
            mWriteHandlingWebViewClient.refresh()
            goBack()
            return true
        }
        return false
    }
    
    /**
     * 通用WebView业务回调
     */
    interface CallBack {

        /** 设置当前WEBVIEW浏览页面的title为标题 */
        fun onReceivedTitle(title: String?)

        /** 当前加载的进度回调 */
        fun onProgressChanged(newProgress: Int)

        /** 文件选择回调 */
        fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean

        /**
         * Runs on the main thread with the non-blank control code and the prefix from
         * matchErrorUrl, which is null when none can be extracted.
         */
        fun onControlError(msg: String?, url: String?)
    }

    /** 写关联、拦截业务 */
    private val mWriteHandlingWebViewClient: WriteHandlingWebViewClient by lazy {
        // Both overrides go through matchUrl, so a rejected URL also triggers showError as a side
        // effect.
        object : WriteHandlingWebViewClient(this@CommonBrowseView) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // The layer type is set for the target URL before the check, so it changes even
                // when the load is then blocked.
                WebViewConfig(url)
                return if (matchUrl(url)) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    // Returning true cancels the navigation and leaves the current page showing.
                    true
                }
            }

            /**
             * WebView calls this off the main thread; a failing check here posts
             * onControlError to the main thread.
             */
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
                val url = request.url.toString()
                // Host-less URLs such as data: URIs skip the check. A rejected URL gets an empty
                // response with no MIME type or body instead of the real content.
                return if (Uri.parse(url).host != null && !matchUrl(url)) {
                    WebResourceResponse(null, null, null)
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }
        }
    }

    interface IShowCustomView {
        fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)
        fun onHideCustomView()
    }

    /** 需要使用软件渲染的资源 */
    private val mSoftWareLayerRecourse = arrayOf(
        ".ppt", ".pdf", ".pptx", ".docx"
    )

    /**
     * 根据URL地址配置浏览器设置
     * @param url URL
     */
    internal fun WebViewConfig(url: String) {
        // This is a substring test on the whole URL, so query text counts too. For example,
        // .../a.pptx matches .ppt first and switches to software rendering, while .../page.html
        // falls through to LAYER_TYPE_NONE.
        for (type in mSoftWareLayerRecourse) {
            if (!TextUtils.isEmpty(url) && url.contains(type)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                return
            }
        }
        setLayerType(View.LAYER_TYPE_NONE, null)
    }

    /**
     * 验证URL，匹配不通过则返回false
     * @param url URL
     */
    internal fun matchUrl(url: String): Boolean {
        // A null or blank code means the URL is allowed; any other value blocks it.
        val controlCode = CommonBrowseManager.get().checkUrl(url)
        val result = controlCode.isNullOrBlank()
        if (!result) {
            showError(controlCode, url)
        }
        log("matchUrl($url) 结果：$result")
        return result
    }

    /**
     * 显示错误回调
     * @param controlCode 控制码
     * @param url 无法访问的URL
     */
    private fun showError(controlCode: String?, url: String?) {
        // The flag write and the callback both happen inside the posted block on the UI thread;
        // each failing check posts once.
        post {
            controlError = true
            mCallBack?.onControlError(controlCode, matchErrorUrl(url))
        }
    }

    /**
     * 获取错误URL的Host
     */
    private fun matchErrorUrl(url: String?): String? {
        if (!url.isNullOrEmpty()) {
            val matcher = errorPattern.matcher(url)
            if (matcher.find()) {
                val host = matcher.group()
                if (host.isNotEmpty()) {
                    return matcher.group(0)
                }
            }
        }
        return null
    }

    override fun destroy() {
        // After the base teardown, the view is hidden and its children are removed without
        // requesting a layout pass.
        super.destroy()
        visibility = View.GONE
        removeAllViewsInLayout()
    }

    private fun log(msg: String) {
        CommonBrowseManager.log(msg)
    }
}
