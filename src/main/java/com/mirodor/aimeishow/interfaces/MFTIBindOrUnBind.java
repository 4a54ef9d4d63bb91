/*
 * Contract with two callbacks, onbind and onUnbind, for bind events.
 */
package com.mirodor.aimeishow.interfaces;

public interface MFTIBindOrUnBind
{
	void onbind();
	void onUnbind();
}
