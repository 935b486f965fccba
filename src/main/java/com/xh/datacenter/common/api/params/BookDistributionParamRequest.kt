/*
 * Holds paging, sorting and an optional book-name filter, with libraryType defaulting to 21.
 */
package com.xh.datacenter.common.api.params

data class BookDistributionParamRequest(
    //书名，空是查所有
    val bookName: String? = null,
    val libraryType:Int = 21,
    //页数
    val page:Int,
    //每页展示条数
    val size:Int,
    //排序
    val sortType:Int,
)
