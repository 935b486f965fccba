/*
 * Collects the target classes and the timing for publishing or closing a set of resources, then
 * hands the finished request to a listener. newInstance packs the resources, parent ids, a mode
 * flag and a class id into the arguments, and initData unpacks them; flag 1 means close mode and
 * any other value means publish mode. The user's classes are wrapped with a checked state in the
 * adapter. Chip clicks and the select-all control each rebuild that list and keep the select-all
 * state in step. On confirm, the checked radio buttons are turned into small numeric codes or
 * custom epoch timestamps, and either a PublishSettingParams or a close request is sent through
 * OnPublishCloseClickListener.
 */
package com.xh.datacenter.common.dialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.xh.datacenter.R
import com.xh.datacenter.base.helper.SystemUIHelper
import com.xh.datacenter.common.api.params.PublishSettingParams
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.datacenter.common.inputfilter.EmojiFilter
import com.xh.datacenter.common.inputfilter.EnterInputFilter
import com.xh.datacenter.common.inputfilter.MyLengthFilter
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.datacenter.common.utils.TimeUtils
import com.xh.datacenter.init.Config
import com.xh.datacenter.modules.public_setting.PublishSettingObjectAdapter
import com.xh.tingsd.commoncore.help.DataPorterHelper
import com.xh.tingsd.commoncore.help.MessageHelper
import com.xh.tingsd.commoncore.help.OnClickHelper
import kotlinx.android.synthetic.main.dialog_publish_setting.*
import java.util.Date
import org.joda.time.LocalDate

/**
 * The dialog registers itself as the adapter's item listener, so toggling a class chip comes back
 * to onItemClick.
 */
class PublishSettingDialog : BaseNoNavigationBarDialog(), PublishSettingObjectAdapter.OnViewItemClickListener {
    /**
     * Read once per instance; it sets the default checked state of check_response and, in publish
     * mode, whether that box is shown at all.
     */
    private val needResponse = Config.AppConfig.isNeedResponse()

