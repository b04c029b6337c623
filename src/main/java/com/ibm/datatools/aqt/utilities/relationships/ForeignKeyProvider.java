/*
 * Answers whether a table is the parent of some referential constraint, by membership in the set
 * that the cache collects.
 */
package com.ibm.datatools.aqt.utilities.relationships;

import com.ibm.datatools.aqt.utilities.DatabaseTable;

import java.util.Set;

/**
 * Answers from the catalog's referential constraints.
 */
public class ForeignKeyProvider
{
	private final Set<DatabaseTable> parentTables;

	public ForeignKeyProvider(Set<DatabaseTable> parentTables)
	{
		this.parentTables = parentTables;
	}

	/**
	 * @return true if another table references the table by a foreign key
	 */
	public boolean hasDependentTablesReferencingTable(DatabaseTable table)
	{
		// DatabaseTable has no equals, so only the instance returned by
		// DatabaseCache.getTableWithName matches.
		return parentTables.contains(table);
	}
}
