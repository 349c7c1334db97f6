/*
 * Shows the user's favourited goods as a paged list. getData posts the uuid and page number,
 * appends each page to list, and hands list to shoucangGoodsListAdapter until its size reaches the
 * server total. Scrolling to the end triggers onLoadMore, which either asks for the next page or
 * sends message 3 to stop load-more. The Handler built in setHandler also ends load-more (message
 * 2) and, after a confirmed delete (message 1), resets to page 1 and reloads. Deleting goes
 * through a confirm dialog, then deleteItem calls the server with the item's fid, and a
 * "sessionId参数" marker in a response sends the user to LoginActivity after one second.
 */
package com.jallatix.shoucangjia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.shoucangjia.adapter.shoucangGoodsListAdapter;
import com.jallatix.shoucangjia.model.GoodsShouCangBean;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class ShouCangGoodsFragment extends Fragment {

    View view;
    TextView recycler_view_empty;
    LinearLayout seller_dingdan_load_layout;
    SwitchXRecyclerView goods_shoucang_list;
    shoucangGoodsListAdapter adapter;
    private LinearLayout net_liner;
    private Button jiazai_again;
    Handler mHandler;
    Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Accumulates every loaded page. Once getData has passed list to the adapter, both share one
     * list object, so list.clear() also empties what the adapter shows.
     */
    List<GoodsShouCangBean.ListBean> list = new ArrayList<GoodsShouCangBean.ListBean>();
    //list的总长度
    int listCount;
    //待删除item的下标
    int itemCount;
    /**
     * Page number sent to the server, starting at 1; onLoadMore increments it, and a reload after
     * a delete resets it to 1.
     */
    int cpage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so coming back to this fragment reuses it
        // without re-initialising or refetching. A view still attached to a previous parent is
        // detached below, because a view can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.goods_shoucangjia_layout, null);

            // setHandler has to run first, because the loading listener and the getData callbacks
            // post to mHandler.
            setHandler();
            initView();
            initListener();
            cpage = 1;
            //判断当前网络是否可用
            if (!MyIo.isConnect2(x.app())) {
                net_liner.setVisibility(View.VISIBLE);
                goods_shoucang_list.setVisibility(View.GONE);
            } else {
                net_liner.setVisibility(View.GONE);
                goods_shoucang_list.setVisibility(View.VISIBLE);
                getData();
            }
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView() {
        recycler_view_empty = (TextView) view.findViewById(R.id.recycler_view_empty);
        seller_dingdan_load_layout = (LinearLayout) view.findViewById(R.id.loading_view);
        goods_shoucang_list = (SwitchXRecyclerView) view.findViewById(R.id.goods_shoucang_list);
        net_liner = (LinearLayout) view.findViewById(R.id.net_liner);
        jiazai_again = (Button) view.findViewById(R.id.jiazai_again);

        // Pull-to-refresh is off, so after the first page only load-more at the bottom triggers
        // requests.
        goods_shoucang_list.setLayoutManager(new LinearLayoutManager(x.app()));
        goods_shoucang_list.setPullRefreshEnabled(false);
        adapter = new shoucangGoodsListAdapter(x.app());

        // Retry does nothing while still offline; once connected, it shows the list and fetches
        // the current cpage.
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前网络是否可用
                if (MyIo.isConnect2(x.app())) {
                    goods_shoucang_list.setVisibility(View.VISIBLE);
                    net_liner.setVisibility(View.GONE);
                    getData();
                }
            }
        });
        adapter.setOnItemClickListener(new shoucangGoodsListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.setClass( getActivity(),Goods_Online_Detail_View.class);
                // The adapter reports positions one higher than the index in list, so row position
                // 1 opens list.get(0); the item's id is sent as the "shopid" extra.
                intent.putExtra("shopid",String.valueOf(list.get(position - 1).getId()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemDelClick(View v, int position) {
                //获取item的下标
                itemCount = position - 1;
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.dialog);
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater.inflate(R.layout.deteledialog_layout, null);
                deleteDialog.setContentView(view1);
                deleteDialog.setCanceledOnTouchOutside(true);
                TextView title = (TextView) view1.findViewById(R.id.alter_dialog_title);
                Button ensure = (Button) view1.findViewById(R.id.alterDialog_sureButton);
                Button cancel = (Button) view1.findViewById(R.id.alterDialog_cancelButton);
                title.setText("确认删除");
                ensure.setText("确定");
                cancel.setText("取消");
                ensure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteDialog.dismiss();
                        // Guards the index against the current list size; for example, itemCount 5
                        // with only 5 items held is skipped.
                        if (list.size() > 0 && list.size() > itemCount) {
                            deleteItem(list.get(itemCount).getFid());
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        });
        goods_shoucang_list.setAdapter(adapter);
        goods_shoucang_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Defers the check to the handler's queue by one millisecond, then compares loaded
                // items with the server total: 20 of 45 loaded asks for the next page, and 45 of
                // 45 sends message 3.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if( list != null && list.size() < listCount) {
                            cpage++;
                            getData();
                        }else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }

        });
    }

    private void initListener() {


    }

    private void getData() {

        // An empty uuid schedules the login screen, and the request below still goes out.
        if (User.uuid.length() == 0) {
            toIntent();
        }
        seller_dingdan_load_layout.setVisibility(View.VISIBLE);

        // The shared map is rebuilt for each request with the uuid and the page wanted.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        String DataAPI = MyString.APP_SERVER_PATH + "login/favoliten/jsonMap_productlist.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The body counts as an expired session when the marker appears after its first
                // character.
                if (result.indexOf("sessionId参数") > 0) {
                    toIntent();
                } else {
                    GoodsShouCangBean datas = JSON.parseObject(result, GoodsShouCangBean.class);
                    // A total of zero hides the list and shows the empty-state text; listCount
                    // keeps its previous value.
                    if (datas.getTotal() == 0) {
                        goods_shoucang_list.setVisibility(View.GONE);
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        listCount = datas.getTotal();
                        // Appends only while fewer items are held than the server total; for
                        // example, total 45 with 40 held appends the next page, while 45 held only
                        // shows the toast.
                        if (list.size() < listCount) {
                            list.addAll(datas.getList());
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                        }else {
                            DefaultToast.shortToast(x.app(),"数据加载完全");
                        }
                        // Ends the load-more spinner whenever the server reports at least one
                        // favourite.
                        mHandler.sendEmptyMessage(2);
                    }

                    // The loading overlay is hidden 200 ms later, on both the empty and non-empty
                    // paths.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seller_dingdan_load_layout.setVisibility(View.GONE);

                        }
                    }, 200);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On request failure the overlay is hidden right away and list is left unchanged.
                DefaultToast.shortToast(x.app(), "获取收藏夹失败");
                seller_dingdan_load_layout.setVisibility(View.GONE);
            }
        });
        map.clear();
    }


    //删除指定item
    private void deleteItem(int goodsId) {
        if (User.uuid == null) {
            toIntent();
        }
        // The fid and uuid travel as query parameters of a GET, with no parameter map.
        String deleteString = MyString.APP_SERVER_PATH + "login/favoliten/json_favolitenalldelete.htm?fids=" + goodsId + "&uuid=" + User.uuid;
        XUtilsHttp.Get(deleteString, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On success the overlay stays up only for a confirmed delete, where message 1
                // hides it before reloading.
                seller_dingdan_load_layout.setVisibility(View.VISIBLE);
                if (result.indexOf("sessionId参数") > 0) {
                    seller_dingdan_load_layout.setVisibility(View.GONE);
                    toIntent();
                } else {
                    // Only a body that is exactly "true" counts as deleted; any other text is
                    // reported as a failure.
                    if(result.equals("true") ){
                            mHandler.sendEmptyMessage(1);
                    }else {
                        seller_dingdan_load_layout.setVisibility(View.GONE);
                        DefaultToast.longToast(getActivity(), "删除失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(x.app(), "删除收藏夹失败");
                // A failed delete closes the hosting activity one second after the toast, if the
                // fragment is still attached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.finish();
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }, 1000);
            }
        });
    }

    //未登录或session过期时跳转登录页
    private void toIntent() {
        // Opens LoginActivity one second later, on the looper of the thread that called toIntent.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 1000);
    }

    private void setHandler() {
        map.clear();
        // Created during onCreateView, so messages are handled on that thread. Message 1 follows a
        // confirmed delete, 2 follows a non-empty page response, and 3 is sent when onLoadMore
        // finds nothing left.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {//删除成功后重新请求数据
                    seller_dingdan_load_layout.setVisibility(View.GONE);
                    // Resetting cpage and clearing list makes getData rebuild from page 1, and
                    // load-more is turned back on in case message 3 had disabled it.
                    cpage = 1;
                    list.clear();
                    goods_shoucang_list.setLoadingMoreEnabled(true);
                    getData();
                    DefaultToast.longToast(getActivity(), "删除成功");
                } else if (msg.what == 2) {
                    // Stops the load-more footer's progress without changing whether more pages
                    // can load.
                    goods_shoucang_list.loadMoreComplete();
                } else if (msg.what == 3) {
                    goods_shoucang_list.loadMoreComplete();
                    com.jallatix.utils.DefaultToast.longToast(getActivity(), "数据已加载完全");
                    // Load-more stays disabled after this until a delete reloads page 1.
                    goods_shoucang_list.setLoadingMoreEnabled(false);
                }
            }
        };
    }
}
