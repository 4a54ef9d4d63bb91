/*
 * Lists the device's external-storage images grouped into albums by MediaStore bucket, and opens
 * MFTPhotoActivity for the album the user taps. onCreate reads the optional selection limit,
 * builds the album list once through getPhotoAlbum and hands it to MFTPhotoAibumAdapter. The click
 * listener looks up the tapped album in that same list by position and forwards it along with the
 * limit. A receiver registered for PHOTO_FILTER closes this screen when the picker chain
 * broadcasts its result, and onDestroy unregisters it.
 */
package com.mirodor.aimeishow.views.huace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirodor.aimeishow.adapter.MFTPhotoAibumAdapter;
import com.mirodor.aimeishow.bean.MFTPhotoAibum;
import com.mirodor.aimeishow.bean.MFTPhotoItem;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MFTHuaCeActivity extends MFTBaseActivity {
	/**
	 * Maximum number of photos the user may pick; Integer.MAX_VALUE sets no practical limit when
	 * the caller passes no "count" extra.
	 */
	private int count = Integer.MAX_VALUE;
	private  MyReceiver myReceiver;
	public final static String PHOTO_FILTER="com.mirodor.mfthd.liyu";
	private List<MFTPhotoAibum> aibumList;
	private ListView mlListView;
	/**
	 * Order matters: getPhotoAlbum reads columns 1, 3, 4 and 5 by index, so reordering this array
	 * changes which values it reads.
	 */
	private final String[] STORE_IMAGES={
			MediaStore.Images.Media.DISPLAY_NAME,//显示名称
			MediaStore.Images.Media.DATA,//图片绝对路径
			MediaStore.Images.ImageColumns.LONGITUDE,
			MediaStore.Images.Media._ID,
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum,R.layout.topbar);
		applyParams();
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(); 
        filter.addAction(MFTHuaCeActivity.PHOTO_FILTER);
        filter.setPriority(1000);
        registerReceiver(myReceiver, filter); 
		 showRightButton(RIGHT_BTN_DEF_BG, " 取 消  ", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 showBackButton(false);
		 setTitleString(" 照   片 ");
		 aibumList=getPhotoAlbum();
		 mlListView=(ListView) findViewById(R.id.album_listview);
		 mlListView.setAdapter(new MFTPhotoAibumAdapter(aibumList, this));
		 mlListView.setOnItemClickListener(aibumClickListener);
	}
	private void applyParams(){
		count = getIntent().getIntExtra("count", Integer.MAX_VALUE);
	}
	public void back(View v) 
	{	finish();		
	}
	private List<MFTPhotoAibum> getPhotoAlbum(){
		List<MFTPhotoAibum> aibumList=new ArrayList<MFTPhotoAibum>();
		Cursor cursor =MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);
		Map<String, MFTPhotoAibum> countMap=new HashMap<String, MFTPhotoAibum>();
		// Each row is one image, and rows are grouped by bucket ID, so two folders with the same
		// display name stay separate albums.
		while(cursor.moveToNext()){
			String path=cursor.getString(1);
			String uri="file://"+path;
			String id=cursor.getString(3);
			String dir_id=cursor.getString(4);
			String dir=cursor.getString(5);
			// The first image of a bucket creates the album and becomes its cover URI; each later
			// image raises the count string, e.g. from "1" to "2", and is appended to bitList.
			if(!countMap.containsKey(dir_id)){
				MFTPhotoAibum pa=new MFTPhotoAibum();
				pa.name = dir;
				pa.uri = uri;
				pa.count = "1";
				pa.bitList.add(new MFTPhotoItem(Integer.valueOf(id), path, uri));
				countMap.put(dir_id, pa);
			}else{
				MFTPhotoAibum pa=countMap.get(dir_id);
				pa.count = String.valueOf((Integer.parseInt(pa.count)+1));
				pa.bitList.add(new MFTPhotoItem(Integer.valueOf(id), path, uri));
			}
		}
		cursor.close();
		// Albums come out in HashMap iteration order, which is not sorted by name or count.
		for(String key:countMap.keySet()){
			aibumList.add(countMap.get(key));
		}
		return aibumList;
	}
	private AdapterView.OnItemClickListener aibumClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(MFTHuaCeActivity.this, MFTPhotoActivity.class);
			// position indexes aibumList directly, which lines up because the adapter was built
			// from this same list.
			intent.putExtra("aibum", (Serializable) aibumList.get(position));
			intent.putExtra("count", count);
			StartActivity(intent);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	class  MyReceiver extends BroadcastReceiver {
			private static final String TAG = "MyReceiver";
			@Override
			public void onReceive(Context context, Intent intent) {
				MFTHuaCeActivity.this.finish();
			}
	}
	
}
