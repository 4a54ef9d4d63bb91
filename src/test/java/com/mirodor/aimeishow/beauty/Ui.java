package com.mirodor.aimeishow.beauty;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.GridView;

import com.mirodor.aimeishow.AppRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Small screen helpers for the beauty tests. */
final class Ui {
    private Ui() {
    }

    /** Every view of the given class under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** Taps item pos of a list or grid as the user would (the app's own item listener runs). */
    static void tapItem(AdapterView<?> av, int pos) {
        av.performItemClick(av.getAdapter().getView(pos, null, av), pos, av.getAdapter().getItemId(pos));
        AppRun.idleFor(10);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String texts(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** All texts under a view, shown on screen or not (rows built by an adapter). */
    static String allTexts(View v) {
        StringBuilder sb = new StringBuilder();
        for (TextView tv : all(v, TextView.class)) {
            sb.append(tv.getText()).append(" | ");
        }
        return sb.toString();
    }

    /** The texts of every cell of the grids under root, as their adapters build them. */
    static String gridTexts(View root) {
        StringBuilder sb = new StringBuilder();
        for (GridView g : all(root, GridView.class)) {
            for (int i = 0; i < g.getAdapter().getCount(); i++) {
                sb.append(allTexts(g.getAdapter().getView(i, null, g)));
            }
        }
        return sb.toString();
    }

    /** A JSON asset of the app, read the way the test managers read it. */
    static Object asset(String path) throws Exception {
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            String s = new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
            return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
        }
    }
}
