/*
 * Shows the current user's cash-withdrawal history as a pull-to-refresh list and opens a detail
 * screen for a tapped entry. onCreate builds the views and requests page 1. A pull-down runs
 * getData, which replaces recordList, and a pull-up runs getMoreData, which appends the next page.
 * Both turn the server's tradeList array into record_ objects, and RecordBaseAdapter reads
 * recordList directly, so each change is followed by notifyDataSetChanged. The listener and both
 * loaders share the page field and the overData flag: page tracks the last page requested, and
 * overData stops load-more requests after an empty page.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BuyercashRecord extends BaseActivity {

    private PullToRefreshLayout record_cash_refresh;
    private PullableListView cash_record_listview;
    /**
     * Backing list for the adapter, replaced by getData and extended by getMoreData; row positions
     * index it directly.
     */
    List<record_> recordList = new ArrayList<>();
    private RecordBaseAdapter recordBaseAdapter;
    /**
     * Set when a fetched page has no entries; onLoadMore then makes no request and shows a toast
     * until a refresh finds rows again.
     */
    private boolean overData;
    /**
     * Number of the last page requested by load-more; reset to 1 on refresh and stepped back when
     * a load-more request fails.
     */
    private int page = 1;
    private LinearLayout record_load_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_record_layout);
        setUI();
        // The first load passes no layout, so its callbacks skip refreshFinish and only hide the
        // loading layout.
        getData(1, null);
    }

    /**
     * Fetches one page and replaces recordList with it; the page parameter shadows the field, so
     * the field is not changed here. The URL embeds the page number and the user's uuid, e.g. page
     * 1 requests login/trade/cashdraw/1.htm?uuid=... under APP_SERVER_PATH.
     */
    private void getData(final int page, final PullToRefreshLayout pullToRefreshLayout) {
        String transRecord = MyString.APP_SERVER_PATH + "login/trade/cashdraw/" + page + ".htm?uuid=" + User.uuid;
        initXutils.Get(transRecord, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    JSONArray Array = js.getJSONArray("tradeList");
                    int count = Array.length();
                    // The clear comes after tradeList is found, so a response without that array
                    // leaves the previous rows in place.
                    recordList.clear();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            record_ recorditem = new record_();
                            recorditem.accountName = Array.getJSONObject(i).getString("accountName");
                            recorditem.applyTime = Array.getJSONObject(i).getString("applyTime");
                            recorditem.cardNo = Array.getJSONObject(i).getString("cardNo");
                            // Android's org.json getString returns the text "null" for a JSON
                            // null, so a null remark shows as an empty string.
                            String remark = Array.getJSONObject(i).getString("remark");
                            recorditem.remark = "null".equals(remark) ? "" : remark;
                            recorditem.operateTime = Array.getJSONObject(i).getString("operateTime");
                            recorditem.bankType = Array.getJSONObject(i).getString("bankType");
                            recorditem.bankBranch = Array.getJSONObject(i).getString("bankBranch");
                            recorditem.status = Array.getJSONObject(i).getString("status");
                            // transAmount is read as a whole number; the adapter divides it by 100
                            // for display.
                            recorditem.transAmount = Array.getJSONObject(i).getLong("transAmount");

                            recordList.add(recorditem);
                        }
                        overData = false;
                    } else {
                        // An empty first page marks the end, so load-more sends no request until a
                        // later refresh returns rows.
                        overData = true;
                    }
                    recordBaseAdapter.notifyDataSetChanged();
                    // refreshFinish is called only when a pull-down started the load; onCreate
                    // passes null.
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                    record_load_layout.setVisibility(View.GONE);


                } catch (JSONException e) {
                    e.printStackTrace();
                    record_load_layout.setVisibility(View.GONE);
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                record_load_layout.setVisibility(View.GONE);
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                }
            }

        });

    }

    /**
     * Appends the next page to recordList. It is called only from onLoadMore, after the page field
     * was incremented, and receives that callback's layout.
     */
    private void getMoreData(final int page, final PullToRefreshLayout pullToRefreshLayout) {
        String transRecord = MyString.APP_SERVER_PATH + "login/trade/cashdraw/" + page + ".htm?uuid=" + User.uuid;
        initXutils.Get(transRecord, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    JSONArray Array = js.getJSONArray("tradeList");
                    int count = Array.length();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            record_ recorditem = new record_();
                            recorditem.accountName = Array.getJSONObject(i).getString("accountName");
                            recorditem.applyTime = Array.getJSONObject(i).getString("applyTime");
                            recorditem.cardNo = Array.getJSONObject(i).getString("cardNo");
                            String remark = Array.getJSONObject(i).getString("remark");
                            recorditem.remark = "null".equals(remark) ? "" : remark;
                            recorditem.operateTime = Array.getJSONObject(i).getString("operateTime");
                            recorditem.bankType = Array.getJSONObject(i).getString("bankType");
                            recorditem.bankBranch = Array.getJSONObject(i).getString("bankBranch");
                            recorditem.status = Array.getJSONObject(i).getString("status");
                            recorditem.transAmount = Array.getJSONObject(i).getLong("transAmount");
                            recordList.add(recorditem);
                        }
                        recordBaseAdapter.notifyDataSetChanged();
                        pullToRefreshLayout.loadmoreFinish(0);
                        record_load_layout.setVisibility(View.GONE);
                    } else {
                        // An empty page sets overData but leaves page at the empty page's number;
                        // the next refresh resets both.
                        overData = true;
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls the field back so the next pull-up asks for the same page again, e.g.
                    // a failed request for page 3 leaves page at 2.
                    BuyercashRecord.this.page--;
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                BuyercashRecord.this.page--;
                pullToRefreshLayout.loadmoreFinish(0);
            }
        });

    }

    private void setUI() {
        record_load_layout = (LinearLayout) findViewById(R.id.record_load_layout);
        // The loading layout stays visible until the first request completes.
        record_load_layout.setVisibility(View.VISIBLE);
        record_cash_refresh = (PullToRefreshLayout) findViewById(R.id.record_cash_refresh);
        record_cash_refresh.setOnRefreshListener(new MyListener());
        cash_record_listview = (PullableListView) findViewById(R.id.cash_record_listview);
        recordBaseAdapter = new RecordBaseAdapter();
        cash_record_listview.setAdapter(recordBaseAdapter);
        cash_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recordList directly, matching the adapter's getItem.
                Intent itemIntent = new Intent(BuyercashRecord.this, BuyercashRecordItem.class);
                // record_ must be Serializable or Parcelable to travel in the Intent.
                itemIntent.putExtra("record", recordList.get(position));
                startActivity(itemIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    public void goback(View w) {
        // Closes with the right-slide animations, the reverse of the left-slide used when opening
        // the detail screen.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Connects the two pull gestures to the two loaders.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            page = 1;
            // Always reloads from page 1, and getData's result also resets overData.
            getData(1, pullToRefreshLayout);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (!overData) {
                // page is advanced before the request so getMoreData fetches the following page;
                // getMoreData's failure paths undo the increment.
                page++;
                getMoreData(page, pullToRefreshLayout);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
                Toast.makeText(BuyercashRecord.this, "数据已加载完全", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Renders each record_ in a recycled row view; BankHolder caches the child views so
     * findViewById runs only when a row is first inflated.
     */
    private class RecordBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int position) {
            return recordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankHolder holder = null;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.record_list_item_layout, null);
                holder = new BankHolder();
                holder.record_bank_logo = (ImageView) convertView.findViewById(R.id.record_bank_logo);
                holder.record_bank = (TextView) convertView.findViewById(R.id.record_bank);
                holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
                holder.record_price = (TextView) convertView.findViewById(R.id.record_price);
                holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
                convertView.setTag(holder);
            } else {
                holder = (BankHolder) convertView.getTag();
            }
            record_ record = recordList.get(position);
            // Bank type is trimmed before lookup. An unknown type shows the raw type text and
            // clears the logo, so a recycled row does not keep a previous bank's image.
            BankList bankL = BankList.getName(record.bankType.trim());
            if (bankL == null) {
                holder.record_bank_logo.setImageDrawable(null);
                holder.record_bank.setText(record.bankType);
            } else {
                x.image().bind(holder.record_bank_logo, "assets://bank/" + bankL.getBankPic() + ".png");
                holder.record_bank.setText(bankL.getBankName());
            }
            holder.record_time.setText(DateUtil.parseToStringDateTime(record.applyTime));
            // The amount is divided by 100 and shown with two decimals as an outgoing sum, e.g.
            // 12345 becomes -123.45.
            holder.record_price.setText(String.format("-%.2f", record.transAmount / (double) 100));
            // The status text is parsed as an integer and then mapped to its label by CashStatus.
            holder.record_status.setText(CashStatus.getName(Integer.valueOf(record.status)));
            return convertView;
        }

    }

    private class BankHolder {
        private ImageView record_bank_logo;
        private TextView record_bank;
        private TextView record_time;
        private TextView record_price;
        private TextView record_status;
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit animation as goback.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

}
