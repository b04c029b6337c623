/*
 * Trims trailing blanks from strings that come from the catalog.
 */
package com.ibm.datatools.aqt.utilities;

/**
 * String helpers.
 */
public class StringUtilities
{
	/**
	 * @return the string without trailing white space, as DB2 pads CHAR columns; null for null
	 */
	public static String rtrim(String s)
	{
		// The pattern is anchored at the end, so only trailing white space goes: "  AB  " becomes
		// "  AB".
		return s == null ? null : s.replaceAll("\\s+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
