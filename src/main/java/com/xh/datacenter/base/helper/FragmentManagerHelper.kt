/*
 * Returns the first fragment in this manager's fragments list that is a T, or null if there is
 * none.
 */
package com.xh.datacenter.base.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

inline fun <reified T : Fragment> FragmentManager.findFragment(): T?{
    for (item in this.fragments){
        if (item is T){
            return item
        }
    }
    return null
}
