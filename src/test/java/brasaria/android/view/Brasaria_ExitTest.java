/*
 * Shows the exit dialog twice over the game activity. The cancel button must close the dialog and
 * keep the activity running; the confirm button must finish the activity.
 */
package brasaria.android.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;

import java.util.ArrayList;

import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class Brasaria_ExitTest extends ProgramTest {

	@Test
	public void cancelKeepsTheGameAndConfirmEndsIt() {
		Brasaria_Exit exit = new Brasaria_Exit(program.game);
		exit.show();
		click(exit, "返回游戏");
		assertFalse(exit.isShowing());
		assertFalse(program.game.isFinishing());
		exit.show();
		click(exit, "退出游戏");
		// The finish may be posted, so the looper and threads run briefly before the check.
		Program.waitSeconds(0.1);
		assertTrue(program.game.isFinishing());
	}

	private static void click(Brasaria_Exit exit, String text) {
		ArrayList<View> found = new ArrayList<View>();
		exit.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText also returns non-button views with the same text, so only Buttons are
		// kept, and the first one is clicked.
		found.removeIf(v -> !(v instanceof Button));
		found.get(0).performClick();
		Program.idle();
	}
}
