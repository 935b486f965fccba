/*
 * Carries one page of resource info with total resource and page counts.
 */
package com.xh.datacenter.common.api.dto

import com.xh.datacenter.common.bean.ResourceInfo

data class LearningMapResourcdPageDTO(
    //问题资源列表
    val resourceList: ArrayList<ResourceInfo>? = null,
    //资源总个数
    val totalCount: Int,
    //资源总页数
    val totalPage: Int
)
