/*
 * Adds nothing to JKHorizontalListView; all scrolling behaviour comes from that base class.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbeto.control.JKHorizontalListView;

/**
 * 横向列表, 即JKHorizontalListView(横竖滑动分流), 供布局引用
 */
public class MFTHorizontalListView extends JKHorizontalListView {

	/**
	 * Only the XML constructor exists.
	 */
	public MFTHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
