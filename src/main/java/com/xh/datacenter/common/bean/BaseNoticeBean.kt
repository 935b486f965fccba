/*
 * Holds the fields shared by notice and resource beans, all nullable, plus getters that turn them
 * into display values. Gson fills creatorId from either the "creator" or the "creatorId" JSON key.
 * Null timestamps become empty strings and other timestamps go through TimeUtils. Numeric codes
 * become booleans that are true only for the value 1.
 */
package com.xh.datacenter.common.bean

import com.google.gson.annotations.SerializedName
import com.xh.datacenter.common.utils.TimeUtils

/**
 * 公告、资源通用属性
 */
open class BaseNoticeBean(
    val id: String?, //公告/资源id
    val publicSettingText: String?, //发布设置文字
    @Deprecated("暂时这个字段还没返回")
    val status: Int?, //正常 1 禁用 0
    val publicStatus: Int?, //是否公开 1是 0 否
    val resourcesName: MutableList<String>?, //公告的所有资源名字
    val createTime: Long?, //创建时间，时间戳
    val message: String?,
    val openingTime: Long?, //开始时间，不开定时传null
    val closingTime: Long?, //关闭时间，不开定时传null
    val resourceSize: Int?, //公告的所有资源数量
    @SerializedName(value = "creator", alternate = ["creatorId"])
    val creatorId: String?,
    val creatorName: String?, //创建人名字
    val actionType: Int?//： 操作类型： 1发布 2 修改 3 删除
) {

    /**
     * Not set by the constructor; starts null and is assigned separately.
     */
    var ellipsizedResourcesName: CharSequence? = null //ellipsize属性中超过长度被折叠的字符串

    /**
     * 去掉换行符的发布文字
     */
    val publicSettingTextSingleLine: String
        get() = publicSettingText?.replace("\n", " ") ?: ""

    /**
     * 资源数量加资源名字，用顿号拼接，过长时截断
     * 比如（2）math、英语卷子
     */
    fun getResourcesNameForNotice(): String {
        // A null name list gives an empty string even when resourceSize is set.
        if (resourcesName == null) {
            return ""
        }
        val buffer = StringBuffer()
        // resourceSize is inserted as is, so a null count appears as "（null）".
        buffer.append("（${resourceSize}）")
        for ((index, name) in resourcesName.withIndex()) {
            buffer.append(name)
            if (index != resourcesName.size - 1) {
                buffer.append("、")
            }
            // Appending stops once the buffer passes 30 characters, and the check runs after the
            // separator is added.
            if (buffer.length > 30) {
                break
            }
        }
        val nameStr = buffer.toString()
        // Strings under 20 characters are kept; longer ones become the first 18 plus "...", so a
        // 25-character string ends up as 21.
        return if (nameStr.length < 20) {
            nameStr
        } else {
            "${nameStr.substring(0, 18)}..."
        }
    }


    fun getOpeningTimeStr(): String {
        return if (openingTime == null) {
            ""
        } else {
            TimeUtils.longToString(openingTime)
        }
    }

    val createTimeStr: String
        get() = if (createTime == null) {
            ""
        } else {
            TimeUtils.longToString(createTime)
        }

    /**
     * 是否公开
     */
    val isPublic: Boolean
        get() = publicStatus == 1

    /**
     * True only for action type 1, the publish action; 2, 3 and null all give false.
     */
    val isPublicAction: Boolean
        get() = actionType == 1

    /**
     * 是否正常开关
     */
    @Deprecated("暂时这个字段还没返回")
    val working: Boolean
        get() = status == 1
}
