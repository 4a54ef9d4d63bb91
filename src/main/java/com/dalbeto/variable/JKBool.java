/*
 * Mutable box around one public boolean that callees can change in place.
 */
package com.dalbeto.variable;

public class JKBool
{
	public boolean bBool;
	public JKBool(boolean bInit)
	{
		bBool=bInit;
	}
}
