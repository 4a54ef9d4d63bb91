/*
 * Swipeable full-screen preview of a list of image URLs, opened at a given index. Both values come
 * as the "List" and "Pos" extras. Once the views bind, a pager adapter is built on the list and
 * the pager jumps to the index.
 */
package com.lormetia.meifatong.activity;

import android.os.Bundle;

import com.mirodor.aimeishow.adapter.MFTKuTuPreviewAdapter;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;
import com.dalbeto.debug.JKDebug;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.meifatong_kutupreviewpreviewactivity)
public class MFTKuTuPreviewActivity extends MFTBaseActivity
{
	@ViewById(R.id.jkivBack)JKImageView jkivBack;
	@ViewById(R.id.jkvpMain)JKViewPager jkvpMain;
	/**
	 * Index into a_tList, taken from the grid position in MFTKuTuActivity.
	 */
	@Extra("Pos")int nPos=0;
	/**
	 * Stays an empty list when no "List" extra is supplied, so the pager then shows no pages.
	 */
	@Extra("List")ArrayList<String> a_tList=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(JKDebug.CheckStatus(this)){}
	}
	
	@Click(R.id.jkivBack)
	void Back()
	{
		finish();
	}
	
	@AfterViews
	void InitData()
	{
		jkvpMain.setAdapter(new MFTKuTuPreviewAdapter(this, a_tList));
		// Passing false jumps straight to the tapped image instead of scrolling through the
		// earlier pages.
		jkvpMain.setCurrentItem(nPos, false);
	}
}
