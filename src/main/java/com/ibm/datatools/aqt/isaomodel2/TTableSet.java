/*
 * Bundles a version and the table references a request asks about; RulesTest fills one with four
 * tables and passes it to callAccelGetTablesChanges.
 */
package com.ibm.datatools.aqt.isaomodel2;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The tables that a stored procedure is asked about.
 */
public class TTableSet
{
	protected String version;
	protected EList<TTableReference> table = new BasicEList<TTableReference>();

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		version = value;
	}

	public EList<TTableReference> getTable()
	{
		return table;
	}
}
