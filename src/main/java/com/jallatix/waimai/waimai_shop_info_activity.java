/*
 * Shows the details of one shop passed in through the launching intent under the key "shopinfo",
 * and lets the user mark that shop as collected. onCreate inflates the layout, reads the shop,
 * fills the views in setUI and only then calls getColloect, whose callback repaints the collect
 * icon that setUI looked up. The click listeners and both network callbacks share that one shop
 * object, so its collect flag and phone strings are read when they are used, not copied. Both
 * requests are xUtils HTTP GETs with the shop id, User.userId and a verfication value in the query
 * string.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds the shown shop and the views bound from waimai_shop_info_layout; nothing is saved across
 * recreation, so the shop is read again from the intent each time onCreate runs.
 */
public class waimai_shop_info_activity extends Activity {

    /**
     * Shop taken from the intent extra; it is cast and used without a null check, so the launching
     * screen must always supply it.
     */
    private shop shopinfo;
    private Button waimai_shop_info_back;
    private ImageView waimai_shop_info_collect;



    private TextView waimai_shop_info_s_shop;
    private TextView waimai_shop_info_shopname;
    private TextView waimai_shop_info_msg;

    private TextView waimai_shop_info_content;
    private TextView waimai_shop_info_time;
    private TextView waimai_shop_info_phone1;
    private TextView waimai_shop_info_phone2;
    private TextView waimai_shop_info_address;
    private TextView waimai_shop_info_phone0;

