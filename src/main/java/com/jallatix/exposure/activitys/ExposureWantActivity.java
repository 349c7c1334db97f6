/*
 * Presents a form for reporting a buyer, checks that title, buyer name and content are filled in,
 * and posts all six fields with the current user's uuid to the server. The screen sends users to
 * the login screen in two cases: when they arrive with an empty uuid, and when the server reply
 * mentions the sessionId parameter. On a successful submit it returns result code 101 and closes.
 * The soft keyboard is hidden on a background tap and whenever the activity pauses, through the
 * shared InputMethodManager obtained in onCreate.
 */
package com.jallatix.exposure.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.express.activitys.BaseActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * title is written right after super.onCreate, so the xUtils-injected views must already be bound
 * when that call returns.
 */
@ContentView(R.layout.activity_exposure_want)
public class ExposureWantActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.exposure_want_biaoti)
    private EditText biaoti;//标题
    @ViewInject(R.id.exposure_want_buyName)
    private EditText buyName;//买家姓名
    @ViewInject(R.id.exposure_want_phone)
    private EditText phone;//买家电话
    @ViewInject(R.id.exposure_want_zhengjian)
    private EditText zhengjian;//店铺证件名
    @ViewInject(R.id.exposure_want_company)
    private EditText company;//店铺名称
    @ViewInject(R.id.exposure_want_baoguang)
    private EditText baoguang;//曝光内容
    @ViewInject(R.id.exposure_submint)
    private Button exposure_submint;//提交信息
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @ViewInject(R.id.exposure_layout)
    private RelativeLayout exposure_layout;
    private InputMethodManager imm;
    /**
     * Resolved once per instance through MyString.server; every submit posts to this address.
     */
    private String subPath=com.jallatix.utils.MyString.server("https://app.market.example/gateway/universal/login/exposure/insert");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我要曝光");
        // Kept in a field so both the background click handler and onPause can hide the keyboard;
        // both check it for null first.
        imm= (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        // An empty uuid means no one is logged in; the login screen opens on top, but this
        // activity is not finished and stays underneath it.
        if(User.uuid.length()==0){

            DefaultToast.shortToastImage(x.app(),"请先登录",0);
            Intent intent = new Intent(x.app(),LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
    }

    private void initView() {
        exposure_submint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three fields are required and are checked in this order, so only the
                // first empty one is reported; phone, ID name and company may be blank and are
                // then sent as empty strings.
                if(biaoti.getText().toString().trim().length()==0){
                    DefaultToast.shortToast(ExposureWantActivity.this,"请输入标题");
                }else if(buyName.getText().toString().trim().length()==0){
                    DefaultToast.shortToast(ExposureWantActivity.this,"请输入买家姓名");
                }else if(baoguang.getText().toString().trim().length()==0){
                    DefaultToast.shortToast(ExposureWantActivity.this,"请输入曝光内容");
                }else {
                    // Shown before the request starts and hidden again in both onError and
                    // onSuccess, so every outcome clears it.
                    loading_view.setVisibility(View.VISIBLE);
                    Map<String,Object> map=new HashMap<String, Object>();
                    // These keys are the parameter names posted to the server; every value is
                    // trimmed the same way it was validated.
                    map.put("uuid", User.uuid);
                    map.put("title",biaoti.getText().toString().trim());
                    map.put("exposedName",buyName.getText().toString().trim());
                    map.put("exposedPhone",phone.getText().toString().trim());
                    map.put("exposedIdcard",zhengjian.getText().toString().trim());
                    map.put("exposedCompany",company.getText().toString().trim());
                    map.put("context",baoguang.getText().toString().trim());
                    XUtilsHttp.Post(subPath, map, new XutilsCallBack<String>() {
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            loading_view.setVisibility(View.GONE);
                            com.jallatix.utils.DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);//服务器出错
                        }

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result, ExposureWantActivity.this);
                            loading_view.setVisibility(View.GONE);
                            // The raw text is checked before any JSON parsing, so a session error
                            // that is not valid JSON still leads to the login screen instead of
                            // the parse-failure toast.
                            if(result.indexOf("sessionId参数")>=0){

                                DefaultToast.shortToastImage(x.app(),"请先登录",0);
                                Intent intent = new Intent(x.app(),LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                            }else {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // getString turns a JSON boolean true into the text "true", so
                                    // the check passes whether the server sends the flag as a
                                    // boolean or as a string.
                                    if("true".equals(jsonObject.getString("resultFlag"))){
                                        Intent intent = new Intent(ExposureWantActivity.this,ExposureActivity.class);
                                        // Code 101 is what a caller that used
                                        // startActivityForResult receives; the intent carries no
                                        // extras.
                                        setResult(101,intent);
                                        finish();

                                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                    }else {
                                        // If the reply has no message key, getString throws and
                                        // the catch below shows the generic failure toast instead.
                                        DefaultToast.shortToast(ExposureWantActivity.this, jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DefaultToast.shortToast(ExposureWantActivity.this, "提交失败,请重试");
                                }
                            }
                        }
                    });

                }
            }
        });

        // A tap on the background layout dismisses the keyboard by using the decor view's window
        // token.
        exposure_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ExposureWantActivity.this
                            .getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open when another screen, such as the login
        // screen, comes to the front.
        if (imm != null) {
            imm.hideSoftInputFromWindow(ExposureWantActivity.this
                    .getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
