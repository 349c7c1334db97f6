/*
 * Shows a paged, read-only list of express orders fetched with status "8", and tapping a row opens
 * its detail screen. Refresh and load-more call getDataWait, whose callback replaces or extends
 * listWait and toggles the empty view. It then sends message 1, 2 or 3 to end the matching spinner
 * or turn load-more off. A failed load-more rolls the page counter back so the same page is
 * requested again.
 */
package com.jallatix.express.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.SendExpressDetailActivity;
import com.jallatix.express.adapter.ExpressListAdapter;
import com.jallatix.express.models.express;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.express_layout_list)
public class waitExpressFragment extends BaseFragment {
	/**
	 * Rows shown. A refresh swaps in the server's list object, so this reference changes.
	 */
	List<express.ListBean> listWait = new ArrayList<>();

	@ViewInject(R.id.xRecyclerView)
	private SwitchXRecyclerView xRecyclerViewWait;

	@ViewInject(R.id.recycler_view_empty)
	private TextView view_empty;

	ExpressListAdapter expressWaitAdapter;

	/**
	 * 1-based page number used by the next request.
	 */
	int pageWait = 1;

	/**
	 * Server total, compared with listWait.size() to tell whether more pages exist.
	 */
	int countWait;

	private boolean isPrepared;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		xRecyclerViewWait.setLayoutManager(new LinearLayoutManager(x.app()));
		expressWaitAdapter = new ExpressListAdapter(x.app());
		xRecyclerViewWait.setAdapter(expressWaitAdapter);

		expressWaitAdapter.setOnItemClickListener(new ExpressListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				// postion - 1 maps the adapter position back to a list index.
				if (listWait != null && listWait.size() >= (postion - 1)) {
					Intent intent = new Intent(x.app(), SendExpressDetailActivity.class);
					intent.putExtra("oid", String.valueOf(listWait.get(postion - 1).getId()));
					toIntent(intent, false, true);
				}
			}

			@Override
			public void onBuClick(View view, int positon) {

			}

			@Override
			public void onCheckedChanged(int postion, boolean isChecked) {

			}
		});

		xRecyclerViewWait.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Unlike load-more, refresh fetches at once without posting to the handler.
				pageWait = 1;
				getDataWait(1);
			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: with countWait 15 and 10 rows loaded, page 2 is requested. At
						// 15 rows, message 3 shows the all-loaded toast and turns load-more off.
						if (listWait != null && listWait.size() < countWait) {
							pageWait++;
							getDataWait(2);
						} else {
							mHandler.sendEmptyMessage(3);
						}

					}
				}, 1);

			}
		});
		// While isPrepared is false, setUserVisibleHint does not reload, so the first load comes
		// from setRefreshing below.
		isPrepared = false;
		xRecyclerViewWait.setRefreshing(true);
	}

	public void refreshData() {
		if (xRecyclerViewWait != null) {
			xRecyclerViewWait.setRefreshing(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && getActivity() != null && isPrepared) {
			Logger.getLogger(getClass()).d(" wait isVisibleToUser true");
			try {
				((ExpressActivity) getActivity()).setVisib(View.VISIBLE);
				if (xRecyclerViewWait != null) {
					xRecyclerViewWait.setRefreshing(true);
				}

			} catch (Exception e) {
			}

		} else {
			Logger.getLogger(getClass()).d("wait isVisibleToUser false");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getDataWait(final int type) {
		Map<String, Object> map = new HashMap<>();
		map.put("uuid", User.uuid);
		map.put("status", "8");
		map.put("cpage", pageWait);
		map.put("pageSize", "10");
		XUtilsHttp.Post(DataAPI.expressListAPI, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if (getActivity() != null) {
					((ExpressActivity) getActivity()).setVisib(View.GONE);
				}
				// A session-expired reply opens the login screen, but parsing of the reply still
				// continues afterwards.
				if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					toIntent(intent, true, true);
				}
				express expressList = JSON.parseObject(result, express.class);
				if (expressList != null) {
					countWait = expressList.getCount();
					// Type 1 replaces the list. Other values append the page when it has rows.
					if (type == 1) {
						listWait.clear();
						listWait = expressList.getList();
					} else {
						if (expressList.getList() != null) {
							listWait.addAll(expressList.getList());
						}
					}
				}

				if (listWait == null) {
					listWait = new ArrayList<>();
				}

				// The adapter is given the list only when it holds no more rows than the server
				// count.
				if (listWait.size() >= 0 && listWait.size() <= countWait) {
					expressWaitAdapter.setData(listWait);
					expressWaitAdapter.notifyDataSetChanged();
				}
				if (type == 1) {
					// The refresh spinner is closed 200 ms later, while load-more completion is
					// sent at once.
					mHandler.sendEmptyMessageDelayed(1, 200);
				} else {
					mHandler.sendEmptyMessage(2);
				}

				if (listWait != null && listWait.size() == 0) {
					view_empty.setVisibility(View.VISIBLE);
				} else {
					view_empty.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A failed load-more takes back its page increment. For example, if page 3 fails,
				// pageWait returns to 2 and the next load-more asks for 3 again. A failed refresh
				// stays on page 1.
				if (type != 1 && pageWait > 1) pageWait--;
				// The completion message is still sent so the spinner stops after an error.
				mHandler.sendEmptyMessage(type == 1 ? 1 : 2);
				if (getActivity() != null) {
					((ExpressActivity) getActivity()).setVisib(View.GONE);
				}

			}
		});
	}

	@Override
	public void setHandler() {
		// Message 1 ends a refresh and re-enables load-more, and 2 ends a load-more. Message 3
		// ends a load-more and disables further loading because all rows are present.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Logger.getLogger(getClass()).d("mHandler = handleMessage");
				if (msg.what == 1) {
					xRecyclerViewWait.refreshComplete();
					xRecyclerViewWait.setLoadingMoreEnabled(true);
				} else if (msg.what == 2) {
					xRecyclerViewWait.loadMoreComplete();
				} else if (msg.what == 3) {
					xRecyclerViewWait.loadMoreComplete();
					DefaultToast.longToast(getActivity(), "数据已加载完全");
					xRecyclerViewWait.setLoadingMoreEnabled(false);
				}
			}
		};
	}
}
