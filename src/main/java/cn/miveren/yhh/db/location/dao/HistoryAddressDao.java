/*
 * Stores searched addresses with their coordinates in the historyaddress table of
 * HistoryAddressDBOpenHelper's database. Each method opens a database, runs one statement and
 * closes it, so no connection is kept between calls. findAll turns every row into a
 * SearchHistoryAddressBean. hasData reports whether an address is already stored, which a caller
 * can check before add to keep from saving the same address twice.
 */
package cn.miveren.yhh.db.location.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.miveren.yhh.bean.SearchHistoryAddressBean;
import cn.miveren.yhh.db.location.HistoryAddressDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryAddressDao {

    private HistoryAddressDBOpenHelper helper;

    /**
     * 构建DAO需要首先构建DBHelper对象
     * @param context
     */
    public HistoryAddressDao(Context context){
        helper = new HistoryAddressDBOpenHelper(context);
    }


    /**
     * 添加历史记录
     * @param
     * @return
     */
    public long add(String address, double lon, double lat){
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("latitude", lon);
        values.put("longitude", lat);

        // Returns the new autoincrement id, or -1 if SQLite rejects the insert.
        long rowid = db.insert("historyaddress", null, values);

        db.close();
        return rowid;
    }


    /**
     * 删除某一个历史记录
     * @param id
     * @return
     */
    public int delete(String id){
        SQLiteDatabase db = helper.getWritableDatabase();
        // This table's key column is "id", not "_id". The result counts the removed rows, so an
        // unknown id gives 0.
        int result = db.delete("historyaddress", "id=?", new String[]{id});
        db.close();
        return result;
    }

    /**
     * 删除所有历史记录
     * @return
     */
    public int deleteAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause empties the table and returns the number of rows deleted.
        int allResult = db.delete("historyaddress", null, null);
        db.close();
        return allResult;
    }

    /**
     * 返回所有历史记录
     * @return
     */
    public List<SearchHistoryAddressBean> findAll(){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<SearchHistoryAddressBean> infos = new ArrayList<>();
        // No order-by is given, so rows come back in whatever order SQLite scans them.
        Cursor cursor = db.query("historyaddress", new String[]{"id", "address", "latitude","longitude"}, null, null, null, null, null);

        while(cursor.moveToNext()){
            SearchHistoryAddressBean info = new SearchHistoryAddressBean();
            String id = cursor.getString(0);
            String address = cursor.getString(1);
            // The coordinate columns are declared varchar, so SQLite keeps the doubles as text and
            // getDouble converts them back to numbers.
            double lon = cursor.getDouble(2);
            double lat = cursor.getDouble(3);
            info.setId(id);
            info.setAddress(address);
            info.setLon(lon);
            info.setLat(lat);
            infos.add(info);
        }

        cursor.close();
        db.close();

        return infos;
    }

    /**
     * 判断是否存有改数据
     * @param tempName
     * @return
     */
    public boolean hasData(String tempName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Matches the whole address exactly. SQLite's default text comparison is case-sensitive,
        // so "Park" and "park" count as different entries.
        Cursor cursor = db.rawQuery("select id as _id,address from historyaddress where address =?",
                new String[]{tempName});
        //判断是否有下一个
        boolean exists = cursor.moveToNext();
        // Existence is decided before closing, from whether the cursor had at least one row.
        cursor.close();
        db.close();
        return exists;
    }


}
