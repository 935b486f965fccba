/*
 * Bundles a list of ClassInfo targets, a list of resources and a user name.
 */
package com.xh.datacenter.common.api.params

import com.xh.datacenter.common.bean.ClassInfo

import java.util.ArrayList

data class DefaultPublicSaveParams(
        val publicObject: ArrayList<ClassInfo>,
        val resourceList: ArrayList<ResourceParams>,
        val userName: String,
)
