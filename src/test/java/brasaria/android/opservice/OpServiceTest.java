/*
 * Tests the customer-service pages. upload opens the question page and asks it to upload an image.
 * It answers the picker the SDK starts with a content URI whose stream holds the PNG field's
 * bytes, then returns the page's reply. OpServiceArea's refuseUpload flag decides the outcome, and
 * its uploads map shows what arrived. The last test checks that GetNewReplyInfo sends the session
 * id and reports unread replies to Unity.
 */
package brasaria.android.opservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.standin.server.OpServiceArea;
import brasaria.standin.server.StandinServer;
import brasaria.standin.server.UcenterArea;
import brasaria.start.Page;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class OpServiceTest extends ProgramTest {

	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/** Opens the question page and plays its image upload with a picked image; the page's answer. */
	private JSONObject upload() throws Exception {
		// The page calls need the session id that init obtains.
		waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		program.call("EnterServiceQuestion");
		Page page = Page.shown();
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getAccount_QuestionUrl(), page.url());
		// send returns an id for the page's pending call, and answer resolves it once the upload
		// ends.
		String id = page.send("invokeSdkUploadImg", "{\"uploadurl\":\"" + StandinServer.baseUrl() + OpServiceArea.UPLOAD_PATH
				+ "\",\"filesize\":\"2048\"}");
		Program.idle();
		// idle lets the SDK start its picker, and the started intent is launched as a real
		// activity so that it can receive a result.
		Activity picker = Program.startActivity(shadowOf(Program.app()).getNextStartedActivity());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// Registering the stream lets the SDK read the picked image from this URI.
		shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(PNG));
		// Delivers RESULT_OK with the URI for the activity the picker started for result, as a
		// user's choice would.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(image));
		return new JSONObject(page.answer(id));
	}

	@Test
	public void questionPageUploadsAnImageThatTheServerKeeps() throws Exception {
		JSONObject answer = upload();
		assertEquals("0", answer.getString("status"));
		String name = answer.getJSONObject("data").getString("fileName");
		// The server stores each upload under the file name it returns to the page.
		assertTrue(OpServiceArea.uploads.get(name).length > 0);
	}

	@Test
	public void aRefusedUploadAnswersThePageWithTheRefusal() throws Exception {
		OpServiceArea.refuseUpload = true;
		JSONObject answer = upload();
		assertEquals("1", answer.getString("status"));
		assertTrue(OpServiceArea.uploads.isEmpty());
	}

	@Test
	public void newReplyInfoAsksTheServerAndTellsUnity() throws Exception {
		waitFor("session id", () -> Brasaria_Entry_Model.getInstance().netInitData.getSessionId());
		// One unread message makes the server report a new reply.
		UcenterArea.unreadMessages = 1;
		program.call("GetNewReplyInfo");
		assertEquals("{\"success\":\"1\",\"code\":\"0\"}", unity("Callback_GetServiceQuestion"));
		assertEquals(Brasaria_Entry_Model.getInstance().netInitData.getSessionId(), server("/sdkpage/index.html").headers.get("sessionid"));
	}
}
