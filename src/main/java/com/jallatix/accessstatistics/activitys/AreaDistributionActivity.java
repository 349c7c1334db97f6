/*
 * Shows per-area access statistics for a date range. After confirming the user is logged in and
 * online, it posts a query, turns the returned topKMap string into AreaDistrbionBean rows, orders
 * them and hands them to AreaAdapter. The two date TextViews hold the range that getData sends,
 * and they are filled by defaults or by the shared date picker. The inherited map carries the
 * request parameters. A server error or unparsable reply shows a toast and closes the screen.
 */
package com.jallatix.accessstatistics.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jallatix.accessstatistics.adpater.AreaAdapter;
import com.jallatix.accessstatistics.utils.MFUtils;
import com.jallatix.accessstatistics.utils.SortComparatorArea;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Implements OnDateSetListener so that one TimePickerDialog can serve both the start and end
 * fields, told apart by the dialog's tag.
 */
public class AreaDistributionActivity extends BaseActivity implements OnDateSetListener {

    //返回按钮
    private ImageButton layout_top_btn;
    //标题
    private TextView layout_top_title;
    // 没有登录
    private LinearLayout no_login;
    // 网络连接失败
    private LinearLayout net_liner;
    // 重试
    private Button jiazai_again;
    // 正在加载
    private LinearLayout loading_view;
    //开始时间
    private TextView start_time_tv;
    //结束时间
    private TextView end_time_tv;
    //查询按钮
    private Button gotosearch_btn;
    //recyclerview
    private RecyclerView area_recyclerView;
    private AreaAdapter areaAdapter;
    /**
     * Reused across responses: it is cleared before each parse, then refilled, sorted and passed
     * to the adapter.
     */
    private ArrayList<AreaDistrbionBean> areaDistrbionBeanArrayList = new ArrayList<>();
    /**
     * Built in init with a range from 2017-01-01 to the current moment; both date fields show this
     * same instance.
     */
    TimePickerDialog mDialogYearMonthDay;
    @Override
    protected int getLayoutId() {
        return R.layout.access_area_layout;
    }

    /**
     * A value of -1 means no connection: hide any loading spinner so it is not left spinning, then
     * tell the user.
     */
    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if (netMobile == -1) {
            if (loading_view.getVisibility() == View.VISIBLE) {
                loading_view.setVisibility(View.GONE);
            }
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }

