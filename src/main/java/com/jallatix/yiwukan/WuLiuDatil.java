/*
 * Shows the tracking of one shipment whose number arrives in the yundanhao intent extra. onCreate
 * binds the views, creates handler, then starts a worker that requests the tracking data for that
 * number and posts the raw reply as message 0. The handler parses it and shows one, two or three
 * timeline rows according to the first record's status. A total of zero or less, or a JSON error,
 * posts message 1, which shows only the empty-state layout4.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WuLiuDatil extends Activity {
    private Intent intent;
    /**
     * The shipment number from the intent; it is shown at the top and appended to the request URL.
     */
    private String yundanhao;
    private ImageButton backButton;//返回键
    private TextView title;//标题

    private TextView yundanhao_tv;
    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView content1;
    private TextView content2;
    private TextView content3;
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    private ImageView line1;
    private ImageView line2_1;
    private ImageView line2_2;
    private ImageView line3;
    /**
     * layout1 to layout3 are revealed cumulatively as status rises; layout4 is the no-data layout.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuliudatil);
        intent = getIntent();
        yundanhao = intent.getStringExtra("yundanhao");

        // Order matters: handleMessage writes to views bound in initUi, and the worker in getData
        // posts to handler, so both must exist before getData starts it.
        initUi();
        setHandler();
        getData();
    }

    /**
     * 初始化控件
     */
    public void initUi() {
        //返回键
        backButton = (ImageButton) findViewById(R.id.top_nav1_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WuLiuDatil.this.finish();
                // Passes the slide-right animation pair to AnimCommon.set after finishing.
                AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        //标题
        title = (TextView) findViewById(R.id.top_nav1_title);
        title.setText("物流详情");

        //运单编号
        yundanhao_tv = (TextView) findViewById(R.id.wuliudetail_yundanhao);
        yundanhao_tv.setText(yundanhao);

        //时间
        time1 = (TextView) findViewById(R.id.wuliudetail_time1);
        time2 = (TextView) findViewById(R.id.wuliudetail_time2);
        time3 = (TextView) findViewById(R.id.wuliudetail_time3);

        //派送信息
        content1 = (TextView) findViewById(R.id.wuliudetail_content1);
        content2 = (TextView) findViewById(R.id.wuliudetail_content2);
        content3 = (TextView) findViewById(R.id.wuliudetail_content3);

        //图标
        point1 = (ImageView) findViewById(R.id.wuliudetail_point1);
        point2 = (ImageView) findViewById(R.id.wuliudetail_point2);
        point3 = (ImageView) findViewById(R.id.wuliudetail_point3);

        //线
        line1 = (ImageView) findViewById(R.id.wuliudetail_line1);
        line2_1 = (ImageView) findViewById(R.id.wuliudetail_line2_1);
        line2_2 = (ImageView) findViewById(R.id.wuliudetail_line2_2);
        line3 = (ImageView) findViewById(R.id.wuliudetail_line3);


        //布局
        layout1 = (LinearLayout) findViewById(R.id.wuliudetai_layout1);
        layout2 = (LinearLayout) findViewById(R.id.wuliudetai_layout2);
        layout3 = (LinearLayout) findViewById(R.id.wuliudetai_layout3);
        layout4 = (LinearLayout) findViewById(R.id.wuliudetai_layout4);
        // The empty-state layout starts hidden, and only message 1 shows it.
        layout4.setVisibility(View.GONE);
    }


    /**
     * 获取数据
     */
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request URL is MyString.server applied to the fixed base address, with the
                // shipment number appended; a null yundanhao would append the text "null".
                String yundandetail_url = MyString.server("http://logistics.example/order/ajaxPage.html?oNum=") + yundanhao;
                // The blocking HTTP call runs on this worker, and its reply, whatever it is, goes
                // to handler as message 0 to be parsed on the main thread.
                String resoutString = MyIo.HttpGet(yundandetail_url);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = resoutString;
                handler.sendMessage(msg);
            }
        }).start();
    }

    void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String driverName;
                String driverMobile;
                String recTime;
                String depTime;
                String signTime;
                switch (msg.what) {
                    case 0:
                        try {
                            // Expects {"pager":{"total":...,"datas":[{...}]}}. A missing key
                            // throws JSONException, which is logged, and the empty-state layout
                            // is then shown.
                            JSONObject pager = (new JSONObject(msg.obj.toString())).getJSONObject("pager");
                            String total = pager.getString("total");
                            // total arrives as a string: "2" gives 2 and shows the first record,
                            // while "0" routes to message 1.
                            int totalNum = Integer.parseInt(total);
                            if (totalNum > 0) {
                                layout4.setVisibility(View.GONE);
                                JSONArray array = pager.getJSONArray("datas");
                                // Only the first record in datas is shown, even when total is
                                // larger.
                                JSONObject obj = array.getJSONObject(0);
                                recTime = obj.getString("recTime");
                                depTime = obj.getString("depTime");
                                signTime = obj.getString("signTime");
                                driverName = obj.getString("driverName");
                                driverMobile = obj.getString("driverMobile");
                                // status decides how many rows show. 1 shows only layout1 with
                                // recTime, 2 adds layout2 with depTime and the driver's name and
                                // mobile, and 3, 4 and 5 add layout3 with signTime. Any other
                                // value matches no case and leaves the rows as they were.
                                int status = Integer.parseInt(obj.getString("status"));
                                switch (status) {
                                    case 1:
                                        layout1.setVisibility(View.VISIBLE);
                                        layout2.setVisibility(View.GONE);
                                        layout3.setVisibility(View.GONE);
                                        // line1 is made invisible only when status is 1 and
                                        // line2_1 only when it is 2; for 3 to 5 no connector view
                                        // is changed.
                                        line1.setVisibility(View.INVISIBLE);
                                        time1.setText(recTime);
                                        break;
                                    case 2:
                                        layout1.setVisibility(View.VISIBLE);
                                        layout2.setVisibility(View.VISIBLE);
                                        layout3.setVisibility(View.GONE);
                                        line2_1.setVisibility(View.INVISIBLE);
                                        time1.setText(recTime);
                                        time2.setText(depTime);
                                        content2.setText("已从义乌发出，配送中。司机：" + driverName + ",随机手机：" + driverMobile);
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        layout1.setVisibility(View.VISIBLE);
                                        layout2.setVisibility(View.VISIBLE);
                                        layout3.setVisibility(View.VISIBLE);
                                        time1.setText(recTime);
                                        time2.setText(depTime);
                                        content2.setText("已从义乌发出，配送中。司机：" + driverName + ",随机手机：" + driverMobile);
                                        time3.setText(signTime);
                                        break;
                                }
                            } else {
                                // Sent as a new message instead of being handled inline, so the
                                // empty-state update runs after this handleMessage returns, just
                                // as on the JSONException path.
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    case 1:
                        // Empty state: layout4 becomes visible and all three timeline rows are
                        // gone.
                        layout4.setVisibility(View.VISIBLE);
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.GONE);
                        layout3.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // finish() runs before AnimCommon.set, as in the back button's listener.
        this.finish();
        AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
