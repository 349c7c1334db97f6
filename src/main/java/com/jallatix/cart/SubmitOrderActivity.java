/*
 * Runs the order-confirmation screen for a set of cart items passed in by the caller. It loads the
 * user's saved addresses into a list, and picking one requests the freight for that address. The
 * freight is added to the goods total, and the submit button is enabled only after a freight reply
 * arrives. Submitting posts every cart item with the chosen address, then opens the buyer-order
 * list on success or shows the server's message. The fields freightOk, tempAid and addressAid
 * carry the selection and freight state between these calls.
 */
package com.jallatix.cart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.crowdfunding.activitys.BaseActivity;
import com.jallatix.crowdfunding.adapter.AddressListAdapter;
import com.jallatix.crowdfunding.model.address;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.ShdzAdd;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhongchou_submit_layout)
public class SubmitOrderActivity extends BaseActivity {
    /**
     * Set only by a freight reply that contains "allfeight", and cleared when a freight request
     * fails; submitOrder refuses to post while it is false.
     */
    boolean freightOk;
    /**
     * Id of the address the user tapped; it stays null until a tap, and submitOrder uses null to
     * block submitting.
     */
    String addressAid;
    String cartidstr;
    @ViewInject(R.id.tipTextView)
    private TextView tipTextView;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_top_compalin)
    private Button add;
    @ViewInject(R.id.no_address)
    private TextView no_address;
    @ViewInject(R.id.submit_btn)
    private Button submit_btn;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    AddressListAdapter addressAdapter;
    List<address> addressList;
    List<CartBean> ioList;
    /**
     * Goods total in hundredths of the display unit, so the screen divides it by 100: 12345 shows
     * as "￥ 123.45".
     */
    long ResultPrice;
    @ViewInject(R.id.sell_price)
    private TextView sell_price;// 商品总额
    @ViewInject(R.id.bottom_price)
    private LinearLayout bottom_price;
    @ViewInject(R.id.sell_price_all)
    private TextView sell_price_all;// 应付总额
    @ViewInject(R.id.sell_price_feight)
    private TextView sell_price_feight;// 运费
    /**
     * Freight kept as the server's string, starting at "0", and parsed with Double.valueOf when
     * the payable total is built.
     */
    String freight = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect to login does not return early, so the rest of onCreate still runs with the
        // empty uuid.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        }
        // The cart items, price and cart id string come from the launching intent; ioList can be
        // null, and submitOrder checks for that.
        ioList = (ArrayList<CartBean>) getIntent().getSerializableExtra(
                "ioList");
        ResultPrice = getIntent().getLongExtra("ResultPrice", 0);
        cartidstr = getIntent().getStringExtra("cartidstr");
        setUI();
        getAddress();
    }

    private void getAddress() {
        // map is a shared field that this method clears and refills, so any earlier entries do not
        // reach the address request.
        map.clear();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(MyString.APP_SERVER_PATH
                        + "login/address/json_index.htm", map,
                new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loading_view.setVisibility(View.GONE);
                        // The list is parsed only when "aid" appears after the first character of
                        // the reply; any other reply shows the no-address hint.
                        if (result.indexOf("aid") > 0) {
                            addressList = JSON.parseArray(result, address.class);
                            if (addressList != null && addressList.size() > 0) {
                                addressAdapter.setData(addressList);
                                addressAdapter.notifyDataSetChanged();
                                no_address.setVisibility(View.GONE);
                            } else {
                                no_address.setVisibility(View.VISIBLE);
                            }
                        } else {
                            no_address.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setUI() {
        loading_view.setVisibility(View.VISIBLE);
        tipTextView.setText("获取收货地址");
        title.setText("提交订单");
        add.setText("添加地址");
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitOrderActivity.this,
                        ShdzAdd.class);
                // Request code 1 is matched in onActivityResult, which reloads the addresses when
                // the add screen returns result code 100.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setPullRefreshEnabled(false);
        addressAdapter = new AddressListAdapter(SubmitOrderActivity.this);
        xRecyclerView.setAdapter(addressAdapter);
        addressAdapter
                .setOnItemClickListener(new AddressListAdapter.MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {
                        // the list has a header row, so shift to the data index
                        postion = postion - 1;
                        // The loop marks only the tapped entry as selected and clears all the
                        // others. Freight is fetched only for the match, so a position outside the
                        // list changes no selection and sends no request.
                        for (int i = 0; i < addressList.size(); i++) {
                            if (postion == i) {
                                addressAid = addressList.get(i).getAid();
                                addressList.get(i).setIsSelect(true);
                                getFreight();
                            } else {
                                addressList.get(i).setIsSelect(false);
                            }
                        }
                        addressAdapter.setData(addressList);
                        addressAdapter.notifyDataSetChanged();
                    }
                });
        // Both totals start at the goods total; the payable total is replaced once freight is
        // known.
        sell_price.setText(String.format("￥ %.2f", Double.valueOf(ResultPrice)
                / 100));
        sell_price_all.setText(String.format("￥ %.2f",
                Double.valueOf(ResultPrice) / 100));
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    /**
     * Address for which freight was last fetched successfully; together with freightOk it lets a
     * repeat tap on the same address skip the request.
     */
    String tempAid;

    /**
     * Fetches freight for addressAid and the cart ids, then refreshes the totals and the submit
     * button's state from the reply.
     */
    private void getFreight() {
        if (!MyIo.isConnect(x.app())) {
            DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
            return;
        }
        // freight already fetched for this address and still in force
        if (freightOk && tempAid != null && tempAid.equals(addressAid))
            return;
        loading_view.setVisibility(View.VISIBLE);
        tipTextView.setText("获取运费中");
        String url = MyString.APP_SERVER_PATH + "login/shoppingcart/changeFeight.htm";
        RequestParams params = new RequestParams(url);
        params.addParameter("uuid", User.uuid);
        params.addParameter("stateid", addressAid);
        // Query parameters go through addParameter here, while submitOrder sends its fields with
        // addBodyParameter.
        params.addParameter("enflag", "0");
        params.addParameter("cartidstr", cartidstr);
        if (JallatixApplication.isShowLog)
            Logger.getLogger(getClass()).d("获取运费中=%s", params.toString());
        x.http().post(params, new com.jallatix.utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                if (result.indexOf("allfeight") > 0) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // If "allfeight" is present but the reply is not valid JSON, freight falls
                        // back to "0" and the request still counts as a success.
                        freight = js.getString("allfeight");
                    } catch (Exception e) {
                        freight = "0";
                    }
                    freightOk = true;
                    tempAid = addressAid;
                    // Payable total = goods + freight, for example 12345 / 100f + 8.0 gives "￥
                    // 131.45"; the float division can round in the last digit for large totals.
                    String zong = String.format("￥ %.2f", ResultPrice / 100f
                            + Double.valueOf(freight));
                    sell_price_feight.setText("￥" + freight);
                    sell_price_all.setText(zong);
                    submit_btn.setEnabled(true);
                    submit_btn.setBackgroundColor(Color.parseColor("#fe6c0c"));
                } else {
                    submit_btn.setEnabled(false);
                    submit_btn.setBackgroundColor(Color.parseColor("#dddddd"));
                    freightOk = false;
                    com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this, "获取运费失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                submit_btn.setEnabled(false);
                submit_btn.setBackgroundColor(Color.parseColor("#dddddd"));
                freightOk = false;
                com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this, "获取运费失败");
            }
        });
    }

    /**
     * Checks the network, the selected address and the freight state in that order, showing a
     * toast and stopping at the first failed check.
     */
    private void submitOrder() {
        if (!MyIo.isConnect(SubmitOrderActivity.this)) {
            com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this, "请先检查网络");
            return;
        }
        if (addressAid == null) {
            com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this, "请选择收货地址");
            return;
        }
        if (!freightOk) {
            com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this,
                    "获取运费失败,请检查地址");
            return;
        }
        loading_view.setVisibility(View.VISIBLE);
        tipTextView.setText("正在提交请求");
        // The loading view takes no touches, so submit is turned off until the answer comes.
        submit_btn.setEnabled(false);
        String url = MyString.APP_SERVER_PATH + "login/shoppingcart/orderSubmit.htm";
        RequestParams params = new RequestParams(url);
        // Connect timeout is 25 seconds.
        params.setConnectTimeout(1000 * 25);
        params.addBodyParameter("uuid", User.uuid);
        params.addBodyParameter("enorderFlag", "4");
        params.addBodyParameter("oaid", addressAid);
        // Each cart item adds its own copy of every field name in the same order, so the server
        // gets one list per field that lines up by item index.
        if (ioList != null && ioList.size() > 0) {
            for (int i = 0; i < ioList.size(); i++) {
                params.addBodyParameter("pro_ids", String.valueOf(ioList.get(i).getItemid()));
                params.addBodyParameter("pro_nums", String.valueOf(ioList.get(i).getItemnum()));
                params.addBodyParameter("pro_name", ioList.get(i).getItemname());
                params.addBodyParameter("remark", ioList.get(i).getRemark());
                params.addBodyParameter("totalmoney", String.valueOf(ioList.get(i).getSalemoney()));
                params.addBodyParameter("singlePrice", String.valueOf(ioList.get(i).getItemprice()));
                params.addBodyParameter("productMode", ioList.get(i).getProductMode());
                params.addBodyParameter("shopUserId", ioList.get(i).getSeller());
                params.addBodyParameter("cartId", String.valueOf(ioList.get(i).getCartId()));
                params.addBodyParameter("productProperty", ioList.get(i).getProductProperty());
                params.addBodyParameter("marketCode", String.valueOf(ioList.get(i).getMarketCode()));
                params.addBodyParameter("totalnum", ioList.get(i).getTotalitemnum());//商品购买数量
                params.addBodyParameter("shopfeight", String.valueOf(ioList.get(i).getFeight()));
                // Every item is sent with status "1" whatever its own state is.
                params.addBodyParameter("status", "1");
                params.addBodyParameter("itemlimitnum", ioList.get(i).getItemlimitnum());
                params.addBodyParameter("priceType", ioList.get(i).getPriceType());
            }
        }
        x.http().post(params, new com.jallatix.utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Submit is enabled again on any reply, so the user can retry after a failure.
                loading_view.setVisibility(View.GONE);
                submit_btn.setEnabled(true);
                super.onSuccess(result);
                // The reply is tested in this order: the session error text first, then "true",
                // and otherwise the "info" field of a JSON reply.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    intent.putExtra("isLogin", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (result.indexOf("true") > 0) {
                    com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this,
                            "提交订单成功");
                    // Setting this flag marks the shop cart for refresh after the order is placed.
                    JallatixApplication.toUpdateShopCar = true;
                    Intent intent = new Intent(SubmitOrderActivity.this,
                            NewBuyerOrderActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    try {
                        JSONObject js = new JSONObject(result);
                        com.jallatix.utils.DefaultToast.longToast(SubmitOrderActivity.this, js.getString("info"));
                    } catch (Exception e) {
                        com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this,
                                "提交订单失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                submit_btn.setEnabled(true);
                com.jallatix.utils.DefaultToast.shortToast(SubmitOrderActivity.this,
                        "提交订单失败,请稍后重试");
            }
        });
        // The params are logged after the post is queued, since post returns without waiting for
        // the reply.
        if (JallatixApplication.isShowLog)
            Logger.getLogger(getClass()).d("orderConfirm params =%s", params.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the add-address screen with result code 100 reloads the address list.
        if (requestCode == 1 && resultCode == 100) {
            getAddress();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
