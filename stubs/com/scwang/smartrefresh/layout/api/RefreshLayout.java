// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh, not served): the
// layout as the refresh and load-more listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);
}
