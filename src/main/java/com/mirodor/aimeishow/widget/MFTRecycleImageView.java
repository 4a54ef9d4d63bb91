/*
 * A JKImageView with a setImageUri entry point that forwards the uri to the inherited
 * setImageHttp.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbeto.control.JKImageView;

public class MFTRecycleImageView extends JKImageView {

	public MFTRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MFTRecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFTRecycleImageView(Context context) {
		super(context);
	}

	/**
	 * The name matches MFTProgressImage.setImageUri.
	 */
	public void setImageUri(String imageUri) {
		super.setImageHttp(imageUri);
	}
}
