/*
 * A rounded image view that shows pictures from drawable resources, file paths, asset paths, HTTP
 * URLs or Base64 text, either decoded on the calling thread or handed to the shared Universal
 * Image Loader. Every setter stores the requested value in tCurrentImage and builds a key. When
 * the key equals tLastImage, the key of the image last applied, the load is skipped. Direct
 * setters report FinishLoad at once. Loader-based setters report it on completion or failure but
 * not on cancellation, and record the loaded bitmap's size. SetOptions adjusts the shared options
 * builder, and Destroy cancels the pending loader task.
 */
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

import com.github.siyamed.shapeimageview.RoundedImageView;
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

public class JKRoundeImageView extends RoundedImageView
{
	//interface
    private JKImageViewListener m_UpdateLisnter;

	//Download picture
    private ImageLoader  ilBitmap;
    /**
     * A builder rather than built options: each loader call builds it afresh, so SetOptions
     * changes apply only to loads started afterwards.
     */
    protected DisplayImageOptions.Builder dioOptions;

    //Picture
    private String tCurrentImage;
    private String tLastImage;

    //Get showing picture size
    private int nTargetWidth;
    private int nTargetHeight;

	public JKRoundeImageView(Context context)
	{
        super(context);
        ilBitmap     = ImageLoader.getInstance();
        tCurrentImage    = "null";
        tLastImage       = "null";
        nTargetWidth     = 0;
        nTargetHeight    = 0;
        InitBitmapConfig();
	}

