/*
 * Holds a catalog table's trimmed schema and name and its archiving table; without an equals
 * override, sets compare instances by identity.
 */
package com.ibm.datatools.aqt.utilities;

/**
 * A table of the DB2 catalog.
 */
public class DatabaseTable
{
	final String schema;
	final String name;
	final String archivingTable;

	DatabaseTable(String schema, String name, String archivingTable)
	{
		this.schema = schema;
		this.name = name;
		this.archivingTable = archivingTable;
	}
}
