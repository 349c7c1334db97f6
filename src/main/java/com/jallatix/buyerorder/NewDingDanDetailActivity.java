/*
 * Shows one order's detail screen for either the buyer or the seller side and runs the actions
 * allowed in the order's current state. The order id and the side flag arrive in the launching
 * Intent. getData posts them to the server and parses the reply into dingdanxqbean and list, then
 * hands off to mHandler, whose message 0 fills the views and picks the visible buttons from
 * closeFlag and status. onClick and the dialogs built here (price change, refund request, refund
 * history and confirmation, shipping) each send one request. On success they patch the visible
 * state directly, set a static flag on a list fragment, and broadcast intent1 or intent2 with the
 * order id. Server amounts are whole cents, shown divided by 100, and a per-user local database
 * decides whether the pay button blocks a second payment.
 */
package com.jallatix.buyerorder;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jallatix.accessstatistics.utils.MFUtils;
import com.jallatix.buyerorder.adapter.DingDanXqAdapter;
import com.jallatix.buyerorder.model.DingDanXqBean;
import com.jallatix.buyerorder.views.MyDialog;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.db.orderdb;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.kuaidi100.KuaidiSearchActivity;
import com.jallatix.pay.OnlinePayActivity;
import com.jallatix.sellerorder.SellerOrderFragment;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.ViewHolder;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Many dialog widgets are fields because their listeners are created in one method and read them
 * in another. dingdanxqbean stays null until the first successful getData, so every click handler
 * that reads it assumes the detail has already loaded.
 */
