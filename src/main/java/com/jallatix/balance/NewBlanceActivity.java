/*
 * Shows the new-version balance screen by setting its layout, with no other behavior of its own.
 */
package com.jallatix.balance;

import android.os.Bundle;

import com.yunzhonggou.yiwukan.R;

public class NewBlanceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_version_balance);
    }
}
