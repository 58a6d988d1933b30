package com.selsavik.util;

import java.net.URI;

/**
 * Opens a web address in the browser or a "mailto:" address in the mail program of the desktop.
 * Does nothing when the desktop can't do it; never throws.
 */
public class Desktop {

	public static void openURL(String url) {
		try {
			if (!java.awt.Desktop.isDesktopSupported()) {
				System.out.println("Desktop not supported, can't open " + url);
				return;
			}
			java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
			URI uri = new URI(url);
			if (url.toLowerCase().startsWith("mailto:")) {
				if (desktop.isSupported(java.awt.Desktop.Action.MAIL))
					desktop.mail(uri);
				else
					System.out.println("No mail program, can't open " + url);
			} else {
				if (desktop.isSupported(java.awt.Desktop.Action.BROWSE))
					desktop.browse(uri);
				else
					System.out.println("No browser, can't open " + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
