/*
 * Holds the server endpoints for the shipping features as static strings: an upload address, a
 * work-server base, and paths for shipping, evaluation, freight, sender addresses and work-version
 * actions. Most are built by appending a path to MyString.APP_SERVER_PATH when the class is first
 * loaded. Only requestURL is final, so other code can reassign the rest, and any later reader then
 * sees the new value.
 */
package com.jallatix.express.Utils;

import com.jallatix.utils.MyString;

public class DataAPI {

	//图片上传地址
	public static final String requestURL= "http://upload3.market.example/upload/UploadServlet?fourpages=1";
	/**
	 * No other field in this class is built from this base.
	 */
	public static String APP_SERVER_WORK = "http://work.market.example/";//工作版服务器地址
	/**
	 * 发货
	 */
	public static String getExpressCompanyAPI= MyString.APP_SERVER_PATH+"login/express/getExpressCompany.htm";
	public static String getCompanyPriceAPI= MyString.APP_SERVER_PATH+"login/express/getCompanyPrice.htm";
	public static String unPayAPI= MyString.APP_SERVER_PATH+"login/express/unPay.htm";
	/**
	 * Its path is under login/work/express, unlike the shipping endpoints around it.
	 */
	public static String isHasExpressPermissionAPI= MyString.APP_SERVER_PATH+"login/work/express/isHasExpressPermission.htm";
	public static String expressListAPI= MyString.APP_SERVER_PATH+"login/express/expressList.htm";
	public static String senderAddressAPI = MyString.APP_SERVER_PATH+"login/express/senderAddress.htm";
	public static String hairExpressAPI = MyString.APP_SERVER_PATH+"login/express/hairExpress.htm";
	public static String EditExpressAPI = MyString.APP_SERVER_PATH+"login/express/edit.htm";//修改快递信息
	public static String CancelExpressAPI = MyString.APP_SERVER_PATH+"login/express/cancel.htm";//取消快递
	/**
	 * 评价快递
	 */
	public static String evaluateAPI = MyString.APP_SERVER_PATH+"login/express/evaluate.htm";//评价快递;
	
	
	/**
	 * 设置
	 */
	public static String getFreightAPI = MyString.APP_SERVER_PATH+"login/express/freight.htm";//运费设置;
	/**
	 * 发件人地址设置
	 */
	public static String insertSenderAddressAPI= MyString.APP_SERVER_PATH+"login/express/insertSenderAddress.htm";//增加地址;
	public static String delSenderAddressAPI= MyString.APP_SERVER_PATH+"login/express/deleteSenderAddress.htm";//删除地址;
	/**
	 * The only address path here that ends in post.htm.
	 */
	public static String updateSenderAddressAPI = MyString.APP_SERVER_PATH+"login/express/updateSenderAddress/post.htm";//修改发件人地址
	
	
	/**
	 * 以下是工作版本接口
	 */
	public static String CSexpressListAPI = MyString.APP_SERVER_PATH+"login/work/express/expressList.htm";//快递列表
	public static String CStakingAPI = MyString.APP_SERVER_PATH+"login/work/express/taking.htm";//认领
	public static String CSrevokeAPI = MyString.APP_SERVER_PATH+"login/work/express/revoke.htm";//撤销认领
	public static String CSautoAPI = MyString.APP_SERVER_PATH+"login/work/express/auto.htm";//自动认领
	public static String CSpickupAPI = MyString.APP_SERVER_PATH+"login/work/express/pickup.htm";//提货
	public static String CSUpDatapickupAPI = MyString.APP_SERVER_PATH+"login/work/express/updateTrackingNo.htm";//修改运单号
	public static String CSexpresspayAPI = MyString.APP_SERVER_PATH+"login/express/expresspay.htm";//支付信息
	public static String checkExpressNoAPI = MyString.APP_SERVER_PATH+"login/work/express/checkExpressNo.htm";	//查询运单号是否可以真实查询;

}
