/*
 * Loads the user's bound bank cards from the server into a swipeable list. Tapping a row picks
 * that card as the default and returns it to the caller. Swiping a row deletes the card on the
 * server. onCreate must wire the handler and the views before the first fetch. The fetch callback
 * fills bankList and posts message 1; the handler then attaches the adapter and hides the loading
 * layout. bankList is shared by the fetch, the adapter and both click paths, and list positions
 * are used as indexes into it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class setDefBank extends BaseActivity {
	private LinearLayout set_def_load_layout;
	private Handler handler;
	private SwipeMenuListView banklistview;
	private BankBaseAdapter bankAdapter;
	private List<bankInfo> bankList = new ArrayList<bankInfo>();
	/**
	 * Starts as the caller's intent extra and is replaced by the account name of the last card
	 * parsed in getData; addBank passes it on to the add-card screen.
	 */
	private String cardOwner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_def_bank_layout);
		cardOwner = getIntent().getStringExtra("cardOwner");
		// The order matters: handler and views must exist before getData's callback posts message
		// 1 and the handler touches banklistview and the loading layout.
		setHandler();
		setUI();
		getData();
	}

	private void getData() {
		String APIurl = MyString.APP_SERVER_PATH
				+ "login/trade/balance.htm?uuid=" + User.uuid;
		initXutils.Get(APIurl, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// getString renders a JSON null as the text "null", so this skips parsing when
					// no cards are bound; message 1 is still sent and the empty list is shown.
					if (!js.getString("bankCardList").equals("null")) {
						JSONArray banklist = js.getJSONArray("bankCardList");
						for (int i = 0, count = banklist.length(); i < count; i++) {
							JSONObject info = banklist.getJSONObject(i);
							bankInfo bank = new bankInfo();
							bank.setAccountName(info.getString("accountName"));
							bank.setBankType(info.getString("bankType"));
							bank.setCardNo(info.getString("cardNo"));
							// A missing or mistyped field throws JSONException, which abandons the
							// rest of the loop and falls into the catch below without posting
							// message 1.
							bank.setCid(info.getLong("cid"));
							bank.setDefaultno(info.getString("defaultno"));
							cardOwner = bank.getAccountName();
							bankList.add(bank);
						}
					}
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					// Both a parse failure and a network error lead to User.autoLogin; in these
					// cases the loading layout stays visible because message 1 is never sent.
					User.autoLogin(setDefBank.this);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				User.autoLogin(setDefBank.this);
			}
		});

	}

	private void setUI() {
		set_def_load_layout = (LinearLayout) findViewById(R.id.set_def_load_layout);
		// Visible until the handler receives message 1.
		set_def_load_layout.setVisibility(View.VISIBLE);
		banklistview = (SwipeMenuListView) findViewById(R.id.set_def_bank_listview);
		// Created here but only attached to the list view by the handler, after data has arrived.
		bankAdapter = new BankBaseAdapter();
		banklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are selectable only when the boolean extra "from" is false or absent;
				// withDrawCash starts this screen with no extras, so taps select there.
				if (!getIntent().getBooleanExtra("from", false)) {
					final bankInfo bk = bankList.get(position);
					String BindCard = MyString.APP_SERVER_PATH
							+ "login/trade/bankcardupdate.htm?uuid="
							+ User.uuid + "&cid=" + bk.getCid();
					initXutils.Get(BindCard, null, new XutilsCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject js = new JSONObject(result);
								// "success" is compared as text. Either reply closes the screen,
								// but only "true" sets result 10009 with the chosen card, which
								// withDrawCash.onActivityResult reads. A parse error leaves the
								// screen open.
								if (js.getString("success").equals("true")) {
									Intent i = new Intent();
									i.putExtra("bankInfo", bk);
									setResult(10009, i);
									onBackPressed();
								} else {
									onBackPressed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});

				}
			}
		});
		setDeleteItem();
	}

	@Override
	public void setHandler() {
		// A Handler built with no looper argument binds to the creating thread's looper, here the
		// main thread, so handleMessage may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Runs after every fetch and after every delete reply; re-setting the adapter
					// each time is harmless because it reads bankList directly.
					banklistview.setAdapter(bankAdapter);
					bankAdapter.notifyDataSetChanged();
					set_def_load_layout.setVisibility(View.GONE);
					break;
				}
			};
		};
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
			// The row position is used as the item id; the card's cid is read from bankList
			// instead when a server call needs it.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankHolder holder = null;
			// A row layout is inflated only when no recycled view is offered; its child views are
			// looked up once and cached in the tag.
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
			// The card's bank type selects a BankList entry, whose picture name builds the asset
			// path under bank/ and whose bank name is shown as the row text.
			BankList bl = BankList.getName(bankList.get(position)
					.getBankType());
			x.image().bind(holder.bank_img,
					"assets://bank/" + bl.getBankPic() + ".png");
			holder.bank_name.setText(bl.getBankName());
			return convertView;
		}

	}

	private class BankHolder {
		private ImageView bank_img, bank_sel;
		private TextView bank_name, bank_num;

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
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Passes cardOwner to the add-card screen under request code 200, then closes this screen with
	 * a left-slide transition.
	 */
	public void addBank(View w) {
		Intent target = new Intent(this, addBank.class);
		target.putExtra("cardOwner", cardOwner);
		startActivityForResult(target, 200);
		finish();
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 is the add-card screen; returning from it refetches the list.
		if (requestCode == 200) {
			getData();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}

	/**
	 * 设置删除界面
	 */
	private void setDeleteItem() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(setDefBank.this);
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
		banklistview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position,
							SwipeMenu menu, int index) {

						// The card is captured at swipe time and removed in the callback after
						// the server confirms.
						final bankInfo bk = bankList.get(position);
						String DeleteCad = MyString.APP_SERVER_PATH
								+ "login/trade/bankcarddelete.htm?uuid="
								+ User.uuid + "&cid=" + bk.getCid();

						initXutils.Get(DeleteCad, null,
								new XutilsCallBack<String>() {
									@Override
									public void onSuccess(String result) {
										try {
											JSONObject js = new JSONObject(
													result);
											if (js.getString("success").equals(
													"true")) {
												DefaultToast.longToast(
														setDefBank.this, "删除成功");
												// The card is removed only when the server answers
												// "true"; a failure or an unparseable reply leaves
												// the list unchanged.
												bankList.remove(bk);
												bankAdapter
														.notifyDataSetChanged();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Sent on every reply, so the adapter is re-attached and
										// the loading layout hidden even when the delete was
										// refused.
										handler.sendEmptyMessage(1);
									}

									@Override
									public void onError(Throwable ex,
											boolean isOnCallback) {
										super.onError(ex, isOnCallback);
									}
								});
					}
				});
		// set SwipeListener
		banklistview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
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
	 * Scales by screen density and truncates to int; for example, 90 dp at density 2.0 gives 180
	 * px, and at 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
