package com.dalbeto.algorithm;

import android.graphics.Bitmap;

import com.dalbeto.debug.JKDebug;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** 类型转换类 */
public final class JKConvert
{
	private JKConvert()
	{
	}

	/** URL编码(UTF-8，空格为+) */
	public static String toURL(String tText)
	{
		try
		{
			return URLEncoder.encode(tText, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** 字符串转UTF-8字节数组，null返回null */
	public static byte[] toByteArray(String tText)
	{
		if (tText == null)
		{
			return null;
		}
		return tText.getBytes(StandardCharsets.UTF_8);
	}

	/** 图片按JPEG压缩成字节数组 */
	public static byte[] toByteArray(Bitmap bmBitmap, int nQuality)
	{
		ByteArrayOutputStream baosStream = new ByteArrayOutputStream();
		bmBitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, baosStream);
		return baosStream.toByteArray();
	}

	/** UTF-8字节数组转字符串，null返回"" */
	public static String toString(byte[] a_byData)
	{
		if (a_byData == null)
		{
			return "";
		}
		return new String(a_byData, StandardCharsets.UTF_8);
	}

	/** 数字转字符串 */
	public static String toString(long lValue)
	{
		return String.valueOf(lValue);
	}

	/** 字符串转double，不是数字时返回0 */
	public static double toDouble(String tText)
	{
		try
		{
			// trim lets padded input such as " 3.5 " parse; a null argument throws
			// NullPointerException, which is caught and gives 0.
			return Double.parseDouble(tText.trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			return 0;
		}
	}

	/** 字符串转float，不是数字时返回0 */
	public static float toFloat(String tText)
	{
		return (float) toDouble(tText);
	}

	/** 字符串转int，带小数时取整数部分，不是数字时返回0 */
	public static int toInt(String tText)
	{
		try
		{
			return Integer.parseInt(tText.trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			// Retrying as a double makes "12.7" give 12 by truncation toward zero; text that is
			// not a number still ends as 0.
			return (int) toDouble(tText);
		}
	}

	/** 字符串转long，带小数时取整数部分，不是数字时返回0 */
	public static long toLong(String tText)
	{
		try
		{
			return Long.parseLong(tText.trim());
		}
		catch (NullPointerException | NumberFormatException e)
		{
			return (long) toDouble(tText);
		}
	}

	/** 保留nDigits位小数(四舍五入) */
	public static String toFormatDecimal(double dValue, int nDigits)
	{
		// valueOf goes through the double's shortest decimal string, so 2.675 with 2 digits gives
		// "2.68"; toPlainString avoids exponent notation.
		return BigDecimal.valueOf(dValue).setScale(nDigits, RoundingMode.HALF_UP).toPlainString();
	}

	/** dp转px */
	public static int DipToPx(float fDip)
	{
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (fDip * JKDebug.hContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
