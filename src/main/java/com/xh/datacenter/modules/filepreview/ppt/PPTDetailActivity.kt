/*
 * Shows a slide deck as HTML in a WebView and keeps track of the viewer's slide position. The
 * presenter passes a page URL to loadPPT, and page scripts call back through xhpptListener.
 * sendCurrentTimeLine stores each position change in pptPageChangeBean, which getViewPoint
 * exposes. onPageLoaded jumps back to a saved position by running a javascript: URL.
 */
package com.xh.datacenter.modules.filepreview.ppt

import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.just.agentweb.AgentWeb
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.html.XHPPTListener
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.file_activity_ppt.*

/**
 * HTML 预览
 */
class PPTDetailActivity :
    BaseFilePreviewActivity<PPTDetailContract.View, PPTDetailPresenter>(),
    PPTDetailContract.View {

    companion object {

        const val TAG = "HtmlDetailActivity"

        fun open(context: Context, resourceInfo: ResourceInfo) {
            context.startActivity(Intent(context, PPTDetailActivity::class.java).apply {
                putExtra("resource", resourceInfo)
            })
        }
    }

    override fun getLayoutResId(): Int = R.layout.file_activity_ppt

    override fun initPresenter(): PPTDetailPresenter {
        return PPTDetailPresenter()
    }

    // Set on the first finished load, so showBnt adds the buttons and right view only once, even
    // if the load callback runs again after a reload.
    var show = false
    override fun loadPPT(html: String) {
        // xhpptListener receives the page's callbacks, and the trailing block runs showBnt.
        webView.loadUrl(html, AgentWeb.with(this), true, xhpptListener) {
            showBnt()
        }
    }

    private fun showBnt() {
        if (show) {
            return
        }
        show = true
        showScreenBnt()
        showScreenShotBnt(view = pptView)
        showRightView()
    }

    override fun onRightView() {
        super.onRightView()

        webView.let {
            it.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // The WebView is paused before the activity's own pause, and resumed after it.
        webView.onPause()
        super.onPause()
    }

    override fun onSafeDestroy() {
        super.onSafeDestroy()
        webView.onDestroy()
    }

    override fun onBackView() {
        //Web 返回上一页
        if (!webView.onBack()) {
            super.onBackView()
        }
    }

    override fun onBackPressed() {
        // The back key first steps back in the web page history; the activity closes only when
        // webView.onBack() returns false.
        if (!webView.onBack()) {
            super.onBackPressed()
        }
    }

    // Called from page script, so it runs off the main thread. It overwrites the fields of the
    // single pptPageChangeBean in place, so getViewPoint sees the latest position.
    @JavascriptInterface
    fun sendCurrentTimeLine(index: Int, step: Int, trigger: Int, isBack: Boolean, tm: Long) {
        Log.d(TAG, "页码改变操作: index:$index, step:$step, trigger:$trigger, isBack:$isBack, tm:$tm")
        this.pptPageChangeBean.let {
            it.index = index
            it.step = step
            it.trigger = trigger
            it.isBack = isBack
            it.tm = tm
        }
    }

    @JavascriptInterface
    fun onPageLoaded() {
        Log.d(TAG, "onPageLoaded: ppt加载完成11")
        // WebView.loadUrl has to run on the main thread, so the restore is posted there.
        runOnUiThread {
            try {
                val viewPoint = presenter.resourceInfo?.viewPoint ?: ""
                // The locally saved position is keyed by resource id; a blank or absent entry
                // means there is no local record.
                val old = XHSPUtil.getString(presenter.resourceInfo?.id) ?: ""
                val bean1 = if (old.isNotEmpty()) {
                    GsonHelper.fromJsonJava(old, PptPageChangeBean::class.java)
                } else {
                    null
                }
                // With a server position of type 0, the newer timestamp wins: server 100 and local
                // 200 restores the local one, while equal stamps restore the server one. A
                // non-zero type restores nothing, even when a local record exists. Without a
                // server position, the local one is used if present.
                if (viewPoint.isNotEmpty()) {
                    val bean = GsonHelper.fromJsonJava(viewPoint, PptPageChangeBean::class.java)
                    if (bean != null && bean.type == 0) {
                        if (bean1 != null && (bean1.timestamp > bean.timestamp)) {
                            //1.去Sp 看有无上次记录 没有的话去接口
                            goToPosition(bean1.index, bean1.step, bean1.trigger, bean1.isBack, bean1.tm)
                        } else {
                            goToPosition(bean.index, bean.step, bean.trigger, bean.isBack, bean.tm)
                        }
                    }
                } else {
                    if (bean1 != null) {
                        goToPosition(bean1.index, bean1.step, bean1.trigger, bean1.isBack, bean1.tm)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    // For example, index 3, step 1, trigger 0, false, 1200 gives
    // javascript:goToPosition(3,1,0,false,1200).
    fun goToPosition(index: Int, step: Int, trigger: Int, isBack: Boolean, timeStamp: Long) {
        //恢复到上次的动作
        restoreActionInner("javascript:goToPosition($index,$step,$trigger,$isBack,$timeStamp)")
    }

    // 在 WebView 中执行 js 命令
    private fun restoreActionInner(actionString: String) {
        webView?.loadUrl(actionString)
    }

    // The end of loading hides the progress indicator, and the other callbacks are forwarded to
    // the activity's own methods.
    private val xhpptListener = object : XHPPTListener {
        override fun onWebViewLoadFinished(webView: WebView) {
            hideProgress()
        }

        override fun sendCurrentTimeLine(index: Int, step: Int, trigger: Int, isBack: Boolean, tm: Long) {
            this@PPTDetailActivity.sendCurrentTimeLine(index, step, trigger, isBack, tm)
        }

        override fun onPageLoaded() {
            this@PPTDetailActivity.onPageLoaded()
        }

        override fun log(str: String) {
            this@PPTDetailActivity.log(str)
        }
    }

    private fun log(str: String) {
        Log.d("PPTDetailActivity", str)
    }

    private var pptPageChangeBean = PptPageChangeBean(0)
    override fun getViewPoint(): PptPageChangeBean {
        return pptPageChangeBean
    }
}
