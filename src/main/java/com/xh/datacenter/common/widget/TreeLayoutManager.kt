/*
 * Linear vertical layout manager whose only change is turning off predictive item animations.
 */
package com.xh.datacenter.common.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 树形 (可展开文件夹) 列表的纵向布局; 展开/收起会成段插入删除数据, 不做预测动画
 */
class TreeLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
