/*
 * Mutable page-change record in which only type is required and every other field defaults to zero
 * or false.
 */
package com.xh.datacenter.common.bean

class PptPageChangeBean(var type: Int, var progress: Long = 0, var pageOffset: Float = .0f) {
    var step = 0
    var timestamp = 0L
    var isBack = false//true为退回上一页  false为正常翻页
    var index = 0
    var trigger = 0
    var tm = 0L
}
