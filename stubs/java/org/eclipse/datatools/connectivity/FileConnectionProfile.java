package org.eclipse.datatools.connectivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for a connection profile that the workbench would hold: a name and the base
 * properties read from a properties file.
 */
public class FileConnectionProfile implements IConnectionProfile
{
	private final String name;
	private final Properties properties = new Properties();

	public FileConnectionProfile(String name, String file) throws IOException
	{
		this.name = name;
		try (InputStream in = new FileInputStream(file))
		{
			properties.load(in);
		}
	}

	public String getName()
	{
		return name;
	}

	public Properties getBaseProperties()
	{
		return properties;
	}
}
