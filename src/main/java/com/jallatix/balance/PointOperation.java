/*
 * Shows a result screen for a point operation. The "point" intent extra is the title, and the same
 * text with "成功" appended is the message. The back key and the top back button close the screen
 * with the right-push animations.
 */
package com.jallatix.balance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class PointOperation extends Activity {
    private ImageButton back;
    private TextView title,infomation;
    private String point;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before the views exist, and initView uses it for both texts.
        point=getIntent().getStringExtra("point");
        setContentView(R.layout.pointopertion_layout);
        initView();
    }

    private void initView() {
        title= (TextView) findViewById(R.id.top_nav1_title);
        title.setText(point);
        back= (ImageButton) findViewById(R.id.top_nav1_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        infomation= (TextView) findViewById(R.id.infomation);
        infomation.setText(point+"成功");

    }
    @Override
    public void onBackPressed() {
        // finish and overridePendingTransition run before super.onBackPressed, so the right-push
        // transition is the one applied when this activity closes.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * The single View parameter fits a layout's onClick handler. This path closes with the
     * left-push animations, unlike the two back paths.
     */
    public void finish(View view) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
