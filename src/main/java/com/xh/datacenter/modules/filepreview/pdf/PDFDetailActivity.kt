/*
 * Displays a PDF in a PDFView. It loads either from a local Uri, or from a remote URL whose stream
 * is opened on a background thread and handed to the viewer on the UI thread. initView restores a
 * saved position offset, taken from the local preference cache or the resource's viewPoint,
 * whichever is newer. The viewer's render callback then writes that offset back into the view.
 * Scroll callbacks record the current offset, which getViewPoint reports as a type-1 bean. Load,
 * page-change and error callbacks update the progress bar, the page counter and the error
 * messages.
 */
package com.xh.datacenter.modules.filepreview.pdf

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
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
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHSPUtil
import java.io.Serializable
import java.net.URL

class PDFDetailActivity : BaseFilePreviewActivity<PDFDetailContract.View, PDFDetailPresenter>(),
    PDFDetailContract.View,
    OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {

    /**
     * Restored position from restorePageOffset; stays 0 when nothing usable is cached, and is
     * pushed into the viewer on every render callback.
     */
    private var mPageOffset = 0f
    /**
     * Latest offset reported by onPageScroll; getViewPoint turns a NaN value into 0 before
     * returning it.
     */
    private var mScrollOffset = 0f


    companion object {
        const val TAG = "PDFDetailActivity"
        /**
         * Packs resourceInfo as a Serializable extra under the key "resource" and starts the
         * activity from the given context.
         */
        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, PDFDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.file_activity_pdf
    }

    override fun initView() {
        super.initView()
        // Any exception from reading or parsing the saved position is only printed, so the view
        // still initializes with mPageOffset at 0.
        try {
            restorePageOffset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //恢复演示位置
    private fun restorePageOffset() {
        // The locally cached position is read under the resource id; a missing value becomes an
        // empty string and leaves cache null.
        var cache: PptPageChangeBean? = null
        var cacheData = XHSPUtil.getString(presenter.resourceInfo?.id) ?: ""
        if (cacheData.isNotEmpty()) {
            cache =
                GsonHelper.fromJsonJava(cacheData, PptPageChangeBean::class.java)
        }
        // When the resource carries a viewPoint, the newer of the two wins. Example: cache
        // timestamp 200 against viewPoint 150 picks the cache offset, while equal timestamps pick
        // the viewPoint.
        cacheData = presenter.resourceInfo?.viewPoint ?: ""
        if (cacheData.isNotEmpty()) {
            val viewPoint =
                GsonHelper.fromJsonJava(
                    cacheData,
                    PptPageChangeBean::class.java
                )
            // If the viewPoint parses to null or has a type other than 1, the local cache is
            // skipped as well and mPageOffset keeps its value.
            if (viewPoint != null && viewPoint.type == 1) {
                mPageOffset = if (cache != null && cache.timestamp > viewPoint.timestamp) {
                    cache.pageOffset
                } else {
                    viewPoint.pageOffset
                }
            }
        } else if (cache != null) {
            mPageOffset = cache.pageOffset
        }
    }

    private fun refreshOffset() {
        // Runs from onRender, so it applies the restored mPageOffset rather than the latest scroll
        // offset.
        findViewById<PDFView>(R.id.pdfView).positionOffset = mPageOffset
    }

    override fun initPresenter(): PDFDetailPresenter {
        return PDFDetailPresenter()
    }

    override fun load(uri: Uri) {
        findViewById<PDFView>(R.id.pdfView).setBackgroundColor(Color.LTGRAY)
        // Vertical continuous scrolling without snap or fling, starting at page 0 with 8dp
        // spacing; this activity receives the page-change, load, page-error and error callbacks.
        findViewById<PDFView>(R.id.pdfView).fromUri(uri)
            .swipeHorizontal(false)
            .pageSnap(false)
            .autoSpacing(true)
            .pageFling(false)
            .defaultPage(0)
            .enableAntialiasing(true)
            .spacing(DensityUtil.dp2px(8f))
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .scrollHandle(DefaultScrollHandle(this))
            .onPageError(this)
            .onError(this)
            .pageFitPolicy(FitPolicy.BOTH)
            .onPageScroll { _, offset -> mScrollOffset = offset }
            .onRender { refreshOffset() }
            .load()
    }

    override fun load(url: String) {
        Log.d(TAG, "在线预览 load: url=$url")
        findViewById<ProgressBar>(R.id.playerProgressBar)?.visibility = View.VISIBLE
        // URL.openStream does network I/O, which Android rejects on the main thread, so only the
        // viewer setup is posted back to the UI thread.
        Thread {
            try {
                val inputStream = URL(url).openStream()
                runOnUiThread {
                    findViewById<PDFView>(R.id.pdfView).setBackgroundColor(Color.LTGRAY)
                    // The opened stream goes to the viewer with the same configuration as the Uri
                    // load.
                    findViewById<PDFView>(R.id.pdfView).fromStream(inputStream)
                        .swipeHorizontal(false)
                        .pageSnap(false)
                        .autoSpacing(true)
                        .pageFling(false)
                        .defaultPage(0)
                        .enableAntialiasing(true)
                        .spacing(DensityUtil.dp2px(8f))
                        .onPageChange(this)
                        .enableAnnotationRendering(true)
                        .onLoad(this)
                        .scrollHandle(DefaultScrollHandle(this))
                        .onPageError(this)
                        .onError(this)
                        .pageFitPolicy(FitPolicy.BOTH)
                        .onPageScroll { _, offset -> mScrollOffset = offset }
                        .onRender { refreshOffset() }
                        .load()
                }
            } catch (e: Exception) {
                // A failure to open the stream goes through onError on the UI thread, which hides
                // the progress bar and shows the presenter's error dialog.
                Log.d(TAG, "load: error", e)
                // 视图只能在主线程修改
                runOnUiThread {
                    onError(e)
                }
                e.printStackTrace()
            }
        }.start()
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // page is zero-based, so page 0 of 12 shows "1/12".
        changeRightText("${page + 1}/$pageCount")
    }

    override fun loadComplete(nbPages: Int) {
        findViewById<ProgressBar>(R.id.playerProgressBar)?.visibility = View.GONE
        // The counter starts at 1/n even when a restored offset scrolls past the first page.
        showRightView("1/$nbPages")
        showScreenBnt()
        showScreenShotBnt(view = findViewById<PDFView>(R.id.pdfView))
        val rotateRight = findViewById<ImageView>(R.id.include_rotate_right)
        rotateRight.visibility = View.VISIBLE
        // The rotate button is made visible and wired only after the document has loaded.
        rotateRight.setOnClickListener {
            toggleScreenOrientation()
        }
    }

    override fun onPageError(page: Int, t: Throwable?) {
        findViewById<ProgressBar>(R.id.playerProgressBar)?.visibility = View.GONE
        // Uses a one-based page number and a fallback text when the throwable or its message is
        // null; the message is logged and shown as a toast.
        val msg = "第${page + 1}页加载失败：${t?.message ?: "未知"}"
        FilePreviewManager.get().log("PDF -> onPageError: $msg")
        MessageHelper.showToast(msg)
    }

    override fun onError(t: Throwable?) {
        findViewById<ProgressBar>(R.id.playerProgressBar)?.visibility = View.GONE
        val msg = "加载失败：${t?.message ?: "未知"}"
        FilePreviewManager.get().log("PDF -> onError: $msg")
        // A whole-document failure goes to the presenter's error dialog instead of a toast.
        presenter.showErrorDialog(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getViewPoint(): PptPageChangeBean {
        // NaN is replaced by 0 so the bean holds a usable number. Type 1 is the only type
        // restorePageOffset accepts.
        if (mScrollOffset.isNaN()) {
            mScrollOffset = 0f
        }
        return PptPageChangeBean(1, pageOffset = mScrollOffset)
    }
}
