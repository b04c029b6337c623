/*
 * Answers whether a catalog table has an archiving table.
 */
package com.ibm.datatools.aqt.utilities;

/**
 * Answers from the catalog's table entries.
 */
public class TableAndStatisticsProvider
{
	/**
	 * @return true if DB2 archives the table itself into an archive table
	 */
	public boolean isArchiveEnabled(DatabaseTable table)
	{
		// The catalog value is stored untrimmed, so a value made only of padding blanks counts as
		// no archiving table.
		return table.archivingTable != null && !table.archivingTable.isBlank();
	}
}
