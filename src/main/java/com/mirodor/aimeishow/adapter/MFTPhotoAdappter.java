/*
 * Shows photos in a grid of MFTPhotoGridItem cells, loading each image through Universal Image
 * Loader. Items come from gl_arr when it is non-null and otherwise from the album's bit list.
 * getCount, getItem and getView all make the same choice, so they index the same list. Only items
 * from the album also set the cell's checked state from the item's selection flag.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mirodor.aimeishow.bean.MFTPhotoAibum;
import com.mirodor.aimeishow.bean.MFTPhotoItem;
import com.mirodor.aimeishow.views.huace.MFTPhotoGridItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.List;

public class MFTPhotoAdappter extends BaseAdapter  {

private MFTPhotoAibum aibum;
private Context context;

/**
 * When null, aibum must be non-null, since every method then reads the album's list.
 */
private List<MFTPhotoItem> gl_arr;
	
public MFTPhotoAdappter(Context context ,MFTPhotoAibum aibum,List<MFTPhotoItem> gl_arr) {
		super();
		this.context = context;
		this.aibum = aibum;
		this.gl_arr=gl_arr;
	}

	public int getCount() {
		if (gl_arr==null)
		return aibum.getBitList().size();
		else return gl_arr.size();
	}

	
	public MFTPhotoItem getItem(int position) {
		if (gl_arr==null)
		return aibum.getBitList().get(position);
		else return gl_arr.get(position);

	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {

		MFTPhotoGridItem gItem = null;
		if (convertView == null) {
			gItem = new MFTPhotoGridItem(context);
			gItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		} else {
			gItem = (MFTPhotoGridItem) convertView;
		}
		// 显示图片的配置
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		try {
			// inNativeAlloc is set by reflection, so the code does not depend on the field being
			// declared. If the lookup or the set throws, the exception is swallowed and decoding
			// goes on without it.
			Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
			field.setBoolean(opt, true);
		} catch (Exception e) {
			
		}
		// Caches in memory and on disk, follows EXIF orientation and downsamples by powers of two.
		DisplayImageOptions dioOptions=new DisplayImageOptions. Builder ().cacheInMemory( true ).cacheOnDisk(true)
				.considerExifParams( true ).decodingOptions(opt).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2 ).build();
		if(gl_arr==null){
		    ImageLoader.getInstance().displayImage(aibum.getBitList().get(position).uri,
		    		gItem.getmImageView(), dioOptions);
				// Only album items set the checked state; for gl_arr items the cell's checked
				// state is left as it was.
				gItem.setChecked(aibum.getBitList().get(position).isSelect());
			
			
		}else{
			ImageLoader.getInstance().displayImage(gl_arr.get(position).uri,
					gItem.getmImageView(), dioOptions);
		}
	
		
		return gItem;
	}

}
