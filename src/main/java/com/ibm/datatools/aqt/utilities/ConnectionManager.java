/*
 * Opens a JDBC connection from a profile's base properties, and closes result sets, statements and
 * connections in a single call.
 */
package com.ibm.datatools.aqt.utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * Opens and closes JDBC connections to a connection profile's database.
 */
public class ConnectionManager
{
	public Connection createSQLConnection(IConnectionProfile profile) throws SQLException
	{
		Properties p = profile.getBaseProperties();
		// The URL, user name and password come from the profile's three connectivity properties;
		// DriverManager chooses the driver from the URL and throws SQLException if no driver
		// accepts it or the login fails.
		return DriverManager.getConnection(p.getProperty("org.eclipse.datatools.connectivity.db.URL"), //$NON-NLS-1$
				p.getProperty("org.eclipse.datatools.connectivity.db.username"), //$NON-NLS-1$
				p.getProperty("org.eclipse.datatools.connectivity.db.password")); //$NON-NLS-1$
	}

	/**
	 * Closes what is not null, ignoring errors.
	 */
	public static void close(ResultSet resultSet, Statement statement, Connection connection)
	{
		// Closes in the order result set, statement, connection, so each resource goes before the
		// one it depends on; each is tried on its own, so a failure on one still lets the next be
		// closed.
		for (AutoCloseable c : new AutoCloseable[] { resultSet, statement, connection })
		{
			try
			{
				if (c != null)
				{
					c.close();
				}
			}
			catch (Exception e)
			{
				// nothing more can be done
			}
		}
	}
}
