package com.xh.datacenter.common.xiangying

/**
 * 响应消息的接收方: id 为班级或用户 id, type 为接收方类型
 */
data class XiangYingTarget(val id: String, val type: XiangYingTargetType)
