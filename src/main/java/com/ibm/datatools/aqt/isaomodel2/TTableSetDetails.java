/*
 * Wraps the answer's table list, which is created empty with the object; in RulesTest four tables
 * are asked about and three entries come back.
 */
package com.ibm.datatools.aqt.isaomodel2;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The details that ACCEL_GET_TABLES_CHANGES answers, one entry for each table the accelerator
 * holds.
 */
public class TTableSetDetails
{
	protected EList<TTableDetails> table = new BasicEList<TTableDetails>();

	public EList<TTableDetails> getTable()
	{
		return table;
	}
}
