/*
 * Shows the signed-in user's visited pages, each with its pageview and visitor counts, for a date
 * range chosen with a year-month-day picker. initData fills in a default range and, when the user
 * is signed in and online, calls getData. getData posts the range to the server, turns the
 * returned entry string into PageViewEntryBean rows, sorts them and hands them to VisitorAdapter.
 * The row list and the two date text views are state shared across the picker callback, the search
 * button and the row-click handler. initListener needs visitorAdapter, which initView creates, so
 * initView must run before initListener.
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
import com.jallatix.accessstatistics.adpater.VisitorAdapter;
import com.jallatix.accessstatistics.model.PageViewBean;
import com.jallatix.accessstatistics.utils.MFUtils;
import com.jallatix.accessstatistics.utils.SortComparatorVisit;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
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
import java.util.List;

import org.xutils.x;

/**
 * Implements OnDateSetListener so the one picker dialog can report the chosen date back through
 * onDateSet.
 */
public class PagerViewActivity extends BaseActivity implements OnDateSetListener {
    private ImageButton layout_top_btn;
    private TextView layout_top_title;//标题
    private LinearLayout no_login;
    private LinearLayout net_liner;
    private Button jiazai_again;

    /**
     * One picker serves both date fields; the tag passed to show tells onDateSet which field to
     * update.
     */
    TimePickerDialog mDialogYearMonthDay;
    private LinearLayout loading_view;
    private TextView start_time_tv;
    private TextView end_time_tv;
    private Button gotosearch_btn;
    private RecyclerView area_recyclerView;

