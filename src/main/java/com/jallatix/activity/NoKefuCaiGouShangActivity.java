/*
 * Checks a typed employee number with the server and, if the server accepts it and the matching
 * operator has a bound user id, hands the parsed result to NoKefuCaiGouShangNextActivity. toNext
 * checks the input and calls checkNo. checkNo posts the number with User.uuid and inspects the raw
 * response text before parsing it into the nested Info and OperatorBean beans. loading_view is
 * shown for the request and hidden on every path that keeps this screen open. Failures appear as a
 * toast or through ShowMsgDialog.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * 没有yiwugou客服的采购商
 */
public class NoKefuCaiGouShangActivity extends Activity {

    /**
     * The employee number field; its text is read and trimmed each time toNext runs.
     */
    EditText input_no;
    /**
     * checkNo makes this loading overlay visible. Only the forward path leaves it showing, because
     * that path finishes the activity.
     */
    LinearLayout loading_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nokefu_caigoushang);
        ((TextView)findViewById(R.id.layout_top_title)).setText("专属客服");
        input_no=(EditText)findViewById(R.id.input_no);
        loading_view=(LinearLayout)findViewById(R.id.loading_view);
    }


    /**
     * Public with a single View parameter, which is the form an XML onClick attribute needs. Input
     * of only spaces trims to length 0, so it gets the toast and no request is sent.
     */
    public void toNext(View v){
        if (input_no.getText().toString().trim().length()==0){
            DefaultToast.shortToast(this,"请输入工号");
        }else {
            checkNo(input_no.getText().toString().trim());
        }
    }

    private void checkNo(String No) {
        String url= MyString.APP_SERVER_PATH+"login/customer/checkCustomerNo.htm";
        Map<String,Object> map=new HashMap<>();
        map.put("customerNo",No);
        map.put("uuid",User.uuid);
        loading_view.setVisibility(View.VISIBLE);
        XUtilsHttp.Post(url, map,
                new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result){
                        // The raw text is searched before any parsing. A match opens LoginActivity
                        // with isLogin false but does not return, so the flag check below still
                        // runs on the same response.
                        if (result.indexOf("sessionId参数")>0) {
                            Intent intent2=new Intent(x.app(), LoginActivity.class);
                            intent2.putExtra("isLogin",false);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        }
                        // Only a body containing "flag" is parsed. Anything else, such as an empty
                        // body, is treated as a failed check.
                        if (result.indexOf("flag")>0) {
                            Info info = JSON.parseObject(result, Info.class);
                            if (info.isFlag()){
                                // getYiwugouuserid turns both null and the text "null" into "", so
                                // either one counts as an unbound number and keeps the user on
                                // this screen.
                                if (info.getOperator().getYiwugouuserid().length()==0){
                                    loading_view.setVisibility(View.GONE);
                                    ShowMsgDialog("该工号未绑定云中购账号");
                                }else {
                                    Intent intent = new Intent(x.app(), NoKefuCaiGouShangNextActivity.class);
                                    // The whole Info travels as a Serializable extra under "info",
                                    // which the next screen reads back. finish removes this
                                    // screen, so Back from there does not return here.
                                    intent.putExtra("info",info);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                                }
                            }
                            else{
                                loading_view.setVisibility(View.GONE);
                                // A rejected number shows the server's info text in a dialog and
                                // leaves the input for another try.
                                ShowMsgDialog(info.getInfo());
                            }
                        }else{
                            DefaultToast.shortToast(NoKefuCaiGouShangActivity.this,"验证工号失败，请稍后重试");
                            loading_view.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Network or server errors get the same toast as a body without "flag".
                        DefaultToast.shortToast(NoKefuCaiGouShangActivity.this,"验证工号失败，请稍后重试");
                        loading_view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Bean for the checkCustomerNo response. It is Serializable so it can travel in an Intent
     * extra. OperatorBean is Serializable too, because serializing Info also writes the operator
     * field.
     */
    public static class Info implements Serializable {

        private String info;
        private boolean flag;
        private OperatorBean operator;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public OperatorBean getOperator() {
            return operator;
        }

        public void setOperator(OperatorBean operator) {
            this.operator = operator;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public static class OperatorBean implements Serializable  {

            private int id;
            private String loginName;
            private String realName;
            private String contactTel;
            private String workphoto;
            private String leaderLoginName;
            private String yiwugouuserid;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLoginName() {
                // Null and the literal text "null" are replaced by "" and written back into the
                // field, so the bean holds "" after the first read. getRealName and
                // getYiwugouuserid do the same. getContactTel and getWorkphoto replace only null,
                // and getLeaderLoginName returns the field as is.
                if (loginName==null||loginName.equals("null")){loginName="";}
                return loginName;
            }

            public void setLoginName(String loginName) {
                this.loginName = loginName;
            }

            public String getRealName() {
                if (realName==null||realName.equals("null")){realName="";}
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getContactTel() {
                if (contactTel==null){contactTel="";}
                return contactTel;
            }

            public void setContactTel(String contactTel) {
                this.contactTel = contactTel;
            }

            public String getWorkphoto() {
                if (workphoto==null){workphoto="";}
                return workphoto;
            }

            public void setWorkphoto(String workphoto) {
                this.workphoto = workphoto;
            }

            public String getLeaderLoginName() {
                return leaderLoginName;
            }

            public void setLeaderLoginName(String leaderLoginName) {
                this.leaderLoginName = leaderLoginName;
            }

            public String getYiwugouuserid() {
                if (yiwugouuserid==null||yiwugouuserid.equals("null")){yiwugouuserid="";}
                return yiwugouuserid;
            }

            public void setYiwugouuserid(String yiwugouuserid) {
                this.yiwugouuserid = yiwugouuserid;
            }
        }
    }

    /**
     * Closes the screen with the right-sliding pair, the mirror of the left slide used when moving
     * forward.
     */
    public void goBack(View w){
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already ends the activity. The transition override after it makes
        // the exit slide right, as in goBack.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }


   //===============提示弹窗================
    public void ShowMsgDialog(String content){
        // Builds a new centered dialog on each call. The dialog closes by its button, the Back key
        // or a touch outside.
        View v= LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // The width is integer math on the screen width, with multiplication first: 1080 px gives
        // 1080*5/6 = 900 px. The height wraps the content.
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

}
