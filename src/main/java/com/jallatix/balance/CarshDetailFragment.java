/*
 * Shows one of three paged balance lists in a pull-to-refresh recycler, chosen by the "typeid"
 * argument: 0 lists withdrawals, whose items open cashRecordItem; 1 lists recharges; 2 lists
 * account entries. A refresh resets the page to 1 and calls getData. Load-more fetches the next
 * page only while the shown list is shorter than the server's reported total. getData posts the
 * page request, parses the JSON into that type's bean, replaces or appends the list and hands it
 * to the type's adapter. Each result ends in a message to mHandler, which is built in onCreate
 * before any view exists and closes the refresh or load-more indicator.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.balance.models.CrashDetailBean;
import com.jallatix.balance.models.ReChargBean;
import com.jallatix.balance.models.TiXianBean;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.index.BaseFragment;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 余额记录
 */


public class CarshDetailFragment extends BaseFragment {

    /**
     * Made visible only when the current list holds no entries after a successful response.
     */
    private TextView recycler_view_empty;
    private SwitchXRecyclerView xRecyclerView;
    /**
     * Loading overlay, visible from setUI until the first response or error hides it.
     */
    private LinearLayout loadview;
    /**
     * One-based page to request next; reset to 1 on refresh, raised on load-more and stepped back
     * by onError when a later page fails.
     */
    private int cpage = 1;
    private View mainview;
    /**
     * List kind read from the "typeid" argument; every switch in this class handles only 0, 1 and
     * 2.
     */
    private int type;
    private TiXianBean tiXianBean;
    private ReChargBean reChargBean;
    private CrashDetailBean crashDetailBean;
    /**
     * Total entry count from the last parsed response, compared with the list size to decide
     * whether another page exists.
     */
    private int countSize;

    private CrashTiXianAdpater crashTiXianAdpater;
    private CrashChongZhiAdpater crashChongZhiAdpater;
    private CrashDetailAdpater crashDetailAdpater;

