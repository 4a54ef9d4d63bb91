/*
 * Animates the ScaleX and ScaleY properties of a ViewGroup from a start scale to a target scale,
 * with the pivot set at a fraction of the view's width and height. Above Honeycomb it drives the
 * platform view animator; otherwise it uses the NineOldAndroids AnimatorProxy and
 * ViewPropertyAnimator. The inherited lifecycle runs InitAnimation, which registers the two
 * property names, then StartAnimation, then optionally PauseAnimation and RestartAnimation. It
 * ends with the delayed handler messages or StopAnimation. Each axis stays in the shared type list
 * until its handler fires or it is cancelled, and each removal is followed by CheckStatus() so the
 * base class can react.
 */
package com.dalbeto.animation.action;

import android.animation.TimeInterpolator;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dalbeto.animation.JKAnimationOne;
import com.dalbeto.variable.JKBool;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.HashMap;

/**
 * 大小漸變動畫（ScaleX、ScaleY）
 */
public class JKAnimationScale_Property extends JKAnimationOne {

    /***********************************************內部變數**************************************************/
    /**
     * 是否於開始動畫時依view大小計算錨點
     */
    private boolean bCalAnchor = true;
    /**
     * 暫停時x比例
     */
    private float fRemainX;
    /**
     * 暫停時y比例
     */
    private float fRemainY;
    /**
     * 剩餘時間
     */
    private int nRemainTime;
    /**
     * 記錄動畫開始時間
     */
    private long lStartTime;
    /**
     * 動畫結束時移除對應型態
     */
    private Handler hlHandlerX = new Handler();
    /**
     * PlayAnimation replaces both handlers with instances whose dispatchMessage drops the axis, so
     * these initial ones only receive removeMessages calls. A no-argument Handler binds to the
     * Looper of the constructing thread, so the object must be built on a thread that has one.
     */
    private Handler hlHandlerY = new Handler();
    /**
     * 動畫型態
     */
    private TimeInterpolator tiSet = new LinearInterpolator();

    /***********************************************外部變數**************************************************/
    /**
     * 來源比例
     */
    private float fFromScaleX;
    /**
     * 目標比例
     */
    private float fToScaleX;
    /**
     * 來源錨點
     */
    private float fAnchorX;
    /**
     * 來源比例
     */
    private float fFromScaleY;
    /**
     * 目標比例
     */
    private float fToScaleY;
    /**
     * 來源錨點
     */
    private float fAnchorY;
    /**
     * view
     */
    private ViewGroup vgGroup;

    /**
     * 大小漸變介面(錨點於開始動畫時依view大小計算)
     *
     * @param vgTmp   view
     * @param fFromX  起始點X
     * @param fToX    目標點X
     * @param fCenterX 定錨點x（0~1，0.5是中間）
     * @param fFromY  起始點Y
     * @param fToY    目標點Y
     * @param fCenterY 定錨點Y（0~1，0.5是中間）
     * @param nTime   動畫時間
     */
    public JKAnimationScale_Property(ViewGroup vgTmp, float fFromX, float fToX, float fCenterX,
                                     float fFromY, float fToY, float fCenterY,
                                     int nTime) {
        // Only stores settings; bCalAnchor keeps its default true, so StartAnimation computes the
        // pivot from the view's size at that moment.
        nAnimationTime = nTime;
        fFromScaleX = fFromX;
        fToScaleX = fToX;
        fAnchorX = fCenterX;
        fFromScaleY = fFromY;
        fToScaleY = fToY;
        fAnchorY = fCenterY;
        vgGroup = vgTmp;
        InitFilter();
    }

    /**
     * 大小漸變介面(錨點於開始動畫時依view大小計算)
     *
     * @param vgTmp   view
     * @param fFromX  起始點X
     * @param fToX    目標點X
     * @param fCenterX 定錨點x（0~1，0.5是中間）
     * @param fFromY  起始點Y
     * @param fToY    目標點Y
     * @param fCenterY 定錨點Y（0~1，0.5是中間）
     * @param nTime   動畫時間
     * @param tiTmp   設置動畫形式
     */
    public JKAnimationScale_Property(ViewGroup vgTmp, float fFromX, float fToX, float fCenterX,
                                     float fFromY, float fToY, float fCenterY,
                                     int nTime, TimeInterpolator tiTmp) {
        nAnimationTime = nTime;
        fFromScaleX = fFromX;
        fToScaleX = fToX;
        fAnchorX = fCenterX;
        fFromScaleY = fFromY;
        fToScaleY = fToY;
        fAnchorY = fCenterY;
        vgGroup = vgTmp;
        // Replaces the default linear interpolator. On Honeycomb and below it is cast to
        // android.view.animation.Interpolator, so a custom value must implement that interface as
        // well.
        tiSet = tiTmp;
        InitFilter();
    }

