/*
 * A screen with two buttons that both open the same account-entry screen, InputAccount. The back
 * arrow and the system back key both close it with a right-slide animation. Moving forward
 * finishes this screen, so it is dropped from the back stack.
 */
package com.jallatix.getpassword.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class ChooseUserType extends Activity {
    private ImageButton top_nav1_back;
    private TextView title;
    /**
     * Both buttons call toIntent with no extras, so the next screen cannot tell which of the two
     * was pressed.
     */
    private Button caigoushang,jinyinghu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usertype_layout );
        initView();
    }

    private void initView(){
        caigoushang= (Button) findViewById(R.id.caigoushang);
        caigoushang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toIntent();
            }
        });
        jinyinghu= (Button) findViewById(R.id.jinyinghu);
        jinyinghu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toIntent();
            }
        });
        top_nav1_back= (ImageButton) findViewById(R.id.top_nav1_back);
        title= (TextView) findViewById(R.id.top_nav1_title);
        title.setText("找回密码");
        top_nav1_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-push transition is set here and in onBackPressed, so the arrow and the
                // back key leave the screen the same way.
                ChooseUserType.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The transition is set before super runs, so system back uses the same right-slide
        // animation as the arrow.
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    private void toIntent(){
        // The next screen starts, and then this one finishes, so going back from InputAccount
        // skips the type choice.
        Intent intent=new Intent(ChooseUserType.this,InputAccount.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
