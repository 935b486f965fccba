/*
 * Shows a spreadsheet preview as a web page. The presenter supplies the address through
 * loadNetUrl, and the activity hands its lifecycle events, back presses and the right header
 * button on to the web view.
 */
package com.xh.datacenter.modules.filepreview.excel

import android.content.Context
import android.content.Intent
import android.view.View
import com.just.agentweb.AgentWeb
import com.xh.datacenter.R
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import kotlinx.android.synthetic.main.file_activity_excel.*

class ExcelDetailActivity :
        BaseFilePreviewActivity<ExcelDetailContract.View, ExcelDetailPresenter>(), ExcelDetailContract.View {

    override fun initPresenter(): ExcelDetailPresenter = ExcelDetailPresenter()

    override fun addListener() {
        super.addListener()
        // The close button in the header is registered here, so that onViewClick receives it.
        addSnakeClickListener(R.id.include_header_close)
    }

    override fun loadNetUrl(html: String) {
        webView.loadUrl(html, AgentWeb.with(this))
        showRightView()
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        if (viewId == R.id.include_header_close) {
            // Close ends the activity at once, without stepping back through the web history.
            finish()
        }
    }

    override fun onRightView() {
        webView.reload()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // The web view is paused before the activity itself, and it is destroyed only after the
        // base cleanup.
        webView.onPause()
        super.onPause()
    }

    override fun onSafeDestroy() {
        super.onSafeDestroy()
        webView.onDestroy()
    }

    override fun onBackView() {
        // Back first goes through the web page's history, and only leaves the screen when there is
        // nothing left to go back to.
        if (!webView.onBack()) {
            super.onBackView()
        }
    }

    override fun onBackPressed() {
        if (!webView.onBack()) {
            super.onBackPressed()
        }
    }

    override fun getLayoutResId(): Int = R.layout.file_activity_excel

    companion object {
        const val TAG = "ExcelDetailActivity"
        fun open(
                context: Context,
                resourceInfo: ResourceInfo
        ) {
            val intent = Intent(context, ExcelDetailActivity::class.java)
            // The resource is passed in the intent under the key "resource".
            intent.putExtra("resource", resourceInfo)
            context.startActivity(intent)
        }
    }
}
