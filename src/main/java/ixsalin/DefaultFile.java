/*
 * Builds the editor's fixed help text once, in the constructor, by calling appendLine for each
 * line, and returns it as a single newline-separated string through getText.
 */
package ixsalin;

public class DefaultFile {
	/**
	 * Filled only by the constructor; getText reads it without clearing it, so repeated calls
	 * return the same text.
	 */
	StringBuffer text = new StringBuffer();

	public DefaultFile() {
		appendLine("Welcome to IxsaLin.");
		appendLine("");
		appendLine("IxsaLin is a very simple text file editor with none of the bells and whistles that might distract you from the job in hand.");
		appendLine("");
		appendLine("");
		appendLine("Useful things to remember:");
		appendLine("");
		appendLine("Escape           Quit IxsaLin");
		appendLine("F1 or Ctrl-O     Open a text file, creates if new");
		appendLine("F2 or Ctrl-S     Save the current text file");
		appendLine("F3 or Ctrl-W     Save the current text file under a new name");
		appendLine("");
		appendLine("PageUp/PageDn    Scroll up and down through the text");
		appendLine("Ctrl-C           Copy selected text to the clipboard");
		appendLine("Ctrl-V           Paste text from the clipboard");
		appendLine("Ctrl-X           Cut selected text to the clipboard");
		appendLine("");
		appendLine("To select text, hold down shift and use the arrow keys, or use the mouse.");
		appendLine("");
		appendLine("");
		appendLine("Thank you for using IxsaLin.  I hope it helps you to be more productive.  If you have any suggestions, or wish to donate, please contact the author via this website:");
		appendLine("                www.writer-site.example/ixsalin");
		appendLine("");
		appendLine("(c) 2006 Alex Sample.");
	}
	
	/**
	 * Adds the line and then "\n", so an empty string gives a blank line; for example, "a"
	 * followed by "" yields "a\n\n", and the whole text always ends with a newline.
	 */
	private void appendLine(String line) {
		text.append(line);
		text.append("\n");
	}
	
	/**
	 * Builds a new String from the buffer on each call.
	 */
	public String getText() {
		return text.toString();
	}
}
