/*
 * Builds a loading dialog with a spinning image and a message line that setMessage can change
 * later. The text view is kept in a static field, so setMessage always targets the most recently
 * created dialog and needs createLoadingDialog to have run first.
 */
package com.jallatix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class DialogUtils {

    static TextView loading_dialog_textview;

    public static Dialog createLoadingDialog(Context context) {// 直接调
        // 得到加载view
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        // layout是LinearLayout弹出框
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView loading_dialog_imageview = (ImageView) v.findViewById(R.id.loading_dialog_imageview);

        // Loads the animation resource and starts it on the image straight away, which produces
        // the spinner.
        Animation hyperspaceJumpAnimation = android.view.animation.AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        loading_dialog_imageview.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定
        // 样式dialog

        loading_dialog_textview = (TextView) v.findViewById(R.id.loading_dialog_textview);

        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        loadingDialog.setCancelable(true);// 可以用“返回键”取消

        return loadingDialog;
    }

    public static void setMessage(String text) {
        // Throws NullPointerException if no dialog has been created yet, because the static text
        // view is still null.
        loading_dialog_textview.setText(text);
    }

}
