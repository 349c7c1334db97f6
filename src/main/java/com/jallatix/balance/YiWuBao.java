/*
 * Shows the account summary screen: it loads one JSON response from the server, fills the rate,
 * yesterday's income, balance and accumulated income views from it, and keeps the transaction log
 * for the detail screen. setUI has to run before getData, because the network callbacks write into
 * the views that setUI looks up. The transfer-in and transfer-out buttons open their own screens
 * or, when the response flagged lesseeNull, a dialog leading to BuyerAddBank. Coming back from any
 * of these reloads the data, through the static is_load flag or through onActivityResult. Amounts
 * from the server are divided by 100 and shown with two decimals.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YiWuBao extends BaseActivity {
    String yield;
    String incomeunit;
    String financing_moeny_show_s;
    String financing_All_s;
    String financing_moeny_all_s;
    /**
     * Set by getData to whether the response text contains "lesseeNull". While it is true,
     * both transfer buttons open the verification dialog instead of the transfer screen.
     */
    boolean lesseeNull = false;
    /**
     * Number of log entries whose tradeTime starts with the current-month string from
     * DateUtil.getCurYMStr. It is passed along with the list to YiwubaoDetail, which uses it to
     * place its section headers.
     */
    int NowMonthCount = 0;

    private RelativeLayout autopay;
    private View autopay_licai_line;
    LinearLayout financingIn;
    TextView financing_moeny_show;
    TextView financing_All;
    TextView financing_moeny_all;
    LinearLayout financingOut;

    TextView financing_Rate;
    TextView financing_Rate_wan;
    TextView financing_zhuanchu;

    LinearLayout balance_error_layout;
    LinearLayout balance_load_layout;

    /**
     * Static, so it keeps its value while other screens are in front. The transfer buttons set it
     * before starting their screens, and onResume clears it and reloads once on return.
     */
    static boolean is_load;
    /**
     * Rebuilt on each successful load whose response contains a log, and handed to the detail
     * screen as is.
     */
    private List<logList> list = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.financing_layout);
        // setUI must come first: getData's callbacks write into the views it finds and hide the
        // loading layout it makes visible.
        setUI();
        getData();
    }

    protected void onResume() {
        super.onResume();
        // onCreate has already loaded once, so this reload happens only after a transfer screen
        // set is_load. Clearing the flag first keeps a later resume from loading again.
        if (is_load == true) {
            is_load = false;
            getData();
        }
    }

    private void setUI() {
        financing_moeny_show = (TextView) findViewById(R.id.financing_moeny_show);
        // The large yesterday-income figure uses a font loaded from the app's assets.
        Typeface type = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueLTPro-UltLt_0.otf");
        financing_moeny_show.setTypeface(type);

        //自买理财
        autopay = (RelativeLayout) findViewById(R.id.autopay_licai);
        autopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent target = new Intent(YiWuBao.this, AutoPayLicaiYiHaoActivity.class);
                startActivity(target);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        autopay_licai_line = findViewById(R.id.autopay_licai_line);
        // The automatic purchase row and its divider are made visible only for userType "1";
        // nothing here hides them again.
        if ("1".equals(User.userType)) {
            autopay_licai_line.setVisibility(View.VISIBLE);
            autopay.setVisibility(View.VISIBLE);
        }

        //数据加载异常布局
        balance_error_layout = (LinearLayout) findViewById(R.id.balance_error_layout);
        //数据加载布局
        balance_load_layout = (LinearLayout) findViewById(R.id.balance_load_layout);
        balance_load_layout.setVisibility(View.VISIBLE);


        //里周率
        financing_Rate = (TextView) findViewById(R.id.financing_Rate);
        financing_Rate_wan = (TextView) findViewById(R.id.financing_Rate_wan);
        //账户总额
        financing_moeny_all = (TextView) findViewById(R.id.financing_moeny_all);
        //累计收益
        financing_All = (TextView) findViewById(R.id.financing_All);
        //转出
        financingOut = (LinearLayout) findViewById(R.id.financingOut);
        financingOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While lesseeNull is set, transfer-out goes to the verification dialog. Otherwise
                // is_load is set so the summary reloads on return.
                if (lesseeNull) {
                    createDialog_Auth();
                } else {
                    is_load = true;
                    Intent target = new Intent(YiWuBao.this, OutputMoney.class);
                    target.putExtra("payPassword", payPassword);
                    startActivity(target);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        //转入
        financingIn = (LinearLayout) findViewById(R.id.financingIn);
        // Transfer-in stays disabled until a response parses fully. getData enables it only at the
        // end of its try block, so a first load that fails leaves it off.
        financingIn.setEnabled(false);
        financingIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lesseeNull) {
                    createDialog_Auth();
                } else {
                    is_load = true;
                    Intent target = new Intent(YiWuBao.this, InputMoney.class);
                    target.putExtra("payPassword", payPassword);
                    startActivity(target);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        financing_zhuanchu = (TextView) findViewById(R.id.financing_zhuanchu);


        //查看注意事项
        TextView income_must_know = (TextView) findViewById(R.id.income_must_know);
        income_must_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YiWuBao.this, MoneyProtocolActivity.class);
                intent.putExtra("from", "2");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });

    }


    /**
     * 转出
     */
    public void financingOut(View view) {

    }


    /**
     * 明细
     */
    public void JiaoyiDetail(View view) {

        // Hands the detail screen the log and current-month count from the latest successful load,
        // so it has rows to show before any search of its own. Before any load, these are an empty
        // list and zero.
        Intent target = new Intent(this, YiwubaoDetail.class);
        target.putExtra("logList", (Serializable) list);
        target.putExtra("NowMonthCount", NowMonthCount);
        startActivity(target);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * 转入
     */
    public void financingIn(View view) {

    }

    private void getData() {

        // The request carries only the user's uuid. YiwubaoDetail uses the same endpoint with
        // paging and date parameters added.
        String GetYiwubao = MyString.APP_SERVER_PATH + "login/yiwubao/list/index.htm?uuid=" + User.uuid;

        initXutils.Get(GetYiwubao, null, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                // Any missing key or type mismatch thrown by the org.json getters below lands in
                // the catch, which shows the error layout. Views already set before the failure
                // keep their new values.
                try {
                    JSONObject js = new JSONObject(result);
                    yield = js.getString("yield");
                    incomeunit = js.getString("incomeunit");
                    financing_Rate_wan.setText(incomeunit);
                    financing_Rate.setText(yield);

                    // isNull is true both when finAcc is absent and when it is JSON null. Either
                    // way the screen shows no income, zero totals and a disabled, greyed
                    // transfer-out.
                    if (js.isNull("finAcc")) {
                        financing_moeny_show.setText("暂无收益");
                        financing_moeny_show.setTextSize(40);
                        financing_moeny_all.setText("0");
                        financing_All.setText("0");
                        financingOut.setEnabled(false);
                        financing_zhuanchu.setTextColor(Color.parseColor("#cccccc"));

                    } else {
                        JSONObject finAcc = js.getJSONObject("finAcc");
                        // getDouble throws if any of these six keys is missing or not numeric,
                        // which sends the whole response to the error layout.
                        double allIncome = finAcc.getDouble("allIncome");
                        double allOutcome = finAcc.getDouble("allOutcome");
                        double yeInteres = finAcc.getDouble("yeInteres");
                        double yeBalance = finAcc.getDouble("yeBalance");
                        double balance = finAcc.getDouble("balance");
                        double allInterest = finAcc.getDouble("allInterest");

                        // Values arrive in hundredths: an allInterest of 12345 is shown as 123.45.
                        financing_All.setText(String.format("%.2f", (allInterest / 100)));

                        if (yeInteres == 0) { //昨日收益0
                            financing_moeny_show.setText("暂无收益");
                            financing_moeny_show.setTextSize(40);
                        } else {
                            financing_moeny_show.setText(String.format("%.2f", (yeInteres / 100)));

                            // Text size shrinks as the formatted figure gets longer. A yeInteres
                            // of 1234 gives "12.34" (5 chars, size 100), 123456 gives "1234.56" (7
                            // chars, size 90), 12345678 gives "123456.78" (9 chars, size 80), and
                            // any figure longer than 10 chars gets size 60.
                            int scount = financing_moeny_show.getText().toString().length();
                            if (scount > 10) {
                                financing_moeny_show.setTextSize(60);
                            } else if (scount > 7) {
                                financing_moeny_show.setTextSize(80);
                            } else if (scount > 6) {
                                financing_moeny_show.setTextSize(90);
                            } else {
                                financing_moeny_show.setTextSize(100);
                            }

                        }


                        // Transfer-out is enabled and its label coloured only when the balance is
                        // non-zero.
                        if (balance == 0) {
                            financing_moeny_all.setText("0");
                            financingOut.setEnabled(false);
                            financing_zhuanchu.setTextColor(Color.parseColor("#cccccc"));
                        } else {
                            financingOut.setEnabled(true);
                            financing_zhuanchu.setTextColor(Color.parseColor("#31adfc"));
                            financing_moeny_all.setText(String.format("%.2f", (balance / 100)));
                        }

                    }


                    // The log is parsed only when the raw text contains "logList" after its first
                    // character. Otherwise list and NowMonthCount keep their previous values.
                    if (result.indexOf("logList") > 0) {
                        JSONArray arr = js.getJSONArray("logList");
                        int count = arr.length();
                        String YM = DateUtil.getCurYMStr();
                        // Cleared and recounted so that a reload replaces the previous log instead
                        // of extending it.
                        list.clear();
                        NowMonthCount = 0;
                        for (int i = 0; i < count; i++) {

                            JSONObject s = arr.getJSONObject(i);
                            logList l = new logList();
                            l.tradeTime = s.getString("tradeTime");

                            // substring(0, 6) throws for a tradeTime shorter than six characters,
                            // which sends the response to the error layout.
                            if (l.tradeTime.substring(0, 6).equals(YM)) {

                                l.isNowMonth = true;
                                NowMonthCount++;
                            } else {
                                l.isNowMonth = false;
                            }
                            l.balance = s.getDouble("balance");
                            l.tradeAmount = s.getDouble("tradeAmount");
                            l.incomeFlag = s.getBoolean("incomeFlag");
                            l.tradeCode = s.getString("tradeCode");
                            list.add(l);


                        }
                    }
                    // Re-evaluated on every fully parsed load, so after verification and a reload
                    // the dialog detour stops once the response no longer contains that text.
                    lesseeNull = result.indexOf("lesseeNull") > 0;
                    financingIn.setEnabled(true);
                    balance_error_layout.setVisibility(View.GONE);

                } catch (Exception e) {

                    //加载异常布局
                    balance_error_layout.setVisibility(View.VISIBLE);
                }
                // Runs after either outcome of the parse, so the loading layout is hidden whenever
                // a response arrives.
                balance_load_layout.setVisibility(View.GONE);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // On a network error the error layout is shown, as on a failed parse.
                balance_load_layout.setVisibility(View.GONE);
                balance_error_layout.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * 弹出框
     */
    public void createDialog_Auth() {
        // A new dialog is built on every call. Tapping outside it or Cancel only dismisses it,
        // while Confirm opens BuyerAddBank with request code 999.
        final Dialog dialog_Auth = new Dialog(this, R.style.dialog);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        dialog_Auth.setContentView(v);

        dialog_Auth.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("您的账号未认证,立即认证？");
        cancelButton.setText("取消");

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_Auth.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_Auth.dismiss();
                Intent target = new Intent(YiWuBao.this, BuyerAddBank.class);
                // 999 is the request code that onActivityResult checks before reloading.
                startActivityForResult(target, 999);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        dialog_Auth.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for any result code, so backing out of BuyerAddBank also refreshes the summary.
        if (requestCode == 999) {

            getData();
        }

    }


}
