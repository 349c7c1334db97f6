/*
 * Shows a paged list of express records with status "9" from the server, plus a second list for
 * searching by booth number that replaces the first while active. Pull-to-refresh and load-more on
 * each list call getDataWait or toSearch, which post the current page, merge the returned page
 * into listWait or listWaitSearch, and then send message codes to mHandler to end that list's
 * refresh or load-more state. The page counters and totals are fields shared between the listeners
 * and the async callbacks: they are raised before a request and lowered again when a later page
 * fails. A scan button opens a capture screen whose result fills the search box.
 */
package com.jallatix.express.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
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
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.activitys.CSExpressDetailActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.adapter.CSExpressListAdapter;
import com.jallatix.express.models.express;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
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
public class csoverExpressFragment extends BaseFragment {
    /**
     * Total item count reported by the last main-list response; load-more stops once listWait
     * reaches it.
     */
    int countWait;
    private InputMethodManager imm;
    //待发货-----------------------
    List<express.ListBean> listWait = new ArrayList<express.ListBean>();
    CSExpressListAdapter expressWaitAdapter;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerViewWait;
    /**
     * One-based page number sent as "cpage" for the main list; reset to 1 on refresh.
     */
    int pageWait = 1;
    //查找-----------------------
    @ViewInject(R.id.express_layout_search)
    private LinearLayout express_layout_search;
    @ViewInject(R.id.express_index_search_sao)
    private Button express_index_search_sao;
    @ViewInject(R.id.express_edit_search)
    private EditText express_edit_search;
    @ViewInject(R.id.express_to_search)
    private Button express_to_search;
    @ViewInject(R.id.express_to_search_)
    private ImageButton express_to_search_;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    /**
     * Set true when a search request starts and false when the main list is loaded.
     */
    boolean isSearch;
    //查找-----------------------
    @ViewInject(R.id.recycler_view_empty)
    private TextView view_empty;
    @ViewInject(R.id.xRecyclerViewSearch)
    private SwitchXRecyclerView xRecyclerViewWaitSearch;
    /**
     * Accumulated search results across pages; replaced on page 1 and appended to on later pages.
     */
    List<express.ListBean> listWaitSearch = new ArrayList<express.ListBean>();
    CSExpressListAdapter expressWaitAdapterSearch;
    int countWaitSearch;
    int searchPage = 1;
    /**
     * Values from the last main-list response, normalised by getTodayCount and getPercentage.
     */
    private String todayCount;
    private String percentage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the keyboard can be hidden once search results arrive.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        xRecyclerViewWait.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerViewWait.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageWait = 1;
                // Type 1 means a full reload: the response replaces listWait instead of being
                // appended.
                getDataWait(1);
            }

            @Override
            public void onLoadMore() {
                // The check runs as a posted task, so it uses the list size and count as they
                // stand when the handler gets to it; e.g. 20 loaded of 25 raises pageWait from 2
                // to 3 and fetches page 3, while 25 of 25 sends message 3 instead.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listWait != null && listWait.size() < countWait) {
                            pageWait++;
                            getDataWait(2);
                        } else {
                            //没有更多数据了
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });
        expressWaitAdapter = new CSExpressListAdapter(x.app());
        expressWaitAdapter.setOnItemClickListener(new CSExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The reported position is one ahead of the list index, so a click reported as 1
                // opens listWait.get(0).
                postion--;
                if (listWait != null && listWait.size() >= postion) {
                    Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                    // The detail screen gets the record id as a string under "oid".
                    intent.putExtra("oid", String.valueOf(listWait.get(postion).getId()));
                    toIntent(intent, false, true);
                }
            }

            @Override
            public void onItemSubmitClick(View view, int postion) {

            }
        });
        xRecyclerViewWait.setAdapter(expressWaitAdapter);
        // Puts the list into its refreshing state for the first load; refreshData does the same to
        // reload from outside.
        xRecyclerViewWait.setRefreshing(true);
        toinitSearch();
    }

    private void toinitSearch() {
        express_layout_search.setVisibility(View.VISIBLE);
        // Sets up the search list the same way as the main list, but with its own page counter,
        // total and message codes 11/22/33.
        xRecyclerViewWaitSearch.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerViewWaitSearch.setPullRefreshEnabled(true);
        xRecyclerViewWaitSearch.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pulling down in search mode clears the query and reloads the main list;
                // getDataWait then hides the search list and shows the main one.
                express_edit_search.setText("");
                express_to_search.setVisibility(View.GONE);
                pageWait = 1;
                getDataWait(1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listWaitSearch != null && listWaitSearch.size() < countWaitSearch) {
                            searchPage++;
                            toSearch();
                        } else {
                            //没有更多数据了
                            mHandler.sendEmptyMessage(33);
                        }
                    }
                }, 1);
            }
        });
        expressWaitAdapterSearch = new CSExpressListAdapter(x.app());
        expressWaitAdapterSearch.setOnItemClickListener(new CSExpressListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                postion--;
                if (listWaitSearch != null && listWaitSearch.size() >= postion) {
                    Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                    intent.putExtra("oid", String.valueOf(listWaitSearch.get(postion).getId()));
                    toIntent(intent, false, true);
                }
            }

            @Override
            public void onItemSubmitClick(View view, int postion) {

            }
        });
        xRecyclerViewWaitSearch.setAdapter(expressWaitAdapterSearch);

        express_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or on an Enter key; event is null for
                // plain editor actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Each new query starts again from page 1 so toSearch replaces the old
                    // results.
                    searchPage = 1;
                    toSearch();
                    return true;
                }
                return false;
            }
        });
        express_to_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves search mode by showing the main list again without refetching it.
                express_edit_search.setText("");
                express_to_search.setVisibility(View.GONE);
                view_empty.setVisibility(View.GONE);
                xRecyclerViewWait.setVisibility(View.VISIBLE);
                xRecyclerViewWaitSearch.setVisibility(View.GONE);
            }
        });
        express_to_search_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPage = 1;
                toSearch();
            }
        });
        express_index_search_sao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), CaptureActivity.class);
                intent.putExtra("from", "9");
                // Request code 7777 is the one onActivityResult matches to read the scanned text.
                startActivityForResult(intent, 7777);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void toSearch() {
        // A blank or whitespace-only query only shows a toast; no view changes and no request is
        // sent.
        if (express_edit_search.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(x.app(), "输入不能为空");
        } else {
            isSearch = true;
            xRecyclerViewWait.setVisibility(View.GONE);
            xRecyclerViewWaitSearch.setVisibility(View.VISIBLE);
            express_to_search.setVisibility(View.VISIBLE);
            loading_view.setVisibility(View.VISIBLE);
            // The map field is cleared first so no keys from an earlier request stay in this one.
            map.clear();
            map.put("uuid", User.uuid);
            // The untrimmed text is sent as "boothNo", though the empty check above uses the
            // trimmed text.
            map.put("boothNo", express_edit_search.getText().toString());
            map.put("status", "9");
            map.put("cpage", searchPage);
            map.put("pageSize", "10");
            // This local name hides the imported DataAPI class inside this method; search uses
            // this path rather than DataAPI.CSexpressListAPI.
            String DataAPI = MyString.APP_SERVER_PATH + "login/work/express/expressList.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    // The callback may arrive after the fragment has left its activity, so the
                    // keyboard is hidden only when both are present.
                    if (imm != null && getActivity() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                    }
                    // A response containing this session message opens the login screen; parsing
                    // below still runs on the same text.
                    if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    express expressList = JSON.parseObject(result, express.class);
                    if (expressList != null) {
                        countWaitSearch = expressList.getCount();
                        // Page 1 takes the server's list as is (which may be null), later pages
                        // append to what is shown; e.g. 10 shown plus a page of 10 gives 20.
                        if (searchPage == 1) {
                            listWaitSearch.clear();
                            listWaitSearch = expressList.getList();
                        } else if (expressList.getList() != null) {
                            listWaitSearch.addAll(expressList.getList());
                        }
                    }
                    // Replaces a null list from page 1 with an empty one so the size checks below
                    // work.
                    if (listWaitSearch == null)
                        listWaitSearch = new ArrayList<>();
                    // The adapter is updated only while the local list does not exceed the server
                    // total.
                    if (listWaitSearch.size() >= 0 && listWaitSearch.size() <= countWaitSearch) {
                        expressWaitAdapterSearch.setData(listWaitSearch);
                        expressWaitAdapterSearch.notifyDataSetChanged();
                    }
                    if (listWaitSearch != null && listWaitSearch.size() == 0) {
                        view_empty.setVisibility(View.VISIBLE);
                    } else {
                        view_empty.setVisibility(View.GONE);
                    }
                    // Message 11 ends a page-1 refresh and re-enables load-more; 22 ends a
                    // load-more.
                    if (searchPage == 1)
                        mHandler.sendEmptyMessage(11);
                    else
                        mHandler.sendEmptyMessage(22);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    // A failed later page steps searchPage back so the next load-more asks for the
                    // same page; e.g. page 3 fails, searchPage returns to 2, then load-more raises
                    // it to 3 again.
                    if (searchPage > 1) {
                        searchPage--;
                        mHandler.sendEmptyMessage(22);
                    }
                }
            });
        }
    }

    public void refreshData() {
        // Guarded because the injected view is null until the fragment's view exists.
        if (xRecyclerViewWait != null) {
            xRecyclerViewWait.setRefreshing(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getTodayCount() {
        // Missing values, "null", or strings made only of "null" become "0".
        if (todayCount == null || todayCount.replaceAll("null", "").length() <= 0) {
            todayCount = "0";
        }
        return todayCount;
    }

    public String getPercentage() {
        // Missing or "null" values become an empty string, and a bare number gets a percent sign;
        // e.g. "12" returns "12%", while "12%" is returned unchanged.
        if (percentage == null || percentage.replaceAll("null", "").length() <= 0) {
            percentage = "";
        } else if (percentage.indexOf("%") < 0) {
            percentage += "%";
        }
        return percentage;
    }

    /**
     * type 1 reloads from page 1 and replaces listWait, type 2 appends the page in pageWait;
     * either way the main list is shown and the search list hidden.
     */
    private void getDataWait(final int type) {
        isSearch = false;
        xRecyclerViewWaitSearch.setVisibility(View.GONE);
        xRecyclerViewWait.setVisibility(View.VISIBLE);
        // A fresh local map is used here, so these parameters never mix with the search request's
        // map.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("status", "9");
        map.put("type", "2");
        map.put("cpage", pageWait);
        map.put("pageSize", "10");
        //待发货
        XUtilsHttp.Post(DataAPI.CSexpressListAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (getActivity() instanceof CSMainActivity)
                    ((CSMainActivity) getActivity()).setVisib(View.GONE);
                express expressList = JSON.parseObject(result, express.class);
                if (expressList != null) {
                    // Today's count, percentage and total are taken from each response, whichever
                    // page it is.
                    todayCount = expressList.getTodayCount();
                    percentage = expressList.getPercentage();
                    countWait = expressList.getCount();
                    if (type == 1) {
                        listWait.clear();
                        // A full reload adopts the server's list object, which may be null,
                        // handled just below.
                        listWait = expressList.getList();
                    } else if (expressList.getList() != null) {
                        listWait.addAll(expressList.getList());
                    }
                }
                if (listWait == null)
                    listWait = new ArrayList<>();
                if (listWait.size() >= 0 && listWait.size() <= countWait) {
                    expressWaitAdapter.setData(listWait);
                    expressWaitAdapter.notifyDataSetChanged();
                }
                // The 200 ms delay lets the adapter update before message 1 or 2 ends the refresh
                // or load-more.
                if (type == 1)
                    mHandler.sendEmptyMessageDelayed(1, 200);
                else
                    mHandler.sendEmptyMessageDelayed(2, 200);
                if (listWait != null && listWait.size() == 0) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed load-more undoes its page increment; a failed reload leaves pageWait at
                // 1 and still ends the refresh.
                if (type != 1 && pageWait > 1) pageWait--;
                if (type == 1)
                    mHandler.sendEmptyMessageDelayed(1, 200);
                else
                    mHandler.sendEmptyMessageDelayed(2, 200);
            }
        });
    }

    @Override
    public void setHandler() {
        // Each message code ends one list state: 1/2/3 act on the main list, 11/22/33 on the
        // search list; 1 and 11 end a refresh, 2 and 22 end a load-more, and 3 and 33 end it and
        // disable further loading.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerViewWait.refreshComplete();
                    // Load-more is turned back on after a refresh because message 3 may have
                    // turned it off.
                    xRecyclerViewWait.setLoadingMoreEnabled(true);
                    if (getActivity() != null && getActivity() instanceof CSMainActivity) {
                        ((CSMainActivity) getActivity()).setViewPageTitle();
                    }
                } else if (msg.what == 2) {
                    xRecyclerViewWait.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerViewWait.loadMoreComplete();
                    DefaultToast.longToast(getActivity(), "数据已加载完全");
                    // Disabling load-more stops further onLoadMore calls until the next refresh
                    // turns it on again.
                    xRecyclerViewWait.setLoadingMoreEnabled(false);
                } else if (msg.what == 11) {
                    xRecyclerViewWaitSearch.refreshComplete();
                    xRecyclerViewWaitSearch.setLoadingMoreEnabled(true);
                    if (getActivity() != null && getActivity() instanceof CSMainActivity) {
                        ((CSMainActivity) getActivity()).setViewPageTitle();
                    }
                } else if (msg.what == 22) {
                    xRecyclerViewWaitSearch.loadMoreComplete();
                } else if (msg.what == 33) {
                    xRecyclerViewWaitSearch.loadMoreComplete();
                    DefaultToast.longToast(getActivity(), "数据已加载完全");
                    xRecyclerViewWaitSearch.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == 7777 && resultCode == 9000) {
            if (data != null) {
                String result = data.getStringExtra("result");
                express_edit_search.setText(result);
            }
        }
    }
}
