package com.xh.tingsd.commoncore.exception

/**
 * desc 自定义异常，message 即展示给用户的提示
 */
open class CustomException(msg: String) : RuntimeException(msg)
