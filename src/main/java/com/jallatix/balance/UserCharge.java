/*
 * Collects a top-up amount and a bank card, then passes both to UserChargePay. onCreate reads
 * cardOwner, isBindBank and the card list from the intent, and shows the first card with status
 * "1" or a prompt to bind one. Picking another card comes back through onActivityResult with
 * result 100099. The amount field keeps at most two decimals as the user types, and quchongzhi
 * converts the amount to fen, starts the payment screen and finishes this one.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.util.List;

import org.xutils.x;

@Deprecated
public class UserCharge extends BaseActivity {
	private String cardOwner;
	private TextView user_charge_notbindtext;
	private RelativeLayout user_charge_notbind;
	private RelativeLayout user_charge_toselectbank;
	private ImageView user_charge_toselectbank_pic;
	private TextView user_charge_toselectbank_name;
	private EditText user_charge_money_edit;
	double isBindBank, countMoney;
	bankInfo binf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_charge_layout);
		setUI();
		cardOwner = getIntent().getStringExtra("cardOwner");
		// Read as an int extra, 0 when absent, which selects the unbound prompt.
		isBindBank = getIntent().getIntExtra("isBindBank", 0);
		if (isBindBank == 0) {
			user_charge_notbindtext.setText("还未绑定银行卡,去绑定");
		} else {
			@SuppressWarnings("unchecked")
			List<bankInfo> bankList = (List<bankInfo>) getIntent()
					.getSerializableExtra("bindlist");
			if (bankList != null && bankList.size() > 0) {
				// Only the first card with status "1" is used; if none matches, binf stays null
				// and no card row is filled in.
				for (bankInfo bk : bankList) {
					if (bk.getStatus().equals("1")) {
						binf = bk;
						break;
					}
				}
				if (binf != null) {
					user_charge_notbind.setVisibility(View.GONE);
					user_charge_toselectbank.setVisibility(View.VISIBLE);
					// The logo is loaded from assets/bank by the picture name that BankList maps
					// from the bank type; the label adds the last four digits, so card
					// 6222001234567890 shows "(7890)".
					x.image().bind(
							user_charge_toselectbank_pic,
							"assets://bank/"
									+ BankList.getName(binf.getBankType())
											.getBankPic() + ".png");
					user_charge_toselectbank_name.setText(BankList.getName(
							binf.getBankType()).getBankName()
							+ "("
							+ binf.getCardNo().substring(
									binf.getCardNo().length() - 4) + ")");
				}
			}
		}
	}

	private void setUI() {
		user_charge_notbindtext = (TextView) findViewById(R.id.user_charge_notbindtext);

		user_charge_notbind = (RelativeLayout) findViewById(R.id.user_charge_notbind);
		// The same row opens either the add-card screen or the bound-card list, depending on
		// isBindBank; only the list is started for a result.
		user_charge_notbind.setOnClickListener( new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isBindBank == 0) {
							// 跳转到添加银行卡页面
							Intent target = new Intent(UserCharge.this,
									BuyerAddBank.class);
							startActivity(target);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							// 跳转到已绑银行列表
							Intent target = new Intent(UserCharge.this,
									BuyersetDefBank.class);
							target.putExtra("cardOwner", cardOwner);
							startActivityForResult(target, 100);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
				});

		user_charge_toselectbank = (RelativeLayout) findViewById(R.id.user_charge_toselectbank);
		user_charge_toselectbank
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到已绑银行列表
						Intent target = new Intent(UserCharge.this,
								BuyersetDefBank.class);
						target.putExtra("cardOwner", cardOwner);
						startActivityForResult(target, 100);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		user_charge_toselectbank_pic = (ImageView) findViewById(R.id.user_charge_toselectbank_pic);
		user_charge_toselectbank_name = (TextView) findViewById(R.id.user_charge_toselectbank_name);

		user_charge_money_edit = (EditText) findViewById(R.id.user_charge_money_edit);
		user_charge_money_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// 小数点后最多保留两位
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100099 carries the newly chosen card, which replaces binf and is drawn the same way as
		// in onCreate.
		if (resultCode == 100099) {
			binf = (bankInfo) data.getSerializableExtra("bankInfo");
			user_charge_notbind.setVisibility(View.GONE);
			user_charge_toselectbank.setVisibility(View.VISIBLE);
			x.image().bind(
					user_charge_toselectbank_pic,
					"assets://bank/"
							+ BankList.getName(binf.getBankType())
									.getBankPic() + ".png");
			user_charge_toselectbank_name.setText(BankList.getName(
					binf.getBankType()).getBankName()
					+ "("
					+ binf.getCardNo().substring(
							binf.getCardNo().length() - 4) + ")");
		}
	}

	public void quchongzhi(View view) {
		// The card row becomes visible only once binf is set, so its visibility stands for having
		// a selected card.
		if (user_charge_toselectbank.getVisibility() != View.VISIBLE) {
			DefaultToast.shortToast(this, "请先设置银行卡");
		} else if (user_charge_money_edit.getText().toString().length() == 0) {
			DefaultToast.shortToast(this, "请输入充值金额");
		} else {
			float money;
			try {
				// Float.valueOf throws on text such as ".", which is reported as a missing amount.
				money = Float.valueOf(user_charge_money_edit.getText()
						.toString());
			} catch (NumberFormatException e) {
				DefaultToast.shortToast(this, "请输入充值金额");
				return;
			}
			// Converted to fen; the float product can land near but not exactly on a whole number
			// (12.34 gives about 1234), so Math.round yields 1234.
			countMoney = money * 100;

			Intent target = new Intent(this, UserChargePay.class);
			target.putExtra("bankInfo", binf);
			target.putExtra("countMoney", (int) Math.round(countMoney));
			startActivity(target);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// Finishing here keeps the back action on the payment screen from returning to this
			// form.
			finish();
		}
	}

	@Override
	public void goback(View view) {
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
