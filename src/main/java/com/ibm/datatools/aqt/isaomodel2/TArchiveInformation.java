/*
 * Holds the archive timestamp of one partition; a present object whose timestamp is null marks a
 * partition whose archiving ended with a restartable error, and the partition's state checks test
 * only whether this object is present.
 */
package com.ibm.datatools.aqt.isaomodel2;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Present for a partition that was archived or whose archiving ended with a restartable error;
 * the timestamp is set only when it was archived.
 */
public class TArchiveInformation
{
	protected XMLGregorianCalendar archiveTimestamp;

	public XMLGregorianCalendar getArchiveTimestamp()
	{
		return archiveTimestamp;
	}

	public void setArchiveTimestamp(XMLGregorianCalendar value)
	{
		archiveTimestamp = value;
	}
}
