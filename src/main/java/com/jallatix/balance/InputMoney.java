/*
 * Lets the user enter an investment amount and pay for it either from a bound bank card (paystyle
 * 1) or from the account balance (paystyle 2). onCreate binds the views, then IsBindCard loads the
 * account, picks the initial pay style and wires the code button, which calls sendRequest (a bank
 * order) or sendRequest2 (an SMS code). Submit checks the input and then calls submitCZ to confirm
 * a bank order with its trade_no, or toCun to buy from the balance with an SMS code or with a pay
 * password returned through onActivityResult. Amounts are kept in whole cents in money,
 * balanceMoney and tradeAmount, and are formatted back to yuan only for display and for toCun. A
 * bank order must be placed through the code button before Submit can confirm it.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.GetIpUtils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class InputMoney extends BaseActivity{
    public static boolean TOUZI_FLAG = true;
    EditText input_edit;
    CheckBox services_protocol;
    TextView to_services_protocol;

    Button tosubmit;
    TextView input_money_phone;

    LinearLayout showmsg;
    EditText input_money_edit_code;
    Button input_money_code_send;

    private ImageView draw_cash_bank_pic;
    private TextView draw_cash_bank_name;
    private TextView draw_cash_bank_code;
    private LinearLayout draw_cash_bank;
    private RelativeLayout input_money_to_select_pay;//未选择投资方式时显示

    private InputMethodManager imm;

    LinearLayout loading_view;

    Handler mHandler;
    /**
     * Whole cents, as read from the balance endpoint; the handler divides it by 100 for display,
     * and Submit compares it directly with money.
     */
    double balanceMoney;//余额
    /**
     * Set only by Submit, rounded to cents; the pay-password result in onActivityResult reuses it,
     * so that path depends on Submit having run first.
     */
    double money;
    /**
     * Stays 0 until IsBindCard or onActivityResult picks a style; with 0, Submit asks the user to
     * choose a method, and the code button falls through to sendRequest2.
     */
    int paystyle;//1表示银行卡支付，2表示余额支付
    /**
     * Account id sent to the bank endpoints; it comes from the first accInfoList entry or from the
     * cid of a card chosen in YiwubaoSelectPay.
     */
    String aid;
    /**
     * Filled only by a successful sendRequest and never cleared here, so a later Submit can
     * confirm it as long as the amount still equals tradeAmount.
     */
    String trade_no;
    /**
     * Amount in cents that trade_no was charged for.
     */
    long tradeAmount;
    bankInfo bankInfo;
    boolean cardBind;

    /**
     * Seconds left on the resend countdown; both request methods reset it to 60 before posting
     * setTime.
     */
    int count;
    /**
     * Runs on the button's message queue and reposts itself every 1000 ms; it shows count and then
     * decrements it, so starting from 60 the label reads 60s down to 2s, and on the run that shows
     * 1s, count reaches 0 and the label is replaced at once by the default text and the button is
     * enabled again.
     */
    private Runnable setTime=new Runnable() {
        public void run() {
            input_money_code_send.setText(count+"s重新获取");
            count--;
            if(count==0){
                input_money_code_send.setText("获取验证码");
                input_money_code_send.setEnabled(true);
            }else{
                input_money_code_send.postDelayed(setTime, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops a pending countdown tick so setTime does not touch the button after the activity
        // is gone.
        input_money_code_send.removeCallbacks(setTime);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_money_layout);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setUI();
        // Must follow setUI, because the response callback writes into the views that setUI looks
        // up.
        IsBindCard();
    }

    @Override
    public void setHandler() {
        super.setHandler();
        // IsBindCard and onActivityResult post message 1 to show the balance as the payment
        // source, e.g. balanceMoney 12345 is shown as "123.45可用".
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        draw_cash_bank_name.setText("余额");
                        draw_cash_bank_code.setText(String.format("%.2f", balanceMoney/100)+"可用");
                        draw_cash_bank_pic.setImageResource(R.drawable.yue);
                        break;
                }
            }
        };
    }

    private void setUI() {
        loading_view=(LinearLayout)findViewById(R.id.loading_view);
        services_protocol=(CheckBox)findViewById(R.id.input_money_services_protocol_cb);
        to_services_protocol=(TextView)findViewById(R.id.input_money_services_protocol_tv);
        to_services_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        to_services_protocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InputMoney.this,MoneyProtocolActivity.class);
                intent.putExtra("from", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        input_money_code_send=(Button)findViewById(R.id.input_money_code_send);
        input_money_phone=(TextView)findViewById(R.id.input_money_phone);
        // Placeholder number; IsBindCard or onActivityResult replaces it with the bound card's
        // mobileId when a card is used.
        input_money_phone.setText(User.mobile);
        input_money_edit_code=(EditText)findViewById(R.id.input_money_edit_code);

        tosubmit=(Button)findViewById(R.id.tosubmit);
        tosubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Submit();
            }
        });
        input_edit=(EditText)findViewById(R.id.input_edit);
        showmsg=(LinearLayout)findViewById(R.id.checkMobile);
        draw_cash_bank_pic = (ImageView) findViewById(R.id.draw_cash_bank_pic);
        draw_cash_bank_name = (TextView) findViewById(R.id.draw_cash_bank_name);
        draw_cash_bank_code=(TextView)findViewById(R.id.draw_cash_bank_code);
        input_money_to_select_pay = (RelativeLayout) findViewById(R.id.input_money_to_select_pay);
        draw_cash_bank = (LinearLayout) findViewById(R.id.draw_cash_bank);
    }
    //是否已经绑定银行卡,未设置支付密码
    private void IsBindCard() {
        // The loading overlay stays up until one of the two callbacks below hides it.
        loading_view.setVisibility(View.VISIBLE);
        String BindCardURL = MyString.APP_SERVER_PATH+"login/accInfo/balance.htm?uuid="+User.uuid;
        XUtilsHttp.Get(BindCardURL, null, new XutilsCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject js=new JSONObject(result);
                    JSONObject account=js.getJSONObject("account");
                    // Only an explicit true enables the pay-password route for balance payments; a
                    // missing or null field means SMS-code confirmation instead.
                    if (!js.isNull("payPassword")) {
                        payPassword=js.getBoolean("payPassword");
                    }else {
                        payPassword=false;
                    }
                    // A literal "null" balance is treated as 0 cents; any other value is read as a
                    // long in cents.
                    if (account.getString("balance").equals("null")) {
                        balanceMoney=0;
                    }else {
                        balanceMoney=account.getLong("balance");
                    }
                    // Without bound accounts, a user whose userType is not "1" gets only the
                    // code-button listener and no pay style; the method returns early, and the
                    // selection row is not hidden on this path, so Submit keeps asking for a pay
                    // method.
                    if (js.isNull("accInfoList")||js.getString("accInfoList").equals("null")) {
                        if (!User.userType.equals("1")) {
                            setCodeSendListener();
                            loading_view.setVisibility(View.GONE);
                            return;
                        }
                        // A user of type "1" without cards defaults to paying from the balance.
                        paystyle=2;
                        mHandler.sendEmptyMessage(1);
                        // With a pay password, Submit opens PassDialogActivity instead, so the SMS
                        // row is hidden and no code listener is set.
                        if (payPassword) {
                            showmsg.setVisibility(View.GONE);
                        }else {
                            showmsg.setVisibility(View.VISIBLE);
                            input_money_code_send.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This is the same check as in setCodeSendListener: an empty
                                    // field, an unparseable amount or an amount under 100 yuan
                                    // blocks the request.
                                    if (input_edit.getText().toString().equals("")) {
                                        DefaultToast.longToast(InputMoney.this, "请输入投资金额");
                                    }else if(amountBelowMinimum()){
                                        DefaultToast.longToast(InputMoney.this, "投资金额至少大于100");
                                    }else{
                                        if (paystyle==1) {
                                            sendRequest();
                                        }else {
                                            sendRequest2(input_money_phone.getText().toString());
                                        }
                                    }
                                }
                            });
                        }
                        input_money_to_select_pay.setVisibility(View.GONE);
                        draw_cash_bank.setVisibility(View.VISIBLE);
                        input_money_phone.setText(User.mobile);
                        draw_cash_bank_pic.setImageResource(R.drawable.yue);
                    }else {
                        // Bound cards exist, so bank payment is preselected and an SMS code is
                        // always needed to confirm the order.
                        paystyle=1;
                        input_money_code_send.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (input_edit.getText().toString().equals("")) {
                                    DefaultToast.longToast(InputMoney.this, "请输入投资金额");
                                }else if(amountBelowMinimum()){
                                    DefaultToast.longToast(InputMoney.this, "投资金额至少大于100");
                                }else{
                                    if (paystyle==1) {
                                        sendRequest();
                                    }else {
                                        sendRequest2(input_money_phone.getText().toString());
                                    }
                                }

                            }
                        });
                        showmsg.setVisibility(View.VISIBLE);
                        input_money_to_select_pay.setVisibility(View.GONE);
                        draw_cash_bank.setVisibility(View.VISIBLE);
                        // The first bound account is used until another card is chosen; its aid is
                        // what sendRequest and submitCZ send.
                        JSONObject info=js.getJSONArray("accInfoList").getJSONObject(0);
                        aid=info.getString("aid");
                        BankList bankL = BankList.getName(info.getString("bankType").trim());
                        x.image().bind(draw_cash_bank_pic, "assets://bank/"+ bankL.getBankPic()+".png");
                        draw_cash_bank_name.setText(bankL.getBankName());
                        draw_cash_bank_code.setVisibility(View.VISIBLE);
                        input_money_phone.setText(info.getString("mobileId"));
                        // Shows the last four characters of accountNo, e.g. "6222001234" becomes
                        // 尾号(1234).
                        draw_cash_bank_code.setText("尾号("+info.getString("accountNo").substring(info.getString("accountNo").length()-4)+")");
                    }
                } catch (JSONException e) {
                    // A malformed response only prints the trace; the overlay is still hidden
                    // below, and the view keeps whatever state it had reached.
                    e.printStackTrace();
                }
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.longToast(InputMoney.this, "网络请求超时,请稍后重试");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Converts the yuan text to cents and truncates it to int: "99.999" gives 9999.9, which
     * becomes 9999 and is blocked, while "100" gives 10000 and passes. Unparseable text counts as
     * below the minimum, so the senders it guards can parse the amount safely.
     */
    private boolean amountBelowMinimum() {
        try {
            return (int)(Double.valueOf(input_edit.getText().toString())*100)<10000;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void setCodeSendListener() {
        // Same rule as the listeners set in IsBindCard; which sender runs is decided by paystyle
        // at click time, not when the listener is set.
        input_money_code_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input_edit.getText().toString().equals("")) {
                    DefaultToast.longToast(InputMoney.this, "请输入投资金额");
                }else if(amountBelowMinimum()){
                    DefaultToast.longToast(InputMoney.this, "投资金额至少大于100");
                }else{
                    if (paystyle==1) {
                        sendRequest();
                    }else {
                        sendRequest2(input_money_phone.getText().toString());
                    }
                }
            }
        });
    }

    //点击选择投资方式
    public void goSetBank(View w){
        Intent target = new Intent(InputMoney.this,YiwubaoSelectPay.class);
        target.putExtra("isTouZi", true);
        // Request code 100; onActivityResult branches only on the result code the picker returns,
        // not on this request code.
        startActivityForResult(target, 100);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //点击立即投资
    public void Submit() {
        // The checks run in order: protocol agreement, then connectivity, then a chosen pay
        // method, and only then the amount.
        if (!services_protocol.isChecked()) {
            DefaultToast.shortToast(InputMoney.this, "请先同意协议");
        }else if(!isConn){
            DefaultToast.shortToast(InputMoney.this, "网络异常");
        } else if (input_money_to_select_pay.getVisibility()==View.VISIBLE) {
            DefaultToast.shortToast(InputMoney.this, "请先选择投资方式");
        }else {
            try {
                // Rejects amounts under 100 yuan; empty or non-numeric text throws and is reported
                // as an invalid amount.
                double edit=Double.valueOf(input_edit.getText().toString());
                if (edit<100) {
                    DefaultToast.shortToast(InputMoney.this, "投资金额应大于100元");
                    return;
                }
            } catch (Exception e) {
                DefaultToast.shortToast(InputMoney.this, "请输入正确的金额");
                return;
            }
            // From here money is in whole cents, e.g. 150.5 becomes 15050.0, the same unit as
            // balanceMoney.
            money=Math.round(Double.valueOf(input_edit.getText().toString())*100);

            if (paystyle==1) {
                // Bank card payment can only be confirmed after sendRequest has stored the
                // trade_no for this order, and only for the amount that it was charged for.
                if(trade_no == null || trade_no.length()==0) {
                    DefaultToast.shortToast(InputMoney.this, "正在等待系统验证,请稍后");
                }else if ((long)money != tradeAmount) {
                    DefaultToast.shortToast(InputMoney.this, "金额已修改，请重新获取验证码");
                }else{
                    // The bank confirmation expects a six-character SMS code; any other length
                    // stops here without a request.
                    if (input_money_edit_code.getText().toString().length()!=6) {
                        DefaultToast.shortToast(InputMoney.this, "请输入正确的验证码");
                    }else {
                        submitCZ();
                    }
                }
            }else if (paystyle==2) {
                // Both sides are in whole cents.
                if ((long)money>balanceMoney) {
                    DefaultToast.shortToast(InputMoney.this, "投资金额不能大于余额");
                    return;
                }
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                if(payPassword){
                    // Request code 200; the dialog's result code 111111 brings the password back
                    // to onActivityResult, which calls toCun.
                    Intent target = new Intent(this,PassDialogActivity.class);
                    startActivityForResult(target, 200);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else {
                    //输入验证码提交
                    if (input_money_edit_code.getText().toString().length()!=6) {
                        DefaultToast.shortToast(InputMoney.this, "请输入正确的验证码");
                    }else {
                        tosubmit.setEnabled(false);
                        // Converts cents back to a two-decimal yuan string, e.g. 15050 becomes
                        // "150.50", and sends an empty password.
                        toCun(String.format("%.2f",money/100), input_money_edit_code.getText().toString(), "");
                    }

                }
            }else{
                DefaultToast.shortToast(InputMoney.this, "请先选择投资方式");
            }
        }
    }

    //银行卡支付确认
    private void submitCZ() {
        // The button is disabled for the duration of the request and re-enabled in every callback
        // path below.
        tosubmit.setEnabled(false);
        loading_view.setVisibility(View.VISIBLE);
        String submitPa = MyString.server("https://work.payhost.example/pay/account/confirmPay/pay.htm");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("aid", aid);
        map.put("trade_no", trade_no);
        map.put("smsStr", input_money_edit_code.getText().toString());
        initXutils.Post(submitPa, map, new com.jallatix.utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    // Code "0000" means the order is confirmed: the YiWuBao and BuyerBalance load
                    // flags are set, this screen closes and PointOperation opens with the "投资"
                    // label. Any other code shows the server's message.
                    if (js.getString("code").equals("0000")) {
                        YiWuBao.is_load=true;
                        BuyerBalance.is_load=true;
                        finish();
                        Intent intent = new Intent(InputMoney.this, PointOperation.class);
                        intent.putExtra("point", "投资");
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }else {
                        DefaultToast.longToast(InputMoney.this, js.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DefaultToast.longToast(InputMoney.this, "充值失败");
                    // An unreadable response is reported as failed and leaves the screen; the
                    // lines after the catch still reset the button and the overlay.
                    onBackPressed();
                }
                tosubmit.setEnabled(true);
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.longToast(InputMoney.this, "网络请求超时,请稍后重试");
                tosubmit.setEnabled(true);
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    //获取余额
    @Deprecated
    private void getData(){
        String purchase = MyString.APP_SERVER_PATH + "login/yiwubao/purchase/get.htm?uuid=" + User.uuid;
        initXutils.Get(purchase, null, new com.jallatix.utils.XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    // Reads the balance as a double; any parse failure or request error resets it
                    // to 0.
                    balanceMoney=js.getJSONObject("account").getDouble("balance");
                } catch (Exception e) {
                    balanceMoney=0;
                }
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.longToast(InputMoney.this, "请求失败,请稍后");
                balanceMoney=0;
                loading_view.setVisibility(View.GONE);
            }
        });
    }
    //投资
    private void toCun(String count,String code,String pass) {
        // Here count is the yuan amount string and shadows the countdown field. Exactly one of
        // code or pass is non-empty, depending on whether the SMS route or the password route
        // called this method.
        tosubmit.setEnabled(false);
        loading_view.setVisibility(View.VISIBLE);
        String purchase = MyString.APP_SERVER_PATH + "login/yiwubao/purchase/post.htm";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("transAmount", count);
        map.put("validateCode", code);
        map.put("password", pass);
        map.put("uuid", User.uuid);
        initXutils.Post(purchase, map, new com.jallatix.utils.XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Each known result string maps to its own message; "success" finishes like
                    // submitCZ, and any unknown value or parse failure shows the generic failure
                    // message.
                    String reslut = new JSONObject(result).getString("result");
                    if (reslut.equals("success")) {
                        YiWuBao.is_load=true;
                        BuyerBalance.is_load=true;
                        Intent intent = new Intent(InputMoney.this,PointOperation.class);
                        intent.putExtra("point", "投资");
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        finish();
                    }else if (reslut.equals("lesseeNull")) {
                        DefaultToast.shortToast(InputMoney.this, "账户未认证");
                    }else if (reslut.equals("finError")) {
                        DefaultToast.shortToast(InputMoney.this, "理财账户认证错误");
                    }else if (reslut.equals("transAmountErr")) {
                        DefaultToast.shortToast(InputMoney.this, " 转入金额不能小于余额且大于1元");
                    }else if (reslut.equals("validateError")) {
                        DefaultToast.shortToast(InputMoney.this, "验证码错误");
                    }else if (reslut.equals("passwordErr")) {
                        DefaultToast.shortToast(InputMoney.this, "支付密码错误");
                    }else {
                        DefaultToast.shortToast(InputMoney.this, "投资失败");
                    }
                } catch (Exception e) {
                    DefaultToast.shortToast(InputMoney.this, "投资失败");
                }
                loading_view.setVisibility(View.GONE);
                tosubmit.setEnabled(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.longToast(InputMoney.this, "请求失败,请稍后");
                loading_view.setVisibility(View.GONE);
                tosubmit.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是哪个activity返回的
        if (resultCode == 100099) {//银行卡支付
            paystyle=1;
            showmsg.setVisibility(View.VISIBLE);
            // Takes the selected card from the extras; its cid becomes aid, and the card's own
            // mobile number replaces the displayed phone.
            bankInfo=(bankInfo)data.getSerializableExtra("bankInfo");
            aid=String.valueOf(bankInfo.getCid());
            input_money_to_select_pay.setVisibility(View.GONE);
            draw_cash_bank.setVisibility(View.VISIBLE);
            input_money_phone.setText(bankInfo.getMobileId());
            BankList bankL = BankList.getName(bankInfo.getBankType().trim());
            x.image().bind(draw_cash_bank_pic, "assets://bank/"+ bankL.getBankPic()+".png");
            draw_cash_bank_name.setText(bankL.getBankName());
            draw_cash_bank_code.setVisibility(View.VISIBLE);
            draw_cash_bank_code.setText("尾号("+bankInfo.getCardNo().substring(bankInfo.getCardNo().length()-4)+")");
        }else if (resultCode == 100899) {//余额支付
            paystyle=2;
            if(payPassword){
                showmsg.setVisibility(View.GONE);
            }else {
                showmsg.setVisibility(View.VISIBLE);
            }
            input_money_to_select_pay.setVisibility(View.GONE);
            draw_cash_bank.setVisibility(View.VISIBLE);
            input_money_phone.setText(User.mobile);
            // Fills in the balance text through the handler, as IsBindCard does.
            mHandler.sendEmptyMessage(1);
            draw_cash_bank_pic.setImageResource(R.drawable.yue);
        }else if (resultCode == 111111) {
            // Reuses money from the Submit that opened the password dialog and sends no SMS code.
            String payPassword=data.getStringExtra("payPassword");
            toCun(String.format("%.2f", money/100), "", payPassword);
        }

    }

    /**
     * 银行卡充值下单并获取短信验证码
     */
    private void sendRequest(){
        // The countdown starts before the request is sent and runs even if the order fails, so the
        // user must wait for it to end before trying again.
        input_money_code_send.setEnabled(false);
        count=60;
        input_money_code_send.post(setTime);
        loading_view.setVisibility(View.VISIBLE);

        String getMsgCode = MyString.server("https://work.payhost.example/pay/account/reCharge/charge.htm");

        Map<String, Object> map = new HashMap<String, Object>();
        // The caller's listener has already checked the amount, so parsing succeeds; rounding
        // gives whole cents, e.g. "150.5" becomes 15050. This local copy shadows the field and is
        // what tradeAmount records on success.
        final int money = (int) Math.round(Double.valueOf(input_edit.getText().toString())*100);
        map.put("chargeType","1");
        map.put("aid",aid);
        map.put("amount",money);
        map.put("userIp", GetIpUtils.getIPAddress(true));
        initXutils.Post(getMsgCode, map, new com.jallatix.utils.XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js=new JSONObject(result);
                    if (js.getString("code").equals("0000")) {
                        // trade_no and tradeAmount are stored together only on code "0000", so
                        // Submit can later check that the amount has not changed since this order
                        // was placed.
                        trade_no = js.getString("trade_no");
                        tradeAmount = money;
                        DefaultToast.longToast(InputMoney.this,"发送成功");
                    }else {
                        DefaultToast.longToast(InputMoney.this,"发送失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DefaultToast.longToast(InputMoney.this,"发送失败，请重试");
                }

                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.longToast(InputMoney.this,"请求超时，请稍后重试");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取短信验证码
     * @param mobile 手机号码
     */
    private void sendRequest2(String mobile){
        // Starts the same 60-second countdown as sendRequest but shows no loading overlay.
        input_money_code_send.setEnabled(false);
        count=60;
        input_money_code_send.post(setTime);

        // The mobile number and uuid go into the query string as they are.
        final String send = MyString.APP_SERVER_PATH+"login/account/getsmsvcode.htm?mobile="+mobile+"&uuid="+User.uuid;
        if(JallatixApplication.isShowLog){
            // The request URL is logged only when the application's isShowLog flag is set.
            Logger.getLogger(getClass()).d("获取验证码=%s",send);
        }
        // The request runs on a separate thread and its response is ignored, so a failed send is
        // not reported to the user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyIo.HttpGet(send);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses focus, matching what Submit does
        // before opening the password dialog.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }
}
