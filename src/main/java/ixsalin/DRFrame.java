package ixsalin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import org.jdesktop.layout.GroupLayout;

/**
 * Borderless all-black editor window. Every keypress in the text area goes through a small mode
 * machine held in currentKeyMode.
 */
public class DRFrame extends JFrame {

	/**
	 * Only NORMAL mode runs the editing shortcuts. In the two check modes the next key is read as
	 * a Y/N answer.
	 */
	private static final int KEY_MODE_NORMAL = 0;
	private static final int KEY_MODE_QUIT_CHECK = 1;
	private static final int KEY_MODE_OVERWRITE_CHECK = 2;

	private int currentKeyMode = KEY_MODE_NORMAL;
	/**
	 * Number of upcoming key events the text area drops unread. consumeChars raises it and
	 * processKeyEvent lowers it by one per event.
	 */
	private int textAreaCharsToConsume = 0;
	private Timer timer;
	private File currentWorkingFile;

	public DRFrame() {
		this.initComponents();
		setKeyListeners();
		this.setTitle("IxsaLin");
		
		// start off with the default help text
		jTextArea2.setText(new DefaultFile().getText());
		
		timer = new Timer();
	}

	public void initFocus() {
		jTextArea2.requestFocus();
	}

	/**
	 * Used when dialogs and temporary dialogs for example are closed, to avoid
	 * unwantedly passing the keypresses that closed a dialog to the main text
	 * area These keypresses are still received by the text area, if they have
	 * been consumed by dialogs etc
	 * 
	 * @param num
	 */
	private void consumeChars(int num) {
		// Adds to any count still pending rather than replacing it.
		textAreaCharsToConsume += num;
	}

	/**
	 * Create and return the JTextArea used in the JScrollPane Overrides the
	 * processKeyEvent method to allow us to consume keypresses that took the
	 * Quit program for example, we don't want to pass this keypress to the text
	 * area when the program has cancelled the quit!
	 */
	private JTextArea createTextArea() {
		return new JTextArea() {
			protected void processKeyEvent(KeyEvent e) {
				// A dropped event also never reaches the key listener set in setKeyListeners. A
				// count of 1 set inside keyPressed swallows the KEY_TYPED event of that same
				// keystroke, so the answering letter is not inserted into the text.
				if (textAreaCharsToConsume > 0) {
					textAreaCharsToConsume--;
				} else {
					super.processKeyEvent(e);
				}
			}
		};
	}

	private DRFrame getFrame() {
		return this;
	}

