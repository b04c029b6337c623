/*
 * Caches one image per name in a registry that the first call creates.
 */
package com.ibm.datatools.aqt.utilities;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * The plug-in's icons, from icons/NAME.png beside this class, created once on the UI thread.
 */
public class ImageProvider
{
	private static ImageRegistry registry;

	public static Image getImage(String name)
	{
		if (registry == null)
		{
			registry = new ImageRegistry();
		}
		// A name's descriptor is registered only on its first request; the registry then creates
		// the Image once and returns that same Image later, so callers must not dispose it.
		if (registry.getDescriptor(name) == null)
		{
			registry.put(name, ImageDescriptor.createFromFile(ImageProvider.class, "icons/" + name + ".png")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return registry.get(name);
	}
}
