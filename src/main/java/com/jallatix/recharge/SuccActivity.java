/*
 * Result screen with a fixed title. goBack and the Back key close it with a slide animation.
 * goIndex opens MainIndexActivity with an "address" extra of 0 and leaves this screen open.
 */
package com.jallatix.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

public class SuccActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_succ_layout);
        TextView title = (TextView) findViewById(R.id.layout_top_title);
        title.setText("支付结果");

    }
    public void goBack(View s){
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
    public void goIndex(View s){
        Intent intent = new Intent(SuccActivity.this,MainIndexActivity.class);
        intent.putExtra("address",0);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity; this override adds the slide transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
}
