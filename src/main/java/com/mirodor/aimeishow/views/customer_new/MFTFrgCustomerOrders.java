/*
 * Shows one customer's orders in a list and opens an order's detail on tap. The customer id must
 * be set through initParams before onCreate runs, because onCreate builds the adapter and then
 * calls refreshOrders, which loads nothing while the id is zero or negative. Orders are read from
 * the local database into a separate list and then copied into listOrders. The adapter reads
 * listOrders directly for its count, items and rows, and the click handler reads the same list.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;

public class MFTFrgCustomerOrders extends MFTBaseFragment implements
		android.widget.AdapterView.OnItemClickListener {

	private ViewGroup root;
	private ListView lvOrders;

	/* 状态 */
	private final int STATUS_OK = 1;

	/* 顾客ID */
	private long customerId;

	/* 列表 */
	private List<MFTOrderBean> listOrders = new ArrayList<MFTOrderBean>();
	/* 适配器 */
	private AdpBills adpBills;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		adpBills = new AdpBills(getActivity());
		
		refreshOrders();
	}

	/**
	 * Stores the id only; it must be called before the fragment is created, because refreshOrders
	 * reads it just once, from onCreate.
	 */
	public void initParams(long customerId) {
		this.customerId = customerId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.frg_cu_orders, null);

		// UI初始化
		lvOrders = (ListView) root.findViewById(R.id.lvOrders);

		// 初始化设置
		lvOrders.setOnItemClickListener(this);
		// adpBills already exists here because onCreate, which constructs it, runs before
		// onCreateView.
		lvOrders.setAdapter(adpBills);

		return root;
	}

	// ---------------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MFTFrgCustomerOrderDetail frg = new MFTFrgCustomerOrderDetail();
		// position indexes listOrders directly, which matches the rows because getCount and
		// getItem read the same list.
		frg.initParams(listOrders.get(position));
		startFragment(frg);
	}

	private class AdpBills extends BaseAdapter {
		private Context context;

		public AdpBills(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return listOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row with no tag is inflated afresh, which also keeps the blank View returned for a
			// null order from being reused as if it held a ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ir_concumertongjimain, null);
				holder = new ViewHolder();

				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.ll_ir_concumertongji);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_1);
				holder.tvProjects = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_2);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_3);
				holder.tv4 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_4);
				holder.tv5 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_5);
				holder.tvPaid = (TextView) convertView
						.findViewById(R.id.tvPaid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MFTOrderBean workBean = listOrders.get(position);
			if (null == workBean) {
				// A null entry gets an empty untagged View, so its row shows nothing.
				convertView = new View(context);
			} else {
				holder.tv1.setText("" + workBean.OrderNum);
				holder.tvProjects.setText(getProjects(workBean));
				holder.tv3.setText(workBean.HairstyName);
				holder.tv4.setText(workBean.TotalPrice);
				// The date is the first three parts of parseTime joined with dashes; parseTime is
				// called once per part on the same value.
				holder.tv5.setText(MFTUtil.parseTime(workBean.CreateTime)[0]
						+ "-" + MFTUtil.parseTime(workBean.CreateTime)[1]
						+ "-" + MFTUtil.parseTime(workBean.CreateTime)[2]);
				holder.tvPaid.setText(workBean.paid);
			}

			return convertView;
		}

		/**
		 * Builds one line per order item, joined by newlines; an item whose isServer is "1" gets
		 * its ProName and a dash before its ProductName. For items (isServer "1", ProName "Cut",
		 * ProductName "Basic") and (ProductName "Gel") the result is "Cut-Basic\nGel"; null
		 * listItems gives "".
		 */
		private String getProjects(MFTOrderBean b) {
			String ret = "";
			if (b.listItems == null) {
			} else {
				int len = b.listItems.size();
				MFTOrderItemBean tmpB;
				for (int i = 0; i < len; i++) {
					tmpB = b.listItems.get(i);
					// The newline goes before every item but the first, so there is no trailing
					// break.
					if (i > 0) {
						ret += "\n";
					}
					if ("1".equals(tmpB.isServer)) {
						ret += tmpB.ProName + "-";
					}
					ret += tmpB.ProductName;
				}
			}
			return ret;
		}

		private class ViewHolder {
			public LinearLayout ll;
			public TextView tv1;
			public TextView tvProjects;
			public TextView tv3;
			public TextView tv4;
			public TextView tv5;
			public TextView tvPaid;
		}
	}

	// ---------------------------------------------------------

	private void refreshOrders() {
		// With the default id of zero nothing loads and the list stays empty.
		if (customerId > 0) {
			// Results go into this local list first, so listOrders is only touched in OnMain,
			// where it is cleared, refilled and the adapter notified in one step.
			final ArrayList<MFTOrderBean> a_mfobList = new ArrayList<MFTOrderBean>();
			new JKThread().Start(new JKThread.JKThreadListener() {

				@Override
				public void OnThread() {
					MFTDBManager.getThis().getOrders(a_mfobList, null,
							customerId, 1);
				}

				@Override
				public void OnMain() {
					listOrders.clear();
					listOrders.addAll(a_mfobList);
					adpBills.notifyDataSetChanged();
				}
			});
		}
	}
}
