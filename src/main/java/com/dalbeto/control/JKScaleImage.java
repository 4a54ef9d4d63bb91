package com.dalbeto.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.dalbeto.callback.JKImageViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import uk.co.senab.photoview.PhotoView;

/**
 * 可缩放的图片控件
 * PhotoView (pinch zoom, tap listeners) with the network loading of JKImageView: the same
 * SetOptions, SetUpdateListener and setImageHttp, and the same skip of a repeated URL.
 */
public class JKScaleImage extends PhotoView
{
	private ImageLoader ilBitmap = ImageLoader.getInstance();
	private JKImageViewListener m_UpdateLisnter;
	/** 上次加载的地址，重复的地址不再加载 */
	private String tLastImage = "null";
	protected DisplayImageOptions.Builder dioOptions;

	public JKScaleImage(Context context)
	{
		super(context);
		InitBitmapConfig();
	}

	public JKScaleImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitBitmapConfig();
	}

	/**
	 * 设置图片加载监听器
	 * @param Listener 监听器
	 */
	public void SetUpdateListener(JKImageViewListener Listener)
	{
		m_UpdateLisnter = Listener;
	}

	/**
	 * 加载网络图片
	 * @param tUrl 图片链接
	 */
	public void setImageHttp(String tUrl)
	{
		if (tUrl == null)
		{
			tUrl = "null";
		}

		// As in JKImageView, a repeated URL (loading, loaded or failed) only reports FinishLoad.
		if (tUrl.equals(tLastImage))
		{
			if (m_UpdateLisnter != null)
			{
				m_UpdateLisnter.FinishLoad();
			}
		}
		else
		{
			tLastImage = tUrl;
			ilBitmap.displayImage(tUrl, this, dioOptions.build(), new ImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String s, View view)
				{

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason)
				{
					if (m_UpdateLisnter != null)
					{
						m_UpdateLisnter.FinishLoad();
					}
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap)
				{
					if (m_UpdateLisnter != null)
					{
						m_UpdateLisnter.FinishLoad();
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view)
				{

				}
			}, new ImageLoadingProgressListener()
			{
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total)
				{
					if (m_UpdateLisnter != null)
					{
						// current of total bytes as a percentage, as in JKImageView.
						m_UpdateLisnter.LoadingProgress((int) (((double) current) / total * 100));
					}
				}
			});
		}
	}

	/**
	 * 设置网络图片参数
	 * @param a_nFailResourse 加载失败显示资源
	 * @param a_nLoadingResource 加载时显示资源
	 * @param a_nDelay 加载延迟
	 * @param a_nFade 进入渐显效果时间
	 */
	public void SetOptions(Integer a_nFailResourse, Integer a_nLoadingResource, int a_nDelay, int a_nFade)
	{
		// Same rules as JKImageView.SetOptions: null or negative values keep the earlier setting.
		if (a_nLoadingResource != null)
		{
			dioOptions.showImageOnLoading(a_nLoadingResource);
		}
		if (a_nFailResourse != null)
		{
			dioOptions.showImageOnFail(a_nFailResourse);
			dioOptions.showImageForEmptyUri(a_nFailResourse);
		}
		if (a_nDelay >= 0)
		{
			dioOptions.delayBeforeLoading(a_nDelay);
		}
		if (a_nFade >= 0)
		{
			dioOptions.displayer(new FadeInBitmapDisplayer(a_nFade));
		}
	}

	private void InitBitmapConfig()
	{
		dioOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
	}
}