    /**
     * Builds the date picker. The minimum is the parsed 2017-01-01 in milliseconds; the maximum
     * and starting position are both the current time, so future dates cannot be picked.
     */
    @Override
    protected void init(Bundle arg0) {
        Date time = null;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-01");
            long date = time.getTime();
            mDialogYearMonthDay = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setTitleStringId("选择时间")
                    .setWheelItemTextNormalColor(Color.parseColor("#ff585858"))
                    .setThemeColor(Color.parseColor("#fe6c0c"))
                    .setWheelItemTextSelectorColor(Color.parseColor("#fe6c0c"))
                    .setMinMillseconds(date)
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setCallBack(this)
                    .build();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        //返回按钮
        layout_top_btn = (ImageButton) findViewById(R.id.layout_top_btn);
        //标题
        layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        // 没有登录
        no_login = (LinearLayout) findViewById(R.id.no_login);
        // 网络连接失败
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        // 重试
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        // 正在加载
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        //开始时间
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        //结束时间
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        //查询按钮
        gotosearch_btn = (Button) findViewById(R.id.gotosearch_btn);
        // The layout manager below refuses scrolling on both axes, so the list never scrolls
        // within itself.
        area_recyclerView = (RecyclerView) findViewById(R.id.area_recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(x.app()) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                //禁止滑动
                return false;
            }
        };
        // The adapter starts empty and is filled only after a successful response in getData.
        area_recyclerView.setLayoutManager(layoutManager);
        areaAdapter = new AreaAdapter(x.app());
        area_recyclerView.setAdapter(areaAdapter);
    }

    /**
     * Sets the title, then shows exactly one of three states: not logged in (empty uuid), no
     * network, or a default date range followed by a load.
     */
    @Override
    protected void initData() {
        //标题
        layout_top_title.setText("地域分布");
        // 一进去先判断是否登录，如果没登录，显示没有登录。如果登录，再判断有没有网，如果没有网，显示连接失败，如果有网，显示正在加载,在获取数据;
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        } else {
            // 判断有没有网
            if (!MyIo.isConnect2(x.app())) {
                net_liner.setVisibility(View.VISIBLE);
            } else {
                // Default range runs from one month ago to today, as formatted strings that
                // getData sends unchanged.
                start_time_tv.setText(MFUtils.beforOneMonth());
                end_time_tv.setText(MFUtils.forMatNow());
                // Loads with timeType "2", which sends the start and end times along with the
                // request.
                getData("2");
            }

        }
    }

    /**
     * Builds and posts the area query. For any timeType other than "0", startTime and endTime are
     * copied from the two TextViews, so those fields must already hold valid dates. The loading
     * view stays visible until one of the callbacks hides it.
     */
    private void getData(String timeType) {
        //正在加载
        loading_view.setVisibility(View.VISIBLE);
        String orderDetail = MyString.APP_SERVER_PATH + "login/locate/log/index.htm";
        // The map is shared with other requests, so it is cleared first to keep old keys from
        // being sent.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("refererType", "0");
        map.put("searchType", "6");
        if (timeType.equals("0")) {
            map.put("timeType", timeType);
        } else {
            map.put("timeType", timeType);
            map.put("startTime", start_time_tv.getText().toString());
            map.put("endTime", end_time_tv.getText().toString());
        }

        // Both callbacks touch views and finish the activity, so they depend on the activity still
        // existing when the response arrives.
        XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                //正在加载
                loading_view.setVisibility(View.GONE);
                //判断是否是未登陆
                if (s.indexOf("sessionId参数") > 0) {
                    // A reply containing the sessionId text is treated as an expired login and
                    // opens LoginActivity instead of parsing.
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    AreaDistributionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    try {
                        // A reply that is not JSON, or that lacks topKMap, throws JSONException
                        // and ends in the catch below.
                        JSONObject response = new JSONObject(s);
                        //获取服务器返回的数据
                        String entry = response.getString("topKMap");
                        // Cleared before the emptiness check, so an empty reply does not leave
                        // earlier rows in the list.
                        areaDistrbionBeanArrayList.clear();
                        // Only proceeds if something remains after stripping the braces; "{}"
                        // counts as an empty result and closes the screen with a server error.
                        if (entry != null && entry.replace("{", "").replace("}", "").length() > 0) {
                            //去除大括号
                            String[] psList = entry.replace("{", "").replace("}", "").replaceAll("\"", "").split(",");
                            // Each entry must have the form name:count_ratio. For example,
                            // "a":"10_0.25","b":"3_0.1" becomes a:10_0.25 and b:3_0.1 after braces
                            // and quotes are removed.
                            for (int i = 0; i < psList.length; i++) {
                                //放入对象中去
                                String[] csList = psList[i].split(":");
                                // Splits on ':' and then on '_', so a:10_0.25 gives the name "a",
                                // the count "10" and the ratio "0.25".
                                String[] tlList = csList[1].split("_");
                                // The name goes into url, the count into pageviews and the ratio
                                // into visitors; getVisitors later turns 0.25 into "25.0%".
                                AreaDistrbionBean areaDistrbionBean = new AreaDistrbionBean(csList[0], tlList[0], tlList[1]);
                                areaDistrbionBeanArrayList.add(areaDistrbionBean);
                            }
                            //排序
                            SortComparatorArea c = new SortComparatorArea();
                            // Sorts by SortComparatorArea, then reverses, so the rows appear in
                            // the opposite of the comparator's order.
                            Collections.sort(areaDistrbionBeanArrayList, c);
                            //反序
                            Collections.reverse(areaDistrbionBeanArrayList);
                            //设置数据更新
                            areaAdapter.setData(areaDistrbionBeanArrayList);
                            // The adapter receives the same list object, so the clear at the start
                            // of the next response also changes the adapter's data.
                            areaAdapter.notifyDataSetChanged();
                        } else {
                            // An empty topKMap is handled like a server failure: toast, then close
                            // with the exit animation.
                            DefaultToast.shortToastImage(x.app(), "服务器错误,请稍后重试", 2);
                            AreaDistributionActivity.this.finish();
                            AreaDistributionActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DefaultToast.shortToastImage(x.app(), "服务器错误,请稍后重试", 2);
                        AreaDistributionActivity.this.finish();
                        AreaDistributionActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            }

            // A network or server failure hides the spinner and closes the screen rather than
            // showing the retry panel.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                //正在加载
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                AreaDistributionActivity.this.finish();
                AreaDistributionActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void initListener() {
        //返回按钮
        layout_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画效果
                AreaDistributionActivity.this.finish();
                AreaDistributionActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // 重试按钮
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没登录显示
                if (User.uuid.equals("")) {
                    // Retry repeats the checks from initData. It fills the default dates only when
                    // the start field is empty, so a range the user chose is kept.
                    no_login.setVisibility(View.VISIBLE);
                } else {
                    //判断有没有网
                    if (!MyIo.isConnect2(x.app())) {
                        net_liner.setVisibility(View.VISIBLE);
                    } else {
                        net_liner.setVisibility(View.GONE);
                        // The start field can still be empty here if the first load was skipped
                        // because there was no network.
                        if (start_time_tv.getText().toString().equals("")) {
                            start_time_tv.setText(MFUtils.beforOneMonth());
                            end_time_tv.setText(MFUtils.forMatNow());
                        }
                        //获取网络数据
                        getData("2");
                    }
                }
            }
        });
        //没登录
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                AreaDistributionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //开始和结束的时间点击
        start_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag passed to show is what onDateSet reads to decide which field gets the
                // chosen date.
                mDialogYearMonthDay.show(getSupportFragmentManager(), "start_time");
            }
        });
        end_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogYearMonthDay.show(getSupportFragmentManager(), "end_time");
            }
        });

        //点击查询
        gotosearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the query when either field is empty or the end date comes before the
                // start (getTwoDay(end, start) < 0); otherwise it loads with timeType "3".
                if (start_time_tv.getText().equals("") || end_time_tv.getText().equals("") || MFUtils.getTwoDay(end_time_tv.getText().toString(), start_time_tv.getText().toString()) < 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "请选择正确的时间");
                } else {
                    //获取网络数据
                    getData("3");
                }
            }
        });
    }

    //time选择相关
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The tag set in the click handlers picks the target field; any tag other than
        // "start_time" updates the end field.
        if (timePickerView.getTag().equals("start_time")) {
            // Milliseconds are divided down to whole seconds, because getDateFromSeconds is given
            // seconds; for example, 1500000000123 ms becomes "1500000000".
            start_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds / 1000)));
        } else {
            end_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds / 1000)));
        }

    }

    //定义一个javabean用来来装载地域分布的页面数据
    public static class AreaDistrbionBean {
        /**
         * Holds the area name parsed from the response key, not a web address.
         */
        private String url;
        private String pageviews;
        private String visitors;

        /**
         * All three values are kept as the raw strings from the response, with no parsing when the
         * object is built.
         */
        public AreaDistrbionBean(String url, String pageviews, String visitors) {
            this.url = url;
            this.pageviews = pageviews;
            this.visitors = visitors;
        }
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPageviews() {
            return pageviews;
        }

        public void setPageviews(String pageviews) {
            this.pageviews = pageviews;
        }

        /**
         * Turns the stored ratio into a percentage with one decimal place, so "0.256" gives
         * "25.6%". A null value is returned as null, and a non-numeric string throws
         * NumberFormatException.
         */
        public String getVisitors() {
            if(visitors!=null){
                // 比例转为百分比显示，不修改原值
                return String.format("%.1f",(Double.valueOf(visitors)*100))+"%";
            }
            return visitors;
        }

        public void setVisitors(String visitors) {
            this.visitors = visitors;
        }
    }
}
