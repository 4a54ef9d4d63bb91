/*
 * Runs a video screen with a horizontal category strip above a looping player. On create it builds
 * the player and its controller, binds the strip's adapter to the menu list, then fetches
 * categories and, only after they parse without a message, fetches the video list and starts
 * playing. Playback walks the list by index, wrapping at both ends, driven by completion and the
 * controller's two buttons. The saved position is used again on restart, a screen-off broadcast
 * pauses playback, and tapping a category opens another screen with its position as "index" rather
 * than changing what plays here.
 */
package com.mirodor.aimeishow.views.videoplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirodor.aimeishow.adapter.MFTAdpVideoClass;
import com.mirodor.aimeishow.bean.MFTVideoBean;
import com.mirodor.aimeishow.bean.MFTVideoMenuBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.aimeishow.widget.media.MFTVideoView;
import com.mirodor.aimeishow.widget.media.MFTZdxMediaController;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;

import java.util.ArrayList;
import java.util.Map;

public class MFTVideoEntry extends MFTBaseActivity implements View.OnClickListener{

	private MFTHorizontalListView hlv_title;
	private MFTVideoView video_view;
	private LinearLayout view_loading;
	private MFTAdpVideoClass adp;
	private ArrayList<MFTVideoBean> videos = new ArrayList<MFTVideoBean>();
	private ArrayList<MFTVideoMenuBean> menus = new ArrayList<MFTVideoMenuBean>();
	/**
	 * Stays 0 in this class; it only sets the adapter's highlighted entry.
	 */
	private int select_index = 0;
	/**
	 * Index into videos; playNext and playPre keep it between 0 and size - 1.
	 */
	private int current_video_index = 0;
	private MFTZdxMediaController mediaController;
	/**
	 * Millisecond offset to resume from; 0 means play from the start.
	 */
	private int current_time = 0;
	private ImageView iv_loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_video_entry);
		hlv_title = (MFTHorizontalListView)findViewById(R.id.hlv_title);
		video_view = (MFTVideoView)findViewById(R.id.video_view);
		iv_loading = (ImageView)findViewById(R.id.iv_loading);
		view_loading = (LinearLayout)findViewById(R.id.view_loading);
		findViewById(R.id.iv_back).setOnClickListener(this);
		hlv_title.setOnItemClickListener(OnVideoItemClick);
		initVideoView();
		adp = new MFTAdpVideoClass(this, menus);
		adp.setSelectedIndex(select_index);
		hlv_title.setAdapter(adp);
		initView();
		getVideoClasses();
		registerPowerListener();
	}
	
	private void initView(){
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.videoload_rotate);
		iv_loading.setAnimation(ani);
	}
	
	AdapterView.OnItemClickListener OnVideoItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Taps that MFTUtil.isFastDoubleClick(200) flags are dropped, so one quick double tap
			// opens the screen once.
			if(!MFTUtil.isFastDoubleClick(200)){
				Intent it = new Intent(MFTVideoEntry.this, MFTVideoMain.class);
				it.putExtra("index", position);
				StartActivity(it);
			}
		}
	};
	
