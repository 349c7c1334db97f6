/*
 * Lets the user choose how many days, from 0 to 90, to promote one product for its keywords, and
 * shows the running cost as the per-day promotion price times the day count. Product details
 * arrive as intent extras in init and are displayed by initData. The day field can be typed into
 * or stepped with the plus and minus buttons, and every path recomputes the total. Submitting a
 * nonzero day count posts an order request, and a successful reply passes its order id and the
 * displayed total to the payment screen.
 */
package com.jallatix.throughtrain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThroughtrainDetailsActivity extends BaseActivity {

    private TextView title;
    private ImageButton back;
    private Button top_nav1_zhongchou;
    private TextView goodsName_tv, price_tv, zongji_tv, key_words_tv, tuiguangPrice_tv;
    private ImageView product_iamge;
    private Button timeCut_btn, timeAdd_btn, submit;
    private EditText time_edt;//推广天数
    private LinearLayout loading_view;
    //商品id
    private String productIds;
    /**
     * These product values come from the intent and are forwarded unchanged to both the orders
     * screen and the payment screen.
     */
    private String productNames;
    private String productPicture;
    private String productPrice;
    //推广商品价格
    private String tuiguangProductPrice;
    private String keyWords;

    @Override
    protected int getLayoutId() {
        return R.layout.throughtrain_detail_layout;
    }

    @Override
    protected void init(Bundle arg0) {
        Intent intent = getIntent();
        productIds = intent.getStringExtra("productId");
        productNames = intent.getStringExtra("productName");
        productPicture = intent.getStringExtra("productPicture");
        productPrice = intent.getStringExtra("productPrice");
        tuiguangProductPrice = intent.getStringExtra("tuiguangProductPrice");
        keyWords = intent.getStringExtra("keyWords");
    }

    @Override
    protected void initView() {
        submit = (Button) findViewById(R.id.activity_zhongchou_pay_submit);
        title = (TextView) findViewById(R.id.top_nav1_title);
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_zhongchou = (Button) findViewById(R.id.top_nav1_zhongchou);
        top_nav1_zhongchou.setVisibility(View.VISIBLE);
        goodsName_tv = (TextView) findViewById(R.id.goodsName_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        zongji_tv = (TextView) findViewById(R.id.zongji_tv);
        key_words_tv = (TextView) findViewById(R.id.key_words_tv);
        tuiguangPrice_tv = (TextView) findViewById(R.id.tuiguangPrice_tv);
        product_iamge = (ImageView) findViewById(R.id.product_iamge);
        timeCut_btn = (Button) findViewById(R.id.timeCut_btn);
        timeAdd_btn = (Button) findViewById(R.id.timeAdd_btn);
        time_edt = (EditText) findViewById(R.id.time_edt);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        title.setText("直通车");
        top_nav1_zhongchou.setText("我购买的");
        goodsName_tv.setText(productNames);
        Glide.with(this).load(productPicture).placeholder(R.drawable.default_pic_loading)
                .centerCrop().into(product_iamge);
        price_tv.setText(productPrice);
        key_words_tv.setText(keyWords);
        tuiguangPrice_tv.setText(tuiguangProductPrice);
        // The first total assumes 50 days. setSelection(2) places the cursor after the second
        // character, so the field's starting text must be at least two characters long.
        zongji_tv.setText(String.valueOf(BigDecimal.valueOf(Double.valueOf(tuiguangProductPrice)).multiply(BigDecimal.valueOf(50)).doubleValue()));
        time_edt.setSelection(2);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        top_nav1_zhongchou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ThroughtrainDetailsActivity.this, ThroughtrainOrdersActivity.class);
                intent.putExtra("productId", productIds);
                intent.putExtra("productName", productNames);
                intent.putExtra("productPicture", productPicture);
                intent.putExtra("productPrice", productPrice);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //时间输入框
        time_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as an empty field, is replaced by 0. That setText
                // re-enters this watcher, which shows a total of 0.0, and this outer call then
                // continues with intrange still 0.
                int intrange = 0;
                try {
                    intrange = Integer.valueOf(time_edt.getText().toString());
                } catch (Exception e) {
                    time_edt.setText("0");
                }
                // A value outside 0 to 90, such as 120, shows a toast and resets the field to 0,
                // which re-enters the watcher and recomputes the total for zero days.
                if (intrange <= 90 && intrange >= 0) {
                    int count = Integer.valueOf(time_edt.getText().toString());
                    // BigDecimal keeps the decimal text of the price, so 1.1 for 3 days gives 3.3
                    // rather than the 3.3000000000000003 that plain double multiplication yields.
                    zongji_tv.setText(String.valueOf(BigDecimal.valueOf(Double.valueOf(tuiguangProductPrice)).multiply(BigDecimal.valueOf(count)).doubleValue()));
                    // Moving the cursor leaves the text unchanged, so it does not trigger the
                    // watcher again; it only keeps typing at the end of the number.
                    time_edt.setSelection(time_edt.getText().toString().length());
                } else {
                    DefaultToast.shortToastImage(ThroughtrainDetailsActivity.this, "您输入的时间有误，请重新输入！", 2);
                    time_edt.setText("0");
                    time_edt.setSelection(time_edt.getText().toString().length());
                }
            }
        });
        //天数添加
        timeAdd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping up stops at 90, which matches the watcher's upper bound.
                if (Integer.valueOf(time_edt.getText().toString()) < 90 && Integer.valueOf(time_edt.getText().toString()) >= 0) {
                    int count = Integer.valueOf(time_edt.getText().toString()) + 1;
                    // setText also fires the watcher, which computes the same total before the
                    // next lines do.
                    time_edt.setText(String.valueOf(count));
                    zongji_tv.setText(String.valueOf(BigDecimal.valueOf(Double.valueOf(tuiguangProductPrice)).multiply(BigDecimal.valueOf(count)).doubleValue()));
                    time_edt.setSelection(time_edt.getText().toString().length());
                }
            }
        });
        //天数减少
        timeCut_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping down stops at 0, so the count never goes negative.
                if (Integer.valueOf(time_edt.getText().toString()) <= 90 && Integer.valueOf(time_edt.getText().toString()) > 0) {
                    int count = Integer.valueOf(time_edt.getText().toString()) - 1;
                    time_edt.setText(String.valueOf(count));
                    zongji_tv.setText(String.valueOf(BigDecimal.valueOf(Double.valueOf(tuiguangProductPrice)).multiply(BigDecimal.valueOf(count)).doubleValue()));
                    time_edt.setSelection(time_edt.getText().toString().length());
                }
            }
        });
        //提交
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero days is refused. The field then holds "0", so selection 1 puts the cursor
                // right after it.
                if (Integer.valueOf(time_edt.getText().toString()) == 0) {
                    DefaultToast.shortToastImage(ThroughtrainDetailsActivity.this, "推广时间不能为0天！", 2);
                    time_edt.requestFocus();
                    time_edt.setSelection(1);
                } else {
                    getOrderId();
                }
            }
        });
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // Only -1 produces the connection-failure toast; everything else is handled by the base
        // class alone.
        if (netMobile == -1) {
            DefaultToast.shortToastImage(ThroughtrainDetailsActivity.this, "网络连接失败,请检查网络", 2);
        }
    }

    private void getOrderId() {
        // The login check runs before the connectivity check, so a user without a session is sent
        // to login even when offline.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToastImage(x.app(), "网络失去连接，请检查网络是否顺畅！", 2);
        } else {
            // The loading overlay stays visible until one of the callbacks hides it.
            loading_view.setVisibility(View.VISIBLE);
            String DataAPI = MyString.APP_SERVER_PATH + "login/ztc/adword/new.htm";
            RequestParams params = new RequestParams(DataAPI);
            params.addBodyParameter("uuid", User.uuid);
            params.addBodyParameter("productId", productIds);
            // days is sent as the field's raw text, which the watcher keeps to a whole number from
            // 0 to 90.
            params.addBodyParameter("days", time_edt.getText().toString());
            params.addBodyParameter("keywords", keyWords);
            x.http().post(params, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    // A reply containing the sessionId parameter text is treated as a lost session
                    // and goes to login without the body being parsed.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    } else {
                        // fastjson fills addwordBean through its setters; a null result counts as
                        // a server error.
                        addwordBean bean = JSON.parseObject(result, addwordBean.class);
                        if (bean == null) {
                            DefaultToast.shortToastImage(x.app(), "服务器异常", 2);
                        } else {
                            if (bean.isResultFlag()) {
                                toPay(bean.getAid());
                            } else {
                                // getMessage substitutes fallback text when the server sent none,
                                // so this toast never gets null.
                                DefaultToast.longToast(x.app(), bean.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), "服务器异常", 2);
                    // Any request failure closes this screen after the toast, with the same
                    // slide-out animation as the back button.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            });
        }
    }

    /**
     * payprice is the text in the total field when the reply arrives, not an amount returned by
     * the server.
     */
    private void toPay(String aid) {
        Intent intent = new Intent(x.app(), ChangeOnlineZTCPay.class);
        intent.putExtra("orderid", aid);
        intent.putExtra("payprice", zongji_tv.getText().toString().trim());
        intent.putExtra("payname", "云中购-直通车支付");
        intent.putExtra("userid", User.userId);
        intent.putExtra("productId", productIds);
        intent.putExtra("productName", productNames);
        intent.putExtra("productPicture", productPicture);
        intent.putExtra("productPrice", productPrice);
        intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
        toIntent(intent, false, true);
    }

    /**
     * Holds the order-creation reply: resultFlag decides between going to payment and showing
     * message, and aid is the order id passed to the payment screen.
     */
    private static class addwordBean {
        private String message;
        private boolean resultFlag;
        private String aid;

        public String getMessage() {
            // The fallback text is stored in the field, so every later call returns it too.
            if (message == null) {
                message = "服务器异常";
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

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }
}
