/*
 * Holds the share-library switch for one grade in a class and subject, and builds the prompt text
 * shown for it. The switch state lives in openStatus, which the lazily built LoadingSwitchHelper
 * reads and writes through its Checkable adapter. Every write also fires changeCallBack, while
 * setEnable, getChangeEnable and setResult just delegate to that helper.
 */
package com.xh.datacenter.modules.setting.sharelib.main

import com.xh.datacenter.common.bean.ClassInfo
import com.xh.datacenter.common.bean.GradesInfo
import com.xh.datacenter.common.bean.SubjectInfo
import com.xh.tingsd.commonui.widget.switch_.LoadingSwitchHelper

/**
 *@description：共享资料库item
 */
class ShareLibSettingItem(
        val classInfo:ClassInfo,
        val gradesInfo: GradesInfo,
        var subjectInfo: SubjectInfo
) {
    var changeCallBack:((open:Boolean)->Unit)? = null
    var openStatus = false
    val tag = "${gradesInfo.year}"
    val lwHelper:LoadingSwitchHelper by lazy {
        LoadingSwitchHelper(tag,object :LoadingSwitchHelper.Checkable {
            override fun setChecked(checked: Boolean) {
                // Stored before the callback runs, so a listener that reads openStatus sees the
                // new value.
                openStatus = checked
                changeCallBack?.invoke(openStatus)
            }

            override fun isChecked(): Boolean {
                return openStatus
            }
        })
    }


    fun getGradeName():String{
        return gradesInfo.yearName?:""
    }

    fun getOpenShow():String{
        return "学生可查看“${getGradeName()}${subjectInfo.subjectName}共享资料库”"
    }

    fun getChangeEnable():Boolean?{
        return lwHelper.nextChecked
    }

    fun setResult(success:Boolean):Boolean{
        return lwHelper.setDisposeResultWithView(success)
    }

    fun setEnable(enable:Boolean){
        lwHelper.changeChecked(enable)
    }
}
