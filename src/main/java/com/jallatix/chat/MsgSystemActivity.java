/*
 * Shows a paged list of system messages for one fixed peer id, loaded from the server ten at a
 * time. onCreate builds the views, requests page one and asks the server to clear the unread
 * count. Pulling the swipe-refresh layout fetches the next page and inserts it above the current
 * rows. Scrolling after each load goes through handler messages 1 to 3. The shared list, the page
 * counter and the inherited request map tie the load, delete and back paths together, and leaving
 * the screen returns the last message to the caller.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.chat.adapter.SystemListAdapter;
import com.jallatix.chat.model.chatMsgList;
import com.jallatix.chat.utils.ListSort;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.activitys.MainActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MySelfListFragment;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Uses mHandler, map, toIntent and goBack from BaseActivity; none of them is declared here.
 */
public class MsgSystemActivity extends BaseActivity {

    /**
     * Messages now shown, with the page inserted last at the top. Page one replaces this reference
     * with the parsed list, later pages are inserted at index 0, and the list is passed to the
     * adapter after each change.
     */
    private List<chatMsgList.ResultBean.CommonBean> list = new ArrayList<>();
    private TextView recycler_view_empty;
    private SwipeRefreshLayout swipeRefreshView;
    private RecyclerView x_RecyclerView;
    private SystemListAdapter listAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Total message count reported by the server; pull-to-refresh asks for another page only while
     * list.size() is below it.
     */
    private int countSize;
    /**
     * cpage is the 1-based page last requested and pagesize the page length sent as pageSize; both
     * also set the scroll position used by handler message 2.
     */
    private int cpage = 1, pagesize = 10;

    private LinearLayout loadingView;

    private Button selectbtn;//删除按钮
    /**
     * Comma-joined ids of the checked messages, built by the delete button, e.g. "12,15," with a
     * trailing comma, and sent as ids by delMsgforApi.
     */
    StringBuilder sb = new StringBuilder();


