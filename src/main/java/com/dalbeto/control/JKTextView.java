package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件
 * The library's TextView for layouts; the callers use only the TextView API.
 */
public class JKTextView extends TextView
{
	public JKTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
