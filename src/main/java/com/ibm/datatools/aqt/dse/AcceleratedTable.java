/*
 * Describes one table for the archiving wizard: its name, whether it had archived partitions when
 * it was read, and a flag that can only be turned on.
 */
package com.ibm.datatools.aqt.dse;

/**
 * A DB2 table that an accelerator holds.
 */
public class AcceleratedTable
{
	private final String schema;
	private final String name;
	private final boolean archived;
	/**
	 * Starts false. setArchivingInProgress sets it to true, and nothing here resets it.
	 */
	private boolean archivingInProgress = false;

	/**
	 * @param archived
	 *            true if partitions of the table are archived on the accelerator
	 */
	public AcceleratedTable(String schema, String name, boolean archived)
	{
		this.schema = schema;
		this.name = name;
		this.archived = archived;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	public String getFullyQualifiedName()
	{
		// For example, schema S1 and name T1 give S1.T1.
		return schema + "." + name; //$NON-NLS-1$
	}

	public boolean isArchived()
	{
		return archived;
	}

	public boolean isArchivingInProgress()
	{
		return archivingInProgress;
	}

	public void setArchivingInProgress()
	{
		archivingInProgress = true;
	}
}
