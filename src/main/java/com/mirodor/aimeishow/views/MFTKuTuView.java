/*
 * List cell view built with AndroidAnnotations: the generated subclass inflates the layout,
 * injects jkivImage, then runs InitView to configure it with the same drawable in both resource
 * slots. Update loads the item's img URL through setImageHttp, so it needs the injected view.
 */
package com.mirodor.aimeishow.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.mirodor.aimeishow.bean.MFTKuTuData;
import com.mirodor.mfthd.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.meifatong_kutuholder)
public class MFTKuTuView extends LinearLayout {
	@ViewById(R.id.jkivImage)
	JKImageView jkivImage;

	public MFTKuTuView(Context context) {
		super(context);
	}

	@AfterViews
	void InitView() {
		jkivImage.SetOptions(R.drawable.meifatong_alpha_all_0,
				R.drawable.meifatong_alpha_all_0, 0, 100);
	}

	public void Update(MFTKuTuData mftktdData) {
		jkivImage.setImageHttp(mftktdData.img);
	}
}
