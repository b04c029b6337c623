/*
 * Every create method returns a new, empty object. Callers reach them through the shared
 * eINSTANCE, as createDialog does for the table set and its references.
 */
package com.ibm.datatools.aqt.isaomodel2;

/**
 * Creates the model's objects.
 */
public class IsaoModelFactory
{
	public static final IsaoModelFactory eINSTANCE = new IsaoModelFactory();

	public DocumentRoot createDocumentRoot()
	{
		return new DocumentRoot();
	}

	public TTableSet createTTableSet()
	{
		return new TTableSet();
	}

	public TTableReference createTTableReference()
	{
		return new TTableReference();
	}

	public TTableArchivingSpecifications createTTableArchivingSpecifications()
	{
		return new TTableArchivingSpecifications();
	}

	public TTableArchiveSpecification createTTableArchiveSpecification()
	{
		return new TTableArchiveSpecification();
	}
}
