/*
 * Shows the tracking timeline for the shipment number passed in the "postid" intent extra.
 * onCreate reads that number, creates the Handler and the list adapter, then initData posts it to
 * the ship-detail endpoint. The response text is passed through Html.fromHtml and parsed by
 * fastjson into kuaidiSearchItem. When the result carries its success flag and at least one entry,
 * message 1 makes addView refresh the list and size the TimeLineView to the entry count. The
 * adapter reads kuaidiSearchItem directly, so replacing that field and then notifying is how new
 * data reaches the rows.
 */
package com.jallatix.kuaidi100;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.express.activitys.BaseActivity;
import com.jallatix.kuaidi100.kdSearchView.KudiNoScrollListview;
import com.jallatix.kuaidi100.kdSearchView.TimeLineView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_kuaidi_search)
public class KuaidiSearchActivity extends BaseActivity {
    /**
     * Runs from onCreate before initData, so myAdapter already exists when addView calls
     * notifyDataSetChanged.
     */
    private void initView() {
        myAdapter = new MyAdapter(this);
        lvLogistics.setAdapter(myAdapter);
    }

    @ViewInject(R.id.kuadi_code)
    private TextView kuadi_code;
    @ViewInject(R.id.kuadi_from)
    private TextView kuadi_from;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.recycler_view_empty)
    private TextView recycler_view_empty;
    @ViewInject(R.id.list_order_logistics)
    private KudiNoScrollListview lvLogistics;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.tv_timelines)
    private TimeLineView timeLine;
    private InputMethodManager imm;

    /**
     * Starts as an empty item rather than null, so the adapter's getData calls have an object to
     * work on before any response arrives.
     */
    private KuaidiSearchItem kuaidiSearchItem = new KuaidiSearchItem();
    private String shipNo;
    private KuaidiSearchActivity.MyAdapter myAdapter;

    /**
     * 获取手机分辨率从dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.0, giving 5, where plain truncation would give 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String path = MyString.APP_SERVER_PATH + "ship/getshipdetailinfo.htm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("物流详情");
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        shipNo = getIntent().getStringExtra("postid");
        // initHandler must run before initData, because the success callback sends its message
        // through mHandler.
        initHandler();
        initView();
        initData();
    }

    public void initData() {
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("shipNo", shipNo);
        XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // HTML entities in the response become literal characters before fastjson parses
                // the text.
                String sourse = String.valueOf(Html.fromHtml(result));
                loading_view.setVisibility(View.GONE);
                //得到网络数据
                kuaidiSearchItem = JSON.parseObject(sourse, KuaidiSearchItem.class);
                // A flagged result with entries goes on to addView. A flagged but empty result
                // only shows the empty text. An unflagged result also shows a "query failed"
                // toast.
                if (kuaidiSearchItem.isResultFlag()) {
                    if (kuaidiSearchItem.getData() != null && kuaidiSearchItem.getData().size() > 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    DefaultToast.shortToast(KuaidiSearchActivity.this, "查询失败");
                    recycler_view_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On network or server failure the spinner is replaced by the empty text and a
                // "server error" toast.
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                recycler_view_empty.setVisibility(View.VISIBLE);
                DefaultToast.shortToast(KuaidiSearchActivity.this, "服务器异常");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // imm is set in onCreate, so the check only matters if the system service lookup returned
        // null. The keyboard is hidden through the decor view's window token.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    private Handler mHandler;

    private void initHandler() {
        // Created without a Looper argument, the Handler binds to the thread that calls
        // initHandler, which is the main thread from onCreate. Message 1 runs addView, and message
        // 0 is accepted and ignored.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        addView();
                        break;
                    case 0:
                        break;
                }
            }
        };
    }

    private void addView() {
        myAdapter.notifyDataSetChanged();
        // One timeline node per entry keeps the drawn line in step with the list rows. Radius, top
        // margin and node spacing are converted from dp, while the head radius and line width are
        // passed as raw numbers.
        timeLine.setTimelineCount(kuaidiSearchItem.getData().size());
        timeLine.setTimelineHeadRadius(5);
        timeLine.setTimelineRadius(dip2px(KuaidiSearchActivity.this, 4));
        timeLine.setTimelineWidth(3);
        timeLine.setMarginTop(dip2px(KuaidiSearchActivity.this, 34));
        timeLine.setTimelineRadiusDistance(dip2px(KuaidiSearchActivity.this, 90));
        kuadi_from.setText(kuaidiSearchItem.getExpTextName());
        kuadi_code.setText(shipNo);
    }

    /**
     * A non-static inner class, so it reads the activity's current kuaidiSearchItem on every call
     * instead of holding its own copy of the data.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports zero rows while no entry list is present, so the list stays empty until a
            // response is parsed.
            return kuaidiSearchItem.getData() != null ? kuaidiSearchItem.getData().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the entry; callers must index getData themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                //通过LayoutInflater实例化布局
                convertView = mInflater.inflate(R.layout.kuaidi_search_item, null);
                holder.info = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is coloured green and all other rows use the default font colour. Both
            // branches set the colour on every bind, because a recycled view keeps the colour of
            // its previous row.
            if (position == 0) {
                holder.info.setTextColor(ContextCompat.getColor(KuaidiSearchActivity.this, R.color.kuadigreen));
                holder.tv2.setTextColor(ContextCompat.getColor(KuaidiSearchActivity.this, R.color.kuadigreen));
            } else {
                holder.info.setTextColor(ContextCompat.getColor(KuaidiSearchActivity.this, R.color.deffont));
                holder.tv2.setTextColor(ContextCompat.getColor(KuaidiSearchActivity.this, R.color.deffont));
            }
            // Both the description and the time go through Html.fromHtml, so markup inside an
            // entry is rendered rather than shown as text.
            String content = kuaidiSearchItem.getData().get(position).getContext();
            holder.tv2.setText(Html.fromHtml(content));
            holder.info.setText(Html.fromHtml(kuaidiSearchItem.getData().get(position).getTime()));
            return convertView;
        }
    }

    /**
     * Stored in each row view's tag, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public TextView info;
        TextView tv2;
    }
}
