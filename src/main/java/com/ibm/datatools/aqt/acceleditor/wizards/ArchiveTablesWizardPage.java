package com.ibm.datatools.aqt.acceleditor.wizards;

import com.ibm.datatools.aqt.DatabaseLookupService;
import com.ibm.datatools.aqt.acceleditor.dialogs.Messages;
import com.ibm.datatools.aqt.acceleditor.jobs.ArchiveTablesJob;
import com.ibm.datatools.aqt.compatibility.StoredProcVersion;
import com.ibm.datatools.aqt.dbsupport.utilities.sp.StoredProcUtilities;
import com.ibm.datatools.aqt.dse.AbstractAccelerator;
import com.ibm.datatools.aqt.dse.AcceleratedTable;
import com.ibm.datatools.aqt.dse.AcceleratorRoot;
import com.ibm.datatools.aqt.isaomodel2.DocumentRoot;
import com.ibm.datatools.aqt.isaomodel2.IsaoModelFactory;
import com.ibm.datatools.aqt.isaomodel2.TArchiveErrorStatus;
import com.ibm.datatools.aqt.isaomodel2.TColumnReference;
import com.ibm.datatools.aqt.isaomodel2.TPartitionWithDetails;
import com.ibm.datatools.aqt.isaomodel2.TPartitioningTypeEnum;
import com.ibm.datatools.aqt.isaomodel2.TTableArchiveSpecification;
import com.ibm.datatools.aqt.isaomodel2.TTableArchivingSpecifications;
import com.ibm.datatools.aqt.isaomodel2.TTableDetails;
import com.ibm.datatools.aqt.isaomodel2.TTableReference;
import com.ibm.datatools.aqt.isaomodel2.TTableSet;
import com.ibm.datatools.aqt.ui.widgets.WidgetFactory;
import com.ibm.datatools.aqt.utilities.AccessibilityUtility;
import com.ibm.datatools.aqt.utilities.ConnectionManager;
import com.ibm.datatools.aqt.utilities.DatabaseCache;
import com.ibm.datatools.aqt.utilities.DatabaseTable;
import com.ibm.datatools.aqt.utilities.DwaStatus;
import com.ibm.datatools.aqt.utilities.ImageProvider;
import com.ibm.datatools.aqt.utilities.LocaleAwareViewerComparator;
import com.ibm.datatools.aqt.utilities.StringUtilities;
import com.ibm.datatools.aqt.utilities.TableAndStatisticsProvider;
import com.ibm.datatools.aqt.utilities.TableSizeFormatter;
import com.ibm.datatools.aqt.utilities.UnsupportedColumnsProvider;
import com.ibm.datatools.aqt.utilities.relationships.ForeignKeyProvider;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Wizard page to display the list of tables that the user wants to change or archive
 */
public class ArchiveTablesWizardPage extends WizardPage
{
	/** 
	 * Represents a set of tables that the user has selected for change or for archive.  We keep
	 * track of each table separatly, thereby allowing the syncing of individual tables.
	 */
	protected Set<TableToBeArchived> tablesSet;
	/**
	 * Keyed by getFullyQualifiedName. Filled by createTableSet and used to match the accelerator's
	 * results back to tables.
	 */
	protected Map<String, TableToBeArchived> tablesByName = new HashMap<String, TableToBeArchived>();
	
	/**
	 * The table that the user should see the details of.
	 */
	protected TableToBeArchived currentTable;
	
	/**
	 * A Boolean that is true if and only if multiple tables are currently displayed (and thus
	 * selected in the viewer.
	 */
	protected boolean multipleTablesSelected = false;
	
	/**
	 * If multiple tables are being displayed, this is a list of the individual tables.  Otherwise,
	 * if a single table is named, the list contains just that one table.
	 */
	protected ArrayList<TableToBeArchived> currentTables = new ArrayList<TableToBeArchived>();
	
	/**
	 * These are variables that allow for the "total" display.
	 */
	protected BigInteger amountOfDataToBeArchivedInMB = BigInteger.ZERO;
	/**
	 * Changed only through addPartition and removePartition.
	 */
	protected int numberOfPartitionsToBeArchived = 0;
	protected static NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	
	/**
	 * The accelerator that the tables belong to
	 */
	protected AbstractAccelerator accel;
	
	/**
	 * The viewer that lists all of the tables that we are working on
	 */
	protected TableViewer listOfTablesViewer;
	
	/**
	 * A reference to the label at the bottom that says how much data is scheduled to be
	 * archived during the next commit
	 */
	protected Text amountToArchiveText;
	
	/**
	 * A reference to the control that displays the current table's name
	 */
	protected Text tableNameText;
	
	/**
	 * A reference to the control that displays the type of the current table's
	 * partitioning.
	 */
	protected Text tablePartitioningText;
	
	/**
	 * A reference to the control that says whether the table has been archived, can
	 * be archived, etc.
	 */
	protected Text tableArchiveStatus;
	
	/**
	 * A reference to the control that displays an error message to the user, for the case that
	 * the selected tables cannot be archived.
	 */
	protected Text errorMessage; 

	/**
	 * A reference to the control group that lets us select partitions
	 */
	protected Group partitionGroup;
	
	/**
	 * A reference to the composite that hosts the error message to the user.  This allows us
	 * to make all of the other partition controls invisible when this error message is visible.
	 */
	protected Composite errorComp; 
	
	/**
	 * Holds the bold display font for table names
	 */
	protected Font boldFont = null;

	/**
	 * Allows us to make certain composites be invisible.
	 */
	protected GridData layoutDataVisible, layoutDataInvisible;

	/**
	 * A reference to the radio button that lets the user say "This is a partitioned table, but don't
	 * archive any of it".
	 */
	protected Button radioNoArchiving;
	
	/**
	 * A reference to the radio button that lets the user indiciate that partitions up to a
	 * specific set of partition key values should be archived.
	 */
	protected Button radioPredicateArchiving;
	
	/**
	 * A reference to the radio button that lets the user select the specific partitions to be
	 * archived.
	 */
	protected Button radioSelectedArchiving;

	/**
	 * A reference to the table that lists the partitions of this tables.  Each partition corresponds
	 * to a row in this table.
	 */
	protected CheckboxTableViewer selectedPartitionsTable;
	
	/**
	 * References to the "Select all" and "Deselect All" buttons
	 */
	protected Button selectAll, deselectAll;
	
	/**
	 * If the radio button for predicate archiving is chosen, this combo lets the user choose the boundary
	 * partition.  We will auto-select all partitions including this one.
	 */
	protected ComboViewer boundaryPartitionCombo;
	
	/**
	 * Remembers whether we are in High Contrast mode
	 */
	protected boolean isHighContrast;
	
	/**
	 * The color used to gray out tables and partitions.
	 */
	Color grayColor;
	
	/**
	 * Format for the archive timestamps of partitions.
	 */
	protected DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * A list of the possible ways to archive a particular table.
	 *
	 */
	public static enum ArchivingChoice
	{
		/**
		 * DO_NOT_ARCHIVE is every table's starting choice. ARCHIVE_LAST_N_PARTITIONS checks every
		 * unarchived partition up to newestPartitionToBeArchived. ARCHIVE_SELECTED_PARTITIONS uses
		 * the user's checks.
		 */
		DO_NOT_ARCHIVE,
		ARCHIVE_LAST_N_PARTITIONS,
		ARCHIVE_SELECTED_PARTITIONS;
	}
	
	
	/**
	 * The reasons why a particular table cannot be archived.
	 *
	 */
	public static enum TableCanBeArchived
	{
		CAN_BE_ARCHIVED(Messages.ArchiveTablesWizardPage_Reason_OK), // can archive
		
		/**the following are given in the order they are needed to be checked*/
		NOT_RANGE_PARTITIONED(Messages.ArchiveTablesWizardPage_Reason_not_PBR), // not PBR
		NOT_RIGHT_STATUS(Messages.ArchiveTablesWizardPage_Reason_Table_State), // the table is in a state that does not allow archiving
		REFERENCED_BY_FOREIGN_KEY(Messages.ArchiveTablesWizardPage_Reason_Ref_constraint), // referenced by foreign key
		UNSUPPORTED_COLUMNS(Messages.ArchiveTablesWizardPage_Reason_Unsupp_Columns), // unsupported columns - LOBs or XML
		
		ARCHIVE_ENABLED_TABLE(Messages.ArchiveTablesWizardPage_CANNOT_ARCHIVE_ARCHIVE_ENABLED_TABLES), // cannot archive archive-enabled tables
		;
		
		/**
		 * The NLS message for this enumeration element.
		 */
		public String nlsMsg;
		
		/**
		 * Constructor that takes the message for each enumation choice.
		 * 
		 * @param msg
		 * 		The NLS message
		 */
		TableCanBeArchived(String msg)
		{
			nlsMsg = msg;
		}
	}
	
	/**
	 * Represents a table that the user wants to change or archive.  
	 */
	public static class TableToBeArchived
	{
		/**
		 * The table that has been selected by the user.
		 */
		final AcceleratedTable accelTable;
		
		/**
		 * Whether or not this table has changed.
		 */
		boolean hasChanges = false;
		/**
		 * Whether or not this table can be archived, initialized by us as true; can only set to false.
		 */
		boolean canBeArchived = true;
		/**
		 * Remembers the fact that an archived partition of this table has been rotated away
		 * in the DBMS.
		 */
		boolean wasRotated = false;
		/**
		 * Reason why a table cannot be archived.
		 * By default, the table can be archived.
		 */
		TableCanBeArchived reason = TableCanBeArchived.CAN_BE_ARCHIVED;
		/**
		 * The user's current choice as to how to archive this table
		 */
		ArchivingChoice choice = ArchivingChoice.DO_NOT_ARCHIVE;

		/**
		 * The table's details
		 */
		TTableDetails tableDetails;
		/**
		 * If the user selects "Archive all partitions up to", this establishes the beginning
		 * value of the boundary partition.  This could be a partition that was previously
		 * archived (in which case this is the last partition that WAS archived), or
		 * it can be a partition that has not yet been archived but which the user has indicated 
		 * should be archived.
		 */
		TPartitionWithDetails newestPartitionToBeArchived;
		/**
		 * If at least one partition from this table has already been archived, this references
		 * the latest partition that the archiver has archived.
		 */
		TPartitionWithDetails archivedPartitionWithBiggestLogicalPartNumber;
		/**
		 * The set of partitions for this table that could possibly be the "boundary" partition,
		 * i,e, which might indicate an inclusive upper range for an "archive all partitions less than or equal to" command.
		 * There are two cases.  The first case is when no partitions have yet been archived.
		 * Then, the potential boundary partitions will be all partitions that still exist in the DBMS. 
		 * <p>
		 * The second case, partitions that have already been archived.
		 * Then, the potential boundary partitions will be limited to the set of partitions which
		 * are more recent than a partition that has already been archived.
		 */
		Set<TPartitionWithDetails> potentialBoundaryPartitions = new HashSet<TPartitionWithDetails>();
		/**
		 * The set of partitions that are selected for archiving
		 */
		Set<TPartitionWithDetails> checkedElements = new HashSet<TPartitionWithDetails>();
		
        /**
         * Compares this element for equality with another TableToBeArchived.
         * 
         * @param other the Object to be compared
         * @return true if and only if other is a TableToBeArchived object and 
         * this.accelTable.equals(((TableToBeArchived)other).accelTable).
         */
        @Override
        public boolean equals(Object other)
        {
            // Identity is the accelerated table, so two wrappers of the same table are a single
            // entry in tablesSet and other hash-based collections.
            if (other instanceof TableToBeArchived) {
                return this.accelTable.equals(((TableToBeArchived)other).accelTable);
            }
            // Any other type falls back to Object identity.
            return super.equals(other);
        }
	    
	    /**
	     * @return a hash-code for this element, defined as equal to this.accelTable.hashCode()
	     */
	    @Override
	    public int hashCode() {
	        return this.accelTable.hashCode();
	    }
	    
		public TableToBeArchived(AcceleratedTable atable)
		{
			accelTable = atable;
		}
		
