/*
 * Click callback that passes the clicked view and its position.
 */
package com.mirodor.aimeishow.listener;

import android.view.View;

/**
 * @类说明：自定义单击接口
 *
 */

public interface MFTOnInnerClickListener
{
	void onInnerClick(View view, int postion);
}
