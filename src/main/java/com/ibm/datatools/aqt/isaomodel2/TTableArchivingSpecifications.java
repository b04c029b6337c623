/*
 * Collects a version and the per-table specifications into one request; RulesTest shows it written
 * as a tableSetForArchiving element, with each table as a child element whose attributes are
 * escaped.
 */
package com.ibm.datatools.aqt.isaomodel2;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The tables and partitions that ACCEL_ARCHIVE_TABLES is asked to archive.
 */
public class TTableArchivingSpecifications
{
	protected String version;
	protected EList<TTableArchiveSpecification> table = new BasicEList<TTableArchiveSpecification>();

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String value)
	{
		version = value;
	}

	public EList<TTableArchiveSpecification> getTable()
	{
		return table;
	}
}
