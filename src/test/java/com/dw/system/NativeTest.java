/*
 * Checks that Native runs shell commands: execCommandAtRoot returns stderr when asked and null
 * otherwise.
 */
package com.dw.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

public class NativeTest {
	@Test
	public void execCommandAtRootReturnsWhatTheShellWroteToStderr() {
		assertEquals("err\n", Native.execCommandAtRoot("echo out\necho err >&2", true));
		assertEquals("", Native.execCommandAtRoot("echo out", true));
		assertNull(Native.execCommandAtRoot("echo err >&2", false));
	}

	@Test
	public void execCommandRunsItsCommand() throws IOException {
		File file = File.createTempFile("native", null);
		// Deleting first means only touch can recreate the file, so a true delete proves the
		// command ran.
		file.delete();
		Native.execCommand("touch " + file.getAbsolutePath());
		assertTrue(file.delete());
	}
}
