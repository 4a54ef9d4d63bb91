/*
 * Keeps per-table sync state in static flags shared across the app, and routes table names to
 * request senders in MFTNetSend and to response parsers in MFTNetResult. SyncSend and SyncResult
 * recognise the same twelve table-name strings, matched exactly and case-sensitively, so a table
 * added to one belongs in the other too. BindChange and LoginOut set flags to false before they
 * notify MFTDBManager.
 */
package com.mirodor.aimeishow.net;

import com.mirodor.aimeishow.database.MFTDBManager;
import com.dalbeto.callback.JKSocketLinstener;

public class MFTNetSync
{
	// 各表的同步状态标记
	public static boolean bPrice = false;
	public static boolean bCoupons = false;
	public static boolean bHairers = false;
	public static boolean bSalonInfo = false;
	public static boolean bVIPCards = false;
	public static boolean bColor = false; // 电子色板
	public static boolean bWorks = false;
	public static boolean bCustomers = false;
	public static boolean bOrder = false;
	public static boolean bProducts = false;
	public static boolean bReminds = false;

	/**
	 * Resets nine of the eleven flags and keeps bColor and bReminds, unlike LoginOut. The flags
	 * are cleared before MFTDBManager.onBindChange runs.
	 */
	public static void BindChange()
	{
		bPrice = false;
		bCoupons = false;
		bHairers = false;
		bSalonInfo = false;
		bVIPCards = false;
		bWorks = false;
		bCustomers = false;
		bOrder = false;
		bProducts = false;
		MFTDBManager.getThis().onBindChange();
	}

	/**
	 * Resets all eleven flags, then calls MFTDBManager.onLoginOut.
	 */
	public static void LoginOut()
	{
		bPrice = false;
		bCoupons = false;
		bHairers = false;
		bSalonInfo = false;
		bVIPCards = false;
		bWorks = false;
		bColor = false;
		bCustomers = false;
		bOrder = false;
		bProducts = false;
		bReminds = false;
		MFTDBManager.getThis().onLoginOut();
	}

	/**
	 * Starts the request for one table through MFTNetSend with the given listener. A name that
	 * matches none of the branches sends nothing.
	 */
	public static void SyncSend(JKSocketLinstener m_Linstener, String tTable)
	{
		if ("hairers".equals(tTable))
		{
			MFTNetSend.SyncHairers(m_Linstener);
		} else if ("prices".equals(tTable))
		{
			MFTNetSend.SyncPrices(m_Linstener);
		} else if ("vipcards".equals(tTable))
		{
			MFTNetSend.SyncVIPCards(m_Linstener);
		} else if ("coupons".equals(tTable))
		{
			MFTNetSend.SyncCoupons(m_Linstener);
		} else if ("products".equals(tTable))
		{
			MFTNetSend.SyncProducts(m_Linstener);
		} else if ("qrcodes".equals(tTable))
		{
			MFTNetSend.SyncQRCodes(m_Linstener);
		} else if ("saloninfo".equals(tTable))
		{
			MFTNetSend.SyncSalonInfo(m_Linstener);
		} else if ("myworkswithsalonworks".equals(tTable))
		{
			MFTNetSend.SyncWorks(m_Linstener);
		} else if ("baodians".equals(tTable))
		{
			MFTNetSend.SyncBaodians(m_Linstener);
		} else if ("colorbatch".equals(tTable))
		{ // 电子色板
			MFTNetSend.SyncColor(m_Linstener);
		} else if ("orders".equals(tTable))
		{ // 订单
			MFTNetSend.SyncOrders(m_Linstener);
		} else if ("Customer".equals(tTable))
		{ // 会员
			MFTNetSend.SyncCustomers(m_Linstener);
		}
	}

	/**
	 * Turns a response body into a success flag. Each branch produces a message string, and only
	 * an empty message counts as success.
	 */
	public static boolean SyncResult(String tTable, String tBody)
	{
		String tMsg = null;
		if ("hairers".equals(tTable))
		{
			tMsg = MFTNetResult.SyncHairers(tBody);
		} else if ("prices".equals(tTable))
		{
			tMsg = MFTNetResult.SyncPrices(tBody);
		} else if ("vipcards".equals(tTable))
		{
			tMsg = MFTNetResult.SyncVIPCards(tBody);
		} else if ("coupons".equals(tTable))
		{
			tMsg = MFTNetResult.SyncCoupons(tBody);
		} else if ("products".equals(tTable))
		{ // 商品
			// Products and works bodies are not parsed. Exactly "1" gives success, and anything
			// else gives the no-need-to-sync message. For example, ("products", "1") returns true
			// and ("products", "0") returns false.
			if (tBody.equals("1"))
			{
				tMsg = "";
			} else
			{
				tMsg = "无需同步";
			}
		} else if ("qrcodes".equals(tTable))
		{
			tMsg = MFTNetResult.SyncQRCodes(tBody);
		} else if ("saloninfo".equals(tTable))
		{ // 沙龙信息
			tMsg = MFTNetResult.SyncSalonInfo(tBody);
		} else if ("myworkswithsalonworks".equals(tTable))
		{ // 作品
			if (tBody.equals("1"))
			{
				tMsg = "";
			} else
			{
				tMsg = "无需同步";
			}
		} else if ("baodians".equals(tTable))
		{
			tMsg = MFTNetResult.SyncBaodians(tBody);
		} else if ("colorbatch".equals(tTable))
		{ // 电子色板
			tMsg = MFTNetResult.SyncColor(tBody);
		} else if ("orders".equals(tTable))
		{ // 订单
			tMsg = MFTNetResult.SyncOrders(tBody);
		} else if ("Customer".equals(tTable))
		{ // 会员
			tMsg = MFTNetResult.SyncCustomers(tBody);
		}

		if (tMsg.equals(""))
		{
			return true;
		} else
		{
			return false;
		}
	}

}
