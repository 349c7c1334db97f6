/*
 * Lets the signed-in user turn automatic payment from balance on or off with one switch. On
 * creation it posts the user's uuid to read the current setting. It shows the switch as on when
 * the reply's resultFlag is true, and only then attaches the switch listener. Each later toggle
 * posts the wanted flag, "1" or "0", and then either confirms the new state or puts the switch
 * back through revertSwitch. A loading view covers each request.
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_express_autopay_layout)
public class AutoPayExpressActivity extends BaseActivity{
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.pay_auto)
    private SwitchCompat pay_auto;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.pay_auto_text)
    private TextView pay_auto_text;

    /**
     * The base onCreate injects the views, so title and the switch can be used only after the
     * super call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("余额自动支付设置");
        getHasautopayright();
    }

    /**
     * Each change of the switch sends the new flag, whether the user made it or setChecked did, so
     * the listener is attached only after the saved state is shown.
     */
    private void setLinsten() {
        pay_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    DefaultToast.longToast(x.app(),"操作中...");
                    payauto("1");
                }else {
                    DefaultToast.longToast(x.app(),"操作中...");
                    payauto("0");
                }
            }
        });
    }
    /**
     * The listener is attached in both callbacks after any setChecked call, so showing the saved
     * state never sends a change request back to the server.
     */
    private void getHasautopayright() {
        loading_view.setVisibility(View.VISIBLE);
        String hasautopayright = MyString.APP_SERVER_PATH+"login/express/hasautopayright.htm";
        Map<String,Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        initXutils.Post(hasautopayright,map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply mentioning the session parameter opens the login screen, but the method
                // does not return here, so the same reply is still parsed below.
                if (result.indexOf("sessionId参数")>=0){
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                payautoresult res = JSON.parseObject(result, payautoresult.class);
                // When resultFlag is false the switch keeps its unchecked default, and the toast
                // shows the server message or the default text from getMessage.
                if (res.isResultFlag()){
                    pay_auto.setChecked(true);
                    pay_auto_text.setText("已开启余额自动支付");
                }else {
                    DefaultToast.longToast(x.app(),res.getMessage());
                }
                setLinsten();
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                setLinsten();
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restores the switch to its state before the failed toggle: for id "1" it goes back off, for
     * "0" back on. The listener is removed first so this setChecked does not start another payauto
     * call, then attached again.
     */
    private void revertSwitch(String id) {
        pay_auto.setOnCheckedChangeListener(null);
        pay_auto.setChecked(!"1".equals(id));
        setLinsten();
    }

    /**
     * The switch already shows the requested state while this runs; autoFlag is "1" to turn on and
     * "0" to turn off.
     */
    private void payauto(final String id) {
        loading_view.setVisibility(View.VISIBLE);
        String payautourl = MyString.APP_SERVER_PATH+"login/express/payauto.htm";
        Map<String,Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("autoFlag", id);
        initXutils.Post(payautourl,map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // indexOf > 0 ignores a match at index 0. Only the digit of the requested id is
                // looked for, so a success never sets the switch against the user's toggle. setChecked
                // then changes nothing and the listener is not notified again. A failure puts the
                // switch back without sending anything.
                if("1".equals(id) && result.indexOf("1")>0){
                    pay_auto.setChecked(true);
                    pay_auto_text.setText("已开启余额自动支付");
                    DefaultToast.shortToast(x.app(),"设置成功");
                }else if("0".equals(id) && result.indexOf("0")>0){
                    pay_auto.setChecked(false);
                    pay_auto_text.setText("已关闭余额自动支付");
                    DefaultToast.shortToast(x.app(),"设置成功");
                }else {
                    revertSwitch(id);
                    DefaultToast.shortToast(x.app(),"设置失败");
                }
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                revertSwitch(id);
                DefaultToast.shortToast(x.app(),"设置失败");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reply shape that fastjson fills through the setters; a reply without resultFlag leaves it
     * false.
     */
    private static class payautoresult{
        private String message;
        private boolean resultFlag;

        public String getMessage() {
            // A reply without message gets a fixed "failed to get status" text, so the toast is
            // never given null.
            if (message==null){
                message = "获取状态失败";
            }
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isResultFlag() {
            return resultFlag;
        }

        public void setResultFlag(boolean resultFlag) {
            this.resultFlag = resultFlag;
        }
    }
}
