// Stands in for the SDK's customer-service server (the init reply's gscFrontUrl): the check for new
// replies that opservice/Brasaria_OpService_Net posts to the question page's address, and the image
// upload of the question page, whose files it keeps.
package brasaria.standin.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import brasaria.standin.server.StandinServer.Request;

public class OpServiceArea implements StandinServer.Area {

	/** Where the question page uploads (its uploadurl). */
	public static final String UPLOAD_PATH = "/gsc/upload";

	/** The kept uploads by file name: the image, unpacked from its gzip. */
	public static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** Test switch: every upload is refused. */
	public static volatile boolean refuseUpload;

	@Override
	public void install() {
		uploads.clear();
		refuseUpload = false;
		StandinServer.route(UPLOAD_PATH, OpServiceArea::upload);
	}

	/** The reply check (plain JSON, status "0" = answered): myStatus "0" when a reply is unread. */
	static String replyCheck(Request r) throws Exception {
		return new JSONObject().put("status", "0").put("myStatus", UcenterArea.unreadMessages > 0 ? "0" : "1").toString();
	}

	/**
	 * multipart/form-data: jsonStr = {"encryptKey": jsonStr=DES(name + gzip length)&dk=...} and
	 * uploadFile = the gzipped image. Replies status "0" with the kept file's name, or "1".
	 */
	private static String upload(Request r) throws Exception {
		String text = new String(r.raw, StandardCharsets.ISO_8859_1);
		String boundary = "--" + r.header("Content-Type").split("boundary=")[1];
		String name = null;
		String reqkey = null;
		byte[] file = null;
		for (String part : text.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String content = part.substring(head + 4, part.length() - 2);
			if (part.contains("name=\"jsonStr\"")) {
				Map<String, String> form = StandinServer.form(new JSONObject(content).getString("encryptKey"));
				String key = StandinServer.dkKey(form.get("dk"));
				reqkey = key == null ? null : StandinServer.decrypt(form.get("jsonStr"), key);
			} else if (part.contains("name=\"uploadFile\"")) {
				name = part.split("filename=\"")[1].split("\"")[0];
				file = content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		r.decode(reqkey);
		if (refuseUpload || file == null || !(name + file.length).equals(reqkey)) {
			return new JSONObject().put("status", "1").put("desc", refuseUpload ? "upload refused" : "bad upload").toString();
		}
		byte[] image = StandinServer.readAll(new GZIPInputStream(new ByteArrayInputStream(file)));
		uploads.put(name, image);
		StandinServer.log("upload kept: " + name + " (" + image.length + " bytes)");
		return new JSONObject().put("status", "0").put("desc", "")
				.put("data", new JSONObject().put("fileName", name)).toString();
	}
}
