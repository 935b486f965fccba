package com.xh.tingsd.commoncore.http.base

/**
 * desc 请求参数标记：实现它的类作为请求数据发送
 */
interface NetParam
