/*
 * Shows a two-pane product catalogue: the left list holds product categories and the right list
 * holds the products of the selected category, both read from the local database through
 * MFTDBManager. On creation it shows the stored data, starts a "products" sync task and registers
 * two receivers. One receiver reloads the lists when the sync broadcast arrives, and the other
 * offers a dialog that restarts the sync when a push reports changed products. typeGroups,
 * productBeans, curNums and curSelectIndex are shared by the receivers, adapters and click
 * handlers, and the adapters read these lists directly. Pressing a product's order button builds
 * an MFTOrderItemBean and hands it to the MFTShoppingCar fragment.
 */
package com.mirodor.aimeishow.views.products;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.bean.MFTPushBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairbill.MFTShoppingCar;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

public class MFTProductsShow extends MFTBaseActivity implements OnClickListener, MFTOnInnerClickListener, OnItemClickListener {

	private static final int WHAT_GETDATA_OK = 0x1;

	private ListView lvProductTypes;

	private Dialog mdDialog;

	private List<MFTProductBean> productBeans = new ArrayList<MFTProductBean>();
	private List<MFTProductTypeBean> typeGroups = new ArrayList<MFTProductTypeBean>();

	/**
	 * Runs parallel to productBeans, so curNums[i] is the chosen quantity of productBeans.get(i).
	 * It is rebuilt with every entry set to 1 each time a category is loaded.
	 */
	private int[] curNums;//当前每个产品的个数

	private MFTShoppingCar shopcar;

	/**
	 * Position in typeGroups that the left list highlights and that loads the right list. The
	 * order handler also uses it to take the category name.
	 */
	private int curSelectIndex = 0;