	public JKRoundeImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        ilBitmap        = ImageLoader.getInstance();
        tCurrentImage   = "null";
        tLastImage      = "null";
        nTargetWidth    = 0;
        nTargetHeight   = 0;
        // Runs after super(...), so getDrawable in InitBitmapConfig can see a drawable supplied by
        // the XML attributes.
        InitBitmapConfig();
	}

    public JKRoundeImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        ilBitmap        = ImageLoader.getInstance();
        tCurrentImage   = "null";
        tLastImage      = "null";
        nTargetWidth    = 0;
        nTargetHeight   = 0;
        InitBitmapConfig();
    }

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void SetUpdateListener(JKImageViewListener l)
	{
		m_UpdateLisnter = l;
	}

	@Override
	public void setImageResource(int resId)
	{
        // Uses the same key form as setImageResourceAsync_2, so a direct set and a loader set of
        // the same id count as repeats of each other.
        String tFullPath = "drawable://"+resId;
		tCurrentImage = JKConvert.toString(resId);

		// On a repeat the drawable is left as it is, but the listener is still told, so callers
		// waiting on FinishLoad continue.
		if (tFullPath.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
            tLastImage = tFullPath;
            super.setImageResource(resId);

            if (m_UpdateLisnter != null)
                m_UpdateLisnter.FinishLoad();
		}
	}

    @Override
    public void setImageURI(Uri uri)
    {
        super.setImageURI(uri);
        // Clearing both keys makes the next setter reload even a source that matches the previous
        // one.
        tCurrentImage = "";
        tLastImage = "";

        if (m_UpdateLisnter != null)
            m_UpdateLisnter.FinishLoad();
    }

	//This function must be called in UI thread, it will use last bitmap
	//If you don't need it, should you setImageBitmap(null)
	public void setImagePath(String tPath)
	{
		//Judging parameter
		if (tPath == null)
			tPath = "null";

		//Forbid loop setting
		tCurrentImage = tPath;
		String tFullPath = "file://"+((tPath.indexOf("/") == 0) ? tPath.substring(1) : tPath);
		if (tFullPath.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
            tLastImage = tFullPath;
            // Decoding happens on the calling thread and receives the path with its slash kept.
            super.setImageBitmap(JKPicture.LoadBitmap(tPath));

            if (m_UpdateLisnter != null)
                m_UpdateLisnter.FinishLoad();
		}
	}

	//This function must be called in UI thread, it will use last bitmap
	//If you don't need it, should you setImageBitmap(null)
	public void setAssetsImagePath(String tPath)
	{
		//Judging parameter
		if (tPath == null)
			tPath = "null";

		//Forbid loop setting
		tCurrentImage = tPath;
        String tFullPath = "assets://"+tPath;
		if (tFullPath.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
            // Here the key is recorded only after the bitmap has been applied.
            super.setImageBitmap(JKPicture.LoadAssetsBitmap(tPath));
			tLastImage = tFullPath;

            if (m_UpdateLisnter != null)
                m_UpdateLisnter.FinishLoad();
		}
	}

	/**
	 * The URL itself, without any prefix, serves as the key.
	 */
	public void setImageHttp(final String tUrl)
	{
		//Judging parameter
		final String tTmpUrl = ((tUrl == null) ? "null" : tUrl);
		tCurrentImage = tTmpUrl;

        //Forbid loop setting
		if (tTmpUrl.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
			// Recorded before the download starts, so a second call with the same URL while the
			// first is still in flight only triggers FinishLoad.
			tLastImage = tTmpUrl;
            ilBitmap.displayImage(tTmpUrl, this, dioOptions.build(), new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    // Zero dimensions let GetTargetWidth and GetTargetHeight report that nothing
                    // was loaded.
                    nTargetWidth = 0;
                    nTargetHeight = 0;
                    if (m_UpdateLisnter != null)
                        m_UpdateLisnter.FinishLoad();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    // These are the dimensions of the bitmap the loader decoded, which the
                    // IN_SAMPLE_INT scale type may have reduced from the source size.
                    if (loadedImage != null)
                    {
                        nTargetWidth = loadedImage.getWidth();
                        nTargetHeight = loadedImage.getHeight();
                    }
                    if (m_UpdateLisnter != null)
                        m_UpdateLisnter.FinishLoad();
                }

                // Cancellation, for example from Destroy, sends no FinishLoad.
                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            }, new ImageLoadingProgressListener()
            {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total)
                {
                    if (m_UpdateLisnter != null)
                    {
                        // Computed in double: 512 of 2048 gives 0.25 × 100 = 25. If total is 0,
                        // the division yields NaN for current 0 (cast to 0) or Infinity otherwise
                        // (cast to Integer.MAX_VALUE).
                        int nPercent = (int)((double)current / (double)total * 100);
                        m_UpdateLisnter.LoadingProgress(nPercent);
                    }
                }
            });
		}
	}

	//Call setImagePaht use sub thread
	public void setImagePathAsync(String tPath)
	{
		//Judging parameter
		if (tPath == null)
			tPath = "null";

		//Forbid loop setting
		tCurrentImage = tPath;
		final String tFullPath = "file://"+((tPath.indexOf("/") == 0) ? tPath.substring(1) : tPath);
		if (tFullPath.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
			tLastImage = tFullPath;
            // The loader reads the file off the UI thread and sets the bitmap on this view itself,
            // so the callbacks only track size and notify.
            ilBitmap.displayImage(tFullPath, this, dioOptions.build(), new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    nTargetWidth = 0;
                    nTargetHeight = 0;
                    if (m_UpdateLisnter != null)
                        m_UpdateLisnter.FinishLoad();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    if (loadedImage != null)
                    {
                        nTargetWidth = loadedImage.getWidth();
                        nTargetHeight = loadedImage.getHeight();
                    }
                    if (m_UpdateLisnter != null)
                        m_UpdateLisnter.FinishLoad();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            });
		}
	}

	//Call setAssetsImagePaht use sub thread
	public void setAssetsImagePathAsync(String tPath)
	{
		//Judging parameter
		if (tPath == null)
			tPath = "null";

		//Forbid loop setting
		tCurrentImage = tPath;
        final String tFullPath = "assets://"+tPath;
        if (tFullPath.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
			tLastImage = tFullPath;
            // The same flow as setImagePathAsync, but with the asset key passed to the loader as
            // the URI.
            ilBitmap.displayImage(tFullPath, this, dioOptions.build(), new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    nTargetWidth = 0;
                    nTargetHeight = 0;
                    if (m_UpdateLisnter != null)
                        m_UpdateLisnter.FinishLoad();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    if (loadedImage != null)
                    {
                        nTargetWidth = loadedImage.getWidth();
                        nTargetHeight = loadedImage.getHeight();
                    }
                    if (m_UpdateLisnter != null)
                        m_UpdateLisnter.FinishLoad();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            });
		}
	}

	//Call setImageResource use sub thread
    public void setImageResourceAsync_2(final int resId)
    {
        //Forbid loop setting
        String tFullPath = "drawable://"+resId;
        tCurrentImage = JKConvert.toString(resId);

        if (tFullPath.equals(tLastImage))
        {
            if (m_UpdateLisnter != null)
                m_UpdateLisnter.FinishLoad();
        }
        else
        {
            tLastImage = tFullPath;

            // Shares the file and asset callbacks' handling: size on success, zero on failure,
            // nothing on cancel.
            ilBitmap.displayImage("drawable://"+resId, this, dioOptions.build(), new ImageLoadingListener()
            {
                @Override
                public
                void onLoadingStarted(String imageUri, View view)
                {

                }

                @Override
                public
                void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    nTargetWidth = 0;
                    nTargetHeight = 0;
                    if (m_UpdateLisnter != null)
                    {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public
                void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    if (loadedImage != null)
                    {
                        nTargetWidth = loadedImage.getWidth();
                        nTargetHeight = loadedImage.getHeight();
                    }

                    if (m_UpdateLisnter != null)
                    {
                        m_UpdateLisnter.FinishLoad();
                    }
                }

                @Override
                public
                void onLoadingCancelled(String imageUri, View view)
                {

                }
            });
        }
    }

	//This function must be called in UI thread, it will use last bitmap
	//If you don't need it, should you setImageBitmap(null)
	public void setBase64Image(String tBase64)
	{
		//Judging parameter
		tBase64 = (tBase64 == null) ? "null" : tBase64;

		//Forbid loop setting
		tCurrentImage = tBase64;
		// The whole encoded text is the key, so the comparison and the stored string grow with the
		// image size.
		if (tBase64.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
			tLastImage = tBase64;
            // Text becomes bytes through JKConvert and is then Base64-decoded by JKEncryption. If
            // BitmapFactory cannot decode the result it returns null, which clears the picture.
            byte[] a_byBitmap = JKConvert.toByteArray(tBase64);
            a_byBitmap = JKEncryption.Base64Decryptor(a_byBitmap);
            setImageBitmap(BitmapFactory.decodeByteArray(a_byBitmap, 0, a_byBitmap.length));

            if (m_UpdateLisnter != null)
                m_UpdateLisnter.FinishLoad();
		}
	}

	//This function must be called in UI thread, it will use last bitmap
	//If you don't need it, should you setImageBitmap(null)
	public void setBase64Image(String tBase64, int nRadius)
	{
		//Judging parameter
		tBase64 = (tBase64 == null) ? "null" : tBase64;

		//Forbid loop setting
		tCurrentImage = tBase64;
		if (tBase64.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
				m_UpdateLisnter.FinishLoad();
		}
		else
		{
			tLastImage = tBase64;
            byte[] a_byBitmap = JKConvert.toByteArray(tBase64);
            a_byBitmap = JKEncryption.Base64Decryptor(a_byBitmap);
            Bitmap bitmap = BitmapFactory.decodeByteArray(a_byBitmap, 0, a_byBitmap.length);
			// The radius is not part of the key, so the same data passed again with a different
			// radius is skipped as a repeat.
			setImageBitmap(JKPicture.SetRoundBitmap(bitmap, nRadius));

            if (m_UpdateLisnter != null)
                m_UpdateLisnter.FinishLoad();
		}
	}

	//Set start real path use sub thread
	public void SetImageAsync(String tPath)
	{
		// Routing by prefix: any value starting with "http" (https included) goes to the loader as
		// a URL, a leading "/" means a file, and anything else, including a null turned into
		// "null", is read as an asset path.
		tPath = (tPath == null) ? "null" : tPath;

        if (tPath.startsWith("http"))
            setImageHttp(tPath);
        else if (tPath.startsWith("/"))
        	setImagePathAsync(tPath);
        else
            setAssetsImagePathAsync(tPath);
    }

	public void Destroy()
	{
		// Cancelling first keeps a load that finishes late from repainting the cleared view.
		// tLastImage is kept, so setting the same source again afterwards counts as a repeat.
		ilBitmap.cancelDisplayTask(this);
		setImageBitmap(null);
	}

	//Set the source point, [0 - 1]
	public void SetPivotX(float fPivotX)
	{
		// Converts a fraction into pixels of the current width: width 200 with 0.5 puts the pivot
		// at 100. Before layout the width is 0, so the pivot is 0.
		setPivotX((float)getWidth() * fPivotX);
	}

	//Set the source point, [0 - 1]
	public void SetPivotY(float fPivotY)
	{
		setPivotY((float)getHeight() * fPivotY);
	}

    //Get current picture width
    public int GetTargetWidth()
    {
        return nTargetWidth;
    }

    //Get current picture height
    public int GetTargetHeight()
    {
        return nTargetHeight;
    }

    //Set display options
	public void SetOptions(Integer nFailResource, Integer nLoadingResource, int nDelay, int nFadeTime)
	{
		// A null resource or a negative delay or fade time leaves that setting alone. Calls add up
		// on the same builder, so earlier settings persist.
		if (nLoadingResource != null)
			dioOptions.showImageOnLoading(nLoadingResource);
		if (nFailResource != null)
		{
			dioOptions.showImageOnFail(nFailResource);
			// The failure image also covers an empty URI.
			dioOptions.showImageForEmptyUri(nFailResource);
		}
		if (nDelay >= 0)
			dioOptions.delayBeforeLoading(nDelay);
		if (nFadeTime >= 0)
			dioOptions.displayer(new FadeInBitmapDisplayer(nFadeTime));
	}

	//Get current picture's path
    public String GetPath()
    {
        return tCurrentImage;
    }

	//Initialize the display options
    private void InitBitmapConfig()
    {
        // Memory and disk caching, EXIF orientation and integer subsampling form the default for
        // every loader call from this view.
        dioOptions =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        //Start animation
        final Drawable dwSrc = getDrawable();
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                if (dwSrc instanceof AnimationDrawable)
                    ((AnimationDrawable) dwSrc).start();
                // The listener removes itself so the start happens only before the first draw, and
                // returning true lets that draw proceed.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        setEnabled(true);
    }
}
