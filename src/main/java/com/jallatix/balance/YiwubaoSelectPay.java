/*
 * Lists the user's active bank cards from the server so one can be picked as a payment method,
 * with options to pick the balance instead, add a card or swipe-delete one. onCreate reads the
 * intent extras and then must call setHandler and setUI before getData, because the network
 * callback uses the handler and show_add_bank. getData refills bankList and posts message 1, and
 * the handler then binds the adapter and hides the loading layout. bankList is shared by the
 * adapter, the row click and the delete callback. The chosen card is returned with result code
 * 100099 and the balance choice with 100899.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.SwipeMeauListView.SwipeMenu;
import com.jallatix.SwipeMeauListView.SwipeMenuCreator;
import com.jallatix.SwipeMeauListView.SwipeMenuItem;
import com.jallatix.SwipeMeauListView.SwipeMenuListView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class YiwubaoSelectPay extends BaseActivity {
	private TextView tiqi_style_tv;
	private LinearLayout set_def_load_layout;
	private SwipeMenuListView banklistview;
	private BankBaseAdapter bankAdapter;
	private List<bankInfo> bankList = new ArrayList<bankInfo>();
	private String cardOwner;
	private boolean isTouZi;
	private Handler handler;
	RelativeLayout select_yue;
	Button show_add_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiwubao_select_bank_layout);
		tiqi_style_tv = (TextView) findViewById(R.id.tiqi_style_tv);
		cardOwner = this.getIntent().getStringExtra("cardOwner");
		isTouZi = this.getIntent().getBooleanExtra("isTouZi", false);
		String title = this.getIntent().getStringExtra("title");
		if (title != null) {
			tiqi_style_tv.setText(title);
		}
		if (isTouZi) {
			tiqi_style_tv.setText("投资方式");
		}
		from = getIntent().getBooleanExtra("from", false);
		setHandler();
		setUI();
		getData();
	}

	boolean from;

	/**
	 * Runs asynchronously: the callback rebuilds bankList and updates show_add_bank. It is called
	 * from onCreate and again after the add-card screen returns.
	 */
	private void getData() {
		String getBankUrl = MyString.APP_SERVER_PATH
				+ "login/accInfo/balance.htm?uuid=" + User.uuid;
		initXutils.Get(getBankUrl, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				JSONObject js;
				try {
					js = new JSONObject(result);
					// Treats both a JSON null and the literal string "null" as having no cards;
					// bankList then keeps its old entries.
					if (!js.isNull("accInfoList")
							&& !js.getString("accInfoList").equals("null")) {
						JSONArray banklist = js.getJSONArray("accInfoList");
						int count = banklist.length();
						// Clearing first stops a second fetch from duplicating cards already in
						// the list.
						bankList.clear();
						for (int i = 0; i < count; i++) {
							JSONObject info = banklist.getJSONObject(i);
							bankInfo bank = new bankInfo();
							bank.setAccountName(info.getString("accountName"));
							bank.setBankType(info.getString("bankType"));
							bank.setCardNo(info.getString("accountNo"));
							bank.setCid(info.getLong("aid"));
							bank.setCardType(info.getLong("cardType"));
							bank.setMobileId(info.getString("mobileId"));
							bank.setStatus(info.getString("status"));
							// only cards with status "1" are offered
							if (info.getString("status").equals("1")) {
								// Each active card overwrites cardOwner, so the last active card's
								// account name is what addBank passes on.
								cardOwner = bank.getAccountName();
								bankList.add(bank);
							}
						}
					}
					if (bankList.size() == 0) {
						show_add_bank.setVisibility(View.VISIBLE);
					} else {
						show_add_bank.setVisibility(View.GONE);
					}
					// Sent on every successful parse, even with zero cards, so the loading layout
					// is always hidden once data arrives.
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(YiwubaoSelectPay.this, "网络错误");
			}
		});
	}

	private void setUI() {
		select_yue = (RelativeLayout) findViewById(R.id.select_yue);
		if (isTouZi) {
			// In investment mode the balance row is shown only when User.userType is "1"; in every
			// other mode it is always shown.
			if (User.userType.equals("1")) {
				select_yue.setVisibility(View.VISIBLE);
			} else {
				select_yue.setVisibility(View.GONE);
			}
		} else {
			select_yue.setVisibility(View.VISIBLE);
		}
		show_add_bank = (Button) findViewById(R.id.show_add_bank);
		set_def_load_layout = (LinearLayout) findViewById(R.id.set_def_load_layout);
		set_def_load_layout.setVisibility(View.VISIBLE);
		banklistview = (SwipeMenuListView) findViewById(R.id.set_def_bank_listview);
		bankAdapter = new BankBaseAdapter();
		banklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes bankList directly, matching getItemId, which returns
				// the position.
				bankInfo bk = bankList.get(position);
				Intent i = new Intent();
				i.putExtra("bankInfo", bk);
				// The caller tells a card choice (100099, card in the "bankInfo" extra) apart from
				// a balance choice (100899 from toselectyue) by the result code alone.
				setResult(100099, i);
				onBackPressed();
			}
		});
		setDeleteItem();
	}

	public void toselectyue(View w) {
		Intent i = new Intent();
		setResult(100899, i);
		onBackPressed();
	}

	@Override
	public void setHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Rebinds the adapter on every message 1, so a refresh after an add or a
					// delete redraws the whole list.
					banklistview.setAdapter(bankAdapter);
					bankAdapter.notifyDataSetChanged();
					set_def_load_layout.setVisibility(View.GONE);
					break;
				}
			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	public void addBank(View w) {
		Intent target = new Intent(this, BuyerAddBank.class);
		target.putExtra("cardOwner", cardOwner);
		this.startActivityForResult(target, 200);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 200 is the add-card screen, and the list is refetched whatever result code comes
		// back.
		if (requestCode == 200) {
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class BankBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BankHolder holder;

			if (convertView == null) {
				convertView = inflate.inflate(R.layout.bank_list_item_layout,
						null);
				holder = new BankHolder();
				holder.bank_img = (ImageView) convertView
						.findViewById(R.id.bank_Pic);
				holder.bank_name = (TextView) convertView
						.findViewById(R.id.bank_Name);
				convertView.setTag(holder);

			} else {
				holder = (BankHolder) convertView.getTag();
			}
			// BankList.getName maps the card's bankType to the entry that gives the icon name and
			// bank name; for example, a card ending in 7890 is shown as its bank name followed by
			// "(7890)".
			BankList bl = BankList.getName(bankList.get(position)
					.getBankType());

			x.image().bind(holder.bank_img,
					"assets://bank/" + bl.getBankPic() + ".png");
			// bank name followed by the last four digits of the card number
			holder.bank_name.setText(bl.getBankName()
					+ "("
					+ bankList.get(position).getCardNo()
							.substring(
									bankList.get(position).getCardNo().length() - 4)
					+ ")");

			return convertView;
		}

	}

	/**
	 * Caches the row views in the convertView tag so that recycled rows skip findViewById; getView
	 * fills only bank_img and bank_name.
	 */
	private class BankHolder {
		private ImageView bank_img;
		private TextView bank_name, bank_num;
		private ImageView bank_sel;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * Gives every row a single swipe action: a delete item 90dp wide.
	 */
	private void setDeleteItem() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						YiwubaoSelectPay.this);
				// set item background
				deleteItem.setBackground(R.drawable.titlebar_bg_nor);
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.item_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		banklistview.setMenuCreator(creator);
		// step 2. listener item click event
		banklistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The card is captured when the menu is tapped and removed from bankList only
				// after the server reports "true".
				final bankInfo bk = bankList.get(position);
				// The card is identified to the server by its aid value (getCid), not by its list
				// position.
				String DeleteCad = MyString.APP_SERVER_PATH
						+ "login/accInfo/bankcarddelete.htm" + "?uuid="
						+ User.uuid + "&aid=" + bk.getCid();
				initXutils.Get(DeleteCad, null, new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject js;
						try {
							js = new JSONObject(result);
							if (js.getString("success").equals("true")) {
								DefaultToast.longToast(YiwubaoSelectPay.this,
										"删除成功");
								// Removes the card by object rather than by position, so rows that
								// shift while the request is pending don't cause the wrong card to
								// be removed.
								bankList.remove(bk);
								bankAdapter.notifyDataSetChanged();
								if (bankList.size() == 0) {
									show_add_bank.setVisibility(View.VISIBLE);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after success, failure or bad JSON, so the list is rebound in every
						// case where a response arrived.
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});
			}
		});

		banklistview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start

			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		banklistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});

	}

	/**
	 * Converts dp to pixels at the screen density, and the cast truncates; for example, 90dp at
	 * density 2.0 gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
