/*
 * Pairs a tapped resource with the exact name displayed for it, delivered alongside
 * CLICK_RESOURCE.
 */
package com.xh.datacenter.modules.filepreview.learningmap.view

import com.xh.datacenter.common.bean.ResourceInfo

data class CellOpenResourceActionData(val resourceInfo: ResourceInfo, val showName : String)
