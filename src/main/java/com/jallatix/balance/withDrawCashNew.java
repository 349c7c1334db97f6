/*
 * Lets the user pick one of two withdrawal screens, passing on the balance and a bank-card list
 * taken from the launching intent. Either choice starts the next screen and then finishes this
 * one.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.List;

public class withDrawCashNew extends BaseActivity {
	private long balance;
	List<bankInfo> sellerBind;
	List<bankInfo> bindlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.with_draw_cash_layout_new);
		TextView title = (TextView) findViewById(R.id.layout_top_title);
		title.setText("提现操作");
		// Defaults to 0 when the caller sent no balance; the value is forwarded untouched.
		balance = getIntent().getLongExtra("balance", 0);
		// These casts are unchecked, and a missing extra gives null, which is forwarded as is.
		sellerBind = (List<bankInfo>) getIntent().getSerializableExtra("sellerBind");
		bindlist = (List<bankInfo>) getIntent().getSerializableExtra("bindlist");
	}
	/**
	 * sellerBind is sent under the key bindlist, so each target reads its list under that one
	 * name.
	 */
	public void srcCash(View v){
		Intent intent = new Intent(withDrawCashNew.this,withDrawCash.class);
		intent.putExtra("bindlist", (Serializable) sellerBind);
		intent.putExtra("balance", balance);
		startActivityForResult(intent, 10010);
		finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	public void newCash(View v){
		Intent intent = new Intent(withDrawCashNew.this,BuyerwithDrawCash.class);
		intent.putExtra("bindlist", (Serializable) bindlist);
		intent.putExtra("balance", balance);
		startActivityForResult(intent, 10010);
		finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	@Override
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the extra finish lets the slide-out
		// transition be set.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
