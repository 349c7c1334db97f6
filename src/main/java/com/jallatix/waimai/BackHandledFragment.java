package com.jallatix.waimai;

import android.support.v4.app.Fragment;

/**
 * A fragment that may take the back key: it tells a host that implements BackHandledInterface
 * that it is the one shown, and answers onBackPressed (true when it used the key).
 */
public abstract class BackHandledFragment extends Fragment {

	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
