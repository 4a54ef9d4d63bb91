/*
 * Runs the management center screen: an expandable menu whose groups and children come from
 * MFTManagerCenterInfo, plus a container where the chosen entry's fragment is shown. Group and
 * child clicks create that entry's fragment class by reflection and pass it to luanch, which
 * replaces the container content and either clears or extends the back stack. chooseGroupIndex and
 * chooseChildIndex are shared by the click handlers and the adapter, which uses them to highlight
 * the current rows. Hosted fragments call back through onLaunch, showChildRight, onbind and
 * onUnbind, and the bind callbacks return the screen to the first group and the account fragment.
 */
package com.mirodor.aimeishow.views.managercenter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTManagerCenterInfo;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.interfaces.MFTIBindOrUnBind;
import com.mirodor.aimeishow.interfaces.MFTIFragmentLaunch;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTAcountfrg;
import com.mirodor.mfthd.R;
import com.dalbeto.debug.JKDebug;

public class MFTManagerMain extends MFTBaseActivity implements MFTIFragmentLaunch,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener,MFTBaseFragment.IShowRightButton,MFTIBindOrUnBind
{

	private ExpandableListView elv;
	private final String TAG = "ManagerMain";
	private MFTManagerCenterInfo centerInfo = new MFTManagerCenterInfo();
	private final int HAIR_INDEX = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_managercenter, 0);
		setTitleString("管理中心");
		
		// When the check returns false, setup stops here, so the list gets no adapter or listeners
		// and no fragment is shown.
		if (!JKDebug.CheckStatus(this)) {return;}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		elv = (ExpandableListView) findViewById(R.id.elv_title);
		elv.setOnGroupClickListener(this);
		elv.setOnChildClickListener(this);
		// initView expands a group, so it runs only after the adapter is attached.
		elv.setAdapter(adpTitle);
		
		initView();
	}
	
	/**
	 * Restores the default state: group and child index 0, group 0 expanded, and the account
	 * fragment launched as top, which empties the back stack.
	 */
	private void initView() {
		resetState();
		//打开第一个事件
		elv.expandGroup(chooseGroupIndex);
	    MFTBaseFragment bsFrg = new MFTAcountfrg();
	    luanch(bsFrg, true);
	}

	private int chooseGroupIndex = 0;
	private int chooseChildIndex = 0;
	/**
	 * Clicking the group that is already selected does nothing. Otherwise the old group collapses
	 * and the new one becomes selected. If it has children, it expands, child 0 is selected and
	 * that child's fragment is launched. If it has none, the group's own fragment is launched.
	 * Example: with group 0 selected, clicking group 2 with children collapses 0, expands 2 and
	 * shows child 0 of group 2. A null fragment class changes only the highlight.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id)
	{
		if (chooseGroupIndex!= groupPosition) {
			elv.collapseGroup(chooseGroupIndex);
			chooseGroupIndex = groupPosition;
			if (centerInfo.getTitle().get(groupPosition).childs != null) {
				elv.expandGroup(groupPosition);
				chooseChildIndex = 0;
				adpTitle.notifyDataSetChanged();
				Class<?> cls =centerInfo.getTitle().get(groupPosition).childs.get(0).fragment; 
				if (cls!= null) {
					try
					{
						MFTBaseFragment bsFrg = (MFTBaseFragment) cls.newInstance();;
						luanch(bsFrg, true);
					} catch (Exception e)
					{
					}
			    }
			}else {
				adpTitle.notifyDataSetChanged();
				Class<?> cls =centerInfo.getTitle().get(groupPosition).fragment; 
				if (cls!= null) {
					try
					{
						MFTBaseFragment bsFrg = (MFTBaseFragment) cls.newInstance();;
						luanch(bsFrg, true);
					} catch (Exception e)
					{
					}
			    }
			}
		}
		// Returning true marks the click as handled, so the list never toggles expansion by itself
		// and all expanding and collapsing happens above.
		return true;
	}

	/**
	 * Only the child position is compared, not the group. A group click already resets
	 * chooseChildIndex to 0 and launches child 0, so clicking that first child right afterwards
	 * launches nothing again.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id)
	{
		if (chooseChildIndex!=childPosition) {
			chooseChildIndex = childPosition;
			adpTitle.notifyDataSetChanged();
			if (centerInfo.getTitle().get(groupPosition).childs!= null) {
				Class<?> cls =centerInfo.getTitle().get(groupPosition).childs.get(childPosition).fragment; 
				if (cls!= null) {
					try
					{
						MFTBaseFragment bsFrg = (MFTBaseFragment) cls.newInstance();;
						luanch(bsFrg, true);
					} catch (Exception e)
					{
					}
			    }
			}
		}
		return true;
	}

	/**
	 * With isTop false, the current fragment stays on the back stack, so Back returns to it.
	 */
	@Override
	public void onLaunch(Fragment frg, boolean isTop) {
		luanch(frg, isTop);
	}

	@Override
	public void showChildRight(int resId, String str, android.view.View.OnClickListener click) {
		showRightButton(resId, str, click);
	}

	/**
	 * Resets menu and content to the first entry, then redraws so the highlight follows the reset
	 * indexes.
	 */
	@Override
	public void onbind() {
		initView();
		adpTitle.notifyDataSetChanged();
		//绑定成功跳转到第一个Item
		MFTUIHelper.showToast("绑定成功");
	}

	@Override
	public void onUnbind() {
		initView();
		adpTitle.notifyDataSetChanged();
		//解绑成功跳转到第一个Item
		MFTUIHelper.showToast("解绑成功");
	}
	
	private void resetState()
	{
		chooseGroupIndex = 0;
        chooseChildIndex = 0;
	}
	
	private BaseExpandableListAdapter adpTitle = new BaseExpandableListAdapter()
	{

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ir_manager_center, null);
				holder = new Holder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_title_ico);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			MFTManagerCenterInfo.TitleInfo info = centerInfo.getTitle().get(groupPosition);
			MFTManagerCenterInfo.Ico_info i = centerInfo.getIco().get(groupPosition);
			// The selected group gets its chosen icon and a highlight background, and the others
			// get the unchosen icon and a transparent background. The icon list is read at the
			// same position as the title list, so it needs one entry per group.
			if (groupPosition == chooseGroupIndex) {
				holder.iv.setImageResource(i.id_choosed);
				convertView.setBackgroundColor(0xFFD1A8A8);
			}else {
				holder.iv.setImageResource(i.id_unchoosed);
				convertView.setBackgroundColor(0);
			}
			holder.tv.setText(info.title);
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public int getGroupCount()
		{
			return centerInfo.getTitle().size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return centerInfo.getTitle().get(groupPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// A null child list counts as zero children, which is how a group becomes a leaf that
			// opens its own fragment in onGroupClick.
			return centerInfo.getTitle().get(groupPosition).childs==null?0:centerInfo.getTitle().get(groupPosition).childs.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			Holder holder = null;
		    if (convertView == null) {
		    	convertView = getLayoutInflater().inflate(R.layout.ir_manager_center_child, null);
		    	holder = new Holder();
		    	holder.tv = (TextView) convertView.findViewById(R.id.tv_child);
		    	convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			MFTManagerCenterInfo.TitleInfo child = centerInfo.getTitle().get(groupPosition).childs.get(childPosition);
			// The highlight depends only on child position, matching onChildClick, which tracks a
			// child index without its group.
			if (childPosition == chooseChildIndex) {
				convertView.setBackgroundColor(0xFFFFD6D6);
			}else {
				convertView.setBackgroundColor(0x66D8C2C9);
			}
			holder.tv.setText(child.title);
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return centerInfo.getTitle().get(groupPosition).childs.get(childPosition);
		}
	};
	
	private class Holder
	{
		public ImageView iv;
		public TextView tv;
	}
	
/******************以下是Fragment的操作方法********************************************/
	
	private void luanch(Fragment frg, boolean isTop) {
		hideRightButton();
		FragmentManager fragmanager = getFragmentManager();
		FragmentTransaction tran = fragmanager.beginTransaction();
		String tag = frg.toString();
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
		tran.replace(R.id.fl_fragment_container, frg);
		if (!isTop) {
			tran.addToBackStack(tag);
		}else {
			// The pop is queued before this transaction commits, so it removes only earlier
			// entries and not this one.
			clearBackStack();
		}
		tran.commit();
	}
	
	private void clearBackStack() {
		FragmentManager fragmanager = getFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
		fragmanager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
/******************以上是Fragment的操作方法********************************************/
	
}
