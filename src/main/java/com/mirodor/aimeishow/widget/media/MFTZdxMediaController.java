/*
 * A PopupWindow of playback controls (play/pause, rewind, fast-forward, optional previous/next, a
 * seek bar and two time labels) shown at the bottom of the anchor view's window, driving any
 * player that implements the nested MediaPlayerControl. A Handler runs two messages: SHOW_PROGRESS
 * refreshes the bar and labels about once per second of playback while showing and playing, and
 * FADE_OUT hides the popup after the timeout that each show call restarts. While the seek bar is
 * dragged, mDragging stops refreshes so the thumb is not pulled back. setAnchorView and
 * setMediaPlayer should be called before show, since several handlers use the player directly.
 */
package com.mirodor.aimeishow.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

import java.util.Formatter;
import java.util.Locale;

public class MFTZdxMediaController extends PopupWindow {
    private MediaPlayerControl  mPlayer;
    private View mRoot;
    private boolean             mDragging;
    /**
     * Auto-hide delay in milliseconds used by show().
     */
    private static final int    sDefaultTimeout = 3000;
    private boolean             mUseFastForward = true;
    private static final int    FADE_OUT = 1;
    private static final int    SHOW_PROGRESS = 2;
    /**
     * Shared buffer and formatter reused by every stringTimeFormat call.
     */
    StringBuilder               mFormatBuilder;
    Formatter                   mFormatter;
    private ImageButton         mPauseButton;
    private ImageButton         mFfwdButton;
    private ImageButton         mRewButton;
    private ImageButton         mNextButton;
	private ImageButton         mPrevButton;
    private SeekBar             mProgress;
    private TextView            mCurrent_time;
    private TextView            mTime;
	private View                mAnchor; 
    private View.OnClickListener mNextListener, mPrevListener;
	/**
	 * Set by setPrevNextListeners; until then the next button is hidden.
	 */
	private boolean             mListenerSet = false;
    private Context context;
    
