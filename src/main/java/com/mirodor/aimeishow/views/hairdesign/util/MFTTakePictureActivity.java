package com.mirodor.aimeishow.views.hairdesign.util;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.thread.JKThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 自定义相机: back-camera preview and a shutter button. The JPEG is saved to a new file in the tmp
 * directory and its path returned with RESULT_OK under "imgPath".
 */
public class MFTTakePictureActivity extends MFTBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView svPreview;
    private View btnShutter;
    private Camera camera;
    private boolean hasSurface = false;
    /**
     * Written on the save thread and read in OnMain; null when the file could not be written.
     */
    private String tPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_take_picture);
        svPreview = (SurfaceView) findViewById(R.id.svTakePicture);
        btnShutter = findViewById(R.id.btnTakePicture);
        btnShutter.setOnClickListener(this);
        findViewById(R.id.ivTakePictureBack).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = svPreview.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (!hasSurface) {
            svPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            // degrees the camera image must turn to stand upright in the current screen rotation
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            int rotation = (info.orientation - degrees + 360) % 360;
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            params.setRotation(rotation);
            camera.setParameters(params);
            camera.setDisplayOrientation(rotation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            btnShutter.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            MFTUIHelper.showToast("无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTakePicture:
                if (camera != null) {
                    // one shot at a time; the preview stops until the activity closes
                    btnShutter.setEnabled(false);
                    camera.takePicture(null, null, onJpeg);
                }
                break;
            case R.id.ivTakePictureBack:
                finish();
                break;
        }
    }

    private Camera.PictureCallback onJpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera cam) {
            MFTUIHelper.showProDialog(MFTTakePictureActivity.this, "");
            new JKThread().Start(new JKThread.JKThreadListener() {
                @Override
                public void OnThread() {
                    tPath = save(data);
                }

                @Override
                public void OnMain() {
                    MFTUIHelper.dismissProDialog();
                    if (tPath != null) {
                        Intent intent = new Intent();
                        intent.putExtra("imgPath", tPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        MFTUIHelper.showToast("保存照片失败");
                        if (camera != null) {
                            camera.startPreview();
                            btnShutter.setEnabled(true);
                        }
                    }
                }
            });
        }
    };

    private String save(byte[] jpeg) {
        File file = MFTUtil.getTmpFile("jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(jpeg);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
