/*
 * Shows a dialog for creating a new tea label or renaming an existing one. The label being edited
 * (null to create) and the list of existing labels travel in the fragment arguments, and
 * initArguments reads them back into fields. initView wires the input so that its text drives the
 * save button and a duplicate-name tip. Saving calls the create or the edit API, depending on
 * whether a current label is set; on success it passes the resulting label to the confirm listener
 * and dismisses the dialog. While the dialog is shown, a keyboard listener shifts the dialog
 * window by the keyboard height and restores it when the keyboard hides.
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
import androidx.core.view.isVisible
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.ClickHelper
import com.xh.datacenter.common.api.TeaLabelApi
import com.xh.datacenter.common.api.params.CreateLabelParams
import com.xh.datacenter.common.api.params.EditLabelParams
import com.xh.datacenter.common.bean.LabelInfo
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.utils.KeyBoardListenerUtil
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import io.reactivex.Single
import java.io.Serializable

class TeaLabelAddDialog : BaseDialogFragment(){
    /**
     * Null means the dialog creates a label; non-null means it renames this instance, which is
     * changed in place on success.
     */
    var currentLabel: LabelInfo? = null
    /**
     * Existing labels, matched by exact labelName to reject duplicates; when null, no duplicate
     * check happens.
     */
    var allLabelList: List<LabelInfo>? = null
    /**
     * Not kept in the arguments, so a re-created dialog has no listener until one is set again.
     */
    var createLabelConfirmListener: OnLabelConfirmListener? = null
    /**
     * Once set, initKeyboard returns early, so later resumes do not register another listener.
     */
    var mKeyBoardListenerUtil: KeyBoardListenerUtil?= null

    companion object{
        fun newInstance(currentLabel: LabelInfo?, labelList: List<LabelInfo>?): TeaLabelAddDialog{
            // Kept in the arguments, so the dialog that Android re-creates after a rotation has them too.
            return TeaLabelAddDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("currentLabel", currentLabel)
                    // The list must be a Serializable implementation, or this cast throws
                    // ClassCastException.
                    putSerializable("allLabelList", labelList as Serializable?)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initArguments() {
        // Uses the same keys as newInstance; missing arguments leave both fields null, which means
        // create mode with no duplicate check.
        currentLabel = arguments?.getSerializable("currentLabel") as LabelInfo?
        allLabelList = arguments?.getSerializable("allLabelList") as List<LabelInfo>?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        (dialog?.window)?.setSoftInputMode(6)
        // Called on every resume; the null check at the start of initKeyboard stops repeat
        // registration after the first posted block has run.
        initKeyboard()
    }

    override fun getRootViewLayout(): Int = R.layout.tea_label_add_dialog_layout


    /**
     * Touches outside the dialog do not dismiss it.
     */
    override fun getOnCancelTouchOutside(): Boolean = false


    override fun initView() {
        val tvDialogTitle = generateFindViewById<TextView>(R.id.tvDialogTitle)
        val tvCancel = generateFindViewById<TextView>(R.id.tvCancel)
        val tvSave = generateFindViewById<TextView>(R.id.tvSave)
        val etInputLabel = generateFindViewById<EditText>(R.id.etInputLabel)
        val tvTip = generateFindViewById<TextView>(R.id.tvTip)
        tvDialogTitle.text = if (currentLabel == null) "新增标签" else "修改标签"
        // In create mode the field starts empty, so save starts disabled; in edit mode it is
        // prefilled with the current name and enabled.
        tvSave.isEnabled = currentLabel != null
        etInputLabel.setText(currentLabel?.labelName?: "")
        // Puts the cursor after the prefilled name.
        etInputLabel.setSelection(etInputLabel.text.length)

        etInputLabel.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit: empty text disables save and hides the tip. Otherwise
                // save is enabled and the tip shows if any existing label equals the text. With
                // labels "Green" and "Black", typing "Green" shows the tip, while "Green " does
                // not.
                override fun afterTextChanged(s: Editable?) {
                    // Raw text with spaces kept, so a lone space counts as non-empty and takes
                    // part in the name match.
                    val trim = etInputLabel.text.toString()
                    if (trim.isEmpty()) {
                        tvSave.isEnabled = false
                        tvTip.isVisible = false
                    } else {
                        tvSave.isEnabled = true
                        val find = allLabelList?.find {
                            it.labelName == trim
                        }
                        tvTip.isVisible = find != null
                    }
                }
            })

        tvCancel.setOnClickListener {
            closeKeyboard()
            this.dismissAllowingStateLoss()
        }
        // The watcher enables save even for a duplicate name and only shows the tip, so duplicates
        // are rejected here at click time.
        ClickHelper.snakeClick(tvSave) { _, _ ->
            val newLabel = etInputLabel.text.toString()
            if (newLabel.isEmpty()) {
                MessageHelper.showToast("请先输入标签")
                return@snakeClick
            }
            val find = allLabelList?.find { it.labelName == newLabel }
            if (find != null) {
                tvTip.visibility = View.VISIBLE
                MessageHelper.showToast("已存在同名的标签，请重新填写")
                return@snakeClick
            }
            val curLabel = currentLabel
            if (curLabel != null) {
                // The shared object is renamed once the request succeeds. This is the instance
                // passed to the listener on success.
                // 修改
                TeaLabelApi.editTeaLabelInfo(EditLabelParams(UserInfoManager.get().userId, newLabel), curLabel.labelId!!)
                    .compose(RxNetHelper.main())
                    .doOnSuccess {
                        // The name is set only inside doOnSuccess, so a failed request leaves the
                        // shared label unchanged.
                        curLabel.labelName = newLabel
                        this.createLabelConfirmListener?.createLabelConfirm(currentLabel!!)
                        closeKeyboard()
                        this.dismissAllowingStateLoss()

                    }.doOnError {
                        // After this toast, onErrorResumeNext swaps the error for a Single that
                        // never emits, so subscribe sees no error and the dialog stays open for
                        // another try.
                        MessageHelper.showToast("编辑失败:${it.message}")
                    }.doFinally {
                    }.onErrorResumeNext(Single.never())
                    .subscribe()
            } else {
                // 新增
                TeaLabelApi.createTeaLabelInfo(CreateLabelParams(UserInfoManager.get().userId, UserInfoManager.get().userId, labelName = newLabel))
                    .compose(RxNetHelper.main())
                    .doOnSuccess {
                        // The value emitted by the create call becomes the first constructor
                        // argument, paired with the typed name.
                        val createLabel = LabelInfo(it, newLabel)
                        this.createLabelConfirmListener?.createLabelConfirm(createLabel)
                        closeKeyboard()
                        this.dismissAllowingStateLoss()
                    }.doOnError {
                        MessageHelper.showToast("新增失败： ${it.message}")
                    }.doFinally {
                    }.onErrorResumeNext(Single.never())
                    .subscribe()

            }

        }
    }

    override fun getDialogWidth(): Int = requireContext().resources.getDimensionPixelSize(R.dimen.dp_480)
    override fun getDialogHeight(): Int = requireContext().resources.getDimensionPixelSize(R.dimen.dp_260)

    private fun initKeyboard() {
        if (mKeyBoardListenerUtil != null) return
        // Activity 的根视图，布局完成后再注册软键盘监听
        activity?.window?.decorView?.post {
            activity?.window?.decorView?.let { rootView ->
                this.mKeyBoardListenerUtil = KeyBoardListenerUtil(rootView)
                val listener = object : KeyBoardListenerUtil.OnSoftKeyBoardChangeListener {
                    // Window y before the first keyboard show, captured once and restored on hide.
                    // A y of 0 cannot be told apart from "not captured", so while it stays 0 it is
                    // read again on each show.
                    private var dialogY = 0
                    override fun keyBoardShow(keyBoardHeight: Int) {
                        dialog?.window?.let {
                            if (dialogY == 0) {
                                dialogY = it.attributes.y
                            }
                            // With dialogY 100 and a 600 px keyboard, y becomes -500.
                            it.attributes.y = (dialogY - keyBoardHeight)
                            // Assigning attributes back applies the changed y to the window;
                            // changing the object alone is not enough.
                            it.attributes = it.attributes
                            Log.d("", "keyBoardShow: keyBoardHeight=$keyBoardHeight newY=${it.attributes.y}")
                        }
                    }

                    override fun keyBoardHide(height: Int) {
                        dialog?.window?.let {
                            it.attributes.y = dialogY
                            it.attributes = it.attributes
                        }
                    }
                }
                this.mKeyBoardListenerUtil?.onSoftKeyBoardChangeListener = listener
                // Stores the visible display frame height, measured at registration, in the util's
                // rootViewVisibleHeight.
                val screenHeight = Rect().also {
                    activity?.window?.decorView?.getWindowVisibleDisplayFrame(it)
                }.height()
                this.mKeyBoardListenerUtil?.rootViewVisibleHeight = screenHeight
            }
        }

    }

    override fun onDestroyView() {
        // Hides the keyboard before the view is torn down.
        closeKeyboard()
        super.onDestroyView()
    }

    private fun closeKeyboard() {
        // Does nothing when the dialog, its window or its window token is missing.
        dialog?.window?.decorView?.windowToken?.let {
            // 关闭软键盘
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(it, 0)
        }
    }

    /**
     * Receives the newly created label, or the renamed current label, after a successful save; one
     * method serves both modes.
     */
    interface OnLabelConfirmListener{
        fun createLabelConfirm(labelInfo: LabelInfo)
    }
}
