// Stand-in for trinea's HorizontalListView (trinea-android-common, never published to a Maven repository): only what JKHorizontalListView and its users call.
package cn.trinea.android.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A list laid out left to right that scrolls sideways by drag and fling. Only the items in view
 * exist as children; items that leave the view are reused for the ones that come in. A tap on an
 * item calls the OnItemClickListener. Gestures are read in dispatchTouchEvent, so a subclass may
 * use onTouchEvent as it likes; onInterceptTouchEvent takes the events from the items once the
 * finger moves sideways.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter = null;
	/** Adapter position of the leftmost child. */
	private int mFirstPosition = 0;
	/** Left edge of the leftmost child, in content coordinates. */
	private int mFirstLeft = 0;
	/** Content coordinate shown at the left edge of the view. */
	private int mScrollX = 0;
	private int mMinScrollX = Integer.MIN_VALUE;
	private int mMaxScrollX = Integer.MAX_VALUE;
	private boolean mDataChanged = false;
	private float mDownX;
	private final int mTouchSlop;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/** Views that left the screen, by item view type. */
	private final ArrayList<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mScrollX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, mMinScrollX, mMaxScrollX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mRecycled.clear();
		removeAllViewsInLayout();
		setSelection(0);
	}

	/**
	 * The list has no selection.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		recycleAll();
		mFirstPosition = Math.max(0, position);
		mFirstLeft = 0;
		mScrollX = 0;
		mMinScrollX = Integer.MIN_VALUE;
		mMaxScrollX = Integer.MAX_VALUE;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		if (mDataChanged) {
			// The old views may no longer fit the new item types, so they are dropped.
			mDataChanged = false;
			removeAllViewsInLayout();
			mRecycled.clear();
			mMaxScrollX = Integer.MAX_VALUE;
			if (mFirstPosition >= count) {
				mFirstPosition = 0;
				mFirstLeft = 0;
				mScrollX = 0;
				mMinScrollX = Integer.MIN_VALUE;
			}
		} else if (changed) {
			// A new size: the items are measured again.
			recycleAll();
			mMaxScrollX = Integer.MAX_VALUE;
		}
		if (mScroller.computeScrollOffset()) {
			mScrollX = mScroller.getCurrX();
		}
		// Filling may find either end of the list; the second pass fills what the clamp exposes.
		for (int pass = 0; pass < 2; pass++) {
			if (mScrollX <= mMinScrollX) {
				mScrollX = mMinScrollX;
				mScroller.forceFinished(true);
			}
			if (mScrollX >= mMaxScrollX) {
				mScrollX = Math.max(mMaxScrollX, mMinScrollX);
				mScroller.forceFinished(true);
			}
			fill(count);
		}
		int x = mFirstLeft - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	/**
	 * Drops the children out of view and adds the items that come into view on either side.
	 */
	private void fill(int count) {
		int width = getWidth();
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mScrollX) {
			View child = getChildAt(0);
			mFirstLeft += child.getMeasuredWidth();
			recycle(mFirstPosition, child);
			removeViewInLayout(child);
			mFirstPosition++;
		}
		int rightEdge = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			rightEdge += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0 && rightEdge - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mScrollX + width) {
			View child = getChildAt(getChildCount() - 1);
			rightEdge -= child.getMeasuredWidth();
			recycle(mFirstPosition + getChildCount() - 1, child);
			removeViewInLayout(child);
		}
		int position = mFirstPosition + getChildCount();
		while (rightEdge < mScrollX + width && position < count) {
			rightEdge += addItem(position, -1);
			position++;
		}
		if (position >= count) {
			mMaxScrollX = rightEdge - width;
		}
		while (mFirstLeft > mScrollX && mFirstPosition > 0) {
			mFirstPosition--;
			mFirstLeft -= addItem(mFirstPosition, 0);
		}
		if (mFirstPosition == 0) {
			mMinScrollX = mFirstLeft;
		}
	}

	/**
	 * Adds the item's view as child index, measured, and returns its width.
	 */
	private int addItem(int position, int index) {
		int type = mAdapter.getItemViewType(position);
		View convert = type >= 0 && type < mRecycled.size() ? mRecycled.get(type).poll() : null;
		View child = mAdapter.getView(position, convert, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child.getMeasuredWidth();
	}

	private void recycle(int position, View child) {
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		while (mRecycled.size() <= type) {
			mRecycled.add(new LinkedList<View>());
		}
		mRecycled.get(type).add(child);
	}

	private void recycleAll() {
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < getChildCount(); i++) {
				if (mFirstPosition + i < count) {
					recycle(mFirstPosition + i, getChildAt(i));
				}
			}
		}
		removeAllViewsInLayout();
	}
}
