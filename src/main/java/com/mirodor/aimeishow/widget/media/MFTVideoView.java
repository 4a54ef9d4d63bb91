package com.mirodor.aimeishow.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * VideoView driven by the popup MFTZdxMediaController (which is not an android MediaController):
 * a tap shows or hides the controller.
 */
public class MFTVideoView extends VideoView implements MFTZdxMediaController.MediaPlayerControl {
    private MFTZdxMediaController controller;

    public MFTVideoView(Context context) {
        super(context);
    }

    public MFTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MFTZdxMediaController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (controller != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // the popup must not outlive the window it is anchored to
        if (controller != null) {
            controller.hide();
        }
        super.onDetachedFromWindow();
    }
}
