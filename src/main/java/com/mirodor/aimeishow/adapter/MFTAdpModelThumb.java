/*
 * Grid adapter with a fixed count of cells, one bitmap slot per position. Each bitmap is loaded
 * lazily through the subclass's loadThumb the first time its cell is drawn, and the stored bitmap
 * is reused afterward. getItem and getItemId both return the position itself.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 模特缩略图网格: one ImageView cell per model; each thumbnail is read once by loadThumb and kept.
 */
public abstract class MFTAdpModelThumb extends BaseAdapter {
	private Context context;
	private Bitmap[] thumbs;
	private int cellHeight;
	private ImageView.ScaleType scaleType;

	public MFTAdpModelThumb(Context context, int count, int cellHeight, ImageView.ScaleType scaleType) {
		this.context = context;
		this.thumbs = new Bitmap[count];
		this.cellHeight = cellHeight;
		this.scaleType = scaleType;
	}

	/** 读出第position个模特的缩略图 */
	protected abstract Bitmap loadThumb(int position);

	@Override
	public int getCount() {
		return thumbs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
			iv.setScaleType(scaleType);
		}
		// A null from loadThumb is not kept, so that cell calls loadThumb again the next time it
		// is drawn.
		if (thumbs[position] == null) {
			thumbs[position] = loadThumb(position);
		}
		iv.setImageBitmap(thumbs[position]);
		return iv;
	}
}
