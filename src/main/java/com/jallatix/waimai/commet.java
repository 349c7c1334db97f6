/*
 * Plain record of nine public string fields, with no behaviour.
 */
package com.jallatix.waimai;

public class commet {
	public String shopid,userid,type,content,time,orderid,shop_handle,shop_handle_content,commet_type;
}
