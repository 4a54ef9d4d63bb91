/*
 * FrameLayout whose alpha, position, rotation, scale and pivot accessors use the platform View
 * properties above GINGERBREAD_MR1. At or below that level they go through nineoldandroids'
 * AnimatorProxy, so animation code can call the same methods on any version. A second method can
 * also apply an enabled state to this layout and, optionally, to every descendant.
 */
package com.dalbeto.control;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.animation.AnimatorProxy;

public class JKFrameLayout extends FrameLayout {
    public JKFrameLayout(Context context) {
        super(context);
    }
    public JKFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAlpha(float fAlpha)
    {
        // Above GINGERBREAD_MR1 the real View property exists. At or below it, for example on API
        // 10, AnimatorProxy.wrap(this) emulates the property through nineoldandroids.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setAlpha(fAlpha);
        else
            AnimatorProxy.wrap(this).setAlpha(fAlpha);
    }

    @Override
    public float getAlpha()
    {
        // The getter must use the same version test as the setter; otherwise a value stored
        // through the proxy would not be read back.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getAlpha() : AnimatorProxy.wrap(this).getAlpha();
    }

    /**
     * Each remaining position, rotation, scale and pivot setter and getter below follows the same
     * version split as setAlpha and getAlpha.
     */
    @Override
    public void setX(float fX)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setX(fX);
        else
            AnimatorProxy.wrap(this).setX(fX);
    }

    @Override
    public float getX()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getX() : AnimatorProxy.wrap(this).getX();
    }

    @Override
    public void setY(float fY)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setY(fY);
        else
            AnimatorProxy.wrap(this).setY(fY);
    }

    @Override
    public float getY()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getY() : AnimatorProxy.wrap(this).getY();
    }

    @Override
    public void setRotation(float fRoatation)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setRotation(fRoatation);
        else
            AnimatorProxy.wrap(this).setRotation(fRoatation);
    }

    @Override
    public float getRotation()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getRotation() : AnimatorProxy.wrap(this).getRotation();
    }

    @Override
    public void setRotationX(float fRoatationX)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setRotationX(fRoatationX);
        else
            AnimatorProxy.wrap(this).setRotationX(fRoatationX);
    }

    @Override
    public float getRotationX()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getRotationX() : AnimatorProxy.wrap(this).getRotationX();
    }

    @Override
    public void setRotationY(float fRoatationY)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setRotationY(fRoatationY);
        else
            AnimatorProxy.wrap(this).setRotationY(fRoatationY);
    }

    @Override
    public float getRotationY()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getRotationY() : AnimatorProxy.wrap(this).getRotationY();
    }

    @Override
    public void setScaleX(float fScaleX)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setScaleX(fScaleX);
        else
            AnimatorProxy.wrap(this).setScaleX(fScaleX);
    }

    @Override
    public float getScaleX()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getScaleX() : AnimatorProxy.wrap(this).getScaleX();
    }

    @Override
    public void setScaleY(float fScaleY)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setScaleY(fScaleY);
        else
            AnimatorProxy.wrap(this).setScaleY(fScaleY);
    }

    @Override
    public float getScaleY()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getScaleY() : AnimatorProxy.wrap(this).getScaleY();
    }

    @Override
    public void setPivotX(float fPivotX)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setPivotX(fPivotX);
        else
            AnimatorProxy.wrap(this).setPivotX(fPivotX);
    }

    @Override
    public float getPivotX()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getPivotX() : AnimatorProxy.wrap(this).getPivotX();
    }

    @Override
    public void setPivotY(float fPivotY)
    {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            super.setPivotY(fPivotY);
        else
            AnimatorProxy.wrap(this).setPivotY(fPivotY);
    }

    @Override
    public float getPivotY()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? super.getPivotY() : AnimatorProxy.wrap(this).getPivotY();
    }

    @Override
    public void setVisibility(int nVisibility)
    {
        super.setVisibility(nVisibility);

        // On versions that use the proxy, a visibility change is followed by an explicit
        // invalidate so the layout is redrawn.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
            invalidate();
    }

    /**
     * Sets this layout's enabled state, and with isAllChild true also walks the whole subtree.
     */
    public void setEnable(boolean bEnabled, boolean isAllChild)
    {
        super.setEnabled(bEnabled);
        // With isAllChild false, the children keep whatever enabled state they already had.
        if(isAllChild)
            SetEnabledAll(bEnabled, this);
    }

    /**
     * Depth-first over all descendants, applying bEnabled to each.
     */
    private void SetEnabledAll(boolean bEnabled, ViewGroup vgGroup)
    {
        for(int i = 0 ; i < vgGroup.getChildCount(); i++)
        {
            View vView = vgGroup.getChildAt(i);
            // Each child is set before its own children are visited, so nested groups at any depth
            // end with the same value.
            vView.setEnabled(bEnabled);
            if(vView instanceof ViewGroup)
                SetEnabledAll(bEnabled, (ViewGroup) vView);
        }
    }
}
