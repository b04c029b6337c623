/*
 * Carries a stored procedure's answer from parsing to display. StoredProcUtilities builds it, and
 * callers add parameters such as CallerName before handleMsgOut2 reads them.
 */
package com.ibm.datatools.aqt.dbsupport.utilities.sp;

import java.util.HashMap;
import java.util.Map;

/**
 * The message that a stored procedure answers: its severity (INFORMATION, WARNING or ERROR)
 * and text, with parameters that the caller adds for reporting it.
 */
public class MessageResult
{
	private final String severity;
	private final String text;
	/**
	 * Extras set by the caller. Setting a name again replaces its value, and a name never set
	 * reads as null.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public MessageResult(String severity, String text)
	{
		this.severity = severity;
		this.text = text;
	}

	public String getSeverity()
	{
		return severity;
	}

	public String getText()
	{
		return text;
	}

	public void setParam(String name, String value)
	{
		params.put(name, value);
	}

	public String getParam(String name)
	{
		return params.get(name);
	}
}
