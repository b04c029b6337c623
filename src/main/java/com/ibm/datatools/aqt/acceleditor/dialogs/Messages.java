/*
 * Loads the localized texts of the archiving wizard, the archive job and the stored procedure
 * dialogs into public static fields. When the class is first used, NLS reads the bundle and sets
 * each field to the value of the key with the same name. Callers read the fields directly and pass
 * the ones with placeholders through NLS.bind.
 */
package com.ibm.datatools.aqt.acceleditor.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the archiving dialogs, read from messages.properties.
 */
public class Messages extends NLS
{
	/**
	 * Base name of the bundle on the class path, resolved to messages.properties and its locale
	 * variants in this package. Moving the class or the file means changing this value.
	 */
	private static final String BUNDLE_NAME = "com.ibm.datatools.aqt.acceleditor.dialogs.messages"; //$NON-NLS-1$

	/**
	 * Field names are the property keys, so renaming a field means renaming its key in every
	 * properties file, and the reverse.
	 */
	public static String ArchiveTablesWizardPage_AlreadyArchivedColumnHeader;
	public static String ArchiveTablesWizardPage_AlreadyArchivedColumnTooltip;
	public static String ArchiveTablesWizardPage_AmountTotal;
	public static String ArchiveTablesWizardPage_AnalyzingProgress;
	public static String ArchiveTablesWizardPage_CANNOT_ARCHIVE_ARCHIVE_ENABLED_TABLES;
	public static String ArchiveTablesWizardPage_CannotDeselectMsg;
	public static String ArchiveTablesWizardPage_ClientStayOpenMsg;
	public static String ArchiveTablesWizardPage_DB2ColumnHeader;
	public static String ArchiveTablesWizardPage_DB2ColumnTooltip;
	public static String ArchiveTablesWizardPage_DeselectAll;
	public static String ArchiveTablesWizardPage_ErrorTitle;
	public static String ArchiveTablesWizardPage_GroupHeader;
	/**
	 * Title of the dialog that reports an XML document over the size limit.
	 */
	public static String ArchiveTablesWizardPage_HeaderTooBig;
	public static String ArchiveTablesWizardPage_InfoMsg;
	public static String ArchiveTablesWizardPage_Instruction;
	public static String ArchiveTablesWizardPage_InternalErrorMsg;
	public static String ArchiveTablesWizardPage_LimitKeyColumnHeader;
	public static String ArchiveTablesWizardPage_LimitKeyColumnTooltip;
	public static String ArchiveTablesWizardPage_ManuallySelect;
	/**
	 * Bound with two arguments, the XML length as {0} and the limit as {1}.
	 */
	public static String ArchiveTablesWizardPage_MsgTooBig;
	public static String ArchiveTablesWizardPage_NA;
	public static String ArchiveTablesWizardPage_NOTPartitioned;
	public static String ArchiveTablesWizardPage_No;
	public static String ArchiveTablesWizardPage_NoArchiving;
	public static String ArchiveTablesWizardPage_PBG;
	public static String ArchiveTablesWizardPage_PBR;
	public static String ArchiveTablesWizardPage_PartitionColumnHeader;
	public static String ArchiveTablesWizardPage_PartitionColumnTooltip;
	public static String ArchiveTablesWizardPage_PartitioningDetails;
	public static String ArchiveTablesWizardPage_Range;
	public static String ArchiveTablesWizardPage_ReadingForeignKeyProgress;
	public static String ArchiveTablesWizardPage_ReadingTableChangesProgress;
	public static String ArchiveTablesWizardPage_Reason_OK;
	public static String ArchiveTablesWizardPage_Reason_Ref_constraint;
	public static String ArchiveTablesWizardPage_Reason_Table_State;
	public static String ArchiveTablesWizardPage_Reason_Unsupp_Columns;
	public static String ArchiveTablesWizardPage_Reason_not_PBR;
	public static String ArchiveTablesWizardPage_RotatedPartitionsTooltip;
	public static String ArchiveTablesWizardPage_SelectAll;
	public static String ArchiveTablesWizardPage_SelectBoundaryPartition;
	public static String ArchiveTablesWizardPage_SelectedPartitions;
	public static String ArchiveTablesWizardPage_Status;
	public static String ArchiveTablesWizardPage_StatusAlreadyArchived;
	public static String ArchiveTablesWizardPage_StatusCannotBeArchvied;
	public static String ArchiveTablesWizardPage_StatusNoPartitionsArchived;
	public static String ArchiveTablesWizardPage_Table;
	public static String ArchiveTablesWizardPage_TableDetailsName;
	public static String ArchiveTablesWizardPage_TableHasChangesTooltip;
	public static String ArchiveTablesWizardPage_TableNoChangesTooltip;
	public static String ArchiveTablesWizardPage_TableTooltip;
	public static String ArchiveTablesWizardPage_labelRotatedAwayPartition;
	public static String ArchiveTablesWizardPage_multiTableCannotArchive;
	public static String ArchiveTablesWizardPage_multiTableDiffLimitCols;
	public static String ArchiveTablesWizardPage_multiTableDifferentNumParts;
	public static String ArchiveTablesWizardPage_multiTableDifferentPartKey;
	public static String ArchiveTablesWizardPage_multiTableDifferentPartitions;
	public static String ArchiveTablesWizardPage_multiTableDifferentSelection;
	public static String ArchiveTablesWizardPage_multiTableDifferentStatus;
	public static String ArchiveTablesWizardPage_multiTablediffNumParts;
	public static String ArchiveTablesWizardPage_multiTablesDiffArchiveStatus;
	public static String ArchiveTablesWizardPage_multiTablesDiffNumArchived;
	public static String ArchiveTablesWizardPage_multiTablesDiffPartErrorStatus;
	public static String ArchiveTablesWizardPage_tablesSelected;
	public static String LoadTablesDlgWithRecommendations_PartitionX;
	public static String NOTE_COLON;
	/**
	 * Read by the constants of TArchiveErrorStatus. Reading them initializes this class first, so
	 * the enum gets loaded texts.
	 */
	public static String TArchiveErrorStatus_UNIMPAIRED;
	public static String TArchiveErrorStatus_UNIMPAIRED_Description;
	public static String TArchiveErrorStatus_RESTARTABLE;
	public static String TArchiveErrorStatus_RESTARTABLE_Description;
	public static String TArchiveErrorStatus_NOT_RESTARTABLE;
	public static String TArchiveErrorStatus_NOT_RESTARTABLE_Description;
	/**
	 * Title of the wizard window and of its single page.
	 */
	public static String ArchiveTablesWizard_Title;
	/**
	 * Job name, with {0} bound to the accelerator name.
	 */
	public static String ArchiveTablesJob_Name;
	/**
	 * Fallback dialog title for a message that has no CallerName parameter.
	 */
	public static String StoredProcUtilities_MessageTitle;

	/**
	 * Runs once at class initialization, before any field can be read from outside, so no caller
	 * sees an unset field.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class only holds static texts.
	 */
	private Messages()
	{
	}
}
