/*
 * Holds salon fields all as plain strings, including the ids and hairdresserNum, plus a _PhotoUrl
 * beside PhotoUrl; it has no methods, so values stay exactly as assigned.
 */
package com.mirodor.aimeishow.bean;

public class MFTSalonData {

	public String sid;
	public String s_uid;
	public String ID;
	public String ShopName;
	public String Phone;
	public String Server;
	public String ShopInterduce;
	public String ShopItem;
	public String NewMessage;
	public String PhotoUrl;
	public String _PhotoUrl;
	public String BusinessTime;
	public String hairdresser;
	public String ShopCharacter;
	public String hairdresserTwitter;
	public String hairdresserNum;
	public String address;
	public String telephone;
	public String price;

}
