/*
 * Shows two paged lists of express records in one fragment: a main list loaded from
 * DataAPI.CSexpressListAPI and a search list loaded by booth number, with only one of them visible
 * at a time. Pull-to-refresh and load-more on each list post a request for ten rows per page. The
 * success callbacks replace or extend the backing list, rebind the adapter, then send a numbered
 * message to mHandler, which ends the list's refresh or load-more state. The isSearch flag records
 * which list is active, so refreshData and setUserVisibleHint can leave a running search in view,
 * and a scan screen can fill the search box through onActivityResult.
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
public class cswaitExpressFragment extends BaseFragment {
    /**
     * Both list views come from the same layout; the fragment switches between them by toggling
     * visibility.
     */
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerViewWait;
    @ViewInject(R.id.xRecyclerViewSearch)
    private SwitchXRecyclerView xRecyclerViewWaitSearch;

    /**
     * Shared by both lists; after each response it is shown when the list just loaded holds no
     * rows and hidden otherwise.
     */
    @ViewInject(R.id.recycler_view_empty)
    private TextView view_empty;
    /**
     * Only the search request shows this; both of its callbacks hide it again.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    //search start
    @ViewInject(R.id.express_edit_search)
    private EditText express_edit_search;
    @ViewInject(R.id.express_index_search_sao)
    private Button express_index_search_sao;
    @ViewInject(R.id.express_layout_search)
    private LinearLayout express_layout_search;
    @ViewInject(R.id.express_to_search)
    private Button express_to_search;
    @ViewInject(R.id.express_to_search_)
    private ImageButton express_to_search_;
    /**
     * Fetched in onCreate and used after a successful search to hide the keyboard; the success
     * callback checks it for null.
     */
    private InputMethodManager imm;//获取软键盘管理器
    //search end

    CSExpressListAdapter expressWaitAdapter;
    CSExpressListAdapter expressWaitAdapterSearch;
    /**
     * Backing rows of the main list; a first-page response replaces the object, later pages are
     * appended, so the adapter is handed the current object on every response.
     */
    List<express.ListBean> listWait = new ArrayList<>();
    List<express.ListBean> listWaitSearch = new ArrayList<>();

    /**
     * One-based page index sent as cpage. Load-more increments it before the request and a failed
     * load-more decrements it, so the next attempt asks for the same page again.
     */
    int pageWait = 1;
    int searchPage = 1;
    /**
     * Total row count reported by the server. Load-more requests another page only while fewer
     * rows are held, e.g. 20 held of 25 asks for page 3, while 25 of 25 sends message 3 instead.
     */
    int countWait;
    int countWaitSearch;
    /**
     * Set true by toSearch and false by getDataWait; refreshData and setUserVisibleHint read it to
     * decide whether to swap the visible list.
     */
    boolean isSearch;

    /**
     * Gates the reload in setUserVisibleHint; onViewCreated sets it to false.
     */
    private boolean isPrepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xRecyclerViewWait.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerViewWait.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page one; type 1 makes getDataWait replace the list instead
                // of appending.
                pageWait = 1;
                getDataWait(1);

            }

            @Override
            public void onLoadMore() {
                // The page check runs through mHandler after 1 ms; once every reported row is held
                // it sends message 3, which ends the spinner and disables further load-more.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listWait != null && listWait.size() < countWait) {
                            pageWait++;
                            getDataWait(2);
                        } else {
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
                // Adapter positions are one ahead of list indexes, so position 1 opens
                // listWait[0]; position 0 and positions beyond the current list are ignored.
                int i = postion - 1;
                if (listWait!=null&&i>=0&&listWait.size()>i) {
                    Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                    // The detail screen receives the record id as the string extra "oid".
                    intent.putExtra("oid",String.valueOf(listWait.get(i).getId()));
                    toIntent(intent, false, true);
                }
            }

            @Override
            public void onItemSubmitClick(View view, int postion) {

            }
        });
        xRecyclerViewWait.setAdapter(expressWaitAdapter);
        // Starting the refresh fires the listener's onRefresh, which loads page one.
        xRecyclerViewWait.setRefreshing(true);

        isPrepared = false;
        toinitSearch();
    }

    /**
     * Wires the search list, the search box, the clear, search and scan buttons; called once from
     * onViewCreated after the main list is set up.
     */
    private void toinitSearch() {
        express_layout_search.setVisibility(View.VISIBLE);

        xRecyclerViewWaitSearch.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerViewWaitSearch.setPullRefreshEnabled(true);
        xRecyclerViewWaitSearch.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pulling the search list to refresh ends the search: it empties the box and
                // reloads main page one, and getDataWait then makes the main list visible again.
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
                        // Mirrors the main list's load-more, using searchPage, countWaitSearch and
                        // message 33.
                        if (listWaitSearch != null && listWaitSearch.size() < countWaitSearch) {
                            searchPage++;
                            toSearch();
                        } else {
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
                // Same one-position offset as the main list, here indexing listWaitSearch.
                int i = postion - 1;
                if (listWaitSearch!=null&&i>=0&&listWaitSearch.size()>i) {
                    Intent intent = new Intent(x.app(), CSExpressDetailActivity.class);
                    intent.putExtra("oid",String.valueOf(listWaitSearch.get(i).getId()));
                    toIntent(intent, false, true);
                }
            }

            @Override
            public void onItemSubmitClick(View view, int postion) {

            }
        });
        xRecyclerViewWaitSearch.setAdapter(expressWaitAdapterSearch);


        //搜索框的键盘搜索键点击回调
        express_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard search action or a hardware Enter key starts a new search
                // from page one; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
                // Returns to the main list by changing visibility only; no request is made.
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
                // Opens the scanner with request code 7777, which onActivityResult matches.
                Intent intent = new Intent(x.app(), CaptureActivity.class);
                intent.putExtra("from", "9");
                startActivityForResult(intent, 7777);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
    }

    private void toSearch() {
        // Input that is empty after trimming gets a toast and no request; otherwise the search
        // list and loading view appear before the response arrives.
        if (express_edit_search.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(x.app(), "输入不能为空");
        } else {
            isSearch = true;
            xRecyclerViewWait.setVisibility(View.GONE);
            xRecyclerViewWaitSearch.setVisibility(View.VISIBLE);
            express_to_search.setVisibility(View.VISIBLE);
            loading_view.setVisibility(View.VISIBLE);
            // The map shared from the base class is cleared first so keys from an earlier request
            // are not sent again.
            map.clear();
            map.put("uuid", User.uuid);
            // The untrimmed text is sent, although the emptiness check above used the trimmed
            // text.
            map.put("boothNo", express_edit_search.getText().toString());
            map.put("status", "8");
            map.put("cpage", searchPage);
            map.put("pageSize", "10");
            // This local name hides the imported DataAPI class inside this method only.
            String DataAPI = MyString.APP_SERVER_PATH + "login/work/express/expressList.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {

                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    if (imm != null && getActivity() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // A response containing the invalid-session marker opens the login screen;
                    // parsing still continues below.
                    if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    express expressList = JSON.parseObject(result, express.class);
                    if (expressList != null) {
                        countWaitSearch = expressList.getCount();
                        // Page one replaces the rows; later pages append only when the response
                        // carried a list.
                        if (searchPage == 1) {
                            listWaitSearch.clear();
                            listWaitSearch = expressList.getList();
                        } else if (expressList.getList() != null) {
                            listWaitSearch.addAll(expressList.getList());
                        }
                    }
                    // The parsed list can be null, and the size checks and adapter below need an
                    // object.
                    if (listWaitSearch == null) listWaitSearch = new ArrayList<>();
                    if (listWaitSearch.size() >= 0 && listWaitSearch.size() <= countWaitSearch) {
                        expressWaitAdapterSearch.setData(listWaitSearch);
                        expressWaitAdapterSearch.notifyDataSetChanged();

                    }

                    if (listWaitSearch != null && listWaitSearch.size() == 0) {
                        view_empty.setVisibility(View.VISIBLE);
                    } else {
                        view_empty.setVisibility(View.GONE);
                    }
                    // Message 11 ends the refresh and re-enables load-more; message 22 ends a
                    // load-more.
                    if (searchPage == 1) {
                        mHandler.sendEmptyMessage(11);
                    } else {
                        mHandler.sendEmptyMessage(22);
                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    // A failed later page is rolled back and its spinner ended; a failed first
                    // page sends no message.
                    if (searchPage > 1) {
                        searchPage--;
                        mHandler.sendEmptyMessage(22);
                    }
                }
            });
        }
    }

    /**
     * Starts a main-list refresh in both branches; the list views are swapped first only when no
     * search is active.
     */
    public void refreshData() {
        if (xRecyclerViewWait != null && !isSearch) {
            xRecyclerViewWaitSearch.setVisibility(View.GONE);
            xRecyclerViewWait.setVisibility(View.VISIBLE);
            xRecyclerViewWait.setRefreshing(true);
        } else if (xRecyclerViewWait != null) {
            xRecyclerViewWait.setRefreshing(true);
        }

    }

    /**
     * Total from the last main-list response, 0 before any response.
     */
    public int getCount() {
        return countWait;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //fragment对用户可见，并且fragment中的view存在
        if (isVisibleToUser && getActivity() != null && isPrepared) {
            Logger.getLogger(getClass()).d(" cswait isVisibleToUser true");
            try {
                ((CSMainActivity) getActivity()).setVisib(View.VISIBLE);
                if (xRecyclerViewWait != null && !isSearch) {
                    xRecyclerViewWaitSearch.setVisibility(View.GONE);
                    xRecyclerViewWait.setVisibility(View.VISIBLE);
                    xRecyclerViewWait.setRefreshing(true);

                }
            } catch (Exception e) {
            }
        } else {
            Logger.getLogger(getClass()).d("cswait isVisibleToUser false");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * type 1 replaces the rows (refresh), any other value appends them (load-more). Every call
     * clears isSearch and shows the main list, and the request uses its own local map rather than
     * the shared one.
     */
    private void getDataWait(final int type) {
        isSearch = false;
        xRecyclerViewWaitSearch.setVisibility(View.GONE);
        xRecyclerViewWait.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uuid", User.uuid);
        map.put("status", "1");
        map.put("type", "2");
        map.put("cpage", pageWait);
        map.put("pageSize", "10");

        XUtilsHttp.Post(DataAPI.CSexpressListAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed refresh still sends message 1 so the refresh header stops; a failed
                // load-more rolls the page back and sends message 2.
                if (type == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    if (pageWait > 1) pageWait--;
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (getActivity() != null) {
                    ((CSMainActivity) getActivity()).setVisib(View.GONE);
                }
                if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, true, true);
                }
                express expressList = JSON.parseObject(result, express.class);
                if (expressList != null) {
                    // countWait is updated on each parsed response, including load-more pages.
                    countWait = expressList.getCount();
                    if (type == 1) {
                        listWait.clear();
                        listWait = expressList.getList();
                    } else if (expressList.getList() != null) {

                        listWait.addAll(expressList.getList());
                    }
                }
                if (listWait == null) listWait = new ArrayList<>();
                if (listWait.size() >= 0 && listWait.size() <= countWait) {
                    expressWaitAdapter.setData(listWait);
                    expressWaitAdapter.notifyDataSetChanged();

                }
                if (listWait != null && listWait.size() == 0) {
                    view_empty.setVisibility(View.VISIBLE);
                } else {
                    view_empty.setVisibility(View.GONE);
                }
                if (type == 1) {
                    // The completion message is delayed 200 ms after the adapter update.
                    mHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 200);
                }


            }
        });
    }


    // 1/2/3: refresh done, load more done, no more data for the main list; 11/22/33: the same for the search list
    @Override
    public void setHandler() {
        // Messages 1 and 11 turn load-more back on, undoing a disable from 3 or 33 once a new
        // first page has arrived, and ask CSMainActivity to update its pager title.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerViewWait.refreshComplete();
                    xRecyclerViewWait.setLoadingMoreEnabled(true);
                    if (getActivity() != null && getActivity() instanceof CSMainActivity) {
                        ((CSMainActivity) getActivity()).setViewPageTitle();
                    }
                } else if (msg.what == 2) {
                    xRecyclerViewWait.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerViewWait.loadMoreComplete();
                    DefaultToast.longToast(x.app(), "数据已加载完全");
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
                    DefaultToast.longToast(x.app(), "数据已加载完全");
                    xRecyclerViewWaitSearch.setLoadingMoreEnabled(false);
                }


            }
        };

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only code 7777 with result 9000 and data fills the box; a search still has to be started
        // from the keyboard or the search button.
        if (requestCode == 7777 && resultCode == 9000 && data != null) {
            String result = data.getStringExtra("result");
            express_edit_search.setText(result);
        }


    }
}
