/*
 * Shows a PDF in a vertically scrolling PDFView and keeps the reader's position. The presenter
 * hands a file Uri to load, and the view reports page changes, load completion and errors back
 * here, which update a page counter or show and log a message. initView first restores pageOffset
 * from a local record or the resource's viewPoint, and refreshOffset applies it on each render.
 * Scroll callbacks track scrollOffset, which getViewPoint returns as a type-2 PptPageChangeBean.
 */
package com.xh.datacenter.modules.filepreview.word

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHSPUtil
import java.io.Serializable

class WordDetailActivity : BaseFilePreviewActivity<WordDetailContract.View, WordDetailPresenter>(),
        WordDetailContract.View,
        OnPageChangeListener,
        OnLoadCompleteListener,
        OnPageErrorListener,
        OnErrorListener {

    companion object {

        const val TAG = "PDFDetailActivity"

        /**
         * Puts the resource in the intent under the key "resource"; the cast throws at runtime if
         * ResourceInfo is not Serializable.
         */
        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, WordDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * Restored position that refreshOffset applies; stays 0 when no saved record applies or
     * restoring fails.
     */
    private var pageOffset: Float = 0f
    /**
     * Latest offset from onPageScroll, which getViewPoint saves as the reading position.
     */
    private var scrollOffset: Float = 0f

    override fun initView() {
        super.initView()
        try {
            // Errors here are swallowed, so a malformed saved record only leaves pageOffset at 0
            // instead of stopping the screen from opening.
            restorePageOffset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restores the reading position from the locally saved record or from the server view point;
     * when both exist, the newer one wins.
     */
    private fun restorePageOffset() {
        // A local record is keyed by the resource id; a missing or empty string gives null, so
        // only the server value can apply.
        val syncInfo = (XHSPUtil.getString(presenter.resourceInfo?.id) ?: "")
                .let { if (it.isNotEmpty()) GsonHelper.fromJsonJava(it, PptPageChangeBean::class.java) else null }
        val viewPoint = presenter.resourceInfo?.viewPoint ?: ""
        if (viewPoint.isNotEmpty()) {
            val serverInfo = GsonHelper.fromJsonJava(viewPoint, PptPageChangeBean::class.java)
            // When viewPoint is non-empty but does not parse or is not type 2, pageOffset is left
            // unchanged and the local record is not used, because the else branch runs only for an
            // empty viewPoint.
            if (serverInfo != null && serverInfo.type == 2) {
                // With a local timestamp of 200 and a server timestamp of 100, the local offset
                // wins; equal timestamps pick the server offset.
                pageOffset = if (syncInfo != null && syncInfo.timestamp > serverInfo.timestamp) syncInfo.pageOffset else serverInfo.pageOffset
            }
        } else if (syncInfo != null) {
            pageOffset = syncInfo.pageOffset
        }
    }

    private fun refreshOffset() {
        // Runs from onRender, so the restored offset is applied again after each render the view
        // reports.
        findViewById<PDFView>(R.id.pdfView).setPositionOffset(pageOffset)
    }

    override fun initPresenter(): WordDetailPresenter = WordDetailPresenter()

    override fun getLayoutResId(): Int = R.layout.file_activity_pdf

    override fun load(uri: Uri) {
        findViewById<PDFView>(R.id.pdfView).setBackgroundColor(Color.LTGRAY)
        // Scrolls vertically from page 0 without snapping or flinging, with 24dp gaps, and routes
        // page, load and error callbacks to this activity.
        findViewById<PDFView>(R.id.pdfView).fromUri(uri)
                .swipeHorizontal(false)
                .pageSnap(false)
                .autoSpacing(true)
                .pageFling(false)
                .defaultPage(0)
                .enableAntialiasing(true)
                .spacing(DensityUtil.dp2px(24f))
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(DefaultScrollHandle(this))
                .onPageError(this)
                .onError(this)
                .pageFitPolicy(FitPolicy.BOTH)
                .onPageScroll { _, positionOffset -> scrollOffset = positionOffset }
                .onRender { refreshOffset() }
                .load()
    }


    override fun onPageChanged(page: Int, pageCount: Int) {
        // page is zero-based, so index 2 of 10 pages shows "3/10".
        changeRightText("${page + 1}/$pageCount")
    }

    override fun loadComplete(nbPages: Int) {
        // Starts the counter at "1/n" because loading begins at page 0, then reveals the
        // full-screen, screenshot and rotate controls.
        showRightView("1/$nbPages")
        showScreenBnt()
        showScreenShotBnt(view = findViewById<PDFView>(R.id.pdfView))
        val onRotate = findViewById<ImageView>(R.id.include_rotate_right)
        onRotate.visibility = View.VISIBLE
        onRotate.setOnClickListener {
            toggleScreenOrientation()
        }
    }

    override fun onPageError(page: Int, t: Throwable?) {
        // Builds a message with the one-based page number and the throwable's message, falling
        // back to a fixed text when either is null.
        val errorInfo = "第${page + 1}页加载失败：${t?.message ?: "未知"}"
        MessageHelper.showToast(errorInfo)
        presenter?.log(errorInfo)
    }

    override fun onError(t: Throwable?) {
        val errorInfo = "加载失败：${t?.message ?: "未知"}"
        MessageHelper.showToast(errorInfo)
        presenter?.log(errorInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getViewPoint(): PptPageChangeBean {
        // A NaN offset is replaced with 0 so the saved view point holds a usable number.
        if (scrollOffset.isNaN()) {
            scrollOffset = 0F
        }
        // Type 2 matches the only server record type that restorePageOffset accepts.
        return PptPageChangeBean(type = 2, pageOffset = scrollOffset)
    }
}
