/*
 * Mutable box around one public int that callees can change in place.
 */
package com.dalbeto.variable;

public class JKInt
{
	public int nInt;
	public JKInt(int nInit)
	{
		nInt=nInit;
	}
}
