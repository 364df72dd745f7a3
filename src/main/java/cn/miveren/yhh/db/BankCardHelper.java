/*
 * Opens the bank.db SQLite file at schema version 16. Only when that file is first created does it
 * build a bankcard table with an autoincrement key and three text columns; upgrades change
 * nothing.
 */
package cn.miveren.yhh.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BankCardHelper extends SQLiteOpenHelper {

	public BankCardHelper(Context context) {
		super(context, "bank.db", null, 16);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String bankCard = "create table bankcard (_id integer primary key autoincrement , cardName varchar(20) , cardNum varchar(20) , cardImage varchar(20))";
		db.execSQL(bankCard);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
