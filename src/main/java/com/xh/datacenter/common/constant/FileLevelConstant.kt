/*
 * Defines file level bounds: a base level of 0 and a local maximum, which always reads as 6.
 */
package com.xh.datacenter.common.constant

class FileLevelConstant {
    class Level{
        companion object {
            const val LEVEL_0 = 0
        }
    }

    companion object {
        val maxLocalLevel:Int
            get() = 6
    }
}
