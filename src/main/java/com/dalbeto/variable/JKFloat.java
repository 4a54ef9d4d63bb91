/*
 * Mutable box around one public float that callees can change in place.
 */
package com.dalbeto.variable;

public class JKFloat
{
	public float fFloat;
	public JKFloat(float fInit)
	{
		fFloat=fInit;
	}
}
