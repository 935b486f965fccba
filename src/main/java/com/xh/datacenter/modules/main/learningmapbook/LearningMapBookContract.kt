/*
 * Defines the two sides of the learning map book screen. The presenter opens a book from its bean
 * plus teacher parameters. The list view exposes the current teacher id and the sort type, and
 * receives the resolved PageParams to navigate.
 */
package com.xh.datacenter.modules.main.learningmapbook

import com.xh.datacenter.base.ui.base.IBaseListView
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.helper.LearningMapBookHelper
import com.xh.datacenter.modules.main.learningmapbook.detail.PageParams
import com.xh.xhcore.common.base.IBasePresenter

interface LearningMapBookContract {

    /**
     * Implemented by LearningMapBookPresenter, which reports the result back through the view's
     * openBook.
     */
    interface Presenter : IBasePresenter {
        /**
         * 打开书籍
         * @param bookBean 书籍
         * @param openParams 打开参数
         */
        fun openBook(bookBean: BookBean, openParams: LearningMapBookHelper.OpenParams)
    }

    interface View : IBaseListView<BookBean> {

        /**
         * 打开书籍
         */
        fun openBook(pageParams: PageParams)
        /**
         * 当前老师id
         */
        fun getCurrentTeacherId(): String


        /**
         * 排序
         */
        fun getSortType(): Int
    }
}
