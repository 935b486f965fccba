/*
 * Interprets sentinel teacherId strings as page modes: "-1" is browse, "-2" is shared data and
 * "-3" is learning map book. Any other value, including null, is an ordinary teacher.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.R

/**
 * 图书辅助类
 */
object LibraryHelper {

    /**
     * 检查资源是否是浏览模式
     */
    fun checkIsBrowse(teacherId: String?): Boolean {
        return "-1" == teacherId
    }

    /**
     * 检查页面是否是共享模式
     */
    fun checkIsShareData(teacherId: String?): Boolean {
        return "-2" == teacherId
    }

    /**
     * 检查页面是否是学习地图册
     */
    fun checkIsLearningMapBook(teacherId: String?): Boolean {
        return "-3" == teacherId
    }

    /**
     * 是否支持搜索显示
     */
    fun isInSearchShow(teacherId: String?): Boolean {
        // Shared mode and ordinary teachers still show search.
        return !checkIsBrowse(teacherId) && !checkIsLearningMapBook(teacherId)
    }

    /**
     * 获取加载图片的错误占位图
     */
    fun loadErrorRes(teacherId: String?): Int {
        // The sentinels are distinct strings, so at most one branch matches; null or unmatched ids
        // get the default image.
        val loadErrorRes: Int = when {
            checkIsBrowse(teacherId) -> {
                R.mipmap.icon_internet_blue
            }
            checkIsShareData(teacherId) -> {
                R.mipmap.ic_sider_share
            }
            checkIsLearningMapBook(teacherId) -> {
                R.mipmap.ic_sider_learning_map_book
            }
            else -> R.mipmap.img_moren
        }
        return loadErrorRes
    }
}
