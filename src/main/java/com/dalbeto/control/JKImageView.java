package com.dalbeto.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKEncryption;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.callback.JKImageViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * ImageView that skips reloading when the same source is set again. tLastImage holds the
 * scheme-prefixed key that new calls are compared against, and tCurrentImage holds the caller's
 * value returned by GetPath. The listener gets FinishLoad even when a load is skipped.
 */
public class JKImageView extends ImageView{
    private ImageLoader ilBitmap = ImageLoader.getInstance();
    private JKImageViewListener m_UpdateLisnter;
    /**
     * Null arguments become the string "null", so with these initial values setImageHttp(null) and
     * setBase64Image(null) are skipped on a fresh view.
     */
    private String tCurrentImage ="null";
    private String tLastImage="null";

    private int nTargetWidth =0;
    private int nTargetHeight =0;
    protected DisplayImageOptions.Builder dioOptions;

    public JKImageView(Context context) {
        super(context);
        InitBitmapConfig();
    }

    public JKImageView(Context context,AttributeSet attrs){
        super(context,attrs);
        InitBitmapConfig();
    }

    public JKImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        InitBitmapConfig();
    }

    /**
     * 设置图片加载监听器
     * @param Listener 监听器
     */
    public void SetUpdateListener(JKImageViewListener Listener){
        m_UpdateLisnter = Listener;
    }

    @Override
    public void setImageResource(int resId){
        // Uses the same key format as setImageResourceAsync_2, so each of the two resource setters
        // skips repeats made by the other. GetPath returns the bare id.
        String tFullPath="drawable://"+ resId;
        tCurrentImage= JKConvert.toString(resId);
        if(tFullPath.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=tFullPath;
            super.setImageResource(resId);
            if (m_UpdateLisnter != null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bmBitmap){
        super.setImageBitmap(bmBitmap);
        // Clearing both keys makes the next path, URL or resource load run even if it repeats the
        // previous source.
        tCurrentImage ="";
        tLastImage="";
        if(m_UpdateLisnter !=null)
        {
            m_UpdateLisnter.FinishLoad();
        }
    }

    @Override
    public void setImageURI(Uri uri){
        super.setImageURI(uri);
        tCurrentImage = "";
        tLastImage="";
        if(m_UpdateLisnter !=null)
        {
            m_UpdateLisnter.FinishLoad();
        }
    }

    /**
     * 设置图片
     * @param tPath 本地地址
     */
    public void setImagePath(String tPath) {
        if (tPath==null) {
            tPath="null";
        }
        tCurrentImage=tPath;
        tPath="file://"+((tPath.indexOf("/")==0)?tPath.substring(1):tPath);
        if(tPath.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=tPath;
            // Decodes on the calling thread.
            super.setImageBitmap(JKPicture.LoadBitmap(tCurrentImage));
            if (m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
    }

    /**
     * 设置图片
     * @param tPath 资源地址
     * 	Demo：
     *  assets/aaa/xxx.png
     *   ||
     *   ||
     *  \/
     *  setAssetsImagePath("aaa/xxx.png")
     */
    public void setAssetsImagePath(String tPath) {
        if (tPath==null) {
            tPath="null";
        }

        tCurrentImage=tPath;
        tPath="assets://"+tPath;
        if(tPath.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            super.setImageBitmap(JKPicture.LoadAssetsBitmap(tCurrentImage));
            tLastImage=tPath;
            if (m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
    }

    /**
     * 加载网络图片
     * @param tUrl 图片链接
     */
    public void setImageHttp(String tUrl) {
        if (tUrl==null) {
            tUrl="null";
        }
        tCurrentImage=tUrl;

        if(tUrl.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            // The key is stored before the download finishes. A second call with the same URL,
            // either while loading or after a failure, is skipped and only reports FinishLoad. Set
            // another source first to retry.
            tLastImage=tUrl;
            ilBitmap.displayImage(tUrl, this, dioOptions.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed load leaves GetTargetWidth and GetTargetHeight at 0.
                    nTargetWidth =0;
                    nTargetHeight =0;
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                    if(bitmap!=null) {
                        // This is the size of the bitmap as delivered by the loader, not the size
                        // of the view.
                        nTargetWidth = bitmap.getWidth();
                        nTargetHeight = bitmap.getHeight();
                    }
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view,final int current,final int total) {
                    if(m_UpdateLisnter!=null) {
                        // Progress is current of total, so 512 of 2048 gives 25. With total of 0
                        // the double division does not throw; the cast gives Integer.MAX_VALUE, or
                        // 0 when current is also 0.
                        final int nPercent=(int)(((double)current)/total*100);
                        m_UpdateLisnter.LoadingProgress(nPercent);
                    }
                }
            });

        }
    }

    /**
     * 异步加载图片
     * @param tPath 本地地址
     */
    public void setImagePathAsync(String tPath) {
        if (tPath==null) {
            tPath="null";
        }
        tCurrentImage=tPath;
        tPath="file://"+((tPath.indexOf("/")==0)?tPath.substring(1):tPath);
        if(tPath.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=tPath;
            // Here the prefixed key is what is handed to the loader, and unlike setImageHttp no
            // progress is reported.
            ilBitmap.displayImage(tPath, this, dioOptions.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    nTargetWidth =0;
                    nTargetHeight =0;
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                    if(bitmap!=null) {
                        nTargetWidth = bitmap.getWidth();
                        nTargetHeight = bitmap.getHeight();
                    }
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * 异步加载图片
     * @param tPath 资源地址
     * 	Demo：
     *  assets/aaa/xxx.png
     *   ||
     *   ||
     *  \/
     *  setAssetsImagePathAsync("aaa/xxx.png")
     */
    public void setAssetsImagePathAsync(String tPath) {
        if(tPath==null) {
            tPath="null";
        }
        tCurrentImage=tPath;
        tPath="assets://"+tPath;
        if(tPath.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=tPath;
            ilBitmap.displayImage(tPath, this, dioOptions.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    nTargetWidth =0;
                    nTargetHeight =0;
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                    if(bitmap!=null) {
                        nTargetWidth = bitmap.getWidth();
                        nTargetHeight = bitmap.getHeight();
                    }
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }
    }

    /**
     * 异步加载图片
     * @param nResource ID
     */
    public void setImageResourceAsync_2(int nResource) {
        String tFullPath="drawable://"+nResource;
        tCurrentImage=JKConvert.toString(nResource);
        if(tFullPath.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=tFullPath;
            // Loaded through the image loader with the same caching options as network images.
            ilBitmap.displayImage("drawable://"+nResource, this, dioOptions.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    nTargetWidth =0;
                    nTargetHeight =0;
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
                    if(bitmap!=null) {
                        nTargetWidth = bitmap.getWidth();
                        nTargetHeight = bitmap.getHeight();
                    }
                    if(m_UpdateLisnter!=null) {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * 加载Base64图片
     * @param a_tBitmap Base64数据
     */
    public void setBase64Image(String a_tBitmap){
        if(a_tBitmap==null) {
            a_tBitmap="null";
        }

        tCurrentImage=a_tBitmap;
        if(a_tBitmap.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=a_tBitmap;
            // The whole Base64 string serves as its own key. Data that BitmapFactory cannot decode
            // yields a null bitmap, which empties the view.
            byte[] a_byBitmap=JKEncryption.Base64Decryptor(JKConvert.toByteArray(a_tBitmap));
            setImageBitmap(BitmapFactory.decodeByteArray(a_byBitmap,0,a_byBitmap.length));
            if (m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
    }

    /**
     * 加载圆形的Base64图片
     * @param a_tBitmap Base64数据
     * @param nCornerRadius 圆形的半径
     */
    public void setBase64Image(String a_tBitmap,int nCornerRadius){
        if(a_tBitmap==null) {
            a_tBitmap="null";
        }

        tCurrentImage=a_tBitmap;
        if(a_tBitmap.equals(tLastImage)) {
            if(m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
        else {
            tLastImage=a_tBitmap;
            byte[] a_byBitmap=JKEncryption.Base64Decryptor(JKConvert.toByteArray(a_tBitmap));
            // Rounding with nCornerRadius is applied after decoding.
            setImageBitmap(JKPicture.SetRoundBitmap(BitmapFactory.decodeByteArray(a_byBitmap,0,a_byBitmap.length),nCornerRadius));
            if (m_UpdateLisnter!=null) {
                m_UpdateLisnter.FinishLoad();
            }
        }
    }

    /**
     * 智能加载图片
     */
    public void SetImageAsync(String tUrl) {
        if (tUrl == null) {
            tUrl = "null";
        }
        // "http" also matches "https". A leading "/" means a local file, and anything else,
        // including null, is read as an assets path.
        if(tUrl.startsWith("http")){
            setImageHttp(tUrl);
        }
        else {
            if (tUrl.startsWith("/")) {
                setImagePathAsync(tUrl);
            } else {
                setAssetsImagePathAsync(tUrl);
            }
        }
    }

    /**
     * 销毁JKImageView
     */
    public void Destroy(){
        // Cancelling first keeps a pending load from drawing into the view after it is cleared.
        // Clearing also resets the keys, so the next load runs.
        ilBitmap.cancelDisplayTask(this);
        setImageBitmap(null);
    }

    /**
     * 设置旋转伸缩轴点X
     * @param fScale 百分比
     */
    public void SetPivotX(float fScale){
        // fScale is a fraction of the current width, so 0.5 on a 200 px view puts the pivot at
        // 100. Before layout the width is 0.
        setPivotX(getWidth()*fScale);
    }

    /**
     * 设置旋转伸缩轴点Y
     * @param fScale 百分比
     */
    public void SetPivotY(float fScale){
        setPivotY(getHeight()*fScale);
    }

    /**
     * 获取目标宽度（必须等到图片加载完成方可获取正确的值，否则返回0。）
     * @return 实际宽度
     */
    public int GetTargetWidth(){
        return nTargetWidth;
    }

    /**
     * 获取目标高度（必须等到图片加载完成方可获取正确的值，否则返回0。）
     * @return 实际高度
     */
    public int GetTargetHeight(){
        return nTargetHeight;
    }

    /**
     * 设置网络图片参数
     * @param a_nFailResourse 加载失败显示资源
     * @param a_nLoadingResource 加载时显示资源
     * @param a_nDelay 加载延迟
     * @param a_nFade 进入渐显效果时间
     */
    public void SetOptions(Integer a_nFailResourse,Integer a_nLoadingResource,int a_nDelay,int a_nFade){
        // Null resources and a negative delay or fade leave earlier settings in place. Changes
        // apply only to later loads, since each load builds its options anew.
        if (a_nLoadingResource!=null) {
            dioOptions.showImageOnLoading(a_nLoadingResource);
        }
        if (a_nFailResourse != null) {
            dioOptions.showImageOnFail(a_nFailResourse);
            // The failure image also stands in for an empty URI.
            dioOptions.showImageForEmptyUri(a_nFailResourse);
        }
        if(a_nDelay>=0) {
            dioOptions.delayBeforeLoading(a_nDelay);
        }

        if (a_nFade>=0) {
            dioOptions.displayer(new FadeInBitmapDisplayer(a_nFade));
        }
    }

    /**
     * 获取当前图片地址
     * @return 路径地址
     */
    public String GetPath(){
        return tCurrentImage;
    }

    private void InitBitmapConfig(){
        // Images are decoded at a reduced integer sample factor, and EXIF orientation is honoured.
        dioOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // The drawable is read once, after the super constructor has applied any XML source. An
        // animated drawable is started before the first draw, and the listener then removes itself
        // so this runs only once.
        final Drawable dwSrc=getDrawable();
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener(){
                    @Override
                    public boolean onPreDraw(){
                        if(dwSrc instanceof AnimationDrawable){
                            ((AnimationDrawable) dwSrc).start();
                        }
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        );
        this.setEnabled(true);
    }
}
