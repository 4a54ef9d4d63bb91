/*
 * Shows a two-pane price list: categories on the left and the selected category's items on the
 * right, with ways to add, edit and delete items and to manage categories. getData either syncs
 * prices with the server first or skips straight to the database. UpdateSuccessData or FailData
 * then reads the flat list from the database, and structData groups it into categories with their
 * children. Both adapters read the shared prices list and selected_index. Edit screens are opened
 * with startFragmentForResult, and an OK result triggers a reload through onFragmentResult.
 */
package com.mirodor.aimeishow.views.managercenter.pricelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 定价模块
 * 
 */
public class MFTPriceListMain extends MFTBaseFragment implements
		MFTOnInnerClickListener , OnClickListener{
	private ListView lvContent, lvClasses;// 右侧的Content、左侧的类别
	/**
	 * Each message is written in a JKThread's OnThread and read in the OnMain that follows; an
	 * empty string means success.
	 */
	private String tMsg = null,tDelMsg = null;

	private List<MFTPriceBean> prices = new ArrayList<MFTPriceBean>();
	/**
	 * tmpForNet is the flat list the database fills, and tmpPrices is the category list structData
	 * builds from it; both are nulled once copied into prices.
	 */
	private List<MFTPriceBean> tmpPrices, tmpForNet;// 保存便利的数据模型和网络、DB获得的数据

	private static final int REQ_ADD_EIDT_ITEM = 1, REQ_ADD_EIDT_CLASSES = 2;
	/**
	 * The right-hand adapter shows only the children of this category, so every index into prices
	 * for item rows goes through it.
	 */
	private int selected_index = -1;// 当前选中的类别

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Asks for the first category to be selected once loading finishes.
		getData(0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lo_pricelistmain, container,
				false);

		lvContent = (ListView) root.findViewById(R.id.lvContents);
		lvClasses = (ListView) root.findViewById(R.id.lv_types);
		lvContent.setAdapter(adpLvContent);
		lvClasses.setAdapter(adpClasses);
		root.findViewById(R.id.btn_addItem).setOnClickListener(this);
		root.findViewById(R.id.btnManage).setOnClickListener(this);
		lvClasses.setOnItemClickListener(onListItemClick);
		lvContent.setOnItemClickListener(onListItemClick);

		return root;
	}

	/**
	 * 项目Item的点击事件
	 */
	private OnItemClickListener onListItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both lists share this listener, so the source list is told apart by view ID.
			if (lvClasses.getId() == parent.getId()) {// 左侧点击
				selected_index = position;
				adpLvContent.notifyDataSetChanged();
				adpClasses.notifyDataSetChanged();
			} else {// 右侧点击
				MFTPriceItemEdit frg = new MFTPriceItemEdit();
				// Right-hand rows exist only when getCount found selected_index in range, so
				// position indexes the selected category's children.
				MFTPriceBean bean = prices.get(selected_index).getChildPrice(position);
				frg.initData(bean, getClasses());
				startFragmentForResult(frg, REQ_ADD_EIDT_ITEM);
			}
		}
	};

	/**
	 * 获得数据
	 */
	private void getData(final int nIndex) {
		// With no selection the content adapter reports zero rows, so no row is bound against
		// prices while it is being replaced.
		selected_index = -1;
		adpLvContent.notifyDataSetChanged();
		MFTUIHelper.showProDialog(getActivity(), "正在加载!");
		tmpForNet = new ArrayList<MFTPriceBean>();
		// When MFTNetSync.bPrice is set, the server sync is skipped and the list is read straight
		// from the database.
		if (!MFTNetSync.bPrice) {
			MFTNetSend.SyncPrices(new JKSocketLinstener() {
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, final byte[] a_byBody) {
					new JKThread().Start(new JKThreadListener() {
						public void OnThread() {
							tMsg = MFTNetResult.SyncPrices(tBody);
						}

						public void OnMain() {
							// An empty message or "无需同步" counts as success and the list is rebuilt
							// from the database. Any other message goes to FailData, which rebuilds
							// the lists from the database and selects the first category.
							if (tMsg.equals("") || tMsg.equals("无需同步"))
								UpdateSuccessData(nIndex);
							else
								FailData();
						}
					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					// A network failure still shows whatever the database holds.
					FailData();
				}
			});
		} else {
			UpdateSuccessData(nIndex);
		}
	}

	/**
	 * 成功获得信息，更新UI
	 */
	private void UpdateSuccessData(final int nIndex) {
		// 成功获得数据
		new JKThread().Start(new JKThreadListener() {
			public void OnThread() {
				// Fills tmpForNet in place; structData reads it on the main side.
				MFTDBManager.getThis().getPriceList(tmpForNet, 0L);
			}

			public void OnMain() {
				// When the database returns no rows, prices is cleared.
				if (tmpForNet != null) {

					structData();

					prices.clear();
					prices.addAll(tmpPrices);
					tmpPrices = null;
					tmpForNet = null;

					// The requested index is applied only when at least one category exists, and
					// it is not clamped; an index past the end gives an empty content list through
					// getCount's range check and no highlighted category.
					int index = nIndex;
					if (prices.size() > 0)
						selected_index = index;

					adpClasses.notifyDataSetChanged();
					adpLvContent.notifyDataSetChanged();
				}
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 失败获得信息，更新UI
	 */
	private void FailData() {
		// 未能获得数据，从数据库中获得
		new JKThread().Start(new JKThreadListener() {
			public void OnThread() {
				MFTDBManager.getThis().getPriceList(tmpForNet, 0L);
			}

			public void OnMain() {
				structData();

				prices.clear();
				prices.addAll(tmpPrices);
				tmpPrices = null;
				tmpForNet = null;

				if (prices.size() > 0)
					selected_index = 0;

				adpClasses.notifyDataSetChanged();
				adpLvContent.notifyDataSetChanged();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 数据结构化
	 * 
	 */
	private void structData() {
		// Two passes: beans whose parent ID is 4 or 2 become categories, then each category
		// collects every bean whose parent ID equals its own ID.
		int nSize = tmpForNet.size();
		if (nSize == 0) {
			MFTUIHelper.showToast("暂无价目表数据，请到后台去添加");
		}

		tmpPrices = new ArrayList<MFTPriceBean>();
		for (int i = 0; i < nSize; i++) {
			MFTPriceBean pb = tmpForNet.get(i);
			// For example, with A(ID 10, parent 4), B(ID 11, parent 2), C(parent 10), D(parent 11)
			// and E(parent 10), tmpPrices becomes [A, B], A gets children C and E, and B gets D.
			if (pb.getParentID() == 4 || pb.getParentID() == 2) {
				tmpPrices.add(pb);
				pb.initListPrice();
			}
		}

		// Each category scans the whole flat list, so children keep their database order.
		for (int i = 0; i < tmpPrices.size(); i++) {
			MFTPriceBean pb = tmpPrices.get(i);
			for (int j = 0; j < nSize; j++) {
				if (pb.getID() == tmpForNet.get(j).getParentID())
					pb.addChildPrice(tmpForNet.get(j));
			}
		}
	}

	/**
	 * 获得顶层的分类
	 */
	private LinkedHashMap<Long, String> getClasses() {
		// Insertion order follows prices, so the editor lists categories in the same order as the
		// left list; a repeated ID keeps its first position but takes the later name.
		LinkedHashMap<Long, String> maps = new LinkedHashMap<Long, String>();
		int size = prices.size();
		for (int i = 0; i < size; i++) {
			MFTPriceBean bean = prices.get(i);
			maps.put(bean.getID(), bean.getClassName());
		}

		return maps;
	}

	/**
	 * 删除子项
	 */
	private void delItem(final int position) {
		MFTUtil.showDialog(getActivity(), "是否删除该项", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirming button sends the request; the other button has no action.
				requestDelete(position);
			}
		}, null, false);
	}

	/**
	 * 向服务器端请求删除
	 */
	private void requestDelete(final int posi){
		MFTUIHelper.showProDialog(getActivity(), "操作中");
		MFTNetSend.DelPrice(new JKSocketLinstener() {
			
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody,
					final byte[] a_byBody) {
				new JKThread().Start(new JKThreadListener(){
					public void OnThread() {
						// The parser gets the same child's sid that was sent with the request
						// below, looked up again by selected_index and posi.
						tDelMsg = MFTNetResult.DelPrice(tBody, prices.get(selected_index).getChildPrice(posi).getSid());
					}// 子线程运行
					public void OnMain() {
						if(tDelMsg.equals("")){
							// The row is removed locally only after the server reply parses to an
							// empty message; any other message is shown as a toast and the list
							// stays as it was.
							prices.get(selected_index).removeChildPrice(posi);
							adpLvContent.notifyDataSetChanged();
							MFTUIHelper.showToast("操作完成");
						}else{
							MFTUIHelper.showToast(tDelMsg);
						}
						MFTUIHelper.dismissProDialog();
					}// 主线程运行
				});
				
			}
			
			@Override
			public void ReciveFaild(int nCode) {
				// On network failure nothing is removed.
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, prices.get(selected_index).getChildPrice(posi).getSid());
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_ADD_EIDT_ITEM:
			if (resultCode == Activity.RESULT_OK) {
				// selected_index is read here, before getData resets it to -1, so the current
				// category stays selected after the reload; for example, category 2 gives
				// getData(2).
				getData(selected_index);
			}
			break;
		case REQ_ADD_EIDT_CLASSES:
			if (resultCode == Activity.RESULT_OK) {
				// After category changes, selection returns to the first category.
				getData(0);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnManage:// 编辑类别
			MFTPriceClassesAddSort frg2 = new MFTPriceClassesAddSort();
			// The category editor receives the prices list itself.
			frg2.initData(prices);

			startFragmentForResult(frg2, REQ_ADD_EIDT_CLASSES);
			break;
		case R.id.btn_addItem:// 添加子项
			if (prices.size() == 0) {
				MFTUIHelper.showToast("请优先添加类别!");
				break;
			}
			// While a reload is under way no category is selected yet.
			if (selected_index < 0)
				break;
			MFTPriceItemEdit frg = new MFTPriceItemEdit();
			MFTPriceBean bean = new MFTPriceBean();
			// A new blank item gets the selected category's ID as its parent, so the editor files
			// it under that category.
			bean.setParentID(prices.get(selected_index).getID());
			frg.initData(bean, getClasses());
			startFragmentForResult(frg, REQ_ADD_EIDT_ITEM);
			break;
		}
	}

	/**
	 * 左侧类别的Adapter
	 */
	private BaseAdapter adpClasses = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			if (convertView == null) {
				// A row is built in code only when no recycled view is offered; otherwise the
				// earlier TextView is reused and only its text and background change.
				textView = new TextView(getActivity());
				textView.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, MFTUtil.getDpiScale(48)));
				textView.setTextColor(getActivity().getResources().getColor(
						R.color.white));
				textView.setTextSize(16f);// 字体大小
				textView.setGravity(Gravity.CENTER);
				convertView = textView;
			} else {
				textView = (TextView) convertView;
			}

			textView.setText(prices.get(position).getClassName());

			// The background is set in both branches because a recycled view keeps the colour of
			// the row it last showed.
			if (selected_index == position)
				textView.setBackgroundColor(getResources().getColor(
						R.color.productlistedit_lv_item_bg_sel));
			else
				textView.setBackgroundColor(getResources().getColor(
						R.color.productlistedit_lv_item_bg_nol));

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

	private BaseAdapter adpLvContent = new BaseAdapter() {

		@Override
		public int getCount() {
			// Zero rows while nothing is selected or no categories are loaded, which also covers
			// the reload window.
			if (selected_index < 0 || prices.size() == 0)
				return 0;

			// An index kept from before a reload can exceed the new category count; for example,
			// index 3 with three categories gives 0 rows.
			if (selected_index >= prices.size())
				return 0;

			return prices.get(selected_index).getChildPriceCount();
		}

		@Override
		public Object getItem(int position) {
			return prices.get(selected_index).getChildPrice(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The listener is rebuilt on each bind and always reassigned, so a recycled row's
			// delete button reports its current position rather than the one it was first bound
			// with.
			Button.OnClickListener listener = new OnClickListener() {
				public void onClick(View v) {
					onInnerClick(v, position);
				}
			};
			Viewholder holder = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_productlist_edit_product_item, null);
				holder = new Viewholder();
				holder.rivImg = (MFTRecycleImageView) convertView.findViewById(R.id.rivImg);
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
				holder.tvDetial = (TextView) convertView.findViewById(R.id.tvDetial);
				holder.tvYuanjia = (TextView) convertView.findViewById(R.id.tvYuanjia);
				holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}

			holder.btnDel.setOnClickListener(listener);
			MFTPriceBean bean = prices.get(selected_index).getChildPrice(position);
			
			// The placeholder is set in the else branch so a recycled row never keeps the previous
			// item's image.
			if(!MFTUtil.isStringEmply(bean.getSrcHttp())){
				holder.rivImg.setImageUri(bean.getSrcHttp());
			}else{
				holder.rivImg.setImageResource(R.drawable.priceitem_test_img);
			}
			holder.tvProductName.setText(bean.getClassName());
			holder.tvDetial.setText(bean.getDescription());
			holder.tvYuanjia.setText("原价：" + bean.getBasePrice() + "元");
			return convertView;
		}
	};

	private class Viewholder {
		MFTRecycleImageView rivImg;
		TextView tvProductName, tvDetial, tvYuanjia;
		Button btnDel;
	}

	@Override
	public void onInnerClick(View v, int position) {
		// Only the delete button in an item row reaches this method.
		switch (v.getId()) {
		case R.id.btnDel:
			// 删除子项
			delItem(position);
			break;
		}
	}
}
