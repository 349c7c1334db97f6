/*
 * Shows a seller the details of one order, whose id comes from the launching intent's "orderId"
 * extra. onCreate builds the message handler and then fetches the order on a background thread.
 * init() parses the JSON reply into the activity's string fields and posts message 0; the handler
 * then calls setUi() on the main thread to bind those fields to views, loads the product image,
 * and swaps the loading panel for the details. A failed fetch or parse posts message 1 instead. If
 * the reply asks for a session, init() starts auto-login and posts nothing, so the loading panel
 * stays up.
 */
package com.jallatix.goodsstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONObject;
import org.xutils.x;

@Deprecated
public class Seller_DingDanXqActivity extends CheckWifiActivity {
    SharedPreferences sp;
    /**
     * Loading panel (xq_load_layout). It stays null until setUi() runs on message 0, as do
     * imageView, relativeLayout, xq_image and orderZtTv.
     */
    LinearLayout linearLayout;
    ImageView imageView;
    Bitmap bitmap;
    /**
     * init() writes the order and shipping fields on the worker thread, and setUi() reads them on
     * the main thread once message 0 arrives. The two price fields already hold values divided by
     * 100.
     */
    String orderId1;
    String buyerId;
    String productId;
    String productName;
    String quantity;
    String sellUnitPrice;
    String freight;
    String totalSellFee;
    String status;
    String closeFlag;
    String payStatus;
    String payTime;
    String startTime;
    String remark;
    String productImage;
    String receiverName;
    String receiverPhone;
    String receiverMobile;
    String receiverAddress;
    String areaInfo;
    /**
     * Detail panel (xiangqing), shown only after a successful load.
     */
    LinearLayout relativeLayout;
    TextView orderZtTv;
    Handler handler;
    ImageButton top_nav1_back;
    TextView top_nav1_title;
    RelativeLayout xq_image;// 商品图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dan_xq);
        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        // init() delivers its result through this handler, so it exists before init() starts.
        setHandler();// 创建消息处理器
        new Thread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    void setHandler() {
        // Message codes: 0 carries the image URL after a successful load, 1 reports a load
        // failure, and 2 carries the text result of a ship action, where only "true" counts as
        // success.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // setUi() must run first, because it looks up imageView and the panels used on
                    // the next lines, and they are null before it.
                    setUi();
                    x.image().bind(imageView, msg.obj.toString(),imageOptions);
                    linearLayout.setVisibility(View.GONE);
                    xq_image.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                }else if(msg.what==1){
                    findViewById(R.id.xq_load_layout).setVisibility(View.GONE);
                    Toast.makeText(Seller_DingDanXqActivity.this,
                            "加载失败，请重试。", Toast.LENGTH_LONG).show();
                }else if(msg.what==2){
                    // On success the status label is set straight to shipped, without reloading
                    // the order.
                    if (msg.obj.toString().equals("true")) {
                        linearLayout.setVisibility(View.GONE);
                        orderZtTv.setVisibility(View.VISIBLE);
                        orderZtTv.setText("已发货");
                        Toast.makeText(Seller_DingDanXqActivity.this, "操作成功。",
                                Toast.LENGTH_LONG).show();
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        Toast.makeText(Seller_DingDanXqActivity.this,
                                "操作失败，请重试。", Toast.LENGTH_LONG).show();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Runs on the worker thread started in onCreate. Each outcome reaches the UI through handler
     * messages, not by touching views directly.
     */
    public void init() {
        try {
            String orderId = getIntent().getStringExtra("orderId");
            String urlApi = MyString.APP_SERVER_PATH
                    + "login/order/detail.htm?orderId=" + orderId + "&uuid="
                    + User.uuid;
            String response = MyIo.HttpGet(urlApi);
            // A reply containing this marker starts auto-login and sends no message, so the
            // loading panel is left showing.
            if (response.indexOf("sessionId参数") >= 0) {
                User.autoLogin(Seller_DingDanXqActivity.this);
            } else {
                JSONObject json = new JSONObject(response);
                JSONObject orderObj = json.getJSONObject("order");
                JSONObject shipObj = json.getJSONObject("ship");
                orderId1 = orderObj.getString("orderId");
                buyerId = orderObj.getString("buyerId");
                productId = orderObj.getString("productId");
                productName = orderObj.getString("productName").trim();
                quantity = orderObj.getString("quantity");
                // Amounts arrive as integers in hundredths, and a literal "null" becomes "0"
                // first. For example, "1250" parses to 1250.0 and becomes "12.5", while "null"
                // becomes "0.0".
                sellUnitPrice = String.valueOf(Float.parseFloat(orderObj
                        .getString("sellUnitPrice").replace("null", "0")) / 100);
                freight = orderObj.getString("freight");
                totalSellFee = String.valueOf(Float.parseFloat(orderObj
                        .getString("totalSellFee").replace("null", "0")) / 100);
                status = orderObj.getString("status");
                closeFlag = orderObj.getString("closeFlag");
                payStatus = orderObj.getString("payStatus");
                payTime = orderObj.getString("payTime");
                // An order with no pay time shows a single space instead of going through date
                // formatting.
                if (payTime == null || payTime.equals("null")
                        || payTime.equals("")) {
                    payTime = " ";
                } else {
                    payTime = MyString.strToDatestr(payTime);
                }
                startTime = MyString.strToDatestr(orderObj
                        .getString("startTime"));
                remark = orderObj.getString("remark").trim();
                productImage = orderObj.getString("productImage").trim();
                // The image path is resolved here on the worker thread and handed to the handler
                // as the message object.
                String imageApi = MyString.toSelecctImagPath(productImage);
                receiverName = shipObj.getString("receiverName");
                receiverPhone = shipObj.getString("receiverPhone");
                receiverMobile = shipObj.getString("receiverMobile");
                receiverAddress = shipObj.getString("receiverAddress").trim();
                // areaInfo sits at the top level of the reply, not under "ship". setUi() puts it
                // in front of the street address.
                areaInfo = json.getString("areaInfo").trim();
                Message msg = new Message();
                msg.what = 0;
                msg.obj = imageApi;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure, whether network, missing JSON keys or unparsable amounts, ends in
            // message 1.
            Log.i("Erro", e.toString());
            handler.sendEmptyMessage(1);
        }
    }

    // 设置界面
    public void setUi() {
        // Called from message 0 on the main thread, so every field init() fills is already set.
        xq_image = (RelativeLayout) findViewById(R.id.xq_image);
        xq_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders whose buyer id is exactly "yiwubuy" open the product's page on the mall
                // web site in a web view. All other orders open the in-app goods detail screen
                // keyed by productId.
                if (buyerId.equals("yiwubuy")) {
                    Intent adintent = new Intent(Seller_DingDanXqActivity.this,
                            AdvertWebView.class);
                    adintent.putExtra("targetid",
                            "http://www.mall.example/product/detail/"
                                    + productId + "/1.html");
                    startActivity(adintent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(Seller_DingDanXqActivity.this,
                            Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", productId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        });
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
        top_nav1_title.setText("订单详情");
        relativeLayout = (LinearLayout) findViewById(R.id.xiangqing);

        linearLayout = (LinearLayout) findViewById(R.id.xq_load_layout);
        imageView = (ImageView) findViewById(R.id.indent_xq_img);
        //商品
        TextView nameTv = (TextView) findViewById(R.id.indent_xq_name_content);
        nameTv.setText(productName);
        //单价
        TextView priceTv = (TextView) findViewById(R.id.indent_xq_price_content);
        priceTv.setText(sellUnitPrice);
        //订单金额
        TextView moneyTv = (TextView) findViewById(R.id.indent_xq_money_content);
        moneyTv.setText(totalSellFee);
        //采购数量
        TextView numberTv = (TextView) findViewById(R.id.indent_xq_num_content);
        numberTv.setText(quantity);
        //收货地址
        TextView addressTv = (TextView) findViewById(R.id.indent_xq_address_content);
        addressTv.setText(areaInfo + receiverAddress);
        //联系人

        TextView addresscontent = (TextView) findViewById(R.id.indent_xq_address_name);
        // Name, landline and mobile are joined with six spaces. Any "null" text in either number
        // is removed, so a missing number leaves just the gap.
        addresscontent.setText(receiverName + "      "
                + receiverPhone.replace("null", "") + "      "
                + receiverMobile.replace("null", ""));
        //订单号
        TextView orderIdTv = (TextView) findViewById(R.id.indent_xq_orderid_content);
        orderIdTv.setText(orderId1);
        //创建时间
        TextView creatTimeTv = (TextView) findViewById(R.id.indent_xq_creattime_content);
        creatTimeTv.setText(startTime);
        //付款时间
        TextView payTimeTv = (TextView) findViewById(R.id.indent_xq_paytime_content);
        payTimeTv.setText(payTime);
        //订单状态
        orderZtTv = (TextView) findViewById(R.id.indent_xq_orderzt);
        // closeFlag decides first. A value of 0 means the order is open, and status picks the
        // label: 0 awaiting payment, 1 awaiting shipment, 2 shipped, 3 complete, 4 closed. Values
        // 1 to 4 name who closed the order. Any other value leaves the label as the layout defines
        // it. For example, closeFlag "0" with status "2" shows "已发货".
        int closeTt = Integer.valueOf(closeFlag);
        int Status = Integer.valueOf(status);
        switch (closeTt) {
            case 0:
                if (Status == 0) {
                    orderZtTv.setVisibility(View.VISIBLE);
                    orderZtTv.setText("等待买家付款");
                } else if (Status == 1) {
                    orderZtTv.setVisibility(View.VISIBLE);
                    orderZtTv.setText("等待卖家发货");

                } else if (Status == 2) {
                    orderZtTv.setVisibility(View.VISIBLE);
                    orderZtTv.setText("已发货");

                } else if (Status == 3) {
                    orderZtTv.setVisibility(View.VISIBLE);
                    orderZtTv.setText("交易完成");

                } else if (Status == 4) {
                    orderZtTv.setVisibility(View.VISIBLE);
                    orderZtTv.setText("订单关闭");

                }
                break;
            case 1:
                orderZtTv.setVisibility(View.VISIBLE);
                orderZtTv.setText("买家关闭");

                break;
            case 2:
                orderZtTv.setVisibility(View.VISIBLE);
                orderZtTv.setText("卖家关闭");

                break;
            case 3:
                orderZtTv.setVisibility(View.VISIBLE);
                orderZtTv.setText("客服关闭");


                break;
            case 4:
                orderZtTv.setVisibility(View.VISIBLE);
                orderZtTv.setText("系统关闭");


                break;
        }

    }
    /**
     * Finishes directly with the slide-right animation instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
