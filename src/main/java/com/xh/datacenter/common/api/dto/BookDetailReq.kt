/*
 * Request payload carrying book ids, an optional fields string and two flags that both default to
 * true.
 */
package com.xh.datacenter.common.api.dto

data class BookDetailReq(val bookIds: List<String>,
                         val fields: String? = null,
                         val statusFlag: Boolean = true,
                         val unapproved: Boolean = true)
