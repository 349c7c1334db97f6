/*
 * Keeps a history of title/URL entries, a list of search keywords and two shopping carts in one
 * local SQLite database, using an SQLiteOpenHelper subclass for creation and upgrades. A caller
 * constructs DBHelper, calls open() to get the writable handle stored in mSqLiteDatabase, uses the
 * data methods, then calls close(). Every data method runs on that one shared handle. The main
 * cart and the buy-now cart each use a shop, product and property table linked by shop_id/shopid
 * and sp_id. Their add methods create missing parent rows inside a transaction, their list methods
 * rebuild the tree with nested cursors, and their delete methods remove property rows first and
 * then any product or shop left without children.
 */
package com.jallatix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance builds its own SQLiteOpenHelper in open(). The database file name, however, is a
 * static field shared by all instances, so the last constructor given a long enough name decides
 * which file every later open() uses.
 */
public class DBHelper {
    /**
     * Column names of the history table, also used as query keys. KEY_ID is the autoincrement
     * primary key by which isExist, getIdByUrl, update and delete find rows.
     */
    public static final String KEY_TITLE = "_title";
    public static final String KEY_URL = "_url";
    public static final String KEY_CRETIME = "_cretime";
    public static final String KEY_ID = "_id";

    /**
     * Used by DATABASE_CREATE and the history methods, but deleteall and onUpgrade spell "history"
     * literally, so renaming it here alone would leave those two on the old name.
     */
    private static final String DATABASE_TABLE_NAME = "history";
    /**
     * _cretime holds a yyyyMMdd day stamp as text, written by add and update; the day and range
     * queries compare it as text.
     */
    private static final String DATABASE_CREATE = "create table "
            + DATABASE_TABLE_NAME + " (_id integer primary key autoincrement,"
            + "_title text not null, _url text not null, _cretime text not null)";

    // 博客搜索历史关键字表
    static final String blogSearchKeyTableString = "create table  blog_search_keys (id integer PRIMARY KEY AUTOINCREMENT, keystr varchar(50))";

    // 购物车表
    static final String shoppingCartTableString = "create table  shopping_cart (id integer PRIMARY KEY AUTOINCREMENT, sp_id integer ,sp_mc text, sp_sl integer, sp_jg text, sp_bz text, sp_jg_list text, small_num text, logo_url text, user_id text,product_property text,market_code text)";
    // 购物车店铺
    static final String shopping_cart_shop = "create table  shopping_cart_shop (id integer PRIMARY KEY AUTOINCREMENT, shop_id integer,shop_userid text,shop_name text,user_id text)";
    // 购物车商品
    static final String shopping_cart_product = "create table  shopping_cart_product (id integer PRIMARY KEY AUTOINCREMENT, sp_id integer ,sp_mc text,  "
            + "isJuPianYi text, juendTime text, juprice text, jugoodsNum text, justartNum text, jumaxNum text,  logo_url text, market_code text,shopid integer,"
            + "foreign key (shopid) references  shopping_cart_shop(shop_id) on delete cascade on update cascade  )";
    // 购物车单品属性
    static final String shopping_cart_product_property = "create table  shopping_cart_product_property (id integer PRIMARY KEY AUTOINCREMENT, to_pay  integer DEFAULT 0,sp_sl integer, sp_bz text, sp_jg text,sp_jg_list text, small_num text, big_num text, product_property text,sp_id integer,"
            + "foreign key (sp_id) references  shopping_cart_product(sp_id) on delete cascade on update cascade  )";
    // 立即购买购物车店铺
    static final String shopping_cart_shop_buynow = "create table  shopping_cart_shop_buynow (id integer PRIMARY KEY AUTOINCREMENT, shop_id integer,shop_userid text,shop_name text,user_id text)";
    // 立即购买购物车商品
    static final String shopping_cart_product_buynow = "create table  shopping_cart_product_buynow (id integer PRIMARY KEY AUTOINCREMENT, sp_id integer ,sp_mc text,    logo_url text, market_code text,shopid integer,"
            + "foreign key (shopid) references  shopping_cart_shop_buynow(shop_id) on delete cascade on update cascade  )";
    // 立即购买购物车单品属性
    static final String shopping_cart_product_property_buynow = "create table  shopping_cart_product_property_buynow (id integer PRIMARY KEY AUTOINCREMENT, to_pay  integer DEFAULT 1,sp_sl integer, sp_bz text, sp_jg text,sp_jg_list text, small_num text, big_num text, product_property text,sp_id integer,"
            + "foreign key (sp_id) references  shopping_cart_product_buynow(sp_id) on delete cascade on update cascade  )";

    /**
     * Static and non-final: the constructor overwrites it, and the value stays in effect for every
     * later DBHelper in the process, including ones built with a null or short name.
     */
    private static String DATABASE_NAME = "jallatix.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older file is opened,
     * which drops and recreates every table and empties all history, keywords and carts.
     */
    private static final int DATABASE_VERSION = 17;
    /**
     * Stays null until open() runs. close() dereferences it without a check, so open() must come
     * before close().
     */
    private DatabaseHelper mDbHelper;
    /**
     * The writable handle every data method uses. Transactions begun by the cart methods cover all
     * statements on this handle until endTransaction.
     */
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Only passed to the SQLiteOpenHelper built in open().
     */
    private final Context mContext;
    private static final String TAG = "DBHelper";

    /**
     * Creates the schema on first open and rebuilds it on a version change. Name and version are
     * read from the outer class's static fields when the helper is built, so changing
     * DATABASE_NAME later does not affect a helper that already exists.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Passes a null cursor factory, so the platform's default cursors are used.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
            db.execSQL(blogSearchKeyTableString);

            db.execSQL(shoppingCartTableString);

            db.execSQL(shopping_cart_shop);
            db.execSQL(shopping_cart_product);
            db.execSQL(shopping_cart_product_property);

            db.execSQL(shopping_cart_shop_buynow);
            db.execSQL(shopping_cart_product_buynow);
            db.execSQL(shopping_cart_product_property_buynow);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // "if exists" keeps each drop from failing when an older file lacks that table.
            db.execSQL("drop table if exists history");
            db.execSQL("drop table if exists blog_search_keys");
            db.execSQL("drop table if exists shopping_cart");

            db.execSQL("drop table if exists shopping_cart_shop");
            db.execSQL("drop table if exists shopping_cart_product");
            db.execSQL("drop table if exists shopping_cart_product_property");

            db.execSQL("drop table if exists shopping_cart_shop_buynow");
            db.execSQL("drop table if exists shopping_cart_product_buynow");
            db.execSQL("drop table if exists shopping_cart_product_property_buynow");

            // Recreating through onCreate means a fresh install and an upgrade both end with the
            // same schema definition.
            onCreate(db);
        }
    }

    /**
     * Only chooses the file name; nothing is opened until open(). A name longer than two
     * characters becomes name + ".db", so "user42" gives "user42.db". A null, empty or
     * two-character name keeps whatever DATABASE_NAME already holds.
     */
    public DBHelper(Context context, String name) {
        this.mContext = context;
        if (name != null && name.length() > 2) {
            DATABASE_NAME = name + ".db";
        }
    }