    /**
     * Peer id sent as toUserId and friendId and returned to the caller in goBack; it is set once,
     * in onCreate.
     */
    private String otherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg_system);
        otherId = "jallatix_2194776";
        // setUI must run before getData because the request callbacks touch loadingView, the empty
        // label and the adapter.
        setUI();
        getData();

        //系统消息也也传ID
        ClearMsgCount();

    }

    /**
     * Message 1 scrolls to the end of the list (after page one or an error), message 2 keeps the
     * user near the page just inserted, and message 3 reports that all messages are loaded; each
     * one also stops the refresh spinner.
     */
    @Override
    public void setHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        swipeRefreshView.setRefreshing(false);
                        x_RecyclerView.smoothScrollToPosition(list.size());
                        break;
                    case 2:
                        swipeRefreshView.setRefreshing(false);
                        // Lands on the first row that was shown before the insert: with 20 rows
                        // after page 2 arrives, 20 - 10 * (2 - 1) = 10, which is where the
                        // inserted page ends.
                        x_RecyclerView.scrollToPosition(list.size() - (pagesize * (cpage - 1)));
                        break;
                    case 3:
                        swipeRefreshView.setRefreshing(false);
                        x_RecyclerView.smoothScrollToPosition(0);
                        DefaultToast.longToast(x.app(), "数据已加载完全");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void setUI() {
        ((TextView) findViewById(R.id.layout_top_title)).setText("云中购官方消息");
        loadingView = ((LinearLayout) findViewById(R.id.loading_view));
        loadingView.setVisibility(View.VISIBLE);
        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        selectbtn = (Button) findViewById(R.id.layout_top_compalin);
        // The button starts hidden; the delete flow below runs only while it is visible.
        selectbtn.setVisibility(View.GONE);
        selectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the id buffer so that ids from an earlier tap are not sent again.
                if (sb.toString().length() > 0) {
                    sb.delete(0, sb.length());
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).isCheck()) {
                        sb.append(list.get(i).getId()).append(",");
                    }
                }
                if (sb.toString().length() == 0) {
                    DefaultToast.shortToast(x.app(), "没有消息被选中");
                } else {
                    // Only a button labelled 删除 (delete) opens the confirmation dialog; any other
                    // label does nothing.
                    if ("删除".equals(selectbtn.getText().toString())) {
                        createDelMsg(0);
                    }
                }
            }
        });
        x_RecyclerView = (RecyclerView) findViewById(R.id.msg_recyclerview);
        x_RecyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(
                R.color.colorPrimaryDark, R.color.colorPrimary,
                R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page check runs from the handler queue after two nested 1 ms posts rather
                // than directly in the listener.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // More pages exist while fewer than countSize messages are held.
                                // With 20 of 35, cpage goes to 3 and getData fetches that page; at
                                // 35 of 35, message 3 ends the refresh instead.
                                if (list != null && list.size() < countSize) {
                                    cpage++;
                                    getData();
                                } else {
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        }, 1);
                    }
                }, 1);
            }
        });

        listAdapter = new SystemListAdapter(x.app());
        layoutManager = new LinearLayoutManager(x.app());
        //设置列表数据排列方式-垂直
        x_RecyclerView.setLayoutManager(layoutManager);
        x_RecyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new SystemListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position indexes this activity's own list, which setDatas passed to the
                // adapter after the last load.
                chatMsgList.ResultBean.CommonBean bean = list.get(postion);
                if (bean != null) {
                    // The extra tag picks the screen to open; "chat" and tags not listed here stay
                    // on this screen.
                    switch (bean.getExtra()) {
                        case "chat":
                            break;
                        case "toseller": {
                            //跳转到卖家订单
                            Intent intent = new Intent(x.app(), SellerOrderActivity.class);
                            MsgSystemActivity.this.startActivity(intent);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;
                        }
                        case "sellerorder":
                        {
                            //跳转到卖家订单
                            Intent intent = new Intent(x.app(), SellerOrderActivity.class);
                            MsgSystemActivity.this.startActivity(intent);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;

                        }
                        case "buyerorder":
                        {
                            //跳转到买家订单
                            Intent intent = new Intent(x.app(), NewBuyerOrderActivity.class);
                            MsgSystemActivity.this.startActivity(intent);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;

                        }
                        case "kuaidi":
                        {
                            //跳转到快递列表
                            Intent intent = new Intent(x.app(), ExpressActivity.class);
                            MsgSystemActivity.this.startActivity(intent);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;
                        }
                        case "kuaiditong":
                        {
                            //跳转到快递通刊登界面
                            Intent intent = new Intent(x.app(), CSMainActivity.class);
                            MsgSystemActivity.this.startActivity(intent);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;
                        }
                        case "chengxin":
                            //跳转到诚信银行
                            Intent intent = new Intent(x.app(), MainActivity.class);
                            MsgSystemActivity.this.startActivity(intent);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;
                        case "mct": {
                            //跳转到买菜通界面
                            Intent intent1 = new Intent(x.app(), BuyVegetablesActivity.class);
                            MsgSystemActivity.this.startActivity(intent1);
                            MsgSystemActivity.this.overridePendingTransition(
                                    R.anim.push_left_in,
                                    R.anim.push_left_out
                            );
                            break;
                        }
                    }

                    //发送刷新广播
                    Intent it = new Intent();
                    // Sent for every tapped message, including ones that open no screen, with
                    // isFresh set to true.
                    it.setAction(MyString.BROADCAST_CHAT_ACTION);
                    it.putExtra("isFresh", true);
                    sendBroadcast(it);
                }
            }

            @Override
            public void onItemLongBtnClick(View view, int postion) {

            }
        });

    }


    private void getData() {
        // An empty uuid means no logged-in user, so the login screen opens and no request is sent.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            // The inherited map is shared with delMsgforApi, so it is cleared before this
            // request's parameters are added.
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            map.put("toUserId", otherId);
            map.put("pageSize", pagesize);
            String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/messageList.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // A response that mentions sessionId past its first character opens the login
                    // screen; the parsing below still runs afterwards.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    chatMsgList Olist = JSON.parseObject(result, chatMsgList.class);
                    if (Olist != null) {
                        // The count field becomes the server total used by the refresh check.
                        countSize = Olist.getCount();
                        ListSort<chatMsgList.ResultBean.CommonBean> listSort = new ListSort<>();

                        List<chatMsgList.ResultBean.CommonBean> Addlist = Olist.getResult().getCommon();
                        if (Addlist != null && Addlist.size() > 0) {
                            // ListSort is given the getTime accessor name and "asc", so each page
                            // is ordered before it is merged.
                            listSort.Sort(Addlist, "getTime", "asc");
                            // Page one replaces the list outright; a later page is inserted at
                            // index 0, above the rows already shown. An empty page leaves the list
                            // unchanged.
                            if (cpage == 1) {
                                list.clear();
                                list = Addlist;
                            } else {
                                list.addAll(0, Addlist);
                            }
                        }
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // The empty label shows whenever no message is held, for example when page one
                    // returns no rows on the first load.
                    if (list.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    listAdapter.setDatas(list);
                    // Page one scrolls to the end, and later pages use message 2 to keep the old
                    // first row in view. Because of the 10 ms delay, notifyDataSetChanged below
                    // runs before the scroll is handled.
                    if (cpage == 1) {
                        mHandler.sendEmptyMessageDelayed(1, 10);
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 10);
                    }
                    listAdapter.notifyDataSetChanged();

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    // Rolls the page back so that the next pull requests the same page again
                    // instead of skipping it.
                    if (cpage > 1) {
                        cpage--;
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(1, 10);
                    }
                }
            });
        }
    }

    /**
     * 确定是否删除的弹窗
     */
    public void createDelMsg(int postion) {
        // Asks for confirmation before deleting. Only the sure button calls delMsgforApi; the
        // cancel button and a touch outside the dialog just close it.
        final Dialog delmsg = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) MsgSystemActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        delmsg.setContentView(v);
        delmsg.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确定删除该条记录");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delmsg.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delmsg.dismiss();
                delMsgforApi();
            }
        });
        delmsg.show();
    }


    private void delMsgforApi() {
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            // The loading view covers the list until either callback hides it.
            loadingView.setVisibility(View.VISIBLE);
            map.clear();
            map.put("uuid", User.uuid);
            // ids carries the buffer that the button click filled, trailing comma included.
            map.put("ids", sb.toString());
            String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/deleteMessages.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    // Success is read from the response text: "true" must occur after its first
                    // character.
                    if (result.indexOf("true") > 0) {
                        // 数据更新
                        for (int i = 0; i < list.size(); i++) {
                            // Removes the checked rows locally. The i-- keeps the index on the
                            // element that shifted into the removed slot: removing index 2 moves
                            // the old index 3 to 2, and that row is checked next.
                            if (list.get(i).isCheck()) {
                                list.remove(i);
                                i--;
                            }
                        }
                        listAdapter.setDatas(list);
                        listAdapter.notifyDataSetChanged();

                        DefaultToast.shortToast(x.app(), "删除成功");

                        //发送刷新广播
                        Intent it = new Intent();
                        // Same chat action as the item-click broadcast, but with no isFresh extra;
                        // a static flag on MySelfListFragment is also set.
                        it.setAction(MyString.BROADCAST_CHAT_ACTION);
                        MySelfListFragment.isToLoad = true;
                        sendBroadcast(it);
                    } else {
                        DefaultToast.shortToast(x.app(), "删除失败,请重试");
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // If ex.getMessage() returns null, string concatenation shows the text "null"
                    // in the toast.
                    DefaultToast.shortToast(x.app(), "删除失败:" + ex.getMessage());
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same delayed goBack path as the title bar button.
        goBack(null);
    }

    @Override
    public void goBack(View w) {
        // Finishing waits 200 ms on the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When messages are held, the last one in the list sends its content, type and
                // time, together with otherId, as the result with code 9999. With no messages the
                // activity just finishes and sets no result.
                if (list != null && list.size() > 0) {
                    Intent resIntent = new Intent(x.app(), MySelfListActivity.class);
                    chatMsgList.ResultBean.CommonBean bean = list.get(list.size() - 1);
                    resIntent.putExtra("content", bean.getContent());
                    resIntent.putExtra("type", bean.getType());
                    resIntent.putExtra("time", bean.getTime());
                    resIntent.putExtra("otherId", otherId);
                    setResult(9999, resIntent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        }, 200);
    }

    /**
     * 清除消息数量
     */
    private void ClearMsgCount() {
        String UNREADURL = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/emptyUnread.htm";
        // Uses its own map rather than the inherited one, which getData fills just before this
        // call in onCreate.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("friendId", otherId);
        XUtilsHttp.Post(UNREADURL, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only logs the peer id; the response text is not checked.
                Logger.getLogger(getClass()).d("清空消息----%s", otherId);
            }
        });
    }
}
