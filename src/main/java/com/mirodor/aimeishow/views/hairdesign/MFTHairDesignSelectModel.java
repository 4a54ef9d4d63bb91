/*
 * Shows the face models held by MFTHDModelManager in a grid and hands the tapped one back to the
 * caller. The same models list feeds the item count, getItem and the thumbnail path, so a grid
 * position is also a list index. The click handler relies on this: it returns the position
 * directly as the chosen index and then closes.
 */
package com.mirodor.aimeishow.views.hairdesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirodor.aimeishow.adapter.MFTAdpModelThumb;
import com.mirodor.aimeishow.bean.MFTHairdesignModel;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairdesign.util.MFTHDModelManager;
import com.mirodor.mfthd.R;

import java.util.List;

/**
 * 选择模板: grid of the built-in face models. A tap returns result code 22 (what
 * MFTHairDesignMain checks) with the model's index under "index".
 */
public class MFTHairDesignSelectModel extends MFTBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A custom result code rather than RESULT_OK, so the caller must compare against 22.
     */
    private static final int RES_MODEL_SELECTED = 22;

    private List<MFTHairdesignModel> models;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_hdesign_select_model, R.layout.lo_top_new);
        setTitleString("选择模板");

        models = MFTHDModelManager.getThis().getModels();
        GridView gvModels = (GridView) findViewById(R.id.gvHdModels);
        // Each cell is 220dp high, and the thumbnail load below asks for a 170x220dp bitmap to
        // match it.
        gvModels.setAdapter(new MFTAdpModelThumb(this, models.size(), MFTUtil.getPixelFromDp(220), ImageView.ScaleType.CENTER_CROP) {
            @Override
            public Object getItem(int position) {
                return models.get(position);
            }

            @Override
            protected Bitmap loadThumb(int position) {
                // scaled down to the cell size
                return MFTUtil.parseBmpFromAssets(MFTAppConfig.path_HairDesign + models.get(position).path,
                        new PointF(MFTUtil.getPixelFromDp(170), MFTUtil.getPixelFromDp(220)));
            }
        });
        gvModels.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position equals the index into models because the adapter count is models.size().
        data.putExtra("index", position);
        setResult(RES_MODEL_SELECTED, data);
        finish();
    }
}
