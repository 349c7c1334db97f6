/*
 * Shows a behaviour-analysis screen with two non-scrolling lists of counts for a chosen date
 * range. init builds one date picker; initView binds the views and attaches an adapter to each
 * RecyclerView; initData fills a default range and, if the user is logged in and online, requests
 * data with timeType "2". The search button requests "3" with the picked dates. Each reply is
 * parsed into BehaviorBean, its two map strings are split into bean lists, sorted, reversed and
 * handed to the adapters, and the inherited map holds the request parameters.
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

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jallatix.accessstatistics.adpater.BehaviorAdapter;
import com.jallatix.accessstatistics.adpater.BehaviorshopAdapter;
import com.jallatix.accessstatistics.model.BehaviorBean;
import com.jallatix.accessstatistics.utils.MFUtils;
import com.jallatix.accessstatistics.utils.SortComparatorBehavior;
import com.jallatix.accessstatistics.utils.SortComparatorBehaviorShop;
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

import org.xutils.x;

/**
 * 行为分析页面
 */
public class AccessBehaviorActivity extends BaseActivity implements OnDateSetListener{
    /**
     * loading_view covers the screen while a request runs, net_liner is the offline panel with a
     * retry button, and no_login is the logged-out panel that opens login when tapped.
     */
    private LinearLayout loading_view, net_liner, no_login;
    private Button gotosearch_btn,jiazai_again;
    private RecyclerView key_recyclerView, type_recyclerView;
    private ImageButton layout_top_btn;
    private TextView layout_top_title;
    private BehaviorAdapter behaviorAdapter;
    private BehaviorshopAdapter behaviorshopAdapter;
    /**
     * Holds the most recent parsed reply; it is replaced on every successful request.
     */
    private BehaviorBean bean;
    /**
     * Each list is cleared and refilled on every reply, and the same list object is passed to its
     * adapter each time.
     */
    private ArrayList<BehaviorLeimuBean> leimuBeanArrayList = new ArrayList<>();
    private ArrayList<BehaviorWordBean> behaviorWordBeanArrayList = new ArrayList<>();
    private TextView start_time_tv, end_time_tv;
    /**
     * One dialog serves both date fields; the tag given to show() tells onDateSet which text view
     * to update.
     */
    TimePickerDialog mDialogYearMonthDay;

    @Override
    protected int getLayoutId() {
        return R.layout.access_behavior_layout;
    }

    /**
     * A value of -1 is treated as no network: any visible loading overlay is hidden and a toast is
     * shown, but a request already sent is not cancelled.
     */
    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if (netMobile == -1) {
            if (loading_view.getVisibility() == View.VISIBLE)
                loading_view.setVisibility(View.GONE);
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }

