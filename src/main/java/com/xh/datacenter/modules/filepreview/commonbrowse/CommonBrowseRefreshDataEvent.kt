/*
 * An event carrying a list of ResourceInfo items for a refresh.
 */
package com.xh.datacenter.modules.filepreview.commonbrowse

import com.xh.datacenter.common.bean.ResourceInfo

import java.util.ArrayList

data class CommonBrowseRefreshDataEvent(val data: ArrayList<ResourceInfo>)