public class NewDingDanDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton top_nav1_back;
    private TextView top_nav1_title;
    private TextView dingdannum_tv;
    private TextView dingdandate_tv;
    private TextView fukuandate_tv;
    private DingDanXqAdapter dingdanxqAdapter;
    private DingDanXqBean dingdanxqbean;
    private TextView dingdantype_tv;
    private ImageView cancel_image;
    private ImageView tuikuan_image;
    private ImageView tuikuantuikuo_image;
    private ImageView querenshouhuo_image;
    private ImageView tuikuanseller_image;
    private ImageView cancelseller_image;
    private ImageView fahuo_image;
    private LinearLayout lianxibuyer_liner;
    private LinearLayout lianximaijia_liner;
    private RecyclerView goods_list;
    /**
     * Order lines shown by goods_list. getData replaces this reference with the parsed details,
     * and the item and header click handlers index into it, the header always using element 0.
     */
    private List<DingDanXqBean.OrderBean.DetailsBean> list = new ArrayList<DingDanXqBean.OrderBean.DetailsBean>();
    public LinearLayout lijizhifu_liner;
    public LinearLayout tuikuan_liner;
    public LinearLayout querenshouhuo_liner;
    public LinearLayout jiaoyiwancheng_liner;
    public LinearLayout jiaoyisibai_liner;
    private LinearLayout wuliu_liner;
    private TextView time;
    private TextView kuaidi;
    private TextView qianshou_tv;
    private TextView wuliu_details;
    private ImageView kuaidi_ico;
    private LinearLayout buyer_liner;
    private LinearLayout seller_liner;
    private TextView tv2;
    private TextView tv4;
    private TextView tv6;
    private TextView tv8;
    private TextView buyeword_tv;
    private TextView buyername_tv;
    private TextView buyertel_tv;
    private TextView buyeradd_tv;
    private LinearLayout loading_view;
    private LinearLayout net_liner;
    private LinearLayout no_login;
    private Button jiazai_again;
    private TextView price_tv;
    private ImageView copy;
    private ImageView copy1;
    private ImageView copy2;
    private Dialog dialog;
    private Dialog dialog2;
    private Dialog dialog3;
    /**
     * Widgets of the price-change dialog built in initView. The xiugaijiage_image case of onClick
     * fills them: daixiuzongjia gets the goods total in yuan, daixiushifu the amount to pay,
     * daixiushuliang the freight, and daixiudanjia the goods total plus freight.
     */
    EditText daixiuyouhui;
    TextView daixiudanjia;
    TextView daixiushuliang;
    TextView daixiuzongjia;
    TextView daixiushifu;
    Button savexiugaijiage;
    Button cancelxiugaijiage;
    private MyDialog myDialog;
    LinearLayout fukuandate_liner;
    RadioGroup xiugai_radiogroup;
    RadioButton zhangjia_radioButton;
    RadioButton youhui_radioButton;
    /**
     * True when the markup radio button is checked, so the entered amount is added to the total;
     * false for a discount, where it is subtracted. It starts false, which is discount mode.
     */
    boolean isJiaorjian;
    private LinearLayout goods_detail_liner;

    @Override
    protected int getLayoutId() {
        return R.layout.buyer_dingdan_detail_layout;
    }

    @Override
    public void onNetChange(int netMobile) {
        // -1 is the value treated as no network; the toast comes before the base class handles the
        // change.
        if (netMobile == -1) {
            DefaultToast.longToast(this, "网络连接失败,请检查网络");
        }
        super.onNetChange(netMobile);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // isBuyer is a string: "0" selects the buyer view in every branch below, and any other
        // value selects the seller view. Neither extra is checked for null, so the caller must
        // supply both.
        orderId = intent.getStringExtra("orderId");
        dingdanType = intent.getStringExtra("isBuyer");
        // animation1 and animation2 turn the dropdown arrow in the refund dialog 180° one way and
        // back, each in 200 ms. The toggle ends upright (no fillAfter) so its word 展开/收起
        // reads.
        animation1 = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(200);
        animation1.setFillAfter(false);
        animation2 = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(200);
        animation2.setFillAfter(false);
        // mHandler must exist before getData's success callback posts message 0. Created here on
        // the UI thread, it binds to the main looper, so the rendering in handleMessage runs on
        // the UI thread.
        setHandler();
        getOverPay();
    }

    private void getOverPay() {//判断此订单是否已创建了订单Cart
        // The database name includes User.userId, so the check only sees orders recorded for the
        // current user. A row whose orderid equals this order sets isOverPAY, and pay_image then
        // shows the already-paid dialog instead of starting payment. A DbException leaves
        // isOverPAY false, so payment can go ahead.
        order2db = initXutils.initDB(User.userId + "order.db");
        try {
            isOverPAY = false;
            orderdb fdb = order2db.selector(orderdb.class).where("orderid", "=", orderId).findFirst();
            if (fdb != null) {
                if (fdb.getOrderid().equals(orderId)) {
                    isOverPAY = true;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            isOverPAY = false;
        }

    }

    @Override
    protected void initView() {
        View v;
        // The price-change dialog is inflated once and reused for every opening. The
        // xiugaijiage_image case refills its text views before showing it.
        dialog = new Dialog(NewDingDanDetailActivity.this, R.style.dialog);
        v = inflate.inflate(R.layout.xiugaijiagedialog, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        xiugai_radiogroup = (RadioGroup) v.findViewById(R.id.xiugai_radiogroup);
        zhangjia_radioButton = (RadioButton) v.findViewById(R.id.zhangjia_radioButton);
        youhui_radioButton = (RadioButton) v.findViewById(R.id.youhui_radioButton);
        daixiuyouhui = (EditText) v.findViewById(R.id.daixiuyouhui);
        daixiudanjia = (TextView) v.findViewById(R.id.daixiudanjia);
        daixiushuliang = (TextView) v.findViewById(R.id.daixiushuliang);
        daixiuzongjia = (TextView) v.findViewById(R.id.daixiuzongjia);
        daixiushifu = (TextView) v.findViewById(R.id.daixiushifu);
        savexiugaijiage = (Button) v.findViewById(R.id.savexiugaijiage);
        cancelxiugaijiage = (Button) v.findViewById(R.id.cancelxiugaijiage);
        // TYPE_CLASS_PHONE brings up a dial-style keyboard of digits and symbols. The TextWatcher
        // in initListener still checks the text with MyString.isNumeric2 before doing any
        // arithmetic.
        daixiuyouhui.setInputType(InputType.TYPE_CLASS_PHONE);
        fukuandate_liner = (LinearLayout) findViewById(R.id.fukuandate_liner);
        myDialog = new MyDialog(this);
        lianximaijia_liner = (LinearLayout) findViewById(R.id.lianximaijia_liner);
        seller_xq_liner = (LinearLayout) findViewById(R.id.seller_xq_liner);
        goods_detail_liner = (LinearLayout) findViewById(R.id.goods_detail_liner);
        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
        dingdannum_tv = (TextView) findViewById(R.id.dingdannum_tv);
        dingdandate_tv = (TextView) findViewById(R.id.dingdandate_tv);
        fukuandate_tv = (TextView) findViewById(R.id.fukuandate_tv);
        dingdantype_tv = (TextView) findViewById(R.id.dingdantype_tv);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv8 = (TextView) findViewById(R.id.tv8);
        copy = (ImageView) findViewById(R.id.copy);
        copy1 = (ImageView) findViewById(R.id.copy1);
        copy2 = (ImageView) findViewById(R.id.copy2);
        wuliu_liner = (LinearLayout) findViewById(R.id.wuliu_liner);
        time = (TextView) findViewById(com.yalantis.ucrop.R.id.time);
        kuaidi = (TextView) findViewById(R.id.kuaidi);
        qianshou_tv = (TextView) findViewById(R.id.qianshou_tv);
        wuliu_details = (TextView) findViewById(R.id.wuliu_details);
        kuaidi_ico = (ImageView) findViewById(R.id.kuaidi_ico);
        buyer_liner = (LinearLayout) findViewById(R.id.buyer_liner);
        seller_liner = (LinearLayout) findViewById(R.id.seller_liner);
        buyeword_tv = (TextView) findViewById(R.id.buyeword_tv);
        buyername_tv = (TextView) findViewById(R.id.buyername_tv);
        buyertel_tv = (TextView) findViewById(R.id.buyertel_tv);
        buyeradd_tv = (TextView) findViewById(R.id.buyeradd_tv);
        lianxibuyer_liner = (LinearLayout) findViewById(R.id.lianxibuyer_liner);
        lianximaijia_liner = (LinearLayout) findViewById(R.id.lianximaijia_liner);
        lijizhifu_liner = (LinearLayout) findViewById(R.id.lijizhifu_liner);
        tuikuan_liner = (LinearLayout) findViewById(R.id.tuikuan_liner);
        querenshouhuo_liner = (LinearLayout) findViewById(R.id.querenshouhuo_liner);
        jiaoyisibai_liner = (LinearLayout) findViewById(R.id.jiaoyisibai_liner);
        jiaoyiwancheng_liner = (LinearLayout) findViewById(R.id.jiaoyiwancheng_liner);
        pay_image = (ImageView) findViewById(R.id.pay_image);
        pay_image.setOnClickListener(this);
        cancel_image = (ImageView) findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(this);
        tuikuan_image = (ImageView) findViewById(R.id.tuikuan_image);
        tuikuan_image.setOnClickListener(this);
        tuikuantuikuo_image = (ImageView) findViewById(R.id.tuikuantuikuo_image);
        tuikuantuikuo_image.setOnClickListener(this);
        querenshouhuo_image = (ImageView) findViewById(R.id.querenshouhuo_image);
        querenshouhuo_image.setOnClickListener(this);
        tuikuanseller_image = (ImageView) findViewById(R.id.tuikuanseller_image);
        tuikuanseller_image.setOnClickListener(this);
        cancelseller_image = (ImageView) findViewById(R.id.cancelseller_image);
        cancelseller_image.setOnClickListener(this);
        fahuo_image = (ImageView) findViewById(R.id.fahuo_image);
        fahuo_image.setOnClickListener(this);
        xiugaijiage_image = (ImageView) findViewById(R.id.xiugaijiage_image);
        xiugaijiage_image.setOnClickListener(this);
        goods_list = (RecyclerView) findViewById(R.id.goods_list);
        // The layout manager turns off vertical scrolling, so goods_list never scrolls on its own.
        LinearLayoutManager linerManager = new LinearLayoutManager(x.app()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linerManager.setOrientation(LinearLayoutManager.VERTICAL);
        goods_list.setLayoutManager(linerManager);
        dingdanxqAdapter = new DingDanXqAdapter(x.app());
        goods_list.setAdapter(dingdanxqAdapter);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        price_tv = (TextView) findViewById(R.id.price_tv);
    }

    @Override
    protected void initListener() {
        // The buyer's cancel button and the seller's close button both open this same dialog. Its
        // confirm calls cancle, which picks the endpoint from dingdanType.
        myDialog.setMyDialogOnClick(new MyDialog.MyDialogOnClick() {
            @Override
            public void ok() {
                myDialog.dialog.dismiss();
                cancle();
            }
        });
        // Each copy button puts the current text of one view on the clipboard under the same
        // label, then shows a toast that repeats the copied text.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", dingdannum_tv.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                DefaultToast.shortToastImage(x.app(), "已复制订单编号:" + dingdannum_tv.getText().toString(), 1);
            }
        });
        copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", buyertel_tv.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                DefaultToast.shortToastImage(x.app(), "已复制买家电话:" + buyertel_tv.getText().toString(), 1);
            }
        });

        copy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("oderId", tv4.getText().toString());
                mClipboardManager.setPrimaryClip(mClipData);
                DefaultToast.shortToastImage(x.app(), "已复制卖家电话:" + tv4.getText().toString(), 1);
            }
        });
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // Retry reacts only when a connection is present; otherwise the network panel stays up and
        // nothing is sent.
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyIo.isConnect2(x.app())) {
                    net_liner.setVisibility(View.GONE);
                    getData();
                }
            }
        });

        // Recomputes the amount to pay on every edit. In discount mode, pay = goods total − amount
        // + freight, and the amount is refused if it exceeds the total: with total 100.0, amount
        // 20 and freight 10.0 the result is 90.0, while amount 120 shows the error and clears
        // isXiugai. In markup mode, 100.0 + 20 + 10.0 = 130.0. Text that is not numeric recomputes
        // nothing, so the previous shifu and isXiugai stay as they were.
        daixiuyouhui.addTextChangedListener(new TextWatcher() {// 优惠金额
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both callbacks move the cursor to the end of the text, so typing always appends.
                daixiuyouhui.setSelection(daixiuyouhui.getText().length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                daixiuyouhui.setSelection(daixiuyouhui.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows shifu2, the unmodified amount to pay captured when the dialog
                // was opened.
                if ("".equals(daixiuyouhui.getText().toString().trim())) {
                    daixiushifu.setText(shifu2);
                }
                if (!isJiaorjian) {
                    if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
                        // compareTo returns -1 only when the goods total is smaller than the
                        // amount. An amount equal to the total is therefore accepted and leaves
                        // only the freight to pay.
                        if (new BigDecimal(daixiuzongjia.getText().toString().trim()).compareTo(new BigDecimal(daixiuyouhui.getText().toString().trim())) == -1) {
                            DefaultToast.shortToastImage(x.app(), "优惠不能大于商品总价", 2);
                            isXiugai = false;
                        } else {
                            shifu = "" + new BigDecimal(daixiuzongjia.getText().toString().trim()).subtract(new BigDecimal(daixiuyouhui.getText().toString().trim())).add(new BigDecimal(yunfeiString));
                            daixiushifu.setText(shifu);
                            isXiugai = true;
                        }
                    }
                } else {
                    if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
                        shifu = "" + new BigDecimal(daixiuzongjia.getText().toString().trim()).add(new BigDecimal(daixiuyouhui.getText().toString().trim())).add(new BigDecimal(yunfeiString));
                        daixiushifu.setText(shifu);
                        isXiugai = true;
                    }
                }
            }
        });
        // Clearing the field fires the watcher, which puts shifu2 back in daixiushifu before the
        // dialog closes.
        cancelxiugaijiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daixiuyouhui.setText("");
                dialog.dismiss();
            }
        });
        // The amount is cleared before isJiaorjian flips, so the watcher runs on empty text under
        // the old mode and shows shifu2; the next typed amount then uses the new mode.
        xiugai_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == zhangjia_radioButton.getId()) {
                    daixiuyouhui.setText("");
                    isJiaorjian = true;
                }
                if (checkedId == youhui_radioButton.getId()) {
                    daixiuyouhui.setText("");
                    isJiaorjian = false;
                }
            }
        });
        // Acts only when the most recent recomputation was accepted. The server gets the signed
        // adjustment in dis: markup sends the typed amount as is, and discount adds a minus sign,
        // so a discount of 20 sends dis=-20. Freight goes in fre as the yuan string captured when
        // the dialog opened. All parameters ride in the URL, which is why modifPrice posts a null
        // map.
        savexiugaijiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXiugai) {
                    dialog.dismiss();
                    if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
                        daixiushifu.setText(shifu);
                        if (isJiaorjian) {
                            XIU_GAI_URL = MyString.APP_SERVER_PATH + "login/neworder/sell/doprice.htm?uuid=" + User.uuid + "&orderId=" + orderId + "&dis=" + daixiuyouhui.getText().toString() + "&fre=" + yunfeiString;
                        } else {
                            XIU_GAI_URL = MyString.APP_SERVER_PATH + "login/neworder/sell/doprice.htm?uuid=" + User.uuid + "&orderId=" + orderId + "&dis=-" + daixiuyouhui.getText().toString() + "&fre=" + yunfeiString;
                        }
                        modifPrice(XIU_GAI_URL);
                    } else {
                        daixiuyouhui.setText("");
                        daixiushifu.setText(shifu2);
                        DefaultToast.shortToastImage(x.app(), "请输入正确的数字", 2);
                    }
                }
            }
        });
        // Opens a chat with the seller. An empty shop name shows a contact-error toast. If the
        // current user's shop name contains the order's shop name, it is treated as the user's own
        // shop and refused.
        lianximaijia_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.userId.equals("")) {
                    Intent intent1 = new Intent(NewDingDanDetailActivity.this, LoginActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                if (dingdanxqbean.getShopInfo().getShopName().equals("")) {
                    DefaultToast.shortToastImage(x.app(), "当前联系人异常", 2);
                } else {
                    if (User.shopname.contains(dingdanxqbean.getShopInfo().getShopName())) {
                        DefaultToast.shortToastImage(x.app(), "自己不能跟自己通信", 2);
                    } else {
                        Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                        intent.putExtra("otherId", dingdanxqbean.getOrder().getSellerId());
                        intent.putExtra("relatedName", dingdanxqbean.getShopInfo().getShopName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
        // Chatting with yourself is detected when User.userId equals the buyer id. Otherwise the
        // chat opens with the buyer's id and user name, plus the current user's shop name and id.
        lianxibuyer_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.userId.equals("")) {
                    Intent intent = new Intent(NewDingDanDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                if (User.userId.equals("")) {
                    Intent intent = new Intent(NewDingDanDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                if (User.userId.equals(dingdanxqbean.getOrder().getBuyerId())) {
                    DefaultToast.shortToast(NewDingDanDetailActivity.this, "自己不能跟自己通信");
                } else {
                    Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                    intent.putExtra("otherId", dingdanxqbean.getOrder().getBuyerId());
                    intent.putExtra("relatedName", dingdanxqbean.getOrder().getBuyerUserName());
                    intent.putExtra("shopName", User.shopname);
                    intent.putExtra("shopUserId", User.userId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        // An empty buyer id ignores the click. A buyer id equal to the fixed value checked here
        // opens the product's web page in AdvertWebView, built from the product id. Any other
        // buyer id opens the in-app product view keyed by the product id.
        dingdanxqAdapter.setOnItemClickListener(new DingDanXqAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (!dingdanxqbean.getOrder().getBuyerId().equals("")) {
                    if (dingdanxqbean.getOrder().getBuyerId().equals("yiwubuy")) {
                        Intent adintent = new Intent(NewDingDanDetailActivity.this, AdvertWebView.class);
                        adintent.putExtra("targetid", "http://www.shop.example/product/detail/" + list.get(postion).getProductId().toString() + "/1.html");
                        startActivity(adintent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Intent intent = new Intent(NewDingDanDetailActivity.this, Goods_Online_Detail_View.class);
                        intent.putExtra("shopid", list.get(postion).getProductId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewDingDanDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Opens the courier tracking screen with the waybill number from the parsed order.
        wuliu_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewDingDanDetailActivity.this, KuaidiSearchActivity.class);
                intent.putExtra("postid", dingdanxqbean.getShip().getShipNo());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // Same routing as the item click, but always for the first order line, so it needs list to
        // hold at least one element.
        goods_detail_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dingdanxqbean.getOrder().getBuyerId().equals("")) {
                    if (dingdanxqbean.getOrder().getBuyerId().equals("yiwubuy")) {
                        Intent adintent = new Intent(NewDingDanDetailActivity.this, AdvertWebView.class);
                        adintent.putExtra("targetid", "http://www.shop.example/product/detail/" + list.get(0).getProductId().toString() + "/1.html");
                        startActivity(adintent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Intent intent = new Intent(NewDingDanDetailActivity.this, Goods_Online_Detail_View.class);
                        intent.putExtra("shopid", list.get(0).getProductId());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // There are three outcomes. Offline shows net_liner, an empty session uuid shows the login
        // prompt, and only otherwise is the detail fetched.
        top_nav1_title.setText("订单详情");
        if (!MyIo.isConnect2(x.app())) {
            net_liner.setVisibility(View.VISIBLE);
        } else {
            if (User.uuid.length() == 0 || User.uuid.equals("")) {//表示未登录
                no_login.setVisibility(View.VISIBLE);
            } else {
                getData();
            }
        }
    }

    private void setHandler() {
        // what 0 is the only message handled; it renders the freshly parsed dingdanxqbean and
        // list. Every numeric field read here goes through Integer.valueOf or Double.valueOf, so a
        // non-numeric value from the server throws inside the handler.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // An empty pay time means the order is unpaid, so the whole pay-date row is
                    // hidden instead of showing a blank date.
                    if (dingdanxqbean.getOrder().getPayTime().equals("")) {
                        fukuandate_liner.setVisibility(View.GONE);
                    } else {
                        fukuandate_tv.setText(MyString.strToDatestr(dingdanxqbean.getOrder().getPayTime()));
                    }
                    // Fees are cents: TotalSellFee 12345 and Freight 1000 render as
                    // ￥123.45（运费10.00）.
                    price_tv.setText("￥" + String.format("%.2f", Double.valueOf(dingdanxqbean.getOrder().getTotalSellFee()) / 100) + "（运费" + String.format("%.2f", Double.valueOf(dingdanxqbean.getOrder().getFreight()) / 100) + "）");
                    dingdannum_tv.setText(dingdanxqbean.getOrder().getOrderId());
                    dingdandate_tv.setText(MyString.strToDatestr(String.valueOf(dingdanxqbean.getOrder().getCreateTime())));
                    dingdanxqAdapter.setData(list);
                    dingdanxqAdapter.notifyDataSetChanged();
                    // On the buyer side, the seller's shop block is filled from shopInfo. On the
                    // seller side, the shop block is hidden and only the buyer and shipping block
                    // remains. The contact-buyer row is hidden in both cases.
                    if (dingdanType.equals("0")) {//如果是买家,显示卖家信息
                        buyer_liner.setVisibility(View.VISIBLE);
                        seller_liner.setVisibility(View.VISIBLE);
                        lianxibuyer_liner.setVisibility(View.GONE);
                        tv2.setText(dingdanxqbean.getShopInfo().getShopName());
                        tv4.setText(dingdanxqbean.getShopInfo().getMobile());
                        tv6.setText(dingdanxqbean.getShopInfo().getMarketInfo());
                        tv8.setText(dingdanxqbean.getShopInfo().getMainProduct());
                    } else {//如果是卖家,显示买家信息
                        buyer_liner.setVisibility(View.VISIBLE);
                        seller_liner.setVisibility(View.GONE);
                        lianxibuyer_liner.setVisibility(View.GONE);
                    }
                    buyername_tv.setText(dingdanxqbean.getShip().getReceiverName());
                    buyertel_tv.setText(dingdanxqbean.getShip().getReceiverMobile());
                    buyeradd_tv.setText(dingdanxqbean.getShipArea() + " " + dingdanxqbean.getShip().getReceiverAddress());
                    buyeword_tv.setText(dingdanxqbean.getShip().getRemark());
                    // closeFlag 0 means the order is still open, and status picks the stage.
                    // Values 1 to 4 are closures by the buyer, the seller, customer service and
                    // the system, and each shows the failed-trade panel. Any other closeFlag
                    // leaves the status text and panels untouched.
                    switch (Integer.valueOf(dingdanxqbean.getOrder().getCloseFlag())) {
                        case 0://交易正常
                            // Status 0 (awaiting payment): the buyer gets cancel and pay, the
                            // seller gets the price-change button.
                            if (Integer.valueOf(dingdanxqbean.getOrder().getStatus()) == 0) {//等待买家付款
                                if (dingdanType.equals("0")) {
                                    cancel_image.setVisibility(View.VISIBLE);
                                    lijizhifu_liner.setVisibility(View.VISIBLE);
                                } else {
                                    seller_xq_liner.setVisibility(View.VISIBLE);
                                    xiugaijiage_image.setVisibility(View.VISIBLE);
                                }
                                dingdantype_tv.setText("等待买家付款");
                            } else if (Integer.valueOf(dingdanxqbean.getOrder().getStatus()) == 1) {//已付款待发货
                                if (dingdanType.equals("0")) {
                                    tuikuan_liner.setVisibility(View.VISIBLE);
                                } else {
                                    seller_xq_liner.setVisibility(View.VISIBLE);
                                    fahuo_image.setVisibility(View.VISIBLE);
                                    cancelseller_image.setVisibility(View.VISIBLE);
                                    if (dingdanxqbean.getOrder().getComplains().size() > 0) {
                                        tuikuanseller_image.setVisibility(View.VISIBLE);
                                    } else {
                                        tuikuanseller_image.setVisibility(View.GONE);
                                    }
                                }
                                dingdantype_tv.setText("已付款待发货");
                            } else if (Integer.valueOf(dingdanxqbean.getOrder().getStatus()) == 2) {//已付款已发货
                                dingdantype_tv.setText("已付款已发货");
                                // The tracking block is shown only when both the latest tracking
                                // text and the waybill number are non-empty.
                                if (dingdanxqbean.getShipInfo().getContext().equals("") || dingdanxqbean.getShip().getShipNo().equals("")) {
                                    wuliu_liner.setVisibility(View.GONE);
                                } else {
                                    wuliu_liner.setVisibility(View.VISIBLE);
                                    // indexOf(...) > 0 requires 快递 after the first character.
                                    // "顺丰快递" is kept as is, "顺丰" becomes "顺丰快递", and a name
                                    // starting with 快递 also gets the suffix.
                                    if (dingdanxqbean.getShip().getCompanyName().indexOf("快递") > 0) {
                                        kuaidi.setText(dingdanxqbean.getShip().getCompanyName());
                                    } else {
                                        kuaidi.setText(dingdanxqbean.getShip().getCompanyName() + "快递");
                                    }
                                    try {
                                        time.setText(MFUtils.getDateFromStr(dingdanxqbean.getShipInfo().getTime()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // The tracking text is HTML; it is turned into plain text and
                                    // passed through MFUtils.replace before matching. As above, >
                                    // 0 ignores a keyword at position 0. The GIF target's second
                                    // argument caps the animation at two loops.
                                    String context = MFUtils.replace(String.valueOf(Html.fromHtml((dingdanxqbean.getShipInfo().getContext()))));
                                    if (context.indexOf("签收") > 0 || context.indexOf("送达") > 0) {
                                        qianshou_tv.setText("签收");
                                        Glide.with(NewDingDanDetailActivity.this).load("file:///android_asset/k_qianshou.gif").into(new GlideDrawableImageViewTarget(kuaidi_ico, 2));
                                    } else {
                                        qianshou_tv.setText("运送中");
                                        Glide.with(NewDingDanDetailActivity.this).load("file:///android_asset/k_yunsongzhong.gif").into(new GlideDrawableImageViewTarget(kuaidi_ico, 2));
                                    }
                                    wuliu_details.setText(context);
                                }
                                // Status 2 (shipped): the buyer gets confirm-receipt. The seller
                                // panel appears only with at least one complaint, so the seller
                                // can review a refund request.
                                if (dingdanType.equals("0")) {
                                    querenshouhuo_liner.setVisibility(View.VISIBLE);
                                } else {
                                    if (dingdanxqbean.getOrder().getComplains().size() > 0) {
                                        seller_xq_liner.setVisibility(View.VISIBLE);
                                        tuikuanseller_image.setVisibility(View.VISIBLE);
                                    } else {
                                        seller_xq_liner.setVisibility(View.GONE);
                                        tuikuanseller_image.setVisibility(View.GONE);
                                    }
                                }
                            } else if (Integer.valueOf(dingdanxqbean.getOrder().getStatus()) == 3) {//交易完成
                                dingdantype_tv.setText("交易已完成");
                                jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                            } else if (Integer.valueOf(dingdanxqbean.getOrder().getStatus()) == 4) {//退款完成
                                dingdantype_tv.setText("已退款");
                                jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                            } else if (Integer.valueOf(dingdanxqbean.getOrder().getStatus()) == 5) {//交易失败
                                dingdantype_tv.setText("买家关闭订单");
                                jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1://买家关闭订单
                            dingdantype_tv.setText("买家关闭该订单");
                            jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            break;
                        case 2://卖家关闭订单
                            dingdantype_tv.setText("卖家关闭订单");
                            jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            break;
                        case 3://客服关闭订单
                            dingdantype_tv.setText("客服关闭订单");
                            jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            break;
                        case 4://系统关闭订单
                            dingdantype_tv.setText("系统关闭订单");
                            jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_image://立即支付
                // isOverPAY comes from the local database check in init; when it is set, only an
                // informational dialog appears. Otherwise OnlinePayActivity receives the amount in
                // yuan (TotalSellFee 12345 becomes "123.45"), the order id, the user id and a
                // payment time from DateUtils.
                if (isOverPAY) {
                    createPayCart();
                } else {
                    Intent intent = new Intent(NewDingDanDetailActivity.this, OnlinePayActivity.class);
                    intent.putExtra("payprice", String.format("%.2f", Double.valueOf(dingdanxqbean.getOrder().getTotalSellFee()) / 100));
                    intent.putExtra("payname", "示例商城在线商品支付");
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("userid", User.userId);
                    intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.cancel_image://取消订单
                // The confirm dialog opens only when MyString.getDistDates(creation time, now,
                // format, 1) returns true. Otherwise a dialog says cancelling is allowed only one
                // hour after ordering.
                String time = MyString.strToDatestr(String.valueOf(dingdanxqbean.getOrder().getCreateTime()));
                boolean isRdue1 = MyString.getDistDates(time, new Date(), "yyyy-MM-dd HH:mm:ss", 1);
                if (!isRdue1) {
                    ShowDialog("下单一小时后才可以取消订单");
                } else {
                    myDialog.setTitle("提示");
                    myDialog.setMessage("确认取消吗？");
                    myDialog.dialog.show();
                }
                break;
            case R.id.tuikuan_image://买家申请退款
                tuikuan();
                break;
            // Both refund buttons open the same dialog; tuikuan chooses the title and fields from
            // the current status.
            case R.id.tuikuantuikuo_image:
                tuikuan();
                break;
            case R.id.querenshouhuo_image://买家确认收货
                shouhuo();
                break;
            case R.id.tuikuanseller_image://查看退款
                createDialog2();
                break;
            // Uses the same confirm dialog as the buyer's cancel. Because dingdanType is not "0"
            // here, cancle goes to the seller's refund endpoint.
            case R.id.cancelseller_image://关闭订单
                myDialog.setTitle("提示");
                myDialog.setMessage("确认取消吗？");
                myDialog.dialog.show();
                break;
            case R.id.fahuo_image://发货
                createDialog3();
                break;
            case R.id.xiugaijiage_image:
                // The dialog is prefilled from cents. TotalConferFee 10000 becomes "100.0" as the
                // goods total, TotalSellFee 11000 becomes "110.0" as the amount to pay and as both
                // shifu and shifu2, and Freight 1000 becomes "10.0". daixiudanjia then shows 100.0
                // + 10.0 = 110.0.
                String payMoney = String.valueOf(Float.parseFloat(String.valueOf(dingdanxqbean.getOrder().getTotalConferFee())) / 100);
                String totaljiage = String.valueOf(Float.parseFloat(String.valueOf(dingdanxqbean.getOrder().getTotalSellFee())) / 100);
                String freight = String.valueOf(Float.parseFloat(dingdanxqbean.getOrder().getFreight()) / 100);

                daixiuzongjia.setText(payMoney);
                daixiushifu.setText(totaljiage);
                daixiudanjia.setText("" + new BigDecimal(payMoney).add(new BigDecimal(freight)));
                daixiushuliang.setText(freight);
                shifu = totaljiage;
                shifu2 = totaljiage;
                yunfeiString = freight;

                dialog.show();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // After show, the dialog window is widened to the full display width.
                lp.width = display.getWidth();
                dialog.getWindow().setAttributes(lp);
                break;
        }
    }

    private void getData() {
        // Posts the order id and session uuid. A reply containing the session-error marker after
        // position 0 sends the user to login. A reply of at least 10 characters is parsed with
        // fastjson and rendered through message 0. Anything shorter is treated as a server error
        // and closes the screen, and a network error closes it too.
        String orderDetail = MyString.APP_SERVER_PATH + "login/neworder/detail.htm";
        map.clear();
        map.put("id", orderId);
        map.put("uuid", User.uuid);
        loading_view.setVisibility(View.VISIBLE);
        XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                if (result.indexOf("sessionId参数") > 0) {//sessionid异常
                    Intent intent = new Intent(NewDingDanDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    return;
                } else if (result != null && result.length() >= 10) {
                    dingdanxqbean = JSON.parseObject(result, DingDanXqBean.class);
                    // list must be assigned before message 0 is sent, because the handler passes
                    // it to the adapter.
                    list = dingdanxqbean.getOrder().getDetails();
                    mHandler.sendEmptyMessage(0);
                } else {
                    DefaultToast.shortToastImage(x.app(), "服务器异常，请稍后重试", 2);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), "服务器异常，请稍后重试", 2);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    /**
     * The buyer cancels through the close endpoint and expects a bare true or false. The seller
     * goes through the normal refund endpoint with the user id added, and expects JSON where code
     * "0" means success and any other code shows the server's message. The shared map field is
     * cleared first because other requests also fill it.
     */
    private void cancle() {
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        } else {
            String delApi;
            map.clear();
            if (dingdanType.equals("0")) {//买家
                delApi = MyString.APP_SERVER_PATH + "login/neworder/close.htm";
            } else {//卖家
                delApi = MyString.server("https://account.example/wireless/refund/order/normal.html");
                map.put("userId", User.userId);
            }
            map.put("orderId", orderId);
            map.put("uuid", User.uuid);
            loading_view.setVisibility(View.VISIBLE);
            XUtilsHttp.Get(delApi, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    // There is no return here, so after the login screen starts, the reply is
                    // still checked below.
                    if (result.indexOf("sessionId参数") > 0) {//sessionid异常
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        intent.putExtra("isLogin", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    if (dingdanType.equals("0")) {//买家
                        if (result.equals("true")) {
                            DefaultToast.shortToastImage(x.app(), "取消成功！", 1);
                            dingdantype_tv.setText("买家关闭订单");
                            tuikuan_liner.setVisibility(View.GONE);
                            lijizhifu_liner.setVisibility(View.GONE);
                            jiaoyisibai_liner.setVisibility(View.VISIBLE);
                            jiaoyiwancheng_liner.setVisibility(View.GONE);
                            querenshouhuo_liner.setVisibility(View.GONE);
                            // The static flag is set before the broadcast: 1 marks a cancel here,
                            // and 2 marks a confirmed receipt in toSureShouHuo. The broadcast
                            // carries the order id.
                            NewBuyerOrdeFragment.INTENT_STATUS = 1;
                            intent1.putExtra("orderId", orderId);
                            sendBroadcast(intent1);
                        }
                        if (result.equals("false")) {
                            DefaultToast.shortToastImage(x.app(), "取消失败,请稍后重试！", 0);
                        }
                    } else {//卖家
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getString("code").equals("0")) {
                                DefaultToast.shortToastImage(x.app(), "取消成功！", 1);
                                seller_xq_liner.setVisibility(View.GONE);
                                jiaoyisibai_liner.setVisibility(View.GONE);
                                jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                                dingdantype_tv.setText("已退款");
                                // seller_flag values set in this class: 1 closed, 2 price changed,
                                // 3 refund confirmed, 4 shipped. Success on the seller path shows
                                // 已退款 because the endpoint is a refund endpoint.
                                SellerOrderFragment.seller_flag = 1;
                                intent2.putExtra("orderId", orderId);
                                sendBroadcast(intent2);
                            } else {
                                String info = jsonObject.getString("message");
                                DefaultToast.shortToastImage(x.app(), info, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DefaultToast.shortToastImage(x.app(), "取消失败", 2);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToastImage(x.app(), "服务器异常", 2);
                }
            });
        }
    }

    private void tuikuan() {
        // Records what the refund dialog needs: the sell fee in cents, the numeric status, the
        // order id and the complaint history. Status 1 (paid, not shipped) gets the title 退款, and
        // every other status gets 退货/退款. The cast below requires getComplains to return an
        // ArrayList.
        payMoney = String.valueOf(dingdanxqbean.getOrder().getTotalSellFee());
        cStatus = Integer.valueOf(dingdanxqbean.getOrder().getStatus());
        orders = orderId;
        String title;
        if (cStatus == 1) {
            title = "退款";
        } else {
            title = "退货/退款";
        }
        complains = (ArrayList<DingDanXqBean.OrderBean.ComplainsBean>) dingdanxqbean.getOrder().getComplains();
        createDialog(title);
        dialog5.show();
    }

    /**
     * Views of the refund dialog. They are reassigned each time createDialog inflates a fresh
     * layout, so they always point at the latest dialog5.
     */
    LinearLayout returned_money;
    View view;
    ImageView show_accountlist;
    LinearLayout wuliu_order_liner;
    LinearLayout wuliugongsi_liner;
    RelativeLayout chooseAddress_liner;
    TextView declaration_tv;
    TextView capita_freeze_tv;
    EditText complain_money;
    EditText wuliu_order_et;
    TextView tuikuanjine_tv;
    LinearLayout returned_money1;
    EditText input_wuliu_edt;

    /**
     * Set to null whenever the arrow or the carrier field closes the list. The arrow treats null
     * or not showing as closed and opens a new popup.
     */
    private PopupWindow typeSelectPopup;
    private android.app.Dialog dialog5;
    private int cStatus;
    private String payMoney;
    private String orders;
    private String type;
    private ArrayList<DingDanXqBean.OrderBean.ComplainsBean> complains = new ArrayList<>();

    /**
     * Builds a new refund dialog on each call; the caller shows it. The history list appears only
     * when complaints exist. Status 1 shows the refund-only amount row; status 2 shows the
     * returned-goods row with the waybill and carrier fields. Any other status keeps the layout's
     * defaults.
     */
    public void createDialog(String title) {
        dialog5 = new android.app.Dialog(NewDingDanDetailActivity.this, R.style.dialog);
        View v = inflate.inflate(R.layout.alterdialog_complain, null);
        dialog5.setContentView(v);
        dialog5.setCanceledOnTouchOutside(true);

        returned_money = (LinearLayout) v.findViewById(R.id.returned_money);
        view = v.findViewById(R.id.view);
        show_accountlist = (ImageView) v.findViewById(R.id.show_accountlist);
        wuliu_order_liner = (LinearLayout) v.findViewById(R.id.wuliu_order_liner);
        wuliugongsi_liner = (LinearLayout) v.findViewById(R.id.wuliugongsi_liner);
        chooseAddress_liner = (RelativeLayout) v.findViewById(R.id.chooseAddress_liner);
        declaration_tv = (TextView) v.findViewById(R.id.declaration_tv);
        capita_freeze_tv = (TextView) v.findViewById(R.id.capita_freeze_tv);
        complain_money = (EditText) v.findViewById(R.id.complain_money);
        wuliu_order_et = (EditText) v.findViewById(R.id.wuliu_order_et);
        tuikuanjine_tv = (TextView) v.findViewById(R.id.tuikuanjine_tv);
        returned_money1 = (LinearLayout) v.findViewById(R.id.returned_money1);
        input_wuliu_edt = (EditText) v.findViewById(R.id.input_wuliu_edt);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText(title);
        TextView complains_history_title = (TextView) v.findViewById(R.id.complains_history_title);
        Button submit_button = (Button) v.findViewById(R.id.submit_button);
        Button dismiss_bt = (Button) v.findViewById(R.id.dismiss_bt);
        ListView complains_listview = (ListView) v.findViewById(R.id.complains_listview);
        LinearLayout complains_listview_content = (LinearLayout) v.findViewById(R.id.complains_listview_content);

        // payMoney is in cents: "5000" shows 50.00.
        tuikuanjine_tv.setText(String.format("%.2f", Double.valueOf(payMoney) / 100));
        if (complains.size() > 0) {
            complains_listview_content.setVisibility(View.VISIBLE);
            complains_history_title.setVisibility(View.VISIBLE);
            Complains_listview_Adapter adapater = new Complains_listview_Adapter(complains);
            complains_listview.setAdapter(adapater);
        } else {
            complains_listview_content.setVisibility(View.GONE);
            complains_history_title.setVisibility(View.GONE);
        }
        EditText complain_content = (EditText) v.findViewById(R.id.complain_content);
        if (cStatus == 1) {
            returned_money.setVisibility(View.VISIBLE);
            returned_money1.setVisibility(View.GONE);
            wuliu_order_liner.setVisibility(View.GONE);
            wuliugongsi_liner.setVisibility(View.GONE);
        } else if (cStatus == 2) {
            returned_money.setVisibility(View.GONE);
            returned_money1.setVisibility(View.VISIBLE);
            wuliu_order_liner.setVisibility(View.VISIBLE);
            wuliugongsi_liner.setVisibility(View.VISIBLE);
        }
        // Tapping the carrier field while the list is open closes it and resets the arrow to its
        // expand state.
        input_wuliu_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelectPopup != null && typeSelectPopup.isShowing()) {
                    typeSelectPopup.dismiss();
                    view.setVisibility(View.GONE);
                    typeSelectPopup = null;
                    show_accountlist.startAnimation(animation2);
                    show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                    show_accountlist.setContentDescription("展开");
                }
            }
        });
        show_accountlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the carrier list: opening builds a new popup through
                // initSelectPopup and shows the view overlay, and closing drops the popup
                // reference.
                if (typeSelectPopup != null && typeSelectPopup.isShowing()) {
                    typeSelectPopup.dismiss();
                    typeSelectPopup = null;
                    show_accountlist.startAnimation(animation2);
                    show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                    show_accountlist.setContentDescription("展开");
                } else {
                    initSelectPopup();
                    view.setVisibility(View.VISIBLE);
                    show_accountlist.setImageResource(R.drawable.loginjiantou_down);
                    show_accountlist.setContentDescription("收起");
                    show_accountlist.startAnimation(animation1);
                }
            }
        });
        submit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With status 2 the form needs a reason, an amount, an amount no larger than the
                // paid total, a waybill number and a carrier, checked in that order; the first
                // failure shows a toast and stops. The amount is in yuan and payMoney in cents, so
                // 60 against payMoney 5000 compares 6000 > 5000 and is refused. Any other status
                // skips these checks and requests a refund of the whole paid amount as type 3.
                if (cStatus == 2) {//物流
                    if (complain_content.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "内容不能为空");
                        return;
                    } else if (complain_money.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "金额不能为空");
                        return;
                    } else if (Double.valueOf(payMoney) < (Double.valueOf(complain_money.getText().toString()) * 100)) {
                        DefaultToast.shortToast(x.app(), "金额不能大于购买总价");
                        return;
                    } else if (wuliu_order_et.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "物流单号不能为空");
                        return;
                    } else if (input_wuliu_edt.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "物流公司不能为空");
                        return;
                    } else {
                        type = "2";
                    }
                } else {//只退款
                    type = "3";
                }
                String money = complain_money.getText().toString();
                loading_view.setVisibility(View.VISIBLE);
                String url = MyString.APP_SERVER_PATH + "login/neworder/addcomplainNew.htm";
                // A local map is used here, so this request does not touch the shared map field.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uuid", User.uuid);
                map.put("id", orders);
                map.put("remark", complain_content.getText().toString());
                // Type 2 sends the waybill, the carrier and the typed amount; type 3 sends the
                // full paid amount converted with AmountUtils.changeF2Y.
                if (type.equals("2")) {
                    map.put("shipNo", wuliu_order_et.getText().toString());
                    map.put("shipCompany", input_wuliu_edt.getText().toString());
                    map.put("refundFee", money);
                } else {
                    map.put("refundFee", AmountUtils.changeF2Y(payMoney));
                }
                map.put("type", type);
                XUtilsHttp.Post(url, map, new com.jallatix.utils.XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loading_view.setVisibility(View.GONE);
                        // This endpoint marks an invalid session with different text, matched at
                        // any position. Success needs "true" after the first character, as in a
                        // JSON body.
                        if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            if (result.indexOf("true") > 0) {
                                DefaultToast.shortToastImage(x.app(), "申请退款成功,等待卖家确认！", 1);
                            } else {
                                DefaultToast.shortToastImage(x.app(), "申请退款失败,请稍后重试！", 2);//请求失败
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loading_view.setVisibility(View.GONE);
                    }
                });
            }
        });
        dismiss_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog5.dismiss();
            }
        });
    }

    /**
     * dataList is cleared and refilled on every opening, so repeated openings don't duplicate the
     * carriers.
     */
    ListView mTypeLv;
    ArrayAdapter<String> testDataAdapter;
    List<String> dataList=new ArrayList<>();
    /**
     * Builds a new ListView and popup each time the arrow opens the list. The list holds five
     * fixed carrier names, is as wide as chooseAddress_liner and drops below it. Picking a name
     * fills input_wuliu_edt, which the submit button sends as shipCompany.
     */
    private void initSelectPopup() {
        mTypeLv=new ListView(this);
        dataList.clear();
        dataList.add("顺丰");
        dataList.add("韵达");
        dataList.add("EMS");
        dataList.add("圆通");
        dataList.add("申通");
        testDataAdapter = new ArrayAdapter<String>(this,R.layout.addressrecycler_item,dataList);
        mTypeLv.setAdapter(testDataAdapter);
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value=dataList.get(position);
                input_wuliu_edt.setText(value);
                // Here view is the clicked row passed to onItemClick, and it shadows the field
                // named view.
                view.setVisibility(View.GONE);
                typeSelectPopup.dismiss();
                show_accountlist.startAnimation(animation2);
                show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                show_accountlist.setContentDescription("展开");

            }
        });
        // The width is read when the popup opens, so the anchor must already be laid out. Because
        // the popup is focusable and outside-touchable, a tap elsewhere dismisses it and runs the
        // dismiss listener, which resets the arrow.
        typeSelectPopup=new PopupWindow(mTypeLv,chooseAddress_liner.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.popwindow_huise_bag);
        typeSelectPopup.setBackgroundDrawable(drawable);
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including those from the arrow, the field and a list
                // pick, so the arrow reset and the hiding of the overlay view always happen here.
                typeSelectPopup.dismiss();
                view.setVisibility(View.GONE);
                show_accountlist.startAnimation(animation2);
                show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                show_accountlist.setContentDescription("展开");
            }
        });
        typeSelectPopup.showAsDropDown(chooseAddress_liner,0,0);
    }

    /**
     * Lists refund complaints for both the request dialog and the seller's history dialog. Rows
     * are recycled through convertView, and ViewHolder.get looks up their child views.
     */
    class Complains_listview_Adapter extends BaseAdapter {
        private ArrayList<DingDanXqBean.OrderBean.ComplainsBean> productlist;

        public Complains_listview_Adapter(ArrayList<DingDanXqBean.OrderBean.ComplainsBean> products) {
            this.productlist = products;
        }

        @Override
        public int getCount() {
            return productlist.size();
        }

        @Override
        public Object getItem(int position) {
            return productlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.complains_listview_item, null);
            }
            TextView complaintTime_tv = ViewHolder.get(convertView, R.id.complaintTime_tv);
            TextView complaintType_tv = ViewHolder.get(convertView, R.id.complaintType_tv);
            TextView complaint_remark = ViewHolder.get(convertView, R.id.complaint_remark);
            TextView feedback_tv = ViewHolder.get(convertView, R.id.feedback_tv);
            TextView updateTime_tv = ViewHolder.get(convertView, R.id.updateTime_tv);
            TextView complaint_loading = ViewHolder.get(convertView, R.id.complaint_loading);
            LinearLayout feedback_layout = ViewHolder.get(convertView, R.id.feedback_layout);
            feedback_tv.setVisibility(View.VISIBLE);
            complaint_loading.setVisibility(View.GONE);
            // The refund fee is in cents: 2550 shows as 25.5, because Float.toString drops
            // trailing zeros.
            complaintType_tv.setText(String.valueOf(Float.parseFloat(String.valueOf(productlist.get(position).getRefundFee())) / 100));
            // Keeps the first 16 characters of the formatted time, which for a yyyy-MM-dd HH:mm:ss
            // string ends at the minutes. A shorter string throws StringIndexOutOfBoundsException.
            updateTime_tv.setText(MyString.strToDatestr(String.valueOf(productlist.get(position).getUpdateTime())).substring(0, 16));
            complaintTime_tv.setText(MyString.strToDatestr(String.valueOf(productlist.get(position).getComplaintTime())).substring(0, 16));
            complaint_remark.setText(productlist.get(position).getRemark().toString());
            String resultfeedback = productlist.get(position).getFeedback().toString();
            // Feedback text 未处理 (unhandled) hides the feedback block; any other text shows it.
            if (resultfeedback.equals("未处理")) {
                feedback_layout.setVisibility(View.GONE);
            } else {
                feedback_layout.setVisibility(View.VISIBLE);
            }
            feedback_tv.setText(resultfeedback);
            return convertView;
        }
    }

    private void modifPrice(String url) {
        // Success is a JSON resultFlag of "true". price_tv then takes the new amount from
        // daixiushifu, which the save handler set to shifu, and the seller list is told through a
        // broadcast carrying the new price. The connection is checked before sending and again on
        // error to choose the message.
        String delApi = url;
        loading_view.setVisibility(View.VISIBLE);
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
            loading_view.setVisibility(View.GONE);
        } else {
            XUtilsHttp.Post(delApi, null, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {//sessionid异常
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        intent.putExtra("isLogin", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    try {
                        JSONObject js = new JSONObject(result);
                        String flag = js.getString("resultFlag");
                        if (flag.equals("true")) {
                            DefaultToast.shortToastImage(x.app(), "修改成功", 1);
                            price_tv.setText("￥" + daixiushifu.getText().toString() + "（运费" + String.format("%.2f", Double.valueOf(dingdanxqbean.getOrder().getFreight()) / 100) + "）");
                            SellerOrderFragment.seller_flag = 2;
                            intent2.putExtra("orderId", orderId);
                            intent2.putExtra("price", daixiushifu.getText().toString());
                            sendBroadcast(intent2);
                        } else {
                            DefaultToast.shortToastImage(x.app(), "修改失败", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DefaultToast.shortToastImage(x.app(), "修改失败", 0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    if (!MyIo.isConnect2(x.app())) {
                        DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                    } else {
                        DefaultToast.shortToast(x.app(), "服务器出错，请稍后重试");
                    }
                }
            });
        }
    }

    private void sendKuaidi(String url, Map<String, Object> mapParam) {
        // Sends the shipment built in createDialog3 as a GET. Only a reply of exactly "true"
        // counts as success. The seller's ship, close and price buttons then disappear, the refund
        // view stays only when complaints exist, and the status reads 已发货 without a reload.
        loading_view.setVisibility(View.VISIBLE);
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToastImage(x.app(), "网络失去连接，请检查网络是否顺畅！", 2);
            loading_view.setVisibility(View.GONE);
        } else {
            XUtilsHttp.Get(url, mapParam, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {//sessionid异常
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        intent.putExtra("isLogin", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    if (result.equals("true")) {
                        DefaultToast.shortToastImage(x.app(), "发货成功", 1);
                        // Complaints still matter after shipping, so the seller keeps access to
                        // the refund view exactly when the order has one.
                        if (dingdanxqbean.getOrder().getComplains().size() > 0) {
                            seller_xq_liner.setVisibility(View.VISIBLE);
                            tuikuanseller_image.setVisibility(View.VISIBLE);
                        } else {
                            seller_xq_liner.setVisibility(View.GONE);
                            tuikuanseller_image.setVisibility(View.GONE);
                        }
                        fahuo_image.setVisibility(View.GONE);
                        cancelseller_image.setVisibility(View.GONE);
                        xiugaijiage_image.setVisibility(View.GONE);
                        dingdantype_tv.setText("已发货");
                        jiaoyisibai_liner.setVisibility(View.GONE);
                        jiaoyiwancheng_liner.setVisibility(View.GONE);
                        SellerOrderFragment.seller_flag = 4;
                        intent2.putExtra("orderId", orderId);
                        sendBroadcast(intent2);
                    } else {
                        DefaultToast.shortToastImage(x.app(), "操作失败，请重试", 0);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    if (!MyIo.isConnect2(x.app())) {
                        DefaultToast.shortToastImage(x.app(), "网络失去连接，请检查网络是否顺畅！", 0);
                    } else {
                        DefaultToast.shortToastImage(x.app(), "服务器出错，请稍后重试", 0);
                    }
                }
            });
        }
    }

    /**
     * Confirming receipt needs a connection and MyString.getDistDates(pay time, now, format, 6) to
     * return true. Otherwise a dialog says six hours must pass. The server also checks its own
     * time window and reports it as timeError.
     */
    private void shouhuo() {
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        } else {
            String time = MyString.strToDatestr(String.valueOf(dingdanxqbean.getOrder().getPayTime()));
            boolean isRdue1 = MyString.getDistDates(time, new Date(), "yyyy-MM-dd HH:mm:ss", 6);
            if (!isRdue1) {
                ShowDialog("下单6小时后可以确认收货");
            } else {
                toSureShouHuo();
            }
        }
    }


    /**
     * Rebuilt on each toSureShouHuo call, so the listener always captures the current order.
     */
    private MyDialog toSureShouHuo;

    /**
     * On confirm, the receipt is posted and the JSON errorFlag decides the outcome. succ completes
     * the order on screen and notifies the buyer list; each known error code has its own message,
     * and anything else gets a generic failure. A reply that is not JSON is only logged.
     */
    private void toSureShouHuo() {
        toSureShouHuo = new MyDialog(this);
        toSureShouHuo.setTitle("提示");
        toSureShouHuo.setMessage("确认收货后，该订单将完成交易");
        toSureShouHuo.setMyDialogOnClick(new MyDialog.MyDialogOnClick() {
            @Override
            public void ok() {
                toSureShouHuo.dialog.dismiss();
                String deliver_goodsApi = MyString.APP_SERVER_PATH + "login/neworder/newdoConfirm.htm";
                map.clear();
                map.put("orderId", orderId);
                map.put("uuid", User.uuid);
                loading_view.setVisibility(View.VISIBLE);
                XUtilsHttp.Post(deliver_goodsApi, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loading_view.setVisibility(View.GONE);
                        if (result.indexOf("sessionId参数") > 0) {//sessionid异常
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            intent.putExtra("isLogin", false);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String errorFlag = jsonObject.getString("errorFlag");
                            if (errorFlag.equals("succ")) {
                                DefaultToast.shortToastImage(x.app(), "收货成功", 1);
                                dingdantype_tv.setText("交易已完成");
                                tuikuan_liner.setVisibility(View.GONE);
                                lijizhifu_liner.setVisibility(View.GONE);
                                jiaoyisibai_liner.setVisibility(View.GONE);
                                jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                                querenshouhuo_liner.setVisibility(View.GONE);
                                NewBuyerOrdeFragment.INTENT_STATUS = 2;
                                intent1.putExtra("orderId", orderId);
                                sendBroadcast(intent1);
                            } else if (errorFlag.equals("timeError")) {
                                ShowDialog("支付12小时后才可以操作，请稍后重试!");
                            } else if (errorFlag.equals("orderNull")) {
                                DefaultToast.shortToastImage(x.app(), "订单号有误", 0);
                            } else if (errorFlag.equals("orderError")) {
                                DefaultToast.shortToastImage(x.app(), "订单错误", 0);
                            } else if (errorFlag.equals("orderComError")) {
                                DefaultToast.shortToastImage(x.app(), "修改订单状态失败", 0);
                            } else if (errorFlag.equals("accountFlagError")) {
                                DefaultToast.shortToastImage(x.app(), "账户错误", 0);
                            } else if (errorFlag.equals("parameterError")) {
                                DefaultToast.shortToastImage(x.app(), "参数错误，请稍后重试!", 0);
                            } else {
                                DefaultToast.shortToastImage(x.app(), "操作失败，请重试!", 0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                        DefaultToast.shortToastImage(x.app(), "网络异常", 0);
                    }
                });
            }
        });
        toSureShouHuo.dialog.show();
    }


    /**
     * Shows the complaint history to the seller. Its submit button closes it and opens the refund
     * confirmation. complains is refreshed from the current order before binding.
     */
    public void createDialog2() {
        View v;
        dialog2 = new Dialog(this, R.style.dialog);
        v = inflate.inflate(R.layout.alterdialog_complain_history, null);
        dialog2.setContentView(v);
        dialog2.setCanceledOnTouchOutside(true);

        Button dismiss_bt = (Button) v.findViewById(R.id.dismiss_bt);
        Button submit_button = (Button) v.findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                createDialog_CallBack();
            }
        });


        ListView complains_listview = (ListView) v.findViewById(R.id.complains_history);
        complains = (ArrayList<DingDanXqBean.OrderBean.ComplainsBean>) dingdanxqbean.getOrder().getComplains();
        Complains_listview_Adapter adapater = new Complains_listview_Adapter(complains);
        complains_listview.setAdapter(adapater);
        dismiss_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }


    /**
     * Confirms and runs the seller's refund. Status "2" (shipped) uses the shipment refund
     * endpoint; other statuses use the normal refund endpoint with no fee. JSON code "0" marks
     * success and switches the screen to refunded; other codes show the server's message.
     */
    public void createDialog_CallBack() {
        final android.app.Dialog dialog_exit = new android.app.Dialog(this, R.style.dialog);
        View v = inflate.inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认退款操作？");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
                if (!MyIo.isConnect2(x.app())) {
                    DefaultToast.shortToastImage(x.app(), "网络失去连接，请检查网络是否顺畅！", 2);
                } else {
                    String url;
                    if (dingdanxqbean.getOrder().getStatus().equals("2")) {
                        url = MyString.server("https://account.example/wireless/refund/order/shipment.html");
                    } else {
                        url = MyString.server("https://account.example/wireless/refund/order/normal.html");
                    }
                    map.clear();
                    map.put("orderId", orderId);
                    map.put("userId", User.userId);
                    map.put("uuid", User.uuid);
                    // The fee is sent only for a shipped order with at least one complaint, and it
                    // comes from the last complaint in the list.
                    if ("2".equals(dingdanxqbean.getOrder().getStatus()) && complains != null && complains.size() > 0) {
                        map.put("refundFee", complains.get(complains.size() - 1).getRefundFee());
                    }
                    loading_view.setVisibility(View.VISIBLE);
                    XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            loading_view.setVisibility(View.GONE);
                            if (result.indexOf("sessionId参数") > 0) {//sessionid异常
                                Intent intent = new Intent(x.app(), LoginActivity.class);
                                intent.putExtra("isLogin", false);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    String code = js.getString("code");
                                    String message = js.getString("message");
                                    if (code.equals("0")) {
                                        seller_xq_liner.setVisibility(View.GONE);
                                        jiaoyisibai_liner.setVisibility(View.GONE);
                                        jiaoyiwancheng_liner.setVisibility(View.VISIBLE);
                                        dingdantype_tv.setText("已退款");
                                        SellerOrderFragment.seller_flag = 3;
                                        intent2.putExtra("orderId", orderId);
                                        sendBroadcast(intent2);
                                    } else {
                                        DefaultToast.shortToastImage(x.app(), message, 0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DefaultToast.shortToastImage(x.app(), "请稍后重试", 0);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            loading_view.setVisibility(View.GONE);
                            if (!MyIo.isConnect2(x.app())) {
                                DefaultToast.shortToastImage(x.app(), "网络失去连接，请检查网络是否顺畅！", 2);
                            } else {
                                DefaultToast.shortToastImage(x.app(), "服务器出错，请稍后重试", 0);
                            }
                        }
                    });
                }
            }
        });
        dialog_exit.show();
    }

    private ImageView xiugaijiage_image;

    private ImageView pay_image;
    /**
     * State of the shipping dialog. Three radio groups act as one choice recorded in type_kuaidi
     * (0 none, 1 to 6 by button). changeedGroup guards the clearing across groups, and
     * seller_EditTextS2 takes a custom carrier name for choice 6.
     */
    RadioGroup radiogroup1, radiogroup2, radiogroup3;
    EditText seller_EditTextS2;
    boolean changeedGroup = false;
    int type_kuaidi = 0;
    String orderId;
    boolean isXiugai;
    /**
     * Broadcast actions for the buyer and seller order lists. The same Intent objects are reused,
     * so extras from an earlier broadcast, such as price, stay on later ones.
     */
    Intent intent1 = new Intent("goods_buyerlist_modify");
    Intent intent2 = new Intent("goods_sellerlist_modify");
    /**
     * Yuan strings from the price dialog: shifu is the latest computed amount to pay, shifu2 the
     * amount when the dialog opened, and yunfeiString the freight added in both modes.
     */
    String shifu = "";
    String shifu2 = "";
    String yunfeiString = "";
    String XIU_GAI_URL = "";
    private DbManager order2db;
    private boolean isOverPAY;
    String dingdanType;
    Animation animation1, animation2;
    public LinearLayout seller_xq_liner;

    /**
     * Builds the shipping dialog at 6/7 of the screen width: 1080 px gives 6480 / 7 = 925 px by
     * integer division. On confirm, the chosen carrier and tracking number go through sendKuaidi
     * and the form is reset before the dialog closes. Cancel resets the same fields.
     */
    public void createDialog3() {
        View v = LayoutInflater.from(x.app()).inflate(R.layout.wuliuxinxidialog, null);
        dialog3 = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        dialog3.setCanceledOnTouchOutside(true);
        dialog3.setCancelable(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((ScreenUtils.getScreenWidth(x.app())) * 6) / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialog3.getWindow().getAttributes();
        dialog3.getWindow().setAttributes(lp);
        dialog3.setContentView(v, layoutParams);
        dialog3.getWindow().setGravity(Gravity.CENTER);
        final EditText seller_EditTextSl = (EditText) v.findViewById(R.id.seller_EditTextSl);
        seller_EditTextS2 = (EditText) v.findViewById(R.id.seller_EditTextS2);
        final TextView seller_messge = (TextView) v.findViewById(R.id.seller_TextMessage);
        radiogroup1 = (RadioGroup) v.findViewById(R.id.radiogroup1);
        radiogroup1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        radiogroup2 = (RadioGroup) v.findViewById(R.id.radiogroup2);
        radiogroup2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        radiogroup3 = (RadioGroup) v.findViewById(R.id.radiogroup3);
        radiogroup3.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        Button cancelButton = (Button) v.findViewById(R.id.cancelButton_kuaidi);
        Button sureButton = (Button) v.findViewById(R.id.sureButton_kuaidi);
        seller_EditTextSl.addTextChangedListener(new TextWatcher() {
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
                editStart = seller_EditTextSl.getSelectionStart();
                editEnd = seller_EditTextSl.getSelectionEnd();
                // Caps the tracking number at 20 characters by deleting the character just before
                // the cursor whenever the text grows past that, so a typed 21st character is
                // removed again. setText re-enters this watcher, but by then the length is back at
                // 20.
                if (temp.length() > 20) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    seller_EditTextSl.setText(s);
                    seller_EditTextSl.setSelection(tempSelection);
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String expressName = "", companyCode = "";
                // type_kuaidi 1 to 5 map to fixed carrier names and codes. Choice 6 uses the typed
                // name with an empty code. 0 leaves the name empty, so the check below shows the
                // error message.
                switch (type_kuaidi) {
                    case 1:
                        expressName = "顺丰快递";
                        companyCode = "01";
                        break;
                    case 2:
                        expressName = "韵达快递";
                        companyCode = "00";
                        break;
                    case 3:
                        expressName = "中国邮政快递";
                        companyCode = "05";
                        break;
                    case 4:
                        expressName = "圆通快递";
                        companyCode = "02";
                        break;
                    case 5:
                        expressName = "申通快递";
                        companyCode = "03";
                        break;
                    case 6:
                        expressName = seller_EditTextS2.getText().toString();
                        break;
                }
                String expressNum = seller_EditTextSl.getText().toString();
                // An empty carrier (no choice, or a blank custom name) or an empty tracking number
                // shows the inline message and keeps the dialog open.
                if (expressName.equals("") || expressNum.equals("")) {
                    seller_messge.setVisibility(View.VISIBLE);
                } else {
                    String sent_out = MyString.APP_SERVER_PATH + "login/neworder/doship.htm";
                    map.clear();
                    map.put("id", orderId);
                    map.put("uuid", User.uuid);
                    map.put("no", String.valueOf(expressNum));
                    // The one-argument URLEncoder.encode encodes the carrier name and remark with
                    // the platform default charset.
                    map.put("name", URLEncoder.encode(expressName));
                    // The placeholder remark 买家没有留言 (buyer left no message) is sent as an empty
                    // mark.
                    if (dingdanxqbean.getShip().getRemark().equals("买家没有留言")) {
                        map.put("mark", URLEncoder.encode(""));
                    } else {
                        map.put("mark", URLEncoder.encode(dingdanxqbean.getShip().getRemark()));
                    }
                    map.put("code", companyCode);
                    sendKuaidi(sent_out, map);
                    // The form is reset before the reply arrives; sendKuaidi updates the screen
                    // when it does.
                    radiogroup1.clearCheck();
                    radiogroup2.clearCheck();
                    radiogroup3.clearCheck();
                    type_kuaidi = 0;
                    seller_EditTextS2.setText("");
                    seller_EditTextS2.setVisibility(View.GONE);
                    seller_EditTextSl.setText("");
                    seller_messge.setVisibility(View.GONE);
                    dialog3.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiogroup1.clearCheck();
                radiogroup2.clearCheck();
                radiogroup3.clearCheck();
                type_kuaidi = 0;
                seller_EditTextS2.setText("");
                seller_EditTextS2.setVisibility(View.GONE);
                seller_EditTextSl.setText("");
                seller_messge.setVisibility(View.GONE);
                dialog3.dismiss();
            }
        });
        dialog3.show();
    }

    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Each call recomputes type_kuaidi from all three groups in order, so a later group's
         * checked button wins. Then, once per user action, it clears the other two groups. Those
         * clearCheck calls fire this listener again, which recomputes but skips clearing because
         * changeedGroup is true. Example: with radiobutton5 checked, checking radiobutton1 first
         * gives 1 and then 5; clearing group 3 re-enters and leaves only group 1, so type_kuaidi
         * ends at 1.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId1 = radiogroup1.getCheckedRadioButtonId();
            int radioButtonId2 = radiogroup2.getCheckedRadioButtonId();
            int radioButtonId3 = radiogroup3.getCheckedRadioButtonId();
            switch (radioButtonId1) {
                case R.id.radiobutton1:
                    type_kuaidi = 1;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                case R.id.radiobutton2:
                    type_kuaidi = 2;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
            }
            switch (radioButtonId2) {
                case R.id.radiobutton3:
                    type_kuaidi = 3;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                case R.id.radiobutton4:
                    type_kuaidi = 4;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
            }
            switch (radioButtonId3) {
                case R.id.radiobutton5:
                    type_kuaidi = 5;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                case R.id.radiobutton6:
                    type_kuaidi = 6;
                    seller_EditTextS2.setVisibility(View.VISIBLE);
                    break;
            }
            if (!changeedGroup) {
                changeedGroup = true;
                if (group == radiogroup1) {
                    radiogroup2.clearCheck();
                    radiogroup3.clearCheck();
                } else if (group == radiogroup2) {
                    radiogroup1.clearCheck();
                    radiogroup3.clearCheck();
                } else if (group == radiogroup3) {
                    radiogroup1.clearCheck();
                    radiogroup2.clearCheck();
                }
                changeedGroup = false;
            }
        }
    }

    /**
     * Informational only: both buttons just close the dialog, so an order found in the local
     * database can't be paid again from this screen.
     */
    private void createPayCart() {
        android.app.Dialog PayD = new android.app.Dialog(this, R.style.dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.alterdialog_layout, null);
        PayD.setContentView(v);
        PayD.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("该商品已经支付,请勿重复支付，如有问题请联系客服");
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
                PayD.dismiss();
            }
        });
        PayD.show();
    }

}
