/*
 * Scans QR codes from the back camera's preview and finishes with RESULT_OK and the decoded text.
 * startCamera, the overridden hook that receives the preview surface holder, opens and configures
 * the camera and requests a single preview frame. Each frame is cropped to the area under the
 * viewfinder square and decoded on a JKThread worker; OnMain then either returns the text or
 * requests one more frame, so only one frame is in flight at a time. closeCamera clears the
 * callback and nulls camera, which both frame handling and OnMain check before touching it. Result
 * points found while decoding reach the viewfinder through a decode hint.
 */
package com.mirodor.aimeishow.utils.erweima.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirodor.aimeishow.core.MFTBaseCameraActivity;
import com.mirodor.aimeishow.utils.erweima.view.MFTViewfinderResultPointCallback;
import com.mirodor.aimeishow.utils.erweima.view.MFTViewfinderView;
import com.mirodor.mfthd.R;
import com.dalbeto.thread.JKThread;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码: decodes camera preview frames inside the viewfinder square, one frame at a time on a
 * worker thread, and returns RESULT_OK with the text under the "result" extra.
 */
public class MFTCaptureActivity extends MFTBaseCameraActivity implements Camera.PreviewCallback {
    private MFTViewfinderView vfView;
    private Camera camera;
    /**
     * Display rotation in degrees, set in startCamera; cropRect swaps axes when it is 90 or 270.
     */
    private int rotation = 0;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Passed on each decode; onCreate adds the callback that feeds result points to the
     * viewfinder.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /**
     * Written on the decode thread and read in OnMain; null when the frame held no QR code.
     */
    private String tResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_erweima_capture);
        svPreview = (SurfaceView) findViewById(R.id.svCapturePreview);
        vfView = (MFTViewfinderView) findViewById(R.id.vfCaptureViewfinder);
        findViewById(R.id.ivCaptureBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new MFTViewfinderResultPointCallback(vfView));
    }

    @Override
    protected void startCamera(SurfaceHolder holder) throws Exception {
        // A camera that is already open is kept, so repeated calls do not open a second one.
        if (camera != null) {
            return;
        }
        int id = backCameraId();
        camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it; otherwise the default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        }
        rotation = displayOrientation(id);
        // Only the on-screen preview is rotated; the raw frames given to onPreviewFrame are not,
        // which is why cropRect accounts for the rotation.
        camera.setDisplayOrientation(rotation);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        // One-shot: a single frame is delivered, and the next request is made in OnMain after that
        // frame is decoded.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    protected void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches a released camera;
            // nulling camera stops OnMain from requesting more frames.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The part of the camera frame under the viewfinder square. The square is centred, so its crop
     * is centred in the frame too; with a 90/270 turn the frame's width runs along the view's height.
     */
    private Rect cropRect(int frameW, int frameH) {
        Rect box = vfView.getFramingRect();
        int viewW = vfView.getWidth();
        int viewH = vfView.getHeight();
        if (box == null || viewW == 0 || viewH == 0) {
            // Before layout, or without a framing box, the whole frame is decoded.
            return new Rect(0, 0, frameW, frameH);
        }
        boolean turned = rotation % 180 != 0;
        // Example: rotation 90, frame 1280x720, view 720x1280 and a 480x480 box give cropW =
        // 480*1280/1280 = 480 and cropH = 480*720/720 = 480, placed at left 400, top 120.
        int cropW = turned ? box.height() * frameW / viewH : box.width() * frameW / viewW;
        int cropH = turned ? box.width() * frameH / viewW : box.height() * frameH / viewH;
        int left = (frameW - cropW) / 2;
        int top = (frameH - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || camera == null) {
            return;
        }
        // The preview size gives the width and height needed to read the luminance plane in data.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        final Rect crop = cropRect(size.width, size.height);
        vfView.setSource(crop.width(), crop.height(), rotation);
        new JKThread().Start(new JKThread.JKThreadListener() {
            @Override
            public void OnThread() {
                // Runs off the main thread; OnMain reads tResult after this has finished.
                tResult = decode(data, size.width, size.height, crop);
            }

            @Override
            public void OnMain() {
                if (tResult != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", tResult);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (camera != null) {
                    // ask for the next frame only after this one is done
                    camera.setOneShotPreviewCallback(MFTCaptureActivity.this);
                }
            }
        });
    }

    /**
     * synchronized so that decodes never overlap on the one shared QRCodeReader and its reset.
     */
    private synchronized String decode(byte[] data, int width, int height, Rect crop) {
        // The crop restricts decoding to the viewfinder region; the final false means the image is
        // not mirrored horizontally.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            // A frame with no readable code gives null, so OnMain requests another frame.
            return null;
        } finally {
            // reset clears the reader's state after every frame, whether or not it decoded.
            reader.reset();
        }
    }
}
