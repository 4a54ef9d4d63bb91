/*
 * Builds JKHttpSocket request bodies as a query string. The string holds fixed source and version
 * fields, then the JSON after JKConvert.toURL as vars, then a value from
 * JKRandom.GetIntRandom(10). SetCustomParameter runs the string through MFTDESEncrypt before it
 * becomes bytes, while SetNormalParameter sends it as it is.
 */
package com.mirodor.aimeishow.net;

import com.mirodor.aimeishow.utils.MFTDESEncrypt;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKRandom;
import com.dalbeto.socket.JKHttpSocket;

public class MFTHttpSocket extends JKHttpSocket
{

	/**
	 * Evaluated once per instance, so the version code is read when the socket is created.
	 */
	private String tAddStart = "from=mft_android&soft_version_code=" + MFTUtil.getAppVersionCode() + "&vars=";

	// 自定义加密传输
	public void SetCustomParameter(String tJson)
	{
		String msg = tAddStart + JKConvert.toURL(tJson) + "&" + JKRandom.GetIntRandom(10);

		SetParameter(JKConvert.toByteArray(MFTDESEncrypt.encrypt(msg)));
	}

	// 普通传输
	public void SetNormalParameter(String tJson)
	{
		String msg = tAddStart + JKConvert.toURL(tJson) + "&" + JKRandom.GetIntRandom(10);
		SetParameter(JKConvert.toByteArray(msg));
	}

}
