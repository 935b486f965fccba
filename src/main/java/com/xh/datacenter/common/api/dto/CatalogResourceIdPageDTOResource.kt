/*
 * Single catalog resource entry whose id may be absent.
 */
package com.xh.datacenter.common.api.dto

data class CatalogResourceIdPageDTOResource(val resourceId: String? = null)
