/*
 * Shows a swipeable pager of hair works. For the current work it also shows a grid of its images,
 * a grid of keyword labels and a side panel that switches between its description and a paged
 * comment list, where users add, reply to and delete comments. The work list comes from static
 * bridge fields filled by initParams before launch, or else from the local database, and
 * applyParams flattens it in onCreate before initView builds views over it. When the list came
 * from a paged library (curDataPage above zero), null placeholder pages at either end trigger
 * appendChinaLib, which fetches the neighbouring data page and splices it in. On leaving,
 * backIndexToHairLib returns the data page and screen index of the work being shown.
 */
package com.mirodor.aimeishow.views.hairs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTMyWorkCommentBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.widget.MFTProgressImage;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.variable.JKInt;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MFTLookHair extends MFTBaseActivity implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {

	/**
	 * View id given to the popup's delete icon so onClick can route it; it must not clash with the
	 * layout ids handled there.
	 */
	private static final int DELETE_ID = 1;

	private ViewPager vpImgs;
	private List<MFTMyWorkBean> listShares;
	private MyPageAdapter adpVp;
	private View llRightView;
	private View llLingan;
	private View llCommentView;
	private EditText etComment;
	private Button btnDescOrComment;
	private View loShareToXXF;
	private View svDes;
	private View llComment;
	private GridView gvImgsLeftView;
	private ListView lvComments;

	private ArrayList<String> keyWords;

	private GridView gvLabels;

	private TextView tvHairDes;
	private TextView tvCopyFrom;
	private TextView tvCreateFeel;
	private TextView tvTextType;

	private String tMsg = null;
	private String tCommentMsg = null;
	private String tChinaMsg = null;

	private View btnCancelReply;

	private MFTMyWorkCommentBean cmtBean_replied;

	/**
	 * Message codes for handler; its WHAT_APPEND_OK and WHAT_APPEND_FAIL branches mirror the
	 * outcomes that appendChinaLib handles inline.
	 */
	private final int WHAT_APPEND_OK = 1;
	private final int WHAT_APPEND_FAIL = 2;

	private final int WHAT_TOUCHLISTENER_OK = 3;

	private final int What_AppendCmts_Fail = 123;

	private final int WHAT_ADDCOMMENT_FAIL = 7;

	private final int WHAT_DELCOMMENT_FAIL = 9;

	private List<String> listKeyWords = new ArrayList<String>();

	/**
	 * Image URLs of the current work, replaced by updateData and listed by adpImages; an empty
	 * array keeps getCount at zero before the first work is shown.
	 */
	private String[] imgUrls = new String[0];

	/**
	 * Sid of the work on screen, set by updateData and sent with every comment load and comment
	 * submit.
	 */
	private long curHair_sid;
	/**
	 * Stays -1 unless applyParams reads a data page from the intent; values above zero switch the
	 * screen into paged library mode.
	 */
	private int curDataPage = -1;
	/**
	 * Lowest data page loaded so far; it drops by one on each prepend, and backIndexToHairLib adds
	 * its page offset to it.
	 */
	private int curMinDataPage;
	/**
	 * Highest data page loaded so far. It increases each time a page is appended.
	 */
	private int curMaxDataPage;

	/**
	 * Index of the image picked in the left grid for the current work; each page change resets it
	 * to 0.
	 */
	private int cimg = 0;

	/**
	 * listCommentBeans backs the comment list, and tempCommentBeans receives each parsed page
	 * before it is appended.
	 */
	private ArrayList<MFTMyWorkCommentBean> listCommentBeans = new ArrayList<MFTMyWorkCommentBean>();
	private ArrayList<MFTMyWorkCommentBean> tempCommentBeans = new ArrayList<MFTMyWorkCommentBean>();
	private OnItemClickListener onItemClick_cmts = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			etComment.requestFocus();
			InputMethodManager imMng = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imMng.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
			// The list has no header, so position is the index in listCommentBeans.
			setCommentMode(true, listCommentBeans.get(position));
		}
	};
	private PopupWindow popupWindow;
	/**
	 * Next comment page to request; it starts at 1 and advances only after a non-empty page
	 * arrives.
	 */
	private int nextPage_cmts = 1;
	/**
	 * Pager position last selected; the append callbacks use it to place the pager after splicing.
	 */
	private int currPage = 0;
	/**
	 * Works parsed from the latest library page; appendChinaLib creates a new list for every
	 * request.
	 */
	private ArrayList<MFTMyWorkBean> tmpShares;

	/**
	 * A selected page either shows its loaded work or, on a null placeholder, starts loading the
	 * adjacent data page.
	 */
	private SimpleOnPageChangeListener onPageChange = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			cimg = 0;
			currPage = position;
			MFTMyWorkBean b = listShares.get(position);
			if (b != null) {
				initSmlImg(position);
				hideInputSoft();
				btnDescOrComment.setVisibility(b.isOriginal() ? View.VISIBLE
						: View.INVISIBLE);
			} else {
				// A null placeholder page was reached: load the neighbouring data page
				showMenuViews();
				setTitleString("数据加载中...");
				// Only the front placeholder can sit at position 0, so a null at any other
				// position is the trailing one.
				isAddDataToBack = (position != 0);
				if (isAddDataToBack) {
					// curDataPage is set before the request, because appendChinaLib sends
					// curDataPage, not its argument.
					curDataPage = ++curMaxDataPage;
					appendChinaLib(curDataPage);
				} else {
					curDataPage = --curMinDataPage;
					appendChinaLib(curDataPage);
				}
			}
		}
	};

	/**
	 * Static handoff from initParams to applyParams, which reads the values once and then clears
	 * them so a later launch does not reuse them.
	 */
	private static ArrayList<String> bridge_listKeyWords;
	/**
	 * Row index from the last long click; deleteComment reads it after the popup icon is tapped.
	 */
	private int curDelCommentPosition = 0;

	/**
	 * True when the pending load appends after the end, false when it prepends at the front;
	 * restoreDataPage and the failure paths read it to undo the right counter and step in the
	 * right direction.
	 */
	private boolean isAddDataToBack = false;

	/**
	 * Created at field init, so it runs its messages on the thread that built the activity.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_APPEND_OK:
				if (isAddDataToBack) {
					if (tmpShares.size() != 0) {
						// Inserting at size() - 1 keeps the trailing placeholder last, so swiping
						// past the new works loads the next page.
						listShares.addAll(listShares.size() - 1, tmpShares);
						adpVp.notifyDataSetChanged();
						initSmlImg(currPage);
					} else {
						vpImgs.setCurrentItem(currPage - 1);
						MFTUIHelper.showToast("亲，发型已经加载完了哦！");
					}
				} else {
					// Data page 1 has nothing before it, so the front placeholder is dropped
					// instead of kept.
					if (curDataPage == 1) {
						listShares.remove(0);
						listShares.addAll(0, tmpShares);
					} else {
						listShares.addAll(1, tmpShares);
					}

					adpVp = new MyPageAdapter();
					vpImgs.setAdapter(adpVp);
					vpImgs.setCurrentItem(tmpShares.size() + currPage);
				}
				showMenuViews();
				break;
			case WHAT_APPEND_FAIL:
				MFTUIHelper.showToast("数据加载失败，请稍后重试！");
				// Steps back one page, off the placeholder that failed to load.
				vpImgs.setCurrentItem(--currPage);
				break;
			case What_AppendCmts_Fail:
				tempCommentBeans.clear();
				break;

			case WHAT_TOUCHLISTENER_OK:
				interruptTouchEvent(false);
				break;
			}
		}
	};
	/**
	 * Static so that initParams(int) can set it from outside the instance; -1 means unset, and
	 * onResume or applyParams consume it and reset it.
	 */
	private static int startIndexTemp = -1;
	private int startIndex;
	/**
	 * Any press on the right panel hides the keyboard; returning false still lets the panel's
	 * children handle the touch.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		public boolean onTouch(android.view.View v,
				android.view.MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideInputSoft();
			}
			return false;
		};
	};

	private static List<MFTMyWorkBean[]> bridge_listShares;
	/**
	 * Thumbnail grid for the current work; it inflates a new row on every call instead of reusing
	 * convertView.
	 */
	private BaseAdapter adpImages = new BaseAdapter() {
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.ir_hairlib_left_gv, null);
			View llItem = view.findViewById(R.id.ll);
			MFTRecycleImageView imageView = (MFTRecycleImageView) view
					.findViewById(R.id.riImg);

			imageView.setImageUri(MFTUtil.getInsert_SImgStr(imgUrls[position]));

			// Highlights the thumbnail whose index matches cimg.
			if (cimg == position) {
				llItem.setSelected(true);
			} else {
				llItem.setSelected(false);
			}

			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return imgUrls[position];
		}

		@Override
		public int getCount() {
			return imgUrls.length;
		}
	};
	/**
	 * Keyword label grid built from plain TextViews.
	 */
	private BaseAdapter adpGvMark = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView = new TextView(MFTLookHair.this);
			textView.setText(listKeyWords.get(position).toString());
			int color = 0;
			// Background colours cycle every four labels; for example label 5 gets color2 and
			// label 8 gets color1.
			switch (position % 4) {
			case 0:
				color = R.color.color1;
				break;
			case 1:
				color = R.color.color2;
				break;
			case 2:
				color = R.color.color3;
				break;
			case 3:
				color = R.color.color4;
				break;
			}
			textView.setBackgroundResource(color);
			textView.setTextColor(getResources().getColor(R.color.bai));
			textView.setTextSize(13);
			textView.setGravity(Gravity.CENTER);
			return textView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return listKeyWords.get(position);
		}

		@Override
		public int getCount() {
			return listKeyWords.size();
		}
	};
	/**
	 * Whether the side panels are on screen; showMenuViews flips it on every call.
	 */
	private boolean isViewsShown = true;

	private BaseAdapter adpLvComents = new BaseAdapter() {

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder in its tag, so lookups run only for
			// newly inflated rows.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_lookhair_comment_listview_item, null);
				holder = new ViewHolder();

				holder.ivAvator = (MFTRecycleImageView) convertView
						.findViewById(R.id.ivAvator);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.tvComment = (TextView) convertView
						.findViewById(R.id.tvComent);
				holder.tvRepliedNickname = (TextView) convertView
						.findViewById(R.id.tvRepliedNickname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MFTMyWorkCommentBean commentBean = listCommentBeans.get(position);

			holder.tvUserName.setText(commentBean.nick_name);
			holder.tvTime.setText(commentBean.create_time);
			holder.tvComment.setText(commentBean.content);

			// The reply line appears only when the comment answers someone; otherwise it is
			// removed from the layout.
			if (!TextUtils.isEmpty(commentBean.replied_nickName)) {
				holder.tvRepliedNickname.setText("回复:"
						+ commentBean.replied_nickName);
				holder.tvRepliedNickname.setVisibility(View.VISIBLE);
			} else {
				holder.tvRepliedNickname.setVisibility(View.GONE);
			}

			holder.ivAvator.setImageUri(commentBean.avatar);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return listCommentBeans.get(position);
		}

		@Override
		public int getCount() {
			return listCommentBeans.size();
		}
	};

	/**
	 * Row view references cached in each comment row's tag.
	 */
	class ViewHolder {
		MFTRecycleImageView ivAvator;
		TextView tvUserName;
		TextView tvTime;
		TextView tvComment;
		TextView tvRepliedNickname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_lookhair, 0);
		// applyParams must run before initView, because initView creates the pager adapter over
		// listShares and reads curDataPage.
		applyParams();
		initView();
	}

	private void initView() {
		vpImgs = (ViewPager) findViewById(R.id.vpImgs);
		llRightView = findViewById(R.id.llRightView);
		gvImgsLeftView = (GridView) findViewById(R.id.gvImgsLeftView);
		gvLabels = (GridView) findViewById(R.id.gvLabels);

		tvHairDes = (TextView) findViewById(R.id.tvHairDes);
		tvCopyFrom = (TextView) findViewById(R.id.tvCopyFrom);
		tvCreateFeel = (TextView) findViewById(R.id.tvCreateFeel);
		llLingan = findViewById(R.id.llLingan);
		tvTextType = (TextView) findViewById(R.id.tvTextType);
		llCommentView = findViewById(R.id.llCommentView);
		svDes = findViewById(R.id.svDes);
		llComment = findViewById(R.id.llComment);
		btnDescOrComment = (Button) findViewById(R.id.btnDescOrComment);
		lvComments = (ListView) findViewById(R.id.lvComments1);
		etComment = (EditText) findViewById(R.id.etComment);
		loShareToXXF = findViewById(R.id.loShareToXXF);
		btnCancelReply = findViewById(R.id.btnCancelReply);

		vpImgs.setOnPageChangeListener(onPageChange);

		findViewById(R.id.btnProduct).setOnClickListener(this);
		findViewById(R.id.btnPrice).setOnClickListener(this);
		findViewById(R.id.topbar_back).setOnClickListener(this);
		gvImgsLeftView.setOnItemClickListener(this);
		findViewById(R.id.btnSubmitComment1).setOnClickListener(this);
		btnDescOrComment.setOnClickListener(this);
		loShareToXXF.setOnClickListener(this);
		btnCancelReply.setOnClickListener(this);

		llRightView.setOnTouchListener(onTouchListener);

		lvComments.setAdapter(adpLvComents);
		lvComments.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lvComments.setOnItemLongClickListener(this);
		lvComments.setOnItemClickListener(onItemClick_cmts);

		adpVp = new MyPageAdapter();
		vpImgs.setAdapter(adpVp);
		gvLabels.setAdapter(adpGvMark);
		gvLabels.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gvImgsLeftView.setAdapter(adpImages);
		gvImgsLeftView
				.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Library mode hides llLingan and relabels tvTextType; other sources show the comment view
		// instead.
		if (curDataPage > 0) {
			llLingan.setVisibility(View.GONE);
			tvTextType.setText("创作灵感:");
		} else {
			llCommentView.setVisibility(View.VISIBLE);
		}

		initPopWindow();
	}

	/**
	 * Clears the input and chooses whether the next submit replies to the given comment, whose
	 * comment_id becomes the parent id, or posts a top-level comment.
	 */
	private void setCommentMode(boolean isReply,
			MFTMyWorkCommentBean cmtBean_replied) {
		etComment.setText("");

		if (isReply) {
			this.cmtBean_replied = cmtBean_replied;
			etComment.setHint("回复:" + cmtBean_replied.nick_name);
			btnCancelReply.setVisibility(View.VISIBLE);
		} else {
			this.cmtBean_replied = null;
			etComment.setHint("说点什么吧~");
			btnCancelReply.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the delete popup around a single icon, sized by MFTUtil.getDpiScale(30) on both
	 * sides.
	 */
	private void initPopWindow() {
		ImageView button = new ImageView(this);
		button.setImageResource(R.drawable.hd_x_mini);
		button.setId(DELETE_ID);
		int w = MFTUtil.getDpiScale(30);
		button.setLayoutParams(new LayoutParams(w, w));
		popupWindow = new PopupWindow(button, w, w);

		// A focusable popup with a background and outside touches enabled closes when the user
		// taps elsewhere.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		popupWindow.setOutsideTouchable(true);
		button.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A start index set through initParams(int) while the activity was away takes precedence
		// once and is then cleared.
		if (startIndexTemp != -1) {
			startIndex = startIndexTemp;
			startIndexTemp = -1;
		}
		// The size check skips refreshing when startIndex lies past the list, for example when the
		// list is empty.
		if (listShares.size() > startIndex) {
			MFTMyWorkBean b = listShares.get(startIndex);
			setTitleString(b.getPhotoname());
			initSmlImg(startIndex);
			btnDescOrComment.setVisibility(b.isOriginal() ? View.VISIBLE
					: View.INVISIBLE);
			adpVp.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending image loads from the shared ImageLoader when the screen closes.
		ImageLoader.getInstance().stop();
	}

	/**
	 * Reloads comments from the first page; appendCmts clears the list when page 1 arrives.
	 */
	private void refreshCmts() {
		nextPage_cmts = 1;
		appendCmts();
	}

	private void appendCmts() {
		MFTNetSend.GetWorkComments(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				// The body is parsed on a worker thread into shared fields, and OnMain applies the
				// result on the main thread; an empty message means success.
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						tCommentMsg = MFTNetResult.GetWorkComments(tBody,
								tempCommentBeans);
					}

					@Override
					public void OnMain() {
						if (tCommentMsg.equals("")) {
							// A page-1 response replaces the list rather than adding to it.
							if (nextPage_cmts == 1) {
								listCommentBeans.clear();
							}

							// An empty page means no more comments, so nextPage_cmts is not
							// advanced.
							if (tempCommentBeans.size() == 0) {
								MFTUIHelper.showToast("评论已全部加载!");
								adpLvComents.notifyDataSetChanged();
							} else {
								listCommentBeans.addAll(tempCommentBeans);
								adpLvComents.notifyDataSetChanged();
								if (nextPage_cmts == 1) {
									lvComments.setSelection(0);
								}
								nextPage_cmts++;
							}
						} else {
							MFTUIHelper.showToast("网络异常");
						}
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
			}
		}, curHair_sid, nextPage_cmts);
	}

	/**
	 * Switches the panel to the description and loads the work at position into every view.
	 */
	public void initSmlImg(int position) {
		showDescView();
		updateData(position);
		System.out.println("nimei>>onPageChange:" + position);
		if (position == listShares.size() - 1) {
			MFTUIHelper.showToast("这是最后一款发型了！");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The x offset of width - 30 and y offset of -height place the popup over the right end of
		// the pressed row. Returning true consumes the press, so the reply handler for a short
		// click does not also run.
		popupWindow.showAsDropDown(view, view.getWidth() - 30,
				-view.getHeight());
		// The popup acts on this index later.
		curDelCommentPosition = position;
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case DELETE_ID:
			deleteComment();
			popupWindow.dismiss();
			break;
		case R.id.btnProduct:
			Intent intent = new Intent(this, MFTProductsShow.class);
			intent.putExtra("index", 2);
			StartActivity(intent);
			break;
		case R.id.btnPrice:
			StartActivity(new Intent(this, MFTServiceList.class));
			break;
		case R.id.topbar_back:
			// The result is set first so it is ready when onBack finishes the activity.
			backIndexToHairLib();
			onBack();
			break;

		case R.id.btnDescOrComment:
			// The button's text tells which panel is up: the description label means comments are
			// showing, so tapping returns to the description.
			if (btnDescOrComment.getText().equals("描述")) {
				showDescView();
			} else {
				refreshCmts();
				llComment.setVisibility(View.VISIBLE);
				svDes.setVisibility(View.GONE);
				btnDescOrComment.setText("描述");
				if (listShares.size() != 0) {
					// The share entry appears only while the current work has no share id.
					boolean hasShared = getCurMyWork().getShare_id() != 0;
					loShareToXXF.setVisibility(hasShared ? View.GONE
							: View.VISIBLE);
					setCommentMode(false, null);
				}
			}

			break;

		case R.id.btnCancelReply:
			setCommentMode(false, null);
			break;

		case R.id.btnSubmitComment1:
			submitComment();
			break;

		case R.id.loShareToXXF:
			shareToXXF();
			break;
		}
	}

	private MFTMyWorkBean getCurMyWork() {
		return listShares.get(vpImgs.getCurrentItem());
	}

	private void shareToXXF() {
		MFTUIHelper.showProDialog(this, "分享中...");
		final MFTMyWorkBean b = listShares.get(vpImgs.getCurrentItem());
		// origion is true when the logged-in user is the author of the shown work.
		boolean origion = MFTStoredData.getThis().getLoginInfo().getUserName()
				.equals(b.getAuthor());

		MFTNetSend.AddWorks(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						MFTMyWorkBean mfmwbBean = new MFTMyWorkBean();
						tMsg = MFTNetResult.AddWorks(tBody,
								b.getFirst_index(), mfmwbBean);
						// Copies the new share id onto the shown bean, which the comment panel
						// checks before offering sharing again.
						b.setShare_id(mfmwbBean.getShare_id());
					}

					@Override
					public void OnMain() {
						if (tMsg.equals("")) {
							loShareToXXF.setVisibility(View.GONE);
							MFTUIHelper.dismissProDialog();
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
		}, b.getSid(), b.getPhotoname(), origion, b.getThumb(), b.getSrc(),
				b.getPerm_tips(), b.getInfo(), b.getKeyword(), false, true,
				false, b.getFirst_index());
	}

	private void showDescView() {
		btnDescOrComment.setText("评论");
		llComment.setVisibility(View.GONE);
		svDes.setVisibility(View.VISIBLE);
	}

	private void deleteComment() {
		// The bean is taken before the request, so the row removed on success is the one that was
		// long-pressed.
		final MFTMyWorkCommentBean commentBean = listCommentBeans
				.get(curDelCommentPosition);
		MFTNetSend.DelWorkComments(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				// Unlike the comment load, this result is parsed directly in the callback without
				// a worker thread.
				String tMsg = MFTNetResult.DelWorkComments(tBody);
				if (tMsg.equals("")) {
					listCommentBeans.remove(commentBean);
					adpLvComents.notifyDataSetChanged();
				} else {
					MFTUIHelper.showToast(tMsg);
				}
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
			}
		}, commentBean.comment_id, commentBean.uid);
	}

	private void submitComment() {
		String content = etComment.getText().toString();
		if (TextUtils.isEmpty(content)) {
			MFTUIHelper.showToast("亲，请输入要评论的内容！");
			return;
		}

		hideInputSoft();

		// Parent id 0 marks a top-level comment; a reply sends the replied comment's id.
		long parent_id = 0;
		if (cmtBean_replied != null) {
			parent_id = cmtBean_replied.comment_id;
		}

		MFTNetSend.AddWorkComments(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				String tMsg = MFTNetResult.AddWorkComments(tBody);
				if (tMsg.equals("")) {
					// After a successful post the list reloads from page 1 and the input returns
					// to plain comment mode.
					refreshCmts();
					setCommentMode(false, null);
				} else {
					MFTUIHelper.showToast(tMsg);
				}
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
			}
		}, curHair_sid, parent_id, content);
	}

	// Reports the current position back to the hair library as data page and screen index
	private void backIndexToHairLib() {
		int curPageByVp = vpImgs.getCurrentItem();
		int screenIndex;
		// Without paged data the screen is simply the item divided by 10; for example item 25
		// gives screen 2. Both branches compute the same value.
		if (curPageByVp % 10 == 0) {
			screenIndex = curPageByVp / 10;
		} else {
			screenIndex = curPageByVp / 10;
		}
		Intent dataIntent = new Intent();
		if (curDataPage > 0) {
			int dataPage;
			// When curMinDataPage is not 1 a front placeholder occupies position 0, so the
			// position is shifted down by one.
			if (curMinDataPage != 1) {
				--curPageByVp;
				screenIndex = getScreenIndex(curPageByVp % 30);
			} else {
				screenIndex = getScreenIndex(curPageByVp % 30);
			}

			// Uses 30 works per data page and 10 per screen. Trace: curMinDataPage 2 and pager
			// item 45 give position 44, 44 % 30 = 14 gives screen 1, and 44 / 30 + 2 gives data
			// page 3. For position 29 both branches give an offset of 0.
			if (((curPageByVp + 1) % 30) == 0) {
				dataPage = (curPageByVp + 1) / 30 - 1;
			} else {
				dataPage = curPageByVp / 30;
			}
			dataPage += curMinDataPage;

			dataIntent.putExtra("curDataPage", dataPage);
		}
		dataIntent.putExtra("screenIndex", screenIndex);
		setResult(RESULT_OK, dataIntent);
	}

	private void updateData(int index) {
		// Also sets startIndex, so onResume returns to this work.
		vpImgs.setCurrentItem(index);
		// Remembered so onResume returns to the work last shown.
		startIndex = index;
		MFTMyWorkBean workBean = listShares.get(index);

		setTitleString(workBean.getPhotoname());
		tvCreateFeel.setText(workBean.getPerm_tips());
		tvHairDes.setText(workBean.getInfo());
		tvCopyFrom.setText(workBean.getCopyFrom());
		curHair_sid = workBean.getSid();

		// Swapping in the work's keywords and image URLs and then notifying refreshes both grids
		// for the new work.
		listKeyWords = workBean.getKeyWords();
		adpGvMark.notifyDataSetChanged();

		imgUrls = workBean.getImgs_url();
		adpImages.notifyDataSetChanged();
		System.out.println("aaaaaaaaaaaaaa---" + imgUrls.length);
	}

	/**
	 * Sets only the start index, which the next onResume or onCreate consumes.
	 */
	public static void initParams(int startIndex) {
		startIndexTemp = startIndex;
	}

	public static void initParams(Intent lpIntent,
			List<MFTMyWorkBean[]> lpListShares, int startIndex) {
		bridge_listShares = lpListShares;
		lpIntent.putExtra("index", startIndex);
	}

	/**
	 * Library entry point: the pages of works and keywords travel in static fields, and the start
	 * index and data page go into the intent extras.
	 */
	public static void initParams(Intent lpIntent,
			List<MFTMyWorkBean[]> lpListShares, int startIndex,
			int curDataPage, ArrayList<String> keyWords) {
		bridge_listShares = lpListShares;
		bridge_listKeyWords = keyWords;
		lpIntent.putExtra("index", startIndex);
		lpIntent.putExtra("curDataPage", curDataPage);
	}

	private void applyParams() {
		listShares = new ArrayList<MFTMyWorkBean>();
		if (bridge_listShares != null) {
			// Flattens the page arrays into one list, skipping null slots in each array.
			for (int i = 0, size = bridge_listShares.size(); i < size; i++) {
				MFTMyWorkBean[] beans = bridge_listShares.get(i);
				for (int j = 0; j < beans.length; j++) {
					if (beans[j] != null) {
						listShares.add(beans[j]);
					}
				}
			}
		} else {
			// Without bridged data, works come from the local database.
			MFTDBManager.getThis().getMyWorksForIndex(listShares);
		}
		keyWords = bridge_listKeyWords;

		bridge_listShares = null;
		bridge_listKeyWords = null;

		if (startIndexTemp != -1) {
			startIndex = startIndexTemp;
			startIndexTemp = -1;
		} else if (getIntent() != null) {
			Bundle params = getIntent().getExtras();
			startIndex = params.getInt("index");
			// All three page counters start at the data page the library was showing.
			this.curDataPage = curMinDataPage = curMaxDataPage = params.getInt("curDataPage");
			if (curDataPage > 0) {
				// null entries are placeholder pages that trigger loading more data
				listShares.add(null);
				if (curDataPage != 1) {
					listShares.add(0, null);
					// The front placeholder shifts every work one place, so the start index
					// follows it.
					startIndex++;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		backIndexToHairLib();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because getItemPosition returns POSITION_NONE, notifying the pager recreates its pages,
		// and the current one then loads image cimg.
		if (position != cimg) {
			cimg = position;
			adpVp.notifyDataSetChanged();
			adpImages.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the library page for the current direction with a progress dialog up, parses it off
	 * the main thread into tmpShares, splices it beside the matching placeholder, and dismisses
	 * the dialog on every outcome.
	 */
	private void appendChinaLib(int pageIndex) {
		MFTUIHelper.showProDialog(MFTLookHair.this, "");
		tmpShares = new ArrayList<MFTMyWorkBean>();
		MFTNetSend.GetChinaHairs(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				final JKInt jkiInt = new JKInt(0);
				final String body = tBody;
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tChinaMsg = MFTNetResult.GetChinaHairs(body,
								tmpShares, jkiInt);
					}

					@Override
					public void OnMain() {
						if (tChinaMsg.equals("")) {
							if (isAddDataToBack) {
								if (tmpShares.size() != 0) {
									listShares.addAll(listShares.size() - 1,
											tmpShares);
									adpVp.notifyDataSetChanged();
									initSmlImg(currPage);
								} else {
									// An empty page at the end means no more works, so the pager
									// steps back off the placeholder.
									vpImgs.setCurrentItem(currPage - 1);
									MFTUIHelper.showToast("亲，发型已经加载完了哦！");
								}
							} else {
								// Trace with 30 new works and currPage 0: on page 1 the
								// placeholder is removed and item 30 is the work that was first;
								// on other pages the placeholder stays at 0 and item 30 is the
								// last new work.
								if (curDataPage == 1) {
									listShares.remove(0);
									listShares.addAll(0, tmpShares);
								} else {
									listShares.addAll(1, tmpShares);
								}

								// A fresh adapter rebuilds all pages after works are inserted
								// before the current position.
								adpVp = new MyPageAdapter();
								vpImgs.setAdapter(adpVp);
								vpImgs.setCurrentItem(tmpShares.size()
										+ currPage);
							}
							showMenuViews();
						} else {
							MFTUIHelper.showToast("数据加载失败，请稍后重试！");
							// Undoes the page counter that onPageSelected moved, so a later retry
							// asks for the same page.
							restoreDataPage();
							// Steps off the placeholder: back one at the end, forward one at
							// the front.
							vpImgs.setCurrentItem(isAddDataToBack ? currPage - 1 : currPage + 1);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("数据获取失败，请检查网络");
				restoreDataPage();
				vpImgs.setCurrentItem(isAddDataToBack ? currPage - 1 : currPage + 1);
				MFTUIHelper.dismissProDialog();
			}
		}, curDataPage, keyWords, 0, false);
	}

	/**
	 * Pager over listShares in which null entries become empty placeholder pages.
	 */
	private class MyPageAdapter extends PagerAdapter {

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			MFTMyWorkBean work = listShares.get(position);
			MFTProgressImage ir = new MFTProgressImage(MFTLookHair.this);
			if (work != null) {
				ir.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				ir.pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						if (!hideInputSoft()) {
							showMenuViews();
						}
					}
				});

				String imgUrl;
				// Only the page on screen uses the image chosen in the left grid; the others show
				// their first image.
				if (vpImgs.getCurrentItem() == position) {
					imgUrl = work.getImgs_url()[cimg];
				} else {
					imgUrl = work.getImgs_url()[0];
				}
				ir.setImageUri(imgUrl);
			}

			container.addView(ir);

			return ir;
		}

		@Override
		public int getCount() {
			return listShares.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which
			// splicing works and switching images depend on.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			MFTProgressImage pv = (MFTProgressImage) object;
			// Cancels the page's image load before removing its view.
			pv.cancelLoad();
			container.removeView(pv);
			System.out.println("nimei>>des:" + position);
		}

	}

	/**
	 * Reverses the counter change made in onPageSelected for the failed direction.
	 */
	private void restoreDataPage() {
		if (isAddDataToBack) {
			curDataPage = --curMaxDataPage;
		} else {
			curDataPage = ++curMinDataPage;
		}
	}

	/**
	 * Maps a position within a 30-work data page to one of three screens of ten; for example 14
	 * gives 1 and 25 gives 2.
	 */
	private int getScreenIndex(int num) {
		int screenIndex;
		if (num < 10) {
			screenIndex = 0;
		} else if (num < 20) {
			screenIndex = 1;
		} else {
			screenIndex = 2;
		}
		return screenIndex;
	}

	@SuppressLint("NewApi")
	private void showMenuViews() {
		if (isViewsShown) {
			llRightView.animate().x(llRightView.getX() + llRightView.getWidth())
					.setDuration(200).start();
			gvImgsLeftView.animate().x(-gvImgsLeftView.getWidth())
					.setDuration(200).start();
		} else {
			gvImgsLeftView.animate().x(0).setDuration(200).start();
			llRightView.animate().x(llRightView.getX() - llRightView.getWidth())
					.setDuration(200).start();
		}
		isViewsShown = !isViewsShown;
	}

	/**
	 * Returns true only if a keyboard was actually hidden, so a pager tap that closes the keyboard
	 * does not also toggle the side panels.
	 */
	private boolean hideInputSoft() {
		boolean hasHidedInputSoft = false;
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

			hasHidedInputSoft = manager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return hasHidedInputSoft;
	}
}
