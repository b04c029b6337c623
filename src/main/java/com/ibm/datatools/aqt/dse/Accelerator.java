/*
 * Uses one StoredProcVersion for both the client's and the accelerator's interface version.
 */
package com.ibm.datatools.aqt.dse;

import com.ibm.datatools.aqt.compatibility.StoredProcVersion;

/**
 * An accelerator whose stored procedures take the one interface version known here.
 */
public class Accelerator extends AbstractAccelerator
{
	private final StoredProcVersion version = new StoredProcVersion();

	public Accelerator(String name, Subsystem parent)
	{
		super(name, parent);
	}

	@Override
	public StoredProcVersion getStoredProcInterfaceVersion()
	{
		// The same instance is returned here and below, so the two versions always agree.
		return version;
	}

	@Override
	public StoredProcVersion getAcceleratorsStoredProcInterfaceVersion()
	{
		return version;
	}
}
