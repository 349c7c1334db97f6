package com.jallatix.crowdfunding.activitys;

import android.support.v4.app.Fragment;

/**
 * Base of the crowdfunding and deal list fragments: a support-library Fragment.
 */
public class BaseFragment extends Fragment {
}
