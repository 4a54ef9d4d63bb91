package com.mirodor.aimeishow.core;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mirodor.aimeishow.utils.MFTUIHelper;

/**
 * 相机预览的基类: opens the camera once the preview surface exists and the screen is resumed,
 * closes it on pause. Subclasses set svPreview in onCreate.
 */
public abstract class MFTBaseCameraActivity extends MFTBaseActivity implements SurfaceHolder.Callback {
    protected SurfaceView svPreview;
    private boolean hasSurface = false;

    /**
     * Opens the camera onto the holder and starts the preview; does nothing when it is open already.
     */
    protected abstract void startCamera(SurfaceHolder holder) throws Exception;

    protected abstract void closeCamera();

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
        try {
            startCamera(holder);
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            MFTUIHelper.showToast("无法打开相机");
            finish();
        }
    }

    /**
     * The first back-facing camera, else camera 0.
     */
    protected int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Degrees the camera image must turn to stand upright in the current screen rotation.
     */
    protected int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        return (info.orientation - degrees + 360) % 360;
    }
}
