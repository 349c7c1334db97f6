/*
 * Shows the operator from the Info that NoKefuCaiGouShangActivity passed in, and lets the user
 * bind to that operator or go back to enter another number. onCreate reads the extra and fills
 * name, number, phone and photo through getCustom. toBind sends the operator's loginName to
 * updateCustomerNo.htm through bindNo. On success it sets MySelfListFragment.isToLoad and sends
 * the bind broadcast; 500 ms later it replaces this screen with a chat with the operator.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MySelfListFragment;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 没有yiwugou客服的采购商
 */
public class NoKefuCaiGouShangNextActivity extends Activity {

    TextView  name,no,phone;
    CircleImageView kefu_img;
    LinearLayout loading_view;
    /**
     * Set once in onCreate from the "info" extra. Every display field and the bind request read
     * its operator.
     */
    NoKefuCaiGouShangActivity.Info info;
    String  Num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nokefu_caigoushang_next);
        ((TextView)findViewById(R.id.layout_top_title)).setText("专属客服");

        Num=getIntent().getStringExtra("no");
        name=(TextView)findViewById(R.id.kefu_name);
        no=(TextView)findViewById(R.id.kefu_no);
        phone=(TextView)findViewById(R.id.kefu_phone);
        kefu_img=(CircleImageView)findViewById(R.id.kefu_img);

        // Must be read before getCustom, which uses it straight away.
        info= (NoKefuCaiGouShangActivity.Info) getIntent().getSerializableExtra("info");
        getCustom();
        loading_view=(LinearLayout)findViewById(R.id.loading_view);
    }

    public void toBind(View v){
        // Binds the loginName that the server returned in the check response, the same value shown
        // after 工号. getLoginName gives "" for null or "null".
        bindNo(info.getOperator().getLoginName());
    }

    /**
     * Finishes this screen and opens a new entry screen, so the user starts over with an empty
     * input.
     */
    public void changeNo(View v){
        Intent jingyinghukefu=new Intent(x.app(), NoKefuCaiGouShangActivity.class);
        finish();
        startActivity(jingyinghukefu);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void getCustom() {
        // These getters never return null, so missing values show as empty text, not as "null".
        name.setText(info.getOperator().getRealName());
        no.setText("工号："+info.getOperator().getLoginName());
        phone.setText(info.getOperator().getContactTel());
        String faceImg=info.getOperator().getWorkphoto();
        String readImg= MyString.replaceImgSize(MyString.toSelecctImagPath(faceImg),"500");
        // Loading and failure use the same placeholder, so an empty or unreachable photo leaves
        // the default face background in place.
        x.image().bind(kefu_img, readImg, new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.userinfo_faceimg_bg)
                .setLoadingDrawableId(R.drawable.userinfo_faceimg_bg)
                .build());
    }

    public void goBack(View w){
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }


    private void bindNo(String no) {
        // Shown before the request is sent. Every path that keeps this screen open hides it again.
        loading_view.setVisibility(View.VISIBLE);
        String url= MyString.APP_SERVER_PATH+"login/customer/updateCustomerNo.htm";
        Map<String,Object> map=new HashMap<>();
        map.put("customerNo",no);
        map.put("uuid",User.uuid);
        XUtilsHttp.Post(url, map,
                new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result){
                        // Same session check as on the entry screen: it opens LoginActivity but
                        // does not return, so the response is still examined.
                        if (result.indexOf("sessionId参数")>0) {
                            Intent intent2=new Intent(x.app(), LoginActivity.class);
                            intent2.putExtra("isLogin",false);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        }
                        if (result.indexOf("flag")>0) {
                            // The update response has the same info/flag shape, so it reuses Info.
                            // Its operator is never read.
                            NoKefuCaiGouShangActivity.Info infos= JSON.parseObject(result, NoKefuCaiGouShangActivity.Info.class);
                            if (infos.isFlag()){
                                loading_view.setVisibility(View.GONE);
                                DefaultToast.shortToast(NoKefuCaiGouShangNextActivity.this,"绑定成功");
                                Intent it = new Intent();
                                it.setAction(com.jallatix.creditpayment.Utils.MyString.BROADCAST_BIND_KEFU_ACTION);
                                // This is the same static flag that QuitApp sets on logout. It is
                                // set before the broadcast goes out.
                                MySelfListFragment.isToLoad=true;
                                sendBroadcast(it);
                                Handler handler=new Handler();
                                // The chat opens 500 ms after success, once the toast has been
                                // shown. It uses the operator from the original check, not from
                                // infos.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent jingyinghukefu=new Intent(x.app(), OtherChatListActivity.class);
                                        // The entry screen only forwards operators with a
                                        // non-empty jallatix user id, so otherId is never "".
                                        jingyinghukefu.putExtra("otherId",info.getOperator().getYiwugouuserid());
                                        jingyinghukefu.putExtra("relatedName","专属客服");
                                        jingyinghukefu.putExtra("relatedPhoto",info.getOperator().getWorkphoto());
                                        // finish comes before startActivity, so this screen is not
                                        // on the back stack when the chat opens.
                                        finish();
                                        startActivity(jingyinghukefu);
                                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                },500);
                            }else{
                                loading_view.setVisibility(View.GONE);
                                // A refused bind keeps the user here with the server's message in
                                // a dialog, so they can retry or change the number.
                                ShowMsgDialog(infos.getInfo());
                            }
                        }else{
                            DefaultToast.shortToast(NoKefuCaiGouShangNextActivity.this,"验证工号失败，请稍后重试");
                            loading_view.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Errors only hide the overlay and show a toast. Nothing else changes, so
                        // toBind can be tapped again.
                        loading_view.setVisibility(View.GONE);
                        DefaultToast.shortToast(NoKefuCaiGouShangNextActivity.this,"操作失败，请稍后重试");
                    }
                });


    }


    //===============提示弹窗================
    public void ShowMsgDialog(String content){
        // Same dialog as on the entry screen: 5/6 of the screen width, centered, and closed by its
        // button, Back or a touch outside.
        View v= LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app())*5/6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp= mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v,params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title=(TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("云中购提醒：");
        TextView alter_dialog_content=(TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton=(Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. The override then makes the exit slide right, as in
        // goBack.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }
}
