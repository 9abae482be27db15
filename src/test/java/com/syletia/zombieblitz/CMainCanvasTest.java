/*
 * Round-trips the canvas's saved state through SharedPreferences: one canvas saves it, and a
 * second canvas loads it in its constructor.
 */
package com.syletia.zombieblitz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CMainCanvasTest {

	@Test
	public void newCanvasReadsBackWhatSaveSystemInfoWrote() {
		Context context = RuntimeEnvironment.getApplication();
		CMainCanvas canvas = new CMainCanvas(context);
		canvas.cash = 1234;
		canvas.arrAreaState[3] = 1;
		canvas.isRestoreCash = true;
		CMainCanvas.nick_name = "zombie";
		CMainCanvas.user_code = "U42";
		canvas.saveSystemInfo();
		// The static fields are shared by every canvas, so blanking them before the second canvas
		// is built proves their values come back from storage and not from memory.
		CMainCanvas.nick_name = "";
		CMainCanvas.user_code = "";

		CMainCanvas loaded = new CMainCanvas(context);
		assertEquals(1234, loaded.cash);
		// The whole array is compared, so every area must match, not just index 3.
		assertArrayEquals(canvas.arrAreaState, loaded.arrAreaState);
		assertTrue(loaded.isRestoreCash);
		assertEquals("zombie", CMainCanvas.nick_name);
		assertEquals("U42", CMainCanvas.user_code);
	}
}
