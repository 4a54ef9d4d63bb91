/*
 * Runs a back-camera preview on svPreview, takes one JPEG per shutter press and writes it to a
 * temp file on a worker thread. The base class drives startCamera and closeCamera, which share the
 * camera field with the click handler and the picture callback. On success the activity finishes
 * with the file path. On failure it restarts the preview and re-enables the shutter so the user
 * can try again.
 */
package com.mirodor.aimeishow.views.hairdesign.util;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mirodor.aimeishow.core.MFTBaseCameraActivity;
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
public class MFTTakePictureActivity extends MFTBaseCameraActivity implements View.OnClickListener {
    private View btnShutter;
    private Camera camera;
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
    protected void startCamera(SurfaceHolder holder) throws Exception {
        // Repeated startCamera calls while a camera is already open are ignored, so only one
        // Camera instance is held.
        if (camera != null) {
            return;
        }
        int id = backCameraId();
        camera = Camera.open(id);
        int rotation = displayOrientation(id);
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous-picture focus is applied only where the device lists it, and
        // getSupportedFocusModes may return null.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // setRotation orients the saved JPEG, while setDisplayOrientation below turns only the
        // on-screen preview. Both use the same angle, so the photo matches what was shown.
        params.setRotation(rotation);
        camera.setParameters(params);
        camera.setDisplayOrientation(rotation);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // The shutter becomes usable only after the preview has started.
        btnShutter.setEnabled(true);
    }

    @Override
    protected void closeCamera() {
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
                    // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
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
            // The file is written in OnThread and the result is handled in OnMain; the two pass
            // the outcome through the tPath field.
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
                            // takePicture stops the preview, so it is restarted here before
                            // another shot is allowed.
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
            // Runs on both paths, so the stream opened above is closed whether or not the write
            // succeeds.
            MFTUtil.closeQuietly(fos);
        }
    }
}
