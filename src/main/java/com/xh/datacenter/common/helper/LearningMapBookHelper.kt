/*
 * Opens a learning map book by turning a BookBean into PageParams. When snack is true, a shared
 * one-second TimeIntervalHelper throttles repeated calls. The Rx chain asks the API for the book's
 * resource type counts and keeps only the types FileType supports. It then puts a "全部" entry first
 * in the list and wraps the book, the open params and the list into PageParams. Each step goes
 * through log, which both records a user event and writes to the logcat.
 */
package com.xh.datacenter.common.helper

import com.xh.datacenter.common.api.LearningMapBookApi
import com.xh.datacenter.common.api.dto.ResourceCountInfo
import com.xh.datacenter.common.api.params.BookIdAndCatalogIdRequest
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.menu.FileType
import com.xh.datacenter.modules.main.learningmapbook.detail.PageParams
import com.xh.tingsd.commoncore.exception.CustomException
import com.xh.tingsd.commoncore.help.LogHelper
import com.xh.tingsd.commoncore.help.TimeIntervalHelper

import io.reactivex.Single

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * <p>
 * 学习地图册辅助位类
 * </p>
 *
 */
object LearningMapBookHelper {


    const val TAG: String = "LearningMapBookHelper"

    /**
     * 打印日志
     */
    fun log(msg: String): String {
        // Returns msg unchanged, so a caller can log a message and use it in the same expression.
        UserEventHelper.event("$TAG:$msg")
        LogHelper.i(TAG, msg)
        return msg
    }

    //1秒间隔
    private val helper = TimeIntervalHelper(
        1,
        TimeUnit.SECONDS
    )

    /**
     * 打开书本
     */
    fun openBook(
        bookBean: BookBean,
        snack: Boolean = true,
        openParams: OpenParams
    ): Single<PageParams> {
        // When throttling applies and the helper refuses, the Single fails with CustomException
        // before any request or log is made; with snack false the check is skipped entirely.
        if (snack && !helper.canDo()) {
            return Single.error(CustomException("请勿频繁操作"))
        }
        log("开始尝试打开学习地图册 ->> $bookBean")
        return Single.just(bookBean)
            .flatMap {
                getBookSupportResourceType(bookBean)
            }
            .doOnSuccess {
                // The list is filtered in place before the aggregate is built, so the "全部" total
                // counts only supported types; if nothing matches, the total is 0.
                filterResourceType(it)
            }
            .map {
                // Index 0 puts the aggregate first. Example: types 1 and 2 with counts 3 and 5
                // give count 8 and _apiParams "1,2".
                it.add(0, getAllResourceType(it))
                PageParams(bookBean, openParams, it)
            }
            .doOnSuccess {
                log("生成地图册详情参数 ->> $it")
            }
    }

    /**
     * 获取书本支持的文件类型
     */
    private fun getBookSupportResourceType(bookBean: BookBean): Single<ArrayList<ResourceCountInfo>> {
        log("查询书本支持的文件类型")
        // A null bookId is sent as an empty string rather than failing locally.
        val request = BookIdAndCatalogIdRequest(
            bookId = bookBean.bookId ?: ""
        )
        log("查询参数 ->> $request")
        return LearningMapBookApi.getBookResourceType(request)
            .doOnSuccess {
                log("查询成功 ->> $it")
            }
            .doOnError {
                log("查询失败 ->> ${it.message}")
            }
    }

    /**
     * 获取全部类型的数量
     */
    private fun getAllResourceType(resourceCountInfo: ArrayList<ResourceCountInfo>): ResourceCountInfo {
        return ResourceCountInfo(
            count = resourceCountInfo.sumOf {
                // A null count adds 0. A null resourceType leaves an empty slot in _apiParams, as
                // in "1,,2". An empty list gives count 0 and _apiParams "".
                it.count ?: 0
            },
            resourceType = -1,
            resourceName = "全部",
            _apiParams = resourceCountInfo.joinToString(",") {
                "${it.resourceType ?: ""}"
            }
        )
    }

    /**
     * 过滤支持的类型
     */
    private fun filterResourceType(resourceCountInfo: ArrayList<ResourceCountInfo>) {
        //获取全部支持的文件类型
        val supportResourceType = FileType.getSupportResourceType()
        // Removes every entry whose resourceType equals no supported FileType id.
        resourceCountInfo.retainAll { info ->
            supportResourceType.any {
                it.id == info.resourceType
            }
        }
    }

    /**
     * 打开参数参数
     */
    data class OpenParams(
        var libraryId: Long? = null,
        var libraryName: String? = ""
    ) : Serializable
}
