/*
 * Shared base for the archive wizard's page tests: it opens the wizard dialog without blocking on
 * a properties-file connection profile, pumps the SWT event loop until a condition holds, and
 * drives the page's widgets by sending the events that a user's actions would. Tests call open
 * first so that dialog and page are set, then select tables, check rows, choose a boundary and
 * finish. Every helper that waits goes through pumpUntil, which fails the test after 30 seconds.
 * After each test the dialog and its parent shell are disposed.
 */
package com.ibm.datatools.aqt.acceleditor.wizards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.datatools.aqt.acceleditor.wizards.ArchiveTablesWizardPage.TableToBeArchived;
import com.ibm.datatools.aqt.isaomodel2.TPartitionWithDetails;
import com.ibm.datatools.aqt.utilities.ConnectionManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.FileConnectionProfile;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;

/**
 * Opens the wizard through the start on the stand-in's sample data, and drives its page as a
 * user does.
 */
abstract class PageTestSupport
{
	static final String PROFILE = "stubs/profile.properties";
	/**
	 * Display.getDefault ties the display to the thread that first calls it, so all tests and
	 * helpers here must run on that thread.
	 */
	static final Display display = Display.getDefault();
	WizardDialog dialog;
	ArchiveTablesWizardPage page;

	@AfterEach
	void closeDialog()
	{
		// Nothing to close if open was never called or the dialog is already closed, since
		// Window.close drops its shell and getShell then gives null.
		if (dialog != null && dialog.getShell() != null)
		{
			// The parent is the Shell that open created; it is taken before close drops the
			// dialog's shell, then disposed so shells do not pile up across tests.
			Shell parent = dialog.getShell().getParent().getShell();
			dialog.close();
			parent.dispose();
		}
	}

	static IConnectionProfile profile() throws Exception
	{
		return new FileConnectionProfile("sample", PROFILE);
	}

	/** Reloads the sample data. */
	static void reloadSample() throws Exception
	{
		try (Connection c = new ConnectionManager().createSQLConnection(profile()); Statement s = c.createStatement())
		{
			s.execute(Files.readString(Path.of("stubs/db2/sample.sql")));
		}
	}

	/** @return the logical numbers of the table's partitions in the stand-in that have an archive timestamp */
	static Set<Integer> archivedInDatabase(String table) throws Exception
	{
		// Only schema SALES is read; the TreeSet keeps the numbers ascending, e.g. {1, 3}.
		try (Connection c = new ConnectionManager().createSQLConnection(profile());
				PreparedStatement s = c.prepareStatement("SELECT logical_part_nr FROM sysaccel.partitions WHERE schema_name = 'SALES' AND table_name = ? AND archive_timestamp IS NOT NULL"))
		{
			s.setString(1, table);
			Set<Integer> archived = new TreeSet<Integer>();
			ResultSet rs = s.executeQuery();
			while (rs.next())
			{
				archived.add(rs.getInt(1));
			}
			return archived;
		}
	}

	/** Opens the wizard and waits until the page shows its first table. */
	void open(String... tables) throws Exception
	{
		open(profile(), "ACCEL1", tables);
		// Pumps events until currentTable is non-null, so the page's loading can finish before a
		// test reads rows.
		pumpUntil(() -> page.currentTable != null);
	}

	void open(IConnectionProfile profile, String accelerator, String... tables)
	{
		// A fresh Shell is the dialog's parent; closeDialog after the test disposes it.
		dialog = ArchiveTablesWizard.createDialog(new Shell(display), profile, accelerator, tables);
		// Without this, open would run its own event loop and not return until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		page = (ArchiveTablesWizardPage) dialog.getCurrentPage();
	}

	static void pumpUntil(BooleanSupplier condition)
	{
		// 30-second deadline; once it has passed, assertTrue fails with "timed out".
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch())
			{
				// With no event pending, a 20 ms no-op timer wakes sleep, so the condition is
				// checked again even when nothing else posts an event.
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
	}

	/** Runs the action and closes the message dialog that it opens; returns the dialog's title and texts. */
	static String closeDialog(Runnable action)
	{
		// A one-element array, so the anonymous class and the lambda can both write and read the
		// result.
		String[] texts = { null };
		Runnable closer = new Runnable()
		{
			public void run()
			{
				// Window stores itself as its shell's data, which is how a MessageDialog is found;
				// if none is visible yet, the closer retries in 20 ms.
				for (Shell shell : display.getShells())
				{
					if (shell.getData() instanceof MessageDialog && shell.isVisible())
					{
						// The title, a newline, then every label's text, each ending in a newline.
						texts[0] = shell.getText() + "\n" + texts(shell);
						shell.close();
						return;
					}
				}
				display.timerExec(20, this);
			}
		};
		// The timer is armed before the action because MessageDialog.open blocks in its own event
		// loop; the closer runs inside that loop, closing the dialog and letting the action
		// return.
		display.timerExec(20, closer);
		action.run();
		// Covers actions that open the dialog later, for example from a job, by pumping until the
		// closer has recorded the texts.
		pumpUntil(() -> texts[0] != null);
		return texts[0];
	}

