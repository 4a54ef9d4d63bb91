/*
 * Generic contract for copying an object's state into a given T.
 */
package com.mirodor.aimeishow.interfaces;

public interface MFTIClone<T>
{
	void cloneTo(T t);
}
