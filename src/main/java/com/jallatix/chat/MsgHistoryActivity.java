/*
 * Shows the paged chat history with one other user, whose id comes from the "userId" extra, and
 * lets the user tick messages and delete them on the server. getData posts the page in cpage, then
 * either replaces list (page 1) or appends to it and hands it to the adapter. The pull-to-refresh
 * and load-more callbacks change cpage before calling getData. Handler messages 1, 2 and 3 end the
 * list's loading states afterwards. The delete button fills sb with the checked ids and opens a
 * confirmation dialog; confirming calls delMsgforApi, which on success drops the checked rows
 * locally and broadcasts the chat action.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.chat.adapter.HistoryListAdapter;
import com.jallatix.chat.model.chatMsgList;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MySelfListFragment;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MsgHistoryActivity extends BaseActivity {
    private LinearLayout loadingView;
    private TextView recycler_view_empty;
    private XRecyclerView x_RecyclerView;
    private HistoryListAdapter listAdapter;
    /**
     * Total number of records the server reports; onLoadMore compares it with list.size() to
     * decide whether another page exists.
     */
    private int countSize;
    private Button selectbtn;
    private String otherId;
    /**
     * Rows currently shown; page 1 replaces this reference with the server's list, so other code
     * must read the field rather than keep an old reference.
     */
    private List<chatMsgList.ResultBean.CommonBean> list = new ArrayList<>();

    /**
     * 1-based page number sent as "cpage"; set to 1 on refresh, raised on load-more and lowered
     * again when a load-more request fails.
     */
    private int cpage = 1;
	/**
	 * Comma-separated ids of checked messages, rebuilt on each delete press and sent by
	 * delMsgforApi as "ids"; checked ids 5 and 9 give "5,9," with a trailing comma.
	 */
	StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg_history);
        otherId = getIntent().getStringExtra("userId");
        // setUI must run before getData, because the request callbacks touch the views, adapter
        // and handler state it sets up.
        setUI();
        getData();
    }

    @Override
    public void setHandler() {
        // Message 1 ends a refresh and re-enables load-more, undoing message 3, which ends
        // load-more and disables it; message 2 only ends load-more.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:    //刷新完成
                        x_RecyclerView.refreshComplete();
                        x_RecyclerView.setLoadingMoreEnabled(true);
                        break;
                    case 2:   //加载更多完成
                        x_RecyclerView.loadMoreComplete();
                        break;
                    case 3: //暂无更多数据
                        x_RecyclerView.loadMoreComplete();
                        DefaultToast.longToast(x.app(), "数据已加载完全");
                        x_RecyclerView.setLoadingMoreEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void setUI() {
        ((TextView) findViewById(R.id.layout_top_title)).setText("管理聊天记录");
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        selectbtn = (Button) findViewById(R.id.layout_top_compalin);
        selectbtn.setVisibility(View.VISIBLE);
        selectbtn.setText("删除");
        selectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Empties the buffer so ids from an earlier press are not sent again.
				if (sb.toString().length() > 0) {
					sb.delete(0, sb.length());
				}
				int size = list.size();
				for (int i = 0; i < size; i++) {
					if (list.get(i).isCheck()) {
						sb.append(list.get(i).getId()).append(",");
					}
				}
				// An empty buffer means no row had its check flag set.
				if (sb.toString().length() == 0) {
					DefaultToast.shortToast(x.app(), "没有消息被选中");
				} else {
					if ("删除".equals(selectbtn.getText().toString())) {
						// Only opens the confirmation dialog; nothing is deleted until the user
						// confirms there.
						createDelMsg(0);
					}
				}
            }
        });

        x_RecyclerView = (XRecyclerView) findViewById(R.id.msg_recyclerview);
        x_RecyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new HistoryListAdapter(x.app());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(x.app());
        x_RecyclerView.setLayoutManager(layoutManager);
        x_RecyclerView.setAdapter(listAdapter);
        x_RecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Posting through the handler runs the reload after the library's callback returns
                // rather than inside it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1;
                        getData();
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Another page is requested only while fewer rows are loaded than
                        // countSize; with countSize 45, 40 loaded rows request page 3, and at 45
                        // message 3 stops loading.
                        if (list != null && list.size() < countSize) {
                            cpage++;
                            getData();
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });

        // All three row callbacks are empty; check state lives on each row's isCheck flag, which
        // the delete button reads.
        listAdapter.setOnItemClickListener(new HistoryListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void onItemLongBtnClick(View view, int postion) {

            }

			@Override
			public void onItemCheckClick(View view, int postion) {
				
			}
        });


    }


    private void getData() {
        // An empty uuid means no logged-in user, so the login screen opens instead of sending a
        // request.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            // The request map is shared with other calls, so it is cleared first to drop keys from
            // an earlier request.
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            map.put("toUserId", otherId);
            // Pages hold 20 records, matching the page arithmetic in onLoadMore.
            map.put("pageSize", 20);
            String DataAPI = MyString.APP_SERVER_PATH + "login/message/messageList.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // indexOf > 0 only matches the marker after the first character. Parsing still
                    // stops once the login screen is started.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                        return;
                    }
                    chatMsgList Olist = JSON.parseObject(result, chatMsgList.class);
                    if (Olist != null) {
                        // The count is refreshed on every page, so the load-more limit follows the
                        // server's latest total.
                        countSize = Olist.getCount();
                        if (cpage == 1) {
                            list.clear();
                            // On page 1 the server's list becomes the field itself, and it may be
                            // null; the null check below replaces it with an empty list.
                            list = Olist.getResult().getCommon();
                        } else if (Olist.getResult().getCommon() != null) {
                            // Later pages append only when the server returned a list, so a
                            // missing page keeps the rows already shown.
                            list.addAll(Olist.getResult().getCommon());
                        }
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // The empty-state text shows only when no rows remain after the merge.
                    if (list.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    // The adapter is handed the current list reference after every load, since
                    // page 1 may have replaced it.
                    listAdapter.setDatas(list);
                    if (cpage == 1) {
                        // The short delay lets the adapter update before the list's refresh or
                        // load-more state is ended.
                        mHandler.sendEmptyMessageDelayed(1, 10);
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 10);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    if (cpage == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // Steps the page back so the next load-more asks for the same failed page
                        // again instead of skipping it.
                        cpage--;
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }

    /**
     * 删除消息记录
     */
    public void createDelMsg(final int postion) {
        final Dialog delmsg = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        delmsg.setContentView(v);
        // Tapping outside closes the dialog without deleting anything.
        delmsg.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v
                .findViewById(R.id.alter_dialog_content);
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
                // The dialog closes before the request so the loading view shows over the list.
                delmsg.dismiss();
                delMsgforApi();
            }
        });
        delmsg.show();
    }

    /**
     * 删除消息记录
     *
     */
    private void delMsgforApi() {
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            map.clear();
            map.put("uuid", User.uuid);
            // Sends the ids collected in sb when the delete button was pressed, not a fresh scan
            // of the rows.
            map.put("ids", sb.toString());
            String DataAPI = MyString.APP_SERVER_PATH + "login/message/deleteMessages.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    // The delete counts as successful only when "true" appears after the first
                    // character of the response.
                    if (result.indexOf("true")>0) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).isCheck()) {
								list.remove(i);
								// Stepping i back after a removal keeps the next row, which
								// shifted into index i, from being skipped; with rows A, B (both
								// checked), C, the loop removes A, stays at 0, removes B, then
								// keeps C.
								i--;
							}
						}
                        listAdapter.setDatas(list);
                        listAdapter.notifyDataSetChanged();
						
                        DefaultToast.shortToast(x.app(), "删除成功");
                        Intent it = new Intent();
                        it.setAction(com.jallatix.creditpayment.Utils.MyString.BROADCAST_CHAT_ACTION);
                        // The static flag and the broadcast tell other screens that the chat data
                        // changed and should be reloaded.
                        MySelfListFragment.isToLoad=true;
                        sendBroadcast(it);
                    } else {
                        DefaultToast.shortToast(x.app(), "删除失败,请重试");
                    }
                    // The loading view is hidden on both the success and the failure message.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Shows the exception's message to the user, then hides the loading view as on
                    // success.
                    DefaultToast.shortToast(x.app(), "删除失败:" + ex.getMessage());
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

}
