/*
 * Runs the buyer's cash-withdrawal screen. onCreate reads the bound card list and balance from the
 * launching Intent and picks a card, then getData fetches per-user withdrawal settings that
 * setData applies to the speed options and the amount hint. Each edit of the amount, and each
 * switch of the 2/24 radio group, calls checkFee, which asks the server for the fee and free quota
 * and shows them. Submitting checks the amount against a fixed range and the balance. It then
 * either sends the SMS-code withdrawal at once or, when payPassword is set, collects a password
 * through PassDialogActivity and sends it from onActivityResult. The fields money, withdrawTime
 * and bankInfo are shared by these paths and feed every withdrawal request.
 */
package com.jallatix.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.balance.models.tixianmodel;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class BuyerwithDrawCash extends BaseActivity {

	private TextView draw_cash_bank_code, draw_cash_bank_name;
	/**
	 * Account balance from the Intent extra "balance", defaulting to 0; it is compared directly
	 * with money, so it is in the same hundredths unit, and changeF2Y formats it for the label.
	 */
	private long balance;
	/**
	 * Card that withdrawals go to, sent as aid through getCid; null until onCreate picks one or
	 * BuyersetDefBank returns one with result code 100099.
	 */
	private bankInfo bankInfo;
	private ImageView draw_cash_bank_pic;
	private LinearLayout draw_cash_bank, draw_cash_set_bank, loadingview;
	private Button zhezhao, draw_cash_sumit, draw_cash_bank_send;
	private InputMethodManager imm;
	private TextView draw_cash_bank_money, draw_cash_bank_phone;
	private EditText draw_cash_edit_money, draw_cash_edit_bank_code;
	/**
	 * Requested amount in hundredths, as the 100 minimum and 5000000 cap in the submit handler
	 * show. checkFee rewrites it on every amount edit and submit rewrites it before its checks.
	 * The pay-password path in onActivityResult sends whatever it holds at that moment.
	 */
	long money = 0l;
	// 提现类型
	private String withdrawTime = "24";
	private RadioButton draw_cash_rb_2, draw_cash_rb_24;
	/**
	 * Withdrawal settings from getData; both of its callbacks leave this object and its data
	 * non-null, so setData reads them without null checks.
	 */
	private tixianmodel setTixian;
	private TextView draw_cash_tv_2, draw_cash_tv_24;
	Handler mHandler;
	private TextView draw_cash_fee_layout_money;
	private View draw_cash_fee_layout_sprite;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.with_draw_cash_layout);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The launching Intent must carry the card list as the Serializable "bindlist"; the loops
		// below iterate it directly, so a missing extra would throw.
		List<bankInfo> bankList = (List<bankInfo>) getIntent()
				.getSerializableExtra("bindlist");
		balance = getIntent().getLongExtra("balance", 0l);
		// setUI runs before a card is chosen, so its own bankInfo check finds null here, and the
		// phone label is filled by the selection loops below instead.
		setUI();

		// 设置银行卡
		for (bankInfo bk : bankList) {
			// First choice is the first card in list order whose defaultno is "1".
			if (bk.getDefaultno().equals("1")) {
				bankInfo = bk;
				draw_cash_bank_phone.setText(MyString.setStarPhone(bankInfo
						.getMobileId()));
				break;
			}
		}
		if (bankInfo == null) {
			// Fallback, used only when no card is marked default: the first card whose status is
			// "1".
			for (bankInfo bk : bankList) {
				if (bk.getStatus().equals("1")) {
					bankInfo = bk;
					draw_cash_bank_phone.setText(MyString.setStarPhone(bankInfo
							.getMobileId()));
					break;
				}
			}
		}
		if (bankInfo == null) {
			// With no usable card the set-bank prompt and the zhezhao overlay are shown; the
			// submit handler refuses while that prompt is visible.
			draw_cash_set_bank.setVisibility(View.VISIBLE);
			draw_cash_bank.setVisibility(View.GONE);
			zhezhao.setVisibility(View.VISIBLE);
		} else {
			zhezhao.setVisibility(View.GONE);
			draw_cash_set_bank.setVisibility(View.GONE);
			draw_cash_bank.setVisibility(View.VISIBLE);
			draw_cash_bank_pic = (ImageView) findViewById(R.id.draw_cash_bank_pic);
			draw_cash_bank_name = (TextView) findViewById(R.id.draw_cash_bank_name);
			draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
			// BankList.getName maps the trimmed bank type to a logo name and a display name; the
			// logo is loaded from the bundled assets under bank/.
			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			x.image().bind(draw_cash_bank_pic,
					"assets://bank/" + bankL.getBankPic() + ".png");
			draw_cash_bank_name.setText(bankL.getBankName());
			// Shows only the last four characters of the card number, e.g. a number ending 6789
			// shows as 尾号(6789); a number shorter than four characters would make substring throw.
			draw_cash_bank_code.setText("尾号("
					+ bankInfo.getCardNo().substring(
							bankInfo.getCardNo().length() - 4) + ")");
		}
		// 设置账户余额
		draw_cash_bank_money.setText(AmountUtils.changeF2Y(balance));
		if (User.userType.equals("1")) {
		}
		HideKeyUtil.init(this);
		// getData runs last, so its callback finds every view already bound by setUI.
		getData();
	}

	/**
	 * Fetches per-user withdrawal settings with a GET carrying uuid and userId, showing the
	 * loading view until a callback hides it. A body containing the session marker after its first
	 * character sends the user to LoginActivity and closes this screen before the loader is
	 * hidden.
	 */
	private void getData() {
		loadingview.setVisibility(View.VISIBLE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("userId", User.userId);
		String url = MyString.server("http://account.marketplace.example/wireless/withdraw/user-auth.html");
		XUtilsHttp.Get(url, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(result.indexOf("sessionId参数")>0){
					DefaultToast.shortToast(x.app(), "请先登录");
					Intent intent = new Intent(x.app(), LoginActivity.class);
					intent.putExtra("isFromMain", false);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					return;
				}
				// A null parse result or missing data is replaced with empty objects, so setData
				// always has something to read; with empty data neither type branch matches and
				// both speed options stay visible.
				setTixian = JSON.parseObject(result, tixianmodel.class);
				if (setTixian == null) {
					setTixian = new tixianmodel();
				}
				if (setTixian.getData() == null) {
					setTixian.setData(new tixianmodel.DataBean());
				}
				loadingview.setVisibility(View.GONE);
				setData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// On a network error the same empty defaults are used, so the screen stays usable
				// with both options and a hint built from empty settings.
				setTixian = new tixianmodel();
				if (setTixian.getData() == null) {
					setTixian.setData(new tixianmodel.DataBean());
				}
				loadingview.setVisibility(View.GONE);
				setData();
			}
		});
	}

	private void setData() {
		// Type "2" leaves only the 2 option and "24" only the 24 option, checking the one left;
		// checking it fires the group listener, which sets withdrawTime to match. Any other type
		// keeps both options and the current choice.
		if ("2".equals(setTixian.getData().getType())) {
			draw_cash_rb_24.setVisibility(View.GONE);
			draw_cash_tv_24.setVisibility(View.GONE);
			draw_cash_rb_24.setChecked(false);
			draw_cash_rb_2.setChecked(true);
		} else if ("24".equals(setTixian.getData().getType())) {
			draw_cash_rb_2.setVisibility(View.GONE);
			draw_cash_tv_2.setVisibility(View.GONE);
			draw_cash_rb_2.setChecked(false);
			draw_cash_rb_24.setChecked(true);
		}
		// The hint always shows singleMax and dailyMax from the settings, whatever the type.
		draw_cash_edit_money.setHint("单笔不超过" + setTixian.getData().getSingleMax()
				+ "元，每天可提现" + setTixian.getData().getDailyMax() + "次");

	}

	LinearLayout showmsg;

	private void setUI() {
		draw_cash_fee_layout_sprite = findViewById(R.id.draw_cash_fee_layout_sprite);
		loadingview = (LinearLayout) findViewById(R.id.loading_view);
		RadioGroup draw_cash_rg = (RadioGroup) findViewById(R.id.draw_cash_rg);
		draw_cash_rb_2 = (RadioButton) findViewById(R.id.draw_cash_rb_2);
		draw_cash_rb_24 = (RadioButton) findViewById(R.id.draw_cash_rb_24);
		draw_cash_tv_2 = (TextView) findViewById(R.id.draw_cash_tv_2);
		draw_cash_tv_24 = (TextView) findViewById(R.id.draw_cash_tv_24);
		// Keeps withdrawTime in step with the checked button: rb_2 gives "2" and anything else
		// "24". It swaps the sex_sel and sex_nor backgrounds, and queries the fee again only when
		// an amount is already entered, because the fee request sends both values.
		draw_cash_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == R.id.draw_cash_rb_2) {
					draw_cash_rb_2.setBackgroundResource(R.drawable.sex_sel);
					draw_cash_rb_24.setBackgroundResource(R.drawable.sex_nor);
					withdrawTime = "2";
				} else {
					draw_cash_rb_2.setBackgroundResource(R.drawable.sex_nor);
					draw_cash_rb_24.setBackgroundResource(R.drawable.sex_sel);
					withdrawTime = "24";
				}
				if (draw_cash_edit_money.getText().toString().length() > 0) {
					checkFee();
				}
			}
		});
		draw_cash_fee_layout_money = (TextView) findViewById(R.id.draw_cash_fee_layout_money);

		zhezhao = (Button) findViewById(R.id.zhezhao);
		draw_cash_set_bank = (LinearLayout) findViewById(R.id.draw_cash_set_bank);
		draw_cash_bank = (LinearLayout) findViewById(R.id.draw_cash_bank);
		draw_cash_bank_pic = (ImageView) findViewById(R.id.draw_cash_bank_pic);
		draw_cash_bank_name = (TextView) findViewById(R.id.draw_cash_bank_name);
		draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
		draw_cash_bank_money = (TextView) findViewById(R.id.draw_cash_bank_money);
		draw_cash_edit_money = (EditText) findViewById(R.id.draw_cash_edit_money);

		draw_cash_edit_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the field, calls checkFee, so one fee request
				// goes out per keystroke; an empty field queries with amount 0.
				if (User.userType.equals("1")) {
					checkFee();
				} else {
					checkFee();
				}
			}
		});
		draw_cash_bank_phone = (TextView) findViewById(R.id.draw_cash_bank_phone);
		if (bankInfo != null)
			draw_cash_bank_phone.setText(MyString.setStarPhone(bankInfo
					.getMobileId()));
		draw_cash_bank_send = (Button) findViewById(R.id.draw_cash_bank_send);
		draw_cash_bank_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the displayed masked phone, which comes from the chosen card, for exactly
				// 11 characters before any SMS is requested.
				if (draw_cash_bank_phone.getText().toString().trim().length() != 11) {
					DefaultToast.shortToast(BuyerwithDrawCash.this, "请设置正确的银行卡");
					return;
				}
				// The button stays disabled for the countdown. With count at 60 and setTime posted
				// at once, the label starts at 60s, and the button is enabled again about 59
				// seconds later, when the tick that starts at 1 brings count to 0.
				draw_cash_bank_send.setEnabled(false);
				count = 60;
				draw_cash_bank_send.post(setTime);
				// The SMS request uses the card's unmasked mobile id, not the label text.
				sendRequest(bankInfo.getMobileId());
			}
		});
		draw_cash_bank_code = (TextView) findViewById(R.id.draw_cash_bank_code);
		draw_cash_edit_bank_code = (EditText) findViewById(R.id.draw_cash_edit_bank_code);
		draw_cash_sumit = (Button) findViewById(R.id.draw_cash_sumit);
		draw_cash_sumit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: connectivity, a chosen card,
				// a non-empty amount, then the range and balance checks below.
				if (!MyIo.isConnect(x.app())) {
					DefaultToast.shortToast(BuyerwithDrawCash.this, "网络连接失败");
					return;
				}
				if (draw_cash_set_bank.getVisibility() == View.VISIBLE) {
					DefaultToast.shortToast(BuyerwithDrawCash.this, "请先设置提现的银行");
					return;
				}
				if (draw_cash_edit_money.getText().toString().length() == 0) {
					DefaultToast.shortToast(BuyerwithDrawCash.this, "请输入提现金额");
					return;
				}
				money = AmountUtils.changeY2FByLong(draw_cash_edit_money
						.getText().toString());

				// The limits match the toast texts at a factor of 100: 100 is the 1-yuan minimum
				// and 5000000 the 50000-yuan cap.
				if (money < 100l) {
					DefaultToast.shortToast(BuyerwithDrawCash.this, "提现金额必须大于1元");
					return;
				}
				// Both user types share the same 5000000 cap.
				if (User.userType.equals("1")) {
					if (money > 5000000l) {
						DefaultToast.shortToast(BuyerwithDrawCash.this,
								"提现金额单次不能超过50000元");
						return;
					}
				} else {
					if (money > 5000000l) {
						DefaultToast.shortToast(BuyerwithDrawCash.this,
								"提现金额单次不能超过50000元");
						return;
					}
				}

				// The amount may equal the balance but not exceed it.
				if (balance < money) {
					DefaultToast.shortToast(BuyerwithDrawCash.this, "提现金额不能超过总金额");
					return;
				}
				if (imm != null) {
					imm.hideSoftInputFromWindow(
							BuyerwithDrawCash.this.getWindow().getDecorView()
									.getWindowToken(), 0);
				}
				// With payPassword set, the request is sent only after PassDialogActivity returns
				// result code 111111 to onActivityResult. Otherwise a 6-character SMS code is
				// required and the request goes out here.
				if (payPassword) {
					Intent target = new Intent(BuyerwithDrawCash.this,
							PassDialogActivity.class);
					startActivityForResult(target, 200);
					BuyerwithDrawCash.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					if (draw_cash_edit_bank_code.getText().toString().length() != 6) {
						DefaultToast.shortToast(BuyerwithDrawCash.this,
								"请输入正确的验证码");
						return;
					}
					String Api = MyString.APP_SERVER_PATH
							+ "login/accInfo/doWithdrawcash.htm";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uuid", User.uuid);
					// transAmount goes out through changeF2Y, the same formatting used for the
					// balance label, not as the raw hundredths value.
					map.put("transAmount", AmountUtils.changeF2Y(money));
					map.put("aid", bankInfo.getCid());
					map.put("validateCode", draw_cash_edit_bank_code.getText()
							.toString());
					map.put("withdrawTime", withdrawTime);
					doWithdrawcash(Api, map);
					// Submit stays disabled until doWithdrawcash's callback enables it again,
					// which blocks repeat requests while one is pending.
					draw_cash_sumit.setEnabled(false);
				}

			}
		});
		showmsg = (LinearLayout) findViewById(R.id.showmsg);
		// showmsg is visible only on the SMS-code path, matching the branch in the submit handler.
		if (payPassword) {
			showmsg.setVisibility(View.GONE);
		} else {
			showmsg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the withdrawal and acts on the withdrawResult string. "Success" sets result code
	 * 10010, sets BuyerBalance.is_load, opens PointOperation and closes this screen; the known
	 * error codes show their own toasts, and any other value is shown as it is. A body that isn't
	 * JSON or lacks withdrawResult lands in the catch and calls User.autoLogin.
	 */
	private void doWithdrawcash(String API, Map<String, Object> map) {
		String TiXianAPI = API;
		initXutils.Post(TiXianAPI, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					if (js.getString("withdrawResult").equals("Success")) {
						setResult(10010);
						BuyerBalance.is_load = true;
						Intent intent = new Intent(BuyerwithDrawCash.this,
								PointOperation.class);
						intent.putExtra("point", "提现");
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
					} else if (js.getString("withdrawResult").equals(
							"bankCardErr")) {
						DefaultToast.shortToast(BuyerwithDrawCash.this,
								"设置的银行卡有误，请重选银行卡");
					} else if (js.getString("withdrawResult").equals(
							"ValidateError")) {
						DefaultToast.shortToast(BuyerwithDrawCash.this, "验证码错误");
					} else if (js.getString("withdrawResult").equals(
							"passwordErr")) {
						DefaultToast.shortToast(BuyerwithDrawCash.this, "密码输入错误");
					} else if ("overTime".equals(js.getString("withdrawResult"))) {
						DefaultToast.shortToast(BuyerwithDrawCash.this,
								"超过单日提现次数上限");
					} else {
						DefaultToast.longToast(BuyerwithDrawCash.this,
								js.getString("withdrawResult"));
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					User.autoLogin(BuyerwithDrawCash.this);
				}
				// Reached after every parsed or failed response, so submit is enabled again on
				// each outcome except the success path, which has already called finish.
				draw_cash_sumit.setEnabled(true);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(BuyerwithDrawCash.this, "提现失败,请稍后重试");
				// Network failure enables submit again so the user can retry.
				draw_cash_sumit.setEnabled(true);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	@Override
	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * goSetBank and goSetBank1 both open BuyersetDefBank with request code 100; the chosen card
	 * comes back through onActivityResult with result code 100099.
	 */
	public void goSetBank(View w) {
		Intent target = new Intent(this, BuyersetDefBank.class);
		startActivityForResult(target, 100);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void goSetBank1(View w) {
		Intent target = new Intent(this, BuyersetDefBank.class);
		startActivityForResult(target, 100);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode alone, not requestCode: 100099 carries a new bankInfo from the
		// card picker and 111111 a payPassword from PassDialogActivity. Both branches read data,
		// so a result with these codes must carry an Intent.
		if (resultCode == 100099) {
			bankInfo = (bankInfo) data.getSerializableExtra("bankInfo");
			draw_cash_set_bank.setVisibility(View.GONE);
			draw_cash_bank.setVisibility(View.VISIBLE);
			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			x.image().bind(draw_cash_bank_pic,
					"assets://bank/" + bankL.getBankPic() + ".png");
			draw_cash_bank_name.setText(bankL.getBankName());
			draw_cash_bank_code.setText("尾号("
					+ bankInfo.getCardNo().substring(
							bankInfo.getCardNo().length() - 4) + ")");
			draw_cash_bank_phone.setText(MyString.setStarPhone(bankInfo
					.getMobileId()));
		} else if (resultCode == 111111) {
			// Uses money and withdrawTime as they stood when the dialog opened. validateCode is
			// empty on this path, and deviceNo is read through SPUtils under "emei" with
			// User.userId passed as the fallback argument.
			String payPassword = data.getStringExtra("payPassword");
			String Api = MyString.APP_SERVER_PATH
					+ "login/accInfo/doWithdrawcash.htm";
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uuid", User.uuid);
			map.put("transAmount", AmountUtils.changeF2Y(money));
			map.put("aid", bankInfo.getCid());
			map.put("validateCode", "");
			map.put("payPassword", payPassword);
			map.put("withdrawTime", withdrawTime);
			map.put("deviceNo", SPUtils.get(x.app(), "emei", User.userId));
			doWithdrawcash(Api, map);
			// As on the SMS path, submit stays disabled until doWithdrawcash's callback returns.
			draw_cash_sumit.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes with the same right-slide transition as goback before the default back handling
		// runs.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	public void setHandler() {
		super.setHandler();
		// Message code 1 shows a retry toast and enables submit again; other codes are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					DefaultToast.shortToast(BuyerwithDrawCash.this, "请稍后重试");
					draw_cash_sumit.setEnabled(true);
					break;
				}
			}
		};
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param mobile
	 */
	private void sendRequest(String mobile) {
		// The SMS request runs on a plain background thread and its response is not read, so the
		// countdown runs whether or not sending succeeds.
		final String send = MyString.APP_SERVER_PATH
				+ "login/account/getsmsvcode.htm?mobile=" + mobile + "&uuid="
				+ User.uuid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}

	/**
	 * Seconds left in the resend countdown; the send handler sets it and only setTime lowers it,
	 * on the UI thread.
	 */
	int count;
	private Runnable setTime = new Runnable() {
		@Override
		public void run() {
			draw_cash_bank_send.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				draw_cash_bank_send.setText("获取验证码");
				draw_cash_bank_send.setEnabled(true);
			} else
				draw_cash_bank_send.postDelayed(setTime, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so setTime does not touch the button after the
		// activity is destroyed.
		draw_cash_bank_send.removeCallbacks(setTime);
		super.onDestroy();
	}

	// 查询提现手续费
	private void checkFee() {
		// money is recomputed from the field on each call, so an empty field means 0.
		if (draw_cash_edit_money.getText().toString().length() == 0) {
			money = 0l;
		} else {
			money = AmountUtils.changeY2FByLong(draw_cash_edit_money.getText()
					.toString());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("withdrawTime", withdrawTime);
		map.put("amount", AmountUtils.changeF2Y(money));
		String url = MyString.APP_SERVER_PATH + "login/accInfo/queryFee.htm";
		// POSTs uuid, withdrawTime and the formatted amount to queryFee.
		XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Unlike getData, this login redirect neither returns nor finishes, so the parsing
				// below still runs on the same body.
				if(result.indexOf("sessionId参数")>0){
					DefaultToast.shortToast(x.app(), "请先登录");
					Intent intent = new Intent(x.app(), LoginActivity.class);
					intent.putExtra("isFromMain", false);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				queryamount query = JSON.parseObject(result, queryamount.class);
				if (query != null) {
					// When the free quota exceeds the amount, the fee line is hidden; otherwise it
					// shows the quota and the server's fee. E.g. freeAmount 100000 with money
					// 50000 hides it, while money 100000 or more shows both.
					if (query.getFreeAmount() > money) {
						String shouxufei = AmountUtils.changeF2Y(query
								.getFee());
						draw_cash_fee_layout_money.setVisibility(View.GONE);
						draw_cash_fee_layout_money.setText(Html.fromHtml(" "));
					} else {
						String edu = AmountUtils.changeF2Y(query
								.getFreeAmount());
						String shouxufei = AmountUtils.changeF2Y(query
								.getFee());
						draw_cash_fee_layout_money.setVisibility(View.VISIBLE);
						draw_cash_fee_layout_money.setText(Html
								.fromHtml("您的免费提现额度为<font  color=\"#FE6C0C\">"
										+ edu
										+ "</font>元,本次交易将产生<font  color=\"#FE6C0C\">"
										+ shouxufei
										+ "</font>元手续费"));
					}
				}else{
					// A null parse result hides the fee line.
					draw_cash_fee_layout_money.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				draw_cash_fee_layout_money.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * GET form of the fee query with amount "0" and no withdrawTime, showing only the free quota.
	 * The line is shown when the quota is above zero and hidden when it is zero or less, when
	 * parsing gives null, or on a network error.
	 */
	private void getFreeFee() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("amount", "0");
		String url = MyString.APP_SERVER_PATH + "login/accInfo/queryFee.htm";
		XUtilsHttp.Get(url, map, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(result.indexOf("sessionId参数")>0){
					DefaultToast.shortToast(x.app(), "请先登录");
					Intent intent = new Intent(x.app(), LoginActivity.class);
					intent.putExtra("isFromMain", false);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				queryamount query = JSON.parseObject(result, queryamount.class);
				if (query != null) {
					if (query.getFreeAmount() > 0) {
						String edu = AmountUtils.changeF2Y(query
								.getFreeAmount());
						draw_cash_fee_layout_money.setVisibility(View.VISIBLE);
						draw_cash_fee_layout_money
								.setText(Html
										.fromHtml("您的免费提现额度为<font  color=\"#FE6C0C\">"
												+ edu + "</font>元"));
					} else {
						draw_cash_fee_layout_money.setVisibility(View.GONE);
					}
				}else{
					draw_cash_fee_layout_money.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				draw_cash_fee_layout_money.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * fastjson binds queryFee responses to this bean through its getters and setters; fee and
	 * freeAmount are hundredths values that the callers format with changeF2Y.
	 */
	public static class queryamount {
		private long fee;
		private boolean flag;
		private long freeAmount;

		public long getFee() {
			return fee;
		}

		public void setFee(long fee) {
			this.fee = fee;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public long getFreeAmount() {
			return freeAmount;
		}

		public void setFreeAmount(long freeAmount) {
			this.freeAmount = freeAmount;
		}
	}

}
