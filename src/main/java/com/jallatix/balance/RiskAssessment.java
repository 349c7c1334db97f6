/*
 * Runs a ten-question risk questionnaire spread over five swipeable pages, two radio groups per
 * page, and posts the summed score to the server. setRadio wires each group so that choosing an
 * answer stores that button's tag, parsed as an integer, in sums under a per-question key. The
 * submit button on the last page proceeds only once sums holds ten entries. submitScore shows the
 * loading layout and posts uuid and score. On the reply it opens RegularFinancial with the
 * returned level, offers the bank-binding dialog, or shows a failure toast. initView must run
 * before setRadio, because the listeners are found inside the inflated page views.
 */
package com.jallatix.balance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RiskAssessment extends BaseActivity {

	private ViewPager viewPager;
	private List<View> viewList;
	private View view1, view2, view3, view4, view5;
	private Button erhao_button = null;
	/**
	 * Maps each answered question's key to the score taken from the chosen button's tag.
	 * Re-answering a question overwrites its entry, so the size counts distinct answered questions
	 * and tops out at ten.
	 */
	private Map<String, Integer> sums = new HashMap<String, Integer>();
	/**
	 * Total built on each complete submit. It is reset to zero before every summation, so repeated
	 * submits never accumulate.
	 */
	int result;
	/**
	 * Loading overlay shown while the score request is in flight and hidden again in both network
	 * callbacks.
	 */
	LinearLayout rist_assessment_load_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rist_assessment_layout);
		ImageButton top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView top_nav1_tltie = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_tltie.setText("客户风险承受能力评估问卷");
		rist_assessment_load_layout=(LinearLayout) findViewById(R.id.rist_assessment_load_layout);
		// Order matters: setRadio reads view1 to view5, which initView inflates.
		initView();
		setRadio();

	}

	@SuppressLint("InflateParams")
	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Each page is inflated once with the inherited inflater and kept in a field. Answers
		// chosen on a page therefore survive swiping away and back.
		view1 = inflate.inflate(R.layout.rist_assessment_layout_first, null);
		view2 = inflate.inflate(R.layout.rist_assessment_layout_second, null);
		view3 = inflate.inflate(R.layout.rist_assessment_layout_third, null);
		view4 = inflate.inflate(R.layout.rist_assessment_layout_four, null);
		view5 = inflate.inflate(R.layout.rist_assessment_layout_five, null);
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		viewList.add(view5);
		// The adapter serves the prebuilt views directly: instantiateItem adds the stored view to
		// the pager and returns it as the page key. That is why isViewFromObject can compare by
		// identity and destroyItem simply detaches the same view.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// The submit button lives in the last page's layout, not the activity layout, so it is
		// found through view5.
		erhao_button = (Button) view5.findViewById(R.id.rist_assessment_layout_btn);
		erhao_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fewer than ten entries means at least one question is unanswered, and nothing is
				// sent.
				if (sums.size() != 10) {
					DefaultToast.shortToast(RiskAssessment.this, "请先答完所有题目");
				} else {
					// recompute the total on every submit attempt
					result = 0;
					// Adds up every stored score; for example, ten answers whose tags are each 3
					// give result 30.
					Iterator iter = sums.entrySet().iterator();
					while (iter.hasNext()) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						Object val = entry.getValue();
						result = result + Integer.valueOf(val.toString());
					}
					submitScore(result);
				}

			}
		});
		DefaultToast.longToast(this, "可左右滑动答题");
	}

	private void submitScore(int score) {
		// Shown before the request so the user sees progress; each callback path below hides it
		// again.
		rist_assessment_load_layout.setVisibility(View.VISIBLE);
		String url = MyString.APP_SERVER_PATH + "login/yongjin/account/score.htm";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uuid", User.uuid);
		map.put("score", score);
		initXutils.Post(url, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String rresult) {
				try {
					JSONObject js=new JSONObject(rresult);
					// This local String shadows the int field result. It holds the server's status
					// word, which the branches below switch on.
					String result=js.getString("result");
					// On success, the server's level value is forwarded to RegularFinancial, and
					// this activity finishes so that back does not return to the questionnaire.
					if("success".equals(result)){
						Intent target = new Intent(RiskAssessment.this,RegularFinancial.class);
						target.putExtra("level",js.getString("level"));
						startActivity(target);
						finish();
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}else if("lesseeNull".equals(result)){
						//先绑定银行卡
						createDialog_Auth();
					}else{
						DefaultToast.longToast(RiskAssessment.this, "提交数据失败,请稍后重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DefaultToast.longToast(RiskAssessment.this, "提交数据失败,请稍后重试");
				}
				// Runs after every branch of the success callback, including the catch, so the
				// overlay never stays up after a reply.
				rist_assessment_load_layout.setVisibility(View.GONE);				
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.longToast(RiskAssessment.this, "提交数据失败,请稍后重试");
				rist_assessment_load_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Registers one listener per question: groups 1 and 2 are on page one, 3 and 4 on page two,
	 * and so on. Each listener reads the checked button id from the group, finds that button in
	 * its own page view and stores its tag as the score.
	 */
	private void setRadio() {
		RadioGroup rg1 = (RadioGroup) view1.findViewById(R.id.rist_assessment_answer_1);
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view1.findViewById(radioButtonId);
				// The button's tag must be numeric text, because Integer.valueOf parses it. The
				// key string ties this answer to the ten-entry completeness check on submit.
				sums.put("rist_assessment_answer_1",Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg2 = (RadioGroup) view1.findViewById(R.id.rist_assessment_answer_2);
		rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view1.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_2", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg3 = (RadioGroup) view2.findViewById(R.id.rist_assessment_answer_3);
		rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view2.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_3", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg4 = (RadioGroup) view2.findViewById(R.id.rist_assessment_answer_4);
		rg4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view2.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_4", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg5 = (RadioGroup) view3.findViewById(R.id.rist_assessment_answer_5);
		rg5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view3.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_5", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg6 = (RadioGroup) view3.findViewById(R.id.rist_assessment_answer_6);
		rg6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view3.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_6", Integer.valueOf(rb
						.getTag().toString()));
			}
		});

		RadioGroup rg7 = (RadioGroup) view4.findViewById(R.id.rist_assessment_answer_7);
		rg7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view4.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_7", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg8 = (RadioGroup) view4.findViewById(R.id.rist_assessment_answer_8);
		rg8.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view4.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_8", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg9 = (RadioGroup) view5.findViewById(R.id.rist_assessment_answer_9);
		rg9.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view5.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_9", Integer.valueOf(rb.getTag().toString()));
			}
		});

		RadioGroup rg10 = (RadioGroup) view5.findViewById(R.id.rist_assessment_answer_10);
		rg10.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view5.findViewById(radioButtonId);
				sums.put("rist_assessment_answer_10", Integer.valueOf(rb.getTag().toString()));
			}
		});

	}

	/**
	 * 下一步
	 * 
	 * @param v
	 */
	public void next2(View v) {
		// ViewPager indexes are zero-based, so next2 scrolls smoothly to the second page (index
		// 1); next3 to next5 follow the same pattern.
		viewPager.setCurrentItem(1, true);
	}

	public void next3(View v) {
		viewPager.setCurrentItem(2, true);
	}

	public void next4(View v) {
		viewPager.setCurrentItem(3, true);
	}

	public void next5(View v) {
		viewPager.setCurrentItem(4, true);
	}

	/**
	 * Shown when the server answers lesseeNull. It asks whether to authenticate now; tapping
	 * outside or pressing cancel just dismisses it.
	 */
	public void createDialog_Auth() {
		final Dialog dialog_Auth = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);
		dialog_Auth.setContentView(v);
		dialog_Auth.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("您的账号未认证,立即认证？");
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_Auth.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then opens BuyerAddBank for a result under request code 999,
				// with the slide-left animation used elsewhere.
				dialog_Auth.dismiss();
				Intent target = new Intent(RiskAssessment.this,
						BuyerAddBank.class);
				startActivityForResult(target, 999);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		dialog_Auth.show();
	}
}