    private lateinit var mContext: Context
    /**
     * "-1" means no single class was preselected: every class starts checked and select-all starts
     * checked.
     */
    private var classId: String = "-1"
    /**
     * Receives the confirmed request; while it is null, a confirm click still validates but sends
     * nothing.
     */
    var listener: OnPublishCloseClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parameter is non-null, so this always stores it; the lazy adapter and the flexbox
        // layout manager read mContext, so neither may be touched before onAttach.
        context?.let {
            mContext = context
        }
    }

    /**
     * 公开资源列表
     */
    private var listRes = ArrayList<ResourceParams>()

    /**
     * 上级id
     */
    private var listParentId = ArrayList<String>()

    /**
     * openTime and endTime hold the custom times picked in TimeSelectDialog and start at the
     * moment the dialog is constructed; they are read only when no preset radio button is checked
     * or the custom option applies.
     */
    private var openTime: Date = Date()
    private var endTime: Date = Date()
    /**
     * 1 selects close mode; every other value behaves as publish mode.
     */
    private var flag = 0

    companion object {
        private const val KEY_RESOURCE = "key_resource"
        private const val KEY_PARENT_ID = "KEY_PARENT_ID"

        private const val PATTERN_YEAR = "yyyy年MM月dd日 HH:mm"
        private const val PATTERN_MONTH = "MM月dd日 HH:mm"

        /**
         * The keys written here must match the ones initData reads back from the bundle.
         */
        fun newInstance(
                list: ArrayList<ResourceParams>, flag: Int, classId: String,
                listParentId: List<String>): PublishSettingDialog {
            val dialog = PublishSettingDialog()
            val bundle = Bundle()
            DataPorterHelper.saveToBundle(KEY_RESOURCE, list, bundle)
            DataPorterHelper.saveToBundle(KEY_PARENT_ID, listParentId, bundle)
            bundle.putInt("flag", flag)
            bundle.putString("classId", classId)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initData(bundle: Bundle) {
        // Missing entries fall back to empty lists, flag 0 (publish mode) and class id "-1" (all
        // classes checked).
        listRes = DataPorterHelper.getFromBundle(KEY_RESOURCE, bundle) as ArrayList<ResourceParams>? ?: ArrayList()
        listParentId = DataPorterHelper.getFromBundle(KEY_PARENT_ID, bundle) as ArrayList<String>? ?: ArrayList()
        flag = bundle.getInt("flag", 0)
        classId = bundle.getString("classId", "-1")

    }

    override fun initView(view: View) {
        // Uses dialog!!, so this must run after the dialog has been created.
        SystemUIHelper.observeKeyboard(this, dialog!!.window)

        initUiByFlag()
        initPublishObject()
        loadClassListInfo(classId)
    }

    override fun init() {

        // Matches loadClassListInfo, which checks every class only when classId is "-1".
        tv_select_all.isChecked = classId == "-1"
        tv_select_all.setOnClickListener(OnViewClickListener())
        tv_custom_open_time.setOnClickListener(OnViewClickListener())
        tv_custom_close_time.setOnClickListener(OnViewClickListener())
        tv_dialog_publish_close.setOnClickListener(OnViewClickListener())
        iv_dialog_close.setOnClickListener(OnViewClickListener())
        tv_custom_open_time_close.setOnClickListener(OnViewClickListener())

        // Picking any preset open time unchecks the custom label; showCustomOpenTime does the
        // reverse by clearing this group, so only one source is active at a time.
        radio_open_time.setOnCheckedChangeListener { _, _ ->
            tv_custom_open_time.isChecked = false
        }

        // Same mutual exclusion between the closing-time presets and the custom closing label.
        radio_open_time_close.setOnCheckedChangeListener { _, _ ->
            tv_custom_open_time_close.isChecked = false
        }

    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.apply {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            // Pans the window rather than resizing it when the keyboard opens over the teacher
            // message field.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    private fun initUiByFlag() {
        check_response.isChecked = needResponse
        // Close mode hides the open-time and message sections, shows the close-time rows and
        // relabels the first close option as "现在".
        if (flag == 1) {
            tv_dialog_title.text = resources.getString(R.string.close_setting)
            tv_object_value.text = resources.getString(R.string.close_object)
            fm_teacher_message.visibility = View.GONE
            view_open_time_divider.visibility = View.GONE
            ll_open_time.visibility = View.GONE
            view_close_time_divider.visibility = View.VISIBLE
            ll_close_time_tips.visibility = View.VISIBLE
            ll_close_time.visibility = View.VISIBLE
            rb_close_time_all.text = "现在"
            rb_close_time_today.visibility = View.VISIBLE
            check_response.visibility = View.GONE
        } else {
            tv_dialog_title.text = resources.getString(R.string.publish_setting)
            tv_object_value.text = resources.getString(R.string.publish_object)
            fm_teacher_message.visibility = View.VISIBLE
            view_open_time_divider.visibility = View.GONE
            ll_open_time.visibility = View.VISIBLE
            view_close_time_divider.visibility = View.GONE
            ll_close_time_tips.visibility = View.GONE
            view_bottom_divider.visibility = View.GONE
            ll_close_time.visibility = View.GONE
            // The teacher message rejects emoji and line breaks and is capped at 50 by
            // MyLengthFilter.
            et_teacher_message.filters = arrayOf(EmojiFilter(), MyLengthFilter(50), EnterInputFilter())
            if (needResponse) {
                check_response.visibility = View.VISIBLE
            } else {
                check_response.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化公开对象
     */
    private fun initPublishObject() {
        recycler_object.apply {
            // Row direction with wrapping lets the class chips flow onto new lines instead of
            // scrolling sideways.
            layoutManager = FlexboxLayoutManager(mContext).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
            adapter = objectAdapter
        }
    }


    /**
     * 班级列表信息
     */
    private fun loadClassListInfo(classId: String) {
        // If classId is neither "-1" nor any class's id, every wrapper starts unchecked.
        val listClass = UserInfoManager.get().listClass
        val list = ArrayList<ClassInfoWrapper>()
        listClass.forEach {
            val isChecked = checkClassIsChecked(classId, it)
            list.add(ClassInfoWrapper(it, isChecked))
        }
        objectAdapter.setNewData(list)
    }

    /**
     * 是否选中当前班级
     */
    private fun checkClassIsChecked(classId: String, classInfo: ClassInfo): Boolean {
        if ("-1" == classId) {
            return true
        }
        return classInfo.classId == classId
    }

    /**
     * 全部按钮点击
     */
    private fun onSelectAllItemClick(list: List<ClassInfoWrapper>) {
        // Every item is set to the opposite of the current select-all state. For example, with
        // select-all checked and 3 classes, all 3 become unchecked and select-all becomes
        // unchecked.
        val selectAll = tv_select_all.isChecked
        val list1 = ArrayList<ClassInfoWrapper>()
        list.forEach {
            list1.add(ClassInfoWrapper(it.info, !selectAll))
        }
        objectAdapter.setNewData(list1)
        tv_select_all.isChecked = !selectAll
    }

    /**
     * 开启-自定义
     */
    private fun showSelectOpenTimeDialog() {
        // A picked time is rejected if it is at or before now, or later than the closing time. A
        // closing value of -1 skips the second check; with closing set to the "tomorrow" preset, a
        // date two days ahead is refused.
        TimeSelectDialog().setInitDate(openTime)
                .setDateInterval(startDate, endDate).setCallback { _, date, dialog ->
                    val timeStamp = date.time
                    // 选择的时间小于当前时间
                    if (timeStamp <= System.currentTimeMillis()) {
                        MessageHelper.showToast("开启时间不能小于当前时间")
                        return@setCallback
                    }
                    // 选中的开启时间大于关闭时间
                    val closeTimeLong = getCloseTimeLong()
                    if (closeTimeLong != -1L && timeStamp > closeTimeLong) {
                        MessageHelper.showToast("开启时间不能大于关闭时间")
                        return@setCallback
                    }
                    openTime = date
                    showCustomOpenTime()
                    dialog.dismiss()
                }.show(childFragmentManager)
    }

    /**
     * 关闭-自定义
     */
    private fun showSelectCloseTimeDialog() {
        TimeSelectDialog().setInitDate(endTime)
                .setDateInterval(startDate, endDate)
                .setCallback { _, date, dialog ->
                    val timeStamp = date.time
                    // Both checks run only in publish mode; in close mode any date in the picker
                    // range is accepted.
                    if (flag == 0 && timeStamp <= System.currentTimeMillis()) {
                        MessageHelper.showToast("关闭时间不能小于当前时间")
                        return@setCallback
                    }

                    // Compared against getOpenTimeLong, so with the "now" preset the closing time
                    // only has to be later than the current instant.
                    if (flag == 0 && timeStamp <= getOpenTimeLong()) {
                        MessageHelper.showToast("关闭时间不能小于开启时间")
                        return@setCallback
                    }

                    endTime = date
                    showCustomCloseTime()
                    dialog.dismiss()
                }
                .show(childFragmentManager)
    }

    /**
     * 获取开启时间的毫秒数
     */
    private fun getOpenTimeLong(): Long {
        // Millisecond values used only for validation in the picker callbacks; the value actually
        // sent comes from getOpenTime.
        val openTimeStamp = when (radio_open_time.checkedRadioButtonId) {
            R.id.rb_open_time_now -> System.currentTimeMillis()
            R.id.rb_open_time_tomorrow -> TimeUtils.getPlusMilliseconds(1)
            R.id.rb_open_time_sunday -> TimeUtils.getDayOfWeek(7)
            else -> openTime.time
        }
        return openTimeStamp
    }

    /**
     * 获取关闭时间的毫秒数，-1 表示不限
     */
    private fun getCloseTimeLong(): Long {
        // The -1 result makes showSelectOpenTimeDialog skip its later-than-closing check.
        val closeTimeStamp = when (radio_open_time_close.checkedRadioButtonId) {
            R.id.rb_open_time_now_close -> -1L
            R.id.rb_open_time_tomorrow_close -> TimeUtils.getPlusMilliseconds(1)
            R.id.rb_open_time_custom_close -> TimeUtils.getDayOfWeek(7)
            else -> endTime.time
        }
        return closeTimeStamp
    }

    /**
     * 获取开启时间类型，自定义时返回时间戳
     */
    private fun getOpenTime(): Long {
        // Presets map to the codes 1, 2 and 4, and a custom choice or no checked button yields
        // openTime in epoch milliseconds, so a code and a timestamp differ only in size.
        val time = when (radio_open_time.checkedRadioButtonId) {
            R.id.rb_open_time_now -> 1L
            R.id.rb_open_time_tomorrow -> 2L
            R.id.rb_open_time_sunday -> 4L
            else -> openTime.time
        }
        return time
    }

    /**
     * 获取关闭时间类型，自定义时返回时间戳
     */
    private fun getCloseTime(): Long {
        // Same encoding for the closing time, with endTime as the custom value.
        val time = when (radio_open_time_close.checkedRadioButtonId) {
            R.id.rb_open_time_now_close -> 1L
            R.id.rb_open_time_tomorrow_close -> 2L
            R.id.rb_open_time_custom_close -> 4L
            else -> endTime.time
        }
        return time
    }

    /**
     * 关闭时间
     */
    private fun getCloseTimeWithCloseFile(): Long {
        // Close mode uses codes 0 to 4, or endTime for the custom option.
        when (radio_close_time.checkedRadioButtonId) {
            R.id.rb_close_time_all -> return 1L
            R.id.rb_close_time_today -> return 0
            R.id.rb_close_time_tomorrow -> return 2L
            R.id.rb_close_time_after_day -> return 3L
            R.id.rb_close_time_sunday -> return 4L
            R.id.rb_close_time_custom -> return endTime.time
        }
        // Reached when no button is checked, giving the same code as rb_close_time_all.
        return 1L
    }

    /**
     * 开启自定义时间
     */
    private fun showCustomOpenTime() {
        radio_open_time.clearCheck()
        // The year is left out when openTime falls in the current year, for example "03月05日 14:00"
        // instead of the full pattern.
        val pattern = if (TimeUtils.checkIsCurrentYear(openTime)) PATTERN_MONTH else PATTERN_YEAR
        tv_custom_open_time.visibility = View.VISIBLE
        tv_custom_open_time.isChecked = true
        tv_custom_open_time.text = TimeUtils.longToString(openTime.time, pattern)
    }

    /**
     * 关闭自定义时间
     */
    private fun showCustomCloseTime() {
        // Publish mode shows the custom time in the closing row of the publish section. Close mode
        // reveals and checks rb_close_time_custom, which makes getCloseTimeWithCloseFile return
        // endTime.
        val isFile = flag == 0
        val pattern = if (TimeUtils.checkIsCurrentYear(endTime)) {
            PATTERN_MONTH
        } else {
            PATTERN_YEAR
        }
        if (isFile) {
            radio_open_time_close.clearCheck()
            tv_custom_open_time_close.visibility = View.VISIBLE
            tv_custom_open_time_close.isChecked = true
            tv_custom_open_time_close.text = TimeUtils.longToString(endTime.time, pattern)
        } else {
            rb_close_time_custom.visibility = View.VISIBLE
            rb_close_time_custom.isChecked = true
            rb_close_time_custom.text = TimeUtils.longToString(endTime.time, pattern)
        }
    }

    /**
     * Created on first access, which needs mContext set by onAttach.
     */
    private val objectAdapter: PublishSettingObjectAdapter by lazy {
        PublishSettingObjectAdapter(mContext).apply { listener = this@PublishSettingDialog }
    }

    /**
     * The picker range runs from the start of today to one year later; being lazy, both bounds are
     * fixed the first time a picker opens.
     */
    private val startDate: Date by lazy { LocalDate.now().toDate() }
    private val endDate: Date by lazy { LocalDate.now().plusYears(1).toDate() }

    private inner class OnViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.iv_dialog_close -> dismissAllowingStateLoss()
                R.id.tv_select_all -> onSelectAllItemClick(objectAdapter.data)
                R.id.tv_custom_open_time -> showSelectOpenTimeDialog()
                R.id.tv_custom_close_time, R.id.tv_custom_open_time_close -> showSelectCloseTimeDialog()
                R.id.tv_dialog_publish_close -> {
                    // 防重点击
                    if (OnClickHelper.isFastDoubleClick()) {
                        MessageHelper.showToast("请勿频繁操作")
                        return
                    }
                    onPublishCloseItemClick()
                }
            }
        }
    }

    override fun onItemClick(position: Int, list: List<ClassInfoWrapper>) {
        // Ignores positions outside the list, so a stale index can't throw.
        if (position !in 0 until list.size) return
        val select = list[position].isChecked
        // Builds a fresh list with only the clicked item flipped instead of mutating the adapter's
        // data, then recomputes select-all from the new data.
        val list = list.mapIndexed { index, classInfoWrapper ->
            if (index == position) {
                ClassInfoWrapper(classInfoWrapper.info, !select)
            } else {
                ClassInfoWrapper(classInfoWrapper.info, classInfoWrapper.isChecked)
            }
        }
        objectAdapter.setNewData(list)
        initCheckAllUi()
    }

    /**
     * 获取选中的对象
     */
    private fun getCheckClassListInfo(list: List<ClassInfoWrapper>): ArrayList<ClassInfo> {
        val infoList = ArrayList<ClassInfo>()
        // Keeps the adapter's order of the checked classes.
        list.filter { it.isChecked }.forEach { infoList.add(it.info) }
        return infoList
    }

    private fun onPublishCloseItemClick() {
        if (flag == 1) {
            closeFile()
        } else {
            publishFile()
        }
    }

    /**
     * 开始关闭资源
     */
    private fun closeFile() {
        val list = getCheckClassListInfo(objectAdapter.data)
        // An empty selection stops the close with a toast and never reaches the listener.
        if (list.size == 0) {
            MessageHelper.showToast("请选择关闭对象")
            return
        }
        // The resource list from the arguments is passed through unchanged, together with the
        // close code or timestamp.
        listener?.onCloseFileClick(list, listRes, getCloseTimeWithCloseFile())
    }

    /**
     * 开始公开
     */
    private fun publishFile() {
        val checkClassListInfo = getCheckClassListInfo(objectAdapter.data)
        // At least one class must be checked before publishing.
        if (checkClassListInfo.size == 0) {
            MessageHelper.showToast("请选择公开对象")
            return
        }
        val content = et_teacher_message.text.toString()
        // The closing value comes before the opening value in this constructor call. Both are
        // either codes or epoch timestamps, as getCloseTime and getOpenTime produce them.
        val publishSettingParamsParams = PublishSettingParams(
                getCloseTime(), getOpenTime(), UserInfoManager.get().userName,
                checkClassListInfo, listParentId, listRes,
                content, schoolId = UserInfoManager.get().schoolId.toString(),
                schoolName = UserInfoManager.get().schoolName)
        listener?.onPublishFileClick(publishSettingParamsParams, check_response.isChecked)
    }

    /**
     * 实时更新全选UI
     */
    private fun initCheckAllUi() {
        tv_select_all.isChecked = checkIsAllCheck()
    }

    /**
     * 检测是否已全选
     */
    private fun checkIsAllCheck(): Boolean {
        // none is true on an empty list, so select-all shows as checked when the user has no
        // classes.
        return objectAdapter.data.none { !it.isChecked }
    }

    /**
     * Publish requests carry the full params and whether check_response was ticked; close requests
     * carry the checked classes, the resources and the close code or timestamp.
     */
    interface OnPublishCloseClickListener {
        fun onPublishFileClick(params: PublishSettingParams, isSendMsg: Boolean)
        fun onCloseFileClick(publicObject: ArrayList<ClassInfo>, list: ArrayList<ResourceParams>, closeTime: Long)
    }

    override fun getLayoutResId() = R.layout.dialog_publish_setting
}
