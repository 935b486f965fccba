/*
 * Replays page write requests natively. onPageStarted injects RECORD_SCRIPT on listed hosts. The
 * script tags each non-GET XHR URL with an id and passes the method and body to record.
 * shouldInterceptRequest then takes that entry out of writeRequests, sends the request with OkHttp
 * and returns the response to the WebView. writeRequests is the state shared by the bridge thread
 * and the interception thread; refresh drops entries whose requests never arrived.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse.view

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.ConcurrentHashMap

/**
 * 通用浏览器的 WebViewClient 基类：写请求的关联与拦截。
 * WebView 交给 shouldInterceptRequest 的请求不带请求体，所以在拦截列表内的域名（host 按正则匹配）的页面里，
 * 页面脚本发出的写请求（非 GET 的 XHR）先把请求体交给本客户端（按编号关联），再由本客户端带着请求体发出，响应交回页面。
 */
open class WriteHandlingWebViewClient(webView: WebView) : WebViewClient() {

    /**
     * Empty by default, so isIntercepted is false for every URL until patterns are set.
     */
    private var interceptHostList: List<Regex> = emptyList()

    /** 编号 -> 方法与请求体 */
    private val writeRequests = ConcurrentHashMap<String, Pair<String, String>>()

    private val client by lazy { OkHttpClient() }

    init {
        webView.addJavascriptInterface(this, JS_NAME)
    }

    /**
     * 设置拦截的域名（正则）
     */
    fun setInterceptHostList(list: ArrayList<String>) {
        // Replaces the whole list; a malformed pattern throws here.
        interceptHostList = list.map { Regex(it) }
    }

    /**
     * 页面将要更换（如返回上一页）时丢弃未发出的写请求
     */
    fun refresh() {
        writeRequests.clear()
    }

    private fun isIntercepted(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        // matches needs the whole host to fit the pattern; a URL without a host returns false.
        return interceptHostList.any { it.matches(host) }
    }

    /** 页面脚本在发出写请求前调用 */
    @JavascriptInterface
    fun record(id: String, method: String, body: String?) {
        // A null body is stored as an empty string.
        writeRequests[id] = method to (body ?: "")
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (isIntercepted(url)) view.evaluateJavascript(RECORD_SCRIPT, null)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url
        // Requests without the id parameter, or with an id that was never recorded, go on to the
        // WebView unchanged.
        val id = url.getQueryParameter(ID_PARAM) ?: return null
        val (method, body) = writeRequests.remove(id) ?: return null
        // The entry is removed before the host check, so an id on an unlisted host is used up and
        // the request goes on unchanged.
        if (!isIntercepted(url.toString())) return null
        return try {
            val builder = Request.Builder().url(removeIdParam(url))
            request.requestHeaders.forEach { (k, v) -> builder.header(k, v) }
            // header replaces any Cookie copied from the request headers with the CookieManager
            // value for this URL.
            CookieManager.getInstance().getCookie(url.toString())?.let { builder.header("Cookie", it) }
            val type = MediaType.parse(request.requestHeaders["Content-Type"] ?: "text/plain; charset=utf-8")
            builder.method(method, RequestBody.create(type, body))
            val response = client.newCall(builder.build()).execute()
            val contentType = response.body()?.contentType()
            // WebResourceResponse rejects an empty reason phrase, so an empty OkHttp message
            // becomes "OK"; each header name keeps the single value that header() returns.
            WebResourceResponse(
                contentType?.let { "${it.type()}/${it.subtype()}" } ?: "text/plain",
                contentType?.charset()?.name() ?: "utf-8",
                response.code(),
                response.message().ifEmpty { "OK" },
                response.headers().names().associateWith { response.header(it) ?: "" },
                response.body()?.byteStream()
            )
        } catch (e: Exception) {
            // Any failure returns null, which leaves the request to the WebView's own loading.
            null
        }
    }

    private fun removeIdParam(uri: Uri): String {
        // Rebuilds the query without the id, so "/a?x=1&__xh_write_id=5_0" becomes "/a?x=1";
        // repeated values of other names are kept.
        val builder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.filter { it != ID_PARAM }.forEach { name ->
            uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        return builder.build().toString()
    }

    companion object {
        /**
         * Both names reach RECORD_SCRIPT through Kotlin string templates, so the script always
         * uses the current values.
         */
        private const val JS_NAME = "XHWriteHandling"
        private const val ID_PARAM = "__xh_write_id"

        /** 非 GET 的 XHR：地址带上编号，发出前把方法与请求体交给本客户端 */
        private val RECORD_SCRIPT = """
            (function() {
              if (window.__xhWriteHandling) return; window.__xhWriteHandling = true;
              var n = 0, open = XMLHttpRequest.prototype.open, send = XMLHttpRequest.prototype.send;
              XMLHttpRequest.prototype.open = function(method, url) {
                var args = Array.prototype.slice.call(arguments);
                if (String(method).toUpperCase() !== 'GET') {
                  this.__xhId = Date.now() + '_' + (n++); this.__xhMethod = String(method).toUpperCase();
                  args[1] = url + (String(url).indexOf('?') < 0 ? '?' : '&') + '$ID_PARAM=' + this.__xhId;
                }
                return open.apply(this, args);
              };
              XMLHttpRequest.prototype.send = function(body) {
                if (this.__xhId) $JS_NAME.record(this.__xhId, this.__xhMethod, body == null ? '' : String(body));
                return send.apply(this, arguments);
              };
            })();
        """.trimIndent()
    }
}
