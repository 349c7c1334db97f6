/*
 * Shows a shop statistics line chart for one of four metrics over a chosen date range and traffic
 * source. The launching intent picks the starting metric (page) and source (check); initData
 * highlights the matching button and checkbox, fills a default range and calls getData, which
 * posts the query and passes the returned day map to analysis. analysis sorts the days into
 * arrayTimekey and Acclist. generateData then builds the line for the current page, and
 * resetViewport pushes it into the chart. The metric buttons and source checkboxes only change
 * page and check; the search and retry buttons send the requests. Both date fields share one
 * picker dialog, which setTime rebuilds before each showing and whose result onDateSet routes by
 * fragment tag.
 */
package com.jallatix.accessstatistics.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jallatix.accessstatistics.utils.MFUtils;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Acts as its own date picker callback, so onDateSet receives the dates from both the start and
 * the end picker.
 */
public class AccesstatsicsActivity extends BaseActivity implements OnDateSetListener{

    private ImageButton layout_top_btn;
    private TextView layout_top_title;

    /**
     * no_login is shown when User.uuid is empty and opens LoginActivity on click; net_liner is the
     * offline panel holding the jiazai_again retry button; loading_view is visible from the start
     * of getData until either callback runs.
     */
    private LinearLayout no_login;
    private LinearLayout  net_liner;
    private Button jiazai_again;
    private LinearLayout loading_view;

    /**
     * Made invisible in initView and visible only in resetViewport, so nothing is drawn until a
     * response has been parsed.
     */
    private LineChartView chart;

    private Button watch_number;//浏览量
    private Button visiter_number;//访问量
    private Button orders_number;//订单数
    private Button seller_price;//销售额

    private CheckBox all_checkbox;//全部
    private CheckBox PC_checkbox;//PC
    private CheckBox mobie_checkbox;//手机
    private TextView start_time_tv;//开始时间
    private TextView end_time_tv;//结束时间
    private Button gotosearch_btn;//查询

    /**
     * Metric index shared by the button highlights, the picker bounds and generateData: 0 plots
     * pv, 1 uv, 2 order, 3 orderFee divided by 100.
     */
    private int page;//当前显示哪一个数据
    /**
     * Traffic source sent as refererType by getData; the three checkbox listeners keep it in step
     * with whichever box is checked.
     */
    private int check;//PC还是手机
    /**
     * Parses yyyy-MM-dd strings into Dates whose millisecond values become the picker's lowest
     * selectable time.
     */
    DateFormat format =new SimpleDateFormat("yyyy-MM-dd");

    /**
     * One bean per returned day, in sorted key order, so entry j is plotted at x = j; analysis
     * rebuilds it.
     */
    private ArrayList<AccesstasicsBean> Acclist =new ArrayList<>();

    /**
     * Highest plotted value of the current line, reset and recomputed by generateData;
     * resetViewport uses it for the top of the visible window.
     */
    private long MaxY=0;
    /**
     * Sorted day keys from the last parsed response; entry i labels x position i. It starts empty,
     * so no axis labels exist before the first response.
     */
    Object[] arrayTimekey = new Object[0];

    // 年月日选择框
    TimePickerDialog mDialogYearMonthDay;

    @Override
    protected int getLayoutId() {
        return R.layout.access_tongji_layout;
    }

