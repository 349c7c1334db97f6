/*
 * Shows the user's recharge records as a paged list, fetched per page from an endpoint keyed by
 * User.uuid. onCreate builds the views and loads page 1. A pull to refresh resets chargepage to 1
 * and calls getData, which replaces chargeList. Loading more increments chargepage and calls
 * getMoreData, which appends to chargeList. Both loaders turn tradeList items into record_ objects
 * and notify ChargeBaseAdapter, which draws each row straight from chargeList. chargeoverData
 * decides whether a load-more gesture sends a request or just reports that everything is loaded.
 */
package com.jallatix.balance;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class UserChargeRecord extends BaseActivity {

	private PullToRefreshLayout charge_cash_refresh;
	private PullableListView charge_record_listview;
	private LinearLayout charge_load_layout;
	private ChargeBaseAdapter chargeBaseAdapter;
	/**
	 * Shared by the adapter and both loaders; the adapter reads it directly, so each change is
	 * followed by notifyDataSetChanged.
	 */
	List<record_> chargeList = new ArrayList<record_>();
	/**
	 * Last page asked for. If a load-more of page 3 fails it steps back to 2, so the next
	 * load-more asks for page 3 again.
	 */
	private int chargepage = 1;
	/**
	 * onLoadMore fetches another page only while this is false. getData sets it false when a page
	 * has rows and true when it has none; an empty load-more page sets it true.
	 */
	private boolean chargeoverData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_record_layout);

		setUI();
		getData(1);
	}

	/**
	 * Replaces the list only when the page has rows. An empty reply leaves the rows already shown
	 * in place.
	 */
	private void getData(int page) {
		initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/prepaid/"
				+ page + ".htm?uuid=" + User.uuid, null,
				new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONArray tradeList = new JSONObject(result)
									.getJSONArray("tradeList");
							int count = tradeList.length();
							if (count > 0) {
								// The list is cleared only after a non-empty page has arrived, so
								// old rows stay visible during the request.
								chargeList.clear();
								for (int i = 0; i < count; i++) {
									record_ rec = new record_();
									rec.applyTime = tradeList.getJSONObject(i)
											.getString("createTime");
									rec.bankBranch = tradeList.getJSONObject(i)
											.getString("amountSource");
									rec.transAmount = tradeList.getJSONObject(i)
											.getLong("tradeAmount");
									rec.status = tradeList.getJSONObject(i)
											.getString("tradeCode");
									chargeList.add(rec);
								}
								chargeBaseAdapter.notifyDataSetChanged();
								// Also runs for the first load from onCreate, not only after a
								// pull.
								if(charge_cash_refresh!=null)
									charge_cash_refresh.refreshFinish(0);
								chargeoverData = false;
								charge_load_layout.setVisibility(View.GONE);
							} else {
								chargeoverData = true;
								charge_cash_refresh.refreshFinish(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Any parse failure, such as a reply without tradeList, calls
							// User.autoLogin before ending the refresh.
							User.autoLogin(UserChargeRecord.this);
							charge_cash_refresh.refreshFinish(0);
						}
						// Hides the overlay on every success path, including an empty page or a
						// parse failure.
						charge_load_layout.setVisibility(View.GONE);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						charge_load_layout.setVisibility(View.GONE);
						charge_cash_refresh.refreshFinish(0);
					}
				});
	}

	/**
	 * Same request as getData, but the rows are appended. An empty page ends the loading; a failed
	 * page is stepped back so that it is asked for again.
	 */
	private void getMoreData(int page) {
		initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/prepaid/"
				+ page + ".htm?uuid=" + User.uuid, null,
				new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONArray tradeList = new JSONObject(result).getJSONArray("tradeList");
							int count = tradeList.length();
							if (count > 0) {
								for (int i = 0; i < count; i++) {
									record_ rec = new record_();
									rec.applyTime = tradeList.getJSONObject(i).getString("createTime");
									rec.bankBranch = tradeList.getJSONObject(i).getString("amountSource");
									rec.transAmount = tradeList.getJSONObject(i).getLong("tradeAmount");
									rec.status = tradeList.getJSONObject(i).getString("tradeCode");
									chargeList.add(rec);
								}
								chargeBaseAdapter.notifyDataSetChanged();
								// Unlike getData, this leaves chargeoverData unchanged after a
								// page that has rows.
								charge_cash_refresh.loadmoreFinish(0);
								charge_load_layout.setVisibility(View.GONE);
							} else {
								chargeoverData = true;
								charge_cash_refresh.loadmoreFinish(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							chargepage--;
							charge_cash_refresh.loadmoreFinish(0);
						}
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						chargepage--;
						charge_cash_refresh.loadmoreFinish(0);
					}
				});
	}


	private void setUI() {
		
		((TextView)findViewById(R.id.top_nav1_title)).setText("充值记录");
		
		charge_load_layout = (LinearLayout) findViewById(R.id.record_load_layout);
		// The overlay stays visible from start until the first reply or error.
		charge_load_layout.setVisibility(View.VISIBLE);
		charge_cash_refresh = (PullToRefreshLayout) findViewById(R.id.record_cash_refresh);
		charge_cash_refresh.setOnRefreshListener(new MyListener());
		charge_record_listview = (PullableListView) findViewById(R.id.cash_record_listview);
		
		chargeBaseAdapter = new ChargeBaseAdapter();
		charge_record_listview.setAdapter(chargeBaseAdapter);
	}

	private class ChargeBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chargeList.size();
		}

		@Override
		public Object getItem(int position) {
			return chargeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankHolder holder;
			// Rows are recycled: a new view is inflated and its holder stored in the tag only when
			// convertView is null. Otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.record_list_item_layout,null);
				holder = new BankHolder();
				holder.record_bank_logo = (ImageView) convertView.findViewById(R.id.record_bank_logo);
				holder.record_bank = (TextView) convertView.findViewById(R.id.record_bank);
				holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
				holder.record_price = (TextView) convertView.findViewById(R.id.record_price);
				holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
				convertView.setTag(holder);
			} else {
				holder = (BankHolder) convertView.getTag();
			}
			record_ record = chargeList.get(position);
			holder.record_bank.setText(record.bankBranch);
			// The bank logo is hidden on every row.
			holder.record_bank_logo.setVisibility(View.GONE);
			holder.record_time.setText(DateUtil.parseToStringDateTime(record.applyTime));
			// For example, a transAmount of 12345 is shown as "+123.45".
			holder.record_price.setText(String.format("+%.2f", record.transAmount/100.0));
			// The status text comes from ChargeStatus.getName for the record's tradeCode.
			holder.record_status.setText(ChargeStatus.getName(record.status));
			return convertView;
		}

	}

	/**
	 * Caches one row's views so getView avoids repeated findViewById calls.
	 */
	private class BankHolder {
		private TextView record_price;
		private ImageView record_bank_logo;
		private TextView record_bank;
		private TextView record_time;
		private TextView record_status;
	}

	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// After the reset the next load-more asks for page 2.
			chargepage = 1;
			getData(1);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// For example, with chargepage at 2 and more data available, a load-more asks for page
			// 3. Once an empty page has set the flag, it only shows a toast.
			if (!chargeoverData) {
				chargepage++;
				getMoreData(chargepage);
			} else {
				pullToRefreshLayout.loadmoreFinish(0);
				Toast.makeText(UserChargeRecord.this, "数据已加载完全",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

}
