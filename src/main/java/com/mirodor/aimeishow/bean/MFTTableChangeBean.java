/*
 * Holds one sync snapshot (new dateline, deleted sids, changed beans) and tells whether it differs
 * from an earlier dateline.
 */
package com.mirodor.aimeishow.bean;

import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MFTTableChangeBean {

	public String dateline;
	
	public JSONArray ja_delete_sids;
	
	public List<MFTIUploadBean> jaChangedList = new ArrayList<MFTIUploadBean>();

	/**
	 * True when the new dateline is larger, else when any sid was deleted or any bean changed;
	 * e.g. "5" against "3" returns true without reading the lists, otherwise ja_delete_sids must
	 * be non-null.
	 */
	public boolean hasChange(String dateline_old)
	{
		boolean _bRet = false;
		long lDateLineNew = MFTUtil.strToLong(dateline);
		long lDateLineOld = MFTUtil.strToLong( dateline_old );
		if( lDateLineNew > lDateLineOld )
		{
			_bRet = true;
		}
		else if( ja_delete_sids.length() != 0 )
		{
			_bRet = true;
		}
		else if( jaChangedList.size() != 0 )
		{
			_bRet = true;
		}

		return _bRet;
	}
}
