/*
 * Manages one SQLite database handle at a time, opened either through DK_DataBaseHelper by name
 * and version or directly from a file under external storage. Every data method (execute, insert,
 * query, update, delete) works on that shared handle, so an Open method must run first and CloseDB
 * last. Without an open handle, those methods either throw or, where the exception is caught, log
 * it and report failure. The backup, rename, delete and listing helpers act on files in the
 * context's database directory and need no open handle. Failures are logged through Logs and
 * returned as false, -1 or null.
 */
package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import brasaria.tools.android.logs.Logs;

/**
 * 注意：使用这个类时候，只能操作一个数据库文件，如果文件不同，请重新new出对象
 *
 */
public class DK_UseSqlLite {
	public static final String TAG = "brasaria_db";
	
	/**
	 * Set by OpenReadDB, OpenWriteDB or OpenDBFromSD and cleared by CloseDB. Each open replaces
	 * the reference without closing the previous handle.
	 */
	private SQLiteDatabase dk_sqllitedatabase;
	private DK_DataBaseHelper dk_databasehelper;
	private Context dk_context = null;
	private File file_path = null;
	private File file_db = null;
	/**
	 * Names of the tables OpenDBFromSD drops when the stored version differs; setDropTableName
	 * must set them before opening.
	 */
	private String[] dk_droptable_name = null;
	
	
	public DK_UseSqlLite(Context mycontext){
		this.dk_context = mycontext;
	}
	
	public boolean BackUpDB(String origin_name,String target_name){
		boolean dk_bool = true;
		int size = 0;
		File dk_tmp = dk_context.getDatabasePath(origin_name);
		String targetDBPath = dk_context.getDatabasePath(target_name).getAbsolutePath();
		// Copies the file byte for byte, in 128-byte chunks, into the database directory under
		// target_name. try-with-resources closes all three streams even when copying fails, and
		// any error returns false.
		try(FileInputStream myInput = new FileInputStream(dk_tmp);
			FileOutputStream myOutput = new FileOutputStream(targetDBPath);
			BufferedOutputStream bos = new BufferedOutputStream(myOutput)){
			byte[] b = new byte[128];
			while( (size = myInput.read(b)) > 0){
				bos.write(b, 0, size);
			}
		}catch(Exception e){
			dk_bool = false;
			Logs.e(TAG, "BackUpDB is Fail, e == "+e);
		}
		return dk_bool;
	}
	
	/**
	 * 关闭数据库
	 */
	public void CloseDB(){
		// Both references are nulled, so a later Open starts fresh and a second CloseDB does
		// nothing.
		if(dk_sqllitedatabase != null){
			if(dk_sqllitedatabase.isOpen()) dk_sqllitedatabase.close();
			dk_sqllitedatabase = null;
		}
		if(dk_databasehelper != null){
			dk_databasehelper.close();
			dk_databasehelper = null;
		}
	}
	
	/**
	 * 删除数据库，database的名字
	 * @return
	 */
	public boolean DeleteDB(String database_name){
		boolean temp = false;
		try {
			// deleteDatabase returns false when the named database does not exist or cannot be
			// removed.
			temp = dk_context.deleteDatabase(database_name);
			if(temp){
				Logs.i(TAG,"DeleteDB is OK,name == "+database_name);
			}else{
				Logs.i(TAG,"DeleteDB is fail,name == "+database_name);
			}
		} catch (Exception e) {
			temp = false;
			Logs.e(TAG,"DeleteDB is fail, e == "+e);
		}
		return temp;
	}
	
	/**
	 * 删除SD卡上数据库，传进来的是文件路径名。
	 * @return
	 */
	public boolean DeleteDBFromSD(String abs_pathname){
		boolean dk_temp_bool = true;
		// A null path fails. A path that does not exist counts as success, because nothing needed
		// deleting.
		if(abs_pathname == null){
			dk_temp_bool = false;
			Logs.e(TAG, "DeleteDBFromSD is fail,name == "+abs_pathname);
		}else{
			File dk_db_file = new File(abs_pathname);
			if(dk_db_file.exists()) dk_temp_bool = dk_db_file.delete();
			if (dk_temp_bool) {
				Logs.i(TAG, "DeleteDBFromSD is OK,name == "+abs_pathname);
			} else {
				Logs.i(TAG, "DeleteDBFromSD is fail,name == "+abs_pathname);
			}
		}
		return dk_temp_bool;
	}
	
	/**
	 * 删除数据库中表的某项内容
	 *  “db.delete("col", null, null);”和“db.execSQL("delete from col");”
		这两种方式功能是删除col表里的所有数据。
		两种操作方式有唯一性区别，就是delete方法可以得到结果，返回多少条受影响的语句，include=-1,就是所有；sql的exec语句返回的是-1.注意这一点！
	 * @param sql
	 * @return
	 */
	public boolean DeleteDataFromDB(String sql) {
		boolean temp = true;
		try {
			// Returns true whenever the statement runs without an exception, whatever it affected.
			// A null handle also lands in the catch and gives false.
			dk_sqllitedatabase.execSQL(sql);
		} catch (Exception e) {
			temp = false;
			Logs.e(TAG,"DeleteDataFromDB, Exception e == "+ e);
		}
		return temp;
	}

