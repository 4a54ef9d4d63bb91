/*
 * Shares one Random for bounded integers and takes GUIDs from UUID.randomUUID; nextInt throws when
 * nMax is not positive.
 */
package com.dalbeto.algorithm;

import java.util.Random;
import java.util.UUID;

/** 随机数类 */
public final class JKRandom
{
	private static final Random rdRandom = new Random();

	private JKRandom()
	{
	}

	/** 返回0到nMax-1之间的随机整数 */
	public static int GetIntRandom(int nMax)
	{
		return rdRandom.nextInt(nMax);
	}

	/** 生成GUID字符串 */
	public static String MakeGUID()
	{
		return UUID.randomUUID().toString();
	}
}
