package com.xh.datacenter.common.bean

import java.io.Serializable

data class BookBean(
    val bookId: String? = null,//书籍id
    var bookName: String? = null,//书籍name
    var bookCoverUrl: String? = null,//书籍封面
    val id: String,
    val trialEndTime: Long,//试用结束时间
    val trialStartTime: Long,//试用开始时间
    val type: Int,//类型 1正式 2试用
    val userId: Int
) : Serializable {

    //试用是否已过期
    val isExpire: Boolean
        // Only trial books expire. A formal book never does, whatever trialEndTime holds. The end
        // time is compared as epoch milliseconds.
        get() = type == EXPERIENCE && System.currentTimeMillis() > trialEndTime
}

const val FORMAL = 1//正式
const val EXPERIENCE = 2//体验
