/*
 * Shows one page of products, requested six at a time, in a TableBorderLayout; the page is chosen
 * by the "cpage" argument. initData first tries a per-page JSON cache file on external storage.
 * When that file holds a result list, it is rendered at once and a network fetch follows 3 seconds
 * later. A successful fetch with items rewrites the cache and re-renders. Whether the load starts
 * in onCreateView or in setUserVisibleHint depends on isSetUserVisibleHint, which becomes true on
 * the first setUserVisibleHint call.
 */
package com.jallatix.index;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.jallatix.index.adapter.main_zc_adapter;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.index.view.TableBorderLayout;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class main_zc_fragment extends BaseFragment {

    private View mainview;

    private int cpage = 1;
    private TableBorderLayout layTable;
    private List<YouXuanGouBean.ResultlistBean> dataList;

    /**
     * True once setUserVisibleHint has been called at least once; after that, loading is left to
     * visibility changes instead of onCreateView.
     */
    private boolean isSetUserVisibleHint = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the page is 1; with arguments that lack "cpage", Bundle.getInt yields
        // 0.
        cpage = args != null ? args.getInt("cpage") : 1;
        // mHandler must exist before initData runs, because initData posts the delayed network
        // fetch to it.
        initHanlder();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept and reused when the view is recreated, and it is detached from
        // any previous parent because a view can have only one parent.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.main_index_zc, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }

        if(JallatixApplication.isShowLog) {
            Logger.getLogger(initXutils.class).d("加载优选购 onCreateView=%s", mainview);
        }

        // Loads here only if no visibility hint has arrived yet.
        if(!isSetUserVisibleHint){
            initData(true);
        }

        return mainview;
    }

    private void initViews() {
        layTable = (TableBorderLayout) mainview.findViewById(R.id.layTable);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(JallatixApplication.isShowLog) {
            Logger.getLogger(initXutils.class).d("加载优选购 isVisibleToUser=%s", isVisibleToUser);
        }
        // The first call only sets the flag; a later call with true loads at once when the view
        // and activity exist, and otherwise calls itself again every 10 ms until they do.
        if(isSetUserVisibleHint){
            if (isVisibleToUser && mainview != null && getActivity() != null) {
                initData(true);
            } else if (isVisibleToUser) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserVisibleHint(true);
                    }
                }, 10);
            }
        }
        isSetUserVisibleHint = true;
    }

    private void initHanlder() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    default:
                        break;
                }

            }
        };
    }


    private void initData(final boolean isLoadYX) {
        // One cache file per page, e.g. cpage 2 reads and writes youxuan2.json under
        // yunzhonggou/ImageCache.
        final String youxuan_path=Environment.getExternalStorageDirectory() + "/yunzhonggou/ImageCache/youxuan"+cpage+".json";
        String content=Fchlutils.readFile(youxuan_path);
        // The cache is used only when it contains "resultlist" after its first character and
        // isLoadYX is true; the delayed call passes false to force the network path.
        if(content!=null&&content.indexOf("resultlist")>0&&isLoadYX){
            YouXuanGouBean yxg = JSON.parseObject(content, YouXuanGouBean.class);
            if(yxg!=null&&yxg.getResultlist().size()>0){
                dataList = yxg.getResultlist();
                refreshViews();
            }
            // The network fetch is scheduled whether or not the cached list had items.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData(false);
                }
            },3000);

        }else {
            String Url = MyString.APP_SERVER_PATH + "promo/product_list/index.htm";
            Map<String, Object> map = new HashMap<>();
            map.put("sort", "0");
            map.put("pageSize", "6");
            map.put("currPage", cpage);
            initXutils.Post(Url, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    YouXuanGouBean yxg = JSON.parseObject(result, YouXuanGouBean.class);
                    // Only responses with items are written to the cache, so an empty reply keeps
                    // the previous file and the current display.
                    if(yxg!=null&&yxg.getResultlist().size()>0){
                        Fchlutils.writeFile(youxuan_path, result);
                        dataList = yxg.getResultlist();
                        refreshViews();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On error nothing changes, so cached or earlier data stays on screen.
                    super.onError(ex, isOnCallback);
                }
            });
        }

    }


    private void refreshViews() {
        // A new adapter is built from dataList on every refresh.
        layTable.setAdapter(new main_zc_adapter(getActivity(), dataList),3);
    }


}