	static String texts(Control control)
	{
		// Only Label texts count, gathered depth-first in child order.
		String texts = control instanceof Label ? ((Label) control).getText() + "\n" : "";
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				texts += texts(child);
			}
		}
		return texts;
	}

	/** Selects the tables in the list. */
	void select(String... tables)
	{
		ArrayList<TableToBeArchived> selection = new ArrayList<TableToBeArchived>();
		for (String table : tables)
		{
			// Names must be keys of tablesByName; an unknown name adds null to the selection.
			selection.add(page.tablesByName.get(table));
		}
		// Going through the viewer rather than the widget notifies the viewer's selection
		// listeners, so the page reacts as to a user's choice.
		page.listOfTablesViewer.setSelection(new StructuredSelection(selection));
	}

	/** Clicks a button; a radio button is chosen as a user does, the others of its group lose the choice. */
	static void click(Button button)
	{
		// Button.setSelection neither sends events nor clears the other radio buttons of the
		// group, so both are done here before the Selection event.
		if ((button.getStyle() & SWT.RADIO) != 0)
		{
			for (Control sibling : button.getParent().getChildren())
			{
				if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0)
				{
					((Button) sibling).setSelection(false);
				}
			}
			button.setSelection(true);
		}
		// Listeners get an empty Event, with no item, detail or position.
		send(button, SWT.Selection);
	}

	static void send(Widget widget, int type)
	{
		widget.notifyListeners(type, new Event());
	}

	void finish()
	{
		click(button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
		// Finish may schedule jobs; waiting until the job manager is idle lets tests read the
		// database after they have run.
		pumpUntil(() -> Job.getJobManager().isIdle());
	}

	static Button button(Control control, String text)
	{
		// The text must match exactly, mnemonic ampersand included, as in
		// IDialogConstants.FINISH_LABEL; the search is depth-first, the first match wins, and null
		// means none.
		if (control instanceof Button && text.equals(((Button) control).getText()))
		{
			return (Button) control;
		}
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				Button button = button(child, text);
				if (button != null)
				{
					return button;
				}
			}
		}
		return null;
	}

	/** The row of the shown table's partition with that logical number. */
	TableItem item(int logicalPartNr)
	{
		for (TableItem item : page.selectedPartitionsTable.getTable().getItems())
		{
			// Each row's data is its TPartitionWithDetails; null is returned when no row has that
			// number.
			if (((TPartitionWithDetails) item.getData()).getLogicalPartNr() == logicalPartNr)
			{
				return item;
			}
		}
		return null;
	}

	String[] row(int logicalPartNr)
	{
		TableItem item = item(logicalPartNr);
		// The texts of the first four columns, in column order.
		return new String[] { item.getText(0), item.getText(1), item.getText(2), item.getText(3) };
	}

	/** Checks or unchecks a partition's row as a user does. */
	void check(int logicalPartNr, boolean checked)
	{
		Event event = new Event();
		event.item = item(logicalPartNr);
		event.detail = SWT.CHECK;
		// The check state is set before the Selection event with detail CHECK, the order SWT uses
		// for a user's click, so the listener sees the new state.
		item(logicalPartNr).setChecked(checked);
		page.selectedPartitionsTable.getTable().notifyListeners(SWT.Selection, event);
	}

	/** Chooses the boundary partition in the combo. */
	void boundary(int logicalPartNr)
	{
		// Selecting the row's element through the combo viewer notifies its listeners, as a user's
		// choice would.
		page.boundaryPartitionCombo.setSelection(new StructuredSelection(item(logicalPartNr).getData()));
	}

	Set<Integer> checked(String table)
	{
		// Reads the page's model for any table, shown or not, unlike checkedRows, which reads only
		// the rows now in the table.
		return page.tablesByName.get(table).checkedElements.stream().map(TPartitionWithDetails::getLogicalPartNr).collect(Collectors.toCollection(TreeSet::new));
	}

	/** The logical numbers of the checked rows. */
	Set<Integer> checkedRows()
	{
		Set<Integer> checked = new TreeSet<Integer>();
		for (TableItem item : page.selectedPartitionsTable.getTable().getItems())
		{
			if (item.getChecked())
			{
				checked.add(((TPartitionWithDetails) item.getData()).getLogicalPartNr());
			}
		}
		return checked;
	}
}
