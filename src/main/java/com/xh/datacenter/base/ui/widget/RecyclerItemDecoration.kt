package com.xh.datacenter.base.ui.widget

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 纵向列表的分割线, 线条由 setDrawable 给出
 */
class RecyclerItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
