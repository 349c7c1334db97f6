/*
 * Lists the record categories. Each TypeN handler opens ChangeRecordItemActivity with status N as
 * a string (0, 1, 2, 3, 5 or 7), keeping this screen and sliding in from the left. Back, whether
 * the arrow or the key, goes to MainActivity and finishes this screen.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description: 交易记录
 */

@ContentView(R.layout.activity_change_record)
public class ChangeRecordActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is injected by BaseActivity.onCreate, so this must follow super.
        title.setText("交易记录");
    }

    /**
     * 待确认
     */
    public void Type0(View v){

        Intent intent = new Intent(x.app(),ChangeRecordItemActivity.class);
        intent.putExtra("status","0");
        // false keeps this screen open beneath the list; true picks the push_left animation.
        toIntent(intent,false,true);
    }
    /**
     * 交易拒绝
     */
    public void Type1(View v){

        Intent intent = new Intent(x.app(),ChangeRecordItemActivity.class);
        intent.putExtra("status","1");
        toIntent(intent,false,true);
    }
    /**
     * 交易进行中
     */
    public void Type2(View v){

        Intent intent = new Intent(x.app(),ChangeRecordItemActivity.class);
        intent.putExtra("status","2");
        toIntent(intent,false,true);
    }
    /**
     * 交易完成
     */
    public void Type3(View v){

        Intent intent = new Intent(x.app(),ChangeRecordItemActivity.class);
        intent.putExtra("status","3");
        toIntent(intent,false,true);

    }
    /**
     * 交易关闭
     */
    public void Type5(View v){

        Intent intent = new Intent(x.app(),ChangeRecordItemActivity.class);
        intent.putExtra("status","5");
        toIntent(intent,false,true);

    }
    /**
     * 逾期交易
     */
    public void Type7(View v){

        Intent intent = new Intent(x.app(),ChangeRecordItemActivity.class);
        intent.putExtra("status","7");
        toIntent(intent,false,true);

    }

    @Override
    public void goBack(View w){
        Intent intent = new Intent(x.app(),MainActivity.class);
        toIntent(intent,true,false);
    }
    @Override
    public void onBackPressed() {

        // Skips super.onBackPressed, so the default finish is replaced by starting MainActivity
        // and finishing through toIntent.
        Intent intent = new Intent(x.app(),MainActivity.class);
        toIntent(intent,true,false);

    }
}
