/*
 * Calls the accelerator's table-change and archive stored procedures over JDBC. The model is
 * written to XML with the DOM and a Transformer and passed as an input parameter. The XML returned
 * in output parameters is parsed into model objects and a MessageResult. handleMsgOut2 and
 * isTableSetSizeExceeded show their dialogs through the default Display with syncExec, so worker
 * threads block until the user closes them. Parsing and XML setup failures surface as IOException,
 * so callers catch only that and SQLException.
 */
package com.ibm.datatools.aqt.dbsupport.utilities.sp;

import com.ibm.datatools.aqt.acceleditor.dialogs.Messages;
import com.ibm.datatools.aqt.compatibility.StoredProcVersion;
import com.ibm.datatools.aqt.isaomodel2.DocumentRoot;
import com.ibm.datatools.aqt.isaomodel2.TArchiveErrorStatus;
import com.ibm.datatools.aqt.isaomodel2.TArchiveInformation;
import com.ibm.datatools.aqt.isaomodel2.TChangeInformation;
import com.ibm.datatools.aqt.isaomodel2.TColumnReference;
import com.ibm.datatools.aqt.isaomodel2.TPartitionInformation;
import com.ibm.datatools.aqt.isaomodel2.TPartitionWithDetails;
import com.ibm.datatools.aqt.isaomodel2.TPartitioningTypeEnum;
import com.ibm.datatools.aqt.isaomodel2.TTableArchiveSpecification;
import com.ibm.datatools.aqt.isaomodel2.TTableArchivingSpecifications;
import com.ibm.datatools.aqt.isaomodel2.TTableDetails;
import com.ibm.datatools.aqt.isaomodel2.TTableReference;
import com.ibm.datatools.aqt.isaomodel2.TTableSet;
import com.ibm.datatools.aqt.isaomodel2.TTableSetDetails;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Calls the accelerator's stored procedures and converts their XML documents to and from the
 * model.
 */
public class StoredProcUtilities
{
	/**
	 * The longest XML document that a stored procedure takes.
	 */
	public static final int MAX_XML_LENGTH = 4194304;

	/**
	 * What ACCEL_GET_TABLES_CHANGES answers: its message, and the details of the tables that the
	 * accelerator holds (null when it answers none).
	 */
	public static class GetTablesChangesResult
	{
		/**
		 * Null when the procedure answered no message.
		 */
		public MessageResult mMsgResult;
		public TTableSetDetails mTableChanges;
	}

	/**
	 * Asks the accelerator for the partitions and archive state of the tables in the set.
	 * 
	 * @param version
	 *            the interface version the set was built for
	 * @param profileName
	 *            the connection profile, named in errors
	 * @param messageInput
	 *            the caller's message input for the procedure, null by default
	 */
	public GetTablesChangesResult callAccelGetTablesChanges(StoredProcVersion version, Connection connection, String profileName,
			String acceleratorName, TTableSet set, String messageInput) throws SQLException, IOException
	{
		// Only the table set is set, so a tableSet document is written.
		DocumentRoot root = new DocumentRoot();
		root.setTableSet(set);
		try (CallableStatement call = connection.prepareCall("CALL SYSPROC.ACCEL_GET_TABLES_CHANGES(?, ?, ?, ?)")) //$NON-NLS-1$
		{
			call.setString(1, acceleratorName);
			call.setString(2, convertModelToXml2(root, profileName));
			// Parameter 3 is in and out: it goes in as null and comes back with the table details.
			call.setNull(3, Types.VARCHAR);
			call.registerOutParameter(3, Types.VARCHAR);
			// Parameter 4 is also in and out: the message input goes in and the message comes out.
			call.setString(4, messageInput);
			call.registerOutParameter(4, Types.VARCHAR);
			call.execute();
			GetTablesChangesResult result = new GetTablesChangesResult();
			// No output document means no details, which createDialog reads as no table reported.
			result.mTableChanges = call.getString(3) == null ? null : parseTableSetDetails(parse(call.getString(3), profileName));
			result.mMsgResult = parseMessage(call.getString(4), profileName);
			return result;
		}
	}

	/**
	 * Asks the accelerator to archive the partitions that the specifications name.
	 * 
	 * @return the accelerator's message, or null if it answers none
	 */
	public MessageResult callAccelArchiveTables(StoredProcVersion version, Connection connection, String profileName, String acceleratorName,
			TTableArchivingSpecifications specifications, String messageInput) throws SQLException, IOException
	{
		DocumentRoot root = new DocumentRoot();
		// Only the archiving specification is set, so a tableSetForArchiving document with a
		// partitions attribute on each table is written.
		root.setTableSetForArchiving(specifications);
		try (CallableStatement call = connection.prepareCall("CALL SYSPROC.ACCEL_ARCHIVE_TABLES(?, ?, ?)")) //$NON-NLS-1$
		{
			call.setString(1, acceleratorName);
			call.setString(2, convertModelToXml2(root, profileName));
			// The message goes in and comes out through parameter 3.
			call.setString(3, messageInput);
			call.registerOutParameter(3, Types.VARCHAR);
			call.execute();
			return parseMessage(call.getString(3), profileName);
		}
	}

