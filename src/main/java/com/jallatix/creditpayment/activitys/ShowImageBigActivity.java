/*
 * Shows one image full screen in a zoomable view, loaded from the "url" extra. The "isshow" extra
 * set to true hides the button row, which is how SetAuthActivity opens it for a plain preview.
 * With the buttons shown, Del returns result code 123 with the caller's "postion" and Cancel
 * simply closes; both slide out with the same animation.
 */
package com.jallatix.creditpayment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallatix.creditpayment.Views.ZoomImageView;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class ShowImageBigActivity extends BaseActivity {

    ZoomImageView zoomImageView;
    ImageView scale_main_close;
    LinearLayout layout_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_big_image_layout);

        String url = getIntent().getStringExtra("url");
        // Defaults to false, so callers that leave out the extra get the button row.
        boolean isshow = getIntent().getBooleanExtra("isshow", false);
        zoomImageView = (ZoomImageView) findViewById(R.id.scale_main);
        layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
        if (isshow) layout_btn.setVisibility(View.GONE);
        else layout_btn.setVisibility(View.VISIBLE);
        x.image().bind(zoomImageView, url);
        scale_main_close = (ImageView) findViewById(R.id.scale_main_close);
        scale_main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(null);
            }
        });
    }

    /**
     * Echoes back the index the caller passed in "postion" (0 if none) with result code 123,
     * telling the caller which image to delete.
     */
    public void Del(View w) {
        Intent data = new Intent();
        data.putExtra("postion", getIntent().getIntExtra("postion", 0));
        setResult(123, data);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * Closes without setting a result.
     */
    public void Cancel(View w) {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }



}
