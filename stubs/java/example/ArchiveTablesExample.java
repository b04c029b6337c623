package example;

import com.ibm.datatools.aqt.acceleditor.wizards.ArchiveTablesWizard;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.FileConnectionProfile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Example that plays the Eclipse workbench, which hosts the wizard: it creates the display and a
 * shell, starts the archive wizard for the tables of the arguments, reports a failed job as the
 * workbench does, and ends when the dialog is closed and the archive job has ended.
 */
public class ArchiveTablesExample
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.err.println("usage: ArchiveTablesExample PROFILE_SETTINGS_FILE ACCELERATOR SCHEMA.TABLE..."); //$NON-NLS-1$
			return;
		}
		Display display = new Display();
		Shell shell = new Shell(display);
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter()
		{
			@Override
			public void done(IJobChangeEvent event)
			{
				if (!event.getResult().isOK())
				{
					StatusManager.getManager().handle(event.getResult(), StatusManager.SHOW);
				}
				display.wake();
			}
		});
		String profileName = new File(args[0]).getName().replaceFirst("\\.properties$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		ArchiveTablesWizard.createDialog(shell, new FileConnectionProfile(profileName, args[0]), args[1],
				Arrays.copyOfRange(args, 2, args.length)).open();
		while (!Job.getJobManager().isIdle())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		display.dispose();
	}
}
