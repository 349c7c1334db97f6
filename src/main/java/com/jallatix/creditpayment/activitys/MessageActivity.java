/*
 * Shows a paged list of messages fetched from the server, with pull-to-refresh and load-more
 * driven by XRecyclerView. Each listener callback posts a runnable on mHandler that calls
 * loadData, whose type argument (1 for refresh, 2 for load more) decides whether the response
 * replaces or extends the shared list and which handler message is sent back. Handler messages 1,
 * 2 and 3 end the refresh, end the load-more, or turn load-more off once count is reached. The
 * page and count fields are shared between the listeners and the response callback.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.adapter.MessageAdapter;
import com.jallatix.creditpayment.models.messageList;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息模块
 */
@ContentView(R.layout.activity_message_layout)
public class MessageActivity extends BaseActivity {
	@ViewInject(R.id.activity_message_recyclerview_list)
	private SwitchXRecyclerView recyclerview;
	@ViewInject(R.id.layout_top_title)
	private TextView title;

	List<messageList.MessageBean> list = new ArrayList<messageList.MessageBean>();
	MessageAdapter messageAdapter;
	/**
	 * Current page number, sent as cpage; a refresh resets it to 1 and each load-more increments
	 * it before the request.
	 */
	int page = 1;
	/**
	 * Total number of messages the server reports, overwritten by every non-null response;
	 * load-more compares the list size against it.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening the message list clears the stored new-message flag.
		SPUtils.put(x.app(), "haveNewMessage", false);
		title.setText("消息列表");
		recyclerview.setLayoutManager(new LinearLayoutManager(x.app()));
		recyclerview.setPullRefreshEnabled(true);
		recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						page = 1;
						// Re-enabled on refresh because message 3 may have turned load-more off
						// after the last page.
						recyclerview.setLoadingMoreEnabled(true);
						loadData(1);
					}
				}, 1);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// With pages of 10, if count is 25 and 20 items are loaded, page goes from
						// 2 to 3; once all 25 are loaded, the else branch stops further loading.
						if (list != null && list.size() < count) {
							page += 1;
							loadData(2);
						} else {
							mHandler.sendEmptyMessage(3);
						}
					}

				}, 1);
			}
		});
		// Called after the listener is set, so that the first refresh fetches page 1.
		recyclerview.setRefreshing(true);
	}

	private void loadData(final int type) {
		// Without a user id, no request is sent and the login screen opens instead, so the refresh
		// indicator gets no completion message.
		if (User.uuid.length() == 0) {
			Intent intent = new Intent(x.app(), LoginActivity.class);
			toIntent(intent, false, true);
		} else {
			map.clear();
			map.put("uuid", uuid);
			map.put("cpage", String.valueOf(page));
			map.put("pageSize", "10");
			XUtilsHttp.Post(MyString.messageListAPI, map,
					new XutilsCallBack<String>() {

						@Override
						public void onSuccess(String result) {
							messageList record = JSON.parseObject(result,
									messageList.class);
							if (record != null) {
								count = record.getCount();
								if (type == 1) {
									list.clear();
									// A refresh replaces the list contents with the new page, while
									// load-more appends to it.
									if (record.getMessage() != null) {
										list.addAll(record.getMessage());
									}
								} else if (record.getMessage() != null) {
									list.addAll(record.getMessage());
								}
							}
							// The list is reset to empty here if it is ever null.
							if (list == null) {
								list = new ArrayList<messageList.MessageBean>();
							}
							// The adapter is created once the list holds items and no more
							// than the server's total; after that it is notified of changes.
							if (messageAdapter == null && list.size() > 0 && list.size() <= count) {
								messageAdapter = new MessageAdapter(list,
										x.app());
								messageAdapter
										.setOnItemClickListener(new MessageAdapter.MyItemClickListener() {
											public void onItemClick(View view,
													int postion) {
												Intent intent = new Intent(x
														.app(),
														RequestPayDetailActivity.class);
												// The clicked position is reduced by one before
												// indexing the list, so position 1 opens the
												// credpayId of the first message.
												intent.putExtra("detailid",
														list.get(postion - 1)
																.getCredpayId());
												toIntent(intent, false, true);
											}
										});
								recyclerview.setAdapter(messageAdapter);
							} else if (messageAdapter != null) {
								messageAdapter.notifyDataSetChanged();
							}
							// Sent even when record is null, so the pull or load indicator stops
							// after any successful response.
							if (type == 1) {
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						}
					});
		}
	}

	@Override
	public void setHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					recyclerview.refreshComplete();
				} else if (msg.what == 2) {
					recyclerview.loadMoreComplete();
				} else if (msg.what == 3) {
					recyclerview.setLoadingMoreEnabled(false);
				}
			}
		};
	}
}
