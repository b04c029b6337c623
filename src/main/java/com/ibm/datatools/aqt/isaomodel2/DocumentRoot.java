/*
 * Holds the model object that convertModelToXml2 turns into XML. Which field is set picks the
 * document: the table set if present, otherwise the archiving specification.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * The root of an XML document handed to a stored procedure: a table set or an archiving
 * specification.
 */
public class DocumentRoot
{
	protected TTableSet tableSet;
	protected TTableArchivingSpecifications tableSetForArchiving;

	public TTableSet getTableSet()
	{
		return tableSet;
	}

	public void setTableSet(TTableSet value)
	{
		tableSet = value;
	}

	public TTableArchivingSpecifications getTableSetForArchiving()
	{
		return tableSetForArchiving;
	}

	public void setTableSetForArchiving(TTableArchivingSpecifications value)
	{
		tableSetForArchiving = value;
	}
}
