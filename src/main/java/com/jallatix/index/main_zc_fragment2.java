/*
 * Loads product page 2 once from the server, requesting six items with sort "1", and shows them in
 * a TableBorderLayout through main_zc_adapter. The request runs only when the view is first
 * inflated. Later onCreateView calls return the same view, detached from its old parent, without
 * fetching again. Results are not cached, and a failed or empty response leaves the table as it
 * was.
 */
package com.jallatix.index;

import android.os.Bundle;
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
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class main_zc_fragment2 extends BaseFragment{

    private View mainview;
    private int cpage=2;
    private TableBorderLayout layTable;
    private  List<YouXuanGouBean.ResultlistBean> dataList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments give page 2; arguments without "cpage" give 0 from Bundle.getInt.
        cpage = args!=null?args.getInt("cpage"):2;
        initHanlder();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating and loading only once means the table keeps its data across view recreation.
        if(mainview==null) {
            mainview = inflater.inflate(R.layout.main_index_zc, container, false);
            initViews();
            initData();
        }
        // A view can have only one parent, so the kept view is detached before being returned
        // again.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    private void initViews() {
        layTable= (TableBorderLayout) mainview.findViewById(R.id.layTable);
    }

    private void initHanlder() {
         mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    default:
                        break;
                }

            }
        };
    }



    private void initData() {
        String Url=MyString.APP_SERVER_PATH+"promo/product_list/index.htm";
        Map<String,Object> map=new HashMap<>();
        map.put("sort","1");
        map.put("pageSize","6");
        // The page sent is the literal "2".
        map.put("currPage","2");
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                YouXuanGouBean yxg = JSON.parseObject(result, YouXuanGouBean.class);
                // Only a non-empty result list replaces dataList and rebuilds the adapter.
                if(yxg!=null&&yxg.getResultlist().size()>0){
                    dataList = yxg.getResultlist();
                    refreshViews();
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    private void refreshViews() {
        layTable.setAdapter(new main_zc_adapter(getActivity(),dataList),3);
    }

}
