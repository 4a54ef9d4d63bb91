/*
 * Lets the user add a new hair-style work or edit an existing one. It gathers images picked in the
 * album screen, lets one be marked as the cover, reads the name, description, tips, originality
 * choice and tags, then uploads the images and submits the work. The bean to edit is handed over
 * through the static initParams before launch and taken once by applyParams; a positive sid means
 * edit mode. Album picks arrive by broadcast and are appended through the handler to ls_Info,
 * whose last entry is the add-button placeholder. The right button runs requestAddHair, whose
 * SetImagePath chain handles one image per callback before calling AddWorks.
 */
package com.mirodor.aimeishow.views.hairs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.huace.MFTHuaCeActivity;
import com.mirodor.aimeishow.widget.MFTAutoLinefeedViewGroup;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTAddWork extends MFTBaseActivity implements OnClickListener {
	public static final int RST_ADD_OK = RESULT_FIRST_USER;
	
	private MFTMyWorkBean workbean;
	/**
	 * Static hand-off slot, filled by initParams or onSaveInstanceState and emptied by applyParams
	 * and onResume.
	 */
	private static MFTMyWorkBean tmpBean = null;
	
	/**
	 * Server paths collected by SetImagePath in list order, with the cover moved to the front;
	 * joined with "$$$" into the bean's src.
	 */
	private ArrayList<String> a_tUrls = new ArrayList<String>();
	/**
	 * Written on the worker thread in OnThread and read in OnMain; an empty string means the
	 * submit succeeded.
	 */
	private String tMsg = null;
	
	private CheckBox cbAddToXXF;
	private LinearLayout loShare;
	private MFTHorizontalListView hlv_img;
	private EditText et_name,et_desc,et_point;
	private MFTAutoLinefeedViewGroup mlfView;

	private RadioButton rb_yes,rb_no;
	
	/**
	 * Counts real images only; the placeholder is excluded, which is why the checks add or
	 * subtract 1 on ls_Info.size().
	 */
	private final int MAX_HAIR_NUMS = 10;
	private final int WHAT_GET_IMG_OK = 0;
	private final int REQ_ADD_TAG = 1;
	
	/**
	 * Read from the "index" extra; a value above 0 changes the title and is passed to both
	 * AddWorks and its result parsing.
	 */
	private int index_position = 0;
	
	/**
	 * Latest batch of album paths from the broadcast, replaced on each receive.
	 */
	private List<String> imgArr = new ArrayList<String>();
	private List<HairInfo> ls_Info = new ArrayList<HairInfo>();

	private List<String> keywords = new ArrayList<String>();
	/**
	 * Raw strings returned by the tag picker; one entry may hold several tags separated by commas.
	 */
	private List<String> keywords_chooseed = new ArrayList<String>();
	
	private MFTHairTagVars hairTags;//标签
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.lo_add_work,0);
		applyParams();
		showRightButton(R.drawable.sel_hairbtn_right,"完成", this);
		hlv_img=(MFTHorizontalListView) findViewById(R.id.hlv_img);
		mlfView=(MFTAutoLinefeedViewGroup) findViewById(R.id.mlf_keywords);
		rb_yes=(RadioButton) findViewById(R.id.rb_yes);
		rb_no=(RadioButton) findViewById(R.id.rb_no);
		et_name=(EditText) findViewById(R.id.et_photoname);
		et_desc=(EditText) findViewById(R.id.et_desc);
		et_point=(EditText) findViewById(R.id.et_hair_point);
		cbAddToXXF = (CheckBox) findViewById(R.id.cbAddToXXF);
		loShare = (LinearLayout) findViewById(R.id.loShare);
		findViewById(R.id.ly_keyword).setOnClickListener(this);
		rb_yes.setChecked(true);//默认为原创
		initInfo();
		registerReceiver();
		hlv_img.setAdapter(adphlv);
	}

	/**
	 * Must run before the activity starts; without it applyParams creates an empty bean and the
	 * screen opens in add mode.
	 */
	public static void initParams(MFTMyWorkBean info){
		tmpBean = new MFTMyWorkBean();
		info.cloneTo(tmpBean);
	}
	
	private void applyParams(){
		// Taking and clearing the slot keeps a later launch from reusing this bean.
		workbean = tmpBean;
		tmpBean = null;
		if(workbean == null){
			workbean = new MFTMyWorkBean();
		}	
		
		index_position = getIntent().getIntExtra("index", 0);
	}
	
	public static void initParamsForRecomHair(Intent intentToInit, int index){
		intentToInit.putExtra("index", index);
	}
	
	//初始化界面信息
	private void initInfo() {
		if(isEditModel()){
			setTitleString("编辑发型");
			//已经分享过了, 就隐藏分享
			if(workbean != null && workbean.hasSharedToXXF()){
				loShare.setVisibility(View.GONE);
			}
		} else {
			setTitleString("新增发型");
		}
		// Checked after the add/edit title so this title overrides either one.
		if (index_position > 0) {
			setTitleString("添加本地发型图片");
		}
		initHairTag();
		initHairImgInfo();
		
		if(isEditModel()){
			et_name.setText(workbean.getPhotoname());
			et_desc.setText(workbean.getInfo());
			et_point.setText(workbean.getPerm_tips());
			if (workbean.isOriginal()) {
				rb_yes.setChecked(true);
			} else {
				rb_no.setChecked(true);
			}
		}
	}
	
	private void initHairImgInfo(){
		if(isEditModel()){
			String[] imgs = workbean.getImgs_url();
			int length = imgs.length;
			for (int i = 0; i < length; i++) {
				// In edit mode the first existing image (i == 0) starts as the cover; the
				// placeholder holding the add icon is appended after all real images.
				HairInfo item = new HairInfo(imgs[i], 0 == i);
				this.ls_Info.add(item);
			}
		}
		HairInfo item = new HairInfo(BitmapFactory.decodeResource(getResources(), R.drawable.hairadd), false);
		this.ls_Info.add(item);
	}

	private void addHairImgs(){
		int nCurrentSize = imgArr.size();
		// Trims the batch so real images stay within the limit; e.g. 7 images plus placeholder
		// (size 8) and 5 picks gives 8+5-1=12>10, so only 10+1-8=3 are taken.
		if ((ls_Info.size() + nCurrentSize - 1) > MAX_HAIR_NUMS) {
			nCurrentSize = MAX_HAIR_NUMS + 1 - ls_Info.size();
			MFTUIHelper.showToast("至多添加"+MAX_HAIR_NUMS+"张发型图");
		}
		Bitmap bm = null;
		for (int i = 0; i < nCurrentSize; i++) {
			bm = MFTUtil.loadBm_limitSize(imgArr.get(i));
			if (bm != null) {
				// Each decoded bitmap is inserted at index 0, so a batch appears in reverse order
				// ahead of older images; paths that fail to decode are skipped.
				ls_Info.add(0,new HairInfo(bm, false));
			}
		}
		// Makes the item at the front, the newest insert, the cover.
		changeSelects(0,true);
	}

	private void initHairTag(){
		if (!isEditModel()) {
			keywords = new ArrayList<String>();
		} else {
			keywords = workbean.getKeyWords();
			addTagsTextView();
		}
		hairTags = new MFTHairTagVars(keywords);
	}
	
	private boolean isEditModel(){
		// Edit mode depends only on the bean having a positive sid.
		return (null != workbean && workbean.getSid() > 0);
	}
	
	private void refreshTag() {
		int len = keywords_chooseed.size();
		keywords.clear();
		String key = "";
		// Builds the stored keyword string, e.g. ["a","b"] gives "|a|b|"; an empty choice gives
		// "".
		for (int k = 0; k < len; ++k) {
			key += "|";
			key += keywords_chooseed.get(k);
			if (k == len - 1) {
				key += "|";
			}
		}
		workbean.setKeyword(key);
		for (int i = 0; i < len; ++i) {
			// Splits comma-joined entries and drops empty pieces, e.g. "a,,b" adds a and b to
			// keywords.
			if (keywords_chooseed.get(i).indexOf(",") > -1) {
				String[] tmp = keywords_chooseed.get(i).split(",");
				int lengthChild = tmp.length;
				for (int j = 0; j < lengthChild; ++j) {
					if (!MFTUtil.isStringEmply(tmp[j])) {
						keywords.add(tmp[j]);
					}
				}
			} else {//添加一个标签
				keywords.add(keywords_chooseed.get(i));
			}
		}
		addTagsTextView();
	}
	
	private void addTagsTextView(){
		// Rebuilds every tag view from keywords, so it must follow any change to that list.
		mlfView.removeAllViews();
		int len = keywords.size();
		for (int i = 0; i < len; i++) {
			TextView tv = new TextView(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setPadding(10,0,10,0);
			tv.setTextSize(16);
			tv.setTextColor(0xff66090d);
			tv.setText(keywords.get(i));
			mlfView.addView(tv);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only an OK result from the tag picker is handled; other results are ignored.
		if(REQ_ADD_TAG == requestCode && resultCode == RESULT_OK){
			keywords_chooseed.clear();
			keywords_chooseed.addAll(data.getStringArrayListExtra(MFTWorkFilters.RESULT_TAG));
			refreshTag();
			return;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GET_IMG_OK:
				// Runs the image merge on the main thread, where the list and adapter are touched.
				addHairImgs();
				adphlv.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	//接收相册选中的图片
	private BroadcastReceiver receiver1=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The album screen sends its selection as "photolists"; the merge is deferred to the
			// handler.
			Bundle bundle=intent.getExtras();
			ArrayList<String> returnPath = bundle.getStringArrayList("photolists");
			imgArr.clear();
			imgArr.addAll(returnPath);
			handler.sendEmptyMessage(WHAT_GET_IMG_OK);
		}
	};
	
	/**
	 * Joins with the separator between items only, e.g. ["a","b"] with "|" gives "a|b"; an empty
	 * list gives "".
	 */
	private String stringJoin(List<String> strArr, String join){
		int len = strArr.size();
		String rst = "";
		for (int i = 0; i < len; ++i) {
			if(i != 0){
				rst = rst + join;
			}
			rst = rst + strArr.get(i);
		}
		return rst;
	}
	
	private void requestAddHair(){
		int len = ls_Info.size();
		// A size of 1 means only the placeholder is left, so there are no real images.
		if(1 == len){
			MFTUIHelper.showToast("请至少上传一张发型图!");
			return;
		}
		
		int i = 0;
		// The loop stops before the placeholder, so it can never count as the cover; i reaching
		// len-1 means no image is checked.
		for (i = 0; i < len - 1; ++i) {
			if (ls_Info.get(i).isChecked) {
				break;
			}
		}
		if (i == len - 1) {
			MFTUIHelper.showToast("请选择一张图作为首页发型图!");
			return;
		}
		
		// Checks run in order: images, cover, tags, name; the first failure shows a toast and
		// stops before any upload.
		String key = stringJoin(keywords, "|");
		if (MFTUtil.isStringEmply(key)) {
			MFTUIHelper.showToast("请选择发型标签~");
			return;
		}
		String photoname = et_name.getText().toString().trim();
		if (MFTUtil.isStringEmply(photoname)) {
			MFTUIHelper.showToast("请输入发型名称~");
			return;
		}
		workbean.setPhotoname(photoname);
		workbean.setInfo(et_desc.getText().toString().trim());
		workbean.setPerm_tips(et_point.getText().toString());
		
		MFTUIHelper.showProDialog(this, "发型上传中..");
		a_tUrls.clear();
		// Starts the upload chain at the first image, with the progress dialog open until success
		// or an error.
		SetImagePath(0);
	}
	
	private void SetImagePath(final int nIndex) {
		int len = ls_Info.size();
		// Stopping at len-1 skips the placeholder; at this point every real image has a path in
		// a_tUrls.
		if (nIndex >= len - 1) {
			workbean.setSrc(stringJoin(a_tUrls, "$$$"));

			MFTNetSend.AddWorks(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
					// Parsing runs in OnThread; OnMain then reads tMsg, finishing with RESULT_OK
					// when it is empty, otherwise showing it and closing the dialog.
					new JKThread().Start(new JKThread.JKThreadListener() {

						@Override
						public void OnThread() {
							MFTMyWorkBean mfmwbBean = new MFTMyWorkBean();
							tMsg = MFTNetResult.AddWorks(tBody, index_position, mfmwbBean);
						}

						@Override
						public void OnMain() {
							if (tMsg.equals("")) {
								setResult(RESULT_OK);
								finish();
							} else {
								MFTUIHelper.showToast(tMsg);
								MFTUIHelper.dismissProDialog();
							}
						}
					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					MFTUIHelper.showToast("网络异常");
					MFTUIHelper.dismissProDialog();
				}

			}, workbean.getSid(), workbean.getPhotoname(), rb_yes.isChecked(), workbean.getThumb(),
					workbean.getSrc(), workbean.getPerm_tips(), workbean.getInfo(), workbean.getKeyword(), false,
					cbAddToXXF.isChecked(), false, index_position);
			return;
		}

		final HairInfo hairInfo = ls_Info.get(nIndex);
		// Null entries are skipped so the chain still reaches the end.
		if (hairInfo == null) {
			SetImagePath(nIndex + 1);
			return;
		}
		if (hairInfo.bm != null) {
			// Newly picked bitmaps are written to a temp file and uploaded; the next step starts
			// only in ReciveOK, so path order follows list order.
			File file = MFTUtil.saveTmpImage(hairInfo.bm);
			MFTNetSend.UploadImage(new JKUploadLinstener() {

				@Override
				public void ReciveStatus(int nCode) {
					// Codes 0 and -5 are not treated as failures here; any other status ends the
					// chain with a toast and closes the dialog.
					if (nCode == 0 || nCode == -5) {
						return;
					}

					MFTUIHelper.showToast("网络异常");
					MFTUIHelper.dismissProDialog();
				}

				@Override
				public void ReciveProgress(int nCurrentSize, int nTotalSize) {

				}

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						String tBody, byte[] a_byBody) {
					StringBuffer tImageUrl = new StringBuffer();
					MFTNetResult.UploadImage(tBody, tImageUrl);
					// An empty parsed url ends the chain without submitting.
					if (tImageUrl.length() == 0) {
						MFTUIHelper.showToast("图片上传失败");
						MFTUIHelper.dismissProDialog();
						return;
					}
					// The cover's path goes to the front of the list and also becomes the bean's
					// thumb.
					if (hairInfo.isChecked) {
						a_tUrls.add(0, tImageUrl.toString());
						workbean.setThumb(tImageUrl.toString());
					} else {
						a_tUrls.add(tImageUrl.toString());
					}

					SetImagePath(nIndex + 1);
				}

			}, file.getPath(), "");

		} else {
			// Existing images are already on the server; a fixed host prefix is removed so only
			// the relative path is sent.
			String path = hairInfo.url.replace("http://pic.example/", "");
			if (hairInfo.isChecked) {
				a_tUrls.add(0, path);
				workbean.setThumb(path);
			} else {
				a_tUrls.add(path);
			}
			SetImagePath(nIndex + 1);
		}
	}
	
	/**
	 * Checking one item clears every other real item, leaving at most one cover; unchecking only
	 * clears that item, so submit will then refuse until another is chosen.
	 */
	private void changeSelects(int position, boolean checked){
		ls_Info.get(position).isChecked = checked;
		
		if(true == checked){
			for(int i = 0; i < ls_Info.size() - 1; ++i){
				if(i == position){
					continue;
				}
				ls_Info.get(i).isChecked = false;
			}
			adphlv.notifyDataSetChanged();
		}
	}
	
	//注册广播接收器
	private void registerReceiver(){
		// Listens for the album's PHOTO_FILTER broadcast; the matching unregister is in onDestroy.
		IntentFilter filter=new IntentFilter(MFTHuaCeActivity.PHOTO_FILTER);
		registerReceiver(receiver1, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver1);
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//重建时由applyParams取回
		tmpBean = workbean;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any bean left by onSaveInstanceState once the screen is shown again, so an
		// unrelated later launch cannot pick it up.
		tmpBean = null;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			requestAddHair();
			break;
		case R.id.ly_keyword:
			Intent it_add = new Intent(this,MFTWorkFilters.class);
			// The tag holder is reset from the bean's current keywords and passed statically to
			// MFTWorkFilters before the picker starts.
			hairTags.reSetInfo(workbean.getKeyWords());
			MFTWorkFilters.initParams(hairTags);
			StartActivityForResult(it_add, REQ_ADD_TAG);
			break;
		default:
			break;
		}
	}
	
	private void onInnerClick(View v, int position){
		switch (v.getId()) {
		case R.id.iv_hair:
			//进入相册选择图片
			if(position==ls_Info.size()-1){
				if ((ls_Info.size() - 1) >= MAX_HAIR_NUMS) {
					MFTUIHelper.showToast("至多添加"+MAX_HAIR_NUMS+"张发型图");
					return;
				}
				Intent it_takecamera=new Intent(MFTAddWork.this,MFTHuaCeActivity.class);
				it_takecamera.putExtra("count", MAX_HAIR_NUMS + 1 - ls_Info.size());
				StartActivity(it_takecamera);
			}
			break;
		case R.id.iv_del:
			// Removing the cover leaves no checked image, so a new cover must be chosen before
			// submit.
			ls_Info.remove(position);
			adphlv.notifyDataSetChanged();
			break;
		case R.id.cb_showhome:
			changeSelects(position, ((CheckBox) v).isChecked());
			break;
		}
	}
	
	
	/**
	 * Holds either a new bitmap that must be uploaded or the url of an image already on the
	 * server; isChecked marks the cover.
	 */
	public class HairInfo{
		public String url;
		public Bitmap bm;
		public boolean isChecked = false;
		
		public HairInfo(Bitmap bm, boolean checked){
			this.bm = bm;
			this.isChecked = checked;
		}
		
		public HairInfo(String url, boolean checked){
			this.url = url;
			this.isChecked = checked;
		}
	}
    
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	public class Holder{
		CheckBox cb;
		ImageView  iv_del;
		MFTRecycleImageView iv_hair;
	}
	private BaseAdapter adphlv=new BaseAdapter() {
		
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A new listener is made on each bind so recycled rows report their current position.
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					onInnerClick(v, position);
				}
			};
			Holder holder=null;
			if (v==null) {
				v=getLayoutInflater().inflate(R.layout.ir_al_addhair, null);
				holder=new Holder();
				holder.iv_del=(ImageView) v.findViewById(R.id.iv_del);
				holder.iv_hair=(MFTRecycleImageView) v.findViewById(R.id.iv_hair);
				holder.cb=(CheckBox) v.findViewById(R.id.cb_showhome);
				v.setTag(holder);
			}else{
				holder=(Holder) v.getTag();
			}
			
			HairInfo info = ls_Info.get(position);
			// The last row is the add button, with no delete icon or cover checkbox.
			if(position==ls_Info.size()-1){
				holder.iv_del.setVisibility(View.GONE);
				//添加按钮的图片
				holder.iv_hair.setImageBitmap(info.bm);
				holder.cb.setVisibility(View.GONE);
			} else {
				holder.iv_del.setVisibility(View.VISIBLE);
				// A local bitmap is shown when present; otherwise the image is loaded from its
				// url.
				if (info.bm != null) {
					holder.iv_hair.setImageBitmap(info.bm);
				} else {
					holder.iv_hair.setImageUri(info.url);
				}
				holder.cb.setVisibility(View.VISIBLE);
				holder.cb.setChecked(info.isChecked);
			}
			holder.iv_del.setOnClickListener(clickListener);
			holder.iv_hair.setOnClickListener(clickListener);
			holder.cb.setOnClickListener(clickListener);
			return v;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return ls_Info.get(position);
		}
		
		@Override
		public int getCount() {
			return ls_Info.size();
		}
	};
}
