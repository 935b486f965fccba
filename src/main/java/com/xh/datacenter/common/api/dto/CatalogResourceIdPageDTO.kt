/*
 * Holds a nullable list of catalog resource entries and gathers their ids.
 */
package com.xh.datacenter.common.api.dto

import java.util.ArrayList

data class CatalogResourceIdPageDTO(val resourceList: ArrayList<CatalogResourceIdPageDTOResource>? = null) {

    /**
     * Returns an empty list when resourceList is null and skips entries whose resourceId is null.
     */
    fun getAllResourceId(): List<String> {
        return resourceList?.mapNotNull { it.resourceId } ?: arrayListOf()
    }
}
