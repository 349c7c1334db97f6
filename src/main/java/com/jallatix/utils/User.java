/*
 * Keeps the logged-in user's profile as static fields shared across the app, restored from
 * SharedPreferences by setUserBySp and wiped from both memory and preferences by userLogout.
 * isLogin judges the session from uuid alone, so setUserBySp must run first for a stored login to
 * count. The class also holds three list caches picked by an index 1, 2 or 3, a list of cached
 * avatar bitmaps, and a few temporary fields. It also builds avatar URLs. Every member is static,
 * so no instance of this Activity subclass is needed to use any of them.
 */
package com.jallatix.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.x;

/**
 * 存放登陆用户信息
 *
 */

public class User extends Activity {

    /**
     * An empty uuid means logged out: userLogout resets it to "", and setUserBySp falls back to ""
     * when the key is absent.
     */
    public static String uuid = "";
    public static String loginid = "";// 登录的时候配合uuid可以登录商城
    public static String bbsId = "";
    public static String nick = "";
    public static String avatar = "";
    public static String userId = "";// 暂时没有
    public static String email = "";// 暂时没有
    public static String mobile = "";// 暂时没有
    public static String userType = "";// 暂时没有
    public static String signStatus = "";// 暂时没有为1为上岗，0为待岗
    public static String userStatus = "";
    public static String shopname = "";// 暂时没有
    public static String marketCode = "";
    public static String shopCustomerId = "";
    public static boolean mobileStatus;// 暂时没有
    public static boolean isCanBuyMCT;
    public static boolean isCanDeliveryMCT;
    public static String vip = "";// 是否是vip 1是是
    /**
     * Defaults to "0", the same value userLogout writes and setUserBySp falls back to, so a fresh,
     * restored or logged-out state agree.
     */
    public static String lesseeStatus = "0";// 档口找到商铺状态1是关店，2是审核中，3是没有商铺,0是有这个商铺
    public static String shopId = "";// 商铺id，如果商圈展示的是店铺的有有些店铺的发动态的商铺id
    public static boolean expressAcess;// 暂时没有

    /**
     * Only uuid is checked; every other field may be empty while this still returns true.
     */
    public static boolean isLogin() {
        if (!uuid.equals("")) {// 数据库存在
            return true;
        }
        return false;
    }

