/*
 * A LinearLayout of several MFTMyRadioGroup rows that act as one radio group. Every child added is
 * cast to MFTMyRadioGroup and reports its check changes here. A check in a different row clears
 * the row checked before, which keeps at most one button checked across rows. The index methods
 * count buttons across rows in child order.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class MFTRadioGroupMultiLine extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener {

	public MFTRadioGroupMultiLine(Context context) {
		super(context);
	}

	public MFTRadioGroupMultiLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The row holding the current check; it starts as the first row added.
	 */
	public MFTMyRadioGroup lastCheckedRadioGrp;

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		((MFTMyRadioGroup) child).setOnCheckedChangeListener(this);

		if (lastCheckedRadioGrp == null) {
			lastCheckedRadioGrp = (MFTMyRadioGroup) child;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (lastCheckedRadioGrp == null) {
			lastCheckedRadioGrp = (MFTMyRadioGroup) group;
		} else if (group != lastCheckedRadioGrp) {
			// clearCheck runs while this field still names the old row, so the callback it fires
			// for that row matches the else-if test and does nothing.
			lastCheckedRadioGrp.clearCheck();
			lastCheckedRadioGrp = (MFTMyRadioGroup) group;
		}
	}

	private OncheckedChanged listener;

	public void setOnCheckedChange(OncheckedChanged listener) {
		this.listener = listener;
	}

	public interface OncheckedChanged {
		public void onCheckedChanged(RadioButton rbtCheck);
	}

	/**
	 * Flat index across rows: buttons in earlier rows plus the position in the checked row. With
	 * rows of 4 and 3 and the second button of row two checked: 4 + 1 = 5. With nothing checked it
	 * returns -1.
	 */
	public int getCheckIndex() {
		int index = 0;

		for (int i = 0; i < getChildCount(); i++) {
			MFTMyRadioGroup mrg = (MFTMyRadioGroup) getChildAt(i);
			int checkedIndex = mrg.getCheckIndex();
			if (checkedIndex == -1) {
				index += mrg.getChildCount();
				continue;
			}

			return index + checkedIndex;
		}

		return -1;
	}
	
	public String getCheckString() {
		if(lastCheckedRadioGrp == null) return null;
		// Only the row that last received a check is read.
		int checkIndex = lastCheckedRadioGrp.getCheckIndex();
		if(checkIndex == -1) return null;
		return ((RadioButton)lastCheckedRadioGrp.getChildAt(checkIndex)).getText().toString();
	}

	public void setChecked(int checkIndex) {
		// The range covers the first two rows only. With rows of 4 and 3, index 5 passes and
		// checks button 1 of row two.
		int cChild = ((MFTMyRadioGroup) getChildAt(0)).getChildCount();
		if(getChildCount() > 1)	cChild = cChild + ((MFTMyRadioGroup)getChildAt(1)).getChildCount();
		
		// An out-of-range index changes nothing.
		if(checkIndex < 0 || checkIndex >= cChild) return;
		
		if (getChildCount() > 1) {
			int firstRagCount = ((MFTMyRadioGroup) getChildAt(0))
					.getChildCount();
			if (checkIndex < firstRagCount) {
				((RadioButton) ((MFTMyRadioGroup) getChildAt(0))
						.getChildAt(checkIndex)).setChecked(true);
			} else {
				((RadioButton) ((MFTMyRadioGroup) getChildAt(1))
						.getChildAt(checkIndex - firstRagCount)).setChecked(true);
			}
		} else {
			((RadioButton) ((MFTMyRadioGroup) getChildAt(0))
					.getChildAt(checkIndex)).setChecked(true);
		}
	}
}
