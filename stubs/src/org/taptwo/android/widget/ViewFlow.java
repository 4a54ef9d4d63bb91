// Stand-in for the in-house fork of taptwo's ViewFlow (android-viewflow, never published to a Maven repository; the fork adds JK members): only what JKPageControl and its users call.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.dalbeto.callback.JKPageControlListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A horizontal pager: one adapter view per screen, the full width of the flow. Views are kept for
 * the current screen and sideBuffer screens on each side; a swipe snaps to the neighbouring
 * screen. In recycle mode positions run on without end and show the adapter's item at
 * position % count.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/** Told of scrolling and of screen changes. */
	protected JKPageControlListener m_OnChanged = null;
	/** true: endless (recycle) mode. */
	protected boolean bRecycle = false;
	/** false: swiping is off. */
	protected boolean bTouch = true;

	private Adapter mAdapter = null;
	private FlowIndicator mIndicator = null;
	/** The current screen (a position, beyond count in recycle mode). */
	private int nCurrentScreen = 0;
	/** The screen a running snap goes to, or -1. */
	private int nNextScreen = -1;
	/** The screen of child 0. */
	private int nFirstLoaded = 0;
	private int nSideBuffer = 2;
	private long lTimeSpan = 3000;
	private boolean bDataChanged = false;
	private boolean bDragging = false;
	private float fDownX;
	private float fLastX;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker = null;
	private final int nTouchSlop;
	private final int nSnapVelocity;
	private final Handler hTimer = new Handler();

	private final Runnable rAutoFlow = new Runnable() {
		@Override
		public void run() {
			int nCount = getCount();
			if (nCount > 1 && !bDragging) {
				int nOld = nCurrentScreen;
				int nNew = (!bRecycle && nOld >= nCount - 1) ? 0 : nOld + 1;
				snapToScreen(nNew);
				OnChange(nOld, nNew, false);
			}
			hTimer.postDelayed(this, lTimeSpan);
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bDataChanged = true;
			fillViews();
		}

		@Override
		public void onInvalidated() {
			bDataChanged = true;
			fillViews();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		nTouchSlop = vc.getScaledTouchSlop();
		nSnapVelocity = (int) (600 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		bDataChanged = true;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		int nIndex = nCurrentScreen - nFirstLoaded;
		return nIndex >= 0 && nIndex < getChildCount() ? getChildAt(nIndex) : null;
	}

	/**
	 * Jumps to the screen at once, without reporting a change. Safe before an adapter is set.
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		nNextScreen = -1;
		nCurrentScreen = position;
		fillViews();
	}

	@Override
	public int getSelectedItemPosition() {
		return nCurrentScreen;
	}

	public int GetCurrentSceen() {
		return nCurrentScreen;
	}

	/**
	 * Reports a screen change to the listener.
	 */
	public void OnChange(int nOldIndex, int nNewIndex, boolean bIsUser) {
		if (m_OnChanged != null) {
			m_OnChanged.OnChanged(nOldIndex, nNewIndex, bIsUser);
		}
	}

	/**
	 * How many screens on each side of the current one keep their views; used from the next
	 * change of screen or data on.
	 */
	public void setmSideBuffer(int nBuffer) {
		nSideBuffer = nBuffer;
	}

	public void setTimeSpan(long lMillis) {
		lTimeSpan = lMillis;
	}

	/**
	 * Moves on one screen every time span (back to the first after the last, unless in recycle
	 * mode) until stopped.
	 */
	public void startAutoFlowTimer() {
		hTimer.removeCallbacks(rAutoFlow);
		hTimer.postDelayed(rAutoFlow, lTimeSpan);
	}

	public void stopAutoFlowTimer() {
		hTimer.removeCallbacks(rAutoFlow);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		notifyIndicator();
	}

	/**
	 * Scrolls smoothly to the screen; the current screen changes when the scroll ends.
	 */
	public void snapToScreen(int nScreen) {
		int nCount = getCount();
		if (nCount == 0) {
			return;
		}
		nScreen = clampScreen(nScreen, nCount);
		if (getWidth() == 0 || nScreen < nFirstLoaded || nScreen >= nFirstLoaded + getChildCount()) {
			setSelection(nScreen);
			return;
		}
		nNextScreen = nScreen;
		int nDx = (nScreen - nFirstLoaded) * getWidth() - getScrollX();
		int nDuration = Math.max(200, Math.min(600, Math.abs(nDx) * 400 / getWidth()));
		mScroller.startScroll(getScrollX(), 0, nDx, 0, nDuration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else {
			endSnap();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_OnChanged != null && getWidth() > 0 && getChildCount() > 0) {
			int nIndex = Math.min(l / getWidth(), getChildCount() - 1);
			m_OnChanged.OnScroll(nFirstLoaded + nIndex, getChildAt(nIndex),
					(l - nIndex * getWidth()) / (float) getWidth());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidth = MeasureSpec.getSize(widthMeasureSpec);
		int nWidthSpec = MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY);
		int nMaxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(nWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			nMaxHeight = Math.max(nMaxHeight, child.getMeasuredHeight());
		}
		int nHeight = resolveSize(nMaxHeight, heightMeasureSpec);
		setMeasuredDimension(nWidth, nHeight);
		int nHeightSpec = MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(nWidthSpec, nHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int nWidth = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * nWidth, 0, (i + 1) * nWidth, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.abortAnimation();
		endSnap();
		scrollTo((nCurrentScreen - nFirstLoaded) * w, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		boolean bHandled = super.dispatchTouchEvent(ev);
		int nAction = ev.getAction();
		if (nAction == MotionEvent.ACTION_UP || nAction == MotionEvent.ACTION_CANCEL) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		return bHandled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!bTouch || getChildCount() == 0) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fDownX = fLastX = ev.getX();
			bDragging = false;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				endSnap();
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!bDragging && Math.abs(ev.getX() - fDownX) > nTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			bDragging = false;
			break;
		}
		return bDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!bTouch || getChildCount() == 0 || getWidth() == 0) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				endSnap();
			}
			fDownX = fLastX = x;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!bDragging && Math.abs(x - fDownX) > nTouchSlop) {
				startDrag(x);
			}
			if (bDragging) {
				int nMaxX = (getChildCount() - 1) * getWidth();
				scrollTo((int) Math.max(0, Math.min(nMaxX, getScrollX() + fLastX - x)), 0);
				fLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (bDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float fVelocity = mVelocityTracker.getXVelocity();
				int nTarget = nFirstLoaded + (getScrollX() + getWidth() / 2) / getWidth();
				if (fVelocity > nSnapVelocity) {
					nTarget = nCurrentScreen - 1;
				} else if (fVelocity < -nSnapVelocity) {
					nTarget = nCurrentScreen + 1;
				}
				nTarget = Math.max(nFirstLoaded, Math.min(nFirstLoaded + getChildCount() - 1, nTarget));
				int nOld = nCurrentScreen;
				snapToScreen(nTarget);
				if (nTarget != nOld) {
					OnChange(nOld, nTarget, true);
				}
			}
			bDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (bDragging) {
				snapToScreen(nCurrentScreen);
			}
			bDragging = false;
			return true;
		}
		return true;
	}

	private void startDrag(float x) {
		bDragging = true;
		fLastX = x;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Makes the target of a finished snap the current screen.
	 */
	private void endSnap() {
		if (nNextScreen < 0) {
			return;
		}
		nCurrentScreen = nNextScreen;
		nNextScreen = -1;
		fillViews();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int clampScreen(int nScreen, int nCount) {
		return Math.max(0, bRecycle ? nScreen : Math.min(nCount - 1, nScreen));
	}

	/**
	 * Rebuilds the children for the screens around the current one. Views of screens still in
	 * range are kept (and refilled by the adapter after a data change); the others are offered to
	 * the adapter for reuse.
	 */
	private void fillViews() {
		int nCount = getCount();
		ArrayList<View> a_vOld = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			a_vOld.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int nOldFirst = nFirstLoaded;
		if (nCount == 0) {
			nFirstLoaded = nCurrentScreen;
		} else {
			nCurrentScreen = clampScreen(nCurrentScreen, nCount);
			int nBuffer = Math.max(1, nSideBuffer);
			int nFirst = Math.max(0, nCurrentScreen - nBuffer);
			int nLast = bRecycle ? (int) Math.min((long) nCurrentScreen + nBuffer, Integer.MAX_VALUE)
					: Math.min(nCount - 1, nCurrentScreen + nBuffer);
			View[] a_vNew = new View[nLast - nFirst + 1];
			LinkedList<View> l_vSpare = new LinkedList<View>();
			for (int i = 0; i < a_vOld.size(); i++) {
				int nScreen = nOldFirst + i;
				if (nScreen >= nFirst && nScreen <= nLast) {
					a_vNew[nScreen - nFirst] = a_vOld.get(i);
				} else {
					l_vSpare.add(a_vOld.get(i));
				}
			}
			boolean bReuse = mAdapter.getViewTypeCount() == 1;
			for (int i = 0; i < a_vNew.length; i++) {
				if (a_vNew[i] == null || bDataChanged) {
					View vConvert = a_vNew[i] != null ? a_vNew[i] : l_vSpare.poll();
					a_vNew[i] = mAdapter.getView((nFirst + i) % nCount, bReuse ? vConvert : null, this);
				}
				LayoutParams lp = a_vNew[i].getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(a_vNew[i], -1, lp, true);
			}
			nFirstLoaded = nFirst;
		}
		bDataChanged = false;
		scrollTo((nCurrentScreen - nFirstLoaded) * getWidth(), 0);
		requestLayout();
		invalidate();
		notifyIndicator();
	}

	private void notifyIndicator() {
		if (mIndicator != null) {
			int nCount = getCount();
			mIndicator.onSwitched(nCount == 0 ? 0 : nCurrentScreen % nCount);
		}
	}
}
