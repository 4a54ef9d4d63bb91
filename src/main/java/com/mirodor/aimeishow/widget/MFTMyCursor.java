/*
 * Wraps a Cursor so that the typed getters, when given column index -1 (what getColumnIndex
 * returns for an unknown name), return 0 or an empty string without reaching the wrapped cursor;
 * every other index goes straight to the wrapped cursor.
 */
package com.mirodor.aimeishow.widget;

import android.database.Cursor;
import android.database.CursorWrapper;

public class MFTMyCursor extends CursorWrapper {

	public MFTMyCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public double getDouble(int columnIndex) {
		return columnIndex == -1 ? 0 : super.getDouble(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) {
		return columnIndex == -1 ? 0 : super.getFloat(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) {
		return columnIndex == -1 ? 0 : super.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) {
		return columnIndex == -1 ? 0 : super.getLong(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) {
		return columnIndex == -1 ? 0 : super.getShort(columnIndex);
	}

	@Override
	public String getString(int columnIndex) {
		return columnIndex == -1 ? "" : super.getString(columnIndex);
	}
}
