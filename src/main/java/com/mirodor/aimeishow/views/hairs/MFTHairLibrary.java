/*
 * Hosts a hairstyle browser that switches among three sources chosen with the top radio group: a
 * paged network library, the user's own works and salon works from the local database. Each load
 * fills tmpShares, which addDataTo10Items splits into ten-slot screens in listWorkBeans for the
 * ViewPager adapter, while a SeekBar both mirrors and drives the screen position. For the network
 * library, null screens are placed before and after the loaded data, so swiping onto one loads the
 * previous or next data page, and the seek bar arithmetic assumes three screens per data page. A
 * filter popup turns radio selections into keywords for reloads, a manage popup launches add,
 * delete, edit, download and recommendation screens whose results trigger reloads, and a sync
 * broadcast also reloads.
 */
package com.mirodor.aimeishow.views.hairs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.adapter.MFTPgAdpWork;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairs.recomhairsetting.MFTRecomHair;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.variable.JKInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTHairLibrary extends MFTBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, MFTOnInnerClickListener, SeekBar.OnSeekBarChangeListener,
		View.OnTouchListener, android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Request codes for child activities, handler message codes, the three library sources, and
	 * positions in faceSelIndexs; ONESCREENIMAGES is the slot count of one pager screen.
	 */
	private static final int REQ_DELETE_WORK = 1, REQ_ADD_WORK = 2, REQ_LOOKHAIRS = 6, REQ_DOWNLOAD_WORK = 7, REQ_EDIT_WORK = 8, ONESCREENIMAGES = 10, WHAT_MYWORKANDSALON_REFRESH_OK = 1, WHAT_REFRESH_FAIL = 2,
			WHAT_CHAINHAIRLIB_REFRESH_OK = 5, LIBTYPE_CHINALIB = 1, LIBTYPE_MYWORK = 2, LIBTYPE_SALONWORK = 3, INDEX_HAIRLONG = 1, INDEX_FACETYPE = 0,
			INDEX_JUANDU = 2;
	/**
	 * Positions in the array built by getChooseIndex, one per filter group in the order radGrpSex,
	 * radGrpHairMode, radFaceType, radGrpJuandu, radStyle.
	 */
	public static final int INDEX_SEX = 0, INDEX_LEN = 1, INDEX_FACE = 2, INDEX_JUAN = 3, INDEX_STYLE = 4;

	/**
	 * Filter selections handed in through initParams; initFilterView consumes them the first time
	 * the filter popup opens, and then they are set to null.
	 */
	private int[] faceSelIndexs;
	/**
	 * Result of parsing a network library response: an empty string means success, and anything
	 * else is shown as the error toast.
	 */
	private String tChinaMsg = null;
	/**
	 * Pager data, where each element is one screen of up to ten works; in network-library mode,
	 * null elements act as load-previous and load-next markers.
	 */
	private List<MFTMyWorkBean[]> listWorkBeans = new ArrayList<MFTMyWorkBean[]>();
	private MFTPgAdpWork adpVp;
	private RadioGroup radGrpHairMode, radGrpSex, radGrpJuandu, radStyle, radGrpTop, radFaceType;
	private ArrayList<String> keyWords = new ArrayList<String>();
	/**
	 * Selected source, one of the LIBTYPE constants, starting on the user's own works;
	 * chinaLib_SortBy is passed unchanged to every network library request.
	 */
	private int currentLibType = LIBTYPE_MYWORK, chinaLib_SortBy = 0;
	private Button btnManager;
	private ViewPager vpImgs;
	private CheckBox btnShowFilter, btnShowOriginal;
	private PopupWindow popupWindow, popupManager, popupOriginal;
	private View topView;
	private SeekBar sb;
	private TextView tvProgress;

	/**
	 * Pager position to jump to after the next network page arrives; it counts the leading null
	 * screen when dataPage is above 1.
	 */
	private int currChinaLibPageIndex;


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_MYWORKANDSALON_REFRESH_OK:
				addDataTo10Items();
				resetSeekBar(listWorkBeans.size());
				tvProgress.setText("0");
				adpVp.notifyDataSetChanged();
				vpImgs.setCurrentItem(0);
				break;
			case WHAT_CHAINHAIRLIB_REFRESH_OK:
				System.out.println(tmpShares.size());
				initAdapterData();
				int totalDatas = msg.arg1;
				// Ceiling of totalDatas / 10: 25 items give 3 screens, and 30 also give 3.
				resetSeekBar(totalDatas % 10 == 0 ? totalDatas / 10 : totalDatas / 10 + 1);
				break;
			case WHAT_REFRESH_FAIL:
				MFTUIHelper.showToast("发型库刷新失败，请稍后重试！");
				listWorkBeans.clear();
				adpVp.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Keeps the seek bar in step with swiping; in network-library mode, a swipe onto a null marker
	 * screen becomes a load of the adjacent data page.
	 */
	private ViewPager.OnPageChangeListener onPageChange = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(final int position) {
			if (currentLibType != LIBTYPE_CHINALIB) {
				sb.setProgress(position);
			} else if (listWorkBeans.get(position) == null) {
				// Trailing marker: fetch the next data page and land on index 1, the first real
				// screen after the leading marker that every page above 1 gets.
				if (position != 0) {
					appendChinaLib(++dataPage);
					currChinaLibPageIndex = 1;
				} else {
					// Leading marker: fetch the previous page and land on its last real screen,
					// which is index 3 behind a leading marker, or index 2 when the previous page
					// is page 1 and has no leading marker.
					appendChinaLib(--dataPage);
					currChinaLibPageIndex = dataPage > 1 ? 3 : 2;
				}
			} else {
				// Converts the pager position to a global screen number at three screens per data
				// page. For example, with dataPage 2 and position 2, subtracting the leading
				// marker gives 1, so progress becomes 3 + 1 = 4.
				int seekBarProgress = position == 4 ? 0 : position;
				int tempPage = dataPage > 1 ? seekBarProgress - 1 : seekBarProgress;
				sb.setProgress((dataPage - 1) * 3 + tempPage);
			}
		}
	};
	/**
	 * Reloads the current source whenever the sync service broadcasts the action for the works
	 * task; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshHairLib();
			MFTUtil.showMyLog("#############刷新刷新");
		}
	};
	/**
	 * Flat list of works from the latest load, replaced before each load and chunked into
	 * listWorkBeans; it is also handed to MFTWorkManager.
	 */
	private ArrayList<MFTMyWorkBean> tmpShares;
	/**
	 * 1-based network data page currently shown; refreshHairLib resets it to 1.
	 */
	private int dataPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lo_hairlibrary_center, R.layout.lo_hairlibrary_tab);
		// Must run before refreshHairLib below, so the first load already uses keywords handed in
		// through initParams.
		applyParams();

		TextView tvViersion = (TextView) findViewById(R.id.tvVersion);
		tvViersion.setText("测试-v" + MFTUtil.getAppVersion());
		// The version label is visible only when MFTAppConfig.isDebug is set.
		tvViersion.setVisibility(MFTAppConfig.isDebug? View.VISIBLE: View.GONE);

		sb = (SeekBar) findViewById(R.id.sb);
		tvProgress = (TextView) findViewById(R.id.progress);
		radGrpTop = (RadioGroup) findViewById(R.id.radGrpTop);

		btnShowFilter = (CheckBox) findViewById(R.id.btnShowFilter);
		btnShowOriginal = (CheckBox) findViewById(R.id.btnShowOriginal);
		vpImgs = (ViewPager) findViewById(R.id.vpImgs);
		btnManager = (Button) findViewById(R.id.btnManage);

		// Must precede any use of the three popups or the filter radio groups, which live inside
		// the filter popup's layout.
		initPopuWindow();

		// The adapter shares listWorkBeans, so list changes appear after notifyDataSetChanged;
		// initAdapterData instead installs a new adapter.
		adpVp = new MFTPgAdpWork(this, listWorkBeans);
		vpImgs.setAdapter(adpVp);
		vpImgs.setOnPageChangeListener(onPageChange);
		btnManager.setOnClickListener(this);
		findViewById(R.id.btnHairDesign).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnShowFilter.setOnCheckedChangeListener(this);
		btnShowOriginal.setOnCheckedChangeListener(this);
		radGrpTop.setOnCheckedChangeListener(this);
		sb.setOnSeekBarChangeListener(this);
		sb.setOnTouchListener(this);
		refreshHairLib();

		// Subscribes before starting the sync task, so that the task's broadcast reaches
		// refreshHairLib.
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("myworkswithsalonworks")));
		MFTSyncService.getThis().startTask("myworkswithsalonworks");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes popups when the activity leaves the foreground; their toggles are unchecked as
		// well.
		disMissPopWindow();
	}

	/**
	 * Reloads the current source from data page 1 with the current keywords and resets the pager
	 * and seek bar. The network path parses on a worker thread, while the database paths query on
	 * a worker thread and apply the results in OnMain.
	 */
	private void refreshHairLib() {
		dataPage = 1;
		tmpShares = new ArrayList<MFTMyWorkBean>();
		if (currentLibType == LIBTYPE_CHINALIB) {
			MFTUIHelper.showProDialog(this, "");
			MFTNetSend.GetChinaHairs(new JKSocketLinstener() {

				@Override
				public void ReciveOK(final Map<String, String> h_tHeaders, final String tBody, final byte[] a_byBody) {
					final JKInt jkiInt = new JKInt(0);
					new JKThread().Start(new JKThread.JKThreadListener() {
						@Override
						public void OnThread() {
							// Parses off the main thread, filling tmpShares and storing the total
							// item count in jkiInt.
							tChinaMsg = MFTNetResult.GetChinaHairs(tBody, tmpShares, jkiInt);
						}

						@Override
						public void OnMain() {
							// An empty message means the parse succeeded; the seek bar is then
							// sized to the ceiling of total items over ten, so 47 items give 5
							// screens.
							if (tChinaMsg.equals("")) {
								initAdapterData();
								int totalDatas = jkiInt.nInt;
								resetSeekBar(totalDatas % 10 == 0 ? totalDatas / 10 : totalDatas / 10 + 1);
							} else {
								MFTUIHelper.showToast(tChinaMsg);
							}
							MFTUIHelper.dismissProDialog();
						}
					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					MFTUIHelper.showToast("数据获取失败，请检查网络");
					MFTUIHelper.dismissProDialog();
				}
			}, dataPage, keyWords, chinaLib_SortBy, false);
		} else if (currentLibType == LIBTYPE_MYWORK) {
			new JKThread().Start(new JKThread.JKThreadListener() {
				@Override
				public void OnThread() {
					MFTDBManager.getThis().getMyWorks(tmpShares, MFTUtil.listToStr_keywords(keyWords), 3, false);
				}

				@Override
				public void OnMain() {
					addDataTo10Items();
					// For database sources, each seek bar step is one screen of the full list.
					resetSeekBar(listWorkBeans.size());
					tvProgress.setText("0");
					adpVp.notifyDataSetChanged();
					vpImgs.setCurrentItem(0);
				}
			});
		} else if (currentLibType == LIBTYPE_SALONWORK) {
			new JKThread().Start(new JKThread.JKThreadListener() {
				@Override
				public void OnThread() {
					MFTDBManager.getThis().getMySalonWorks(tmpShares, MFTUtil.listToStr_keywords(keyWords));
				}

				@Override
				public void OnMain() {
					addDataTo10Items();
					resetSeekBar(listWorkBeans.size());
					tvProgress.setText("0");
					adpVp.notifyDataSetChanged();
					vpImgs.setCurrentItem(0);
				}
			});
		}
	}

	/**
	 * Clears listWorkBeans, notifies the adapter, then splits tmpShares into arrays of ten in
	 * order. The last array keeps null slots for missing items, so 23 works give three screens
	 * holding 10, 10 and 3. Empty input leaves the list empty.
	 */
	private void addDataTo10Items() {
		listWorkBeans.clear();
		adpVp.notifyDataSetChanged();
		int size = tmpShares.size();
		MFTMyWorkBean[] beans = null;
		for (int i = 0; i < size; i++) {
			// A new screen starts at every multiple of ten, so beans is always assigned at i = 0
			// before the first write.
			if (i % 10 == 0) {
				beans = new MFTMyWorkBean[ONESCREENIMAGES];
				listWorkBeans.add(beans);
			}
			beans[i % 10] = tmpShares.get(i);
		}
	}

	/**
	 * Builds network-library screens by chunking the page and appending a trailing null marker,
	 * plus a leading one for pages above 1. For example, page 2 with 30 items becomes [null, s1,
	 * s2, s3, null]. A fresh adapter is then set on the pager.
	 */
	private void initAdapterData() {
		addDataTo10Items();
		listWorkBeans.add(null);

		if (dataPage > 1) {
			listWorkBeans.add(0, null);
		}
		adpVp = new MFTPgAdpWork(MFTHairLibrary.this, listWorkBeans);
		vpImgs.setAdapter(adpVp);
	}

	/**
	 * Loads one network data page with the current keywords and sort order, rebuilds the screens
	 * and jumps to currChinaLibPageIndex; callers set dataPage and currChinaLibPageIndex before
	 * calling.
	 */
	private void appendChinaLib(final int pageIndex) {
		MFTUIHelper.showProDialog(this, "");
		tmpShares = new ArrayList<MFTMyWorkBean>();
		MFTNetSend.GetChinaHairs(new JKSocketLinstener() {

			@Override
			public void ReciveOK(final Map<String, String> h_tHeaders, final String tBody, final byte[] a_byBody) {
				final JKInt jkiInt = new JKInt(0);
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tChinaMsg = MFTNetResult.GetChinaHairs(tBody, tmpShares, jkiInt);
					}

					@Override
					public void OnMain() {
						if (tChinaMsg.equals("")) {
							// An empty page means the request went past the end, so dataPage steps
							// back and the pager moves off the trailing marker to the last real
							// screen at count minus 2.
							if (tmpShares.size() == 0) {
								dataPage--;
								vpImgs.setCurrentItem(adpVp.getCount() - 2);
								MFTUIHelper.showToast("没有数据可以加载了哦！");
							} else {
								initAdapterData();
								vpImgs.setCurrentItem(currChinaLibPageIndex);
							}
						} else {
							// A parse error empties the pager.
							listWorkBeans.clear();
							adpVp.notifyDataSetChanged();
							MFTUIHelper.showToast("数据加载失败，请稍后重试！");
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("数据获取失败，请检查网络");
				MFTUIHelper.dismissProDialog();
			}
		}, pageIndex, keyWords, chinaLib_SortBy, false);
	}

	/**
	 * The manage button is shown only for the user's own works.
	 */
	private void managerRightBtn() {
		switch (currentLibType) {
		case LIBTYPE_CHINALIB:
			btnManager.setVisibility(View.GONE);
			break;
		case LIBTYPE_MYWORK:
			btnManager.setVisibility(View.VISIBLE);
			break;
		case LIBTYPE_SALONWORK:
			btnManager.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Returns the checked button's position among the group's children, or 0 when nothing is
	 * checked and the lookup finds no view.
	 */
	private int getCheckIndex(RadioGroup rgGroup) {
		int index = rgGroup.indexOfChild(rgGroup.findViewById(rgGroup.getCheckedRadioButtonId()));
		if (index == -1) {
			index = 0;
		}
		return index;
	}

	private int[] getChooseIndex() {
		int[] indexs = { getCheckIndex(radGrpSex), getCheckIndex(radGrpHairMode), getCheckIndex(radFaceType), getCheckIndex(radGrpJuandu), getCheckIndex(radStyle) };
		return indexs;
	}

	/**
	 * Dispatches clicks from the main buttons and from the manage and source popups; each popup
	 * action closes its popup first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			popupManager.dismiss();
			Intent i = new Intent(this, MFTWorkManager.class);
			// Passes the current data page, pager position, keywords, filter indexes and loaded
			// works, so the manager opens on the same items.
			MFTWorkManager.initParams(i, MFTWorkManager.MAG_DELETE_WORK, dataPage, vpImgs.getCurrentItem(), keyWords, getChooseIndex(), tmpShares);
			StartActivityForResult(i, REQ_DELETE_WORK);
			break;
		case R.id.btnBack:
			onBack();
			break;
		case R.id.btnManage:
			popupManager.showAsDropDown(findViewById(R.id.view_manager));
			break;
		case R.id.btn_addhair:
			popupManager.dismiss();
			Intent i2 = new Intent(MFTHairLibrary.this, MFTAddWork.class);
			StartActivityForResult(i2, REQ_ADD_WORK);
			break;
		case R.id.btn_downhair:
			popupManager.dismiss();
			Intent i3 = new Intent(MFTHairLibrary.this, MFTWorkManager.class);
			// Download starts from page 1 and screen 0, with every filter index at 0 and no loaded
			// works.
			int[] pri_index = { 0, 0, 0, 0, 0 };
			MFTWorkManager.initParams(i3, MFTWorkManager.MAG_DOWNLOAD_WORK, 1, 0, keyWords, pri_index, null);
			StartActivityForResult(i3, REQ_DOWNLOAD_WORK);
			break;
		case R.id.btn_hairedit:
			popupManager.dismiss();
			Intent i4 = new Intent(MFTHairLibrary.this, MFTWorkManager.class);
			MFTWorkManager.initParams(i4, MFTWorkManager.MAG_EDIT_WORK, dataPage, vpImgs.getCurrentItem(), keyWords, getChooseIndex(), tmpShares);
			StartActivityForResult(i4, REQ_EDIT_WORK);
			break;
		case R.id.btnRecomHair:
			StartActivity(new Intent(this, MFTRecomHair.class));
			popupManager.dismiss();
			break;

		// These three choices only relabel the toggle; dismissing popupOriginal unchecks it
		// through its dismiss listener.
		case R.id.btnAll:
			popupOriginal.dismiss();
			btnShowOriginal.setText("全部发型");
			break;
		case R.id.btnOriginal:
			popupOriginal.dismiss();
			btnShowOriginal.setText("原创发型");
			break;
		case R.id.btnNotOriginal:
			popupOriginal.dismiss();
			btnShowOriginal.setText("非原创发型");
			break;
		default:
			break;
		}
	}

	/**
	 * Opens MFTLookHair for the tapped image, ignoring taps within 200 ms of the previous one.
	 */
	@Override
	public void onInnerClick(View v, int position) {
		switch (v.getId()) {
		case R.id.img:
			if (!MFTUtil.isFastDoubleClick(200L)) {
				Intent i = new Intent(this, MFTLookHair.class);
				if (currentLibType == LIBTYPE_CHINALIB) {
					// position arrives as the slot within the screen and becomes a flat index over
					// the screens without markers. When a leading marker exists (dataPage above
					// 1), the pager index is first reduced by one, so current item 2 and slot 3
					// give 3 + 10 = 13.
					position = position % 10 + vpImgs.getCurrentItem() * 10;
					List<MFTMyWorkBean[]> tempBeans = new ArrayList<MFTMyWorkBean[]>();
					final int size = listWorkBeans.size();
					// Copies every screen except the trailing null marker; the leading marker is
					// removed below.
					for (int j = 0; j < size - 1; j++) {
						tempBeans.add(listWorkBeans.get(j));
					}

					if (dataPage != 1) {
						position = position % 10 + (vpImgs.getCurrentItem() - 1) * 10;
						tempBeans.remove(0);
					}
					MFTLookHair.initParams(i, tempBeans, position, dataPage, keyWords);
				} else {
					// Database sources have no markers, so the flat index is the screen number
					// times ten plus the slot.
					MFTLookHair.initParams(i, listWorkBeans, vpImgs.getCurrentItem() * 10 + position);
				}
				StartActivityForResult(i, REQ_LOOKHAIRS);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the number label to the thumb's left edge and shows the 1-based screen number, so
	 * progress 0 reads 1.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		seekBar.setProgress(progress);
		LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsStrength.leftMargin = seekBar.getThumb().getBounds().left;
		paramsStrength.bottomMargin = (int) (2 * MFTUtil.getDpiScale());
		tvProgress.setLayoutParams(paramsStrength);
		tvProgress.setText((progress + 1) + "");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Jumps to the screen chosen on the seek bar. In network mode, progress maps to a data page of
	 * three screens and to a pager index after the leading marker; page 1 has no marker, so its
	 * index drops by one. Progress 4 gives page 2, index 2, and progress 1 gives page 1, index 1.
	 * If the page differs, it is fetched and shown at that index once loaded.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int tempPageData, curProgress = seekBar.getProgress();
		if (currentLibType == LIBTYPE_CHINALIB) {
			tempPageData = curProgress / 3 + 1;
			currChinaLibPageIndex = curProgress % 3 + 1;
			if (tempPageData == 1) {
				currChinaLibPageIndex--;
			}
			if (dataPage == tempPageData) {
				vpImgs.setCurrentItem(currChinaLibPageIndex);
			} else {
				dataPage = tempPageData;
				appendChinaLib(dataPage);
			}
		} else {
			// For database sources, seek bar progress equals the pager index.
			vpImgs.setCurrentItem(curProgress);
		}
	}

	/**
	 * Reloads after a successful add, delete or edit, or when the download screen returns
	 * RST_DOWNLOAD; on return from MFTLookHair, it restores the screen the user ended on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_LOOKHAIRS:
			if (data != null) {
				int screentIndex = data.getIntExtra("screenIndex", 0);
				if (currentLibType == LIBTYPE_CHINALIB) {
					int tempDataPage = data.getIntExtra("curDataPage", 0);

					// Pages above 1 have a leading marker, so the returned screen index shifts by
					// one.
					if (tempDataPage != 1) {
						screentIndex++;
					}
					if (dataPage == tempDataPage) {
						vpImgs.setCurrentItem(screentIndex);
					} else {
						// A different data page is loaded first, and appendChinaLib then jumps to
						// the stored index.
						currChinaLibPageIndex = screentIndex;
						dataPage = tempDataPage;
						appendChinaLib(tempDataPage);
					}
					adpVp.notifyDataSetChanged();
				} else {
					vpImgs.setCurrentItem(screentIndex);
				}
			}
			break;
		case REQ_DELETE_WORK:
			if (resultCode == RESULT_OK) {
				refreshHairLib();
			}
			break;
		case REQ_ADD_WORK:
			if (resultCode == RESULT_OK) {
				refreshHairLib();
			}
			break;
		case REQ_DOWNLOAD_WORK:
			if (resultCode == MFTWorkManager.RST_DOWNLOAD) {
				refreshHairLib();
			}
			break;
		case REQ_EDIT_WORK:
			if (resultCode == RESULT_OK) {
				refreshHairLib();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switching the top tab changes the source, resets every filter and reloads; the two works
	 * tabs also restart the sync task, whose broadcast reloads again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.radGrpTop:
			switch (checkedId) {
			case R.id.radbtnMine:
				currentLibType = LIBTYPE_MYWORK;
				managerRightBtn();
				MFTSyncService.getThis().startTask("myworkswithsalonworks");
				break;
			case R.id.radbtnShop:
				currentLibType = LIBTYPE_SALONWORK;
				managerRightBtn();
				MFTSyncService.getThis().startTask("myworkswithsalonworks");
				break;
			case R.id.radbtnHairLibrary:
				currentLibType = LIBTYPE_CHINALIB;
				managerRightBtn();
				break;
			default:
				break;
			}
			// The popup is closed before clearKeyWords, so the programmatic checks there fail the
			// isShowing test below and trigger no extra reloads.
			disMissPopWindow();
			clearKeyWords();
			refreshHairLib();
			break;
		case R.id.radGrpSex:
		case R.id.radFaceType:
		case R.id.radGrpHairMode:
		case R.id.radGrpJuandu:
		case R.id.radStyle:
			// Only changes made while the filter popup is open rebuild the keywords; checks made
			// while it is hidden change nothing.
			if (popupWindow.isShowing()) {
				getKeyWordsToRefreshHairLib();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the progress label 500 ms after the finger lifts, using a one-off handler that ignores
	 * the message contents.
	 */
	private void hidetvProgressTv() {
		new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				if (tvProgress.isShown()) {
					tvProgress.setVisibility(View.GONE);
				}
			}

		}.sendEmptyMessageDelayed(0, 500L);
	}

	/**
	 * Keeps the label visible while the thumb is touched or dragged; returning false leaves the
	 * seek bar's own touch handling intact.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			hidetvProgressTv();
			break;
		case MotionEvent.ACTION_DOWN:
			tvProgress.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_CANCEL:
			hidetvProgressTv();
			break;
		case MotionEvent.ACTION_MOVE:
			tvProgress.setVisibility(View.VISIBLE);
			break;
		}
		return false;
	}

	/**
	 * Each of the two toggles opens and closes its own popup; opening the filter first applies any
	 * handed-in selections, once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btnShowOriginal:
			if (isChecked) {
				popupOriginal.showAsDropDown(findViewById(R.id.view));
			} else {
				popupOriginal.dismiss();
			}
			break;
		case R.id.btnShowFilter:
			if (isChecked) {
				if (faceSelIndexs != null) {
					// Runs before showAsDropDown, so the radio changes it makes find the popup
					// hidden and do not reload.
					initFilterView();
					faceSelIndexs = null;
				}
				popupWindow.showAsDropDown(findViewById(R.id.view));
			} else {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the range to 0 through maxProgress - 1 and scales the bar width with the count,
	 * multiplied by the DPI scale: 100 up to 10 steps, 10 per step from 11 to 49 (25 gives 250),
	 * and 500 from 50 on.
	 */
	private void resetSeekBar(int maxProgress) {
		sb.setProgress(0);
		sb.setMax(maxProgress - 1);

		if (maxProgress > 10 && maxProgress < 50) {
			sb.getLayoutParams().width = (int) (maxProgress * 10 * MFTUtil.getDpiScale());
		} else if (maxProgress <= 10) {
			sb.getLayoutParams().width = (int) (100 * MFTUtil.getDpiScale());
		} else {
			sb.getLayoutParams().width = (int) (500 * MFTUtil.getDpiScale());
		}
	}

	/**
	 * Inflates the three popups. The filter popup spans the screen width and is 130 scaled units
	 * tall, and its dismiss listener unchecks btnShowFilter, so the toggle follows touches outside
	 * the popup.
	 */
	@SuppressLint("InflateParams")
	private void initPopuWindow() {
		topView = getLayoutInflater().inflate(R.layout.lo_hairlibrary_top, null);
		radGrpSex = (RadioGroup) topView.findViewById(R.id.radGrpSex);
		radGrpHairMode = (RadioGroup) topView.findViewById(R.id.radGrpHairMode);
		radFaceType = (RadioGroup) topView.findViewById(R.id.radFaceType);
		radGrpJuandu = (RadioGroup) topView.findViewById(R.id.radGrpJuandu);
		radStyle = (RadioGroup) topView.findViewById(R.id.radStyle);

		popupWindow = new PopupWindow(topView, MFTUtil.getScreenW(), (int) (130 * MFTUtil.getDpiScale()));
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				btnShowFilter.setChecked(false);
			}
		});
		radGrpSex.setOnCheckedChangeListener(this);
		radGrpHairMode.setOnCheckedChangeListener(this);
		radFaceType.setOnCheckedChangeListener(this);
		radGrpJuandu.setOnCheckedChangeListener(this);
		radStyle.setOnCheckedChangeListener(this);

		View manager = getLayoutInflater().inflate(R.layout.pop_hair_manager, null);
		popupManager = new PopupWindow(manager, MFTUtil.getDpiScale(170), MFTUtil.getDpiScale(254));
		popupManager.setFocusable(true);
		popupManager.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
		manager.findViewById(R.id.btn_addhair).setOnClickListener(this);
		manager.findViewById(R.id.btn_downhair).setOnClickListener(this);
		manager.findViewById(R.id.btn_delete).setOnClickListener(this);
		manager.findViewById(R.id.btnRecomHair).setOnClickListener(this);
		manager.findViewById(R.id.btn_hairedit).setOnClickListener(this);

		View view = getLayoutInflater().inflate(R.layout.pop_hair_orignal, null);
		popupOriginal = new PopupWindow(view, 170, 152);
		popupOriginal.setFocusable(true);
		popupOriginal.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
		popupOriginal.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				btnShowOriginal.setChecked(false);
			}
		});
		view.findViewById(R.id.btnAll).setOnClickListener(this);
		view.findViewById(R.id.btnOriginal).setOnClickListener(this);
		view.findViewById(R.id.btnNotOriginal).setOnClickListener(this);
	}

	/**
	 * clearKeyWords uses child 0 of each group as the reset choice, so stored indexes are offset
	 * by one; only radFaceType, radGrpHairMode and radGrpJuandu are restored.
	 */
	private void initFilterView() {
		radFaceType.check(radFaceType.getChildAt(faceSelIndexs[INDEX_FACETYPE] + 1).getId());
		radGrpHairMode.check(radGrpHairMode.getChildAt(faceSelIndexs[INDEX_HAIRLONG] + 1).getId());
		radGrpJuandu.check(radGrpJuandu.getChildAt(faceSelIndexs[INDEX_JUANDU] + 1).getId());
	}

	/**
	 * Rebuilds the keywords from each group's checked label, skipping the no-limit label, then
	 * reloads; getCheckedText requires every group to have a checked button.
	 */
	private void getKeyWordsToRefreshHairLib() {
		keyWords.clear();
		String[] keys = { getCheckedText(radGrpHairMode), getCheckedText(radFaceType), getCheckedText(radStyle), getCheckedText(radGrpJuandu), getCheckedText(radGrpSex) };
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].equals("不限")) {
				keyWords.add(keys[i]);
			}
		}
		refreshHairLib();
	}

	/**
	 * Converts the checked button's text with MFTUtil.getSqlKeyword.
	 */
	private String getCheckedText(RadioGroup group) {
		RadioButton checkRadioBtn = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
		return MFTUtil.getSqlKeyword(checkRadioBtn.getText().toString());
	}

	/**
	 * Checks the first child of every filter group and empties the keywords.
	 */
	private void clearKeyWords() {
		radGrpSex.check(radGrpSex.getChildAt(0).getId());
		radFaceType.check(radFaceType.getChildAt(0).getId());
		radGrpHairMode.check(radGrpHairMode.getChildAt(0).getId());
		radGrpJuandu.check(radGrpJuandu.getChildAt(0).getId());
		radStyle.check(radStyle.getChildAt(0).getId());
		keyWords.clear();
	}

	/**
	 * Closes any open popup and unchecks its toggle where it has one; the null checks allow calls
	 * before initPopuWindow has run.
	 */
	private void disMissPopWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				btnShowFilter.setChecked(false);
			}
		}
		if (popupOriginal != null) {
			if (popupOriginal.isShowing()) {
				popupOriginal.dismiss();
				btnShowOriginal.setChecked(false);
			}
		}
		if (popupManager != null) {
			if (popupManager.isShowing()) {
				popupManager.dismiss();
			}
		}
	}

	/**
	 * Static hand-off of keywords from the launching screen; applyParams consumes and clears it.
	 */
	public static ArrayList<String> keyWordsTemp;
	/**
	 * Call on the launch intent before starting this activity; the keyword list is shared by
	 * reference, not copied.
	 */
	public static void initParams(Intent intent, int[] faceSelIndexs, ArrayList<String> keyWords) {
		keyWordsTemp = keyWords;
		intent.putExtra("faceSelIndexs", faceSelIndexs);
	}

	/**
	 * Adopts the handed-in keywords and filter indexes only when initParams ran, then clears the
	 * static so later launches start unfiltered.
	 */
	private void applyParams() {
		if (keyWordsTemp != null) {
			faceSelIndexs = getIntent().getIntArrayExtra("faceSelIndexs");
			keyWords = keyWordsTemp;
			keyWordsTemp = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(rec);
	}
}
