/*
 * Wraps one shared SQLite database opened through MyDatabaseHelper and offers query helpers that
 * return plain strings, lists or arrays. A reference count lets callers share a single open
 * handle: openDB increments it and opens the database for the first holder, and closeDB decrements
 * it and closes at zero, so every openDB must be paired with exactly one closeDB. queryString,
 * queryLinesonly, queryArrayLine and queryArrayLines do this pairing themselves in a finally
 * block. getList and tabIsExist use the current handle without opening it, so the caller must have
 * opened the database first. It also copies database files between external storage and the app's
 * database folder.
 */
package cn.miveren.yhh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Description: DBUtils <br>
 * 
 */
public class DBUtils {

	/**
	 * Double-checked singleton; volatile makes a fully constructed instance visible to threads
	 * that skip the lock.
	 */
	public static volatile DBUtils dbutils = null;

	private MyDatabaseHelper dbHelper = null;
	private SQLiteDatabase db = null;
	private Context con;
	/**
	 * Number of openDB calls not yet matched by closeDB.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private DBUtils(Context context) {
		// Keeps the application context so the long-lived singleton does not retain a short-lived
		// component passed in by the caller.
		this.con = context.getApplicationContext();
	}

	public static DBUtils getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed on later calls are ignored.
		if (dbutils == null) {
			synchronized (DBUtils.class) {
				if (dbutils == null) {
					dbutils = new DBUtils(context);
				}
			}
		}
		return dbutils;
	}

	public synchronized SQLiteDatabase openDB() {
		// Opens for the first holder or when no helper has been fetched yet, otherwise returns the
		// cached handle; for example, after a closeDB brings the count back to 0, the next openDB
		// sees 1 and reopens.
		if (mOpenCounter.incrementAndGet() == 1 || dbHelper == null) {
			// Opening new database
			dbHelper = MyDatabaseHelper.getInstance(con);
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	public synchronized void closeDB() {
		// Closes only when the last holder releases: with the count at 2, the first closeDB drops
		// it to 1 and leaves the handle open.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			db.close();
		}
	}


	
	/**
	 * 操作数据库中具体表，获取数据
	 * 
	 * @param tablename
	 *            表格名
	 * @param clunname
	 *            字段名
     *            一个个取
	 * @param startWith
	 * @return List<String[]> 多行，每行多列数据 String[] 一行数据，由字段个数决定列数
	 */
	public List<String[]> getList(String tablename, String[] clunname,String startWith) {
		// clunname is read by position: 0 bank name, 2 card number, 3 card type, 4 icon, 5 bank
		// code, 6 colour.
		List<String[]> list = new ArrayList<String[]>();
		String bankname = "";
		String cardnum = "";
		String cardtype = "";
        String bankIcon = "";
        String bankCode = "";
        String bankColor = "";
		// If the array is too short, the index error is caught here and the names not yet reached
		// stay empty strings.
		try {
			// clunname[1] 未使用
			bankname = clunname[0];
			cardnum = clunname[2];
			cardtype = clunname[3];
            bankIcon = clunname[4];
            bankCode = clunname[5];
            bankColor = clunname[6];
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] sumclunname=new String[6];
		sumclunname[0]=bankname;
		sumclunname[1]=cardtype;
        sumclunname[2]=bankIcon;
        sumclunname[3]=bankCode;
        sumclunname[4]=bankColor;
		String[] row = new String[sumclunname.length];
		Cursor cursor = null;
		try {
			// Queries a distinct subquery that keeps rows whose card number starts with startWith;
			// for example, startWith "6222" binds "6222%".
			cursor = db.query(true, "(select "+bankname+","+cardtype+","+cardnum+","+bankIcon+","+bankCode +","+bankColor+" from "+tablename+" where "+cardnum+" like ?)",
					sumclunname, null, new String[] { startWith + "%" }, null, null, null,
					null);
			// A row is added only when exactly one distinct match exists, so zero matches, or a
			// prefix matching several cards, give an empty list.
			if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
				// Columns are looked up by fixed names; if one is absent, getColumnIndex returns
				// -1, the read throws, and the catch returns the still-empty list.
				row[0] = cursor.getString(cursor.getColumnIndex("issuingBank"));
				row[1] = cursor.getString(cursor.getColumnIndex("cardType"));
                row[2] = cursor.getString(cursor.getColumnIndex("bankIcon"));
                row[3] = cursor.getString(cursor.getColumnIndex("issuingBankNum"));
                row[4] = cursor.getString(cursor.getColumnIndex("mainColor"));
                list.add(row);
			}
			return list;
		} catch (Exception e) {
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 操作数据库中具体表，获取数据
	 * （表名、想取得数据库中的列名、以及where子句的字段数组、where子句的值数组）
	 * @param tablename
	 * @param clunname
	 * @param where
	 * @param wherestr
	 * @return 返回单个值
	 */

	public String queryString(String tablename, String clunname, String[] where, String[] wherestr) {
		// Returns an empty string, never null, when nothing matches or the query fails.
		String result = "";
		openDB();
		Cursor cur = null;
		try {
			// Builds "a = ? and b = ? and " from the paired arrays; where needs at least as many
			// entries as wherestr.
			if (where !=null&&wherestr != null) {
				StringBuilder sqlwhere=new StringBuilder();
				String[] args=new String[wherestr.length];
				for (int i = 0; i < wherestr.length; i++) {
					sqlwhere.append( where[i]+" = ? and ");
					args[i]=String.valueOf(wherestr[i]);
				}
				// Drops the trailing "and ", for example "id = ? and " becomes "id = ? "; with an
				// empty wherestr no query runs and the empty result is returned.
				if(sqlwhere.length()>4){
					String sql=sqlwhere.substring(0, sqlwhere.length()-4).toString();
					cur = db.rawQuery("select "+clunname+" FROM "+tablename +" WHERE "+sql, args);
				}
			} else {
				cur = db
						.query(tablename, new String[] { clunname }, null, null, null, null, null);
			}
			if (cur == null || cur.getCount() == 0) {
				return result;
			}
			// Yields the value from the last row only: the inner loop body runs just on the final
			// row and breaks after one pass.
			while (cur.moveToNext()) {
				while (cur.isLast()) {
					if (cur.getString(cur.getColumnIndex(clunname)) != null) {
						result = cur.getString(cur.getColumnIndex(clunname));
					} else {
						result = "";
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeDB();
		}
		return result;
	}

	/**
	 * 
	 * @param tablename
	 *            表名
	 * @param clunname
	 *            字段名
	 * @param where
	 *            条件列名
	 * @param wherestr
	 *            条件列名的值
	 * @return point
	 */
	public List<String> queryLinesonly(String tablename,String clunname, String[] where, String[] wherestr) {
		// Collects distinct, non-empty values of one column in first-seen order.
		List<String> set = new ArrayList<String>();
		openDB();
		Cursor cur = null;
		try {
			if (where !=null&&wherestr != null) {
				StringBuilder sqlwhere=new StringBuilder();
				String[] args=new String[wherestr.length];
				for (int i = 0; i < wherestr.length; i++) {
					sqlwhere.append( where[i]+" = ? and ");
					args[i]=String.valueOf(wherestr[i]);
				}
				// Has no length guard: an empty wherestr makes substring throw, and the catch
				// leaves the list empty.
				String sql=sqlwhere.substring(0, sqlwhere.length()-4).toString();
				cur = db
						.rawQuery("select "+clunname+" FROM "+tablename +" WHERE "+sql, args);
			} else {
				cur = db.query(tablename, new String[] { clunname }, null, null, null, null, null);
			}
			if (cur == null || cur.getCount() == 0) {
				return set;
			}
			cur.moveToFirst();
			int i = 0;
			while (!cur.isAfterLast()) {
				if (cur.getString(cur.getColumnIndex(clunname)) != null
						&& !"".equals(cur.getString(cur
								.getColumnIndex(clunname)))) {
					if(!set.contains(cur.getString(cur
							.getColumnIndex(clunname)))){
						set.add(cur.getString(cur
								.getColumnIndex(clunname)));
					}
				}
				i++;cur.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeDB();
		}

		return set;
	}

	/**
	 * sd卡导入db数据库,Environment.getExternalStorageDirectory().getPath()
	 	* @param context
	 	* @param dbName
	 */
	public  void getDBFileFromSD(Context context, String dbName) {

		// Copies the file at <external storage>/dbName over the same-named file in the app's
		// database folder in 4 KB chunks, deleting any existing copy first.
		String savePath = Environment.getExternalStorageDirectory().getPath()+"/";

		FileOutputStream out = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(savePath+ dbName);
			String path=context.getDatabasePath(dbName).getParent() +"/";
			File file = new File(path + dbName);
			//如果存在则先删除
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			out = new FileOutputStream(file);

			byte[] buffer = new byte[4096];
			int tmp= 0;
			while ((tmp= in.read(buffer)) != -1) {
				out.write(buffer, 0, tmp);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 复制数据库文件到sd卡备份
	 *
	 * @param dbName
	 */
	public  void copyDBFileToSD(String dbName) {
		// Writes the app's yilian.db file to <external storage>/dbName; FileOutputStream truncates
		// an existing backup, so the file holds only the new copy.
		String savePath = Environment.getExternalStorageDirectory().getPath() + "/";
		File dbFile;
		FileInputStream fin = null;
		OutputStream output = null;
		try {
			dbFile = con.getDatabasePath("yilian.db");
			fin = new FileInputStream(dbFile);
			File file = new File(savePath + dbName);
			if (!file.exists()) {
				file.createNewFile();
			}
			byte[] buffer = new byte[4096];
			int tmp = 0;
			output = new FileOutputStream(file);
			while ((tmp = fin.read(buffer)) != -1) {
				output.write(buffer, 0, tmp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	public String[] queryArrayLine(String tablename, String[] clunname,
			String[] where, String[] wherestr,String[] cardTypes) {
		// Returns null when no row matches; otherwise one value per requested column, with null
		// values turned into empty strings.
		String[] result = null;
		openDB();
		Cursor cur = null;
		try {
			// clunname needs at least six entries because index 5 is the column tested against
			// both cardTypes values, and cardTypes needs two entries.
			if (where != null && wherestr != null) {
				StringBuilder sqlclunname=new StringBuilder();
				StringBuilder sqlwhere=new StringBuilder();
				List<String> args=new ArrayList<String>();
				for (int i = 0; i < clunname.length; i++) {
					if(i==clunname.length-1){
						sqlclunname.append( clunname[i]);
					}else{
						sqlclunname.append( clunname[i]+",");
					}
				}
				for (int i = 0; i < wherestr.length; i++) {
					if (i > 0) {
						sqlwhere.append(" and ");
					}
					// Each condition adds three placeholders; for example, where {"uid"}, wherestr
					// {"7"} and cardTypes {"A","B"} bind 7, A and B in that order.
					sqlwhere.append( where[i]+" = ? and "+clunname[5]+" is not ? and "+clunname[5]+" is not ?");
					args.add(String.valueOf(wherestr[i]));
					args.add(String.valueOf(cardTypes[0]));
					args.add(String.valueOf(cardTypes[1]));
				}
				cur = db.rawQuery("select "+sqlclunname+" FROM "+tablename +" WHERE "+sqlwhere,
						args.toArray(new String[args.size()]));
			} else {
				cur = db.query(tablename, clunname, null, null, null, null, null);
			}
			if (cur == null || cur.getCount() == 0) {
				return result;
			}
			result = new String[clunname.length];
			// Each row overwrites the whole array, so when several rows match, only the last one
			// is returned.
			while (cur.moveToNext()) {
				for (int i = 0; i < clunname.length; i++) {
					// Reading by position i matches the named column because the select lists the
					// columns in clunname order.
					if (cur.getString(i) != null) {
						result[i] = cur
								.getString(cur.getColumnIndex(clunname[i]));
					} else {
						result[i] = "";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeDB();
		}
		return result;
	}


	public String[] queryArrayLines(String tablename, String clunname,
			String where, String wherestr) {
		// Returns one entry per matching row in query order, or null when nothing matches; null
		// values become empty strings, so the array length equals the row count.
		String[] result = null;
		openDB();
		Cursor cur = null;
		try {
			if (where != null && wherestr != null) {
				// Filters on a single equality only when both where and wherestr are given;
				// otherwise it reads the whole column.
				cur = db.query(tablename, new String[] { clunname }, where
						+ "=?", new String[] { wherestr }, null, null, null);

			} else {
				cur = db.query(tablename, new String[] { clunname }, null,
						null, null, null, null);
			}
			if (cur == null || cur.getCount() == 0) {
				return result;
			}
			result = new String[cur.getCount()];
			cur.moveToFirst();
			int i = 0;
			while (!cur.isAfterLast()) {
				if (cur.getString(cur.getColumnIndex(clunname)) != null) {
					result[i] = cur.getString(cur.getColumnIndex(clunname));
				} else {
					result[i] = "";
				}
				i++;
				cur.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeDB();
		}
		return result;
	}

	/**
	 * 查询表是否存在
	 * @return
	 */
	public boolean tabIsExist(String tabName) {
		// Looks up sqlite_master for a table with the trimmed name; any failure, including a
		// handle that was never opened, is swallowed and reported as false.
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
