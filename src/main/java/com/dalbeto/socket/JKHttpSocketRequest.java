/*
 * Volley request that delivers the raw response bytes. parseNetworkResponse passes response.data
 * through with cache headers parsed from the response. deliverResponse hands the bytes to the
 * success listener, which may be null. Errors go to the error listener given to Request's
 * constructor.
 */
package com.dalbeto.socket;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * HTTP请求类，返回原始字节数据
 * Body, headers and content type are Volley's defaults; JKHttpSocket overrides them where needed.
 */
public class JKHttpSocketRequest extends Request<byte[]>
{
	/** 成功回调 */
	private final Response.Listener<byte[]> m_Listener;

	public JKHttpSocketRequest(int nMethod, String tUrl, Response.Listener<byte[]> m_Listener, Response.ErrorListener m_ErrorListener)
	{
		super(nMethod, tUrl, m_ErrorListener);
		this.m_Listener = m_Listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response)
	{
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response)
	{
		if (m_Listener != null)
		{
			m_Listener.onResponse(response);
		}
	}
}
