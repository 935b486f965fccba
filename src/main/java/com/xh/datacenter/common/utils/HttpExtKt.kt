/*
 * Captures a full generic type, such as List<String>, through an anonymous Gson TypeToken.
 */
package com.xh.datacenter.common.utils

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type
