/*
 * Loads one order by id and shows it as a status timeline, price and buyer details, and action
 * buttons to pay, cancel, review, copy text or contact the shop or courier. onCreate reads the
 * order id, setUI binds every view and click handler, and getData then posts the id with the
 * session uuid and passes the parsed reply to setData when its flag is set. Every click handler
 * reads that reply from orderBean, so they assume a load has finished. A cancel posts again and
 * re-renders from its own reply, a returning review screen triggers a reload, and a
 * "mct_order_pay" broadcast closes the screen.
 */
package com.jallatix.vegetables.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.BaseActivty;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.ReboundScrollView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.model.orderDetail;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 云中购订单详情
 */
public class VegetablesOrderDetailActivity extends BaseActivty {
    /**
     * Latest parsed server reply. It is null until the first getData callback, and cancelOrder
     * replaces it with the cancel reply, so every reader sees whichever request returned last.
     */
    private orderDetail orderBean;

    private TextView title;
    private ImageButton back;
    /**
     * Order id from the launching intent's "orderId" extra. It is sent unchanged by both the
     * detail request and the cancel request.
     */
    private String orderId;
    /**
     * One bottom popup shared by the contact-shop and contact-courier buttons. Each of those
     * buttons rewrites the popup's row texts and click listeners before showing it.
     */
    private CreatePopuWindow menuWindow; // 弹出选择器
    private RelativeLayout btn_take_mes; // 聊天
    private RelativeLayout btn_take_telephone; // 打电话
    private RelativeLayout btn_take_add_linkeman;
    private TextView btn_take_mes_text; // 聊天
    private TextView btn_take_telephone_text; // 打电话
    private TextView btn_take_add_linkeman_text;
    /**
     * Timeline rows, one per stage. setData only ever makes these rows visible, so a row stays at
     * its layout visibility unless the current status case shows it.
     */
    private RelativeLayout mct_order_detail_layout_status0;
    private RelativeLayout mct_order_detail_layout_status1;
    private RelativeLayout mct_order_detail_layout_status2;
    private RelativeLayout mct_order_detail_layout_status3;
    private RelativeLayout mct_order_detail_layout_status4;
    /**
     * The image index does not follow the status code one to one. Status "2" lights images 0 and
     * 1, and "3"/"4" light images 0, 1, 2 and 4. setData never touches image 3.
     */
    private ImageView mct_order_detail_img_status0; // 0.已下单,1.接单,2.发货，3.取消退货,4.完成点亮背景
    private ImageView mct_order_detail_img_status1; // 0.已下单,1.接单,2.发货，3.取消退货,4.完成点亮背景
    private ImageView mct_order_detail_img_status2; // 0.已下单,1.接单,2.发货，3.取消退货,4.完成点亮背景
    private ImageView mct_order_detail_img_status3; // 0.已下单,1.接单,2.发货，3.取消退货,4.完成点亮背景
    private ImageView mct_order_detail_img_status4; // 0.已下单,1.接单,2.发货，3.取消退货,4.完成点亮背景
    private TextView mct_order_detail_layout_status0_time; // 下单时间
    private TextView mct_order_detail_layout_status0_des; // 下单描述
    private TextView mct_order_detail_layout_status1_time; // 接单时间
    private TextView mct_order_detail_layout_status2_time; // 发货时间
    private TextView mct_order_detail_layout_status3_time; // 取消/退货
    private TextView mct_order_detail_layout_status4_time; // 完成时间
    private TextView mct_order_detail_layout_status4_des;
    private Button vegetables_detail_cart_cancel; // 取消订单
    private Button vegetables_detail_cart_pay; // 支付
    private Button vegetables_detail_cart_commet; // 评价
    private TextView mct_order_detail_id; // 订单ID
    private TextView mct_order_detail_status; // 订单状态
    private TextView mct_order_detail_name; // 商品名称
    private TextView mct_order_detail_count; // 商品数量
    private TextView mct_order_detail_unitprice; // 商品单价
    private TextView mct_order_detail_all_price; // 商品总价
    private TextView mct_order_detail_need_price_status; // 实际需要支付的钱
    private TextView mct_order_detail_need_price; // 实际需要支付的钱的数目
    private ImageView mct_order_detail_image; // 商品图片
    private TextView mct_order_detail_time; // 订单日期
    private TextView mct_order_detail_buyer_name; // 收货人姓名
    private TextView mct_order_detail_buyer_phone; // 买家电话
    private TextView mct_order_detail_buyer_address;// 收货人地址
    private TextView mct_order_detail_memo;// 备注
    private RelativeLayout mct_order_detail_memo_layout;
    private TextView mct_order_detail_youhui_price; // 订单优惠金额
    private TextView mct_order_detail_youhui_price_info; // 订单优惠金额
    private LinearLayout mct_order_detail_over_jianmian;
    private LinearLayout mct_order_detail_youhui_jine;
    private ImageView copy; // 复制订单号
    private ImageView copy1; // 复制收货人姓名和电话
    private Button vegetables_detail_cart_chat_shop;
    private Button vegetables_detail_cart_chat_express;

