/*
 * Counts resources of one type and derives a parameter string.
 */
package com.xh.datacenter.common.api.dto

import java.io.Serializable

data class ResourceCountInfo(
    val count: Int? = 0,
    val resourceType: Int? = -1,
    val resourceName: String? = null,
    private var _apiParams: String? = null
) : Serializable {
    /**
     * Uses _apiParams when set, else resourceType as text, else empty.
     */
    val params: String
        get() = this._apiParams ?: resourceType?.toString() ?: ""
}
