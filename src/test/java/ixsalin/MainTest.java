/*
 * Starts the program two ways. Once inside the test JVM, it checks the full-screen window and its
 * starting text. Once as a separate Java process, real key presses drive it until it quits.
 */
package ixsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as its users do.
 */
public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startShowsHelpOnWholeScreen() throws Exception {
		new Main();
		GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		DRFrame frame = null;
		// Keeps the last showing editor frame, which Main's constructor is expected to have shown.
		for (Frame shown : Frame.getFrames()) {
			if (shown instanceof DRFrame && shown.isShowing()) {
				frame = (DRFrame) shown;
			}
		}
		try {
			assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), frame.getSize());
			assertEquals(frame, screen.getFullScreenWindow());
			assertEquals(new DefaultFile().getText(), DRFrameTest.find(frame, JTextArea.class).getText());
		} finally {
			// Leaves full-screen mode and closes the window even when a check fails.
			screen.setFullScreenWindow(null);
			frame.dispose();
		}
	}

	@Test
	public void escapeThenYesQuitsAndSavesSettings() throws Exception {
		File out = folder.newFile("out.log");
		// Uses the same Java and class path and runs in the temporary folder, so the settings file
		// it writes lands there.
		Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "ixsalin.Main").directory(folder.getRoot())
				.redirectErrorStream(true).redirectOutput(out).start();
		try {
			Robot robot = new Robot();
			// Until its window is up and takes the keys.
			for (int i = 0; i < 30 && !program.waitFor(1, TimeUnit.SECONDS); i++) {
				for (int code : new int[] { KeyEvent.VK_ESCAPE, KeyEvent.VK_Y }) {
					robot.keyPress(code);
					robot.keyRelease(code);
				}
			}
			// If the process is still running, exitValue throws instead of returning a code.
			assertEquals(0, program.exitValue());
		} finally {
			program.destroy();
		}
		assertTrue(Files.readString(out.toPath()).contains("IxsaLin complete.  Goodbye."));
		assertTrue(new File(folder.getRoot(), "conf/ixsalin.properties").exists());
	}
}
