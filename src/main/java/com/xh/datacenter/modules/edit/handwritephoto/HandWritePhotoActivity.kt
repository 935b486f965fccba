/*
 * Lets the user draw over a photo whose path arrives in the intent, then saves the drawn area to a
 * new file and sends that file's path to another app through the XH open API. initView sets up the
 * handwriting view and then passes the path to the presenter, which calls back with setImage or
 * errorFinish. setImage places the photo as a floating view on top of the handwriting view. While
 * that view is open, isImgEdit blocks sending; saving it moves it into the background layer. The
 * send button then has the presenter render hav to a file, and saveSuccess sends the request whose
 * reply reaches onResponse.
 */
package com.xh.datacenter.modules.edit.handwritephoto

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.xh.datacenter.R
import com.xh.datacenter.base.call.SimpleDialogActionListener
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.helper.UserEventHelper
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.utils.BitmapUtils
import com.xh.datacenter.common.widget.QuizFloatingImageView
import com.xh.tingsd.commoncore.help.JsonHelper
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.ScreenHelper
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
import com.zhitongyunle.xh_handwriting.HandWritingView
import kotlinx.android.synthetic.main.edit_activity_hand_write_photo.*

class HandWritePhotoActivity : BaseHeaderActivity<HandWritePhotoContract.View, HandWritePhotoPresenter>(), HandWritePhotoContract.View, IXHAPIEventHandler {
    // Taken from hav in initHandWrite; stays null before that, so every use goes through a safe
    // call.
    var hw: HandWritingView? = null
    // Set only when the block posted in showImage runs; initHandWritingView resizes it if it
    // exists, for example after a rotation.
    var floatingImageView: QuizFloatingImageView? = null
    private var floatImageObserverQuiz: QuizFloatingImageView.FloatImageObserver? = null
    // True from showImage until the observer's cancel or save callback; saveAction refuses to send
    // while it is true.
    private var isImgEdit = false

    // Created on first access and registers this activity as the event handler, so replies arrive
    // in onResponse. Because it is lazy, the detach call in onDestroy creates it if nothing was
    // ever sent.
    private val iXHApi: IXHAPI by lazy {
        XHAPIFactory.createXHAPI(this).apply {
            setEventHandler(this@HandWritePhotoActivity)
        }
    }


    override fun initPresenter() = HandWritePhotoPresenter()

    override fun initView() {
        // 标题栏（返回、标题）
        super.initView()
        // Must run before the path is bound, because setImage adds the photo as a child of hw.
        initHandWrite()
        presenter.bindPath(intent?.getStringExtra(PATH))
    }

    override fun addListener() {
        super.addListener()
        addSnakeClickListener(R.id.tv_send)
    }

    override fun setImage(path: String) {
        showImage(path)
        // The posted block in showImage runs later and hides this button again through
        // switchTitleState(false).
        tv_send.visibility = View.VISIBLE
    }

    override fun errorFinish(msg: String?) {
        // A null or blank message finishes the screen without a toast.
        if (msg != null && msg.isNotBlank()) {
            MessageHelper.showToast(msg)
        }
        finish()
    }

    override fun saveSuccess(path: String) {
        UserEventHelper.event("保存最终编辑图片地址为：$path")
        LogHelper.i(TAG, "保存最终编辑图片地址为：$path")

        val mediaMessage = XHMediaMessage()
        val imageObject = XHImageObject()

        // The receiver gets the path as a JSON array holding one map with the key "path".
        val list = arrayListOf<HashMap<String, String>>()
        list.add(hashMapOf(PATH to path))
        imageObject.imagePath = JsonHelper.toJson(list)

        mediaMessage.mediaObject = imageObject

        val req = SendMessageToXH.Req()

        req.packageName = XHAppUtil.getPackageName()
        req.userId = UserInfoManager.get().getUserId()
        req.message = mediaMessage
        req.targetApp = "com.xh.arespunc"


        // A false return only shows a toast; the activity stays open and the saved file is kept.
        if (!iXHApi.request(req)) {
            MessageHelper.showToast("暂不支持，请升级响应")
        }
    }

    private fun initHandWrite() {
        hav.initView(this)
        hw = hav.handWritingView
        toolview.setHandWritingView(hw)
        // Teachers get the extra colors and red as the default; everyone else starts with blue.
        toolview.setMoreColor(UserInfoManager.get().isTeacher())
        if (UserInfoManager.get().isTeacher()) {
            toolview.setSelectColor(R.color.color_ed2424)
        } else {
            toolview.setSelectColor(R.color.color_006fff)
        }
        initHandWritingView()
    }

    private fun initHandWritingView() {
        hw?.let {
            val layoutParams = it.layoutParams
            val screenWidth = ScreenHelper.getScreenWidth(this)
            // Height follows the screen width: a 1080-pixel width gives 1080 × 0.6640625 =
            // 717.1875, which truncates to 717.
            layoutParams.height = (screenWidth * SCALE).toInt()
            layoutParams.width = screenWidth
            it.layoutParams = layoutParams
            // The floating photo is resized to the same canvas size so it stays aligned with hw.
            floatingImageView?.let {
                it.setScreenSize(layoutParams.width, layoutParams.height)
                it.initLayoutParams()
            }
        }
    }

