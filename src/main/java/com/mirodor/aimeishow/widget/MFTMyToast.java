/*
 * A Toast whose view is inflated from a layout, with the text placed in its message TextView.
 * makeText builds the toast, and setText writes to that view.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.mfthd.R;

/**
 * 自定义Toast
 *
 */
public class MFTMyToast extends Toast {
	private MFTMyToast(Context context) {
		super(context);
	}

	/**
	 * The field is static, so setText on any instance changes the TextView of the toast made most
	 * recently.
	 */
	private static TextView tv;

	@Override
	public void setText(CharSequence s) {
		tv.setText(s);
	}
	
	public static MFTMyToast makeText(Context context,CharSequence text,int duration){
		MFTMyToast result = new MFTMyToast(context); 
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View v = inflater.inflate(R.layout.transient_notification, null);
		tv = (TextView) v.findViewById(R.id.message);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		
		return result; 
		
	}

}
