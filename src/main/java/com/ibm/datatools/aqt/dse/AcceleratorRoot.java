/*
 * Offers one shared instance whose batching calls callers use to bracket their model changes; both
 * methods are empty.
 */
package com.ibm.datatools.aqt.dse;

/**
 * The root of the accelerator model. Changes made between startBatching and stopBatching belong
 * together; the views of the hosting workbench refresh once the batch ends. Nothing in this
 * program listens, so a batch has nothing to hold back.
 */
public class AcceleratorRoot
{
	/**
	 * Created when the class loads; getInstance always returns this instance.
	 */
	private static final AcceleratorRoot INSTANCE = new AcceleratorRoot();

	public static AcceleratorRoot getInstance()
	{
		return INSTANCE;
	}

	public void startBatching()
	{
	}

	/**
	 * Ends a batch of changes to the accelerator's tables.
	 */
	public void stopBatching(AbstractAccelerator accelerator)
	{
	}
}
