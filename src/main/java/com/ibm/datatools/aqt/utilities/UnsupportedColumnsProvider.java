/*
 * Looks up a table's LOB and XML column list in the map that DatabaseCache fills; the map is held,
 * not copied, so lookups see entries added after this provider was made.
 */
package com.ibm.datatools.aqt.utilities;

import com.ibm.datatools.aqt.compatibility.StoredProcVersion;

import java.util.Map;

/**
 * Answers which columns of a table the accelerator cannot archive.
 */
public class UnsupportedColumnsProvider
{
	private final Map<String, String> unsupportedColumns;

	UnsupportedColumnsProvider(Map<String, String> unsupportedColumns)
	{
		this.unsupportedColumns = unsupportedColumns;
	}

	/**
	 * @param version
	 *            the accelerator's stored procedure interface version; every version known here
	 *            archives no LOB and no XML column
	 * @return the table's BLOB, CLOB, DBCLOB and XML columns with their types, such as
	 *         "DOC (CLOB), INFO (XML)", or "" when it has none
	 */
	public String getUnsupportedColumnList(String schema, String name, StoredProcVersion version)
	{
		// The key must be the trimmed schema and name joined with a dot, as the cache builds it;
		// the version argument is not consulted.
		return unsupportedColumns.getOrDefault(schema + "." + name, ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