    public MFTZdxMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initFloatingWindow();
    }

    public MFTZdxMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initFloatingWindow();  
    }

    public MFTZdxMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        initFloatingWindow();  
    }

    public MFTZdxMediaController(Context context, boolean useFastForward) {
        super(context);
        this.context=context;
        mUseFastForward = useFastForward;
        initFloatingWindow();
    }
    public MFTZdxMediaController(Context context) {
        this(context, true);
 
    }
    
    /**
     * Runs from each constructor after the field initializers, so the listener fields used below
     * already exist. Prev and next start hidden, because no listeners can be set yet.
     */
    private void initFloatingWindow() {
        // Inflated without a parent, so the size comes only from the explicit full screen width
        // and 115 dp height below.
        mRoot =  (  (LayoutInflater)
        		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        		.inflate(R.layout.media_controller,null);    		
        setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        setContentView(mRoot);
        // Not focusable, so key events and focus stay with the window underneath.
        setFocusable(false);
        setWidth(MFTUtil.getScreenW());
        setHeight(MFTUtil.getPixelFromDp(115));
        initControllerView(mRoot);
    }

    private void initControllerView(View v) {
        mPauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mPrevButton = (ImageButton) v.findViewById(R.id.prev);
        if (mPrevButton != null && mPrevListener == null) {
            mPrevButton.setVisibility(View.GONE);
        }
        mRewButton = (ImageButton) v.findViewById(R.id.rew);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(mRewListener);
            mRewButton.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);
        }
        mFfwdButton = (ImageButton) v.findViewById(R.id.ffwd);
        if (mFfwdButton != null) {
        	mFfwdButton.setOnClickListener(mFfwdListerner);
            mFfwdButton.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);
        }
        mNextButton=(ImageButton) v.findViewById(R.id.next);
        if (mNextButton!=null&&!mListenerSet) {
        	mNextButton.setVisibility(View.GONE);
		}
        
        mProgress = (SeekBar)v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }  
        // The bar runs from 0 to 1000, per mille of the duration, the scale setProgress and
        // onProgressChanged both use.
        mProgress.setMax(1000);
        mCurrent_time = (TextView )v.findViewById(R.id.time_current);
        mTime=(TextView) v.findViewById(com.dalbeto.R.id.time);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        installPrevNextListeners();
    }

 
    /**
     * Shows both buttons once the root exists; a null listener leaves its button visible but
     * disabled through installPrevNextListeners.
     */
    public void setPrevNextListeners(View.OnClickListener preListener, 
    		View.OnClickListener nextListener) {
        mPrevListener = preListener;
        mNextListener = nextListener;
        mListenerSet = true;
        if (mRoot != null) {
            if (mPrevButton != null) mPrevButton.setVisibility(View.VISIBLE);
            if (mNextButton != null) mNextButton.setVisibility(View.VISIBLE);
        }
        installPrevNextListeners();
    }

    private void installPrevNextListeners() {
        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setEnabled(mPrevListener != null);
        }
        if (mNextButton!=null) {
        	mNextButton.setOnClickListener(mNextListener);
         	mNextButton.setEnabled(mNextListener!=null);
		}
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Only the first call while hidden places the popup and checks player capabilities. Each call
     * updates the play icon, restarts the progress loop and, unless timeout is 0, replaces any
     * pending FADE_OUT; with 0 a FADE_OUT already queued is left in place.
     */
    public void show(int timeout) {
    	
        if (!isShowing() && mAnchor != null) {
            showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
            setProgress();
            if (mPauseButton != null)
                mPauseButton.requestFocus();
            disableUnsupportedButtons();
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

 
    /**
     * Without an anchor the popup could not have been shown by show, so there is nothing to hide.
     */
    public void hide() {
        if (mAnchor == null)
            return;
        if (isShowing()) {
            dismiss();
        }
    }
    @Override
    public void dismiss() {
    	// Stopping SHOW_PROGRESS ends the refresh loop; a pending FADE_OUT later calls hide, which
    	// finds the popup not showing and does nothing.
    	mHandler.removeMessages(SHOW_PROGRESS);	
    	super.dismiss();
    }
   	/**
   	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
   	 * controller.
   	 */
   	private Handler mHandler=new Handler(){  
   		 @SuppressLint("HandlerLeak")
         @Override
         public void handleMessage(Message msg) {
             int pos;
             switch (msg.what) {
                 case FADE_OUT:
                    hide();
                    break;
                 case SHOW_PROGRESS:               
                     pos = setProgress();
                     if (isShowing() && !mDragging && mPlayer.isPlaying()) {
                         msg = obtainMessage(SHOW_PROGRESS);
                         // Aims the next refresh at the next whole second of playback: position
                         // 12345 waits 655 ms. The loop stops once hidden, dragging or paused, and
                         // show starts it again.
                         sendMessageDelayed(msg, 1000 - (pos % 1000));
                     }
                     break;
             }
         }
   	};
   	
    /**
     * Returns 0 and leaves the views untouched when there is no player or a drag is in progress.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        int loaded = mPlayer.getBufferPercentage();
        
        if (mProgress != null) { 
        	if (duration > 0) { 
                // Position 30000 of 120000 ms gives 250; the long multiply avoids int overflow,
                // which 1000 * position would hit past about 2,147,483 ms.
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }         	
    		// Buffer percentage 0..100 becomes 0..1000 to match the bar's max.
    		mProgress.setSecondaryProgress(loaded * 10);
            mProgress.invalidate();  	
		}
        if (mCurrent_time != null) 
            mCurrent_time.setText(stringTimeFormat(position));
        if (mTime!=null) 
            mTime.setText(stringTimeFormat(duration));
        return position;
    }
    /**
     * Milliseconds to clock text: 3,725,000 gives totalSeconds 3725, "1:02:05"; 65,000 gives
     * "01:05". The builder is cleared first so the text holds only this call's output.
     */
    private String stringTimeFormat(int time) {
    	int totalSeconds = time / 1000;
        int second = totalSeconds % 60;
        int minute = (totalSeconds / 60) % 60;
        int hours= (totalSeconds / 60) / 60;
        mFormatBuilder.setLength(0);  
        return hours > 0 ? 
        		mFormatter.format("%d:%02d:%02d", hours, minute,second).toString(): 
        			mFormatter.format("%02d:%02d", minute, second).toString();     
    }
    
    private  SeekBar.OnSeekBarChangeListener mSeekListener=new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			mDragging = false;
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);		
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			// An hour-long timeout keeps the popup up during the drag, and the refresh loop is
			// stopped so it cannot move the thumb.
			show(3600000);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
		}
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,boolean fromuser) {
            // Seeks only for user moves, not for the setProgress calls made by the refresh loop.
            if (!fromuser) {
                return;
            }
            long duration = mPlayer.getDuration();
            // Per mille back to milliseconds: 250 of 120000 ms gives 30000. The label is set here
            // because setProgress returns early while dragging.
            long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo((int) newposition);
            if (mCurrent_time != null)
                mCurrent_time.setText(stringTimeFormat((int) newposition));		
		}
	};
    
	private View.OnClickListener mFfwdListerner=new View.OnClickListener() {
		@Override
		public void onClick(View seekbar) {
			 // Jumps 15 s ahead; the sum is passed to the player without clamping to the duration.
			 int pos=mPlayer.getCurrentPosition();
	         pos+=15000;
	         mPlayer.seekTo(pos);
	         setProgress();
	         show(sDefaultTimeout);
		}
	};
	private View.OnClickListener mRewListener=new View.OnClickListener() {	
		@Override
		public void onClick(View seekbar) {
			// Jumps 5 s back; a result below zero goes to the player as is.
			int pos=mPlayer.getCurrentPosition();
			pos-=5000;
	        mPlayer.seekTo(pos);
	        setProgress();
	        show(sDefaultTimeout);	
		}
	};
	private View.OnClickListener mPauseListener=new View.OnClickListener() {
		@Override
		public void onClick(View seekbar) {
            if (mPlayer!=null) {
            	if (mPlayer.isPlaying()) {
				    mPlayer.pause();
			    }else{
			        mPlayer.start();
			    }
            	   updatePausePlay();		
		    }			
		}
	};
    public void setAnchorView(View view) {
        mAnchor=view;
    }

    public void setMediaPlayer(MediaPlayerControl play) {
        mPlayer = play;
    }
    /**
     * Prev and next are enabled only when their listener exists, and disableUnsupportedButtons
     * then turns off what the player reports it cannot do.
     */
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled && mNextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled && mPrevListener != null);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        disableUnsupportedButtons();
    }


    private void disableUnsupportedButtons() {
        try {
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
            if (mRewButton != null && !mPlayer.canSeekBackward()) {
                mRewButton.setEnabled(false);
            }
            if (mFfwdButton != null && !mPlayer.canSeekForward()) {
                mFfwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }
    private void updatePausePlay() {
        if (mRoot == null || mPauseButton == null)   return;
        // video_stop shows while playing, as the button then pauses; video_play shows otherwise.
        if (mPlayer.isPlaying()) {
        	mPauseButton.setImageResource(R.drawable.video_stop);
        }else{
        	mPauseButton.setImageResource(R.drawable.video_play);
        }
     }
	
    /**
     * Times are read as milliseconds by stringTimeFormat, and the buffer percentage as 0..100 by
     * setProgress.
     */
    public interface MediaPlayerControl {
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        void start();
        boolean isPlaying();
        int getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
    }
}
