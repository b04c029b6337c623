/*
 * Names an accelerator and ties it to its subsystem, through which callers reach the connection
 * profile. Subclasses decide which stored procedure interface version the client uses for the XML
 * documents it sends.
 */
package com.ibm.datatools.aqt.dse;

import com.ibm.datatools.aqt.compatibility.StoredProcVersion;

/**
 * An accelerator attached to a DB2 subsystem.
 */
public abstract class AbstractAccelerator
{
	private final String name;
	private final Subsystem parent;

	protected AbstractAccelerator(String name, Subsystem parent)
	{
		this.name = name;
		this.parent = parent;
	}

	public String getName()
	{
		return name;
	}

	public Subsystem getParent()
	{
		return parent;
	}

	/**
	 * @return the version of the stored procedure interface that this client speaks to the
	 *         accelerator
	 */
	public abstract StoredProcVersion getStoredProcInterfaceVersion();

	/**
	 * @return the version of the stored procedure interface that the accelerator offers
	 */
	public abstract StoredProcVersion getAcceleratorsStoredProcInterfaceVersion();
}
