/*
 * Pairs a list of class ids with an optional folder id.
 */
package com.xh.datacenter.common.api.params

import java.util.ArrayList

data class DefaultPublicParams (
    val classIdList: ArrayList<String>,
    val folderId: String?,
)
