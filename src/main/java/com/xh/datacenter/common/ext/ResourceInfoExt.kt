/*
 * Exposes a resource's common API request parameters as a property, recomputed by ApiHelper on
 * every read.
 */
package com.xh.datacenter.common.ext

import com.xh.datacenter.common.api.ApiHelper
import com.xh.datacenter.common.bean.ResourceInfo

val ResourceInfo.commonParams: HashMap<String, Any?>
    get() = ApiHelper.createCommonParams(this)
