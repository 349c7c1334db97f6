/*
 * Collects a top-up amount from the user and, once it passes two checks, opens CCBChargePay with
 * the entered text. setUI must run in onCreate before the click handler, because quchongzhi reads
 * the edit field that setUI caches.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.utils.AmountUtils;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class CCBCharge extends BaseActivity{
	private EditText edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_charge_layout);
		setUI();
	}
	private void setUI() {
		edit = (EditText) findViewById(R.id.ccb_charge_money_edit);
		((TextView)findViewById(R.id.layout_top_title)).setText("善融充值");
	}
	
	
	
	/**
	 * Bound as a click handler. An empty field stops with a toast, and so does any amount that
	 * AmountUtils.changeY2FByLong converts to less than 1.
	 */
	public void quchongzhi(View v){

		if(edit.getText().toString().length() == 0){
			DefaultToast.shortToastImage(x.app(), "请先输入充值金额", 0);
			return ;
		}
		
		if(AmountUtils.changeY2FByLong(edit.getText().toString()) < 1){
			DefaultToast.shortToastImage(x.app(), "填写的金额不对", 0);
			return;
		}
		
		Intent target = new Intent(this, CCBChargePay.class);
		// The raw text, not the converted value, is passed on as the "amount" extra.
		target.putExtra("amount", edit.getText().toString());
		startActivity(target);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}
}
