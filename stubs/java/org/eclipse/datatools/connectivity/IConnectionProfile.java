package org.eclipse.datatools.connectivity;

import java.util.Properties;

/**
 * Stand-in for the Eclipse DTP connection profile, which is not on Maven Central: its name and
 * its base properties (JDBC URL, user name and password).
 */
public interface IConnectionProfile
{
	/**
	 * The DTP interface declares many more members; only these two exist here.
	 */
	String getName();

	Properties getBaseProperties();
}
