/*
 * Lists the dye models found in the assets folder as a thumbnail grid and returns the tapped
 * position. The item count comes from counting thumbnail files, and each cell loads the thumbnail
 * named after its position. The files must therefore be numbered m0, m1 and so on with no gaps.
 */
package com.mirodor.aimeishow.views.hairdyehd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirodor.aimeishow.adapter.MFTAdpModelThumb;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

/**
 * 选择染发模特: grid of the built-in models imgs/hairdyehd/m&lt;position&gt;_thumb.png. A tap returns
 * RESULT_OK with the position under "position"; the caller then loads m&lt;position&gt;.png/.jpg.
 */
public class MFTHairDyeModeHD extends MFTBaseActivity implements AdapterView.OnItemClickListener {
    private static final String PATH_MODELS = "imgs/hairdyehd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_hairdye_select_model, R.layout.lo_top_new);
        setTitleString("选择模特");

        GridView gvModels = (GridView) findViewById(R.id.gvDyeModels);
        // FIT_CENTER keeps each whole thumbnail visible inside its 200dp cell.
        gvModels.setAdapter(new MFTAdpModelThumb(this, countModels(), MFTUtil.getPixelFromDp(200), ImageView.ScaleType.FIT_CENTER) {
            @Override
            protected Bitmap loadThumb(int position) {
                // For example, position 3 loads imgs/hairdyehd/m3_thumb.png.
                return MFTUtil.parseBmpFromAssets(PATH_MODELS + "/m" + position + "_thumb.png");
            }
        });
        gvModels.setOnItemClickListener(this);
    }

    /**
     * One model per m&lt;n&gt;_thumb.png, numbered from 0.
     */
    private int countModels() {
        int count = 0;
        try {
            String[] names = getAssets().list(PATH_MODELS);
            for (String name : names) {
                // Only thumbnails are counted, so the full-size m<n>.png or .jpg files beside them
                // don't add extra cells.
                if (name.endsWith("_thumb.png")) {
                    count++;
                }
            }
        } catch (Exception e) {
            // If listing fails, the count stays 0 and the grid is empty.
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The caller builds the full image name from this number.
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}
