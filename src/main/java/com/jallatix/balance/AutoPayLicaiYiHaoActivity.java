/*
 * Shows and changes whether the wallet balance moves into 自买理财 automatically. onCreate asks
 * hasautopayright.htm for the state and only then attaches the switch listener, so setting the
 * switch from that reply posts nothing. After that, each flip posts payauto.htm with autoFlag "1"
 * or "0". A failed request or unreadable reply flips the switch back without posting again.
 */
package com.jallatix.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 自买理财（涌金钱包1号）：余额自动转入设置，同快递余额自动支付设置（AutoPayExpressActivity）
 */
public class AutoPayLicaiYiHaoActivity extends BaseActivity {
	private SwitchCompat pay_auto;
	private LinearLayout loading_view;
	private TextView pay_auto_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autopay_licai_layout);
		TextView title = (TextView) findViewById(R.id.layout_top_title);
		title.setText("自买理财");
		pay_auto = (SwitchCompat) findViewById(R.id.pay_auto);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		pay_auto_text = (TextView) findViewById(R.id.pay_auto_text);
		getHasautopayright();
	}

	private void setLinsten() {
		pay_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked sends "1" and unchecked sends "0"; revertSwitch undoes the same string.
				payauto(isChecked ? "1" : "0");
			}
		});
	}

	private void getHasautopayright() {
		loading_view.setVisibility(View.VISIBLE);
		Map<String, Object> map = new HashMap<>();
		map.put("uuid", User.uuid);
		initXutils.Post(MyString.APP_SERVER_PATH + "login/yiwubao/hasautopayright.htm", map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// A reply mentioning the sessionId parameter opens the login screen; the reply is
				// still parsed afterwards.
				if (result.indexOf("sessionId参数") >= 0) {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				try {
					JSONObject js = new JSONObject(result);
					// A missing or false resultFlag leaves the switch off and shows the server's
					// message if there is one.
					if (js.optBoolean("resultFlag")) {
						pay_auto.setChecked(true);
						pay_auto_text.setText("已开启自买理财");
					} else if (!js.isNull("message")) {
						DefaultToast.longToast(x.app(), js.getString("message"));
					}
				} catch (Exception e) {
					DefaultToast.longToast(x.app(), "获取状态失败");
				}
				// Attached on success and on error alike, so the switch works even when the state
				// could not be read.
				setLinsten();
				loading_view.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				setLinsten();
				loading_view.setVisibility(View.GONE);
			}
		});
	}

	private void revertSwitch(String id) {
		pay_auto.setOnCheckedChangeListener(null);
		// Undoes the flip: a failed "1" leaves the switch off, a failed "0" leaves it on. The
		// listener is detached meanwhile so this does not post again.
		pay_auto.setChecked(!"1".equals(id));
		setLinsten();
	}

	private void payauto(final String id) {
		loading_view.setVisibility(View.VISIBLE);
		Map<String, Object> map = new HashMap<>();
		map.put("uuid", User.uuid);
		map.put("autoFlag", id);
		initXutils.Post(MyString.APP_SERVER_PATH + "login/yiwubao/payauto.htm", map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// The label follows the server's flag, not the switch; a reply without
					// resultFlag throws and is handled as a failure.
					boolean on = new JSONObject(result).getBoolean("resultFlag");
					pay_auto_text.setText(on ? "已开启自买理财" : "已关闭自买理财");
					DefaultToast.shortToast(x.app(), "设置成功");
				} catch (Exception e) {
					revertSwitch(id);
					DefaultToast.shortToast(x.app(), "设置失败");
				}
				loading_view.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				revertSwitch(id);
				DefaultToast.shortToast(x.app(), "设置失败");
				loading_view.setVisibility(View.GONE);
			}
		});
	}
}
