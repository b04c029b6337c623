/*
 * Lists the two kinds TPartitionInformation.getType can report; null there means no kind was set.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * Partition by range or partition by growth.
 */
public enum TPartitioningTypeEnum
{
	BYRANGE,
	BYGROWTH;
}
