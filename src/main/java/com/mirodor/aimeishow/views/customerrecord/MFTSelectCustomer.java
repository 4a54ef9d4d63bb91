/*
 * Lets the user pick a customer and returns it to the calling screen as an order bean. On create
 * it reads every customer from the local database on a background thread, sorts them by pinyin
 * into new maps, and swaps those into fields on the main thread. The handler then refreshes the
 * list and, after the first load only, starts the customer sync and registers for its broadcast,
 * which reloads the list. Typing a keyword switches to search mode, which may first sync from the
 * network and then queries the database by that keyword. An alphabet strip jumps to the first row
 * of a letter, and row taps, the add-customer flow and the rbSanke button all end in backCustomer.
 */
package com.mirodor.aimeishow.views.customerrecord;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTSortBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customer_new.MFTAddCustomerAc;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.customer_new.validate.MFTInputPhoneAc;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MFTSelectCustomer extends MFTBaseActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	private String tMsg = null;
	/**
	 * Backing list of the adapter. In search mode its order is the shown order; otherwise it only
	 * sets the row count and the rows are read through arrayNames and map.
	 */
	private List<MFTCustomerBean> customersAdp = new ArrayList<MFTCustomerBean>();
	/**
	 * Keys are the "user_name&n" strings built in sortByName, so customers with the same name keep
	 * separate entries.
	 */
	private HashMap<String, MFTCustomerBean> map = new HashMap<String, MFTCustomerBean>();
	/**
	 * Letter to first row position in the sorted order; onTouch reads it to jump the list.
	 */
	private HashMap<String, Integer> mapIndexs = new HashMap<String, Integer>();
	private EditText etKeyWord;

	private TextView tvFastPosition;
	private ImageView ivWordIndex;
	private ListView lvCustormers;
	/**
	 * Sorted keys of map, where index i is row i outside search mode; null until the first load
	 * has been swapped in.
	 */
	private String[] arrayNames = null;
	/**
	 * Makes the sync start and the receiver registration happen once, after the first local load.
	 */
	private boolean bFirst = true;

	/**
	 * 27 entries, one per slot of the index image from top to bottom; onTouch divides the image
	 * height by this count.
	 */
	private String[] letters = new String[] { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Fires on the sync service's "Customer" broadcast and reloads the whole list from the
	 * database.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getCustomersAndSort();
		}
	};

	/**
	 * Bound to the thread that creates the activity, the main thread; getCustomersAndSort also
	 * calls handleMessage on it directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GETCUSTOMERS_OK:

				// Runs on the main thread, so the adapter's list is only changed on the thread
				// that draws it. In search mode the results stay; clearing the keyword shows the
				// new list.
				if (!isSearchMode) {
					customersAdp.clear();
					customersAdp.addAll(tempCustomers);
				}
				ivWordIndex.setVisibility(View.VISIBLE);
				adpListView.notifyDataSetChanged();
				if (bFirst) {
					bFirst = false;
					// The sync starts only after local data is on screen, and its later broadcasts
					// reload the list through rec.
					MFTSyncService.getThis().startTask("Customer");
					registerReceiver(rec, new IntentFilter(MFTSyncService
							.getBCAction("Customer")));
				}
				break;
			}
		}
	};

	/**
	 * Reused for the phone input screen and for the add-customer screen it can lead to, so both
	 * results come back to the same case.
	 */
	private final static int RQS_ADDCUSTOMER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_selectcustomer);

		etKeyWord = (EditText) findViewById(R.id.etKeyWord);
		tvFastPosition = ((TextView) findViewById(R.id.tvFastPosition));
		ivWordIndex = (ImageView) findViewById(R.id.ivWordIndex);
		lvCustormers = (ListView) findViewById(R.id.lvCustormers);
		lvCustormers.setAdapter(adpListView);
		lvCustormers.setOnItemClickListener(this);
		ivWordIndex.setOnTouchListener(this);
		findViewById(R.id.btnAddCustomer).setOnClickListener(this);
		findViewById(R.id.rbSanke).setOnClickListener(this);
		etKeyWord.addTextChangedListener(new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence sequence, int start,
					int before, int count) {
                  String keyWork = sequence.toString();
                  if (TextUtils.isEmpty(keyWork)) {
					isSearchMode = false;
					customersAdp.clear();
					customersAdp.addAll(tempCustomers);
					adpListView.notifyDataSetChanged();
				} else {
					isSearchMode = true;
					searchCustomer(keyWork);
				}
			}

			private void searchCustomer(final String keyWork) {
				// When customers have not been synced yet, a network sync runs first; every path,
				// success or failure, ends in a local database query by the keyword.
				if (!MFTNetSync.bCustomers) {
					MFTNetSend.SyncCustomers(new JKSocketLinstener() {

						@Override
						public void ReciveOK(Map<String, String> h_tHeaders,
								final String tBody, byte[] a_byBody) {
							new JKThread().Start(new JKThread.JKThreadListener() {

								@Override
								public void OnThread() {
									// Parsed off the main thread into a field that OnMain then
									// reads; the parse may write to the database before the query
									// below runs.
									tMsg = MFTNetResult.SyncCustomers(tBody);
								}

								@Override
								public void OnMain() {
									// An empty message or the "no sync needed" message counts as success
									if (tMsg.equals("")
											|| tMsg.equals("\u65e0\u9700\u540c\u6b65")) {
										UpdateSuccessData(keyWork);
									} else {
										FailData(keyWork);
									}
								}
							});

						}

						@Override
						public void ReciveFaild(int nCode) {
							// A failed network request still searches the customers already stored
							// locally.
							FailData(keyWork);
						}
					});
				} else {
					UpdateSuccessData(keyWork);
				}
			}

			// Queries the local database with the keyword as the sort bean's filter and shows the
			// result; FailData does the same work.
			private void UpdateSuccessData(final String tKeyWork) {
				// Each search fills its own list, so searches that overlap while typing do not
				// share one.
				final List<MFTCustomerBean> customersBySearch = new ArrayList<MFTCustomerBean>();
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						MFTSortBean sortBean = new MFTSortBean();
						sortBean.keyWords = tKeyWork;
						MFTDBManager.getThis().getCustomers(customersBySearch,
								sortBean);

					}

					@Override
					public void OnMain() {
						// A search that ends after the keyword changed again is not shown.
						if (!tKeyWork.equals(etKeyWord.getText().toString())) {
							return;
						}
						customersAdp.clear();
						customersAdp.addAll(customersBySearch);
						adpListView.notifyDataSetChanged();

					}
				});
			}

			// Same query and same stale-keyword check as UpdateSuccessData, run when the sync
			// failed.
			private void FailData(final String tKeyWork) {
				// Each search fills its own list, so searches that overlap while typing do not
				// share one.
				final List<MFTCustomerBean> customersBySearch = new ArrayList<MFTCustomerBean>();
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						MFTSortBean sortBean = new MFTSortBean();
						sortBean.keyWords = tKeyWork;
						MFTDBManager.getThis().getCustomers(customersBySearch,
								sortBean);
					}

					@Override
					public void OnMain() {
						// A search that ends after the keyword changed again is not shown.
						if (!tKeyWork.equals(etKeyWord.getText().toString())) {
							return;
						}
						customersAdp.clear();
						customersAdp.addAll(customersBySearch);
						adpListView.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		getCustomersAndSort();
	}

	// 异步排序: builds the sorted keys, their customers and each letter's first row into new
	// maps, so the ones the list reads stay as they are until the handler swaps them in

	private String[] sortByName(List<MFTCustomerBean> customers,
			HashMap<String, MFTCustomerBean> names, HashMap<String, Integer> indexs) {
		int custcount = customers.size();
		String[] sorted = new String[custcount];

		int tempMark = 0;
		for (int i = 0; i < custcount; i++) {
			MFTCustomerBean customer = customers.get(i);
			String user_name = customer.user_name;
			// The counter suffix keeps two customers with one name apart, for example two "Li"
			// become "Li&0" and "Li&1" instead of one replacing the other in names.
			String name = user_name + "&" + tempMark;
			tempMark += 1;
			names.put(name, customer);
			sorted[i] = name;
		}

		// Compares the lowercased pinyin of the keys; when a key starts with an English letter,
		// "aaa" is put after its first letter. For example "Bob&0" becomes "baaaob&0" and a name
		// whose pinyin is "bai&1" stays as it is; at the third character 'a' is less than 'i', so
		// Bob sorts ahead of Chinese names with the same first letter.
		Comparator<String> cpComparator = new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				String str1 = MFTUtil.getPingYin(lhs).toLowerCase(
						Locale.getDefault());
				String str2 = MFTUtil.getPingYin(rhs).toLowerCase(
						Locale.getDefault());
				if (MFTUtil.isEnglishChar(lhs.charAt(0))) {
					str1 = str1.charAt(0) + "aaa"
							+ str1.substring(1, str1.length());
				}
				if (MFTUtil.isEnglishChar(rhs.charAt(0))) {

					str2 = str2.charAt(0) + "aaa"
							+ str2.substring(1, str2.length());
				}
				return str1.compareTo(str2);
			}
		};

		Arrays.sort(sorted, cpComparator);
		// 排序完成
		for (int i = 0; i < sorted.length; i++) {
			System.out.println(sorted[i]);
			// Letter of this row, which the adapter also computes to place the catalog headers.
			MFTCustomerBean customer = names.get(sorted[i]);
			String currEngChar = MFTUtil
					.getAlpha(MFTUtil.getPingYin(customer.user_name));
			// Only the first row seen for each letter is kept, so a jump lands at the top of that
			// letter's group.
			if (!indexs.containsKey(currEngChar)) {
				indexs.put(currEngChar, i);
			}
		}
		return sorted;
	}

	// 获取客户并且排序
	private List<MFTCustomerBean> tempCustomers = new ArrayList<MFTCustomerBean>();

	/**
	 * Called from onCreate and from rec on every sync broadcast; each call works on its own new
	 * lists.
	 */
	private void getCustomersAndSort() {

		// The database read and the pinyin sort run off the main thread on new lists; they are
		// put in place on the main thread, together with the handler's refresh.
		new Thread() {

			@Override
			public void run() {
				final List<MFTCustomerBean> customers = new ArrayList<MFTCustomerBean>();
				final HashMap<String, MFTCustomerBean> names = new HashMap<String, MFTCustomerBean>();
				final HashMap<String, Integer> indexs = new HashMap<String, Integer>();

				// A null sort bean is passed so the read is not limited to a keyword, as the
				// search queries are.
				MFTDBManager.getThis().getCustomers(customers, null);
				final String[] sorted = sortByName(customers, names, indexs);
				// The four fields are replaced in one main-thread runnable, so getView never sees
				// arrayNames from one load and map from another.
				handler.post(new Runnable() {

					@Override
					public void run() {
						tempCustomers = customers;
						arrayNames = sorted;
						map = names;
						mapIndexs = indexs;
						// Called directly rather than sent, so the list refresh runs in the same
						// step as the swap.
						handler.handleMessage(handler.obtainMessage(WHAT_GETCUSTOMERS_OK));
					}
				});
				MFTUIHelper.dismissProDialog();
			};
		}.start();
	}

	private final static int WHAT_GETCUSTOMERS_OK = 1;

	private boolean isSearchMode = false;
	/**
	 * Row count comes from customersAdp; the content of a row depends on isSearchMode.
	 */
	BaseAdapter adpListView = new BaseAdapter() {

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; the holder keeps the three text views so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_selectcustomer_lv_item, null);
				holder = new ViewHolder();
				holder.tvCustomerName = (TextView) convertView
						.findViewById(R.id.tvCustomerName);
				holder.tvCustomerPhone = (TextView) convertView
						.findViewById(R.id.tvCustomerPhone);
				holder.tvCatalog = (TextView) convertView
						.findViewById(R.id.tvCatalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against a position past the list, which leaves a recycled row showing its old
			// text.
			if (position < customersAdp.size()) {
				MFTCustomerBean customer = customersAdp.get(position);
				if (!isSearchMode) {
					// Outside search mode the row comes from the sorted keys, which are filled
					// from the same load as customersAdp.
					customer = map.get(arrayNames[position]);
					String currEngChar = MFTUtil.getAlpha(MFTUtil
							.getPingYin(customer.user_name));
					// A header shows when the row's letter differs from the row above; for example
					// rows with letters A, A, B get headers on rows 0 and 2 only.
					if (position == 0) {
						holder.tvCatalog.setVisibility(View.VISIBLE);
						holder.tvCatalog.setText(currEngChar);
					} else {
						String lastEngChar = MFTUtil.getAlpha(MFTUtil
								.getPingYin(map.get(arrayNames[position - 1]).user_name));
						if (!lastEngChar.equalsIgnoreCase(currEngChar)) {
							holder.tvCatalog.setVisibility(View.VISIBLE);
							holder.tvCatalog.setText(currEngChar);
						} else {
							holder.tvCatalog.setVisibility(View.GONE);
						}
					}
				} else {
					// Search results have no letter grouping, so the header is hidden.
					holder.tvCatalog.setVisibility(View.GONE);
				}
				holder.tvCustomerName.setText(customer.user_name);
				holder.tvCustomerPhone.setText(customer.getMobile());

			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return customersAdp.get(position);
		}

		@Override
		public int getCount() {
			return customersAdp.size();
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddCustomer:
			StartActivityForResult(new Intent(this, MFTInputPhoneAc.class),
					RQS_ADDCUSTOMER);
			break;
		case R.id.rbSanke:
			// A new bean with sid 0 is returned in place of a stored customer.
			MFTCustomerBean bea = new MFTCustomerBean();
			bea.sid = 0;
			backCustomer(bea);
			break;

		}
	}

	/**
	 * Message 0 hides the letter popup; onTouch sends it 500 ms after the finger lifts.
	 */
	Handler hlHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			if (msg.what == 0) {
				tvFastPosition.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Height is split into 27 equal slots; for example with a height of 540 each slot is 20,
		// and a touch at y 45 gives index 2, the letter "B".
		int selectIndex = (int) (event.getY() / (v.getHeight() / 27));
		// Results outside 0 to 26, such as a touch dragged below the strip, are ignored.
		if (selectIndex < 27 && selectIndex >= 0) {
			String key = letters[selectIndex];
			if (mapIndexs.containsKey(key)) {
				// A letter without customers still shows in the popup, but the list stays where it
				// is.
				lvCustormers.setSelectionFromTop(mapIndexs.get(key), 0);
			}
			tvFastPosition.setText(key);
		}

		int act = event.getAction();
		if (act == MotionEvent.ACTION_DOWN) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (tvFastPosition != null
								&& tvFastPosition.getVisibility() == View.GONE) {
							tvFastPosition.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} else if (act == MotionEvent.ACTION_UP
				|| act == MotionEvent.ACTION_CANCEL) {
			if (handler != null) {

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (tvFastPosition != null
								&& tvFastPosition.getVisibility() == View.VISIBLE) {
							// Earlier pending hides are removed, so the 500 ms count restarts on
							// each lift.
							hlHandler.removeMessages(0);
							hlHandler.sendEmptyMessageDelayed(0, 500);

						}
					}
				});
			}

		}

		// Returning true keeps the move and up events of the gesture coming to this listener.
		return true;
	}

	static class ViewHolder {
		TextView tvCustomerName;
		TextView tvCustomerPhone;
		TextView tvCatalog;
	}

	public final static int TESTTYPE_TYPE = 1;
	public final static int TESTTYPE_FACE = 2;
	public final static int TESTTYPE_COLOR = 3;
	public final static int TESTTYPE_HAIR = 4;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Outside search mode the position is mapped through the sorted keys, the same way getView
		// picks the row.
		MFTCustomerBean selectedCustomer = customersAdp.get(position);
		if (!isSearchMode) {
			selectedCustomer = map.get(arrayNames[position]);
	 }
		backCustomer(selectedCustomer);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		customersAdp.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen returns nothing, so the picker stays open.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case RQS_ADDCUSTOMER:

				// No customer was found for the entered phone number: the add screen opens with
				// that number, under the same request code, so its result returns here.
				if (resultCode == MFTCustomerNAc.RES_TOADDCUSTOMER) {
					// 没有用户
					Intent intent = new Intent(this, MFTAddCustomerAc.class);
					MFTAddCustomerAc.initParams(intent,
							data.getLongExtra("phone", 0));
					StartActivityForResult(intent, RQS_ADDCUSTOMER);
				} else if (resultCode == MFTCustomerNAc.RES_TOCUSTOMERINFO) {
					// 加入本地一条数据，跳转到下单界面
					MFTCustomerBean bean = MFTDBManager.getThis().getCustomer(
							data.getLongExtra("sid", 0));
					backCustomer(bean);
				} else if (resultCode == MFTCustomerNAc.RES_REFRESH_TOCUSTOMERINFO) {
					// 完善数据，跳转到下单界面
					MFTCustomerBean bean = MFTDBManager.getThis().getCustomer(
							data.getLongExtra("sid", 0));
					backCustomer(bean);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every pick ends here: the customer is turned into an order bean under "orderbean", the
	 * result is set to RESULT_OK and the picker closes.
	 */
	private void backCustomer(MFTCustomerBean bean) {
		Intent intent = new Intent();
		intent.putExtra("orderbean", bean.createOrderBean());
		setResult(RESULT_OK, intent);
		finish();
	}
}
