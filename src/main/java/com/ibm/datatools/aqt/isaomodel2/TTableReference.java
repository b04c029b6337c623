/*
 * Names a table by schema and name; DatabaseCache and its providers join the two with a dot to
 * form lookup keys.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * A table named by schema and name, as in a table set.
 */
public class TTableReference
{
	protected String schema;
	protected String name;

	public String getSchema()
	{
		return schema;
	}

	public void setSchema(String value)
	{
		schema = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		name = value;
	}
}
