/*
 * Shows a list of customer reminders under a heading with the current date from
 * MFTUtil.getCurStringData. The caller hands the list in through initParams, and the inline
 * adapter reads it whenever the ListView asks for a count or a row. Each row shows the padded
 * customer name, a fixed member label, and a text chosen by getRemindTypeString from the
 * reminder's type.
 */
package com.mirodor.aimeishow.views.customerremind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

import java.util.List;

public class MFTCustomerRemindFgmentDef extends MFTBaseFragment{
	
	/**
	 * Set only by initParams and never null-checked by the adapter, so initParams must run before
	 * the ListView first lays out its rows.
	 */
	private List<MFTCustomerRemindBean> remindBeans ;
	
	/**
	 * Rows are recycled: a row view is inflated once and its three TextViews are cached in a
	 * ViewHolder stored as the view's tag.
	 */
	private BaseAdapter adapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return remindBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return remindBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids follow list order rather than the reminder
			// itself.
			return position;
		}
		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {

			ViewHolder holder;
			// Only a fresh row does the inflate and the findViewById lookups; a recycled row gets
			// its holder back from the tag and is only re-filled below.
			if(contentView == null){
				holder = new ViewHolder();
				contentView = getActivity().getLayoutInflater()
						.inflate(R.layout.ir_customerremind_flgment_def_lv, null);
				
				holder.tvCustomerName = ((TextView) contentView.findViewById(R.id.tvCustomerName));
				holder.tvCustomerType = ((TextView) contentView.findViewById(R.id.tvCustomerType));
				holder.tvRemindType = ((TextView) contentView.findViewById(R.id.tvRemindType));
				
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder)contentView.getTag();
			}
			MFTCustomerRemindBean crb = remindBeans.get(position);
			holder.tvCustomerName.setText(" " + crb.customerName + " ");
			holder.tvCustomerType.setText("会员");
			holder.tvRemindType.setText(getRemindTypeString(crb));
			
			return contentView;
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lo_customerremind_flgment_def, null);
		TextView tvNowDate = (TextView) view.findViewById(R.id.tvNowDate);
		ListView listView = (ListView) view.findViewById(R.id.lvReminds);
		
		tvNowDate.setText("今天  " + MFTUtil.getCurStringData());
		listView.setAdapter(adapter);
		
		return view;
	}
	
	public void initParams(List<MFTCustomerRemindBean> remindBeans){
		this.remindBeans = remindBeans;
	}
	/**
	 * REMIND_BIRTHDAY and REMIND_DAODIAN get fixed texts, REMIND_ZIDINGYI shows the reminder's own
	 * title, and any other type gives an empty string.
	 */
	private String getRemindTypeString(MFTCustomerRemindBean crb){
		String remindTypeStr = "";
		
		switch (crb.type) {
		case MFTCustomerRemindBean.REMIND_BIRTHDAY:
			remindTypeStr = "今天过生日";
			break;
		case MFTCustomerRemindBean.REMIND_DAODIAN:
			remindTypeStr = "已经30天没有光顾了";
			break;
		case MFTCustomerRemindBean.REMIND_ZIDINGYI:
			remindTypeStr = crb.title;
			break;
		default:
			break;
		}
		
		return remindTypeStr;

	}

	static class ViewHolder {
		TextView tvCustomerName, tvCustomerType, tvRemindType;
	}
	
}
