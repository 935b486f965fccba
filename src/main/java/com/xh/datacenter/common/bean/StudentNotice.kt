/*
 * Notice type that adds no members to BaseNoticeBean and only forwards its thirteen nullable
 * constructor arguments, reordered to match the base constructor.
 */
package com.xh.datacenter.common.bean

/**
 * Uses the same forwarding order as PublishRecordInfo, which also adds target classes and a
 * feedback count.
 */
class StudentNotice(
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
    actionType: Int?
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
)
