/*
 * Shows the checked-out cart lines, fetches the delivery address and posts the order. onCreate
 * reads the cart list from the intent and calls setUI, which binds views, fills the list and total
 * via setAllData, and starts getAddress. The submit button checks that an address is set, the
 * address fetch did not fail and the cart is not empty before calling submitOrder. If the soft
 * keyboard is open, submit is deferred: isRunSubmit is set, and a memo save in ChangeCartByCartId
 * later triggers submission through mHandler. A successful order broadcasts a refresh and opens
 * the payment screen with the new order id and the displayed price.
 */
package com.jallatix.vegetables.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.activity.BaseActivty;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.adapter.buyVegetablesSubmitAdapter;
import com.jallatix.vegetables.model.MyCart;
import com.jallatix.vegetables.model.defRsult;
import com.jallatix.vegetables.model.senderAddress;
import com.jallatix.vegetables.utils.SoftKeyboardStateHelper;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class VegetablesSubmitActivity extends BaseActivty {
    private TextView title, mct_order_submit_price, mct_order_submit_buyer_address,
            mct_order_submit_buyer_phone, mct_order_submit_buyer_name, mct_order_submit_buyer_user;
    private SwitchXRecyclerView xRecyclerView;
    private Button mct_order_submit_btn;
    private ImageButton back;
    private RelativeLayout mct_order_submit_address_layout;
    private LinearLayout loadview;
    private buyVegetablesSubmitAdapter SubmitAdapter;
    /**
     * Cart lines passed in under the "checkcart" extra; after onCreate it is never null, at worst
     * an empty list.
     */
    private List<MyCart.DataBean> checkCart;
    private senderAddress sender;

    /**
     * Comma-separated cart ids with a trailing comma, built once by setAllData. The empty-cart
     * check in the submit click keeps submitOrder from running on an empty builder, where length()
     * - 1 would be -1 for substring.
     */
    private StringBuilder buyCarts = new StringBuilder();
    /**
     * True after an address fetch error or a false result flag; cleared by a successful fetch or
     * by an address returned from the edit screen.
     */
    private boolean addressErr;
    private Handler mHandler;
    /**
     * Set when submit is pressed with the keyboard open; cleared by the handler when it submits,
     * or by a failed memo save.
     */
    private boolean isRunSubmit;
    /**
     * Kept in step with the keyboard by the SoftKeyboardStateHelper listener registered in setUI.
     */
    private boolean isShowKeyBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vegetables_submit_layout);
        // Unchecked cast; the extra must hold a serializable List of MyCart.DataBean, and a
        // missing extra yields null, handled below.
        checkCart = (List<MyCart.DataBean>) getIntent()
                .getSerializableExtra("checkcart");
        if (checkCart == null) {
            checkCart = new ArrayList<>();
        }
        setUI();
        HideKeyUtil.init(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The flag is cleared before submitting, so a second 1000 message arriving later
                // does not post the order twice.
                if (msg.what == 1000 && isRunSubmit) {
                    isRunSubmit = false;
                    submitOrder();
                }
            }
        };
    }

    private void setUI() {
        title = (TextView) findViewById(R.id.top_nav1_title);
        title.setText("订单确认");
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                VegetablesSubmitActivity.this.overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        loadview = (LinearLayout) findViewById(R.id.loading_view);
        mct_order_submit_price = (TextView) findViewById(R.id.mct_order_submit_price);
        mct_order_submit_btn = (Button) findViewById(R.id.mct_order_submit_btn);
        mct_order_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This hint view doubles as the "no usable address" marker: getAddress shows it on
                // failure and setAddress shows it when address or name is null.
                if (mct_order_submit_buyer_user.getVisibility() == View.VISIBLE) {
                    DefaultToast.shortToast(x.app(), "请先设置地址");
                } else if (addressErr) {
                    DefaultToast.shortToast(x.app(), "获取地址失败,请重新获取");
                } else if (checkCart.size() == 0) {
                    DefaultToast.shortToast(x.app(), "提交购物车失败,请重新下单");
                } else {
                    // With the keyboard open, a memo edit may still be pending. The submit is
                    // flagged and the keyboard is hidden; the handler submits after that memo save
                    // succeeds. If the save fails, nothing is submitted and the flag is cleared.
                    if (isShowKeyBoard) {
                        isRunSubmit = true;
                        if (immKeyboard != null && immKeyboard.isActive()) { // 隐藏软件盘。
                            immKeyboard.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else {
                        submitOrder();
                    }
                }
            }
        });
        mct_order_submit_address_layout = (RelativeLayout) findViewById(R.id.mct_order_submit_address_layout);
        mct_order_submit_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(),
                        VegetablesEditAddressActivity.class);
                // sender may still be null here if the address fetch has not finished or failed.
                intent.putExtra("address", sender);
                // Request code 9999 is matched in onActivityResult together with result code 9998.
                startActivityForResult(intent, 9999);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        mct_order_submit_buyer_address = (TextView) findViewById(R.id.mct_order_submit_buyer_address);
        mct_order_submit_buyer_phone = (TextView) findViewById(R.id.mct_order_submit_buyer_phone);
        mct_order_submit_buyer_name = (TextView) findViewById(R.id.mct_order_submit_buyer_name);
        mct_order_submit_buyer_user = (TextView) findViewById(R.id.mct_order_submit_buyer_user);
        xRecyclerView = (SwitchXRecyclerView) findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        SubmitAdapter = new buyVegetablesSubmitAdapter(x.app());
        SubmitAdapter
                .setOnItemClickListener(new buyVegetablesSubmitAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {

                    }

                    @Override
                    public void onBuyCarClick(View view, int postion) {

                    }

                    @Override
                    public void onSaveMemoClick(View view, int postion, String memo, String shopCartDishNo) {
                        // Adapter positions run one above list indices, so position 1 maps to
                        // checkCart.get(0); the size check drops positions past the end of the
                        // list.
                        int pos = postion - 1;
                        if (checkCart.size() > pos) {
                            // shopCartDishNo must be decimal text, since Long.valueOf throws
                            // NumberFormatException on anything else.
                            ChangeCartByCartId(view, checkCart.get(pos), memo, Long.valueOf(shopCartDishNo));
                        }
                    }
                });
        xRecyclerView.setAdapter(SubmitAdapter);
        Drawable drawable = ContextCompat.getDrawable(x.app(),
                R.drawable.line_divider);
        xRecyclerView.addItemDecoration(xRecyclerView.new DividerItemDecoration(drawable));
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        // Runs before getAddress so the list, total and cart ids are ready even if the address
        // request fails.
        setAllData();
        if ("1".equals(User.userType)) {
            getAddress();
        } else {
            getAddress();
        }
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.rootview));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                isShowKeyBoard = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Once the keyboard closes, focus moves to the root view, taking it from whichever
                // field in the list held it.
                findViewById(R.id.rootview).setFocusable(true);
                findViewById(R.id.rootview).setFocusableInTouchMode(true);
                findViewById(R.id.rootview).requestFocus();
                isShowKeyBoard = false;
            }
        });
    }

    /**
     * Posts the memo and quantity for one cart line. On an HTTP success a pending submit goes
     * ahead whatever the result flag; a server refusal only shows its message. On a network error
     * the pending submit is cancelled.
     */
    private void ChangeCartByCartId(View view, final MyCart.DataBean mc, String memo, long cartNum) {
        // 1.网络是否连接
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(x.app(),
                    "网络连接失败,请检查网络");
        } else {
            // The loader is shown before the login check, so it appears in both branches below.
            loadview.setVisibility(View.VISIBLE);
            // An empty uuid means no logged-in user: the login screen opens and no request is
            // sent.
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                String Url = MyString.MCT_APP_SERVER
                        + "login/foods/update/shopingcart";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uuid", User.uuid);
                map.put("cartId", mc.getId());
                map.put("memo", memo);
                map.put("productId", mc.getProductId());
                map.put("productNum", cartNum);
                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, VegetablesSubmitActivity.this);
                        // The reply is parsed as MyCart only to read its result flag and message;
                        // the local cart list is not updated from it.
                        MyCart my = JSON.parseObject(result, MyCart.class);
                        if (!my.isResultFlag()) {
                            com.jallatix.utils.DefaultToast.shortToast(x.app(), my.getMessage());
                        }
                        loadview.setVisibility(View.GONE);
                        // Sends the message only when a submit was deferred by the open keyboard;
                        // otherwise a memo save does nothing further.
                        if (isRunSubmit) {
                            mHandler.sendEmptyMessage(1000);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadview.setVisibility(View.GONE);
                        isRunSubmit = false;
                        com.jallatix.utils.DefaultToast.shortToast(x.app(),
                                "修改备注失败" + ex.getMessage());
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's 9998 result with data replaces the address; backing out leaves
        // the previous address and addressErr unchanged.
        if (requestCode == 9999 && resultCode == 9998 && data != null) {
            sender = (senderAddress) data.getSerializableExtra("address");
            addressErr = false;
            setAddress();
        }
    }

    /**
     * Fetches the logged-in user's delivery address. The outcome sets addressErr and either fills
     * the address views or shows the hint view that blocks submitting.
     */
    private void getAddress() {
        // 1.网络是否连接
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(x.app(),
                    "网络连接失败,请检查网络");
        } else {
            loadview.setVisibility(View.VISIBLE);
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                String Url = MyString.MCT_APP_SERVER
                        + "login/foods/senderAddress";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uuid", User.uuid);
                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, VegetablesSubmitActivity.this);
                        // sender is replaced even when the result flag is false, so a failed reply
                        // overwrites an address chosen earlier.
                        sender = JSON.parseObject(result, senderAddress.class);
                        if (sender.isResultFlag()) {
                            addressErr = false;
                            setAddress();
                        } else {
                            mct_order_submit_buyer_user.setVisibility(View.VISIBLE);
                            addressErr = true;
                        }
                        loadview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadview.setVisibility(View.GONE);
                        addressErr = true;
                        mct_order_submit_buyer_user.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Requires sender and its data to be non-null. The hint is hidden only when both address and
     * name are non-null; mobile is shown but not checked.
     */
    private void setAddress() {
        mct_order_submit_buyer_address.setText(sender.getData()
                .getAddress());
        mct_order_submit_buyer_phone
                .setText(sender.getData().getMobile());
        mct_order_submit_buyer_name
                .setText(sender.getData().getName());
        if(sender.getData().getAddress() != null && sender.getData().getName() != null){
            mct_order_submit_buyer_user.setVisibility(View.GONE);
        }else{
            mct_order_submit_buyer_user.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Posts the order with the cart ids and the address fields from sender. Like the other
     * requests it needs a network connection and a non-empty uuid, and it shows the loader until
     * the callback.
     */
    private void submitOrder() {
        // 1.网络是否连接
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(x.app(),
                    "网络连接失败,请检查网络");
        } else {
            loadview.setVisibility(View.VISIBLE);
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                String Url = MyString.MCT_APP_SERVER
                        + "login/foods/order/submit";
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uuid", User.uuid);
                // drop the trailing comma without altering the builder, so a retry sends the same ids
                map.put("cartIds", buyCarts.substring(0, buyCarts.length() - 1));
                // Reads sender directly, so it relies on the click-handler checks having confirmed
                // that an address was loaded.
                map.put("market", sender.getData().getMarket());
                map.put("mobile", sender.getData().getMobile());
                map.put("name", sender.getData().getName());
                map.put("version", "2");
                map.put("address", sender.getData().getAddress());
                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, VegetablesSubmitActivity.this);
                        defRsult f = JSON.parseObject(result, defRsult.class);
                        // A false result flag shows the server message and keeps the user on this
                        // screen so they can retry with the same cart ids.
                        if (f.isResultFlag()) {
                            com.jallatix.utils.DefaultToast.shortToast(x.app(), "订单提交成功");
                            Intent i = new Intent();
                            // Other screens listening for this action can reload their order
                            // lists.
                            i.setAction("mct_order_refresh");
                            sendBroadcast(i);
                            Intent intent = new Intent(x.app(), ChangeOnlineMCTPay.class);
                            // Strips quotes and square brackets from the data's string form, e.g.
                            // ["123"] becomes 123 and ["1","2"] becomes 1,2.
                            intent.putExtra("orderid", f.getData().toString().replaceAll("\"", "").replaceAll("\\[", "").replaceAll("]", ""));
                            // The price is taken from the displayed text, i.e. the total formatted
                            // by setAllData, not the raw sum.
                            intent.putExtra("payprice", mct_order_submit_price.getText().toString());
                            intent.putExtra("payname", "云中购-买菜通支付");
                            intent.putExtra("isPaying", true);
                            intent.putExtra("userid", User.userId);
                            intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                            toIntent(intent, true, true);
                        } else {
                            com.jallatix.utils.DefaultToast.shortToast(x.app(), f.getMessage());
                        }
                        loadview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadview.setVisibility(View.GONE);
                        com.jallatix.utils.DefaultToast.shortToast(x.app(), getString(R.string.server_error));
                    }
                });
            }
        }
    }

    /**
     * Hands the cart to the adapter, sums each line's total price and records each id. For
     * example, lines with ids 11 and 12 priced 150 and 250 give a sum of 400 and a builder of
     * "11,12,", which submitOrder sends as "11,12".
     */
    private void setAllData() {
        SubmitAdapter.setDatas(checkCart);
        SubmitAdapter.notifyDataSetChanged();
        // A long sum keeps adding line totals in integer units with no fractional rounding.
        long sumPrice = 0;
        int cartLen = checkCart.size();
        for (int i = 0; i < cartLen; i++) {
            sumPrice += checkCart.get(i).getTotalPrice();
            buyCarts.append(checkCart.get(i).getId());
            buyCarts.append(",");
        }
        // The sum goes to AmountUtils.changeF2Y for display, and submitOrder later reuses this
        // text as the payment price.
        mct_order_submit_price.setText(AmountUtils.changeF2Y(Long.valueOf(sumPrice)));
    }
}
