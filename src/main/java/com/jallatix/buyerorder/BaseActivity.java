/*
 * Base screen for activities. onCreate reads the screen size and gets an inflater, image-loading
 * options and the keyboard service. It then injects views through xUtils, reads the network state,
 * and sets the layout when getLayoutId gives a non-zero id. Last it calls the subclass hooks in a
 * fixed order: init, initView, initListener, initData, setUI. Network state lives in netMobile: it
 * is set at creation and by onNetChange, and read by isNetConnect. The navigation helpers pair
 * finish or startActivity with slide animations, and ShowDialog shows a message dialog with one
 * button.
 */
package com.jallatix.buyerorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.buyerorder.recevier.NetBroadcastReceiver;
import com.jallatix.buyerorder.utils.NetUtil;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.utils.ActivityManager;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity implements NetBroadcastReceiver.NetEvevt {

    public ImageOptions imageOptions; // 获取图片
    public LayoutInflater inflate;
    public Map<String, Object> map = new HashMap<>();
    public int screenWidth, screenHeight;
    public InputMethodManager immKeyboard; // 键盘管理者
    public Handler mHandler;//handler类

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedinstaceState) {
        super.onCreate(savedinstaceState);
        screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Images loaded through xUtils show the same mipmap while loading and on failure, and GIFs
        // are not ignored.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.default_pic_loading)
                .setLoadingDrawableId(R.mipmap.default_pic_loading)
                .build();
        immKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 注入xUtils框架
        x.view().inject(this);
        // 检查网络
        inspectNet();
        // 获取布局的ID
        if (getLayoutId() != 0) {
            // The layout is set before the hooks, so findViewById in initView finds its views.
            // With 0, no content view is set here. Because initListener runs before initData,
            // listeners can only use views found in initView.
            setContentView(getLayoutId());
        }
        // 所有可能用存放数据的地方应该先初始化
        init(savedinstaceState);
        // 接着开始初始化继承此类的所有子类的控件
        initView();
        // 直接开始写事件监听
        initListener();
        // 设置默认数据
        initData();
        // 设置UI的绘画
        setUI();
    }

    /**
     * 获取布局ID,返回0为不设置
     */
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void init(Bundle savedinstaceState);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void setUI() {
    }

    // 返回键
    public void goBack(View view) {
        // It is public and takes a View so a layout can bind it through android:onClick. It closes
        // the screen with the same slide-right pair as the back key.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    // 物理键返回,没有返回键没这个什么事
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Holds the last code from NetUtil or from onNetChange, which isNetConnect reads.
     */
    private int netMobile;

    /**
     * onCreate calls this once before any hook, so isNetConnect is valid from init onward.
     */
    public boolean inspectNet() {
        this.netMobile = NetUtil.getNetWorkState(this);
        return isNetConnect();
    }

    /**
     * 界面跳转
     *
     * @param target   目标的类
     * @param isfinish 是否关闭目前的界面
     * @param leftin   是否左边进入
     */
    public void toIntent(Intent target, boolean isfinish, boolean leftin) {
        // The new activity is started before the optional finish, and the transition is applied
        // after both. leftin picks the left animation pair; otherwise the right pair is used.
        startActivity(target);
        if (isfinish) {
            finish();
        }
        if (leftin) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * 若子类重写了该方法，请在重写的该方法的第一句话写入super.onNetChange(netMobile);
     */
    @Override
    public void onNetChange(int netMobile) {
        // Stores the new code so later isNetConnect calls see it; NewBuyerOrderActivity calls this
        // first in its override.
        this.netMobile = netMobile;
        isNetConnect();
    }

    /**
     * 是否联网
     */
    public boolean isNetConnect() {
        // Codes 1 and 0 both count as connected. -1 and any other value count as not connected;
        // for example, 2 reaches the final return false.
        if (netMobile == 1) {
            return true;
        } else if (netMobile == 0) {
            return true;
        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered with the shared ActivityManager on every resume, not only on
        // creation.
        ActivityManager.getActivityManager().pushActivity(this);
    }

    public void ShowDialog(String content) {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        // Uses an AppCompat alert theme from the uCrop library's R class. Touching outside the
        // dialog or pressing back cancels it.
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);//设置点击其他可以关闭
        mobileShowDialog.setCancelable(true);
        //定义宽度

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        // The dialog is five sixths of the screen wide, multiplied before dividing so integer math
        // stays exact: 1080 px gives 900 px. Its height wraps the content.
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("云中购提示");//标题提示
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(TextView.VISIBLE);
        alter_dialog_content.setText(content);

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        // The confirm button only dismisses the dialog; no result is passed back.
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }
}
