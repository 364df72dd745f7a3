/*
 * Creates the SQLite file for searched addresses: an autoincrement id, address text, and two
 * coordinate columns declared as varchar. Version 16 is handed to SQLiteOpenHelper as the schema
 * version.
 */
package cn.miveren.yhh.db.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryAddressDBOpenHelper extends SQLiteOpenHelper {

    public HistoryAddressDBOpenHelper(Context context){
        super(context, "historyaddress.db", null, 16);//数据库名
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table historyaddress (id integer primary key autoincrement,address varchar(20),latitude varchar(20),longitude varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
