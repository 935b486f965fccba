/*
 * A dialog fragment that creates a new label or renames an existing one. newInstance stores the
 * label and the list of all labels in the arguments, and initArguments reads them back. initView
 * wires the text field, the duplicate-name tip and the save button. Save calls the create or edit
 * API, reports the result through createLabelConfirmListener, hides the keyboard and dismisses.
 * onResume installs a keyboard listener once, which moves the dialog window up while the soft
 * keyboard is open and puts it back when the keyboard closes.
 */
package com.xh.datacenter.common.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.api.StuLabelApi
import com.xh.datacenter.common.api.params.StuCreateLabelParams
import com.xh.datacenter.common.api.params.StuEditLabelParams
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.utils.KeyBoardListenerUtil
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.Single
import java.io.Serializable

class StuLabelAddDialog : BaseDialogFragment() {
    /**
     * Null means create mode, non-null means edit mode. The title, the starting text and whether
     * save starts enabled all depend on this.
     */
    var currentLabel: LabelInfo? = null
    /**
     * Only used to look for labels with exactly the same name. Null means no duplicate is ever
     * found.
     */
    var allLabelList: List<LabelInfo>? = null

    companion object {
        fun newInstance(currentLabel: LabelInfo?, labelList: List<LabelInfo>?): StuLabelAddDialog {
            val fragment = StuLabelAddDialog()
            // Kept in the arguments, so the dialog that Android re-creates after a rotation has them too.
            fragment.arguments = Bundle().apply {
                putSerializable("currentLabel", currentLabel)
                // The list passed in must be Serializable at runtime, otherwise this cast throws.
                putSerializable("allLabelList", labelList as Serializable?)
            }
            return fragment
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initArguments() {
        // Reads back what newInstance stored. A missing key or missing arguments gives null.
        currentLabel = arguments?.getSerializable("currentLabel") as LabelInfo?
        allLabelList = arguments?.getSerializable("allLabelList") as List<LabelInfo>?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setSoftInputMode(6)
        // initKeyboard returns early once a listener exists, so resuming again does not stack more
        // listeners.
        initKeyboard()
    }
    override fun initView() {
        val title = generateFindViewById(R.id.tvDialogTitle) as TextView
        val cancel = generateFindViewById(R.id.tvCancel) as TextView
        val save = generateFindViewById(R.id.tvSave) as TextView
        val editText = generateFindViewById(R.id.etInputLabel) as EditText
        val tip = generateFindViewById(R.id.tvTip) as TextView

        title.text = if (currentLabel==null) "新增标签" else "修改标签"
        // In edit mode the field is prefilled, so save starts enabled. In create mode it stays
        // disabled until text is typed.
        save.isEnabled = currentLabel!=null
        editText.setText(currentLabel?.labelName?:"")
        // Puts the caret after the prefilled name.
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every change. Empty text disables save and hides the tip. Otherwise save
            // is enabled, and the tip is shown if some label's name equals the text exactly: the
            // match is case-sensitive and not trimmed, so with an existing "A", typing "A" shows
            // the tip but "A " hides it.
            override fun afterTextChanged(s: Editable?) {
                val str = editText.text.toString()
                if (str.isEmpty()) {
                    save.isEnabled = false
                    tip.visibility = View.GONE
                }else{
                    save.isEnabled = true
                    val list = allLabelList?.filter { it.labelName==str }
                    tip.visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }

        })

        cancel.setOnClickListener { closeKeyboard(); dismissAllowingStateLoss() }
        // Repeats the empty and duplicate checks at click time, because the button state alone is
        // not relied on.
        ClickHelper.snakeClick(save) { _, _ ->
            val str = editText.text.toString()
            if (str.isEmpty()){
                MessageHelper.showToast("请先输入标签")
                return@snakeClick
            }

            val list = allLabelList?.filter { it.labelName==str }
            if (list.isNullOrEmpty().not()){
                tip.visibility = View.VISIBLE
                MessageHelper.showToast("已存在同名的标签，请重新填写")
                return@snakeClick
            }

            if (currentLabel!=null) {
                // Edit path. labelId must be non-null, or the !! below throws before any request
                // is sent.
                val stuLabel = currentLabel!!
                val params = StuEditLabelParams(UserInfoManager.get().userId, str)
                StuLabelApi.editStuLabelInfo(params, stuLabel.labelId!!).compose(RxNetHelper.main())
                        .doOnSuccess {
                         // Changes the passed-in LabelInfo in place, so the caller's own object
                         // carries the new name and that same object goes to the listener.
                         stuLabel.labelName = str
                         createLabelConfirmListener?.createLabelConfirm(currentLabel!!)
                            closeKeyboard()
                            dismissAllowingStateLoss()

                        }.doOnError {
                            // After the toast, onErrorResumeNext swaps the error for a Single that
                            // never emits. The bare subscribe() therefore never sees the error,
                            // and the dialog stays open so the user can retry.
                            MessageHelper.showToast("编辑失败:${it.message}")
                        }.doFinally {

                        }.onErrorResumeNext(Single.never()).subscribe()

            }else{
                val params = StuCreateLabelParams(UserInfoManager.get().userId, str)
                StuLabelApi.createStuLabelInfo(params).compose(RxNetHelper.main())
                        .doOnSuccess {
                            // The value emitted by the create call becomes the first constructor
                            // argument of the new LabelInfo.
                            val stuLabel = LabelInfo(it, str)
                            createLabelConfirmListener?.createLabelConfirm(stuLabel)
                            closeKeyboard()
                            dismissAllowingStateLoss()
                        }.doOnError {
                            MessageHelper.showToast("新增失败： ${it.message}")
                        }.doFinally {

                        }.onErrorResumeNext(Single.never()).subscribe()

            }
        }
    }



    /**
     * Not stored in the arguments. After the fragment is re-created it is null until set again,
     * and results are then dropped silently.
     */
    var createLabelConfirmListener:OnLabelConfirmListener?=null
    interface OnLabelConfirmListener{
        fun createLabelConfirm(labelInfo: LabelInfo)
    }


    private fun closeKeyboard(){
        // Does nothing if the dialog window or its token is not available.
        dialog?.window?.decorView?.windowToken?.let { windowToken->
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(windowToken, 0)

        }

    }

    var mKeyBoardListenerUtil:KeyBoardListenerUtil?=null


    private fun initKeyboard() {
        //初始化键盘管理类
        if (mKeyBoardListenerUtil!=null) return
        // Posting waits until the decor view has been laid out, so the visible frame measured
        // below is real.
        activity?.window?.decorView?.post {
            activity?.window?.decorView?.let { decorView ->
                mKeyBoardListenerUtil = KeyBoardListenerUtil(decorView)
                //设置键盘监听
                mKeyBoardListenerUtil?.onSoftKeyBoardChangeListener = object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener{
                    // The window's original y offset, captured at the first show. Example: with y
                    // 0 and a 600px keyboard, y becomes -600, and on hide it goes back to 0.
                    private var dialogY:Int=0
                    override fun keyBoardShow(keyBoardHeight: Int) {
                        dialog?.window?.run {
                            if (dialogY==0) {
                                dialogY = attributes.y
                            }
                            attributes.y = dialogY-keyBoardHeight
                            // Assigning attributes back is what applies the change to the window;
                            // changing the field alone does not move it.
                            attributes = attributes
                            Log.d("", "keyBoardShow: keyBoardHeight=${keyBoardHeight} newY=${attributes.y}")
                        }
                    }

                    override fun keyBoardHide(height: Int) {
                        dialog?.window?.run {
                            attributes.y = dialogY
                            attributes = attributes
                        }
                    }

                }
//记录根布局的可见高度
                var r = Rect()
                activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
                val h = r.height()
                // Gives the keyboard utility its starting visible height of the root view.
                mKeyBoardListenerUtil?.rootViewVisibleHeight = h
            }
        }

    }
    override fun getRootViewLayout(): Int {
        return R.layout.stu_label_add_dialog_layout
    }

    /**
     * The fixed dialog size comes from dimension resources, so it scales with screen density.
     */
    override fun getDialogHeight(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_260)
    }

    override fun getDialogWidth(): Int {
        return requireContext().resources.getDimensionPixelSize(R.dimen.dp_480)
    }

    /**
     * Touching outside the dialog does not close it, so only cancel or a successful save dismisses
     * it.
     */
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the keyboard again in case the fragment is destroyed while the keyboard is still
        // open.
        closeKeyboard()
    }


}
