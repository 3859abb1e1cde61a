// Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener: pull down refreshes, reaching the
// end of the list loads more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Declares onLoadMore itself, so unlike SmartRefreshLayout's version, this interface is not an
 * OnLoadMoreListener.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