		/**
		 * Any reason other than CAN_BE_ARCHIVED makes the table non-archivable from the start.
		 * createTableSet then leaves it out of the details request.
		 */
		public TableToBeArchived(AcceleratedTable atable, TableCanBeArchived r)
		{
			accelTable = atable;
			reason = r;
			if (r != TableCanBeArchived.CAN_BE_ARCHIVED)
			{
				canBeArchived = false;
			}
		}
	}


	/**
	 * Disposes the cached bold font.
	 */
	@Override
	public void dispose()
	{
		// The bold font was created by getBoldFont and belongs to this page. Setting it to null
		// prevents a second dispose.
		if (boldFont != null)
		{
			boldFont.dispose();
			boldFont = null;
		}
		super.dispose();
	}
	
	/**
	 * The table set is kept by reference, and its elements are changed in place by readTableStatus
	 * and the handlers.
	 */
	public ArchiveTablesWizardPage(String pageName, AbstractAccelerator accelerator, Set<TableToBeArchived> tableSet)
	{
		super(pageName);
		setTitle(getName());
		setMessage(Messages.ArchiveTablesWizardPage_Instruction);
		// initially disabling 'Finish' button for the 1st wizard page.
		setPageComplete(false);
		
		accel = accelerator;
		tablesSet = tableSet;
	}
	
	public void createControl(Composite parent)
	{
		// Must run before the viewers are created, because their label providers read
		// isHighContrast and grayColor as soon as input is set.
		initGrayColor();
		
		Composite outermostComp = new Composite(parent, SWT.NONE);
		outermostComp.setLayout(new FormLayout());

		// ----------------------------------------//
		// Display the top part of the wizard page //
		// ----------------------------------------//
		listOfTablesViewer = createTablesViewer(outermostComp);
		sash = new Sash(outermostComp, SWT.VERTICAL);
		sash.setBackground(outermostComp.getBackground());
		partitionGroup = createPartitionGroup(outermostComp);
		amountToArchiveText = WidgetFactory.createLabelText(outermostComp, SWT.NONE, null);
		Composite noteComp = createNoteComposite(outermostComp, Messages.ArchiveTablesWizardPage_ClientStayOpenMsg);
		alignControls(noteComp);
		
		///
		/// Done with the body of the wizard page.  Set our control now.
		///
		setControl(outermostComp);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.datatools.aqt.doc.t_idaa_hpss_moving_parts"); //$NON-NLS-1$

		// Open up the connection to the database and get the table status
		Display.getCurrent().asyncExec(new TableStatusReader());
	}
	
	private void alignControls(Composite noteComp)
	{
		// Align the note-composite at the bottom
		FormData f = new FormData();
		f.left = new FormAttachment(0, 4);
		f.right = new FormAttachment(100, -4);
		f.bottom = new FormAttachment(100, 0);
		noteComp.setLayoutData(f);
		
		// Align the "This will archive" - text
		f = new FormData();
		f.left = new FormAttachment(0, 4);
		f.bottom = new FormAttachment(noteComp, -8);
		amountToArchiveText.setLayoutData(f);
		
		// Align the sash
		final FormData sashFormData = new FormData();
		// The sash starts at 25% of the width plus 4 pixels. The table list and the partition
		// group attach to it.
		sashFormData.left = new FormAttachment(25, 4);
		sashFormData.top = new FormAttachment(0, 12);
		sashFormData.bottom = new FormAttachment(amountToArchiveText,-9);
		sash.setLayoutData(sashFormData);
		sash.addListener(SWT.Selection, new Listener()
        {
	            public void handleEvent(Event e)
	            {
	        		// keep at least 100 pixels for the table list and 500 pixels for the partition group
	        		Rectangle sashRect = sash.getBounds ();
	        		Rectangle shellRect = sash.getShell ().getClientArea ();
	        		int right = shellRect.width - 500;
	        		int min = Math.min(100, shellRect.width);
	        		// Keeps the sash between min(100, width) and width - 500. With an 800-pixel
	        		// client area it stays within 100..300. At 600 pixels or less, width - 500 is
	        		// at most 100, so the sash is pinned at min(100, width).
	        		e.x = Math.max (Math.min (Math.min(shellRect.width, right), e.x), min);
	        		if (e.x != sashRect.x)  {
	    				// The offset is e.x minus the parent's x position. The layout reruns only
	    				// when the position actually changed.
	    				sashFormData.left = new FormAttachment(0,e.x-sash.getParent().getBounds().x);
	    				sash.getParent().layout();
	        		}
	            }
	     });
		
		// Align the table viewer
		f = new FormData();
		f.left = new FormAttachment(0, 4);
		f.top = new FormAttachment(0, 12);
		f.right = new FormAttachment(sash, -2);
		f.bottom = new FormAttachment(amountToArchiveText, -9);
		listOfTablesViewer.getTable().setLayoutData(f);
		
		// Align the partition group
		f = new FormData();
		f.left = new FormAttachment(sash, 2);
		f.top = new FormAttachment(0, 4);
		f.right = new FormAttachment(100, -4);
		f.bottom = new FormAttachment(amountToArchiveText, -8);
		partitionGroup.setLayoutData(f);

	}
	
    Sash sash;

	private Group createPartitionGroup(Composite parent)
	{
		partitionGroup = new Group(parent, SWT.NONE);
		partitionGroup.setText(Messages.ArchiveTablesWizardPage_GroupHeader);
		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		partitionGroup.setLayout(gl);
		
		// The tableInformation is a simple two-column composite.  This is the only part of the
		// partition Group that is visible when there's an error condition.
		Composite tableInformation = createTableInformation(partitionGroup);
		
		GridData gdTI = new GridData(SWT.FILL, SWT.CENTER, true, false);
		tableInformation.setLayoutData(gdTI);
		
		// This is the visual separator between the "Archive table information" and
		// the real heart of the partition page.
		Label separator = new Label(partitionGroup, SWT.HORIZONTAL | SWT.SEPARATOR);
		gdTI = new GridData(SWT.FILL, SWT.CENTER, true, false);
		separator.setLayoutData(gdTI);
		
		// Create the complete error-message composite. The layout of this will be manipulated in
		// some cases.
		errorComp = createErrorMessage(partitionGroup);
		layoutDataVisible = new GridData(SWT.FILL, SWT.CENTER, true, false);
		layoutDataInvisible = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Zero width and height hints collapse the error composite while it is hidden. Swapping in
		// layoutDataVisible and calling layout shows it again.
		layoutDataInvisible.widthHint = 0;
		layoutDataInvisible.heightHint = 0;
		layoutDataInvisible.verticalSpan = 0;
		errorComp.setLayoutData(layoutDataInvisible);
		
		createArchivingComp(partitionGroup);
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		archivingComp.setLayoutData(gd);
		return partitionGroup;
	}
	
	Composite archivingComp;
	private void createArchivingComp(Group parent)
	{
		archivingComp = new Composite(parent, SWT.NONE);
	    FormLayout layout = new FormLayout();
	    archivingComp.setLayout(layout);

		// (1) The first row has three buttons in a radio style.
		createRadioNoArchiving();
		createRadioPredicateArchiving();
		createRadioSelectedArchiving();
		
		// * Disabled first while the table status is being read.
		radioNoArchiving.setEnabled(false);
		radioPredicateArchiving.setEnabled(false);
		radioSelectedArchiving.setEnabled(false);

		// (2) The second row has the label "Manually select partitions to archive".
		Text manuallySelectText = WidgetFactory.createLabelText(archivingComp, SWT.NONE, Messages.ArchiveTablesWizardPage_SelectedPartitions);
		
		// (3) The third row has the partition table viewer and the "Select All" and
		// "Deselect All" buttons.
		createSelectedPartitionsTable();

		Composite selectAllDeselectAllComp = new Composite(archivingComp, SWT.NONE);
		GridLayout gl = new GridLayout();
		selectAllDeselectAllComp.setLayout(gl);
		createSelectAllDeselectAllButtons(selectAllDeselectAllComp);
		

		alignArchivingControlsInFormLayout(manuallySelectText, selectAllDeselectAllComp);
	}
	
	private void alignArchivingControlsInFormLayout(Text manuallySelectText, Composite selectAllDeselectAllComp) 
	{
		// Align radio "No Archiving"
		FormData d = new FormData();
		d.top = new FormAttachment(0, 4);
		d.left = new FormAttachment(0, 4);
		radioNoArchiving.setLayoutData(d);
		
		// Align radio "Archive w Predicate"
		d = new FormData();
		d.top = new FormAttachment(radioNoArchiving, 16);
		d.left = new FormAttachment(0, 4);
		radioPredicateArchiving.setLayoutData(d);

		// Align archive w Predicate combo box
		d = new FormData();
		d.top = new FormAttachment(radioPredicateArchiving, 8);
		d.left = new FormAttachment(0, 21);  // 17 pixels to the right of the radio buttons, so that it is indented under their text
		boundaryPartitionCombo.getCombo().setLayoutData(d);

		// Align radio "Archive Sel"
		d = new FormData();
		d.top = new FormAttachment(boundaryPartitionCombo.getCombo(), 16);
		d.left = new FormAttachment(0, 4);
		radioSelectedArchiving.setLayoutData(d);

		// Align Text
		d = new FormData();
		d.top = new FormAttachment(radioSelectedArchiving, 24);
		d.left = new FormAttachment(0, 4);
		manuallySelectText.setLayoutData(d);

		// Align selectAll and deselectAll buttons
		d = new FormData();
		d.top = new FormAttachment(manuallySelectText, 4);
		d.right = new FormAttachment(100, -4);
		selectAllDeselectAllComp.setLayoutData(d);

		// Align archived table
		d = new FormData();
		d.top = new FormAttachment(manuallySelectText, +4);
		d.left = new FormAttachment(0, 4);
		d.right = new FormAttachment(selectAllDeselectAllComp, -4);
		d.bottom = new FormAttachment(100, -4);
		selectedPartitionsTable.getTable().setLayoutData(d);
	}

