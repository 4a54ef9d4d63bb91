/*
 * Moves a view along X and Y from start to end coordinates over a time span, using the platform
 * view property animator on newer systems and the nineoldandroids proxy on older ones. Each axis
 * is tracked as a "MoveX" or "MoveY" entry in the inherited type list, removed with a CheckStatus
 * call when its delayed handler message fires, or when the axis is skipped or cancelled.
 * StartAnimation plays from the start coordinates, PauseAnimation records the current position and
 * the time left, and RestartAnimation replays from there.
 */
package com.dalbeto.animation.action;

import android.animation.TimeInterpolator;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dalbeto.animation.JKAnimationOne;
import com.dalbeto.variable.JKBool;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.HashMap;

public class JKAnimationMove_Property extends JKAnimationOne
{
	private Object oView;
	private float fFromX;
	private float fToX;
	private float fFromY;
	private float fToY;
	
	private int nRemainTime;			//離開是剩餘時間
	private long lStartTime;			//開始時間
	private float fRemainX;				//剩餘座標
	private float fRemainY;	
	
	/**
	 * These first handlers only serve removeMessages before any playback; PlayAnimation replaces
	 * them with handlers that remove the axis entry.
	 */
	private Handler hlHandlerX = new Handler();
	private Handler hlHandlerY = new Handler();
	
	/**
	 * Linear by default, replaced only by the first constructor; the older-platform path casts it
	 * to Interpolator, so the value must implement both types.
	 */
	private TimeInterpolator tiSet = new LinearInterpolator();
	
	public JKAnimationMove_Property(View vTmp,float fFrom1,float fTo1,float fFrom2,float fTo2,int nTime,TimeInterpolator tiTmp)
	{
		oView = vTmp;
		fFromX = fFrom1;
		fToX = fTo1;
		fFromY = fFrom2;
		fToY = fTo2;
		nAnimationTime = nTime;
		tiSet = tiTmp;
		InitFilter();
	}
	
	public JKAnimationMove_Property(ViewGroup vgTmp,float fFrom1,float fTo1,float fFrom2,float fTo2,int nTime)
	{
		oView = vgTmp;
		fFromX = fFrom1;
		fToX = fTo1;
		fFromY = fFrom2;
		fToY = fTo2;
		nAnimationTime = nTime;
		InitFilter();
	}
	
	@Override
	public void InitFilter()
	{
		a_tFilterList.add("MoveX");
		a_tFilterList.add("MoveY");
	}
	
	@Override
	public void AddFilter()
	{
		a_tTypeList.add("MoveX");
		a_tTypeList.add("MoveY");
	}
	
	@Override
	public int InitAnimation(HashMap<String,Boolean> hmList)
	{
		// Returns 2 only when auto-cancel is set and both axes are false in hmList; one enabled
		// axis registers both types and returns 1. With auto-cancel set, both keys must be present
		// because the Boolean values are unboxed.
		if ((bAutoCancel == true && hmList.get("MoveX") == false) && 
		(bAutoCancel == true && hmList.get("MoveY") == false))
		{
			return 2;
		}	
		
		AddFilter();
		return 1;
	}
	
	@Override
	public void StartAnimation(HashMap<String,Boolean> hmList,JKBool jkvbTmp)
	{
		jkvbExit = jkvbTmp;
		
		// Time left until lFinishTime, for example 1000 ms when the finish lies one second ahead;
		// a deadline already passed is clamped to 1 so the move still runs and its handler fires.
		nRemainTime = (int)(lFinishTime-System.currentTimeMillis());
		if(nRemainTime <= 0)
		{
			nRemainTime = 1;
		}
		// A zero or negative animation time yields 0, which PlayAnimation treats as skipping both
		// axes.
		if(nAnimationTime <= 0)
		{
			nRemainTime = 0;
		}
		PlayAnimation(hmList,fFromX,fFromY,nRemainTime);
	}
	
	@Override
	public void UpdateAnimation(HashMap<String,Boolean> hmList)
	{
		View vGroup = (View)oView;
		// Freezes the axis by animating to its current X over 1 ms, which replaces the running
		// move, then drops its entry.
		if (bAutoCancel == true && hmList.get("MoveX") == false)
		{
			if(CheckStatus("MoveX"))
			{
				// Strictly greater, so API level 11 itself takes the nineoldandroids path.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
				{
					vGroup.animate().x(vGroup.getX()).setDuration(1);
				}
				else
				{
					ViewPropertyAnimator.animate(vGroup).x(AnimatorProxy.wrap(vGroup).getX()).setDuration(1);
				}
				a_tTypeList.remove("MoveX");
				CheckStatus();
			}			
		}
		if (bAutoCancel == true && hmList.get("MoveY") == false)
		{
			if(CheckStatus("MoveY"))
			{
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
				{
					vGroup.animate().y(vGroup.getY()).setDuration(1);
				}
				else
				{
					ViewPropertyAnimator.animate(vGroup).y(AnimatorProxy.wrap(vGroup).getY()).setDuration(1);
				}
				a_tTypeList.remove("MoveY");
				CheckStatus();
			}			
		}
	}
	
	public void FinishAnimation()
	{
		//Nothing Code
	}
	