    private int screenWidth;
    /**
     * Loading overlay. It is shown from setUI until the first request returns, and shown again
     * while a cancel is in flight.
     */
    private LinearLayout loadingview;
    private ReboundScrollView vegetables_order_scroll;

    /**
     * Finishes this screen when the "mct_order_pay" action arrives. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver orderSuccReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vegetables_order_detail_layout);
        // orderId must be read before getData, which puts it into the request body. setUI must run
        // before getData so the callback finds every view already bound.
        orderId = getIntent().getStringExtra("orderId");
        screenWidth = ScreenUtils.getScreenWidth(x.app());
        setUI();
        getData();

        // 广播监听云中购支付成功
        orderSuccReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the payment action closes the screen. The filter below registers just this
                // action; the check still ignores any other intent delivered to the receiver.
                if ("mct_order_pay".equals(action)) {
                    VegetablesOrderDetailActivity.this.finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mct_order_pay");
        // Must stay paired with unregisterReceiver in onDestroy, or Android reports a leaked
        // receiver when the activity is destroyed.
        registerReceiver(orderSuccReceiver, intentFilter);
    }

    private void setUI() {
        vegetables_order_scroll = (ReboundScrollView) findViewById(R.id.vegetables_order_scroll);
        // Starts the scroll view at the top before any order content is filled in.
        vegetables_order_scroll.scrollTo(0, 0);
        loadingview = (LinearLayout) findViewById(R.id.loading_view);
        // Stays up until getData's callback hides it, on either success or error.
        loadingview.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.top_nav1_title);
        title.setText("订单详情");
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling overridePendingTransition right after finish applies the slide-right
                // animation to this exit.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        mct_order_detail_youhui_jine = (LinearLayout) findViewById(R.id.mct_order_detail_youhui_jine);
        mct_order_detail_over_jianmian = (LinearLayout) findViewById(R.id.mct_order_detail_over_jianmian);
        mct_order_detail_id = (TextView) findViewById(R.id.mct_order_detail_id);
        mct_order_detail_status = (TextView) findViewById(R.id.mct_order_detail_status);
        mct_order_detail_name = (TextView) findViewById(R.id.mct_order_detail_name);
        mct_order_detail_count = (TextView) findViewById(R.id.mct_order_detail_count);
        mct_order_detail_unitprice = (TextView) findViewById(R.id.mct_order_detail_unitprice);
        mct_order_detail_all_price = (TextView) findViewById(R.id.mct_order_detail_all_price);
        mct_order_detail_need_price = (TextView) findViewById(R.id.mct_order_detail_need_price);
        mct_order_detail_image = (ImageView) findViewById(R.id.mct_order_detail_image);
        mct_order_detail_time = (TextView) findViewById(R.id.mct_order_detail_time);
        mct_order_detail_buyer_name = (TextView) findViewById(R.id.mct_order_detail_buyer_name);
        mct_order_detail_buyer_phone = (TextView) findViewById(R.id.mct_order_detail_buyer_phone);
        mct_order_detail_buyer_address = (TextView) findViewById(R.id.mct_order_detail_buyer_address);
        mct_order_detail_need_price_status = (TextView) findViewById(R.id.mct_order_detail_need_price_status);
        mct_order_detail_youhui_price_info = (TextView) findViewById(R.id.mct_order_detail_youhui_price_info);
        mct_order_detail_youhui_price = (TextView) findViewById(R.id.mct_order_detail_youhui_price);

        // 下单相关信息
        mct_order_detail_layout_status0 = (RelativeLayout) findViewById(R.id.mct_order_detail_layout_status0);
        mct_order_detail_layout_status1 = (RelativeLayout) findViewById(R.id.mct_order_detail_layout_status1);
        mct_order_detail_layout_status2 = (RelativeLayout) findViewById(R.id.mct_order_detail_layout_status2);
        mct_order_detail_layout_status3 = (RelativeLayout) findViewById(R.id.mct_order_detail_layout_status3);
        mct_order_detail_layout_status4 = (RelativeLayout) findViewById(R.id.mct_order_detail_layout_status4);

        mct_order_detail_img_status0 = (ImageView) findViewById(R.id.mct_order_detail_img_status0);
        mct_order_detail_img_status1 = (ImageView) findViewById(R.id.mct_order_detail_img_status1);
        mct_order_detail_img_status2 = (ImageView) findViewById(R.id.mct_order_detail_img_status2);
        mct_order_detail_img_status3 = (ImageView) findViewById(R.id.mct_order_detail_img_status3);
        mct_order_detail_img_status4 = (ImageView) findViewById(R.id.mct_order_detail_img_status4);

        mct_order_detail_layout_status0_time = (TextView) findViewById(R.id.mct_order_detail_layout_status0_time);
        mct_order_detail_layout_status0_des = (TextView) findViewById(R.id.mct_order_detail_layout_status0_des);
        mct_order_detail_layout_status1_time = (TextView) findViewById(R.id.mct_order_detail_layout_status1_time);
        mct_order_detail_layout_status2_time = (TextView) findViewById(R.id.mct_order_detail_layout_status2_time);
        mct_order_detail_layout_status3_time = (TextView) findViewById(R.id.mct_order_detail_layout_status3_time);
        mct_order_detail_layout_status4_time = (TextView) findViewById(R.id.mct_order_detail_layout_status4_time);
        mct_order_detail_layout_status4_des = (TextView) findViewById(R.id.mct_order_detail_layout_status4_des);
        copy = (ImageView) findViewById(R.id.copy);
        copy1 = (ImageView) findViewById(R.id.copy1);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the order id view currently shows. Before the detail loads, that
                // is the layout's initial text.
                ClipData mClipData = ClipData.newPlainText("oderId", mct_order_detail_id.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                DefaultToast.shortToastImage(x.app(), "已复制订单号:" + mct_order_detail_id.getText().toString()
                        , 1);
            }
        });
        copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Name and phone are joined with no separator, so "Wang" and "123" become
                // "Wang123", both on the clipboard and in the toast.
                ClipData mClipData = ClipData.newPlainText("oderId", mct_order_detail_buyer_name.getText().toString()
                        + mct_order_detail_buyer_phone.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                DefaultToast.shortToastImage(x.app(), "已复制:" + mct_order_detail_buyer_name.getText().toString()
                        + mct_order_detail_buyer_phone.getText().toString(), 1);
            }
        });
        // 取消订单
        vegetables_detail_cart_cancel = (Button) findViewById(R.id.vegetables_detail_cart_cancel);
        vegetables_detail_cart_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createCancel only asks for confirmation. The request itself is sent from
                // cancelOrder after the user taps confirm.
                createCancel();
            }
        });

        // 联系商家
        vegetables_detail_cart_chat_shop = (Button) findViewById(R.id.vegetables_detail_cart_chat_shop);
        vegetables_detail_cart_chat_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开弹出框
                btn_take_mes.setVisibility(View.VISIBLE);
                // Reads orderBean directly, so this tap assumes getData has already parsed a
                // reply.
                btn_take_mes_text.setText(orderBean.getData().getShopName());
                btn_take_telephone_text.setText(orderBean.getData().getSellerMobile());
                menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Listeners are reassigned on every open so the popup rows act on the shop, not on
                // whichever party opened the popup before.
                btn_take_mes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Three outcomes. An empty seller id gives a "cannot chat for now" toast,
                        // and the user's own id gives a "cannot chat with yourself" toast. Any
                        // other id opens the chat screen with the seller id and shop name.
                        if (orderBean.getData().getSellerId().length() == 0) {
                            DefaultToast.shortToast(VegetablesOrderDetailActivity.this,"暂时不能聊天");
                        }else if(User.userId.equals(orderBean.getData().getSellerId())){
                            DefaultToast.shortToast(VegetablesOrderDetailActivity.this,"不允许跟自己聊天");
                        } else {
                            Intent intent = new Intent(x.app(), OtherChatListActivity.class);// 传入聊天对象ID和姓名
                            intent.putExtra("otherId", orderBean.getData().getSellerId());
                            intent.putExtra("relatedName", orderBean.getData().getShopName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            // The popup closes only when the chat opens. After either refusal
                            // toast it stays up.
                            menuWindow.dismiss();
                        }
                    }
                });
                btn_take_telephone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The number must be non-empty and pass MyString.isNumeric before dialing.
                        // Otherwise a failure toast shows and the popup stays open.
                        if (orderBean.getData().getSellerMobile().length() == 0 || !MyString.isNumeric(orderBean.getData().getSellerMobile())) {
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "获取电话失败");
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user.
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orderBean.getData().getSellerMobile()));
                            startActivity(phoneIntent);
                            menuWindow.dismiss();
                        }
                    }
                });
            }
        });

        // 联系快递公司
        vegetables_detail_cart_chat_express = (Button) findViewById(R.id.vegetables_detail_cart_chat_express);
        vegetables_detail_cart_chat_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开弹出框
                if("0".equals(orderBean.getData().getStatus())||"1".equals(orderBean.getData().getStatus())){
                    btn_take_mes.setVisibility(View.GONE);
                }else {
                    btn_take_mes.setVisibility(View.VISIBLE);
                    btn_take_mes_text.setText(orderBean.getData().getSenderContactName());
                }
                // The phone row is filled for every status, even when the chat row is hidden.
                btn_take_telephone_text.setText(orderBean.getData().getSenderMobile());
                menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                btn_take_mes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same checks as the shop chat, applied to the sender's user id and
                        // contact name.
                        if (orderBean.getData().getSenderUserid().length() == 0) {
                            DefaultToast.shortToast(VegetablesOrderDetailActivity.this,"暂时不能聊天");
                        }else if(User.userId.equals(orderBean.getData().getSenderUserid())){
                            DefaultToast.shortToast(VegetablesOrderDetailActivity.this,"不允许跟自己聊天");
                        }  else {
                            Intent intent = new Intent(x.app(), OtherChatListActivity.class);// 传入聊天对象ID和姓名
                            intent.putExtra("otherId", orderBean.getData().getSenderUserid());
                            intent.putExtra("relatedName", orderBean.getData().getSenderContactName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            menuWindow.dismiss();
                        }
                    }
                });
                btn_take_telephone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same phone check as the shop path, applied to the sender's number.
                        if (orderBean.getData().getSenderMobile().length() == 0 || !MyString.isNumeric(orderBean.getData().getSenderMobile())) {
                            com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "获取电话失败");
                        } else {
                            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orderBean.getData().getSenderMobile()));
                            startActivity(phoneIntent);
                            menuWindow.dismiss();
                        }
                    }
                });
            }
        });

        vegetables_detail_cart_pay = (Button) findViewById(R.id.vegetables_detail_cart_pay);
        vegetables_detail_cart_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the payment screen several values: the order id, the total sell fee passed
                // through AmountUtils.changeF2Y, a fixed pay label, the user id, and the current
                // time from DateUtils.toDatabaseDateFormat. The receiver registered in onCreate
                // closes this screen when the payment broadcast arrives.
                Intent intent = new Intent(x.app(), ChangeOnlineMCTPay.class);
                intent.putExtra("orderid", orderBean.getData().getOrderId());
                intent.putExtra("payprice", AmountUtils.changeF2Y(orderBean.getData().getTotalSellFee()));
                intent.putExtra("payname", "云中购-买菜通支付");
                intent.putExtra("userid", User.userId);
                intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                toIntent(intent, false, true);
            }
        });

        vegetables_detail_cart_commet = (Button) findViewById(R.id.vegetables_detail_cart_commet);
        vegetables_detail_cart_commet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label that setData chose decides the mode. "去评价" opens the review screen
                // with only the order id. Any other label also passes the stored sender score,
                // order score and comments.
                if ("去评价".equals(vegetables_detail_cart_commet.getText().toString())) {
                    Intent intent = new Intent(x.app(), CommetExpressMCTActivity.class);
                    intent.putExtra("orderid", orderBean.getData().getOrderId());
                    // Request code 9991 is matched in onActivityResult so the order reloads after
                    // the review screen returns.
                    startActivityForResult(intent, 9991);
                } else {
                    Intent intent = new Intent(x.app(), CommetExpressMCTActivity.class);
                    intent.putExtra("orderid", orderBean.getData().getOrderId());
                    intent.putExtra("senderScore", orderBean.getData().getSenderScore());
                    intent.putExtra("orderScore", orderBean.getData().getOrderScore());
                    intent.putExtra("comments", orderBean.getData().getComments());
                    startActivityForResult(intent, 9991);
                }

            }
        });

        mct_order_detail_memo_layout = (RelativeLayout) findViewById(R.id.mct_order_detail_memo_layout);
        mct_order_detail_memo = (TextView) findViewById(R.id.mct_order_detail_memo);


        // 弹出窗口
        menuWindow = new CreatePopuWindow(VegetablesOrderDetailActivity.this, R.layout.alert_dialog, R.id.pop_layout, R.style.AnimBottom, true);
        View view = menuWindow.getView();
        btn_take_mes = (RelativeLayout) view.findViewById(R.id.btn_take_mes);
        btn_take_telephone = (RelativeLayout) view.findViewById(R.id.btn_take_telephone);
        RelativeLayout btn_take_moble = (RelativeLayout) view.findViewById(R.id.btn_take_moble);
        // The mobile and add-contact rows are hidden permanently; the chat and phone rows are the
        // only ones used.
        btn_take_moble.setVisibility(View.GONE);
        btn_take_add_linkeman = (RelativeLayout) view.findViewById(R.id.btn_take_add_linkeman);
        btn_take_add_linkeman.setVisibility(View.GONE);
        btn_take_mes_text = (TextView) view.findViewById(R.id.btn_take_mes_text);
        btn_take_telephone_text = (TextView) view.findViewById(R.id.btn_take_telephone_text);
        btn_take_add_linkeman_text = (TextView) view.findViewById(R.id.btn_take_add_linkeman_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the 9991 request returns result code 9992 with a non-null intent. Any
        // other return leaves the page as it is.
        if (requestCode == 9991 && resultCode == 9992) {
            if (data != null) {
                getData();
            }
        }
    }

    /**
     * Posts orderId and User.uuid to the detail endpoint and parses the reply with fastjson into
     * orderDetail. When isResultFlag is true, setData renders it; otherwise the server's message
     * is toasted.
     */
    private void getData() {
        String Url = MyString.MCT_APP_SERVER + "login/order/detail";
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result, VegetablesOrderDetailActivity.this);
                // The reply is parsed before its flag is checked. The flag only decides between
                // rendering and showing the message.
                orderBean = JSON.parseObject(result, orderDetail.class);
                if (orderBean.isResultFlag()) {
                    setData();
                } else {
                    DefaultToast.shortToast(x.app(), orderBean.getMessage());
                }
                // Hidden on both branches, after rendering has finished.
                loadingview.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network or callback errors hide the overlay and show a generic failure toast.
                // orderBean keeps its previous value, so a failed first load leaves it null.
                loadingview.setVisibility(View.GONE);
                DefaultToast.shortToast(getApplication(), "获取数据失败");
            }
        });
    }

    /**
     * Maps the status string onto timeline rows and action buttons, then fills the fields shared
     * by every status. Each case only shows or hides the views it names. A view a case leaves
     * alone keeps its layout default, or the state from an earlier call when a cancel or review
     * triggers a re-render.
     */
    private void setData() {
        mct_order_detail_id.setText(orderBean.getData().getOrderId());
        // Status meanings, taken from the labels set below: "0" placed, "1" accepted by the shop,
        // "2" out for delivery, "3" and "4" delivered, "5" returned, "6" cancelled. Any other
        // value only gets the completed label.
        switch (orderBean.getData().getStatus()) {
            case "0":
                mct_order_detail_img_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0.setVisibility(View.VISIBLE);
                // Every timestamp on this page goes through DateUtils.parseToStringStyle with
                // "yyyy-MM-dd HH:mm:ss".
                mct_order_detail_layout_status0_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                // In status "0", an absent payTime means unpaid, so cancel and pay are offered.
                // Once paid, both are hidden and the text asks the user to wait for the shop.
                if (orderBean.getData().getPayTime() == null) {
                    vegetables_detail_cart_cancel.setVisibility(View.VISIBLE);
                    vegetables_detail_cart_pay.setVisibility(View.VISIBLE);
                    mct_order_detail_layout_status0_des.setText("付款完成后,商家方可接单");
                    mct_order_detail_status.setText("等待付款");
                } else {
                    vegetables_detail_cart_cancel.setVisibility(View.GONE);
                    vegetables_detail_cart_pay.setVisibility(View.GONE);
                    mct_order_detail_layout_status0_des.setText("请耐心等待商家确认");
                    mct_order_detail_status.setText("已支付请等待商家接单");

                }
                vegetables_detail_cart_chat_shop.setVisibility(View.VISIBLE);
                vegetables_detail_cart_chat_express.setVisibility(View.VISIBLE);

                break;
            case "1":
                mct_order_detail_status.setText("商家已接单");
                mct_order_detail_img_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status1.setVisibility(View.VISIBLE);
                // Adds the accepted row stamped with receivedTime. Cancel and pay are hidden
                // because the shop has taken the order.
                mct_order_detail_layout_status1_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getReceivedTime(), "yyyy-MM-dd HH:mm:ss"));
                vegetables_detail_cart_chat_express.setVisibility(View.VISIBLE);
                vegetables_detail_cart_chat_shop.setVisibility(View.VISIBLE);
                vegetables_detail_cart_pay.setVisibility(View.GONE);
                vegetables_detail_cart_cancel.setVisibility(View.GONE);
                break;
            case "2":
                mct_order_detail_status.setText("订单配送中");
                mct_order_detail_img_status0.setVisibility(View.VISIBLE);
                mct_order_detail_img_status1.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status1.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status1_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getReceivedTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status2.setVisibility(View.VISIBLE);
                // Adds the dispatched row stamped with sendTime. This case leaves the pay and
                // cancel buttons as they were.
                mct_order_detail_layout_status2_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getSendTime(), "yyyy-MM-dd HH:mm:ss"));
                vegetables_detail_cart_chat_express.setVisibility(View.VISIBLE);
                vegetables_detail_cart_chat_shop.setVisibility(View.VISIBLE);
                break;
            // "3" and "4" share this branch. It lights every stage except row 3, which is used by
            // returns and cancellations, and stamps the completion row with queTime.
            case "3":// 已完结
            case "4":// 已完结
                mct_order_detail_status.setText("菜品已送达");
                mct_order_detail_img_status0.setVisibility(View.VISIBLE);
                mct_order_detail_img_status1.setVisibility(View.VISIBLE);
                mct_order_detail_img_status2.setVisibility(View.VISIBLE);
                mct_order_detail_img_status4.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status1.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status1_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getReceivedTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status2.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status2_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getSendTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status4.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status4_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getQueTime(), "yyyy-MM-dd HH:mm:ss"));
                // A delivered but unpaid order shows the pay button again. A paid one shows the
                // review button instead.
                if (orderBean.getData().getPayTime() == null) {
                    vegetables_detail_cart_pay.setVisibility(View.VISIBLE);
                    mct_order_detail_need_price_status.setText("未支付:");
                    mct_order_detail_status.setText("菜品已送达");
                    mct_order_detail_layout_status4_des.setText("请尽快完成支付");
                } else {
                    vegetables_detail_cart_pay.setVisibility(View.GONE);
                    mct_order_detail_need_price_status.setText("已支付:");
                    mct_order_detail_status.setText("菜品已送达");
                    mct_order_detail_layout_status4_des.setText("订单已完成");

                    // The order counts as reviewed only when both comments and senderScore are
                    // non-null. The label chosen here drives the review click handler.
                    if (orderBean.getData().getComments() == null || orderBean.getData().getSenderScore() == null) {
                        vegetables_detail_cart_commet.setText("去评价");
                    } else {
                        vegetables_detail_cart_commet.setText("已评价");
                    }
                    vegetables_detail_cart_commet.setVisibility(View.VISIBLE);
                }
                vegetables_detail_cart_chat_express.setVisibility(View.VISIBLE);
                vegetables_detail_cart_chat_shop.setVisibility(View.VISIBLE);
                // Reduction is totalSellFee - totalConferFee + discount. For example, 1200 - 1000
                // + 50 = 250 shows the row, while 1000 - 1000 + 0 = 0 hides it.
                if ( orderBean.getData().getTotalSellFee()-orderBean.getData().getTotalConferFee()+orderBean.getData().getDiscount() > 0) {
                    mct_order_detail_over_jianmian.setVisibility(View.VISIBLE);
                } else {
                    mct_order_detail_over_jianmian.setVisibility(View.GONE);
                }
                break;
            case "5":// 已退货
                mct_order_detail_status.setText("订单已退货");
                mct_order_detail_img_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status3.setVisibility(View.VISIBLE);
                // Returned and cancelled orders go straight from the placed row to row 3, stamped
                // with closeTime.
                mct_order_detail_layout_status3_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCloseTime(), "yyyy-MM-dd HH:mm:ss"));
                vegetables_detail_cart_chat_express.setVisibility(View.VISIBLE);
                vegetables_detail_cart_chat_shop.setVisibility(View.VISIBLE);
                vegetables_detail_cart_cancel.setVisibility(View.GONE);
                break;
            case "6":// 已取消
                mct_order_detail_status.setText("订单已取消");
                mct_order_detail_img_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status0_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                mct_order_detail_layout_status3.setVisibility(View.VISIBLE);
                mct_order_detail_layout_status3_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCloseTime(), "yyyy-MM-dd HH:mm:ss"));
                vegetables_detail_cart_chat_express.setVisibility(View.VISIBLE);
                vegetables_detail_cart_chat_shop.setVisibility(View.VISIBLE);
                vegetables_detail_cart_cancel.setVisibility(View.GONE);
                // Only the cancelled case hides pay; the returned case hides just cancel.
                vegetables_detail_cart_pay.setVisibility(View.GONE);
                break;
            default:
                mct_order_detail_status.setText("订单已完成");
                break;
        }
        mct_order_detail_name.setText(orderBean.getData().getProductName());
        mct_order_detail_count.setText("数量:" + orderBean.getData().getQuantity());
        mct_order_detail_unitprice.setText("￥" + AmountUtils.changeF2Y(orderBean.getData().getSellUnitPrice()));
        // all_price shows totalConferFee and need_price shows totalSellFee, both through
        // changeF2Y. The reduction below is derived from these two values plus discount.
        mct_order_detail_all_price.setText("￥" + AmountUtils.changeF2Y(orderBean.getData().getTotalConferFee()));
        mct_order_detail_need_price.setText("￥" + AmountUtils.changeF2Y(orderBean.getData().getTotalSellFee()));
        // Set again after the switch for every status, so the paid/unpaid label always follows
        // payTime, whatever a case wrote.
        if (orderBean.getData().getPayTime() == null) {
            mct_order_detail_need_price_status.setText("未支付:");
        } else {
            mct_order_detail_need_price_status.setText("已支付:");
        }
        // Loads the image path built by MyString.toSelecctImagPath with 150, cropped, and falls
        // back to default_pic_loading on failure.
        x.image().bind(mct_order_detail_image, MyString.toSelecctImagPath(orderBean.getData().getProductImage(), 150),
                new ImageOptions.Builder().setFailureDrawableId(R.drawable.default_pic_loading).setCrop(true).build());
        // The listener is set again on each render, so it opens the product from the latest reply,
        // passing its id and name.
        mct_order_detail_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VegetablesOrderDetailActivity.this, VegetablesDetailActivity.class);
                intent.putExtra("productId", orderBean.getData().getProductId());
                intent.putExtra("title", orderBean.getData().getProductName());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        mct_order_detail_time.setText(DateUtils.parseToStringStyle(orderBean.getData().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        mct_order_detail_buyer_name.setText(orderBean.getData().getContacter());
        mct_order_detail_buyer_phone.setText(orderBean.getData().getMobile());
        mct_order_detail_buyer_address.setText(orderBean.getData().getAddress());
        // An empty remark hides the memo row; otherwise the row shows the remark.
        if (orderBean.getData().getRemark().length() == 0) {
            mct_order_detail_memo_layout.setVisibility(View.GONE);
        } else {
            mct_order_detail_memo_layout.setVisibility(View.VISIBLE);
            mct_order_detail_memo.setText(orderBean.getData().getRemark());
        }
        // Same reduction as the status "3"/"4" check, here driving the amount row for every
        // status. For example, 1200 - 1000 + 50 gives changeF2Y(250). The label and amount are
        // filled on both branches, so a hidden row still holds current values.
        if (orderBean.getData().getTotalSellFee()-orderBean.getData().getTotalConferFee()+orderBean.getData().getDiscount() > 0) {
            mct_order_detail_youhui_jine.setVisibility(View.VISIBLE);
            mct_order_detail_youhui_price_info.setText("减免金额:");
            mct_order_detail_youhui_price.setText("￥" + AmountUtils.changeF2Y(orderBean.getData().getTotalSellFee()-orderBean.getData().getTotalConferFee()+orderBean.getData().getDiscount()));
        } else {
            mct_order_detail_youhui_jine.setVisibility(View.GONE);
            mct_order_detail_youhui_price_info.setText("减免金额:");
            mct_order_detail_youhui_price.setText("￥" + AmountUtils.changeF2Y(orderBean.getData().getTotalSellFee()-orderBean.getData().getTotalConferFee()+orderBean.getData().getDiscount()));
        }
    }

    /**
     * Builds a confirmation dialog from alterdialog_layout. The cancel button and a tap outside
     * both just close it; confirm closes it and then calls cancelOrder.
     */
    private void createCancel() {
        final Dialog PayD = new Dialog(this, R.style.dialog);
        // inflate is not declared in this class, so it comes from BaseActivty or one of its
        // ancestors.
        View v = inflate.inflate(R.layout.alterdialog_layout, null);
        PayD.setContentView(v);
        PayD.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认要取消订单");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayD.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request starts, so the loading overlay is what shows
                // progress.
                PayD.dismiss();
                cancelOrder();
            }
        });
        PayD.show();
    }

    /**
     * When User.uuid is the empty string, it opens the login screen instead of cancelling.
     * Otherwise it posts uuid and orderId to the cancel endpoint.
     */
    private void cancelOrder() {
        // Shown first, then hidden at once on the login branch.
        loadingview.setVisibility(View.VISIBLE);
        if ("".equals(User.uuid)) {
            loadingview.setVisibility(View.GONE);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            String Url = MyString.MCT_APP_SERVER + "login/order/cancel";
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", User.uuid);
            map.put("orderId", orderId);
            XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result, VegetablesOrderDetailActivity.this);
                    // The cancel reply is parsed as orderDetail and replaces orderBean, so setData
                    // re-renders the page from it. On success, "mct_order_cancel" is broadcast to
                    // any receiver registered for that action.
                    orderBean = JSON.parseObject(result, orderDetail.class);
                    if (orderBean.isResultFlag()) {
                        setData();
                        Intent it = new Intent();
                        it.setAction("mct_order_cancel");
                        sendBroadcast(it);
                    } else {
                        DefaultToast.shortToast(x.app(), orderBean.getMessage());
                    }
                    loadingview.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingview.setVisibility(View.GONE);
                    // On failure, orderBean and the page stay as they were; only the overlay is
                    // hidden and a toast shown.
                    DefaultToast.shortToast(x.app(), "取消订单失败");
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderSuccReceiver != null) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(orderSuccReceiver);
        }
    }
}
