/*
 * Shows a store's visit statistics for one traffic source, fetched from the server and laid out as
 * summary figures plus a five-row comparison list. When a user id is set and the network is up,
 * getData posts the user id, the chosen source and a fixed time type to the analysis endpoint and
 * parses the JSON reply into `bean`. On success it sends message 1 to the Handler built in init,
 * which copies `bean` into the text views and rebuilds the rows given to ChartLineAdapter. Three
 * source buttons change `page` and `come` and fetch again. The metric tiles open detail screens
 * and pass the current `page` along as "from".
 */
package com.jallatix.accessstatistics.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.accessstatistics.adpater.ChartLineAdapter;
import com.jallatix.accessstatistics.model.AccesstatsicsHomeBean;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Screen state lives in four fields: `page` and `come` track the selected source, `bean` holds the
 * last parsed reply, and `data` holds the rows built from it; only the Handler reads `bean`.
 */
public class AccesstatsticsHomeActivity extends BaseActivity {
    private ImageButton layout_top_btn;
    private TextView layout_top_title;
    private TextView start_time;
    private TextView introduction;
    private LinearLayout no_login;
    private LinearLayout net_liner;
    private Button jiazai_again;
    private LinearLayout loading_view;
    private Button mobile_terminal;
    private Button pc;
    private Button all_sources;
    /**
     * Selected source button: 0 all sources, 1 pc, 2 mobile_terminal. It is sent to detail screens
     * as the "from" extra and blocks a refetch when the already-selected button is tapped again.
     */
    private int page = 0;
    /**
     * String form of `page`, sent as the refererType request parameter; the two are always changed
     * together.
     */
    private String come = "0";
    private LinearLayout page_view_liner;
    private LinearLayout visits_liner;
    private LinearLayout orderNumber_liner;
    private LinearLayout sale_liner;
    private TextView page_view_tv;
    private TextView visits_tv;
    private TextView orderNumber_tv;
    private TextView sale_tv;
    private LinearLayout tongjidetail_liner;
    private LinearLayout pageview, pageview_from, behavior_analysis, terrain_analysis;
    private AccesstatsicsHomeBean bean;
    private RecyclerView chart_recyclerView;
    private ChartLineAdapter chartLineAdapter;
    /**
     * One list instance, cleared and refilled on each successful load and handed to the adapter
     * each time.
     */
    private List<DatabeanHome> data = new ArrayList<>();
    /**
     * One row of the comparison list. The Handler stores a label in source, the shop's own figure
     * in pc and the matching average in mobile, so the field names do not describe their contents.
     */
    public static class DatabeanHome {
        private String source;
        private String pc;
        private String mobile;

