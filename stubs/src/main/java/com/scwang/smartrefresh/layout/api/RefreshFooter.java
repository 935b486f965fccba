// Stand-in for SmartRefreshLayout 1.x: a pull-up load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Told when the layout enters or leaves the no-more-data state; true if the footer shows it. */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
