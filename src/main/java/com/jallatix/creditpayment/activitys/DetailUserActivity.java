/*
 * Shows another user's profile from a serialized user bean passed in the intent and offers actions
 * on that user. onCreate binds the avatar, uses the name as the title with the mobile number as a
 * fallback, and styles the credit button when status is "1". It then fills the counts and contact
 * fields and picks shop name or contact as the info line by user type. Tapping the evaluate row
 * opens that user's evaluation list by userId. shoukuan and fukuan both open RequestPayActivity
 * with the same bean and differ only in the transType extra.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.models.loginprocess;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_detail_user_layout)
public class DetailUserActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_detail_user_img)
    private CircleImageView user_img;
    @ViewInject(R.id.activity_detail_user_commet)
    private TextView user_commet;
    @ViewInject(R.id.activity_detail_user_info)
    private TextView user_info;
    @ViewInject(R.id.activity_detail_user_pay_out)
    private TextView pay_out;
    @ViewInject(R.id.activity_detail_user_pay_count)
    private TextView pay_count;
    @ViewInject(R.id.activity_request_pay_name)
    private Button is_credit;
    @ViewInject(R.id.activity_detail_user_loginid)
    private TextView user_loginid;
    @ViewInject(R.id.activity_detail_user_email)
    private TextView user_email;
    @ViewInject(R.id.activity_detail_user_evaluate)
    private LinearLayout evaluate_list;
    @ViewInject(R.id.activity_detail_user_phone)
    private TextView user_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bean must be present in the intent, because every line below dereferences userinfo
        // without a null check.
        userinfo = (loginprocess.TransUserListBean) getIntent().getSerializableExtra("user");
        x.image().bind(user_img, MyString.toSelecctImagPath( userinfo.getPhoto()), imageOptions);
        // An empty name falls back to the mobile number, for example a name of "" with mobile 138…
        // gives a title showing the mobile.
        title.setText(userinfo.getName().equals("") ? userinfo.getMobile() : userinfo.getName());
        // Only status "1" changes the button's text, color and border. Any other value, or null,
        // keeps the layout's default look.
        if (userinfo.getStatus() != null) {
            if (userinfo.getStatus().equals("1")) {
                is_credit.setText("诚信付认证");
                is_credit.setTextColor(ContextCompat.getColor(x.app(), R.color.orangefont));
                is_credit.setBackgroundResource(R.drawable.button_border_orange);
            }
        }
        pay_out.setText("逾期次数：" + userinfo.getDueCount());
        pay_count.setText("交易次数：" + userinfo.getTransCount());

        user_commet.setText(userinfo.getCommentCount());
        user_email.setText(userinfo.getEmail());
        user_phone.setText(userinfo.getMobile());
        // The login id is not shown as-is but passed through MyString.setStarUserId first.
        user_loginid.setText(MyString.setStarUserId(userinfo.getLoginId()));

        // This runs after the comment count was written above, so the view always ends up empty.
        user_commet.setText("");
        if (userinfo.getUserType().equals("1")) {//1为商户
            // The literal text "null" is stripped before the length test. A shop name of "null"
            // therefore counts as empty and hides the line, while "nullShop" shows as "nullShop".
            if (userinfo.getShopName() != null && userinfo.getShopName().replace("null", "").length() > 0) {
                user_info.setVisibility(View.VISIBLE);
                user_info.setText(userinfo.getShopName());
            } else {
                user_info.setVisibility(View.GONE);
            }
        } else {
            // Non-merchant users show their contact instead, with the same rule that a null value
            // or the text "null" hides the line.
            if (userinfo.getContact() != null && userinfo.getContact().replace("null", "").length() > 0) {
                user_info.setVisibility(View.VISIBLE);
                user_info.setText(userinfo.getContact());
            } else {
                user_info.setVisibility(View.GONE);
            }
        }

        evaluate_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The userId extra tells the list screen whose evaluations to load.
                Intent intent = new Intent(x.app(), NyEvaluateListActivity.class);
                intent.putExtra("userId",userinfo.getUserId());
                toIntent(intent, false, true);
            }
        });
    }

    /**
     * Holds the profile shown on this screen, assigned in onCreate and passed unchanged to the
     * payment screens and the evaluation list.
     */
    loginprocess.TransUserListBean userinfo;

    public void shoukuan(View w) {
        Intent in = new Intent(x.app(), RequestPayActivity.class);
        in.putExtra("transType", "2");//1 = 付款 2=收款
        in.putExtra("user", userinfo);
        toIntent(in, false, true);
    }

    public void fukuan(View w) {
        Intent in = new Intent(x.app(), RequestPayActivity.class);
        in.putExtra("transType", "1");//1 = 付款 2=收款
        in.putExtra("user", userinfo);
        toIntent(in, false, true);
    }

}
