/*
 * Typed list of LearningMapBookDetailsItem built on ArrayList, whose overrides only forward to the
 * ArrayList code, so it behaves like a plain ArrayList.
 */
package com.xh.datacenter.common.api.dto

import java.util.ArrayList

class LearningMapBookDetails : ArrayList<LearningMapBookDetailsItem>(){
    override val size: Int
        get() = super.size
    override fun contains(element: LearningMapBookDetailsItem): Boolean {
        return super.contains(element)
    }
    /**
     * Shifts later items down one place and throws for an index outside 0 until size.
     */
    override fun removeAt(index: Int): LearningMapBookDetailsItem {
        return super.removeAt(index)
    }
    /**
     * Removes only the first item equal to the argument and returns false when none matches.
     */
    override fun remove(element: LearningMapBookDetailsItem): Boolean {
        return super.remove(element)
    }
    override fun lastIndexOf(element: LearningMapBookDetailsItem): Int {
        return super.lastIndexOf(element)
    }
    override fun indexOf(element: LearningMapBookDetailsItem): Int {
        return super.indexOf(element)
    }
}
