/*
 * Shows a product passed in through intent extras and lets the user enter a promotion keyword for
 * it, then asks the server for that keyword's information. init reads the extras and installs the
 * handler, initView and initData bind and fill the views, and initListener wires the input length
 * limit, the empty-input shake and the submit request. A successful server reply forwards the
 * product extras plus the returned price and the trimmed keyword to ThroughtrainDetailsActivity,
 * while a failed request clears the input. The top-right button opens ThroughtrainOrdersActivity
 * with the same four product extras.
 */
package com.jallatix.throughtrain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThroughtrainKeyWordActivity extends BaseActivity {
    private TextView title, goodsName_tv, price_tv;
    private ImageButton back;
    private Button top_nav1_zhongchou, submit_modifyinfo;
    /**
     * The four product values arrive as string extras in init and are passed on unchanged to both
     * follow-up screens; a missing extra stays null.
     */
    private String productIds, productNames, productPrice, productPicture;
    private EditText put_keyWords;
    private LinearLayout loading_view;
    private ImageView product_iamge;
    /**
     * Holds the parsed reply of the keyword request and is replaced on each successful response.
     */
    private ThroughTrainKeyWordsBean throughTrainKeyWordsBean;

    @Override
    protected int getLayoutId() {
        return R.layout.throughtrain_keywords_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Installs the handler that the empty-input shake thread posts its messages to.
        setHandler();
        Intent intent = getIntent();
        productIds = intent.getStringExtra("productId");
        productNames = intent.getStringExtra("productName");
        productPicture = intent.getStringExtra("productPicture");
        productPrice = intent.getStringExtra("productPrice");
    }

    @Override
    protected void initView() {
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        top_nav1_zhongchou = (Button) findViewById(R.id.top_nav1_zhongchou);
        top_nav1_zhongchou.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.top_nav1_title);
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        goodsName_tv = (TextView) findViewById(R.id.goodsName_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        put_keyWords = (EditText) findViewById(R.id.put_keyWords);
        submit_modifyinfo = (Button) findViewById(R.id.submit_modifyinfo);
        product_iamge = (ImageView) findViewById(R.id.product_iamge);
    }

    @Override
    protected void initData() {
        title.setText("直通车");
        top_nav1_zhongchou.setText("我购买的");
        // Glide loads the picture URL from the extras into the image view, center-cropped, and
        // shows the loading drawable until the image arrives.
        Glide.with(this)
                .load(productPicture)
                .placeholder(R.drawable.default_pic_loading)
                .centerCrop()
                .into(product_iamge);
        goodsName_tv.setText(productNames);
        price_tv.setText(productPrice);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Plays the slide-right animation on leaving, the counterpart of the slide-left
                // used when this screen opens other screens.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        top_nav1_zhongchou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThroughtrainKeyWordActivity.this, ThroughtrainOrdersActivity.class);
                intent.putExtra("productId", productIds);
                intent.putExtra("productName", productNames);
                intent.putExtra("productPicture", productPicture);
                intent.putExtra("productPrice", productPrice);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Limits the keyword to 15 characters: onTextChanged records the current text, and
        // afterTextChanged removes one character before the cursor whenever the length goes past
        // 15.
        put_keyWords.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = put_keyWords.getSelectionStart();
                editEnd = put_keyWords.getSelectionEnd();
                // For example, typing a 16th character at the end puts the cursor at 16, so the
                // range 15 to 16 is deleted and 15 characters remain before the text is written
                // back into the field.
                if (temp.length() > 15) {
                    DefaultToast.shortToast(ThroughtrainKeyWordActivity.this, "您的输入有误，请重新输入");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    put_keyWords.setText(s);
                    put_keyWords.setSelection(tempSelection);
                }
            }
        });
        submit_modifyinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword sends no request; instead a background thread makes the input
                // shake to draw attention to it.
                if (put_keyWords.getText().toString().equals("")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Nine messages with values 0 to 8 go out 50 ms apart, so the shake
                            // lasts about 450 ms.
                            int i = 0;// 指定循环变量
                            while (i < 9) {
                                try {
                                    Thread.currentThread().sleep(50);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1;// 自定义数值
                                    msg.obj = i;// 传值
                                    mHandler.sendMessage(msg);// 发送消息
                                    i++;
                                } catch (Exception e) {
                                    // Any exception, such as an interrupt during sleep, ends the
                                    // shake early.
                                    break;// 捕获异常，跳出
                                }
                            }
                        }
                    }).start();
                } else {
                    // Only text that is not exactly empty gets here; it is trimmed when the
                    // request is built, so input of spaces alone still reaches the server.
                    getThroughTrain();
                }
            }
        });
    }

    private void setHandler() {
        // The handler is bound to the looper of the thread that creates it, so the padding changes
        // posted from the shake thread run there rather than on the background thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {// 覆写handleMessage方法
                super.handleMessage(msg);
                if (msg.what == 1) {// msg.what值为1
                    put_keyWords.requestFocus();
                    // Even values set a left padding of 16 and odd values 40, so the text jumps
                    // sideways on each message; the last value, 8, is even and leaves the padding
                    // at 16.
                    if (Integer.valueOf(msg.obj.toString()) % 2 == 0) {
                        put_keyWords.setPadding(16, 10, 16, 17);
                    } else {
                        put_keyWords.setPadding(40, 10, 16, 17);
                    }
                }
            }
        };
    }

    /**
     * Checks connectivity and login first, and each failed check returns before any request is
     * built or the loading view is shown.
     */
    private void getThroughTrain() {

        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToastImage(ThroughtrainKeyWordActivity.this, "请检查网络是否有链接", 2);
            return;
        }
        // An empty uuid means no logged-in user, so the login screen opens and the request is
        // skipped.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(ThroughtrainKeyWordActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        if (User.uuid == "") {
            Intent intent = new Intent(ThroughtrainKeyWordActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        // The request posts the user's uuid and the trimmed keyword as body parameters to this
        // server path.
        String getZhiTongche = MyString.APP_SERVER_PATH + "login/ztc/adword/getkeywordsinfo.htm";
        RequestParams params = new RequestParams(getZhiTongche);
        params.addBodyParameter("uuid", User.uuid);
        params.addBodyParameter("keywords", put_keyWords.getText().toString().trim());
        if (JallatixApplication.isShowLog) {
            Logger.getLogger(getClass()).d("recharge-mobile=%s", getZhiTongche);
        }
        // The loading view stays visible until one of the two callbacks hides it.
        loading_view.setVisibility(View.VISIBLE);
        x.http().post(params, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                throughTrainKeyWordsBean = JSON
                        .parseObject(result, ThroughTrainKeyWordsBean.class);
                // resultFlag picks the branch: true opens the details screen, false shows the
                // server's message as a toast and keeps the user here.
                if (throughTrainKeyWordsBean.isResultFlag()) {
                    Intent intent = new Intent(ThroughtrainKeyWordActivity.this, ThroughtrainDetailsActivity.class);
                    intent.putExtra("productId", productIds);
                    intent.putExtra("productName", productNames);
                    intent.putExtra("productPicture", productPicture);
                    intent.putExtra("productPrice", productPrice);
                    // The price returned by the server travels as tuiguangProductPrice next to the
                    // original productPrice.
                    intent.putExtra("tuiguangProductPrice", throughTrainKeyWordsBean.getPrice());
                    intent.putExtra("keyWords", put_keyWords.getText().toString().trim());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    DefaultToast.shortToastImage(ThroughtrainKeyWordActivity.this, throughTrainKeyWordsBean.getMessage().toString(), 2);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), "服务器异常，请稍后重试！", 2);
                // On a failed request the keyword is cleared and the cursor and focus reset so a
                // new one can be typed at once.
                put_keyWords.setText("");
                put_keyWords.setSelection(0);
                put_keyWords.requestFocus();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if (netMobile == -1) {// 网络断开时调用
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }


}
