/*
 * Callback that receives a GIF parse status and a frame index.
 */
package com.mirodor.aimeishow.giflib;

/**
 * gif解析结果的回调
 */
public interface MFTGifAction {
	public void parseOk(boolean parseStatus,int frameIndex);
}
