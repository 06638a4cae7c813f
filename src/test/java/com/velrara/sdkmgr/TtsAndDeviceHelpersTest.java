/*
 * Checks that a TTS data check result reaches Unity as request code and result code joined by "_":
 * 10001 with RESULT_OK, which is -1, gives "10001_-1". It also checks that the IMEI and microphone
 * helpers answer "" or false when the phone id or RECORD_AUDIO is unavailable.
 */
package com.velrara.sdkmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.util.Arrays;

import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class TtsAndDeviceHelpersTest extends ProgramTest {

	@Test
	public void theTtsCheckResultGoesToUnity() {
		Intent check = new Intent("android.speech.tts.engine.CHECK_TTS_DATA");
		program.game.startActivityForResult(check, 10001);
		shadowOf(program.game).receiveResult(check, Activity.RESULT_OK, null);
		assertEquals("10001_-1", unity("OnStartTTSCallback"));
	}

	@Test
	public void withoutAPhoneIdOrTheMicrophoneTheHelpersSayNo() throws Exception {
		assertEquals("", program.call("IMEIOne"));
		assertEquals("", program.call("IMEITwo"));
		// a device that denies the phone id to the app
		shadowOf((TelephonyManager) program.game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("", program.call("IMEIOne"));
		// a device where RECORD_AUDIO is not granted
		PackageInfo info = shadowOf(Program.app().getPackageManager()).getInternalMutablePackageInfo(Program.app().getPackageName());
		info.requestedPermissions = Arrays.stream(info.requestedPermissions)
				.filter(p -> !p.equals(Manifest.permission.RECORD_AUDIO)).toArray(String[]::new);
		// The boxed Boolean false is compared with the returned object, so a "false" string would
		// not be equal.
		assertEquals(false, program.call("GCVoicePersionCheck"));
	}
}
