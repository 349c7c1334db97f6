/*
 * Shows the signed-in user's wallet. It posts the user's uuid to the balance endpoint and parses
 * the reply into fields: the card list, card owner, pay-password flag and the balance in
 * hundredths. It then sends message 100 to the main-thread handler, which formats the amount and
 * reveals the content. For user type "1" it also fetches a second card list into sellrlist and
 * shows the pay layout. The click methods read the fields lists, sellrlist, balance, cardOwner and
 * isBindBank to choose which screen to open and what to pass to it. The static is_load flag lets
 * other screens ask for one reload on the next onResume.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.activity.BindMobileActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.js.AndroidWebJsActivity;
import com.jallatix.utils.DefaultToast;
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
import org.xutils.x;

/**
 * 个人用户全部钱包
 */
public class BuyerBalance extends BaseActivity {
	private TextView qianbao_info;
	private long balance;
	private Handler handler;// 主线程的Handler
	private TextView moeny_show;
	LinearLayout realcontent;
	/**
	 * Static so other activities can set it, as BuyerBindYiBao does after binding a card; onResume
	 * then reloads once and clears it.
	 */
	static boolean is_load = false;
	private TextView bindsize;
	/**
	 * Holds only the cards whose status is "1" in the balance reply; it is passed to the financing
	 * and withdrawal screens and counted in the bound-card label.
	 */
	private List<bankInfo> lists = new ArrayList<bankInfo>();
	String cardOwner;
	String defCode;
	/**
	 * Becomes 2 once a status-"1" card is parsed and 0 when the reply has no list; otherwise it
	 * keeps its previous value. targetSelectBank uses 0 to choose the add-card screen.
	 */
	int isBindBank;
	String defLoginUserName = "";
	public static int BUYER_FLAG = 0;
	/**
	 * Filled only for user type "1" from a second endpoint; when non-empty, withDrawCrsh routes to
	 * the newer withdrawal screens.
	 */
	private List<bankInfo> sellrlist = new ArrayList<bankInfo>();
	boolean isCanYiwubao;
	RelativeLayout financing;
	TextView financing_des;
	TextView set_safe_pass;
	private LinearLayout with_to_pay_layout;
	LinearLayout balance_load_layout;
	LinearLayout balance_error_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_balance_layout);
		setUI();
		// Both requests are issued here without waiting for each other, so either reply may arrive
		// first.
		if (User.userType.equals("1")) {
			with_to_pay_layout.setVisibility(LinearLayout.VISIBLE);
			getSellerBankCard();
		} else {
			with_to_pay_layout.setVisibility(LinearLayout.GONE);
		}
		setData();
		// Cleared after the first load so the onResume that follows onCreate does not start a
		// second request.
		is_load = false;
	}

	/**
	 * 添加数据
	 */
	private void setData() {
		// The loading layout is hidden only by message 100, so it stays up on an account error, a
		// parse failure or a network error.
		balance_load_layout.setVisibility(LinearLayout.VISIBLE);
		String path = MyString.APP_SERVER_PATH + "login/accInfo/balance.htm";
		Map<String, Object> map = new HashMap<>();
		map.put("uuid", User.uuid);
		initXutils.Post(path, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				// A reply containing this marker text is treated as an expired session and sends
				// the user to the login screen instead of parsing.
				if (result.indexOf("sessionId参数") > 0) {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					try {
						JSONObject js = new JSONObject(result);
						// "AccountError" shows the error layout and skips parsing, so no handler
						// message is sent and the content stays hidden.
						if (!js.isNull("withdrawResult") && js.getString("withdrawResult").equals("AccountError")) {
							balance_error_layout.setVisibility(LinearLayout.VISIBLE);
						} else {
							// Both JSON null and the literal text "null" count as having no card
							// list.
							if (!js.isNull("accInfoList") && !js.getString("accInfoList").equals("null")) {
								JSONArray banklist = js.getJSONArray("accInfoList");
								int count = banklist.length();
								// Cleared before refilling so a reload does not duplicate cards.
								lists.clear();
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
									// Only status-"1" cards are kept. defCode ends as the bank
									// type of the last such card, and cardOwner falls back to that
									// card's account name only when the reply has no cardOwner.
									if (info.getString("status").equals("1")) {
										defCode = bank.getBankType();
										lists.add(bank);
										isBindBank = 2;
										if (js.isNull("cardOwner")) {
											cardOwner = bank.getAccountName();
										}
									}
								}
							} else {
								lists.clear();
								isBindBank = 0;
							}

							// getJSONObject throws if "account" is absent; the catch below then
							// shows the data-error toast.
							JSONObject account = js.getJSONObject("account");
							if (!js.isNull("cardOwner")) {
								// A present cardOwner overrides the per-card fallback; replace
								// removes the text "null", so a value of "null" becomes "".
								cardOwner = js.getString("cardOwner").replace("null", "");
							}
							if (!js.isNull("payPassword")) {
								payPassword = js.getBoolean("payPassword");
							} else {
								payPassword = false;
							}
							// The text "null" means zero. Otherwise the value is read as
							// hundredths, so 12345 is later shown as 123.45.
							if (account.getString("balance").equals("null")) {
								balance = 0;
							} else {
								balance = account.getLong("balance");
							}
							// The widget updates run on the handler's thread; handleMessage reads
							// the fields written above.
							handler.sendEmptyMessage(100);
						}

					} catch (Exception e) {
						DefaultToast.longToast(BuyerBalance.this, "数据错误！");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(BuyerBalance.this, "网络错误！");
			}
		});

	}

	/**
	 * 布局
	 */
	private void setUI() {
		financing = (RelativeLayout) findViewById(R.id.financing);
		financing_des = (TextView) findViewById(R.id.financing_des);
		with_to_pay_layout = (LinearLayout) findViewById(R.id.with_to_pay_layout);
		qianbao_info = (TextView) findViewById(R.id.qianbao_info);
		moeny_show = (TextView) findViewById(R.id.moeny_show);
		Typeface type = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueLTPro-UltLt_0.otf");
		moeny_show.setTypeface(type);

		TextView moeny_yue = (TextView) findViewById(R.id.moeny_yue);
		Typeface type1 = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueLTPro-UltLt_0.otf");
		moeny_yue.setTypeface(type1);

		moeny_yue.setText("余额(元)");

		realcontent = (LinearLayout) findViewById(R.id.realcontent);
		// Kept hidden until the first successful load reveals it in message 100.
		realcontent.setVisibility(View.GONE);
		balance_load_layout = (LinearLayout) findViewById(R.id.balance_load_layout);
		balance_error_layout = (LinearLayout) findViewById(R.id.balance_error_layout);
		bindsize = (TextView) findViewById(R.id.bindsize);
		financing_des.setText("投资理财");
		financing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a bound mobile number the user is sent to binding. Otherwise the
				// financing screen gets the current lists, which is still empty if the balance
				// reply has not arrived.
				if (!User.mobileStatus) {
					DefaultToast.longToast(BuyerBalance.this, "请先绑定手机号,才能使用此功能!");
					Intent target = new Intent(BuyerBalance.this, BindMobileActivity.class);
					is_load = false;
					startActivity(target);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent target = new Intent(BuyerBalance.this, IndexYongJin.class);
					target.putExtra("bindlist", (Serializable) lists);
					startActivity(target);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}

	@Override
	public void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					balance_load_layout.setVisibility(LinearLayout.GONE);
					// Dividing by 100 gives two decimals; for example, 1234567 becomes "12345.67".
					moeny_show.setText(String.format("%.2f", Double.valueOf(balance) / 100));

					// The size shrinks as the text grows: "123.45" (6 chars) gives 90, "1234.56"
					// (7) gives 80, "12345.67" (8) gives 55, and more than 10 chars gives 50.
					int scount = moeny_show.getText().toString().length();
					if (scount > 10) {
						moeny_show.setTextSize(50f);
					} else if (scount > 7) {
						moeny_show.setTextSize(55f);
					} else if (scount > 6) {
						moeny_show.setTextSize(80f);
					} else {
						moeny_show.setTextSize(90f);
					}
					// Counts only the status-"1" cards from the balance reply.
					bindsize.setText(lists.size() + "张");
					realcontent.setVisibility(LinearLayout.VISIBLE);

					break;

				default:
					break;
				}

			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads at most once for each time another screen sets the flag.
		if (is_load) {
			is_load = false;
			setData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 到银行卡列表界面
	public void targetSelectBank(View view) {
		// With isBindBank 0 the add-card screen opens. Otherwise the card list opens for a result,
		// which onActivityResult handles.
		if (isBindBank == 0) {
			Intent target = new Intent(this, BuyerAddBank.class);
			target.putExtra("cardOwner", cardOwner);
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Intent target = new Intent(this, BuyersetDefBank.class);
			target.putExtra("cardOwner", cardOwner);
			target.putExtra("from", true);
			startActivityForResult(target, 100);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 获得银行卡列表结束后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This matches on resultCode, not requestCode. 100099 must carry a bankInfo extra whose
		// bank type becomes defCode, and data must be non-null on that path. 10010 reloads the
		// balance.
		if (resultCode == 100099) {
			bankInfo binf = (bankInfo) data.getSerializableExtra("bankInfo");
			defCode = binf.getBankType();
		} else if (resultCode == 10010) {
			setData();
		}
	}

	// 充值
	public void chongzhi(View view) {
		Intent target = new Intent(this, BuyerAddBank.class);
		target.putExtra("cardOwner", cardOwner);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 付款功能
	public void withToPay(View view) {
		Intent target = new Intent(this, MyCodePayActivity.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 交易记录统一化
	public void MoneyRecord(View view) {
		Intent target = new Intent(this, CarshDetailNewActivity.class);
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 提现记录
	public void CashRecord(View view) {
		Intent target = new Intent(this, BuyercashRecord.class);
		// Cleared so that returning from the record screen does not reload unless that screen sets
		// the flag again.
		is_load = false;
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 提现
	public void withDrawCrsh(View view) {
		// A type "1" user with seller cards and status-"1" cards gets withDrawCashNew with both
		// lists. With seller cards only, withDrawCash gets them as bindlist. Every other case gets
		// BuyerwithDrawCash with lists, and all branches pass balance under request code 10010.
		if (User.userType.equals("1")) {
			if (sellrlist.size() > 0) {
				if (lists.size() > 0) {
					Intent target = new Intent(this, withDrawCashNew.class);
					target.putExtra("sellerBind", (Serializable) sellrlist);
					target.putExtra("bindlist", (Serializable) lists);
					target.putExtra("balance", balance);
					startActivityForResult(target, 10010);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent target = new Intent(this, withDrawCash.class);
					target.putExtra("bindlist", (Serializable) sellrlist);
					target.putExtra("balance", balance);
					startActivityForResult(target, 10010);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			} else {
				Intent target = new Intent(this, BuyerwithDrawCash.class);
				target.putExtra("bindlist", (Serializable) lists);
				target.putExtra("balance", balance);
				startActivityForResult(target, 10010);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} else {
			Intent target = new Intent(this, BuyerwithDrawCash.class);
			target.putExtra("bindlist", (Serializable) lists);
			target.putExtra("balance", balance);
			startActivityForResult(target, 10010);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 信用贷款
	public void xinyongdaikuan(View view) {
		// The web screen takes its title from "title" and the address to load from "targetid".
		Intent adintent = new Intent(this, AndroidWebJsActivity.class);
		adintent.putExtra("title", "花豹");
		adintent.putExtra("targetid", "http://plutus.zhongan.com/front/nxs/za/index.html?channel=104#PageIndex");
		startActivity(adintent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void wxlicai(View view) {
		Intent adintent = new Intent(this, AndroidWebJsActivity.class);
		adintent.putExtra("title", "金投行");
		// The user's uuid is appended as the final query value.
		adintent.putExtra("targetid", MyString.server("https://wx.market.example/finances?uuid=") + User.uuid);
		startActivity(adintent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 充值
	public void ReCharge(View view) {
		// Shows a notice only; no screen is opened.
		DefaultToast.longToast(this, "此功能正在改造升级，敬请期待");
	}

	// 充值记录
	public void ReChargeRecord(View view) {
		Intent target = new Intent(this, UserChargeRecord.class);
		is_load = false;
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 设置钱包安全密码
	public void setSafePass(View view) {
		if (!User.mobileStatus) {
			DefaultToast.longToast(this, "请先绑定手机号,才能使用此功能!");
			Intent target = new Intent(this, BindMobileActivity.class);
			is_load = false;
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			// Uses the flag from the last balance reply: a set password opens the safety screen,
			// and an unset one opens the password-setup screen.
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

	private void getSellerBankCard() {
		String path = MyString.APP_SERVER_PATH + "login/trade/balance.htm";
		Map<String, Object> map = new HashMap<>();
		map.put("uuid", User.uuid);
		// Unlike setData, this callback overrides no onError, so request failures get whatever
		// XutilsCallBack does by default.
		XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result.indexOf("sessionId参数") > 0) {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					JSONObject js;
					try {
						js = new JSONObject(result);
						// getString throws if the key is missing; the catch then leaves sellrlist
						// as it was.
						if (!js.getString("bankCardList").equals("null")) {
							JSONArray banklist = js.getJSONArray("bankCardList");
							int count = banklist.length();

							// Cleared before refilling so repeated loads do not duplicate cards.
							sellrlist.clear();
							for (int i = 0; i < count; i++) {
								JSONObject info = banklist.getJSONObject(i);
								bankInfo bank = new bankInfo();
								bank.setAccountName(info.getString("accountName"));
								bank.setBankType(info.getString("bankType"));
								bank.setCardNo(info.getString("cardNo"));
								bank.setCid(info.getLong("cid"));
								bank.setDefaultno(info.getString("defaultno"));

								sellrlist.add(bank);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(sellrlist==null){
						sellrlist = new ArrayList<bankInfo>();
					}
					// The notice appears only when seller cards exist, matching the routing in
					// withDrawCrsh.
					if (sellrlist.size() > 0) {
						qianbao_info.setVisibility(TextView.VISIBLE);
						qianbao_info.setText("原提现银行卡已转入提现功能中");
					}
				}
			}

		});
	}
}
