/*
 * Thin wrappers for Base64 encoding and decoding with android.util.Base64, and for hex MD5 digests
 * of UTF-8 text; a decoding failure returns an empty array instead of throwing.
 */
package com.dalbeto.algorithm;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 编码与摘要类 */
public final class JKEncryption
{
	private JKEncryption()
	{
	}

	/** Base64编码(不换行) */
	public static byte[] Base64Encryptor(byte[] a_byData)
	{
		return Base64.encode(a_byData, Base64.NO_WRAP);
	}

	/** Base64解码，数据不是Base64时返回空数组 */
	public static byte[] Base64Decryptor(byte[] a_byData)
	{
		try
		{
			return Base64.decode(a_byData, Base64.DEFAULT);
		}
		catch (IllegalArgumentException e)
		{
			return new byte[0];
		}
	}

	/** 返回字符串(UTF-8)的32位小写MD5 */
	public static String MD5_32(String tText)
	{
		try
		{
			byte[] a_byDigest = MessageDigest.getInstance("MD5").digest(JKConvert.toByteArray(tText));
			StringBuilder sbHex = new StringBuilder();
			for (byte byOne : a_byDigest)
			{
				// Masking with 0xff makes negative bytes print as two hex digits, e.g. -1 as "ff".
				sbHex.append(String.format("%02x", byOne & 0xff));
			}
			return sbHex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
	}
}
