package com.xh.datacenter.base.exception

/**
 * 下载失败, code 为下载服务给出的错误码
 */
class FileDownException(val code: Int, msg: String?) : Exception(msg)
