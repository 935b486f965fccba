// Stand-in for SmartRefreshLayout 1.x: what a header or footer view is told by its SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    /** The view the layout shows; by default the implementing view itself. */
    default View getView() {
        return (View) this;
    }

    /** Called on every state change of the layout. */
    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
