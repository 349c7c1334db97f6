package com.jallatix.waimai;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Takeaway helpers: the time now as a number (HHmm) to compare with a shop's opening hours
 * ("08:30" read as 830), dp to pixels, the delivery times offered at checkout and the ready-made
 * notes for an order.
 */
public class StringWaiMai {

	public static int getTimeInt() {
		return Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** "尽快送达" first, then every quarter hour from the next one until 23:45. */
	public static ArrayList<String> getTime() {
		ArrayList<String> times = new ArrayList<String>();
		times.add("尽快送达");
		int now = getTimeInt();
		int minutes = (now / 100) * 60 + now % 100;
		for (int m = (minutes / 15 + 1) * 15; m < 24 * 60; m += 15) {
			times.add(String.format("%02d:%02d", m / 60, m % 60));
		}
		return times;
	}

	public static List<String> getOrderInfo() {
		return Arrays.asList("不要辣", "少放辣", "多放辣", "不要葱", "不要香菜", "多放饭", "餐具两份");
	}
}
