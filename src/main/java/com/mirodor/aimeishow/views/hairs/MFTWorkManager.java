/*
 * Screen that pages through hair-style works in a ViewPager, ten per screen, in one of three modes
 * chosen by the launching Intent: delete, batch download, or edit. The caller calls initParams
 * before starting the activity, and onCreate reads those values back through applyParams. The flat
 * list lists is loaded from a network sync plus the local database, or from paged network results,
 * and structData splits it into ten-slot arrays in list2Dbeans with matching checkbox arrays in
 * selects. The pager adapter, the seek bar and the filter popup all read and move currentPage and
 * dataPage, and each reload ends by rebuilding the arrays and refreshing the adapter. Network
 * callbacks parse their reply on a JKThread worker and touch views only in OnMain.
 */
package com.mirodor.aimeishow.views.hairs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.adapter.MFTAdpGvWork;
import com.mirodor.aimeishow.adapter.MFTPgAdpWork;
import com.mirodor.aimeishow.bean.MFTHairSoftBean;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMyRadioGroup;
import com.mirodor.aimeishow.widget.MFTMySeekBar;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKDownloadLinstener;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.variable.JKInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTWorkManager extends MFTBaseActivity implements View.OnClickListener,
		MFTOnInnerClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Mode values passed to initParams; model selects the title, adapter icon, right-button action
	 * and click handling in initView and the handlers below.
	 */
	public static final int MAG_DELETE_WORK = 1;
	public static final int MAG_DOWNLOAD_WORK = 2;
	public static final int MAG_Select_WORK = 3;
	public static final int MAG_EDIT_WORK = 4;

	/**
	 * Result codes handed to setResult after a successful download or delete.
	 */
	public static final int RST_DOWNLOAD = 1;
	public static final int RST_DELETE = -1;

	private static final int REQ_EDIT_HAIR = 1;

	private static final int NUMS_PER_SCREEN = 10;// 每页显示的数量

	/**
	 * Integer division of 10 by 3 gives 3, and the seek-bar maths treat one network page as three
	 * screens, e.g. progress 7 maps to data page 7 / 3 + 1 = 3.
	 */
	private static final int NUMS_PAGE_REQ = NUMS_PER_SCREEN / 3;// 每次请求的页数

	private static final int WHAT_DELETE_OK = 1;
	private static final int WHAT_APPEND_OK = 2;
	private static final int WHAT_APPEND_FAIL = 3;

	private int model; // 模式
	private int dataPage; // 当前页面
	private int currentPage; // ViewPager当前显示的下标

	/**
	 * Each message is written by a worker thread's OnThread and read in that thread's OnMain;
	 * callbacks treat an empty string as success and otherwise show it as a toast.
	 */
	private String tMsg = null;
	private String tDelMsg = null;
	private String tChinaMsg = null;
	private String tChinaMsg2 = null;
	private String tCollectMsg = null;

	/**
	 * Sort option passed unchanged with every GetChinaHairs request.
	 */
	private int chinaLib_SortBy = 0;

	/**
	 * Flat source data; requestHair and requestAppendChinaHair swap in a fresh list before each
	 * load, and structData rebuilds the paged arrays from it.
	 */
	private ArrayList<MFTMyWorkBean> lists = new ArrayList<MFTMyWorkBean>();
	/**
	 * In download mode null entries act as placeholder pages at the ends, and selecting one
	 * triggers loading of the neighbouring data page.
	 */
	private ArrayList<MFTMyWorkBean[]> list2Dbeans = new ArrayList<MFTMyWorkBean[]>(); // 实际显示的集合
	private ArrayList<String> keyWords = new ArrayList<String>();
	/**
	 * Selected child index of each filter group, in the order sex, length, face, JuanDu, style;
	 * initPopWindow reads these to preset the radio buttons.
	 */
	private int[] indexs = { 0, 0, 0, 0, 0 };

	private PopupWindow popWindow;
	private ViewPager vp;
	private MFTMySeekBar msb;
	private CheckBox cb_showPop;
	private CheckBox btnShowOriginal;
	private TextView tv_progess;// 提示进度的文本

	private RadioGroup rgSex, rgFace, rgLength, rgJuanDu, rgStyle;// 选择组

	private PagerAdapter pgAdp;

	/**
	 * Checkbox state parallel to list2Dbeans, one ten-slot array per page and null where
	 * list2Dbeans has a placeholder, so the same index works in both lists.
	 */
	private List<boolean[]> selects = new ArrayList<boolean[]>();

	private boolean hasOnlyShowDesignHair = false;// 是否只显示设计发型

	/**
	 * Set while a placeholder page has started a load, so the scroll-idle handler neither clears
	 * selections nor overwrites currentPage during that load.
	 */
	private boolean isRequest;// 是否是请求

	/**
	 * Handles the WHAT_ codes on the main thread; arg1 of a delete message is the slot on the
	 * current pager page.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DELETE_OK:
				deleteItemAndRefresh(msg.arg1);
				break;
			case WHAT_APPEND_OK:
				structData(lists);
				pgAdp.notifyDataSetChanged();
				vp.setCurrentItem(currentPage, false);
				break;
			case WHAT_APPEND_FAIL:
				MFTUIHelper.showToast("数据获取失败，请检查网络");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_hairlibrary_center, 0);
		// Must run before structData and initView, because the mode, page indexes and lists it
		// copies decide how the data is split and which adapter is built.
		applyParams();

		vp = (ViewPager) findViewById(R.id.vpImgs);
		msb = (MFTMySeekBar) findViewById(R.id.sb);
		cb_showPop = (CheckBox) findViewById(R.id.btnShowFilter);
		btnShowOriginal = (CheckBox) findViewById(R.id.btnShowOriginal);
		tv_progess = (TextView) findViewById(R.id.progress);

		// Builds the pages from data passed by the caller, so the adapter created next has
		// something to show before getData loads more.
		structData(lists);
		initView();
		initPopWindow();
		cb_showPop.setOnCheckedChangeListener(onCheckChange);
		btnShowOriginal.setOnCheckedChangeListener(onCheckChange);
		// The touch listener only shows and hides the number label; page changes happen in the
		// change listener when the drag ends.
		msb.setOnTouchListener(onSeekBarTouch);
		msb.setOnSeekBarChangeListener(onSeekBarChange);

		getData();
	}

	/**
	 * 初始化view，用于根据不同的model显示不同的结果
	 */
	private void initView() {
		switch (model) {
		case MAG_DELETE_WORK: // 删除发型
			setTitleString("删除发型");
			showRightButton(R.drawable.sel_hairbtn_right, "完成", this);
			// The last argument is the drawable for each item's extra button; only download mode
			// also passes selects so the adapter can show checked state.
			pgAdp = new MFTPgAdpWork(this, list2Dbeans, R.drawable.hd_x_mini);
			vp.setOnPageChangeListener(onPagerChange);
			vp.setCurrentItem(currentPage);
			vp.setAdapter(pgAdp);
			break;

		case MAG_DOWNLOAD_WORK: // 批量下载发型
			setTitleString("批量下载发型");
			showRightButton(R.drawable.sel_hairbtn_right, "确认下载到个人发型", this);
			pgAdp = new MFTPgAdpWork(this, list2Dbeans, R.drawable.gou1, selects);
			vp.setOnPageChangeListener(onPagerChange);
			vp.setCurrentItem(currentPage);
			vp.setAdapter(pgAdp);

			btnShowOriginal.setVisibility(View.GONE);
			CheckBox cbOnlyDesign = (CheckBox) findViewById(R.id.cbOnlyDesign);
			cbOnlyDesign.setVisibility(View.VISIBLE);
			cbOnlyDesign.setOnCheckedChangeListener(onCheckChange);
			break;

		case MAG_EDIT_WORK: // 编辑发型
			setTitleString("发型编辑");
			showRightButton(R.drawable.sel_hairbtn_right, "完成", this);
			pgAdp = new MFTPgAdpWork(this, list2Dbeans, R.drawable.hair_edit);
			vp.setOnPageChangeListener(onPagerChange);
			vp.setCurrentItem(currentPage);
			vp.setAdapter(pgAdp);
			break;
		}
	}

	/**
	 * 初始化弹出筛选PopupWindow
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow() {
		View view = getLayoutInflater().inflate(R.layout.lo_hairlibrary_top,
				null);
		// Full screen width and a fixed height of 130 dp converted to pixels.
		popWindow = new PopupWindow(view, MFTUtil.getScreenW(),
				MFTUtil.getPixelFromDp(130));
		// Focus, outside touch and a background drawable together let a tap outside the popup
		// close it; the dismiss listener then unchecks the toggle, and the nested dismissPopWindow
		// call does nothing because the popup is no longer showing.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cb_showPop.setChecked(false);
			}
		});

		rgFace = (MFTMyRadioGroup) view.findViewById(R.id.radFaceType);
		rgSex = (MFTMyRadioGroup) view.findViewById(R.id.radGrpSex);
		rgJuanDu = (MFTMyRadioGroup) view.findViewById(R.id.radGrpJuandu);
		rgLength = (MFTMyRadioGroup) view.findViewById(R.id.radGrpHairMode);
		rgStyle = (MFTMyRadioGroup) view.findViewById(R.id.radStyle);

		((RadioButton) rgFace.getChildAt(indexs[2])).setChecked(true);
		((RadioButton) rgSex.getChildAt(indexs[0])).setChecked(true);
		((RadioButton) rgJuanDu.getChildAt(indexs[3])).setChecked(true);
		((RadioButton) rgLength.getChildAt(indexs[1])).setChecked(true);
		((RadioButton) rgStyle.getChildAt(indexs[4])).setChecked(true);

		// Listeners are attached only after the initial checks above, so restoring the saved
		// filter does not trigger refreshKeyWords and a reload.
		rgFace.setOnCheckedChangeListener(this);
		rgSex.setOnCheckedChangeListener(this);
		rgJuanDu.setOnCheckedChangeListener(this);
		rgStyle.setOnCheckedChangeListener(this);
		rgLength.setOnCheckedChangeListener(this);
	}

	/**
	 * seekBar数值重置，主要用于改变大小，当数据item小于50时，增加对应的距离
	 */
	private void resetSeekBar(int maxProgress) {
		// Progress is set before the new max, so the value is applied against the bar's previous
		// maximum.
		setSeekBarValue(currentPage);// 设置SeekBar的进度
		// Progress is zero-based, so n pages use 0..n-1.
		msb.setMax(maxProgress - 1);

		// Width grows 10 units per page between 10 and 50 pages and is clamped on both sides: 5
		// pages give 100, 23 give 230, 80 give 500.
		int sbWidth;
		if (maxProgress <= 10)
			sbWidth = 100;
		else if (maxProgress <= 50)
			sbWidth = maxProgress * 10;
		else
			sbWidth = 500;

		// The width is multiplied by the scale and then cast to int, so a scale of 1.5 gives 1.5 times the width.
		sbWidth = (int) (sbWidth * MFTUtil.getDpiScale());

		msb.setLayoutParams(new LinearLayout.LayoutParams(sbWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only delete mode uses the raw page index; other modes add three screens per earlier data
	 * page, e.g. dataPage 2 and progress 1 give 4.
	 */
	private void setSeekBarValue(int progress) {
		if (model == MAG_DELETE_WORK) {
			msb.setProgress(progress);
		} else {
			msb.setProgress((dataPage - 1) * NUMS_PAGE_REQ + progress);
		}
	}

	/**
	 * Static hand-off fields: initParams fills them for the next activity instance and applyParams
	 * empties them, so a second initParams before onCreate replaces the first.
	 */
	private static List<String> keywordTmp;
	private static int[] indexsTmp;
	private static List<MFTMyWorkBean> listTmp;

	/**
	 * 在跳转到此界面时需要要添加的参数
	 * 
	 * @param intent
	 *            启动此界面的Intent
	 * @param model
	 *            打开的模式,请使用：<br>
	 *            MAG_DELETE_WORK：删除<br>
	 *            MAG_DOWNLOAD_WORK:批量下载<br>
	 *            MAG_EDIT_WORK:编辑
	 * @param dataPage
	 *            获取数据的页数
	 * @param currentPage
	 *            显示界面的下标
	 * @param keyWordList
	 * @param indexList
	 * @param dataLists
	 *            数据集合
	 */
	public static void initParams(Intent intent, int model, int dataPage,
			int currentPage, List<String> keyWordList, int[] indexList,
			List<MFTMyWorkBean> dataLists) {
		// Only the scalar values travel in the Intent; the lists and index array go through the
		// static fields below.
		intent.putExtra("model", model);
		intent.putExtra("page", dataPage);
		intent.putExtra("currentPage", currentPage);

		listTmp = dataLists;
		keywordTmp = keyWordList;
		indexsTmp = indexList;
	}

	private void applyParams() { // 取得当前的模式
		Bundle bundle = getIntent().getExtras();
		model = bundle.getInt("model");
		dataPage = bundle.getInt("page");
		currentPage = bundle.getInt("currentPage");

		// Passing null data is allowed and gives an empty start, but the keyword list and index
		// array are used without a null check and must be supplied.
		if (listTmp != null)
			lists.addAll(listTmp);
		keyWords.addAll(keywordTmp);
		indexs = indexsTmp;

		listTmp = null;
		keywordTmp = null;
		indexsTmp = null;
	}

	/**
	 * 构造集合的数据，因为ViewPager显示多页，而每页只有10条，<br>
	 * 因此需要对数据集合进行构造，使每个集合最多包含10条
	 * 
	 * @param beans
	 *            数据集合
	 */
	private void structData(List<MFTMyWorkBean> beans) {
		// Both lists are rebuilt from scratch on every call, so any checkbox state is lost.
		list2Dbeans.clear();
		selects.clear();

		// 对集合数据进行装载
		MFTMyWorkBean[] works = null;
		boolean[] chooses = null;
		int index;
		int length = beans.size();
		for (int i = 0; i < length; i++) {
			// A new ten-slot array starts at every multiple of ten; 23 items give three arrays,
			// and the last holds 3 items with 7 null slots.
			index = i % NUMS_PER_SCREEN;

			// 如果无有的集合，需要new一个
			if (index == 0) {
				works = new MFTMyWorkBean[NUMS_PER_SCREEN];
				chooses = new boolean[NUMS_PER_SCREEN];
				list2Dbeans.add(works);

				selects.add(chooses);
			}

			works[index] = beans.get(i);
			chooses[index] = false;
		}

		// The bar is sized by the number of screens built here; download mode sizes it later from
		// the server's total count.
		if ((model == MAG_DELETE_WORK) || (model == MAG_EDIT_WORK)) {
			resetSeekBar(list2Dbeans.size());
		}

		// A trailing null page always follows the loaded data, and a leading one is added only
		// after the first data page, so swiping off either end can request the neighbouring page.
		if ((model == MAG_DOWNLOAD_WORK)) {
			list2Dbeans.add(null);
			selects.add(null);
			if (dataPage > 1) {
				list2Dbeans.add(0, null);
				selects.add(0, null);
			}
		}
	}

	/**
	 * Maps the label of the checked button to its query keyword through MFTUtil.getSqlKeyword; the
	 * group is expected to have a checked button.
	 */
	private String getCheckedText(RadioGroup group) {
		RadioButton checkRadioBtn = (RadioButton) group.findViewById(group
				.getCheckedRadioButtonId());
		return MFTUtil.getSqlKeyword(checkRadioBtn.getText().toString());
	}

	/**
	 * Builds keywords in the order length, face, style, JuanDu, sex, skipping any option whose
	 * keyword is 不限.
	 */
	private void refreshKeyWords() {
		keyWords.clear();
		String[] keys = { getCheckedText(rgLength), getCheckedText(rgFace),
				getCheckedText(rgStyle), getCheckedText(rgJuanDu),
				getCheckedText(rgSex) };
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].equals("不限"))
				keyWords.add(keys[i]);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Only download mode loads at startup; the other modes show the list passed by the caller
		// until a filter change or a finished edit calls requestHair.
		if (model == MAG_DOWNLOAD_WORK) {
			requestHair();
		}
	}

	/**
	 * 请求获取发型数据库
	 */
	private void requestHair() {
		// Every full request restarts at the first data page and first screen.
		currentPage = 0;
		dataPage = 1;
		MFTUIHelper.showProDialog(this, "");// 显示进度
		lists = new ArrayList<MFTMyWorkBean>();
		if ((model == MAG_DELETE_WORK) || (model == MAG_EDIT_WORK)
				|| (model == MAG_Select_WORK)) {
			// While MFTNetSync.bWorks is false a sync runs first; whether it succeeds, is not
			// needed or fails, the list is then read from the local database, and a failure only
			// adds a toast.
			if (!MFTNetSync.bWorks) {
				MFTNetSend.SyncWorks(new JKSocketLinstener() {
					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							final String tBody, byte[] a_byBody) {
						new JKThread().Start(new JKThread.JKThreadListener() {
							@Override
							public void OnThread() {
								tMsg = MFTNetResult.SyncWorks(tBody);
							}

							@Override
							public void OnMain() {
								if (tMsg.equals("") || tMsg.equals("无需同步")) {
									UpdateSuccessData();
								} else {
									FailData();
								}
							}
						});
					}

					@Override
					public void ReciveFaild(int nCode) {
						FailData();
					}
				});
			} else {
				UpdateSuccessData();
			}
		} else {
			MFTNetSend.GetChinaHairs(new JKSocketLinstener() {
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {
					final JKInt jkiInt = new JKInt(0);
					new JKThread().Start(new JKThread.JKThreadListener() {
						@Override
						public void OnThread() {
							tChinaMsg = MFTNetResult.GetChinaHairs(tBody,
									lists, jkiInt);
						}

						@Override
						public void OnMain() {
							if (tChinaMsg.equals("")) {
								structData(lists);
								pgAdp.notifyDataSetChanged();
								vp.setCurrentItem(currentPage, false);

								// Number of screens for the bar is the total rounded up to tens,
								// e.g. a total of 23 gives 2 + 1 = 3.
								int totalNums = jkiInt.nInt;
								int maxProgress = totalNums / NUMS_PER_SCREEN
										+ ((totalNums % NUMS_PER_SCREEN == 0) ? 0
												: 1);
								resetSeekBar(maxProgress);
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
			}, dataPage, keyWords, chinaLib_SortBy, hasOnlyShowDesignHair);
		}
	}

	private void UpdateSuccessData() {
		new JKThread().Start(new JKThread.JKThreadListener() {
			@Override
			public void OnThread() {
				// Fills lists from the local database filtered by the joined keywords; the fixed 3
				// and false are passed as given.
				MFTDBManager.getThis().getMyWorks(lists,
						MFTUtil.listToStr_keywords(keyWords), 3, false);
			}

			@Override
			public void OnMain() {
				structData(lists);
				pgAdp.notifyDataSetChanged();
				vp.setCurrentItem(currentPage, false);
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	private void FailData() {
		new JKThread().Start(new JKThread.JKThreadListener() {
			@Override
			public void OnThread() {
				MFTDBManager.getThis().getMyWorks(lists,
						MFTUtil.listToStr_keywords(keyWords), 3, false);
			}

			@Override
			public void OnMain() {
				structData(lists);
				pgAdp.notifyDataSetChanged();
				vp.setCurrentItem(currentPage, false);
				MFTUIHelper.showToast("数据获取失败，请检查网络");
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 网络请求获取发型，主要用于下载时附加
	 */
	private void requestAppendChinaHair(int pager) {
		MFTUIHelper.showProDialog(this, "");// 显示进度
		lists = new ArrayList<MFTMyWorkBean>();
		MFTNetSend.GetChinaHairs(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				final JKInt total = new JKInt(0);
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tChinaMsg2 = MFTNetResult.GetChinaHairs(tBody, lists,
								total);
					}

					@Override
					public void OnMain() {
						if (tChinaMsg2.equals("")) {
							structData(lists);
							pgAdp.notifyDataSetChanged();
							vp.setCurrentItem(currentPage, false);
						} else {
							MFTUIHelper.showToast(tChinaMsg2);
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
		}, pager, keyWords, chinaLib_SortBy, hasOnlyShowDesignHair);
	}

	/**
	 * 加载中国发型数据，在滑到首尾的空页时执行
	 */
	private void appendChinaLib(int position) {
		// Position 0 is the leading placeholder, so the previous data page is loaded; any other
		// placeholder is the trailing one and loads the next page.
		if (position == 0) {
			requestAppendChinaHair(--dataPage);
			// After the load the first data page has no leading placeholder, so its third screen
			// is index 2; later pages are shifted one by the placeholder, giving 3.
			currentPage = (dataPage == 1 ? 2 : 3);// 请求前一页后显示其最后一屏
		} else {
			requestAppendChinaHair(++dataPage);
			// Index 1 is the first real screen, just after the leading placeholder that every page
			// after the first has.
			currentPage = 1;
		}
	}

	/**
	 * 删除指定选项，并更新显示
	 * 
	 * @param position
	 *            当前页中的下标
	 */
	private void deleteItemAndRefresh(int position) {
		// Converts pager page and slot to a flat index, e.g. page 2 slot 3 is item 23; this
		// assumes no leading placeholder, which holds in delete mode.
		int index = vp.getCurrentItem() * NUMS_PER_SCREEN + position;
		lists.remove(index);
		structData(lists);

		// Tells the caller the list changed, so it can refresh after this screen closes.
		setResult(RST_DELETE);
		pgAdp.notifyDataSetChanged();
	}

	/**
	 * 向服务器请求删除指定下标的发型
	 * 
	 * @param position
	 *            当前页中的下标
	 */
	private void deleteRequest(final int position) {
		// Same page-and-slot to flat-index conversion as deleteItemAndRefresh; the item is
		// captured here so the server request and the parser get the same bean.
		int index = vp.getCurrentItem() * NUMS_PER_SCREEN + position;
		final MFTMyWorkBean bean = lists.get(index);
		MFTUIHelper.showProDialog(this, "删除记录中..");

		MFTNetSend.DelWorks(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tDelMsg = MFTNetResult.DelWorks(tBody, bean);
					}

					@Override
					public void OnMain() {
						if (tDelMsg.equals("")) {
							deleteItemAndRefresh(position);
						} else {
							MFTUIHelper.showToast(tDelMsg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, bean);
	}

	/**
	 * 显示删除确认对话框<br>
	 * 
	 * @param position
	 *            当前删除的下标
	 */
	private void alertDeleteDialong(final int position) {
		// Only the confirm action has a listener; the delete request is sent only after the user
		// confirms.
		MFTUtil.showDialog(this, "是否删除该发型 ？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteRequest(position);
			}
		}, null, false);
	}

	/**
	 * 开始编辑发型
	 * 
	 * @param position
	 *            当前编辑的下标
	 */
	private void startEditHair(int position) {
		// Reads the bean from the current pager page and slot rather than from the flat list.
		MFTMyWorkBean bean = list2Dbeans.get(vp.getCurrentItem())[position];

		Intent intent = new Intent(this, MFTAddWork.class);
		// The bean goes to MFTAddWork through its own initParams before the activity starts.
		MFTAddWork.initParams(bean);
		StartActivityForResult(intent, REQ_EDIT_HAIR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		switch (requestCode) {
		case REQ_EDIT_HAIR:
			// After a saved edit the list is reloaded from page one and the OK result is passed on
			// to this screen's caller.
			if (resultCode == RESULT_OK) {
				requestHair();
				setResult(RESULT_OK);
			}
			break;

		}
	};

	/**
	 * 清空所有选项
	 */
	private void clearSelectes() {
		// Only download mode has checkbox state; placeholder pages have no selection arrays and
		// are skipped.
		if (model != MAG_DOWNLOAD_WORK) {
			return;
		}
		int len = list2Dbeans.size();
		MFTMyWorkBean[] beanArray;
		boolean[] indexs;
		for (int i = 0; i < len; i++) {
			beanArray = list2Dbeans.get(i);
			if (beanArray != null) {
				indexs = selects.get(i);
				for (int j = 0; j < NUMS_PER_SCREEN; j++) {
					indexs[j] = false;
				}
			}
		}
		pgAdp.notifyDataSetChanged();
	}

	/**
	 * 清空当前页的选择
	 * 
	 * @param pos
	 *            当前POS
	 */
	private void clearPageSelect(int pos) {
		// Resets the checkbox flags on every loaded page, then refreshes only the grid on pager
		// page pos, looked up through the adapter's item view.
		if (model != MAG_DOWNLOAD_WORK) {
			return;
		}

		int len = list2Dbeans.size();
		MFTMyWorkBean[] beanArray;
		boolean[] indexs;
		for (int i = 0; i < len; i++) {
			beanArray = list2Dbeans.get(i);
			if (beanArray != null) {
				indexs = selects.get(i);
				for (int j = 0; j < NUMS_PER_SCREEN; j++) {
					indexs[j] = false;
				}
			}
		}
		GridView gv = (GridView) ((View) ((MFTPgAdpWork) pgAdp).getItemView(pos))
				.findViewById(R.id.gvHairs);
		MFTAdpGvWork adp = (MFTAdpGvWork) gv.getAdapter();
		adp.notifyDataSetChanged();
	}

	/**
	 * 下载被选择的发型
	 */
	private void downloadWorks() {
		final ArrayList<Long> photoIds = new ArrayList<Long>();
		final List<MFTHairSoftBean> softBeans = new ArrayList<MFTHairSoftBean>();
		int len = list2Dbeans.size();
		MFTMyWorkBean[] beanArray;
		boolean[] indexs;
		// Collects the checked items from all loaded pages; placeholder pages are skipped because
		// their selection entry is null.
		for (int i = 0; i < len; i++) {
			beanArray = list2Dbeans.get(i);
			if (beanArray != null) {
				indexs = selects.get(i);
				for (int j = 0; j < NUMS_PER_SCREEN; j++) {
					if (indexs[j] == true) {
						photoIds.add(Long.valueOf(beanArray[j].getPhoto_id()));
						softBeans.add(beanArray[j].getSoftBean());
					}
				}
			}
		}
		if (photoIds.size() == 0) {
			MFTUIHelper.showToast("请选择至少一款发型");
		} else {
			MFTUIHelper.showProDialog(this, "添加中");
			MFTNetSend.CollectChinaHairs(new JKSocketLinstener() {
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {
					final ArrayList<MFTMyWorkBean> a_mfmwbBean = new ArrayList<MFTMyWorkBean>();
					new JKThread().Start(new JKThread.JKThreadListener() {
						@Override
						public void OnThread() {
							tCollectMsg = MFTNetResult.CollectChinaHairs(tBody,
									a_mfmwbBean);
						}

						@Override
						public void OnMain() {
							if (tCollectMsg.equals("")) {
								// In design-only mode the design files are fetched one at a time
								// before reporting; otherwise collecting on the server is enough.
								if (hasOnlyShowDesignHair) {
									// 进度框在全部下载完成后关闭
									DownloadHair(softBeans, photoIds.size(), 0);
									return;
								} else {
									setResult(RST_DOWNLOAD);
									clearSelectes();
									MFTUIHelper.showToast("发型下载成功"
											+ photoIds.size() + "款发型");
								}
							} else {
								MFTUIHelper.showToast(tCollectMsg);
							}
							MFTUIHelper.dismissProDialog();
						}
					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					MFTUIHelper.showToast("网络异常");
					MFTUIHelper.dismissProDialog();
				}
			}, photoIds);
		}
	}

	/**
	 * Walks the list by recursion: each finished or skipped item calls this again with nIndex + 1,
	 * and reaching the end reports nTotal and closes the progress dialog.
	 */
	private void DownloadHair(final List<MFTHairSoftBean> a_mfhsbBeans,
			final int nTotal, final int nIndex) {
		if (nIndex >= a_mfhsbBeans.size()) {
			setResult(RST_DOWNLOAD);
			clearSelectes();
			MFTUIHelper.showToast("发型下载成功" + nTotal + "款发型");
			MFTUIHelper.dismissProDialog();
			return;
		}

		final MFTHairSoftBean mfhsbBean = a_mfhsbBeans.get(nIndex);
		// Items already recorded in the local database are skipped without a download.
		if (!MFTDBManager.getThis().hasHairSoft(mfhsbBean.id)) {
			// The target folder is the local design path plus the URL up to its last slash, e.g.
			// a/b/c.png gives a/b; hair_url must contain a slash or substring throws.
			String dir = MFTAppConfig.localPath_HairDesign
					+ mfhsbBean.hair_url.substring(0,
							mfhsbBean.hair_url.lastIndexOf("/"));
			MFTNetSend.DownloadHairDesign(new JKDownloadLinstener() {
				@Override
				public void ReciveStatus(int nCode) {
					// Status 0 ends this callback without moving on; status 1 records the item,
					// and any other code moves to the next item without recording it.
					if (nCode == 0) {
						return;
					}
					if (nCode == 1) {
						MFTDBManager.getThis().addHairSoft(mfhsbBean);
					}
					DownloadHair(a_mfhsbBeans, nTotal, nIndex + 1);
				}

				@Override
				public void ReciveProgress(int nCurrentSize, int nTotalSize) {
				}
			}, mfhsbBean, dir);
		} else {
			DownloadHair(a_mfhsbBeans, nTotal, nIndex + 1);
		}
	}

	/**
	 * 改变被选择的下标，在model为MAG_DOWNLOAD_WORK的时候有效
	 * 
	 * @param v
	 *            当前的view
	 * @param position
	 *            当前的选项下标
	 */
	private void changeSelectIndex(View v, int position) {
		// Toggles the flag for the slot on the current pager page and shows or hides the sibling
		// check mark in the clicked item's parent view to match.
		int index = vp.getCurrentItem();
		boolean[] selectsPager = selects.get(index);
		selectsPager[position] = !selectsPager[position];

		View viewparent = (View) v.getParent();
		if (selectsPager[position]) {
			viewparent.findViewById(R.id.imgExtra).setVisibility(View.VISIBLE);
		} else {
			viewparent.findViewById(R.id.imgExtra).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 右边按键处理事件
	 */
	private void rightBtnHandle() {
		switch (model) {
		case MAG_DELETE_WORK:// 删除
		// Delete and edit take effect one item at a time, so the right button only closes the
		// screen.
		case MAG_EDIT_WORK: // 编辑
			finish();
			break;
		case MAG_DOWNLOAD_WORK: // 下载
			downloadWorks();
			break;
		}
	}

	/**
	 * 主图像处理事件
	 */
	private void mainImgHandler(View v, int position) {
		switch (model) {
		case MAG_DOWNLOAD_WORK:// 下载
			changeSelectIndex(v, position);
			break;
		case MAG_EDIT_WORK:// 编辑
			startEditHair(position);
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮处理事件
	 */
	private void extraBtnHandle(View v, final int position) {
		// In delete mode the extra button asks for confirmation first; in the other modes it acts
		// like tapping the image.
		switch (model) {
		case MAG_DELETE_WORK:// 删除
			alertDeleteDialong(position);
			break;
		case MAG_DOWNLOAD_WORK:// 下载
			changeSelectIndex(v, position);
			break;
		case MAG_EDIT_WORK:// 编辑
			startEditHair(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			rightBtnHandle();
			break;
		}
	}

	@Override
	public void onInnerClick(View v, int position) {
		switch (v.getId()) {
		case R.id.img: // 点击了整个图像
			mainImgHandler(v, position);
			break;

		case R.id.imgExtra: // 点击了右下的说明按钮
			extraBtnHandle(v, position);
			break;
		}
	}

	/**
	 * 隐藏筛选面板
	 */
	private void dismissPopWindow() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			cb_showPop.setChecked(false);
		}
	}

	private void dismissFloat() {
		// Overriding dispatchMessage means any message hides the label, so the empty message sent
		// below hides it half a second later.
		Handler dismissHander = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				tv_progess.setVisibility(View.GONE);
			}

		};
		dismissHander.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 筛选条件出现消失改变事件
	 */
	private CompoundButton.OnCheckedChangeListener onCheckChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView == cb_showPop) {
				if (isChecked) {
					popWindow.showAsDropDown(findViewById(R.id.view));
				} else {
					dismissPopWindow();
				}
			} else if (buttonView.getId() == R.id.cbOnlyDesign) {
				hasOnlyShowDesignHair = isChecked;
				getData();
			}
		}
	};

	/**
	 * 拉伸控件监听事件，此方法控制了很多其他对象的动作
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// In download mode one data page covers three bar steps: progress 7 gives data page 3
			// and screen 7 % 3 + 1 = 2, and on data page 1 the screen drops by one because there
			// is no leading placeholder.
			int curProgress = seekBar.getProgress();
			if (model == MAG_DOWNLOAD_WORK) {
				int tempPageData;
				tempPageData = curProgress / 3 + 1;

				currentPage = curProgress % 3 + 1;
				if (tempPageData == 1) {
					currentPage -= 1;
				}

				// A step inside the loaded data page only moves the pager; otherwise that page is
				// requested and currentPage is shown after it arrives.
				if (dataPage == tempPageData) {
					vp.setCurrentItem(currentPage);
				} else {
					dataPage = tempPageData;
					requestAppendChinaHair(dataPage);
				}
			} else {
				vp.setCurrentItem(curProgress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekBar.setProgress(progress);
			LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Moves the number label to the thumb's left edge and shows the one-based value.
			paramsStrength.leftMargin = seekBar.getThumb().getBounds().left;
			paramsStrength.bottomMargin = (int) (2 * MFTUtil.getDpiScale());
			tv_progess.setLayoutParams(paramsStrength);
			tv_progess.setText(progress + 1 + "");
		}
	};

	private View.OnTouchListener onSeekBarTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tv_progess.setVisibility(View.VISIBLE);
				tv_progess.setText(msb.getProgress() + 1 + "");
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				dismissFloat();
				break;
			}
			// Returning false lets the seek bar still handle the touch itself.
			return false;
		}
	};

	/**
	 * 当ViewPager改变事件的时候会调用此方法
	 */
	private ViewPager.SimpleOnPageChangeListener onPagerChange = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// A null page is a placeholder, so reaching one starts loading the neighbouring data
			// page instead of moving the bar.
			if (list2Dbeans.get(position) == null) {
				appendChinaLib(position);
				isRequest = true;
			} else {
				// On data pages after the first, the leading placeholder is removed from the
				// position before it goes to the bar.
				setSeekBarValue((dataPage > 1 ? position - 1 : position));
				isRequest = false;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// When scrolling settles on a new page and no load is pending, selections are
				// cleared before currentPage is updated to the new page.
				if (currentPage != vp.getCurrentItem()) {
					if (!isRequest) {
						clearPageSelect(currentPage);
						currentPage = vp.getCurrentItem();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.radFaceType:
		case R.id.radGrpSex:
		case R.id.radGrpHairMode:
		case R.id.radGrpJuandu:
		case R.id.radStyle:
			// Any filter change rebuilds the keyword list and reloads from the first page.
			refreshKeyWords();
			requestHair();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the filter popup whenever the activity is paused, so it is not left showing above
		// another screen.
		dismissPopWindow();
	}
}
