/*
 * Shows two paged transaction histories on one screen: cash withdrawals on the first page and
 * top-ups (prepaid trades) on the second. onCreate builds the pager and its tab cursor first,
 * because the cash and charge setup read the two inflated page views. Each list fetches page 1
 * from the server on start and on pull-to-refresh, replacing its rows, and load-more fetches the
 * next page and appends to them. A per-list page counter and end-of-data flag are shared between
 * the refresh listener and the network callbacks. Tab clicks, page swipes and the sliding cursor
 * stay in step through onPageSelected.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 钱包
 */
public class MoneyRecord extends BaseActivity {
    private ViewPager viewPager;
    private List<View> views;
    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;
    /**
     * Inflated page views: view1 holds the cash list and view2 the charge list, and both must
     * exist before setCash and setCharge look up their children.
     */
    private View view1, view2;
    /**
     * Cursor width in pixels; after InitImageView it equals half the screen width.
     */
    private int bmpW;
    /**
     * Left gap of the cursor inside one tab; with bmpW set to half the screen it works out to
     * (screenW/2 - screenW/2)/2 = 0.
     */
    private int offset = 0;
    /**
     * Start point of the next cursor animation; updated only in onPageSelected.
     */
    private int currIndex = 0;//当前页卡编号
    /**
     * Tab shown first, read by InitTextView and InitViewPager and not changed here, so the screen
     * opens on the cash page.
     */
    int whichpage = 0;
//cash
    private PullableListView cash_record_listview;
    private PullToRefreshLayout record_cash_refresh;
    private RecordBaseAdapter recordBaseAdapter;
    List<record_> recordList = new ArrayList<>();
    /**
     * Last cash page requested; load-more raises it before the request and lowers it again when
     * the request fails, so a retry asks for the same page.
     */
    private int cashpage = 1;
    /**
     * Set once a cash page comes back empty; while true, load-more shows a toast instead of
     * calling the server.
     */
    private boolean cashoverData;
    /**
     * Loading overlay on the cash page, shown in setCash and hidden once a successful first
     * response is parsed.
     */
    private LinearLayout record_load_layout;

//charge
    private PullableListView charge_record_listview;
    private PullToRefreshLayout charge_cash_refresh;
    private ChargeBaseAdapter chargeBaseAdapter;
    List<record_> chargeList = new ArrayList<>();
    /**
     * Same paging counter and end flag as cashpage and cashoverData, for the charge list.
     */
    private int chargepage = 1;
    private boolean chargeoverData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_record_layout);
        // Order matters: setPage inflates view1 and view2, which setCash and setCharge then search
        // for their list views.
        setPage();
        setCash();
        setCharge();
    }

    private void setPage() {
        // The image view must be sized first, since InitViewPager reads bmpW and offset to
        // position the cursor.
        InitImageView();
        InitTextView();
        InitViewPager();
    }

    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.recordViewPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.cash_record_layout, null);
        view2 = inflater.inflate(R.layout.charge_record_layout, null);
        views.add(view1);
        views.add(view2);
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(whichpage);
        // Registered after setCurrentItem, so the initial selection does not pass through
        // onPageSelected; the animation below places the cursor instead.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // With currIndex and whichpage both 0 this moves from 0 to 0; for whichpage 1 on a
        // 1080-pixel screen it would slide from 0 to 540.
        Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW) * whichpage, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(100);
        imageView.startAnimation(animation);
    }

    private void InitTextView() {
        textView1 = (TextView) findViewById(R.id.cash_record);
        textView2 = (TextView) findViewById(R.id.charge_record);
        // Orange marks the selected tab; the other starts black.
        if (whichpage == 0) {
            textView1.setTextColor(Color.parseColor("#fb8100"));
            textView2.setTextColor(Color.parseColor("#000000"));
        } else if (whichpage == 1) {
            textView2.setTextColor(Color.parseColor("#fb8100"));
            textView1.setTextColor(Color.parseColor("#000000"));
        }
        // Each listener carries its tab index, 0 for cash and 1 for charge.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * Recolors the tabs at once, then switches the pager; when the page actually changes,
     * onPageSelected recolors again and moves the cursor.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                textView1.setTextColor(Color.parseColor("#fb8100"));
                textView2.setTextColor(Color.parseColor("#767676"));
            } else if (index == 1) {
                textView2.setTextColor(Color.parseColor("#fb8100"));
                textView1.setTextColor(Color.parseColor("#767676"));
            }
            viewPager.setCurrentItem(index);
        }
    }

    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.recordCursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.orange_line_long).getWidth();// 获取图片宽度
        int bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.orange_line_long).getHeight();				// 获取图片高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        //拉伸滚动条到半屏宽度
        Drawable d = getResources().getDrawable(R.drawable.orange_line_long);
        // The cast assumes orange_line_long resolves to a bitmap drawable; any other drawable type
        // throws ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) d;
        Bitmap bmp = bd.getBitmap();
        // Stretches the cursor to cover one of the two tabs, e.g. 540 x bmpH pixels on a
        // 1080-pixel-wide screen; filtering smooths the stretch.
        Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, screenW / 2, bmpH, true);
        imageView.setImageBitmap(mBitmap);
        // Cursor width now equals the tab width, so the offset below is 0 and the cursor fills its
        // tab edge to edge.
        bmpW = screenW / 2;
        offset = (screenW / 2 - bmpW) / 2; //计算偏移量
        Matrix matrix = new Matrix();
        // ImageView applies this matrix only when its scale type is MATRIX, which is set outside
        // this method.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

    /**
     * Keeps the tab colors and the sliding cursor in step with the pager, whether the page changed
     * by swipe or by a tab click.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed when the listener is constructed in InitViewPager, after InitImageView has set
         * offset and bmpW; e.g. 0*2 + 540 = 540 on a 1080-pixel screen.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            // Built from the old currIndex before it is overwritten: moving from page 0 to 1 with
            // one = 540 slides from x 0 to x 540, and back from 540 to 0.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            if (currIndex == 0) {
                textView1.setTextColor(Color.parseColor("#fb8100"));
                textView2.setTextColor(Color.parseColor("#767676"));
            } else if (currIndex == 1) {
                textView2.setTextColor(Color.parseColor("#fb8100"));
                textView1.setTextColor(Color.parseColor("#767676"));
            }
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(100);
            imageView.startAnimation(animation);
        }
    }

    /**
     * Serves the two fixed page views; each view is its own page key, which is why
     * isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page at child index 0 and returns the view itself as the key that
            // destroyItem and isViewFromObject receive back.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
//cash begin----------------------------------------------------
    private void getCashData(int page) {
        // Refreshes the cash list from the given page, e.g. APP_SERVER_PATH +
        // login/trade/cashdraw/1.htm?uuid=<User.uuid>; the reply must be a JSON object holding a
        // tradeList array.
        initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/cashdraw/" + page + ".htm?uuid=" + User.uuid, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray tradeList = new JSONObject(result).getJSONArray("tradeList");
                    int count = tradeList.length();
                    // The list is cleared only when the page has rows, so an empty reply leaves
                    // the old rows on screen and only marks the end of data.
                    if (count > 0) {
                        recordList.clear();
                        // A successful refresh restarts paging, so the next load-more asks for
                        // page 2.
                        cashpage = 1;
                        for (int i = 0; i < count; i++) {
                            record_ rec = new record_();
                            rec.accountName = tradeList.getJSONObject(i).getString("accountName");
                            rec.applyTime = tradeList.getJSONObject(i).getString("applyTime");
                            rec.cardNo = tradeList.getJSONObject(i).getString("cardNo");
                            // getString returns the text "null" for a JSON null, which is
                            // shown as an empty remark.
                            String remark = tradeList.getJSONObject(i).getString("remark");
                            rec.remark = "null".equals(remark) ? "" : remark;
                            rec.operateTime = tradeList.getJSONObject(i).getString("operateTime");
                            rec.bankType = tradeList.getJSONObject(i).getString("bankType");
                            rec.bankBranch = tradeList.getJSONObject(i).getString("bankBranch");
                            rec.status = tradeList.getJSONObject(i).getString("status");
                            // Amount is read as a whole number and later shown divided by 100.
                            rec.transAmount = tradeList.getJSONObject(i).getLong("transAmount");
                            recordList.add(rec);
                        }
                        recordBaseAdapter.notifyDataSetChanged();
                        if (record_cash_refresh != null) {
                            record_cash_refresh.refreshFinish(0);
                        }
                       cashoverData = false;
                    }else{
                        cashoverData = true;
                        record_cash_refresh.refreshFinish(0);
                    }
                    // Hides the first-load overlay on both the empty and non-empty paths.
                    record_load_layout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    User.autoLogin(MoneyRecord.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure ends the refresh animation and drops the overlay without
                // touching the list or paging state.
                record_load_layout.setVisibility(View.GONE);
                record_cash_refresh.refreshFinish(0);
            }
        });
    }

    /**
     * Fetches one further cash page and appends its rows; onLoadMore has already raised cashpage
     * to page.
     */
    private void getMoreCashData(int page) {
        initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/cashdraw/" + page + ".htm?uuid=" + User.uuid, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray tradeList = new JSONObject(result).getJSONArray("tradeList");
                    int count = tradeList.length();
                  // An empty page marks the end of data, so the next load-more shows a toast
                  // instead of another request.
                  if(count>0){
                      for (int i = 0; i < count; i++) {
                          record_ rec = new record_();
                          rec.accountName = tradeList.getJSONObject(i).getString("accountName");
                          rec.applyTime = tradeList.getJSONObject(i).getString("applyTime");
                          rec.cardNo = tradeList.getJSONObject(i).getString("cardNo");
                          String remark = tradeList.getJSONObject(i).getString("remark");
                          rec.remark = "null".equals(remark) ? "" : remark;
                          rec.operateTime = tradeList.getJSONObject(i).getString("operateTime");
                          rec.bankType = tradeList.getJSONObject(i).getString("bankType");
                          rec.bankBranch = tradeList.getJSONObject(i).getString("bankBranch");
                          rec.status = tradeList.getJSONObject(i).getString("status");
                          rec.transAmount = tradeList.getJSONObject(i).getLong("transAmount");
                          recordList.add(rec);
                      }
                      recordBaseAdapter.notifyDataSetChanged();
                      record_cash_refresh.loadmoreFinish(0);
                      record_load_layout.setVisibility(View.GONE);
                      cashoverData = false;
                  }else{
                      cashoverData = true;
                      record_cash_refresh.loadmoreFinish(0);
                  }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls back the increment from onLoadMore, e.g. cashpage 3 back to 2, so the
                    // next load-more requests page 3 again.
                    cashpage--;
                    record_cash_refresh.loadmoreFinish(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Same rollback as the parse-failure path.
                cashpage--;
                record_cash_refresh.loadmoreFinish(0);
            }
        });
    }

    /**
     * Wires the cash page: finds its views inside view1, attaches the adapter and listeners, then
     * starts the first page load with the overlay showing.
     */
    private void setCash() {
        record_load_layout = (LinearLayout) view1.findViewById(R.id.record_load_layout);
        record_load_layout.setVisibility(View.VISIBLE);
        record_cash_refresh = (PullToRefreshLayout) view1.findViewById(R.id.record_cash_refresh);
        record_cash_refresh.setOnRefreshListener(new MyListener());
        cash_record_listview = (PullableListView) view1.findViewById(R.id.cash_record_listview);
        recordBaseAdapter = new RecordBaseAdapter();
        cash_record_listview.setAdapter(recordBaseAdapter);
        cash_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent toCashRecordItem = new Intent(MoneyRecord.this, BuyercashRecordItem.class);
                // Position i indexes recordList directly; the record travels to
                // BuyercashRecordItem as the extra named record.
                toCashRecordItem.putExtra("record", recordList.get(i));
                startActivity(toCashRecordItem);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The first load goes through the refresh path, so on a non-empty reply it clears the list
        // and resets cashpage.
        getCashData(1);
    }

    /**
     * Pull-down reloads page 1; pull-up asks for the next page until a page comes back empty.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            getCashData(1);
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            //加载数据
            if(!cashoverData){
                // Incremented before the request; the callbacks undo it on failure.
                cashpage++;
                getMoreCashData(cashpage);
            }else{
                pullToRefreshLayout.loadmoreFinish(0);
                DefaultToast.shortToast(MoneyRecord.this,"数据已加载完全");
            }
        }
    }

    /**
     * Renders recordList rows; the notifyDataSetChanged call after each fetch makes the list query
     * these methods again.
     */
    private class RecordBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int i) {
            return recordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Rows are recycled: a new row is inflated and its children cached in a BankHolder
            // tag, and a reused row reads them back from the tag.
            BankHolder holder;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.record_list_item_layout, null);
                holder = new BankHolder();
                holder.record_bank_logo = (ImageView) convertView.findViewById(R.id.record_bank_logo);
                holder.record_bank = (TextView) convertView.findViewById(R.id.record_bank);
                holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
                holder.record_price = (TextView) convertView.findViewById(R.id.record_price);
                holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
                convertView.setTag(holder);
            } else {
                holder = (BankHolder) convertView.getTag();
            }
            record_ record = recordList.get(i);
            // bankType is trimmed before the lookup; a null result means no known bank matched.
            BankList bankL = BankList.getName(record.bankType.trim());
            if(bankL == null){
                // Clearing the logo matters for recycled rows, which would otherwise keep the
                // previous bank's image.
                holder.record_bank_logo.setImageDrawable(null);
                holder.record_bank.setText(record.bankType);
            }else{
                // Loads the logo from the app's assets folder, bank/<pic>.png, through the xUtils
                // image loader.
                x.image().bind(holder.record_bank_logo, "assets://bank/" + bankL.getBankPic() + ".png");
                holder.record_bank.setText(bankL.getBankName());
            }
            holder.record_time.setText(DateUtil.parseToStringDateTime(record.applyTime));
            // An amount of 12345 shows as -123.45; withdrawals carry a minus sign.
            holder.record_price.setText(String.format("-%.2f", (record.transAmount / 100.0)));
            // status must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException; CashStatus turns the number into the text shown.
            holder.record_status.setText(CashStatus.getName(Integer.valueOf(record.status)));
            return convertView;
        }
    }

    /**
     * Cached child views of one list row, used by both the cash and charge adapters since both
     * inflate the same row layout.
     */
    private class BankHolder {
        private ImageView record_bank_logo;
        private TextView record_bank;
        private TextView record_time;
        private TextView record_price;
        private TextView record_status;
    }

    //    cash end-----------------------------------------------------------------
