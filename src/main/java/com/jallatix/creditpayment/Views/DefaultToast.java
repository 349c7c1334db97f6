/*
 * Shows messages in the default_toast layout. shortToast and longToast differ only in duration;
 * both reuse the one static Toast, placed at the bottom 150 pixels up with the icon hidden.
 * shortToastImage builds a new centered Toast on each call with the icon shown. showMyToast keeps
 * an existing Toast on screen past its normal duration: one Timer re-shows it and a second Timer
 * stops everything.
 */
package com.jallatix.creditpayment.Views;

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

/********************************************************************
 * Describe：设置默认Toast
 ********************************************************************/
public class DefaultToast {

	/**
	 * Shared by shortToast and longToast. It is created on first use with the application context
	 * and then reused, so a new message replaces the one shown.
	 */
	private static Toast toastStart;

	public static void shortToast(Context context, String content) {
		if (toastStart == null) {

			// The static field outlives any activity, so the Toast is built from the application
			// context rather than from the caller.
			toastStart = new Toast(context.getApplicationContext());
		}
		toastStart.setGravity(Gravity.BOTTOM, 0, 150);
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
		// A new view is inflated on each call and replaces the previous one on the shared Toast.
		View toastRoot = inflater.inflate(R.layout.default_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.toast_message);
		ImageView imageView = (ImageView)toastRoot.findViewById(com.yalantis.ucrop.R.id.image);
		imageView.setVisibility(View.GONE);
		message.setText(content);
		toastStart.setView(toastRoot);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.show();

	}

	public static void shortToastImage(Context context, String content, int statu) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastRoot = inflater.inflate(R.layout.default_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.toast_message);
		ImageView imageView = (ImageView)toastRoot.findViewById(com.yalantis.ucrop.R.id.image);
		imageView.setVisibility(View.VISIBLE);
		message.setText(content);
		// statu 1 selects k_right; every other value, including 0, selects k_cuo.
		if(statu == 1){
			imageView.setImageResource(R.drawable.k_right);
		}else{
			imageView.setImageResource(R.drawable.k_cuo);
		}

		Toast toastStart = new Toast(context);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	public static void longToast(Context context, String content) {

		if (toastStart == null) {

			toastStart = new Toast(context.getApplicationContext());
		}
		toastStart.setGravity(Gravity.BOTTOM, 0, 150);
		LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
		View toastRoot = inflater.inflate(R.layout.default_toast, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.toast_message);
		ImageView imageView = (ImageView)toastRoot.findViewById(com.yalantis.ucrop.R.id.image);
		imageView.setVisibility(View.GONE);
		message.setText(content);
		toastStart.setView(toastRoot);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.show();
	}

	public static void showMyToast(final Toast toast, final int cnt) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
			}
		}, 0, 4000);
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				// After cnt milliseconds this stops the toast and both timers; with cnt 10000 the
				// last show is at 8000 ms.
				toast.cancel();
				timer.cancel();
				t.cancel();
			}
		}, cnt);
	}
}
