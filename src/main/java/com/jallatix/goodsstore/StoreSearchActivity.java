/*
 * Shows a paged, pull-to-load grid of shops that match a search keyword, and opens a shop's detail
 * screen when a card is tapped. AddItemToContainer builds the sshop.htm query URL and getData
 * fetches it on a worker thread. The handler then parses the reply on the main thread, appends
 * rows to list and duitangs, and closes the pull indicator. Handler codes form a chain: what 5
 * carries the raw text, 6 means rows were added, and 7 carries an arg2 outcome code for a toast,
 * while arg1 carries the request type passed to getData. isLoading, currentPage and threadSum
 * decide whether another page may be requested, and isline switches the adapter between one-column
 * and two-column layouts.
 */
package com.jallatix.goodsstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@Deprecated
public class StoreSearchActivity extends CheckWifiActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    PullToRefreshLayout pullToRefreshLayout;
    Handler handler;
    String curKeys = "";
    ImageButton back;
    String keywordsFrom2 = "";

    /**
     * Each entry holds shopId and pictureUrlSb and is appended in the same loop as duitangs, so
     * index i in both lists refers to the same shop; the item click listener depends on that
     * alignment.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    RelativeLayout jallatix_prograss_bar_default;
    /**
     * Holds numfound from the latest parsed reply as text; onLoadMore compares the loaded row
     * count against it, so at its initial "0" any pull reports the data as complete.
     */
    String threadSum = "0";
    String cateId = "";
    String typeString = "";
    /**
     * Starts true so onLoadMore ignores pulls until the request made in onCreate has been
     * answered; handler cases 6 and 7 both set it back to false.
     */
    boolean isLoading = true;

    private PullableGridView mAdapterView = null;//waterfull
    private StaggeredAdapter mAdapter = null;
    /**
     * onLoadMore increments this before requesting a page, and a failed load-more (what 7 with
     * arg1 2) rolls it back, never below 1.
     */
    private int currentPage = 1;//当前页
    ProgressBar thirdProgressBarStore_search;
    ImageButton goods_store_search_to_top;
    int firstVisiblePosition;
    List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        setHandler();
        setUi();
        // The first page is requested as type 2, so it appends without clearing and its reply
        // closes the indicator with loadmoreFinish.
        AddItemToContainer(currentPage, 2);
    }

    private void setHandler() {
        // Created in onCreate without a Looper argument, so it is bound to the main thread and
        // every case runs there; that is what lets case 5 change list and duitangs, which the
        // adapter reads.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Turns the raw reply into an outcome message: arg2 0 when the text contains
                    // "Server Error", arg2 1 when it lacks "resultlist", otherwise the JSON is
                    // parsed. The message starts as what 7 and becomes 6 only when rows are
                    // appended.
                    case 5:
                        Message message = new Message();
                        message.arg1 = msg.arg1;
                        message.what = 7;
                        if (msg.obj.toString().indexOf("Server Error") >= 0) {
                            message.arg2 = 0;
                        } else if (msg.obj.toString().indexOf("resultlist") < 0) {
                            message.arg2 = 1;
                        } else {
                            try {
                                if (msg.obj.toString() != null) {
                                    JSONObject newsObject = new JSONObject(msg.obj.toString());//返回新的json对象
                                    // threadSum is updated even when the page turns out to be
                                    // empty, so the check below compares against the current
                                    // total.
                                    threadSum = newsObject.getString("numfound").trim(); //该分类的商铺总数
                                    JSONArray blogsJson = newsObject.getJSONArray("resultlist");//获取商铺列表
                                    if (blogsJson.length() <= 0) {
                                        // An empty page is reported as "all shown" (3) when the
                                        // loaded rows already reach numfound, for example 25 rows
                                        // with numfound 25; otherwise, such as an empty first
                                        // page, it is reported as "no shops" (2).
                                        if (list.size() > 0 && list.size() >= Integer.valueOf(threadSum)) {
                                            message.arg2 = 3;
                                        } else {
                                            message.arg2 = 2;
                                        }
                                    } else {
                                        for (int i = 0; i < blogsJson.length(); i++) {
                                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                                            DuitangInfo newsInfo1 = new DuitangInfo();
                                            // Fields that are null or absent default to "", so the
                                            // adapter's credit comparison and text setters always
                                            // receive a string.
                                            newsInfo1.setCredit(newsInfoLeftObject.isNull("credit") ? "" : newsInfoLeftObject.getString("credit"));
                                            newsInfo1.setIsrc(newsInfoLeftObject.isNull("pictureUrlSb") ? "" : newsInfoLeftObject.getString("pictureUrlSb"));
                                            newsInfo1.setMsg(newsInfoLeftObject.isNull("shopName") ? "" : newsInfoLeftObject.getString("shopName"));
                                            newsInfo1.setMsgFirst(newsInfoLeftObject.isNull("mainProduct") ? "" : newsInfoLeftObject.getString("mainProduct"));
                                            newsInfo1.setMsgSecond(newsInfoLeftObject.isNull("marketinfo") ? "" : newsInfoLeftObject.getString("marketinfo"));
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            // Unlike the other fields, shopId is read without an
                                            // isNull check, so a row without it throws
                                            // JSONException and ends in the catch below.
                                            map.put("shopId", newsInfoLeftObject.getString("shopId"));
                                            map.put("pictureUrlSb", newsInfoLeftObject.isNull("pictureUrlSb") ? "" : newsInfoLeftObject.getString("pictureUrlSb"));
                                            list.add(map);
                                            duitangs.add(newsInfo1);
                                        }
                                        message.what = 6;
                                    }
                                }
                            } catch (JSONException e) {
                                message.what = 7;
                                message.arg2 = 2;
                                e.printStackTrace();
                            }
                        }
                        // The outcome is posted as a separate message, so the view updates in case
                        // 6 or 7 run after this parsing step has finished.
                        handler.sendMessage(message);
                        break;
                    case 6:
                        // arg1 1 closes a pull-down refresh and arg1 2 closes a load-more; the
                        // adapter is then notified so the appended rows are drawn.
                        if (msg.arg1 == 1) {
                            pullToRefreshLayout.refreshFinish(0);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (msg.arg1 == 2) {
                            pullToRefreshLayout.loadmoreFinish(0);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Clearing the flag here lets the next onLoadMore issue a request.
                        isLoading = false;
                        if (jallatix_prograss_bar_default.getVisibility() == View.VISIBLE) {
                            jallatix_prograss_bar_default.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        if (msg.arg1 == 1) {
                            pullToRefreshLayout.refreshFinish(0);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (msg.arg1 == 2) {
                            pullToRefreshLayout.loadmoreFinish(0);
                            // onLoadMore already moved currentPage, for example from 2 to 3,
                            // before asking for page 3; a failed page 3 puts it back to 2, so the
                            // next pull asks for page 3 again.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // arg2 selects the toast: 0 server error, 1 network failure, 2 no shops in
                        // this category, 3 all shops already shown.
                        if (msg.arg2 == 0) {
                            Toast.makeText(StoreSearchActivity.this, "服务器出错，暂时无法请求，请稍后尝试", Toast.LENGTH_LONG).show();
                        } else if (msg.arg2 == 1) {
                            Toast.makeText(StoreSearchActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
                        } else if (msg.arg2 == 2) {
                            Toast.makeText(StoreSearchActivity.this, "此分类暂时没有商铺", Toast.LENGTH_LONG).show();
                        } else if (msg.arg2 == 3) {
                            Toast.makeText(StoreSearchActivity.this, "商铺已全部显示", Toast.LENGTH_LONG).show();
                        }
                        isLoading = false;
                        if (jallatix_prograss_bar_default.getVisibility() == View.VISIBLE) {
                            jallatix_prograss_bar_default.setVisibility(View.GONE);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void setUi() {
        ((Button) findViewById(R.id.top_nav1_search)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.top_nav1_change)).setVisibility(View.VISIBLE);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.store_refreshlayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        Intent intent = this.getIntent();
        // The keyword comes from a static field on StoreGoodsSearch2_TabActivity, not from the
        // Intent, and stays empty when that field is null.
        if (StoreGoodsSearch2_TabActivity.keywordsFromIndex != null) {
            keywordsFrom2 = StoreGoodsSearch2_TabActivity.keywordsFromIndex;
        }
        cateId = intent.getStringExtra("id");
        typeString = intent.getStringExtra("type");
        back = (ImageButton) findViewById(R.id.top_nav1_back);
        jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
        TextView navTitle = (TextView) findViewById(R.id.top_nav1_title);
        // The title shows the raw keyword, and then the field is URL-encoded for the query string;
        // later checks against "" still see it as non-empty.
        if (!keywordsFrom2.equals("")) {
            navTitle.setText(keywordsFrom2);
            keywordsFrom2 = URLEncoder.encode(keywordsFrom2);
        }
        back.setOnClickListener(this);
        mAdapterView = (PullableGridView) findViewById(R.id.proListViewStore);
        //waterfull
        mAdapter = new StaggeredAdapter(mAdapterView, duitangs);
        //设置每行多少列
        mAdapterView.setNumColumns(2);
        mAdapterView.setAdapter(mAdapter);

        mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, which is filled in step with duitangs, so the tapped
                // card's shopId and picture URL are passed to StoreDetailViewActivity.
                HashMap<String, Object> item = list.get(position);
                Intent intent = new Intent(StoreSearchActivity.this, StoreDetailViewActivity.class);
                intent.putExtra("shopid", item.get("shopId").toString());
                intent.putExtra("pictureUrlSb", item.get("pictureUrlSb").toString());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        goods_store_search_to_top = (ImageButton) findViewById(R.id.goods_store_search_to_top);
        goods_store_search_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-attaching the same adapter makes the grid lay itself out again from its first
                // item, which serves as the scroll-to-top action.
                mAdapterView.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_nav1_back:
                // When the screen was opened with a keyword and the islogin flag on
                // StoreGoodsSearch2_TabActivity is false, MainIndexActivity is started with
                // address 0 before this screen finishes; onBackPressed applies the same rule.
                if (!keywordsFrom2.equals("") && !StoreGoodsSearch2_TabActivity.islogin) {
                    Intent intent = new Intent(StoreSearchActivity.this, MainIndexActivity.class);
                    intent.putExtra("address", 0);
                    startActivity(intent);
                }
                finish();
                AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    /**
     * Runs the HTTP GET off the main thread and hands the raw text to handler as what 5, with
     * mtype in arg1. An exception is logged and sent as what 7 with arg2 1.
     */
    void getData(final String apiString, final int mtype) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // MyIo.HttpGet blocks, which is why it runs on this thread; only the handler
                    // touches the views.
                    String resString = MyIo.HttpGet(apiString);
                    Logger.getLogger(getClass()).d("搜索商铺==%s", apiString);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = resString;
                    msg.arg1 = mtype;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.d("jsonErr", e.toString());
                    Message msg = new Message();
                    msg.what = 7;
                    msg.arg1 = mtype;
                    msg.arg2 = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!keywordsFrom2.equals("") && !StoreGoodsSearch2_TabActivity.islogin) {
            Intent intent = new Intent(StoreSearchActivity.this, MainIndexActivity.class);
            intent.putExtra("address", 0);
            startActivity(intent);
        }
        finish();
        AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Builds the URL for one page of 10 shops in StoreGoodsSearch2_TabActivity.areacode and passes
     * type on to getData, where it becomes the handler's arg1. Type 1 is a full reload: it resets
     * currentPage and clears both row lists together, keeping their indexes aligned, and always
     * requests cpage=1 whatever pageindex holds. Any other type requests pageindex and appends the
     * results.
     */
    private void AddItemToContainer(int pageindex, int type) {
        String url = "";
        if (type == 1) {
            currentPage = 1;
            duitangs.clear();
            list.clear();
            mAdapter.notifyDataSetChanged();
            url = MyString.APP_SERVER_PATH + "search/sshop.htm?q=" + keywordsFrom2
                    + "&pagesize=10&cpage=1&areacode=" + StoreGoodsSearch2_TabActivity.areacode;
        } else {
            url = MyString.APP_SERVER_PATH + "search/sshop.htm?q="
                    + keywordsFrom2 + "&pagesize=10&cpage=" + pageindex + "&areacode=" + StoreGoodsSearch2_TabActivity.areacode;
        }
        getData(url, type);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down closes its indicator at once without sending a request, so the rows already
        // loaded stay as they are.
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example with numfound 25 and 10 rows per page: pages 1 to 3 bring list to 25 rows, so
        // the next pull hits the size check, shows the completion toast and requests nothing.
        // While a request is still in progress, a pull only closes the indicator.
        if (!isLoading) {
            isLoading = true;
            if (list.size() >= Integer.valueOf(threadSum)) {
                DefaultToast.shortToast(StoreSearchActivity.this, "数据已加载完全");
                pullToRefreshLayout.loadmoreFinish(0);
                isLoading = false;
                return;
            }
            // The pre-increment changes currentPage before the request; the handler undoes it if
            // this page fails.
            AddItemToContainer(++currentPage, 2);
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * false means two columns of TYPE_COL cards and true means one column of TYPE_LINE rows;
     * getItemViewType reads this flag.
     */
    boolean isline = false;

    @Override
    public void switchUI(View v) {
        // The first visible position is saved before the column count changes and restored
        // afterwards, so the same item stays in view after the switch.
        firstVisiblePosition = mAdapterView.getFirstVisiblePosition();
        if (isline) {
            ((ImageButton) v).setImageResource(R.drawable.change_col);
            isline = false;
            mAdapterView.setNumColumns(2);
        } else {

            ((ImageButton) v).setImageResource(R.drawable.change_line);
            isline = true;
            mAdapterView.setNumColumns(1);
        }
        // After isline flips, getItemViewType returns the other type, so this redraw inflates the
        // matching layout instead of reusing views built for the old one.
        mAdapter.notifyDataSetChanged();

        mAdapterView.setSelection(firstVisiblePosition);
    }

    /**
     * 瀑布流Adapter
     *
     * @className StaggeredAdapter
     */
    public class StaggeredAdapter extends BaseAdapter {
        private List<DuitangInfo> mInfos;
        private PullableGridView mListView;
        /**
         * Two view types keep recycled column views out of line mode and the reverse;
         * getViewTypeCount has to match the number of types.
         */
        private static final int TYPE_COL = 0;
        private static final int TYPE_LINE = 1;
        private static final int TYPE_COUNT = 2;

        public StaggeredAdapter(PullableGridView xListView, List<DuitangInfo> infos) {
            mInfos = infos;
            mListView = xListView;
        }

        @Override
        public int getItemViewType(int position) {
            return isline ? TYPE_LINE : TYPE_COL;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is built only when a view is inflated. A recycled convertView already
            // carries one in its tag, so the code after both branches reads the holder from the
            // tag in every case.
            DuitangInfo duitangInfo = mInfos.get(position);
            ScaleImageView imageView = null;
            TextView contentView = null;
            TextView MessageFirstView = null;
            TextView messageSecondView = null;
            ImageView shop_vip = null;
            LayoutInflater layoutInflator = LayoutInflater.from(parent.getContext());
            if (getItemViewType(position) == TYPE_LINE) {
                if (convertView == null) {
                    convertView = layoutInflator.inflate(R.layout.infos_list_line, null);
                    imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
                    contentView = (TextView) convertView.findViewById(R.id.news_title);
                    MessageFirstView = (TextView) convertView.findViewById(R.id.news_message);
                    MessageFirstView.setTextColor(Color.rgb(0, 119, 227));
                    messageSecondView = (TextView) convertView.findViewById(R.id.news_message_second);
                    messageSecondView.setVisibility(View.VISIBLE);
                    shop_vip = (ImageView) convertView.findViewById(R.id.shop_vips);
                    ViewHolder holder = new ViewHolder();
                    holder.imageView = imageView;
                    holder.contentView = contentView;
                    holder.MessageFirstView = MessageFirstView;
                    holder.messageSecondView = messageSecondView;
                    holder.shop_vip = shop_vip;
                    convertView.setTag(holder);
                }
            } else {
                if (convertView == null) {
                    convertView = layoutInflator.inflate(R.layout.infos_list_col, null);
                    imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
                    contentView = (TextView) convertView.findViewById(R.id.news_title);
                    MessageFirstView = (TextView) convertView.findViewById(R.id.news_message);
                    MessageFirstView.setTextColor(Color.rgb(0, 119, 227));
                    messageSecondView = (TextView) convertView.findViewById(R.id.news_message_second);
                    messageSecondView.setVisibility(View.VISIBLE);
                    shop_vip = (ImageView) convertView.findViewById(R.id.shop_vips);
                    ViewHolder holder = new ViewHolder();
                    holder.imageView = imageView;
                    holder.contentView = contentView;
                    holder.MessageFirstView = MessageFirstView;
                    holder.messageSecondView = messageSecondView;
                    holder.shop_vip = shop_vip;
                    convertView.setTag(holder);
                }
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.contentView.setText(duitangInfo.getMsg());
            holder.MessageFirstView.setText("主营：" + duitangInfo.getMsgFirst());

            holder.contentView.setVisibility(View.VISIBLE);
            holder.MessageFirstView.setVisibility(View.VISIBLE);
            // When isWifi or isAway is set, the image is bound at once through xUtils; otherwise
            // the path and target view are stored in displayIMg instead of being loaded. All three
            // come from CheckWifiActivity.
            if (isWifi) {
                x.image().bind(holder.imageView, MyString.toSelecctImagPath(duitangInfo.getIsrc()));
            } else if (isAway) {
                x.image().bind(holder.imageView, MyString.toSelecctImagPath(duitangInfo.getIsrc()));
            } else {
                displayIMg.put(MyString.toSelecctImagPath(duitangInfo.getIsrc()), holder.imageView);
            }

            // A credit of "" hides the badge. "1.0", "2.0" and "3.0" each pick a badge drawable,
            // and any other non-empty value leaves the badge visible without setting its image.
            if (duitangInfo.getCredit().equals("")) {
                holder.shop_vip.setVisibility(View.GONE);
            } else {
                holder.shop_vip.setVisibility(View.VISIBLE);
                if (duitangInfo.getCredit().equals("1.0")) {
                    holder.shop_vip.setImageResource(R.drawable.jiangbei_huiyuan);
                } else if (duitangInfo.getCredit().equals("2.0")) {
                    holder.shop_vip.setImageResource(R.drawable.gold_huiyuan);
                } else if (duitangInfo.getCredit().equals("3.0")) {
                    holder.shop_vip.setImageResource(R.drawable.zuanshi_huiyuan);
                }
            }
            holder.messageSecondView.setText(duitangInfo.getMsgSecond());
            return convertView;
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position itself is returned.
            return position;
        }

        class ViewHolder {
            ScaleImageView imageView;
            TextView contentView;
            TextView MessageFirstView;
            TextView messageSecondView;
            ImageView shop_vip;
        }
    }
}
