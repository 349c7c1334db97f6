/*
 * Loads pages of trade records from the server's cashdraw endpoint into a pull-to-refresh list,
 * and opens a detail screen when a row is tapped. onCreate builds the views in setUI and then
 * calls getData for page 1. A pull-down goes through MyListener.onRefresh to getData, which
 * replaces recordList. A pull-up goes through onLoadMore to getMoreData, which appends to it.
 * recordList is the shared store that RecordBaseAdapter and the row-click handler both read, while
 * the page and overData fields coordinate load-more between the listener and the request
 * callbacks.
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

public class cashRecord extends BaseActivity {
    /**
     * Rows behind the list. A refresh that returns rows replaces them, and later pages are
     * appended. The adapter and the row click both index into this list by position.
     */
    List<record_> recordList = new ArrayList<record_>();
    private PullableListView cash_record_listview;
    private LinearLayout record_load_layout;
    private PullToRefreshLayout record_cash_refresh;
    private RecordBaseAdapter recordBaseAdapter;
    /**
     * onLoadMore reads this flag. When it is true, no request is made and the toast is shown.
     * getData sets it to false after a non-empty page and to true after an empty one; an empty
     * load-more page sets it to true.
     */
    private boolean overData;
    /**
     * This is the last page asked for by load-more, starting at 1. onRefresh reloads page 1
     * and resets it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_record_layout);
        // setUI has to run first, because the request callbacks use recordBaseAdapter and
        // record_load_layout, which it assigns.
        setUI();
        // The first load passes null because no pull gesture is active, which is why getData
        // checks the layout before finishing it.
        getData(1, null);
    }

    /**
     * Fetches one page and, if it holds rows, replaces recordList with them. The page parameter
     * shadows the field, and the field is not changed here. For page 1 the URL is APP_SERVER_PATH
     * + "login/trade/cashdraw/1.htm?uuid=" + User.uuid.
     */
    private void getData(int page, final PullToRefreshLayout pullToRefreshLayout) {

        initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/cashdraw/"
                + page + ".htm" + "?uuid=" + User.uuid, null,
                new XutilsCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {

                        try {
                            // getJSONArray throws JSONException when tradeList is absent or not an
                            // array, which sends control to the catch below.
                            JSONArray tradeList = new JSONObject(result)
                                    .getJSONArray("tradeList");
                            int count = tradeList.length();
                            if (count > 0) {
                                // Clearing only after a non-empty page keeps the old rows on
                                // screen when the server returns none.
                                recordList.clear();
                                // Each getString or getLong throws JSONException if its key is
                                // missing, so one incomplete row ends the loop and jumps to the
                                // catch.
                                for (int i = 0; i < count; i++) {
                                    record_ re = new record_();
                                    re.accountName = tradeList
                                            .getJSONObject(i).getString(
                                                    "accountName");
                                    re.applyTime = tradeList.getJSONObject(i)
                                            .getString("applyTime");
                                    re.cardNo = tradeList.getJSONObject(i)
                                            .getString("cardNo");
                                    // getString gives the text "null" for a JSON null, which is
                                    // shown as an empty remark.
                                    String remark = tradeList.getJSONObject(i)
                                            .getString("remark");
                                    re.remark = "null".equals(remark) ? "" : remark;
                                    re.operateTime = tradeList
                                            .getJSONObject(i).getString(
                                                    "operateTime");
                                    re.bankType = tradeList.getJSONObject(i)
                                            .getString("bankType");
                                    re.bankBranch = tradeList.getJSONObject(i)
                                            .getString("bankBranch");
                                    re.status = tradeList.getJSONObject(i)
                                            .getString("status");
                                    re.transAmount = tradeList
                                            .getJSONObject(i).getLong(
                                                    "transAmount");
                                    recordList.add(re);
                                }
                                // Without this call the ListView would not redraw from the changed
                                // recordList.
                                recordBaseAdapter.notifyDataSetChanged();
                                if (pullToRefreshLayout != null)
                                    pullToRefreshLayout.refreshFinish(0);
                                // Re-enables load-more after a refresh that found rows, even if an
                                // earlier load-more had reached the end.
                                overData = false;
                                // The loading panel has been visible since setUI. It is hidden
                                // once a page arrives, with rows or without.
                                record_load_layout
                                        .setVisibility(LinearLayout.GONE);
                            } else {
                                // An empty first page also blocks load-more until a later refresh
                                // brings rows.
                                overData = true;
                                record_load_layout.setVisibility(LinearLayout.GONE);
                                if (pullToRefreshLayout != null)
                                    pullToRefreshLayout.refreshFinish(0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any parse failure, such as a response without tradeList, calls
                            // User.autoLogin here.
                            User.autoLogin(cashRecord.this);
                            record_load_layout.setVisibility(LinearLayout.GONE);
                            if (pullToRefreshLayout != null)
                                pullToRefreshLayout.refreshFinish(0);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network or server error the list is left as it was; only the
                        // loading panel and the pull indicator are closed.
                        super.onError(ex, isOnCallback);
                        record_load_layout.setVisibility(LinearLayout.GONE);
                        if (pullToRefreshLayout != null)
                            pullToRefreshLayout.refreshFinish(0);
                    }
                });

    }

    /**
     * Fetches the page chosen by onLoadMore and appends its rows to recordList. It calls
     * loadmoreFinish without a null check, so it needs the non-null layout that onLoadMore passes
     * in.
     */
    private void getMoreData(int page, final PullToRefreshLayout pullToRefreshLayout) {

        initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/cashdraw/"
                + page + ".htm" + "?uuid=" + User.uuid, null,
                new XutilsCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONArray tradeList = new JSONObject(result)
                                    .getJSONArray("tradeList");
                            int count = tradeList.length();
                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    record_ re = new record_();
                                    re.accountName = tradeList
                                            .getJSONObject(i).getString(
                                                    "accountName");
                                    re.applyTime = tradeList.getJSONObject(i)
                                            .getString("applyTime");
                                    re.cardNo = tradeList.getJSONObject(i)
                                            .getString("cardNo");
                                    // Handles remark the same way as getData, so appended rows
                                    // display like those of the first page.
                                    String remark = tradeList.getJSONObject(i)
                                            .getString("remark");
                                    re.remark = "null".equals(remark) ? "" : remark;
                                    re.operateTime = tradeList
                                            .getJSONObject(i).getString(
                                                    "operateTime");
                                    re.bankType = tradeList.getJSONObject(i)
                                            .getString("bankType");
                                    re.bankBranch = tradeList.getJSONObject(i)
                                            .getString("bankBranch");
                                    re.status = tradeList.getJSONObject(i)
                                            .getString("status");
                                    re.transAmount = tradeList
                                            .getJSONObject(i).getLong(
                                                    "transAmount");
                                    recordList.add(re);
                                }
                                recordBaseAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.loadmoreFinish(0);
                                record_load_layout
                                        .setVisibility(LinearLayout.GONE);
                            } else {
                                // An empty page ends paging, and later onLoadMore calls show the
                                // toast instead of sending a request.
                                overData = true;
                                pullToRefreshLayout.loadmoreFinish(0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Steps page back so the next load-more asks for the same page again.
                            // For example, if the request for page 3 fails, page drops back to 2,
                            // and the next pull requests 3 again.
                            cashRecord.this.page--;
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Same rollback as on a parse failure, so a network error can be retried
                        // by pulling again.
                        cashRecord.this.page--;
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                });

    }

    /**
     * Binds the views, shows the loading panel, and attaches the refresh and row-click listeners.
     */
    private void setUI() {
        LinearLayout tab_title = (LinearLayout) findViewById(R.id.tab_title);
        tab_title.setVisibility(LinearLayout.VISIBLE);
        record_load_layout = (LinearLayout) findViewById(R.id.record_load_layout);
        record_load_layout.setVisibility(LinearLayout.VISIBLE);
        record_cash_refresh = (PullToRefreshLayout) findViewById(R.id.record_cash_refresh);
        record_cash_refresh.setOnRefreshListener(new MyListener());
        cash_record_listview = (PullableListView) findViewById(R.id.cash_record_listview);
        recordBaseAdapter = new RecordBaseAdapter();
        cash_record_listview.setAdapter(recordBaseAdapter);
        cash_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(cashRecord.this,
                        BuyercashRecordItem.class);
                // record_ is Serializable, so the tapped row object travels in the Intent under
                // the key "record".
                intent.putExtra("record", recordList.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

            }
        });
    }

    /**
     * Routes the two gestures. Pull-down reloads page 1; pull-up requests the next page unless
     * overData marks the end.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // After this reset, the next load-more asks for page 2.
            page = 1;
            getData(1, pullToRefreshLayout);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            if (!overData) {
                // page is raised before the request, and the failure paths in getMoreData lower it
                // again.
                page++;
                getMoreData(page, pullToRefreshLayout);
            } else {
                // The load-more gesture still has to be closed even though no request is made.
                pullToRefreshLayout.loadmoreFinish(0);
                Toast.makeText(cashRecord.this, "数据已加载完全",
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Adapter over recordList. getItemId returns the position because the rows carry no id of
     * their own.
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
            BankHolder holder;
            View view;
            // A row is inflated and its child views are cached in a BankHolder tag only for a new
            // view. Recycled views reuse the holder and skip the findViewById calls.
            if (convertView == null) {
                view = inflate.inflate(R.layout.record_list_item_layout, null);
                holder = new BankHolder();
                holder.record_bank_logo = (ImageView) view
                        .findViewById(R.id.record_bank_logo);
                holder.record_bank = (TextView) view
                        .findViewById(R.id.record_bank);
                holder.record_time = (TextView) view
                        .findViewById(R.id.record_time);
                holder.record_price = (TextView) view
                        .findViewById(R.id.record_price);
                holder.record_status = (TextView) view
                        .findViewById(R.id.record_status);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (BankHolder) view.getTag();
            }
            record_ record = recordList.get(position);
            // bankType is trimmed before the lookup, so spaces around the server value do not
            // prevent a match.
            BankList bankL = BankList.getName(record.bankType.trim());
            if (bankL == null) {
                // The logo is cleared because a recycled view may still show the previous row's
                // image.
                holder.record_bank_logo.setImageDrawable(null);
                holder.record_bank.setText(record.bankType);
            } else {
                x.image().bind(holder.record_bank_logo,
                        "assets://bank/" + bankL.getBankPic() + ".png");
                holder.record_bank.setText(bankL.getBankName());
            }
            holder.record_time.setText(DateUtil
                    .parseToStringDateTime(record.applyTime));
            // Shown as a negative number with two decimals: transAmount 12345 gives "-123.45".
            holder.record_price.setText(String.format("-%.2f", (double) record.transAmount / 100));
            // status has to be a decimal integer string, otherwise Integer.valueOf throws
            // NumberFormatException.
            holder.record_status.setText(CashStatus.getName(Integer
                    .valueOf(record.status)));
            return view;
        }

    }

    /**
     * Cache of one row's child views, stored as that row's tag.
     */
    private class BankHolder {
        private ImageView record_bank_logo;
        private TextView record_bank;
        private TextView record_time;
        private TextView record_price;
        private TextView record_status;
    }
}