	/**
	 * 
	 * @param table_name 表的名字
	 * @param col_name 列的名字
	 * @param where_clause 主要指条件
	 * @return
	 */
	public boolean DeleteDataFromDB(String table_name, String col_name, String[] where_clause) {
		boolean temp = false;
		try {
			// Builds "col_name=?" with a single placeholder bound from where_clause. The result is
			// true only when at least one row was deleted.
			if (dk_sqllitedatabase.delete(table_name, col_name + "=?", where_clause) > 0)
				temp = true;
		} catch (Exception e) {
			Logs.e(TAG,"DeleteDataFromDB is fail, Exception e == "+ e);
		}
		return temp;
	}
	
	/**
	 * 删除表，根据传进来的string表名
	 * @param tablename
	 */
	public boolean DeleteTable(String tablename) {
		boolean ret = true;
		try {
			// The table name is concatenated into the statement rather than bound, so it must be a
			// valid identifier.
			dk_sqllitedatabase.execSQL("drop table if exists "+tablename);
		} catch (Exception e) {
			ret = false;
			Logs.e(TAG,"DeleteTable is fail, e == "+ e);
		}
		return ret;
	}
	
	/**
	 * 删除表中列值等于where_clause的行
	 * @param table_name
	 * @param col_name
	 * @param where_clause
	 */
	public boolean DeleteDataFromDB(String table_name, String col_name, String where_clause) {
		boolean temp = false;
		try {
			if (dk_sqllitedatabase.delete(table_name, col_name + "=?", new String[] { where_clause }) > 0)
				temp = true;
		} catch (Exception e) {
			Logs.e(TAG,"DeleteDataFromDB is fail,Exception e == "+ e);
		}
		return temp;
	}
	
	/**
	 * 返回当前环境下的所有数据库名
	 * @return String[] 所有的数据库名
	 */
	public String[] GetDBName(){
		// Lists the database names in the app's private database directory. Each name is logged at
		// info level, which appears only while Logs is enabled.
		String[] temp = dk_context.databaseList();
		for(int i=0;i<temp.length;i++){
			Logs.i(TAG, "DBName = "+temp[i]);
		}
		return temp;
	}
	
