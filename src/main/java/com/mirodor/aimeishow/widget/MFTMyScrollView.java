/*
 * Decides on each move whether vertical scrolling may take the gesture, by comparing the move with
 * the down point.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mainly horizontal moves to its children (e.g. a picture pager).
 */
public class MFTMyScrollView extends ScrollView {

	private float downX;
	private float downY;

	public MFTMyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, a down at (100,200) and a move to (160,220) give 60 across against 20
			// down, so the child keeps the touch.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
