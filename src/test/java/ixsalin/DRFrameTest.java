/*
 * Runs the editor window in this JVM and checks its status label and text area after keys for
 * quitting, opening, saving and saving as. Keys are posted to the event thread, while the test
 * thread finds the file chooser they show and approves or cancels it. Each step must therefore
 * follow the order key, choose, status check. The remembered open folder is static state in
 * Settings, so each test first points it at its own folder.
 */
package ixsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the editor window through the keys of its text area, as a user would.
 */
public class DRFrameTest {

	/**
	 * Marks keys with no character, such as Escape and function keys; key() sends no typed event
	 * for them.
	 */
	private static final char NO_CHAR = KeyEvent.CHAR_UNDEFINED;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DRFrame frame;
	private JTextArea area;
	private JLabel status;
	private File file;

	@Before
	public void setUp() throws Exception {
		// Written with CRLF line endings; the checks below expect plain newlines in the text area
		// and in the file after a save.
		file = folder.newFile("a.txt");
		Files.writeString(file.toPath(), "one\r\ntwo\r\n");
		// Set before the frame is made, so the remembered folder belongs to this test rather than
		// an earlier run.
		Settings.set(Settings.LAST_OPEN_DIRECTORY, folder.getRoot().getPath());
		EventQueue.invokeAndWait(() -> {
			frame = new DRFrame();
			frame.setVisible(true);
		});
		area = find(frame, JTextArea.class);
		status = find(frame, JLabel.class);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the immutable flag first, since the temporary folder cannot delete an immutable
		// file.
		readOnly(file, false);
		EventQueue.invokeAndWait(frame::dispose);
	}

	@Test
	public void quitAnswerNoCarriesOn() throws Exception {
		String text = area.getText();
		key(KeyEvent.VK_ESCAPE, NO_CHAR);
		assertStatus("Quit? Y/N");
		key(KeyEvent.VK_N, 'n');
		assertStatus("");
		assertEquals(text, area.getText());
	}

	@Test
	public void openReadsFileAndRemembersFolder() throws Exception {
		open(file);
		assertStatus("Opened 'a.txt'");
		// Timed from when the message was seen, to check that it clears by itself about two
		// seconds later and not at once.
		long shown = System.currentTimeMillis();
		assertEquals("one\ntwo\n", area.getText());
		assertEquals(folder.getRoot().getPath() + File.separator, Settings.get(Settings.LAST_OPEN_DIRECTORY));
		assertStatus("");
		assertTrue("status cleared after its 2 seconds", System.currentTimeMillis() - shown > 1500);

		readOnly(file, true);
		key(KeyEvent.VK_F1, NO_CHAR);
		assertEquals(folder.getRoot(), chooser().getCurrentDirectory());
		choose(file);
		assertStatus("File is read-only: 'a.txt'");

		key(KeyEvent.VK_F1, NO_CHAR);
		choose(null);
		assertStatus("Open file cancelled.");

		// A path under a missing folder fails to open and leaves the text and the current file as
		// they were, which the overwrite prompt for a.txt then shows.
		open(new File(folder.getRoot(), "gone/b.txt"));
		assertStatus("Error reading file: No such file or directory");
		assertEquals("one\ntwo\n", area.getText());
		key(KeyEvent.VK_F2, NO_CHAR);
		assertStatus("File exists.  Do you wish to overwrite? (Y/N)");
		key(KeyEvent.VK_N, 'n');
	}

	@Test
	public void openNewNameCreatesIt() throws Exception {
		File fresh = new File(folder.getRoot(), "new.txt");
		open(fresh);
		assertStatus("Opened 'new.txt'");
		assertTrue(fresh.exists());
		assertEquals("", area.getText());
	}

	@Test
	public void saveAsksBeforeOverwriting() throws Exception {
		open(file);
		assertStatus("Opened 'a.txt'");
		key(KeyEvent.VK_X, 'x');
		key(KeyEvent.VK_F2, NO_CHAR);
		assertStatus("File exists.  Do you wish to overwrite? (Y/N)");
		// Unlike plain messages, a question stays up past two seconds until it is answered.
		Thread.sleep(2500);
		assertStatus("File exists.  Do you wish to overwrite? (Y/N)");
		key(KeyEvent.VK_N, 'n');
		assertStatus("Save aborted.");
		assertEquals("one\r\ntwo\r\n", Files.readString(file.toPath()));

		key(KeyEvent.VK_F2, NO_CHAR);
		key(KeyEvent.VK_Y, 'y');
		assertStatus("File saved 'a.txt'");
		assertEquals("one\ntwo\nx", Files.readString(file.toPath()));

		readOnly(file, true);
		key(KeyEvent.VK_F2, NO_CHAR);
		key(KeyEvent.VK_Y, 'y');
		assertStatus("File is read-only: 'a.txt'");
	}

	@Test
	public void saveAsWritesNewName() throws Exception {
		File other = new File(folder.getRoot(), "b.txt");
		key(KeyEvent.VK_F3, NO_CHAR);
		choose(other);
		assertStatus("File saved 'b.txt'");
		assertEquals(new DefaultFile().getText(), Files.readString(other.toPath()));

		key(KeyEvent.VK_F3, NO_CHAR);
		choose(null);
		assertStatus("Save file cancelled.");
	}

	/**
	 * Searches depth first in component order and returns the first component of the type, or null
	 * when there is none.
	 */
	static <T extends Component> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child)
					: child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Press, type and release one key in the text area, later on the event
	 * thread, since a key that opens a chooser holds it until it closes.
	 */
	private void key(int code, char ch) {
		EventQueue.invokeLater(() -> {
			long when = System.currentTimeMillis();
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, when, 0, code, ch));
			// Only keys with a character get a typed event between press and release.
			if (ch != NO_CHAR) {
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, ch));
			}
			area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, when, 0, code, ch));
		});
	}

	private void open(File selected) throws Exception {
		key(KeyEvent.VK_F1, NO_CHAR);
		choose(selected);
	}

	private JFileChooser chooser() throws InterruptedException {
		// Polls for up to five seconds (100 times 50 ms), because the chooser appears only after
		// the posted key has run.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class) : null;
				if (chooser != null) {
					return chooser;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser shown");
	}

	/**
	 * Approve the shown chooser with the given file, or cancel it for null.
	 */
	private void choose(File selected) throws Exception {
		JFileChooser chooser = chooser();
		// Runs on the event thread as Swing needs; closing the chooser lets the key that opened it
		// finish.
		EventQueue.invokeAndWait(() -> {
			if (selected == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(selected);
				chooser.approveSelection();
			}
		});
	}

	private void assertStatus(String expected) throws Exception {
		// Waits up to five seconds, because posted keys change the label some time after this call
		// begins.
		for (int i = 0; i < 100 && !expected.equals(status.getText()); i++) {
			Thread.sleep(50);
		}
		// An empty task on the event thread waits for the events queued before it; the label is
		// then read once for the assertion.
		EventQueue.invokeAndWait(() -> {
		});
		assertEquals(expected, status.getText());
	}

	/**
	 * Root writes through mode bits, so the immutable flag makes the file
	 * read-only for root too.
	 */
	private static void readOnly(File target, boolean on) throws Exception {
		target.setWritable(!on);
		// waitFor makes the flag take effect before canWrite is checked.
		new ProcessBuilder("chattr", on ? "+i" : "-i", target.getPath()).start().waitFor();
		assertEquals(!on, target.canWrite());
	}
}
