/*
 * Plays a video resource in a VideoSimpleView and resumes it from a saved position. The presenter
 * calls load with a network or file URI. load sets the data source and asks recoverProgressPlay to
 * choose a start position from a locally stored record or from the resource's viewPoint; if
 * neither applies, playback starts from the beginning. getViewPoint reports the current position,
 * and lifecycle and full-screen calls are forwarded to the player view.
 */
package com.xh.datacenter.modules.filepreview.video

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.kk.taurus.playerbase.entity.DataSource
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.manager.FilePreviewManager
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.tingsd.mediaplayer.VideoSimpleView
import com.xh.tingsd.mediaplayer.call.CoverCallBack
import com.xh.xhcore.common.util.XHSPUtil
import java.io.Serializable

/**
 * 视频的显示界面
 */
class VideoDetailActivity : BaseFilePreviewActivity<VideoDetailContract.View, VideoDetailPresenter>(), VideoDetailContract.View {

    companion object {
        const val TAG = "VideoDetailActivity"

        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            // ResourceInfo is stored as a Serializable extra under the key "resource".
            intent.putExtra("resource", resourceInfo as Serializable)
            context.startActivity(intent)
        }
    }

    override fun initPresenter() = VideoDetailPresenter()

    override fun initView() {
        super.initView()
        init()
    }

    override fun getLayoutResId() = R.layout.file_activity_video

    private fun init() {
        // Tells the player whether playback is online, using the same FilePreviewManager check
        // that the presenter branches on.
        findViewById<VideoSimpleView>(R.id.videoView).setNet(FilePreviewManager.get().videoNeedOnLine())

        findViewById<VideoSimpleView>(R.id.videoView).onCoverCallBack = object : CoverCallBack {
            override fun onControllerBack() {
                onBackPressed()
            }

            override fun onRequestToggleScreen(screen: Boolean) {
                // The screen flag passed in is not used; the switch is left to updateScreen.
                updateScreen()
            }

        }
    }

    override fun load(uri: Uri) {
        val path = uri.toString()
        findViewById<VideoSimpleView>(R.id.videoView).setDataSource(DataSource(path))

        // Any exception while seeking or starting is only printed.
        try {
            //恢复进度播放
            if (!recoverProgressPlay()) {
                //完全恢复失败，进行播放
                findViewById<VideoSimpleView>(R.id.videoView).start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 恢复云端进度播放播放
     * @return true：恢复成功，false:恢复失败
     */
    private fun recoverProgressPlay(): Boolean {
        // The local record is JSON stored under the resource id; a missing value becomes the empty
        // string and means there is no local record.
        val localPptPageChangeBean = XHSPUtil.getString(presenter.resourceInfo?.id) ?: ""
        val localPageChange: PptPageChangeBean?
        if (localPptPageChangeBean.isNotEmpty()) {
            localPageChange = GsonHelper.fromJsonJava(localPptPageChangeBean, PptPageChangeBean::class.java)
        } else {
            localPageChange = null
        }
        val serviceBean = presenter.resourceInfo?.viewPoint ?: ""

        if (serviceBean.isNotEmpty()) {
            val serviceViewPoint: PptPageChangeBean? = GsonHelper.fromJsonJava(serviceBean, PptPageChangeBean::class.java)
            // A cloud record is used only when it parses and has type 4; otherwise control reaches
            // the final return false, even if a local record exists, and load starts from the
            // beginning.
            if (serviceViewPoint != null && serviceViewPoint.type == 4) {
                //本地进度较新时按照本地进度播放，否则按照云端进度播放
                try {
                    val progress: Long
                    // The local record wins only when it is strictly newer. Example: local
                    // timestamp 200 with progress 30000 and cloud timestamp 150 with progress
                    // 10000 starts at 30000; equal timestamps pick the cloud's 10000.
                    if (localPageChange != null && localPageChange.timestamp > serviceViewPoint.timestamp) {
                        progress = localPageChange.progress
                    } else {
                        progress = serviceViewPoint.progress
                    }

                    // progress is a Long narrowed to Int for start; any failure returns false, so
                    // load calls start from the beginning.
                    findViewById<VideoSimpleView>(R.id.videoView).start(progress.toInt())
                    return true
                } catch (e: Exception) {

                    return false
                }
            }
        } else if (localPageChange != null) {
            findViewById<VideoSimpleView>(R.id.videoView).start(localPageChange.progress.toInt())
            return true
        }
        return false
    }

    override fun getViewPoint(): PptPageChangeBean {
        val currentPosition = findViewById<VideoSimpleView>(R.id.videoView).getCurrentPosition()
        Log.d(TAG, "onDestroy: 获取到的播放进度为： $currentPosition")
        return PptPageChangeBean(4, currentPosition.toLong())
    }

    override fun onResume() {
        super.onResume()
        // Player lifecycle follows the activity: resume, pause and destroy are forwarded after the
        // base class has run.
        findViewById<VideoSimpleView>(R.id.videoView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoSimpleView>(R.id.videoView).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoSimpleView>(R.id.videoView).onDestroy()
    }

    /**
     * Full-screen state is read from the player; enterScreen and exitScreen call the base class
     * first and then the player.
     */
    override fun isScreen(): Boolean {
        return findViewById<VideoSimpleView>(R.id.videoView).isFullScreen
    }

    override fun exitScreen() {
        super.exitScreen()
        findViewById<VideoSimpleView>(R.id.videoView).exitFullScreen()
    }

    override fun enterScreen() {
        super.enterScreen()
        findViewById<VideoSimpleView>(R.id.videoView).fullScreen()
    }
}
