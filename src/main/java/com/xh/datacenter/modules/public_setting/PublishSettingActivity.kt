/*
 * Lets the user choose which classes a set of resources is published to or closed for, and in
 * publish mode when it opens and closes. initView reads back the arguments packed by newIntent,
 * shapes the screen from flag, sets up the class chips and asks the presenter to load classes for
 * classId. User actions go to the presenter, and the state can be read back through the contract
 * getters this class implements. The time dialogs check each pick against the current time and the
 * other bound before storing it in openTime or endTime.
 */
package com.xh.datacenter.modules.public_setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.xh.datacenter.R
import com.xh.datacenter.base.ui.base.BaseHeaderActivity
import com.xh.datacenter.common.api.params.ResourceParams
import com.xh.datacenter.common.bean.ClassInfoWrapper
import com.xh.datacenter.common.dialog.SelectTimeDialog
import com.xh.datacenter.common.dialog.TimeSelectDialog
import com.xh.datacenter.common.utils.TimeUtils
import com.xh.tingsd.commoncore.help.DataPorterHelper
import com.xh.tingsd.commoncore.help.MessageHelper

import java.util.Date

import org.joda.time.LocalDate

/**
 * Describe:
 * 公开设置
 * 数据公开开启设置、公开时间设置、需求对象
 */
