/*
 * Collects a delivery address, fetches the freight for it and places the crowdfunding order.
 * onCreate opens the login screen if no uuid is held. It then reads the product bean, the total
 * count and the count and memo maps from the intent, and with a bean present sets up the screen
 * and requests the address list. Choosing an address calls getFreight, which posts the address,
 * product and count and, once it gets an answer, fixes totalSellFee as goods plus freight.
 * submitOrder sends one request with per-option lists built from the two maps, and on success
 * opens the order list and finishes.
 */
package com.jallatix.crowdfunding.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.crowdfunding.adapter.AddressListAdapter;
import com.jallatix.crowdfunding.model.address;
import com.jallatix.crowdfunding.model.crowdDetail;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.ShdzAdd;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SerializableMap;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhongchou_submit_layout)
public class ZhongchouSubmitActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_top_compalin)
    private Button add;
    @ViewInject(R.id.sell_price)
    private TextView sell_price;
    @ViewInject(R.id.sell_price_feight)
    private TextView sell_price_feight;
    @ViewInject(R.id.sell_price_all)
    private TextView sell_price_all;
    @ViewInject(R.id.submit_btn)
    private Button submit_btn;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.no_address)
    private TextView no_address;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    @ViewInject(R.id.tipTextView)
    private TextView tipTextView;

    crowdDetail bean;
    int CSum;
    SerializableMap serializableMap;

    AddressListAdapter addressAdapter;
    List<address> addressList;
    /**
     * Server id of the chosen address; null until an item is tapped, and submitOrder refuses to
     * send while it is null.
     */
    String addressAid;
    TreeMap<String, String> treemapCount = new TreeMap<>();
    TreeMap<String, String> treemapCountMemo = new TreeMap<>();

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty uuid means no logged-in user, so the login screen is opened; the rest of
        // onCreate still continues.
        if (User.uuid.length() == 0) {
            //执行登录操作
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        }
        bean = (crowdDetail) getIntent().getSerializableExtra("bean");
        CSum = getIntent().getIntExtra("count", 0);
        serializableMap = (SerializableMap) getIntent().getSerializableExtra("treeMap");
        treemapCount = serializableMap.getTreemap();
        treemapCountMemo = serializableMap.getTreemapMemo();

        // Without a bean nothing is filled in and no address request goes out, but the submit
        // listener below is still attached.
        if (bean != null) {
            setUI();
            getAddress();
        }

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });


    }

    private void getAddress() {
        // The shared parameter map serves every request on this screen, so it is cleared before
        // each new set of parameters.
        map.clear();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/address/json_index.htm", map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // The reply is parsed as an address list only when "aid" appears after its first
                // character; otherwise, as with an empty list, the no-address notice shows.
                if (result.indexOf("aid") > 0) {
                    addressList = JSON.parseArray(result, address.class);
                    if (addressList == null || addressList.size() <= 0) {
                        no_address.setVisibility(View.VISIBLE);
                    } else {
                        addressAdapter.setData(addressList);
                        addressAdapter.notifyDataSetChanged();
                        no_address.setVisibility(View.GONE);

                    }
                } else {
                    no_address.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    private void setUI() {
        loading_view.setVisibility(View.VISIBLE);
        tipTextView.setText("获取收货地址");
        title.setText("众筹支付");
        add.setText("添加地址");
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhongchouSubmitActivity.this, ShdzAdd.class);
                // Request code 1 is matched in onActivityResult, which reloads the list after an
                // address is added.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setPullRefreshEnabled(false);
        addressAdapter = new AddressListAdapter(ZhongchouSubmitActivity.this);
        xRecyclerView.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new AddressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Positions from the listener run one ahead of list indices, so position 1 selects
                // addressList[0].
                int i = postion - 1;

                // Exactly the matching entry is marked selected and the rest are cleared, and
                // freight is requested only for that entry.
                for (int i1 = 0; i1 < addressList.size(); i1++) {
                    if (i == i1) {
                        addressAid = addressList.get(i1).getAid();
                        addressList.get(i1).setIsSelect(true);
                        getFreight();
                    } else {
                        addressList.get(i1).setIsSelect(false);
                    }
                }
                addressAdapter.setData(addressList);
                addressAdapter.notifyDataSetChanged();
            }
        });
        // Before any freight is known, the goods line and the total line both show price times
        // count: price "1250" with count 3 gives "￥ 37.50".
        sell_price.setText(String.format("￥ %.2f", Double.valueOf(Double.valueOf(bean.getProductZc().getPrice()) * CSum / 100)));
        sell_price_all.setText(String.format("￥ %.2f", Double.valueOf(Double.valueOf(bean.getProductZc().getPrice()) * CSum / 100)));

    }

    /**
     * Freight from the last answer, in the same hundredths as the price; 0 when the reply has no
     * parseable number.
     */
    double freight = 0;
    /**
     * Address id whose freight figures are on screen; compared with addressAid to decide whether a
     * new request is needed.
     */
    String tempAid;
    /**
     * Goods plus freight in hundredths; set only when a freight answer arrives, and sent truncated
     * to int at submit.
     */
    double totalSellFee;

    private void getFreight() {
        // Tapping the address whose freight is already held sends nothing; a different or
        // still-unanswered address starts a new request.
        if (tempAid == null || (!tempAid.equals(addressAid))) {
            loading_view.setVisibility(View.VISIBLE);
            tipTextView.setText("获取运费中");
            // Submit stays disabled until a freight answer arrives.
            submit_btn.setEnabled(false);
            // the freight of an address stands only once its answer has come
            tempAid = null;
            map.clear();
            map.put("uuid", User.uuid);
            map.put("receiverId", addressAid);
            map.put("productId", bean.getProductZc().getId());
            // quantitys carries the total CSum, not the per-option counts.
            map.put("quantitys", CSum);
            XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/crowdfundingOrder/changeFeight.htm", map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    // Only a reply containing "freight" after its first character counts;
                    // otherwise submit stays disabled and greyed, and tempAid stays null, so
                    // choosing the address again retries.
                    if (result.indexOf("freight") > 0) {
                        try {
                            JSONObject js = new JSONObject(result);
                            freight = js.getDouble("freight");
                        } catch (Exception e) {
                            freight = 0;
                        }
                        tempAid = addressAid;
                        // Example: price "1250", CSum 3 and freight 800 give 3750 + 800 = 4550,
                        // shown as "￥ 45.50", with freight shown as "￥8.00".
                        totalSellFee = (Double.valueOf(bean.getProductZc().getPrice()) * CSum + freight);
                        sell_price_feight.setText(String.format("￥%.2f", freight / 100));
                        sell_price_all.setText(String.format("￥ %.2f", totalSellFee / 100));

                        submit_btn.setEnabled(true);
                        submit_btn.setBackgroundColor(Color.parseColor("#fe6c0c"));
                    } else {
                        submit_btn.setEnabled(false);
                        submit_btn.setBackgroundColor(Color.parseColor("#dddddd"));
                        DefaultToast.shortToast(ZhongchouSubmitActivity.this, "获取运费失败");
                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On a network error only the loading view is hidden; submit stays disabled
                    // and tempAid null, so re-selecting the address sends a new request.
                    loading_view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void submitOrder() {
        if (addressAid == null) {
            DefaultToast.shortToast(this, "请选择地址");
        } else {
            loading_view.setVisibility(View.VISIBLE);
            tipTextView.setText("正在提交请求");
            submit_btn.setEnabled(false);
            Iterator<String> itCount = treemapCount.keySet().iterator();
            StringBuilder qnt = new StringBuilder();
            StringBuilder pro = new StringBuilder();
            StringBuilder rmk = new StringBuilder();
            // Keys come in TreeMap order, and each option with a positive count appends to all
            // three lists together, so their entries line up by position.
            while (itCount.hasNext()) {
                String key = itCount.next();
                int count = 0;
                try {
                    count = Integer.valueOf(treemapCount.get(key));
                } catch (Exception e) {

                }
                if (count > 0) {
                    pro.append(key).append(",");
                    qnt.append(count).append(",");
                    // An option with no memo gets a single space, so its slot in rmk is kept.
                    rmk.append(treemapCountMemo.get(key) == null ? " " : treemapCountMemo.get(key)).append(",");
                }
            }
            // Each list ends with a comma, so its last character is cut off;
            // {"Blue":"2","Red":"0","White":"1"} gives pro "Blue,White" and qnt "2,1".
            qnt = qnt.delete(qnt.length() - 1, qnt.length());
            pro = pro.delete(pro.length() - 1, pro.length());
            rmk = rmk.delete(rmk.length() - 1, rmk.length());

            map.clear();
            map.put("uuid", User.uuid);
            map.put("receiverId", addressAid);
            map.put("productId", bean.getProductZc().getId());
            map.put("sellerId", bean.getProductZc().getUserId());
            map.put("quantitys", CSum);
            map.put("qnt", qnt.toString());
            // Casting to int drops any fraction of the hundredths value.
            map.put("totalSellFee", (int) totalSellFee);
            map.put("marketCode", bean.getShopinfo().getShop().getMarketCode());
            map.put("productName", bean.getProductZc().getTitle());
            map.put("rmk", rmk.toString());
            map.put("pro", pro.toString());
            map.put("productImage", bean.getProductZc().getPicture());
            map.put("freight", (int) freight);
            map.put("sellUnitPrice", bean.getProductZc().getPrice());
            map.put("flag", true);
            map.put("shopName", bean.getShopinfo().getShop().getShopName());

            XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/crowdfundingOrder/orderSubmit.htm", map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    loading_view.setVisibility(View.GONE);

                    // The order counts as placed only if "orderId" appears after the reply's first
                    // character; otherwise submit is re-enabled for another try.
                    if (result.indexOf("orderId") > 0) {
                        DefaultToast.shortToast(ZhongchouSubmitActivity.this, "生成订单成功");
                        Intent intent = new Intent(x.app(), ZhongchouOrderListActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        submit_btn.setEnabled(true);
                        DefaultToast.shortToast(ZhongchouSubmitActivity.this, "生成订单失败,请稍后重试");
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loading_view.setVisibility(View.GONE);
                    submit_btn.setEnabled(true);
                    DefaultToast.shortToast(ZhongchouSubmitActivity.this, "生成订单失败");
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the addresses only when the add-address screen returns result code 100 for
        // request 1.
        if (requestCode == 1 && resultCode == 100) {
            getAddress();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
