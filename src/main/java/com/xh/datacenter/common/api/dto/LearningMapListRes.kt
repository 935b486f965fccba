package com.xh.datacenter.common.api.dto

import com.xh.datacenter.common.bean.BookBean

//查询学案列表
data class LearningMapListRes(
    val mapDistributionList: List<BookBean>,
    val totalCount: Int,
    val totalPage: Int
)
