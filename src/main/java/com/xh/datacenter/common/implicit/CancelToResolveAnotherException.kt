package com.xh.datacenter.common.implicit

import java.util.concurrent.CancellationException

/**
 * 取消当前等待, 改由另一次隐式启动处理
 */
class CancelToResolveAnotherException : CancellationException("cancel to resolve another launch")
