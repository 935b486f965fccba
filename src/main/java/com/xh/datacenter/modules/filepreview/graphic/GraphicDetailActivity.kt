/*
 * Previews a resource in an XHWebView. The presenter hands over a string through loadNetUrl, which
 * loads it with an AgentWeb builder bound to this activity and then shows the right header button,
 * whose handler reloads the page. Resume, pause and destroy are passed on to the web view. Back
 * presses and the back view go to the web view before the base class.
 */
package com.xh.datacenter.modules.filepreview.graphic

import android.content.Context
import android.content.Intent
import android.view.View
import com.just.agentweb.AgentWeb
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.view.XHWebView
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity

class GraphicDetailActivity : BaseFilePreviewActivity<GraphicDetailContract.View, GraphicDetailPresenter>(), GraphicDetailContract.View {

    override fun initPresenter(): GraphicDetailPresenter = GraphicDetailPresenter()

    /**
     * Adds the header close button to the base listeners; onViewClick finishes the activity for
     * that id, whatever history the web view has.
     */
    override fun addListener() {
        super.addListener()
        addSnakeClickListener(R.id.include_header_close)
    }

    override fun loadNetUrl(html: String) {
        val webView = findViewById<XHWebView>(R.id.webView)
        val agentWebBuilder = AgentWeb.with(this)
        webView.loadUrl(html, agentWebBuilder)
        // showRightView comes after loadUrl, so the reload in onRightView acts on the page just
        // requested.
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

    override fun getLayoutResId(): Int = R.layout.file_activity_graphic

    override fun onResume() {
        super.onResume()
        val webView = findViewById<XHWebView>(R.id.webView)
        webView.onResume()
    }

    override fun onPause() {
        // The web view is paused before the base onPause, the reverse of the order in onResume.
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
        // Only when the web view's onBack returns false does the base back handling run.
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
        const val TAG = "GraphicDetailActivity"

        /**
         * Stores resourceInfo under the extra key "resource"; putExtra accepting it means
         * ResourceInfo is Parcelable or Serializable.
         */
        fun open(context:Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, GraphicDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo)
            context.startActivity(intent)
        }
    }
}
