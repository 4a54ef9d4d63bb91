/*
 * Reports reaching or leaving the scroll start and end edges.
 */
package com.dalbeto.callback;

public interface JKScrollViewListener
{
	/** 到达(true)或离开(false)顶端(左边缘) */
	void OnTop(boolean bTop);

	/** 到达(true)或离开(false)底端(右边缘) */
	void OnBottom(boolean bBottom);
}
