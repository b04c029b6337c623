/*
 * Passes severity, plug-in id, message and exception unchanged to Status and adds nothing else.
 */
package com.ibm.datatools.aqt.utilities;

import org.eclipse.core.runtime.Status;

/**
 * A status reported by this plug-in.
 */
public class DwaStatus extends Status
{
	public DwaStatus(int severity, String pluginId, String message, Throwable exception)
	{
		super(severity, pluginId, message, exception);
	}
}