	/**
	 * Shows a WARNING or ERROR message in a dialog on the UI thread, titled by the message's
	 * CallerName parameter when it is set. Called from worker threads.
	 * 
	 * @return false on ERROR, else true
	 */
	public static boolean handleMsgOut2(final MessageResult msgResult, String pluginId)
	{
		// Severities are compared exactly. INFORMATION, or any other value, shows nothing and
		// returns true.
		final boolean isError = "ERROR".equals(msgResult.getSeverity()); //$NON-NLS-1$
		if (isError || "WARNING".equals(msgResult.getSeverity())) //$NON-NLS-1$
		{
			// A CallerName set by the caller takes precedence over the generic title.
			final String title = msgResult.getParam("CallerName") != null ? msgResult.getParam("CallerName") : Messages.StoredProcUtilities_MessageTitle; //$NON-NLS-1$ //$NON-NLS-2$
			// syncExec blocks the calling thread until the runnable, including the modal dialog,
			// has finished.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					if (isError)
					{
						MessageDialog.openError(Display.getDefault().getActiveShell(), title, msgResult.getText());
					}
					else
					{
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), title, msgResult.getText());
					}
				}
			});
		}
		return !isError;
	}

	/**
	 * @param callerName
	 *            names the caller in the error
	 * @return the table set or the archiving specification of the root as XML
	 */
	public static String convertModelToXml2(DocumentRoot root, String callerName) throws IOException
	{
		try
		{
			// A new DOM builder is made on every call; nothing is kept between calls.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The table set wins when both are set. When neither is set, the archiving getter
			// returns null and the lines below throw NullPointerException.
			boolean isTableSet = root.getTableSet() != null;
			Element set = doc.createElement(isTableSet ? "tableSet" : "tableSetForArchiving"); //$NON-NLS-1$ //$NON-NLS-2$
			set.setAttribute("version", isTableSet ? root.getTableSet().getVersion() : root.getTableSetForArchiving().getVersion()); //$NON-NLS-1$
			doc.appendChild(set);
			// Example: a version 1.0 set with one reference S1.T1 gives a tableSet root with
			// version 1.0 and one table element with schema S1 and name T1.
			for (TTableReference table : isTableSet ? root.getTableSet().getTable() : root.getTableSetForArchiving().getTable())
			{
				Element element = doc.createElement("table"); //$NON-NLS-1$
				element.setAttribute("schema", table.getSchema()); //$NON-NLS-1$
				element.setAttribute("name", table.getName()); //$NON-NLS-1$
				if (table instanceof TTableArchiveSpecification)
				{
					// Only archive specifications carry the partitions string, which is copied as
					// is.
					element.setAttribute("partitions", ((TTableArchiveSpecification) table).getPartitions()); //$NON-NLS-1$
				}
				set.appendChild(element);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without the declaration, the string begins at the root element.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch (ParserConfigurationException | TransformerException e)
		{
			// Configuration and transform failures become an IOException whose message starts with
			// the caller name, for example "TABLE_SET: " followed by the reason.
			throw new IOException(callerName + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Tells the user, on the UI thread, when the table set's XML is longer than a stored procedure
	 * takes.
	 * 
	 * @return true if it is too long
	 */
	public static boolean isTableSetSizeExceeded(TTableSet set) throws IOException
	{
		DocumentRoot root = new DocumentRoot();
		root.setTableSet(set);
		// Counts the chars of the same string that a call with this set would pass.
		final int length = convertModelToXml2(root, "TABLE_SET").length(); //$NON-NLS-1$
		// A document of exactly MAX_XML_LENGTH chars still fits; 4194305 chars is too long.
		if (length <= MAX_XML_LENGTH)
		{
			return false;
		}
		// The warning names the actual and the allowed length, for example 4200000 and 4194304.
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ArchiveTablesWizardPage_HeaderTooBig,
						NLS.bind(Messages.ArchiveTablesWizardPage_MsgTooBig, Integer.valueOf(length), Integer.valueOf(MAX_XML_LENGTH)));
			}
		});
		return true;
	}

	/**
	 * Returns the root element of the document, and turns SAX and configuration errors into an
	 * IOException prefixed with the profile name. Callers rule out a null string before calling.
	 */
	private static Element parse(String xml, String profileName) throws IOException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException e)
		{
			throw new IOException(profileName + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> children = new ArrayList<Element>();
		// Walks only direct children, in document order. Text nodes and deeper elements are
		// skipped, and no match gives an empty list.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && name.equals(node.getNodeName()))
			{
				children.add((Element) node);
			}
		}
		return children;
	}

	private static MessageResult parseMessage(String xml, String profileName) throws IOException
	{
		if (xml == null)
		{
			return null;
		}
		// Expects a message element under the root and a text element under that. If either is
		// missing, get(0) throws IndexOutOfBoundsException. Only the first of each is read.
		Element message = children(parse(xml, profileName), "message").get(0); //$NON-NLS-1$
		// A missing severity attribute reads as an empty string, for which handleMsgOut2 shows no
		// dialog.
		return new MessageResult(message.getAttribute("severity"), children(message, "text").get(0).getTextContent()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static TTableSetDetails parseTableSetDetails(Element root) throws IOException
	{
		TTableSetDetails details = new TTableSetDetails();
		for (Element t : children(root, "table")) //$NON-NLS-1$
		{
			TTableDetails table = new TTableDetails();
			table.setSchema(t.getAttribute("schema")); //$NON-NLS-1$
			table.setName(t.getAttribute("name")); //$NON-NLS-1$
			// A missing attribute reads as empty and parses as false; only a case-insensitive
			// "true" gives true.
			table.setPartitioned(Boolean.parseBoolean(t.getAttribute("partitioned"))); //$NON-NLS-1$
			for (Element i : children(t, "partInformation")) //$NON-NLS-1$
			{
				TPartitionInformation info = new TPartitionInformation();
				// The type must spell a TPartitioningTypeEnum constant exactly, or valueOf throws
				// IllegalArgumentException.
				info.setType(TPartitioningTypeEnum.valueOf(i.getAttribute("type"))); //$NON-NLS-1$
				for (Element c : children(i, "column")) //$NON-NLS-1$
				{
					TColumnReference column = new TColumnReference();
					column.setName(c.getAttribute("name")); //$NON-NLS-1$
					info.getColumn().add(column);
				}
				// When there are several partInformation elements, the last one is kept.
				table.setPartInformation(info);
			}
			for (Element p : children(t, "part")) //$NON-NLS-1$
			{
				// Partitions are added in document order.
				table.getPart().add(parsePartition(p));
			}
			details.getTable().add(table);
		}
		return details;
	}

	private static TPartitionWithDetails parsePartition(Element p) throws IOException
	{
		TPartitionWithDetails part = new TPartitionWithDetails();
		// logicalPartNr is required: a missing attribute reads as an empty string, and parseInt
		// throws NumberFormatException.
		part.setLogicalPartNr(Integer.parseInt(p.getAttribute("logicalPartNr"))); //$NON-NLS-1$
		if (p.hasAttribute("dbmsPartNr")) //$NON-NLS-1$
		{
			part.setDbmsPartNr(Integer.parseInt(p.getAttribute("dbmsPartNr"))); //$NON-NLS-1$
		}
		if (p.hasAttribute("endingAt")) //$NON-NLS-1$
		{
			part.setEndingAt(p.getAttribute("endingAt")); //$NON-NLS-1$
		}
		if (p.hasAttribute("archiveErrorStatus")) //$NON-NLS-1$
		{
			// Must name a TArchiveErrorStatus constant exactly, such as RESTARTABLE.
			part.setArchiveErrorStatus(TArchiveErrorStatus.valueOf(p.getAttribute("archiveErrorStatus"))); //$NON-NLS-1$
		}
		for (Element c : children(p, "changeInformation")) //$NON-NLS-1$
		{
			// Each changeInformation element replaces the previous one, so the last wins.
			// dataSizeInMB stays unset when the attribute is absent.
			part.setChangeInformation(new TChangeInformation());
			if (c.hasAttribute("dataSizeInMB")) //$NON-NLS-1$
			{
				part.getChangeInformation().setDataSizeInMB(new BigInteger(c.getAttribute("dataSizeInMB"))); //$NON-NLS-1$
			}
		}
		for (Element a : children(p, "archiveInformation")) //$NON-NLS-1$
		{
			// An archiveInformation element gives the partition archive information even when it
			// has no timestamp.
			part.setArchiveInformation(new TArchiveInformation());
			if (a.hasAttribute("archiveTimestamp")) //$NON-NLS-1$
			{
				try
				{
					// The timestamp must be in XML Schema lexical form, or newXMLGregorianCalendar
					// throws IllegalArgumentException.
					part.getArchiveInformation().setArchiveTimestamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(a.getAttribute("archiveTimestamp"))); //$NON-NLS-1$
				}
				catch (DatatypeConfigurationException e)
				{
					throw new IOException(e);
				}
			}
		}
		return part;
	}
}
