/*
 * Lets a logged-in user pick one or more of four trade-type buttons and save the choice to the
 * server. initData preselects buttons by searching the incoming trade_type text for each label.
 * Four boolean fields then carry the selection through the click toggles, the commit check and
 * modifData. modifData turns the flags into numeric codes, POSTs them to login/updateUserInfo.htm
 * and, on success, broadcasts the chosen labels and closes. initData uses the views that initView
 * binds, so initView must run first.
 */
package com.jallatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class TradeTypeActivity extends BaseActivity {

    private ImageButton layout_top_btn;
    private TextView layout_top_title;
    private Button leixiao_btn;
    private Button waimai_btn;
    private Button xiaoepifa_btnm;
    private Button lingshou_btn;
    /**
     * Selection text handed in by the caller; initData searches it for each label, so it must be
     * non-null by then.
     */
    private String trade_type;
    private Button commit_btn;
    private LinearLayout no_login;
    private LinearLayout loading_view;
    /**
     * Each flag mirrors whether one button is selected: flag for leixiao_btn, flag1 for
     * waimai_btn, flag2 for xiaoepifa_btnm and flag3 for lingshou_btn; initData seeds them, the
     * click handlers toggle them, and modifData and its callback read them.
     */
    private boolean flag = false;
    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;

    @Override
    protected int getLayoutId() {
        return R.layout.bussinetype_layout;
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // -1 is the value this handler treats as no connection; hiding the overlay keeps a pending
        // request from leaving the screen blocked.
        if (netMobile == -1) {
            if (loading_view.getVisibility() == View.VISIBLE) {
                loading_view.setVisibility(View.GONE);
            }
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }

    @Override
    protected void init(Bundle savedState) {
        trade_type = getIntent().getStringExtra("trade_type");
    }

    @Override
    protected void initView() {
        layout_top_btn = (ImageButton) findViewById(R.id.layout_top_btn);
        layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        leixiao_btn = (Button) findViewById(R.id.leixiao_btn);
        waimai_btn = (Button) findViewById(R.id.waimai_btn);
        xiaoepifa_btnm = (Button) findViewById(R.id.xiaoepifa_btn);
        lingshou_btn = (Button) findViewById(R.id.lingshou_btn);
        commit_btn = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    protected void initData() {
        layout_top_title.setText("贸易类型");
        // Labels are matched by substring, so any separator works: a value of "内销 零售" preselects
        // the first and last buttons and sets flag and flag3.
        if (trade_type.indexOf("内销") > -1) {
            leixiao_btn.setBackgroundResource(R.drawable.button_redselect);
            leixiao_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
            flag = true;
        }
        if (trade_type.indexOf("外贸") > -1) {
            waimai_btn.setBackgroundResource(R.drawable.button_redselect);
            waimai_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
            flag1 = true;
        }
        if (trade_type.indexOf("小额批发") > -1) {
            xiaoepifa_btnm.setBackgroundResource(R.drawable.button_redselect);
            xiaoepifa_btnm.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
            flag2 = true;
        }
        if (trade_type.indexOf("零售") > -1) {
            lingshou_btn.setBackgroundResource(R.drawable.button_redselect);
            lingshou_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
            flag3 = true;
        }
        // An empty User.uuid shows the no_login overlay, whose click handler opens LoginActivity.
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        layout_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        no_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        leixiao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button flips between the red selected style and the white unselected style,
                // and its flag flips with it so the drawn state and the saved state stay in step.
                if (flag) {
                    leixiao_btn.setBackgroundResource(R.drawable.button_white);
                    leixiao_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.deffont));
                    flag = false;
                } else {
                    leixiao_btn.setBackgroundResource(R.drawable.button_redselect);
                    leixiao_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
                    flag = true;
                }
            }
        });

        waimai_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag1) {
                    waimai_btn.setBackgroundResource(R.drawable.button_white);
                    waimai_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.deffont));
                    flag1 = false;
                } else {
                    waimai_btn.setBackgroundResource(R.drawable.button_redselect);
                    waimai_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
                    flag1 = true;
                }
            }
        });

        xiaoepifa_btnm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag2) {
                    xiaoepifa_btnm.setBackgroundResource(R.drawable.button_white);
                    xiaoepifa_btnm.setTextColor(ContextCompat.getColor(x.app(), R.color.deffont));
                    flag2 = false;
                } else {
                    xiaoepifa_btnm.setBackgroundResource(R.drawable.button_redselect);
                    xiaoepifa_btnm.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
                    flag2 = true;
                }
            }
        });

        lingshou_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag3) {
                    lingshou_btn.setBackgroundResource(R.drawable.button_white);
                    lingshou_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.deffont));
                    flag3 = false;
                } else {
                    lingshou_btn.setBackgroundResource(R.drawable.button_redselect);
                    lingshou_btn.setTextColor(ContextCompat.getColor(x.app(), R.color.white));
                    flag3 = true;
                }
            }
        });

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one type must be selected before anything is sent; with none, only a
                // toast is shown.
                if (!flag && !flag1 && !flag2 && !flag3) {
                    DefaultToast.shortToast(x.app(), "请选择贸易类型！");
                } else {
                    modifData();
                }
            }
        });
    }

    /**
     * 修改
     */
    private void modifData() {
        // map is a shared field reused across requests, so it is emptied first to drop earlier
        // parameters.
        map.clear();
        String sellRetail = "";
        String modifUserInfo = MyString.APP_SERVER_PATH + "login/updateUserInfo.htm";
        // sellRetail becomes a comma-joined list of codes 1 to 4 in button order; each step adds a
        // trailing comma only when a later flag is set, so flag, flag2 and flag3 give "1," then
        // "1,3," then "1,3,4", and flag1 alone gives "2".
        if (flag) {
            if (!flag1 && !flag2 && !flag3) {
                sellRetail = "1";
            } else {
                sellRetail = "1,";
            }
        }
        if (flag1) {
            if (!flag2 && !flag3) {
                sellRetail = sellRetail + "2";
            } else {
                sellRetail = sellRetail + "2,";
            }
        }
        if (flag2) {
            if (flag3) {
                sellRetail = sellRetail + "3,";
            } else {
                sellRetail = sellRetail + "3";
            }
        }
        if (flag3) {
            sellRetail = sellRetail + "4";
        }
        map.put("sellRetail", sellRetail);
        map.put("uuid", User.uuid);
        // The overlay stays up until one of the two callbacks hides it.
        loading_view.setVisibility(View.VISIBLE);
        XUtilsHttp.Post(modifUserInfo, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // A response mentioning the sessionId parameter schedules LoginActivity one second
                // later; the method does not return here, so the success check below still runs on
                // the same text.
                if (result.indexOf("sessionId参数") > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 跳转到登录
                             */
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }, 1000);
                }
                // Success is decided by searching the raw response text for "true" rather than by
                // parsing it.
                if (result.indexOf("true") > 0) {
                    // Rebuilds the selection as space-separated labels for listeners; flag and
                    // flag2 give "内销 小额批发 ", which ends in a space unless 零售 is included.
                    String sellRetails = "";
                    if (flag) {
                        sellRetails = "内销 ";
                    }
                    if (flag1) {
                        sellRetails = sellRetails + "外贸 ";
                    }
                    if (flag2) {
                        sellRetails = sellRetails + "小额批发 ";
                    }
                    if (flag3) {
                        sellRetails = sellRetails + "零售";
                    }
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "修改成功");
                    // Receivers registered for this action get the new labels in the sellRetail
                    // extra, so they can update their display without asking the server again.
                    Intent intent = new Intent("modify_broadcast_code_action");
                    intent.putExtra("sellRetail", sellRetails);
                    sendBroadcast(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    finish();
                } else {
                    // On failure the screen stays open with the selection unchanged, so the user
                    // can press commit again.
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "网络错误");
                loading_view.setVisibility(View.GONE);
                // After a network error the screen closes one second later without saving, and the
                // selection is lost.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }, 1000);
            }
        });

    }
}
