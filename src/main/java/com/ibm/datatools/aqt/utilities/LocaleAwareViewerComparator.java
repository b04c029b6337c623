/*
 * Gives ViewerComparator the ICU collator for the default locale and keeps the sort state that
 * column clicks change.
 */
package com.ibm.datatools.aqt.utilities;

import com.ibm.icu.text.Collator;

import org.eclipse.jface.viewers.ViewerComparator;

/**
 * A viewer comparator that compares texts with the locale's collator and remembers the column
 * to sort by and its order.
 */
public class LocaleAwareViewerComparator extends ViewerComparator
{
	/**
	 * The column to sort by; -1 until a column is chosen.
	 */
	protected int columnIndex = -1;

	/**
	 * 0 sorts ascending, 1 descending.
	 */
	protected int sortOrder = 0;

	public LocaleAwareViewerComparator()
	{
		super(Collator.getInstance());
	}

	/**
	 * A new column sorts ascending; the same column again flips the order.
	 */
	public void setSortColumn(int column)
	{
		if (column == columnIndex)
		{
			// 1 - sortOrder toggles between 0 and 1: three clicks on column 2 give ascending, then
			// descending, then ascending again.
			sortOrder = 1 - sortOrder;
		}
		else
		{
			columnIndex = column;
			sortOrder = 0;
		}
	}
}
