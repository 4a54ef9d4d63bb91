package com.mirodor.aimeishow.views.huace;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirodor.mfthd.R;

/**
 * Square cell of the photo picker grid: the photo, plus a check mark in the top-right corner
 * while the photo is selected.
 */
public class MFTPhotoGridItem extends RelativeLayout {
    private ImageView mImageView;
    private ImageView mCheckView;

    public MFTPhotoGridItem(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCheckView = new ImageView(context);
        mCheckView.setImageResource(R.drawable.gou1);
        mCheckView.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(mCheckView, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // as tall as the column is wide
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setChecked(boolean checked) {
        mCheckView.setVisibility(checked ? VISIBLE : GONE);
    }
}