    /**
     * 大小漸變介面(錨點依給定寬高計算)
     *
     * @param vgTmp   view
     * @param fFromX  起始點X
     * @param fToX    目標點X
     * @param fCenterX 定錨點x（0~1，0.5是中間）
     * @param nWidth  寬度
     * @param fFromY  起始點Y
     * @param fToY    目標點Y
     * @param fCenterY 定錨點Y（0~1，0.5是中間）
     * @param nHeight  高度
     * @param nTime   動畫時間
     */
    public JKAnimationScale_Property(ViewGroup vgTmp, float fFromX, float fToX, float fCenterX, int nWidth,
                                     float fFromY, float fToY, float fCenterY, int nHeight,
                                     int nTime) {
        nAnimationTime = nTime;
        fFromScaleX = fFromX;
        fToScaleX = fToX;
        fAnchorX = fCenterX;
        fFromScaleY = fFromY;
        fToScaleY = fToY;
        fAnchorY = fCenterY;
        vgGroup = vgTmp;
        InitFilter();
        // The pivot is fixed here from the given size rather than the view's current width and
        // height. For example, fCenterX 0.5 with nWidth 200 gives pivotX 100.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            float fOldPivotX = vgGroup.getPivotX();
            float fOldPivotY = vgGroup.getPivotY();
            vgGroup.setPivotX(fAnchorX * nWidth);
            vgGroup.setPivotY(fAnchorY * nHeight);
            // Redraws only when the pivot actually moved, so setting the same anchor again costs
            // no invalidate.
            if (fOldPivotX != vgGroup.getPivotX() ||
                    fOldPivotY != vgGroup.getPivotY()) {
                vgGroup.invalidate();
            }
        } else {
            AnimatorProxy.wrap(vgGroup).setPivotX(fAnchorX * nWidth);
            AnimatorProxy.wrap(vgGroup).setPivotY(fAnchorY * nHeight);
        }
        // Keeps StartAnimation from overwriting this pivot with one derived from getWidth() and
        // getHeight().
        bCalAnchor = false;
    }

    public void FinishAnimation() {

    }

    @Override
    public void InitFilter() {
        /**篩選名單*/
        a_tFilterList.add("ScaleX");
        // The property names this animation claims; AddFilter copies them into the active type
        // list.
        a_tFilterList.add("ScaleY");
    }

    @Override
    public void AddFilter() {
        // The type list is filled only on the platform-animator path; on older devices nothing is
        // added here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            a_tTypeList.add("ScaleX");
            a_tTypeList.add("ScaleY");
        }
    }

    /**************************************動畫層判斷***************************************/
    /**
     * 初始化動畫
     */
    @Override
    public int InitAnimation(HashMap<String, Boolean> hmList) {
        // Returns 1 when the animation should run and its types are registered, and 2 when
        // auto-cancel is on and neither axis is enabled. With bAutoCancel true, hmList must hold a
        // value for ScaleX, and for ScaleY when ScaleX is false, because the Boolean is unboxed.
        int nResult = 0;
        if ((!bAutoCancel) || hmList.get("ScaleX")) {
            nResult = 1;
            AddFilter();
        } else if ((!bAutoCancel) || hmList.get("ScaleY")) {
            nResult = 1;
            AddFilter();
        } else {
            nResult = 2;
        }
        return nResult;
    }

    /**
     * 開始動畫
     */
    @Override
    public void StartAnimation(HashMap<String, Boolean> hmList, JKBool jkvbTmp) {
        jkvbExit = jkvbTmp;
        // Time left until the shared finish time. For example, lFinishTime 1500 ms after now gives
        // 1500; it is negative once that time has passed.
        nRemainTime = (int) (lFinishTime - System.currentTimeMillis());
        // Uses the view's current size. For example, fAnchorY 0.5 on a view 300 px high puts
        // pivotY at 150.
        if (bCalAnchor) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                float fOldPivotX = vgGroup.getPivotX();
                float fOldPivotY = vgGroup.getPivotY();
                vgGroup.setPivotX(fAnchorX * vgGroup.getWidth());
                vgGroup.setPivotY(fAnchorY * vgGroup.getHeight());
                if (fOldPivotX != vgGroup.getPivotX() ||
                        fOldPivotY != vgGroup.getPivotY()) {
                    vgGroup.invalidate();
                }
            } else {
                AnimatorProxy.wrap(vgGroup).setPivotX(fAnchorX * vgGroup.getWidth());
                AnimatorProxy.wrap(vgGroup).setPivotY(fAnchorY * vgGroup.getHeight());
            }
        }
        // A finish time that has already passed still plays, clamped to a 1 ms jump to the target.
        if (nRemainTime <= 0) {
            nRemainTime = 1;
        }
        // A configured duration of zero or less forces 0, which makes PlayAnimation drop both axes
        // at once without animating.
        if (nAnimationTime <= 0) {
            nRemainTime = 0;
        }
        // Starts from the configured from-scales, not from the view's current scale.
        PlayAnimation(hmList, fFromScaleX, fFromScaleY, nRemainTime);
    }

    /**
     * 更新動畫
     */
    @Override
    public void UpdateAnimation(HashMap<String, Boolean> hmList) {
        // When auto-cancel applies and ScaleX was switched off while still active, a 1 ms
        // animation to the current scale replaces the running one. This freezes the view where it
        // is, and the axis is then dropped from the type list.
        if (bAutoCancel && hmList.get("ScaleX") == false && CheckStatus("ScaleX")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                vgGroup.animate().scaleX(vgGroup.getScaleX()).setDuration(1);
            } else {
                ViewPropertyAnimator.animate(vgGroup).scaleX(AnimatorProxy.wrap(vgGroup).getScaleX()).setDuration(1);
            }
            a_tTypeList.remove("ScaleX");
            CheckStatus();
        }
        // Applies the same freeze-and-drop step to the Y axis.
        if (bAutoCancel && hmList.get("ScaleY") == false && CheckStatus("ScaleY")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                vgGroup.animate().scaleY(vgGroup.getScaleY()).setDuration(1);
            } else {
                ViewPropertyAnimator.animate(vgGroup).scaleY(AnimatorProxy.wrap(vgGroup).getScaleY()).setDuration(1);
            }
            a_tTypeList.remove("ScaleY");
            CheckStatus();
        }
    }

    /**
     * 強制停止動畫
     */
    @Override
    public void StopAnimation() {
        // Jumps each still-active axis to its target scale over 1 ms and cancels its pending end
        // message.
        if (CheckStatus("ScaleX")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                vgGroup.animate().scaleX(fToScaleX).setDuration(1);
            } else {
                ViewPropertyAnimator.animate(vgGroup).scaleX(fToScaleX).setDuration(1);
            }
            hlHandlerX.removeMessages(0);
        }
        if (CheckStatus("ScaleY")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                vgGroup.animate().scaleY(fToScaleY).setDuration(1);
            } else {
                ViewPropertyAnimator.animate(vgGroup).scaleY(fToScaleY).setDuration(1);
            }
            hlHandlerY.removeMessages(0);
        }
    }

    /**
     * 暫停動畫
     */
    @Override
    public void PauseAnimation() {
        // Subtracts the elapsed play time from the remaining time. For example, 1000 ms remaining
        // with 400 ms since lStartTime leaves 600 for RestartAnimation.
        nRemainTime -= (System.currentTimeMillis() - lStartTime);
        if (CheckStatus("ScaleX")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                fRemainX = vgGroup.getScaleX();
                // Animating to the current value over 1 ms supersedes the running scale animation
                // and holds the view at the captured scale.
                vgGroup.animate().scaleX(vgGroup.getScaleX()).setDuration(1);
            } else {
                fRemainX = AnimatorProxy.wrap(vgGroup).getScaleX();
                ViewPropertyAnimator.animate(vgGroup).scaleX(fRemainX).setDuration(1);
            }
            // Cancels the pending end message, so the axis stays listed while paused.
            hlHandlerX.removeMessages(0);
        }
        if (CheckStatus("ScaleY")) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                fRemainY = vgGroup.getScaleY();
                vgGroup.animate().scaleY(vgGroup.getScaleY()).setDuration(1);
            } else {
                fRemainY = AnimatorProxy.wrap(vgGroup).getScaleY();
                ViewPropertyAnimator.animate(vgGroup).scaleY(fRemainY).setDuration(1);
            }
            hlHandlerY.removeMessages(0);
        }
    }

    /**
     * 重播動畫
     */
    @Override
    public void RestartAnimation(HashMap<String, Boolean> hmList) {
        // Resumes from the scales captured in PauseAnimation, for the time that pause left over.
        PlayAnimation(hmList, fRemainX, fRemainY, nRemainTime);
    }

    /**
     * 執行動畫
     */
    public void PlayAnimation(HashMap<String, Boolean> hmList, float fX, float fY, int nTime) {
        // Both branches follow the same steps for each axis. If auto-cancel disables the axis or
        // nTime is not positive, it is dropped. Otherwise the start scale is set, the view
        // animates to the target over nTime, and a delayed message drops the axis when the time is
        // up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Recorded so PauseAnimation can work out the elapsed time.
            lStartTime = System.currentTimeMillis();
            if ((bAutoCancel && hmList.get("ScaleX") == false) || nTime <= 0) {
                a_tTypeList.remove("ScaleX");
                CheckStatus();
            } else {
                // Setting the start scale directly makes the animation run from fX rather than
                // from the view's current scale.
                vgGroup.setScaleX(fX);
                vgGroup.animate().scaleX(fToScaleX)
                        .setDuration(nTime).setInterpolator(tiSet);
                // A fresh handler for each play; its message code 0 is the one StopAnimation and
                // PauseAnimation remove.
                hlHandlerX = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        a_tTypeList.remove("ScaleX");
                        CheckStatus();
                    }
                };
                // Fires after the same nTime as the animation, so the type list drops the axis
                // when the scale should reach its target.
                hlHandlerX.sendEmptyMessageDelayed(0, nTime);
            }
            if ((bAutoCancel && hmList.get("ScaleY") == false) || nTime <= 0) {
                a_tTypeList.remove("ScaleY");
                CheckStatus();
            } else {
                vgGroup.setScaleY(fY);
                vgGroup.animate().scaleY(fToScaleY)
                        .setDuration(nTime).setInterpolator(tiSet);
                hlHandlerY = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        a_tTypeList.remove("ScaleY");
                        CheckStatus();
                    }
                };
                hlHandlerY.sendEmptyMessageDelayed(0, nTime);
            }
        } else {
            // Pre-Honeycomb path: the proxy holds the scale and the NineOldAndroids animator
            // drives it, with the same per-axis steps as above.
            lStartTime = System.currentTimeMillis();
            if ((bAutoCancel && hmList.get("ScaleX") == false) || nTime <= 0) {
                a_tTypeList.remove("ScaleX");
                CheckStatus();
            } else {
                // The start value goes through the proxy wrapper, which also supplies the current
                // scale in UpdateAnimation and PauseAnimation.
                AnimatorProxy.wrap(vgGroup).setScaleX(fX);
                ViewPropertyAnimator.animate(vgGroup).scaleX(fToScaleX)
                        .setDuration(nTime).setInterpolator((Interpolator) tiSet);
                hlHandlerX = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        a_tTypeList.remove("ScaleX");
                        CheckStatus();
                    }
                };
                hlHandlerX.sendEmptyMessageDelayed(0, nTime);
            }
            if ((bAutoCancel && hmList.get("ScaleY") == false) || nTime <= 0) {
                a_tTypeList.remove("ScaleY");
                CheckStatus();
            } else {
                AnimatorProxy.wrap(vgGroup).setScaleY(fY);
                ViewPropertyAnimator.animate(vgGroup).scaleY(fToScaleY)
                        .setDuration(nTime).setInterpolator((Interpolator) tiSet);
                hlHandlerY = new Handler() {
                    @Override
                    public void dispatchMessage(Message msg) {
                        a_tTypeList.remove("ScaleY");
                        CheckStatus();
                    }
                };
                // Posts the Y axis's end message after nTime, matching the removeMessages(0) calls
                // elsewhere.
                hlHandlerY.sendEmptyMessageDelayed(0, nTime);
            }
        }
    }
}
