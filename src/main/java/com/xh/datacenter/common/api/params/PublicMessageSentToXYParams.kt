/*
 * Wraps a single log id string as a request parameter object.
 */
package com.xh.datacenter.common.api.params

data class PublicMessageSentToXYParams(
    val logId: String
)
