/*
 * Plays a previewed audio resource and restores and reports its playback position. The presenter
 * calls load with a Uri. load registers an init-success callback on the AudioSimpleView and then
 * starts loading it with initData. When that callback runs, it chooses a start position from two
 * sources: a locally cached PptPageChangeBean JSON keyed by the resource id, and the resource's
 * server-side viewPoint. The newer timestamp wins. Activity lifecycle events are forwarded to the
 * same view. getViewPoint reports the current position as a type 3 record, which is the type that
 * load accepts.
 */
package com.xh.datacenter.modules.filepreview.audio

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kk.taurus.playerbase.entity.DataSource
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.tingsd.mediaplayer.AudioSimpleView
import com.xh.xhcore.common.util.XHSPUtil
import java.io.Serializable

class AudioDetailActivity : BaseFilePreviewActivity<AudioDetailContract.View, AudioDetailPresenter>(), AudioDetailContract.View {

    companion object {

        const val TAG = "AudioDetailActivity"

        /**
         * Starts this screen with the resource as a Serializable extra under the key "resource";
         * the cast throws ClassCastException if ResourceInfo does not implement Serializable.
         */
        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, AudioDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.file_activity_audio
    }

    override fun initPresenter(): AudioDetailPresenter {
        return AudioDetailPresenter()
    }

    override fun load(uri: Uri) {
        // The listener is set before initData below, so it is already in place when the view
        // reports that initialization has finished.
        findViewById<AudioSimpleView>(R.id.audioView).initSuccessListener = {
            try {
                // Reads the locally cached position for this resource id; a null result becomes
                // empty, which skips parsing and leaves the document record null.
                val str = XHSPUtil.getString(presenter.resourceInfo?.id) ?: ""
                val pptPageChangeBeanDocument: PptPageChangeBean? = if (str.isNotEmpty()) {
                    GsonHelper.fromJsonJava(str, PptPageChangeBean::class.java)
                } else {
                    null
                }
                val viewPoint = presenter.resourceInfo?.viewPoint ?: ""
                if (viewPoint.isNotEmpty()) {
                    val pptPageChangeBean: PptPageChangeBean? = GsonHelper.fromJsonJava(viewPoint, PptPageChangeBean::class.java)
                    // Only a type 3 record, the kind getViewPoint produces, is applied; a server
                    // viewPoint of any other type sets no position at all, even if a local record
                    // exists.
                    if (pptPageChangeBean != null && pptPageChangeBean.type == 3) {
                        // The newer record wins: a local timestamp of 200 against a server
                        // timestamp of 150 uses the local progress, while equal timestamps use the
                        // server progress.
                        val progress = if (pptPageChangeBeanDocument != null && pptPageChangeBeanDocument.timestamp > pptPageChangeBean.timestamp) {
                            pptPageChangeBeanDocument.progress
                        } else {
                            pptPageChangeBean.progress
                        }
                        findViewById<AudioSimpleView>(R.id.audioView).setPlayProgress(progress.toInt())
                    }
                } else {
                    // 播放时缓存进度传递
                    if (pptPageChangeBeanDocument != null) {
                        findViewById<AudioSimpleView>(R.id.audioView).setPlayProgress(pptPageChangeBeanDocument.progress.toInt())
                    } else {
                        findViewById<AudioSimpleView>(R.id.audioView).setPlayProgress(0)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<AudioSimpleView>(R.id.audioView).initData(DataSource(uri.toString()))
    }

    override fun onResume() {
        super.onResume()
        findViewById<AudioSimpleView>(R.id.audioView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<AudioSimpleView>(R.id.audioView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<AudioSimpleView>(R.id.audioView).onDestroy()
    }

    /**
     * Reports the current playback position as type 3 with that position as a Long, matching the
     * type check in load.
     */
    override fun getViewPoint(): PptPageChangeBean {
        val currentPosition: Int = findViewById<AudioSimpleView>(R.id.audioView).currentPosition
        return PptPageChangeBean(3, currentPosition.toLong())
    }
}