    override fun onBackView() {
        quitQuiz()
    }

    private fun showImage(path: String) {
        hw?.apply {
            // Set before posting, so a send tap while the photo is still loading is already
            // refused.
            isImgEdit = true
            initFloatImageObserver()
            // Posted so hw has its measured width and height before the floating view is built
            // from them.
            post {
                val bitmap = BitmapUtils.compressBitmap(path, 1.toFloat())
                switchTitleState(false)
                val quizFloatingImageView = QuizFloatingImageView(this@HandWritePhotoActivity, floatImageObserverQuiz, width, height, bitmap, space.measuredHeight)
                floatingImageView = quizFloatingImageView
                val layoutParams = quizFloatingImageView.layoutParams as FrameLayout.LayoutParams
                // Index 1 places the photo after hw's first child, so it is drawn on top of it.
                addView(floatingImageView, 1, layoutParams)
            }

        }
    }

    private fun initFloatImageObserver() {
        // Created once and reused if showImage runs again.
        if (null == floatImageObserverQuiz) {
            floatImageObserverQuiz = object : QuizFloatingImageView.FloatImageObserver {
                // Cancelling the photo closes the whole screen, not just the floating view.
                override fun onImageCancel(quizFloatingImageView: QuizFloatingImageView) {
                    isImgEdit = false
                    hw?.removeView(quizFloatingImageView)
                    finish()
                }

                // Moves the view from hw to index 0 of the background layer, which is behind the
                // strokes, and hides its drag controls. It then shows the toolbar and send button
                // again.
                override fun onImageSaved(quizFloatingImageView: QuizFloatingImageView) {
                    isImgEdit = false
                    quizFloatingImageView.setImgEdit(false)
                    hw?.removeView(quizFloatingImageView)
                    quizFloatingImageView.setDragGroupVisible(View.GONE)
                    val layoutParams = quizFloatingImageView.layoutParams
                    hav.bgLayout.addView(quizFloatingImageView, 0, layoutParams)
                    val imageView = ImageView(this@HandWritePhotoActivity)
                    imageView.setImageBitmap(quizFloatingImageView.bitmap)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.layoutParams = layoutParams
                    switchTitleState(true)
                }
            }
        }
    }

    private fun switchTitleState(toggle: Boolean) {
        // INVISIBLE rather than GONE, so the surrounding layout keeps its space.
        toolview.visibility = if (toggle) View.VISIBLE else View.INVISIBLE
        tv_send.visibility = if (toggle) View.VISIBLE else View.INVISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the resize runs after the configuration change has been handled, reading the
        // new screen width.
        hw?.post { initHandWritingView() }
    }

    private fun quitQuiz() {
        // Only the positive action finishes the activity; back and the header's back view both end
        // up here.
        TipDialogHelper.showNoTitleDialog(this@HandWritePhotoActivity, "是否直接退出?", "否", "是", object : SimpleDialogActionListener() {
            override fun onPositiveAction(dialog: Dialog) {
                super.onPositiveAction(dialog)
                this@HandWritePhotoActivity.finish()
            }
        })
    }


    override fun onViewClick(v: View, viewId: Int) {
        super.onViewClick(v, viewId)
        when (viewId) {
            R.id.tv_send -> {
                saveAction()
            }
        }
    }

    private fun saveAction() {

        if (isImgEdit) {
            MessageHelper.showToast("请编辑完成后再进行保存")
            return
        }

        // Runs on hav before the presenter renders that same view to a file.
        hav?.resetImitate()

        presenter?.save(hav)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter deletes the input photo here, whether or not sending succeeded.
        presenter?.clear()
        iXHApi.detach()
    }

    override fun onBackPressed() {
        quitQuiz()
    }

    override fun onResponse(response: BaseResponse) {
        UserEventHelper.event("分享:" + TAG + "-> onResponse:" + JsonHelper.toJson(response))
        LogHelper.i(TAG, "分享:" + TAG + "-> onResponse:" + JsonHelper.toJson(response))
        // Codes -3, -2 and -1 map to error texts. Only 0 finishes the activity; any other code
        // shows the success text but leaves the screen open.
        val result: String = when (response.errorCode) {
            -3 -> "不支持"
            -2 -> "分享取消"
            -1 -> "分享失败：${response.errorStr} \n code:${response.errorCode}"
            0 -> {
                finish()
                "分享成功"
            }
            else -> "分享成功"
        }

        MessageHelper.showToast(result)
    }

    override fun onRequest(request: BaseRequest) {
        LogHelper.i(TAG, "onRequest:" + JsonHelper.toJson(request))

    }

    companion object {
        private const val TAG = "HandWritePhotoActivity"
        private const val SCALE: Float = 0.6640625f
        private const val PATH = "path"

        /**
         * The path travels as the "path" extra that initView reads.
         */
        fun open(context: Activity, path: String) {
            val intent = Intent(context, HandWritePhotoActivity::class.java)
            intent.putExtra(PATH, path)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.edit_activity_hand_write_photo

}