	/**
	 * Only a push whose parsed type is "user_product_changed" has any effect. A dialog is created
	 * only when none is showing, so repeated pushes don't stack dialogs. Its button starts the
	 * "products" sync, and that sync's broadcast then reaches rec.
	 */
	private BroadcastReceiver recProductStatus = new BroadcastReceiver() {//接收产品状态

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b != null) {
				MFTPushBean pushBean = new MFTPushBean();
				MFTUtil.parsePush(b.getString("data"), pushBean);
				String type = pushBean.type;
				if ("user_product_changed".equals(type)) {
					MFTUtil.showMyLog("收到通知！产品表发生变化");
					OnClickListener cl = new OnClickListener() {

						@Override
						public void onClick(View v) {
							MFTSyncService.getThis().startTask("products");
						}
					};
					if (mdDialog == null || !mdDialog.isShowing()) {
						mdDialog = MFTUtil.showOkDialog(MFTProductsShow.this, "您的产品列表有更新啦！", R.drawable.inputphone_icon, cl, false);
					}
				}
			}
		}
	};

	private ListView lvProductShows;

	/**
	 * Receives the sync service's "products" broadcast and reloads both lists from the database.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			refreshLoaclData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_productshow, R.layout.lo_top_new);

		setTitleString("店卖产品");

		lvProductShows = (ListView) findViewById(R.id.lvProducts);
		lvProductTypes = (ListView) findViewById(R.id.lvProductTypes);

		// Both adapters read the shared lists without copying them, so each change to those lists
		// must be followed by notifyDataSetChanged.
		lvProductShows.setAdapter(adpLvProduct);
		lvProductShows.setSelector(new ColorDrawable(0));
		lvProductTypes.setAdapter(adpLvProdectTypes);
		lvProductTypes.setOnItemClickListener(this);

		// Registers both receivers, which onDestroy unregisters. This call must therefore run
		// exactly once per activity instance.
		getNetData();

		initShoppingCar();
	}

	private void getNetData() {
		refreshLoaclData();

		MFTSyncService.getThis().startTask("products");
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("products")));
		registerReceiver(recProductStatus, new IntentFilter(MFTMyApplication.getThis().getPackageName() + ".message"));
	}

	/**
	 * Constructed during activity creation on the main thread, so messages sent here update the
	 * adapters on the UI thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GETDATA_OK:
				adpLvProdectTypes.notifyDataSetChanged();
				adpLvProduct.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Refills typeGroups from the database and then loads the products of the selected category.
	 * If no categories come back, productBeans keeps its old contents and no refresh is posted.
	 */
	private void refreshLoaclData() {
		typeGroups.clear();
		MFTDBManager.getThis().getProductTypes(typeGroups);
		if (typeGroups.size() != 0) {
			// 分类减少后，选中位置可能越界
			if (curSelectIndex >= typeGroups.size())
				curSelectIndex = 0;
			MFTProductTypeBean group = typeGroups.get(curSelectIndex);
			getProductInfos(group.ID);
			handler.sendEmptyMessage(WHAT_GETDATA_OK);
		}
	}

	private void initShoppingCar() {
		FragmentManager frgManager = getFragmentManager();
		FragmentTransaction tran = frgManager.beginTransaction();
		shopcar = new MFTShoppingCar();
		tran.add(R.id.fly_fragment_container, shopcar);
		tran.commit();
	}

	/**
	 * Also replaces curNums, so quantities chosen in the previous category are lost and every
	 * product starts at 1.
	 */
	private void getProductInfos(long ID) {
		productBeans.clear();
		MFTDBManager.getThis().getProductInfos(productBeans, ID, -1L);
		curNums = new int[productBeans.size()];
		for (int i = 0; i < curNums.length; i++)
			curNums[i] = 1;

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Uses the shared Viewholder but fills only tvName.
	 */
	private BaseAdapter adpLvProdectTypes = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ir_service_title, null);
				holder = new Viewholder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else
				holder = (Viewholder) convertView.getTag();

			holder.tvName.setText(typeGroups.get(position).ClassName);
			// Highlights only the row at curSelectIndex. Recycled rows are explicitly reset to
			// transparent so an old highlight doesn't carry over.
			if (position == curSelectIndex) {
				convertView.setBackgroundColor(0xffebedf0);
				holder.tvName.setTextColor(0xff000000);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder.tvName.setTextColor(0xffd9d9d9);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return typeGroups.get(position);
		}

		@Override
		public int getCount() {
			return typeGroups.size();
		}
	};

	private BaseAdapter adpLvProduct = new BaseAdapter() {

		@Override
		public int getCount() {
			return productBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return productBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Viewholder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ir_productshow_lv_item, null);
				holder = new Viewholder();
				holder.ivAvator = (MFTRecycleImageView) convertView.findViewById(R.id.rivImg);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvProductName);
				holder.tvDetial = (TextView) convertView.findViewById(R.id.tvDetial);
				holder.tvChengfen = (TextView) convertView.findViewById(R.id.tvChenfen);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.btnNumDecrease = (ImageButton) convertView.findViewById(R.id.btnNumDecrease);
				holder.btnNumIncrease = (ImageButton) convertView.findViewById(R.id.btnNumIncrease);
				holder.btnOrder = (Button) convertView.findViewById(R.id.btnOrder);

				holder.tvYuanjia = (TextView) convertView.findViewById(R.id.tvYuanjia);
				holder.tvVipPrice = (TextView) convertView.findViewById(R.id.tvVipPrice);
				holder.llHuiyuanjia = convertView.findViewById(R.id.llHuiyuanjia);
				convertView.setTag(holder);
			} else
				holder = (Viewholder) convertView.getTag();
			final Viewholder viewholder = holder;
			// A new listener is made on every bind so that it captures the row's current position.
			// Decreasing stops at 1. After any button, the order button included, the shown count
			// is rewritten from curNums.
			OnClickListener cl = new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btnNumDecrease:
						if (curNums[position] > 1)
							curNums[position]--;
						break;
					case R.id.btnNumIncrease:
						curNums[position]++;
						break;
					case R.id.btnOrder:
						onInnerClick(v, position);
						break;
					default:
						break;
					}
					viewholder.tvNum.setText("" + curNums[position]);
				}
			};
			MFTProductBean bean = productBeans.get(position);

			// An empty or null thumbnail falls back to the bundled default product icon.
			if (!TextUtils.isEmpty(bean.getThumb()))
				holder.ivAvator.setImageUri(bean.getThumb());
			else
				holder.ivAvator.setImageResource(R.drawable.product_icon_def);
			holder.tvName.setText(bean.product_name);
			holder.tvDetial.setText("产品详情: " + bean.product_effect);
			holder.tvChengfen.setText("主要成分: " + bean.product_component);

			holder.btnNumDecrease.setOnClickListener(cl);
			holder.btnNumIncrease.setOnClickListener(cl);
			holder.btnOrder.setOnClickListener(cl);
			holder.tvNum.setText("" + curNums[position]);

			// product_price2 is always shown. The VIP row appears only when product_price is above
			// 0.
			holder.tvYuanjia.setText(bean.product_price2 + "元");
			if (bean.product_price > 0) {
				holder.llHuiyuanjia.setVisibility(View.VISIBLE);
				holder.tvVipPrice.setText(bean.product_price + "元");
			} else
				holder.llHuiyuanjia.setVisibility(View.GONE);

			// Every bind resets the text to the collapsed 4-line, ellipsized state, because a
			// recycled view may still be expanded.
			holder.tvDetial.setEllipsize(TruncateAt.END);
			holder.tvDetial.setLines(4);
			// Only descriptions longer than 80 characters get an expand/collapse toggle. Shorter
			// ones clear the listener so a recycled view doesn't keep a toggle from another
			// product.
			if (bean.getProduct_effect().length() > 80)
				holder.tvDetial.setOnClickListener(new OnClickListener() {

					// Per-listener state, created fresh on each bind, so it starts in the
					// collapsed state set just above.
					Boolean flag = true;

					@Override
					public void onClick(View v) {
						if (flag) {
							flag = false;
							viewholder.tvDetial.setEllipsize(null);
							// flag is false at this point, so this turns single-line mode off
							// before allowing 8 lines.
							viewholder.tvDetial.setSingleLine(flag);
							viewholder.tvDetial.setLines(8);
						} else {
							flag = true;
							viewholder.tvDetial.setEllipsize(TruncateAt.END);
							viewholder.tvDetial.setLines(4);
						}

					}
				});
			else
				holder.tvDetial.setOnClickListener(null);

			return convertView;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Products are loaded before curSelectIndex changes, and then both lists are redrawn so
		// the highlight moves with the content.
		MFTProductTypeBean group = typeGroups.get(position);
		getProductInfos(group.ID);
		curSelectIndex = position;
		adpLvProduct.notifyDataSetChanged();
		adpLvProdectTypes.notifyDataSetChanged();
	}

	@Override
	public void onInnerClick(View view, int position) {
		switch (view.getId()) {
		case R.id.btnOrder:
			final MFTProductBean bean = productBeans.get(position);
			MFTOrderItemBean itemBean = new MFTOrderItemBean();
			// ProName holds the category name, not the product name.
			itemBean.ProName = typeGroups.get(curSelectIndex).ClassName;
			itemBean.ProductName = bean.product_name;
			itemBean.SinglePrice = "" + bean.product_price;
			float discount = 10.0f;
			// The int cast truncates, so a price of 0.5 counts as zero and keeps the discount at
			// 10 without dividing.
			if ((int) bean.product_price == 0)
				discount = 10;
			else {
				// Traces: price 80 with price2 100 gives 12.5, capped to 10. Price 100 with price2
				// 80 gives 8, so the second branch computes 100/80*10 = 12.5, capped to 10. A
				// price2 of 0 gives 0 here, then a float division by zero gives Infinity, which is
				// capped to 10.
				discount = bean.product_price2 / bean.product_price * 10;
				if (discount > 10)
					discount = 10;
				else {
					discount = bean.product_price / bean.product_price2 * 10;
					if (discount > 10)
						discount = 10;
				}
			}
			// Stored as the float's text, for example "10.0".
			itemBean.Distcout = "" + discount;
			itemBean.product_id = bean.sid;
			itemBean.setIsServer(false);
			// The quantity is read at the same position as the product, which relies on curNums
			// staying aligned with productBeans.
			itemBean.setProductNum("" + curNums[position]);
			shopcar.addOrderItem(itemBean);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in getNetData. Unregistering them here keeps the activity
		// from being leaked through them after it is destroyed.
		unregisterReceiver(rec);
		unregisterReceiver(recProductStatus);
	}

	/**
	 * Shared by both adapters and kept in each row's tag.
	 */
	static class Viewholder {
		TextView tvName;
		MFTRecycleImageView ivAvator;
		TextView tvDetial;
		TextView tvChengfen;
		TextView tvNum;
		ImageButton btnNumDecrease;
		ImageButton btnNumIncrease;
		Button btnOrder;

		TextView tvVipPrice;
		TextView tvYuanjia;
		View llHuiyuanjia;

	}

}