	@Override
	public void StopAnimation()
	{
		View vGroup = (View)oView;
		// Snaps to the targets over 1 ms and cancels the pending messages, so the type entries are
		// not removed here.
		if(CheckStatus("MoveX"))
		{
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			{
				vGroup.animate().x(fToX).setDuration(1);
			}
			else
			{
				ViewPropertyAnimator.animate(vGroup).x(fToX).setDuration(1);
			}
			hlHandlerX.removeMessages(0);
		}
		if(CheckStatus("MoveY"))
		{
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			{
				vGroup.animate().y(fToY).setDuration(1);
			}
			else
			{
				ViewPropertyAnimator.animate(vGroup).y(fToY).setDuration(1);
			}
			hlHandlerY.removeMessages(0);
		}
	}
	
	@Override
	public void PauseAnimation()
	{
		// Subtracts time elapsed since the last play, for example 1000 minus 400 gives 600;
		// lStartTime is reset on every play, so repeated pauses keep reducing the total correctly.
		nRemainTime -= (int)(System.currentTimeMillis()-lStartTime);
		View vGroup = (View)oView;
		if(CheckStatus("MoveX"))
		{
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			{
				fRemainX = vGroup.getX();
				// Animating to the current position over 1 ms halts the view where it is.
				vGroup.animate().x(vGroup.getX()).setDuration(1);
			}
			else
			{
				fRemainX = AnimatorProxy.wrap(vGroup).getX();
				ViewPropertyAnimator.animate(vGroup).x(AnimatorProxy.wrap(vGroup).getX()).setDuration(1);
			}	
			hlHandlerX.removeMessages(0);
		}
		if(CheckStatus("MoveY"))
		{
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			{
				fRemainY = vGroup.getY();
				vGroup.animate().y(vGroup.getY()).setDuration(1);
			}
			else
			{
				fRemainY = AnimatorProxy.wrap(vGroup).getY();
				ViewPropertyAnimator.animate(vGroup).y(AnimatorProxy.wrap(vGroup).getY()).setDuration(1);
			}	
			hlHandlerY.removeMessages(0);
		}
	}
	
	@Override
	public void RestartAnimation(HashMap<String,Boolean> hmList)
	{
		// If the time ran out before the pause, nRemainTime is not positive and both axes are
		// skipped.
		PlayAnimation(hmList,fRemainX,fRemainY,nRemainTime);
	}
	
	public void PlayAnimation(HashMap<String,Boolean> hmList,float fX,float fY,int nTime)
	{
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			View vGroup = (View)oView;
			lStartTime = System.currentTimeMillis();
			// An axis is skipped when auto-cancelled or when no time remains.
			if ((bAutoCancel == true && hmList.get("MoveX") == false) || nTime <= 0)
			{
				a_tTypeList.remove("MoveX");
				CheckStatus();
			}
			else
			{
				// Placing the view at fX first makes the move start there rather than from its
				// present position.
				vGroup.setX(fX);
				vGroup.animate().x(fToX).setDuration(nTime).setInterpolator(tiSet);
				// The message delay equals the duration, so the entry is removed when the move
				// should have ended.
				hlHandlerX = new Handler()
				{
					@Override
					public void dispatchMessage(Message msg)
					{
						a_tTypeList.remove("MoveX");
						CheckStatus();
					}
				};
				hlHandlerX.sendEmptyMessageDelayed(0,nTime);
			}	
			if ((bAutoCancel == true && hmList.get("MoveY") == false) || nTime <= 0)
			{
				a_tTypeList.remove("MoveY");
				CheckStatus();
			}	
			else
			{
				vGroup.setY(fY);
				vGroup.animate().y(fToY).setDuration(nTime).setInterpolator(tiSet);
				hlHandlerY = new Handler()
				{
					@Override
					public void dispatchMessage(Message msg)
					{
						a_tTypeList.remove("MoveY");
						CheckStatus();
					}
				};
				hlHandlerY.sendEmptyMessageDelayed(0,nTime);
			}			
		}
		else
		{
			// Same steps as above, with positions set and read through AnimatorProxy.
			View vGroup = (View)oView;
			lStartTime = System.currentTimeMillis();
			if ((bAutoCancel == true && hmList.get("MoveX") == false) || nTime <= 0)
			{
				a_tTypeList.remove("MoveX");
				CheckStatus();
			}
			else
			{
				AnimatorProxy.wrap(vGroup).setX(fX);
				ViewPropertyAnimator.animate(vGroup).x(fToX).setDuration(nTime).
				setInterpolator((Interpolator)tiSet);
				hlHandlerX = new Handler()
				{
					@Override
					public void dispatchMessage(Message msg)
					{
						a_tTypeList.remove("MoveX");
						CheckStatus();
					}
				};
				hlHandlerX.sendEmptyMessageDelayed(0,nTime);
			}
			if ((bAutoCancel == true && hmList.get("MoveY") == false) || nTime <= 0)
			{
				a_tTypeList.remove("MoveY");
				CheckStatus();
			}
			else
			{
				AnimatorProxy.wrap(vGroup).setY(fY);
				ViewPropertyAnimator.animate(vGroup).y(fToY).setDuration(nTime).
				setInterpolator((Interpolator)tiSet);
				hlHandlerY = new Handler()
				{
					@Override
					public void dispatchMessage(Message msg)
					{
						a_tTypeList.remove("MoveY");
						CheckStatus();
					}
				};
				hlHandlerY.sendEmptyMessageDelayed(0,nTime);
			}					
		}
	}
}
