/*
 * Shows one album's photos in a grid and lets the user pick up to count of them. Picked items are
 * the album's own MFTPhotoItem objects: each is flagged with setSelect and also kept in listItem
 * in the order it was tapped, and the grid adapter, the button label and the preview all read this
 * shared state. Preview hands listItem to MFTXiangqingActivity, and on an OK result notifyAdapter
 * drops the items unchecked there. Confirming broadcasts the chosen paths under PHOTO_FILTER,
 * which also closes this screen through its own receiver.
 */
package com.mirodor.aimeishow.views.huace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.mirodor.aimeishow.adapter.MFTPhotoAdappter;
import com.mirodor.aimeishow.bean.MFTPhotoAibum;
import com.mirodor.aimeishow.bean.MFTPhotoItem;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

public class MFTPhotoActivity extends MFTBaseActivity {
	private GridView gv;
	private final int MESSAGE=1;
	private static MFTPhotoAdappter adapter;
	/**
	 * Selection limit taken from the intent; it defaults to 0 here, so without the extra no photo
	 * can be picked.
	 */
	private int count ;
	private MFTPhotoAibum aibum;
	/**
	 * Selected items in the order they were picked; these are the same objects held in aibum's
	 * bitList.
	 */
	private List<MFTPhotoItem>  listItem=new ArrayList<MFTPhotoItem>();
	private static Button btn_sure;
	private  MyReceiver myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview,R.layout.topbar);
		applyParams();
		registerBroad();
		showRightButton(RIGHT_BTN_DEF_BG, " 取 消  ", click);
		showBackButton(true);
		setTitleString(aibum.name);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		gv=(GridView) findViewById(R.id.photo_gridview);
		adapter=new MFTPhotoAdappter(this, aibum, null);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClickListener);
		btn_sure.setOnClickListener(click);
		findViewById(R.id.btn_preview).setOnClickListener(click);
	}
	private void applyParams(){
		aibum=(MFTPhotoAibum) getIntent().getExtras().get("aibum");
		count=getIntent().getIntExtra("count", 0);
	}
	private void registerBroad() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(); 
        filter.addAction(MFTHuaCeActivity.PHOTO_FILTER);
        filter.setPriority(1000);
        registerReceiver(myReceiver, filter); 
	}
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Clears every selection in the album and resets the button label, keeping the screen
			// open.
			case R.id.btnRight:
				for(int i=0;i<aibum.getBitList().size();i++){
					aibum.getBitList().get(i).setSelect(false);
				}
				adapter.notifyDataSetChanged();
				listItem.clear();
				changeText();
				break;
			// Sends the picked paths, in tap order, as "photolists"; setPackage limits delivery to
			// receivers in this app, including the ones that close the picker screens.
			case R.id.btn_sure:
				ArrayList<String> lists=new ArrayList<String>();
				for(int i=0;i<listItem.size();i++){
					lists.add(listItem.get(i).getPath());
				}
				Intent intent=new Intent();
				intent.putStringArrayListExtra("photolists", lists);
				intent.setAction(MFTHuaCeActivity.PHOTO_FILTER);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				break;
			case R.id.btn_preview:
				preViewChoose();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the preview triggers pruning; the preview returns RESULT_CANCELED
		// after confirming.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case MESSAGE:
				if(resultCode==RESULT_OK){
					 notifyAdapter();	
				}
				break;
			default:
				break;
			}
		}
	}
	public void notifyAdapter(){		
		int length=listItem.size();
		// Walks backward so that remove(i) never shifts an index still to be visited; e.g. with
		// three items and index 1 unchecked, removing it leaves index 0 in place.
		for(int i=length-1;i>=0;i--){
			if(!listItem.get(i).isSelect()){
				for(int j=0;j<aibum.getBitList().size();j++){
					// Matches on photo ID to clear the grid's flag for an item unchecked in the
					// preview.
					if(aibum.getBitList().get(j).getPhotoID()==listItem.get(i).getPhotoID()){
						aibum.getBitList().get(j).setSelect(false);
					}
				}
				listItem.remove(i);
			}
			
		}
		adapter.notifyDataSetChanged();
		changeText();
	}
	
	private AdapterView.OnItemClickListener gvItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes bitList directly, so the grid must show items in bitList order.
			if(aibum.getBitList().get(position).isSelect()){
				aibum.getBitList().get(position).setSelect(false);
				listItem.remove(aibum.getBitList().get(position));
			}else{
				// With count 3 and three photos already picked, a fourth tap only shows the limit
				// toast; deselecting works regardless of the limit.
				if(listItem.size()<count){
					aibum.getBitList().get(position).setSelect(true);
				listItem.add(aibum.getBitList().get(position));
				}else{
					 MFTUIHelper.showToast("已经到达选择图片的上限，不能在选择图片");
				}
			}
			changeText();
			adapter.notifyDataSetChanged();
		}
	};
	/** 预览选择的图片*/
	public void preViewChoose(){
		if(listItem.size()==0){
			MFTUIHelper.showToast("请先选择图片！！");
		}else{
			Intent intent=new Intent(MFTPhotoActivity.this, MFTXiangqingActivity.class);
			// The list is handed over through a static field before the preview starts, because it
			// is not put in the intent.
			MFTXiangqingActivity.initParams(listItem);
			StartActivityForResult(intent, MESSAGE);
		}
	}
	/** 改变确定的按钮*/
	private void changeText(){
		if(listItem.size()==0){
			btn_sure.setText("确定");
		}else{
			btn_sure.setText("确定("+listItem.size()+")");
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	class  MyReceiver extends BroadcastReceiver {
			private static final String TAG = "MyReceiver";
			@Override
			public void onReceive(Context context, Intent intent) {
				MFTPhotoActivity.this.finish();
			}
	}
}