    /**
     * Only the list matching type is filled, and page 1 replaces it with the parsed list, so the
     * object held in these fields changes over time.
     */
    private List<TiXianBean.TradeListBean> tixianList = new ArrayList<>();
    private List<ReChargBean.TradeListBean> rechargList = new ArrayList<>();
    private List<CrashDetailBean.AccountListBean> detailList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHander();
    }

    /**
     * Message 1 ends a refresh and re-enables load-more, 2 ends one load-more, and 3 ends
     * load-more with a "data fully loaded" toast and disables it until the next refresh.
     */
    private void setHander() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(x.app(), "数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so inflating, reading typeid and running setUI happen only
        // once per fragment instance, even when the view is requested again.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.mct_fragment_list_vegetables, container, false);
            type = getArguments().getInt("typeid");
            setUI();
        }

        // A reused view may still be attached to its previous container, and Android does not
        // allow a view that has a parent to be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }

        return mainview;
    }


    //初始化控件
    private void setUI() {
        recycler_view_empty = (TextView) mainview.findViewById(R.id.recycler_view_empty);
        loadview = (LinearLayout) mainview.findViewById(R.id.loading_view);
        loadview.setVisibility(View.VISIBLE);
        xRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        // Only the adapter for the current type is created; the other two adapter fields stay null
        // and are never used, because getData switches on the same type.
        switch (type) {
            case 0:
                crashTiXianAdpater = new CrashTiXianAdpater(x.app());

                crashTiXianAdpater.setOnItemClickListener(new CrashTiXianAdpater.MyItemClickListener() {
                    @Override
                    public void onItemClick(View view, int postion) {

                        // Adapter positions run one ahead of tixianList indexes, so position 0
                        // opens nothing and position 3 opens tixianList.get(2).
                        if ((postion - 1) >= 0) {
                            Intent intent = new Intent(getActivity(), cashRecordItem.class);
                            intent.putExtra("record", (Serializable) tixianList.get(postion - 1));
                            startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
                xRecyclerView.setAdapter(crashTiXianAdpater);
                break;
            case 1:
                crashChongZhiAdpater = new CrashChongZhiAdpater(x.app());
                xRecyclerView.setAdapter(crashChongZhiAdpater);
                break;
            case 2:
                crashDetailAdpater = new CrashDetailAdpater(x.app());
                xRecyclerView.setAdapter(crashDetailAdpater);
                break;

        }

        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
        xRecyclerView.addItemDecoration(xRecyclerView.new DividerItemDecoration(divider));

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                cpage = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The check runs posted on mHandler with a 1 ms delay. For example, with countSize
                // 25 and 20 rows loaded, cpage goes to 2 and the next page is fetched; with 25
                // rows loaded, message 3 is sent instead.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 0:
                                if (tixianList != null && tixianList.size() < countSize) {
                                    cpage++;
                                    getData();
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                                break;
                            case 1:
                                if (rechargList != null && rechargList.size() < countSize) {
                                    cpage++;
                                    getData();
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                                break;
                            case 2:
                                if (detailList != null && detailList.size() < countSize) {
                                    cpage++;
                                    getData();
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                                break;
                        }


                    }
                }, 1);
            }
        });
        // getData is called only from this loading listener, so the first page load depends on
        // starting the refresh here.
        xRecyclerView.setRefreshing(true);
    }

    //请求服务器数据
    private void getData() {
        // For a type outside 0–2, the URL stays empty and no parameters are set.
        String Url = "";
        Map<String, Object> map = new HashMap<>();
        switch (type) {
            case 0:
                // Withdrawals and recharges carry the page number in the path, so page 2 requests
                // ".../cashdraw/2.htm"; the detail list sends the page as the "cpage" parameter
                // instead.
                Url = MyString.APP_SERVER_PATH + "login/trade/cashdraw/" + cpage + ".htm";
                map.clear();
                map.put("uuid", User.uuid);
                break;
            case 1:
                Url = MyString.APP_SERVER_PATH + "login/trade/prepaid/" + cpage + ".htm";
                map.clear();
                map.put("uuid", User.uuid);
                break;
            case 2:
                Url = MyString.APP_SERVER_PATH + "login/trade/detail/list.htm";
                map.clear();
                map.put("uuid", User.uuid);
                map.put("cpage", cpage);
                break;
        }

        // The requested page is captured so both callbacks act on that page, even if cpage changes
        // before the response arrives.
        final int page = cpage;
        XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result, getActivity());
                switch (type) {
                    case 0:
                        tiXianBean = JSON.parseObject(result, TiXianBean.class);
                        if (tiXianBean != null) {
                            countSize = tiXianBean.getTotalNum();
                            // Page 1 replaces the list with the parsed one, while later pages
                            // append to it. A missing list on page 1 is turned into a new empty
                            // list just below.
                            if (page == 1) {
                                tixianList.clear();
                                tixianList = tiXianBean.getTradeList();
                            } else
                                tixianList.addAll(tiXianBean.getTradeList());

                            if (tixianList == null) {
                                tixianList = new ArrayList<TiXianBean.TradeListBean>();
                            }
                            // The adapter receives the list only while its size does not exceed
                            // the reported total.
                            if (tixianList.size() >= 0 && tixianList.size() <= countSize) {
                                crashTiXianAdpater.setDatas(tixianList);
                                crashTiXianAdpater.notifyDataSetChanged();
                            }
                            if (tixianList != null && tixianList.size() == 0) {
                                recycler_view_empty.setVisibility(View.VISIBLE);
                            } else {
                                recycler_view_empty.setVisibility(View.GONE);
                            }

                            // Page 1 ends the refresh and re-enables load-more, while later pages
                            // only end the load-more; both messages arrive 200 ms later.
                            if (page == 1)
                                mHandler.sendEmptyMessageDelayed(1, 200);
                            else
                                mHandler.sendEmptyMessageDelayed(2, 200);
                        } else {
                            // When parsing yields no bean, no message is sent to mHandler and the
                            // list is left unchanged; only the overlay is hidden below.
                            DefaultToast.shortToast(getActivity(), "获取数据失败");
                        }

                        break;
                    case 1:
                        // Same steps as the withdrawal case, applied to recharge entries and the
                        // recharge adapter.
                        reChargBean = JSON.parseObject(result, ReChargBean.class);
                        if (reChargBean != null) {
                            countSize = reChargBean.getTotalNum();
                            if (page == 1) {
                                rechargList.clear();
                                rechargList = reChargBean.getTradeList();
                            } else
                                rechargList.addAll(reChargBean.getTradeList());


                            if (rechargList == null) {
                                rechargList = new ArrayList<ReChargBean.TradeListBean>();
                            }

                            if (rechargList.size() >= 0 && rechargList.size() <= countSize) {
                                crashChongZhiAdpater.setDatas(rechargList);
                                crashChongZhiAdpater.notifyDataSetChanged();
                            }
                            if (rechargList != null && rechargList.size() == 0) {
                                recycler_view_empty.setVisibility(View.VISIBLE);
                            } else {
                                recycler_view_empty.setVisibility(View.GONE);
                            }
                            if (page == 1)
                                mHandler.sendEmptyMessageDelayed(1, 200);
                            else
                                mHandler.sendEmptyMessageDelayed(2, 200);
                        } else {
                            DefaultToast.shortToast(getActivity(), "获取数据失败");
                        }
                        break;
                    case 2:
                        // Same steps again, except that the total comes from getTotalCount and the
                        // entries from getAccountList.
                        crashDetailBean = JSON.parseObject(result, CrashDetailBean.class);
                        if (crashDetailBean != null) {
                            countSize = crashDetailBean.getTotalCount();
                            if (page == 1) {
                                detailList.clear();
                                detailList = crashDetailBean.getAccountList();
                            } else
                                detailList.addAll(crashDetailBean.getAccountList());


                            if (detailList == null) {
                                detailList = new ArrayList<CrashDetailBean.AccountListBean>();
                            }

                            if (detailList.size() >= 0 && detailList.size() <= countSize) {
                                crashDetailAdpater.setDatas(detailList);
                                crashDetailAdpater.notifyDataSetChanged();
                            }
                            if (detailList != null && detailList.size() == 0) {
                                recycler_view_empty.setVisibility(View.VISIBLE);
                            } else {
                                recycler_view_empty.setVisibility(View.GONE);
                            }
                            if (page == 1)
                                mHandler.sendEmptyMessageDelayed(1, 200);
                            else
                                mHandler.sendEmptyMessageDelayed(2, 200);
                        } else {
                            DefaultToast.shortToast(getActivity(), "获取数据失败");
                        }
                        break;
                }
                // Runs for every type, including when parsing produced no bean.
                loadview.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the overlay is hidden and the refresh or load-more indicator is closed;
                // a failed later page is stepped back so it is requested again.
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(getActivity(), "获取数据失败");
                loadview.setVisibility(View.GONE);
                if (page == 1) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // cpage is stepped back only if no other request has moved it since this one
                    // started, so a refresh or a later load-more that already changed it is not
                    // undone.
                    if (cpage == page) {
                        cpage--;
                    }
                    mHandler.sendEmptyMessage(2);
                }

            }

        });
    }
}
