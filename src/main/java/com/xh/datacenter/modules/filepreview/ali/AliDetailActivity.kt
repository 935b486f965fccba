/*
 * Plays a VIDEO_BUNCH resource in videoView and tries to resume from a saved position.
 * BaseFilePreviewActivity creates the presenter through initPresenter and sets up the cover
 * callbacks through initView. The presenter then calls load with a file Uri. load sets the data
 * source and starts playback at a restored position, or from the start if none is found.
 * getViewPoint reports the current position as a type-6 PptPageChangeBean. Lifecycle and
 * full-screen calls are passed on to videoView.
 */
package com.xh.datacenter.modules.filepreview.ali

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.kk.taurus.playerbase.entity.DataSource
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.tingsd.mediaplayer.call.CoverCallBack
import com.xh.xhcore.common.util.XHSPUtil

import kotlinx.android.synthetic.main.file_activity_ali.*

/**
 * 文件预览
 */
class AliDetailActivity : BaseFilePreviewActivity<AliDetailContract.View, AliDetailPresenter>() , AliDetailContract.View {
    companion object {
        const val TAG = "AliDetailActivity"

        /**
         * The resource travels under the "resource" extra key.
         */
        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, AliDetailActivity::class.java)
            intent.putExtra("resource", resourceInfo)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): AliDetailPresenter {
        return AliDetailPresenter()
    }

    override fun initView() {
        super.initView()
        init()
    }

    private fun init() {
        // A toggle request ignores the isFullScreen flag and just calls updateScreen. The
        // controller's back button behaves like the system back key.
        videoView.onCoverCallBack = object : CoverCallBack{
            override fun onRequestToggleScreen(isFullScreen: Boolean) {
               updateScreen()
            }

            override fun onControllerBack() {
                onBackPressed()
            }
        }
    }
    override fun load(uri: Uri) {
        val path = uri.toString()
        videoView.setDataSource(DataSource(path))
        try {
            // Playback starts from the beginning only when no position could be restored. Any
            // exception is printed and not rethrown.
            if (!recoverProgressPlay()) {
                videoView.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Compares a local view point, stored in XHSPUtil as JSON under the resource id, with the
    // remote viewPoint on ResourceInfo. If the remote one is type 6, the position with the newer
    // timestamp wins: a local timestamp of 200 beats a remote one of 100, so playback starts at
    // the local progress. A remote value that is present but not type 6 returns false even if a
    // local value exists. Local progress alone is used only when the remote string is empty. Any
    // exception inside the try blocks is swallowed, and the method falls through to return false.
    private fun recoverProgressPlay():Boolean{

        val viewPoint = XHSPUtil.getString(this.presenter.resourceInfo?.id)?:""
        val localViewPoint: PptPageChangeBean? =
            if(viewPoint.isNotEmpty()){
                GsonHelper.fromJsonJava(viewPoint, PptPageChangeBean::class.java)
            }
            else {
                null
            }
        val viewPoint2  = this.presenter.resourceInfo?.viewPoint?:""
        if (viewPoint2.isNotEmpty()){
            val remoteViewPoint: PptPageChangeBean? = GsonHelper.fromJsonJava(viewPoint2, PptPageChangeBean::class.java)
            remoteViewPoint?.apply {
                // Type 6 is the same type that getViewPoint writes.
                if (type == 6){
                    try {
                        if(localViewPoint != null) {
                            val value = if (localViewPoint.timestamp > timestamp) {
                                localViewPoint.progress
                            } else {
                                progress
                            }
                            videoView.start(value.toInt())
                        } else{
                            videoView.start(progress.toInt())
                        }
                        return true
                    }catch (e:Exception){

                    }

                }
            }
        }else{
            try {
                if(localViewPoint != null){
                    videoView.start(localViewPoint.progress.toInt())
                    return true
                }
            }catch (e:Exception){

            }
        }

        return false

    }

    // Stores the position as a long in a type-6 bean, in the format that recoverProgressPlay reads
    // back.
    override fun getViewPoint(): PptPageChangeBean {
        val position = videoView.currentPosition.toLong()
        Log.d("VideoDetailActivity", "onDestroy: 获取到的播放进度为： $position")


        return PptPageChangeBean(6,position)
    }




    override fun onResume() {
        super.onResume()
        // The player is resumed after the activity, and on pause and destroy below it is also
        // handled after super.
        videoView.onResume()
    }

    override fun onPause() {
        super.onPause()
        videoView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.onDestroy()
    }

    // The activity's full-screen state is taken from the player.
    override fun isScreen(): Boolean {
        return videoView.isFullScreen
    }

    override fun exitScreen() {
        super.exitScreen()
        videoView.exitFullScreen()
    }

    override fun enterScreen() {
        super.enterScreen()
        videoView.fullScreen()
    }

    override fun getLayoutResId(): Int {
        return R.layout.file_activity_ali
    }
}
