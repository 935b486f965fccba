/*
 * Wraps a single required book id for a request.
 */
package com.xh.datacenter.common.api.params

data class BookIdAndCatalogIdRequest(
    val bookId:String,
)
