/*
 * Carries a partition's data size in megabytes as a BigInteger, which stays null until it is set.
 */
package com.ibm.datatools.aqt.isaomodel2;

import java.math.BigInteger;

/**
 * The data size of a partition.
 */
public class TChangeInformation
{
	protected BigInteger dataSizeInMB;

	public BigInteger getDataSizeInMB()
	{
		return dataSizeInMB;
	}

	public void setDataSizeInMB(BigInteger value)
	{
		dataSizeInMB = value;
	}
}
