/*
 * Builds and runs the archiving wizard. createDialog asks the accelerator which of the named
 * tables it holds and whether any of their partitions are archived. It wraps each table in a
 * TableToBeArchived and hands the set to the wizard, whose single page does the work. Finishing
 * the wizard delegates to that page, which decides whether the dialog closes.
 */
package com.ibm.datatools.aqt.acceleditor.wizards;

import com.ibm.datatools.aqt.DatabaseLookupService;
import com.ibm.datatools.aqt.acceleditor.dialogs.Messages;
import com.ibm.datatools.aqt.acceleditor.wizards.ArchiveTablesWizardPage.TableCanBeArchived;
import com.ibm.datatools.aqt.acceleditor.wizards.ArchiveTablesWizardPage.TableToBeArchived;
import com.ibm.datatools.aqt.dbsupport.utilities.sp.StoredProcUtilities;
import com.ibm.datatools.aqt.dse.AbstractAccelerator;
import com.ibm.datatools.aqt.dse.AcceleratedTable;
import com.ibm.datatools.aqt.dse.Accelerator;
import com.ibm.datatools.aqt.dse.Subsystem;
import com.ibm.datatools.aqt.isaomodel2.IsaoModelFactory;
import com.ibm.datatools.aqt.isaomodel2.TPartitionWithDetails;
import com.ibm.datatools.aqt.isaomodel2.TTableDetails;
import com.ibm.datatools.aqt.isaomodel2.TTableReference;
import com.ibm.datatools.aqt.isaomodel2.TTableSet;
import com.ibm.datatools.aqt.utilities.ConnectionManager;
import com.ibm.datatools.aqt.utilities.StringUtilities;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The wizard that archives partitions of accelerated tables; Finish schedules the archiving.
 */
public class ArchiveTablesWizard extends Wizard
{
	private final ArchiveTablesWizardPage page;

	public ArchiveTablesWizard(AbstractAccelerator accelerator, Set<TableToBeArchived> tableSet)
	{
		setWindowTitle(Messages.ArchiveTablesWizard_Title);
		// the page reads the table status with the container's progress monitor
		setNeedsProgressMonitor(true);
		// The page is made once here and added in addPages, which the dialog calls when it creates
		// its contents.
		page = new ArchiveTablesWizardPage(Messages.ArchiveTablesWizard_Title, accelerator, tableSet);
	}

	@Override
	public void addPages()
	{
		addPage(page);
	}

	@Override
	public boolean performFinish()
	{
		// The page's result is returned unchanged, so false keeps the dialog open.
		return page.okPressed();
	}

	/**
	 * The start: asks the accelerator of the profile's subsystem for the tables, named
	 * SCHEMA.NAME, and returns the dialog of the wizard for them, to be opened. A table is
	 * archived when one of its partitions has archive information; a table that the accelerator
	 * does not report is in a state that does not allow archiving.
	 */
	public static WizardDialog createDialog(Shell shell, IConnectionProfile profile, String acceleratorName, String... tableNames)
	{
		// A new accelerator and subsystem wrap the profile; no existing model object is reused.
		AbstractAccelerator accelerator = new Accelerator(acceleratorName, new Subsystem(profile));
		TTableSet set = IsaoModelFactory.eINSTANCE.createTTableSet();
		// The table set carries the version that the interface expects for this document.
		set.setVersion(accelerator.getStoredProcInterfaceVersion().TABLE_SET_VER);
		for (String tableName : tableNames)
		{
			TTableReference reference = IsaoModelFactory.eINSTANCE.createTTableReference();
			// Splits at the first dot: MYSCHEMA.SALES.X gives schema MYSCHEMA and name SALES.X. A
			// name without a dot makes substring throw StringIndexOutOfBoundsException, because
			// indexOf returns -1.
			reference.setSchema(tableName.substring(0, tableName.indexOf('.')));
			reference.setName(tableName.substring(tableName.indexOf('.') + 1));
			set.getTable().add(reference);
		}
		// Details keyed by SCHEMA.NAME as the accelerator reports them.
		Map<String, TTableDetails> reported = new HashMap<String, TTableDetails>();
		DatabaseLookupService.MultiLookupService multiLookupService = DatabaseLookupService.multiLookup(profile);
		Connection sqlConnection = null;
		try
		{
			sqlConnection = ((ConnectionManager) multiLookupService.lookup(ConnectionManager.class)).createSQLConnection(profile);
			StoredProcUtilities.GetTablesChangesResult result = ((StoredProcUtilities) multiLookupService.lookup(StoredProcUtilities.class))
					.callAccelGetTablesChanges(accelerator.getStoredProcInterfaceVersion(), sqlConnection, profile.getName(), acceleratorName, set, null);
			if (result.mTableChanges != null)
			{
				for (TTableDetails details : result.mTableChanges.getTable())
				{
					// Trims trailing blanks, so a reported schema "S1  " and name "T1  " give
					// S1.T1, the same key the requested reference yields.
					reported.put(StringUtilities.rtrim(details.getSchema()) + "." + StringUtilities.rtrim(details.getName()), details); //$NON-NLS-1$
				}
			}
		}
		catch (SQLException | IOException e)
		{
			// No table is reported. The page reads the status again and reports the failure.
		}
		finally
		{
			ConnectionManager.close(null, null, sqlConnection);
		}
		Set<TableToBeArchived> tableSet = new HashSet<TableToBeArchived>();
		for (TTableReference reference : set.getTable())
		{
			// Requested names are looked up untrimmed, so a name given with trailing blanks finds
			// no details.
			TTableDetails details = reported.get(reference.getSchema() + "." + reference.getName()); //$NON-NLS-1$
			if (details == null)
			{
				// Tables the accelerator did not report still appear on the page, marked as not
				// archivable.
				tableSet.add(new TableToBeArchived(new AcceleratedTable(reference.getSchema(), reference.getName(), false), TableCanBeArchived.NOT_RIGHT_STATUS));
			}
			else
			{
				// A table with no partitions gives false.
				boolean archived = details.getPart().stream().anyMatch(TPartitionWithDetails::isArchived);
				tableSet.add(new TableToBeArchived(new AcceleratedTable(reference.getSchema(), reference.getName(), archived)));
			}
		}
		WizardDialog dialog = new WizardDialog(shell, new ArchiveTablesWizard(accelerator, tableSet));
		// Width and height of the page area.
		dialog.setPageSize(800, 560);
		return dialog;
	}
}
