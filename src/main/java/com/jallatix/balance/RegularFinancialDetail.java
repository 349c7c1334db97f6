/*
 * Shows the user's fixed-term product records in a list and lets a record still in issue be
 * redeemed. Rows come either from the launching intent or from one page fetched from the server,
 * and MyAdapter draws them. Tapping a row's cancel view stores that row in record and opens the
 * redemption dialog. The dialog collects an amount, a destination account picked in
 * YiwubaoSelectPay, and either an SMS code or, when payPassword is set, a password from
 * PassDialogActivity. Both paths end in toCancelLicai, which posts record, amount and aid to the
 * server; results from the two child activities return through onActivityResult, told apart by
 * result code.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pulltorefresh.pullableview.PullToRefreshLayout;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegularFinancialDetail extends BaseActivity {
	LinearLayout yiwubao_detail_load_layout;
	PullableListView yiwubao_detail_listview;
	PullToRefreshLayout yiwubao_detail_refresh;
	MyAdapter myAdapter;
	/**
	 * Backing data for MyAdapter. onCreate and getData replace this reference rather than
	 * refilling it, which works because the adapter reads the field on every call.
	 */
	private List<erhaoRecord> list = new ArrayList<erhaoRecord>();
	int cpage = 1;
	/**
	 * Row whose cancel view was tapped last. createCancelDialog and toCancelLicai both read it, so
	 * it must be set before either runs.
	 */
	erhaoRecord record;
	String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongjin_erhao_detail_layout);
		level  = getIntent().getStringExtra("level");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Runs before the list handling below because myAdapter is created here, and
		// notifyDataSetChanged needs it.
		setUI();
		try {
			// A list passed in under "record" is shown as is. If it is absent or empty, or anything
			// here throws, page 1 is fetched from the server instead.
			list = (ArrayList) getIntent().getSerializableExtra("record");
			if(list!=null&&list.size()>0){
				myAdapter.notifyDataSetChanged();
			}else{
				list = new ArrayList<erhaoRecord>();
				getData(1);
			}
		} catch (Exception e) {
			getData(1);
		}
	}

	private void setUI() {
		yiwubao_detail_load_layout = (LinearLayout) findViewById(R.id.yiwubao_detail_load_layout);
		yiwubao_detail_refresh = (PullToRefreshLayout) findViewById(R.id.yiwubao_detail_refresh);
		yiwubao_detail_listview = (PullableListView) findViewById(R.id.yiwubao_detail_listview);
		myAdapter = new MyAdapter();
		yiwubao_detail_listview.setAdapter(myAdapter);
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("涌金钱包(云中购)2号");
	}

	/**
	 * getCode and alter_dialog_select belong to the latest redemption dialog. They live in fields
	 * because setTime and onActivityResult update them after that dialog's builder has returned.
	 */
	Button getCode;
	TextView alter_dialog_select;
	private InputMethodManager imm;
	/**
	 * Validated amount formatted to two decimals. It is kept here because on the password path
	 * toCancelLicai only runs later, from onActivityResult.
	 */
	String amount;
	int count;

	/**
	 * Fetches one page of the log for User.uuid and swaps list for the parsed logList; the
	 * parameter shadows the cpage field. If the body fails to parse before list.clear(), the old
	 * rows stay; if parseArray yields null, an empty list is used. The loading layout is hidden on
	 * success and on network error alike.
	 */
	private void getData(int cpage) {
		String GetYiwubaoLog = MyString.APP_SERVER_PATH + "login/yongjin/list/log.htm?uuid=" + User.uuid + "&cpage=" + cpage;
		initXutils.Get(GetYiwubaoLog, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray arr = jsonObject.getJSONArray("logList");
					arr.length();
					list.clear();
					list = JSON.parseArray(arr.toString(), erhaoRecord.class);
				} catch (Exception e) {
				}
				if (null == list) {
					list = new ArrayList<erhaoRecord>();
				}
				myAdapter.notifyDataSetChanged();
				yiwubao_detail_load_layout.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				yiwubao_detail_load_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Every method reads the outer list field, so replacing list and calling notifyDataSetChanged
	 * is enough to refresh the rows.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailHolder detailHolder;
			// Views are looked up once per new row and cached in a DetailHolder tag; recycled rows
			// reuse it.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.erhao_detail_item_content, null);
				detailHolder = new DetailHolder();
				detailHolder.detail_head = (TextView) convertView.findViewById(R.id.erhao_detail_item_name);
				detailHolder.detail_time = (TextView) convertView.findViewById(R.id.erhao_detail_item_time);
				detailHolder.detail_type = (TextView) convertView.findViewById(R.id.erhao_detail_item_status);
				detailHolder.detail_price = (TextView) convertView.findViewById(R.id.erhao_detail_item_price);
				detailHolder.detail_cancel = (TextView) convertView.findViewById(R.id.erhao_detail_item_cancel);
				convertView.setTag(detailHolder);
			} else {
				detailHolder = (DetailHolder) convertView.getTag();
			}
			final erhaoRecord record_ = list.get(position);
			// Every branch sets the cancel view's visibility, because a recycled row keeps
			// whatever the last record set. Amounts arrive in cents: a balance of "12345" shows as
			// 123.45. Only status 0 shows the cancel view. Statuses 2 and 4 show total interest
			// instead of the annual rate, and any unlisted code falls to the failure label.
			if (record_.getProStatus().equals("0")) {
				detailHolder.detail_cancel.setVisibility(View.VISIBLE);
				detailHolder.detail_type.setText("发行中");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", (Double.valueOf(record_.getBalance()) / 100)) + " \t 年化："
						+ record_.getExceptrate() + "%");
			} else if (record_.getProStatus().equals("1")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已起息");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", (Double.valueOf(record_.getBalance()) / 100)) + " \t 年化："
						+ record_.getExceptrate() + "%");
			} else if (record_.getProStatus().equals("2")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已赎回");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", (Double.valueOf(record_.getBalance()) / 100)) + " \t 收益："
						+ String.format("%.2f", (Double.valueOf(record_.getAllInterest()) / 100)));
			} else if (record_.getProStatus().equals("3")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已售罄");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", (Double.valueOf(record_.getBalance()) / 100)) + " \t 年化："
						+ record_.getExceptrate() + "%");
			}else if (record_.getProStatus().equals("4")) {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("已赎回");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", (Double.valueOf(record_.getBalance()) / 100)) + " \t 收益："
						+ String.format("%.2f", (Double.valueOf(record_.getAllInterest()) / 100)));
			}else {
				detailHolder.detail_cancel.setVisibility(View.GONE);
				detailHolder.detail_type.setText("购买失败");
				detailHolder.detail_price.setText("金额：" + String.format("%.2f", (Double.valueOf(record_.getBalance()) / 100)) + " \t 年化："
						+ record_.getExceptrate() + "%");
			}

			detailHolder.detail_head.setText(record_.getProductname());
			detailHolder.detail_time.setText("生效日期:" + record_.getSelldatebegin() + " \t 到期:" + record_.getSelldateend());

			// The listener is rebound on every bind so it captures this position's record. It
			// copies that record into the field before opening a dialog, because the dialog and
			// the redeem request read the field.
			detailHolder.detail_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					record = record_;
					if("0".equals(record.getProStatus())){
						createCancelDialog();
					}else{
						overBuy();
					}
				}
			});
			return convertView;
		}

	}

	private class DetailHolder {
		private TextView detail_head;
		private TextView detail_time;
		private TextView detail_type;
		private TextView detail_price;
		private TextView detail_cancel;
	}

	/**
	 * Builds the redemption dialog for record. The amount hint shows the maximum, so a balance of
	 * "5000" reads 50.00.
	 */
	public void createCancelDialog() {
		final Dialog cancelDialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.cancel_erhao_licai_dialog, null);
		cancelDialog.setContentView(v);
		cancelDialog.setCanceledOnTouchOutside(false);
		getCode = (Button) v.findViewById(R.id.getCode);
		final EditText input_money = (EditText) v.findViewById(R.id.input_money);
		alter_dialog_select = (TextView) v.findViewById(R.id.alter_dialog_select);
		alter_dialog_select.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goSetBank();
			}
		});
		input_money.setHint("最高可赎回" + String.format("%.2f", (Double.valueOf(record.getBalance()) / 100)) + "元");
		final EditText input_code = (EditText) v.findViewById(R.id.input_code);
		getCode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The button is disabled and the countdown started before the SMS request, so
				// repeated taps cannot send more codes while count runs down.
				count = 60;
				getCode.postDelayed(setTime, 1000);
				getCode.setEnabled(false);
				sendRequest();
			}
		});
		LinearLayout showPhone = (LinearLayout) v.findViewById(R.id.showPhone);
		// With payPassword set, the phone and code row is hidden, since submit then asks for a
		// password instead.
		if (payPassword) {
			showPhone.setVisibility(View.GONE);
		} else {
			showPhone.setVisibility(View.VISIBLE);
		}
		TextView input_mobile = (TextView) v.findViewById(R.id.input_mobile);
		input_mobile.setText(User.mobile);
		Button submit = (Button) v.findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mmount = input_money.getText().toString().trim();
				if (mmount.length() == 0)
					DefaultToast.shortToast(RegularFinancialDetail.this, "请输入金额");
				else {
					// Both amounts are converted to cents and rounded to int before comparing, as
					// the two-decimal amount sent is. For example, a balance of "10050" gives 10050,
					// and an input of 100.5 gives 10050, which is allowed.
					double balance = Double.valueOf(record.getBalance()) / 100;
					double mount;
					try {
						mount = Double.valueOf(mmount);
					} catch (NumberFormatException e) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "请输入金额");
						return;
					}
					if (mount == 0)
						DefaultToast.shortToast(RegularFinancialDetail.this, "不能为0");
					else {
						int i = (int) Math.round(mount * 100);
						int k = (int) Math.round(balance * 100);
						if (i > k)
							DefaultToast.shortToast(RegularFinancialDetail.this, "赎回金额不能高于购买金额");
						else {
							if (imm != null) {
								imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
							}
							// The dialog is not dismissed on this path; it stays open behind
							// PassDialogActivity until the user closes it.
							amount = String.format("%.2f", mount);
							if (payPassword) {
								Intent target = new Intent(RegularFinancialDetail.this, PassDialogActivity.class);
								startActivityForResult(target, 200);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							} else {
								String code = input_code.getText().toString();
								// Only the length is checked here; a wrong code comes back from
								// the server as validateError.
								if (code.length() != 6)
									DefaultToast.shortToast(RegularFinancialDetail.this, "验证码不对");
								else{
									toCancelLicai(code, "", "");
									cancelDialog.dismiss();
								}
							}
						}
					}
				}
			}
		});
		Button cancel = (Button) v.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});
		cancelDialog.show();
	}

	/**
	 * Runs once a second after the tap. The first run shows 60 and count then drops by one each
	 * run. The run that shows 1 brings count to 0, so it immediately restores the label and
	 * re-enables the button, about 60 seconds after the tap.
	 */
	private final Runnable setTime = new Runnable() {
		public void run() {
			getCode.setText(count + "s重新获取");
			count--;
			if (count == 0) {
				getCode.setText("获取验证码");
				getCode.setEnabled(true);
			} else {
				getCode.postDelayed(setTime, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes a pending countdown step so setTime does not touch the button after the activity
		// is destroyed.
		if (getCode != null) {
			getCode.removeCallbacks(setTime);
		}
		super.onDestroy();
	}

	/**
	 * Sends the SMS code request for User.mobile on a new thread; its response is not read here.
	 */
	private void sendRequest() {
		final String send = MyString.APP_SERVER_PATH + "login/account/getsmsvcode.htm?mobile=" + User.mobile + "&uuid="
				+ User.uuid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyIo.HttpGet(send);
			}
		}).start();
	}

	/**
	 * Callers pass either the SMS code with an empty password, or an empty code with the password.
	 * Only a success reply leaves the screen. Each known error string maps to its own toast, and
	 * any other reply, or a body that fails to parse, shows the generic failure toast.
	 */
	private void toCancelLicai(String code, String pass, String aida) {
		String url = MyString.APP_SERVER_PATH + "login/yongjin/redeem/post.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("transAmount", amount);
		map.put("validateCode", code);
		map.put("password", pass);
		map.put("prdcode", record.getPrdcode());
		map.put("aid", aid);
		initXutils.Post(url, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String rresult) {
				try {
					JSONObject jsonObject = new JSONObject(rresult);
					String reslut = jsonObject.getString("result");
					if (reslut.equals("success")) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "操作成功");
						onBackPressed();
					} else if (reslut.equals("timeErr")) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "募集期已过");
					} else if (reslut.equals("accountError")) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "理财账户认证错误");
					} else if (reslut.equals("validateError")) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "验证码错误");
					} else if (reslut.equals("passwordErr")) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "支付密码错误");
					} else if (reslut.equals("transAmountErr")) {
						DefaultToast.shortToast(RegularFinancialDetail.this, "金额错误");
					} else {
						DefaultToast.shortToast(RegularFinancialDetail.this, "操作失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.shortToast(RegularFinancialDetail.this, "操作失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				DefaultToast.shortToast(RegularFinancialDetail.this, "网络异常");
			}
		});
	}

	/**
	 * Request codes are not checked; the result code picks the case. 111111 carries the pay
	 * password and sends the redemption. 100099 carries a chosen card: its cid becomes aid, and
	 * the label shows the bank name plus the card number's last four digits, so "6222001234" shows
	 * 1234. 100899 selects the balance by clearing aid.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 111111) {
			String payPassword = data.getStringExtra("payPassword");
			toCancelLicai("", payPassword, "");
		} else if (resultCode == 100099) {
			bankInfo bankInfo = (bankInfo) data.getSerializableExtra("bankInfo");
			aid = String.valueOf(bankInfo.getCid());
			BankList bankL = BankList.getName(bankInfo.getBankType().trim());
			alter_dialog_select.setText(bankL.getBankName() + " 尾号(" + bankInfo.getCardNo().substring(bankInfo.getCardNo().length() - 4) + ")");
		} else if (resultCode == 100899) {
			aid = "";
			alter_dialog_select.setText("余额");
		}
	}

	/**
	 * Destination account id sent with the redemption; empty means the balance. It keeps the last
	 * choice across dialogs until onActivityResult changes it.
	 */
	String aid = "";
	private void goSetBank() {
		Intent target = new Intent(this, YiwubaoSelectPay.class);
		startActivityForResult(target, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Shows a notice that redemption is not possible now; both buttons only close it. It is
	 * reached only for a record whose status is not "0", and the adapter hides the cancel view for
	 * those rows.
	 */
	private void overBuy() {
		final Dialog dialog1 = new Dialog(this, R.style.dialog);
		View v = inflate.inflate(R.layout.alterdialog_layout, null);
		dialog1.setContentView(v);
		dialog1.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_title.setText("赎回提示");
		alter_dialog_content.setText("暂时无法赎回");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}
}
