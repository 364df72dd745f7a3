/*
 * Wraps the "bankcard" table from BankCardHelper in insert, delete-by-id, delete-all and read-all
 * calls. Each method opens a database from the shared helper, runs one statement and closes the
 * database before it returns. Callers therefore hold no connection between calls and need no call
 * order. findAll maps every row to a BankBean that carries the id, name, number and image bytes.
 */
package cn.miveren.yhh.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.miveren.yhh.bean.BankBean;
import cn.miveren.yhh.db.BankCardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡Dao，对数据库操作的封装，
 */
public class BankCardDao {

    /**
     * Created once per DAO and shared by every method, each of which asks it for a fresh database
     * handle.
     */
    private BankCardHelper helper;

    /**
     * 构建DAO需要首先构建DBHelper对象
     * @param context
     */
    public BankCardDao(Context context){
        helper = new BankCardHelper(context);
    }


    /**
     * 添加银行卡信息
     * @param
     * @return
     */
    public long add(String cardName, String cardNum, byte[] cardImage){
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("cardName", cardName);
        values.put("cardNum", cardNum);
        values.put("cardImage", cardImage);

        // Per SQLiteDatabase.insert, this returns the new row id, or -1 if the insert fails.
        long rowid = db.insert("bankcard", null, values);

        db.close();
        return rowid;
    }


    /**
     * 删除某一个银行卡信息
     * @param id
     * @return
     */
    public int delete(String id){
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is bound as an argument rather than joined into the SQL. The result is the number
        // of rows removed, so an id that matches nothing gives 0.
        int result = db.delete("bankcard", "_id=?", new String[]{id});
        db.close();
        return result;
    }

    /**
     * 删除所有银行卡信息
     * @return
     */
    public int deleteAll(){
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause removes every row and returns how many there were.
        int allResult = db.delete("bankcard", null, null);
        db.close();
        return allResult;
    }

    /**
     * 返回所有银行卡信息
     * @return
     */
    public List<BankBean> findAll(){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<BankBean> infos = new ArrayList<>();
        // distinct is on, but _id is in the projection, so every row comes back, including cards
        // that share a name.
        Cursor cursor = db.query(true, "bankcard", new String[]{"_id", "cardName", "cardNum","cardImage"}, null, null, null, null, null, null, null);

        // Cursor indexes follow the projection order: 0 _id, 1 cardName, 2 cardNum, 3 cardImage.
        // An empty table skips the loop and returns an empty list, not null.
        while(cursor.moveToNext()){
            BankBean info = new BankBean();
            String id = cursor.getString(0);
            String cardName = cursor.getString(1);
            String cardNum = cursor.getString(2);
            byte[] cardImage = cursor.getBlob(3);
            info.setId(id);
            info.setCardName(cardName);
            info.setCardNum(cardNum);
            info.setCardImage(cardImage);
            infos.add(info);
        }

        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();

        return infos;
    }
}