    /**
     * A value of -1 is handled as a lost connection: the loading panel is hidden and a toast
     * shown. Any other value goes only to the base class.
     */
    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        if(netMobile==-1){
            if(loading_view.getVisibility()==View.VISIBLE){
                loading_view.setVisibility(View.GONE);
            }
            DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络",2);
        }
    }

    /**
     * Reads the metric and the source from the launching intent (keys index and from, both
     * defaulting to 0). The date picker is built here so that a dialog already exists before any
     * date field is tapped.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        page=getIntent().getIntExtra("index",0);
        check=getIntent().getIntExtra("from",0);

        //初始化时间选择框的最早可选时间
        if(page==0||page==1){
            try {
                Date dateTime=format.parse("2017-01-01");
                long time=dateTime.getTime();
                setTime(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if(page==2||page==3){
            try {
                Date dateTime=format.parse(MFUtils.beforOneMonth());
                long time =dateTime.getTime();
                setTime(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces mDialogYearMonthDay with a new year-month-day picker. Its lowest selectable time is
     * the given milliseconds; its highest and initial time are the current clock. This activity is
     * set as the callback. Each call makes a fresh dialog, so no bounds from an earlier build
     * carry over.
     */
    private void setTime(long oneYear) {
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("选择时间")
                .setWheelItemTextNormalColor(Color.parseColor("#ff585858"))
                .setThemeColor(Color.parseColor("#fe6c0c"))
                .setWheelItemTextSelectorColor(Color.parseColor("#fe6c0c"))
                .setMinMillseconds(oneYear)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setCallBack(this)
                .build();
    }

    /**
     * Binds every view field; initData and the listeners use these fields without null checks.
     */
    @Override
    protected void initView() {
        layout_top_btn=(ImageButton) findViewById(R.id.layout_top_btn);
        layout_top_title=(TextView) findViewById(R.id.layout_top_title);

        no_login=(LinearLayout) findViewById(R.id.no_login);
        net_liner=(LinearLayout) findViewById(R.id.net_liner);
        jiazai_again=(Button) findViewById(R.id.jiazai_again);
        loading_view=(LinearLayout) findViewById(R.id.loading_view);

        chart=(LineChartView) findViewById(R.id.chart);
        chart.setVisibility(View.INVISIBLE);

        watch_number=(Button) findViewById(R.id.watch_number);
        visiter_number=(Button) findViewById(R.id.visiter_number);
        orders_number=(Button) findViewById(R.id.orders_number);
        seller_price=(Button) findViewById(R.id.seller_price);

        all_checkbox=(CheckBox) findViewById(R.id.all_checkbox);
        PC_checkbox=(CheckBox) findViewById(R.id.PC_checkbox);
        mobie_checkbox=(CheckBox) findViewById(R.id.mobie_checkbox);
        start_time_tv=(TextView) findViewById(R.id.start_time_tv);
        end_time_tv=(TextView) findViewById(R.id.end_time_tv);
        gotosearch_btn=(Button) findViewById(R.id.gotosearch_btn);
    }

    /**
     * Chooses one of three states: the login prompt when User.uuid is empty, the retry panel when
     * there is no connection, otherwise the default range, highlights and a first request.
     */
    @Override
    protected void initData() {
        layout_top_title.setText("统计详情");

        if (User.uuid.equals("")) {
            no_login.setVisibility(View.VISIBLE);
        } else {
            // Without a connection only the retry panel is shown. The date fields stay empty until
            // the retry fills them.
            if (!MyIo.isConnect2(x.app())) {
                net_liner.setVisibility(View.VISIBLE);
            } else {
                // These texts are read back by getData as startTime and endTime, so the first
                // request covers MFUtils.beforOneMonth through MFUtils.forMatNow.
                start_time_tv.setText(MFUtils.beforOneMonth());
                end_time_tv.setText(MFUtils.forMatNow());

                // The selected metric gets an orange background with white text, and the other
                // three get the grey background with dark text. Each metric button's listener
                // repeats the same pattern; a page outside 0 to 3 leaves every button as laid out.
                switch (page){
                    case 0:
                        watch_number.setBackgroundResource(R.drawable.button_access_orange);
                        watch_number.setTextColor(Color.parseColor("#FFFFFF"));
                        visiter_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        visiter_number.setTextColor(Color.parseColor("#ff585858"));
                        orders_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        orders_number.setTextColor(Color.parseColor("#ff585858"));
                        seller_price.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        seller_price.setTextColor(Color.parseColor("#ff585858"));
                        break;
                    case 1:
                        visiter_number.setBackgroundResource(R.drawable.button_access_orange);
                        visiter_number.setTextColor(Color.parseColor("#FFFFFF"));
                        watch_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        watch_number.setTextColor(Color.parseColor("#ff585858"));
                        orders_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        orders_number.setTextColor(Color.parseColor("#ff585858"));
                        seller_price.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        seller_price.setTextColor(Color.parseColor("#ff585858"));
                        break;
                    case 2:
                        orders_number.setBackgroundResource(R.drawable.button_access_orange);
                        orders_number.setTextColor(Color.parseColor("#FFFFFF"));
                        watch_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        watch_number.setTextColor(Color.parseColor("#ff585858"));
                        visiter_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        visiter_number.setTextColor(Color.parseColor("#ff585858"));
                        seller_price.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        seller_price.setTextColor(Color.parseColor("#ff585858"));
                        break;
                    case 3:
                        seller_price.setBackgroundResource(R.drawable.button_access_orange);
                        seller_price.setTextColor(Color.parseColor("#FFFFFF"));
                        watch_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        watch_number.setTextColor(Color.parseColor("#ff585858"));
                        visiter_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        visiter_number.setTextColor(Color.parseColor("#ff585858"));
                        orders_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                        orders_number.setTextColor(Color.parseColor("#ff585858"));
                        break;
                }

                //初始化checkbox
                switch (check){
                    case 0:
                        all_checkbox.setChecked(true);
                        break;
                    case 1:
                        PC_checkbox.setChecked(true);
                        break;
                    case 2:
                        mobie_checkbox.setChecked(true);
                        break;
                }

                // Only check values 0, 1 and 2 start a request; any other value from the intent
                // leaves the chart hidden.
                switch (check){
                    case 0:
                        getData("0");//0:全部 1：PC 2：移动
                        break;
                    case 1:
                        getData("1");//0:全部 1：PC 2：移动
                        break;
                    case 2:
                        getData("2");//0:全部 1：PC 2：移动
                        break;
                }
            }
        }
    }

    /**
     * Posts the query using the given source and the current texts of the two date fields. The
     * loading panel stays visible until a callback arrives. On success the JSON goes to analysis.
     * A null response or a transport error closes the activity with a toast.
     */
    private void getData(String refererType) {
        loading_view.setVisibility(View.VISIBLE);
        String orderDetail=MyString.APP_SERVER_PATH+"login/locate/log/index.htm";
        // The inherited map is cleared first so that no parameter from an earlier request is sent
        // again.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("refererType", refererType);//0:全部 1：PC 2：移动
        map.put("searchType","8");
        map.put("timeType","3");//按日期查询
        map.put("startTime",start_time_tv.getText().toString());//开始时间
        map.put("endTime",end_time_tv.getText().toString());//结束时间

        XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);

                // When the marker text is found past index 0 of the response, LoginActivity is
                // opened on top and this activity is not closed.
                if (result != null && result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }else if(result!=null){
                        // The day map sits under appShopKpiMap. If the response is not JSON or
                        // lacks that key, the exception is only printed and the chart keeps what
                        // it showed before.
                        try {
                            JSONObject js=new JSONObject(result);
                            String data =js.getString("appShopKpiMap");
                            analysis(data);//解析返回数据

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                } else {
                    DefaultToast.shortToastImage(x.app(), "服务器异常,请稍后重试!",2);
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                }
            }

            // Any transport failure ends the screen rather than leaving it empty; the loading
            // panel is hidden first so it does not flash during the exit animation.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error),2);
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    @Override
    protected void initListener() {
        layout_top_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);

            }
        });

        // Repeats the checks from initData. Once online, it hides the retry panel and fills the
        // default range only while the start field is empty. This keeps any dates the user already
        // chose, then requests with the current check.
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
                        if (start_time_tv.getText().toString().equals("")) {
                            start_time_tv.setText(MFUtils.beforOneMonth());
                            end_time_tv.setText(MFUtils.forMatNow());
                        }
                        switch (check){
                            case 0:
                                getData("0");//0:全部 1：PC 2：移动
                                break;
                            case 1:
                                getData("1");//0:全部 1：PC 2：移动
                                break;
                            case 2:
                                getData("2");//0:全部 1：PC 2：移动
                                break;
                        }
                    }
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

        // The dialog is rebuilt before showing because page may have changed since the last build,
        // and the lowest date depends on it. The tag start_time makes onDateSet fill
        // start_time_tv.
        start_time_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(page==0||page==1){//最早可选2017-01-01
                    try {
                        Date dateTime=format.parse("2017-01-01");
                        long time=dateTime.getTime();
                        setTime(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if(page==2||page==3){//显示一个月前
                    try {
                        Date dateTime=format.parse(MFUtils.beforOneMonth());
                        long time=dateTime.getTime();
                        setTime(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                mDialogYearMonthDay.show(getSupportFragmentManager(), "start_time");
            }
        });

        // For pages 0 and 1, the end picker's lowest date comes from MFUtils.beforOneYear rather
        // than the fixed 2017-01-01 used by the start picker. The tag end_time, like any tag other
        // than start_time, makes onDateSet fill end_time_tv.
        end_time_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(page==0||page==1){//显示一年前
                    try {
                        Date dateTime=format.parse(MFUtils.beforOneYear());
                        long time=dateTime.getTime();
                        setTime(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if(page==2||page==3){//显示一个月前
                    try {
                        Date dateTime=format.parse(MFUtils.beforOneMonth());
                        long time =dateTime.getTime();
                        setTime(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                mDialogYearMonthDay.show(getSupportFragmentManager(), "end_time");
            }
        });

        //浏览量
        watch_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching metric only updates page and the highlight. No request is made and the
                // chart is not redrawn, so the new metric appears when the next query's response
                // reaches generateData.
                if(page!=0){
                    page=0;
                    watch_number.setBackgroundResource(R.drawable.button_access_orange);
                    watch_number.setTextColor(Color.parseColor("#FFFFFF"));
                    visiter_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    visiter_number.setTextColor(Color.parseColor("#ff585858"));
                    orders_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    orders_number.setTextColor(Color.parseColor("#ff585858"));
                    seller_price.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    seller_price.setTextColor(Color.parseColor("#ff585858"));
                }
            }
        });

        //访问量
        visiter_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the page view button, for page 1; a click on the already
                // selected metric does nothing.
                if(page!=1){
                    page=1;
                    visiter_number.setBackgroundResource(R.drawable.button_access_orange);
                    visiter_number.setTextColor(Color.parseColor("#FFFFFF"));
                    watch_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    watch_number.setTextColor(Color.parseColor("#ff585858"));
                    orders_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    orders_number.setTextColor(Color.parseColor("#ff585858"));
                    seller_price.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    seller_price.setTextColor(Color.parseColor("#ff585858"));
                }
            }
        });

        //订单数
        orders_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(page!=2){
                    page=2;
                    orders_number.setBackgroundResource(R.drawable.button_access_orange);
                    orders_number.setTextColor(Color.parseColor("#FFFFFF"));
                    watch_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    watch_number.setTextColor(Color.parseColor("#ff585858"));
                    visiter_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    visiter_number.setTextColor(Color.parseColor("#ff585858"));
                    seller_price.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    seller_price.setTextColor(Color.parseColor("#ff585858"));
                }
            }
        });

        //销售额
        seller_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(page!=3){
                    page=3;
                    seller_price.setBackgroundResource(R.drawable.button_access_orange);
                    seller_price.setTextColor(Color.parseColor("#FFFFFF"));
                    watch_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    watch_number.setTextColor(Color.parseColor("#ff585858"));
                    visiter_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    visiter_number.setTextColor(Color.parseColor("#ff585858"));
                    orders_number.setBackgroundResource(R.drawable.button_assessgaly_bag);
                    orders_number.setTextColor(Color.parseColor("#ff585858"));
                }
            }
        });

        //全部
        all_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The three boxes behave as a radio group: each click checks its own box, clears
                // the other two and sets check. Clicking an already checked box keeps it checked,
                // because setChecked(true) overrides the toggle the click just made. Nothing is
                // fetched until the search button is pressed.
                all_checkbox.setChecked(true);
                PC_checkbox.setChecked(false);
                mobie_checkbox.setChecked(false);
                check=0;
            }
        });

        //PC
        PC_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                all_checkbox.setChecked(false);
                PC_checkbox.setChecked(true);
                mobie_checkbox.setChecked(false);
                check=1;
            }
        });

        //手机
        mobie_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                all_checkbox.setChecked(false);
                PC_checkbox.setChecked(false);
                mobie_checkbox.setChecked(true);
                check=2;
            }
        });

        //立即查询
        gotosearch_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked in order: a source must be selected, then both dates must be non-empty
                // and MFUtils.getTwoDay(end, start) must be at least 1. Only then is a request
                // sent with the current check.
                if(!(all_checkbox.isChecked())&&!(PC_checkbox.isChecked())&&!(mobie_checkbox.isChecked())){
                    DefaultToast.shortToastImage(x.app(), "请选择数据来源",2);
                }else if(start_time_tv.getText().equals("")||end_time_tv.getText().equals("")||MFUtils.getTwoDay(end_time_tv.getText().toString(),start_time_tv.getText().toString())<1){
                    DefaultToast.shortToast(x.app(), "请选择正确的时间");
                }
                else {
                    switch (check){
                        case 0:
                            getData("0");//0:全部 1：PC 2：移动
                            break;
                        case 1:
                            getData("1");//0:全部 1：PC 2：移动
                            break;
                        case 2:
                            getData("2");//0:全部 1：PC 2：移动
                            break;
                    }
                }
            }


        });
    }
    /**
     * Turns the appShopKpiMap object into two index-aligned arrays. Its keys are day strings in
     * yyyy-MM-dd form, each with one metrics object; the sorted keys go into arrayTimekey and the
     * parsed beans into Acclist. generateData runs even when parsing throws, redrawing from
     * whatever the lists then hold.
     */
    private void analysis(String result) {
        TreeMap<String, JSONObject> tmap = new TreeMap<String, JSONObject>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Plain string order equals date order for zero-padded yyyy-MM-dd keys; for
                // example, 2017-02-01 sorts before 2017-10-01.
                return o1.compareTo(o2);//正序
            }
        });
        try {
            JSONObject jsonObject = new JSONObject(result);
            // org.json gives keys in no guaranteed order, which is why they are collected into the
            // sorted map before anything is plotted.
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                // A value that is not a JSON object throws here and abandons the whole parse.
                JSONObject value = jsonObject.getJSONObject(key);
                tmap.put(key, value);
            }
            // Keys and values come from the same TreeMap, so index i in both arrays refers to the
            // same day.
            arrayTimekey = tmap.keySet().toArray();
            Object[] arrayvalue = tmap.values().toArray();
            // Acclist is cleared only after the keys are read. A failure in the key loop therefore
            // leaves both the old beans and the old key array in place.
            Acclist.clear();
            for (int i = 0; i < arrayvalue.length; i++) {
                // fastjson fills the bean through its setters; a field absent from the day's
                // object stays 0.
                AccesstasicsBean bean = JSON.parseObject(arrayvalue[i].toString(), AccesstasicsBean.class);
                Acclist.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        generateData(page);
    }

    private LineChartData data;
    /**
     * Builds one cubic, filled line from Acclist for the given metric, with x = day index and y =
     * the chosen field, tracking MaxY along the way. It then attaches the axes and hands the
     * result to resetViewport.
     */
    private void generateData(int type) {
        // Reset so that a larger value from an earlier query or metric does not stretch the new
        // viewport.
        MaxY=0;

        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        for (int j = 0; j < Acclist.size(); j++) {
            switch (type) {
                case 0:
                    values.add(new PointValue(j, Acclist.get(j).getPv()));
                    MaxY = Math.max(MaxY, Acclist.get(j).getPv());
                    break;
                case 1:
                    values.add(new PointValue(j, Acclist.get(j).getUv()));
                    MaxY = Math.max(MaxY, Acclist.get(j).getUv());
                    break;
                case 2:
                    values.add(new PointValue(j, Acclist.get(j).getOrder()));
                    MaxY = Math.max(MaxY, Acclist.get(j).getOrder());
                    break;
                case 3:
                    // orderFee is divided by 100 in long arithmetic before plotting, so 12345
                    // plots as 123 and the remainder is dropped; MaxY uses the same scaled value
                    // so the viewport matches the line.
                    values.add(new PointValue(j, Acclist.get(j).getOrderFee()/100));
                    MaxY = Math.max(MaxY, Acclist.get(j).getOrderFee()/100);
                    break;
            }
        }


        Line line = new Line(values);
        line.setColor(Color.parseColor("#FF6600"));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(false);
        // Labels appear only for a tapped point, which needs the value selection enabled in
        // resetViewport.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLines(true);//是否连线显示
        line.setHasPoints(true);
        line.setPointRadius(3);
        line.setPointColor(Color.RED);
        lines.add(line);


        data = new LineChartData(lines);

        Axis axisY = new Axis().setHasLines(true);//Y轴
        switch (type) {
            case 0:
                axisY.setName("浏览量");
                break;
            case 1:
                axisY.setName("访问量");//y轴名称
                break;
            case 2:
                axisY.setName("订单数");
                break;
            case 3:
                axisY.setName("销售额");
                break;
        }

        // One label per sorted key, so label i sits under the point of Acclist entry i;
        // DateUtils.parseToStringStyle turns 2017-03-05 into 2017/03/05.
        List<AxisValue> axisValues = new ArrayList<>();
        for(int i=0;i<arrayTimekey.length;i++){
            axisValues.add(new AxisValue(i).setLabel(DateUtils.parseToStringStyle(arrayTimekey[i].toString(),"yyyy-MM-dd","yyyy/MM/dd")));
        }

        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(true);//标签倾斜显示
        axisX.setName("日期");//x轴名称

        axisX.setValues(axisValues);
        axisX.setHasLines(true);
        axisX.setTextSize(12);//设置字体大小
        // Ten characters is exactly the length of a yyyy/MM/dd label, so labels are not cut.
        axisX.setMaxLabelChars(10); //标签最多字符数
        data.setAxisXBottom(axisX);  //x 轴在底部
        data.setAxisYLeft(axisY);  //Y轴设置在左边


        data.setBaseValue(Float.NEGATIVE_INFINITY);//颜色填充从图表底部开始


        /**
         * 设置行为属性，支持缩放、滑动以及平移
         */
        resetViewport();

    }
    /**
     * Installs data into the chart and shows x from 0 to 7 and y from 0 to MaxY + 20. For example,
     * with 30 days and MaxY 80, the first eight days are shown under a top of 100, and the rest is
     * reached by horizontal scrolling.
     */
    private void resetViewport() {
        chart.setInteractive(true);//设置图表能否交互
        chart.setZoomType(ZoomType.HORIZONTAL);//设置手势缩放方向。
        // The zoom limit is tied to the number of returned days.
        chart.setMaxZoom(arrayTimekey.length);//设置最大缩放倍数
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);//设置是否允许图表容器滚动以及滚动方向。
        chart.setLineChartData(data);
        chart.setVisibility(View.VISIBLE);
        chart.setValueSelectionEnabled(true);


            // Starts from the maximum viewport, which spans all points, and then narrows it. A
            // bottom of 0 keeps the baseline at zero, and the extra 20 keeps the highest point off
            // the top edge.
            Viewport v = new Viewport(chart.getMaximumViewport());
            v.bottom = 0;
            v.top = MaxY+20;
            v.left = 0;
            v.right = 7;
            chart.setCurrentViewportWithAnimation(v);

    }

    /**
     * fastjson target for one day's figures; pages 0, 1, 2 and 3 plot pv, uv, order and orderFee /
     * 100. Being static, it can be created without an activity instance.
     */
    public static class AccesstasicsBean{
        private long pv;
        private long uv;
        private long order;
        private long orderFee;

        public long getPv() {
            return pv;
        }

        public void setPv(long pv) {
            this.pv = pv;
        }

        public long getUv() {
            return uv;
        }

        public void setUv(long uv) {
            this.uv = uv;
        }

        public long getOrder() {
            return order;
        }

        public void setOrder(long order) {
            this.order = order;
        }

        public long getOrderFee() {
            return orderFee;
        }

        public void setOrderFee(long orderFee) {
            this.orderFee = orderFee;
        }
    }

    /**
     * 时间选择
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The tag passed to show() tells which field was picked. The milliseconds are passed to
        // MFUtils.getDateFromSeconds as whole seconds, so 1500000000000 becomes "1500000000". The
        // resulting field text is what getData sends on the next query.
        if("start_time".equals(timePickerView.getTag())) {
            start_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds/1000)));
        }
        else {
            end_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds/1000)));
        }
    }
}
