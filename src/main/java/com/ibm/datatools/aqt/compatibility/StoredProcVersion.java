/*
 * Holds the version strings written into the table set and archiving specification documents.
 */
package com.ibm.datatools.aqt.compatibility;

/**
 * The versions of the XML documents that a stored procedure interface takes.
 */
public class StoredProcVersion
{
	public final String TABLE_SET_VER = "1.0"; //$NON-NLS-1$
	public final String TABLE_ARCHIVING_SPEC_VER = "1.0"; //$NON-NLS-1$
}