    /**
     * The adapter is given this same list object, and the row-click handler indexes into it, so
     * adapter positions and list positions always match.
     */
    private List<PageViewEntryBean> data = new ArrayList<>();
    private VisitorAdapter visitorAdapter;
    private PageViewBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.access_shoufang_layout;
    }

    /**
     * A value of -1 means there is no network: the spinner is hidden and a toast is shown.
     */
    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);

        if (netMobile == -1) { //没有网络
            if (loading_view.getVisibility() == View.VISIBLE)
                loading_view.setVisibility(View.GONE);
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        try {
            // The earliest date the picker allows is fixed at 2017-01-01; the latest date and the
            // first selection are both the time the dialog is built.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-01");
            long t = date.getTime();
            mDialogYearMonthDay = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setTitleStringId("选择时间")
                    .setWheelItemTextNormalColor(Color.parseColor("#ff585858"))
                    .setThemeColor(Color.parseColor("#fe6c0c"))
                    .setWheelItemTextSelectorColor(Color.parseColor("#fe6c0c"))
                    .setMinMillseconds(t)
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
        layout_top_btn = (ImageButton) findViewById(R.id.layout_top_btn);
        layout_top_title = (TextView) findViewById(R.id.layout_top_title);
        no_login = (LinearLayout) findViewById(R.id.no_login);
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        gotosearch_btn = (Button) findViewById(R.id.gotosearch_btn);
        area_recyclerView = (RecyclerView) findViewById(R.id.area_recyclerView);
        // This layout manager refuses to scroll in either direction, so the RecyclerView never
        // scrolls on its own and its parent must show every row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(x.app()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        area_recyclerView.setLayoutManager(layoutManager);
        visitorAdapter = new VisitorAdapter(x.app());//创建适配器
        area_recyclerView.setAdapter(visitorAdapter);
    }

    @Override
    protected void initData() {
        layout_top_title.setText("受访页面");
        // The default range runs from one month back to today; getData later sends these texts
        // unchanged as startTime and endTime.
        start_time_tv.setText(MFUtils.beforOneMonth());
        end_time_tv.setText(MFUtils.forMatNow());

        // An empty uuid counts as signed out: the login panel is shown and nothing is fetched.
        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        } else {
            // With no connection only the network panel is shown; otherwise the first load uses
            // timeType "2", which also sends the default range.
            if (!MyIo.isConnect2(x.app())) {
                net_liner.setVisibility(View.VISIBLE);
            } else
                getData("2");
        }
    }

    /**
     * A timeType of "0" sends only the type; any other value also sends the start and end texts.
     * The first load and the retry button pass "2", and the search button passes "3".
     */
    private void getData(String timeType) {
        loading_view.setVisibility(View.VISIBLE);

        String orderDetail = MyString.APP_SERVER_PATH + "login/locate/log/analysisnew.htm";
        // map is the request parameter map inherited from BaseActivity; clearing it keeps keys
        // from an earlier request out of this one.
        this.map.clear();
        this.map.put("uuid", User.uuid);
        this.map.put("refererType", "0");
        this.map.put("searchType", "4");

        if (timeType.equals("0")) {
            this.map.put("timeType", timeType);
        } else {
            this.map.put("timeType", timeType);
            this.map.put("startTime", start_time_tv.getText().toString());
            this.map.put("endTime", end_time_tv.getText().toString());
        }


        XUtilsHttp.Post(orderDetail, this.map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);

                // The check is indexOf > 0, so a marker found anywhere after the first character
                // is treated as an expired session and opens the login screen; a marker at
                // position 0 falls through to JSON parsing.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {

                    bean = JSON.parseObject(result, PageViewBean.class);
                    if (bean != null) {
                        // The old rows are cleared and the adapter refreshed before parsing, so an
                        // empty or braces-only entry shows an empty list instead of the previous
                        // results.
                        data.clear();
                        visitorAdapter.setData(data);
                        visitorAdapter.notifyDataSetChanged();


                        String entry = bean.getBaseShopFlow().getEntry();

                        // An entry that is null or holds only braces leaves the list empty.
                        if (entry != null && entry.replace("{", "").replace("}", "").length() > 0) {
                            String[] psList = entry.replace("{", "").replace("}", "").replace("http://", "").replaceAll("\"", "").split(",");// 拆分每个页面记录

                            for (int i = 0; i < psList.length; i++) {
                                // The lookahead splits only at the last colon, so colons inside
                                // the URL part are kept. For example, "a.example:8080/p:12_5"
                                // gives "a.example:8080/p" and "12_5", and splitting "12_5" on "_"
                                // gives pageviews "12" and visitors "5".
                                String[] csList = psList[i].split(":(?=[^:]*$)"); // 拆分数据
                                String[] tlList = csList[1].split("_");
                                PageViewEntryBean pageViewEntryBean = new PageViewEntryBean(csList[0], tlList[0], tlList[1]);
                                data.add(pageViewEntryBean);

                            }

                            //降序排序
                            SortComparatorVisit comp = new SortComparatorVisit();
                            // The rows are sorted with SortComparatorVisit and then reversed, so
                            // the list ends up in the opposite of that comparator's ascending
                            // order, which the comment above calls descending.
                            Collections.sort(data, comp);
                            Collections.reverse(data);

                            visitorAdapter.setData(data);
                            visitorAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A response that parses to null is treated as a server error: a toast is
                        // shown and the screen closes.
                        DefaultToast.shortToastImage(x.app(), "服务器错误,请稍后重试", 2);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
            }

            // Any failed request also closes the screen after a toast.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);

                DefaultToast.shortToastImage(x.app(), "服务器错误！", 2);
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

        // The retry button repeats initData's checks, and hides the network panel before fetching
        // again so the panel does not cover the results.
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
                        getData("2");
                    }
                }
            }
        });

        visitorAdapter.setOnItemClickListener(new VisitorAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                String url = data.get(postion).getUrl();

                if (url.indexOf("http://www.mkt.example/product/detail/") >= 0 && url.indexOf(".html") > 0) {
                    int end = url.indexOf(".html");
                    Intent intent = new Intent(PagerViewActivity.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.substring(38, end));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("goShop") > -1 && url.indexOf("mktshop://") > -1) {
                    Intent intent = new Intent(PagerViewActivity.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.substring(24));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://www.mkt.example/hu/") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", url);
                    intent.putExtra("isAdvert", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.mkt.example/productDetail.php?productID=") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.substring(51));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.mkt.example/shopDetail.php?shopID=") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.substring(45));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.mkt.example/product/") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.substring(31));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.mkt.example/products/") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.substring(32));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.mkt.example/shop/") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.substring(28));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://wap.mkt.example/shops/") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.substring(29));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://www.mkt.example/product/getFreight.html") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.replace("http://www.mkt.example/product/getFreight.html?pid=", "").replace("&stateid=25", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://app.mkt.example/product/detail2.htm") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, Goods_Online_Detail_View.class);
                    intent.putExtra("shopid", url.replace("http://app.mkt.example/product/detail2.htm?productId=", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (url.indexOf("http://app.mkt.example/shopdetail/shop2.htm") >= 0) {
                    Intent intent = new Intent(PagerViewActivity.this, StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "fchl");
                    intent.putExtra("isAdvert", true);
                    intent.putExtra("shopid", url.replace("http://app.mkt.example/shopdetail/shop2.htm?shopId=", ""));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // A search runs only when MFUtils.getTwoDay(end, start) is not negative; otherwise a toast
        // asks for a valid time.
        gotosearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!start_time_tv.getText().equals("") && !end_time_tv.getText().equals("") && MFUtils.getTwoDay(end_time_tv.getText().toString(), start_time_tv.getText().toString()) >= 0) {
                    getData("3");
                } else {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToast(x.app(),"请选择正确的时间");
                }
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

        start_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag given to show becomes the dialog's tag, which onDateSet reads to decide
                // which text view to fill.
                mDialogYearMonthDay.show(getSupportFragmentManager(), "start_time");
            }
        });

        end_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogYearMonthDay.show(getSupportFragmentManager(), "end_time");
            }
        });


    }

    /**
     * The picker gives milliseconds, and MFUtils.getDateFromSeconds takes seconds as a string,
     * hence the division by 1000. Any tag other than "start_time" updates the end date.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        if (timePickerView.getTag().equals("start_time")) {
            start_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds / 1000)));
        } else {
            end_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds / 1000)));
        }
    }


    /**
     * One parsed row: the URL without its scheme, plus the pageview and visitor counts kept as the
     * strings cut from the response.
     */
    public static class PageViewEntryBean {
        private String url;
        private String pageviews;
        private String visitors;

        public PageViewEntryBean(String url, String pageviews, String visitors) {
            this.url = url;
            this.pageviews = pageviews;
            this.visitors = visitors;
        }

        public String getUrl() {
            if (url != null && url.indexOf("http://") < 0) {
                url = "http://" + url;
            }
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

        public String getVisitors() {
            return visitors;
        }

        public void setVisitors(String visitors) {
            this.visitors = visitors;
        }
    }
}
