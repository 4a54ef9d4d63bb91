/*
 * Plays the URL from the "url" extra in MFTVideoView with the custom controller, showing a
 * spinning loading view until the player is prepared. onStop records the playback position in
 * current_time, and onRestart reopens the video and seeks back to it. completed marks a finished
 * run so that its end position is not kept.
 */
package com.mirodor.aimeishow.views.videoplay;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.media.MFTVideoView;
import com.mirodor.aimeishow.widget.media.MFTZdxMediaController;
import com.mirodor.mfthd.R;

/**
 * Full-screen player for the one video URL passed as the "url" extra.
 */
public class MFTVideoPlay extends MFTBaseActivity implements View.OnClickListener {
	private MFTVideoView video_view;
	private View view_loading;
	private MFTZdxMediaController mediaController;
	private String url;
	private int current_time = 0;
	/**
	 * Set in onCompletion and cleared each time playVideo opens the video.
	 */
	private boolean completed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_video_play);
		url = getIntent().getStringExtra("url");
		video_view = (MFTVideoView) findViewById(R.id.vvVideoPlay);
		view_loading = findViewById(R.id.loVideoPlayLoading);
		ImageView iv_loading = (ImageView) findViewById(R.id.ivVideoPlayLoading);
		iv_loading.setAnimation(AnimationUtils.loadAnimation(this, R.anim.videoload_rotate));
		findViewById(R.id.ivVideoPlayBack).setOnClickListener(this);
		initVideoView();
		// Listeners are attached in initVideoView first, so prepare, completion and error events
		// from this first open are caught.
		playVideo();
	}

	private void initVideoView() {
		mediaController = new MFTZdxMediaController(this);
		video_view.setMediaController(mediaController);
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				view_loading.setVisibility(View.GONE);
				mediaController.show();
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// stays on the last frame; the play button starts it again
				current_time = 0;
				completed = true;
				mediaController.show();
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				view_loading.setVisibility(View.GONE);
				video_view.stopPlayback();
				MFTUIHelper.showToast("亲,网络未连接!");
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own.
				return true;
			}
		});
	}

	private void playVideo() {
		// A missing or empty URL closes the screen instead of opening the player.
		if (url == null || url.length() == 0) {
			MFTUIHelper.showToast("视频地址无效");
			finish();
			return;
		}
		completed = false;
		video_view.setVideoURI(Uri.parse(url));
		video_view.start();
		view_loading.setVisibility(View.VISIBLE);
		// A nonzero saved position is sought right after opening, so playback resumes where onStop
		// left off.
		if (current_time != 0) {
			video_view.seekTo(current_time);
		}
	}

	@Override
	protected void onRestart() {
		// the surface was torn down in onStop, so the video is opened again at the saved position
		playVideo();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		int position = video_view.getCurrentPosition();
		// The position is kept while playing or when paused mid-video; after completion it stays
		// 0. For example, stopping at 12000 ms while playing keeps 12000, but stopping after the
		// end keeps 0, so the video restarts from the beginning.
		if (video_view.isPlaying() || (position > 0 && !completed)) {
			current_time = position;
		}
		video_view.pause();
		mediaController.hide();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivVideoPlayBack:
			finish();
			break;
		default:
			break;
		}
	}
}
