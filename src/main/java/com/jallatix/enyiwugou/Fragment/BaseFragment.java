package com.jallatix.enyiwugou.Fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.yunzhonggou.yiwukan.R;

/**
 * Base of the market browser's fragments: an inflater for the rows they build, and screens opened
 * with the same slide-in as BaseActivity.
 */
public class BaseFragment extends Fragment {

	public LayoutInflater mInflater;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mInflater = LayoutInflater.from(context);
	}

	/** Starts target, finishes the host when isfinish, slides left (leftin) or right. */
	public void toIntent(Intent target, boolean isfinish, boolean leftin) {
		startActivity(target);
		if (isfinish) {
			getActivity().finish();
		}
		if (leftin) {
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
