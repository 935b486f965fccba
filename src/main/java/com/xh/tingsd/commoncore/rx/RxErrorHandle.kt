package com.xh.tingsd.commoncore.rx

import java.lang.reflect.ParameterizedType

/**
 * desc 请求错误拦截
 */
object RxErrorHandle {

    /**
     * Returns true when the error was handled, so the default error handling is skipped.
     */
    interface IErrorHandler {
        fun handleError(t: Throwable): Boolean
    }

    /**
     * Hands only errors of type T to handle; other errors are left unhandled. T is read from the
     * subclass's declared type argument.
     */
    abstract class BaseErrorHandlerAdapter<T : Throwable> : IErrorHandler {

        private val errorClass: Class<*> by lazy {
            val type = javaClass.genericSuperclass as? ParameterizedType
            (type?.actualTypeArguments?.firstOrNull() as? Class<*>) ?: Throwable::class.java
        }

        @Suppress("UNCHECKED_CAST")
        override fun handleError(t: Throwable): Boolean {
            return errorClass.isInstance(t) && handle(t as T)
        }

        open fun handle(t: T): Boolean {
            return false
        }
    }

    /**
     * The first handler that returns true wins.
     */
    @JvmStatic
    fun handle(t: Throwable, handlers: Array<out IErrorHandler>?): Boolean {
        return handlers?.any { it.handleError(t) } ?: false
    }
}
