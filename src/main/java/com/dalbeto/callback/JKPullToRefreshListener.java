/*
 * Callbacks for starting a pull refresh or loading more items.
 */
package com.dalbeto.callback;

public interface JKPullToRefreshListener
{
	/** 下拉松开后开始刷新 */
	void BeginRefresh();

	/** 滑到底部后开始加载更多 */
	void BeginLoadingMore();
}
