package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * Forwards the three standard view constructors. All behavior comes from ExpandableTextView.
 */
public class JKExpandableTextView extends ExpandableTextView {
    /**
     * @param context Context
     */
    public JKExpandableTextView(Context context) {
        super(context);
    }

    /**
     * @param context Context
     * @param attrs Attrs
     */
    public JKExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context Context
     * @param attrs Attrs
     * @param defStyle DefStyle
     */
    public JKExpandableTextView(Context context, AttributeSet attrs, int defStyle) 		{
        super(context, attrs, defStyle);
    }
}
