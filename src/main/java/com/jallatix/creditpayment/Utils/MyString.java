/*
 * Holds app-wide string constants (image hosts, handler message codes, broadcast action names,
 * storage paths and server API URLs) plus small static helpers that build image URLs, mask phone
 * numbers and user ids, and check characters. Most values are non-final statics assigned once at
 * class initialization, so the paths and API URLs combine other values as they stood at that
 * moment.
 */
package com.jallatix.creditpayment.Utils;

import android.os.Environment;

public class MyString   {
	
	
	public static final String APP_IMG_PATH = "http://images.example/";
	
	public static final String APP_IMG_PATH004 = "http://img1.example/";
	
	public static final int HANLDER_GET_TOKEN = 256;
	
	public static final int HANLDER_SUCCESS_DATA = 512;
	
	public static final String requestURL = "http://upload3.example/upload/UploadServlet?fourpages=1";
	
	
	public static String NET_ERROR = "网络连接失败";
	
	public static String BROADCAST_CHANGTAB_ACTION ="com.jallatix.changtab.action";
	
	public static String BROADCAST_ACTION = "com.jallatix.credit.action";
	
	public static String BROADCAST_KUAIDI_ACTION = "com.jallatix.kuaidi.action";
	
	public static String BROADCAST_KUAIDITONG_ACTION = "com.jallatix.kuaiditong.action";
	
	public static String BROADCAST_CHAT_ACTION="com.jallatix.chat.action";
	
	public static String BROADCAST_BIND_KEFU_ACTION="com.jallatix.bind.kefu.action";
	
		
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/" ;
	public static String PATH = "payment/" ;
	/**
	 * Built from SDPATH and PATH when the class loads; assigning either of them later does not
	 * change this value.
	 */
	public static String FILECACHEPATH = SDPATH + PATH + "file/" ;

	
	/**
	 * Joins the arguments in order; no arguments give an empty string, and a null element is
	 * appended as the text null.
	 */
	public static String AppendString(String... pa){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pa.length; i++) {
			sb.append(pa[i]);
		}
		return sb.toString();
	}
	
	public static String APP_SERVER_WORK = "http://work.example/";  
	

	/**
	 * Prefixes a relative image path with the matching image host.
	 */
	public static String toSelecctImagPath(String imgPath) {
		if (imgPath == null) {
			return "";

		} else if (!(imgPath.indexOf("http") > -1)) {
			if (imgPath.indexOf("i004") > -1) {
				return MyString.APP_IMG_PATH004 + imgPath;
			}
			return MyString.APP_IMG_PATH + imgPath;
		
		}
		return imgPath;
	}
	
	public static String setStarPhone(String phone){
		// Only input of exactly 11 characters is masked, keeping the first three and last four
		// characters: 12345678901 becomes 123****8901, and any other length returns an empty
		// string.
		if(phone.length() !=11 ){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		return sb.append(phone.substring(0, 3)).append("****").append(phone.substring(7)).toString();
	}
	
	public static String setStarUserId(String userid) {
		if (userid == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Masking depends on length: a becomes a***, abcd becomes ab***, abcdefg (7) becomes
		// ab***fg from index 5, and 8 or more characters keep the first and last two, so
		// abcdefghij becomes ab***ij.
		if (userid.length() < 2) {
			sb.append(userid).append("***");
		} else if (userid.length() < 6) {

			sb.append(userid.substring(0, 2)).append("***");
		} else if (userid.length() < 8) {

			sb.append(userid.substring(0, 2)).append("***")
					.append(userid.substring(5));
		} else {
			sb.append(userid.substring(0, 2)).append("***")
					.append(userid.substring(userid.length() - 2));
		}
		
		return sb.toString();
		
		
	}
	
	public static boolean isLetterDigitOrChinese(String str) {
		// Requires at least one character, each an ASCII letter, a digit or a CJK ideograph in the
		// range U+4E00 to U+9FA5, so an empty string fails.
		String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";
		return str.matches(regex);
	}
	
	public class NET_ERROR{
		
		
		
	}
	
	/**
	 * These URLs append endpoint paths to APP_SERVER_PATH from the MyString class in
	 * com.jallatix.utils, read when this class initializes.
	 */
	public static String loginAPI = com.jallatix.utils.MyString.APP_SERVER_PATH
			+ "loginCredPay.htm";
	
	public static String checkMobileAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "checkmobile.htm";
	
	public static String sendCodeAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "sendjoinvalidatecode.htm";
	
	public static String regAPI = com.jallatix.utils.MyString.APP_SERVER_PATH +"joinmobileprocess.htm";
	
	
	public static String searchUserAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/lessee/searchAuthUser.htm";
	
	public static String sendTransactionAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/launchTransactionPost.htm";
	
	public static String messageListAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/messageList.htm";
	
	public static String changeRecordAPI = com.jallatix.utils.MyString.APP_SERVER_PATH  + "login/credPay/list/log.htm";
	
	public static String confirmOrRefusedAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/detail/confirmOrRefuse.htm";
	
	public static String detailTransAPI = com.jallatix.utils.MyString.APP_SERVER_PATH +"login/credPay/detailTrans.htm";
	
	public static String modifyPhotoAPI   = com.jallatix.utils.MyString.APP_SERVER_PATH +"login/lessee/modifyPhoto.htm";
	
	public static String launchTransactionPostAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/launchTransactionPost.htm";
	
	public static String payYuEAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/detail/pay.htm";
	
	public static String evaluateAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/detail/evaluate.htm";
	
	public static String complainAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/detail/complain.htm";
	
	public static String authAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/lessee/auth.htm";

	
	public static String authinfoupdateAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/lessee/authinfoupdate.htm";

	public static String evaluateListAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/credPay/evaluateList.htm";
}
