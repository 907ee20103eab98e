/*
 * Stores PayResult objects in the t_pay_result table, each as a JSON string passed through
 * PrefUtils.encrypt and filed under its pay number. Every method opens the shared database through
 * DbManager and closes it before returning, so the open count stays balanced with other DAOs.
 */
package com.zeus.sdk.cache.key;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.zeus.sdk.config.PrefUtils;
import com.zeus.sdk.cache.db.DbManager;
import com.zeus.sdk.cache.model.PayResult;
import com.zeus.sdk.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PayResultDao {

    private static final String TAG = PayResultDao.class.getName();

    private static PayResultDao instance = null;

    /**
     * Column order matters: loadAll reads the data column by index 2.
     */
    private static final String[] COLUMNS = new String[]{BaseColumns._ID, "pay_no", "_data"};

    public synchronized static PayResultDao getInstance() {
        if (instance == null) {
            instance = new PayResultDao();
        }
        return instance;
    }

    private PayResultDao() {
    }


    public void save(PayResult payResult) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        String payNo = payResult.getPayNo();
        // Deleting first keeps at most one row per pay number through this method, so saving a
        // result again replaces the earlier row.
        db.delete("t_pay_result", "pay_no=?", new String[]{payNo});
        ContentValues cv = new ContentValues();
        cv.put("pay_no", payNo);
        // The true flag makes fastjson work from fields, which PayResult needs because channel,
        // orderId, result and message have no setters; loadAll parses with the matching flag.
        cv.put("_data", PrefUtils.encrypt(JSON.toJSONString(payResult, new SerializeConfig(true))));
        db.insert("t_pay_result", null, cv);
        DbManager.getInstance().closeDatabase();
    }

    public void clear() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        db.delete("t_pay_result", null, null);
        DbManager.getInstance().closeDatabase();
    }

    public List<PayResult> loadAll() {
        List<PayResult> items = new ArrayList<>();
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor c = db.query("t_pay_result", COLUMNS,
                null, null, null, null, "_id DESC");
        if (c != null) {
            if (c.moveToFirst()) {
                // An exception on any row ends the loop, so rows after a bad entry are skipped
                // while the ones already parsed are still returned.
                try {
                    do {
                        String data = c.getString(2);
                        PayResult payResult = JSON.parseObject(PrefUtils.decrypt(data), PayResult.class, new ParserConfig(true));
                        if (payResult != null) {
                            items.add(payResult);
                        }
                    } while (c.moveToNext());
                } catch (Exception e) {
                    LogUtils.e(TAG, "JSONException", e);
                }
            }
            c.close();
        }
        DbManager.getInstance().closeDatabase();
        return items;
    }

    public boolean hasRecords() {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        // queryNumEntries counts every row, so even a row that loadAll cannot parse makes this
        // true.
        long count = DatabaseUtils.queryNumEntries(db, "t_pay_result");
        DbManager.getInstance().closeDatabase();
        if (count > 0) {
            return true;
        } else {
            return false;
        }

    }
}
