/*
 * Carries one partition's numbers, limit value, error status, size and archive information, and
 * derives from them whether it is archived and whether it may be archived. Unset optional parts
 * are null, and the isSet methods report that state.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * A partition of a table on the accelerator. dbmsPartNr is unset for a partition that was
 * archived and then rotated away in the DBMS.
 */
public class TPartitionWithDetails
{
	protected int logicalPartNr;
	/**
	 * Boxed so that null can mean unset; setDbmsPartNr takes an int, so once a number is set this
	 * class offers no way to clear it.
	 */
	protected Integer dbmsPartNr;
	protected String endingAt;
	protected TArchiveErrorStatus archiveErrorStatus;
	protected TChangeInformation changeInformation;
	protected TArchiveInformation archiveInformation;

	public int getLogicalPartNr()
	{
		return logicalPartNr;
	}

	public void setLogicalPartNr(int value)
	{
		logicalPartNr = value;
	}

	public int getDbmsPartNr()
	{
		// Returns 0 when unset, which cannot be told apart from a real 0, so callers check
		// isSetDbmsPartNr first.
		return dbmsPartNr == null ? 0 : dbmsPartNr;
	}

	public void setDbmsPartNr(int value)
	{
		dbmsPartNr = value;
	}

	public boolean isSetDbmsPartNr()
	{
		return dbmsPartNr != null;
	}

	public String getEndingAt()
	{
		return endingAt;
	}

	public void setEndingAt(String value)
	{
		endingAt = value;
	}

	public TArchiveErrorStatus getArchiveErrorStatus()
	{
		return archiveErrorStatus;
	}

	public void setArchiveErrorStatus(TArchiveErrorStatus value)
	{
		archiveErrorStatus = value;
	}

	public boolean isSetArchiveErrorStatus()
	{
		return archiveErrorStatus != null;
	}

	public TChangeInformation getChangeInformation()
	{
		return changeInformation;
	}

	public void setChangeInformation(TChangeInformation value)
	{
		changeInformation = value;
	}

	public TArchiveInformation getArchiveInformation()
	{
		return archiveInformation;
	}

	public void setArchiveInformation(TArchiveInformation value)
	{
		archiveInformation = value;
	}

	public boolean isArchived()
	{
		// Only the presence of the archive information decides this, whatever its timestamp or the
		// error status.
		return archiveInformation != null;
	}

	public boolean isArchivedWithRestartableError()
	{
		// A RESTARTABLE status without archive information gives false, as RulesTest checks.
		return isArchived() && archiveErrorStatus == TArchiveErrorStatus.RESTARTABLE;
	}

	public boolean canBeArchived()
	{
		// No status counts as archivable, and of the statuses only UNIMPAIRED and RESTARTABLE
		// pass, so NOT_RESTARTABLE and every other value refuse.
		return archiveErrorStatus == null || archiveErrorStatus == TArchiveErrorStatus.UNIMPAIRED
				|| archiveErrorStatus == TArchiveErrorStatus.RESTARTABLE;
	}
}
