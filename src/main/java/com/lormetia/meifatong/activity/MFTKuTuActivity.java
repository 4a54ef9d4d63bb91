/*
 * Grid of images for one category, picked by the "Type" extra (0, 1 or 2), which sets the title
 * and is passed to the list request. After the views bind, the adapter is attached to a shared
 * list and UpdateData fetches it, with the screen locked until a reply or failure arrives. Tapping
 * an item collects every image URL in grid order and opens the preview at the tapped position.
 */
package com.lormetia.meifatong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.aimeishow.adapter.MFTKuTuAdapter;
import com.mirodor.aimeishow.bean.MFTKuTuData;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.JKToast;
import com.dalbeto.debug.JKDebug;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.meifatong_kutuactivity)
public class MFTKuTuActivity extends MFTBaseActivity
{
	@ViewById(R.id.tvTitle)TextView tvTitle;
	@ViewById(R.id.jkgvGrid)JKGridView jkgvGrid;
	/**
	 * Any value other than 0, 1 or 2 leaves the layout's default title but is still sent to the
	 * request.
	 */
	@Extra("Type")int nType=0;
	private MFTKuTuAdapter mftktaAdapter;
	/**
	 * The adapter holds this same list, so its contents are replaced in place and the field is
	 * never reassigned.
	 */
	private ArrayList<MFTKuTuData> a_mftkuData=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(JKDebug.CheckStatus(this)){}
	}
	
	@AfterViews
	void InitData()
	{
		switch (nType)
		{
		case 0:
			tvTitle.setText("时尚美甲");
			break;
		case 1:
			tvTitle.setText("优雅彩妆");
			break;
		case 2:
			tvTitle.setText("前沿美发");
			break;
		}
		mftktaAdapter=new MFTKuTuAdapter(this, a_mftkuData);
		jkgvGrid.setAdapter(mftktaAdapter);
		UpdateData();
	}

	@Click(R.id.jkivBack)
	void Back()
	{
		finish();
	}

	@ItemClick(R.id.jkgvGrid)
	void SelectImage(int nPos)
	{
        // The list is built in the adapter's order, so nPos is also the index of the tapped image
        // in the list.
        ArrayList<String> a_tList=new ArrayList<>();
        for(int i=0;i<a_mftkuData.size();i++)
        {
            a_tList.add(a_mftkuData.get(i).img);
        }
		Intent itIntent=new Intent(this,MFTKuTuPreviewActivity_.class);
		itIntent.putExtra("Pos", nPos);
        itIntent.putExtra("List", a_tList);
		StartActivity(itIntent);
	}

	void UpdateData()
	{
		LockScreen("正在加载...");
		MFTNetSend.RequestKutu(new JKSocketLinstener()
		{
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody)
			{
				// Results are parsed into a temporary list, so a failed parse keeps the images
				// already shown.
				ArrayList<MFTKuTuData> a_mftkuTmp=new ArrayList<MFTKuTuData>();
				String tMsg=MFTNetResult.RequestKutu(tBody, a_mftkuTmp);
				// An empty message from the parser means success, and any other text is shown to
				// the user as the error.
				if(tMsg.equals(""))
				{
					a_mftkuData.clear();
					a_mftkuData.addAll(a_mftkuTmp);
					mftktaAdapter.notifyDataSetChanged();
				}else{
					JKToast.Show(tMsg, Toast.LENGTH_LONG);
				}
				// Unlock runs on both the success and error-message paths so the screen never
				// stays locked.
				UnlockScreen();
			}
			
			@Override
			public void ReciveFaild(int nCode)
			{
				UnlockScreen();
				JKToast.Show("网络异常", Toast.LENGTH_LONG);
			}
		}, nType);
	}
}
