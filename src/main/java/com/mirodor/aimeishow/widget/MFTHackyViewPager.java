/*
 * Subclass of JKPageControl that only forwards the context and attribute-set constructors and adds
 * no behaviour.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbeto.control.JKPageControl;

public class MFTHackyViewPager extends JKPageControl {

	public MFTHackyViewPager(Context context) {
        super(context);
    }

    public MFTHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
