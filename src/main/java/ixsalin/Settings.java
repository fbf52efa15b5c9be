package ixsalin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static, process-wide key/value store backed by conf/ixsalin.properties, resolved against the
 * working directory.
 */
public class Settings {
	
	public static final String LAST_OPEN_DIRECTORY = "last.open.directory";
	
	private static Properties properties = new Properties();
	private static final String filename = "conf/ixsalin.properties";
	
	private Settings() {}
	
	/**
	 * Call once at startup. It loads the file and registers a hook that writes it back on JVM
	 * exit, so later set calls persist without an explicit save.
	 */
	public static void init() {
		Settings.load();
		Runtime.getRuntime().addShutdownHook(new Settings.SaveSettingsShutdownHook());
	}
	
	/**
	 * Return the String value of propertyKey if it exists, otherwise set it to
	 * the defaultValue parameter passed in and return that
	 * 
	 * @param propertyKey
	 * @param defaultValue
	 * @return
	 */
	public static String get(final String propertyKey, final String defaultValue) {
		// Reading a missing key stores the default. That default is therefore written to the file
		// on save even if it was never set.
		if (properties.containsKey(propertyKey)) {
			return properties.getProperty(propertyKey);
		} else {
			properties.put(propertyKey,defaultValue);
			return defaultValue;
		}
	}

	/**
	 * Return the String value of the property if it exists. Return null
	 * otherwise.
	 * 
	 * @param propertyKey
	 * @return
	 */
	public static String get(final String propertyKey) {
		return properties.getProperty(propertyKey);
	}

	public static boolean getAsBoolean(final String key, final boolean defaultValue) {
		if (properties.containsKey(key)) {
			String value = properties.getProperty(key);
			return Boolean.valueOf(value).booleanValue();
		} else {
			// Stored as "true" or "false". Any other stored text reads back as false via
			// Boolean.valueOf.
			properties.put(key,""+defaultValue);
			return defaultValue;
		}
	}
	
	/**
	 * Set value of property in settings
	 * @param propertyKey
	 * @param propertyValue
	 */
	public static void set(final String propertyKey, final String propertyValue) {
		properties.setProperty(propertyKey,propertyValue);
	}
	
	/**
	 * Load the application settings from file
	 *
	 */
	public static void load() {
		// A missing or unreadable file leaves the properties empty, and callers fall back to their
		// defaults.
		try (InputStream stream = new FileInputStream(filename)) {
			if (stream != null) {
				properties.load(stream);
			} else {
				System.out.println("Could not load " + filename + " - no problem, it will be created.");
			}
		} catch (Exception ex) {
			// cannot load settings file
		}
	}
	
	/**
	 * Save the application settings to file
	 */
	public static void save() {
		try {
			// mkdir creates only the one "conf" level and returns quietly if it already exists. A
			// failure surfaces through store's IOException.
			File file = new File("conf");
			file.mkdir();
			try (FileOutputStream stream = new FileOutputStream(filename)) {
				properties.store(stream,null);
			}
		} catch (IOException ex) {
			System.err.println("Error saving settings to " + filename + ": " + ex);
		}
	}

	
	/**
	 * Persist the application preferences to file whenever the JVM completes,
	 * by registering a shutdown hook
	 */
	private static class SaveSettingsShutdownHook extends Thread {

		public SaveSettingsShutdownHook() {
		}

		/**
		 * Shutdown hooks run on System.exit and normal JVM exit, not when the process is killed
		 * outright.
		 */
		public void run() {
			Settings.save();
		}
	}


}
