/*
 * Lists the products of the logged-in user's shop (User.shopId) page by page and returns the
 * tapped product's id, title and image to the launching screen under result code 9999. It reuses
 * the chat history layout, changes the title and empty text and hides the header button. Paging
 * works the same way as in the history screen: getData posts cpage, then replaces list on page 1
 * or appends later pages, and handler messages 1 to 3 end the refresh and load-more states. A
 * confirmation dialog and a delete request over the ids in sb are also defined; that request's
 * callbacks only hide the loading view.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.jallatix.chat.adapter.ProductListAdapter;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.shop_product_bean;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class MsgProductListActivity extends BaseActivity {
    private LinearLayout loadingView;
    private TextView recycler_view_empty;
    private XRecyclerView x_RecyclerView;
    private ProductListAdapter listAdapter;
    /**
     * Total reported by getTotalCount; load-more requests a page only while list holds fewer rows.
     */
    private int countSize;
    private Button selectbtn;
    private String otherId;
    /**
     * Products shown; page 1 swaps in the server's list, so read the field afresh rather than
     * keeping an old reference.
     */
    private List<shop_product_bean.ProductdetaillistBean> list = new ArrayList<>();

    /**
     * 1-based page number; reset on refresh, raised on load-more, lowered when a load-more fails.
     */
    private int cpage = 1;
	StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the chat history layout, so the same view ids (title, loading view, header
        // button, list) are looked up below.
        setContentView(R.layout.activity_chat_msg_history);
        otherId = getIntent().getStringExtra("userId");
        setUI();
        getData();
    }

    @Override
    public void setHandler() {
        // Message 1 ends a refresh and re-enables load-more, 2 ends load-more, and 3 ends it with
        // a toast and disables further loading.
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
        ((TextView) findViewById(R.id.layout_top_title)).setText("发送商品链接");
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        // Replaces the layout's empty-state text with a product-specific message.
        recycler_view_empty.setText("暂无没有商品");
        selectbtn = (Button) findViewById(R.id.layout_top_compalin);
        // The header button is hidden, so no selection-and-delete action is offered from this
        // screen's header.
        selectbtn.setVisibility(View.GONE);

        x_RecyclerView = (XRecyclerView) findViewById(R.id.msg_recyclerview);
        listAdapter = new ProductListAdapter(x.app());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(x.app());
        x_RecyclerView.setLayoutManager(layoutManager);
        x_RecyclerView.setAdapter(listAdapter);
        x_RecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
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
                // Loading runs through the handler after the library callback returns; with
                // countSize 30 and 20 rows loaded, page 2 is requested.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
        listAdapter.setOnItemClickListener(new ProductListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Position 0 is not treated as a product; position p maps to list index p-1, so
                // tapping position 3 selects list.get(2).
                if(postion>0) {
					int i = postion - 1;
					Intent intent = new Intent(MsgProductListActivity.this, OtherChatListActivity.class);
					// The id is sent as a string under "productid", next to the title and the
					// picture2 image URL.
					intent.putExtra("productid", String.valueOf(list.get(i).getId()));
					intent.putExtra("title", list.get(i).getTitle());
					intent.putExtra("imgurl", list.get(i).getPicture2());
					// The result must be set before finish so the launching activity receives code
					// 9999 with these extras.
					MsgProductListActivity.this.setResult(9999, intent);
					MsgProductListActivity.this.finish();
					
	                // The slide animation is applied right after finish so it plays as this screen
	                // closes.
	                MsgProductListActivity.this.overridePendingTransition(R.anim.push_right_in,
	                        R.anim.push_right_out);
                }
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
        // An empty uuid means no logged-in user, so the login screen opens and no product request
        // is sent.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, false, true);
        } else {
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            // Products are requested for User.shopId; otherId from the intent is not sent.
            map.put("shopId", User.shopId);
            map.put("pageSize", 20);
            String DataAPI = MyString.APP_SERVER_PATH + "shopdetail/newproductlist_w2.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // A response containing the session marker after its first character opens the
                    // login screen; this branch does not return.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    shop_product_bean Olist = JSON.parseObject(result, shop_product_bean.class);
                    if (Olist != null) {
                        // The total is taken from every page, so the load-more limit tracks the
                        // server's latest count.
                        countSize = Olist.getTotalCount();
                        if (cpage == 1) {
                            list.clear();
                            // Page 1 makes the server's list the field itself; a null list is
                            // replaced by an empty one below.
                            list = Olist.getProductdetaillist();
                        } else if (Olist.getProductdetaillist() != null) {
                            // Later pages are appended only when the response carries a product
                            // list.
                            list.addAll(Olist.getProductdetaillist());
                        }
                    }
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (list.size() == 0) {
                        recycler_view_empty.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_empty.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    // The adapter gets the current list after each load because page 1 may have
                    // swapped the reference.
                    listAdapter.setDatas(list);
                    if (cpage == 1) {
                        // Message 1 ends a refresh; later pages send message 2 to end load-more,
                        // both after a 10 ms delay.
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
                        // Steps back so the next load-more repeats the failed page.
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
        // Tapping outside the dialog dismisses it without sending a request.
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
                // Closing the dialog first keeps it from covering the loading view shown by the
                // request.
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
        // Without a uuid the login screen opens instead of sending the request.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            map.clear();
            map.put("uuid", User.uuid);
            // Sends whatever ids sb holds at confirmation time.
            map.put("ids", sb.toString());
            String DataAPI = MyString.APP_SERVER_PATH + "login/message/deleteMessages.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    // The response body is not examined; the loading view is hidden whatever the
                    // result.
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure only the loading view is hidden; no message is shown.
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

}
