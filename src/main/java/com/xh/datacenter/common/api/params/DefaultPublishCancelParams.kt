/*
 * Holds a list of resource ids and a single class id.
 */
package com.xh.datacenter.common.api.params

import java.util.ArrayList

data class DefaultPublishCancelParams (
    val resourceIdSet: ArrayList<String>,
    val classId:String
)
