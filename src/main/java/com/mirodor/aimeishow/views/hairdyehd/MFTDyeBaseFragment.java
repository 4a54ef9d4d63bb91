/*
 * Base fragment that gives dye screens an overridable save-and-share hook, which does nothing by
 * default.
 */
package com.mirodor.aimeishow.views.hairdyehd;

import android.app.Fragment;

public class MFTDyeBaseFragment extends Fragment {

	public void saveAndShareBitmap() {
	}

}
