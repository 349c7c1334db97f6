/*
 * Posts a review text for a goods item and reports the outcome to the user. A send click checks
 * that the text is non-empty, shows a progress dialog and posts the tid, text, hashed user id and
 * uuid through XUtilsHttp. The response callback turns the reply into one of three message codes
 * and sends it to the Handler that setHandler builds. That Handler dismisses the dialog, shows a
 * toast and, on success only, sets a result and finishes the activity.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.yiwukan.BlogView;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsWriteAssessView extends Activity {

	static final int REPLY_PUB_OK = 0;
	static final int REPLY_PUB_ERR = 1;
	static final int NET_ERR = 2;

	Handler handler;
	SharedPreferences sp;
	ProgressDialog pd;
	/**
	 * Sent as the "tid" field of each post; nothing here assigns it another value, so every review
	 * goes out with "431".
	 */
	String tid = "431";
	EditText blogReplyContentEditText;
	Button sendButton;
	Button BackButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_write_access);
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		setUi();
		setHandler();
	}

	private void setUi() {
		((TextView) findViewById(R.id.accessTitleTextView)).setText("发表评价");

		pd = new ProgressDialog(this);
		pd.setMessage("正在发表评论 . . .");

		sendButton = (Button) findViewById(R.id.sendButton);
		BackButton = (Button) findViewById(R.id.BackButton);
		blogReplyContentEditText = (EditText) findViewById(R.id.blogReplyContentEditText);

		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String replyString = blogReplyContentEditText.getText().toString();
				// Empty text sends nothing and only shows a toast; text made only of spaces is not
				// empty and is posted.
				if (!replyString.equals("")) {
					pd.show();
					final String pubBlogApiString = MyString.APP_SERVER_PATH + "shop/shoprate.htm";
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("tid", tid);
					map.put("context", replyString);
					// The server receives the lower-case MD5 of User.bbsId rather than the raw id.
					map.put("uid", Md5.md5(User.bbsId).toLowerCase());
					map.put("uuid", User.uuid);

					XUtilsHttp.Post(pubBlogApiString, map,	new XutilsCallBack<String>(){

						public void onSuccess(String resoutString) {
							Message msg= new Message();
							try {
								// A reply containing this sessionId marker starts an automatic
								// re-login and is reported as a failed post, so the user has to
								// send again.
								if (resoutString.indexOf("sessionId参数")>=0) {
									User.autoLogin(GoodsWriteAssessView.this);
									msg.what = REPLY_PUB_ERR;
									handler.sendMessage(msg);
								}else {
									JSONObject jb = new JSONObject(resoutString);
									// Success means the "errrorCode" key holds the literal string
									// "null"; any other value counts as a failure, and a missing
									// key throws into the catch below.
									if (jb.getString("errrorCode").equals("null")) {
										msg.what = REPLY_PUB_OK;
									}else {
										msg.what = REPLY_PUB_ERR;
									}
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = NET_ERR;
								handler.sendMessage(msg);
							}
						}
					});
				}else {
					Toast.makeText(GoodsWriteAssessView.this, "请填写评价内容。。。", Toast.LENGTH_LONG).show();
				}
			}
		});

		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed for every message, so the dialog shown on send closes on all three
				// outcomes.
				pd.dismiss();
				if (msg.what == REPLY_PUB_OK) {
					Toast.makeText(GoodsWriteAssessView.this, "评价发表成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(GoodsWriteAssessView.this,
							BlogView.class);
					// Result code 0 with an intent naming BlogView is handed back to the activity
					// that started this screen.
					GoodsWriteAssessView.this.setResult(0, intent);
					GoodsWriteAssessView.this.finish();

				} else if (msg.what == REPLY_PUB_ERR) {
					Toast.makeText(GoodsWriteAssessView.this, "评价发表失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == NET_ERR) {
					Toast.makeText(GoodsWriteAssessView.this, "网络错误",
							Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
