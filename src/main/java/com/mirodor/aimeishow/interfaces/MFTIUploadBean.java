/*
 * Record contract: convert to JSON and ContentValues, load from a Cursor, and return a checkYueShu
 * string.
 */
package com.mirodor.aimeishow.interfaces;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public interface MFTIUploadBean
{
	JSONObject toJsonObject();

	void initFromCursor(Cursor cs);

	ContentValues toSql();

	String checkYueShu();
}