	/**
	 * Set the appropriate key listeners for the text input field. Three modes:
	 * KEY_MODE_NORMAL, KEY_MODE_QUIT_CHECK and KEY_MODE_OVERWRITE_CHECK. From
	 * normal mode, 'Esc' enters quit mode; there 'Y' quits the program and any
	 * other key returns to normal mode. In overwrite mode 'Y' saves the file
	 * and any other key aborts the save.
	 */
	private void setKeyListeners() {
		jTextArea2.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {

				if (currentKeyMode == KEY_MODE_NORMAL) {
					// Esc only arms the quit prompt. The next key decides.
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						jLabel1.setText("Quit? Y/N");
						currentKeyMode = KEY_MODE_QUIT_CHECK;
					}
					if (e.getKeyCode() == KeyEvent.VK_F1
							|| (e.getKeyCode() == KeyEvent.VK_O && e
									.isControlDown())) {
						openFile();
					}
					if (e.getKeyCode() == KeyEvent.VK_F2
							|| (e.getKeyCode() == KeyEvent.VK_S && e
									.isControlDown())) {
						// No file chosen yet, so ask for a name first.
						if (currentWorkingFile == null) { // new file
							saveFileAs();
						} else {
							saveFile();
						}
					}
					if (e.getKeyCode() == KeyEvent.VK_F3
							|| (e.getKeyCode() == KeyEvent.VK_W && e
									.isControlDown())) {
						// save the current file under a new name / or if no file
						// selected, save as a new file
						saveFileAs();
					}

				} else if (currentKeyMode == KEY_MODE_QUIT_CHECK) {
					// Y needs no consumeChars because the process exits.
					if (e.getKeyCode() == KeyEvent.VK_Y) {
						// yes
						quit();
					} else {
						// not sure - carry on working
						currentKeyMode = KEY_MODE_NORMAL;
						jLabel1.setText("");
						// Drops the typed character of the answering key, so an 'N' does not land
						// in the text.
						consumeChars(1);
					}
				} else if (currentKeyMode == KEY_MODE_OVERWRITE_CHECK) {
					if (e.getKeyCode() == KeyEvent.VK_Y) {
						// saveFile sees OVERWRITE_CHECK, resets to NORMAL and writes without
						// asking again.
						saveFile();
						consumeChars(1);
					} else {
						// not sure - don't save
						currentKeyMode = KEY_MODE_NORMAL;
						displayMessage("Save aborted.", 2);
						consumeChars(1);
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
	}

	/**
	 * Open a file in the main text field, saving the reference to the file so
	 * F2 recognises this as the current working file
	 * 
	 * @throws HeadlessException
	 */
	private void openFile() throws HeadlessException {
		jLabel1.setText("Opening file...");
		// The mouse is centred for the dialog. On both outcomes it is moved back to the corner
		// afterwards.
		Main.moveMouseCentre();
		JFileChooser fc = new JFileChooser(new File(Settings.get(
				Settings.LAST_OPEN_DIRECTORY, "/")));
		fc.requestFocus();
		int returnVal = fc.showOpenDialog(getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selFile = fc.getSelectedFile();
			// remove the name of the chosen file from the path
			String pathIncludingFile = selFile.getPath();
			// Cuts the name off the end and keeps the trailing separator. For example,
			// "/home/u/notes.txt" minus "notes.txt" gives "/home/u/".
			String pathTo = pathIncludingFile.substring(0, pathIncludingFile
					.length()
					- selFile.getName().length());
			// The next open or save chooser starts here. The value is written to disk by the
			// Settings shutdown hook.
			Settings.set(Settings.LAST_OPEN_DIRECTORY, pathTo);
			File previousFile = currentWorkingFile;
			currentWorkingFile = selFile;
			// Read-only files are still loaded; only saving them is refused. A file that can't be
			// read leaves the text and the current file as they were.
			if (!updateTextAreaFromFile()) {
				currentWorkingFile = previousFile;
			} else if (selFile.canWrite()) {
				displayMessage("Opened '" + selFile.getName() + "'", 2);
			} else {
				displayMessage("File is read-only: '" + selFile.getName() + "'", 5);
			}
		} else {
			displayMessage("Open file cancelled.", 2);
		}
		Main.moveMouseAway();
		
	}

	/**
	 * Save the text area to currentWorkingFile, asking for confirmation first
	 * when an existing file would be overwritten
	 */
	private void saveFile() {
		
		jLabel1.setText("Saving file...");
		// Here's the check for overwriting an existing file
		if (currentKeyMode == KEY_MODE_NORMAL
				&& currentWorkingFile.exists()) {
			jLabel1.setText("File exists.  Do you wish to overwrite? (Y/N)");
			currentKeyMode = KEY_MODE_OVERWRITE_CHECK;
			return;
		} else if (currentKeyMode == KEY_MODE_OVERWRITE_CHECK) {
			// revert to previous key mode to continue saving
			currentKeyMode = KEY_MODE_NORMAL;
		}

		// also check if the file is writable
		if ((currentWorkingFile.exists() && currentWorkingFile.canWrite()) || !currentWorkingFile.exists()) {
			// FileWriter truncates the file and writes in the platform default charset.
			try (BufferedWriter out = new BufferedWriter(new FileWriter(
					currentWorkingFile))) {
				String text = jTextArea2.getText();
				out.write(text);
				out.close();
				displayMessage("File saved '" + currentWorkingFile.getName()
						+ "'", 2);
			} catch (IOException e) {
				displayMessage("Error writing file: " + e.getMessage(), 5);
			}
		} else {
			displayMessage("File is read-only: '" + currentWorkingFile.getName() + "'", 3);
		}
	}

	private void saveFileAs() throws HeadlessException {
		
		jLabel1.setText("Saving file...");
		Main.moveMouseCentre();
		JFileChooser fc = new JFileChooser(new File(Settings.get(
				Settings.LAST_OPEN_DIRECTORY, "/")));
		fc.requestFocus();
		int returnVal = fc.showSaveDialog(getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The chosen file may already exist. In that case saveFile asks before overwriting.
			this.currentWorkingFile = fc.getSelectedFile();
			saveFile();
		} else {
			displayMessage("Save file cancelled.", 2);
		}
		Main.moveMouseAway();
		
	}

	/**
	 * Open the selected file (at the File object currentWorkingFile), creating
	 * it empty if new, and put the contents into the text area
	 * 
	 * @return false, with an error shown, if the file could not be read
	 */
	private boolean updateTextAreaFromFile() {
		try {
			currentWorkingFile.createNewFile();
			BufferedReader in = new BufferedReader(new FileReader(
					currentWorkingFile));
			String str;
			StringBuffer allText = new StringBuffer();
			// readLine strips "\r\n" or "\n" and each line is rejoined with "\n". So CRLF files
			// come back with LF endings, and a last line without a newline gains one.
			while ((str = in.readLine()) != null) {
				allText.append(str);
				allText.append("\n");
			}
			in.close();
			jTextArea2.setText(allText.toString());
			return true;
		} catch (IOException e) {
			displayMessage("Error reading file: " + e.getMessage(), 5);
			return false;
		}
	}

	/**
	 * Delete one character, position unknown (will act on position of caret)
	 * 
	 */
	private void deleteOneCharacter() {
		// Removes the character before the caret, as Backspace does. At position 0 the offset is
		// -1, and the BadLocationException is only printed.
		int caretPosition = jTextArea2.getCaretPosition();
		try {
			jTextArea2.getDocument().remove(caretPosition - 1, 1);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Display the specified message in the status label for the specified
	 * number of seconds. This method spins off a thread and the label gets
	 * wiped after the specified time automatically, unless another message has
	 * replaced it by then.
	 * 
	 * @param message
	 * @param seconds
	 */
	private void displayMessage(final String message, final int seconds) {
		// The message shows at once. With seconds <= 0 it stays until some other text replaces it.
		jLabel1.setText(message);
		if (seconds > 0) {
			// For example, 2 seconds gives 2000 ms. Polling every 200 ms means the label clears up
			// to about 200 ms after expiry.
			final int milliseconds = seconds * 1000;
			new Thread() {
				public void run() {
					long expiryTime = System.currentTimeMillis()
							+ (milliseconds);
					while (System.currentTimeMillis() < expiryTime) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException ex) {
						}
					}
					System.out.println("timer task fired.");
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							// A newer message, such as a Y/N prompt, stays until it is answered.
							if (message.equals(jLabel1.getText())) {
								jLabel1.setText("");
							}
						}
					});
				}
			}.start();
		}
	}

	/**
	 * Exit the program cleanly
	 */
	private void quit() {
		// System.exit also runs the Settings shutdown hook when Settings.init has registered it,
		// which saves the last directory.
		this.dispose();
		System.out.println("IxsaLin complete.  Goodbye.");
				
		System.exit(0);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		jPanel5 = new JPanel();
		jPanel4 = new JPanel();
		jLabel1 = new JLabel();
		jScrollPane2 = new JScrollPane();
		jTextArea2 = createTextArea();

		// The undecorated frame has no title bar or close button. Esc followed by Y is the in-app
		// way to quit.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBackground(new Color(0, 0, 0));
		setForeground(new Color(0, 0, 0));
		// Must stay before pack(). Swing throws if setUndecorated is called once the frame is
		// displayable.
		setUndecorated(true);
		jPanel1.setBackground(new Color(0, 0, 0));
		// The four black side panels frame the text. The west (220) and east (280) preferred
		// widths set the text column's margins.
		jPanel1.setPreferredSize(new Dimension(100, 50));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 719, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 20, Short.MAX_VALUE));

		getContentPane().add(jPanel1, BorderLayout.NORTH);

		jPanel2.setBackground(new Color(0, 0, 0));
		jPanel2.setPreferredSize(new Dimension(100, 50));

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 719, Short.MAX_VALUE));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 20, Short.MAX_VALUE));

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		jPanel3.setBackground(new Color(0, 0, 0));
		jPanel3.setMinimumSize(new Dimension(100, 10));
		jPanel3.setPreferredSize(new Dimension(220, 100));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 200, Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 510, Short.MAX_VALUE));

		getContentPane().add(jPanel3, BorderLayout.WEST);

		jPanel5.setBackground(new Color(0, 0, 0));
		jPanel5.setMinimumSize(new Dimension(100, 10));
		jPanel5.setPreferredSize(new Dimension(280, 100));

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 200, Short.MAX_VALUE));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(
				GroupLayout.LEADING).add(0, 510, Short.MAX_VALUE));

		getContentPane().add(jPanel5, BorderLayout.EAST);

		jPanel4.setLayout(new BorderLayout());

		jLabel1.setBackground(new Color(0, 0, 0));
		jLabel1.setFont(new Font("Courier New", Font.PLAIN, 18));
		jLabel1.setForeground(new Color(0, 204, 0));
		jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel1.setOpaque(true);
		jPanel4.add(jLabel1, BorderLayout.SOUTH);

		jScrollPane2.setBackground(new Color(0, 0, 0));
		jScrollPane2.setBorder(null);
		// No scroll bars at all. The view follows the caret and PageUp/PageDown.
		jScrollPane2
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane2
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		jScrollPane2.setPreferredSize(new Dimension(700, 500));

		jTextArea2.setBackground(new Color(0, 0, 0));
		jTextArea2.setColumns(20);
		jTextArea2.setFont(new Font("Courier New", Font.PLAIN, 20));
		jTextArea2.setForeground(new Color(0, 204, 0));
		// Wraps at word boundaries, so the text never needs horizontal scrolling.
		jTextArea2.setLineWrap(true);
		jTextArea2.setRows(5);
		jTextArea2.setTabSize(4);
		// The constructor replaces this with the DefaultFile help text.
		jTextArea2.setText("Welcome to IxsaLin.");
		jTextArea2.setWrapStyleWord(true);
		jTextArea2.setCaretColor(new Color(51, 102, 0));
		jTextArea2.setSelectedTextColor(new Color(51, 102, 0));
		jTextArea2.setSelectionColor(new Color(204, 255, 204)); // mouse
																// selection
		jScrollPane2.setViewportView(jTextArea2);

		jPanel4.add(jScrollPane2, BorderLayout.CENTER);

		getContentPane().add(jPanel4, BorderLayout.CENTER);

		pack();
	}

	public static void main(String args[]) {
		// Builds the frame on the event dispatch thread. This entry point skips Main, so there is
		// no full-screen setup and settings are neither loaded nor saved to file.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new DRFrame().setVisible(true);
			}
		});
	}

	// Variables declaration
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JScrollPane jScrollPane2;
	private JTextArea jTextArea2;

	// End of variables declaration

}
