/*
 * Exposes the taptwo CircleFlowIndicator under this package, with both standard view constructors
 * for use from code or XML.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import org.taptwo.android.widget.CircleFlowIndicator;

public class JKPageControlCircleIndicator extends CircleFlowIndicator{
    public JKPageControlCircleIndicator(Context context){
        super(context);
    }

    public JKPageControlCircleIndicator(Context context,AttributeSet attrs){
        super(context,attrs);
    }
}
