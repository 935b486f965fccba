/*
 * Wraps the learning-map and book-catalog endpoints as RxJava Singles, taking the current user id
 * from UserInfoManager wherever a path needs it. The book list takes two requests: getBookList1
 * fetches the user's map distributions, and only when that list is non-empty does getBookDetail
 * post all their book ids in one call. mergeBookDetails then copies names and covers back onto the
 * same entries. Each remaining method sends one request and returns the parsed response unchanged.
 */
package com.xh.datacenter.common.api

import com.google.gson.reflect.TypeToken
import com.xh.datacenter.common.api.dto.BookDetailReq
import com.xh.datacenter.common.api.dto.BookIdPageResponse
import com.xh.datacenter.common.api.dto.CatalogResourceIdPageDTO
import com.xh.datacenter.common.api.dto.LearningMapBookDetails
import com.xh.datacenter.common.api.dto.LearningMapListRes
import com.xh.datacenter.common.api.dto.LearningMapResourcdPageDTO
import com.xh.datacenter.common.api.dto.ResourceCountInfo
import com.xh.datacenter.common.api.params.BookDistributionParamRequest
import com.xh.datacenter.common.api.params.BookIdAndCatalogIdRequest
import com.xh.datacenter.common.api.params.CatalogResourceRequest
import com.xh.datacenter.common.bean.BookBean
import com.xh.datacenter.common.manager.UserInfoManager
import com.xh.tingsd.commoncore.http.base.HTTPRequest
import com.xh.tingsd.commoncore.http.base.RxNetHelper
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import io.reactivex.Single

object LearningMapBookApi {

    /**
     * Callers supply the user id for templates containing %s, and the maps path also gets the book
     * id; the catalog-resource and queryBooks paths have no placeholder.
     */
    private const val GET_USER_MAP_LIST = "/XHDataCenter/api/v1/learningMap/distributions/users/%s/books"
    private const val GET_BOOK_DISTRIBUTION = "/api/v1/bookDistribution/%s"
    private const val GET_BOOK_CATALOG_RESOURCE_COUNT = "/api/v1/catalogResource/count/bookId"
    private const val GET_RESOURCE_IN_BOOKS = "/XHDataCenter/api/v1/learningMap/distributions/users/%s/books/%s/maps"
    private const val GET_BOOK_CATALOG_RESOURCE = "/api/v1/catalogResource/resources"
    private const val GET_DETAILS_FROM_BOOKIDS = "/api/v3/books/queryBooks"

    fun getBookDistribution(param: BookDistributionParamRequest): Single<BookIdPageResponse> {
        return HTTPRequest.sendPost(GET_BOOK_DISTRIBUTION, UserInfoManager.get().userId)
                .setData(param)
                .send(object : TypeToken<BookIdPageResponse>() {}.type)
    }


    /**
     * The two requests run strictly in sequence: the detail request starts only after the
     * distribution list arrives, and an error from either one fails the returned Single.
     */
    fun getBookList(param: BookDistributionParamRequest): Single<List<BookBean>> {
        return getBookList1(param)
            .flatMap { loadBookList(it) }
    }

    /**
     * An empty distribution list short-circuits to a fresh empty list, so no detail request is
     * ever sent with an empty id list.
     */
    private fun loadBookList(it: LearningMapListRes): Single<List<BookBean>> {
       return  if (it.mapDistributionList.isNotEmpty()) {
                   getBookDetail(it).map { it1 -> mergeBookDetails(it, it1) }
               } else {
                   Single.just(arrayListOf())
               }

    }

    /**
     * 用书本详情补全书名和封面，找不到对应书本时保持原值
     */
    private fun mergeBookDetails(it: LearningMapListRes, it1: LearningMapBookDetails): List<BookBean> {

        // onEach changes each entry in place and returns the response's own list object. For each
        // entry the first detail with an equal bookId wins; for example, details [A1, A2] for book
        // A copy A1's name and cover and ignore A2.
        return  it.mapDistributionList.onEach { distributionEntity ->
            it1.filter { it.bookId == distributionEntity.bookId }.firstOrNull()?.let { item ->
                distributionEntity.bookName = item.bookName
                distributionEntity.bookCoverUrl = item.bookCoverUrl
            }
        }
    }

    /**
     * Only page, size and sortType are sent, as string query values; no other field of param is
     * used.
     */
    fun getBookList1(param: BookDistributionParamRequest): Single<LearningMapListRes> {

        val response = HashMap<String, String>()
        response["page"] = param.page.toString()
        response["size"] = param.size.toString()
        response["sortType"] = param.sortType.toString()

        return HTTPRequest.sendGet(
            GET_USER_MAP_LIST,
            UserInfoManager.get().userId
        )
            .setData(response)
            .send(
                object :
                    TypeToken<LearningMapListRes>() {}.type
            )
    }

    /**
     * Posts the ids of every distribution entry in one body, in list order. Null ids become empty
     * strings, so the id list keeps one item per entry.
     */
    private fun  getBookDetail(learningMapBook:  LearningMapListRes):Single<LearningMapBookDetails>{
        return  RxNetHelper.createRequest(
            XHRequestProxy.createOkHttp()
                .setServerType("SB103007")
                .setMethod("POST")
                .setUrl(java.lang.String.format(GET_DETAILS_FROM_BOOKIDS,UserInfoManager.get().userId))
                .setRequestBody(
                     BookDetailReq(
                            bookIds =learningMapBook.mapDistributionList.map {
                                it.bookId ?: ""
                            }
                        )
                ),object :
            TypeToken<LearningMapBookDetails>() {}.type)
    }

    /**
     * Neither this method nor getBookResource adds the user id; the body is just the given param.
     */
    fun getBookResourceType(param: BookIdAndCatalogIdRequest): Single<ArrayList<ResourceCountInfo>> {
        return HTTPRequest.sendPost(GET_BOOK_CATALOG_RESOURCE_COUNT)
            .setData(param)
            .send(object : TypeToken<ArrayList<ResourceCountInfo>>() {}.type)
    }

    fun getBookResource(param: CatalogResourceRequest): Single<CatalogResourceIdPageDTO> {
        return HTTPRequest.sendPost(GET_BOOK_CATALOG_RESOURCE)
            .setData(param)
            .send(object : TypeToken<CatalogResourceIdPageDTO>() {}.type)
    }

    /**
     * Unlike getBookList1, this formats both the user id and param.bookId into the path locally
     * with String.format before calling sendGet. Only page, size and sortType go into the query
     * map, as strings.
     */
    fun getLearningMapResource(param: CatalogResourceRequest): Single<LearningMapResourcdPageDTO> {
        val response = HashMap<String, String>()

        response["page"] = param.page.toString()
        response["size"] = param.size.toString()
        response["sortType"] = param.sortType.toString()
        return HTTPRequest.sendGet(String.format(GET_RESOURCE_IN_BOOKS,UserInfoManager.get().userId,param.bookId))
            .setData(
                response
            )
            .send(object : TypeToken<LearningMapResourcdPageDTO>() {}.type)
    }
}
