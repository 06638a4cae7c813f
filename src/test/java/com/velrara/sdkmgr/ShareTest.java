/*
 * WeiXinShare and SinaWeiBoShare each start an ACTION_CHOOSER activity. For WeiXin, the chooser
 * wraps an ACTION_SEND intent with the shared text, and IsWXShareCallback answers "0".
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import brasaria.start.ProgramTest;

public class ShareTest extends ProgramTest {

	@Test
	public void weiXinAndWeiBoShareOpenAndroidsShareChooser() throws Exception {
		program.call("WeiXinShare", "a picture of the boss", "1");
		// getNextStartedActivity removes the intent it returns, so the later check sees only the
		// WeiBo share's chooser.
		Intent chooser = shadowOf(program.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("a picture of the boss", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("0", unity("IsWXShareCallback"));
		program.call("SinaWeiBoShare", "the boss");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(program.game).getNextStartedActivity().getAction());
	}
}
