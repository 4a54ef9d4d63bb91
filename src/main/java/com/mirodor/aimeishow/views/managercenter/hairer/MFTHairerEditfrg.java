/*
 * Edits an existing hairer record or fills in a new one, then submits it to the server. The form
 * fields, sex and recommend checkbox are copied from the bean by setData and written back by
 * getdata. The shared list `lists` holds the pictures and is read and changed by four parts: the
 * ViewPager adapter, the crop callback, the delete dialog and the submission chain. On submit,
 * SetImagePath walks `lists` by index and uploads each local picture, recursing from each upload
 * callback; after the last index it sends AddHairer. initParam must run before onCreateView, and
 * onAttach must fill popupStr before the signature popup adapter reads it.
 */
package com.mirodor.aimeishow.views.managercenter.hairer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTHairerEditfrg extends MFTBaseFragment implements View.OnClickListener {

	private View root;
	/**
	 * The bean being edited; when choose is 1 it is the object passed to initParam itself, so
	 * getdata writes straight into the caller's bean.
	 */
	private MFTHairerBean hairer;
	// 个人信息
	private EditText name, position, techang, tel, holiday, signature, job;
	private RadioButton man, woman;
	private Button pic, cancal;
	private CheckBox cbRecom;

	private File tempFile1;

	private MFTPopupWindowUtil util;// 截取图片特定大小
	private PopupWindow popupListsign;// signature 点击下拉框
	/**
	 * Preset signature texts loaded in onAttach from a string array resource; the popup adapter's
	 * getCount reads its length.
	 */
	private String[] popupStr;
	private ListView popuplistview;
	private PopupWindow mPopupWindow;// 图拍图截图窗口
	private Button ok;
	private String tMsg = null;
	private String SCpath;
	private String imgToSend;
	public static final String HairerDefauteImage = "http://ai.hairapp.example/public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg";
	/**
	 * Relative form of HairerDefauteImage; SetImagePath refuses to submit when ThumbUrl equals
	 * exactly this string.
	 */
	private final String DefauteImage = "public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg";
	private ViewPager mPager;
	/**
	 * Server picture URLs taken from the bean; used only as the source for rebuilding `lists` in
	 * changeListTOPic.
	 */
	private List<String> pictrueList = new ArrayList<String>();
	/**
	 * Pictures shown in the pager and submitted; isNet false marks a local file path that still
	 * has to be uploaded.
	 */
	private List<Pictrue> lists = new ArrayList<Pictrue>();
	
	
	private int choose;

	/**
	 * The same point is given to the crop helper and to changeImageSize before upload, so both
	 * work with 340 by 500.
	 */
	private PointF mPoint = new PointF(340, 500);

	/**
	 * choose 1 means edit the given bean; any other value starts from a fresh empty bean.
	 * onCreateView reads choose, so this has to be called first.
	 */
	public void initParam(int choose, MFTHairerBean clonebean) {
		this.choose = choose;
		if (choose == 1) {
			hairer = clonebean;
		} else {
			hairer = new MFTHairerBean();
		}
	}

	// 加载view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.acountedit, container, false);

		initView();
		initListener();
		initPopupListSign();
		// This runs after initListener has attached the adapter, so setData rebuilds `lists` and
		// the adapter must be told to redraw.
		if (choose == 1) {
			setData();
			vpa.notifyDataSetChanged();
		}
		return root;

	}

	private void initPopupListSign() {
		View v = getActivity().getLayoutInflater().inflate(
				R.layout.popup_signlist, null);
		popuplistview = (ListView) v.findViewById(R.id.signList);
		popuplistview.setAdapter(new popuplva());
		popuplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Choosing a preset overwrites the signature field and closes the list.
				signature.setText(popupStr[position]);
				popupListsign.dismiss();
			}
		});

		// The popup is 400 by 134 pixels. It is focusable and touchable outside and has a
		// background drawable, so a tap outside the popup closes it.
		popupListsign = new PopupWindow(v, 400, 134);
		popupListsign.setTouchable(true);
		popupListsign.setOutsideTouchable(true);
		popupListsign.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popupListsign.setFocusable(true);

	}

	private class popuplva extends BaseAdapter {

		@Override
		public int getCount() {
			return popupStr.length;
		}

		@Override
		public Object getItem(int position) {
			return popupStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getActivity().getLayoutInflater().inflate(
					R.layout.signlist_item, null);
			TextView tv = (TextView) v.findViewById(com.dalbeto.R.id.text);
			tv.setText(popupStr[position]);
			return v;
		}

	}

	private void initListener() {
		ok.setOnClickListener(this);
		pic.setOnClickListener(this);
		cancal.setOnClickListener(this);
		// The preset list follows the focus of the signature field: it shows below the field when
		// focused and hides when focus leaves.
		signature.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					popupListsign.showAsDropDown(signature);
				} else {
					popupListsign.dismiss();
				}

			}
		});
		mPager.setAdapter(vpa);

	}

	private void setData() {
		name.setText(hairer.hairstyName);
		position.setText(hairer.Position);
		techang.setText(hairer.Speciality);
		tel.setText(hairer.Phone);
		holiday.setText(hairer.RestDay);
		signature.setText(hairer.Introduce);
		job.setText(hairer.Experience);
		// Cleared before adding, so calling setData again does not duplicate pictures.
		pictrueList.clear();
		pictrueList.addAll(hairer.getHairerThumbUrl());
		changeListTOPic();
		if (hairer.Sex == 1) {
			man.setChecked(true);
		} else {
			woman.setChecked(true);

		}
		// This only unchecks the box; for any other value the checkbox keeps the state the layout
		// gives it.
		if (hairer.getFirst_index() == 0) {
			cbRecom.setChecked(false);
		}

	}

	/**
	 * Every server URL becomes an entry with isNet true, so SetImagePath skips uploading it.
	 */
	private void changeListTOPic() {
		lists.clear();
		for (String str : pictrueList) {
			Pictrue p = new Pictrue();
			p.isNet = true;
			p.path = str;
			lists.add(p);
		}
	}

	

	private void initView() {
		name = (EditText) root.findViewById(R.id.name);
		position = (EditText) root.findViewById(R.id.position);
		techang = (EditText) root.findViewById(R.id.techang);
		tel = (EditText) root.findViewById(R.id.tel);
		holiday = (EditText) root.findViewById(R.id.holiday);
		signature = (EditText) root.findViewById(R.id.signature);
		job = (EditText) root.findViewById(R.id.job);
		man = (RadioButton) root.findViewById(R.id.man);
		woman = (RadioButton) root.findViewById(R.id.woman);
		ok = (Button) root.findViewById(R.id.btn_ok);
		pic = (Button) root.findViewById(R.id.addPic);
		mPager = (ViewPager) root.findViewById(R.id.vp_hairer_manager);

		// The crop callback replaces the whole list with the single new local picture. For
		// example, two server pictures followed by one crop leave one local entry.
		util = new MFTPopupWindowUtil(this, mPoint, new MFTPopupWindowUtil.IPopupCutBitmap() {
			@Override
			public void Working() {
				lists.clear();
				Pictrue p = new Pictrue();
				p.isNet = false;
				p.path = util.getImagePath();
				lists.add(p);
				vpa.notifyDataSetChanged();
			}
		});
		mPopupWindow = util.initPopupWindowForFragment();
		cancal = (Button) root.findViewById(R.id.btn_cancal);
		cbRecom = (CheckBox) root.findViewById(R.id.cbRecom);

	}

	private void getdata() {
		hairer.hairstyName = name.getText().toString().trim();
		hairer.Position = position.getText().toString().trim();
		hairer.Speciality = techang.getText().toString().trim();
		hairer.Phone = tel.getText().toString().trim();
		hairer.RestDay = holiday.getText().toString().trim();
		hairer.Introduce = signature.getText().toString().trim();
		hairer.Experience = job.getText().toString().trim();
		// ThumbUrl is rebuilt again in SetImagePath after uploads swap local paths for server
		// paths.
		hairer.ThumbUrl = changeListTOString();
		// 1 stands for man and for recommended, 0 otherwise.
		hairer.Sex = man.isChecked() ? 1 : 0;
		hairer.first_index = cbRecom.isChecked() ? 1 : 0;

	}

	/**
	 * Joins the paths with "|": paths a and b give "a|b", one path gives just that path, and an
	 * empty list gives "".
	 */
	private String changeListTOString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lists.size(); i++) {
			if (i == 0) {
				sb.append(lists.get(i).path);
			} else {
				sb.append("|" + lists.get(i).path);
			}
		}
		return sb.toString();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		popupStr = getActivity().getResources().getStringArray(
				R.array.hairerSignature);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop helper handles the picker result and then fires the Working callback set up in
		// initView.
		util.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_ok:
			upData();
			break;
		case R.id.btn_cancal:
			finish();
			break;
		case R.id.addPic:
			// The crop popup opens only while fewer than two pictures are in the list.
			if (lists.size() < 2) {
				mPopupWindow.showAsDropDown(pic);

			} else {
				MFTUIHelper.showToast("最多只能添加5张图片！！");

			}
			break;
		}
	}

	/**
	 * Example: a new hairer (ID 0) with the box checked while three hairers are already
	 * recommended fails all three tests and only gets the toast.
	 */
	public void upData() {

		// at most 3 recommended hairers, unless this one is already recommended
		if ((hairer.ID > 0 && MFTDBManager.getThis().getRecomHairCount(hairer.ID) != 0) ||
				!cbRecom.isChecked() || MFTDBManager.getThis().getRecomHairCount(0) < 3) {
		// The form is copied into the bean before the chain starts, because the chain reads hairer
		// fields. Each way the chain can end dismisses the progress dialog.
		getdata();
		MFTUIHelper.showProDialog(getActivity(), "提交中...");
		SetImagePath(0);
		}else{
			
			MFTUIHelper.showToast("亲，最多只能推荐3位发型师哦！");
		}
		
	}

	/**
	 * Asynchronous loop over `lists`, one index per call. With [server A, local B]: index 0 is
	 * server, so go to 1; index 1 uploads B, replaces its path with the returned URL and goes to
	 * 2; 2 reaches the size, so the record is submitted. A failed upload stops the loop.
	 */
	private void SetImagePath(final int nIndex) {
		if (nIndex >= lists.size()) {
			if (lists.size() >= 1) {
				// The first picture becomes the main thumbnail.
				hairer.HairstyThumbUrl = lists.get(0).path;

			} else {
				hairer.HairstyThumbUrl = "";
			}
			hairer.ThumbUrl = changeListTOString();
			// Submission needs at least one picture that is not the default image path.
			if (!TextUtils.isEmpty(hairer.ThumbUrl)
					&& !hairer.ThumbUrl.equals(DefauteImage)) {

				MFTNetSend.AddHairer(new JKSocketLinstener() {
					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							final String tBody, final byte[] a_byBody) {
						// The response is parsed on a worker thread and the UI is updated on the
						// main thread; an empty tMsg means success and closes the fragment with
						// RESULT_OK.
						new JKThread().Start(new JKThread.JKThreadListener() {
							@Override
							public void OnThread() {
								tMsg = MFTNetResult.AddHairer(tBody, hairer);
							}

							@Override
							public void OnMain() {
								if (tMsg.equals("")) {
									MFTUIHelper.showToast("上传成功");
									MFTUIHelper.dismissProDialog();
									setResult(Activity.RESULT_OK);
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
						// Code -4 ends the request without the network toast but still dismisses
						// the dialog.
						if (nCode != -4) {
							MFTUIHelper.showToast("网络异常");
						}
						MFTUIHelper.dismissProDialog();

					}
				}, hairer);

			} else {
				MFTUIHelper.showToast("请选择上传图片");
				MFTUIHelper.dismissProDialog();

			}

		} else { // 取出index为nIndex的对象，获取数据，发送，重复操作
			if (!lists.get(nIndex).isNet) {
				// A resized copy is uploaded. The entry keeps its original local path until the
				// server URL replaces it.
				String str = util.changeImageSize(lists.get(nIndex).path,
						mPoint);
				MFTNetSend.UploadImage(new JKUploadLinstener() {
					@Override
					public void ReciveStatus(int nCode) {
						// Status codes other than 0 and -5 end the chain with an error, so no
						// local file path is saved.
						if (nCode != 0 && nCode != -5) {
							MFTUIHelper.showToast("网络异常");
							MFTUIHelper.dismissProDialog();
						}
					}

					@Override
					public void ReciveProgress(int nCurrentSize,
							int nTotalSize) {

					}

					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							String tBody, byte[] a_byBody) {
						StringBuffer tImageUrl = new StringBuffer();
						MFTNetResult.UploadImage(tBody, tImageUrl);
						SCpath = tImageUrl.toString();
						// The path is replaced and marked as a server path only when the response
						// gave a non-empty URL; otherwise the chain ends with an error.
						if (SCpath != null && SCpath.length() != 0) {
							lists.get(nIndex).path = SCpath;
							lists.get(nIndex).isNet = true;
							SetImagePath(nIndex + 1);
						} else {
							MFTUIHelper.showToast("图片上传失败");
							MFTUIHelper.dismissProDialog();
						}
					}
				}, str, "");
			} else {
				// Pictures already on the server go straight to the next index.
				SetImagePath(nIndex + 1);
			}
		}
	}


	private PagerAdapter vpa = new PagerAdapter() {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
			// This matters after a deletion shifts the positions captured by the delete buttons.
			return POSITION_NONE;  
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View v;
			// With no pictures the pager shows one placeholder page with the default image and no
			// delete button; getCount returns 1 to match.
			if (lists.size() == 0) {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.lv_acount_item, null);
				MFTRecycleImageView image = (MFTRecycleImageView) v
						.findViewById(R.id.imageView);
				ImageButton button = (ImageButton) v.findViewById(R.id.btn_ok);
				button.setVisibility(View.GONE);
					image.setImageUri(HairerDefauteImage);
				
				container.addView(v);

			} else {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.lv_acount_item, null);
				String str = lists.get(position).path;
				MFTRecycleImageView image = (MFTRecycleImageView) v
						.findViewById(R.id.imageView);
				if (!TextUtils.isEmpty(str)) {
					if (lists.get(position).isNet) {
						image.setImageUri((str.startsWith("http") ? "" : "http://pic.hairapp.example/") + str);

					} else {
						image.setImageUri("file://" + str);
					}	
				}
				ImageButton button = (ImageButton) v.findViewById(R.id.btn_ok);
				if(lists.size()<=0){
				button.setVisibility(View.GONE);
				}
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MFTUtil.showDialog(getActivity(), "是否确定删除？",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// position is the value captured when this page was built.
										// Since every page is rebuilt after the change, later
										// deletes use the new positions.
										lists.remove(position);
										vpa.notifyDataSetChanged();
									}
								}, null, false);

					}
				});
				container.addView(v);

			}

			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public int getCount() {

			return lists.size() == 0 ? 1 : lists.size();
		}
	};

	/**
	 * One pager entry: path is a server path or URL when isNet is true, and a local file path
	 * otherwise.
	 */
	class Pictrue {
		boolean isNet;
		String path;
	}

}
