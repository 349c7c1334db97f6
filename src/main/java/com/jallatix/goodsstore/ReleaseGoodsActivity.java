package com.jallatix.goodsstore;

import android.content.Intent;
import android.os.Bundle;

import com.jallatix.js.AndroidWebJsActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;

import java.util.Date;

/**
 * Publish a product, or edit the one named by the extra "productid": the shop's upload page
 * (uploadproduct/index2.htm) in the web screen that talks to the page.
 */
public class ReleaseGoodsActivity extends AndroidWebJsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String url = MyString.server("http://app.shop.example/uploadproduct/index2.htm") + "?uuid=" + User.uuid
				+ "&shopid=" + User.shopId + "&t=" + new Date().getTime();
		String productid = intent.getStringExtra("productid");
		if (productid != null) {
			url += "&productId=" + productid;
			intent.putExtra("title", "修改商品");
		}
		intent.putExtra("targetid", url);
		super.onCreate(savedInstanceState);
	}
}
