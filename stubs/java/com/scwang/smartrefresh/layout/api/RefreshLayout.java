// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh.layout.api): the calls
// the app makes on the layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only setNoMoreData, while SmartRefreshLayout's RefreshLayout also declares
 * finishRefresh, finishLoadMore and many more calls.
 */
public interface RefreshLayout {
    RefreshLayout setNoMoreData(boolean noMoreData);
}
