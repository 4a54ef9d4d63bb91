/*
 * Shows a consumption statistics screen: a left list of orders and, on the right, the selected
 * order's details and its service items. Before the activity starts, the caller calls initParams,
 * which stores the order list in a static field and puts the start index into the Intent. onCreate
 * reads that index, makes it the current selection, wires both adapters and fills the right panel
 * through updateDetial. Tapping a left row changes curSelectPosition, redraws the highlight and
 * refills the details. Both adapters read the shared fields tongjiOrderBeans and itemBeans, so
 * those fields must be updated before notifyDataSetChanged is called.
 */
package com.mirodor.aimeishow.views.tongjibill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费统计点击item
 * 
 */
public class MFTConsumeTongJiItem extends MFTBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Start index taken from the Intent extra "index", defaulting to 0; it only seeds
	 * curSelectPosition.
	 */
	private int index = 0;// 用户请求的条目
	private ListView lvLeftOrders;
	/**
	 * Static so that initParams can fill it before the activity instance exists; it holds a copy
	 * of the caller's list, so later changes to the caller's list do not reach this screen.
	 */
	private static List<MFTOrderBean> tongjiOrderBeans;
	private List<MFTOrderBean> tempOrderBeans = new ArrayList<MFTOrderBean>();
	/**
	 * Backs the right-hand adapter; updateDetial points it at the selected order's listItems.
	 */
	private List<MFTOrderItemBean> itemBeans = new ArrayList<MFTOrderItemBean>();

	private TextView tvOrderNum, tv_lo_concumetongjiitem_name,
			tv_lo_concumetongjiitem_type, tv_lo_concumetongjiitem_designer,
			tv_lo_concumetongjiitem_assistant1, tv_lo_concumetongjiitem_assistant2,
			tv_lo_concumetongjiitem_date, tv_lo_concumetongjiitem_tel;
	private TextView tvTotalPaid, tvTotalPrice;
	private MFTRecycleImageView imgHair;

	private ListView lvRight;// 服务项目

	private int curSelectPosition = 0;// 当前选中的索引条目

	private static final int WHAT_GETORDERS_OK = 1;
	private static final int WHAT_DELORDER_OK = 2;
	private static final int WHAT_DELORDER_FIAL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_concumetongjiitem, 0);
		setTitleString("消费统计");
		applyParams();
		// Must be set before setupViews, because both setSelection and updateDetial read it; when
		// the list is not empty it must be below the list size or get() throws.
		curSelectPosition = index;
		initViews();
		setupViews();
	}

	/**
	 * Call before starting the activity with this Intent; it copies each element into a new list,
	 * and a null orderBeans makes the for-each throw NullPointerException.
	 */
	public static void initParams(Intent in, int index, List<MFTOrderBean> orderBeans) {
		in.putExtra("index", index);
		tongjiOrderBeans = new ArrayList<MFTOrderBean>();
		for (MFTOrderBean bean : orderBeans) {
			tongjiOrderBeans.add(bean);
		}
	}

	private void applyParams() {
		index = getIntent().getIntExtra("index", 0);
		// A missing list becomes empty, so updateDetial takes the clearDetail path instead of
		// failing.
		if (tongjiOrderBeans == null)
			tongjiOrderBeans = new ArrayList<MFTOrderBean>();
	}

	private void initViews() {
		lvLeftOrders = (ListView) findViewById(R.id.lv_lo_concumetongjiitem);
		lvRight = (ListView) findViewById(R.id.lv_concumetongjiitem);

		tvOrderNum = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_num);
		tv_lo_concumetongjiitem_date = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_date);
		tv_lo_concumetongjiitem_type = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_type);
		tv_lo_concumetongjiitem_name = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_name);
		tv_lo_concumetongjiitem_tel = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_tel);
		tv_lo_concumetongjiitem_designer = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_designer);
		tv_lo_concumetongjiitem_assistant1 = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_assistant1);
		tv_lo_concumetongjiitem_assistant2 = (TextView) findViewById(R.id.tv_lo_concumetongjiitem_assistant2);

		tvTotalPaid = (TextView) findViewById(R.id.tvTotalPaid);
		imgHair = (MFTRecycleImageView) findViewById(R.id.imgHair);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
	}

	private void setupViews() {
		lvLeftOrders.setAdapter(adpLeftOrders);
		// Scrolls the left list so the preselected row is visible.
		lvLeftOrders.setSelection(curSelectPosition);
		lvLeftOrders.setOnItemClickListener(this);
		lvRight.setAdapter(adpLvBillServices);
		updateDetial();
	}

	/**
	 * 更新右边区域
	 */
	private void updateDetial() {
		// With no orders, the detail fields are blanked instead of indexing into an empty list.
		if (tongjiOrderBeans.size() == 0) {
			clearDetail();
		} else {
			MFTOrderBean orderBean = tongjiOrderBeans.get(curSelectPosition);
			tvOrderNum.setText(orderBean.OrderNum);
			// Visibility is reset to visible on every call because the walk-in branch below hides
			// these fields; without this, a member order shown after a walk-in would keep them
			// hidden.
			tv_lo_concumetongjiitem_tel.setVisibility(View.VISIBLE);
			tv_lo_concumetongjiitem_name.setVisibility(View.VISIBLE);
			tv_lo_concumetongjiitem_assistant2.setText(orderBean.ZlName02);
			tv_lo_concumetongjiitem_assistant1.setText(orderBean.ZlName);
			tv_lo_concumetongjiitem_name.setText(orderBean.CustmerName);
			// Default label; it is overwritten below when cid is 0.
			tv_lo_concumetongjiitem_type.setText("会员");
			tv_lo_concumetongjiitem_designer.setText(orderBean.HairstyName);
			tv_lo_concumetongjiitem_tel.setText(orderBean.CustmerMobile);
			// Joins elements 1 and 2 of the array returned by MFTUtil.parseTime with a slash.
			tv_lo_concumetongjiitem_date
					.setText(MFTUtil.parseTime(orderBean.CreateTime)[1] + "/"
							+ MFTUtil.parseTime(orderBean.CreateTime)[2]);
			tvTotalPrice.setText(orderBean.TotalPrice);
			tvTotalPaid.setText(orderBean.paid);
			if (orderBean.cid == 0) {
				tv_lo_concumetongjiitem_type.setText("散客");
				tv_lo_concumetongjiitem_tel.setVisibility(View.INVISIBLE);
				tv_lo_concumetongjiitem_name.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(orderBean.thumb)) {
				imgHair.setImageUri(orderBean.getThumb_url());
			} else {
				imgHair.setImageResource(R.drawable.tongji_img_def);
			}

			// Shares the order's own item list rather than copying it; a null list becomes a new
			// empty list, so the adapter never sees null.
			if (orderBean.listItems != null) {
				itemBeans = orderBean.listItems;
			}
			if (orderBean.listItems == null)
				itemBeans = new ArrayList<MFTOrderItemBean>();
			adpLvBillServices.notifyDataSetChanged();
		}
	}

	/**
	 * 清除详情相关内容
	 */
	private void clearDetail() {
		tv_lo_concumetongjiitem_assistant2.setText(null);
		tv_lo_concumetongjiitem_name.setText(null);
		tv_lo_concumetongjiitem_type.setText(null);
		tv_lo_concumetongjiitem_designer.setText(null);
		tv_lo_concumetongjiitem_assistant1.setText(null);
		tv_lo_concumetongjiitem_tel.setText(null);
		imgHair.setImageResource(R.drawable.addbill_img_def);
		itemBeans.clear();
		adpLvBillServices.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the left list registers this listener, so only its id is handled.
		switch (parent.getId()) {
		case R.id.lv_lo_concumetongjiitem:
			curSelectPosition = position;
			// Repaints the rows so getView moves the highlight to the new position.
			adpLeftOrders.notifyDataSetChanged();
			updateDetial();
			break;
		}
	}

	/**
	 * Created without a Looper on the UI thread, so messages are handled on that thread and views
	 * can be touched directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_GETORDERS_OK:
				// Replaces the static list's contents in place, keeping the list object that both
				// adapters read.
				tongjiOrderBeans.clear();
				tongjiOrderBeans.addAll(tempOrderBeans);
				adpLeftOrders.notifyDataSetChanged();
				// The selection resets to the first order only when orders arrived; with an empty
				// result, the right panel keeps its previous content.
				if (tongjiOrderBeans.size() != 0) {
					curSelectPosition = 0;
					updateDetial();
				}
				break;
			case WHAT_DELORDER_FIAL:
				MFTUIHelper.showToast("删除失败，请稍后重试！");
			}
		}
	};

	/** 服务项目 */
	private BaseAdapter adpLvBillServices = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// looked-up children are cached in the tag.
			ViewHolder_Services holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_tongji_item_bill, null);
				holder = new ViewHolder_Services();
				holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
				holder.tvDiscount = (TextView) convertView
						.findViewById(R.id.tvDiscount);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvPrijectDetial = (TextView) convertView
						.findViewById(R.id.tvPrijectDetial);
				holder.tvProjectType = (TextView) convertView
						.findViewById(R.id.tvProjectType);
				holder.tvTotalPrice = (TextView) convertView
						.findViewById(R.id.tvTotalPrice);
				holder.tvTotalPaid = (TextView) convertView.findViewById(R.id.tvTotalPaid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Services) convertView.getTag();
			}
			MFTOrderItemBean itemBean = itemBeans.get(position);

			holder.tvCount.setText(itemBean.ProductNum);
			holder.tvDiscount.setText(itemBean.Distcout);
			holder.tvPrice.setText(itemBean.SinglePrice);
			holder.tvPrijectDetial.setText(itemBean.ProductName);
			holder.tvProjectType.setText(itemBean.ProName);
			// DisPrice is parsed and re-printed as a float, so "30" shows as "30.0"; a null value
			// throws NullPointerException and a non-numeric one throws NumberFormatException.
			holder.tvTotalPrice.setText(Float.parseFloat(itemBean.DisPrice) + "");
			holder.tvTotalPaid.setText(itemBean.paid);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just list positions.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return itemBeans.get(position);
		}

		@Override
		public int getCount() {
			return itemBeans.size();
		}
	};

	/**
	 * Caches one service row's TextViews so findViewById runs once per inflated view.
	 */
	static final class ViewHolder_Services {
		TextView tvCount, tvDiscount, tvPrice, tvPrijectDetial, tvProjectType,
				tvTotalPrice;
		TextView tvTotalPaid;
	}

	/** 已开单据 */
	private BaseAdapter adpLeftOrders = new BaseAdapter() {
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Bills holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_tongji_item_list, null);
				holder = new ViewHolder_Bills();
				holder.imgAvatar = (MFTRecycleImageView) convertView
						.findViewById(R.id.imgAvatar);
				holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tvOrderNum);
				holder.tvCustomerName = (TextView) convertView
						.findViewById(R.id.tvCustomerName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Bills) convertView.getTag();
			}
			MFTOrderBean orderBean = tongjiOrderBeans.get(position);
			holder.tvOrderNum.setText(orderBean.OrderNum);
			// An empty customer name shows the walk-in label instead.
			holder.tvCustomerName
					.setText(TextUtils.isEmpty(orderBean.CustmerName) ? "散客"
							: orderBean.CustmerName);
			// Falls back to the default drawable when there is no avatar, so a recycled row never
			// keeps another order's picture.
			if (!TextUtils.isEmpty(orderBean.avatar)) {
				holder.imgAvatar.setImageUri(orderBean.getAvatar_url());
			} else {
				holder.imgAvatar.setImageResource(R.drawable.tongji_img_def);
			}
			// Both branches set the background because rows are recycled; without the else branch,
			// a reused row would keep the highlight.
			if (curSelectPosition == position) {
				convertView.setBackgroundColor(Color.rgb(236, 239, 246));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return tongjiOrderBeans.get(position);
		}

		@Override
		public int getCount() {
			return tongjiOrderBeans.size();
		}
	};

	/**
	 * Caches one order row's views for reuse through the view tag.
	 */
	static final class ViewHolder_Bills {
		MFTRecycleImageView imgAvatar;
		TextView tvCustomerName;
		TextView tvOrderNum;
	}
}
