package ixsalin;

import javax.swing.UIManager;

/**
 * Look and feel helpers for the Swing windows.
 */
public class GuiUtils {

	/**
	 * Set the look and feel native to the OS we're running on. When it can't
	 * be set, the default look and feel stays and the program goes on.
	 */
	public static void setNativeLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			System.err.println("Error setting native look and feel: " + ex);
		}
	}
}
