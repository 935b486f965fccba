/*
 * Pairs a list of ResourceParams entries with a list of class id strings.
 */
package com.xh.datacenter.common.api.params

data class PublishDeleteParams(
    val resourceList: List<ResourceParams>,
    val classIdList: List<String>
)
