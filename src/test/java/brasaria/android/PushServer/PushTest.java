/*
 * Each poll is driven by firing the alarm the push code scheduled. The tests then wait for posted
 * notifications and for statistics logs to reach the test server: 70001 when a message is shown,
 * 70002 when it is clicked. PushArea's static fields (messages, down, pushInterval) shape the next
 * poll reply, so they are set before the alarm fires. fireAlarm waits until an alarm exists, and
 * poll waits until at least one message notification exists. logs counts ids across every
 * statistics request received.
 */
package brasaria.android.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import brasaria.standin.server.PushArea;
import brasaria.standin.server.StandinServer;
import brasaria.standin.server.StatisticsArea;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class PushTest extends ProgramTest {

	@Test
	public void thePollShowsTheMessageAndSendsLog70001() {
		Notification n = poll().get(0);
		assertEquals("brasaria_pushid", n.getChannelId());
		assertEquals("Brasaria news", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("The spring event has begun", n.extras.getString(Notification.EXTRA_TEXT));
		// The poll request's body must name the pull service, which shows the alarm led to a real
		// poll.
		assertTrue(server(PushArea.PATH).body.contains("palm.platform.push.androidPollData"));
		pushLogs("70001", 1);
	}

	@Test
	public void aClickOpensTheGameAndSendsLog70002() throws Exception {
		// With checkActivities on, starting an activity the manifest does not declare throws, so
		// the click also proves the game activity resolves.
		shadowOf(Program.app()).checkActivities(true);
		// Sends the notification's PendingIntent as a tap would; idle then runs what it queued on
		// the main looper.
		poll().get(0).contentIntent.send();
		Program.idle();
		assertEquals("com.velrara.sdkmgr.UnityPlayerActivity",
				shadowOf(Program.app()).getNextStartedActivity().getComponent().getClassName());
		pushLogs("70002", 1);
	}

	@Test
	public void getPushTokenLogsTheDeviceToken() throws Exception {
		program.call("GetPushToken");
		// The token arrives asynchronously, so the test polls the our_push log until the
		// GetPushToken line appears.
		String log = waitFor("token log", () -> ShadowLog.getLogsForTag("our_push").stream()
				.map(l -> l.msg).filter(m -> m.startsWith("GetPushToken pushtoken = ")).findFirst().orElse(null));
		// Something must follow the prefix and it must not end in null, so "GetPushToken pushtoken
		// = null" fails the check.
		assertTrue(log, log.length() > "GetPushToken pushtoken = ".length() && !log.endsWith("null"));
	}

	@Test
	public void anIdSeenBeforeIsNotShownAgain() {
		poll();
		// The second poll returns the same message id. It is logged as shown again (count 2) but
		// is not posted a second time.
		fireAlarm();
		pushLogs("70001", 2);
		assertEquals(1, notifications().size());
	}

	@Test
	public void anEmptyListOrAFailedPollShowsNothing() {
		PushArea.messages.clear();
		// First an empty message list, then a server marked down. server waits for each poll
		// request, so both polls have happened before the assertions run.
		fireAlarm();
		server(PushArea.PATH);
		PushArea.down = true;
		// Clearing the received requests makes the next server wait match the down poll's request
		// rather than the earlier one.
		StandinServer.clearReceived();
		fireAlarm();
		server(PushArea.PATH);
		// Gives any late notification or log time to appear before zero is asserted.
		Program.waitSeconds(1);
		assertEquals(0, notifications().size());
		assertEquals(0, logs("70001"));
	}

	/** Without a poll interval in the reply, the next poll is the half-hourly heartbeat's. */
	@Test
	public void aReplyWithoutAnIntervalPollsAgainInHalfAnHour() {
		PushArea.pushInterval = 0;
		poll();
		assertEquals(Brasaria_AlarmServer_PushMsg.PULLMSG_HEARTBEAT_INTERVAL, alarms().peekNextScheduledAlarm().interval);
	}

	/** A start of the guard starts the push service again. */
	@Test
	public void theGuardStartsThePushService() {
		Brasaria_PushServer_Guard guard = Robolectric.buildService(Brasaria_PushServer_Guard.class).create().get();
		// Drops any start the guard's create made, so the next started service can only come from
		// onStartCommand.
		shadowOf(Program.app()).clearStartedServices();
		guard.onStartCommand(new Intent(), 0, 1);
		Intent started = shadowOf(Program.app()).getNextStartedService();
		// A null intent becomes a null class name, so a missing start shows as a mismatch instead
		// of a NullPointerException.
		assertEquals(Brasaria_PushServer.class.getName(), started == null ? null : started.getComponent().getClassName());
	}

	/** The close query (id 1) before any full query, as after a restart, answers nothing. */
	@Test
	public void theCloseQueryBeforeAnyQueryAnswersNothing() {
		// The authority is the package name plus .AUTH_PUSHID, and id 1 at the end of the path
		// selects the close query.
		Uri close = Uri.parse("content://" + Program.app().getPackageName() + ".AUTH_PUSHID/brasaria_push_id/1");
		assertNull(Program.app().getContentResolver().query(close, null, null, null, null));
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) Program.app().getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the push alarm and waits for the notifications. */
	private static List<Notification> poll() {
		fireAlarm();
		return waitFor("notification", () -> notifications().isEmpty() ? null : notifications());
	}

	private static void fireAlarm() {
		// The push service schedules its alarm asynchronously, so the peek is polled until it
		// returns one.
		alarms().fireAlarm(waitFor("push alarm", alarms()::peekNextScheduledAlarm));
	}

	/** The posted messages (not the push service's own foreground notification). */
	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) Program.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().stream().filter(n -> n.contentIntent != null).collect(Collectors.toList());
	}

	private static void pushLogs(String id, int count) {
		// Returns once at least count logs with the id are seen, so extra logs do not fail the
		// wait.
		waitFor(count + " push logs " + id, () -> logs(id) >= count);
	}

	/** How many statistics logs with this id the server received. */
	private static int logs(String id) {
		int n = 0;
		for (StandinServer.Record r : StandinServer.received()) {
			if (r.path.equals(StatisticsArea.PATH)) {
				// Splitting with limit -1 keeps trailing empty pieces, so the pieces minus one
				// equals the number of matches. The pattern accepts quoted or bare ids, and \b
				// keeps 70001 from matching inside 700012. For example, a body holding
				// "id":"70001" twice splits into 3 pieces and counts 2.
				n += r.body.split("\"id\":\"?" + id + "\\b", -1).length - 1;
			}
		}
		return n;
	}
}
