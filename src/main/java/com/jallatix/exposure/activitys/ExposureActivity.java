/*
 * Shows exposure records from one server endpoint in two pull-to-refresh lists: the main list
 * pages through all records, and the search list pages through records that match the typed text.
 * getDataBody and toSearch post the request, merge the reply into their own list, page counter and
 * total, and then send a code to mHandler, which ends that list's refresh or load-more and turns
 * load-more off once every row is loaded. The refresh and load-more listeners only set the page
 * counter and call one of those two methods. Each request makes its own list visible and hides the
 * other one.
 */
package com.jallatix.exposure.activitys;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.exposure.adapter.ExposureAdapter;
import com.jallatix.exposure.models.ExposureAlbum;
import com.jallatix.express.activitys.BaseActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 曝光记录
 */
@ContentView(R.layout.activity_exposure)
public class ExposureActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    //下拉刷新和上拉加载的列表
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    /**
     * Search results go here rather than into xRecyclerView, so the main list keeps its rows while
     * a search is shown.
     */
    @ViewInject(R.id.xRecyclerViewSearch)
    private SwitchXRecyclerView xRecyclerViewSearch;
    //没有记录时显示
    @ViewInject(R.id.recycler_view_empty)
    private TextView recycler_view_empty;
    /**
     * Created in initHandler before initView, because the listeners and the first refresh post to
     * it.
     */
    private Handler mHandler;
    /**
     * The 1-based page sent as currPage. Refresh sets it to 1, load-more raises it before
     * requesting, and a failed load-more lowers it again.
     */
    int pageWait = 1;//当前页
    /**
     * The total row count from the last reply; main load-more stops once the list holds this many
     * rows.
     */
    int countWait;//全部数据
    /**
     * The search list's page counter: each new search sets it to 1, and search load-more raises
     * it.
     */
    int searchPage = 1;//搜索的页码
    int countWaitSearch;//全部搜索数据
    /**
     * Page 1 replaces this reference with the reply's list, and later pages append to it; if the
     * reply has no rows it is swapped for an empty list.
     */
    List<ExposureAlbum.DataBean.ExposurePagerBean.DatasBean> listExposure = new ArrayList<>();
    List<ExposureAlbum.DataBean.ExposurePagerBean.DatasBean> listExposureSearch = new ArrayList<>();
    /**
     * Both the main and the search request post to this one endpoint; the search adds only a
     * searchLike field.
     */
    private String path = com.jallatix.utils.MyString.server("https://app.market-portal.example/gateway/universal/login/exposure/index");//接口
    @ViewInject(R.id.exposure_edit_search)
    private EditText exposure_edit_search;
    @ViewInject(R.id.exposure_to_search)
    private Button exposure_to_search;
    @ViewInject(R.id.exposure_to_search_back)
    private Button exposure_to_search_back;
    /**
     * One adapter per list, so search rows never overwrite the main list's rows.
     */
    ExposureAdapter exposureAdapter, exposureAdapterSearch;
    /**
     * Set false by getDataBody and true by toSearch once a search is sent.
     */
    boolean isSearch;
    /**
     * Fetched in onCreate and used to close the soft keyboard after a search reply and on pause.
     */
    private InputMethodManager imm;
    /**
     * Shown while a search request runs, and hidden on its success or error.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @ViewInject(R.id.exposure_want)
    private ImageView exposure_want;

    /**
     * The injected views are used right after super.onCreate, so they must be bound by then; the
     * handler must exist before initView starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title.setText("曝光记录");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initHandler();
        initView();
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 11 closes the main list's refresh. It also turns load-more back on, since
                // code 33 may have turned it off on an earlier page.
                if (msg.what == 11) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 22) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 33) {
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(x.app(), "数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                } else if (msg.what == 111) {
                    xRecyclerViewSearch.refreshComplete();
                    xRecyclerViewSearch.setLoadingMoreEnabled(true);
                } else if (msg.what == 122) {
                    xRecyclerViewSearch.loadMoreComplete();
                } else if (msg.what == 133) {
                    xRecyclerViewSearch.loadMoreComplete();
                    DefaultToast.longToast(x.app(), "数据已加载完全");
                    xRecyclerViewSearch.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    private void initView() {
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so currPage is 1 and the reply replaces the list.
                pageWait = 1;
                getDataBody(1);
            }

            @Override
            public void onLoadMore() {
                // The check runs as a 1 ms handler post, on the handler's thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with a total of 25 and a page size of 10, pages 1 to 3 fill
                        // the list to 25 rows, so the next load-more sends 33 instead of asking
                        // for page 4.
                        if (listExposure == null || listExposure.size() >= countWait) {
                            mHandler.sendEmptyMessage(33);
                        } else {
                            // Raised before the call so that getDataBody sends the next page; its
                            // onError lowers it again on failure.
                            pageWait++;
                            getDataBody(2);
                        }
                    }
                }, 1);
            }
        });
        exposureAdapter = new ExposureAdapter(x.app());
        xRecyclerView.setAdapter(exposureAdapter);
        // Starts the first load: the refresh runs the onRefresh above, which fetches page 1.
        xRecyclerView.setRefreshing(true);

        xRecyclerViewSearch.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerViewSearch.setRefreshProgressStyle(ProgressStyle.BallRotate);
        xRecyclerViewSearch.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        xRecyclerViewSearch.setArrowImageView(R.mipmap.iconfont_downgrey);
        xRecyclerViewSearch.setPullRefreshEnabled(true);
        xRecyclerViewSearch.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull on the search list drops the search and reloads the main list's page 1;
                // getDataBody then switches the view back to the main list.
                exposure_edit_search.setText("");
                exposure_to_search_back.setVisibility(View.GONE);
                pageWait = 1;
                getDataBody(1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same stop rule as the main list, but measured against the search total.
                        if (listExposureSearch == null || listExposureSearch.size() >= countWaitSearch) {
                            mHandler.sendEmptyMessage(133);
                        } else {
                            searchPage++;
                            toSearch();
                        }
                    }
                }, 1);
            }
        });
        exposureAdapterSearch = new ExposureAdapter(x.app());
        xRecyclerViewSearch.setAdapter(exposureAdapterSearch);

        exposure_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, which is why the Enter-key test checks
                // for null first; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A new search always starts at page 1, so its reply replaces the old results
                    // instead of being added to them.
                    searchPage = 1;
                    toSearch();
                    return true;
                }
                return false;
            }
        });
        exposure_to_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPage = 1;
                toSearch();
            }
        });
        exposure_to_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the main list without a new request, so the main list shows the
                // rows it already had.
                exposure_edit_search.setText("");
                exposure_to_search_back.setVisibility(View.GONE);
                recycler_view_empty.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
                xRecyclerViewSearch.setVisibility(View.GONE);
            }
        });


        // A userType of "1" shows the button and "0" hides it; any other value leaves the
        // visibility from the layout.
        if (User.userType.equals("1")) {
            exposure_want.setVisibility(View.VISIBLE);
        } else if (User.userType.equals("0")) {
            exposure_want.setVisibility(View.GONE);
        }
        exposure_want.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExposureActivity.this, ExposureWantActivity.class);
                // The request code is 101, but onActivityResult tests resultCode, so a result code
                // of 101 from any launched screen starts the reload.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            DefaultToast.shortToast(this, "提交成功");
            // Reloads the main list from page 1 through its refresh listener.
            xRecyclerView.setRefreshing(true);
        }
    }

    /**
     * A type of 1 replaces the main list with the reply (refresh); any other value appends the
     * reply to it (load-more).
     */
    public void getDataBody(final int type) {
        isSearch = false;
        xRecyclerView.setVisibility(View.VISIBLE);
        xRecyclerViewSearch.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        // pageSize is sent as "10", so countWait divided by ten, rounded up, gives the number of
        // pages.
        map.put("currPage", pageWait);
        map.put("sort", "0");
        map.put("pageSize", "10");
        XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result, ExposureActivity.this);
                // A reply that contains this marker text shows a toast and opens the login screen;
                // the list is left untouched.
                if (result.indexOf("sessionId参数") >= 0) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToastImage(x.app(), "请先登录", 0);
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    ExposureAlbum exposureAlbum = JSON.parseObject(result, ExposureAlbum.class);
                    if (exposureAlbum != null) {
                        // The total is taken from each reply, so it can change between pages.
                        countWait = exposureAlbum.getData().getExposurePager().getTotal();
                        if (type == 1) {
                            listExposure.clear();
                            listExposure = exposureAlbum.getData().getExposurePager().getDatas();
                        } else {
                            listExposure.addAll(exposureAlbum.getData().getExposurePager().getDatas());
                        }
                    }
                    // A reply with no rows leaves the field null here, so it is replaced with an
                    // empty list before the size checks below.
                    if (listExposure == null) {
                        listExposure = new ArrayList<>();
                    }
                    // The adapter gets the list only when it holds no more rows than the reported
                    // total.
                    if (listExposure.size() >= 0 && listExposure.size() <= countWait) {
                        exposureAdapter.setData(listExposure);
                        exposureAdapter.notifyDataSetChanged();
                    }
                    if (listExposure != null && listExposure.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // Code 11 after page 1 also turns load-more back on; code 22 after a later
                    // page only ends the load-more.
                    if (type == 1) {
                        mHandler.sendEmptyMessageDelayed(11, 100);
                    } else {
                        mHandler.sendEmptyMessageDelayed(22, 100);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                // Any failure, including a load-more, ends with code 11. That ends the refresh and
                // turns load-more back on. A failed load-more takes back its page number.
                if (type != 1) {
                    pageWait--;
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(11, 100);
                }
            }
        });
    }

    public void toSearch() {
        // Input that is blank after trimming only shows a toast: no request is sent and no handler
        // code follows.
        if (exposure_edit_search.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(x.app(), "输入不能为空");
        } else {
            isSearch = true;
            xRecyclerView.setVisibility(View.GONE);
            xRecyclerViewSearch.setVisibility(View.VISIBLE);
            exposure_to_search_back.setVisibility(View.VISIBLE);
            loading_view.setVisibility(View.VISIBLE);
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", User.uuid);
            map.put("currPage", searchPage);
            map.put("sort", "0");
            // The untrimmed text is sent, even though the emptiness check above trims it.
            map.put("searchLike", exposure_edit_search.getText().toString());
            map.put("pageSize", "10");
            XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);
                    if (imm != null) {
                        // Closes the keyboard once results arrive, so the list is not covered.
                        imm.hideSoftInputFromWindow(ExposureActivity.this.getWindow().getDecorView()
                                .getWindowToken(), 0); //强制隐藏键盘
                    }
                    // An invalid-session answer carries no data: the login screen opens and
                    // nothing is parsed.
                    if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                        return;
                    }
                    // From here the steps match getDataBody's merge, but they use the search list,
                    // the search total and the search adapter, with page 1 meaning replace.
                    ExposureAlbum exposureAlbum = JSON.parseObject(result, ExposureAlbum.class);
                    if (exposureAlbum != null) {
                        countWaitSearch = exposureAlbum.getData().getExposurePager().getTotal();
                        if (searchPage == 1) {
                            listExposureSearch.clear();
                            listExposureSearch = exposureAlbum.getData().getExposurePager().getDatas();
                        } else {
                            listExposureSearch.addAll(exposureAlbum.getData().getExposurePager().getDatas());
                        }
                    }
                    if (listExposureSearch == null) {
                        listExposureSearch = new ArrayList<>();
                    }
                    if (listExposureSearch.size() >= 0
                            && listExposureSearch.size() <= countWaitSearch) {
                        exposureAdapterSearch.setData(listExposureSearch);
                        exposureAdapterSearch.notifyDataSetChanged();
                    }
                    if (listExposureSearch != null && listExposureSearch.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    // Code 111 also turns search load-more back on; code 122 only ends the current
                    // load-more.
                    if (searchPage == 1) {
                        mHandler.sendEmptyMessageDelayed(111, 100);
                    } else {
                        mHandler.sendEmptyMessageDelayed(122, 100);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                    // Ends the search list's refresh or load-more as a success does. A failed
                    // load-more takes back its page number.
                    loading_view.setVisibility(View.GONE);
                    if (searchPage == 1) {
                        mHandler.sendEmptyMessageDelayed(111, 100);
                    } else {
                        searchPage--;
                        mHandler.sendEmptyMessageDelayed(122, 100);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open keyboard when the screen goes to the background.
        if (imm != null) {
            imm.hideSoftInputFromWindow(ExposureActivity.this.getWindow().getDecorView()
                    .getWindowToken(), 0); //强制隐藏键盘
        }
    }
}
