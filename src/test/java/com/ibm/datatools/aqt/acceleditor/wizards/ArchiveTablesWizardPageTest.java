/*
 * Drives the archive tables wizard page through PageTestSupport against the sample accelerator
 * database. The tests open the page with chosen tables, select tables in the list, check partition
 * rows, switch the archiving options and finish. The assertions pin the table list and its
 * tooltips, the details shown for a table, the totals text, page completion, multi-table
 * compatibility, sorting, and what finishing archives in the database. Tests that finish call
 * reloadSample before and after, so the archived state they create does not reach other tests.
 */
package com.ibm.datatools.aqt.acceleditor.wizards;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.datatools.aqt.acceleditor.dialogs.Messages;
import com.ibm.datatools.aqt.acceleditor.wizards.ArchiveTablesWizardPage.TableCanBeArchived;
import com.ibm.datatools.aqt.acceleditor.wizards.ArchiveTablesWizardPage.TableToBeArchived;
import com.ibm.datatools.aqt.isaomodel2.TPartitionWithDetails;
import com.ibm.datatools.aqt.utilities.ConnectionManager;
import com.ibm.icu.text.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.FileConnectionProfile;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class ArchiveTablesWizardPageTest extends PageTestSupport
{
	static String total(String size, int partitions)
	{
		// Builds the expected totals text from the message catalog, so the test does not depend on
		// a fixed English string.
		return NLS.bind(Messages.ArchiveTablesWizardPage_AmountTotal, size, partitions);
	}

	static String date(int year, int month, int day, int hour, int minute)
	{
		// Months are given one-based and converted for GregorianCalendar, whose months start at 0;
		// the short date-time format follows the default locale, like the page's archive time
		// column.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new GregorianCalendar(year, month - 1, day, hour, minute).getTime());
	}

	String tooltip(String table)
	{
		// Column 0's label provider gives the tooltip for the TableToBeArchived stored under that
		// name.
		return page.listOfTablesViewer.getLabelProvider(0).getToolTipText(page.tablesByName.get(table));
	}

	String[] listedTables()
	{
		// Reads the item texts in display order, so the result reflects sorting.
		return Arrays.stream(page.listOfTablesViewer.getTable().getItems()).map(TableItem::getText).toArray(String[]::new);
	}

	@Test
	void openingListsTheTablesByNameWithTheirStateAndShowsTheFirst() throws Exception
	{
		// Tables are given unsorted; the list comes back sorted by name, and its first entry,
		// CLAIMS, is shown in the details.
		open("SALES.ORDERS", "SALES.REGIONS", "SALES.CLAIMS", "SALES.PAYMENTS");
		assertArrayEquals(new String[] { "SALES.CLAIMS", "SALES.ORDERS", "SALES.PAYMENTS", "SALES.REGIONS" }, listedTables());
		assertEquals(Messages.ArchiveTablesWizardPage_TableHasChangesTooltip, tooltip("SALES.CLAIMS"));
		assertEquals(Messages.ArchiveTablesWizardPage_TableNoChangesTooltip, tooltip("SALES.ORDERS"));
		assertEquals(Messages.ArchiveTablesWizardPage_Reason_Ref_constraint, tooltip("SALES.REGIONS"));
		assertEquals("SALES.CLAIMS", page.tableNameText.getText());
		assertEquals(Messages.ArchiveTablesWizardPage_StatusAlreadyArchived, page.tableArchiveStatus.getText());
		assertEquals(4, page.selectedPartitionsTable.getTable().getItemCount());
		// A row holds the logical and DBMS numbers as "1 (1)", the quoted limit value, the archive
		// time and the size.
		assertArrayEquals(new String[] { "1 (1)", "'2025-01-31'", date(2026, 11, 1, 10, 0), "60 MB" }, row(1));
		assertEquals(Messages.TArchiveErrorStatus_RESTARTABLE, row(2)[2]);
		assertEquals(Messages.ArchiveTablesWizardPage_No, row(3)[2]);
		// Only the archived rows 1 and 2 start checked, and row 2 is the one with a restartable
		// error.
		assertEquals(Set.of(1, 2), checkedRows());
		select("SALES.REGIONS");
		// A table referenced by a foreign key shows the same reason in the details as in its
		// tooltip.
		assertEquals(Messages.ArchiveTablesWizardPage_Reason_Ref_constraint, page.errorMessage.getText());
	}

	@Test
	void eachRefusalReasonShowsInTheDetailsAndTheTooltip() throws Exception
	{
		// Each table stands for one refusal reason, and two reasons have two tables each; the
		// enum's nlsMsg is expected both as the details error and as the tooltip.
		Map<String, TableCanBeArchived> reasons = Map.of("SALES.EVENTS", TableCanBeArchived.NOT_RANGE_PARTITIONED, "SALES.CUSTOMERS",
				TableCanBeArchived.NOT_RANGE_PARTITIONED, "SALES.REGIONS", TableCanBeArchived.REFERENCED_BY_FOREIGN_KEY, "SALES.TRADES",
				TableCanBeArchived.ARCHIVE_ENABLED_TABLE, "SALES.DOCUMENTS", TableCanBeArchived.UNSUPPORTED_COLUMNS, "SALES.MESSAGES",
				TableCanBeArchived.UNSUPPORTED_COLUMNS, "SALES.STORES", TableCanBeArchived.NOT_RIGHT_STATUS);
		open(reasons.keySet().toArray(new String[0]));
		reasons.forEach((table, reason) -> {
			select(table);
			assertEquals(reason.nlsMsg, page.errorMessage.getText(), table);
			assertEquals(reason.nlsMsg, tooltip(table), table);
			assertEquals(Messages.ArchiveTablesWizardPage_StatusCannotBeArchvied, page.tableArchiveStatus.getText());
			// A refused table hides the archiving controls.
			assertFalse(page.archivingComp.getVisible());
		});
	}

	@Test
	void aTablesDetailsShowItsPartitioningStatusAndPartitions() throws Exception
	{
		open("SALES.LEDGER", "SALES.REFUNDS", "SALES.EVENTS", "SALES.CUSTOMERS");
		select("SALES.LEDGER");
		// The partitioning text names the key column BOOK_DATE, the same column RulesTest reads
		// from the model.
		assertEquals(NLS.bind(Messages.ArchiveTablesWizardPage_PartitioningDetails, "BOOK_DATE"), page.tablePartitioningText.getText());
		// A rotated-away partition shows a label in place of its numbers; later rows count DBMS
		// numbers from 1 again, as "3 (1)" shows.
		assertEquals(Messages.ArchiveTablesWizardPage_labelRotatedAwayPartition, row(1)[0]);
		assertArrayEquals(new String[] { "3 (1)", "'2025-03-31'", date(2026, 11, 1, 10, 0), "230 MB" }, row(3));
		assertArrayEquals(new String[] { "4 (2)", "'2025-04-30'", Messages.ArchiveTablesWizardPage_No, "240 MB" }, row(4));
		select("SALES.REFUNDS");
		assertEquals(Messages.ArchiveTablesWizardPage_StatusAlreadyArchived, page.tableArchiveStatus.getText());
		assertEquals(Messages.TArchiveErrorStatus_NOT_RESTARTABLE, row(2)[2]);
		// The error status column's tooltip gives the longer description of the status.
		assertEquals(Messages.TArchiveErrorStatus_NOT_RESTARTABLE_Description, page.selectedPartitionsTable.getLabelProvider(2).getToolTipText(item(2).getData()));
		select("SALES.EVENTS");
		// Tables partitioned by growth and unpartitioned tables each get their own partitioning
		// text.
		assertEquals(Messages.ArchiveTablesWizardPage_PBG, page.tablePartitioningText.getText());
		select("SALES.CUSTOMERS");
		assertEquals(Messages.ArchiveTablesWizardPage_NOTPartitioned, page.tablePartitioningText.getText());
	}

	@Test
	void archivingUpToABoundaryChecksEveryUnarchivedPartitionUpToIt() throws Exception
	{
		open("SALES.ORDERS", "SALES.RETURNS", "SALES.PAYMENTS");
		select("SALES.PAYMENTS");
		// PAYMENTS already has archived partitions and opens with the boundary option chosen.
		assertTrue(page.radioPredicateArchiving.getSelection());
		boundary(5);
		// boundary(5) checks rows 1 to 5, but the total counts only the two partitions not yet
		// archived, 310 MB.
		assertEquals(Set.of(1, 2, 3, 4, 5), checkedRows());
		assertEquals(total("310 MB", 2), page.amountToArchiveText.getText());
		select("SALES.ORDERS", "SALES.RETURNS");
		click(page.radioPredicateArchiving);
		boundary(4);
		assertEquals(Set.of(1, 2, 3, 4), checkedRows());
		assertEquals(Set.of(1, 2, 3, 4), checked("SALES.RETURNS"));
		// One boundary applies to both selected tables, and the total covers every table, so
		// PAYMENTS's two still count: 4 + 4 + 2 = 10 partitions.
		assertEquals(total("1.4 GB", 10), page.amountToArchiveText.getText());
	}

	@Test
	void choosingByHandMovesTheTotalsAndRefusesWhatCannotChange() throws Exception
	{
		open("SALES.ORDERS", "SALES.PAYMENTS", "SALES.CLAIMS", "SALES.REFUNDS");
		select("SALES.ORDERS");
		check(2, true);
		check(3, true);
		assertTrue(page.radioSelectedArchiving.getSelection());
		// Checking rows by hand switches to the selected-partitions option; rows 2 and 3 give 500
		// MB, and unchecking row 2 leaves row 3's 300 MB.
		assertEquals(total("500 MB", 2), page.amountToArchiveText.getText());
		check(2, false);
		assertEquals(Set.of(3), checked("SALES.ORDERS"));
		assertEquals(total("300 MB", 1), page.amountToArchiveText.getText());
		select("SALES.PAYMENTS");
		// The action is expected to bring up a message with the refusal text, which closeDialog
		// returns; an archived partition cannot be unchecked.
		assertTrue(closeDialog(() -> check(1, false)).contains(Messages.ArchiveTablesWizardPage_CannotDeselectMsg));
		select("SALES.CLAIMS");
		assertTrue(closeDialog(() -> check(2, false)).contains(Messages.TArchiveErrorStatus_RESTARTABLE_Description));
		// A partition with a restartable error cannot be unchecked either, and the checked rows
		// stay as they were.
		assertEquals(Set.of(1, 2), checkedRows());
		select("SALES.REFUNDS");
		assertTrue(closeDialog(() -> check(2, true)).contains(Messages.TArchiveErrorStatus_NOT_RESTARTABLE_Description));
		assertEquals(Set.of(1), checkedRows());
		assertEquals(Set.of(1), checked("SALES.REFUNDS"));
		// A NOT_RESTARTABLE partition cannot be checked, so REFUNDS adds nothing and the total is
		// still ORDERS's single row 3.
		assertEquals(total("300 MB", 1), page.amountToArchiveText.getText());
	}

	@Test
	void selectAllChecksWhatCanBeArchivedAndDeselectAllUnchecksIt() throws Exception
	{
		open("SALES.PAYMENTS");
		click(page.selectAll);
		// Select all adds every archivable row, three new ones worth 480 MB; deselect all removes
		// only those and leaves the archived rows 1 to 3.
		assertEquals(Set.of(1, 2, 3, 4, 5, 6), checkedRows());
		assertEquals(total("480 MB", 3), page.amountToArchiveText.getText());
		assertTrue(page.isPageComplete());
		click(page.deselectAll);
		assertEquals(Set.of(1, 2, 3), checkedRows());
		assertEquals(total("0 B", 0), page.amountToArchiveText.getText());
		// With nothing left to archive, the page is incomplete again.
		assertFalse(page.isPageComplete());
	}

	@Test
	void noArchivingDropsTheCountsAndDisablesFinish() throws Exception
	{
		open("SALES.ORDERS");
		assertFalse(page.isPageComplete());
		click(page.radioPredicateArchiving);
		// ORDERS starts with nothing to archive; choosing the boundary option alone already counts
		// six partitions totalling 2.1 GB.
		assertEquals(total("2.1 GB", 6), page.amountToArchiveText.getText());
		assertTrue(page.isPageComplete());
		click(page.radioNoArchiving);
		assertEquals(total("0 B", 0), page.amountToArchiveText.getText());
		assertFalse(page.isPageComplete());
		// The no archiving option also disables the partition table.
		assertFalse(page.selectedPartitionsTable.getTable().getEnabled());
	}

	@Test
	void aRotatedTableEnablesFinishWithoutChanges() throws Exception
	{
		open("SALES.LEDGER");
		// A table with rotated-away partitions completes the page even though hasChanges is false,
		// and its tooltip says why.
		assertFalse(page.tablesByName.get("SALES.LEDGER").hasChanges);
		assertEquals(Messages.ArchiveTablesWizardPage_RotatedPartitionsTooltip, tooltip("SALES.LEDGER"));
		assertTrue(page.isPageComplete());
	}

	@Test
	void severalTablesAreEditedTogetherOnlyWhenCompatible() throws Exception
	{
		open("SALES.ORDERS", "SALES.RETURNS", "SALES.INVOICES", "SALES.PAYMENTS", "SALES.EVENTS");
		select("SALES.ORDERS", "SALES.RETURNS");
		assertTrue(page.archivingComp.getVisible());
		// Two compatible tables keep the archiving controls visible, and the name field shows how
		// many are selected.
		assertEquals(NLS.bind(Messages.ArchiveTablesWizardPage_tablesSelected, 2), page.tableNameText.getText());
		// Each pair fails for one reason: a table that cannot be archived, a different archive
		// status, or a different partitioning key; each message names the tables involved.
		String[][] incompatible = { { "SALES.EVENTS", "SALES.ORDERS", NLS.bind(Messages.ArchiveTablesWizardPage_multiTableCannotArchive, "SALES.EVENTS") },
				{ "SALES.ORDERS", "SALES.PAYMENTS", NLS.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentStatus, "SALES.ORDERS", "SALES.PAYMENTS") },
				{ "SALES.INVOICES", "SALES.ORDERS", NLS.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentPartKey, "SALES.INVOICES", "SALES.ORDERS") } };
		for (String[] pair : incompatible)
		{
			select(pair[0], pair[1]);
			assertEquals(pair[2], page.errorMessage.getText());
			assertFalse(page.archivingComp.getVisible());
		}
		select("SALES.ORDERS");
		check(1, true);
		select("SALES.ORDERS", "SALES.RETURNS");
		// A row checked in ORDERS alone makes the two tables' partition choices differ.
		assertEquals(NLS.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentPartitions, "SALES.ORDERS", "SALES.RETURNS"), page.errorMessage.getText());
		select("SALES.RETURNS");
		check(2, true);
		select("SALES.ORDERS", "SALES.RETURNS");
		// Once each table has a different hand-chosen row, the message becomes the one for
		// differing selections.
		assertEquals(NLS.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentSelection, "SALES.ORDERS", "SALES.RETURNS"), page.errorMessage.getText());
	}

	@Test
	void partitionColumnsFlipOnASecondClickAndTheTableListSortsByName() throws Exception
	{
		open("SALES.SHIPMENTS", "SALES.CLAIMS", "SALES.PAYMENTS");
		Table partitions = page.selectedPartitionsTable.getTable();
		send(partitions.getColumn(0), SWT.Selection);
		// A first click on a column sorts up and a second sorts down; a new column starts up
		// again.
		assertEquals(SWT.UP, partitions.getSortDirection());
		assertEquals("1 (1)", partitions.getItem(0).getText(0));
		send(partitions.getColumn(0), SWT.Selection);
		assertEquals(SWT.DOWN, partitions.getSortDirection());
		assertEquals("4 (4)", partitions.getItem(0).getText(0));
		send(partitions.getColumn(3), SWT.Selection);
		assertEquals(SWT.UP, partitions.getSortDirection());
		assertEquals(partitions.getColumn(3), partitions.getSortColumn());
		// Sorting by the size column puts 60 MB first.
		assertEquals("60 MB", partitions.getItem(0).getText(3));
		Table tables = page.listOfTablesViewer.getTable();
		send(tables.getColumn(0), SWT.Selection);
		assertEquals(SWT.UP, tables.getSortDirection());
		// The table list sorts by name with the same up-then-down clicks.
		assertArrayEquals(new String[] { "SALES.CLAIMS", "SALES.PAYMENTS", "SALES.SHIPMENTS" }, listedTables());
		send(tables.getColumn(0), SWT.Selection);
		assertEquals(SWT.DOWN, tables.getSortDirection());
		assertArrayEquals(new String[] { "SALES.SHIPMENTS", "SALES.PAYMENTS", "SALES.CLAIMS" }, listedTables());
	}

	@Test
	void finishArchivesWhatTheSpecificationNamesAndASecondStartShowsIt() throws Exception
	{
		// Restores the sample database so that earlier archiving does not change the starting
		// state; the call at the end restores it for later tests.
		reloadSample();
		open("SALES.ORDERS", "SALES.LEDGER", "SALES.SHIPMENTS", "SALES.CLAIMS", "SALES.PAYMENTS");
		select("SALES.ORDERS");
		click(page.radioPredicateArchiving);
		boundary(3);
		select("SALES.LEDGER");
		boundary(5);
		select("SALES.SHIPMENTS");
		check(3, true);
		// Finishing closes the dialog and archives ORDERS up to 3 and LEDGER up to 5, adds row 3
		// to SHIPMENTS, and leaves CLAIMS and PAYMENTS with the partitions they had.
		finish();
		assertNull(dialog.getShell());
		assertEquals(Set.of(1, 2, 3), archivedInDatabase("ORDERS"));
		assertEquals(Set.of(1, 2, 3, 4, 5), archivedInDatabase("LEDGER"));
		assertEquals(Set.of(1, 2, 3, 4), archivedInDatabase("SHIPMENTS"));
		assertEquals(Set.of(1, 2), archivedInDatabase("CLAIMS"));
		assertEquals(Set.of(1, 2, 3), archivedInDatabase("PAYMENTS"));
		// CLAIMS, with its restartable error, still reports archiving in progress afterwards,
		// while PAYMENTS does not.
		assertTrue(page.tablesByName.get("SALES.CLAIMS").accelTable.isArchivingInProgress());
		assertFalse(page.tablesByName.get("SALES.PAYMENTS").accelTable.isArchivingInProgress());
		// Opening again shows ORDERS as archived, with row 3 now carrying an archive time and row
		// 4 still showing No.
		open("SALES.ORDERS");
		assertTrue(page.currentTable.accelTable.isArchived());
		assertEquals(Messages.ArchiveTablesWizardPage_StatusAlreadyArchived, page.tableArchiveStatus.getText());
		assertFalse(row(3)[2].equals(Messages.ArchiveTablesWizardPage_No));
		assertEquals(Messages.ArchiveTablesWizardPage_No, row(4)[2]);
		reloadSample();
	}

	@Test
	void theAcceleratorsWarningReachesTheUser() throws Exception
	{
		reloadSample();
		open("SALES.ORDERS");
		click(page.radioPredicateArchiving);
		boundary(2);
		// Marks ORDERS partition 2 NOT_RESTARTABLE directly in the database after the boundary was
		// chosen, so finishing archives only partition 1 and shows a warning headed by the job
		// name.
		try (Connection c = new ConnectionManager().createSQLConnection(profile());
				PreparedStatement s = c.prepareStatement("UPDATE sysaccel.partitions SET archive_error_status = ? WHERE table_name = ? AND logical_part_nr = ?"))
		{
			s.setString(1, "NOT_RESTARTABLE");
			s.setString(2, "ORDERS");
			s.setInt(3, 2);
			s.executeUpdate();
		}
		String warning = closeDialog(this::finish);
		assertTrue(warning.startsWith(NLS.bind(Messages.ArchiveTablesJob_Name, "ACCEL1")), warning);
		assertEquals(Set.of(1), archivedInDatabase("ORDERS"));
		reloadSample();
	}

	@Test
	void aTooLargeSpecificationIsRefusedAndNothingIsScheduled() throws Exception
	{
		open("SALES.ORDERS");
		TableToBeArchived orders = page.tablesByName.get("SALES.ORDERS");
		click(page.radioSelectedArchiving);
		// Half a million extra partitions make the specification too large; nothing is scheduled,
		// nothing is marked in progress and the dialog stays open.
		for (int i = 1000000; i < 1500000; i++)
		{
			TPartitionWithDetails part = new TPartitionWithDetails();
			part.setLogicalPartNr(i);
			orders.checkedElements.add(part);
		}
		orders.hasChanges = true;
		// Setting hasChanges and revalidating enables Finish despite the direct edit of
		// checkedElements.
		page.validatePageComplete();
		String warning = closeDialog(() -> click(button(dialog.getShell(), IDialogConstants.FINISH_LABEL)));
		assertTrue(warning.startsWith(Messages.ArchiveTablesWizardPage_HeaderTooBig), warning);
		assertTrue(Job.getJobManager().isIdle());
		assertFalse(orders.accelTable.isArchivingInProgress());
		assertTrue(dialog.getShell().isVisible());
	}

	@Test
	void anUnreachableDatabaseOrAnUnknownAcceleratorLeavesThePageEmpty() throws Exception
	{
		PrintStream err = System.err;
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		// Captures standard error, because the failure to reach the database is expected to appear
		// there as an ERROR status and not as a dialog.
		System.setErr(new PrintStream(reported, true));
		try
		{
			Path unreachable = Files.createTempFile("unreachable", ".properties");
			// Replacing the port in the profile's URL makes every connection attempt fail.
			Files.writeString(unreachable, Files.readString(Path.of(PROFILE)).replace(":5432/", ":1/"));
			open(new FileConnectionProfile("unreachable", unreachable.toString()), "ACCEL1", "SALES.ORDERS");
			pumpUntil(() -> reported.toString().contains("Status ERROR"));
			assertNull(page.currentTable);
			closeDialog();
			reported.reset();
			IConnectionProfile profile = profile();
			// An unknown accelerator name is expected to bring up an error naming it, without an
			// ERROR status on standard error.
			String error = closeDialog(() -> open(profile, "NOSUCH", "SALES.ORDERS"));
			assertTrue(error.contains("NOSUCH"), error);
			assertFalse(reported.toString().contains("Status ERROR"));
		}
		finally
		{
			// Standard error is restored even when an assertion fails.
			System.setErr(err);
		}
		assertNull(page.currentTable);
	}
}