class PublishSettingActivity : BaseHeaderActivity<PublishSettingContract.View, PublishSettingPresenter>(),
    PublishSettingContract.View, PublishSettingObjectAdapter.OnViewItemClickListener,SelectTimeDialog.OnDialogConfirmClickListener {

    companion object {

        private const val KEY_RESOURCE = "key_resource"
        private const val KEY_PARENT_ID = "KEY_PARENT_ID"
        /**
         * Used for custom times outside the current year; PATTERN_MONTH leaves out the year for
         * times within it.
         */
        private const val PATTERN_YEAR = "yyyy年MM月dd日 HH:mm"
        //今年时间
        private const val PATTERN_MONTH = "MM月dd日 HH:mm"


        /**
         * list and listParentId go through DataPorterHelper under KEY_RESOURCE and KEY_PARENT_ID,
         * while flag and classId are plain extras under "flag" and "classId". handleArgument reads
         * back exactly these keys. flag 1 opens the screen in close mode and any other value opens
         * it in publish mode.
         */
        fun newIntent(mContext: Context, list: ArrayList<ResourceParams>,  flag: Int, classId:String,listParentId: List<String>): Intent {
            val intent = Intent(mContext, PublishSettingActivity::class.java)
            val bundle = Bundle()
            DataPorterHelper.saveToBundle(KEY_RESOURCE, list, bundle)
            DataPorterHelper.saveToBundle(KEY_PARENT_ID, listParentId, bundle)
            bundle.putInt("flag", flag)
            bundle.putString("classId", classId)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * 开启或者关闭
     * 1.关闭  0.开启
     */
    private var flag = 0

    /**
     * Passed to loadClassListInfo, and stays "-1" when the extras carry none.
     */
    private var classId="-1"

    /**
     * 需要发布的资源
     */
    private var listRes: ArrayList<ResourceParams> = ArrayList()
    /**
     * 各个资源的父级id列表
     */
    private var listParentId: ArrayList<String> = ArrayList()

    /**
     * 自定义的开启时间
     */
    private var openTime: Date = Date()

    /**
     * 自定义的结束时间
     */
    private var endTime: Date = Date()

    /**
     * 时间选择范围
     */
    private val startDate: Date by lazy {
        //当前天
        LocalDate.now().toDate()
    }
    /**
     * Together with startDate, this sets both time dialogs to a range from the start of today to
     * the same date next year, computed once on first use.
     */
    private val endDate: Date by lazy {
        //一年之后
        LocalDate.now().plusYears(1).toDate()
    }

    /**
     * 适配器
     */
    private val objectAdapter: PublishSettingObjectAdapter by lazy {
        // Created on first access, which is initPublishObject in initView; chip taps come back to
        // onItemClick.
        PublishSettingObjectAdapter(this).apply {
            listener=this@PublishSettingActivity
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.file_activity_publish_setting
    }

    override fun initPresenter(): PublishSettingPresenter {
       return PublishSettingPresenter()
    }

    /**
     * handleArgument must run first because initUiByFlag reads flag and loadClassListInfo reads
     * classId, which otherwise still hold 0 and "-1".
     */
    override fun initView() {
        super.initView()
        //获取参数
        handleArgument()
        //根据flag标记初始化View
        initUiByFlag()
        showRightView(resources.getString(R.string.publish_setting_done))
        initPublishObject()
        //加载班级数据
        presenter?.loadClassListInfo(classId)
    }

    /**
     * The header's right button is the done action, and it hands the presenter the current mode
     * flag.
     */
    override fun onRightView() {
        presenter?.onDoneItemClick(flag)
    }

    override fun addListener() {
        addSnakeClickListener(
            R.id.ll_open_time,
            R.id.ll_close_time,
            R.id.iv_check_all
        )
    }

    override fun onViewClick(v: View, viewId: Int) {
        when (viewId) {
            //开始时间
            R.id.ll_open_time -> {
                showSelectOpenTimeDialog()
            }

            //结束时间
            R.id.ll_close_time -> {
                showSelectCloseTimeDialog()
            }

            // Passes true every time, so this button only asks to check all classes and never
            // clears them.
            R.id.iv_check_all -> {
                //全选
                presenter?.onCheckedChange(true, objectAdapter.data)
            }
        }
    }

    override fun classInfoLoadSuccess(list: ArrayList<ClassInfoWrapper>) {
        objectAdapter.setNewData(list)
    }

    /**
     * 公开对象初始化
     */
    private fun initPublishObject() {
        val recyclerObject = findViewById<RecyclerView>(R.id.recycler_object)
        // Row direction with wrapping and start alignment makes the class chips flow left to right
        // and continue on the next line.
        val layoutManager = FlexboxLayoutManager(this)
        //方向 主轴为水平方向，起点在左端
        layoutManager.flexDirection = FlexDirection.ROW
        //是否换行
        layoutManager.flexWrap = FlexWrap.WRAP
        //设置为顶对齐
        layoutManager.justifyContent = JustifyContent.FLEX_START
        recyclerObject.layoutManager = layoutManager
        recyclerObject.adapter = objectAdapter
    }

    override fun onItemClick(position: Int, list: List<ClassInfoWrapper>) {
        presenter?.onPublishObjectItmClick(position, list)
    }

    /**
     * Picks the short pattern when openTime is in the current year. Checking the custom radio
     * button makes getOpenTime and getOpenTimeLong return openTime.time from then on.
     */
    override fun showCustomOpenTime() {
        //今年的时间
        var timeRule = PATTERN_MONTH
        if (!TimeUtils.checkIsCurrentYear(openTime)) {
            timeRule = PATTERN_YEAR
        }
        val rbCustomOpenTime = findViewById<RadioButton>(R.id.rb_open_time_custom)
        rbCustomOpenTime.visibility= View.VISIBLE
        rbCustomOpenTime.isChecked=true
        rbCustomOpenTime.text= TimeUtils.longToString(openTime.time, timeRule)
    }

    /**
     * Same as showCustomOpenTime, for endTime and the close radio group.
     */
    override fun showCustomCloseTime() {
        //今年的时间
        var timeRule = PATTERN_MONTH
        if (!TimeUtils.checkIsCurrentYear(endTime)) {
            timeRule = PATTERN_YEAR
        }
        val rbCustomCloseTime = findViewById<RadioButton>(R.id.rb_close_time_custom)
        rbCustomCloseTime.visibility= View.VISIBLE
        rbCustomCloseTime.isChecked=true
        rbCustomCloseTime.text= TimeUtils.longToString(endTime.time, timeRule)
    }

    /**
     * 获取传递过来的参数
     */
    private fun handleArgument() {
        // Without extras, every field keeps its default. A null list from DataPorterHelper becomes
        // an empty list.
        intent?.extras?.let { bundle ->
            val data = DataPorterHelper.getFromBundle(KEY_RESOURCE, bundle)
            listRes = data as ArrayList<ResourceParams>? ?: arrayListOf()
            val dataParendId = DataPorterHelper.getFromBundle(KEY_PARENT_ID, bundle)
            listParentId = dataParendId as ArrayList<String>? ?: arrayListOf()
            flag = bundle.getInt("flag", 0)
            classId=bundle.getString("classId","-1")
        }
    }

    /**
     * 显示开启时间对话框
     */
    private fun showSelectOpenTimeDialog() {
        // A pick at or before now is refused, and the dialog stays open. A pick later than the
        // close bound is also refused, but one equal to it is accepted; -1 from getCloseTimeLong
        // means there is no close bound. openTime must be set before showCustomOpenTime formats
        // it.
        TimeSelectDialog()
            .setInitDate(openTime)
            .setDateInterval(startDate, endDate)
            .setCallback { _, date, dialog->

                if(date.time<=System.currentTimeMillis()){
                    MessageHelper.showToast("开启时间不能小于当前时间")
                    return@setCallback
                }

                val closeTime = getCloseTimeLong()
                if (closeTime != -1L && date.time > closeTime) {
                    MessageHelper.showToast("开启时间不能大于关闭时间")
                } else {
                    openTime = date
                    showCustomOpenTime()
                    dialog.dismiss()
                }
            }
            .show(supportFragmentManager)

    }

    /**
     * 显示关闭时间对话框
     */
    private fun showSelectCloseTimeDialog() {
        // Stricter at the boundary than the open dialog: if the open time is 10:00, a close pick
        // of 10:00 is refused and 10:01 is kept. The local openTime shadows the field and holds
        // millis from getOpenTimeLong.
        TimeSelectDialog()
            .setInitDate(endTime)
            .setDateInterval(startDate, endDate)
            .setCallback { _, date, dialog->

                if(date.time<=System.currentTimeMillis()){
                    MessageHelper.showToast("关闭时间不能小于当前时间")
                    return@setCallback
                }

                val openTime = getOpenTimeLong()
                if (date.time <= openTime) {
                    MessageHelper.showToast("关闭时间不能小于开启时间")
                } else {
                    endTime = date
                    showCustomCloseTime()
                    dialog.dismiss()
                }
            }
            .show(supportFragmentManager)
    }

    /**
     * Forwards the dialog's own flag argument, which shadows the mode field.
     */
    override fun onDialogConfirmClick(flag: Int) {
        presenter?.onDialogConfirmClick(flag)
    }

    override fun getAllClassInfo(): List<ClassInfoWrapper> = objectAdapter.data

    override fun getResourceList(): ArrayList<ResourceParams> = listRes

    override fun getParentIdList(): ArrayList<String> = listParentId

    /**
     * Preset choices return small codes (now 1, tomorrow 2, after day 3), while the custom choice
     * returns epoch millis in the same Long. No checked button also gives 1.
     */
    override fun getOpenTime(): Long {
        val radioOpenTime = findViewById<RadioGroup>(R.id.radio_open_time)
        //开启时间
        return when (radioOpenTime.checkedRadioButtonId) {
            R.id.rb_open_time_now -> 1
            R.id.rb_open_time_tomorrow -> 2
            R.id.rb_open_time_after_day -> 3
            R.id.rb_open_time_custom -> openTime.time
            else -> 1
        }
    }

    /**
     * The codes differ from getOpenTime: tomorrow 2, after day 3, sunday 4, custom epoch millis.
     * Every other state, including rb_close_time, gives 1.
     */
    override fun getCloseTime(): Long {
        val radioCloseTime = findViewById<RadioGroup>(R.id.radio_close_time)
        //关闭时间
        return when (radioCloseTime.checkedRadioButtonId) {
            R.id.rb_close_time_tomorrow -> 2
            R.id.rb_close_time_after_day -> 3
            R.id.rb_close_time_sunday -> 4
            R.id.rb_close_time_custom -> endTime.time
            else -> 1
        }
    }

    /**
     * Sets RESULT_OK for the launching screen before finishing.
     */
    override fun publishSettingSuccess() {
        MessageHelper.showToast(resources.getString(R.string.publish_seting_success))
        setResult(RESULT_OK)
        finish()
    }

    override fun showSelectPublicMsg() {
        MessageHelper.showToast("请选择公开对象")
    }

    override fun showSelectCancelPublicMsg() {
        MessageHelper.showToast("请选择关闭对象")
    }

    /**
     * 获取当前开启时间 毫秒
     */
    private fun getOpenTimeLong(): Long {
        // Unlike getOpenTime, this returns real millis for the close dialog's check. now is the
        // current time, and tomorrow and after day come from TimeUtils.getPlusMilliseconds with 1
        // and 2.
        val radioOpenTime = findViewById<RadioGroup>(R.id.radio_open_time)
        //开启时间
        return when (radioOpenTime.checkedRadioButtonId) {
            R.id.rb_open_time_now -> System.currentTimeMillis()
            R.id.rb_open_time_tomorrow -> TimeUtils.getPlusMilliseconds(1)
            R.id.rb_open_time_after_day -> TimeUtils.getPlusMilliseconds(2)
            R.id.rb_open_time_custom -> openTime.time
            else -> System.currentTimeMillis()
        }
    }

    /**
     * 获取当前关闭时间 毫秒，-1表示不限
     */
    private fun getCloseTimeLong(): Long {
        // The millis counterpart of getCloseTime, used by the open dialog. rb_close_time maps to
        // -1, which that dialog treats as having no upper bound.
        val radioCloseTime = findViewById<RadioGroup>(R.id.radio_close_time)
        //关闭时间--毫秒
        return when (radioCloseTime.checkedRadioButtonId) {
            R.id.rb_close_time_tomorrow -> TimeUtils.getPlusMilliseconds(1)
            R.id.rb_close_time_after_day -> TimeUtils.getPlusMilliseconds(2)
            R.id.rb_close_time_sunday -> TimeUtils.getDayOfWeek(7)
            R.id.rb_close_time -> -1L
            R.id.rb_close_time_custom -> endTime.time
            else -> 1
        }
    }

    /**
     * 根据flag初始化数据
     */
    private fun initUiByFlag() {
        // Close mode (flag 1) retitles the screen, relabels the object section and hides both time
        // rows with their labels and dividers. Only publish mode shows them, so only publish mode
        // can reach the time dialogs.
        if (flag == 1) {
            changeTitle(resources.getString(R.string.close_setting))
            findViewById<TextView>(R.id.tv_object_value).text = resources.getString(R.string.close_object)
            //隐藏设置时间
            findViewById<View>(R.id.view_open_time_divider).visibility = View.GONE
            findViewById<TextView>(R.id.tv_open_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_open_time).visibility = View.GONE
            findViewById<View>(R.id.view_close_time_divider).visibility = View.GONE
            findViewById<TextView>(R.id.tv_close_time).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_close_time).visibility = View.GONE
        } else {
            changeTitle(resources.getString(R.string.publish_setting))
            findViewById<TextView>(R.id.tv_object_value).text = resources.getString(R.string.publish_object)

            findViewById<View>(R.id.view_open_time_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_open_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_open_time).visibility = View.VISIBLE
            findViewById<View>(R.id.view_close_time_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_close_time).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_close_time).visibility = View.VISIBLE
        }
    }

}
