/*
 * Describes a table's partitioning as a type together with an ordered list of key column
 * references.
 */
package com.ibm.datatools.aqt.isaomodel2;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * How a table is partitioned, and by which key columns.
 */
public class TPartitionInformation
{
	protected TPartitioningTypeEnum type;
	/**
	 * Created with the object and never replaced, so getColumn never returns null and callers add
	 * key columns to this live list.
	 */
	protected EList<TColumnReference> column = new BasicEList<TColumnReference>();

	public TPartitioningTypeEnum getType()
	{
		return type;
	}

	public void setType(TPartitioningTypeEnum value)
	{
		type = value;
	}

	public EList<TColumnReference> getColumn()
	{
		return column;
	}
}
