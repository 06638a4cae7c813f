/*
 * Wraps one SQLite database and table, described by the constructor's name, table, field list,
 * schema info and version, behind add, delete, update and lookup calls that each take a Context.
 * Every operation builds a fresh DK_UseSqlLite helper, opens the database for that one call and
 * closes it before returning, so no connection is kept between calls. Write operations catch any
 * exception, print it and close the helper, and AddData then returns 0. GetData reads the whole
 * table and filters the rows in memory on the last entry of DB_Field.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_DB {

	private String DB_Name; // 数据库名
	private String Table_Name; // 表名
	/**
	 * Column names in the order GetData reports them. The last entry is the column GetData matches
	 * keys against, so the array must not be empty.
	 */
	private String[] DB_Field; // 数据库的字段
	/**
	 * Passed unchanged to the helper each time the database is opened.
	 */
	private String[][] DB_Info; // 数据库字段信息
	private int DB_Version; // 数据库版本号

	public Brasaria_Statistics_DB(String DB_Name, String Table_Name,
			String[] DB_Field, String[][] DB_Info, int DB_Version) {
		this.DB_Name = DB_Name;
		this.Table_Name = Table_Name;
		this.DB_Field = DB_Field;
		this.DB_Info = DB_Info;
		this.DB_Version = DB_Version;
	}

	/**
	 * Returns the helper's result for the insert, or 0 when opening or inserting throws.
	 */
	private long AddDataToPhone(Context c, ContentValues values) {//添加数据
		long result = 0;
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);
		
		
		try {
			ourpalmdb.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			result = ourpalmdb.AddDatatoDB(values, Table_Name);
			ourpalmdb.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			ourpalmdb.CloseDB();
		}
		return result;
	}

	/**
	 * Removes the whole database named DB_Name without opening it; the result comes straight from
	 * the helper.
	 */
	private boolean DeleteDBFromPhone(Context c) {//删除数据库
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);

		return ourpalmdb.DeleteDB(DB_Name);
	}

	private void DeleteDataToPhone(Context c, String Field, String[] Value_S) {//删除数据
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);
		try {
			ourpalmdb.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Issues one delete call per value, all on the same open connection. An empty array
			// opens and closes the database without deleting anything, and a null array throws
			// inside the try, where the exception is caught.
			int len = Value_S.length;
			for (int i = 0; i < len; i++) {
				ourpalmdb.DeleteDataFromDB(Table_Name, Field, Value_S[i]);
			}
			ourpalmdb.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			ourpalmdb.CloseDB();
		}
	}

	private void UpdateDataMoreToPhone(Context c, String keyField, String keyValue,
			ContentValues values) {//更新多个数据
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);
		try {
			ourpalmdb.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			ourpalmdb.UpdateDataFromDB(Table_Name, keyField, keyValue, values);
			ourpalmdb.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			ourpalmdb.CloseDB();
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
		// becomes it''s. Null stays null, and string concatenation then writes it as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	private void UpdateDataToPhone(Context c, String keyField, String keyValue,
			String setField, String setValue) {//更新每行数据
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);
		try {
			ourpalmdb.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Only the two values are escaped; Table_Name, setField and keyField are inserted as
			// written and must be plain column and table names. With setField state, setValue 1,
			// keyField id and keyValue 7, the statement is update T set state='1' where id='7'.
			String sql = "update " + Table_Name + " set " + setField + "='"
					+ escapeSql(setValue) + "' where " + keyField + "='" + escapeSql(keyValue) + "'";
			ourpalmdb.OperateSQL(sql);
			ourpalmdb.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			ourpalmdb.CloseDB();
		}
	}

	private void UpdateDataToPhoneMore(Context c, String keyField,
			String[] keyValues, String setField, String setValue) {//更新多行数据
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);
		
		try {
			ourpalmdb.OpenWriteDB(DB_Name, DB_Version, DB_Info);
			// Each key value gets its own update statement, all run on one open connection; an
			// exception skips the keys after it.
			int len = keyValues.length;
			
			for (int i = 0; i < len; i++) {
				String sql = "update " + Table_Name + " set " + setField + "='"
						+ escapeSql(setValue) + "' where " + keyField + "='" + escapeSql(keyValues[i]) + "'";
				
				ourpalmdb.OperateSQL(sql);
			}
			
			
			ourpalmdb.CloseDB();
		} catch (Exception e) {
			e.printStackTrace();
			ourpalmdb.CloseDB();
		}
	}

	public long AddData(Context c, ContentValues values) {
		return AddDataToPhone(c, values);
	}

	public boolean DeleteDB(Context c) {
		return DeleteDBFromPhone(c);
	}

	public void DeleteData(Context c, String Field, String[] Value_S) {
		DeleteDataToPhone(c, Field, Value_S);
	}
	
	
	/**
	 * 更新多行数组
	 * @param c
	 * @param keyField
	 * @param keyValues
	 * @param setField
	 * @param setValue
	 */
	public void UpdateDataMore(Context c, String keyField, String[] keyValues,
			String setField, String setValue) {
		UpdateDataToPhoneMore(c, keyField, keyValues, setField, setValue);
	}

	/**
	 * This overload updates rows matching keyField = keyValue with every column in values, using
	 * the helper's update call instead of hand-built SQL.
	 */
	public void UpdateDataMore(Context c, String keyField, String keyValue,
			ContentValues values) {
		UpdateDataMoreToPhone(c, keyField, keyValue, values);
	}
	
	
	/**
	 * 更新每行数组
	 * @param c
	 * @param keyField
	 * @param keyValue
	 * @param setField
	 * @param setValue
	 */
	public void UpdateData(Context c, String keyField, String keyValue,
			String setField, String setValue) {
		UpdateDataToPhone(c, keyField, keyValue, setField, setValue);
	}

	

	/**
	 * 查找数据
	 * @param c
	 * @param key
	 * @return
	 */
	public String[][] GetData(Context c,String key) {
		// Returns full rows whose last DB_Field column equals key, as strings ordered like
		// DB_Field. Returns null rather than an empty array when nothing matches.
		ArrayList<HashMap<String, String>> mAry = new ArrayList<HashMap<String, String>>();
		String[][] temp = null;
		DK_UseSqlLite ourpalmdb = new DK_UseSqlLite(c);
		Cursor cursor = null;

		try {
			ourpalmdb.OpenReadDB(DB_Name, DB_Version, DB_Info);
			// Reads every row with no selection; the match against key happens below in Java.
			cursor = ourpalmdb.QueryDB(Table_Name, null, null, null, null,
					null, null, null);

			if (cursor != null) {
				int size = cursor.getCount();
				cursor.moveToFirst();
				for (int i = 0; i < size; i++) {
					// The key column is the last DB_Field entry, e.g. fields {id, name, day} match
					// on day.
					String DB_Last = DB_Field[(DB_Field.length - 1)];
				
					String rowKey = cursor.getString(cursor
							.getColumnIndex(DB_Last));

					// A null in the key column makes this call throw. The catch then ends the
					// scan, and the rows collected so far are still returned.
					if (rowKey.equals(key)) {
						HashMap<String, String> t = new HashMap<String, String>();
						int len = DB_Field.length;
						String mTemp = null;

						for (int l = 0; l < len; l++) {
							mTemp = cursor.getString(cursor
									.getColumnIndex(DB_Field[l]));
							t.put(DB_Field[l], mTemp);
						}

						mAry.add(t);
					}
					cursor.moveToNext();
				}

				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs after the try, so the read connection is closed on success and on failure alike.
		ourpalmdb.CloseDB();

		// Copies each collected map into an array indexed like DB_Field, so temp[i][j] is column
		// DB_Field[j] of the i-th match in cursor order.
		if (mAry.size() > 0) {
			temp = new String[mAry.size()][DB_Field.length];
			for (int i = 0; i < mAry.size(); i++) {
				HashMap<String, String> m = mAry.get(i);
				String[] t = new String[DB_Field.length];

				for (int j = 0; j < t.length; j++) {
					t[j] = m.get(DB_Field[j]);
				}
				temp[i] = t;
			}
		}
		return temp;
	}

}