    /**
     * Builds a new helper on each call and asks it for a writable database, which creates or
     * upgrades the file if needed. Returns this so construction and opening can be chained.
     */
    public DBHelper open() {
        mDbHelper = new DatabaseHelper(mContext);
        mSqLiteDatabase = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the database handle first, then the helper.
     */
    public void close() {
        if (mSqLiteDatabase != null) {
            mSqLiteDatabase.close();
        }
        mDbHelper.close();
    }

    /**
     * Works on the flat shopping_cart table, where rows are matched by (sp_id, user_id).
     * chkSpIdExist returns true when no row matches, so the first add inserts a row with all the
     * given values. A repeat add calls shoppingCartUpdate(sp_id, uid), which only raises the
     * stored sp_sl by 1 and ignores the new sp_sl, price and other fields. Example: adding sp_id 7
     * for user u1 with sp_sl 3 stores 3; adding it again makes it 4.
     */
    public void shoppingCartAdd(String sp_id, String sp_mc, String sp_sl,
            String sp_jg, String sp_bz, String jg_list, String smallNum,
            String logoUrl, String uid, String product_property,
            String market_code) {
        if (chkSpIdExist(sp_id, uid)) {
            String sqlString = "insert into shopping_cart (sp_id, sp_mc, sp_sl, sp_jg, sp_bz,sp_jg_list,small_num,logo_url,user_id,product_property,market_code) values (?, ?, ?, ?, ?, ?, ?,?,?,?,?)";
            // Logs the statement text only, not the bound values.
            Log.i("sqlString", sqlString);
            // String.valueOf on a null String variable returns the text "null", so a null
            // parameter is stored as that four-letter string, not as SQL NULL.
            mSqLiteDatabase.execSQL(sqlString, new String[] {
                    String.valueOf(sp_id), String.valueOf(sp_mc),
                    String.valueOf(sp_sl), String.valueOf(sp_jg),
                    String.valueOf(sp_bz), String.valueOf(jg_list),
                    String.valueOf(smallNum), String.valueOf(logoUrl),
                    String.valueOf(uid), String.valueOf(product_property),
                    String.valueOf(market_code) });
        } else {
            shoppingCartUpdate(sp_id, uid);
        }
    }

    /**
     * 向购物车添加多个相同单品时使用
     * 
     * @return 本次加入的商品数量
     */
    public int shoppingCartAddNew(String sp_id, String sp_mc, String sp_sl,
            String sp_jg, String sp_bz, String jg_list, String smallNum,
            String logoUrl, String uid,
            Map<String, String> product_property, String market_code) {
        // One row is inserted per map key, with the key as product_property and its count as
        // sp_sl; the sp_sl argument is not used. The counts also add up to the return value.
        Iterator<String> it = product_property.keySet().iterator();
        // Stays 0 when the map is empty, in which case no row is inserted.
        int shopcar_count = 0;
        while (it.hasNext()) {
            String s = it.next();
            // Integer.parseInt throws NumberFormatException for a null or non-numeric count. No
            // transaction wraps the loop, so rows already inserted for earlier keys stay. Example:
            // {"A":"2","B":"3"} inserts two rows with sp_sl 2 and 3 and returns 5.
            shopcar_count += Integer.parseInt(product_property.get(s));
            // Unlike shoppingCartAdd, no existence check is made, so repeating a call adds
            // duplicate rows for the same sp_id, user and property.
            String sqlString = "insert into shopping_cart (sp_id, sp_mc, sp_sl, sp_jg, sp_bz,sp_jg_list,small_num,logo_url,user_id,product_property,market_code) values (?, ?, ?, ?, ?, ?, ?,?,?,?,?)";
            mSqLiteDatabase.execSQL(sqlString, new String[] {
                    String.valueOf(sp_id), String.valueOf(sp_mc),
                    String.valueOf(product_property.get(s)), String.valueOf(sp_jg),
                    String.valueOf(sp_bz), String.valueOf(jg_list),
                    String.valueOf(smallNum), String.valueOf(logoUrl),
                    String.valueOf(uid), String.valueOf(s),
                    String.valueOf(market_code) });
        }
        return shopcar_count;
    }

    /**
     * 删除购物车中的商品
     */
    public void shoppingCartDeleteById(String sp_id, String uid) {
        // Removes every row for this sp_id and user, including all property variants written by
        // shoppingCartAddNew.
        String sqlString = "delete from shopping_cart where sp_id=? and user_id =?";
        mSqLiteDatabase.execSQL(sqlString, new String[] {
                String.valueOf(sp_id), String.valueOf(uid) });
    }

    /**
     * 清空购物车
     */
    public void shoppingCartDeleteAll(String uid) {
        // Only this user's rows go; other users' rows in the same table stay.
        String sqlString = "delete from shopping_cart where user_id=?";
        mSqLiteDatabase.execSQL(sqlString, new String[] { String.valueOf(uid) });
    }

    /**
     * 根据sp_id更新购物车中此商品的数量
     */
    public void shoppingCartUpdate(String sp_id, String uid) {
        // The increment happens in SQL, so no read is needed first. If no row matches, nothing
        // changes and no row is created.
        String sqlString = "update shopping_cart set sp_sl=(sp_sl+1) where sp_id=? and user_id =?";
        mSqLiteDatabase.execSQL(sqlString, new String[] {
                String.valueOf(sp_id), String.valueOf(uid) });
    }

    /**
     * 更改购物车中商品的数量
     */
    public void shoppingCartUpdate(String sp_id, String sp_sl, String uid) {
        // Overwrites sp_sl on every row for this sp_id and user; if shoppingCartAddNew stored
        // several property rows, they all get the same value.
        String sqlString = "update shopping_cart set sp_sl=? where sp_id=? and user_id=?";
        mSqLiteDatabase.execSQL(sqlString, new String[] {
                String.valueOf(sp_sl), String.valueOf(sp_id),
                String.valueOf(uid) });
    }

    /**
     * 更改购物车中商品的买家备注
     */
    public void shoppingCartUpdateBz(String sp_id, String sp_bz, String uid) {
        // Matches rows the same way as the sp_sl overwrite above and sets sp_bz on each of them.
        String sqlString = "update shopping_cart set sp_bz=? where sp_id=? and user_id=?";
        mSqLiteDatabase.execSQL(sqlString, new String[] {
                String.valueOf(sp_bz), String.valueOf(sp_id),
                String.valueOf(uid) });
    }

    /**
     * 更改购物车中商品的价格
     */
    public void shoppingCartUpdateJg(String sp_id, String sp_jg, String uid) {
        // Sets sp_jg on every row of this sp_id and user; a pair that matches no row updates
        // nothing.
        String sqlString = "update shopping_cart set sp_jg=? where sp_id=? and user_id =?";
        mSqLiteDatabase.execSQL(sqlString, new String[] {
                String.valueOf(sp_jg), String.valueOf(sp_id),
                String.valueOf(uid) });
    }

    /**
     * 检查表中sp_id是否存在，不存在时返回true
     */
    public boolean chkSpIdExist(String sp_id, String uid) {
        // Starts at true, so the result means "absent", and any matching row flips it. Only the
        // first row is examined, so duplicates give the same answer as one row.
        boolean res = true;
        Cursor c = mSqLiteDatabase.query("shopping_cart", null,
                "sp_id=? and user_id=?", new String[] { sp_id, uid }, null,
                null, null);
        // moveToFirst is false on an empty result, so res stays true.
        if (c.moveToFirst()) {
            res = false;
        }
        c.close();
        return res;
    }

    /**
     * 获取购物车列表
     */
    public ArrayList<HashMap<String, Object>> shoppingCartList(String uid) {
        // Returns one map per row of this user in ascending id order, which is insertion order;
        // the list is empty when the user has no rows. id is stored as an Integer and every other
        // value as a String. Keys are renamed columns, except jg_list and product_property, which
        // keep the column spelling.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        Cursor cursor = mSqLiteDatabase.rawQuery(
                "select * from shopping_cart where user_id=? order by id asc ",
                new String[] { String.valueOf(uid) });
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String sp_id = cursor.getString(cursor.getColumnIndex("sp_id"));
            String sp_mc = cursor.getString(cursor.getColumnIndex("sp_mc"));
            String sp_sl = cursor.getString(cursor.getColumnIndex("sp_sl"));
            String sp_jg = cursor.getString(cursor.getColumnIndex("sp_jg"));
            String sp_bz = cursor.getString(cursor.getColumnIndex("sp_bz"));
            String jg_list = cursor.getString(cursor
                    .getColumnIndex("sp_jg_list"));
            String smallNum = cursor
                    .getString(cursor.getColumnIndex("small_num"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("logo_url"));
            String product_property = cursor.getString(cursor
                    .getColumnIndex("product_property"));
            String marketCode = cursor.getString(cursor
                    .getColumnIndex("market_code"));

            // A fresh map per row is needed; reusing one map would leave every list entry pointing
            // at the last row's values.
            map = new HashMap<String, Object>();
            map.put("id", id);
            map.put("spId", sp_id);
            map.put("spMc", sp_mc);
            map.put("spSl", sp_sl);
            map.put("spJg", sp_jg);
            map.put("spBz", sp_bz);
            map.put("jg_list", jg_list);
            map.put("smallNum", smallNum);
            map.put("logoUrl", logoUrl);
            map.put("product_property", product_property);
            map.put("marketCode", marketCode);
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询购物车商品总数
     */
    public int shoppingCartCount() {
        // Sums sp_sl over the whole table for all users, not just one. SQLite returns a single row
        // even for an empty table, with a NULL sum.
        int result = 0;
        Cursor cursor = mSqLiteDatabase.rawQuery(
                "select sum(sp_sl) as sp_sum from shopping_cart", null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("sp_sum"));
        }
        cursor.close();
        return result;
    }

    /**
     * 增加新的搜索关键字
     */
    public void blogKeysAdd(String keys) {
        // Inserts only when chkBlogSearchkeysExist reports the keyword absent. That check returns
        // true for null or empty input without querying, so each call with "" inserts another
        // empty row, and null is stored as the text "null".
        if (chkBlogSearchkeysExist(keys)) {
            ContentValues cv = new ContentValues();
            String sqlString = "insert into blog_search_keys (keystr) values (?)";
            mSqLiteDatabase.execSQL(sqlString, new String[] { String.valueOf(keys) });
        }
    }

    /**
     * 清空历史记录
     */
    public void blogKeysDeleteAll() {
        // Clears all keywords. AUTOINCREMENT does not reuse old ids, so later keywords still sort
        // after earlier ones in blogKeysList.
        String sqlString = "delete from blog_search_keys ";
        mSqLiteDatabase.execSQL(sqlString);
    }

    /**
     * 检查关键字是否存在，不存在时返回true
     */
    public boolean chkBlogSearchkeysExist(String keys) {
        // Matches keystr exactly with =, which is case-sensitive under SQLite's default collation;
        // only whether a row exists matters.
        boolean res = true;
        if (keys != null && !keys.equals("")) {
            Cursor c = mSqLiteDatabase.query("blog_search_keys", null,
                    "keystr =?", new String[] { keys }, null, null, null);
            if (c.moveToFirst()) {
                res = false;
            }
            c.close();
        }
        return res;
    }

    /**
     * 获取搜索关键字
     */
    public ArrayList<HashMap<String, Object>> blogKeysList() {
        // Newest keyword first, because ids only grow. Each map holds id as an Integer and the
        // text under "keys".
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        Cursor cursor = mSqLiteDatabase.rawQuery(
                "select * from blog_search_keys order by id desc ", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String keys = cursor.getString(cursor.getColumnIndex("keystr"));
            map = new HashMap<String, Object>();
            map.put("id", id);
            map.put("keys", keys);
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * Stamps the row with today's date in the device's default time zone as yyyyMMdd text and
     * drops the time of day. Returns the new _id, or -1 if the insert fails. No duplicate check is
     * made, so the same url can be stored more than once.
     */
    public long add(String title, String url) {
        final long cretime = new Date().getTime();
        String creTime = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime));

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_URL, url);
        initialValues.put(KEY_CRETIME, creTime);
        long lo = mSqLiteDatabase.insert(DATABASE_TABLE_NAME, null,
                initialValues);
        return lo;
    }