	private void createSelectAllDeselectAllButtons(Composite parent)
	{
		selectAll = new Button(parent, SWT.NONE);
		selectAll.setText(Messages.ArchiveTablesWizardPage_SelectAll);
		selectAll.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		selectAll.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				switchToManuallyArchive();
				// Applied to every table in currentTables, so a multi-table selection changes all
				// of them. Only partitions without an archive timestamp, or with a restartable
				// error, are checked. The contains test stops an already checked partition from
				// being counted twice. hasChanges ends true only if such a partition exists.
				for (TableToBeArchived tbr : currentTables)
				{
					tbr.hasChanges = false;
					tbr.choice = ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS;
					for (TPartitionWithDetails part : tbr.tableDetails.getPart())
					{
						if (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null || part.isArchivedWithRestartableError())
						{ // only check things that can be archived
							tbr.hasChanges = true;
							if (!tbr.checkedElements.contains(part))
							{
								addPartition(part, false);
								tbr.checkedElements.add(part);
							}
						}
					}
				}

				displayAmountTobeArchived();
				// The partition viewer shows currentTable only, so its checked set drives the
				// check marks.
				selectedPartitionsTable.setCheckedElements(currentTable.checkedElements.toArray());
				selectedPartitionsTable.refresh();
				listOfTablesViewer.refresh(); 
				validatePageComplete();
			}
		});
		deselectAll = new Button(parent, SWT.NONE);
		deselectAll.setText(Messages.ArchiveTablesWizardPage_DeselectAll);
		deselectAll.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		deselectAll.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				switchToManuallyArchive();
				// Unchecks and uncounts partitions without an archive timestamp. Archived
				// partitions and restartable errors stay checked, and a restartable error keeps
				// the table marked as changed.
				for (TableToBeArchived tbr : currentTables)
				{
					boolean hasRestartableError = false;
					Set<TPartitionWithDetails> partitionsToRemove = new HashSet<TPartitionWithDetails>();
					for (TPartitionWithDetails part : tbr.checkedElements)
					{
						if (part.isArchivedWithRestartableError())
						{ // do not uncheck restartable errors, they still have to be archived
							hasRestartableError = true;
						}
						else if (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null)
						{
							removePartition(part, false);
							partitionsToRemove.add(part);
						}
					}
					tbr.checkedElements.removeAll(partitionsToRemove);
					if (!hasRestartableError)
					{ // Only manipulate 'table.hasChanges' if we do not have to 
						// keep Restartable Errors for archiving
						tbr.hasChanges = false;
					}
				}
				displayAmountTobeArchived();
				selectedPartitionsTable.setCheckedElements(currentTable.checkedElements.toArray());
				selectedPartitionsTable.refresh();
				listOfTablesViewer.refresh(); 
				validatePageComplete();
			}
		});

	}

	private void createRadioSelectedArchiving()
	{
		radioSelectedArchiving = new Button(archivingComp, SWT.RADIO);
		radioSelectedArchiving.setText(Messages.ArchiveTablesWizardPage_ManuallySelect);
		radioSelectedArchiving.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				Button radio = (Button) event.widget;
				if (radio.getSelection())
				{
					boundaryPartitionCombo.getCombo().setEnabled(false);
					selectedPartitionsTable.getTable().setEnabled(true);
					selectAll.setEnabled(true);
					deselectAll.setEnabled(true);
					for (TableToBeArchived tbr : currentTables)
					{
						// A table without changes counts its checked unarchived partitions into
						// the totals. A table with changes leaves the totals as they are.
						if (!tbr.hasChanges)
						{ // no changes yet - count the checked partitions that are not yet archived
							for (TPartitionWithDetails part : tbr.checkedElements)
							{
								if (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null)
								{
									addPartition(part, false);
									tbr.hasChanges = true;
								}
								if (part.isArchivedWithRestartableError())
								{
									tbr.hasChanges = true;
								}
							}
						}
						tbr.choice = ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS;
					}
					displayAmountTobeArchived();
					selectedPartitionsTable.setCheckedElements(currentTable.checkedElements.toArray());
					validatePageComplete();
				}
			}
		});
	}

	private void createRadioPredicateArchiving()
	{
		radioPredicateArchiving = new Button(archivingComp, SWT.RADIO);
		radioPredicateArchiving.setText(Messages.ArchiveTablesWizardPage_SelectBoundaryPartition);
		boundaryPartitionCombo = new ComboViewer(archivingComp, SWT.READ_ONLY);
		boundaryPartitionCombo.setContentProvider(new ArrayContentProvider());
		boundaryPartitionCombo.setLabelProvider(new LabelProvider()
		{
			public String getText(Object element)
			{
				if (element instanceof TPartitionWithDetails)
				{
					TPartitionWithDetails part = (TPartitionWithDetails) element;
					return part.getEndingAt();
				}
				else
				{
					return Messages.ArchiveTablesWizardPage_NA;
				}
			}
		});
		// Sorts newest first: a higher logical partition number comes earlier. Elements that are
		// not partitions compare equal.
		boundaryPartitionCombo.setComparator(new ViewerComparator()
		{
			public int compare(Viewer viewer, Object e1, Object e2)
			{
				if (e1 instanceof TPartitionWithDetails && e2 instanceof TPartitionWithDetails)
				{
					if (((TPartitionWithDetails) e1).getLogicalPartNr() < ((TPartitionWithDetails) e2).getLogicalPartNr())
					{
						return 1;
					}
					else if (((TPartitionWithDetails) e1).getLogicalPartNr() > ((TPartitionWithDetails) e2).getLogicalPartNr())
					{
						return -1;
					}
				}
				return 0;
			}
		});
		boundaryPartitionCombo.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				if (event.getSelection() instanceof IStructuredSelection && !((IStructuredSelection) event.getSelection()).isEmpty())
				{
					// Acts only in boundary mode, so selections made while another mode is active
					// leave the checked partitions alone.
					if (currentTable.choice == ArchivingChoice.ARCHIVE_LAST_N_PARTITIONS)
					{
						currentTable.newestPartitionToBeArchived = (TPartitionWithDetails)  ((IStructuredSelection)event.getSelection()).getFirstElement();
						if (multipleTablesSelected)
						{ // Use the partition with the same DBMS partition number in each selected table
						    // Other tables are matched by DBMS partition number. A table without
						    // that number keeps its previous boundary.
						    long partNumber = currentTable.newestPartitionToBeArchived.getDbmsPartNr();
							for (TableToBeArchived tbr : currentTables)
                            {
                                for (TPartitionWithDetails part : tbr.tableDetails.getPart())
                                {
                                    if (part.getDbmsPartNr() == partNumber)
                                    {
                                        tbr.newestPartitionToBeArchived = part;
                                        break;
                                    }
                                }
                            }
						}
						handlePartitionBoundaryChanges();
					}
				}
			}
		});
		radioPredicateArchiving.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				Button radio = (Button) event.widget;
				if (radio.getSelection())
				{
					boundaryPartitionCombo.getCombo().setEnabled(true);
					selectedPartitionsTable.getTable().setEnabled(true);
					selectAll.setEnabled(true);
					deselectAll.setEnabled(true);
					handlePartitionBoundaryChanges();
				}
			}
		});
	}

	private void createRadioNoArchiving()
	{
		radioNoArchiving = new Button(archivingComp, SWT.RADIO);
		radioNoArchiving.setText(Messages.ArchiveTablesWizardPage_NoArchiving);
		radioNoArchiving.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				Button radio = (Button) event.widget;
				if (radio.getSelection())
				{
					boundaryPartitionCombo.getCombo().setEnabled(false);
					selectedPartitionsTable.getTable().setEnabled(false);
					selectAll.setEnabled(false);
					deselectAll.setEnabled(false);
						// Unarchived partitions are uncounted but stay in checkedElements. If the
						// manual-selection radio is chosen next, it counts them back in, since
						// hasChanges is false.
						for (TableToBeArchived tbr : currentTables)
						{					
							for (TPartitionWithDetails part : tbr.checkedElements)
							{
								if (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null)
								{ // do not remove already archived UNIMPAIRED or RESTARTABLE errors
									removePartition(part, false);
								}
							}
							tbr.choice = ArchivingChoice.DO_NOT_ARCHIVE;
							tbr.hasChanges = false;
						}
						displayAmountTobeArchived();
						listOfTablesViewer.refresh(); 
						validatePageComplete();
				}
			}
		});
	}

	private void createSelectedPartitionsTable()
	{

		Table partTable = new Table(archivingComp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK | SWT.FULL_SELECTION);
		selectedPartitionsTable = new CheckboxTableViewer(partTable);
		createColumnsInPartitionsTable();
		selectedPartitionsTable.getTable().setHeaderVisible(true);
	    addContentProviderInPartitionsTable();
		ColumnViewerToolTipSupport.enableFor(selectedPartitionsTable);
		addCheckStateListenerInPartitionsTable();
		addSortCapabilityToAllColumnsInPartitionTable();
		
	}

	
	private void addSortCapabilityToAllColumnsInPartitionTable() {
		// Add sorting to all column headers except the limit key column
		PartitionListComparator partitionListComparator = new PartitionListComparator();
		selectedPartitionsTable.setComparator(partitionListComparator);
		TableColumn[] columns = selectedPartitionsTable.getTable().getColumns();
		for (int i = 0; i < columns.length; i++) {
			final TableColumn column = columns[i];
			final int columnIndex = i;
			// Column 1, the limit key, gets no header listener. PartitionListComparator orders
			// columns 0 and 1 alike, by logical number.
			if (columnIndex == 1)
				continue;
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e)
				{
					partitionListComparator.setSortColumn(columnIndex);
					int dir = selectedPartitionsTable.getTable().getSortDirection();
					int newDir;
					if (selectedPartitionsTable.getTable().getSortColumn() == column)
					{
						// Clicking the already sorted column flips the direction. A newly clicked
						// column starts ascending.
						newDir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
					} else {
						newDir = SWT.UP;
					}
					//Remark: We do have to do all three lines: changing the direction, setting the column and change the table sorting stuff.
					selectedPartitionsTable.getTable().setSortDirection(newDir);
					selectedPartitionsTable.getTable().setSortColumn(column);
					selectedPartitionsTable.refresh();
				}
			});
		}
	}

	
	private void addCheckStateListenerInPartitionsTable()
	{
		selectedPartitionsTable.addCheckStateListener(new ICheckStateListener()
		{
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				if (event.getChecked())
				{
					handleChecked(event);
				} 
				else {
					handleUnchecked(event);
				}
		}

			private void handleUnchecked(CheckStateChangedEvent event) {
				if (event.getElement() instanceof TPartitionWithDetails)
				{
					TPartitionWithDetails uncheckedPart = (TPartitionWithDetails) event.getElement();
					// A partition with an archive timestamp or a restartable error cannot be
					// unchecked. The mark is put back and the user is told why.
					if (uncheckedPart.getArchiveInformation() != null && uncheckedPart.getArchiveInformation().getArchiveTimestamp() != null
							 || uncheckedPart.isArchivedWithRestartableError())
					{
						selectedPartitionsTable.setChecked(uncheckedPart, true);
						if (uncheckedPart.isArchivedWithRestartableError())
						{
							MessageDialog.openInformation(getShell(),Messages.ArchiveTablesWizardPage_InfoMsg,
																							uncheckedPart.getArchiveErrorStatus().getNlsDescription());
						}
						else
						{
							MessageDialog.openInformation(getShell(),Messages.ArchiveTablesWizardPage_InfoMsg,
									Messages.ArchiveTablesWizardPage_CannotDeselectMsg); 
						}
					}
					else
					{
						switchToManuallyArchive();
						// The uncheck is applied to every current table by DBMS partition number,
						// because each table has its own partition objects.
						for (TableToBeArchived tbr : currentTables)
						{ // There is only one partition to remove
							TPartitionWithDetails toRemovePartition = null;
							long partNumberToRemove = uncheckedPart.getDbmsPartNr(); 
							for (TPartitionWithDetails currentCheckedPartition : tbr.checkedElements)
							{
								if (currentCheckedPartition.getDbmsPartNr() == partNumberToRemove)
								{
									toRemovePartition = currentCheckedPartition;
									break; // 'toRemovePartition' is unique
								}
							}
							if (toRemovePartition != null)
							{
								tbr.checkedElements.remove(toRemovePartition);
								removePartition(toRemovePartition, true);
							}
							// hasChanges is recomputed: it stays true only while some checked
							// partition has no archive timestamp.
							tbr.hasChanges = false;
							tbr.choice = ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS;
							for (TPartitionWithDetails element : tbr.checkedElements)
							{
								if (element.getArchiveInformation() == null || element.getArchiveInformation().getArchiveTimestamp() == null)
								{ // restartableErrors are archived and a user has no UI to deselect these 
									tbr.hasChanges = true;
								}
							}
						}
						listOfTablesViewer.refresh(); 
					validatePageComplete();
					}
				}
			}

			private void handleChecked(CheckStateChangedEvent event) {
				if (event.getElement() instanceof TPartitionWithDetails)
				{
					TPartitionWithDetails checkedPartition = (TPartitionWithDetails) event.getElement();
					// The partition's own canBeArchived() decides. If it is false, the mark is
					// removed again and the partition's error description is shown.
					if (checkedPartition.canBeArchived())
					{
						switchToManuallyArchive();
						for (TableToBeArchived tbr : currentTables)
						{ // There is only one partition to add
							
							TPartitionWithDetails toCheckedPartition = null;
							long partNumberToCheck = checkedPartition.getDbmsPartNr(); 
							for (TPartitionWithDetails partition : tbr.tableDetails.getPart())
							{
								if (partition.getDbmsPartNr() == partNumberToCheck)
								{
									toCheckedPartition = partition;
									break; // 'toCheckedPartition' is unique
								}
							}
							if (toCheckedPartition != null)
							{
								tbr.checkedElements.add(toCheckedPartition);
								addPartition(toCheckedPartition, false);
								tbr.hasChanges = true;
							}
							tbr.choice = ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS;
						}
						displayAmountTobeArchived();
						listOfTablesViewer.refresh(); 
						validatePageComplete();
					}
					else
					{
						/*
						 * The partition cannot be archived: undo the check and tell the user why
						 */
						selectedPartitionsTable.setChecked(checkedPartition, false);
						MessageDialog.openInformation(getShell(),Messages.ArchiveTablesWizardPage_InfoMsg,
								checkedPartition.getArchiveErrorStatus().getNlsDescription());
					}
				}

			}

		});
	}

	private void addContentProviderInPartitionsTable()
	{
		selectedPartitionsTable.setContentProvider(new IStructuredContentProvider()
		{

			public void dispose()
			{
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
			{
			}

			// Only range-partitioned tables with details list partitions. Any other input yields
			// an empty table.
			public Object[] getElements(Object inputElement)
			{
				if (inputElement instanceof TableToBeArchived)
				{
					TableToBeArchived currentTable = (TableToBeArchived) inputElement;
					if ((currentTable.tableDetails != null) && (currentTable.tableDetails.isPartitioned()) &&(currentTable.tableDetails.getPartInformation().getType() == TPartitioningTypeEnum.BYRANGE))
					{
						return currentTable.tableDetails.getPart().toArray();
					}
					else
					{
						return new Object[0];
					}
				}
				return new Object[0];
			}
		});
	}

	private void createColumnsInPartitionsTable()
	{
		PartitionCellLabelProvider clp = new PartitionCellLabelProvider();

		TableViewerColumn partitionColumn = new TableViewerColumn(selectedPartitionsTable, SWT.NONE);
		TableColumn tColumn = partitionColumn.getColumn();
		tColumn.setText(Messages.ArchiveTablesWizardPage_PartitionColumnHeader);
		tColumn.setToolTipText(Messages.ArchiveTablesWizardPage_PartitionColumnTooltip);
		tColumn.setAlignment(SWT.LEFT);
		partitionColumn.setLabelProvider(clp);

		TableViewerColumn limitKeyColumn = new TableViewerColumn(selectedPartitionsTable, SWT.NONE);
		tColumn = limitKeyColumn.getColumn();
		tColumn.setText(Messages.ArchiveTablesWizardPage_LimitKeyColumnHeader);
		tColumn.setToolTipText(Messages.ArchiveTablesWizardPage_LimitKeyColumnTooltip);
		tColumn.setAlignment(SWT.RIGHT);
		limitKeyColumn.setLabelProvider(clp);

		TableViewerColumn archivedColumn = new TableViewerColumn(selectedPartitionsTable, SWT.NONE);
		tColumn = archivedColumn.getColumn();
		tColumn.setText(Messages.ArchiveTablesWizardPage_AlreadyArchivedColumnHeader);
		tColumn.setToolTipText(Messages.ArchiveTablesWizardPage_AlreadyArchivedColumnTooltip);
		tColumn.setAlignment(SWT.RIGHT);
		archivedColumn.setLabelProvider(new PartitionArchiveStatusCellLabelProvider());

		TableViewerColumn db2Column = new TableViewerColumn(selectedPartitionsTable, SWT.NONE);
		tColumn = db2Column.getColumn();
		tColumn.setText(Messages.ArchiveTablesWizardPage_DB2ColumnHeader);
		tColumn.setToolTipText(Messages.ArchiveTablesWizardPage_DB2ColumnTooltip);
		tColumn.setAlignment(SWT.RIGHT);
		db2Column.setLabelProvider(clp);
	}

	private Composite createErrorMessage(Composite parent)
	{
		errorComp = new Composite(parent,SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		errorComp.setLayout(gl);
		Label errorImage = new Label(errorComp, SWT.ICON_ERROR);
		errorImage.setImage(ImageProvider.getImage("error")); //$NON-NLS-1$
		GridData gdEI = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		errorImage.setLayoutData(gdEI);

		errorMessage = WidgetFactory.createLabelText(errorComp, SWT.MULTI | SWT.WRAP, null);
		GridData gdEM = new GridData(SWT.FILL, SWT.FILL, true, true);
		errorMessage.setLayoutData(gdEM);
		return errorComp;
	}

	private Composite createTableInformation(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		comp.setLayout(gl);
		
		// The left is the name without any kind of combo box, and the text is bold, of course.
		Text tableLabel = WidgetFactory.createLabelText(comp, SWT.NONE, Messages.ArchiveTablesWizardPage_TableDetailsName);
		tableNameText = WidgetFactory.createLabelText(comp, SWT.MULTI | SWT.WRAP, null);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableNameText.setLayoutData(gd);
		if (!Display.getDefault().getHighContrast()) {
			// high contrast: do not set bold fonts
			tableLabel.setFont(getBoldFont(tableNameText));
			tableNameText.setFont(getBoldFont(tableNameText));
		}
		
		WidgetFactory.createLabelText(comp, SWT.NONE, Messages.ArchiveTablesWizardPage_PBR);
		tablePartitioningText = WidgetFactory.createLabelText(comp, SWT.NONE, null);

		WidgetFactory.createLabelText(comp, SWT.NONE, Messages.ArchiveTablesWizardPage_Status); 
		tableArchiveStatus = WidgetFactory.createLabelText(comp, SWT.NONE, null);
		
		return comp;
	}


	private TableViewer createTablesViewer(Composite parent)
	{
		TableViewer viewer = new TableViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		TableViewerColumn tvCol = new TableViewerColumn(viewer, SWT.NONE);
		TableColumn tableColumn = tvCol.getColumn();
        addSortCapabilityToListOfTables(viewer, tableColumn);
        addLabelProviderToListOfTables(tvCol);
		viewer.setContentProvider(new ArrayContentProvider());
		ColumnViewerToolTipSupport.enableFor(viewer);
		// The viewer gets an array snapshot of tablesSet, so elements added to the set later are
		// not shown.
		viewer.setInput(tablesSet.toArray());
		viewer.getTable().setHeaderVisible(true);
		tableColumn.pack();
		viewer.addSelectionChangedListener(new TableSelectionChangedListener());
		return viewer;
	}
	
	
	/**
     * @param tvCol
     */
    private void addLabelProviderToListOfTables(TableViewerColumn tvCol) {
        tvCol.setLabelProvider(new CellLabelProvider() {
            
            private Image mTableWithErrorImage;

            @Override
            public String getToolTipText(Object element) {
                // Tooltip precedence: the blocking reason first, then pending changes, then
                // rotation, then the no-changes text.
                if (element instanceof TableToBeArchived) {
                    final TableToBeArchived tbr = (TableToBeArchived) element;
                    if (!tbr.canBeArchived) {
                        return tbr.reason.nlsMsg;
                    } else if (tbr.hasChanges) {
                        return Messages.ArchiveTablesWizardPage_TableHasChangesTooltip;
                    } else if (tbr.wasRotated) {
                        return Messages.ArchiveTablesWizardPage_RotatedPartitionsTooltip;
                    } else {
                        return Messages.ArchiveTablesWizardPage_TableNoChangesTooltip;
                    }
                } else {
                    return null;
                }
            }

            public void update(ViewerCell cell)
            {
                if (cell.getElement() instanceof TableToBeArchived)
                {
                    TableToBeArchived tbr = (TableToBeArchived) cell.getElement();
                    cell.setText(tbr.accelTable.getFullyQualifiedName());
                    // Icons follow the same order as the tooltip, except that rotation has no icon
                    // of its own. Archived tables get the moved variants.
                    if (!tbr.canBeArchived)
                    {
                        cell.setImage(getTableWithErrorImage());
                        // only override if NOT High Contrast
                        // (in High Contrast, the color may be all black or the JFace styled text which we can't easily set back to black)
                        if ( !isHighContrast && grayColor != null && !grayColor.isDisposed()) cell.setForeground(grayColor);
                    }  
                    else if (tbr.hasChanges)
                    {
                        if (tbr.accelTable.isArchived())
                        {
                            cell.setImage(ImageProvider.getImage("oss_table_status_changed_and_moved")); //$NON-NLS-1$
                        }
                        else {
                            cell.setImage(ImageProvider.getImage("oss_table_status_changed")); //$NON-NLS-1$
                        }
                    }
                    else if (tbr.accelTable.isArchived())
                    {
                        cell.setImage(ImageProvider.getImage("oss_table_status_moved")); //$NON-NLS-1$
                    }
                    else
                    {
                        cell.setImage(getTableIcon());
                    }
                }
            }

  			@Override
            public void dispose() {
  			    if (null != mTableWithErrorImage) {
  			        mTableWithErrorImage.dispose();
  			        mTableWithErrorImage = null;
  			    }
  			    super.dispose();
  			}

            /**
             * @return the value for mTableWithErrorImage
             * creating it (once) if necessary
             */
            protected Image getTableWithErrorImage() {
                // Built once and owned by this provider, which disposes it in dispose(). Returns
                // null if the base image is missing.
                if ( null == mTableWithErrorImage) {
                    Image baseImage = ImageProvider.getImage("oss_table_gray"); //$NON-NLS-1$
                    if (null != baseImage) {
                        // initializes the field decoration registry, which registers the error decoration image
                        FieldDecorationRegistry.getDefault().getFieldDecoration("DEC_ERROR"); //$NON-NLS-1$
                        mTableWithErrorImage = new DecorationOverlayIcon(
                                baseImage,
                                JFaceResources.getImageRegistry().getDescriptor("org.eclipse.jface.fieldassist.IMG_DEC_FIELD_ERROR"), //$NON-NLS-1$
                                IDecoration.BOTTOM_RIGHT).createImage();
                    }
                } 
                return mTableWithErrorImage;
            }

            /**
             * @return the Normal Table Icon to indicate no problems
             */
            protected Image getTableIcon() {
                return ImageProvider.getImage("oss_table"); //$NON-NLS-1$
            }  
        });
    }


    private void addSortCapabilityToListOfTables(final TableViewer viewer,
            final TableColumn tableColumn) {
        final TableListComparator tableListComparator = new TableListComparator();
		viewer.setComparator(tableListComparator);
		tableColumn.setText(Messages.ArchiveTablesWizardPage_Table);
		tableColumn.setToolTipText(Messages.ArchiveTablesWizardPage_TableTooltip);
		tableColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				final int columnIndex = 0;
				tableListComparator.setSortColumn(columnIndex);
				final Table table = viewer.getTable();
				// Each click flips the direction. On a table not yet sorted, the first click gives
				// UP.
				table.setSortDirection(table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
				table.setSortColumn(tableColumn);
				viewer.refresh();
			}
		});
    }

	
	public static Composite createNoteComposite(Composite parent, String comment)
    {
        Composite comp = new Composite(parent, SWT.NONE);
        GridLayout gl;
        comp.setLayout(gl = new GridLayout(2, false));
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        GridData gd;
        Label noteLabel = new Label(comp, SWT.NONE);
        noteLabel.setText(Messages.NOTE_COLON);
        noteLabel.setLayoutData(gd = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
        gd.horizontalIndent = 2;
        
        Text label = WidgetFactory.createLabelText(comp, SWT.WRAP, comment);
        label.setLayoutData(gd = new GridData(GridData.FILL, GridData.BEGINNING, true, false));
        
		// show the note in dark gray, but only if the standard foreground color is used and
		// we are not in high contrast mode
		if (!Display.getDefault().getHighContrast()) {
			if (AccessibilityUtility.IS_STANDARD_FOREGROUND_COLOR(noteLabel)) {
				noteLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
				label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
			}
		}

        return comp;
    }

	// ///////////////////
	// BUTTON HANDLERS //
	// ///////////////////
	public boolean okPressed()
	{
		// Builds one specification for all tables. A changed table contributes partitions
		// according to its mode. An unchanged rotated table resends its checked partitions that
		// are still in the DBMS. Returns false, with nothing scheduled, on an unknown mode or an
		// oversized request.
		IsaoModelFactory factory = IsaoModelFactory.eINSTANCE;
		
		TTableArchivingSpecifications archivingSpecifications = factory.createTTableArchivingSpecifications();
		archivingSpecifications.setVersion(accel.getStoredProcInterfaceVersion().TABLE_ARCHIVING_SPEC_VER);
		
		for (TableToBeArchived tbr : tablesSet)
		{
			if (tbr.hasChanges)
			{
				TTableArchiveSpecification tableArchiveSpecification = factory.createTTableArchiveSpecification();
				tableArchiveSpecification.setSchema(tbr.accelTable.getSchema());
				tableArchiveSpecification.setName(tbr.accelTable.getName());
				String partitionSpec = null;
				
				switch (tbr.choice)
				{
					case ARCHIVE_LAST_N_PARTITIONS:
					{
						StringBuilder sb = new StringBuilder();
						sb.append("1:"); //$NON-NLS-1$
						int numDbmsPartitions;
						// Rotated-away partitions stay in getPart() but have no DBMS partition
						// number, so only partitions that have one are counted. Without rotation
						// the list size is the count.
						if (tbr.wasRotated)
						{
							// Drop & rotate has created "holes" in the DBMS ranges
							numDbmsPartitions = 0;
							for (TPartitionWithDetails dbmsPartition : tbr.tableDetails.getPart())
							{
								if (dbmsPartition.isSetDbmsPartNr())
								{
									numDbmsPartitions += 1;
								}
							}
						}
						else
						{
							// There are no "holes" - the DBMS partition number
							// is just the same as the logical partition number
							numDbmsPartitions = tbr.tableDetails.getPart().size();
						}
						long dbmsPartNr = tbr.newestPartitionToBeArchived.getDbmsPartNr();
						sb.append("-"); //$NON-NLS-1$
						// The spec is "1:-" followed by numDbmsPartitions - dbmsPartNr + 1, which
						// counts back from the last partition still in the DBMS. With 10 DBMS
						// partitions and a boundary at DBMS number 7 that gives 10 - 7 + 1 = 4, so
						// the spec is "1:-4". After a rotation the boundary's logical number is
						// higher than its DBMS number, so the DBMS number is the one to count with.
						// newestPartitionToBeArchived must be non-null here. readTableStatus sets
						// it whenever the table has any partition with a DBMS partition number.
						sb.append(numDbmsPartitions - dbmsPartNr + 1);
						partitionSpec = sb.toString();
						break;
					}
					case ARCHIVE_SELECTED_PARTITIONS:
					{
						StringBuilder sb = new StringBuilder();
						for (TPartitionWithDetails part : tbr.checkedElements)
						{
							// Partitions with a restartable error are sent again even though they
							// carry archive information. Partitions archived without error are not
							// sent.
							if (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null || part.isArchivedWithRestartableError())
							{
								sb.append(part.getLogicalPartNr());
								sb.append(", "); //$NON-NLS-1$
							}
						}
						// Drops the trailing ", ", so "3, 5, " becomes "3, 5". An empty builder
						// yields null, and a null spec leaves this table out of the request
						// entirely.
						partitionSpec = sb.length() > 0 ? sb.substring(0, sb.length()-2) : null;
						break;
					}
					// A changed table whose mode is still DO_NOT_ARCHIVE cannot be turned into a
					// spec. The whole request is dropped and false is returned before any job is
					// scheduled.
					default:
						MessageDialog.openWarning(getShell(), Messages.ArchiveTablesWizardPage_ErrorTitle,
								Messages.ArchiveTablesWizardPage_InternalErrorMsg);
						return false;
				}
				
				if (partitionSpec!=null) {
					tableArchiveSpecification.setPartitions(partitionSpec);
					archivingSpecifications.getTable().add(tableArchiveSpecification);
				}
			}
			else if (tbr.wasRotated)
			{
				// This table hasn't changed since the last time we obtained its status
				// but the DBMS partitions have been dropped & rotated, so we need to let the
				// archiver know how to find all our partitions.
				TTableArchiveSpecification tableArchiveSpecification = factory.createTTableArchiveSpecification();
				tableArchiveSpecification.setSchema(tbr.accelTable.getSchema());
				tableArchiveSpecification.setName(tbr.accelTable.getName());
				String partitionSpec = null;
				StringBuilder sb = new StringBuilder();
				// Lists the logical numbers of the checked partitions that still exist in the
				// DBMS. Rotated-away ones have no DBMS number and are skipped.
				for (TPartitionWithDetails part : tbr.checkedElements)
				{
					if (part.isSetDbmsPartNr())
					{
						sb.append(part.getLogicalPartNr());
						sb.append(", "); //$NON-NLS-1$
					}
				}
				partitionSpec = sb.length() > 0 ? sb.substring(0, sb.length()-2) : null;
				if (partitionSpec!=null) {
					tableArchiveSpecification.setPartitions(partitionSpec);
					archivingSpecifications.getTable().add(tableArchiveSpecification);
				}
			}
		}
		
		// Runs before any table state is changed, so an oversized request leaves every table as it
		// was.
		if (shouldAbortBecauseTableSpecTooLong(factory, archivingSpecifications)) { return false; }

		// Tables are marked before the job is scheduled. The job gets the same specification
		// object that was built above.
		setTableStateToArchivingInProgressFor(tablesSet);

		Job archiveTables = new ArchiveTablesJob(accel, archivingSpecifications);
		archiveTables.setUser(true);
		archiveTables.schedule();
		return true;
	}

	/**
	 * For each Table to be archived mark Accelerated Table as archiving in progress,
	 * but of course only if it actually has changes (ie. tables to be archived).
	 * 
	 * @param tables
	 */
	protected void setTableStateToArchivingInProgressFor(Set<TableToBeArchived> tables) {
		// The finally block ends the batch even if marking a table throws. Rotated tables are
		// marked as well as changed ones, matching the two branches in okPressed.
		try {
			AcceleratorRoot.getInstance().startBatching();
			for (TableToBeArchived tableToBeArchived : tables) {
				if ( tableToBeArchived.hasChanges || tableToBeArchived.wasRotated) {
					tableToBeArchived.accelTable.setArchivingInProgress();
				}
			}
		} finally {
			AcceleratorRoot.getInstance().stopBatching(accel);
		}

	}

	private boolean shouldAbortBecauseTableSpecTooLong(IsaoModelFactory factory,
			TTableArchivingSpecifications archivingSpecifications) {
		// Determine the length of the input XML and if there is a message saying if
		// we can go or should stop
		DocumentRoot rootElement = factory.createDocumentRoot();
		rootElement.setTableSetForArchiving(archivingSpecifications);
		try {
			String archivingSpecString = StoredProcUtilities.convertModelToXml2(rootElement, "MOVE_TABLES_DIALOG"); //$NON-NLS-1$
			// Above the longest XML a stored procedure takes, the user is warned and nothing is
			// scheduled.
			if (archivingSpecString.length() > StoredProcUtilities.MAX_XML_LENGTH) {
				// XML too big, warn the user.
				MessageDialog.openWarning(getShell(), 
						Messages.ArchiveTablesWizardPage_HeaderTooBig,
						NLS.bind(Messages.ArchiveTablesWizardPage_MsgTooBig, 
						Integer.valueOf(archivingSpecString.length()), Integer.valueOf(StoredProcUtilities.MAX_XML_LENGTH)));
				return true; // SHOULD ABORT 
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	// //////////////
	// HELPERS    //
	// //////////////
	/**
	 * @param control
	 * @return the value for the bold font, used in the dialog under certain conditions
	 */
	protected Font getBoldFont(Control control) {
		// Created once from the first control's font and reused by later calls. Returns null if
		// that control has no font. Only the FontData copies are changed, never the original font.
		if (boldFont == null) {
			Font originalFont = control.getFont();
			if (originalFont != null) {
				FontData[] fontDataArray = originalFont.getFontData();
				for (int i = 0; i < fontDataArray.length; i++) {
					int style = fontDataArray[i].getStyle() | SWT.BOLD;
					fontDataArray[i].setStyle(style);
				}
			    boldFont =  new Font(originalFont.getDevice(), fontDataArray);
			}
		}
		return boldFont;
	}
	
	
	/**
	 * Runs on a worker thread inside the wizard container. For every table the accelerator
	 * reports, it fills tableDetails, the archivability flags, the pre-checked partitions and the
	 * boundary candidates. Returns false, leaving the page unfilled, if the user cancels, the
	 * table set is too large, the message output is not accepted or no message result comes back.
	 * SQL and IO errors propagate to the caller.
	 */
	protected boolean readTableStatus(IProgressMonitor progressMonitor, Connection connection) 
	throws SQLException, IOException
	{
		progressMonitor.beginTask(Messages.ArchiveTablesWizardPage_ReadingTableChangesProgress, IProgressMonitor.UNKNOWN);
		IConnectionProfile profile = accel.getParent().getProfile();
		DatabaseLookupService.MultiLookupService multiLookupService = DatabaseLookupService.multiLookup(profile);
		StoredProcVersion version = accel.getStoredProcInterfaceVersion();
		StoredProcUtilities spUtilities = (StoredProcUtilities) multiLookupService.lookup(StoredProcUtilities.class);
		UnsupportedColumnsProvider unsupportedColumnsChecker = DatabaseCache.getInstance(profile).getUnsupportedColumnsProvider(true);
		
		// Get the table details for our tables:
		TTableSet set = createTableSet(tablesSet, version);

		// Stop if the user canceled.
		if (progressMonitor.isCanceled())
		{
		    return false;
		}
		
		if (StoredProcUtilities.isTableSetSizeExceeded(set)) { 
		    return false; 
		}
		
		// createTableSet only put tables still marked archivable into the set, so the other tables
		// never receive tableDetails.
		StoredProcUtilities.GetTablesChangesResult tablesChanges = spUtilities.callAccelGetTablesChanges(version, connection, profile.getName(), accel.getName(), set, null);
		if (tablesChanges.mMsgResult!=null)
		{
			tablesChanges.mMsgResult.setParam("CallerName", getName());
			if (!StoredProcUtilities.handleMsgOut2(tablesChanges.mMsgResult, "com.ibm.datatools.aqt.dse"))
			{
				return false;
			}
			// Stop if the user canceled.
			if (progressMonitor.isCanceled())
			{
			    return false;
			}

			// Get foreign key provider, it is used later on to determine the
			// reason 
			// why some tables cannot be archived
			DatabaseCache databaseCache = DatabaseCache.getInstance(profile);
			progressMonitor.setTaskName(Messages.ArchiveTablesWizardPage_ReadingForeignKeyProgress);
			databaseCache.waitUntilInitialized(progressMonitor);
			ForeignKeyProvider foreignKeyProvider = databaseCache.getForeignKeyProvider(false);
			// Get table and statistical information provider, it is used later
			// on to determine the reason
			// why some tables cannot be archived.
			TableAndStatisticsProvider tableAndStatisticsProvider = databaseCache.getRowCountProvider(true);
			
			// Again, stop if the user canceled.
			if (progressMonitor.isCanceled()) {
				return false;
			}

			progressMonitor.setTaskName(Messages.ArchiveTablesWizardPage_AnalyzingProgress);
			for (TTableDetails details : tablesChanges.mTableChanges.getTable())
			{
				StringBuilder sb = new StringBuilder();
				// The key is the right-trimmed schema, ".", and the right-trimmed name. A result
				// is matched only if this equals the getFullyQualifiedName key stored by
				// createTableSet.
				sb.append(StringUtilities.rtrim(details.getSchema()));
				sb.append("."); //$NON-NLS-1$
				sb.append(StringUtilities.rtrim(details.getName()));
				String fullName = sb.toString();
				TableToBeArchived tableToArchive = tablesByName.get(fullName);
				if (tableToArchive!=null) // If this is NULL then the accelerator returned a table
                    // that the caller wasn't worrying about at all
				{
					tableToArchive.tableDetails = details;
					// That was the easy info; now we have to collect or calculate a bunch of other information.
				
					if (details.isPartitioned() && (details.getPartInformation().getType() == TPartitioningTypeEnum.BYRANGE))
					{
						// The checks below run in sequence and each failing one overwrites reason.
						// When several apply, the reason of the last failing check is the one
						// shown.
						DatabaseTable t = databaseCache.getTableWithName(tableToArchive.accelTable.getSchema(),tableToArchive.accelTable.getName() ); 
						if (t != null) { 
							// check for relations - that is the check if there is any table
							// for which the given table acts as Parent Table
							if (foreignKeyProvider.hasDependentTablesReferencingTable(t)) {
								tableToArchive.canBeArchived=false;
								tableToArchive.reason=TableCanBeArchived.REFERENCED_BY_FOREIGN_KEY;
							}
							// table having Archive Enabled Flag on cannot be archived
					        if (tableAndStatisticsProvider.isArchiveEnabled(t)) {
					            tableToArchive.canBeArchived=false;
	                            tableToArchive.reason=TableCanBeArchived.ARCHIVE_ENABLED_TABLE;
	                        }
						}
						
						// check for unsupported columns - tables with LOB or XML columns cannot be archived
						String unsupportedColumns = unsupportedColumnsChecker.getUnsupportedColumnList(tableToArchive.accelTable.getSchema(), tableToArchive.accelTable.getName(), accel.getAcceleratorsStoredProcInterfaceVersion());
						// An empty result means no unsupported columns. Only LOB or XML entries in
						// the list block archiving.
						if (!unsupportedColumns.isEmpty() && (unsupportedColumns.contains("LOB") || unsupportedColumns.contains("XML"))) { //$NON-NLS-1$ //$NON-NLS-2$
							tableToArchive.canBeArchived=false;
							tableToArchive.reason=TableCanBeArchived.UNSUPPORTED_COLUMNS;
						}
						// A table that fails a check is forced to DO_NOT_ARCHIVE. Its partitions
						// are still analysed below so the viewer can list them.
						if (!tableToArchive.canBeArchived) {
						    tableToArchive.choice = ArchivingChoice.DO_NOT_ARCHIVE;
						}
						// Try to figure out what is in there
						TPartitionWithDetails oldestUnarchivedPartition = null;
						// An archived partition without a DBMS number marks the table as rotated.
						// An archived partition with a DBMS number feeds
						// archivedPartitionWithBiggestLogicalPartNumber. Every archived partition
						// is pre-checked. An unarchived partition still in the DBMS feeds
						// oldestUnarchivedPartition, which keeps the lowest logical number, and
						// newestPartitionToBeArchived, which keeps the highest.
						for (TPartitionWithDetails part : details.getPart())
						{
							if (part.isArchived())
							{
								if (!part.isSetDbmsPartNr())
								{
									tableToArchive.wasRotated = true;
								}
								else if (tableToArchive.archivedPartitionWithBiggestLogicalPartNumber == null) {
									tableToArchive.archivedPartitionWithBiggestLogicalPartNumber = part;
								}
								else if ((tableToArchive.archivedPartitionWithBiggestLogicalPartNumber.getLogicalPartNr() < part.getLogicalPartNr())) {
									tableToArchive.archivedPartitionWithBiggestLogicalPartNumber = part; 
								}
								tableToArchive.checkedElements.add(part);
								// A restartable error still has to be archived, so the table
								// counts as changed from the start.
								if ( part.isArchivedWithRestartableError()) {
								    tableToArchive.hasChanges = true;
								}
							}
							else if (part.isSetDbmsPartNr())
							{
								if (oldestUnarchivedPartition==null) {
									oldestUnarchivedPartition=part;
								} else if (oldestUnarchivedPartition.getLogicalPartNr() > part.getLogicalPartNr()) {
									oldestUnarchivedPartition=part;
								}
								if (tableToArchive.newestPartitionToBeArchived == null) {
									tableToArchive.newestPartitionToBeArchived = part;
								}
								
								else if (tableToArchive.newestPartitionToBeArchived.getLogicalPartNr() < part.getLogicalPartNr())
								{  
									tableToArchive.newestPartitionToBeArchived = part;
								}
							}
						}
						if (tableToArchive.archivedPartitionWithBiggestLogicalPartNumber!=null) {
							// Example: archived 1, 2, 4 and unarchived 3, 5 give lowest unarchived
							// 3 <= highest archived 4. That gap can only be described by a manual
							// selection. Archived 1-4 with unarchived 5-8 give 5 > 4, so last-N
							// mode applies with the boundary at partition 4.
							if (oldestUnarchivedPartition!=null && (oldestUnarchivedPartition.getLogicalPartNr() <= tableToArchive.archivedPartitionWithBiggestLogicalPartNumber.getLogicalPartNr())) {
								// A partition that is not archived lies below the newest archived partition,
								// so the archived partitions can only be described by a manual selection.
        						if (tableToArchive.canBeArchived) {
        				            tableToArchive.choice = ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS;
        						}
        						tableToArchive.newestPartitionToBeArchived = tableToArchive.archivedPartitionWithBiggestLogicalPartNumber;
							} else {
								// A normal archived situation. Select archive last n partitions
    							tableToArchive.newestPartitionToBeArchived = tableToArchive.archivedPartitionWithBiggestLogicalPartNumber;
           						if (tableToArchive.canBeArchived) {
                                    tableToArchive.choice = ArchivingChoice.ARCHIVE_LAST_N_PARTITIONS;
                                }
							}
						} else { 
							// Nothing is archived yet. The mode starts at DO_NOT_ARCHIVE, and
							// newestPartitionToBeArchived stays at the highest unarchived
							// partition, which is preselected as the boundary.
							tableToArchive.choice = ArchivingChoice.DO_NOT_ARCHIVE;
						}
						// Collect the partitions that can be chosen as boundary partition
						if (tableToArchive.archivedPartitionWithBiggestLogicalPartNumber!=null) { 
							for (TPartitionWithDetails part : details.getPart())
							{
								if (part.isSetDbmsPartNr() && (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null) && (part.getLogicalPartNr() > tableToArchive.archivedPartitionWithBiggestLogicalPartNumber.getLogicalPartNr())){
                                        tableToArchive.potentialBoundaryPartitions.add(part);
                                    }
                                }
						        tableToArchive.potentialBoundaryPartitions.add(tableToArchive.archivedPartitionWithBiggestLogicalPartNumber);
							} else {
	                            for (TPartitionWithDetails part : details.getPart())
	                            {
	                                if (part.isSetDbmsPartNr()) {
	                                    tableToArchive.potentialBoundaryPartitions.add(part);
	                                }
	                            }
	                        }
					}
					else
					{
						// A table that is not range partitioned gets no partition analysis. Its
						// checked set and boundary fields stay empty.
						tableToArchive.canBeArchived = false;
						tableToArchive.reason=TableCanBeArchived.NOT_RANGE_PARTITIONED;
						tableToArchive.choice = ArchivingChoice.DO_NOT_ARCHIVE;
					}
				}
			}
		}
		else
		{
			// A missing message result is treated as failure, and the page is not filled.
			return false;
		}
		return true;
	}
	
	/**
	 * Registers every table in tablesByName for the lookup in readTableStatus, but requests
	 * details only for tables still marked archivable. tablesByName is never cleared, so a second
	 * call adds to the same map.
	 */
	private TTableSet createTableSet(Set<TableToBeArchived> tablesSet, StoredProcVersion version)
	{
		IsaoModelFactory factory = IsaoModelFactory.eINSTANCE;

		TTableSet tableSet = factory.createTTableSet();
		tableSet.setVersion(version.TABLE_SET_VER);
		for (TableToBeArchived table : tablesSet)
		{
			tablesByName.put(table.accelTable.getFullyQualifiedName(), table);
			if (table.canBeArchived)
			{
				TTableReference tableReference = factory.createTTableReference();
				tableReference.setName(table.accelTable.getName());
				tableReference.setSchema(table.accelTable.getSchema());
				tableSet.getTable().add(tableReference);
			}
		}
		return tableSet;
	}
	
	/**
	 * Called on the UI thread once the status has been read. Selecting the first row runs
	 * TableSelectionChangedListener, which fills the partition side. The partition columns are
	 * packed afterwards so they fit the rows just loaded.
	 */
	void setInput()
	{
		// Make sure that bottom part of name displayed if column name header is long
		if ((listOfTablesViewer.getTable().getColumn(0).getWidth()+5) < listOfTablesViewer.getTable().getBounds().width)
		{
			// Widens the only column to the table width minus 5 pixels, so a 300-pixel table gets
			// a 295-pixel column.
			listOfTablesViewer.getTable().getColumn(0).setWidth(listOfTablesViewer.getTable().getBounds().width - 5);
			listOfTablesViewer.getTable().layout();
		}
		listOfTablesViewer.refresh();
		listOfTablesViewer.setSelection(new StructuredSelection(listOfTablesViewer.getElementAt(0))); 
		for (TableColumn col : selectedPartitionsTable.getTable().getColumns())
		{
			col.pack();
		}
		displayAmountTobeArchived();
		validatePageComplete();
	}
	
	/*
	 * Setting page complete status depending on being able to archive something
	 */
	void validatePageComplete()
	{
		// Finish is enabled as soon as one table has changes, or one rotated table has a checked
		// partition that okPressed would resend. Otherwise it stays disabled.
		for (TableToBeArchived tbr : tablesSet)
		{
			if (tbr.hasChanges)
			{
				setPageComplete(true);
				return;
			}
			else if (tbr.wasRotated)
			{
                // A rotated table needs an archiving request if a partition that still exists
                // in the DBMS is archived or has a restartable error.
			    for (TPartitionWithDetails part : tbr.checkedElements)
                {
                    if (part.isSetDbmsPartNr()) {
                        if ( !(((part.getArchiveInformation() == null) || (part.getArchiveInformation().getArchiveTimestamp() == null)) &&  
                                !part.isArchivedWithRestartableError())) {
                            setPageComplete(true);
                            return;
                        }
                    }
                }
			}
		}
		setPageComplete(false);
	}

    class TableSelectionChangedListener implements
            ISelectionChangedListener {
        
        public void selectionChanged(SelectionChangedEvent event)
        {
            /* 
             * If we've selected more than one table then we get a combined display.
             * If we selected a single table then we get the current display. 
             */
            if (event.getSelection() instanceof IStructuredSelection)
            {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                Object firstToBeArchived = selection.getFirstElement();
                if (firstToBeArchived instanceof TableToBeArchived)
                {
                	currentTables.clear();
                	currentTable = (TableToBeArchived) firstToBeArchived;
					// Several tables are edited as one. Every later change is applied to each
					// table in currentTables by matching DBMS partition numbers. So the checks
					// below require the same archivability, archived state, mode, selection,
					// partitioning columns and partition layout. The first mismatch sets the error
					// text and stops the checks.
					if (selection.size() > 1)
					{
						boolean incompatible = false;
						multipleTablesSelected = true;
						tableNameText.setText(NLS.bind(Messages.ArchiveTablesWizardPage_tablesSelected, Integer.valueOf(selection.size())));
						tablePartitioningText.setText(""); //$NON-NLS-1$
						tableArchiveStatus.setText(""); //$NON-NLS-1$
						for (Object elem : selection.toList()) {
							if (elem instanceof TableToBeArchived) {
								currentTables.add((TableToBeArchived) elem);
							}
						}
						// All selected tables must be compatible to be archived together
						for (TableToBeArchived table : currentTables) {
							if (!table.canBeArchived) {
								incompatible = true;
								errorMessage.setText(NLS.bind(Messages.ArchiveTablesWizardPage_multiTableCannotArchive, table.accelTable.getFullyQualifiedName()));
								break;
							}
							if (currentTable.accelTable.isArchived() != table.accelTable.isArchived()) {
								incompatible = true;
								errorMessage
										.setText(NLS
												.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentStatus, 
												currentTable.accelTable.getFullyQualifiedName(), table.accelTable.getFullyQualifiedName()));
								break;
							}
							// Check for selection of partitions being the same
							if (currentTable.choice != table.choice
									|| currentTable.hasChanges != table.hasChanges
									|| currentTable.checkedElements.size() != table.checkedElements.size()) {
								incompatible = true;
								errorMessage.setText(NLS.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentPartitions, 
										 currentTable.accelTable.getFullyQualifiedName(), table.accelTable.getFullyQualifiedName()));
								break;
							}
                            // Checked partitions are compared by DBMS number only. The set sizes
                            // were already found equal above, so finding every number means the
                            // selections match.
                            if (currentTable.hasChanges && table.hasChanges) {
                                // If both hasChanges and both have the same checked elements.size 
                                // AND exactly same partition number in all checked elements:
                                for (TPartitionWithDetails partInCheckedElements : currentTable.checkedElements) {
                                    long dbmsPartNr = partInCheckedElements
                                            .getDbmsPartNr();
                                    boolean partWasFound = false;
                                    for (TPartitionWithDetails tablePart : table.checkedElements) {
                                        if (tablePart.getDbmsPartNr() == dbmsPartNr) {
                                            partWasFound = true;
                                            break;
                                        }
                                    }
                                    if (!partWasFound) {
                                        incompatible = true;
                                        errorMessage
                                        .setText(NLS
                                                .bind(Messages.ArchiveTablesWizardPage_multiTableDifferentSelection,
                                                        currentTable.accelTable.getFullyQualifiedName(),
                                                        table.accelTable.getFullyQualifiedName()));
                                        break;
                                    }
                                }
                                if (incompatible) { break; }
                            }
							// Check for partitions details being the same.
							EList<TColumnReference> currentPartitioners = currentTable.tableDetails.getPartInformation().getColumn();
							EList<TColumnReference> tablePartitioners = table.tableDetails.getPartInformation().getColumn();
							if (currentPartitioners.size() != tablePartitioners.size()) {
									incompatible = true;
									errorMessage.setText(NLS.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentNumParts, 
											 currentTable.accelTable.getFullyQualifiedName(), table.accelTable.getFullyQualifiedName()));
									break;
							}
							// Partition key columns are compared by name, regardless of order.
							for (TColumnReference current : currentPartitioners) {
								boolean found = false;
								for (TColumnReference tabPart : tablePartitioners) {
									if (current.getName().equals(tabPart.getName())) {
											found = true;
											break;
									}
								}
								if (!found) {
									incompatible = true;
									errorMessage.setText(NLS
											.bind(Messages.ArchiveTablesWizardPage_multiTableDifferentPartKey,
													currentTable.accelTable.getFullyQualifiedName(),
															table.accelTable.getFullyQualifiedName()));
									break;
								}
							}
							if (incompatible) {
								break;
							}
                            if (table.tableDetails.getPart().size() != currentTable.tableDetails
									.getPart().size()) {
								incompatible = true;
								errorMessage
										.setText(NLS.bind(Messages.ArchiveTablesWizardPage_multiTablediffNumParts,       
												currentTable.accelTable.getFullyQualifiedName(),
												table.accelTable.getFullyQualifiedName()));
								break;
							} else {
								// Check the same number of partitions, assuming
								// that we have the same limit key columns.
								// There is always a limit key.
								TPartitionWithDetails[] currentParts = currentTable.tableDetails.getPart().toArray(
										new TPartitionWithDetails[currentTable.tableDetails.getPart().size()]);
								TPartitionWithDetails[] tableParts = table.tableDetails.getPart().toArray(
										new TPartitionWithDetails[table.tableDetails.getPart().size()]);
								// Partitions are compared position by position. Both detail lists
								// must therefore hold their partitions in the same order.
								for (int i = 0; i < currentParts.length; i++) {
									TPartitionWithDetails current = currentParts[i];
									TPartitionWithDetails tabPart = tableParts[i];
									if (current.getDbmsPartNr() != tabPart.getDbmsPartNr()
											|| current.getLogicalPartNr() != tabPart.getLogicalPartNr()
											|| !current.getEndingAt().equals(tabPart.getEndingAt())) {
											incompatible = true;
											errorMessage
													.setText(NLS
															.bind(Messages.ArchiveTablesWizardPage_multiTableDiffLimitCols, currentTable.accelTable.getFullyQualifiedName(),
																	table.accelTable.getFullyQualifiedName()));
											break;
									} else {
										if (current.isArchived() != tabPart.isArchived()) {
											incompatible = true;
											errorMessage
													.setText(NLS
															.bind(Messages.ArchiveTablesWizardPage_multiTablesDiffNumArchived, 
																	currentTable.accelTable.getFullyQualifiedName(), table.accelTable.getFullyQualifiedName()));
											break;
										} else {
											if (current.isSetArchiveErrorStatus() != tabPart.isSetArchiveErrorStatus()) {
												incompatible = true;
												errorMessage
														.setText(NLS
																.bind(Messages.ArchiveTablesWizardPage_multiTablesDiffArchiveStatus, currentTable.accelTable.getFullyQualifiedName(),
																		table.accelTable.getFullyQualifiedName()));
												break;
											} else {
												if (current.isSetArchiveErrorStatus() && (current.getArchiveErrorStatus() != tabPart.getArchiveErrorStatus())) {
														incompatible = true;
														errorMessage
																.setText(NLS
																		.bind(Messages.ArchiveTablesWizardPage_multiTablesDiffPartErrorStatus, currentTable.accelTable.getFullyQualifiedName(),
																		table.accelTable.getFullyQualifiedName()));
														break;
												}
											}
										}
									}
								}
								if (incompatible) {
									break;
								}
							}
						}
						// On a mismatch, only the table information and the error message stay
						// visible. The partition controls are hidden and the combo is emptied. The
						// method returns before any table's state is changed.
						if (incompatible) {
							errorComp.setLayoutData(layoutDataVisible);
							errorMessage.setEnabled(true);
							archivingComp.setVisible(false);
							radioPredicateArchiving.setEnabled(false);
							boundaryPartitionCombo.setInput(new TPartitionWithDetails[0]);
							radioSelectedArchiving.setEnabled(false);
							errorMessage.getParent().layout();
							tableArchiveStatus.getParent().layout();
							radioPredicateArchiving.getParent().layout();
							partitionGroup.layout();
							return;
						}
                    }
					else {
						currentTables.add(currentTable);
						multipleTablesSelected = false;
						tableNameText.setText(currentTable.accelTable.getFullyQualifiedName());
					}
                    // Column names are joined with ", " and the trailing separator is cut, so
                    // columns A and B give "A, B". A table without details yet shows the PBR
                    // label.
                    if (null != currentTable.tableDetails) {
                        if (currentTable.tableDetails.isPartitioned()) {
                            if (currentTable.tableDetails.getPartInformation().getType().equals(TPartitioningTypeEnum.BYRANGE))
                            {
                                StringBuilder sb = new StringBuilder();
                                EList<TColumnReference> columns = currentTable.tableDetails.getPartInformation().getColumn();
                                if (columns.size() != 0) {
                                    for (TColumnReference colref : columns)
                                    {
                                        sb.append(colref.getName());
                                        sb.append(", "); //$NON-NLS-1$
                                    }
                                    String allColumns = sb.toString();
                                    tablePartitioningText.setText(NLS.bind(Messages.ArchiveTablesWizardPage_PartitioningDetails, 
                                            allColumns.substring(0,allColumns.length()-2)));
                                } else {
                                    tablePartitioningText.setText(Messages.ArchiveTablesWizardPage_Range);
                                }
                            }
                            else {
                                tablePartitioningText.setText(Messages.ArchiveTablesWizardPage_PBG);
                            } 
                        }
                        else {
                            tablePartitioningText.setText(Messages.ArchiveTablesWizardPage_NOTPartitioned);
                        }
                    }
                    else {
                        tablePartitioningText.setText(Messages.ArchiveTablesWizardPage_PBR);
                    }

					if (currentTable.canBeArchived) {
						errorComp.setLayoutData(layoutDataInvisible);
						errorMessage.setEnabled(false);
						archivingComp.setVisible(true);
						if (currentTable.accelTable.isArchived()) {
							tableArchiveStatus.setText(Messages.ArchiveTablesWizardPage_StatusAlreadyArchived);
						} else {
							tableArchiveStatus.setText(Messages.ArchiveTablesWizardPage_StatusNoPartitionsArchived);
						}
						radioSelectedArchiving.setEnabled(true);
						radioPredicateArchiving.setEnabled(true);
						boundaryPartitionCombo.setInput(currentTable.potentialBoundaryPartitions.toArray());
						// Setting the combo selection fires its listener. That listener only
						// rebuilds checked partitions when the current choice is
						// ARCHIVE_LAST_N_PARTITIONS.
						if (null != currentTable.newestPartitionToBeArchived) {
							boundaryPartitionCombo.setSelection(new StructuredSelection(currentTable.newestPartitionToBeArchived));
						}
					} else {
						tableArchiveStatus.setText(Messages.ArchiveTablesWizardPage_StatusCannotBeArchvied);
						errorMessage.setText(currentTable.reason.nlsMsg);
						errorComp.setLayoutData(layoutDataVisible);
						errorMessage.setEnabled(true);
						archivingComp.setVisible(false);
						radioPredicateArchiving.setEnabled(false);
						boundaryPartitionCombo.setInput(new TPartitionWithDetails[0]);
						radioSelectedArchiving.setEnabled(false);
						errorMessage.getParent().layout();
					}
					// An already archived table cannot be switched back to DO_NOT_ARCHIVE through
					// the radio.
					if (currentTable.accelTable.isArchived()) {
						radioNoArchiving.setEnabled(false);
					} else {
						radioNoArchiving.setEnabled(true);
					}
                    // The content provider unwraps the TableToBeArchived. Check marks are restored
                    // from checkedElements after the new input is set.
                    selectedPartitionsTable.setInput(currentTable);
					selectedPartitionsTable.setCheckedElements(currentTable.checkedElements.toArray());
					// SWT does not clear sibling radios when setSelection is called from code. All
					// three are cleared first, then the one matching choice is set.
					radioNoArchiving.setSelection(false);
					radioPredicateArchiving.setSelection(false);
					radioSelectedArchiving.setSelection(false);
					switch (currentTable.choice) {
						case DO_NOT_ARCHIVE:
							radioNoArchiving.setSelection(true);
							selectedPartitionsTable.getTable().setEnabled(false);
							selectAll.setEnabled(false);
							deselectAll.setEnabled(false);
							boundaryPartitionCombo.getCombo().setEnabled(false);
							break;
						case ARCHIVE_LAST_N_PARTITIONS:
							radioPredicateArchiving.setSelection(true);
							selectedPartitionsTable.getTable().setEnabled(true);
							selectAll.setEnabled(true);
							deselectAll.setEnabled(true);
							boundaryPartitionCombo.getCombo().setEnabled(true);
							break;
						case ARCHIVE_SELECTED_PARTITIONS:
							radioSelectedArchiving.setSelection(true);
							selectedPartitionsTable.getTable().setEnabled(true);
							selectAll.setEnabled(true);
							deselectAll.setEnabled(true);
							boundaryPartitionCombo.getCombo().setEnabled(false);
							break;
					}
					tableArchiveStatus.getParent().layout();
					radioPredicateArchiving.getParent().layout();
					partitionGroup.layout();
				}
			}
		}
	}
	
	class PartitionCellLabelProvider extends CellLabelProvider
	{

		public void update(ViewerCell cell)
		{
			if (cell.getElement() instanceof TPartitionWithDetails)
			{
				TPartitionWithDetails part = (TPartitionWithDetails) cell.getElement();
				boolean isArchived = part.getArchiveInformation() !=null && part.getArchiveInformation().getArchiveTimestamp() != null;
				
		        // only override if NOT High Contrast
		        // (in High Contrast, the color may be all black or the JFace styled text which we can't easily set back to black)
		        if ( !isHighContrast && grayColor != null && !grayColor.isDisposed()) cell.setForeground(isArchived ? grayColor : null);
				
				switch (cell.getColumnIndex())
				{
					case 0: // partition name
						// A rotated-away partition has no DBMS number, so it gets a fixed label
						// instead of the number pair.
						if (part.isSetDbmsPartNr()) {
							cell.setText(NLS.bind(Messages.LoadTablesDlgWithRecommendations_PartitionX, numberFormat.format(part.getLogicalPartNr()), numberFormat.format(part.getDbmsPartNr())));
						} else {
							cell.setText(Messages.ArchiveTablesWizardPage_labelRotatedAwayPartition );
						}
						break;
					case 1: // limit key values
						cell.setText(part.getEndingAt() == null ? Messages.ArchiveTablesWizardPage_NA : part.getEndingAt());
						break;
					case 2: // in database and archive status
						if (part.isSetArchiveErrorStatus() && (part.getArchiveErrorStatus() != TArchiveErrorStatus.UNIMPAIRED))
						{
							cell.setText(part.getArchiveErrorStatus().getNlsString());
							cell.setImage(getErrorImage());
						}
						else if (isArchived)
						{
							XMLGregorianCalendar calendar = part.getArchiveInformation().getArchiveTimestamp();
							cell.setText(dateFormat.format(calendar.toGregorianCalendar().getTime()));
						}
						else
						{
							cell.setText(Messages.ArchiveTablesWizardPage_No);
						}
						break;
					case 3: // not archived and db size in bytes
						Double dataSizeInBytes = null;
						if ((part.getChangeInformation() != null) && (part.getChangeInformation().getDataSizeInMB() != null))
						{
							dataSizeInBytes = part.getChangeInformation().getDataSizeInMB().doubleValue() * 1024 * 1024;
						}
						cell.setText(dataSizeInBytes == null ? Messages.ArchiveTablesWizardPage_NA : TableSizeFormatter.convertToReadableSize(dataSizeInBytes.doubleValue()));
						break;
				}
			}
		}
		
		/*
		 *  Image for partitions with archive errors
		 */
		protected Image getErrorImage() { 
		    return ImageProvider.getImage("errorSmall"); //$NON-NLS-1$ 
		}
	}
	
	/**
	 * Adds the error description as a tooltip on the status column. Any set error status gets one,
	 * UNIMPAIRED included.
	 */
	class PartitionArchiveStatusCellLabelProvider extends PartitionCellLabelProvider {

	    @Override
        public String getToolTipText(Object element)
        {
            if (element instanceof TPartitionWithDetails)
            {
                TPartitionWithDetails part = (TPartitionWithDetails) element;
                if (part.isSetArchiveErrorStatus())
                {
                    return part.getArchiveErrorStatus().getNlsDescription();
                }
            }
            return null;
        }
	}

	/**
	 * Orders by the column set through setSortColumn, and sortOrder 1 reverses the result. Column
	 * 2 puts unarchived partitions first and orders archived ones by timestamp. Column 3 treats a
	 * missing size on either side as equal.
	 */
	class PartitionListComparator extends LocaleAwareViewerComparator
	{
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			return compare(e1, e2);
		}

		public int compare(Object e1, Object e2)
		{
			int rc = 0;
			if (e1 instanceof TPartitionWithDetails && e2 instanceof TPartitionWithDetails)
			{
				TPartitionWithDetails p1 = (TPartitionWithDetails) e1;
				TPartitionWithDetails p2 = (TPartitionWithDetails) e2;
				/*
				 * The partition column and the limit key column are both sorted by logical partition number
				 */
				switch (columnIndex)
				{
					case 0:
					case 1:
						if (p1.getLogicalPartNr() > p2.getLogicalPartNr())
						{
							rc = 1;
						}
						if (p1.getLogicalPartNr() < p2.getLogicalPartNr())
						{
							rc = -1;
						}
						break;
					case 2:
						boolean isArchived1 = (p1.getArchiveInformation() != null) && (p1.getArchiveInformation().getArchiveTimestamp() != null);
						boolean isArchived2 = (p2.getArchiveInformation() != null) && (p2.getArchiveInformation().getArchiveTimestamp() != null);
						if (isArchived1 && !isArchived2)
						{
							rc = 1;
						}
						if (!isArchived1 && isArchived2)
						{
							rc = -1;
						}
						if (isArchived1 && isArchived2)
						{
							rc = p1.getArchiveInformation().getArchiveTimestamp().toGregorianCalendar().getTime()
									.compareTo(p2.getArchiveInformation().getArchiveTimestamp().toGregorianCalendar().getTime());
						}
						break;
					case 3:
						if ((p1.getChangeInformation() != null) && (p2.getChangeInformation() != null) && (p1.getChangeInformation().getDataSizeInMB() != null)
								&& (p2.getChangeInformation().getDataSizeInMB() != null))
						{
							rc = p1.getChangeInformation().getDataSizeInMB().compareTo(p2.getChangeInformation().getDataSizeInMB());
						}
						break;
				}
				if (sortOrder == 1)
				{
					rc = -rc;
				}
			}
			return rc;
		}
	}

	
	/**
	 * Orders tables by fully qualified name with the locale-aware comparator. sortOrder 1 reverses
	 * the order.
	 */
	class TableListComparator extends LocaleAwareViewerComparator
	{
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			return compare(e1, e2);
		}

		public int compare(Object e1, Object e2)
		{
			int rc = 0;
			if (e1 instanceof TableToBeArchived && e2 instanceof TableToBeArchived)
			{
				TableToBeArchived t1 = (TableToBeArchived) e1;
				TableToBeArchived t2 = (TableToBeArchived) e2;
				rc = getComparator().compare(t1.accelTable.getFullyQualifiedName(), t2.accelTable.getFullyQualifiedName());
				if (this.sortOrder == 1)
				{
					rc = -rc;
				}
			}
			return rc;
		}
	}
	
	/**
	 * Started from createControl with asyncExec, after the page is already set as the control. It
	 * runs on the UI thread and hands the database work to the wizard container. success is
	 * written by the worker and read only after run returns.
	 */
	final class TableStatusReader implements Runnable {
		boolean success = false;

		public void run() {
			IRunnableWithProgress op = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{
					Connection sqlConnection = null;
					try
					{
					    IConnectionProfile profile = accel.getParent().getProfile();
					    ConnectionManager connMgr = (ConnectionManager) DatabaseLookupService.multiLookup(profile).lookup(ConnectionManager.class);
	                    sqlConnection = connMgr.createSQLConnection(profile);
						success = readTableStatus(monitor, sqlConnection);
					}
					catch (Exception ex)
					{
						throw new InvocationTargetException(ex);
					}
					finally
					{
						monitor.done();
						// The connection is closed on every path, including cancel and failure.
						ConnectionManager.close(null, null, sqlConnection);
					}
				}
			};
			
			try 
			{
				// Forked and cancelable: the status is read on a worker thread while the container
				// shows progress. run returns only when the operation ends.
				getWizard().getContainer().run(true, true, op); 
				
				// Due to that this page isn't editable by content change events (model changes),
				// we explicitly update/refresh this page when the background process fetching
				// DBMS statistics data was succeeded.
				if (success) {
					// setInput touches widgets, so it is run back on the UI thread.
					Display.getDefault().syncExec(new Runnable()
					{
						public void run()
						{
							setInput();
						}
					});		
				}
				
			} catch (Exception ex) 
			{
				// Unwraps the InvocationTargetException created in the worker so the status shows
				// the original error.
				Throwable unboxedExp = ex.getCause() != null ? ex.getCause() : ex;
				StatusManager.getManager().handle(new DwaStatus(IStatus.ERROR, "com.ibm.datatools.aqt.dse", unboxedExp.getLocalizedMessage(), unboxedExp), StatusManager.SHOW); //$NON-NLS-1$
			}
		} // end run
	}
	

    private void initGrayColor()
    {
        isHighContrast = Display.getDefault().getHighContrast();
        grayColor = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
    }

    
    /**
     * Adds to the page-wide totals shown at the bottom, across all tables. A partition without
     * size information still counts as one partition. Inside loops, pass refresh as false and call
     * displayAmountTobeArchived once afterwards.
     */
    void addPartition(TPartitionWithDetails p, boolean refresh){
        if ((p.getChangeInformation() != null) && (p.getChangeInformation().getDataSizeInMB() != null)) {
            amountOfDataToBeArchivedInMB = amountOfDataToBeArchivedInMB.add(p.getChangeInformation().getDataSizeInMB());
        }
        numberOfPartitionsToBeArchived +=1;
        if (refresh) {
            displayAmountTobeArchived();
        }
    }
    
    void displayAmountTobeArchived() {
        if (null != amountToArchiveText) {
            amountToArchiveText.setText(
                    NLS.bind(Messages.ArchiveTablesWizardPage_AmountTotal, 
                    TableSizeFormatter.convertToReadableSize(amountOfDataToBeArchivedInMB.doubleValue() * 1024 *1024), 
                    numberFormat.format(numberOfPartitionsToBeArchived)));
            amountToArchiveText.getParent().layout();
        }
    }
    
    /**
     * Reverses addPartition for the same partition. The totals stay correct only if each add is
     * paired with exactly one remove.
     */
    void removePartition(TPartitionWithDetails p, boolean refresh){
        if ((p.getChangeInformation() != null) && (p.getChangeInformation().getDataSizeInMB() != null)) {
            amountOfDataToBeArchivedInMB = amountOfDataToBeArchivedInMB.subtract(p.getChangeInformation().getDataSizeInMB());
        }
        numberOfPartitionsToBeArchived -= 1;
        if (refresh) {
            displayAmountTobeArchived();
        }
    }

    /**
     * Changes only currentTable.choice and the radios. Callers set the choice of every other table
     * in currentTables themselves.
     */
    void switchToManuallyArchive() {
        if (currentTable.choice != ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS) {
            // only switch the radio buttons; the already checked partitions stay checked
            currentTable.choice = ArchivingChoice.ARCHIVE_SELECTED_PARTITIONS;
            radioNoArchiving.setSelection(false);
            radioPredicateArchiving.setSelection(false);
            boundaryPartitionCombo.getCombo().setEnabled(false);
            radioSelectedArchiving.setSelection(true);
        }
    }
    
    /**
     * Rebuilds each current table's checked set from its boundary. Checked partitions without an
     * archive timestamp are removed and subtracted from the totals. Then every such partition with
     * a logical number up to the boundary is checked and counted. Example: archived 1-3 and a
     * boundary at 6 check 4, 5 and 6 and add three partitions to the total. Every table in
     * currentTables must have a non-null newestPartitionToBeArchived. Each table ends in
     * ARCHIVE_LAST_N_PARTITIONS.
     */
    void handlePartitionBoundaryChanges() {
        for (TableToBeArchived tbr : currentTables) {
            // Skipped for DO_NOT_ARCHIVE tables. Their unarchived checks were either never counted
            // or were already subtracted by the no-archiving radio.
            if (tbr.choice != ArchivingChoice.DO_NOT_ARCHIVE) {
                // Removals are collected first because the set cannot be changed while it is being
                // iterated.
                Set<TPartitionWithDetails> partitionsToRemove = new HashSet<TPartitionWithDetails>();
                for (TPartitionWithDetails part : tbr.checkedElements) {
                    if (part.getArchiveInformation() == null || part.getArchiveInformation().getArchiveTimestamp() == null) {
                        removePartition(part, false);
                        partitionsToRemove.add(part);
                    }
                }
                tbr.checkedElements.removeAll(partitionsToRemove);
                tbr.hasChanges = false;
            }
            for (TPartitionWithDetails part : tbr.tableDetails.getPart()) {
                if ((part.getArchiveInformation() == null) || (part.getArchiveInformation().getArchiveTimestamp() == null)) {
                    if (part.getLogicalPartNr() <= tbr.newestPartitionToBeArchived.getLogicalPartNr()) {
                        addPartition(part, false);
                        tbr.checkedElements.add(part);
                        tbr.hasChanges = true;
                    }
                }
                // A restartable error keeps the table marked as changed, even when it lies above
                // the boundary.
                if (part.isArchivedWithRestartableError()) {
                    tbr.hasChanges = true;
                }
            }
            tbr.choice = ArchivingChoice.ARCHIVE_LAST_N_PARTITIONS;
        }

        selectedPartitionsTable.setCheckedElements(currentTable.checkedElements.toArray());
        displayAmountTobeArchived();
        listOfTablesViewer.refresh();
        validatePageComplete();
    }

}
