/*
 * Drives a two-tab hair and scalp check screen: one tab pairs seven scalp samples with a live
 * camera that can store up to four photos, and the other lists four hair-condition samples.
 * onCreate runs initView, initData and initListener in that order. The camera opens when the
 * preview surface is created and is released when it is destroyed. The two selected indices are
 * shared by the grid clicks, the adapters that draw check marks and the result buttons that pass
 * them to MFTHairAndScalpTestRst.
 */
package com.mirodor.aimeishow.views.test.scalpandhair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.views.test.util.MFTTestUtil;
import com.mirodor.mfthd.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 头皮头发检测页面
 */
public class MFTHairAndScalpTestQues extends MFTBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MFTOnInnerClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Caps both the number of stored photos and the camera grid's item count, so that grid always
     * shows exactly this many slots, filled or empty.
     */
    private static final int MAXCANERAIMGS = 4;// 摄像头最多拍展示的图片数量
    private Camera camera;
    private SurfaceView sfCamera;
    private SurfaceHolder surfaceHolder;
    private ImageView ivCurScalpImg;
    private RadioGroup radGrpTop;
    private View llHairTest;
    private View llScalpTest;
    /**
     * Holds photos in capture order: grid position i shows entry i, and deleting a photo shifts
     * later ones down one slot.
     */
    private List<Bitmap> listCameraBitmaps = new ArrayList<Bitmap>();
    // bitmap缓存
    private WeakMemoryCache cache = new WeakMemoryCache();
    /**
     * Both indices start at 0, so the first scalp and hair samples count as selected before any
     * tap.
     */
    private int curSelectScalpIndex = 0;
    private int curSelectHairIndex = 0;
    /**
     * Decides what btnCamera does next and whether stopPreview is needed on teardown.
     */
    private boolean isPreview = true;// 摄像头是否在预览

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // When the list is already full, the photo is dropped after the toast. Otherwise the
            // JPEG bytes are decoded and the camera grid is redrawn.
            if (listCameraBitmaps.size() < MAXCANERAIMGS) {
                listCameraBitmaps.add(BitmapFactory.decodeByteArray(data, 0, data.length));
                adpGvCameraImgs.notifyDataSetChanged();

            } else {
                MFTUIHelper.showToast("最多只能拍摄4张图片！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_hair_scalp_test, R.layout.lo_hairandscalptest_tab);

        // Order matters: initData and initListener use views that initView looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {

        sfCamera = (SurfaceView) findViewById(R.id.sfCamera);
        ivCurScalpImg = (ImageView) findViewById(R.id.ivCurScalpImg);
        radGrpTop = (RadioGroup) findViewById(R.id.radGrpTop);
        llHairTest = findViewById(R.id.llHairTest);
        llScalpTest = findViewById(R.id.llScalpTest);

    }

    private void initData() {
        GridView gvScalpImgs = (GridView) findViewById(R.id.gvScalpImgs);
        GridView gvCameraImgs = (GridView) findViewById(R.id.gvCameraImgs);
        GridView gvHairs = (GridView) findViewById(R.id.gvHairs);

        gvScalpImgs.setOnItemClickListener(this);
        gvCameraImgs.setOnItemClickListener(this);
        gvHairs.setOnItemClickListener(this);

        gvScalpImgs.setAdapter(adpGvScalpImgs);
        gvCameraImgs.setAdapter(adpGvCameraImgs);
        gvHairs.setAdapter(adpHairTest);

        // The transparent selector hides the default press highlight, and selection is shown by
        // each adapter's check mark instead.
        gvScalpImgs.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvCameraImgs.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gvHairs.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // 跟摄像头关联起来
        surfaceHolder = sfCamera.getHolder();

        // Shows the large image of the first sample, matching the initial curSelectScalpIndex of
        // 0.
        ivCurScalpImg.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache, scalpImgs_big[0]));
    }

    private void initListener() {

        findViewById(R.id.btnHairResult).setOnClickListener(this);
        findViewById(R.id.btnScalpResult).setOnClickListener(this);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        radGrpTop.setOnCheckedChangeListener(this);

        // The camera's life follows the surface: it is opened only once a surface exists to draw
        // on, and released when the surface goes away.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                if (camera != null) {

                    // stopPreview is skipped after a capture, because preview has already stopped
                    // then.
                    if (isPreview) {
                        camera.stopPreview();
                    }

                    camera.release();
                    // Clearing the field lets initCamera open the camera again when a new surface
                    // is created.
                    camera = null;
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                initCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:// 返回
                onBack();
                break;

            case R.id.btnHairResult:// 发质检测结果
                // Sends the selected hair sample index with the hair test type.
                Intent intent = new Intent(MFTHairAndScalpTestQues.this,
                        MFTHairAndScalpTestRst.class);
                MFTHairAndScalpTestRst.initParams(intent,
                        MFTHairAndScalpTestRst.TYPE_HAIR_TEST, curSelectHairIndex);
                StartActivity(intent);
                break;

            case R.id.btnCamera:// 拍照按钮
                // The first press captures and freezes the frame, and the next press resumes live
                // preview. takePicture is asynchronous, so the photo is stored later in
                // pictureCallback.
                if (isPreview) {
                    camera.takePicture(null, null, pictureCallback);
                    isPreview = false;

                } else {
                    camera.startPreview();
                    isPreview = true;
                }

                // Removes any saved photo drawn over the surface by a camera grid tap, so the
                // camera frame is visible again.
                sfCamera.setBackground(null);
                break;

            case R.id.btnScalpResult:// 头皮检测结果
                intent = new Intent(MFTHairAndScalpTestQues.this, MFTHairAndScalpTestRst.class);
                MFTHairAndScalpTestRst.initParams(intent,
                        MFTHairAndScalpTestRst.TYPE_SCALP_TEST, curSelectScalpIndex);
                StartActivity(intent);
                break;
        }
    }

    private void initCamera() {
        // The null check keeps a repeated surfaceCreated from opening the camera twice.
        if (camera == null) {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // The camera takes only the sizes it lists: the largest one that fits the preview.
            Camera.Size size = null;
            // Example: with a 1280x720 surface and supported sizes 1920x1080, 1280x720 and
            // 640x480, the first size is too large, and 1280x720 beats 640x480 on area (921600
            // against 307200).
            for (Camera.Size s : parameters.getSupportedPictureSizes()) {
                if (s.width <= sfCamera.getWidth() && s.height <= sfCamera.getHeight()
                        && (size == null || s.width * s.height > size.width * size.height))
                    size = s;
            }
            // If no listed size fits, the camera keeps its default picture size.
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
                camera.setParameters(parameters);
            }

            try {

                // If attaching the surface fails, the error is only printed and preview starts
                // anyway.
                camera.setPreviewDisplay(surfaceHolder);

            } catch (IOException e) {
                e.printStackTrace();
            }

            camera.startPreview();
            isPreview = true;

        }
    }

    private void showScalpTestView() {

        llHairTest.setVisibility(View.GONE);
        llScalpTest.setVisibility(View.VISIBLE);
    }

    private void showHairTestView() {

        llHairTest.setVisibility(View.VISIBLE);
        llScalpTest.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // All three grids share this listener, so they are told apart by view id.
        switch (parent.getId()) {
            case R.id.gvHairs:
                curSelectHairIndex = position;
                adpHairTest.notifyDataSetChanged();
                break;

            case R.id.gvCameraImgs:
                // The camera grid always has four slots, and taps on empty ones do nothing.
                if (listCameraBitmaps.size() > position) {
                    // The chosen photo becomes the surface's background, covering the preview
                    // until the capture button is pressed again.
                    sfCamera.setBackground(new BitmapDrawable(listCameraBitmaps.get(position)));
                }
                break;

            case R.id.gvScalpImgs:
                curSelectScalpIndex = position;
                // Position i of the small sample grid maps to scalpImgs_big[i].
                ivCurScalpImg.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache,
                        scalpImgs_big[position]));
                // Redraws the grid so the check mark moves to the new position.
                adpGvScalpImgs.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onInnerClick(View v, int position) {
        // position comes from the listener bound in the camera adapter's getView. After removal,
        // the redraw rebinds every slot so later photos get their new positions.
        listCameraBitmaps.remove(position);
        adpGvCameraImgs.notifyDataSetChanged();
    }

    /**
     * infoStrs, scalpImgs and scalpImgs_big are parallel, so entry i of each describes the same
     * scalp sample. infoStrs.length sets the grid size, so the image arrays need at least that
     * many entries.
     */
    String[] infoStrs = new String[] {
            "中性", "油性", "干性", "头屑", "过敏", "脱发", "毛囊堵塞"
    };

    String[] scalpImgs = new String[] {
            "scalptest_sml01.jpg", "scalptest_sml02.jpg", "scalptest_sml03.jpg",
            "scalptest_sml04.jpg", "scalptest_sml05.jpg", "scalptest_sml06.jpg",
            "scalptest_sml07.jpg"
    };

    String[] scalpImgs_big = new String[] {
            "scalptest_big_01.jpg", "scalptest_big_02.jpg", "scalptest_big_03.jpg",
            "scalptest_big_04.jpg", "scalptest_big_05.jpg", "scalptest_big_06.jpg",
            "scalptest_big_07.jpg"
    };

    private BaseAdapter adpGvScalpImgs = new BaseAdapter() {

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_ScalpImgs viewHolder;

            // A new row is inflated and its children are cached in the tag, while a recycled row
            // reuses the cached children without new lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder_ScalpImgs();
                convertView = getLayoutInflater().inflate(R.layout.ir_scalptest_bottom_gv, null);

                viewHolder.ivGou = (ImageView) convertView.findViewById(R.id.ivGou);
                viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
                viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder_ScalpImgs) convertView.getTag();
            }

            viewHolder.ivImg.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache,
                    scalpImgs[position]));
            viewHolder.tvInfo.setText(infoStrs[position]);

            // Visibility is set in both branches because a recycled row may still show another
            // row's check mark.
            if (curSelectScalpIndex == position) {
                viewHolder.ivGou.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivGou.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return infoStrs[position];
        }

        @Override
        public int getCount() {
            return infoStrs.length;
        }
    };

    static class ViewHolder_ScalpImgs {
        ImageView ivImg;
        TextView tvInfo;
        ImageView ivGou;
    }

    private BaseAdapter adpGvCameraImgs = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder_CameraImgs viewHolder;
            // A new listener is made on each call so it captures this call's position. A listener
            // kept from a recycled row would delete the wrong photo.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onInnerClick(v, position);
                }

            };

            if (convertView == null) {
                viewHolder = new ViewHolder_CameraImgs();
                convertView = getLayoutInflater().inflate(R.layout.ir_scalptest_gv_left, null);

                viewHolder.ivCameraImg = (ImageView) convertView.findViewById(R.id.ivCameraImg);
                viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder_CameraImgs) convertView.getTag();
            }

            // The listener is rebound on every call, not only on inflation, for the same reason.
            viewHolder.btnDelete.setOnClickListener(listener);

            // Slots past the stored photos are blanked and lose their delete button, so only
            // filled slots offer deletion.
            if (listCameraBitmaps.size() > position) {
                viewHolder.ivCameraImg.setImageBitmap(listCameraBitmaps.get(position));
                viewHolder.btnDelete.setVisibility(View.VISIBLE);

            } else {
                viewHolder.ivCameraImg.setImageBitmap(null);
                viewHolder.btnDelete.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Empty slots report null as their item.
            return listCameraBitmaps.size() > position ? listCameraBitmaps.get(position) : null;
        }

        @Override
        public int getCount() {
            // Returns the cap rather than the photo count, so empty slots are drawn as
            // placeholders.
            return MAXCANERAIMGS;
        }
    };

    static class ViewHolder_CameraImgs {
        ImageView ivCameraImg;
        ImageView btnDelete;
    }

    /**
     * hairTestDesStrs and hairTestImgs are parallel by index, and the description count sets the
     * grid size.
     */
    private String[] hairTestDesStrs = new String[] {
            "头发丝润，发尾几乎没有分叉，不打结",
            "头发容易产生静电，有干涩感觉，发尾有轻微分叉",
            "头发没有光泽，触摸有粗糙感，头发打结，发尾分叉较多",
            "头发暗淡无光，发质枯黄易断，分叉严重"
    };

    private String[] hairTestImgs = new String[] {
            "hairtest_01.png", "hairtest_02.png", "hairtest_03.png", "hairtest_04.png"
    };

    private BaseAdapter adpHairTest = new BaseAdapter() {

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder_HairImgs viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder_HairImgs();
                convertView = getLayoutInflater().inflate(R.layout.ir_hairtest_gv, null);

                viewHolder.ivGou = (ImageView) convertView.findViewById(R.id.ivGou);
                viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
                viewHolder.tvHairInfo = (TextView) convertView.findViewById(R.id.tvHairInfo);
                viewHolder.ll = convertView.findViewById(R.id.ll);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder_HairImgs) convertView.getTag();
            }

            viewHolder.ivImg
                    .setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache, hairTestImgs[position]));
            viewHolder.tvHairInfo.setText(hairTestDesStrs[position]);

            // The selected item gets both the check mark and the selected background. Other rows
            // are reset because rows are recycled.
            if (position == curSelectHairIndex) {

                viewHolder.ivGou.setVisibility(View.VISIBLE);
                viewHolder.ll.setBackgroundResource(R.drawable.sp_hairtest_item_bg_sel);

            } else {
                viewHolder.ivGou.setVisibility(View.GONE);
                viewHolder.ll.setBackgroundResource(R.drawable.sp_hairtest_item_bg_nol);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return hairTestDesStrs[position];
        }

        @Override
        public int getCount() {
            return hairTestDesStrs.length;
        }
    };

    static class ViewHolder_HairImgs {
        ImageView ivImg;
        TextView tvHairInfo;
        ImageView ivGou;
        View ll;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only visibility changes here, so selections and stored photos are kept across tab
        // switches.
        switch (checkedId) {
            case R.id.radbtnScalpTest:// 头皮检测
                showScalpTestView();
                break;

            case R.id.radbtnHairTest:// 发质检测
                showHairTestView();
                break;
        }
    }
}
