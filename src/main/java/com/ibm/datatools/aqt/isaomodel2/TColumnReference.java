/*
 * Holds the name of one partitioning key column, which is null until set.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * A partitioning key column.
 */
public class TColumnReference
{
	protected String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}
}
