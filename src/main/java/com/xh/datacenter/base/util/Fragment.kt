/*
 * Returns the fragment's arguments, or a new empty Bundle when none were set.
 */
package com.xh.datacenter.base.util

import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.requireArguments() = arguments ?: Bundle()
