/*
 * Maps a region name to an int code through the parallel arrays city and cityCode, 34 entries
 * each; getCode returns the code at the first matching index, or 0 when nothing matches, null
 * included.
 */
package com.jallatix.db;

public class freightUtils {
	public static String city[]={"江苏","浙江","上海","安徽","山东","天津",
		"北京","福建","广东","江西","湖南","湖北","河南","河北","山西","陕西",
		"四川","重庆","海南","辽宁","云南","广西","贵州","吉林","黑龙江","内蒙古",
		"青海","甘肃","宁夏","西藏","云中","香港","澳门","台湾"};        
	public static int cityCode[]={31,25,26,23,
        36,27,1551,13,15,
        32, 29, 24, 21, 20, 
        37, 38, 39, 28, 18,
        33, 40, 16, 17, 30,
        22, 34, 42, 14, 35,
        4036, 41, 1642, 1643, 1644};
    public static int getCode(String citys){
    	int code=0;
    	int count=city.length;
    	for(int i=0;i<count;i++){
    		if(city[i].equals(citys)){
    			code=cityCode[i];
    			break;
    		}
    	}
    	return code;
    }
}
