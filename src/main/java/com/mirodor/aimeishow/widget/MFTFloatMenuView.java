package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 浮动菜单: snapToScreen(SHOWMENU)滑出整个菜单, snapToScreen(HIDEMENU)向下收起,
 * 收起后只留顶部hideState像素(放显示/隐藏按钮)可见。初始为显示状态。
 */
public class MFTFloatMenuView extends FrameLayout {

	public static final int SHOWMENU = 0;
	public static final int HIDEMENU = 1;

	private static final int DURATION = 300;

	private final Scroller scroller;
	private int hideState;
	private boolean menuShowed = true;

	public MFTFloatMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/** 收起时仍露出的高度(像素) */
	public void setHideState(int px) {
		hideState = px;
	}

	public boolean isMenuShowed() {
		return menuShowed;
	}

	/** 动画滑到SHOWMENU或HIDEMENU状态 */
	public void snapToScreen(int which) {
		menuShowed = which == SHOWMENU;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int startY = getScrollY();
		scroller.startScroll(0, startY, 0, targetScrollY(getHeight()) - startY, DURATION);
		invalidate();
	}

	/** Shown: no scroll. Hidden: content pushed down until only hideState px stay inside. */
	private int targetScrollY(int height) {
		return menuShowed ? 0 : Math.min(0, hideState - height);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A hide asked for before layout (height 0) is corrected once the size is known.
		scroller.abortAnimation();
		scrollTo(0, targetScrollY(h));
	}
}
