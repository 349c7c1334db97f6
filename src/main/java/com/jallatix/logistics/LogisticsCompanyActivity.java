/*
 * Shows one logistics company's profile and its evaluations for the companyId extra. onCreate
 * builds the handler and views, reads companyId, then starts two independent background requests:
 * getData posts what 0 and getEval posts what 1. The handler fills the profile or the evaluation
 * list on the main thread, in whichever order the responses arrive. conMobile is set by the
 * profile response and read by the call button.
 */
package com.jallatix.logistics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.goodsstore.CheckWifiActivity;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 物流公司
 */
public class LogisticsCompanyActivity extends CheckWifiActivity {
	TextView title;
	LinearLayout eval_load_layout;// 评论加载数据
	LinearLayout company_load_layout;// 公司资料加载
	String companyId;
	Intent intent;
	/**
	 * Parsed from the evaluation response, with null text treated as 0.
	 */
	int totalPage;// 总页码
	int total;// 总数
	int firstResult;// 开始的条数
	TextView evalCount_tv;// 总评论数
	TextView call_mobile;// 打电话
	TextView company_mobilephone;
	TextView company_telephone;
	TextView company_introduce;
	/**
	 * Phone number from the profile response with null text removed; it stays null until that
	 * response is handled.
	 */
	String conMobile;
	ImageView company_image;
	ListView eval_listView;

	/**
	 * Scratch row map, replaced with a new HashMap for each evaluation before it is added to list.
	 */
	HashMap<String, Object> map = null;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	EavlAdapter eavlAdapter = new EavlAdapter();

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_company);
		// The handler must exist before either thread posts, and the views must be bound before
		// the handler touches them; companyId is read before both requests start.
		setHandler();
		setUi();
		intent = getIntent();
		companyId = intent.getStringExtra("companyId");

		getData();
		getEval();
	}

	/**
	 * 获取评论
	 */

	public void getEval() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Requests evaluations for the company with no page parameter, so only one
				// response is loaded.
				String url = MyString.server("http://che.jallatix.com/eval/ajaxPage.html?companyId=")
						+ companyId;

				String resout = MyIo.HttpGet(url);
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = resout;
				handler.sendMessage(message);

			}
		}).start();

	}

	public void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The company id forms part of the path, followed by .html.
				String urlApi = MyString.server("http://che.jallatix.com/company/ajaxFind/")
						+ companyId + ".html";
				String resoutString = MyIo.HttpGet(urlApi);
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = resoutString;
				handler.sendMessage(message);

			}
		}).start();

	}

	public void setUi() {

		title = (TextView) findViewById(R.id.top_nav1_title);
		// 返回按钮
		ImageButton back_bt = (ImageButton) findViewById(R.id.top_nav1_back);
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		eval_load_layout = (LinearLayout) findViewById(R.id.eval_load_layout);

		company_load_layout = (LinearLayout) findViewById(R.id.company_load_layout);

		evalCount_tv = (TextView) findViewById(R.id.evalCount_tv);
		call_mobile = (TextView) findViewById(R.id.call_mobile);

		call_mobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the profile response arrives, or if it carried no number, a toast is shown
				// instead of opening the dialer.
				if (conMobile != null && !conMobile.equals("")) {
					Intent mobileIntent = new Intent();
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					mobileIntent.setAction(Intent.ACTION_DIAL);
					mobileIntent.setData(Uri.parse("tel:" + conMobile));
					startActivity(mobileIntent);
				} else {

					Toast.makeText(LogisticsCompanyActivity.this, "暂时没有联系方式",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		company_mobilephone = (TextView) findViewById(R.id.company_mobilephone);
		company_telephone = (TextView) findViewById(R.id.company_telephone);

		company_introduce = (TextView) findViewById(R.id.company_introduce);

		company_image = (ImageView) findViewById(R.id.company_image);
		eval_listView = (ListView) findViewById(R.id.eval_listView);

	}

	String imgPath;

	public void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Hidden before parsing, so the loader also goes away on an error.
					company_load_layout.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						if (jsonObject.getString("code").equals("1")) {
							// 代表成功的数据

							JSONObject obj = jsonObject.getJSONObject("obj");
							String companyName = obj.getString("companyName");
							// A literal null in the introduction is replaced by placeholder text.
							String introduce = obj.getString("introduce")
									.replace("null", "暂无简介");
							String evalCount = obj.getString("evalCount");
							conMobile = obj.getString("conMobile").replace(
									"null", "");
							title.setText(companyName);

							// A null count shows the no-comments label; any other value is shown
							// in parentheses.
							if (evalCount.equals("null")) {
								evalCount_tv.setText("暂无评论");
							} else {
								evalCount_tv.setText("收到评论（" + evalCount
										+ "）");
							}
							company_mobilephone.setText(conMobile);
							company_introduce.setText(introduce);

							// 图片
							String imagePath = obj.getString("imgPath");
							// The image view is hidden for an empty or null path; otherwise the
							// path goes through MyString.toSelecctImagPath and is bound with the
							// xUtils image loader.
							if (imagePath.equals("null") || imagePath.equals("")) {
								company_image.setVisibility(View.GONE);
							} else {
								company_image.setVisibility(View.VISIBLE);
								imgPath = MyString.toSelecctImagPath(obj
										.getString("imgPath"));
								x.image().bind(company_image, imgPath,
										imageOptions);
							}

						} else {
							Toast.makeText(LogisticsCompanyActivity.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					eval_load_layout.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(
								msg.obj.toString());
						if (jsonObject.getString("code").equals("1")) {
							// 代表成功的数据

							JSONObject pager = jsonObject
									.getJSONObject("pager");
							// Each pager string has null replaced by 0 before parsing, e.g. null
							// becomes 0 and 12 stays 12.
							totalPage = Integer.valueOf(pager.getString(
									"totalPage").replace("null", "0"));
							total = Integer.valueOf(pager.getString("total")
									.replace("null", "0"));
							firstResult = Integer.valueOf(pager.getString(
									"firstResult").replace("null", "0"));

							JSONArray jsonArray = pager.getJSONArray("datas");
							int recondent = jsonArray.length();
							if (recondent > 0) {
								for (int i = 0; i < recondent; i++) {
									map = new HashMap<String, Object>();
									JSONObject item = jsonArray
											.getJSONObject(i);
									map.put("username",
											item.getString("username"));
									map.put("evalContent",
											item.getString("evalContent"));
									map.put("createTime",
											item.getString("createTime"));
									list.add(map);

								}
								// The adapter is attached only when at least one evaluation
								// exists, so an empty response leaves the list without an adapter.
								eval_listView.setAdapter(eavlAdapter);
							}

						} else {
							Toast.makeText(LogisticsCompanyActivity.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	class EavlAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(
						R.layout.company_eval_item, null);

			}

			HashMap<String, Object> itemMap = list.get(position);
			TextView eval_content = (TextView) convertView
					.findViewById(R.id.eval_content);
			TextView eval_peopel = (TextView) convertView
					.findViewById(R.id.eval_peopel);
			TextView eval_time = (TextView) convertView
					.findViewById(R.id.eval_time);

			// Evaluation content is shown as received, while username and time have null text
			// removed.
			eval_content.setText(itemMap.get("evalContent").toString());
			eval_peopel.setText(itemMap.get("username").toString()
					.replace("null", ""));
			eval_time.setText(itemMap.get("createTime").toString().replace(
					"null", ""));

			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		// Finishes with the slide-right transition, matching the back button in setUi.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
