package com.jallatix.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's base screens (BaseActivty, NetBaseActivity, CheckWifiActivity and the parts'
 * BaseActivity classes): a support-library FragmentActivity, so they can show support fragments
 * and dialogs.
 */
public class MBaseActivity extends FragmentActivity {
}
