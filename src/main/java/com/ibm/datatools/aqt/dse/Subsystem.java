/*
 * Wraps the connection profile that lookup services and connections are keyed by;
 * AbstractAccelerator.getParent().getProfile() leads back to it.
 */
package com.ibm.datatools.aqt.dse;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * The DB2 subsystem that accelerators are attached to, reached through a connection profile.
 */
public class Subsystem
{
	private final IConnectionProfile profile;

	public Subsystem(IConnectionProfile profile)
	{
		this.profile = profile;
	}

	public IConnectionProfile getProfile()
	{
		return profile;
	}
}
