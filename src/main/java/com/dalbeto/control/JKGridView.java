/*
 * GridView that, when the inScroll XML attribute is true, measures itself with an almost unlimited
 * AT_MOST height. It then reports the full height of all its rows instead of a clipped,
 * self-scrolling height, which suits a grid placed inside a scrolling parent.
 */
package com.dalbeto.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dalbeto.R;

public class JKGridView extends GridView {

    private boolean         bInScroll    = false;

    public JKGridView(Context context) {
        super(context);
    }

    public JKGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // InScroll?
        TypedArray taArray = context.obtainStyledAttributes(attrs, R.styleable.JKGridView);
        // The attribute defaults to false, and the one-argument constructor never reads it, so
        // code-created grids measure normally.
        bInScroll        = taArray.getBoolean(R.styleable.JKGridView_inScroll, false);
        taArray.recycle();
    }

    public JKGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // InScroll?
        TypedArray taArray = context.obtainStyledAttributes(attrs, R.styleable.JKGridView);
        bInScroll        = taArray.getBoolean(R.styleable.JKGridView_inScroll, false);
        taArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(bInScroll) {
            // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2, which is
            // 536870911, is as large as a size can get while still fitting in the spec.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
