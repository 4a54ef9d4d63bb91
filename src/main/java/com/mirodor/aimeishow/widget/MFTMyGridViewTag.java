/*
 * Adds no behaviour to JKGridView; layouts get the base class unchanged under this name.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbeto.control.JKGridView;

/**
 * 标签网格, 即JKGridView; 放在ScrollView中时布局里设app:inScroll="true"以展开全部行
 */
public class MFTMyGridViewTag extends JKGridView {

	/**
	 * Only inflation from XML is supported.
	 */
	public MFTMyGridViewTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
