/*
 * Shows a courseware resource in CWPPreviewView and resumes playback where it was left. open
 * passes the ResourceInfo in the intent. Given a path, load installs an init listener and then
 * starts the course; the listener seeks to a position taken from local storage or the resource's
 * viewPoint. getViewPoint reports the current position as a type-5 PptPageChangeBean, the only
 * type load accepts from viewPoint, and lifecycle and fullscreen calls are forwarded to the view.
 */
package com.xh.datacenter.modules.filepreview.cwp

import android.content.Context
import android.content.Intent
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.GsonHelper
import com.xh.datacenter.common.bean.PptPageChangeBean
import com.xh.datacenter.common.bean.ResourceInfo
import com.xh.datacenter.common.widget.cwp.CWPPreviewView
import com.xh.datacenter.modules.filepreview.common.preview.BaseFilePreviewActivity
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.file_activity_cwp.*
import java.io.Serializable

/**
 * 描述：课件详情界面
 */
class CWPDetailActivity : BaseFilePreviewActivity<CWPDetailContract.View, CWPDetailPresenter>(), CWPDetailContract.View {

    companion object {

        const val TAG = "CWPDetailActivity"

        fun open(context: Context, resourceInfo: ResourceInfo) {
            val intent = Intent(context, CWPDetailActivity::class.java)
            // Stored under the key resource; the cast requires ResourceInfo to be Serializable.
            intent.putExtra("resource", resourceInfo as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.file_activity_cwp
    }

    override fun initPresenter() = CWPDetailPresenter()

    override fun initView() {
        super.initView()
        cwpView.callBack = object : CWPPreviewView.CallBack {

            // The requested fullScreen value is ignored; only updateScreen is called.
            override fun onRequestToggleScreen(fullScreen: Boolean) {
                updateScreen()
            }
        }
    }

    override fun load(path: String) {
        // Set before initCourse so the listener is in place when the view reports it is ready.
        cwpView.initSuccessListener = setInitSuccessListener@{
            try {
                var localPoint: PptPageChangeBean? = null
                // The local position is stored under the resource id; a missing entry leaves
                // localPoint null.
                val localPointStr = XHSPUtil.getString(presenter.resourceInfo?.id) ?: ""
                if (localPointStr.isNotEmpty()) {
                    localPoint = GsonHelper.fromJsonJava(localPointStr, PptPageChangeBean::class.java)
                }
                val netPointStr = presenter.resourceInfo?.viewPoint ?: ""
                if (netPointStr.isNotEmpty()) {
                    val netPoint = GsonHelper.fromJsonJava(netPointStr, PptPageChangeBean::class.java)
                    // A viewPoint that parses to null or has a type other than 5 ends here, so
                    // even a saved local position is not applied.
                    if (netPoint == null || netPoint.type != 5) return@setInitSuccessListener
                    try {
                        // The newer timestamp wins: local {timestamp 200, progress 30} against
                        // viewPoint {timestamp 100, progress 10} seeks to 30, and equal timestamps
                        // pick the viewPoint.
                        var progress = if (localPoint != null && localPoint.timestamp > netPoint.timestamp) {
                            localPoint.progress
                        } else {
                            netPoint.progress
                        }
                        cwpView.setPlayProgress(progress.toInt())
                    } catch (e: Exception) {
                    }
                    return@setInitSuccessListener
                } else {
                    // With no viewPoint, the local position is applied without any type check.
                    if (localPoint != null) {
                        cwpView.setPlayProgress(localPoint.progress.toInt())
                    }
                    return@setInitSuccessListener
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cwpView.initCourse(path)
        showScreenShotBnt(view = cwpView)
    }

    override fun getViewPoint(): PptPageChangeBean {
        val progress = cwpView.currentPosition
        // Type 5 matches what load requires of viewPoint, so a point reported here can later be
        // restored.
        return PptPageChangeBean(5, progress.toLong())
    }

    override fun setPath(map: Map<String, String>) {
        cwpView.setVideoUrlPathMap(map)
    }

    override fun onResume() {
        super.onResume()
        cwpView.onResume()
    }

    override fun onPause() {
        super.onPause()
        cwpView.onPause()
    }

    override fun onSafeDestroy() {
        super.onSafeDestroy()
        cwpView.onDestroy()
    }



    //-----------------------------------↓ FullScreen ↓-----------------------------------


    override fun isScreen(): Boolean {
        return cwpView.isFullScreen()
    }

    override fun enterScreen() {
        super.enterScreen()
        cwpView.fullScreen()
    }

    override fun exitScreen() {
        super.exitScreen()
        cwpView.exitFullScreen()
    }
    
    //-----------------------------------↑ FullScreen ↑-----------------------------------
}
