/*
 * Keeps one cache per connection profile and fills it from three catalog queries on one
 * connection. The first query gives the tables with their archiving table, the second the parent
 * tables of referential constraints, and the third the LOB and XML columns. Callers get the
 * instance and then call waitUntilInitialized or ask for a provider with initialize set to true.
 * The providers hold the cache's own set and map, so a provider handed out before the read sees
 * the entries once they arrive.
 */
package com.ibm.datatools.aqt.utilities;

import com.ibm.datatools.aqt.DatabaseLookupService;
import com.ibm.datatools.aqt.utilities.relationships.ForeignKeyProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * What the DB2 catalog of one connection profile holds: its tables, which of them other tables
 * reference, and their LOB and XML columns. It is read once.
 */
public class DatabaseCache
{
	/**
	 * Only getInstance touches this map, and it synchronizes on the class, so two threads asking
	 * for the same profile get the same cache.
	 */
	private static final Map<IConnectionProfile, DatabaseCache> instances = new HashMap<IConnectionProfile, DatabaseCache>();

	private final IConnectionProfile profile;
	/**
	 * Set only after all three queries succeed; if one throws, it stays false and the next call
	 * reads the catalog again.
	 */
	private boolean initialized = false;
	private final Map<String, DatabaseTable> tables = new HashMap<String, DatabaseTable>();
	private final Set<DatabaseTable> parentTables = new HashSet<DatabaseTable>();
	private final Map<String, String> unsupportedColumns = new HashMap<String, String>();

	private DatabaseCache(IConnectionProfile profile)
	{
		this.profile = profile;
	}

	public static synchronized DatabaseCache getInstance(IConnectionProfile profile)
	{
		return instances.computeIfAbsent(profile, DatabaseCache::new);
	}

	/**
	 * Reads the catalog unless it has been read.
	 */
	public synchronized void waitUntilInitialized(IProgressMonitor monitor) throws SQLException
	{
		// The method is synchronized, so a second caller waits until the first read finishes and
		// then returns here.
		if (initialized)
		{
			return;
		}
		ConnectionManager connMgr = (ConnectionManager) DatabaseLookupService.multiLookup(profile).lookup(ConnectionManager.class);
		Connection connection = connMgr.createSQLConnection(profile);
		PreparedStatement statement = null;
		ResultSet rs = null;
		try
		{
			statement = connection.prepareStatement("SELECT CREATOR, NAME, ARCHIVING_TABLE FROM SYSIBM.SYSTABLES"); //$NON-NLS-1$
			rs = statement.executeQuery();
			while (rs.next())
			{
				DatabaseTable table = new DatabaseTable(StringUtilities.rtrim(rs.getString(1)), StringUtilities.rtrim(rs.getString(2)), rs.getString(3));
				// The dot-joined key must match getTableWithName and the lookups below. The
				// archiving table is stored untrimmed, and TableAndStatisticsProvider tests it
				// with isBlank.
				tables.put(table.schema + "." + table.name, table); //$NON-NLS-1$
			}
			// Only the result set and statement are closed here, so the same connection serves the
			// next query.
			ConnectionManager.close(rs, statement, null);
			statement = connection.prepareStatement("SELECT REFTBCREATOR, REFTBNAME FROM SYSIBM.SYSRELS"); //$NON-NLS-1$
			rs = statement.executeQuery();
			while (rs.next())
			{
				// This runs after the table map is full, so each parent resolves to the very
				// instance stored there, which ForeignKeyProvider's identity-based contains needs;
				// parents missing from the map are skipped.
				DatabaseTable parent = getTableWithName(StringUtilities.rtrim(rs.getString(1)), StringUtilities.rtrim(rs.getString(2)));
				if (parent != null)
				{
					parentTables.add(parent);
				}
			}
			ConnectionManager.close(rs, statement, null);
			statement = connection.prepareStatement("SELECT TBCREATOR, TBNAME, NAME, COLTYPE FROM SYSIBM.SYSCOLUMNS WHERE COLTYPE IN (?, ?, ?, ?) ORDER BY TBCREATOR, TBNAME, COLNO"); //$NON-NLS-1$
			statement.setString(1, "BLOB"); //$NON-NLS-1$
			statement.setString(2, "CLOB"); //$NON-NLS-1$
			statement.setString(3, "DBCLOB"); //$NON-NLS-1$
			statement.setString(4, "XML"); //$NON-NLS-1$
			rs = statement.executeQuery();
			while (rs.next())
			{
				String column = StringUtilities.rtrim(rs.getString(3)) + " (" + StringUtilities.rtrim(rs.getString(4)) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				// Columns are appended in COLNO order: a first CLOB column DOC stores "DOC
				// (CLOB)", and a later XML column INFO extends it to "DOC (CLOB), INFO (XML)".
				unsupportedColumns.merge(StringUtilities.rtrim(rs.getString(1)) + "." + StringUtilities.rtrim(rs.getString(2)), column, //$NON-NLS-1$
						(list, c) -> list + ", " + c); //$NON-NLS-1$
			}
			initialized = true;
		}
		finally
		{
			// Closes whatever the last step left open, together with the connection, whether the
			// read succeeded or threw.
			ConnectionManager.close(rs, statement, connection);
		}
	}

	/**
	 * @return the catalog's table, or null if the catalog has none of that name or is not read yet
	 */
	public DatabaseTable getTableWithName(String schema, String name)
	{
		return tables.get(schema + "." + name); //$NON-NLS-1$
	}

	/**
	 * @param initialize
	 *            true to read the catalog first if it is not read yet
	 */
	public ForeignKeyProvider getForeignKeyProvider(boolean initialize) throws SQLException
	{
		// With false, the provider is built over whatever has been read so far, which may be
		// nothing.
		initialize(initialize);
		return new ForeignKeyProvider(parentTables);
	}

	/**
	 * @param initialize
	 *            true to read the catalog first if it is not read yet
	 */
	public TableAndStatisticsProvider getRowCountProvider(boolean initialize) throws SQLException
	{
		initialize(initialize);
		return new TableAndStatisticsProvider();
	}

	/**
	 * @param initialize
	 *            true to read the catalog first if it is not read yet
	 */
	public UnsupportedColumnsProvider getUnsupportedColumnsProvider(boolean initialize) throws SQLException
	{
		initialize(initialize);
		return new UnsupportedColumnsProvider(unsupportedColumns);
	}

	private void initialize(boolean initialize) throws SQLException
	{
		if (initialize)
		{
			waitUntilInitialized(new NullProgressMonitor());
		}
	}
}
