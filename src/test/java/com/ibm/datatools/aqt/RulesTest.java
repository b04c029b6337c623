/*
 * Checks model and helper rules without the wizard: the archiving request's XML form, the model
 * built from the accelerator's answer about changed tables, the partition archive-state rules and
 * size formatting. The second test needs the connection profile in stubs/profile.properties and
 * its database; the others run in memory.
 */
package com.ibm.datatools.aqt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.datatools.aqt.compatibility.StoredProcVersion;
import com.ibm.datatools.aqt.dbsupport.utilities.sp.StoredProcUtilities;
import com.ibm.datatools.aqt.isaomodel2.DocumentRoot;
import com.ibm.datatools.aqt.isaomodel2.TArchiveErrorStatus;
import com.ibm.datatools.aqt.isaomodel2.TArchiveInformation;
import com.ibm.datatools.aqt.isaomodel2.TPartitionWithDetails;
import com.ibm.datatools.aqt.isaomodel2.TPartitioningTypeEnum;
import com.ibm.datatools.aqt.isaomodel2.TTableArchiveSpecification;
import com.ibm.datatools.aqt.isaomodel2.TTableArchivingSpecifications;
import com.ibm.datatools.aqt.isaomodel2.TTableDetails;
import com.ibm.datatools.aqt.isaomodel2.TTableReference;
import com.ibm.datatools.aqt.isaomodel2.TTableSet;
import com.ibm.datatools.aqt.utilities.ConnectionManager;
import com.ibm.datatools.aqt.utilities.TableSizeFormatter;
import com.ibm.icu.util.ULocale;

import java.math.BigInteger;
import java.sql.Connection;
import java.util.List;

import org.eclipse.datatools.connectivity.FileConnectionProfile;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.junit.jupiter.api.Test;

class RulesTest
{
	@Test
	void theModelGoesToXmlWithItsTextEscaped() throws Exception
	{
		TTableArchivingSpecifications specifications = new TTableArchivingSpecifications();
		specifications.setVersion("1.0");
		TTableArchiveSpecification table = new TTableArchiveSpecification();
		// The schema and name hold a quote, an ampersand and a less-than sign, so the expected XML
		// proves each becomes an entity while the partition text passes unchanged.
		table.setSchema("S\"Q");
		table.setName("A&B<C");
		table.setPartitions("3, 5");
		specifications.getTable().add(table);
		DocumentRoot root = new DocumentRoot();
		root.setTableSetForArchiving(specifications);
		// Attributes come out in the alphabetical order name, partitions, schema, not in the order
		// they were set.
		assertEquals("<tableSetForArchiving version=\"1.0\"><table name=\"A&amp;B&lt;C\" partitions=\"3, 5\" schema=\"S&quot;Q\"/></tableSetForArchiving>",
				StoredProcUtilities.convertModelToXml2(root, "TEST"));
	}

	@Test
	void theAcceleratorsDetailsBecomeTheModel() throws Exception
	{
		IConnectionProfile profile = new FileConnectionProfile("sample", "stubs/profile.properties");
		TTableSet set = new TTableSet();
		set.setVersion("1.0");
		for (String name : List.of("LEDGER", "CLAIMS", "EVENTS", "STORES"))
		{
			TTableReference reference = new TTableReference();
			reference.setSchema("SALES");
			reference.setName(name);
			set.getTable().add(reference);
		}
		// try-with-resources closes the connection even when an assertion fails.
		try (Connection connection = new ConnectionManager().createSQLConnection(profile))
		{
			StoredProcUtilities.GetTablesChangesResult result = new StoredProcUtilities().callAccelGetTablesChanges(new StoredProcVersion(), connection,
					profile.getName(), "ACCEL1", set, null);
			assertEquals("INFORMATION", result.mMsgResult.getSeverity());
			List<TTableDetails> tables = result.mTableChanges.getTable();
			// Four tables are asked about but three come back, so the list does not hold one entry
			// per requested table.
			assertEquals(3, tables.size());
			TPartitionWithDetails rotated = tables.get(0).getPart().get(0);
			// The first table's first partition was rotated away: it has no DBMS number, yet its
			// archive time, size and key column are filled.
			assertFalse(rotated.isSetDbmsPartNr());
			assertEquals("2026-10-01T08:00:00", rotated.getArchiveInformation().getArchiveTimestamp().toXMLFormat());
			assertEquals(BigInteger.valueOf(210), rotated.getChangeInformation().getDataSizeInMB());
			assertEquals("BOOK_DATE", tables.get(0).getPartInformation().getColumn().get(0).getName());
			TPartitionWithDetails restartable = tables.get(1).getPart().get(1);
			assertEquals(TArchiveErrorStatus.RESTARTABLE, restartable.getArchiveErrorStatus());
			// A restartable error keeps the archive information present, but with a null
			// timestamp.
			assertNull(restartable.getArchiveInformation().getArchiveTimestamp());
			assertEquals(TPartitioningTypeEnum.BYGROWTH, tables.get(2).getPartInformation().getType());
			// The partition of a table partitioned by growth has no ending value.
			assertNull(tables.get(2).getPart().get(0).getEndingAt());
		}
	}

	@Test
	void aPartitionsArchiveStateFollowsItsArchiveInformationAndError()
	{
		TPartitionWithDetails part = new TPartitionWithDetails();
		assertFalse(part.isArchived());
		assertTrue(part.canBeArchived());
		part.setArchiveErrorStatus(TArchiveErrorStatus.RESTARTABLE);
		// Walks one partition through the states: a RESTARTABLE status alone, without archive
		// information, does not count as archived with a restartable error.
		assertFalse(part.isArchivedWithRestartableError());
		assertTrue(part.canBeArchived());
		part.setArchiveInformation(new TArchiveInformation());
		assertTrue(part.isArchived());
		assertTrue(part.isArchivedWithRestartableError());
		part.setArchiveErrorStatus(TArchiveErrorStatus.UNIMPAIRED);
		assertFalse(part.isArchivedWithRestartableError());
		assertTrue(part.canBeArchived());
		part.setArchiveErrorStatus(TArchiveErrorStatus.NOT_RESTARTABLE);
		// NOT_RESTARTABLE is the one status here that refuses archiving.
		assertFalse(part.canBeArchived());
	}

	@Test
	void sizesAreShownInTheLargestWholeUnitWithOneDecimal()
	{
		// Fixes the default locale to US so that grouping and decimal marks match; 1.5 × 1024 ×
		// 1024 is divided by 1024 twice to give "1.5 MB".
		ULocale.setDefault(ULocale.US);
		assertEquals("0 B", TableSizeFormatter.convertToReadableSize(0));
		assertEquals("1,023 B", TableSizeFormatter.convertToReadableSize(1023));
		assertEquals("1 KB", TableSizeFormatter.convertToReadableSize(1024));
		assertEquals("1.5 MB", TableSizeFormatter.convertToReadableSize(1.5 * 1024 * 1024));
		assertEquals("2 PB", TableSizeFormatter.convertToReadableSize(2048.0 * 1024 * 1024 * 1024 * 1024));
	}
}
