package com.jallatix.express.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

/**
 * Base of the express tab fragments, the fragment form of express.activitys.BaseActivity: it
 * inflates the fragment's @ContentView with its @ViewInject fields, installs the handler hook and
 * offers the same toIntent transitions.
 */
public class BaseFragment extends Fragment {
	public Map<String, Object> map = new HashMap<>();
	public Handler mHandler;
	public InputMethodManager immKeyboard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = x.view().inject(this, inflater, container);
		immKeyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		setHandler();
		return view;
	}

	public void setHandler() {

	}

	/**
	 * @param target      需要跳转到的Activity
	 * @param isfinish    是否需要finish
	 * @param leftorright 动画样式
	 */
	public void toIntent(Intent target, boolean isfinish, boolean leftorright) {
		startActivity(target);
		if (isfinish) {
			getActivity().finish();
		}
		if (leftorright) {
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
