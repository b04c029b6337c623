/*
 * Checks whether a control still uses the default foreground color.
 */
package com.ibm.datatools.aqt.utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Helpers for accessible colors.
 */
public class AccessibilityUtility
{
	/**
	 * @return true if the control shows the system's standard widget foreground color
	 */
	public static boolean IS_STANDARD_FOREGROUND_COLOR(Control control)
	{
		// Compares RGB values rather than Color objects, so a color created separately with the
		// same values also counts as standard.
		return control.getForeground().getRGB().equals(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND).getRGB());
	}
}
