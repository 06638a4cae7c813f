/*
 * Checks that a debug log kept by an earlier run is resent to DEBUG_LOG_PATH and then deleted once
 * the server accepts it. JUnit runs the rule's before() ahead of every @Before method, so the row
 * is already in LOGS_Info_v1.db when setup runs. The test reads the form StandinServer received
 * and then polls the table until it is empty.
 */
package brasaria.android.statistics;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import java.util.Map;

import brasaria.standin.server.StandinServer;
import brasaria.standin.server.StatisticsArea;
import brasaria.start.Program;
import brasaria.start.ProgramTest;

public class Brasaria_Statistics_SendDebugLogsTest extends ProgramTest {

	static final String LOG = "{\"logtime\":\"2024-01-01 10:00:00\",\"logValue\":\"pay view failed\"}";

	/** A log that an earlier run failed to send, kept as SendLog keeps it. */
	@Rule
	public final ExternalResource failedLog = new ExternalResource() {
		@Override
		protected void before() {
			SQLiteDatabase db = Program.app().openOrCreateDatabase("LOGS_Info_v1.db", 0, null);
			// A plain create table fails if the table already exists, so this relies on each test
			// starting without this database.
			db.execSQL("create table LOGS_Info_Table (DK_ID integer primary key autoincrement,logid text,logvalue text)");
			db.execSQL("insert into LOGS_Info_Table (logid, logvalue) values (?, ?)", new Object[] { "114", LOG });
			db.close();
		}
	};

	@Test
	public void keptLogsAreResentAtInitSuccessAndDeletedOnCode200() {
		Map<String, String> sent = StandinServer.form(server(StatisticsArea.DEBUG_LOG_PATH).body);
		assertEquals("androidDebug", sent.get("depart"));
		assertEquals("114", sent.get("logid"));
		assertEquals(LOG, sent.get("logStr"));
		// The row is deleted after the reply arrives, off the test thread, so the count is polled.
		// Each poll opens and closes its own connection.
		waitFor("log deleted", () -> {
			SQLiteDatabase db = Program.app().openOrCreateDatabase("LOGS_Info_v1.db", 0, null);
			try {
				return DatabaseUtils.queryNumEntries(db, "LOGS_Info_Table") == 0;
			} finally {
				db.close();
			}
		});
	}
}
