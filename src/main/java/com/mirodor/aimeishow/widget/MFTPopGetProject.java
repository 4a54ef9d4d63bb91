/*
 * A popup of side-by-side list columns: a horizontal LinearLayout holds one ListView per column,
 * and each column has an Adp over its own list. addOrUpdateList appends a column or replaces one
 * and drops every column to its right. A row tap stores the selection in that column's adapter and
 * repaints it. It then reports (col, position) to OnInnerClick_MultiList and may dismiss.
 * getSelectedItem maps the stored position back to the list item, or to Sel_All for the "全部" row.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.utils.MFTUtil;

import java.util.ArrayList;
import java.util.List;

public class MFTPopGetProject extends PopupWindow implements View.OnClickListener {
	public interface GetDisplayedString {
		public String getDisplayedString(Object obj);
	}

	private LinearLayout loPop;
	private Context context;
	/**
	 * Background colours for columns 0 to 2; later columns get none.
	 */
	private int[] bgs = new int[] { -10592674, -13882324, -14408668 };
	/**
	 * Highlight colours for the selected row in columns 0 to 2.
	 */
	private int[] selectors = new int[] { -13882324, -14408668, -15263977 };
	private int rowHeight = MFTUtil.getDpiScale(45);
	private int textSize = MFTUtil.getDpiScale(20);
	private boolean isCancleOnClickItem = false;
	/**
	 * A value of -1 makes new columns MATCH_PARENT. Only columns created after setColParams use
	 * its width.
	 */
	private int colW = -1;

	public void setCancelOnClcikItem(boolean isCancleOnClickItem) {
		this.isCancleOnClickItem = isCancleOnClickItem;
	}

	// 选中“全部”项时 getSelectedItem 返回的值
	public static final Integer Sel_All = -1000;

	public MFTPopGetProject(Context context) {
		super(280, 300);
		this.context = context;
		this.loPop = new LinearLayout(context);
		loPop.setOrientation(LinearLayout.HORIZONTAL);
		this.setContentView(loPop);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		// A tap on the row layout itself, not on a list row, dismisses the popup.
		loPop.setOnClickListener(this);
	}
	
	public void setOnInnerClick_MultiList(
			OnInnerClick_MultiList onInnerClick_MultiList) {
		this.onInnerClick = onInnerClick_MultiList;
	}

	public void setHeightByRows(int rowCount) {
		setHeight(rowHeight * rowCount);
	}

	public void setColParams(int toMaxColW, int toMaxCount) {
		this.colW = toMaxColW;
		this.setWidth(colW * toMaxCount);
	}

	@Override
	public void onClick(View v) {
		if (v == loPop) {
			this.dismiss();
		}
	}

	public Object getSelectedItem(int col) {
		// A column that does not exist yields null.
		if (col >= loPop.getChildCount())
			return null;
		ListView lv = (ListView) loPop.getChildAt(col);
		Adp adp = (Adp) lv.getAdapter();
		return adp.getSelectedItem();
	}

	public void addList(ArrayList<String> list) {
		addList((List<?>) list, null, false);
	}

	public void addList(List<?> list, GetDisplayedString getDis,
			boolean displaySel_All) {
		addOrUpdateList(-1, list, getDis, displaySel_All);
	}

	public void addOrUpdateList(int col, List<?> list, GetDisplayedString getDis, boolean displaySel_All) {
		// A negative col appends a new column.
		if (col < 0)
			col = loPop.getChildCount();

		ListView lv;
		if (col == loPop.getChildCount()) {
			lv = new ListView(this.context);
			int w = LinearLayout.LayoutParams.MATCH_PARENT;
			if (colW > 0)
				w = colW;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lv.setLayoutParams(lp);
			lv.setDividerHeight(0);
			loPop.addView(lv);
			if (col < 3)
				lv.setBackgroundColor(bgs[col]);
			
			
		} else {
			lv = (ListView) (loPop.getChildAt(col));
			// Replacing a column drops every column to its right, so stale sub-lists disappear.
			for (int i = loPop.getChildCount() - 1; i > col; i--)
				loPop.removeViewAt(i);
		}
		lv.setAdapter(new Adp(col, list, getDis, displaySel_All));
	}

	public void removeSubLists(int startCol) {
		if (startCol < loPop.getChildCount()) {
			for (int i = loPop.getChildCount() - 1; i >= startCol; i--)
				loPop.removeViewAt(i);
		}
	}

	private class Adp extends BaseAdapter {
		private int col;

		private List<?> list;
		private GetDisplayedString getDis;
		private boolean displaySel_All;
		/**
		 * The selected adapter position counts the "全部" row when it is shown, and -1 means nothing
		 * is selected.
		 */
		private int selection = -1;

		public Adp(int col, List<?> list, GetDisplayedString getDis,
				boolean displaySel_All) {
			super();
			this.col = col;
			this.list = list;
			this.getDis = getDis;
			this.displaySel_All = displaySel_All;
		}

		public Object getSelectedItem() {
			if (selection < 0)
				return null;
			if (displaySel_All) {
				// With the "全部" row shown, position 0 maps to Sel_All, and position 2 returns
				// list.get(1).
				if (selection == 0)
					return Sel_All;
				return list.get(selection - 1);
			}
			return list.get(selection);
		}

		@Override
		public int getCount() {
			int result = list.size();
			if (displaySel_All)
				result++;

			return result;
		}

		@Override
		public Object getItem(int position) {
			if (displaySel_All)
				return position == 0 ? null : list.get(position - 1);

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setLabel(TextView tv, int pos) {
			if (displaySel_All) {
				if (pos == 0) {
					tv.setText("全部");
					return;
				}
				pos--;
			}

			Object b = list.get(pos);
			// An item that is not a String, with no getDis, leaves the text unchanged.
			if (b instanceof String)
				tv.setText((String) b);
			else if (getDis != null) {
				tv.setText(getDis.getDisplayedString(b));
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh listener is built on each bind, so it captures this row's position.
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selection = position;
					notifyDataSetChanged();
					if (onInnerClick != null)
						onInnerClick.onClick(col, position);
					if (isCancleOnClickItem) {
						MFTPopGetProject.this.dismiss();
					}
				}
			};

			TextView tv = null;
			if (convertView == null) {
				tv = new TextView(MFTPopGetProject.this.context);
				convertView = tv;
				tv.setTextColor(Color.WHITE);

				tv.setTextSize(textSize);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(5, 0, 5, 0);
				tv.setMinHeight(rowHeight);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
			} else
				tv = (TextView) convertView;

			setLabel(tv, position);
			// Recycled views may carry an old highlight, so every bind resets the background
			// before it highlights the selected row.
			tv.setBackgroundColor(0);
			if (selection == position) {
				if (col < 3)
					tv.setBackgroundColor(selectors[col]);
			}
			tv.setOnClickListener(onClick);
			return convertView;
		}
	}

	private OnInnerClick_MultiList onInnerClick;

	public interface OnInnerClick_MultiList {
		public void onClick(int col, int index);
	}
}
