/*
 * Shows an offer to upgrade to paid membership. It reads a customer-service contact from the
 * launching intent, then fills the page from the static User session: the avatar, the shop name
 * and a fixed price when a user id is set, or a login prompt when it is not. initData relies on
 * the views found in initView and on the contact read in init. Tapping the gold tile switches the
 * price on and off, and the submit button opens ChangeOnlineVIPPay only while the price text is
 * showing.
 */
package com.jallatix.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class MemberRecharge extends BaseActivity {

    private TextView customer;
    private LinearLayout tocall_kefu_liner,gaojihuiyuan_liner,loading_view,no_login;
    private Button activity_zhongchou_pay_submit;
    private TextView zongji_tv,shopname_tv;
    private CircleImageView activity_my_info_img;
    private ImageButton top_nav1_back;
    private TextView top_nav1_title;
    /**
     * True while the upgrade option counts as selected. It starts true to match the price that
     * initData shows.
     */
    private Boolean isRed=true;
    private String contactName;
    private String contactTel;

    @Override
    protected int getLayoutId() {
        return R.layout.memberrecharge_layout;
    }

    @Override
    public void onNetChange(int netMobile) {
        //增加网络判断
        if (netMobile==-1){
            DefaultToast.longToast(this,"网络连接失败,请检查网络");
        }
        super.onNetChange(netMobile);
    }

    @Override
    protected void init(Bundle savedInstanceState){
        Intent intent=getIntent();
        // Both contact values are read once here and later used by initData and by the dial
        // button.
        contactName = intent.getStringExtra("customerName");
        contactTel = intent.getStringExtra("customerTel");
    }

    @Override
    protected void initView() {
        customer = (TextView) findViewById(R.id.customer);
        tocall_kefu_liner = (LinearLayout) findViewById(R.id.tocall_kefu_liner);
        activity_zhongchou_pay_submit = (Button) findViewById(R.id.activity_zhongchou_pay_submit);
        gaojihuiyuan_liner = (LinearLayout) findViewById(R.id.gaojihuiyuan_liner);
        zongji_tv = (TextView) findViewById(R.id.zongji_tv);
        shopname_tv = (TextView) findViewById(R.id.shopname_tv);
        activity_my_info_img=(CircleImageView)findViewById(R.id.activity_my_info_img);
        no_login=(LinearLayout)findViewById(R.id.no_login);
        loading_view=(LinearLayout)findViewById(R.id.loading_view);
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);


    }

    @Override
    protected void initData() {
        top_nav1_title.setText("开通会员");
        // A non-empty User.uuid is treated as logged in; otherwise only the login prompt is made
        // visible.
        if(!(User.uuid.equals(""))&&(User.uuid.length()!=0)){
            String imgUrl = MyString.toSelecctImagPath(User.avatar);
            // The avatar path is rewritten to ask for an image of size "500" before xUtils binds
            // it into the circular view.
            imgUrl = MyString.replaceImgSize(imgUrl, "500");
            zongji_tv.setText("￥：1000.0");
            x.image().bind(activity_my_info_img, imgUrl, imageOptions);
            //登录
            String shname = "<font   color=\"#ababab\">" + User.shopname + "</font>";
            shopname_tv.setText(Html.fromHtml(shname));
            // If either the name or the phone number is empty, the contact row is hidden, so the
            // dial action is never offered with a blank number.
            if(contactTel.equals("")||contactName.equals("")){
                tocall_kefu_liner.setVisibility(View.GONE);
            }else{
                String sText = "您也可以联系客服专员：" + contactName + "(" + contactTel + ")"
                        + "咨询或办理高级会员";
                customer.setText(Html.fromHtml(sText));
            }
        }else{
            //未登录
          no_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // This screen stays open underneath LoginActivity and is not finished, so back returns
        // here.
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MemberRecharge.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        });
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Applying the right-slide transition after finish makes the close look like the
                // reverse of the opening slide.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // 开通会员
        gaojihuiyuan_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // First tap: grey background, empty price, isRed false. Second tap: gold
                // background, price "￥1000.00", isRed true. The empty price is what blocks the
                // submit button.
                if (isRed) {
                    gaojihuiyuan_liner.setBackgroundResource(R.drawable.button_galy_bag);
                    zongji_tv.setText("");
                    isRed = false;
                } else {
                    gaojihuiyuan_liner.setBackgroundResource(R.drawable.button_glod_bag);
                    zongji_tv.setText("￥1000.00");
                    isRed = true;
                }
            }
        });
        // 联系客服
        tocall_kefu_liner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call itself.
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL", Uri.parse("tel:" + contactTel));
                //启动
                startActivity(phoneIntent);
            }
        });

        // 提交支付
        activity_zhongchou_pay_submit
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Payment only goes ahead when the price text is not the empty string,
                        // which means the option is currently selected.
                        if (!(zongji_tv.getText().equals(""))) {
                            Intent intent = new Intent(x.app(),
                                    ChangeOnlineVIPPay.class);
                            // The amount and item name are fixed here and do not depend on the
                            // text shown; the user id and a timestamp from DateUtils go with them.
                            intent.putExtra("payprice", "1000.00");
                            intent.putExtra("payname", "云中购-会员升级");
                            intent.putExtra("userid", User.userId);
                            intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                            toIntent(intent, false, true);
                        }

                    }
                });

    }
}
