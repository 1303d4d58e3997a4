/*
 * Logs one row per network request in request_table, tagging each row with the app package name
 * and the device model and OS. It can also clear the table. It shares swl.db with RechargeTable
 * through its own SQLiteAssetHelper, and replace writes into RechargeTable's table rather than its
 * own.
 */
package com.ralrirex.mobile.dababases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrirex.mobile.info.AppInfo;
import com.ralrirex.mobile.info.DeviceInfo;

public class RequestStatistical {

    public static final String REQUEST_TABLE = "request_table";

    private SQLiteAssetHelper helper;

    private static RequestStatistical mInstance;

    public RequestStatistical(Context context) {
        this.helper = new SQLiteAssetHelper(context, null);
    }

    /**
     * Lazily created and unsynchronized; the Context from the first call is the one kept.
     */
    public static RequestStatistical getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestStatistical(context);
        }
        return mInstance;
    }

    /**
     * id autoincrements. The column spelled requestUir receives the requestUri argument, and
     * requestTime receives responseTime. SQLite does not enforce varchar(20) lengths, so longer
     * URLs are stored whole.
     */
    private static final String createSQL = "create table " + REQUEST_TABLE + "(id integer primary key autoincrement,url varchar(20),requestUir varchar(20),requestTime varchar(20),packageName varchar(20),deviceModel varchar(20),deviceOS varchar(20))";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(createSQL);
    }


    /**
     * 插入日志一条日志
     *
     * @param domain
     * @param requestUri
     * @param responseTime
     */
    public void add(String domain, String requestUri, String responseTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "insert into " + REQUEST_TABLE + "(url,requestUir,requestTime," +
                "packageName,deviceModel,deviceOS) values(?,?,?,?,?,?)";
        // Values must stay in the same order as the column list; domain goes to url.
        db.execSQL(sql, new String[]{domain, requestUri, responseTime, AppInfo.getInstance().getPackageName(),
                DeviceInfo.getInstance().getDeviceModel(), DeviceInfo.getInstance().getDeviceOs()});
        db.close();
    }


    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row. AUTOINCREMENT ids keep rising afterwards instead of restarting,
        // because SQLite records the highest id in sqlite_sequence.
        db.execSQL("delete from " + REQUEST_TABLE);
        db.close();
    }


    /**
     * 添加或取代一条数据
     *
     * @param uid
     * @param money
     * @param orderId
     */
    public void replace(String uid, String money, String orderId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Same statement as RechargeTable.add, so a row with an existing orderId is replaced.
        String sql = "replace into " + RechargeTable.TABLE_NAME + "(uid,money,orderId) values(?,?,?)";
        db.execSQL(sql, new String[]{uid, money, orderId});
        db.close();
    }
}
