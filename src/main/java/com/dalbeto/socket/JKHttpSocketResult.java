package com.dalbeto.socket;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP同步请求结果（JKHttpSocket.Send）
 */
public class JKHttpSocketResult
{
	/** 状态 0-成功；-2-中断或失败；-3-超时 */
	public final int nCode;
	/** Http头 */
	public Map<String, String> h_tHeaders = new HashMap<>();
	/** 返回的文本 */
	public String tResult = "";
	/** 返回的原始数据 */
	public byte[] a_byResult = null;

	public JKHttpSocketResult(int nCode)
	{
		this.nCode = nCode;
	}

	/**
	 * 设置返回数据
	 * @param h_tHeaders Http头
	 * @param tResult 文本
	 * @param a_byResult 原始数据
	 */
	public void SetResult(Map<String, String> h_tHeaders, String tResult, byte[] a_byResult)
	{
		this.h_tHeaders = h_tHeaders;
		this.tResult = tResult;
		this.a_byResult = a_byResult;
	}
}
