/*
 * Lets the user pick a market from a list and remembers the choice. The list comes from the static
 * cache in Waimai_Activity when it holds entries, and otherwise from a JSON array fetched from the
 * server; in both cases message 1 on the handler loads it into a bottom options picker. Choosing
 * an entry saves its id and name to the jallatix.xml preferences and returns them to the caller
 * with result code 1001.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.pickerview.OptionsPopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class waimai_select_market extends Activity implements View.OnClickListener {
	Button waimai_select_market_back;
	/**
	 * Either the same list object as Waimai_Activity.market_list or a fresh list filled by
	 * getData; picker indices refer into it.
	 */
	private ArrayList<market> market_list;
	private Handler handler;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	TextView waimai_select_market_auto, waimai_select_market_hand,
			waimai_select_market_info;
	LinearLayout waimai_select_market_show;
	String waimai_market_name;
	/**
	 * Saved market id; the default 0 means nothing has been saved, and the info text then keeps
	 * its layout text.
	 */
	int waimai_market;
	OptionsPopupWindow<market> pwOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		market_list = new ArrayList<market>();
		setContentView(R.layout.waimai_select_market_fragment);
		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		waimai_market = sp.getInt("waimai_market", 0);
		waimai_market_name = sp.getString("waimai_market_name", "");
		// The handler must exist before setUI, which may post message 1 at once; pwOptions is
		// built after setUI, but the posted message is handled only after onCreate returns, when
		// the picker exists.
		setHandler();
		setUI();
		pwOptions = new OptionsPopupWindow<market>(this);

	}

	private void setUI() {
		waimai_select_market_info = (TextView) findViewById(R.id.waimai_select_market_info);
		waimai_select_market_auto = (TextView) findViewById(R.id.waimai_select_market_auto);
		waimai_select_market_hand = (TextView) findViewById(R.id.waimai_select_market_hand);
		waimai_select_market_auto.setOnClickListener(this);
		waimai_select_market_hand.setOnClickListener(this);

		waimai_select_market_show = (LinearLayout) findViewById(R.id.waimai_select_market_show);
		if (Waimai_Activity.market_list.isEmpty()) {
			getData();
		} else {
			market_list = Waimai_Activity.market_list;
			handler.sendEmptyMessage(1);
		}
		waimai_select_market_back = (Button) findViewById(R.id.waimai_select_market_back);
		waimai_select_market_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			}
		});
		if (waimai_market != 0) {
			waimai_select_market_info.setText(waimai_market_name);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.waimai_select_market_auto:
			// The automatic option only shows a toast; no location lookup is made here.
			Toast.makeText(getApplicationContext(), "GPS", Toast.LENGTH_LONG).show();
			break;

		case R.id.waimai_select_market_hand:
			// The picker has entries only after message 1 has run setShichang.
			pwOptions.showAtLocation(waimai_select_market_hand, Gravity.BOTTOM, 0, 0);
			break;

		default:
			break;
		}
	}
	private void getData() {
		// A fresh list replaces the earlier one, so a repeated fetch does not append duplicates.
		market_list = new ArrayList<market>();
		String url = com.jallatix.utils.MyString.server("http://203.0.113.11:9999/waimai/food_market_json.php?verfication=YOUR_VERIFICATION_KEY");
		initXutils.Get(url, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONArray arr = new JSONArray(result);
					int count = arr.length();
					for (int i = 0; i < count; i++) {
						// Each array element must have market_id and market_name strings; any
						// parse error skips message 1, leaving the picker unfilled, and shows an
						// error toast.
						market market = new market();
						JSONObject data = arr.getJSONObject(i);
						market.market_id = data.getString("market_id");
						market.market_name = data.getString("market_name");
						market_list.add(market);
					}
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "出错，请稍后再试", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(getApplicationContext(), "出错，请稍后再试", Toast.LENGTH_LONG).show();
			}

		});
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					setShichang();
					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	private void setShichang() {
		// Only the first option level is used; the second and third lists are null.
		pwOptions.setPicker(market_list, null, null, true);
		pwOptions.setLabels("", "", "");
		pwOptions.setSelectOptions(0, 0, 0);

		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes market_list; the id arrives as text and must parse as an
				// integer, so "12" is stored as 12.
				int market_id = Integer.parseInt(market_list.get(options1).market_id);
				spEditor.putInt("waimai_market",market_id);
				spEditor.putString("waimai_market_name", market_list.get(options1).market_name);
				// commit writes synchronously, so the choice is saved before the screen finishes.
				spEditor.commit();
				Intent setMarket = new Intent();
				setMarket.putExtra("waimai_market_name", market_list.get(options1).market_name);
				setMarket.putExtra("waimai_market",market_id);
				setResult(1001, setMarket);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	

}
