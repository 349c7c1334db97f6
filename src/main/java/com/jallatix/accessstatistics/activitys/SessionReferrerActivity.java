/*
 * Shows a pie chart of where a shop's visits came from over a chosen date range. init builds a
 * single date picker, and initView binds the views. initData checks login through User.uuid and
 * then network state, fills in a default range and calls getData with timeType "2"; the search
 * button calls it with "3" once the range passes a check. getData posts the shared map to the
 * server, stores the parsed reply in bean, and hands the raw text to generateData. generateData
 * turns up to three referrer counts into slices. onDateSet writes each picked day into the field
 * whose tag opened the picker.
 */
package com.jallatix.accessstatistics.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.jallatix.accessstatistics.model.SessionReferrerBean;
import com.jallatix.accessstatistics.utils.MFUtils;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.xutils.x;

public class SessionReferrerActivity extends BaseActivity implements OnDateSetListener{
	private ImageButton layout_top_btn;
	private TextView layout_top_title;
	private LinearLayout no_login;
	private LinearLayout net_liner;
	private Button jiazai_again;
	private LinearLayout loading_view;
	private TextView start_time_tv;
	private TextView end_time_tv;
	private Button gotosearch_btn;
	
	/**
	 * One picker instance serves both date fields; the tag passed to show() is the only thing that
	 * tells onDateSet which field to update.
	 */
	TimePickerDialog mDialogYearMonthDay;
	
	private PieChartView chart;
	private PieChartData data;
	/**
	 * Holds the last parsed reply; generateData reads its referrer counts, so this must be
	 * assigned before that call, as getData does.
	 */
	private SessionReferrerBean bean;
	@Override
	protected int getLayoutId() {
		return R.layout.access_fangwenlaiyuan_layout;
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// Only -1 is handled here: it hides the loading overlay if it is showing and shows a
		// failure toast. Other values reach only the base implementation.
		if (netMobile == -1) {
			if (loading_view.getVisibility()==View.VISIBLE) {
				loading_view.setVisibility(View.GONE);
			}
			DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
		}
	}

	@Override
	protected void init(Bundle arg0) {
		try {
			// The earliest selectable day is a fixed literal parsed as yyyy-MM-dd, and the latest
			// and initial values are the current time, so no later day can be picked. If parsing
			// throws, the trace is printed and mDialogYearMonthDay stays null.
			Date d1 = new SimpleDateFormat("yyyy-MM-dd").parse("2017-01-01");
			long time = d1.getTime();
			mDialogYearMonthDay = new TimePickerDialog.Builder()
					.setType(Type.YEAR_MONTH_DAY)
					.setTitleStringId("选择时间")
					.setWheelItemTextNormalColor(Color.parseColor("#ff585858"))
					.setThemeColor(Color.parseColor("#fe6c0c"))
					.setWheelItemTextSelectorColor(Color.parseColor("#fe6c0c"))
					.setMinMillseconds(time)
					.setMaxMillseconds(System.currentTimeMillis())
					.setCurrentMillseconds(System.currentTimeMillis())
					.setCallBack(this).build();
		} catch (ParseException e) {
			e.printStackTrace();
		}		

	}

