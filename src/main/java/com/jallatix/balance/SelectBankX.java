/*
 * Shows the same bank picker as SelectBank, but fed by BankListX.getBankList, and returns the
 * tapped bank to the caller. The adapter and the click listener index one array, so a list
 * position is an array index. A tap sends bankname and bankcode back with result code 20001, then
 * closes with a slide-right animation.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class SelectBankX extends BaseActivity {
	private BankListX bankList[];
	private ListView banklistview;
	private BankBaseAdapter bankAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bank_layout);
		bankList = BankListX.getBankList();
		setHandler();
		setUI();
	}

	private void setUI() {
		banklistview = (ListView) findViewById(R.id.select_bank_listview);
		bankAdapter = new BankBaseAdapter();
		banklistview.setAdapter(bankAdapter);
		bankAdapter.notifyDataSetChanged();
		banklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				i.putExtra("bankname", bankList[position].getBankName());
				i.putExtra("bankcode", bankList[position].getBankCode());
				// Result code 20001 matches SelectBank, so a caller can handle either picker's
				// reply the same way.
				setResult(20001, i);
				onBackPressed();
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void goback(View w) {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * setResult has already run when a tap reaches this, so the intent above is what the caller
	 * receives.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	private class BankBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bankList.length;
		}

		@Override
		public Object getItem(int position) {
			return bankList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankHolder holder;
			// A row view is inflated only when the list offers none to reuse; its child views are
			// looked up once and cached in a BankHolder on the tag.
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
			x.image().bind(holder.bank_img, "assets://bank/"+ bankList[position].getBankPic() + ".png");
			holder.bank_name.setText(bankList[position].getBankName());
			return convertView;
		}
	}

	private class BankHolder {
		private TextView bank_name;
		private TextView bank_num;
		private ImageView bank_img;
		private ImageView bank_sel;
	}

}
