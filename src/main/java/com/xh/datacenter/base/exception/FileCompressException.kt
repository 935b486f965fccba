package com.xh.datacenter.base.exception

/**
 * 解压失败, code 为解压工具给出的错误码（-1 为通用失败）
 */
class FileCompressException(val code: Int, msg: String?) : Exception(msg)
