package org.eclipse.ui.statushandlers;

import org.eclipse.core.runtime.IStatus;

/**
 * Stand-in for the Eclipse workbench's StatusManager: it prints each status it is handed, with
 * its exception, to standard error.
 */
public class StatusManager
{
	public static final int SHOW = 0x02;

	private static final StatusManager MANAGER = new StatusManager();

	public static StatusManager getManager()
	{
		return MANAGER;
	}

	/**
	 * The style is ignored: every status goes to standard error, where Eclipse's SHOW shows it to
	 * the user.
	 */
	public void handle(IStatus status, int style)
	{
		System.err.println(status);
		if (status.getException() != null)
		{
			status.getException().printStackTrace();
		}
	}
}
