/*
 * Reflection and collection helpers: a do-nothing stub for any interface, and a collection size
 * that treats null as empty.
 */
package com.xh.datacenter.base.util

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

inline fun <reified T : Any> noOpDelegate(): T {
    val javaClass = T::class.java
    // every call on the proxy does nothing
    val noOpHandler = InvocationHandler { _, _, _ -> }
    // T must be an interface, since Proxy.newProxyInstance rejects class types.
    return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(javaClass), noOpHandler) as T
}

val Collection<*>?.safeSize: Int
    get() = this?.size ?: 0
