/*
 * Scales a byte count by 1024 until the unit fits, then formats it for the current locale.
 */
package com.ibm.datatools.aqt.utilities;

import com.ibm.icu.text.NumberFormat;

/**
 * Formats data sizes for display.
 */
public class TableSizeFormatter
{
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/**
	 * @return the size in the largest unit in which it is at least 1, with at most one decimal,
	 *         e.g. 1572864 bytes gives "1.5 MB"
	 */
	public static String convertToReadableSize(double bytes)
	{
		int unit = 0;
		// Stops at PB, so larger values stay in PB, giving "2,048 PB" in a US locale; Math.abs
		// lets negative sizes scale as well.
		while (Math.abs(bytes) >= 1024 && unit < UNITS.length - 1)
		{
			bytes /= 1024;
			unit++;
		}
		// The format follows the default ICU locale and uses grouping, as in "1,023 B"; whole
		// values print without a decimal, as in "1 KB".
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(1);
		return format.format(bytes) + " " + UNITS[unit]; //$NON-NLS-1$
	}
}
