/*
 * Shows a saved image file, lets the user open it for cropping, and sends its path to another app
 * through an IXHAPI share request. The path arrives as an intent extra and goes to
 * ShotPhotoPresenter.bindPath, which answers with initPathSuccess or errorFinish. The header send
 * button calls presenter.send, which returns through successFinish to saveSuccess. The screen
 * stays open after sending and closes in onResponse when errorCode is 0. Every back route goes
 * through quitQuiz, whose confirm step asks the presenter to delete the file before finishing.
 */
package com.xh.datacenter.modules.filepreview.shotphoto

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import com.xh.datacenter.R
import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.widget.photo.PhotoPreviewView
import com.xh.datacenter.modules.edit.cutphoto.XyIMGCropActivity
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.view.TipDialogHelper
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.open.api.IXHAPI
import com.xuehai.open.api.IXHAPIEventHandler
import com.xuehai.open.api.XHAPIFactory
import com.xuehai.open.base.BaseRequest
import com.xuehai.open.base.BaseResponse
import com.xuehai.open.msg.SendMessageToXH
import com.xuehai.open.msg.XHImageObject
import com.xuehai.open.msg.XHMediaMessage
import java.io.File

/**
 * 选择图像的Activity
 */
class ShotPhotoActivity : BaseHeaderActivity<ShotPhotoContract.View, ShotPhotoPresenter>(), ShotPhotoContract.View, IXHAPIEventHandler {

    companion object {
        private const val TAG = "ShotPhotoActivity"
        private const val PATH = "path"

        /**
         * Puts the file path under the PATH key, which initView reads back.
         */
        fun open(context: Activity, path: String) {
            val intent = Intent(context, ShotPhotoActivity::class.java)
            intent.putExtra(PATH, path)
            context.startActivity(intent)
        }
    }

    /**
     * Created on first use and registered with this activity as its event handler, so replies
     * arrive in onResponse and onRequest; onDestroy detaches it.
     */
    private val iXHApi: IXHAPI by lazy {
        val ixhapi = XHAPIFactory.createXHAPI(this@ShotPhotoActivity)
        ixhapi.setEventHandler(this@ShotPhotoActivity)
        ixhapi
    }

    override fun initPresenter() = ShotPhotoPresenter()

    override fun initView() {
        super.initView()
        // The extra may be absent; the presenter checks the file and answers with initPathSuccess
        // or with errorFinish, which closes the screen.
        presenter.bindPath(intent?.getStringExtra(PATH))
    }

    override fun addListener() {
        super.addListener()
        addSnakeClickListener(R.id.tvBack)
    }

    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        // 底部"返回"与标题栏返回相同
        if (viewId == R.id.tvBack) quitQuiz()
    }

    override fun getLayoutResId() = R.layout.file_activity_shot_photo

    override fun initPathSuccess(path: String) {
        findViewById<PhotoPreviewView>(R.id.photoPreview).load(Uri.fromFile(File(path)))
        // 点击截图：裁剪并批注后再分享
        findViewById<View>(R.id.photoPreview).setOnClickListener { XyIMGCropActivity.open(this, path) }
        // The send action is shown here, after the presenter has accepted the path; pressing it
        // leads to onRightView.
        showRightView("发送")
    }

    override fun errorFinish(msg: String?) {
        // A null or blank message closes the screen without a toast.
        if (!msg.isNullOrBlank()) {
            MessageHelper.showToast(msg!!)
        }
        finish()
    }

    override fun successFinish(path: String) {
        saveSuccess(path)
    }

    fun saveSuccess(path: String) {
        UserEventHelper.event("分享地址为：$path")
        LogHelper.i(TAG, "分享地址为：$path")
        val mediaMessage = XHMediaMessage()
        val imageObject = XHImageObject()
        // The path is wrapped as a one-element list holding a map with key "path" and then
        // serialized, so imagePath carries that JSON rather than the bare file path.
        val itemList: MutableList<Map<String, String>> = mutableListOf()
        itemList.add(hashMapOf("path" to path))


        imageObject.imagePath = JsonHelper.toJson(itemList)
        mediaMessage.mediaObject = imageObject
        val req = SendMessageToXH.Req()
        req.packageName = XHAppUtil.getPackageName()
        req.userId = UserInfoManager.get().getUserId()
        req.message = mediaMessage
        req.targetApp = "com.xh.arespunc"
        // A false return only shows a toast; the activity stays open either way, and closing is
        // left to onResponse.
        val isSendSuccess = iXHApi.request(req)
        if (!isSendSuccess) {
            MessageHelper.showToast("暂不支持，请升级响应")
        }
    }

    private fun quitQuiz() {
        TipDialogHelper.showNoTitleDialog(this@ShotPhotoActivity, "返回后图片不会被保存，是否确定要返回？", "取消", "确定",
                object : SimpleDialogActionListener() {

                    override fun onPositiveAction(dialog: Dialog) {
                        super.onPositiveAction(dialog)

                        // Deletes the image file if a path was bound, so confirming discards it as
                        // the dialog warns.
                        presenter?.cancel()
                        finish()
                    }
                })
    }

    override fun onBackView() {
        quitQuiz()
    }

    override fun onRightView() {
        super.onRightView()
        presenter?.send()
    }

    override fun onDestroy() {
        super.onDestroy()
        iXHApi.detach()
    }

    override fun onBackPressed() {
        quitQuiz()
    }

    override fun onResponse(response: BaseResponse) {
        UserEventHelper.event("分享:${TAG}-> onResponse:${JsonHelper.toJson(response)}")
        LogHelper.i(TAG, "分享:${TAG}-> onResponse:${JsonHelper.toJson(response)}")
        // Only code 0 closes the screen. Example: -1 with errorStr "x" shows the failure text with
        // the code appended and stays open; an unlisted code such as 1 shows the success text
        // without finishing.
        val msg: String = when (response.errorCode) {
            0 -> {
                finish()
                "分享成功"
            }
            -2 -> {
                "分享取消"
            }
            -1 -> {
                "分享失败：" + response.errorStr + " \n code:" + response.errorCode
            }
            -3 -> {
                "不支持"
            }
            else -> "分享成功"
        }

        MessageHelper.showToast(msg)
    }

    override fun onRequest(request: BaseRequest) {
        LogHelper.i(TAG, "onRequest:${JsonHelper.toJson(request)}")
    }
}
