/*
 * Blacklist screen: it shows the entries returned for the current session in a pull-to-refresh
 * list and lets the user remove each one. onCreate sets the title, creates a handler and starts a
 * refresh. The refresh calls getData, which posts the session uuid to the blacklist endpoint and
 * passes the returned set to the adapter. Tapping an entry's button opens a confirmation dialog,
 * and confirming calls deleteData, which posts that entry's user id and reloads the list if
 * removal succeeds. Every finished list request posts message 1 to the handler, which ends the
 * refresh animation.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.chat.adapter.BlackListAdapter;
import com.jallatix.chat.model.BlakListItem;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 黑名单的列表
 */
@ContentView(R.layout.activity_msg_black_list)
public class MsgBlackListActivity extends BaseActivity {

    private BlackListAdapter blackListAdapter;
    /**
     * Hides BaseActivity.mHandler; this class posts only to its own handler and does not override
     * setHandler, so the inherited field is never assigned here.
     */
    private Handler mHandler;

    //空数据
    @ViewInject(R.id.recycler_view_empty)
    private TextView recycler_view_empty;

    //加载的界面
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;

    /**
     * Holds the last successful response; getData sets it to null when each request starts, and
     * the button click does nothing while it is null.
     */
    private BlakListItem datas = new BlakListItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is injected by super.onCreate, so this line must come after that call.
        title.setText("黑名单");
        initHandler();
        initView();
    }

    private void initView() {
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        // The whole list arrives in one request, so load-more stays off, onLoadMore is empty, and
        // only pull-to-refresh is used.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }
            @Override
            public void onLoadMore() {
            }
        });
        blackListAdapter = new BlackListAdapter(x.app());
        xRecyclerView.setAdapter(blackListAdapter);
        // Triggers onRefresh, and with it the first getData call, as soon as the view is set up.
        xRecyclerView.setRefreshing(true);
        blackListAdapter.setOnItemClickListener(new BlackListAdapter.MyClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
            }

            @Override
            public void onBtnClick(View view, int postion) {
                if (datas != null) {
                    // The reported position is one past the index in the black set, so a position
                    // of 1 selects entry 0.
                    gotoBlack(datas.getData().getBlackSet().get(postion - 1));
                }
            }
        });
    }

    /**
     * Asks for confirmation before removing an entry. The entry is final so the sure button's
     * listener can pass it to deleteData. The dialog is dismissed whichever button is pressed.
     */
    public void gotoBlack(final BlakListItem.DataBean.BlackSetBean blackSetBean) {
        final Dialog exitShowDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);

        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("提示");

        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setText("确认移除黑名单");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(blackSetBean);
                exitShowDialog.dismiss();
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();
    }

    private void getData() {
        String path = MyString.APP_SERVER_PATH + "login/message/getblacklist.htm";
        // Because this is cleared first, clicks made while the request is pending are ignored, and
        // the field stays null if the request fails.
        datas = null;
        //显示加载
        loading_view.setVisibility(View.VISIBLE);

        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                //去掉加载
                loading_view.setVisibility(View.GONE);
                // The raw text must contain SUCCESS somewhere after its first character before it
                // is parsed, and the parsed message must then also equal SUCCESS.
                if (result.indexOf("SUCCESS") > 0) {
                    BlakListItem blakListItem = JSON.parseObject(result, BlakListItem.class);
                    if ("SUCCESS".equals(blakListItem.getMessage())) {
                        datas = blakListItem;
                        blackListAdapter.setData(blakListItem.getData().getBlackSet());
                        blackListAdapter.notifyDataSetChanged();
                        // An empty set still reaches the adapter; in that case the empty-state
                        // text is shown instead of hidden.
                        if (blakListItem.getData().getBlackSet().size() == 0)
                            recycler_view_empty.setVisibility(View.VISIBLE);
                        else
                            recycler_view_empty.setVisibility(View.GONE);
                    } else {
                        DefaultToast.shortToast(MsgBlackListActivity.this, "获取数据失败");
                    }
                } else {
                    DefaultToast.shortToast(MsgBlackListActivity.this, "获取数据失败");
                }
                // Posted whatever the outcome, including after the failure toasts, so the refresh
                // header stops about 100 ms later.
                mHandler.sendEmptyMessageDelayed(1, 100);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                //去掉加载
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(MsgBlackListActivity.this, "获取数据失败");
                //结束下拉刷新
                mHandler.sendEmptyMessageDelayed(1, 100);
            }
        });
    }

    private void initHandler() {
        // Created in onCreate on the main thread, so the messages posted from the request
        // callbacks are handled on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1 ends a refresh. Codes 2 and 3 end a load-more, and code 3 also shows that
                // everything has loaded and switches load-more off.
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what ==3) {
                    xRecyclerView.loadMoreComplete();
                    DefaultToast.longToast(MsgBlackListActivity.this, "数据已加载完全");
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    /**
     * Sends the entry's user id together with the session uuid. On success the whole list is
     * reloaded through getData instead of removing the row locally; on failure the list is left
     * unchanged.
     */
    private void deleteData(BlakListItem.DataBean.BlackSetBean blackSetBean) {
        // 访问网络
        String deletePath = MyString.APP_SERVER_PATH + "login/message/deleteblack.htm";
        //显示加载
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("otherUserId", blackSetBean.getUserId());
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(deletePath, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                //去掉加载
                loading_view.setVisibility(View.GONE);
                // Uses the same check as getData: SUCCESS must appear after the first character of
                // the response text.
                if (result.indexOf("SUCCESS") > 0) {
                    DefaultToast.shortToast(MsgBlackListActivity.this, "移除成功");
                    //刷新数据
                    getData();
                } else {
                    DefaultToast.shortToast(MsgBlackListActivity.this, "移除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                //去掉加载
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(MsgBlackListActivity.this, "服务器异常");
            }
        });
    }
}
