/*
 * Runs the archiving of chosen partitions as a background job. It opens a connection through the
 * profile's shared ConnectionManager and has StoredProcUtilities call the archive procedure with
 * the specifications given at construction. Any warning or error the accelerator answers is shown
 * in a dialog titled with the job's name.
 */
package com.ibm.datatools.aqt.acceleditor.jobs;

import com.ibm.datatools.aqt.DatabaseLookupService;
import com.ibm.datatools.aqt.acceleditor.dialogs.Messages;
import com.ibm.datatools.aqt.dbsupport.utilities.sp.MessageResult;
import com.ibm.datatools.aqt.dbsupport.utilities.sp.StoredProcUtilities;
import com.ibm.datatools.aqt.dse.AbstractAccelerator;
import com.ibm.datatools.aqt.isaomodel2.TTableArchivingSpecifications;
import com.ibm.datatools.aqt.utilities.ConnectionManager;
import com.ibm.datatools.aqt.utilities.DwaStatus;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.osgi.util.NLS;

/**
 * Archives the specified partitions on the accelerator with ACCEL_ARCHIVE_TABLES, and shows the
 * accelerator's warning or error.
 */
public class ArchiveTablesJob extends Job
{
	private final AbstractAccelerator accel;
	private final TTableArchivingSpecifications archivingSpecifications;

	public ArchiveTablesJob(AbstractAccelerator accelerator, TTableArchivingSpecifications archivingSpecifications)
	{
		// The job name, for example with accelerator ACC1 bound into ArchiveTablesJob_Name, later
		// titles the message dialog.
		super(NLS.bind(Messages.ArchiveTablesJob_Name, accelerator.getName()));
		this.accel = accelerator;
		this.archivingSpecifications = archivingSpecifications;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		IConnectionProfile profile = accel.getParent().getProfile();
		DatabaseLookupService.MultiLookupService multiLookupService = DatabaseLookupService.multiLookup(profile);
		Connection sqlConnection = null;
		try
		{
			// Each run opens its own connection, which is closed in the finally block.
			sqlConnection = ((ConnectionManager) multiLookupService.lookup(ConnectionManager.class)).createSQLConnection(profile);
			StoredProcUtilities spUtilities = (StoredProcUtilities) multiLookupService.lookup(StoredProcUtilities.class);
			MessageResult msgResult = spUtilities.callAccelArchiveTables(accel.getStoredProcInterfaceVersion(), sqlConnection, profile.getName(),
					accel.getName(), archivingSpecifications, null);
			if (msgResult != null)
			{
				// Makes handleMsgOut2 use the job's name as the dialog title instead of the
				// generic one.
				msgResult.setParam("CallerName", getName()); //$NON-NLS-1$
				StoredProcUtilities.handleMsgOut2(msgResult, "com.ibm.datatools.aqt.dse"); //$NON-NLS-1$
			}
			// Reports OK whenever the call returned, also after an ERROR message, because that
			// message has already been shown in its own dialog.
			return Status.OK_STATUS;
		}
		catch (SQLException | IOException ex)
		{
			// Connection and procedure failures, and XML that could not be built or parsed, become
			// an error status for the job framework to report.
			return new DwaStatus(IStatus.ERROR, "com.ibm.datatools.aqt.dse", ex.getLocalizedMessage(), ex); //$NON-NLS-1$
		}
		finally
		{
			ConnectionManager.close(null, null, sqlConnection);
		}
	}
}
