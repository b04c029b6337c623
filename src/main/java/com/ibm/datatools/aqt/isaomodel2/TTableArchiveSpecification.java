/*
 * Adds the partition text to a schema and name and keeps it exactly as set; RulesTest shows it
 * written unchanged as the partitions attribute.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * One table to be archived, with the partition specification: "a:b" is a range of logical
 * partition numbers, where a negative b counts back from the last partition still in the DBMS;
 * "3, 5" lists logical partition numbers.
 */
public class TTableArchiveSpecification extends TTableReference
{
	protected String partitions;

	public String getPartitions()
	{
		return partitions;
	}

	public void setPartitions(String value)
	{
		partitions = value;
	}
}
