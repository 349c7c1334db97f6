/*
 * Shows a seller's balance and bound bank cards, and opens the top-up, withdrawal, records,
 * financing and security screens. setData asks balance.htm about the current User.uuid and fills
 * lists, isBindBank, defCode, cardOwner and balance. It then posts message 100 or 101 to the
 * handler built in setHandler, which switches between the loading, error and content layouts.
 * onResume runs setData only while is_load is set, so the buttons that open other screens decide
 * whether coming back reloads. Child screens answer through onActivityResult, where result 10010
 * triggers a fresh fetch.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerBalance extends BaseActivity {
	/**
	 * Balance in fen as sent by the server; it is divided by 100 only for display and goes
	 * unchanged to the withdrawal screen.
	 */
	private long balance;
	private Handler handler;
	/**
	 * cardOwner is the account name of the last card in the list, or the owner from
	 * addBankCard.htm when none is bound; defCode is the bank type of the default card.
	 */
	String cardOwner, defCode;
	private List<bankInfo> lists = new ArrayList<bankInfo>();
	RelativeLayout notbind;
	TextView notbindtext;
	int isBindBank;
	RelativeLayout toselectbank;
	ImageView toselectbank_pic;
	TextView toselectbank_name;
	LinearLayout realcontent;
	LinearLayout balance_load_layout;
	/**
	 * Starts true so the first onResume loads; financing() sets it again so that returning from
	 * that screen reloads, and the first branch of setSafePass clears it.
	 */
	boolean is_load = true;
	private TextView moeny_show, bindsize;
	LinearLayout balance_error_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_balance_layout);
		setUI();
	}

	/**
	 * Shows the loading layout and requests the balance. Each finished path in the callbacks posts
	 * 100 (content) or 101 (error), except a parse failure of the first reply, which calls
	 * User.autoLogin and posts nothing.
	 */
	private void setData() {
		balance_load_layout.setVisibility(View.VISIBLE);
		initXutils.Get(MyString.APP_SERVER_PATH + "login/trade/balance.htm?uuid="
				+ User.uuid, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// org.json returns the text "null" for a JSON null, so this branch is the
					// no-card case.
					if (js.getString("bankCardList").equals("null")) {
						isBindBank = 0;
						lists.clear();
					} else {
						JSONArray banklist = js.getJSONArray("bankCardList");
						int count = banklist.length();
						lists.clear();
						// Reset before the loop so a reload does not keep the previous state; any
						// card with defaultno "1" raises it to 2.
						isBindBank = 0;
						for (int i = 0; i < count; i++) {
							JSONObject info = banklist.getJSONObject(i);
							bankInfo bank = new bankInfo();
							bank.setAccountName(info.getString("accountName"));
							bank.setBankType(info.getString("bankType"));
							bank.setCardNo(info.getString("cardNo"));
							bank.setCid(info.getLong("cid"));
							bank.setDefaultno(info.getString("defaultno"));
							if (bank.getDefaultno().equals("1")) {
								isBindBank = 2;
								defCode = bank.getBankType();
							}
							cardOwner = bank.getAccountName();
							lists.add(bank);
						}
						// Cards exist but none is default; for example, two cards both with
						// defaultno "0" give isBindBank 1.
						if (lists.size() > 0 && isBindBank == 0) {
							isBindBank = 1;
						}
					}
					JSONObject account = js.getJSONObject("account");
					/**
					 * 余额：单位为分
					 */
					balance = account.getLong("balance");
					if (!account.isNull("accountPass")) {
						// Replacing "null" means a null-text password and an empty one both count
						// as unset; if accountPass is null, payPassword keeps its previous value.
						String pass = account.getString("accountPass").replace(
								"null", "");
						if (pass.length() == 0 || pass.equals("null")) {
							payPassword = false;
						} else {
							payPassword = true;
						}
					}
					// 是否绑定过银行卡 0:未设置 1:已设置未默认 2:已默认
					if (isBindBank == 0) {
						// 没有绑定银行卡
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("uuid", User.uuid);
						// With no card bound, a second request fetches cardOwner before the
						// content is shown; its failure shows the error layout instead.
						initXutils.Post(MyString.APP_SERVER_PATH
								+ "login/trade/addBankCard.htm", map,
								new XutilsCallBack<String>() {
									@Override
									public void onSuccess(String result) {
										try {
											JSONObject js = new JSONObject(
													result);
											cardOwner = js
													.getString("cardOwner");
											handler.sendEmptyMessage(100);
										} catch (JSONException e) {
											handler.sendEmptyMessage(101);
											e.printStackTrace();
										}
									}

									@Override
									public void onError(Throwable ex,
											boolean isOnCallback) {
										super.onError(ex, isOnCallback);
										handler.sendEmptyMessage(101);
									}
								});
					} else {
						handler.sendEmptyMessage(100);
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON leads to a fresh login, and no handler
					// message is sent.
					User.autoLogin(SellerBalance.this);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				handler.sendEmptyMessage(101);
			}
		});
	}

	/**
	 * Binds the views and hides the content until message 100 arrives; the amount and its label
	 * use the same asset font.
	 */
	private void setUI() {
		moeny_show = (TextView) findViewById(R.id.moeny_show);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"font/HelveticaNeueLTPro-UltLt_0.otf");
		moeny_show.setTypeface(type);

		TextView moeny_yue = (TextView) findViewById(R.id.moeny_yue);
		Typeface type1 = Typeface.createFromAsset(getAssets(),
				"font/HelveticaNeueLTPro-UltLt_0.otf");
		moeny_yue.setTypeface(type1);
		moeny_yue.setText("余额(元)");
		realcontent = (LinearLayout) findViewById(R.id.realcontent);
		realcontent.setVisibility(View.GONE);

		balance_load_layout = (LinearLayout) findViewById(R.id.balance_load_layout);

		balance_error_layout = (LinearLayout) findViewById(R.id.balance_error_layout);

		bindsize = (TextView) findViewById(R.id.bindsize);
	}

	@Override
	public void setHandler() {
		// new Handler() attaches to the Looper of the thread that runs setHandler; the callbacks
		// in setData post to it instead of touching the views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					balance_load_layout.setVisibility(View.GONE);
					balance_error_layout.setVisibility(View.GONE);
					moeny_show.setText(String.format("%.2f",
							balance / 100d));
					// Shrinks the font as the formatted amount grows: 123456 fen gives "1234.56"
					// (7 chars) and size 80, while 12345678901 gives "123456789.01" (12 chars) and
					// size 40.
					int scount = moeny_show.getText().toString().length();
					if (scount > 10) {
						moeny_show.setTextSize(40);
					} else if (scount > 7) {
						moeny_show.setTextSize(60);
					} else if (scount > 6) {
						moeny_show.setTextSize(80);
					} else {
						moeny_show.setTextSize(90);
					}
					// Shows the number of parsed cards, 0 when none is bound.
					bindsize.setText(lists.size() + "张");
					realcontent.setVisibility(View.VISIBLE);
					break;
				case 101:
					balance_load_layout.setVisibility(View.GONE);
					balance_error_layout.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag first keeps later resumes from refetching until a button sets it
		// again.
		if (is_load) {
			is_load = false;
			setData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 选择默认银行卡
	public void targetSelectBank(View view) {
		// Opens the default-card picker with the owner name; a 10009 result is read in
		// onActivityResult as the chosen card.
		Intent target = new Intent(this, setDefBank.class);
		target.putExtra("cardOwner", cardOwner);
		target.putExtra("from", true);

		startActivityForResult(target, 100);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10009 carries the chosen bankInfo and updates only defCode; 10010 refetches all the
		// data.
		if (resultCode == 10009) {
			bankInfo binf = (bankInfo) data.getSerializableExtra("bankInfo");
			defCode = binf.getBankType();
		} else if (resultCode == 10010) {
			setData();
		}
	}

	public void chongzhi(View view) {
		// 充值
		Intent target = new Intent(this, addBank.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void MoneyRecord(View view) {
		// 流水记录
		Intent target = new Intent(this, cashRecord.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void withDrawCrsh(View view) {
		// 提现
		Intent target = new Intent(this, withDrawCash.class);
		// ArrayList is Serializable, so the parsed cards and the balance in fen go to the
		// withdrawal screen, started with request code 10011.
		target.putExtra("bindlist", (Serializable) lists);
		target.putExtra("balance", balance);
		startActivityForResult(target, 10011);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void financing(View view) {
		// 理财
		Intent target = new Intent(this, YiWuBao.class);
		// Set so that returning from the financing screen reloads the balance in onResume.
		is_load = true;
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void setSafePass(View view) {
		// 安全设置
		if (payPassword) {
			Intent target = new Intent(this, UserSafeBalance.class);
			is_load = false;
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Intent target = new Intent(this, UserPassSet.class);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
