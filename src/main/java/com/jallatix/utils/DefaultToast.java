/*
 * Shows the app's custom toast layout with a message, optionally with one of two icons chosen by
 * type. The short and long variants reuse one static Toast and give it a freshly inflated view and
 * duration on each call, so a new message replaces the old one. The icon variant builds its own
 * centred Toast. showMyToast keeps re-showing a given toast on a timer until a cutoff.
 */
package com.jallatix.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yunzhonggou.yiwukan.R;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultToast {
    /**
     * Shared by shortToast and longToast, so each new message reuses one Toast. It is built from
     * the application context and kept for the life of the class.
     */
    private static Toast toastStart = null;

    public static void shortToast(Context context, String msg) {// 短时提示
        // The shared Toast is created once, on the first call that has a non-null context; a null
        // context later returns before anything is shown.
        if (toastStart == null && context != null) {
            toastStart = new Toast(context.getApplicationContext());
        }

        if (toastStart != null) {
            // Anchored to the bottom and raised 150 px.
            toastStart.setGravity(Gravity.BOTTOM, 0, 150);// 设置toast位置，也可以不设置使用默认位置
        }

        View Root = null;
        TextView message = null;
        ImageView image = null;

        if (context != null) {
            if (LayoutInflater.from(context) != null) {
                // A new view is inflated on every call and handed to the shared Toast, replacing
                // the previous view.
                Root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.default_toast, null);// 获取自定义toast视图
            } else {
                return;
            }
        } else {
            return;
        }

        if (Root != null) {
            message = (TextView) Root.findViewById(R.id.toast_message);
            image = (ImageView) Root.findViewById(com.yalantis.ucrop.R.id.image);

            // This variant shows text only, so the icon view is hidden.
            image.setVisibility(View.GONE);
        } else {
            return;
        }

        message.setText(msg);
        toastStart.setView(Root);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.show();

    }

    public static void shortToastImage(Context context, String msg, int type) {// 带图标的短时提示
        View Root = null;
        TextView message = null;
        ImageView image = null;

        if (context != null) {
            if (LayoutInflater.from(context) != null) {
                Root = LayoutInflater.from(context).inflate(R.layout.default_toast, null);// 获取自定义toast视图
            } else {
                return;
            }
        } else {
            return;
        }

        if (Root != null) {
            message = (TextView) Root.findViewById(R.id.toast_message);
            image = (ImageView) Root.findViewById(com.yalantis.ucrop.R.id.image);

            image.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        message.setText(msg);

        // A type of 1 selects k_right; every other value, including 0 or a negative number,
        // selects k_cuo.
        if (type == 1) {
            image.setImageResource(R.drawable.k_right);
        } else {
            image.setImageResource(R.drawable.k_cuo);
        }

        // This local Toast shadows the shared field, so icon toasts and short or long toasts never
        // replace each other; this one is centred on screen.
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);// 设置toast位置，也可以不设置使用默认位置
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setView(Root);
        toastStart.show();
    }

    /**
     * Follows the same flow as shortToast, but with the long duration.
     */
    public static void longToast(Context context, String msg) {// 长时提示
        if (toastStart == null && context != null) {
            toastStart = new Toast(context.getApplicationContext());
        }

        if (toastStart != null) {
            toastStart.setGravity(Gravity.BOTTOM, 0, 150);// 设置toast位置，也可以不设置使用默认位置
        }

        View Root = null;
        TextView message = null;
        ImageView image = null;

        if (context != null) {
            if (LayoutInflater.from(context) != null) {
                Root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.default_toast, null);// 获取自定义toast视图
            } else {
                return;
            }
        } else {
            return;
        }

        if (Root != null) {
            message = (TextView) Root.findViewById(R.id.toast_message);
            image = (ImageView) Root.findViewById(com.yalantis.ucrop.R.id.image);

            image.setVisibility(View.GONE);
        } else {
            return;
        }

        message.setText(msg);
        toastStart.setView(Root);
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.show();

    }

    /**
     * Re-shows the toast every 4000 ms starting at time 0, and a second timer cancels the toast
     * and both timers after cnt ms. For cnt 10000, show runs at 0, 4000 and 8000 ms. Both tasks
     * run on the Timers' background threads.
     */
    public static void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                toast.show();
            }
        }, 0, 4000);
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                toast.cancel();
                timer.cancel();
                t.cancel();
            }
        }, cnt);
    }
}
