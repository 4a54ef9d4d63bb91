/*
 * Bridges ZXing's decoder to the scanner overlay: each candidate point the decoder reports is
 * passed straight to the viewfinder view's addPossibleResultPoint.
 */
package com.mirodor.aimeishow.utils.erweima.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class MFTViewfinderResultPointCallback implements
		ResultPointCallback {

	private final MFTViewfinderView viewfinderView;

	public MFTViewfinderResultPointCallback(MFTViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}