    /**
     * The picker allows dates from 2017-01-01 up to the moment init runs. If parsing fails, the
     * exception is only printed and mDialogYearMonthDay stays null.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-01");
            long start_time = date.getTime();
            // The maximum and current values are read once here, so they do not move forward while
            // the screen stays open.
            mDialogYearMonthDay = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setTitleStringId("选择时间")
                    .setWheelItemTextNormalColor(Color.parseColor("#ff585858"))
                    .setThemeColor(Color.parseColor("#fe6c0c"))
                    .setWheelItemTextSelectorColor(Color.parseColor("#fe6c0c"))
                    .setMinMillseconds(start_time)
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setCallBack(AccessBehaviorActivity.this)
                    .build();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        layout_top_btn = (ImageButton) findViewById(R.id.layout_top_btn);
        layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        gotosearch_btn = (Button) findViewById(R.id.gotosearch_btn);
        // Both scroll directions are disabled, so this list does not scroll on its own and shows
        // every row in its layout.
        LinearLayoutManager bufenzhanshi = new LinearLayoutManager(x.app()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        key_recyclerView = (RecyclerView) findViewById(R.id.key_recyclerView);
        key_recyclerView.setLayoutManager(bufenzhanshi);
        behaviorAdapter = new BehaviorAdapter(x.app());
        key_recyclerView.setAdapter(behaviorAdapter);
        // A second manager is built because a LayoutManager instance can belong to only one
        // RecyclerView at a time.
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(x.app()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        type_recyclerView = (RecyclerView) findViewById(R.id.type_recyclerView);
        behaviorshopAdapter = new BehaviorshopAdapter(x.app());
        type_recyclerView.setLayoutManager(typeLayoutManager);
        type_recyclerView.setAdapter(behaviorshopAdapter);
    }

    /**
     * The default dates are set before the checks, so they appear even when the logged-out or
     * offline panel is shown. An empty uuid counts as logged out and is checked before
     * connectivity.
     */
    @Override
    protected void initData() {
        layout_top_title.setText("行为分析");
        start_time_tv.setText(MFUtils.beforOneMonth());
        end_time_tv.setText(MFUtils.forMatNow());
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
            return;
        } else if (!MyIo.isConnect2(x.app())) {
            net_liner.setVisibility(View.VISIBLE);
            return;
        } else {
            getData("2");
        }
    }

    /**
     * Clears the inherited map first so keys from an earlier request are not sent again. Only
     * orderType "0" omits the dates; every other value also sends the current texts of both date
     * views as startTime and endTime.
     */
    private void getData(String orderType) {
        loading_view.setVisibility(View.VISIBLE);
        final String orderDetail = MyString.APP_SERVER_PATH + "login/locate/log/analysisnew.htm";
        map.clear();
        map.put("uuid", User.uuid);
        map.put("refererType", "0");
        map.put("searchType", "7");
        if (orderType.equals("0")) {
            map.put("timeType", orderType);
        } else {
            map.put("timeType", orderType);
            map.put("startTime", start_time_tv.getText().toString());
            map.put("endTime", end_time_tv.getText().toString());
        }
        // Both callbacks hide the loading overlay. A failed request or a null parse closes this
        // screen instead of leaving empty lists.
        XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // A reply that contains the sessionId marker after its first character is treated
                // as an expired login: the login screen opens and nothing is parsed.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    // A null bean means the reply could not be mapped; that case shows a
                    // server-error toast and finishes the activity.
                    bean = JSON.parseObject(result, BehaviorBean.class);
                    if (bean != null) {
                        behaviorWordBeanArrayList.clear();
                        leimuBeanArrayList.clear();
                        // typeCountMap fills behaviorWordBeanArrayList for key_recyclerView, and
                        // wordCountMap fills leimuBeanArrayList for type_recyclerView.
                        String type = bean.getBaseShopFlow().getTypeCountMap();
                        String word = bean.getBaseShopFlow().getWordCountMap();
                        // The map text is flattened by stripping braces and quotes, then split on
                        // commas and on colons. For example, {"a":3,"b":5} becomes a:3,b:5, which
                        // gives the pairs (a,3) and (b,5). Entries without a colon are skipped, and
                        // the count is taken after the last colon; keys should not contain a comma.
                        if (type != null && type.replace("{", "").replace("}", "").length() > 0) {
                            String[] psList = type.replace("{", "").replace("}", "").replaceAll("\"", "").split(",");
                            for (int i = 0; i < psList.length; i++) {
                                int idx = psList[i].lastIndexOf(':');
                                if (idx < 0) {
                                    continue;
                                }
                                BehaviorWordBean behaviorWordBean = new BehaviorWordBean(psList[i].substring(0, idx), psList[i].substring(idx + 1));
                                behaviorWordBeanArrayList.add(behaviorWordBean);
                            }
                        }
                        // Same flattening and last-colon split as above, applied to the word map.
                        // For example, x:2,y:7 gives the pairs (x,2) and (y,7).
                        if (word != null && word.replace("{", "").replace("}", "").length() > 0) {
                            String[] psList2 = word.replace("{", "").replace("}", "").replaceAll("\"", "").split(",");
                            for (int j = 0; j < psList2.length; j++) {
                                int idx2 = psList2[j].lastIndexOf(':');
                                if (idx2 < 0) {
                                    continue;
                                }
                                BehaviorLeimuBean behaviorLeimuBean = new BehaviorLeimuBean(psList2[j].substring(0, idx2), psList2[j].substring(idx2 + 1));
                                leimuBeanArrayList.add(behaviorLeimuBean);
                            }
                        }
                        // Each list is sorted with its comparator and then reversed, so the rows
                        // appear in the reverse of the comparator's order.
                        SortComparatorBehavior comp = new SortComparatorBehavior();
                        Collections.sort(behaviorWordBeanArrayList, comp);
                        Collections.reverse(behaviorWordBeanArrayList);
                        behaviorAdapter.setData(behaviorWordBeanArrayList);
                        behaviorAdapter.notifyDataSetChanged();
                        SortComparatorBehaviorShop comp2 = new SortComparatorBehaviorShop();
                        Collections.sort(leimuBeanArrayList, comp2);
                        Collections.reverse(leimuBeanArrayList);
                        behaviorshopAdapter.setData(leimuBeanArrayList);
                        behaviorshopAdapter.notifyDataSetChanged();
                    } else {
                        DefaultToast.shortToastImage(x.app(), "服务器错误!", 2);
                        finish();
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    }
                }
            }

            // Network or server failures show the shared error string and leave the screen with
            // the back animation.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    /**
     * Wires back, retry, login, the two date fields and search; the date fields and the search
     * button depend on the dialog built in init.
     */
    @Override
    protected void initListener() {
        layout_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Retry runs the same checks in the same order as initData and hides the offline panel
        // only when a request is actually made.
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.uuid.equals("")) {
                    no_login.setVisibility(View.VISIBLE);
                } else if (!MyIo.isConnect2(x.app())) {
                    net_liner.setVisibility(View.VISIBLE);
                } else {
                    net_liner.setVisibility(View.GONE);
                    getData("2");
                }
            }
        });
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        // The tag "start_time" must match the string tested in onDateSet, or the chosen date goes
        // to the end field.
        start_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogYearMonthDay.show(getSupportFragmentManager(), "start_time");
            }
        });

        // Any tag other than "start_time" is written to the end field, so "end_time" here needs no
        // matching check.
        end_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogYearMonthDay.show(getSupportFragmentManager(), "end_time");
            }
        });
        // Search is refused when either field reads as empty or when MFUtils.getTwoDay(end, start)
        // is negative; otherwise it requests with timeType "3", which also sends the dates.
        gotosearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (start_time_tv.getText().equals("")
                        || end_time_tv.getText().equals("") || MFUtils.getTwoDay(end_time_tv.getText().toString(), start_time_tv.getText().toString()) < 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(), "请选择正确的时间");
                    return;
                } else {
                    getData("3");
                }
            }
        });
    }

    /**
     * The picker gives milliseconds, but MFUtils.getDateFromSeconds is passed seconds as text. For
     * example, 1500000000000 ms becomes "1500000000".
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        if (timePickerView.getTag().equals("start_time")) {
            start_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds / 1000)));
        } else {
            end_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds / 1000)));
        }
    }

    //关键词分类
    public static class BehaviorLeimuBean {
        /**
         * Holds the text before the last colon of a wordCountMap entry, and count holds the text
         * after it, still unparsed, e.g. "5".
         */
        private String leimu;
        private String count;

        /**
         * Both values come straight from substring calls in getData, so either may be an empty
         * string when the colon is at one end of the entry.
         */
        public BehaviorLeimuBean(String leimu, String count) {
            this.leimu = leimu;
            this.count = count;
        }

        public String getLeimu() {
            return leimu;
        }

        public void setLeimu(String leimu) {
            this.leimu = leimu;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    //行为关键词
    public static class BehaviorWordBean {
        /**
         * Holds the text before the last colon of a typeCountMap entry; count keeps the number as
         * text for the comparator and the adapter.
         */
        private String keyWord;
        private String count;

        /**
         * Built only in getData from one comma-separated entry that contained at least one colon.
         */
        public BehaviorWordBean(String keyWord, String count) {
            this.keyWord = keyWord;
            this.count = count;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