    /**
     * Divider view that is hidden when either phone number is missing, so it stays visible only
     * when both numbers are shown.
     */
    private View waimai_shop_info_phone22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waimai_shop_info_layout);
        shopinfo= (shop) getIntent().getSerializableExtra("shopinfo");
        setUI();
        // Runs after setUI because the request callback writes to waimai_shop_info_collect, which
        // setUI assigns.
        getColloect();

    }

    /**
     * Binds each view, fills it from shopinfo and wires the listeners; text fields that are null,
     * empty or the literal text "null" get a placeholder instead of being shown.
     */
    private void setUI(){
        waimai_shop_info_shopname=(TextView) findViewById(R.id.waimai_shop_info_shopname);
        waimai_shop_info_shopname.setText(shopinfo.shopname);
        waimai_shop_info_s_shop=(TextView) findViewById(R.id.waimai_shop_info_s_shop);
        waimai_shop_info_s_shop.setText(shopinfo.shopname);
        waimai_shop_info_back=(Button) findViewById(R.id.waimai_shop_info_back);
        waimai_shop_info_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });
        waimai_shop_info_collect=(ImageView) findViewById(R.id.waimai_shop_info_collect);
        // The starting icon comes from the shop's own collect flag; getColloect later overrides it
        // with the server's answer.
        if (shopinfo.getIscollect()) {
            waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_sel);
        }

        waimai_shop_info_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The insert request is sent only when the shop is not already marked, so a second
                // tap shows a toast instead of sending the request again.
                if (shopinfo.getIscollect()) {
                    DefaultToast.longToast(waimai_shop_info_activity.this, "该商铺已经被收藏！");
                }else{

                    RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/insertCollect.php?shopid=") + shopinfo.id + "&userid=" + User.userId+ "&verfication=YOUR_VERIFICATION_TOKEN");
                    x.http().get(params, new Callback.CommonCallback<String>() {

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            DefaultToast.shortToast(waimai_shop_info_activity.this, "收藏失败");

                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            // Any successful response counts as collected, whatever its body; the
                            // marker passed to setIscollect is what later taps read through
                            // getIscollect.
                            shopinfo.setIscollect("succ");
                            DefaultToast.shortToast(waimai_shop_info_activity.this, "收藏成功");
                            waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_sel);

                        }
                    });

                }
            }
        });
        waimai_shop_info_phone0=(TextView) findViewById(R.id.waimai_shop_info_phone0);
        waimai_shop_info_phone1=(TextView) findViewById(R.id.waimai_shop_info_phone1);
        waimai_shop_info_phone2=(TextView) findViewById(R.id.waimai_shop_info_phone2);
        waimai_shop_info_phone22=findViewById(R.id.waimai_shop_info_phone22);
        // Dial listeners read shopinfo.sale_phone1 when tapped, so they use the prefixed number
        // written below; the DIAL action only opens the dialer and places no call itself.
        waimai_shop_info_phone1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL", Uri.parse("tel:"
                        + shopinfo.sale_phone1));
                startActivity(phoneIntent);
            }
        });
        waimai_shop_info_phone2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL", Uri.parse("tel:"
                        + shopinfo.sale_phone2));
                startActivity(phoneIntent);
            }
        });
        // A missing first number hides its row and the shared divider; the literal "null" is
        // checked because the value can arrive as that text.
        if (shopinfo.sale_phone1==null||shopinfo.sale_phone1.length()<=0||shopinfo.sale_phone1.equals("null")) {
            waimai_shop_info_phone1.setVisibility(View.GONE);
            waimai_shop_info_phone22.setVisibility(View.GONE);
        }else{
            // 8-digit local numbers get the area code prefix
            if (shopinfo.sale_phone1.length()==8) {
                // Example: "12345678" becomes "0579-12345678"; a number of any other length, such
                // as 11 digits, is left as it is.
                shopinfo.sale_phone1="0579-"+shopinfo.sale_phone1;
            }
            waimai_shop_info_phone1.setText(shopinfo.sale_phone1);
        }
        if (shopinfo.sale_phone2==null||shopinfo.sale_phone2.length()<=0||shopinfo.sale_phone2.equals("null")) {
            waimai_shop_info_phone2.setVisibility(View.GONE);
            waimai_shop_info_phone22.setVisibility(View.GONE);
        }else{
            if (shopinfo.sale_phone2.length()==8) {
                shopinfo.sale_phone2="0579-"+shopinfo.sale_phone2;
            }
            waimai_shop_info_phone2.setText(shopinfo.sale_phone2);
        }
        // phone0 is shown only when both numbers were hidden above, so this check must stay after
        // both branches.
        if (waimai_shop_info_phone2.getVisibility()==View.GONE&&waimai_shop_info_phone1.getVisibility()==View.GONE) {
            waimai_shop_info_phone0.setVisibility(View.VISIBLE);
        }
        waimai_shop_info_msg=(TextView) findViewById(R.id.waimai_shop_info_msg);
        if (shopinfo.shop_msg==null||shopinfo.shop_msg.length()<=0||shopinfo.shop_msg.equals("null")) {
            waimai_shop_info_msg.setText("暂无");
        }else{
            waimai_shop_info_msg.setText(shopinfo.shop_msg);
            // Scrolling is turned on only for real text; the placeholder stays static.
            waimai_shop_info_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        waimai_shop_info_content=(TextView) findViewById(R.id.waimai_shop_info_content);

        if (shopinfo.content==null||shopinfo.content.length()<=0||shopinfo.content.equals("null")) {
            waimai_shop_info_content.setText("暂无");
        }else{

            // Content is rendered as HTML markup, unlike shop_msg, which is shown as plain text.
            waimai_shop_info_content.setText(Html.fromHtml(shopinfo.content));
            waimai_shop_info_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        waimai_shop_info_address=(TextView) findViewById(R.id.waimai_shop_info_address);

        if (shopinfo.address==null||shopinfo.address.length()<=0||shopinfo.address.equals("null")) {
            waimai_shop_info_address.setText("未提供");
        }else{
            waimai_shop_info_address.setText(shopinfo.address);
        }


        waimai_shop_info_time=(TextView) findViewById(R.id.waimai_shop_info_time);

        if (shopinfo.start_time==null||shopinfo.start_time.length()<=0||shopinfo.start_time.equals("null")) {
            waimai_shop_info_time.setText("未提供");
        }else{
            // Only start_time is checked; when it is present both ends are joined, e.g. "08:00"
            // and "21:00" give "08:00 - 21:00".
            waimai_shop_info_time.setText(shopinfo.start_time+" - "+shopinfo.end_time);
        }
        final CircleImageView waimai_shop_info_collect_shopurl=(CircleImageView) findViewById(R.id.waimai_shop_info_collect_shopurl);
        // xUtils loads the logo from shopinfo.shop_logo into the circular view asynchronously.
        x.image().bind(waimai_shop_info_collect_shopurl, shopinfo.shop_logo);
    }

    /**
     * Plays the same right-push transition as the on-screen back button when the system back key
     * is pressed.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Asks the server whether this user already collected the shop. Only an exact "true" body
     * marks it collected; any other body, including "false" or "true" with extra whitespace,
     * stores an empty flag and restores the normal icon. Errors and cancellations change nothing,
     * so the icon setUI chose stays.
     */
    private void getColloect(){
        String iscollectionurl=com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/isCollect.php?shopid=")+shopinfo.id+"&userid="+User.userId+"&verfication=YOUR_VERIFICATION_TOKEN";
        RequestParams params = new RequestParams(iscollectionurl);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final String result) {

                if (result.equals("true")) {
                    shopinfo.setIscollect("true");
                    waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_sel);
                }else{
                    shopinfo.setIscollect("");
                    waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_nor);
                }
            }
        });




    }

}
