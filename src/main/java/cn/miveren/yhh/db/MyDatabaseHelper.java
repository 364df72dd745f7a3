/*
 * Provides one lazily built SQLiteOpenHelper for the NewPay.sqlite file at version 1. Both the
 * creation and upgrade hooks are empty, so no tables are created here. getInstance is
 * synchronized, so concurrent first calls share one helper, and it refreshes the stored
 * application context on every call.
 */
package cn.miveren.yhh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * Description: MyDatabaseHelper<br>
 * 
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

	private static MyDatabaseHelper dbHelper = null;
	private static Context con;

	private MyDatabaseHelper(Context context) {
		super(context, "NewPay.sqlite", null, 1);
	}

	/**
	 *单例模式
	 * @return
	 * @param context
	 */
	public static synchronized MyDatabaseHelper getInstance(Context context) {
		if (dbHelper == null) {
			// The application context keeps this process-wide helper from holding on to a caller's
			// short-lived component.
			dbHelper = new MyDatabaseHelper(context.getApplicationContext());
		}
		con = context.getApplicationContext();
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