        public DatabeanHome(String source, String pc, String mobile) {
            this.source = source;
            this.pc = pc;
            this.mobile = mobile;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPc() {
            return pc;
        }

        public void setPc(String pc) {
            this.pc = pc;
        }

        /**
         * The stored value is left unchanged, so every call decorates it again. Any hyphen counts,
         * not only a leading one: "-3.2%" gives "-3.2%↓" and "5%" gives "5%↑". A null value is
         * returned as null with no arrow.
         */
        public String getMobile() {
            // Appends a trend arrow: down for negative values, up otherwise
            String result = mobile;
            if(result!=null){
                if(result.indexOf("-")>-1){
                    result = result + "↓";
                }else {
                    result = result + "↑";
                }
            }
            return result;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.accesstatstics_home_layout;
    }

    /**
     * Besides the base-class handling, a code of -1 hides the loading overlay if it is showing and
     * shows a network-failure toast. The pending request is not cancelled.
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

    @Override
    protected void init(Bundle savedInstanceState) {
        // Builds mHandler before any request can be sent, because getData's success path posts to
        // it.
        setHandler();
    }

    @Override
    protected void initView() {
        layout_top_btn = (ImageButton) findViewById(R.id.layout_top_btn);
        layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        start_time = (TextView) findViewById(R.id.start_time);
        introduction = (TextView) findViewById(R.id.introduction);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        pageview = (LinearLayout) findViewById(R.id.pageview);
        pageview_from = (LinearLayout) findViewById(R.id.pageview_from);
        behavior_analysis = (LinearLayout) findViewById(R.id.behavior_analysis);
        terrain_analysis = (LinearLayout) findViewById(R.id.terrain_analysis);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        all_sources = (Button) findViewById(R.id.all_sources);
        pc = (Button) findViewById(R.id.pc);
        mobile_terminal = (Button) findViewById(R.id.mobile_terminal);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        page_view_liner = (LinearLayout) findViewById(R.id.page_view_liner);
        visits_liner = (LinearLayout) findViewById(R.id.visits_liner);
        orderNumber_liner = (LinearLayout) findViewById(R.id.orderNumber_liner);
        sale_liner = (LinearLayout) findViewById(R.id.sale_liner);
        page_view_tv = (TextView) findViewById(R.id.page_view_tv);
        visits_tv = (TextView) findViewById(R.id.visits_tv);
        orderNumber_tv = (TextView) findViewById(R.id.orderNumber_tv);
        sale_tv = (TextView) findViewById(R.id.sale_tv);
        tongjidetail_liner = (LinearLayout) findViewById(R.id.tongjidetail_liner);
        chart_recyclerView= (RecyclerView) findViewById(R.id.chart_recyclerView);
        // Both scroll directions are turned off, so the chart rows do not scroll inside the list
        // and move with the rest of the screen.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(x.app()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        chart_recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no rows; it is first filled when the Handler handles message 1.
        chartLineAdapter = new ChartLineAdapter(x.app());
        chart_recyclerView.setAdapter(chartLineAdapter);
    }

    @Override
    protected void initData() {
        layout_top_title.setText("访问统计");
        // User.uuid must be non-null here. An empty id shows the login prompt, no connection shows
        // the retry panel, and only otherwise is the "all sources" data fetched.
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        } else {
            if (!MyIo.isConnect2(x.app())) {
                net_liner.setVisibility(View.VISIBLE);
            } else {
                come = "0";
                getData(come);
            }
        }
    }

    /**
     * Shows the loading overlay, then sends the request asynchronously. The overlay is hidden
     * again in both the success and the error callback.
     */
    private void getData(String refererType) {
        loading_view.setVisibility(View.VISIBLE);
        String orderDetail = MyString.APP_SERVER_PATH + "login/locate/log/analysisnew.htm";
        // `map` is a shared inherited field, so it is cleared first to keep parameters from an
        // earlier request out of this one.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("refererType", refererType);
        map.put("timeType", "0");
        XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // A reply containing the session marker text at a position past the start is taken
                // as an expired login: the login screen is opened and nothing is parsed.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // Views are not updated here; the parsed bean is passed on through message 1
                    // so that all view updates happen in handleMessage.
                    bean = JSON.parseObject(result, AccesstatsicsHomeBean.class);
                    if (bean != null) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // A reply that parses to null closes this screen after a toast rather than
                        // showing empty figures.
                        DefaultToast.shortToastImage(x.app(), "数据有误,请联系云中购客服!", 2);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server failure shows a server-error toast and closes the
                // screen; no retry panel is offered.
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void initListener() {
        layout_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Retry uses the last selected source (`come`). The network panel is hidden only when a
        // connection is found and the fetch starts; the login check runs first, as in initData.
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.uuid.equals("")) {
                    no_login.setVisibility(View.VISIBLE);
                } else {
                    if (!MyIo.isConnect2(x.app())) {
                        net_liner.setVisibility(View.VISIBLE);
                    } else {
                        net_liner.setVisibility(View.GONE);
                        getData(come);
                    }
                }
            }
        });
        // Opens the same detail screen and index as the page-view tile.
        tongjidetail_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the tile index (0 page views, 1 visits, 2 orders, 3
                // sales) and the current source as "from".
                Intent intent = new Intent(x.app(), AccesstatsicsActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("from", page);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The four analysis entries open their screens with no extras, so they do not receive the
        // selected source.
        pageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), PagerViewActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        pageview_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), SessionReferrerActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        behavior_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), AccessBehaviorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        terrain_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), AreaDistributionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        page_view_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), AccesstatsicsActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("from", page);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        visits_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), AccesstatsicsActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("from", page);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        orderNumber_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), AccesstatsicsActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("from", page);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        sale_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), AccesstatsicsActivity.class);
                intent.putExtra("index", 3);
                intent.putExtra("from", page);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The guard means tapping the selected button does nothing. For example, starting at page
        // 0 and tapping pc sets page 1 and come "1" and fetches. The styling of the three buttons
        // is then updated at once, so exactly one shows the checked drawable and white text,
        // without waiting for the reply.
        all_sources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 0) {
                    page = 0;
                    come = "0";
                    getData(come);
                    all_sources.setBackgroundResource(R.drawable.switch_button_left_checked);
                    all_sources.setTextColor(Color.parseColor("#FFFFFF"));
                    pc.setBackgroundResource(R.drawable.switch_button_center);
                    pc.setTextColor(Color.parseColor("#ff585858"));
                    mobile_terminal.setBackgroundResource(R.drawable.switch_button_right);
                    mobile_terminal.setTextColor(Color.parseColor("#ff585858"));
                }
            }
        });
        // Same pattern as all_sources, for page 1: the centre button gets the checked drawable.
        pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 1) {
                    page = 1;
                    come = "1";
                    getData(come);
                    all_sources.setBackgroundResource(R.drawable.switch_button_left);
                    all_sources.setTextColor(Color.parseColor("#ff585858"));
                    pc.setBackgroundResource(R.drawable.switch_button_center_checked);
                    pc.setTextColor(Color.parseColor("#FFFFFF"));
                    mobile_terminal.setBackgroundResource(R.drawable.switch_button_right);
                    mobile_terminal.setTextColor(Color.parseColor("#ff585858"));
                }
            }
        });
        // Same pattern for page 2: the right button gets the checked drawable.
        mobile_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page != 2) {
                    page = 2;
                    come = "2";
                    getData(come);
                    all_sources.setBackgroundResource(R.drawable.switch_button_left);
                    all_sources.setTextColor(Color.parseColor("#ff585858"));
                    pc.setBackgroundResource(R.drawable.switch_button_center);
                    pc.setTextColor(Color.parseColor("#ff585858"));
                    mobile_terminal.setBackgroundResource(R.drawable.switch_button_right_checked);
                    mobile_terminal.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
    }
    /**
     * The no-argument Handler is bound to the looper of the thread that creates it, so
     * handleMessage runs on that thread.
     */
    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 is handled. It reads `bean` as last stored by getData and expects
                // its date, industryShare and baseShopFlow parts to be present.
                if (msg.what == 1) {
                    // Builds "(" + dateNum + " " + beforeDate + " 至 " + currentDate + ")" as the
                    // date range line.
                    start_time.setText("(" + bean.getDate().getDateNum() + " " + bean.getDate().getBeforeDate() + " 至 " +
                            bean.getDate().getCurrentDate() + ")");
                    introduction.setText(bean.getIndustryShare().getIndustry());
                    page_view_tv.setText(bean.getIndustryShare().getIndustrySharePv());
                    visits_tv.setText(bean.getIndustryShare().getIndustryShareUv());
                    orderNumber_tv.setText(bean.getIndustryShare().getIndustryShareOrder());
                    sale_tv.setText(bean.getIndustryShare().getIndustryShareTurnOver());
                    // The list is cleared first so that repeated loads, for example after
                    // switching source, replace the rows instead of appending to them.
                    data.clear();
                    // The order of the five rows sets their order in the chart. Each row pairs the
                    // shop's figure (stored in pc) with its average (stored in mobile), and the
                    // average gets its arrow from getMobile.
                    DatabeanHome db =new DatabeanHome("浏览量(PV) ", bean.getBaseShopFlow().getPv(),  bean.getBaseShopFlow().getPvAverage());
                    data.add(db);
                    DatabeanHome db1=new DatabeanHome("访客数(UV) ",bean.getBaseShopFlow().getUv(), bean.getBaseShopFlow().getUvAverage());
                    data.add(db1);
                    DatabeanHome db2=new DatabeanHome("IP数 ", bean.getBaseShopFlow().getIp(), bean.getBaseShopFlow().getIpAverage());
                    data.add(db2);
                    DatabeanHome db3=new DatabeanHome("跳出率", bean.getBaseShopFlow().getBounce(), bean.getBaseShopFlow().getBounceAverage());
                    data.add(db3);
                    DatabeanHome db4=new DatabeanHome("平均停留时间 ", bean.getBaseShopFlow().getStayTime(), bean.getBaseShopFlow().getStayTimeAverage());
                    data.add(db4);
                    // The same list object is passed on every load; notifyDataSetChanged then
                    // redraws all rows.
                    chartLineAdapter.setData(data);
                    chartLineAdapter.notifyDataSetChanged();
                }
            }
        };
    }
}
