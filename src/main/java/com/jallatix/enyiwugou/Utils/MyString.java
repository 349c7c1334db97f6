/*
 * Holds shared constants: preference key names, image and upload base addresses, a local cache
 * folder, and server endpoints built from one base. It also has two string helpers, one to join
 * strings and one to turn a relative image path into a full address.
 */
package com.jallatix.enyiwugou.Utils;

import android.os.Environment;

public class MyString {
	public static final String SP_USER_NAME = "spUserName";
	public static final String SP_USER_SUBMARKET = "spUserSubmarket";
	public static final String SP_USER_ID = "spUserID";
	public static final String SP_USER_TOKEN = "spUserToken";
	public static final String SP_LOGIN_SUCC = "spLoginSucc";
	public static final String SP_USER_PHONE = "spUserPhone";
	//图片路径
	public static final String APP_IMG_PATH = "http://images.image-cdn.example/";
	public static final String APP_IMG_PATH004 = "http://img1.market-portal.example/";
	public static final String requestURL = "http://upload3.market-portal.example/upload/UploadServlet?fourpages=1";
	// 获取SD卡路径
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public static String PATH = "jallatix/";
	public static String FILECACHEPATH =  SDPATH + PATH + "enfile/";

	/**
	 * Every endpoint below is joined to this value when the class loads, so changing
	 * APP_EN_SERVER_PATH afterwards does not change them.
	 */
	public static String APP_EN_SERVER_PATH = com.jallatix.utils.MyString.server("https://app.market-portal.example/en/");
	public static String marketforapp = APP_EN_SERVER_PATH + "marketforapp.html";//市场查询接口
    public static String marketindustryforapp = APP_EN_SERVER_PATH + "marketindustryforapp.html";//商家列表查询
    public static String productlistforapp = APP_EN_SERVER_PATH + "productlistforapp.html";//商品列表查询接口
    public static String shoplistforapp = APP_EN_SERVER_PATH + "shoplistforapp.html";//店铺列表查询
    public static String productdetailforapp = APP_EN_SERVER_PATH + "productdetailforapp.html";//商品详情接口
    public static String shopdetailforapp = APP_EN_SERVER_PATH + "shopdetailforapp.html";//店铺详情接口
    public static String searchforapp = APP_EN_SERVER_PATH + "searchforapp/s.html";//商品搜索查询接口


	//通用
	public final static int HANLDER_GET_TOKEN = 0X100;
	/**
	 * Numeric message codes: 0X100 is 256 and 0X200 is 512.
	 */
	public final static int HANLDER_SUCCESS_DATA = 0X200;

	//附加字符串
	public static String AppendString(String... Strings) {
		// Joins the arguments in order; no arguments give "", and a null element is appended as
		// the text "null".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Strings.length; i++) {
			sb.append(Strings[i]);
		}
		return sb.toString();
	}

	public static String toSelecctImagPath(String img) {
		// Any value that contains "http" anywhere is returned as it is. Otherwise "i004/a.jpg"
		// gets APP_IMG_PATH004 in front and "a.jpg" gets APP_IMG_PATH; a null img throws.
		if (img.indexOf("http") <= -1) {//如果不包含http
			if (img.indexOf("i004") > -1){//如果存在i004
				img = APP_IMG_PATH004 + img;
			}else{
				img = APP_IMG_PATH + img;
			}
		}
		return img;
	}

}