    /**
     * Returns one of three kinds of value: -2 when url is null, -1 when no row has that url, and
     * otherwise the _id of the first matching row.
     */
    public long isExist(String url) {
        long queryResult = -2;
        // A null url returns -2 without touching the database.
        if (url != null) {
            Cursor c = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null,
                    KEY_URL + " =?", new String[] { url }, null, null, null);
            if (c.moveToFirst()) {
                queryResult = c.getLong(c.getColumnIndex(KEY_ID));
            } else {
                queryResult = -1;
            }
            c.close();
        }
        return queryResult;
    }

    /**
     * Looks up history titles, not the keyword table, and returns true when the title is absent.
     * It also returns true without querying when keys is null or empty or the handle is closed, so
     * a true result does not prove a lookup ran.
     */
    public boolean KeyExist(String keys) {
        boolean res = true;
        if (keys != null && !"".equals(keys) && mSqLiteDatabase.isOpen()) {
            Cursor c = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null,
                    KEY_TITLE + " =?", new String[] { keys }, null, null, null);
            if (c.moveToFirst()) {
                res = false;
            }
            c.close();
        }
        return res;
    }

    /**
     * Returns the title of the first row with this url, or null when none matches.
     */
    public String getTitleByUrl(String url) {
        String query_res = null;
        Cursor c = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_URL
                + " =?", new String[] { url }, null, null, null);
        if (c.moveToFirst()) {
            query_res = c.getString(c.getColumnIndex(KEY_TITLE));
        }
        c.close();
        return query_res;
    }

    /**
     * Reads _id as text and parses it, returning 0 when no row matches. Autoincrement ids assigned
     * by add start at 1, so 0 does not collide with them.
     */
    public int getIdByUrl(String url) {
        int query_res = 0;
        Cursor c = mSqLiteDatabase.query(DATABASE_TABLE_NAME, null, KEY_URL
                + " =?", new String[] { url }, null, null, null);
        if (c.moveToFirst()) {
            String query_d = c.getString(c.getColumnIndex(KEY_ID));
            query_res = Integer.parseInt(query_d);
        }
        c.close();
        return query_res;
    }

    /**
     * Rewrites title, url and the day stamp of one row, so an updated entry joins today's results
     * in the day and range queries. Returns true when a row with that _id was changed.
     */
    public boolean update(long rowId, String title, String url) {
        ContentValues args = new ContentValues();
        final long cretime = new Date().getTime();
        String creTime = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime));
        args.put(KEY_TITLE, title);
        args.put(KEY_URL, url);
        args.put(KEY_CRETIME, creTime);
        return mSqLiteDatabase.update(DATABASE_TABLE_NAME, args,
                KEY_ID + "=?", new String[] { rowId + "" }) > 0;
    }

    /**
     * Returns true when at least one row was removed; an id with no row gives false.
     */
    public boolean delete(long rowId) {
        return mSqLiteDatabase.delete(DATABASE_TABLE_NAME, KEY_ID + "="
                + rowId, null) > 0;
    }

    /**
     * Deletes every id whose value is true and stops at the first of those deletes that removes
     * nothing, returning false; ids not yet reached stay. HashMap order is unspecified, so which
     * ids run before such a stop is not fixed. With no true entries the result is true. A null
     * value throws NullPointerException from booleanValue(). Example: {4:true, 9:false} deletes
     * row 4, or returns false if row 4 is already gone.
     */
    public boolean delete(HashMap<Integer, Boolean> mMap) {
        boolean boo = true;
        for (Map.Entry<Integer, Boolean> entry : mMap.entrySet()) {
            if (entry.getValue().booleanValue() == true) {
                // The Integer key is unboxed and widened to long to call delete(long).
                boo = delete(entry.getKey().intValue());
            }
            if (boo == false) {
                break;
            }
        }
        return boo;
    }

    /**
     * Empties history using the literal table name; _id values are not reused afterwards because
     * of AUTOINCREMENT.
     */
    public void deleteall() {
        String DELETETABLE = "DELETE FROM history";
        mSqLiteDatabase.execSQL(DELETETABLE);
    }

    /**
     * Returns today's entries, newest first. LIKE gets the day stamp with no wildcards, so it acts
     * as an equality test on the eight-digit text. The stamp contains only digits, so splicing it
     * between quotes keeps the SQL well formed.
     */
    public List<HashMap<String, Object>> getonedayHistorys() {
        final long cretime = new Date().getTime();
        String creTime = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime));
        List<HashMap<String, Object>> listCur = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hisMap;
        Cursor cursor = mSqLiteDatabase.rawQuery("select * from "
                + DATABASE_TABLE_NAME + " where " + KEY_CRETIME + " like '"
                + creTime + "' order by " + KEY_ID + " desc", null);
        // Map keys rename columns: _url becomes "address", _cretime becomes "cretime", and id is
        // an Integer. The week, month and all-history lists use the same keys.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
            String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
            String cretimes = cursor.getString(cursor
                    .getColumnIndex(KEY_CRETIME));

            hisMap = new HashMap<String, Object>();
            hisMap.put("id", id);
            hisMap.put("title", title);
            hisMap.put("address", address);
            hisMap.put("cretime", cretimes);
            listCur.add(hisMap);
        }
        cursor.close();
        return listCur;
    }

    /**
     * Returns the title of the row with the highest _id, which is the last row added, or "" when
     * history is empty.
     */
    public String getNewHistorys() {
        String name = "";
        Cursor cursor = mSqLiteDatabase.rawQuery("select * from "
                + DATABASE_TABLE_NAME + " order by " + KEY_ID
                + " desc Limit 1 Offset 0 ", null);
        // With Limit 1 the loop runs at most once.
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
        }
        cursor.close();
        return name;
    }

    /**
     * The lower bound is the day stamp of the moment 630000000 ms before now; the upper bound is
     * today's stamp. Both go in unquoted, but all stamps are eight digits, so comparing them as
     * text or as numbers gives the same order, and BETWEEN includes both end days. Results are
     * newest first by _id.
     */
    public List<HashMap<String, Object>> getWeekHistorys() throws Exception {
        final long cretime = new Date().getTime();
        String creTime = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime));
        String week_ago = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime - 630000000));

        List<HashMap<String, Object>> listWeekCur = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hisMap;
        Cursor cursor = mSqLiteDatabase.rawQuery("select * from "
                + DATABASE_TABLE_NAME + " where " + KEY_CRETIME
                + " between " + week_ago + " and " + creTime
                + " order by " + KEY_ID + " desc", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
            String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
            String cretimes = cursor.getString(cursor
                    .getColumnIndex(KEY_CRETIME));

            hisMap = new HashMap<String, Object>();
            hisMap.put("id", id);
            hisMap.put("title", title);
            hisMap.put("address", address);
            hisMap.put("cretime", cretimes);
            listWeekCur.add(hisMap);
        }
        cursor.close();
        return listWeekCur;
    }

    /**
     * Same query shape as the week list, with a wider lower bound; results are newest first by
     * _id.
     */
    public List<HashMap<String, Object>> getMonthHistory() {
        final long cretime = new Date().getTime();
        String creTime = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime));
        // Subtracting 30 days in ms, computed as a long, so the range starts 30 days before
        // today.
        String month_ago = new SimpleDateFormat("yyyyMMdd").format(new Date(
                cretime - 30L * 24 * 60 * 60 * 1000));
        // Prints both bounds to standard output on every call.
        System.out.println(month_ago + "!!!!!" + creTime);
        List<HashMap<String, Object>> listMonthCur = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hisMap;
        Cursor cursor = mSqLiteDatabase.rawQuery("select * from "
                + DATABASE_TABLE_NAME + " where " + KEY_CRETIME
                + " between " + month_ago + " and " + creTime
                + " order by " + KEY_ID + " desc", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
            String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
            String cretimes = cursor.getString(cursor
                    .getColumnIndex(KEY_CRETIME));
            hisMap = new HashMap<String, Object>();
            hisMap.put("id", id);
            hisMap.put("title", title);
            hisMap.put("address", address);
            hisMap.put("cretime", cretimes);
            listMonthCur.add(hisMap);
        }
        cursor.close();
        return listMonthCur;
    }

    /**
     * Returns every history row, newest first, with the same map keys as the day list.
     */
    public List<HashMap<String, Object>> getAllHistory() {
        List<HashMap<String, Object>> listAllCur = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hisMap;
        Cursor cursor = mSqLiteDatabase.rawQuery("select * from "
                + DATABASE_TABLE_NAME + " order by " + KEY_ID + " desc", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
            String title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
            String address = cursor.getString(cursor.getColumnIndex(KEY_URL));
            String cretime = cursor.getString(cursor
                    .getColumnIndex(KEY_CRETIME));

            hisMap = new HashMap<String, Object>();
            hisMap.put("id", id);
            hisMap.put("title", title);
            hisMap.put("address", address);
            hisMap.put("cretime", cretime);
            listAllCur.add(hisMap);
        }
        cursor.close();
        return listAllCur;
    }

    /**
     * Adds one product to the main three-level cart inside one transaction: a shop row, then a
     * product row, then one property row per option. If any step throws, including
     * Integer.parseInt on a bad count, success is never marked, endTransaction rolls back every
     * step, and the exception reaches the caller. The shop row is keyed by (shop_id, user), but
     * the product check matches sp_id alone, across users and shops.
     */
    public void shoppingCartAdd_(String shopname, String shopUserId,
            String productId, String shopId, String spMc, String spJg,
            String spBz, String spSL, String jg_list, String smallNum,
            String bigNum, String logoUrl, String uid,
            Map<String, String> product_property, String market_code,
            String isJuPianYi, String juendTime, String juprice,
            String jugoodsNum, String justartNum, String jumaxNum) {
        // The helper queries called inside use this same handle, so they see rows inserted earlier
        // in this transaction.
        mSqLiteDatabase.beginTransaction();
        try {
            // Matches shop_id for this uid only, so each user gets a shop row of their own.
            Cursor shopCursor = mSqLiteDatabase.query("shopping_cart_shop",
                    null, "shop_id=? and user_id=?", new String[] { shopId,
                            String.valueOf(uid) }, null, null, null);
            // The cursor is closed as soon as existence is known, before any insert runs on the
            // same handle.
            boolean shopExists = shopCursor.moveToFirst();
            shopCursor.close();
            if (!shopExists) {// 该店铺未进入购物袋
                String inser_shop = "insert into shopping_cart_shop (shop_id, shop_name,shop_userid, user_id) values (?, ?, ?, ?)";
                mSqLiteDatabase.execSQL(inser_shop, new String[] {
                        String.valueOf(shopId), String.valueOf(shopname),
                        String.valueOf(shopUserId), String.valueOf(uid) });
            }

            if (chkKeyIdExist("shopping_cart_product", "sp_id", productId)) {// 该产品存在
                if (product_property.isEmpty()) {// 产品不含属性，那么取出原来的数量且加上新加的数量
                    // getKeyCount returns sp_sl of the first property row for sp_id, or 0 if there
                    // is none. The sum is then written to every property row of that product.
                    // Example: stored 2 plus spSL "3" gives 5.
                    int count = getKeyCount("shopping_cart_product_property",
                            productId);
                    ContentValues cv = new ContentValues();
                    cv.put("sp_sl", Integer.parseInt(spSL) + count);
                    mSqLiteDatabase.update("shopping_cart_product_property",
                            cv, "sp_id=?", new String[] { productId });
                } else {// 产品含有属性
                    Iterator<String> it = product_property.keySet().iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        // A non-numeric map value throws here and rolls back the whole add.
                        int shopcar_count = Integer.parseInt(product_property
                                .get(s));
                        // Returns the stored sp_sl for (option, sp_id), or 0 when no row matches,
                        // so a stored 0 is treated like a missing row and leads to an insert.
                        // Example: stored 3 for option "M" plus map value "2" updates that row to
                        // 5.
                        int src_count = chkKeyIdExist2By(
                                "shopping_cart_product_property",
                                "product_property", s, "sp_id", productId);
                        if (src_count > 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("sp_sl", src_count + shopcar_count);
                            mSqLiteDatabase.update(
                                    "shopping_cart_product_property", cv,
                                    "sp_id=? and product_property=?",
                                    new String[] { productId, s });
                        } else {
                            // New option row for an existing product. sp_bz is not set here, and
                            // to_pay takes its column default of 0.
                            String sqlString = "insert into shopping_cart_product_property ( sp_sl, sp_jg,sp_jg_list, small_num ,big_num, product_property,sp_id) values (?, ?, ?, ?, ?, ?, ?)";
                            mSqLiteDatabase.execSQL(sqlString, new String[] {
                                    String.valueOf(shopcar_count),
                                    String.valueOf(spJg),
                                    String.valueOf(jg_list),
                                    String.valueOf(smallNum),
                                    String.valueOf(bigNum),
                                    String.valueOf(s),
                                    String.valueOf(productId) });
                        }
                    }
                }
            } else {
                // New product row. shopid stores the shop_id passed in, which is the column the
                // list methods match products on.
                String insert_product = "insert into shopping_cart_product (sp_id,sp_mc,    logo_url, market_code,shopid, isJuPianYi  , juendTime  , juprice  ,jugoodsNum  ,justartNum  ,jumaxNum  ) values (?, ?, ?,?,?,?,?,?,?,?,?)";
                mSqLiteDatabase.execSQL(insert_product, new String[] {
                        String.valueOf(productId), String.valueOf(spMc),
                        String.valueOf(logoUrl), String.valueOf(market_code),
                        String.valueOf(shopId), String.valueOf(isJuPianYi),
                        String.valueOf(juendTime), String.valueOf(juprice),
                        String.valueOf(jugoodsNum),
                        String.valueOf(justartNum), String.valueOf(jumaxNum) });
                if (product_property.isEmpty()) {
                    // With no options, a single property row is written with product_property set
                    // to the empty-string literal, and sp_bz is stored too. Later option-less adds
                    // find this row through getKeyCount.
                    String sqlString = "insert into shopping_cart_product_property ( sp_sl, sp_jg,sp_jg_list, sp_bz, small_num ,big_num, product_property,sp_id) values (?, ?, ?, ?, ?,?,'', ?)";
                    mSqLiteDatabase.execSQL(sqlString, new String[] {
                            String.valueOf(spSL), String.valueOf(spJg),
                            String.valueOf(jg_list), String.valueOf(spBz),
                            String.valueOf(smallNum), String.valueOf(bigNum),
                            String.valueOf(productId) });
                } else {
                    Iterator<String> it = product_property.keySet().iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        int shopcar_count = Integer.parseInt(product_property
                                .get(s));
                        // One row per option, each with its own count; the price fields are copied
                        // to every row.
                        String sqlString = "insert into shopping_cart_product_property ( sp_sl, sp_jg,sp_jg_list, small_num,big_num , product_property,sp_id) values (?, ?, ?, ?, ?, ?, ?)";
                        mSqLiteDatabase.execSQL(sqlString, new String[] {
                                String.valueOf(shopcar_count),
                                String.valueOf(spJg), String.valueOf(jg_list),
                                String.valueOf(smallNum),
                                String.valueOf(bigNum), String.valueOf(s),
                                String.valueOf(productId) });
                    }
                }
            }
            // Marked only after every step succeeds, so endTransaction in finally commits. An
            // exception before this point leaves it unmarked and undoes the whole add.
            mSqLiteDatabase.setTransactionSuccessful();
        } finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    /**
     * Generic existence test: true when any row of the table has the column equal to the value.
     * Table and column names are spliced into the SQL, so callers pass fixed names; only the value
     * is bound.
     */
    public boolean chkKeyIdExist(String table, String colnum, String sp_id) {
        boolean res = false;
        Cursor c = mSqLiteDatabase.query(table, null, colnum + "=?",
                new String[] { sp_id }, null, null, null);
        if (c.moveToFirst()) {
            res = true;
        }
        c.close();
        return res;
    }

    /**
     * Returns sp_sl of the first row matching both columns, or 0 when none matches; a caller
     * cannot tell a missing row from one that holds 0.
     */
    public int chkKeyIdExist2By(String table, String colnum1, String id1,
            String colnum2, String id2) {
        int result = 0;
        Cursor c = mSqLiteDatabase.query(table, new String[] { "sp_sl" },
                colnum1 + "=? and " + colnum2 + "=?", new String[] { id1, id2 },
                null, null, null);
        if (c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex("sp_sl"));
        }
        c.close();
        return result;
    }

    /**
     * Builds the whole main cart for one user: shops newest first, then each shop's products, then
     * each product's property rows, all by descending id. Only shops are filtered by user;
     * products are matched by shopid alone and properties by sp_id alone. A shop without products
     * still appears with an empty product list, and a product without options appears with an
     * empty property list.
     */
    public ArrayList<shopping_cart_shop> shoppingCartListNew(String uid) {
        ArrayList<shopping_cart_shop> list = new ArrayList<shopping_cart_shop>();
        shopping_cart_shop scs;
        Cursor cursor_shop = mSqLiteDatabase.rawQuery(
                "select * from shopping_cart_shop where user_id=? order by id desc ",
                new String[] { String.valueOf(uid) });
        // For each shop a product cursor is opened, and for each product a property cursor, so the
        // number of queries grows with shops times products.
        while (cursor_shop.moveToNext()) {
            int sid = cursor_shop.getInt(cursor_shop.getColumnIndex("id"));
            String shopId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_id"));
            String shopName = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_name"));
            String shopUserId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_userid"));

            scs = new shopping_cart_shop();
            scs.id = sid;
            scs.shopId = shopId;
            scs.shopUserId = shopUserId;
            scs.shopName = shopName;

            shopping_cart_product scp;
            ArrayList<shopping_cart_product> list_product = new ArrayList<shopping_cart_product>();
            Cursor cursor_product = mSqLiteDatabase.rawQuery(
                    "select * from shopping_cart_product where shopid=? order by id desc ",
                    new String[] { String.valueOf(shopId) });
            while (cursor_product.moveToNext()) {
                int pid = cursor_product
                        .getInt(cursor_product.getColumnIndex("id"));
                // sp_id is read as an int, so the quoted literal later built from it holds only
                // digits and a sign.
                int productId = cursor_product.getInt(cursor_product
                        .getColumnIndex("sp_id"));
                String productName = cursor_product.getString(cursor_product
                        .getColumnIndex("sp_mc"));
                String productUrl = cursor_product.getString(cursor_product
                        .getColumnIndex("logo_url"));
                String marketCode = cursor_product.getString(cursor_product
                        .getColumnIndex("market_code"));

                String isJuPianYi = cursor_product.getString(cursor_product
                        .getColumnIndex("isJuPianYi"));
                String juendTime = cursor_product.getString(cursor_product
                        .getColumnIndex("juendTime"));
                String juprice = cursor_product.getString(cursor_product
                        .getColumnIndex("juprice"));
                String jugoodsNum = cursor_product.getString(cursor_product
                        .getColumnIndex("jugoodsNum"));
                String justartNum = cursor_product.getString(cursor_product
                        .getColumnIndex("justartNum"));
                String jumaxNum = cursor_product.getString(cursor_product
                        .getColumnIndex("jumaxNum"));

                scp = new shopping_cart_product();
                scp.id = pid;
                scp.productId = productId;
                scp.productName = productName;
                scp.productUrl = productUrl;
                scp.marketCode = marketCode;
                scp.isJuPianYi = isJuPianYi;
                scp.juendTime = juendTime;
                scp.juprice = juprice;
                scp.jugoodsNum = jugoodsNum;
                scp.justartNum = justartNum;
                scp.jumaxNum = jumaxNum;

                shopping_cart_product_property scpp;
                ArrayList<shopping_cart_product_property> list_property = new ArrayList<shopping_cart_product_property>();
                Cursor cursor_property = mSqLiteDatabase
                        .rawQuery(
                                "select * from shopping_cart_product_property where sp_id='"
                                        + productId + "' order by id desc ",
                                null);
                // Values are read by column name through getColumnIndex, so the column order of
                // select * does not matter.
                while (cursor_property.moveToNext()) {
                    int ppid = cursor_property.getInt(cursor_property
                            .getColumnIndex("id"));
                    int productSl = cursor_property.getInt(cursor_property
                            .getColumnIndex("sp_sl"));
                    int toPay = cursor_property.getInt(cursor_property
                            .getColumnIndex("to_pay"));
                    String productPrice = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg"));
                    String productGetPrice=cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg_list"));
                    String productBz = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_bz"));
                    String smallNum = cursor_property.getString(cursor_property
                            .getColumnIndex("small_num"));
                    String bigNum = cursor_property.getString(cursor_property
                            .getColumnIndex("big_num"));
                    String productProperty = cursor_property
                            .getString(cursor_property.getColumnIndex("product_property"));

                    scpp = new shopping_cart_product_property();
                    scpp.id = ppid;
                    scpp.productId = productId;
                    scpp.toPay = toPay;
                    scpp.productGetPrice=productGetPrice;
                    scpp.productPrice = productPrice;
                    scpp.productBz = productBz;
                    scpp.smallNum = smallNum;
                    scpp.bigNum = bigNum;
                    scpp.productProperty = productProperty;
                    scpp.productSl = productSl;

                    list_property.add(scpp);
                }
                // The property list is attached even when it is empty.
                scp.shopping_cart_product_property_s = list_property;

                list_product.add(scp);
                cursor_property.close();
            }
            scs.shopping_cart_product_s = list_product;

            list.add(scs);
            // Each inner cursor is closed after its rows are read, before the outer cursor moves
            // on.
            cursor_product.close();
        }
        cursor_shop.close();
        return list;
    }

    /**
     * 获取满足购买条件的数据
     */
    public ArrayList<shopping_cart_shop> shoppingCartListNew2Pay(String uid) {
        // Same traversal as shoppingCartListNew, but only property rows with to_pay=1 are read. A
        // product with no such row is left out, and a shop left with no products is left out too.
        // Example: a shop whose product A has a to_pay 1 row and whose product B has only to_pay 0
        // rows comes back holding A alone.
        ArrayList<shopping_cart_shop> list = new ArrayList<shopping_cart_shop>();
        shopping_cart_shop scs;
        Cursor cursor_shop = mSqLiteDatabase.rawQuery(
                "select * from shopping_cart_shop where user_id=? order by id desc ",
                new String[] { String.valueOf(uid) });
        while (cursor_shop.moveToNext()) {
            int sid = cursor_shop.getInt(cursor_shop.getColumnIndex("id"));
            String shopId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_id"));
            String shopName = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_name"));
            String shopUserId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_userid"));

            scs = new shopping_cart_shop();
            scs.id = sid;
            scs.shopId = shopId;
            scs.shopUserId = shopUserId;
            scs.shopName = shopName;

            shopping_cart_product scp;
            ArrayList<shopping_cart_product> list_product = new ArrayList<shopping_cart_product>();
            Cursor cursor_product = mSqLiteDatabase.rawQuery(
                    "select * from shopping_cart_product where shopid=? order by id desc ",
                    new String[] { String.valueOf(shopId) });
            while (cursor_product.moveToNext()) {
                int pid = cursor_product
                        .getInt(cursor_product.getColumnIndex("id"));
                int productId = cursor_product.getInt(cursor_product
                        .getColumnIndex("sp_id"));
                String productName = cursor_product.getString(cursor_product
                        .getColumnIndex("sp_mc"));
                String productUrl = cursor_product.getString(cursor_product
                        .getColumnIndex("logo_url"));
                String marketCode = cursor_product.getString(cursor_product
                        .getColumnIndex("market_code"));

                String isJuPianYi = cursor_product.getString(cursor_product
                        .getColumnIndex("isJuPianYi"));
                String juendTime = cursor_product.getString(cursor_product
                        .getColumnIndex("juendTime"));
                String juprice = cursor_product.getString(cursor_product
                        .getColumnIndex("juprice"));
                String jugoodsNum = cursor_product.getString(cursor_product
                        .getColumnIndex("jugoodsNum"));
                String justartNum = cursor_product.getString(cursor_product
                        .getColumnIndex("justartNum"));
                String jumaxNum = cursor_product.getString(cursor_product
                        .getColumnIndex("jumaxNum"));

                scp = new shopping_cart_product();
                scp.id = pid;
                scp.productId = productId;
                scp.productName = productName;
                scp.productUrl = productUrl;
                scp.marketCode = marketCode;
                scp.isJuPianYi = isJuPianYi;
                scp.juendTime = juendTime;
                scp.juprice = juprice;
                scp.jugoodsNum = jugoodsNum;
                scp.justartNum = justartNum;
                scp.jumaxNum = jumaxNum;

                shopping_cart_product_property scpp;
                ArrayList<shopping_cart_product_property> list_property = new ArrayList<shopping_cart_product_property>();
                // shoppingCart2Update writes to_pay from each item's check value, which decides
                // what this query picks up.
                Cursor cursor_property = mSqLiteDatabase
                        .rawQuery(
                                "select * from shopping_cart_product_property where sp_id='"
                                        + productId
                                        + "'  and to_pay=1 order by id desc ",
                                null);
                while (cursor_property.moveToNext()) {
                    int ppid = cursor_property.getInt(cursor_property
                            .getColumnIndex("id"));
                    int productSl = cursor_property.getInt(cursor_property
                            .getColumnIndex("sp_sl"));
                    int toPay = cursor_property.getInt(cursor_property
                            .getColumnIndex("to_pay"));
                    String productPrice = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg"));
                    String productBz = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_bz"));
                    String productGetPrice=cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg_list"));
                    String smallNum = cursor_property.getString(cursor_property
                            .getColumnIndex("small_num"));
                    String bigNum = cursor_property.getString(cursor_property
                            .getColumnIndex("big_num"));
                    String productProperty = cursor_property
                            .getString(cursor_property.getColumnIndex("product_property"));

                    scpp = new shopping_cart_product_property();
                    scpp.id = ppid;
                    scpp.productId = productId;
                    scpp.toPay = toPay;
                    scpp.productGetPrice=productGetPrice;
                    scpp.productBz = productBz;
                    scpp.productPrice = productPrice;
                    scpp.smallNum = smallNum;
                    scpp.bigNum = bigNum;
                    scpp.productProperty = productProperty;
                    scpp.productSl = productSl;

                    list_property.add(scpp);
                }
                // Products with no payable rows are skipped, so they never appear in the result.
                if (list_property.size() > 0) {
                    scp.shopping_cart_product_property_s = list_property;

                    list_product.add(scp);
                }
                cursor_property.close();
            }
            // Shops with no payable product are skipped the same way.
            if (list_product.size() > 0) {
                scs.shopping_cart_product_s = list_product;

                list.add(scs);
            }
            cursor_product.close();
        }
        cursor_shop.close();
        return list;
    }

    /**
     * Returns sp_sl of the first row with this sp_id, or 0. When a product has several option rows
     * only one is read, and without an order clause which one is not fixed.
     */
    public int getKeyCount(String table, String sp_id) {
        int count = 0;
        Cursor c = mSqLiteDatabase.query(table, new String[] { "sp_sl" },
                "sp_id=? ", new String[] { sp_id }, null, null, null);
        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndex("sp_sl"));
        }
        c.close();
        return count;
    }

    /**
     * 更新需要购买的商品
     */
    public boolean shoppingCart2Update(ArrayList<to_submit> lists) {
        // For each item, sets sp_sl, to_pay and sp_bz on the property row matching (productId,
        // property). All updates share one transaction, so if any throws, the catch returns false,
        // success is never marked, and every update is rolled back. A pair that matches no row
        // changes nothing and is not reported. An empty list returns true.
        int len = lists.size();
        mSqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < len; i++) {
                ContentValues cv = new ContentValues();
                cv.put("sp_sl", lists.get(i).count);
                cv.put("to_pay", lists.get(i).check);
                cv.put("sp_bz", lists.get(i).spbz);
                mSqLiteDatabase.update(
                        "shopping_cart_product_property", cv,
                        "sp_id=? and product_property=?", new String[] {
                                lists.get(i).productId + "",
                                lists.get(i).property });
            }
            mSqLiteDatabase.setTransactionSuccessful();
            // The return inside try still runs finally, which commits because success was marked
            // just above.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            mSqLiteDatabase.endTransaction();
        }

    }

    /**
     * Pairs a product's sp_id with its shopid, so the cleanup loop can still find both after the
     * property rows that led to them are deleted.
     */
    private class delete_order {
        public int productId;
        public int shopId;
    }

    /**
     * 删除已经购买的商品
     */
    public boolean shoppingCart2Del() {
        // Deletes every to_pay=1 property row, for all users, then removes products and shops left
        // empty. Any exception returns false and rolls back the whole operation.
        List<delete_order> produs = new ArrayList<delete_order>();
        mSqLiteDatabase.beginTransaction();
        try {
            // Pairs are collected before deleting because the join cannot find them once the
            // property rows are gone. The condition p.sp_id=s.sp_id limits the LEFT JOIN to
            // property rows whose product exists. One pair is collected per matching row, so a
            // product can appear more than once.
            Cursor c = mSqLiteDatabase
                    .rawQuery(
                            "select p.sp_id , s.shopid "
                                    + " from shopping_cart_product_property p LEFT JOIN shopping_cart_product s "
                                    + "where p.sp_id=s.sp_id and p.to_pay=1",
                            null);
            while (c.moveToNext()) {
                delete_order d = new delete_order();
                int sp_id = c.getInt(c.getColumnIndex("sp_id"));
                int shopid = c.getInt(c.getColumnIndex("shopid"));
                d.productId = sp_id;
                d.shopId = shopid;
                produs.add(d);
            }
            c.close();
            // Deletes by to_pay alone, with no user filter.
            mSqLiteDatabase.delete("shopping_cart_product_property",
                    "to_pay=? ", new String[] { "1" });
            // Prunes bottom-up: a product is deleted only when none of its property rows remain,
            // and its shop only when no product refers to it. Example: product 7 in shop 3 with
            // one paid row and one unpaid row keeps both product 7 and shop 3. A repeated pair
            // only repeats checks that find nothing left to delete.
            for (int i = 0; i < produs.size(); i++) {
                if (!chkKeyIdExist("shopping_cart_product_property", "sp_id",
                        produs.get(i).productId + "")) {
                    mSqLiteDatabase.delete("shopping_cart_product", "sp_id=?",
                            new String[] { produs.get(i).productId + "" });
                    if (!chkKeyIdExist("shopping_cart_product", "shopid",
                            produs.get(i).shopId + "")) {
                        // Matches on shop_id only, so the shop rows of every user with that
                        // shop_id are removed.
                        mSqLiteDatabase.delete("shopping_cart_shop",
                                "shop_id=?", new String[] { produs.get(i).shopId
                                        + "" });
                    }
                }
            }
            mSqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    /**
     * 删除选中的商品
     */
    public boolean shoppingCart2Remove(ArrayList<to_submit> lists) {
        // Removes only items whose check is 1, each by (productId, property), then prunes the
        // product and shop the same way shoppingCart2Del does, using the item's own shopid string.
        // Any exception returns false and rolls back the whole batch.
        int len = lists.size();
        mSqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < len; i++) {
                // Items with any other check value are left untouched.
                if (lists.get(i).check == 1) {
                    mSqLiteDatabase
                            .delete("shopping_cart_product_property",
                                    "sp_id=? and product_property=?",
                                    new String[] {
                                            lists.get(i).productId + "",
                                            lists.get(i).property });
                    if (!chkKeyIdExist("shopping_cart_product_property",
                            "sp_id", lists.get(i).productId + "")) {
                        mSqLiteDatabase.delete("shopping_cart_product",
                                "sp_id=?",
                                new String[] { lists.get(i).productId + "" });
                        // Pruning runs per item inside the loop, so once a product's last option
                        // is gone, later items for it find the product and shop already removed.
                        if (!chkKeyIdExist("shopping_cart_product", "shopid",
                                lists.get(i).shopid)) {
                            mSqLiteDatabase.delete("shopping_cart_shop",
                                    "shop_id=?",
                                    new String[] { lists.get(i).shopid });
                        }
                    }
                }
            }
            mSqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    /**
     * Mirrors shoppingCartAdd_ on the _buynow tables, without the ju* fields. It first calls
     * shoppingCart2Del_buynow, which deletes every to_pay=1 row. to_pay defaults to 1 in the
     * buy-now property table, so rows from earlier buy-now adds that are still at the default are
     * cleared before the new item is stored.
     */
    public void shoppingCartAdd_buynow(String shopname, String shopUserId,
            String productId, String shopId, String spMc, String spJg,
            String spBz, String spSL, String jg_list, String smallNum,
            String bigNum, String logoUrl, String uid,
            Map<String, String> product_property, String market_code) {
        // Runs in its own transaction, which ends before the one below begins. A false result on
        // failure is ignored, and the add goes ahead.
        shoppingCart2Del_buynow();
        mSqLiteDatabase.beginTransaction();
        try {
            // Matches shop_id for this uid only, so each user gets a shop row of their own.
            Cursor shopCursor = mSqLiteDatabase.query("shopping_cart_shop_buynow",
                    null, "shop_id=? and user_id=?", new String[] { shopId,
                            String.valueOf(uid) }, null, null, null);
            // Existence is read and the cursor closed before any insert, as in the main cart.
            boolean shopExists = shopCursor.moveToFirst();
            shopCursor.close();
            if (!shopExists) {// 该店铺未进入购物袋
                String inser_shop = "insert into shopping_cart_shop_buynow (shop_id, shop_name,shop_userid, user_id) values (?, ?, ?, ?)";
                mSqLiteDatabase.execSQL(inser_shop, new String[] {
                        String.valueOf(shopId), String.valueOf(shopname),
                        String.valueOf(shopUserId), String.valueOf(uid) });
            }

            // The existence and merge rules are the same as in shoppingCartAdd_, checked against
            // the buy-now tables.
            if (chkKeyIdExist_buynow("shopping_cart_product_buynow", "sp_id",
                    productId)) {// 该产品存在
                if (product_property.isEmpty()) {// 产品不含属性，那么取出原来的数量且加上新加的数量
                    int count = getKeyCount_buynow(
                            "shopping_cart_product_property_buynow", productId);
                    ContentValues cv = new ContentValues();
                    cv.put("sp_sl", Integer.parseInt(spSL) + count);
                    mSqLiteDatabase.update(
                            "shopping_cart_product_property_buynow", cv,
                            "sp_id=?", new String[] { productId });
                } else {// 产品含有属性
                    Iterator<String> it = product_property.keySet().iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        int shopcar_count = Integer.parseInt(product_property
                                .get(s));
                        // As in the main cart, a stored sp_sl of 0 reads like a missing row and
                        // leads to an insert.
                        int src_count = chkKeyIdExist2By_buynow(
                                "shopping_cart_product_property_buynow",
                                "product_property", s, "sp_id", productId);
                        if (src_count > 0) {
                            ContentValues cv = new ContentValues();
                            cv.put("sp_sl", src_count + shopcar_count);
                            mSqLiteDatabase.update(
                                    "shopping_cart_product_property_buynow",
                                    cv, "sp_id=? and product_property=?",
                                    new String[] { productId, s });
                        } else {
                            String sqlString = "insert into shopping_cart_product_property_buynow ( sp_sl, sp_jg,sp_jg_list, small_num ,big_num, product_property,sp_id) values (?, ?, ?, ?, ?, ?, ?)";
                            mSqLiteDatabase.execSQL(sqlString, new String[] {
                                    String.valueOf(shopcar_count),
                                    String.valueOf(spJg),
                                    String.valueOf(jg_list),
                                    String.valueOf(smallNum),
                                    String.valueOf(bigNum),
                                    String.valueOf(s),
                                    String.valueOf(productId) });
                        }
                    }
                }
            } else {
                // The buy-now product table has no ju* columns, so only these five values are
                // stored.
                String insert_product = "insert into shopping_cart_product_buynow (sp_id,sp_mc,    logo_url, market_code,shopid ) values (?, ?, ?,?,?)";
                mSqLiteDatabase.execSQL(insert_product, new String[] {
                        String.valueOf(productId), String.valueOf(spMc),
                        String.valueOf(logoUrl), String.valueOf(market_code),
                        String.valueOf(shopId) });
                if (product_property.isEmpty()) {
                    // Inserted rows take to_pay 1 from the column default, so a fresh buy-now item
                    // is already selected for payment, and shoppingCart2Del_buynow will clear it
                    // on the next add.
                    String sqlString = "insert into shopping_cart_product_property_buynow ( sp_sl, sp_jg,sp_jg_list, sp_bz, small_num ,big_num, product_property,sp_id) values (?, ?, ?, ?, ?,?,'', ?)";
                    mSqLiteDatabase.execSQL(sqlString, new String[] {
                            String.valueOf(spSL), String.valueOf(spJg),
                            String.valueOf(jg_list), String.valueOf(spBz),
                            String.valueOf(smallNum), String.valueOf(bigNum),
                            String.valueOf(productId) });
                } else {
                    Iterator<String> it = product_property.keySet().iterator();
                    while (it.hasNext()) {
                        String s = it.next();
                        int shopcar_count = Integer.parseInt(product_property
                                .get(s));
                        String sqlString = "insert into shopping_cart_product_property_buynow ( sp_sl, sp_jg,sp_jg_list, small_num,big_num , product_property,sp_id) values (?, ?, ?, ?, ?, ?, ?)";
                        mSqLiteDatabase.execSQL(sqlString, new String[] {
                                String.valueOf(shopcar_count),
                                String.valueOf(spJg), String.valueOf(jg_list),
                                String.valueOf(smallNum),
                                String.valueOf(bigNum), String.valueOf(s),
                                String.valueOf(productId) });
                    }
                }
            }
            // Commits only when every step succeeded; otherwise endTransaction rolls the add back.
            mSqLiteDatabase.setTransactionSuccessful();
        } finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    /**
     * Same query as chkKeyIdExist; the table is whatever the caller passes.
     */
    public boolean chkKeyIdExist_buynow(String table, String colnum, String sp_id) {
        boolean res = false;
        Cursor c = mSqLiteDatabase.query(table, null, colnum + "=?",
                new String[] { sp_id }, null, null, null);
        if (c.moveToFirst()) {
            res = true;
        }
        c.close();
        return res;
    }

    /**
     * Same as chkKeyIdExist2By: returns the first matching sp_sl, or 0 when none matches.
     */
    public int chkKeyIdExist2By_buynow(String table, String colnum1,
            String id1, String colnum2, String id2) {
        int result = 0;
        Cursor c = mSqLiteDatabase.query(table, new String[] { "sp_sl" },
                colnum1 + "=? and " + colnum2 + "=?", new String[] { id1, id2 },
                null, null, null);
        if (c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex("sp_sl"));
        }
        c.close();
        return result;
    }

    /**
     * Buy-now version of shoppingCartListNew, with the same nesting and order. Product objects get
     * only id, productId, name, logo and market code, because the buy-now product table has no ju*
     * columns.
     */
    public ArrayList<shopping_cart_shop> shoppingCartListNew_buynow(String uid) {
        ArrayList<shopping_cart_shop> list = new ArrayList<shopping_cart_shop>();
        shopping_cart_shop scs;
        // This user's shops from the buy-now shop table, newest first.
        Cursor cursor_shop = mSqLiteDatabase
                .rawQuery(
                        "select * from shopping_cart_shop_buynow where user_id=? order by id desc ",
                        new String[] { String.valueOf(uid) });
        while (cursor_shop.moveToNext()) {
            int sid = cursor_shop.getInt(cursor_shop.getColumnIndex("id"));
            String shopId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_id"));
            String shopName = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_name"));
            String shopUserId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_userid"));

            scs = new shopping_cart_shop();
            scs.id = sid;
            scs.shopId = shopId;
            scs.shopUserId = shopUserId;
            scs.shopName = shopName;

            shopping_cart_product scp;
            ArrayList<shopping_cart_product> list_product = new ArrayList<shopping_cart_product>();
            Cursor cursor_product = mSqLiteDatabase
                    .rawQuery(
                            "select * from shopping_cart_product_buynow where shopid=? order by id desc ",
                            new String[] { String.valueOf(shopId) });
            while (cursor_product.moveToNext()) {
                int pid = cursor_product
                        .getInt(cursor_product.getColumnIndex("id"));
                int productId = cursor_product.getInt(cursor_product
                        .getColumnIndex("sp_id"));
                String productName = cursor_product.getString(cursor_product
                        .getColumnIndex("sp_mc"));
                String productUrl = cursor_product.getString(cursor_product
                        .getColumnIndex("logo_url"));
                String marketCode = cursor_product.getString(cursor_product
                        .getColumnIndex("market_code"));

                scp = new shopping_cart_product();
                scp.id = pid;
                scp.productId = productId;
                scp.productName = productName;
                scp.productUrl = productUrl;
                scp.marketCode = marketCode;

                shopping_cart_product_property scpp;
                ArrayList<shopping_cart_product_property> list_property = new ArrayList<shopping_cart_product_property>();
                Cursor cursor_property = mSqLiteDatabase
                        .rawQuery(
                                "select * from shopping_cart_product_property_buynow where sp_id='"
                                        + productId + "' order by id desc ",
                                null);
                while (cursor_property.moveToNext()) {
                    int ppid = cursor_property.getInt(cursor_property
                            .getColumnIndex("id"));
                    int productSl = cursor_property.getInt(cursor_property
                            .getColumnIndex("sp_sl"));
                    int toPay = cursor_property.getInt(cursor_property
                            .getColumnIndex("to_pay"));
                    String productPrice = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg"));
                    String productGetPrice=cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg_list"));
                    String productBz = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_bz"));
                    String smallNum = cursor_property.getString(cursor_property
                            .getColumnIndex("small_num"));
                    String bigNum = cursor_property.getString(cursor_property
                            .getColumnIndex("big_num"));
                    String productProperty = cursor_property
                            .getString(cursor_property.getColumnIndex("product_property"));

                    scpp = new shopping_cart_product_property();
                    scpp.id = ppid;
                    scpp.productId = productId;
                    scpp.toPay = toPay;
                    scpp.productGetPrice=productGetPrice;
                    scpp.productPrice = productPrice;
                    scpp.productBz = productBz;
                    scpp.smallNum = smallNum;
                    scpp.bigNum = bigNum;
                    scpp.productProperty = productProperty;
                    scpp.productSl = productSl;

                    list_property.add(scpp);
                }
                scp.shopping_cart_product_property_s = list_property;

                list_product.add(scp);
                cursor_property.close();
            }
            scs.shopping_cart_product_s = list_product;

            list.add(scs);
            cursor_product.close();
        }
        cursor_shop.close();
        return list;
    }

    /**
     * 获取满足购买条件的数据
     */
    public ArrayList<shopping_cart_shop> shoppingCartListNew2Pay_buynow(
            String uid) {
        // Buy-now version of shoppingCartListNew2Pay, with the same to_pay=1 filter and the same
        // removal of empty products and shops. Because to_pay defaults to 1 here, newly added
        // items appear unless shoppingCart2Update_buynow set them to 0.
        ArrayList<shopping_cart_shop> list = new ArrayList<shopping_cart_shop>();
        shopping_cart_shop scs;
        Cursor cursor_shop = mSqLiteDatabase
                .rawQuery(
                        "select * from shopping_cart_shop_buynow where user_id=? order by id desc ",
                        new String[] { String.valueOf(uid) });
        while (cursor_shop.moveToNext()) {
            int sid = cursor_shop.getInt(cursor_shop.getColumnIndex("id"));
            String shopId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_id"));
            String shopName = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_name"));
            String shopUserId = cursor_shop.getString(cursor_shop
                    .getColumnIndex("shop_userid"));

            scs = new shopping_cart_shop();
            scs.id = sid;
            scs.shopId = shopId;
            scs.shopUserId = shopUserId;
            scs.shopName = shopName;

            shopping_cart_product scp;
            ArrayList<shopping_cart_product> list_product = new ArrayList<shopping_cart_product>();
            Cursor cursor_product = mSqLiteDatabase
                    .rawQuery(
                            "select * from shopping_cart_product_buynow where shopid=? order by id desc ",
                            new String[] { String.valueOf(shopId) });
            while (cursor_product.moveToNext()) {
                int pid = cursor_product
                        .getInt(cursor_product.getColumnIndex("id"));
                int productId = cursor_product.getInt(cursor_product
                        .getColumnIndex("sp_id"));
                String productName = cursor_product.getString(cursor_product
                        .getColumnIndex("sp_mc"));
                String productUrl = cursor_product.getString(cursor_product
                        .getColumnIndex("logo_url"));
                String marketCode = cursor_product.getString(cursor_product
                        .getColumnIndex("market_code"));

                scp = new shopping_cart_product();
                scp.id = pid;
                scp.productId = productId;
                scp.productName = productName;
                scp.productUrl = productUrl;
                scp.marketCode = marketCode;

                shopping_cart_product_property scpp;
                ArrayList<shopping_cart_product_property> list_property = new ArrayList<shopping_cart_product_property>();
                Cursor cursor_property = mSqLiteDatabase
                        .rawQuery(
                                "select * from shopping_cart_product_property_buynow where sp_id='"
                                        + productId
                                        + "'  and to_pay=1 order by id desc ",
                                null);
                while (cursor_property.moveToNext()) {
                    int ppid = cursor_property.getInt(cursor_property
                            .getColumnIndex("id"));
                    int productSl = cursor_property.getInt(cursor_property
                            .getColumnIndex("sp_sl"));
                    int toPay = cursor_property.getInt(cursor_property
                            .getColumnIndex("to_pay"));
                    String productPrice = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg"));
                    String productBz = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_bz"));
                    String productGetPrice = cursor_property.getString(cursor_property
                            .getColumnIndex("sp_jg_list"));
                    String smallNum = cursor_property.getString(cursor_property
                            .getColumnIndex("small_num"));
                    String bigNum = cursor_property.getString(cursor_property
                            .getColumnIndex("big_num"));
                    String productProperty = cursor_property
                            .getString(cursor_property.getColumnIndex("product_property"));

                    scpp = new shopping_cart_product_property();
                    scpp.id = ppid;
                    scpp.productId = productId;
                    scpp.toPay = toPay;
                    scpp.productGetPrice=productGetPrice;
                    scpp.productBz = productBz;                    
                    scpp.productPrice = productPrice;
                    scpp.smallNum = smallNum;
                    scpp.bigNum = bigNum;
                    scpp.productProperty = productProperty;
                    scpp.productSl = productSl;

                    list_property.add(scpp);
                }
                if (list_property.size() > 0) {
                    scp.shopping_cart_product_property_s = list_property;

                    list_product.add(scp);
                }
                cursor_property.close();
            }
            if (list_product.size() > 0) {
                scs.shopping_cart_product_s = list_product;

                list.add(scs);
            }
            cursor_product.close();
        }
        cursor_shop.close();
        return list;
    }

    /**
     * Same as getKeyCount; shoppingCartAdd_buynow uses it for products without options.
     */
    public int getKeyCount_buynow(String table, String sp_id) {
        int count = 0;
        Cursor c = mSqLiteDatabase.query(table, new String[] { "sp_sl" },
                "sp_id=? ", new String[] { sp_id }, null, null, null);
        if (c.moveToFirst()) {
            count = c.getInt(c.getColumnIndex("sp_sl"));
        }
        c.close();
        return count;
    }

    /**
     * 更新需要购买的商品
     */
    public boolean shoppingCart2Update_buynow(ArrayList<to_submit> lists) {
        // Same all-or-nothing batch update as shoppingCart2Update, on the buy-now property table.
        // Setting check to 0 keeps a row out of the to-pay list and out of the next
        // shoppingCart2Del_buynow.
        int len = lists.size();
        mSqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < len; i++) {
                ContentValues cv = new ContentValues();
                cv.put("sp_sl", lists.get(i).count);
                cv.put("to_pay", lists.get(i).check);
                cv.put("sp_bz", lists.get(i).spbz);
                mSqLiteDatabase.update(
                        "shopping_cart_product_property_buynow", cv,
                        "sp_id=? and product_property=?", new String[] {
                                lists.get(i).productId + "",
                                lists.get(i).property });
            }
            mSqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            mSqLiteDatabase.endTransaction();
        }

    }

    /**
     * 删除已经购买的商品
     */
    public boolean shoppingCart2Del_buynow() {
        // Same collect, delete and prune steps as shoppingCart2Del, on the buy-now tables.
        // shoppingCartAdd_buynow calls it before every add, so it also runs when nothing has been
        // paid.
        List<delete_order> produs = new ArrayList<delete_order>();
        mSqLiteDatabase.beginTransaction();
        try {
            Cursor c = mSqLiteDatabase
                    .rawQuery(
                            "select p.sp_id , s.shopid "
                                    + " from shopping_cart_product_property_buynow p LEFT JOIN shopping_cart_product_buynow s "
                                    + "where p.sp_id=s.sp_id and p.to_pay=1",
                            null);
            while (c.moveToNext()) {
                delete_order d = new delete_order();
                int sp_id = c.getInt(c.getColumnIndex("sp_id"));
                int shopid = c.getInt(c.getColumnIndex("shopid"));
                d.productId = sp_id;
                d.shopId = shopid;
                produs.add(d);
            }
            c.close();
            // Deleting every to_pay=1 row here also removes rows from earlier buy-now adds that
            // still hold the default value.
            mSqLiteDatabase.delete("shopping_cart_product_property_buynow",
                    "to_pay=? ", new String[] { "1" });
            for (int i = 0; i < produs.size(); i++) {
                if (!chkKeyIdExist_buynow(
                        "shopping_cart_product_property_buynow", "sp_id",
                        produs.get(i).productId + "")) {
                    mSqLiteDatabase.delete("shopping_cart_product_buynow",
                            "sp_id=?",
                            new String[] { produs.get(i).productId + "" });
                    if (!chkKeyIdExist_buynow("shopping_cart_product_buynow",
                            "shopid", produs.get(i).shopId + "")) {
                        mSqLiteDatabase.delete("shopping_cart_shop_buynow",
                                "shop_id=?",
                                new String[] { produs.get(i).shopId + "" });
                    }
                }
            }
            mSqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            mSqLiteDatabase.endTransaction();
        }
    }

    /**
     * 删除选中的商品
     */
    public boolean shoppingCart2Remove_buynow(ArrayList<to_submit> lists) {
        // Same checked-item removal and bottom-up pruning as shoppingCart2Remove, on the buy-now
        // tables. Any exception rolls back the whole batch and returns false.
        int len = lists.size();
        mSqLiteDatabase.beginTransaction();
        try {
            for (int i = 0; i < len; i++) {
                if (lists.get(i).check == 1) {
                    mSqLiteDatabase
                            .delete("shopping_cart_product_property_buynow",
                                    "sp_id=? and product_property=?",
                                    new String[] {
                                            lists.get(i).productId + "",
                                            lists.get(i).property });
                    if (!chkKeyIdExist_buynow(
                            "shopping_cart_product_property_buynow", "sp_id",
                            lists.get(i).productId + "")) {
                        mSqLiteDatabase.delete("shopping_cart_product_buynow",
                                "sp_id=?",
                                new String[] { lists.get(i).productId + "" });
                        if (!chkKeyIdExist_buynow(
                                "shopping_cart_product_buynow", "shopid",
                                lists.get(i).shopid)) {
                            mSqLiteDatabase.delete("shopping_cart_shop_buynow",
                                    "shop_id=?",
                                    new String[] { lists.get(i).shopid });
                        }
                    }
                }
            }
            mSqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            mSqLiteDatabase.endTransaction();
        }
    }
}
