/*
 * A RadioGroup whose RadioButton children can be unchecked by tapping the checked one again, and
 * which converts between the checked id and a child index. setChildOnClick must run after the
 * buttons are added, so that clicks reach onClick, which compares each click with the id
 * remembered in currentId.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 继承 RadioGroup,使其子节点RadioButton能够被点击取消选择
 */
public class MFTMyRadioGroup extends RadioGroup implements View.OnClickListener{
	/**
	 * Id of the last clicked button; 0 means none is remembered.
	 */
	int currentId = 0;

	public MFTMyRadioGroup(Context context) {
		super(context);
	}

	public MFTMyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置该Raidogroup下的子节点RadioButton可以被点击取消选择
	 */
	public void setChildOnClick() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View button = getChildAt(i);
			if (button instanceof RadioButton) {
				button.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if(currentId == i){
			// A second tap on the same button clears the group; a tap on any other button only
			// records its id.
			check(-1);
			currentId = 0;
		}else {
			currentId =v.getId();
		}
	}

	public int getCheckIndex() {
		int count = getChildCount();
		int checkedId = getCheckedRadioButtonId();
		int i;
		for (i = 0; i < count; i++) {
			if (checkedId == getChildAt(i).getId()) {
				return i;
			}
		}

		i = -1;

		return i;
	}
	
	
	public void setChecked(int checkIndex){
		clearCheck();
		// An out-of-range index leaves the group with nothing checked, because clearCheck has
		// already run.
		if(checkIndex >= 0 && checkIndex < getChildCount())((RadioButton)getChildAt(checkIndex)).setChecked(true);
	}
}