	@Override
	protected void initView() {
		layout_top_btn = (ImageButton) findViewById(R.id.layout_top_btn);
		layout_top_title = (TextView) findViewById(R.id.layout_top_title);
		no_login = (LinearLayout) findViewById(R.id.no_login);
		net_liner = (LinearLayout) findViewById(R.id.net_liner);
		jiazai_again = (Button) findViewById(R.id.jiazai_again);
		loading_view = (LinearLayout) findViewById(R.id.loading_view);
		start_time_tv = (TextView) findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) findViewById(R.id.end_time_tv);
		gotosearch_btn = (Button) findViewById(R.id.gotosearch_btn);
		chart = (PieChartView) findViewById(R.id.chart);

	}

	@Override
	protected void initData() {
		layout_top_title.setText("访问来源");
		
		// An empty uuid means no user is logged in, so only the login prompt appears and no
		// request is made. With a user but no connection, the retry panel appears instead.
		if (User.uuid.equals("")) {
			no_login.setVisibility(View.VISIBLE);
		} else {
			if (!MyIo.isConnect2(x.app())) {
				net_liner.setVisibility(View.VISIBLE);
			} else {
				// The default range runs from one month back to today, as formatted by MFUtils.
				// getData then sends these same texts as startTime and endTime.
				start_time_tv.setText(MFUtils.beforOneMonth());
				end_time_tv.setText(MFUtils.forMatNow());
				getData("2");
			}
		}

	}

	// 数据
	private void getData(String timeType) {
		// The overlay shown here is hidden again by both onSuccess and onError.
		loading_view.setVisibility(View.VISIBLE);

		String orderDetail = MyString.APP_SERVER_PATH
				+ "login/locate/log/analysisnew.htm";
		// map is not declared in this class and is reused across calls, so it is cleared first to
		// keep an earlier request's keys from leaking into this one.
		map.clear();
		map.put("uuid", User.uuid);
		map.put("refererType", "0");
		map.put("searchType", "5");
		// For timeType "0" only the type is sent. Any other value, such as "2" from initData and
		// retry or "3" from search, also sends the current start and end texts as the range.
		if (timeType.equals("0")) {
			map.put("timeType", timeType);
		} else {
			map.put("timeType", timeType);
			map.put("startTime", start_time_tv.getText().toString());
			map.put("endTime", end_time_tv.getText().toString());
		}
		XUtilsHttp.Post(orderDetail, map, new XutilsCallBack<String>() {
			public void onSuccess(String result) {
				super.onSuccess(result);
				loading_view.setVisibility(View.GONE);
				// A reply containing the sessionId marker text, anywhere after its first
				// character, is treated as a lost login and opens LoginActivity instead of being
				// parsed.
				if (result.indexOf("sessionId参数") > 0) {
					Intent intent = new Intent(x.app(), LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					// If fastjson yields null, the user sees a server-error toast and the screen
					// closes with the back animation.
					bean = JSON.parseObject(result, SessionReferrerBean.class);
					if (bean != null) {
						// The raw JSON string is passed on because generateData searches it for
						// key names to decide which slices to draw.
						generateData(result);
					} else {
						DefaultToast.shortToastImage(x.app(), "服务器异常,请稍后重试!", 2);
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
					
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				// Any request failure shows the server_error string and closes the activity, just
				// as a null parse result does.
				DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

	}

	@Override
	protected void initListener() {
		layout_top_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		jiazai_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry repeats initData's checks. On success it also hides the network panel and
				// resets both dates to the default one-month range before fetching.
				if (User.uuid.equals("")) {
					no_login.setVisibility(View.VISIBLE);
				} else {
					if (!MyIo.isConnect2(x.app())) {
						net_liner.setVisibility(View.VISIBLE);
					} else {
						net_liner.setVisibility(View.GONE);
						start_time_tv.setText(MFUtils.beforOneMonth());
						end_time_tv.setText(MFUtils.forMatNow());
						getData("2");
					}
				}

			}
		});
		no_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(x.app(), LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

			}
		});
		start_time_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "start_time" and "end_time" are the tags onDateSet reads back through getTag.
				mDialogYearMonthDay.show(getSupportFragmentManager(), "start_time");

			}
		});
		end_time_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogYearMonthDay.show(getSupportFragmentManager(), "end_time");

			}
		});
		gotosearch_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search runs only when both texts are non-empty and MFUtils.getTwoDay, called
				// with the end date first, returns zero or more. Anything else shows the same
				// toast.
				if (!start_time_tv.getText().equals("")&&!end_time_tv.getText().equals("")) {
					if (MFUtils.getTwoDay(end_time_tv.getText().toString(), start_time_tv.getText().toString())>=0) {
						getData("3");
					}else {
						DefaultToast.shortToast(x.app(), "请选择正确的时间");
					}
				}else {
					DefaultToast.shortToast(x.app(), "请选择正确的时间");
				}
				
			}
		});

	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		// Any tag other than "start_time" updates the end field.
		if (timePickerView.getTag().equals("start_time")) {
			// The picker gives milliseconds, so dividing by 1000 gives the seconds string that
			// getDateFromSeconds takes; for example, 86400000 becomes "86400".
			start_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds/1000)));
		}else {
			end_time_tv.setText(MFUtils.getDateFromSeconds(String.valueOf(millseconds/1000)));
		}

		
	}
	private void generateData(String sd) {
		// A slice is added only when its key appears anywhere in the raw reply, so a missing
		// source gets no slice. If none of the three keys appears, the chart receives an empty
		// list. Each source has a fixed color, added in the order dire, extL, sEng.
		List<SliceValue> values = new ArrayList<>();
		if (sd.indexOf("dire")>-1) {
			SliceValue sliceValue = new SliceValue(bean.getBaseShopFlow().getRefererPv().getDire(), Color.parseColor("#FFE9C8"));
			values.add(sliceValue);
		}
		if (sd.indexOf("extL")>-1) {
			SliceValue sliceValue1 = new SliceValue(bean.getBaseShopFlow().getRefererPv().getExtL(), Color.parseColor("#7ECEF4"));
			values.add(sliceValue1);
		}
		if (sd.indexOf("sEng")>-1) {
			SliceValue sliceValue2 = new SliceValue(bean.getBaseShopFlow().getRefererPv().getsEng(), Color.parseColor("#BCE556"));
			values.add(sliceValue2);
		}
		// Labels are drawn inside every slice, with no center hole. setPieChartData replaces
		// whatever the chart showed before.
		data = new PieChartData(values);
		data.setHasLabels(true);
	    data.setHasLabelsOnlyForSelected(false);
	    data.setHasLabelsOutside(false);//标签是在内部还是外部，默认是内部,当为ture时为外部。  
	    data.setHasCenterCircle(false);  
        chart.setPieChartData(data);
	}
}
