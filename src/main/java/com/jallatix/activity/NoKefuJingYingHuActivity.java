/*
 * Static screen that offers a call to a fixed service number, plus a back action.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class NoKefuJingYingHuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nokefu);
        ((TextView)findViewById(R.id.layout_top_title)).setText("专属客服");
    }


    public void toPhone(View v){
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call, so no call permission is needed.
        Intent phoneIntent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+"055512340000"));
        startActivity(phoneIntent);
    }

    public void goBack(View w){
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

}
