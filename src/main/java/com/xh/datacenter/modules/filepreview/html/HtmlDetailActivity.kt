/*
 * Shows a resource in an XHWebView. loadNetUrl, called with a string from the presenter, loads it
 * through an AgentWeb builder and reveals the right header button, which reloads the page. The web
 * view follows the activity's resume, pause and destroy. Back handling asks the web view first and
 * only then the base class.
 */
package com.xh.datacenter.modules.filepreview.html

import android.content.Context
import android.content.Intent
import android.view.View
import com.just.agentweb.AgentWeb
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.view.XHWebView
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity

class HtmlDetailActivity : BaseFilePreviewActivity<HtmlDetailContract.View, HtmlDetailPresenter>(), HtmlDetailContract.View {

    override fun initPresenter(): HtmlDetailPresenter = HtmlDetailPresenter()

    /**
     * Registers the header close button alongside the base listeners; onViewClick finishes the
     * activity for it.
     */
    override fun addListener() {
        super.addListener()
        addSnakeClickListener(R.id.include_header_close)
    }

    override fun loadNetUrl(html: String) {
        val webView = findViewById<XHWebView>(R.id.webView)
        val agentWebBuilder = AgentWeb.with(this)
        webView.loadUrl(html, agentWebBuilder)
        // The right view appears only once a load has been requested, so onRightView reloads that
        // page.
        showRightView()
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        when (viewId) {
            R.id.include_header_close -> finish()
            else -> {}
        }
    }
    override fun onRightView() {
        val webView = findViewById<XHWebView>(R.id.webView)
        webView.reload()
    }

    override fun getLayoutResId(): Int = R.layout.file_activity_html

    override fun onResume() {
        super.onResume()
        val webView = findViewById<XHWebView>(R.id.webView)
        webView.onResume()
    }

    /**
     * Pauses the web view first, then the base class; onResume runs in the opposite order.
     */
    override fun onPause() {
        val webView = findViewById<XHWebView>(R.id.webView)
        webView.onPause()
        super.onPause()
    }

    override fun onSafeDestroy() {
        super.onSafeDestroy()
        val webView = findViewById<XHWebView>(R.id.webView)
        webView.onDestroy()
    }

    override fun onBackView() {
        val webView = findViewById<XHWebView>(R.id.webView)
        // A false return from onBack means the web view did not handle it, so the base back view
        // runs.
        if (!webView.onBack()) {
            super.onBackView()
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<XHWebView>(R.id.webView)
        if (!webView.onBack()) {
            super.onBackPressed()
        }
    }

    companion object {
        const val TAG = "HtmlDetailActivity"

        /**
         * Puts resourceInfo in the intent under "resource"; ResourceInfo must be Parcelable or
         * Serializable for putExtra to accept it.
         */
        fun open(context:Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, HtmlDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo)
            context.startActivity(intent)
        }
    }
}
