/*
 * Fetches one shop's details as JSON and fills a detail screen with them. onCreate reads the
 * shopId and title extras, binds views in setUI, then starts an HTTP GET in getData. On success
 * the body is parsed into shopJson and setData fills the fields; on error an error layout is
 * shown. setData also wires the phone fields to the dialer and the 3D button to Show3DActivity,
 * using the shop's 3D URL kept in viewUrl.
 */
package com.jallatix.enyiwugou.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.enyiwugou.Model.shopDetails;
import com.jallatix.enyiwugou.Model.shopJson;
import com.jallatix.enyiwugou.Model.shopbooth;
import com.jallatix.enyiwugou.Utils.MyString;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class ShopDetailActivity extends BaseActivity {
    String title;
    String viewUrl;
    String shopId;
    /**
     * Stays null until the request succeeds. setData reads it without checks, so setData must run
     * only from onSuccess.
     */
    shopJson jsonData;
    private RelativeLayout shop_detail_err;
    private TextView shop_detail_title;
    private TextView shop_category, shop_no, shop_street, shop_floor, shop_gate, shop_main_pro, shop_company, shop_contact,
            shop_telephone, shop_mobile, shop_email, shop_address;
    private Button show3d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_detail);
        shopId = getIntent().getStringExtra("shopId");
        title = getIntent().getStringExtra("title");
        setUI();
        getData();
    }

    private void setUI() {
        // initTopView reads title, so the extras must be read before setUI runs.
        initTopView();
        show3d = (Button) findViewById(R.id.show3d);
        shop_detail_err = (RelativeLayout) findViewById(R.id.shop_detail_err);
        shop_detail_title = (TextView) findViewById(R.id.shop_detail_title);
        shop_category = (TextView) findViewById(R.id.shop_category);
        shop_no = (TextView) findViewById(R.id.shop_no);
        shop_street = (TextView) findViewById(R.id.shop_street);
        shop_floor = (TextView) findViewById(R.id.shop_floor);
        shop_gate = (TextView) findViewById(R.id.shop_gate);
        shop_main_pro = (TextView) findViewById(R.id.shop_main_pro);
        shop_company = (TextView) findViewById(R.id.shop_company);
        shop_contact = (TextView) findViewById(R.id.shop_contact);
        shop_telephone = (TextView) findViewById(R.id.shop_telephone);
        shop_mobile = (TextView) findViewById(R.id.shop_mobile);
        shop_email = (TextView) findViewById(R.id.shop_email);
        shop_address = (TextView) findViewById(R.id.shop_address);
    }

    private void setData() {
        shopDetails shop = jsonData.getShopdetail().getShop();
        shopbooth spbooth = jsonData.getShopdetail().getShopBooth();
        viewUrl = shop.getShop3durl();
        // The 3D button is enabled here, after viewUrl has been taken from the response.
        show3d.setEnabled(true);
        shop_detail_title.setText(shop.getShopName());
        shop_category.setText(shop.getShopName());
        shop_no.setText(spbooth.getBoothno());
        shop_street.setText(spbooth.getMarketstreet());
        shop_floor.setText(spbooth.getSubfloor());
        shop_gate.setText(spbooth.getMarketdoor());
        shop_main_pro.setText(shop.getMainProduct());
        shop_company.setText(shop.getShopName());
        shop_contact.setText(shop.getFcontacter());
        // The dial intent is built from this displayed text, prefix included. For example,
        // telephone 5551234 shows "86 5551234" and dials "tel:+86 5551234".
        shop_telephone.setText("86 " + shop.getTelephone());
        shop_telephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用intent启动拨打电话
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:+" + shop_telephone.getText().toString().trim()));
                startActivity(myIntentDial);
            }
        });
        shop_email.setText(shop.getFemail());
        shop_address.setText(spbooth.getSubmarketstr());
        // The mobile field uses the same "86 " prefix and the same dial scheme as the telephone
        // field.
        shop_mobile.setText("86 " + shop.getFcontactermobile());
        shop_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:+" + shop_mobile.getText().toString().trim()));
                startActivity(myIntentDial);
            }
        });
        show3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent target = new Intent(ShopDetailActivity.this, Show3DActivity.class);
                // viewUrl is encoded and inserted as the url query value.
                String url = com.jallatix.utils.MyString.server("http://203.0.113.12:15221//toshow3D.htm?url=") + Uri.encode(viewUrl);
                target.putExtra("url", url);
                toIntent(target, false, true);
            }
        });
    }

    private void initTopView() {
        TextView layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        layout_top_title.setText(title);
        ImageButton toSearch = (ImageButton) findViewById(R.id.layout_top_right_1);
        toSearch.setVisibility(View.VISIBLE);
        toSearch.setImageResource(R.drawable.white_search);
        toSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), SearchActivity.class);
                toIntent(intent,
                        false, true);
            }
        });
        ImageButton toHome = (ImageButton) findViewById(R.id.layout_top_right_2);
        // The home button is hidden on this screen; its listener would open EnglishMainActivity.
        toHome.setVisibility(View.GONE);
        toHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), EnglishMainActivity.class);
                toIntent(intent,
                        false, true);

            }
        });
    }

    private void getData() {
        // The URL is the English server path plus "shopdetailforapp/<shopId>.html". A null shopId
        // is concatenated as the text "null".
        final String shopDetailUrl = MyString.APP_EN_SERVER_PATH + "shopdetailforapp/" + shopId + ".html";
        Logger.getLogger(getClass()).d("shopDetailUrl=%s", shopDetailUrl);
        XUtilsHttp.Get(shopDetailUrl, null,
                new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // fastjson maps the response body onto shopJson. setData then reads the
                        // shop and shopBooth objects under shopdetail.
                        jsonData = JSON.parseObject(result, shopJson.class);
                        setData();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Shows the error layout and the exception text in a long toast, and
                        // leaves all the detail fields empty.
                        shop_detail_err.setVisibility(View.VISIBLE);
                        DefaultToast.longToast(x.app(), ex.toString());
                    }

                });
    }
}
