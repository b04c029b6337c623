package com.ibm.datatools.aqt.dse;

/**
 * The root of the accelerator model. Changes made between startBatching and stopBatching belong
 * together; batches may nest.
 */
public class AcceleratorRoot
{
	private static final AcceleratorRoot INSTANCE = new AcceleratorRoot();

	private int batchDepth = 0;

	public static AcceleratorRoot getInstance()
	{
		return INSTANCE;
	}

	public synchronized void startBatching()
	{
		batchDepth++;
	}

	/**
	 * Ends a batch of changes to the accelerator's tables.
	 */
	public synchronized void stopBatching(AbstractAccelerator accelerator)
	{
		batchDepth--;
	}
}
