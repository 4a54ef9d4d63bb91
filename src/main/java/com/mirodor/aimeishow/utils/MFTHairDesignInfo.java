/*
 * Shared state for the hair design feature: the chosen model, the person photo and the matrix that
 * places the photo over the outline image. setImagePatnType should be called before loading,
 * because populateBmPerson picks its source by that type. setModelIndex takes a model from
 * MFTHDModelManager, and setPersion takes a photo path. Either setter reloads the person bitmap at
 * once. Bitmaps are held through weak references and reloaded on demand by the getters.
 * positionDef scales and shifts the matrix so the model's eye distance and offsets land on the
 * outline's reference values.
 */
package com.mirodor.aimeishow.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.mirodor.aimeishow.bean.MFTHairdesignModel;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.views.hairdesign.util.MFTHDModelManager;
import com.mirodor.mfthd.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 服务于发型模块的数据
 */
public class MFTHairDesignInfo {
    private static MFTHairDesignInfo instance;

    private int curModelIndex = 0;
    private String srcPerson;
    /**
     * Weak references let the garbage collector reclaim these large bitmaps; each getter reloads
     * when a reference is empty.
     */
    private WeakReference<Bitmap> refBmPerson;
    private WeakReference<Bitmap> refBmOutlineSolid;
    private MFTHairdesignModel model;
    /** 图片解析来源 */
    private int imagePatnType;
    /** 解析图片来自Assets */
    public final static int SRC_MODEL_ASSETS = 1;
    public final static int SRC_MODEL_ALBUM = 2;

    private Matrix peopMatrix = new Matrix();

    // 参考点
    public final static float dis2Eyes_outline = 65;
    public final static float disLeft_outline = 167;
    public final static float disTop_outline = 232;

    public static MFTHairDesignInfo getThis() {
        if (null == instance) {
            instance = new MFTHairDesignInfo();
        }
        return instance;
    }

    public Bitmap getBmOutlineSolid() {
        // Decodes the outline from the raw resource when it was never loaded or has been
        // collected; the stream is closed in the finally block even if decoding throws.
        if (null == refBmOutlineSolid || null == refBmOutlineSolid.get()) {
            InputStream is = MFTMyApplication.getThis()
                    .getResources()
                    .openRawResource(R.drawable.hairdesign_mode3);
            try {
                refBmOutlineSolid = new WeakReference<Bitmap>(
                        BitmapFactory.decodeStream(is));
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
        return refBmOutlineSolid.get();
    }

    public void positionDef() {
        // Example: model.dis2eyes 130 gives scale 0.5. With disleft 200 and distop 300, the
        // translation is 167-100=67 and 232-150=82. Scaling is applied before translating, so the
        // model point (200,300) lands on (167,232).
        float scale = dis2Eyes_outline / model.dis2eyes;
        float disLeft = disLeft_outline - model.disleft * scale;
        float disTop = disTop_outline - model.distop * scale;
        peopMatrix.reset();
        peopMatrix.postScale(scale, scale);
        peopMatrix.postTranslate(disLeft, disTop);
    }

    public void setPersion(String srcPerson) {
        this.srcPerson = srcPerson;
        // Reloads right away using the current source type, so the type should already be set.
        populateBmPerson();
    }

    public void setModelIndex(int curModelIndex) {
        this.curModelIndex = curModelIndex;
        // The index must be valid for the manager's model list; the model is used for the assets
        // path and for positionDef.
        model = MFTHDModelManager.getThis().getModels().get(curModelIndex);
        populateBmPerson();
    }

    public Bitmap getBmPersonOfModel() {
        if (null == refBmPerson || null == refBmPerson.get()) {
            populateBmPerson();
        }
        // Resets the matrix to the default placement on every call, discarding any matrix stored
        // through setPeopMatrix.
        positionDef();
        return refBmPerson.get();
    }

    public Bitmap getBmPerson() {
        if (null == refBmPerson || null == refBmPerson.get()) {
            populateBmPerson();
        }
        return refBmPerson.get();
    }

    private void populateBmPerson() {
        if (null != refBmPerson && null != refBmPerson.get()) {
            // The previous bitmap is recycled before loading, so any caller still holding it must
            // stop drawing it.
            refBmPerson.get().recycle();
        }
        Bitmap bmpSrc = null;
        // Any type other than the two constants, including the initial 0, leaves bmpSrc null, so
        // the getters return null.
        switch (imagePatnType) {
        case SRC_MODEL_ASSETS:
            // The assets path is "hairdesign/" followed by the model's own path.
            bmpSrc = MFTUtil.parseBmpFromAssets(MFTAppConfig.path_HairDesign
                    + model.path);
            break;
        case SRC_MODEL_ALBUM:
            bmpSrc = MFTUtil.loadBm_limitSize(srcPerson,
                    MFTAppConfig.loadBm_limitSize_def);
        default:
            break;
        }
        refBmPerson = new WeakReference<Bitmap>(bmpSrc);
    }

    public void setImagePatnType(int imagePatnType) {
        this.imagePatnType = imagePatnType;
    }

    public int getCurModelIndex() {
        return curModelIndex;
    }

    public Matrix getPeopMatrix() {
        return peopMatrix;
    }

    public void setPeopMatrix(Matrix peopMatrix) {
        // Copies the values into the held matrix, so later edits to the argument do not affect it,
        // whereas getPeopMatrix hands out the live instance.
        this.peopMatrix.reset();
        this.peopMatrix.set(peopMatrix);
    }
}
