package com.xh.datacenter.modules.filepreview.learningmap.view

/**
 * Cell Action
 */
object LearningMapCellAction {
    /** 打开资源 */
    const val CLICK_RESOURCE = 1
}
