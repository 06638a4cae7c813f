/*
 * Holds one push message, filled from a server JSON object by praseToBaseInfo and moved to and
 * from a database row by build (reading a Cursor) and compactValue (writing ContentValues). The
 * Columns constants are the shared keys: both of those methods use them, and so does the SQLite
 * helper's create statement. The notification code reads the parsed title, content, id, command
 * and command content to build what the user sees and taps.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message. Only the id, title, content and the two view times are stored in the database
 * through build and compactValue; command, subText, ticker, the two flags and the five ints exist
 * only in memory after praseToBaseInfo.
 */
public class Brasaria_PushServer_Data
{
	public static final String TABLE_NAME = "PushServer";
	public static final String DEFAULT_SORT_ORDER = "sort asc";

	/**
	 * Extends BaseColumns so that _ID is available for the table's autoincrement primary key; the
	 * private constructor keeps it a holder of names only.
	 */
	public class Columns implements BaseColumns
	{
		private Columns()
		{
		}

		public static final String PUSHMSGID = "pushMsgId";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String VIEWSTARTTIME = "viewStartTime";
		public static final String VIEWENDTIME = "viewEndTime";
	}

	private String pushMsgId = null;
	private String title = null;
	private String content = null;
	private String viewStartTime = null;
	private String viewEndTime = null;

	private String command = null;
	private String commandContent = null;
	private String subText = null;
	private String ticker = null;

	/**
	 * Both flags are false until praseToBaseInfo finds the matching key.
	 */
	private boolean autocancel;
	private boolean onlyalertonce;

	/**
	 * The five ints stay 0 when the JSON object lacks their key.
	 */
	private int vibrate = 0;
	private int sound = 0;
	private int lights = 0;
	private int priority = 0;
	private int visibility = 0;

	/**
	 * Reads the row the cursor is already on, so the caller must move the cursor to a row first,
	 * and the query must select all five columns. The _ID column is not read, and none of the
	 * in-memory-only fields are set.
	 */
	public static Brasaria_PushServer_Data build(Cursor cursor) {
		int nIndexId = cursor.getColumnIndex(Columns.PUSHMSGID);
		int nIndexTitle = cursor.getColumnIndex(Columns.TITLE);
		int nIndexContent = cursor.getColumnIndex(Columns.CONTENT);
		int nIndexViewStartTime = cursor.getColumnIndex(Columns.VIEWSTARTTIME);
		int nIndexViewEndTime = cursor.getColumnIndex(Columns.VIEWENDTIME);

		Brasaria_PushServer_Data msg = new Brasaria_PushServer_Data();
		msg.setPushMsgId(cursor.getString(nIndexId));
		msg.setTitle(cursor.getString(nIndexTitle));
		msg.setContent(cursor.getString(nIndexContent));
		msg.setViewStartTime(cursor.getString(nIndexViewStartTime));
		msg.setViewEndTime(cursor.getString(nIndexViewEndTime));
		return msg;
	}

	/**
	 * Puts null for any unset field. The table declares pushMsgId as not null unique, so inserting
	 * these values fails when the id is null or already stored.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_PushServer_Data values)
	{
		final ContentValues cv = new ContentValues();

		cv.put(Columns.PUSHMSGID, values.getPushMsgId());
		cv.put(Columns.TITLE, values.getTitle());
		cv.put(Columns.CONTENT, values.getContent());
		cv.put(Columns.VIEWSTARTTIME, values.getViewStartTime());
		cv.put(Columns.VIEWENDTIME, values.getViewEndTime());
		return cv;
	}

	public boolean getAutocancel() {
		return autocancel;
	}

	public String getCommand() {
		return command;
	}

	public String getCommandContent() {
		return commandContent;
	}

	public String getContent() {
		return content;
	}

	public int getLights() {
		return lights;
	}

	public boolean getOnlyalertonce() {
		return onlyalertonce;
	}

	public int getPriority() {
		return priority;
	}

	public String getPushMsgId() {
		return pushMsgId;
	}

	public int getSound() {
		return sound;
	}

	public String getSubText() {
		return subText;
	}

	public String getTicker() {
		return ticker;
	}

	public String getTitle() {
		return title;
	}

	public int getVibrate() {
		return vibrate;
	}

	public String getViewEndTime() {
		return viewEndTime;
	}

	public String getViewStartTime() {
		return viewStartTime;
	}

	/**
	 * The title and content are fetched without a has() check, so a message lacking either throws
	 * JSONException, which the catch swallows. Fields set before the failure stay set and later
	 * ones stay at their defaults; for example {"id":"7"} leaves only the id set. Integer.parseInt
	 * is not covered by that catch, so a non-numeric int value such as "2.5" throws
	 * NumberFormatException to the caller.
	 */
	public void praseToBaseInfo(JSONObject params)
	{
		try
		{
			if(params.has("id")) {
				setPushMsgId(params.getString("id"));
			}
			// This check runs after the one for "id", so when both keys are present "pushId" wins.
			if(params.has("pushId")) {
				setPushMsgId(params.getString("pushId"));
			}
			setTitle(params.getString("title"));
			setContent(params.getString("content"));
			if(params.has("viewStartTime")) {
				setViewStartTime(params.getString("viewStartTime"));
			}
			if(params.has("viewEndTime")) {
				setViewEndTime(params.getString("viewEndTime"));
			}
			// With no "command" key the command becomes "1", so a notification's broadcast always
			// carries a command.
			if(params.has("command")) {
				setCommand(params.getString("command"));
			}else{
				setCommand("1");
			}
			if(params.has("commandContent")) {
				setCommandContent(params.getString("commandContent"));
			}
			if(params.has("subtext")) {
				setSubText(params.getString("subtext"));
			}
			if(params.has("ticker")) {
				setTicker(params.getString("ticker"));
			}

			// Values are read as strings, so a JSON true becomes "true". Boolean.parseBoolean
			// returns true only for "true" in any case and false for everything else, including
			// "1".
			if(params.has("autocancel")) {
				setAutocancel(Boolean.parseBoolean(params.getString("autocancel")));
			}
			if(params.has("onlyalertonce")) {
				setOnlyalertonce(Boolean.parseBoolean(params.getString("onlyalertonce")));
			}
			// A value such as "1" or the JSON number 1 both parse to 1, because getString converts
			// numbers to text first.
			if(params.has("visibility")) {
				setVisibility(Integer.parseInt(params.getString("visibility")));
			}

			if(params.has("vibrate")) {
				setVibrate(Integer.parseInt(params.getString("vibrate")));
			}
			if(params.has("sound")) {
				setSound(Integer.parseInt(params.getString("sound")));
			}
			if(params.has("lights")) {
				setLights(Integer.parseInt(params.getString("lights")));
			}
			if(params.has("priority")) {
				setPriority(Integer.parseInt(params.getString("priority")));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void setAutocancel(boolean autocancel) {
		this.autocancel = autocancel;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setCommandContent(String commandContent) {
		this.commandContent = commandContent;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLights(int lights) {
		this.lights = lights;
	}

	public void setOnlyalertonce(boolean onlyalertonce) {
		this.onlyalertonce = onlyalertonce;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPushMsgId(String pushMsgId) {
		this.pushMsgId = pushMsgId;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setViewEndTime(String viewEndTime) {
		this.viewEndTime = viewEndTime;
	}

	public void setViewStartTime(String viewStartTime) {
		this.viewStartTime = viewStartTime;
	}
}