    /**
     * Does not log in by itself: it opens LoginActivity with isFromMain set to false, builds the
     * intent from the application context, and starts it from the given activity with a left-push
     * transition.
     */
    public static void autoLogin(Activity activity) {
        Intent intent = new Intent(x.app(), LoginActivity.class);
        intent.putExtra("isFromMain", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Static editor shared between calls, taken again from the passed preferences on each logout.
     */
    static SharedPreferences.Editor spEditor;

    /**
     * The preferences must be non-null; sp.edit() is reached only after the in-memory fields and
     * caches are already cleared. faceList, apiIndex and the "logoutFlag", "defLoginUserName",
     * "defLoginPassWord" and waimai keys are not restored by setUserBySp.
     */
    public static void userLogout(SharedPreferences sp) {
        uuid = "";
        bbsId = "";
        nick = "";
        avatar = "";
        loginid = "";
        userId = "";
        email = "";
        mobile = "";
        userType = "";
        signStatus = "";
        userStatus = "";
        mobileStatus = false;
        expressAcess = false;
        shopname = "";
        shopId = "";
        vip = "";
        lesseeStatus = "0";
        title = "";
        replayContent = "";
        createId = "";
        isCanBuyMCT = false;
        isCanDeliveryMCT = false;
        marketCode = "";
        shopCustomerId = "";

        // The caches are cleared in place, not replaced, so any list a caller passed to a setter
        // or got from a getter is emptied as well.
        clearAllBlogListCache1();
        clearAllBlogListCache2();
        clearAllBlogListCache3();

        spEditor = sp.edit();
        spEditor.putBoolean("logoutFlag", true);// 用于记录数据库登录信息是否被清空
        spEditor.putString("uuid", "");
        spEditor.putString("vip", "");
        spEditor.putString("bbsId", "");
        spEditor.putString("nick", "");
        spEditor.putString("avatar", "");
        spEditor.putString("loginid", "");
        spEditor.putString("userId", "");
        spEditor.putString("email", "");
        spEditor.putString("mobile", "");
        spEditor.putString("userType", "");
        spEditor.putString("signStatus", "");
        spEditor.putString("userStatus", "");
        spEditor.putBoolean("expressAcess", false);
        spEditor.putBoolean("isCanBuyMCT", false);
        spEditor.putBoolean("isCanDeliveryMCT", false);
        spEditor.putString("defLoginUserName", "");
        spEditor.putString("defLoginPassWord", "");
        spEditor.putBoolean("mobileStatus", false);
        spEditor.putString("marketCode", "");
        spEditor.putString("shopCustomerId", "");
        spEditor.putString("shopname", "");
        spEditor.putString("lesseeStatus", "0");
        spEditor.putString("shopId", "");
        spEditor.putInt("waimai_address_id", 0);
        spEditor.putInt("waimai_cheap", -1);
        // commit() writes synchronously, so a setUserBySp call right after logout reads the empty
        // values and isLogin returns false.
        spEditor.commit();
    }

    public static void appTongJi() {
        // bbsId is appended as is, with no URL encoding; when logged out it is empty and the query
        // carries "uid=" with no value.
        String apiString = MyString.APP_SERVER_PATH + "bbs/appstart.htm?uid=" + User.bbsId + "&appcate=1";
        MyIo.HttpGet(apiString);
    }

    /**
     * 获取user的大头像的字符串<br/>
     * 用于获取用户的头像
     *
     * @param blogAuthorid
     * @return String
     */
    public static String getUserFaceUrlBig(String blogAuthorid) {
        // The three avatar URL builders differ only in the size suffix (big, middle, small); the
        // id goes through MyString.formatAuthorid first.
        String faceString = "http://bbs.marketapp.example/uc_server/data/avatar/" + MyString.formatAuthorid(blogAuthorid)
                + "_avatar_big.jpg";
        return faceString;
    }

    /**
     * 获取user的头像的中图的字符串<br/>
     * 用于获取用户的头像
     *
     * @param blogAuthorid
     * @return String
     */
    public static String getUserFaceUrl(String blogAuthorid) {
        String faceString = "http://bbs.marketapp.example/uc_server/data/avatar/" + MyString.formatAuthorid(blogAuthorid)
                + "_avatar_middle.jpg";
        return faceString;
    }

    /**
     * 获取user的小头像的字符串<br/>
     * 用于获取用户的头像
     *
     * @param blogAuthorid
     * @return String
     */
    public static String getUserFaceUrlSmall(String blogAuthorid) {
        String faceString = "http://bbs.marketapp.example/uc_server/data/avatar/" + MyString.formatAuthorid(blogAuthorid)
                + "_avatar_small.jpg";
        return faceString;
    }

    /**
     * 获取来自android还是iphone
     *
     * @param appCate
     * @return String
     */
    public static String getAppCate(String appCate) {
        String string;
        // "1" maps to Android and "2" to iPhone; any other value, including "", falls through to
        // the web label, while a null argument throws on equals.
        if (appCate.equals("1")) {
            string = "来自：Android客户端";
        } else if (appCate.equals("2")) {
            string = "来自：Iphone客户端";
        } else {
            string = "来自：网页版";
        }
        return string;
    }

    // -----------------动态列表缓存数据1---------------------
    public static ArrayList<HashMap<String, Object>> dataList1 = new ArrayList<HashMap<String, Object>>();
    public static ArrayList<HashMap<String, Object>> dataList2 = new ArrayList<HashMap<String, Object>>();
    public static ArrayList<HashMap<String, Object>> dataList3 = new ArrayList<HashMap<String, Object>>();

    /**
     * 缓存shareAllBlogsAdapter的列表数据dataList1
     *
     * @param blogList
     * @return void
     */
    public static void setAllBlogListCache1(ArrayList<HashMap<String, Object>> blogList) {
        // Stores the caller's list reference rather than a copy, so later edits by either side are
        // shared.
        dataList1 = blogList;
    }

    public static void setAllBlogListCache2(ArrayList<HashMap<String, Object>> blogList) {
        dataList2 = blogList;
    }

    // -----------------动态列表缓存数据3---------------------
    public static void setAllBlogListCache3(ArrayList<HashMap<String, Object>> blogList) {
        dataList3 = blogList;
    }

    // ---------------通过apiIndex设置对应的列表缓存数据------
    public static void setAllBlogListCacheByApiIndex(ArrayList<HashMap<String, Object>> blogList, int apiIndex) {
        // Only 1 and 2 are matched exactly; any other index, such as 0 or 4, selects dataList3.
        if (apiIndex == 1) {
            dataList1 = blogList;
        } else if (apiIndex == 2) {
            dataList2 = blogList;
        } else {
            dataList3 = blogList;
        }
    }

    /**
     * 清空列表缓存dataList1
     *
     * @return void
     */
    public static void clearAllBlogListCache1() {
        dataList1.clear();
    }

    public static void clearAllBlogListCache2() {
        dataList2.clear();
    }

    public static void clearAllBlogListCache3() {
        dataList3.clear();
    }

    /**
     * 获取列表的缓存
     *
     * @return ArrayList<HashMap<String, Object>>
     */
    public static ArrayList<HashMap<String, Object>> getAllBlogListCache1() {
        return dataList1;
    }

    public static ArrayList<HashMap<String, Object>> getAllBlogListCache2() {
        return dataList2;
    }

    public static ArrayList<HashMap<String, Object>> getAllBlogListCache3() {
        return dataList3;
    }

    /**
     * 获取列表的缓存1、2、3
     *
     * @return ArrayList<HashMap<String, Object>>
     */
    public static ArrayList<HashMap<String, Object>> getAllBlogListCacheByApiIndex(int apiIndex) {
        // Uses the same mapping as setAllBlogListCacheByApiIndex, so storing and reading with one
        // index always reach the same list, with 0 or 5 both landing on dataList3.
        if (apiIndex == 1) {
            return dataList1;
        } else if (apiIndex == 2) {
            return dataList2;
        } else {
            return dataList3;
        }
    }

    /**
     * 当前请求的动态api
     */
    public static int apiIndex = 1;

    // -----------------头像列表缓存数据---------------------
    public static ArrayList<HashMap<String, Object>> faceList = new ArrayList<HashMap<String, Object>>();

    /**
     * 缓存头像数据
     *
     * @return void
     */
    public static void addFaceItem(HashMap<String, Object> faceMap) {
        // Entries are appended without a duplicate check; since lookups stop at the first match, a
        // later entry with the same authorid is never returned.
        faceList.add(faceMap);
    }

    /**
     * 按authorid获取缓存的头像
     *
     * @param authorid
     * @return Bitmap
     */
    public static Bitmap getFaceItem(String authorid) {
        // A linear scan that returns the first map whose "authorid" equals the argument, or null
        // if none does. Every map must carry an "authorid" key, or get(...).equals throws, and its
        // "bitmap" value must be a Bitmap for the cast.
        int len = faceList.size();

        Bitmap value = null;
        for (int i = 0; i < len; i++) {
            HashMap<String, Object> item = faceList.get(i);
            if (item.get("authorid").equals(authorid)) {
                value = (Bitmap) item.get("bitmap");// 指定了取出bitmap，所以这里一定要强制转为Bitmap对象，下同
                return value;
            }
        }
        return value;
    }

    /**
     * 按标号获取缓存items
     *
     * @param itemIndex
     * @return Bitmap
     */
    public static Bitmap getFaceItemByItemIndex(String itemIndex) {
        int len = faceList.size();

        Bitmap value = null;
        for (int i = 0; i < len; i++) {
            HashMap<String, Object> item = faceList.get(i);
            // Compares strings, so itemIndex must be stored as a String: a stored Integer 3 never
            // equals "3", and the lookup returns null.
            if (item.get("itemIndex").equals(itemIndex)) {
                value = (Bitmap) item.get("bitmap");// 指定了取出bitmap，所以这里一定要强制转为Bitmap对象，下同
                return value;
            }
        }
        return value;
    }

    /**
     * 获取图像列表
     *
     * @return ArrayList<HashMap<String, Object>>
     */
    public static ArrayList<HashMap<String, Object>> getFaceList() {
        return faceList;
    }

    /**
     * 清空图像列表
     *
     * @return void
     */
    public static void clearFaceList() {
        // userLogout does not call this, so avatar bitmaps survive a logout.
        faceList.clear();
    }

    // -----------------缓存的临时数据---------------------
    public static String title = "";// 用于传递信息
    /**
     * These temporary fields are reset to "" by userLogout and are not restored by setUserBySp.
     */
    public static String replayContent = "";// 用于传递信息
    public static String createId = "";// 用于传递信息

    /**
     * 设置当前的用户数据
     *
     * @param sp
     * @return void
     */
    public static void setUserBySp(SharedPreferences sp) {
        // A null sp leaves every field unchanged. The keys match those userLogout writes, so after
        // a logout uuid reads back as "" and the user counts as logged out.
        if (sp != null) {
            User.uuid = sp.getString("uuid", "");
            User.vip = sp.getString("vip", "");
            User.bbsId = sp.getString("bbsId", "");// 账户信息必须有，不然正如也无法进行
            User.nick = sp.getString("nick", "");
            User.avatar = sp.getString("avatar", "");
            User.loginid = sp.getString("loginid", "");
            User.userId = sp.getString("userId", "");
            User.email = sp.getString("email", "");
            User.mobile = sp.getString("mobile", "");
            User.userType = sp.getString("userType", "");
            User.signStatus = sp.getString("signStatus", "");// 上下岗状态
            User.userStatus = sp.getString("userStatus", "");
            User.shopname = sp.getString("shopname", "");
            User.shopId = sp.getString("shopId", "");
            // Boolean flags fall back to false, matching the values userLogout stores.
            User.mobileStatus = sp.getBoolean("mobileStatus", false);
            User.expressAcess = sp.getBoolean("expressAcess", false);
            User.isCanBuyMCT = sp.getBoolean("isCanBuyMCT", false);
            User.isCanDeliveryMCT = sp.getBoolean("isCanDeliveryMCT", false);
            User.marketCode = sp.getString("marketCode", "");
            User.shopCustomerId = sp.getString("shopCustomerId", "");
            User.lesseeStatus = sp.getString("lesseeStatus", "0");
        }
    }
}
