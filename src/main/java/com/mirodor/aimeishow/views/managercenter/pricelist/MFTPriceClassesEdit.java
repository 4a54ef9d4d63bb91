/*
 * Lets the user edit a working list of price classes, renaming each row and choosing its service
 * type, then submits the whole list in one request. initData fills the list, and the adapter
 * renders it. Text watchers write names back into the list as the user types. The type button
 * opens one shared popup, and the chosen type is applied to the row saved in current_posi.
 * Submitting checks that every row has a type, sends the list, parses the reply in JKThread's
 * OnThread, and on an empty message calls setResult with RESULT_OK and finish.
 */
package com.mirodor.aimeishow.views.managercenter.pricelist;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTShowData;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MFTPriceClassesEdit extends MFTBaseFragment implements View.OnClickListener,MFTOnInnerClickListener{
	
	/**
	 * Caches the three row views so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		public EditText et_name;
		public LinearLayout ly_choosetype;
		public TextView tv_type;
	}
	
	/**
	 * Set by OnThread from the submit reply and read in OnMain, where an empty string counts as
	 * success.
	 */
	private String tMsg = null;

	private ListView lv;
	private PopupWindow popWindow;
	private ArrayList<MFTPriceBean> prices = new ArrayList<MFTPriceBean>();
	/**
	 * Row whose type button opened the popup, or -1 when no choice is pending.
	 */
	private int current_posi = -1;
	private BaseAdapter adp = new BaseAdapter() {
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A fresh listener and watcher are made on each call, capturing this call's position,
			// so a recycled view acts on the row it now shows.
			View.OnClickListener click = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MFTPriceClassesEdit.this.onInnerClick(v, position);
				}
			};
			TextWatcher textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					changeClassName(s.toString().trim(), position);
				}
			};
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_price_classes_item_edit, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MFTUtil.getPixelFromDp(54)));
				holder.et_name = (EditText) convertView.findViewById(R.id.et_name);
				holder.ly_choosetype = (LinearLayout) convertView.findViewById(R.id.ly_chooseType);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_price_type);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			MFTPriceBean price = prices.get(position);
			// detach the recycled row's watcher before setting text, so it doesn't write into the old position
			if(holder.et_name.getTag()!=null && holder.et_name.getTag() instanceof TextWatcher){
				holder.et_name.removeTextChangedListener((TextWatcher)holder.et_name.getTag());
			}
			// setText runs before the new watcher is attached, so filling the row does not call
			// changeClassName.
			holder.et_name.setText(price.getClassName());
			holder.tv_type.setText(MFTShowData.getTypeName(price.getServiceEnum()));
			holder.ly_choosetype.setOnClickListener(click);
			holder.et_name.addTextChangedListener(textWatcher);
			// The tag keeps the current watcher so the next getView on this recycled view can
			// remove it.
			holder.et_name.setTag(textWatcher);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return prices.get(position);
		}
		
		@Override
		public int getCount() {
			return prices.size();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lo_priceclasses_edit, container, false);
		lv = (ListView) view.findViewById(R.id.lv_classes);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		view.findViewById(R.id.submit_classes).setOnClickListener(this);
		lv.setAdapter(adp);
		initPopWindow();
		return view;
	}
	
	/**
	 * Adds a new bean per input item, filled by cloneTo, so the list holds its own objects rather
	 * than the caller's; it appends without clearing, so a second call adds the rows again.
	 */
	public void initData(List<MFTPriceBean> data){
		
		for(int i=0,size=data.size();i<size;i++){
			MFTPriceBean bean = new MFTPriceBean();
			data.get(i).cloneTo(bean);
			prices.add(bean);
		}
	}
	
	private void initPopWindow(){
		// Built only once, so the option rows are not added twice if onCreateView runs again.
		if(popWindow == null){
			popWindow = new PopupWindow(getActivity());
			popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        popWindow.setOutsideTouchable(true);
	        popWindow.setFocusable(true);
	        LinearLayout view = new LinearLayout(getActivity());
	        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        view.setOrientation(LinearLayout.VERTICAL);
	        view.setBackgroundColor(Color.WHITE);
	        popWindow.setContentView(view);
	        fillPopWindow();
		}
	}
	
	private void fillPopWindow(){
		View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// Resetting to -1 after applying keeps a later pick from landing on a stale row.
				if(current_posi!=-1){
					// Each option's tag is its key from getPriceTypes, stored as the row's service
					// type.
					prices.get(current_posi).setServiceEnum((Integer)v.getTag());
					current_posi = -1;
					adp.notifyDataSetChanged();
				}
				
			}
		};
		LinearLayout view = (LinearLayout) popWindow.getContentView();
		LinkedHashMap<Integer, String> maps = MFTShowData.getPriceTypes();
		// The map iterates in insertion order, so the options appear in that order, one 36dp row
		// per entry.
		for(Integer key : maps.keySet()){
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MFTUtil.getPixelFromDp(36)));
			tv.setGravity(Gravity.CENTER);
			tv.setText(maps.get(key));
			tv.setTag(key);
			tv.setTextColor(0xff2d2d2d);
			tv.setTextSize(18);
			tv.setOnClickListener(click);
			view.addView(tv);
		}
		// Height fits every option exactly, e.g. four types give four times the 36dp row height in
		// pixels.
		popWindow.setHeight(maps.size() * MFTUtil.getPixelFromDp(36));
	}
	
	private void uploadData() {
		// A row whose service type is still 0 stops the upload before anything is sent.
		for(int i=0,size=prices.size();i<size;i++){
			if(prices.get(i).getServiceEnum()==0){
				MFTUIHelper.showToast("请选择所属分类");
				return;
			}
		}
		MFTUIHelper.showProDialog(getActivity(), "");
		MFTNetSend.AddMutiPrice(new JKSocketLinstener() {
			
			@Override
			public void ReciveOK(final Map<String, String> h_tHeaders, final String tBody,
					byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tMsg = MFTNetResult.AddMutiPrice(tBody,prices);
					}
					@Override
					public void OnMain() {
						// An empty message means success, so the result is set and the screen
						// finishes; any other text is shown as a toast.
						if (tMsg.equals("")) {
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							MFTUIHelper.showToast(tMsg);
						}
						// The progress dialog is dismissed on both branches, and on the network
						// failure path too.
						MFTUIHelper.dismissProDialog();
					}
				});
			}
			
			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, prices);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.submit_classes:
			uploadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onInnerClick(View v, int position) {
		switch (v.getId()) {
		case R.id.ly_chooseType:
			current_posi = position;
			// The popup takes the clicked type button's width and opens just below it.
			popWindow.setWidth(v.getWidth());
			popWindow.showAsDropDown(v);
			break;

		default:
			break;
		}
	}
	
	private void changeClassName(String newName,int posi){
		// Changes only the local list; nothing is sent until submit.
		prices.get(posi).setClassName(newName);
	}

}
