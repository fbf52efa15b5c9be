package ixsalin;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.Toolkit;

public class Main {

	public Main() {
		
		System.out.println("Starting IxsaLin...");
		Settings.init();
		
		// Set Native Look and feel that is appropriate to the OS we're running on.
		GuiUtils.setNativeLookAndFeel();

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();

		// Without full-screen support no frame is shown and the program simply returns.
		if (gs.isFullScreenSupported()) {
			DRFrame frame = new DRFrame();
			frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
			try {
				gs.setFullScreenWindow(frame);
				frame.validate();
				frame.setVisible(true);
				frame.initFocus();
				moveMouseAway();
			} catch (RuntimeException ex) {
				gs.setFullScreenWindow(null);
				throw ex;
			}
		} else {
			System.out.println("Full-screen mode not supported.  Please consider upgrading your version of Java");
		}
	}
	
	public static void main(String[] args) {
		new Main();
	}

	/**
	 * Move the mouse to the centre of the screen
	 */
	public static void moveMouseCentre() {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		try {
			// For example, a 1920x1080 screen puts the pointer at (960, 540). If no Robot can be
			// made, the pointer stays where it was.
			new Robot().mouseMove(size.width / 2,size.height / 2);
		} catch (AWTException ex) {
		}
	}
	/**
	 * Move the mouse to the bottom right of the screen, away from view when
	 * full-screen app is used...
	 */
	public static void moveMouseAway() {
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		try {
			// Targets the far bottom-right corner, (width, height), away from the text.
			new Robot().mouseMove(size.width, size.height);
		} catch (AWTException ex) {
		}
	}



}
