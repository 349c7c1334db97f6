/*
 * Shows a paged list of express orders fetched with status "9" and lets the user tick orders whose
 * status is not "4" to pay for them together. Refresh and load-more post to mHandler and then call
 * getDataOver. Its network callback replaces or extends listOver and sends message 11, 22 or 33,
 * which ends the spinner and clears the selection. Ticking rows or the select-all box fills
 * listPay, and every change goes through setPay. setPay rebuilds the total and the comma-separated
 * id list that the pay button hands to ChangeOnlinePay.
 */
package com.jallatix.express.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.activitys.ChangeOnlinePay;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.express.activitys.SendExpressDetailActivity;
import com.jallatix.express.adapter.ExpressListAdapter;
import com.jallatix.express.models.express;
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

@ContentView(R.layout.express_layout_list_pay)
public class overExpressFragmentBak extends BaseFragment {
	/**
	 * Rows currently shown. A refresh replaces this reference with the server's list, so no code
	 * should keep an older reference to it.
	 */
	List<express.ListBean> listOver = new ArrayList<>();
	/**
	 * Selected rows keyed by their id as a string, so ticking the same row twice leaves one entry.
	 */
	Map<String, express.ListBean> listPay = new HashMap<>();
	@ViewInject(R.id.xRecyclerView)
	private SwitchXRecyclerView xRecyclerViewOver;

	@ViewInject(R.id.recycler_view_empty)
	private TextView view_empty;

	ExpressListAdapter expressOverAdapter;

	/**
	 * 1-based page requested next by getDataOver. It is reset to 1 on refresh and raised by one on
	 * each load-more.
	 */
	int pageOver = 1;

	/**
	 * Total row count reported by the server, compared with listOver.size() to decide whether more
	 * pages exist.
	 */
	int countOver;

	private boolean isPrepared;
	private CheckBox send_express_checkbox_all;
	Button send_express_btn_pay;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		xRecyclerViewOver.setLayoutManager(new LinearLayoutManager(x.app()));
		expressOverAdapter = new ExpressListAdapter(x.app());
		expressOverAdapter.setOnItemClickListener(new ExpressListAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent intent = new Intent(x.app(), SendExpressDetailActivity.class);
				// The adapter's position is one past the list index, so 1 is subtracted. The
				// detail screen receives the order id as a string extra.
				intent.putExtra("oid", String.valueOf(listOver.get(postion - 1).getId()));
				toIntent(intent, false, true);

			}

			@Override
			public void onBuClick(View view, int positon) {

			}

