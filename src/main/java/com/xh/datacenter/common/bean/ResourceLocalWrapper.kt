/*
 * Pairs a local resource entity with a mutable checked flag that starts false.
 */
package com.xh.datacenter.common.bean

import com.xh.datacenter.common.db.entity.ResourceLocalEntity

data class ResourceLocalWrapper(val info: ResourceLocalEntity, var isChecked: Boolean = false)
