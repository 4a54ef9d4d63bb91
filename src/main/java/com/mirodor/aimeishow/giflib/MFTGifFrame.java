/*
 * One GIF frame: its bitmap, delay and position, plus a next-frame link that starts as null.
 */
package com.mirodor.aimeishow.giflib;

import android.graphics.Bitmap;

// The Frame class
public class MFTGifFrame {
	public Bitmap image;
	public int delay;
	public int position;
	public MFTGifFrame nextFrame=null;

	public MFTGifFrame(Bitmap im, int del,int pos) {
		image = im;
		delay = del;
		position = pos;
	}
}