private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Intent.ACTION_SCREEN_OFF.equals(action)){
				if(video_view != null && video_view.isPlaying()){
					video_view.pause();
				}
				// mediaController is created in initVideoView during onCreate, before this
				// receiver is registered.
				if(mediaController.isShowing()){
					mediaController.hide();
				}
			}
			
		}
	};
	/**
	 * Parse targets; results are copied into the shown lists only when parsing returns no message,
	 * so a failed parse leaves them unchanged.
	 */
	private ArrayList<MFTVideoMenuBean> tmpMenus;
	private ArrayList<MFTVideoBean> tmpVideos;

	private void getVideoClasses(){
		MFTUIHelper.showProDialog(this, "");
		MFTNetSend.GetVideoMenus(new JKSocketLinstener() {
			
			public void ReciveOK(Map<String, String> h_tHeaders,
					String tBody, byte[] a_byBody) {
				tmpMenus = new ArrayList<MFTVideoMenuBean>();
				String tMsg = MFTNetResult.GetVideoMenus(tBody, tmpMenus);
				// An empty message means success; any other text is shown as a toast. The progress
				// dialog is dismissed on every success, error and failure path of both requests.
				if(tMsg.equals("")){
					menus.clear();
					menus.addAll(tmpMenus);
					menus = null;
					adp.notifyDataSetChanged();
					tmpVideos = new ArrayList<MFTVideoBean>();
					// The video request is nested so it starts only after the menus have loaded,
					// and the same dialog stays up across both.
					MFTNetSend.GetVideoList(new JKSocketLinstener() {
						
						public void ReciveOK(Map<String, String> h_tHeaders,
								String tBody, byte[] a_byBody) {
							String tMsg = MFTNetResult.GetVideoList(tBody, tmpVideos);
							if(tMsg.equals("")){
								videos.clear();
								videos.addAll(tmpVideos);
								tmpVideos = null;
								// On first load this plays index 0 from time 0.
								playVideo();
							}else{
								MFTUIHelper.showToast(tMsg);
							}
							MFTUIHelper.dismissProDialog();
						}
						
						public void ReciveFaild(int nCode) {
							MFTUIHelper.showToast("网络异常");
							MFTUIHelper.dismissProDialog();
						}
					});
				}else{
					MFTUIHelper.showToast(tMsg);
					MFTUIHelper.dismissProDialog();
				}
			}
			
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		});
	}
	
	private void registerPowerListener(){
		// Only screen-off is listened for; onDestroy unregisters this receiver to pair with the
		// registration in onCreate.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mBatInfoReceiver, filter);
	}
	
	private void unregisterPowerListener(){
		unregisterReceiver(mBatInfoReceiver);
	}
	
	@Override
	protected void onRestart() {
		// Playback resumes from current_time, which onStop saved.
		playVideo();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		// The position is saved while playing or paused part-way, so a paused video resumes
		// where it was paused.
		if(video_view != null && (video_view.isPlaying() || video_view.getCurrentPosition() > 0)){
			current_time = video_view.getCurrentPosition();
		}
		video_view.pause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterPowerListener();
		super.onDestroy();
	}

	private void initVideoView(){
		initController();
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				playNext();
			}
		});
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				view_loading.setVisibility(View.GONE);
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener and skip ahead.
				view_loading.setVisibility(View.GONE);
				video_view.stopPlayback();
				MFTUIHelper.showToast("亲,网络未连接!");
				return true;
			}
		});
	}
	
	private void playVideo(){
		// With an empty list nothing plays, so an onRestart before the list loads does nothing.
		if(videos.size() == 0)return;
		// Only the first URL in each item's videolist is played.
		video_view.setVideoURI(Uri.parse(videos.get(current_video_index).videolist.get(0)));
		video_view.start();
		// The loading overlay stays up until onPrepared or onError hides it.
		view_loading.setVisibility(View.VISIBLE);
		// Seek only when resuming: if onStop saved 42000, a restart reloads the same video and
		// seeks to 42000 ms.
		if(current_time != 0){
			video_view.seekTo(current_time);
		}
	}
	
	private void initController(){
		// Created once, so repeated calls keep the same controller and listeners.
		if(mediaController == null){
			mediaController = new MFTZdxMediaController(this, false);
			mediaController.setPrevNextListeners(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Button presses flagged by a 1000 ms double-click check are ignored, so one
					// press changes the video once.
					if(!MFTUtil.isFastDoubleClick(1000))
					playNext();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!MFTUtil.isFastDoubleClick(1000))
					playPre();
				}
			});
			video_view.setMediaController(mediaController);
		}
	}
	
	private void playNext(){
		current_video_index ++;
		// wrap around to the first video after the last one
		if(current_video_index >= videos.size()){
			current_video_index = 0;
		}
		// A newly chosen video always starts from its beginning rather than the saved offset.
		current_time = 0;
		playVideo();
	}
	
	private void playPre(){
		current_video_index --;
		// Wraps backward: with 5 videos, index 0 becomes -1 and then 4, the last video.
		if(current_video_index == -1){
			current_video_index = videos.size() - 1;
		}
		current_time = 0;
		playVideo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes this screen; onStop and onDestroy then save position and unregister
		// the receiver.
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}		
	}


}
