package com.jallatix.balance;

import android.os.Bundle;

import com.jallatix.activity.BaseActivty;
import com.jallatix.utils.MyIo;

import org.xutils.x;

/**
 * Base of the wallet screens: the app's BaseActivty (goback/goBack, inflate, toIntent) plus the
 * handler hook, the pay-password flag and the network state that these screens read.
 */
public class BaseActivity extends BaseActivty {
	// 是否已设置支付密码（钱包页面读取余额时写入）
	public static boolean payPassword;
	// 网络是否可用
	public boolean isConn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isConn = MyIo.isConnect(x.app());
		setHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isConn = MyIo.isConnect(x.app());
	}

	// 子类重写的方法(处理各页面的handler)
	public void setHandler() {

	}
}
