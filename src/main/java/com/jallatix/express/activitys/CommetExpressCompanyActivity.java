/*
 * Lets the user score the delivery company and leave a comment of at most 120 characters, then
 * posts both to the company evaluation endpoint. onCreate reads the "orderid" extra into detailId,
 * makes the removekey area dismiss the keyboard, and attaches the length-limiting watcher.
 * toSubmit, bound from the layout, sends only the speed bar's rating and the text, shows the
 * loading view while waiting, and maps the server's "result" string to a toast. It returns to
 * ExpressActivity only on "success".
 */
package com.jallatix.express.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_express_company_commet_layout)
public class CommetExpressCompanyActivity extends BaseActivity {

	@ViewInject(R.id.layout_commet_custom)
	private RatingBar layout_commet_custom;
	@ViewInject(R.id.layout_commet_speed)
	private RatingBar layout_commet_speed;

	@ViewInject(R.id.layout_top_title)
    private TextView title;

	@ViewInject(R.id.layout_commet_edit)
	private EditText edit;

	@ViewInject(R.id.layout_commet_edit_length)
	private TextView editlength;

	@ViewInject(R.id.loading_view)
	private LinearLayout loading_view;
	
	@ViewInject(R.id.removekey)
	private LinearLayout removekey;
	/**
	 * Order id from the launching intent, posted as "id"; it is null if the extra is missing.
	 */
	String detailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("评价快递");
		detailId = getIntent().getStringExtra("orderid");

		// Hides the soft keyboard when this area is touched. Returning false lets the touch
		// continue to other handlers.
		removekey.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (immKeyboard.isActive()) {
					immKeyboard.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}

				return false;
			}
		});
		edit.addTextChangedListener(mTextWatcher);

		layout_commet_speed
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
					}
				});

	}

	/**
	 * Caps the comment at 120 characters: onTextChanged stores the new text, and afterTextChanged
	 * trims any overflow or updates the counter.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;// 变化后的文本

		private int editStart;// 光标开始位置

		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Saved so afterTextChanged can read the changed text's length.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = edit.getSelectionStart();
			editEnd = edit.getSelectionEnd();
			if (temp.length() > 120) {
				DefaultToast.shortToast(CommetExpressCompanyActivity.this, "你输入的字数已经超过了限制！");

				// Over the limit, the extra characters just before the cursor are removed. With 121
				// characters and the cursor at 121, delete(120, 121) drops the last one typed.
				int deleteStart = Math.max(0, editStart - (s.length() - 120));
				s.delete(deleteStart, editEnd);

				int tempSelection = deleteStart;
				// Re-setting the text fires this watcher again on the trimmed content, so the
				// counter can update. The selection then returns to where the deleted text
				// started.
				edit.setText(s);
				edit.setSelection(tempSelection);
			} else {
				// For example, 115 characters gives 还可输入5字.
				editlength.setText("还可输入" + (120 - temp.length()) + "字");
			}
		}
	};

	/**
	 * Unlike a plain submit check, nothing here tests the text first, so whatever is in the field,
	 * empty included, is posted.
	 */
	public void toSubmit(View v) {

			String evaluate = MyString.APP_SERVER_PATH+"login/express/companyEvaluate.htm";
			loading_view.setVisibility(View.VISIBLE);
			// The inherited map is cleared so only this request's keys are sent.
			map.clear();
			map.put("uuid", User.uuid);
			map.put("id", detailId);
			// The speed bar supplies companyScore, truncated to an int (4.5 becomes 4). The custom
			// bar's rating is not included.
			map.put("companyScore", (int) layout_commet_speed.getRating());
			map.put("companyContent", edit.getText().toString());

			XUtilsHttp.Post(evaluate, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					loading_view.setVisibility(View.GONE);
					// A response is parsed only if "result" occurs past index 0. In a JSON body
					// the leading "{" puts it at index 1 or later.
					if (result.indexOf("result") > 0) {
						JSONObject js;
						try {
							js = new JSONObject(result);

							if (js.getString("result").equals("success")) {
								com.jallatix.creditpayment.Views.DefaultToast
										.shortToast(CommetExpressCompanyActivity.this,
												"评论成功");
								Intent target = new Intent(x.app(),
										ExpressActivity.class);
								// The static fields and the "which" extra both carry 2, so
								// ExpressActivity gets the value whichever way it reads it.
								ExpressActivity.isChange = true;
								ExpressActivity.which = 2;
								target.putExtra("which", 2);
								toIntent(target, true, false);
							} else if (js.getString("result").equals(
									"userError")) {
								com.jallatix.creditpayment.Views.DefaultToast
										.shortToast(CommetExpressCompanyActivity.this,
												"用户错误");
							} else if (js.getString("result").equals(
									"statusError")) {
								com.jallatix.creditpayment.Views.DefaultToast
										.shortToast(CommetExpressCompanyActivity.this,
												"状态错误，不能评价");
							} else {
								com.jallatix.creditpayment.Views.DefaultToast
										.shortToast(CommetExpressCompanyActivity.this,
												"评论失败");
							}

						} catch (JSONException e) {
							// Reached when the body is not valid JSON or has no string "result"
							// key; the user sees a failure toast.
							e.printStackTrace();
							com.jallatix.creditpayment.Views.DefaultToast
									.shortToast(CommetExpressCompanyActivity.this,
											"评论失败");
						}

					} else {
						com.jallatix.creditpayment.Views.DefaultToast
								.shortToast(CommetExpressCompanyActivity.this, "评论失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// Clearing the loading view on error too means it never stays visible after
					// the request ends.
					loading_view.setVisibility(View.GONE);
					com.jallatix.creditpayment.Views.DefaultToast.shortToast(
							CommetExpressCompanyActivity.this, "评论失败");
				}
			});

		
	}

}
