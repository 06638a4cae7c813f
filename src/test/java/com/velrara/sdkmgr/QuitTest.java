/*
 * OnAppQuit shows a Brasaria_Quick_Exit dialog. Clicking its confirm button, found by id name,
 * finishes the game activity and kills the process as ShadowProcess records it. The cancel button
 * closes the dialog and keeps the game running.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import brasaria.android.channels.quick.Brasaria_Quick_Exit;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class QuitTest extends ProgramTest {

	@Test
	public void quitShowsTheQuickExitDialogAndConfirmEndsTheGame() throws Exception {
		program.call("OnAppQuit");
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof Brasaria_Quick_Exit && exit.isShowing());
		assertTrue(Program.click(exit, "brasaria_quick_exit_confirm_btn"));
		// The tenth of a second lets the click's work run before the game's state is checked.
		Program.waitSeconds(0.1);
		assertTrue(program.game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aCancelledExitKeepsTheGame() throws Exception {
		program.call("OnAppQuit");
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(Program.click(exit, "brasaria_quick_exit_cancel_btn"));
		Program.waitSeconds(0.1);
		assertFalse(exit.isShowing());
		assertFalse(program.game.isFinishing());
	}
}