			@Override
			public void onCheckedChanged(int postion, boolean isChecked) {
				if (isChecked) {
					// Rows with status "4" are never added to the selection, and their check state
					// is left unchanged.
					if (!listOver.get(postion - 1).getStatus().equals("4")) {
						listOver.get(postion - 1).setIsCheck(true);
						listPay.put(String.valueOf(listOver.get(postion - 1).getId()), listOver.get(postion - 1));
					}
				} else {
					// Unticking removes the row by id whether or not it was in listPay, so
					// unticking a status "4" row changes nothing.
					listOver.get(postion - 1).setIsCheck(false);
					listPay.remove(String.valueOf(listOver.get(postion - 1).getId()));
				}
				// Recomputes the total and the id list after every single change.
				setPay();
			}
		});

		xRecyclerViewOver.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 and loading with type 1 makes the callback replace the list
				// instead of appending to it.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageOver = 1;
						getDataOver(1);
					}
				}, 1);

			}

			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: with countOver 23 and 20 rows loaded, page 3 is requested. Once
						// 23 rows are present, message 33 turns load-more off.
						if (listOver != null && listOver.size() < countOver) {
							pageOver++;
							getDataOver(2);
						} else {
							mHandler.sendEmptyMessage(33);
						}
					}
				}, 1);
			}
		});

		// Must run before any row can be ticked, because setPay writes to the total label that is
		// looked up here.
		setCheck(view);
		xRecyclerViewOver.setAdapter(expressOverAdapter);

		// Started only after the adapter and listeners are installed, so the first page has
		// somewhere to land.
		xRecyclerViewOver.setRefreshing(true);
	}

	public void refreshData() {
		if (xRecyclerViewOver != null) {
			xRecyclerViewOver.setRefreshing(true);
		}

	}

	private TextView send_express_shou_pay;

	private void setCheck(View view) {
		send_express_checkbox_all = (CheckBox) view.findViewById(R.id.send_express_checkbox_all);
		send_express_btn_pay = (Button) view.findViewById(R.id.send_express_btn_pay);
		send_express_shou_pay = (TextView) view.findViewById(R.id.send_express_shou_pay);
		send_express_btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three must hold: a selection, at least one collected id, and a positive
				// total. Rows whose fee failed to parse add neither id nor amount.
				if (listPay.size() > 0 && sbPayIds.length() > 0 && payMoney > 0) {
					String ids = sbPayIds.toString();
					// setPay leaves a trailing comma, so "12,15," becomes "12,15".
					if (ids.substring(ids.length() - 1).equals(",")) {
						ids = ids.substring(0, ids.length() - 1);
					}

					Intent intent = new Intent(x.app(), ChangeOnlinePay.class);
					intent.putExtra("orderid", ids);
					// The price sent is the label text, which is the total already divided by 100
					// and formatted.
					intent.putExtra("payprice", send_express_shou_pay.getText().toString());
					intent.putExtra("payname", "示例商城");
					intent.putExtra("comefrom", false);
					intent.putExtra("userid", User.userId);
					intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));

					toIntent(intent, false, true);
				} else {
					DefaultToast.longToast(getActivity(), "未选择支付产品");
				}
			}
		});
		send_express_checkbox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Select-all clears listPay first, so rows no longer in the list do not stay
				// selected. It then adds every row whose status is not "4".
				if (isChecked) {
					listPay.clear();
					for (int i = 0; i < listOver.size(); i++) {
						if (!listOver.get(i).getStatus().equals("4")) {
							listOver.get(i).setIsCheck(true);
							listPay.put(String.valueOf(listOver.get(i).getId()), listOver.get(i));
						}
					}
				} else {
					for (int i = 0; i < listOver.size(); i++) {
						if (!listOver.get(i).getStatus().equals("4")) {
							listOver.get(i).setIsCheck(false);
						}
					}
					listPay.clear();
				}
				setPay();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads on becoming visible only when isPrepared is true and an activity is attached.
		// The cast assumes the host is ExpressActivity, and any exception is swallowed.
		if (isVisibleToUser && getActivity() != null && isPrepared) {
			Logger.getLogger(getClass()).d(" over isVisibleToUser true");
			try {
				((ExpressActivity) getActivity()).setVisib(View.VISIBLE);
				if (xRecyclerViewOver != null) {
					xRecyclerViewOver.setRefreshing(true);
				}

			} catch (Exception e) {

			}

		} else {
			Logger.getLogger(getClass()).d("over isVisibleToUser false");
		}
	}

	/**
	 * Type 1 replaces listOver with the fetched page, and any other value appends to it. Each
	 * request asks for status "9", 10 rows, and page pageOver.
	 */
	private void getDataOver(final int type) {
		Map<String, Object> map = new HashMap<>();
		map.put("uuid", User.uuid);
		map.put("status", "9");
		map.put("cpage", pageOver);
		map.put("pageSize", "10");
		XUtilsHttp.Post(DataAPI.expressListAPI, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if (getActivity() != null) {
					((ExpressActivity) getActivity()).setVisib(View.GONE);
				}
				express expressList = JSON.parseObject(result, express.class);
				if (expressList != null) {
					countOver = expressList.getCount();
					// On refresh the server's list becomes listOver. It may be null, in which case
					// an empty list replaces it below.
					if (type == 1) {
						listOver.clear();
						listOver = expressList.getList();
					} else if (expressList.getList() != null) {
						listOver.addAll(expressList.getList());
					}
				}

				if (listOver == null) {
					listOver = new ArrayList<>();
				}

				// The adapter is given the list only when it holds no more rows than countOver.
				if (listOver.size() >= 0 && listOver.size() <= countOver) {
					expressOverAdapter.setData(listOver);
					expressOverAdapter.notifyDataSetChanged();
				}

				if (listOver != null && listOver.size() == 0) {
					view_empty.setVisibility(View.VISIBLE);
				} else {
					view_empty.setVisibility(View.GONE);
				}
				// Ends the spinner that started this request: 11 for a refresh, 22 for a
				// load-more.
				if (type == 1) {
					mHandler.sendEmptyMessage(11);
				} else {
					mHandler.sendEmptyMessage(22);
				}
			}

		});
	}

	@Override
	public void setHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The selection is reset after both refresh and load-more because rows may have
				// changed. If select-all was checked, unchecking it also clears listPay through
				// its listener before clearPaySelection runs.
				if (msg.what == 11) {
					xRecyclerViewOver.refreshComplete();
					xRecyclerViewOver.setLoadingMoreEnabled(true);
					send_express_checkbox_all.setChecked(false);
					clearPaySelection();
				} else if (msg.what == 22) {
					xRecyclerViewOver.loadMoreComplete();
					send_express_checkbox_all.setChecked(false);
					clearPaySelection();
				} else if (msg.what == 33) {
					xRecyclerViewOver.loadMoreComplete();
					DefaultToast.longToast(getActivity(), "数据已加载完全");
					xRecyclerViewOver.setLoadingMoreEnabled(false);
				}
			}
		};
	}

	/**
	 * Unticks every selectable row, empties listPay and recomputes, which leaves the total label
	 * blank.
	 */
	private void clearPaySelection() {
		for (int i = 0; i < listOver.size(); i++) {
			if (!listOver.get(i).getStatus().equals("4")) {
				listOver.get(i).setIsCheck(false);
			}
		}
		listPay.clear();
		setPay();
	}

	/**
	 * Sum of the parsed fees of the selected rows, in the fee's own units before division by 100.
	 */
	double payMoney;

	private StringBuilder sbPayIds = new StringBuilder();

	/**
	 * Walks listPay rather than listOver, so the id order follows HashMap iteration rather than
	 * row order. An entry whose fee does not parse is skipped for both the ids and the total.
	 * Example: fees "1250" and "300" give payMoney 1550 and the label "15.50".
	 */
	private void setPay() {
		payMoney = 0;
		sbPayIds.delete(0, sbPayIds.length());
		double d;
		for (Map.Entry<String, express.ListBean> entry : listPay.entrySet()) {

			try {
				d = Double.valueOf(entry.getValue().getFee());
			} catch (Exception e) {
				continue;
			}
			sbPayIds.append(entry.getValue().getId()).append(",");
			payMoney += d;
		}
		// A zero total shows an empty label rather than "0.00".
		if (payMoney == 0) {
			send_express_shou_pay.setText("");
		} else {
			send_express_shou_pay.setText(String.format("%.2f", (payMoney / 100)));
		}
		// Skipped while RecyclerView is computing layout, because notifying it at that moment
		// makes it throw.
		if (!xRecyclerViewOver.isComputingLayout() && listOver != null && listOver.size() >= 0) {
			expressOverAdapter.notifyDataSetChanged();
		}

	}
}