//    charge begin-------------------------------------------------------------
    private void getData(int page) {
        // Charge refresh, same flow as getCashData against login/trade/prepaid/<page>.htm but
        // without a loading overlay.
        initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/prepaid/" + page + ".htm?uuid=" + User.uuid, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray tradeList = new JSONObject(result).getJSONArray("tradeList");
                    int count = tradeList.length();
                    if (count > 0) {
                        chargeList.clear();
                        chargepage = 1;
                        for (int i = 0; i < count; i++) {
                            record_ rec = new record_();
                            // Charge entries reuse record_: createTime goes into applyTime,
                            // amountSource into bankBranch and tradeCode into status, which is
                            // what ChargeBaseAdapter reads.
                            rec.applyTime = tradeList.getJSONObject(i).getString("createTime");
                            rec.bankBranch = tradeList.getJSONObject(i).getString("amountSource");
                            rec.transAmount = tradeList.getJSONObject(i).getLong("tradeAmount");
                            rec.status = tradeList.getJSONObject(i).getString("tradeCode");
                            chargeList.add(rec);
                        }
                        chargeBaseAdapter.notifyDataSetChanged();
                        if (charge_cash_refresh != null) {
                            charge_cash_refresh.refreshFinish(0);
                        }
                        chargeoverData = false;
                    }else{
                        chargeoverData = true;
                        charge_cash_refresh.refreshFinish(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    User.autoLogin(MoneyRecord.this);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                charge_cash_refresh.refreshFinish(0);
            }
        });
    }

    /**
     * Appends one charge page; chargepage was already raised by onLoadMore and is lowered again on
     * any failure.
     */
    private void getMoreData(int page) {
        initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/prepaid/" + page + ".htm?uuid=" + User.uuid, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray tradeList = new JSONObject(result).getJSONArray("tradeList");
                    int count = tradeList.length();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            record_ rec = new record_();
                            rec.applyTime = tradeList.getJSONObject(i).getString("createTime");
                            rec.bankBranch = tradeList.getJSONObject(i).getString("amountSource");
                            rec.transAmount = tradeList.getJSONObject(i).getLong("tradeAmount");
                            rec.status = tradeList.getJSONObject(i).getString("tradeCode");
                            chargeList.add(rec);
                        }
                        chargeBaseAdapter.notifyDataSetChanged();
                        charge_cash_refresh.loadmoreFinish(0);
                        chargeoverData = false;
                    } else {
                        chargeoverData = true;
                        charge_cash_refresh.loadmoreFinish(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Undoes the page increment so the same page is retried on the next pull-up.
                    chargepage--;
                    charge_cash_refresh.loadmoreFinish(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                chargepage--;
                charge_cash_refresh.loadmoreFinish(0);
            }
        });
    }

    /**
     * Wires the charge page from view2 and starts its first load; view2 must already be inflated
     * by InitViewPager.
     */
    private void setCharge() {
        charge_cash_refresh = (PullToRefreshLayout) view2.findViewById(R.id.charge_cash_refresh);
        charge_cash_refresh.setOnRefreshListener(new MyListener1());
        charge_record_listview = (PullableListView) view2.findViewById(R.id.charge_record_listview);
        chargeBaseAdapter = new ChargeBaseAdapter();
        charge_record_listview.setAdapter(chargeBaseAdapter);
        getData(1);
    }

    /**
     * Pull-to-refresh for the charge list, mirroring MyListener with chargepage and
     * chargeoverData.
     */
    private class MyListener1 implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            getData(1);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            //加载数据
            if (!chargeoverData) {
                chargepage++;
                getMoreData(chargepage);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
                DefaultToast.shortToast(MoneyRecord.this, "数据已加载完全");
            }
        }
    }

    /**
     * Renders chargeList with the shared row layout; charge rows show no bank logo.
     */
    private class ChargeBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chargeList.size();
        }

        @Override
        public Object getItem(int i) {
            return chargeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            BankHolder holder;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.record_list_item_layout, null);
                holder = new BankHolder();
                holder.record_bank_logo = (ImageView) convertView.findViewById(R.id.record_bank_logo);
                holder.record_bank = (TextView) convertView.findViewById(R.id.record_bank);
                holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
                holder.record_price = (TextView) convertView.findViewById(R.id.record_price);
                holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
                convertView.setTag(holder);
            } else {
                holder = (BankHolder) convertView.getTag();
            }
            record_ record = chargeList.get(i);
            holder.record_bank.setText(record.bankBranch);
            // Hidden on every bind, new or recycled, since no charge row shows a logo.
            holder.record_bank_logo.setVisibility(View.GONE);
            holder.record_time.setText(DateUtil.parseToStringDateTime(record.applyTime));
            // Top-ups carry a plus sign, e.g. 5000 shows as +50.00.
            holder.record_price.setText(String.format("+%.2f", (record.transAmount / 100.0)));
            // ChargeStatus is looked up by the tradeCode string as it is, with no number parsing.
            holder.record_status.setText(ChargeStatus.getName(record.status));
            return convertView;
        }
    }
//    charge end---------------------------------------------------
}
