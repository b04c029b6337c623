package org.eclipse.ui;

import org.eclipse.swt.widgets.Control;

/**
 * Stand-in for the Eclipse workbench's PlatformUI, which is the host of this plug-in and is not
 * rebuilt: only the help system that the wizard page calls, and it shows no help.
 */
public final class PlatformUI
{
	private static final Workbench WORKBENCH = new Workbench();

	/**
	 * Always returns this instance, even with no workbench running, where the Eclipse one throws
	 * IllegalStateException.
	 */
	public static Workbench getWorkbench()
	{
		return WORKBENCH;
	}

	public static final class Workbench
	{
		private final HelpSystem helpSystem = new HelpSystem();

		public HelpSystem getHelpSystem()
		{
			return helpSystem;
		}
	}

	public static final class HelpSystem
	{
		/**
		 * The workbench links the control to a help topic; there is no help system here.
		 */
		public void setHelp(Control control, String contextId)
		{
		}
	}
}
