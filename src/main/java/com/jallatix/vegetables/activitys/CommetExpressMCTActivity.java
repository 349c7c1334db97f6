/*
 * Shows the review form for one order. The order id comes from the "orderid" extra. If the intent
 * already carries a score or comment, the form is filled in and the submit button is hidden,
 * making it read-only. Otherwise toSubmit posts both star ratings and the text with the session
 * uuid. On a true resultFlag it returns result code 9992 and finishes. The text watcher strips
 * emoji and caps the comment at 120 characters, keeping the remaining-count label up to date.
 */
package com.jallatix.vegetables.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallatix.chat.SmileChatParser;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.express.activitys.BaseActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mct_commet_layout)
public class CommetExpressMCTActivity extends BaseActivity {
	private String orderId;
	@ViewInject(R.id.loading_view)
	private LinearLayout loading_view;

	@ViewInject(R.id.layout_commet_speed)
	private RatingBar layout_commet_speed;// 服务速度

	@ViewInject(R.id.layout_commet_custom)
	private RatingBar layout_commet_custom;// 打包满意度

	@ViewInject(R.id.layout_commet_btn)
	private Button layout_commet_btn;// 提交按钮


	@ViewInject(R.id.layout_top_title)
	private TextView title;

	@ViewInject(R.id.layout_commet_edit)
	private EditText edit;

	@ViewInject(R.id.layout_commet_edit_length)
	private TextView editlength;
	
	@ViewInject(R.id.removekey)
	private LinearLayout removekey;
	private String senderScore,orderScore,comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		title.setText("评价");
		orderId = getIntent().getStringExtra("orderid");
		removekey.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// immKeyboard and map are inherited from BaseActivity. Returning false lets the
				// touch still reach other handlers after the keyboard is hidden.
				if (immKeyboard.isActive()) {
					immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return false;
			}
		});
		senderScore = getIntent().getStringExtra("senderScore");
		orderScore = getIntent().getStringExtra("orderScore");
		comments = getIntent().getStringExtra("comments");
		// Any one of the three extras hides the submit button, so a review already given is shown
		// rather than sent again.
		if(senderScore!=null&&MyString.isNumeric(senderScore)){
			
			layout_commet_speed.setRating(Integer.valueOf(senderScore));
			layout_commet_btn.setVisibility(View.GONE);
		}
		if(orderScore!=null&&MyString.isNumeric(orderScore)){
			
			layout_commet_custom.setRating(Integer.valueOf(orderScore));
			layout_commet_btn.setVisibility(View.GONE);
		}
		if(comments!=null){
			
			edit.setText(comments);
			layout_commet_btn.setVisibility(View.GONE);
			
		}
		edit.addTextChangedListener(mTextWatcher);
		/** 星级评价改变*/
		layout_commet_speed
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
					}
				});

	}

	/**
	 * 提交评价到服务器
	 */
	public void toSubmit(View v) {

	
		// Ratings alone are not enough, because an empty comment stops the submit before any
		// request.
		if (edit.getText().toString().length() == 0) {
			com.jallatix.creditpayment.Views.DefaultToast.shortToast(this, "请输入内容");
			return;
		}
		String evaluate = MyString.MCT_APP_SERVER
				+ "login/order/insertcomments";

		loading_view.setVisibility(View.VISIBLE);
		// The shared map is cleared first so that keys from an earlier request are not sent again.
		map.clear();
		map.put("uuid", User.uuid);
		map.put("orderId", orderId);
		// The cast truncates half stars, so a rating of 3.5 is sent as 3.
		map.put("senderScore", (int) layout_commet_speed.getRating());
		map.put("orderScore", (int) layout_commet_custom.getRating());
		map.put("comments", edit.getText().toString());

		XUtilsHttp.Post(evaluate, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result, CommetExpressMCTActivity.this);

				loading_view.setVisibility(View.GONE);
				// The key must occur past index 0. For example, in {"resultFlag":true} it is at
				// index 2, and a reply without it counts as a failure.
				if (result.indexOf("resultFlag") > 0) {
					try {
						JSONObject js = new JSONObject(result);
						if (js.getBoolean("resultFlag")) {
							com.jallatix.creditpayment.Views.DefaultToast.shortToast(
									CommetExpressMCTActivity.this, "评论成功");
							
							Intent target = new Intent(x.app(), VegetablesOrderDetailActivity.class);
							// The caller tells a posted review apart by code 9992.
							setResult(9992, target);
							finish();
							overridePendingTransition(R.anim.msp_right_in,
									R.anim.msp_right_out);

						} else {
							com.jallatix.creditpayment.Views.DefaultToast.shortToast(
									CommetExpressMCTActivity.this,
									js.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetExpressMCTActivity.this,
								"评论失败");
					}
				} else {
					com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetExpressMCTActivity.this,
							"评论失败");
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				loading_view.setVisibility(View.GONE);
				com.jallatix.creditpayment.Views.DefaultToast.shortToast(CommetExpressMCTActivity.this, "评论失败");

			}

		});

	}


	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Holds the latest text, which afterTextChanged measures against the 120 limit.
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			String result = s.toString();
			// Every char that containsEmoji refuses is dropped where it stands. setText fires this
			// watcher again on the text without it.
			if(SmileChatParser.containsEmoji(s.toString())){
				DefaultToast.shortToast(x.app(), "暂时不支持此表情输入");
				edit.setText(result.replaceAll("[^\\x00\\t\\n\\r\\x20-\\uD7FF\\uE000-\\uFFFD]", ""));
				edit.setSelection(edit.getText().length());
			}
			editStart = edit
					.getSelectionStart();
			editEnd = edit.getSelectionEnd();
			if (temp.length() > 120) {
				
				DefaultToast.shortToast(CommetExpressMCTActivity.this, "你输入的字数已经超过了限制！");
				// Removes the character just before the cursor. For example, typing a 121st
				// character at the end puts the cursor at 121, and delete(120, 121) brings the
				// text back to 120. setText then fires the watcher again, and the label shows 0
				// remaining.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edit.setText(s);
				edit.setSelection(tempSelection);
			}else{
				// For example, 30 characters leave 120 - 30 = 90 shown as remaining.
				editlength.setText("还可输入"+(120-temp.length())+"字");
			}
		}
	};


}
