/*
 * Builds read-only text fields that look like labels.
 */
package com.ibm.datatools.aqt.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Creates widgets in the style of this plug-in.
 */
public class WidgetFactory
{
	/**
	 * @return a read-only text without border that reads like a label, but can be selected and
	 *         reached by screen readers
	 */
	public static Text createLabelText(Composite parent, int style, String text)
	{
		// The caller's style bits are kept and READ_ONLY is added, so a style that already holds
		// it stays the same.
		Text labelText = new Text(parent, style | SWT.READ_ONLY);
		// Copying the parent's background makes the field show the same background as the
		// composite around it.
		labelText.setBackground(parent.getBackground());
		// A null text leaves the field with its initial empty content.
		if (text != null)
		{
			labelText.setText(text);
		}
		return labelText;
	}
}
