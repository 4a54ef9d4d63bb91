/*
 * Collects hair-style tag choices on one screen and returns them to the calling activity as a list
 * of keyword strings. Tag data arrive through the static initParams before launch, and applyParams
 * moves them into the instance and clears the static. If no data were given, onCreate finishes at
 * once. Three radio groups each supply one checked button, three checkbox grids record
 * multi-choices into mapFace, mapStyle and mapPopular, and a text field with a grid holds up to
 * five custom tags in lsCustomer. Tapping the right title button validates everything in
 * getArraykeywords and, on success, sets RESULT_OK with the list under RESULT_TAG.
 */
package com.mirodor.aimeishow.views.hairs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMyGridViewTag;
import com.mirodor.aimeishow.widget.MFTMyRadioGroup;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MFTWorkFilters extends MFTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Extra key under which the keyword ArrayList is put in the result Intent.
	 */
	public static String RESULT_TAG = "keywords";
	/**
	 * Static hand-off slot filled by initParams and emptied by applyParams, so one set of tag data
	 * serves a single launch.
	 */
	private static MFTHairTagVars hairtag;
	private MFTMyRadioGroup myrgLength, myrgSex, myrgJuanDu;
	private MFTMyGridViewTag mygvFace, mygvStyle, mygvPopular;
	private EditText et_customer;
	private GridView gv_customer;
	private MFTHairTagVars hairtagVars;
	private List<String> lsCustomer;

	/**
	 * Each map holds the checked labels of one grid, keyed and valued by the label text;
	 * AdpGridLable writes them and getArraykeywords reads them.
	 */
	private HashMap<String, String> mapPopular = new HashMap<String, String>();
	private HashMap<String, String> mapFace = new HashMap<String, String>();
	private HashMap<String, String> mapStyle = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any view setup, because it supplies hairtagVars and lsCustomer, which
		// the adapters and the watcher below read.
		applyParams();
		if (hairtagVars == null) {
			finish();
			return;
		}
		setContentView(R.layout.lo_workfilter, 0);
		setTitleString("发型选择标签");
		showRightButton(R.drawable.hairlib_btn1, "确认", this);

		// init view
		myrgLength = (MFTMyRadioGroup) findViewById(R.id.myrgLength);
		myrgSex = (MFTMyRadioGroup) findViewById(R.id.myrgSex);
		myrgJuanDu = (MFTMyRadioGroup) findViewById(R.id.myrgJuandu);
		mygvFace = (MFTMyGridViewTag) findViewById(R.id.mygvFace);
		mygvStyle = (MFTMyGridViewTag) findViewById(R.id.mygvStyle);
		mygvPopular = (MFTMyGridViewTag) findViewById(R.id.mygvPopular);
		et_customer = (EditText) findViewById(R.id.et_customer);
		gv_customer = (GridView) findViewById(R.id.gv_customer);

		// listener
		myrgLength.setChildOnClick();
		myrgSex.setChildOnClick();
		myrgJuanDu.setChildOnClick();
		et_customer.addTextChangedListener(watcher);

		// adapter
		mygvFace.setAdapter(new AdpGridLable(hairtagVars.labelsFace,
				hairtagVars.indexsFace, mapFace));
		mygvStyle.setAdapter(new AdpGridLable(hairtagVars.labelStyle,
				hairtagVars.indexsStyle, mapStyle));
		mygvPopular.setAdapter(new AdpGridLable(hairtagVars.labelsPopular,
				hairtagVars.indexsPopular, mapPopular));
		gv_customer.setAdapter(adpCus);
		gv_customer.setOnItemClickListener(this);
		
		// Initial radio selections come from indices stored in the tag data.
		myrgLength.setChecked(hairtagVars.indexLength);
		myrgJuanDu.setChecked(hairtagVars.indexJuandu);
		myrgSex.setChecked(hairtagVars.indexSex);
	}

	/**
	 * Must be called before this activity starts, and with a non-null value, or the activity
	 * finishes without showing.
	 */
	public static void initParams(MFTHairTagVars tags) {
		hairtag = tags;
	}

	private void applyParams() {
		hairtagVars = hairtag;
		if (hairtagVars == null) {
			return;
		}
		// A new list filled from extarTags, so adding or removing custom tags here changes only
		// this list, not the one held by hairtagVars.
		lsCustomer = new ArrayList<String>();
		lsCustomer.addAll(hairtagVars.extarTags);
		// Because the static is cleared after use, a later launch without initParams finishes
		// instead of reusing earlier data.
		hairtag = null;
	}

	/**
	 * Returns null after a toast for the first missing choice, checked in the order length, sex,
	 * JuanDu, style, face. Otherwise the list holds the three button texts, then the comma-joined
	 * style and face labels, then popular labels and custom tags only when non-empty. For example,
	 * with style labels A and B checked and custom tags x and y, the list ends with "A,B", the
	 * face string and "x,y".
	 */
	private ArrayList<String> getArraykeywords() {

		ArrayList<String> keywords = new ArrayList<String>();
		// A null button here is treated as no choice made in that group.
		CompoundButton btnLength = (CompoundButton) myrgLength
				.getChildAt(myrgLength.getCheckIndex());
		CompoundButton btnSex = (CompoundButton) myrgSex
				.getChildAt(myrgSex.getCheckIndex());
		CompoundButton btnJuanDu = (CompoundButton) myrgJuanDu
				.getChildAt(myrgJuanDu.getCheckIndex());

		if (btnLength == null) {
			keywords = null;
			MFTUIHelper.showToast("请选择发式!");
		} else if (btnSex == null) {
			keywords = null;
			MFTUIHelper.showToast("请选择性别！");
		} else if (btnJuanDu == null) {
			keywords = null;
			MFTUIHelper.showToast("请选择卷度!");
		} else if (mapStyle.isEmpty()) {
			keywords = null;
			MFTUIHelper.showToast("请选择风格，可多选哦!");
		} else if (mapFace.isEmpty()) {
			keywords = null;
			MFTUIHelper.showToast("请选择脸型，可多选哦!");
		} else {
			
			keywords.add(btnLength.getText().toString());
			keywords.add(btnSex.getText().toString());
			keywords.add(btnJuanDu.getText().toString());

			keywords.add(getItemKeyword(mapStyle));
			keywords.add(getItemKeyword(mapFace));

			String popular = getItemKeyword(mapPopular);
			if (!"".equals(popular)) {
				keywords.add(popular);
			}

			String customer = splitStringList(lsCustomer, ",");
			if (!"".equals(customer)) {
				keywords.add(customer);
			}
		}

		return keywords;
	}

	/**
	 * Joins the map values with commas in HashMap iteration order, so the label order is not
	 * fixed; an empty map yields "".
	 */
	private String getItemKeyword(HashMap<String, String> map) {
		Iterator<Map.Entry<String, String>> itor = map.entrySet().iterator();
		String result = "";
		while (itor.hasNext()) {
			Map.Entry<String, String> entry = itor.next();
			if (result == "") {
				result = entry.getValue().toString();
				continue;
			}
			result += ",";
			result += entry.getValue().toString();
		}
		if (MFTUtil.isStringEmply(result))
			result = "";
		return result;
	}

	/**
	 * Example: [a, b, c] with "," gives "a,b,c"; an empty list gives "", which the caller skips.
	 */
	private String splitStringList(List<String> list, String divider) {
		String str = "";
		int length = list.size();
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				str += divider;
			}
			str += list.get(i);
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			ArrayList<String> result = getArraykeywords();
			if (result != null) {
				Intent data = new Intent();
				data.putStringArrayListExtra(RESULT_TAG, result);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		}
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// a trailing space commits the typed text as a custom tag
			String str = s.toString();
			// Commits only when the text has at least two characters and ends in a space, so a
			// lone space is left in the field.
			if (str.length() >= 2 && ' ' == str.charAt(str.length() - 1)) {
				// The listener is detached so that the setText("") below does not re-enter
				// afterTextChanged; it is reattached afterwards.
				et_customer.removeTextChangedListener(watcher);
				// At five tags the entry is refused, but the field is still cleared.
				if (lsCustomer.size() >= 5) {
					MFTUIHelper.showToast("至多添加5个自定义标签");
				} else {

					str = str.substring(0, str.length() - 1);
					str = str.trim();
					// Tags are cut to four characters; for example, "abcdef " becomes "abcd".
					if (str.length() > 4) {
						str = str.substring(0, 4);
						MFTUIHelper.showToast("标签不用过长哦");
					}
					if (str.length() == 0) {
						// nothing left to add after trimming
					} else if (!hairtagVars.isDefaultTag(str)) {

						// Labels that isDefaultTag reports as built-in are refused so they are
						// picked from the grids instead; repeats of an existing custom tag are not
						// checked and are added again.
						lsCustomer.add(str);
						adpCus.notifyDataSetChanged();
						
					}else {
						MFTUIHelper.showToast("该标签为默认标签，可以直接选择哦");
					}
				}
				et_customer.setText("");
				et_customer.addTextChangedListener(watcher);
			}
		}
	};

	/**
	 * Builds a fresh TextView for each row without reusing convertView. Each row shows one custom
	 * tag with a delete icon on its right, and tapping the row removes the tag through
	 * onItemClick.
	 */
	private BaseAdapter adpCus = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(MFTWorkFilters.this);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.worktag_del, 0);
			tv.setWidth(MFTUtil.getPixelFromDp(64));
			tv.setHeight(MFTUtil.getPixelFromDp(35));
			tv.setPadding(0, 0, 5, 0);
			tv.setTextColor(0xff66090d);
			tv.setTextSize(15);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.sp_work_filter);
			tv.setText(lsCustomer.get(position));
			return tv;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return lsCustomer.get(position);
		}

		@Override
		public int getCount() {
			return lsCustomer.size();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// clicking a custom tag removes it
		lsCustomer.remove(position);
		// Refreshing after removal keeps the grid's positions in step with lsCustomer.
		adpCus.notifyDataSetChanged();
	}

	/**
	 * Binds a label array to checkboxes. indexOfChecks holds the checked state per position (1
	 * checked, any other value unchecked), and mapCheck holds the checked labels the activity
	 * reads.
	 */
	private class AdpGridLable extends BaseAdapter {
		private String[] lables;
		private int[] indexOfChecks;
		private HashMap<String, String> mapCheck;

		public AdpGridLable(String[] lables, int[] indexs,
				HashMap<String, String> mapCheck) {
			this.lables = lables;
			// The index array is the one held by hairtagVars, so checks made here are written back
			// into that object.
			this.indexOfChecks = indexs;
			this.mapCheck = mapCheck;
		}

		@Override
		public int getCount() {
			return lables.length;
		}

		@Override
		public Object getItem(int position) {
			return lables[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			CheckBox cb = (CheckBox) getLayoutInflater().inflate(
					R.layout.ir_workfilters_cb, null);
			cb.setLayoutParams(new AbsListView.LayoutParams(MFTUtil.getPixelFromDp(64),
					MFTUtil.getPixelFromDp(30)));

			final String text = lables[position];
			cb.setText(lables[position]);
			// Each bind re-syncs mapCheck with the stored state, so a label is in the map exactly
			// when its index is 1.
			if (indexOfChecks[position] == 1) {

				cb.setChecked(true);
				if (!mapCheck.containsKey(text)) {

					mapCheck.put(text, text);
				}
			} else {
				cb.setChecked(false);
				if (mapCheck.containsKey(text)) {
					mapCheck.remove(text);
				}
			}
			// The listener is set after setChecked, so the initial state above does not trigger
			// it. Toggles write 1 or -1 back into indexOfChecks, which keeps the state when the
			// view is rebuilt.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					boolean isCheck = buttonView.isChecked();
					String text = buttonView.getText().toString();
					indexOfChecks[position] = isCheck?1:-1;
					if (isCheck) {
						if (!mapCheck.containsKey(text)) {
							mapCheck.put(text, text);
						}
					} else {
						if (mapCheck.containsKey(text)) {
							mapCheck.remove(text);
						}
					}
				}
			});
			
			return cb;
		}

	}
}
