/*
 * Maps the archiveErrorStatus attribute to a state with display text. parsePartition picks the
 * constant by exact name with valueOf, and each constant holds its label and description from
 * Messages.
 */
package com.ibm.datatools.aqt.isaomodel2;

import com.ibm.datatools.aqt.acceleditor.dialogs.Messages;

/**
 * The state in which the last archiving of a partition ended.
 */
public enum TArchiveErrorStatus
{
	/**
	 * Reading the Messages fields here initializes that class first, so the texts are loaded when
	 * the constants are built.
	 */
	UNIMPAIRED(Messages.TArchiveErrorStatus_UNIMPAIRED, Messages.TArchiveErrorStatus_UNIMPAIRED_Description),
	RESTARTABLE(Messages.TArchiveErrorStatus_RESTARTABLE, Messages.TArchiveErrorStatus_RESTARTABLE_Description),
	NOT_RESTARTABLE(Messages.TArchiveErrorStatus_NOT_RESTARTABLE, Messages.TArchiveErrorStatus_NOT_RESTARTABLE_Description);

	private final String nlsString;
	private final String nlsDescription;

	TArchiveErrorStatus(String nlsString, String nlsDescription)
	{
		this.nlsString = nlsString;
		this.nlsDescription = nlsDescription;
	}

	public String getNlsString()
	{
		return nlsString;
	}

	public String getNlsDescription()
	{
		return nlsDescription;
	}
}
