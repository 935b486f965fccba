/*
 * Reports true only when the layout's state is RefreshState.Refreshing.
 */
package com.xh.datacenter.base.ui.widget

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

fun SmartRefreshLayout.isRefreshing(): Boolean = state == RefreshState.Refreshing
