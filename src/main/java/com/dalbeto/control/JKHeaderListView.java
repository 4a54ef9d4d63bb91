/*
 * Thin subclass of StickyListHeadersListView that adds no behaviour; each constructor passes its
 * arguments to the matching superclass constructor.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JKHeaderListView extends StickyListHeadersListView {
    public JKHeaderListView(Context context) {
        super(context);
    }

    public JKHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JKHeaderListView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }
}
