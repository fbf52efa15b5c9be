/*
 * Checks that saved values load back, that a default given for a missing key is kept for later
 * reads, and that a stored "true" reads as a boolean.
 */
package ixsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void savedValuesLoadBackAndDefaultsAreStored() {
		Settings.set("test.saved", "kept");
		Settings.save();
		Settings.set("test.saved", "changed");
		Settings.load();
		assertEquals("kept", Settings.get("test.saved"));

		assertEquals("given", Settings.get("test.missing", "given"));
		assertEquals("given", Settings.get("test.missing"));
		Settings.set("test.flag", "true");
		assertTrue(Settings.getAsBoolean("test.flag", false));
	}
}
