/*
 * Shows one goods picture full screen, loading a larger variant of the URL passed in "thisPicUrl"
 * through the xUtils image loader with imageOptions from the base class. The back button, the
 * system back key and a horizontal swipe all close the screen with a right-slide transition.
 * onTouchEvent records the x position on press and compares it on each move.
 */
package com.jallatix.goodsstore;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jallatix.utils.MyIo;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

/**
 * @description 商品详细图片展示
 * GoodsImgShow
 */
public class GoodsImgShow extends CheckWifiActivity {
    private ImageView imgShowImageView;
    private ProgressBar imgShowProgressBar;
    private String imgUrlString = "123";
    float X;
    private ImageView goods_detail_back_bt;

    MyIo io = new MyIo();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_img_show);
        setUi();
    }

    private void setUi() {
        // The extra must be present. Both "middle" and "small" are rewritten to "big", e.g.
        // ".../small/a.jpg" becomes ".../big/a.jpg".
        imgUrlString = getIntent().getStringExtra("thisPicUrl").replace("middle", "big").replace("small", "big");
        imgShowImageView = (ImageView) findViewById(R.id.goolsDetailImgShowImageView);


        // Both branches make the same bind call, so isWifi does not change what is loaded here.
        if (isWifi) {
            x.image().bind(imgShowImageView, imgUrlString, imageOptions);
        } else {
            x.image().bind(imgShowImageView, imgUrlString, imageOptions);
        }


        imgShowProgressBar = (ProgressBar) findViewById(R.id.goolsDetailImgShowProgressBar);

        goods_detail_back_bt = (ImageView) findViewById(R.id.goods_detail_back_bt);
        goods_detail_back_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // The right-slide pair replaces the default exit animation, matching the back button.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 这里是手指第一次点到屏幕上, 这里得到点的x坐标
                // Reference point for the swipe test on later move events.
                X = event.getX();
                break;
            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_MOVE:// 手指在屏幕上滑动的时候都会调用这个方法

                float newX = event.getX();
                // Positive when the finger moved left; e.g. a press at 600 and a move to 420 gives
                // 180.
                float moveX = X - newX;

                // A horizontal move of more than 150 px either way, but under 5000, closes the
                // screen.
                if (moveX > 150 && moveX < 5000) {
                    onBackPressed();
                } else if (moveX < -150 && moveX > -5000) {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
