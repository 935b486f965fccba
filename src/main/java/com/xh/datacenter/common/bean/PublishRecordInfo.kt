/*
 * Extends BaseNoticeBean with target classes and a feedback count. The other constructor arguments
 * are forwarded to the base class in its own order, which differs from this constructor's order.
 */
package com.xh.datacenter.common.bean

class PublishRecordInfo(
    id: String?,
    openingTime: Long?,
    closingTime: Long?,
    message: String?,
    resourcesName: ArrayList<String>?,
    publicSettingText: String?,
    createTime: Long?,
    status: Int?,
    publicStatus: Int?,
    resourceSize: Int?,
    /**创建者名称**/
    creatorName: String?,
    /**创建者ID**/
    creatorId: String?,
    actionType: Int?,
    val publicObject: List<ClassInfo>?,

    /**作业反馈数**/
    val responseTimes: Int?,
) : BaseNoticeBean(
    id,
    publicSettingText,
    status,
    publicStatus,
    resourcesName,
    createTime,
    message,
    openingTime,
    closingTime,
    resourceSize,
    creatorId,
    creatorName,
    actionType
) {
    val className: String
        get() {
            // Joins the class names with 、, using an empty name for a null one, so A and null give
            // "A、". A null list gives an empty string.
            return publicObject?.joinToString("、") { it.className ?: "" } ?: ""
        }
}
