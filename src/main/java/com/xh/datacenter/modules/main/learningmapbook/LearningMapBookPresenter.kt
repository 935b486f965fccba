/*
 * Supplies the paged book list and the book-opening flow for the learning map screen. Each page
 * request combines the base presenter's page index and size with the view's sort type. Opening a
 * book resolves PageParams through LearningMapBookHelper before handing them to the view.
 */
package com.xh.datacenter.modules.main.learningmapbook

import com.xh.datacenter.base.ui.base.BaseListPresenter
import com.xh.datacenter.common.api.LearningMapBookApi
import com.xh.datacenter.common.api.params.BookDistributionParamRequest
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.helper.LearningMapBookHelper
import com.xh.datacenter.modules.main.learningmapbook.detail.PageParams

import io.reactivex.Single
import io.reactivex.functions.Consumer

class LearningMapBookPresenter : BaseListPresenter<LearningMapBookContract.View, BookBean>(), LearningMapBookContract.Presenter {
    override fun createDataSource(currentPage: Int, pageSize: Int): Single<ArrayList<BookBean>> {
        // The page index is shifted by one, so index 0 requests page 1. When the view is null, the
        // sort type falls back to 19.
        return LearningMapBookApi.getBookList(
            BookDistributionParamRequest(
                page = currentPage + 1,
                size = pageSize,
                sortType = mView?.getSortType() ?: 19
            )
        ).map {
            ArrayList(it)
        }
    }


    /**
     * 打开书籍
     */
    override fun openBook(bookBean: BookBean, openParams: LearningMapBookHelper.OpenParams) {
        // autoRequest runs the helper's Single and, on success, forwards the PageParams to the
        // view if the view is still attached.
        autoRequest(LearningMapBookHelper.openBook(bookBean, openParams = openParams), Consumer<PageParams> {
            mView?.openBook(it)
        })
    }

    @Suppress("unused")
    private fun mock(): Single<ArrayList<BookBean>> {
        val list = ArrayList<BookBean>()
        repeat((0..9).count()) {

        }
        return Single.just(list)
    }
}
