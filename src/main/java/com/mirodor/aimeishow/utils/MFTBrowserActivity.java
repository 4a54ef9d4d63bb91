package com.mirodor.aimeishow.utils;

import android.app.Activity;
import android.content.Intent;

import com.lormetia.meifatong.activity.MFTWebViewActivity_;

/**
 * 内置浏览器: opens a page in the existing MFTWebViewActivity (its generated subclass, so the
 * "Title" and "Url" extras are injected).
 */
public final class MFTBrowserActivity {

    private MFTBrowserActivity() {
    }

    public static void toBrowserActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, MFTWebViewActivity_.class);
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        activity.startActivity(intent);
    }
}
