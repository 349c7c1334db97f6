/*
 * Shows a paged list of express orders for one fixed status, with a second list for search
 * results, and sends taps on its rows to detail, payment and review screens. getDataOver fills the
 * main list and toSearch fills the search list. Both post to the same server list endpoint with
 * pageSize 10 and a page counter, then signal completion to mHandler by message code. Only one
 * list is visible at a time: each loader shows its own list and hides the other. listPay is shared
 * by both lists and holds the checked orders by id.
 */
package com.jallatix.express.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.activitys.ChangeOnlinePay;
import com.jallatix.express.activitys.CommetExpressActivity;
import com.jallatix.express.activitys.CommetExpressCompanyActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.SendExpressDetailActivity;
import com.jallatix.express.adapter.ExpressListAdapter;
import com.jallatix.express.models.express;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.express_layout_list)
public class overExpressFragment extends BaseFragment {
    /**
     * setUserVisibleHint only triggers a refresh when this flag is true.
     */
    private boolean isPrepared;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerViewOver;
    /**
     * The adapter for the main list; its row callbacks index into listOver.
     */
    ExpressListAdapter expressOverAdapter;
    @ViewInject(R.id.xRecyclerViewSearch)
    private SwitchXRecyclerView xRecyclerViewWaitSearch;
    ExpressListAdapter expressWaitAdapterSearch;
    /**
     * This reference is replaced by the server's list when the first page loads, so code that
     * touches the list must read the field each time.
     */
    List<express.ListBean> listOver = new ArrayList<>();
    List<express.ListBean> listWaitSearch = new ArrayList<>();
    /**
     * Checked orders keyed by the string form of their id, so checking the same order twice keeps
     * only one entry.
     */
    Map<String,express.ListBean> listPay = new HashMap<>();
    @ViewInject(R.id.recycler_view_empty)
    private TextView view_empty;
    /**
     * The total the server reported; load-more stops once listOver holds this many rows.
     */
    int countOver;
    int pageOver = 1;
    int countWaitSearch;
    /**
     * Page numbers start at 1; page 1 replaces the list and later pages append to it.
     */
    int searchPage = 1;
    /**
     * toSearch sets this to true and getDataOver sets it to false.
     */
    boolean isSearch;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so toSearch can hide the keyboard once results arrive.
        imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        xRecyclerViewOver.setLayoutManager(new LinearLayoutManager(x.app()));
        express_edit_search.setHint("输入收件人/手机号/运单号查询");
        xRecyclerViewOver.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posting through mHandler runs the reload on the handler's thread after the
                // pull-to-refresh callback returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageOver = 1;
                        getDataOver(1);
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 10 rows per page and countOver 25, loading pages 1 and 2 leaves 20
                        // rows, so pageOver becomes 3. After that, 25 is not below 25, so message
                        // 33 stops load-more.
                        if (listOver != null && listOver.size() < countOver) {
                            pageOver++;
                            getDataOver(2);
                        } else {
                            mHandler.sendEmptyMessage(33);
                        }
                    }
                }, 1);
            }
        });
        expressOverAdapter = new ExpressListAdapter(x.app());
        expressOverAdapter.setOnItemClickListener(new ExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(x.app(), SendExpressDetailActivity.class);
                // Row positions from the adapter are one past the list index, so position 1 maps
                // to listOver index 0.
                intent.putExtra("oid", String.valueOf(listOver.get(postion - 1).getId()));
                toIntent(intent, false, true);
            }

            @Override
            public void onCheckedChanged(int postion, boolean isChecked) {
                // Rows with status "4" are never marked checked or added to listPay. Unchecking
                // always clears the mark and removes the id.
                int i = postion - 1;
                if (isChecked){
                    if (!listOver.get(i).getStatus().equals("4")){
                        listOver.get(i).setIsCheck(true);
                        listPay.put(String.valueOf(listOver.get(i).getId()),listOver.get(i));
                    }
                }else {
                    listOver.get(i).setIsCheck(false);
                    listPay.remove(String.valueOf(listOver.get(i).getId()));
                }
            }

            @Override
            public void onBuClick(View view, int postion) {
                final express.ListBean bean = listOver.get(postion - 1);
                Intent intent;
                // Each button in a row has its own view id. The pay button goes through adapToPay,
                // and the two review buttons open different review screens with the order id.
                switch (view.getId()) {
                    case R.id.express_topay:
                        adapToPay(bean);
                        break;
                    case R.id.express_evaluate:
                        intent = new Intent(x.app(), CommetExpressActivity.class);
                        intent.putExtra("orderid", String.valueOf(bean.getId()));
                        toIntent(intent, false, true);
                        break;
                    case R.id.express_evaluate_kudi:
                        intent = new Intent(x.app(), CommetExpressCompanyActivity.class);
                        intent.putExtra("orderid", String.valueOf(bean.getId()));
                        toIntent(intent, false, true);
                        break;
                }
            }
        });
        xRecyclerViewOver.setAdapter(expressOverAdapter);
        // Showing the refresh state starts the listener's onRefresh, which loads page 1.
        xRecyclerViewOver.setRefreshing(true);
        // The search views are wired only after the main list is set up.
        initSeach();

    }

    /**
     * Opens online payment for an order. An order with status "7" must first be confirmed in a
     * dialog; any other status opens the payment screen at once with the same extras.
     */
    public void adapToPay(final express.ListBean bean){
        Intent intent;
        if (bean.getStatus().equals("7"))//是到付件
        {
            final Dialog daofuDialog = new Dialog(getContext(), R.style.dialog);
            // The dialog uses a custom layout inflated without a parent, and its title, message
            // and two buttons are filled in below.
            View v1 = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
            daofuDialog.setContentView(v1);
            daofuDialog.setCanceledOnTouchOutside(true);
            daofuDialog.setCancelable(true);
            TextView title = (TextView)v1.findViewById(R.id.alter_dialog_title);
            title.setText("提示");
            TextView content = (TextView)v1.findViewById(R.id.alter_dialog_content);
            content.setText("该单是到付件，您确认继续支付");
            Button sureButton = (Button)v1.findViewById(R.id.alterDialog_sureButton);
            sureButton.setText("确定");
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before starting the payment screen keeps the dialog from staying
                    // on screen behind it.
                    daofuDialog.dismiss();
                    Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
                    intent.putExtra("orderid", String.valueOf(bean.getId()));
                    // The fee is divided by 100 and shown with two decimals, so a fee of 1250 is
                    // sent as "12.50".
                    intent.putExtra("payprice", String.format("%.2f", ((double) Double.valueOf(bean.getFee()) / 100)));
                    intent.putExtra("payname", "示例商城");
                    intent.putExtra("comefrom", false);
                    intent.putExtra("userid", User.userId);
                    // The payment time is taken when the screen is opened, not when the order was
                    // created.
                    intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
                    toIntent(intent, false, true);
                }
            });
            Button cancalButton =(Button)v1.findViewById(R.id.alterDialog_cancelButton);
            cancalButton.setText("取消");
            cancalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    daofuDialog.dismiss();
                }
            });
            // Touching outside the dialog or pressing back cancels it, just like the cancel
            // button, and starts no payment.
            daofuDialog.show();
        }else {
            intent = new Intent(x.app(), ChangeOnlinePay.class);
            intent.putExtra("orderid", String.valueOf(bean.getId()));
            intent.putExtra("payprice", String.format("%.2f", ((double) Double.valueOf(bean.getFee()) / 100)));
            intent.putExtra("payname", "示例商城");
            intent.putExtra("comefrom", false);
            intent.putExtra("userid", User.userId);
            intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
            toIntent(intent, false, true);
        }
    }

    @ViewInject(R.id.express_layout_search)
    private LinearLayout express_layout_search;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.express_edit_search)
    private EditText express_edit_search;
    @ViewInject(R.id.express_to_search_)
    private ImageButton express_to_search_;
    @ViewInject(R.id.express_to_search)
    private Button express_to_search;
    private InputMethodManager imm;
    @ViewInject(R.id.express_index_search_sao)
    private Button express_index_search_sao;
    /**
     * Sets up the search list, its row callbacks and the three controls that start, clear or scan
     * a search.
     */
    private void initSeach() {
        express_layout_search.setVisibility(View.VISIBLE);
        xRecyclerViewWaitSearch.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerViewWaitSearch.setRefreshProgressStyle(7);
        xRecyclerViewWaitSearch.setLoadingMoreProgressStyle(7);
        xRecyclerViewWaitSearch.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerViewWaitSearch.setPullRefreshEnabled(true);
        // Pulling to refresh on the search list ends the search. It clears the box and reloads
        // page 1 of the main list, and getDataOver switches the visible list back.
        xRecyclerViewWaitSearch.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                express_edit_search.setText("");
                express_to_search.setVisibility(View.GONE);
                pageOver = 1;
                getDataOver(1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Paging works as in the main list but uses countWaitSearch and
                        // searchPage. Message 133 marks the search list as fully loaded.
                        if (listWaitSearch != null && listWaitSearch.size() < countWaitSearch) {
                            searchPage++;
                            toSearch();
                        } else {
                            mHandler.sendEmptyMessage(133);
                        }
                    }
                }, 1);
            }
        });
        expressWaitAdapterSearch = new ExpressListAdapter(x.app());
        expressWaitAdapterSearch.setOnItemClickListener(new ExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(x.app(), SendExpressDetailActivity.class);
                intent.putExtra("oid", String.valueOf(listWaitSearch.get(postion - 1).getId()));
                toIntent(intent, false, true);
            }

            @Override
            public void onCheckedChanged(int postion, boolean isChecked) {
                // Same check rules as the main list, and it shares listPay, so orders checked in
                // either list gather in one map.
                int i = postion - 1;
                if (isChecked){
                    if (!listWaitSearch.get(i).getStatus().equals("4")){
                        listWaitSearch.get(i).setIsCheck(true);
                        listPay.put(String.valueOf(listWaitSearch.get(i).getId()),listWaitSearch.get(i));
                    }

                }else {
                    listWaitSearch.get(i).setIsCheck(false);
                    listPay.remove(String.valueOf(listWaitSearch.get(i).getId()));
                }
            }

            @Override
            public void onBuClick(View view, int postion) {
               final express.ListBean bean = listWaitSearch.get(postion - 1);
                Intent intent;
                switch (view.getId()) {
                    case R.id.express_topay:

           adapToPay(bean);
                        break;
                    case R.id.express_evaluate:
                        intent = new Intent(x.app(), CommetExpressActivity.class);
                        intent.putExtra("orderid", String.valueOf(bean.getId()));
                        toIntent(intent, false, true);
                        break;
                    case R.id.express_evaluate_kudi:
                        intent = new Intent(x.app(), CommetExpressCompanyActivity.class);
                        intent.putExtra("orderid", String.valueOf(bean.getId()));
                        toIntent(intent, false, true);
                        break;
                }
            }
        });
        xRecyclerViewWaitSearch.setAdapter(expressWaitAdapterSearch);
        // The keyboard's search action, or an Enter key event, starts a new search from page 1.
        // Returning true consumes the event.
        express_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchPage = 1;
                    toSearch();
                    return true;
                }
                return false;
            }
        });
        // Clears the query and shows the main list again without reloading it. The search list
        // keeps its old data until the next search.
        express_to_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                express_edit_search.setText("");
                express_to_search.setVisibility(View.GONE);
                view_empty.setVisibility(View.GONE);
                xRecyclerViewOver.setVisibility(View.VISIBLE);
                xRecyclerViewWaitSearch.setVisibility(View.GONE);
            }
        });
        express_to_search_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon always restarts at page 1, just as the keyboard action does.
                searchPage = 1;
                toSearch();
            }
        });
        // Opens the code scanner. onActivityResult reads its text back for request 7777.
        express_index_search_sao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), CaptureActivity.class);
                intent.putExtra("from", "9");
                startActivityForResult(intent, 7777);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
    }

    /**
     * Posts the search text to the list endpoint for page searchPage. A blank or whitespace-only
     * query shows a toast and sends nothing.
     */
    private void toSearch(){
        if (express_edit_search.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(x.app(), "输入不能为空");
        } else {
            isSearch = true;
            xRecyclerViewOver.setVisibility(View.GONE);
            xRecyclerViewWaitSearch.setVisibility(View.VISIBLE);
            express_to_search.setVisibility(View.VISIBLE);
            loading_view.setVisibility(View.VISIBLE);
            // The shared map is cleared first so no keys from an earlier request are sent.
            map.clear();
            map.put("uuid", User.uuid);
            // The text is sent as typed, untrimmed, in the boothNo field.
            map.put("boothNo", express_edit_search.getText().toString());
            map.put("status", "9");
            map.put("cpage", searchPage);
            map.put("pageSize", "10");
            String DataAPI = MyString.APP_SERVER_PATH + "login/express/expressList.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    // The keyboard is hidden only while the fragment is still attached to an
                    // activity.
                    if (imm != null && getActivity() != null){
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // A response carrying the invalid-session text opens the login screen. Parsing
                    // below still runs on the same result.
                    if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    express expressList = JSON.parseObject(result, express.class);
                    if (expressList != null) {
                        countWaitSearch = expressList.getCount();
                        // Page 1 replaces the list with the server's list object. Later pages
                        // append only when the server returned a non-null list.
                        if (searchPage == 1) {
                            listWaitSearch.clear();
                            listWaitSearch = expressList.getList();
                        } else if (expressList.getList() != null) {
                            listWaitSearch.addAll(expressList.getList());
                        }
                    }
                    // A null list from the server, or a failed parse on page 1, leaves an empty
                    // list, so the size checks below cannot fail.
                    if (listWaitSearch == null) {
                        listWaitSearch = new ArrayList<>();
                    }
                    if (listWaitSearch.size() >= 0 && listWaitSearch.size() <= countWaitSearch) {
                        expressWaitAdapterSearch.setData(listWaitSearch);
                        expressWaitAdapterSearch.notifyDataSetChanged();
                    }
                    // The empty-view text shows only when the search has no rows.
                    if (listWaitSearch != null && listWaitSearch.size() == 0) {
                        view_empty.setVisibility(View.VISIBLE);
                    } else {
                        view_empty.setVisibility(View.GONE);
                    }
                    // Message 111 ends the refresh and re-enables load-more. Message 122 ends a
                    // load-more.
                    if (searchPage == 1)
                        mHandler.sendEmptyMessage(111);
                    else
                        mHandler.sendEmptyMessage(122);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    // A failed later page is rolled back, so the next load-more asks for the same
                    // page again. A failed first page changes no counter.
                    if (searchPage > 1) {
                        searchPage--;
                        mHandler.sendEmptyMessage(122);
                    }
                }
            });
        }
    }


    /**
     * Starting the refresh state makes the listener reload page 1. The null check covers calls
     * made before the views are injected.
     */
    public void refreshData() {
        if (xRecyclerViewOver != null)
            xRecyclerViewOver.setRefreshing(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment becomes visible, is attached and isPrepared is set. It shows
        // a view in ExpressActivity and refreshes the main list.
        if (isVisibleToUser && getActivity() != null && isPrepared) {
            Logger.getLogger(getClass()).d(" over isVisibleToUser true");
            // The cast and the calls are wrapped, so any exception, including a host that is not
            // ExpressActivity, is dropped and the refresh is skipped.
            try {
                ((ExpressActivity) getActivity()).setVisib(View.VISIBLE);
                if (xRecyclerViewOver != null) {
                    xRecyclerViewOver.setRefreshing(true);
                }
            } catch (Exception e) {
            }
        } else {
            Logger.getLogger(getClass()).d("over isVisibleToUser false");
        }
    }

    /**
     * type 1 is a refresh that replaces listOver; any other value appends the page in pageOver.
     * Either way the main list becomes visible.
     */
    private void getDataOver(final int type) {
        isSearch=false;
        xRecyclerViewWaitSearch.setVisibility(View.GONE);
        xRecyclerViewOver.setVisibility(View.VISIBLE);
        // A local map, so this request does not share parameters with toSearch.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("status", "9");
        map.put("cpage", pageOver);
        map.put("pageSize", "10");
        XUtilsHttp.Post(DataAPI.expressListAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (getActivity() != null)
                    ((ExpressActivity) getActivity()).setVisib(View.GONE);
                // Only a failed load-more decrements the page, so that page is asked for again
                // next time. A refresh always stays at page 1.
                if (type != 1 && pageOver > 1) pageOver--;
                // The completion message is sent 200 ms late, on error as on success, so the
                // list's refresh or load-more state is always closed.
                mHandler.sendEmptyMessageDelayed(type == 1 ? 11 : 22, 200);
            }

            @Override
            public void onSuccess(String result) {
                if (getActivity() != null)
                    ((ExpressActivity) getActivity()).setVisib(View.GONE);
                // Parses the response into the express model. Its count becomes countOver, which
                // the load-more check compares against.
                express expressList = JSON.parseObject(result, express.class);
                if (expressList != null) {
                    countOver = expressList.getCount();
                    if (type == 1) {
                        listOver.clear();
                        // On refresh the list reference is swapped for the parsed list, which may
                        // be null until the check below.
                        listOver = expressList.getList();
                    } else if (expressList.getList() != null) {
                        listOver.addAll(expressList.getList());
                    }
                }
                if (listOver == null) {
                    listOver = new ArrayList<>();
                }
                // Passes the updated list to the adapter and redraws every row.
                if (listOver.size() >= 0 && listOver.size() <= countOver) {
                    expressOverAdapter.setData(listOver);
                    expressOverAdapter.notifyDataSetChanged();
                }
                // The empty-view text shows only when the main list has no rows.
                if (listOver != null && listOver.size() == 0) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }
                if (type == 1)
                    mHandler.sendEmptyMessageDelayed(11, 200);
                else
                    mHandler.sendEmptyMessageDelayed(22, 200);
            }
        });
    }

    @Override
    public void setHandler() {

        // One handler serves both lists. Codes 11, 22 and 33 drive the main list and 111, 122 and
        // 133 the search list, in the order refresh done, load-more done, all loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Completing a refresh turns load-more back on, undoing an earlier all-loaded
                // state.
                if (msg.what == 11) {
                    xRecyclerViewOver.refreshComplete();
                    xRecyclerViewOver.setLoadingMoreEnabled(true);
                } else if (msg.what == 22) {
                    xRecyclerViewOver.loadMoreComplete();
                } else if (msg.what == 33) {
                    xRecyclerViewOver.loadMoreComplete();
                    DefaultToast.longToast(getActivity(), "数据已加载完全");
                    xRecyclerViewOver.setLoadingMoreEnabled(false);
                }else if (msg.what == 111) {
                    xRecyclerViewWaitSearch.refreshComplete();
                    xRecyclerViewWaitSearch.setLoadingMoreEnabled(true);
                } else if (msg.what == 122) {
                    xRecyclerViewWaitSearch.loadMoreComplete();
                } else if (msg.what == 133) {
                    xRecyclerViewWaitSearch.loadMoreComplete();
                    DefaultToast.longToast(getActivity(), "数据已加载完全");
                    xRecyclerViewWaitSearch.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    /**
     * Only a scan result (request 7777, result code 9000) is used. Its text fills the search box
     * but does not start a search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7777 && resultCode == 9000) {
            if (data != null) {
                // A missing extra sets null as the text, which leaves the box empty.
                String result = data.getStringExtra("result");
                express_edit_search.setText(result);
            }
        }
    }
}