	public void OpenDBFromSD(String path, String db_name,int db_version, String[][] table_name) {
		try {
			// path is appended directly to the external storage root, and db_name directly to
			// path, so path needs a leading and a trailing separator. For example, "/app/" plus
			// "data.db" gives the root followed by /app/data.db.
			path = Environment.getExternalStorageDirectory().toString() + path;
			file_path = new File(path);
			Logs.i(TAG, "path + db_name   ==   " + (path + db_name));
			file_db = new File(path + db_name);
			if (!file_path.exists()) {
				file_path.mkdirs();
			}
			if (!file_db.exists()) {
				try {
					file_db.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					Logs.e(TAG, "CreateNewFile is Error");
				}
			}
			dk_sqllitedatabase = SQLiteDatabase.openOrCreateDatabase(file_db,null);
			boolean dk_temp_bool = false;
			// A newly created file reports version 0, so any other db_version triggers the
			// drop-and-create step. When db_version equals the stored version, nothing is dropped
			// or created.
			int oldversion = dk_sqllitedatabase.getVersion();
			Logs.i(TAG, "oldversion  ==  " + oldversion);
			if (oldversion != db_version){
				dk_temp_bool = true;
				// Only the names set through setDropTableName are dropped; unlisted tables keep
				// their data.
				if(dk_droptable_name != null){
					for(int i=0;i<dk_droptable_name.length;i++){
						dk_sqllitedatabase.execSQL("drop table if exists "+dk_droptable_name[i]); 
					}
				}
			}
			if( table_name != null && dk_sqllitedatabase != null && dk_temp_bool){
				// The version is written before the tables are created, so a failed create is not
				// retried on the next open with the same version.
				dk_sqllitedatabase.setVersion(db_version);
				for(int i=0;i<table_name.length;i++){
					try {
						// Each entry pairs a table name with its column definitions, for example
						// {"user", "id INTEGER PRIMARY KEY, name TEXT"}. Because the statement
						// lacks "if not exists", a table that already exists makes it fail; the
						// failure is logged and the loop continues.
						dk_sqllitedatabase.execSQL("create table "+ table_name[i][0] + " (" + table_name[i][1] + ");");
						Logs.i(TAG, "create table["+i+"] is OK");
					}catch (SQLException e){
						Logs.e(TAG, "create table["+i+"] is Fail, e == "+e);
					}
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, "openOrCreateDatabase is Error, e == " + e);
		}
	}
	
	public void OpenReadDB(String db_name, int version,String[][] tables) {
		dk_databasehelper = new DK_DataBaseHelper(dk_context, db_name, null, version,tables);
		// The helper's readable database becomes the shared handle used by every data method.
		dk_sqllitedatabase = dk_databasehelper.getReadableDatabase();
	}
	
	public void OpenWriteDB(String db_name, int version,String[][] tables){
		dk_databasehelper = new DK_DataBaseHelper(dk_context, db_name, null, version, tables);
		dk_sqllitedatabase = dk_databasehelper.getWritableDatabase();
	}
	
	/**
	 * 执行SQL语句
	 * @param sql
	 */
	public void OperateSQL(String sql){
		dk_sqllitedatabase.execSQL(sql);
	}
	
	/**
	 * 将values里的内容添加到数据库中
	 * @param values
	 * @param table_name
	 * @return 新行的id，失败返回-1
	 */
	public long AddDatatoDB(ContentValues values, String table_name) {
		long id = -1;
		// beginTransaction is outside the try, so with no open handle the NullPointerException
		// reaches the caller.
		dk_sqllitedatabase.beginTransaction();
		try {
			id = dk_sqllitedatabase.insert(table_name, null, values);
			// The transaction is marked successful even when insert returned -1, since insert
			// reports failure through that value rather than by throwing.
			dk_sqllitedatabase.setTransactionSuccessful();
			if(id == -1){
				Logs.e(TAG, "Add data is fail,id == "+id);
			}
		} catch (Exception e) {
			id = -1;
			Logs.e(TAG,"Exception, e == "+ e);
		} finally {
			dk_sqllitedatabase.endTransaction();
		}
		return id;
	}
	
	/**
	 * 查询数据库中表内容
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return Cursor
	 */
	public Cursor QueryDB(String table, String[] columns, String selection,String[] selectionArgs, String groupBy, String having, String orderBy,String limit) {
		Cursor mycur = null;
		try {
			// Returns null on failure. Otherwise the caller owns the cursor and must close it.
			mycur = dk_sqllitedatabase.query(table, columns, selection,selectionArgs, groupBy, having, orderBy, limit);
		} catch (Exception e) {
			Logs.e(TAG,"QueryDB is fail, e == "+ e);
		}
		return mycur;
	}
	
	/**
	 * 查询数据库中表内容，select col1,col2 from table where ****=**;
	 * @param sql
	 * @return Cursor
	 */
	public Cursor RawQueryDB(String sql) {
		Cursor mycur = null;
		try {
			mycur = dk_sqllitedatabase.rawQuery(sql, null);
		} catch (Exception e) {
			Logs.e(TAG,"RawQueryDB is fail, e == "+ e);
		}
		return mycur;
	}
	
	/**
	 * 重命名数据库名字
	 * @param oldDBname
	 * @param newDBname
	 * @return
	 */
	public boolean ReNameDB(String oldDBname, String newDBname){
		boolean dk_temp = true;
		File files_old = dk_context.getDatabasePath(oldDBname);
		Logs.i(TAG,"oldDBname AbsolutePath ===  "+files_old.getAbsolutePath());
		File files_new = dk_context.getDatabasePath(newDBname);
		Logs.i(TAG,"newDBname AbsolutePath ===  "+files_new.getAbsolutePath());
		// Only the named file is moved, and renameTo reports failure by returning false rather
		// than throwing.
		dk_temp = files_old.renameTo(files_new);
		if(dk_temp){
			Logs.i(TAG,"ReNameDB is OK");
		}else{
			Logs.i(TAG,"ReNameDB is Fail");
		}
		return dk_temp;
	}
	
	public void setDropTableName(String[] datas){
		dk_droptable_name = datas;
	}
	
	/**
	 * 更新表的数据，没有行被更新或出错时返回false.<br>
	 * @param table_name
	 * @param col_name
	 * @param where_datas
	 * @param update_datas
	 * @return
	 */
	public boolean UpdateDataFromDB(String table_name,String col_name,String where_datas,ContentValues update_datas){
		boolean temp = true;
		String where_clause = col_name+"=?";
		String[] where_argus = new String[]{where_datas};
		try {
			// True only if at least one row whose col_name equals where_datas was changed.
			if(dk_sqllitedatabase.update(table_name, update_datas, where_clause, where_argus) <= 0) temp = false;
		} catch (Exception e) {
			Logs.e(TAG, "UpdateDataFromDB is fail, Exception e == "+e);
			temp = false;
		}
		return temp;
	}

	/**
	 * 向数据库中插入数据，任一条失败则整体回滚
	 * @param list
	 * @param table_name 表名
	 * @return
	 */
	public boolean AddDatastoDB(List<ContentValues> list, String table_name) {
		boolean flag = true;
		dk_sqllitedatabase.beginTransaction();
		try {
			long id = -1;
			// An empty list commits an empty transaction and returns true.
			int size = list.size();
			for (int i = 0; i < size; i++) {
				id = dk_sqllitedatabase.insert(table_name, null, list.get(i));
				// Returning here skips setTransactionSuccessful, so endTransaction in finally
				// rolls back every row inserted earlier in this call. For example, with three rows
				// and a failing second insert, the first row is undone and false is returned.
				if(id < 0) {
					return false;
				}
			}
			dk_sqllitedatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Logs.e(TAG,"Exception, e == "+ e);
			flag = false;
		} finally {
			dk_sqllitedatabase.endTransaction();
		}
		return flag;
	}
	
}
