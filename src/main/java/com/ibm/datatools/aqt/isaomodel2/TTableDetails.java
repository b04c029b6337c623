/*
 * Extends the schema and name with a partitioned flag, the partitioning description and the
 * partition list. The flag is stored apart from partInformation, so either can be set without the
 * other.
 */
package com.ibm.datatools.aqt.isaomodel2;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A table on the accelerator with its partitioning and partitions.
 */
public class TTableDetails extends TTableReference
{
	protected boolean partitioned;
	protected TPartitionInformation partInformation;
	/**
	 * Created with the object, so getPart never returns null; callers read and fill this live
	 * list.
	 */
	protected EList<TPartitionWithDetails> part = new BasicEList<TPartitionWithDetails>();

	public boolean isPartitioned()
	{
		return partitioned;
	}

	public void setPartitioned(boolean value)
	{
		partitioned = value;
	}

	public TPartitionInformation getPartInformation()
	{
		return partInformation;
	}

	public void setPartInformation(TPartitionInformation value)
	{
		partInformation = value;
	}

	public EList<TPartitionWithDetails> getPart()
	{
		return part;
	}
}
