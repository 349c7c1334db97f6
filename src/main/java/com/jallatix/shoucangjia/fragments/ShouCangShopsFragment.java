/*
 * Shows the signed-in user's favourite shops in a paged list, where a tap opens the shop and a
 * confirmed delete removes the favourite. onCreateView builds the view once and wires the adapter
 * and listeners. If the device is online it then calls getData, which posts uuid and cpage and
 * appends each returned page to the shared list field. Load-more raises cpage while list holds
 * fewer entries than the server total. A confirmed delete calls deleteItem, and its success
 * reloads from page 1. Network callbacks report back through message codes 1, 2 and 3 on mHandler,
 * so setHandler must run before any request.
 */
package com.jallatix.shoucangjia.fragments;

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
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.shoucangjia.adapter.shoucangShopsListAdapter;
import com.jallatix.shoucangjia.model.ShopsShouCangBean;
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

/**
 * The fragment keeps its inflated view, list and paging counters in fields, so they survive later
 * onCreateView calls while the instance lives.
 */
public class ShouCangShopsFragment extends Fragment {
    private shoucangShopsListAdapter adapter;
    private Button jiazai_again;
    private LinearLayout net_liner;

    /**
     * Request parameters for getData; it is cleared before each request is filled and again once
     * the request has been handed off.
     */
    Map<String, Object> map = new HashMap<>();
    /**
     * Accumulates every loaded page in server order; adapter positions minus one index into it.
     */
    List<ShopsShouCangBean.ListBean> list = new ArrayList<>();
    View view;
    /**
     * List index of the row whose delete was last tapped, read later by the dialog's confirm
     * button.
     */
    int itemCount;
    TextView recycler_view_empty;
    /**
     * Page number sent as cpage; load-more increments it and a successful delete resets it to 1.
     */
    int cpage = 1;
    /**
     * Server-reported total; load-more stops once list.size() reaches it.
     */
    int listCount;
    LinearLayout seller_dingdan_load_layout;
    SwitchXRecyclerView goods_shoucang_list;
    Handler mHandler;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and the first load happen only when no view is cached, so returning to this
        // fragment shows the existing list without refetching.
        if (view == null) {
            view = inflater.inflate(R.layout.goods_shoucangjia_layout, null);
            // mHandler is created here, before getData, because the response callbacks post to it;
            // a Handler built without a Looper binds to this main thread.
            setHandler();
     initView();
            initListener();
            cpage = 1;
            // When offline, the retry panel replaces the list and no request is made until the
            // retry button succeeds.
            if (!MyIo.isConnect2(x.app())) {
                net_liner.setVisibility(View.VISIBLE);
                goods_shoucang_list.setVisibility(View.GONE);
            } else {
                net_liner.setVisibility(View.GONE);
                goods_shoucang_list.setVisibility(View.VISIBLE);
                getData();
            }
        }
             // 缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        

