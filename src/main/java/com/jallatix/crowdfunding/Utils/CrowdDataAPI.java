/*
 * Holds four public static, non-final endpoint URLs, each built at class initialization from
 * MyString.APP_SERVER_PATH plus the same crowdfunding list path.
 */
package com.jallatix.crowdfunding.Utils;

import com.jallatix.utils.MyString;

public class CrowdDataAPI {

    public static  String  Zhongchou0API  =  MyString.APP_SERVER_PATH + "crowdfunding/list/0_1_1.htm";
    public static  String  Zhongchou1API  =  MyString.APP_SERVER_PATH + "crowdfunding/list/0_1_1.htm";
    public static  String  Zhongchou2API  =  MyString.APP_SERVER_PATH + "crowdfunding/list/0_1_1.htm";
    public static  String  Zhongchou3API  =  MyString.APP_SERVER_PATH + "crowdfunding/list/0_1_1.htm";
}
