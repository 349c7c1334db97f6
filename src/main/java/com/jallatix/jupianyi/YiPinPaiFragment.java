package com.jallatix.jupianyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.DuitangInfo;
import com.jallatix.utils.FileUtil;
import com.jallatix.utils.ImageCycleView;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.utils.advert;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableGridView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Lists brand shops page by page in a two-column pull-to-refresh grid, with an advert carousel
 * above it. Network work runs on background threads, and the results come back through the one
 * Handler built in setHandler. That Handler parses the data, updates the shared lists and then
 * finishes the refresh or load-more gesture.
 */
@SuppressWarnings("unused")
public class YiPinPaiFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Holds one map per loaded brand, with the shop id under "id". It is kept in step with
     * duitangs, so a grid position also indexes this list when an item is clicked.
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    int firstIndex = 0;
    int lastIndex = 0;
    /**
     * Holds the "numfound" total from the last parsed page, kept as a string. onLoadMore compares
     * it with list.size() to decide whether more pages exist.
     */
    String threadSum = "0";

    String cateId = "";
    String typeString = "";
    /**
     * Starts true because onCreate already fires the first page request. This blocks pull gestures
     * until the handler reports the result through message 6 or 7.
     */
    boolean isLoading = true;

    boolean isshow = true;
    SharedPreferences sp;
    ImageButton yipinpai_activity_to_top;
    boolean isisshow = true;
    /**
     * Set by the advert handler branch: true when at least one advert parsed, false when the array
     * was empty or unparsable.
     */
    boolean istoshow;
    String advert_date;

    String advert_path;

    RelativeLayout layout_advert;
    private PullableGridView mAdapterView = null;
    private StaggeredAdapter mAdapter = null;
    /**
     * Holds the 1-based page index of the last requested page. onLoadMore increments it, and a
     * failed load-more (message 7 with arg1 2) decrements it back.
     */
    private int currentPage = 1;
    private ArrayList<advert> mAdvert = null;
    /**
     * Holds the display data for each grid cell, parallel to list. The adapter holds this same
     * list object, so appends become visible after notifyDataSetChanged.
     */
    List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
    private ImageCycleView ad_view_fenlei;
    private String yipinpai_id = "";
    private String tagname = "";
    ImageOptions imageOptions;
    View view;
    LinearLayout yipinpai_progressbarLayout;
    Handler handler;

    Intent intent;
    Context context;
    Intent adintent;
    PullToRefreshLayout pullToRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads "id" to pick the industry filter for the brand query, and "tagname" to name the
        // advert cache file and advert request. Both fall back to "" when no arguments were
        // supplied.
        Bundle arguments = getArguments();
        yipinpai_id = arguments != null ? arguments.getString("id") : "";
        tagname = arguments != null ? arguments.getString("tagname") : "";
        // The handler must exist before AddItemToContainer, because the background request posts
        // its result to it.
        setHandler();
        // Type 2 builds a page URL without touching mAdapter, which does not exist yet because
        // setUi runs later in onCreateView.
        AddItemToContainer(currentPage, 2);
        // Uses context, which onAttach set; onAttach runs before onCreate in the fragment
        // lifecycle.
        sp = getActivity().getSharedPreferences("jallatix.xml", context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        // Shows the same placeholder drawable while a grid or carousel image loads and when it
        // fails.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.default_pic_loading)
                .setLoadingDrawableId(R.drawable.default_pic_loading)
                .build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only once, so the already loaded grid state survives when the
        // fragment view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.yipinpai_acyivity, null);
        }
        // A reused view may still belong to the previous container. Detaching it first avoids the
        // IllegalStateException ViewGroup throws when a child that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)

        {
            parent.removeView(view);
        }
        getAdvert(view);
        setUi(view);
        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void initAdvert() {
        advert_path = Environment.getExternalStorageDirectory()
                + "/yunzhonggou/ImageCache/advert_" + tagname + ".json";
        // Today's date value, as returned by MyString.toDateFormat, is compared with the date
        // saved when the cache file was last written.
        advert_date = MyString.toDateFormat();
        String advert_json_string = FileUtil.readFile(new File(advert_path));
        sp.getString("advert_time_type", "0");
        // Reuses the cached JSON file only if it was written on the same date and holds more than
        // five characters. Otherwise it fetches again on a new thread.
        if (sp.getString("advert_time_type", "0").equals(advert_date)
                && advert_json_string.length() > 5) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = advert_json_string;
            handler.sendMessage(message);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String string_url = MyString.server("http://203.0.113.12:15221/AdvertSystem/getAdList.php?tradeid=")
                            + tagname;
                    String string = MyIo.HttpGet(string_url);
                    // Records the date only when the file write succeeds, so a failed write forces
                    // another fetch next time. Either way, the fetched string is still posted as
                    // message 2.
                    if (FileUtil.write(advert_path, string)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("advert_time_type", advert_date);
                        editor.commit();
                    }
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = string;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    private void getAdvert(View v) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scales the advert strip to a 640-pixel-wide design height of 200. On a 1080-pixel
        // screen, q is 1.6875 and the height becomes 337 pixels.
        int width = dm.widthPixels;
        double q = width / 640.0;
        int f = (int) (200 * q);
        layout_advert = (RelativeLayout) v.findViewById(R.id.yipinpai_layout_advert);
        // The cast assumes the advert layout's parent is a LinearLayout; with any other parent
        // this throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_advert.getLayoutParams();
        layoutParams.height = f;
        layout_advert.setLayoutParams(layoutParams);
        mAdvert = new ArrayList<advert>();

        ad_view_fenlei = (ImageCycleView) v.findViewById(R.id.yipinpai_ad_view_fenlei);

    }

    private void setHandler() {


        // All message kinds are handled here on the thread that created the handler, so views and
        // the shared lists are only touched there: 2 carries advert JSON, 5 a raw brand page, and
        // 6 or 7 the success or failure of a page.
        handler = new Handler() {
            @SuppressWarnings("deprecation")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Turns each advert object into an advert with a full image URL, a target id
                    // and a type. Then it feeds the carousel and shows or hides the strip
                    // depending on whether any entry parsed.
                    case 2:
                        JSONArray jsonOb = null;
                        try {
                            jsonOb = new JSONArray(msg.obj.toString());
                            advert m = null;
                            int length = jsonOb.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonOb.getJSONObject(i);
                                m = new advert();
                                m.setImg(MyString.server("http://203.0.113.12:15221/AdvertSystem/") + jsonObject.getString("img"));
                                m.setTragetid(jsonObject.getString("targetid"));
                                m.setType(jsonObject.getString("type"));
                                mAdvert.add(m);
                            }
                            ad_view_fenlei.setImageResources(mAdvert, mAdCycleViewListener);
                            if (length == 0) {
                                istoshow = false;
                                layout_advert.setVisibility(View.GONE);
                            } else {
                                istoshow = true;
                                layout_advert.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e1) {
                            istoshow = false;
                            layout_advert.setVisibility(View.GONE);
                        }
                        break;
                    // Classifies the raw page response and forwards message 7 or 6, keeping arg1
                    // as the request type. arg2 becomes 0 for a server error text, 1 when
                    // "resultlist" is absent, and 2 for an empty or unparsable list.
                    case 5:
                        Message message2 = new Message();
                        message2.arg1 = msg.arg1;
                        message2.what = 7;
                        if (msg.obj.toString().indexOf("Server Error") >= 0) {
                            message2.arg2 = 0;
                        } else if (msg.obj.toString().indexOf("resultlist") < 0) {
                            message2.arg2 = 1;
                        } else {
                            try {
                                if (msg.obj.toString() != null) {
                                    JSONObject newsObject = new JSONObject(msg.obj.toString());
                                    // The total count is read before the items, so onLoadMore sees
                                    // the new total as soon as this page finishes.
                                    threadSum = newsObject.getString("numfound").trim();
                                    JSONArray blogsJson = newsObject.getJSONArray("resultlist");
                                    if (blogsJson.length() > 0) {
                                        for (int i = 0; i < blogsJson.length(); i++) {
                                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                                            DuitangInfo newsInfo1 = new DuitangInfo();
                                            // Brand picture URLs containing that host are stored
                                            // unchanged. Any other value is first passed through
                                            // MyString.toSelecctImagPath.
                                            if (newsInfoLeftObject.getString("brandpic").contains("hd.mall.example")) {
                                                newsInfo1
                                                        .setIsrc(newsInfoLeftObject.isNull("brandpic") ? "" : newsInfoLeftObject
                                                                .getString("brandpic"));
                                            } else {
                                                newsInfo1
                                                        .setIsrc(newsInfoLeftObject.isNull("brandpic") ? "" : MyString
                                                                .toSelecctImagPath(newsInfoLeftObject.getString("brandpic")));

                                            }
                                            newsInfo1.setMsg(newsInfoLeftObject.isNull("intro") ? "" : newsInfoLeftObject
                                                    .getString("intro"));
                                            newsInfo1
                                                    .setMsgFirst(newsInfoLeftObject.isNull("shopname") ? ""
                                                            : newsInfoLeftObject.getString("shopname"));


                                            HashMap<String, Object> itemMap = new HashMap<String, Object>();
                                            itemMap.put("id", newsInfoLeftObject.getString("shopurl"));
                                            // Both lists get one entry per object in the same
                                            // order, which keeps grid positions aligned with shop
                                            // ids. If a JSONException occurs partway through, the
                                            // entries already added remain.
                                            list.add(itemMap);
                                            duitangs.add(newsInfo1);
                                        }
                                        message2.what = 6;
                                    } else {
                                        message2.arg2 = 2;
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure is reported like an empty list, with the toast
                                // for code 2.
                                message2.what = 7;
                                message2.arg2 = 2;
                                e.printStackTrace();
                            }
                        }
                        // Re-posting instead of handling the result inline lets cases 6 and 7
                        // share the gesture-finishing and progress-bar code.
                        handler.sendMessage(message2);
                        break;
                    case 6:
                        // arg1 1 means a pull-to-refresh and arg1 2 means a load-more; each has
                        // its own finish call on the pull layout.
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
                        // Clearing the flag here re-enables onRefresh and onLoadMore for the next
                        // gesture.
                        isLoading = false;
                        if (yipinpai_progressbarLayout.getVisibility() == View.VISIBLE) {
                            yipinpai_progressbarLayout.setVisibility(View.GONE);
                        }

                        break;
                    case 7:
                        if (msg.arg1 == 1) {
                            pullToRefreshLayout.refreshFinish(0);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (msg.arg1 == 2) {
                            // Undoes the increment made in onLoadMore, so the next load-more asks
                            // for the same page again. The check keeps the page from dropping
                            // below 1.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            pullToRefreshLayout.loadmoreFinish(0);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Picks the toast text from the failure code set in case 5.
                        if (msg.arg2 == 0) {
                            DefaultToast.shortToast(x.app(), "服务器出错，暂时无法请求，请稍后尝试");
                        } else if (msg.arg2 == 1) {
                            DefaultToast.shortToast(x.app(), "无法从服务器获取相关数据");
                        } else if (msg.arg2 == 2) {
                            DefaultToast.shortToast(x.app(), "暂时没有此分类品牌");
                        } else if (msg.arg2 == 3) {
                            DefaultToast.shortToast(x.app(), "品牌已全部显示");
                        }
                        isLoading = false;
                        if (yipinpai_progressbarLayout.getVisibility() == View.VISIBLE) {
                            yipinpai_progressbarLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void setUi(View v) {
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.store_refreshlayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        yipinpai_progressbarLayout = (LinearLayout) v
                .findViewById(R.id.yipinpai_progressbarLayout);
        yipinpai_activity_to_top = (ImageButton) v
                .findViewById(R.id.yipinpai_activity_to_top);
        // Setting the same adapter again makes the grid rebuild from its first item, which returns
        // the view to the top.
        yipinpai_activity_to_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdapterView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapterView = (PullableGridView) v.findViewById(R.id.proListViewStore);
        mAdapter = new StaggeredAdapter(mAdapterView, duitangs);

        // The two-column grid is what the cell layout infos_list_shuang is inflated into.
        mAdapterView.setNumColumns(2);
        mAdapterView.setAdapter(mAdapter);
        mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The click position indexes list directly, relying on list and duitangs having
                // the same order.
                HashMap<String, Object> item = list.get(position);
                Intent intent = new Intent(context,
                        StoreDetailViewActivity.class);
                intent.putExtra("shopid", item.get("id").toString());
                // Flags the store detail screen as opened from this brand list.
                intent.putExtra("isYipinpai", true);
                startActivity(intent);
                AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Routes a carousel click by advert type. "1" opens the store detail with whichpage 0, "2"
     * opens the online goods detail, and any other type opens the web view, with the target id
     * passed as an extra each time.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            // position indexes mAdvert, the same list handed to setImageResources in the advert
            // handler branch.
            advert ad = mAdvert.get(position);
            if (ad.getType().equals("1")) {
                adintent = new Intent(context, StoreDetailViewActivity.class);
                adintent.putExtra("shopid", ad.getTragetid());
                adintent.putExtra("whichpage", 0);
            } else if (ad.getType().equals("2")) {
                adintent = new Intent(context,
                        Goods_Online_Detail_View.class);
                adintent.putExtra("shopid", ad.getTragetid());
            } else {
                adintent = new Intent(context, AdvertWebView.class);
                adintent.putExtra("targetid", ad.getTragetid());
            }
            startActivity(adintent);
            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            x.image().bind(imageView, imageURL, imageOptions);
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * Runs the HTTP GET off the main thread and posts the raw response as message 5, with arg1 set
     * to the request type. An exception during the request is swallowed, so no message is sent for
     * it.
     */
    void getData(final String apiString, final int mtype) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String resString = MyIo.HttpGet(apiString);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = resString;
                    msg.arg1 = mtype;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void AddItemToContainer(int pageindex, int type) {
        String url;
        // Type 1 is a refresh: it resets to page 1 and empties both lists before fetching. Type 2
        // requests the given page and appends to what is already loaded.
        if (type == 1) {
            currentPage = 1;
            duitangs.clear();
            list.clear();
            // Notifying after clearing keeps the grid from reading positions the lists no longer
            // hold while the new page loads.
            mAdapter.notifyDataSetChanged();
            // An id of "0" omits the industryid parameter and lists all brands. Any other id
            // filters by it, for example page 3 with id 12 adds cpage=3 and industryid=12.
            if (yipinpai_id.equals("0")) {
                url = (MyString.APP_SERVER_PATH + "brand/list.htm?cpage=1&pageSize=10");
            } else {
                url = (MyString.APP_SERVER_PATH + "brand/list.htm?cpage=1&pageSize=10&industryid="
                        + yipinpai_id);
            }
        } else {
            if (yipinpai_id.equals("0")) {
                url = (MyString.APP_SERVER_PATH + "brand/list.htm?pageSize=10&cpage=" + pageindex);
            } else {
                url = (MyString.APP_SERVER_PATH + "brand/list.htm?pageSize=10&cpage="
                        + pageindex + "&industryid=" + yipinpai_id);
            }
        }
        getData(url, type);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (!isLoading) {
            isLoading = true;
            AddItemToContainer(currentPage, 1);
        } else {
            // While a request is in flight, a new pull is closed at once so the indicator does not
            // stay open.
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (!isLoading) {
            isLoading = true;
            // Stops paging once the loaded count reaches the server total. For example, with
            // numfound 25, three pages of 10 give 25 entries, so the fourth pull only shows a
            // toast.
            if (list.size() >= Integer.valueOf(threadSum)) {
                DefaultToast.shortToast(x.app(), "数据已加载完全");
                pullToRefreshLayout.loadmoreFinish(0);
                isLoading = false;
            } else {
                currentPage++;
                AddItemToContainer(currentPage, 2);
            }
        } else {
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * Binds each DuitangInfo to a grid cell with an image, a title and a second text line. It
     * reads the list passed in, which is the fragment's duitangs, at draw time.
     */
    public class StaggeredAdapter extends BaseAdapter {
        private List<DuitangInfo> mInfos;
        private PullableGridView mListView;

        public StaggeredAdapter(PullableGridView xListView, List<DuitangInfo> infos) {
            mInfos = infos;
            mListView = xListView;

        }

        /**
         * Caches the cell's child views on the cell itself, so recycled cells skip findViewById.
         */
        class ViewHolder {
            ScaleImageView imageView;
            TextView contentView;
            TextView MessageFirstView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DuitangInfo duitangInfo = mInfos.get(position);

            // Styling and visibility are set only when a cell is first inflated, because recycled
            // cells keep them.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.infos_list_shuang, null);
                ViewHolder holder = new ViewHolder();
                holder.imageView = (ScaleImageView) convertView
                        .findViewById(R.id.news_pic);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.news_title);
                holder.contentView.setTextColor(Color.rgb(0, 119, 227));
                holder.contentView.setVisibility(View.VISIBLE);
                holder.MessageFirstView = (TextView) convertView
                        .findViewById(R.id.news_message_second);
                holder.MessageFirstView.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The title shows the shop name from msgFirst, and the second line shows the intro
            // text from msg.
            holder.contentView.setText(duitangInfo.getMsgFirst());
            holder.MessageFirstView.setText(duitangInfo.getMsg());
            x.image().bind(holder.imageView, duitangInfo.getIsrc(), imageOptions);
            return convertView;
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int arg0) {

            return mInfos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Item clicks work from the position, so ids are not used to identify rows.
            return 0;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
