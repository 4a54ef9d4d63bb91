/*
 * Callbacks for extraction status codes and per-file progress.
 */
package com.dalbeto.callback;

import com.dalbeto.bean.JKCompressData;

public interface JKBaseUncompressListener
{
	/** 解压状态 0-开始;1-完成;2-失败 */
	void ReciveStatus(int nStatus);

	/** 解压进度，每解出一个文件回调一次 */
	void ReciveProgress(JKCompressData jkcdData);
}