        return view;
    }

    private void initView() {
        recycler_view_empty=(TextView) view.findViewById(R.id.recycler_view_empty);
        seller_dingdan_load_layout= (LinearLayout) view.findViewById(R.id.loading_view);
        goods_shoucang_list = (SwitchXRecyclerView) view.findViewById(R.id.goods_shoucang_list);
        net_liner = (LinearLayout) view.findViewById(R.id.net_liner);
        jiazai_again = (Button) view.findViewById(R.id.jiazai_again);//重新加载
        goods_shoucang_list.setLayoutManager(new LinearLayoutManager(x.app()));
        // Only load-more is used; onRefresh below is left empty.
        goods_shoucang_list.setPullRefreshEnabled(false);
        adapter = new shoucangShopsListAdapter(x.app());
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button does nothing while still offline, so the retry panel stays
                // visible.
                if(MyIo.isConnect2(x.app())){
                    goods_shoucang_list.setVisibility(View.VISIBLE);
                    net_liner.setVisibility(View.GONE);
                    getData();
                }
            }
        });
        goods_shoucang_list.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setOnItemClickListener(new shoucangShopsListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(getActivity(), StoreDetailViewActivity.class);
                // Positions reported by the adapter are one higher than list indices, e.g.
                // position 1 opens list.get(0); the shop id travels as a string extra.
                intent.putExtra("shopid", String.valueOf(list.get(postion - 1).getShopId()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemDelClick(View view, int postion) {
               // Stored in a field because the confirm listener built below runs later and reads
               // it then.
               itemCount=postion - 1;
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.dialog);
                LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater2.inflate(R.layout.deteledialog_layout, null);
                deleteDialog.setContentView(dialogView);
                deleteDialog.setCanceledOnTouchOutside(true);
                TextView title = (TextView)dialogView.findViewById(R.id.alter_dialog_title);
                Button ensure = (Button) dialogView.findViewById(R.id.alterDialog_sureButton);
                Button cancel = (Button) dialogView.findViewById(R.id.alterDialog_cancelButton);
                title.setText("确认删除");
                ensure.setText("确定");
                cancel.setText("取消");
                ensure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // Rechecked at confirm time, since the list may have been cleared or
                        // reloaded while the dialog was open.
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
        //无刷新
        goods_shoucang_list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: listCount 25 and 20 loaded gives page 2; with 25 loaded,
                        // message 3 ends load-more.
                        if (list != null&&list.size()<listCount) {
                            cpage++;
                            getData();
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                },1);

            }
        });
    }

    private void getData() {
        // Without a uuid, the login screen is scheduled after one second, while the request below
        // is still sent.
        if(User.uuid.length() == 0){
            toIntent();
        }
     seller_dingdan_load_layout.setVisibility(View.VISIBLE);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        String DataAPI = MyString.APP_SERVER_PATH + "login/favoliten/jsonMap_shoplist.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply mentioning the sessionId parameter is treated as an expired login rather
                // than parsed.
                if (result.indexOf("sessionId参数") > 0) {
                    toIntent();
                } else {
                    ShopsShouCangBean shopsShouCangBean = JSON.parseObject(result, ShopsShouCangBean.class);
                    // A total of 0 hides the list and shows the empty text, and message 2 is not
                    // sent on this path.
                    if(shopsShouCangBean.getTotal()==0){
                        goods_shoucang_list.setVisibility(View.GONE);
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    }else{
                        listCount = shopsShouCangBean.getTotal();
                        // Pages are appended only while fewer than total are held, e.g. 20 held of
                        // 25 lets the next 5 in; otherwise a finished notice shows.
                        if (list.size() < listCount) {
                            list.addAll(shopsShouCangBean.getList());
                            adapter.setData(list);
                          adapter.notifyDataSetChanged();

                        }else{
                            DefaultToast.shortToast(x.app(),"数据加载完全");
                        }
                        mHandler.sendEmptyMessage(2);
                    }
                    // The loading overlay is hidden 200 ms after any parsed reply, including an
                    // empty one.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seller_dingdan_load_layout.setVisibility(View.GONE);

                        }
                    },200);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(x.app(), "获取收藏夹失败");
                seller_dingdan_load_layout.setVisibility(View.GONE);
            }
        });
        map.clear();
    }
    /**
     * 根据收藏id删除
     */
    private void deleteItem(int shopId) {
        // The argument is an entry's fid, sent as the fids query parameter together with uuid in a
        // GET request.
        if (User.uuid == null) {
            toIntent();
        }
        String deleteString = MyString.APP_SERVER_PATH + "login/favoliten/json_favolitenalldelete.htm?fids=" + shopId + "&uuid=" + User.uuid;
        XUtilsHttp.Get(deleteString, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
               seller_dingdan_load_layout.setVisibility(View.VISIBLE);
                if (result.indexOf("sessionId参数") > 0) {
                    seller_dingdan_load_layout.setVisibility(View.GONE);
                    toIntent();
                } else
                {
                    // Only the exact body "true" counts as success; message 1 then clears the list
                    // and reloads page 1.
                    if (result.equals("true")) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        seller_dingdan_load_layout.setVisibility(View.GONE);
                        DefaultToast.longToast(getActivity(), "删除失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(x.app(), "删除收藏夹失败");

                // A failed delete request closes the host activity after one second, not just this
                // fragment, if the fragment is still attached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        ShouCangShopsFragment.this.getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    }
                }, 1000);

            }
        });
    }

    /**
     * Opens the login screen after a one-second delay, using whatever activity the fragment has
     * when the delay ends.
     */
    private void toIntent() {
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
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Code 1 follows a successful delete: paging restarts from an empty list and
                // load-more is re-enabled.
                if (msg.what == 1) {
                 seller_dingdan_load_layout.setVisibility(View.GONE);
                    cpage = 1;
                    list.clear();
                    goods_shoucang_list.setLoadingMoreEnabled(true);
                    getData();
                    DefaultToast.longToast(getActivity(), "删除成功");
                } else if (msg.what == 2) {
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
@Override
public void onResume() {
    super.onResume();
}
}
