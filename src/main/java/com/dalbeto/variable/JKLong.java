/*
 * Mutable box around one public long that callees can change in place.
 */
package com.dalbeto.variable;

public class JKLong
{
	public long lLong;
	public JKLong(long lInit)
	{
		lLong=lInit;
	}
}
