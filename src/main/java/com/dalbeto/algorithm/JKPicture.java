/*
 * Bitmap helpers on BitmapFactory and Canvas: measuring an image file without decoding pixels,
 * loading from files or assets, scaling by a matrix, and drawing a copy with rounded corners. The
 * loaders return null on failure. Asset loading goes through JKFile.ReadAssets, which needs
 * JKDebug.hContext to be set.
 */
package com.dalbeto.algorithm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dalbeto.debug.JKLog;

import java.io.IOException;
import java.io.InputStream;

/** 图片处理类 */
public final class JKPicture
{
	private JKPicture()
	{
	}

	/** 只读取图片尺寸，不解码图片，x为宽，y为高 */
	public static Point GetBitmapSizeOnly(String tPath)
	{
		BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled; a file that cannot be
		// decoded leaves them at -1.
		bfoOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tPath, bfoOptions);
		return new Point(bfoOptions.outWidth, bfoOptions.outHeight);
	}

	/** 加载文件中的图片，失败返回null */
	public static Bitmap LoadBitmap(String tPath)
	{
		return BitmapFactory.decodeFile(tPath);
	}

	/** 加载Assets中的图片，失败返回null */
	public static Bitmap LoadAssetsBitmap(String tAssetsName)
	{
		try (InputStream isStream = JKFile.ReadAssets(tAssetsName))
		{
			return BitmapFactory.decodeStream(isStream);
		}
		catch (IOException e)
		{
			JKLog.ErrorLog("读取Assets图片失败.原因为:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 缩放图片
	 * @param bmBitmap 原图
	 * @param fScaleX 横向比例
	 * @param fScaleY 纵向比例
	 * @param bFilter 是否平滑
	 * @return 新图片
	 */
	public static Bitmap Scale(Bitmap bmBitmap, float fScaleX, float fScaleY, boolean bFilter)
	{
		Matrix mxMatrix = new Matrix();
		mxMatrix.postScale(fScaleX, fScaleY);
		// The matrix is applied over the whole source, so a 200x100 bitmap at 0.5, 0.5 gives a
		// 100x50 result.
		return Bitmap.createBitmap(bmBitmap, 0, 0, bmBitmap.getWidth(), bmBitmap.getHeight(), mxMatrix, bFilter);
	}

	/** 把图片处理成圆角，nRadius为圆角半径(px)，图片为null时返回null */
	public static Bitmap SetRoundBitmap(Bitmap bmBitmap, int nRadius)
	{
		if (bmBitmap == null)
		{
			return null;
		}
		Bitmap bmRound = Bitmap.createBitmap(bmBitmap.getWidth(), bmBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint ptPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The CLAMP shader paints the source pixels inside the rounded rectangle and leaves the
		// corners of the ARGB_8888 copy transparent.
		ptPaint.setShader(new BitmapShader(bmBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(bmRound).drawRoundRect(new RectF(0, 0, bmBitmap.getWidth(), bmBitmap.getHeight()), nRadius, nRadius, ptPaint);
		return bmRound;
	}
}
