/*
 * An image view with a loading indicator: a JKScaleImage fills the layout and an MFTProgressCircle
 * sits centred above it. setImageUri starts a Universal Image Loader display into the image. The
 * loader's callbacks show the circle at 0 when loading starts, hide it on completion, failure or
 * cancel, and set it to the download percentage in between.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbeto.control.JKScaleImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.reflect.Field;

public class MFTProgressImage extends RelativeLayout {
	public JKScaleImage pv;

	public MFTProgressCircle pro;

	public MFTProgressImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MFTProgressImage(Context context) {
		super(context);
		init();
	}

	private void init() {
		pv = new JKScaleImage(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		pv.setLayoutParams(lp);
		addView(pv);

		pro = new MFTProgressCircle(getContext());
		LayoutParams lp_pro = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp_pro.addRule(CENTER_IN_PARENT);
		pro.setLayoutParams(lp_pro);
		// The circle is not clickable, so it does not take taps meant for the image beneath.
		pro.setClickable(false);
		addView(pro);
	}

	private void showPro(boolean show) {
		pro.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void cancelLoad() {// 调用这个，避免同时加载多张
		ImageLoader.getInstance().cancelDisplayTask(pv);
	}

	public void setImageUri(String uri) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Purgeable, shareable decoding options are passed to the loader through decodingOptions.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		try {
			// The field is set by reflection; if it does not exist on this platform, the lookup
			// throws and is ignored.
			Field inNativeAllocField = BitmapFactory.Options.class.getField("inNativeAlloc");
			inNativeAllocField.setBoolean(opt, true);
		} catch (Exception e) {
		}
		// Results are cached in memory and on disk, EXIF orientation is honoured, and images are
		// downsampled by powers of two.
		DisplayImageOptions dioOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).decodingOptions(opt)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		ImageLoader.getInstance().displayImage(uri, pv, dioOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						showPro(true);
						pro.setProgress(0);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						showPro(false);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						showPro(false);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						showPro(false);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// The download is turned into a whole percent: 512 of 2048 bytes gives 25.
						int nProgress = (int) ((current / (float) total) * 100);
						pro.setProgress(nProgress);
					}
				});
	}

}
