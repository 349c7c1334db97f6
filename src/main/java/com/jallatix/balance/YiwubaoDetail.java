/*
 * Lists account transactions, with a date-range search and page-by-page loading. It starts from
 * the log and current-month count handed over by YiWuBao. getData then replaces them on a search
 * (type 1) or appends a further page on pull-up (type 2), and MyAdapter reads the shared list and
 * NowMonthCount on every redraw. The two date buttons share one TimePopupWindow, and isstart tells
 * its callback which date is being chosen. cpage, overData and the two Date fields are the state
 * that ties these calls together.
 */
package com.jallatix.balance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pickerview.TimePopupWindow;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YiwubaoDetail extends BaseActivity {

    private Button yiwubao_detail_start;
    private Button yiwubao_detail_end;
    private Button yiwubao_detail_search;

    /**
     * How many leading rows belong to the current month. MyAdapter puts its 本月 header on row 0 and
     * its 历史 header on the row with this index.
     */
    int NowMonthCount;
    /**
     * Set by whichever date button was tapped last, so the shared picker's callback knows which
     * date to update.
     */
    boolean isstart = true;

    private List<logList> list = new ArrayList<>();

    PullToRefreshLayout yiwubao_detail_refresh; //刷新布局
    MyAdapter myAdapter;//适配器
    PullableListView yiwubao_detail_listview;//listview

    LinearLayout yiwubao_detail_load_layout; //加载布局
    /**
     * Last page requested. It is incremented before a load-more request and decremented when that
     * request fails, so the next pull retries the same page.
     */
    int cpage = 1;
    /**
     * Last accepted start and end dates, kept only for the ordering checks in the picker callback;
     * each is null until chosen.
     */
    Date startDate;
    Date endDate;
    /**
     * Set when a load-more page comes back empty. Further pulls then only show a toast, until a
     * search clears it.
     */
    boolean overData;


    TimePopupWindow pwTime;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yiwubao_detail_layout);

        list.clear();
        // The list field is replaced by the ArrayList deserialized from YiWuBao's extra, and the
        // adapter reads that list.
        list = (ArrayList<logList>) getIntent().getSerializableExtra("logList");
        NowMonthCount = getIntent().getIntExtra("NowMonthCount", 0);

        setUI();
    }


    private void setUI() {

        //加载布局
        yiwubao_detail_load_layout = (LinearLayout) findViewById(R.id.yiwubao_detail_load_layout);

        //开始时间
        yiwubao_detail_start = (Button) findViewById(R.id.yiwubao_detail_start);
        yiwubao_detail_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isstart = true;
                // The picker opens at today's date each time, whatever date was picked before.
                pwTime.showAtLocation(yiwubao_detail_start, Gravity.BOTTOM, 0, 0, new Date());
            }
        });

        //结束时间
        yiwubao_detail_end = (Button) findViewById(R.id.yiwubao_detail_end);
        yiwubao_detail_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isstart = false;
                pwTime.showAtLocation(yiwubao_detail_end, Gravity.BOTTOM, 0, 0, new Date());
            }
        });

        //搜索
        yiwubao_detail_search = (Button) findViewById(R.id.yiwubao_detail_search);
        yiwubao_detail_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yiwubao_detail_load_layout.setVisibility(View.VISIBLE);
                // a new search starts paging again from the first page
                cpage = 1;
                overData = false;
                getData(1, 1);
            }
        });

        //时间控件
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {

                // Only an accepted date is stored, so later comparisons use the shown dates. The
                // query reads the button text, however, so a rejected date is never sent.
                if (isstart) {
                    // A start date after the end date is rejected with a toast. The null checks
                    // let the first choice of either date through without comparison.
                    if (date != null && endDate != null && date.after(endDate)) {
                        DefaultToast.shortToast(YiwubaoDetail.this, "开始时间不能大于结束时间");

                    } else {
                        startDate = date;
                        yiwubao_detail_start.setText(getTime(date));
                    }
                } else {
                    if (startDate != null && date != null && startDate.after(date)) {
                        DefaultToast.shortToast(YiwubaoDetail.this, "结束时间不能小于开始时间");

                    } else {
                        endDate = date;
                        yiwubao_detail_end.setText(getTime(date));
                    }
                }


            }
        });


        //刷新布局
        yiwubao_detail_refresh = (PullToRefreshLayout) findViewById(R.id.yiwubao_detail_refresh);
        yiwubao_detail_refresh.setOnRefreshListener(new MyListener());
        //listview
        yiwubao_detail_listview = (PullableListView) findViewById(R.id.yiwubao_detail_listview);
        myAdapter = new MyAdapter();
        yiwubao_detail_listview.setAdapter(myAdapter);


    }


    private void getData(int cpage, final int type) {

        // The query uses the button texts with the placeholder words removed, so a button showing
        // only its placeholder sends an empty parameter. Chosen dates go out in getTime's
        // yyyy-MM-dd form.
        String startTime = yiwubao_detail_start.getText().toString().replace("开始时间", "");
        String endTime = yiwubao_detail_end.getText().toString().replace("结束时间", "");
        String GetYiwubaoLog = MyString.APP_SERVER_PATH + "login/yiwubao/list/index.htm?uuid=" + User.uuid + "&cpage=" + cpage + "&beginTime=" + startTime + "&endTime=" + endTime;


        initXutils.Get(GetYiwubaoLog, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject js = new JSONObject(result);
                    // getJSONArray throws when logList is missing, which counts as a failed load.
                    JSONArray arr = js.getJSONArray("logList");
                    int count = arr.length();
                    String YM = DateUtil.getCurYMStr();
                    // The page is parsed into pageList first, so a failure part-way through leaves
                    // list untouched.
                    List<logList> pageList = new ArrayList<>();
                    int pageNowCount = 0;


                    for (int i = 0; i < count; i++) {
                        JSONObject s = arr.getJSONObject(i);

                        logList l = new logList();
                        l.tradeTime = s.getString("tradeTime");

                        if (l.tradeTime.substring(0, 6).equals(YM)) {

                            l.isNowMonth = true;
                            pageNowCount++;
                        } else {
                            l.isNowMonth = false;
                        }
                        l.balance = s.getDouble("balance");
                        l.tradeAmount = s.getDouble("tradeAmount");
                        l.incomeFlag = s.getBoolean("incomeFlag");
                        l.tradeCode = s.getString("tradeCode");
                        pageList.add(l);

                    }

                    // A search (type 1) replaces the list and the count, while a load-more
                    // appends, and an empty load-more page marks the end. An empty search result
                    // leaves overData false.
                    if (type == 1) {
                        list.clear();
                        NowMonthCount = 0;
                    } else {
                        if (count == 0) {
                            overData = true;
                        }
                    }
                    list.addAll(pageList);
                    // The summed count lines up with the headers only while current-month rows
                    // come first. For example, 3 such rows on the first page put the 历史 header on
                    // row 3.
                    NowMonthCount += pageNowCount;


                } catch (Exception e) {
                    DefaultToast.shortToast(YiwubaoDetail.this, "数据加载失败");
                    if (type == 2) {
                        // Undoing the increment from onLoadMore keeps cpage on the last page that
                        // loaded, so a retry asks for the failed page again. The return skips the
                        // redraw and finish below.
                        YiwubaoDetail.this.cpage--;
                        yiwubao_detail_refresh.loadmoreFinish(PullToRefreshLayout.FAIL);
                        return;
                    }
                }
                // Runs even if a search failed to parse, in which case the list is left as it was.
                myAdapter.notifyDataSetChanged();
                if (type == 1) {
                    yiwubao_detail_load_layout.setVisibility(View.GONE);
                } else {
                    // Reached only when the page parsed; a failed one reported FAIL above.
                    yiwubao_detail_refresh.loadmoreFinish(0);//是否成功
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A failed search only hides the loading layout and keeps the old list. A failed
                // load-more rolls cpage back, as a parse failure does.
                if (type == 1) {
                    yiwubao_detail_load_layout.setVisibility(View.GONE);
                } else {
                    YiwubaoDetail.this.cpage--;
                    yiwubao_detail_refresh.loadmoreFinish(PullToRefreshLayout.FAIL);
                }

            }

        });

    }

    /**
     * 将Date类型转换成yyyy-MM-dd格式的字符串
     */

    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses the default locale and time zone with a yyyy-MM-dd pattern, creating a new
        // formatter on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }


    /**
     * 获取自定义适配器
     */
    private class MyAdapter extends BaseAdapter {

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            DetailHolder detailHolder = null;
            if (convertView == null) {
                // A row's views are inflated once, and their lookups are cached in a DetailHolder
                // stored as the row's tag for reuse.
                convertView = inflate.inflate(R.layout.yiwubao_detail_item_content, null);
                detailHolder = new DetailHolder();
                //控件
                detailHolder.detail_head = (TextView) convertView.findViewById(R.id.yiwubao_detail_item_head_title);
                detailHolder.detail_time = (TextView) convertView.findViewById(R.id.yiwubao_detail_item_content_time);
                detailHolder.detail_type = (TextView) convertView.findViewById(R.id.yiwubao_detail_item_content_type);
                detailHolder.detail_price = (TextView) convertView.findViewById(R.id.yiwubao_detail_item_content_price);
                //绑定
                convertView.setTag(detailHolder);
            } else {
                detailHolder = (DetailHolder) convertView.getTag();
            }
            //赋值
            final logList lg = list.get(position);

            // Headers assume current-month rows come first. With NowMonthCount 3, row 0 shows 本月,
            // row 3 shows 历史 and the rest show none. With NowMonthCount 0, no row gets a header.
            if (NowMonthCount > 0 && position == 0) {
                detailHolder.detail_head.setVisibility(View.VISIBLE);
                detailHolder.detail_head.setText("本月");
            } else if (NowMonthCount > 0 && position == NowMonthCount) {
                detailHolder.detail_head.setVisibility(View.VISIBLE);
                detailHolder.detail_head.setText("历史");
            } else {
                detailHolder.detail_head.setVisibility(View.GONE);
            }

            // Trade codes 601, 602 and 603 select the type label and its colour.
            if (lg.tradeCode.equals("601")) {
                detailHolder.detail_type.setTextColor(Color.parseColor("#878787"));
                detailHolder.detail_type.setText("投资");
            } else if (lg.tradeCode.equals("602")) {
                detailHolder.detail_type.setTextColor(Color.parseColor("#878787"));
                detailHolder.detail_type.setText("提取");
            } else if (lg.tradeCode.equals("603")) {
                detailHolder.detail_type.setTextColor(Color.parseColor("#FE6C0C"));
                detailHolder.detail_type.setText("收益");
            }

            // tradeAmount is in hundredths, so 250 is shown as 2.50. The amount gets no sign
            // whatever incomeFlag holds.
            detailHolder.detail_price.setText(String.format("%.2f", (lg.tradeAmount / 100)));
            detailHolder.detail_time.setText(DateUtil.parseToStringDateTimeMDHM(lg.tradeTime));


            return convertView;
        }


    }


    private class DetailHolder {
        TextView detail_head;
        TextView detail_time;
        TextView detail_type;
        TextView detail_price;

    }

    /**
     * 刷新接口
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // Pull-down only closes the refresh indicator; it does not reload anything.
            pullToRefreshLayout.refreshFinish(0);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Each pull-up requests the next page as type 2 until an empty page has set overData.
            if (!overData) {
                cpage++;
                getData(cpage, 2);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
                DefaultToast.shortToast(YiwubaoDetail.this, "数据已加载完全");
            }


        }
    }


}
