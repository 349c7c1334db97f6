/*
 * Shows one purchase request's details from the server and lets the user dial its contacts, view
 * its picture, read its full text or message the poster. onCreate builds the Handler, binds the
 * views, then starts a worker thread that GETs the detail JSON for the "id" intent extra and posts
 * the raw text as message 1. On the UI thread, message 1 parses the JSON into the shared string
 * fields, fills the views, re-enables the buttons and starts a second thread whose bitmap arrives
 * as message 2. A parse failure posts message 0, which shows a toast, and onClick later reads the
 * same fields that message 1 filled.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.BlogSendMsg;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONObject;

public class PurchaseListInfoActivity extends Activity implements
		View.OnClickListener {

	private ImageButton backButton;
	TextView purchase_linkCompany;
	TextView purchase_linkName;
	TextView purchase_linkAddres;
	TextView purchase_title_name;
	TextView purchase_validday;
	TextView purchase_buyNum;
	TextView purchase_overTime;
	TextView purchase_linkMoble;
	TextView purchase_linkEmail;
	TextView purchase_linkTelphone;
	RelativeLayout purchase_detail;
	RelativeLayout purchase_linkMoble_layout;
	RelativeLayout purchase_linkTelphone_layout;
	LinearLayout purchase_linkCompany_layout;
	ImageView iamge_title_purchase;
	Handler handler;
	Intent intent;
	String detial = "";
	String cateId = "";
	Bitmap bitmap;
	String linkCompany;
	String linkAddress;
	String linkEmail;
	String linkMobile;
	String linkName;
	String linkQq;
	String linkTelphone;
	String title;
	String picture1;
	String unit;
	String requirenum;
	String validday;
	String userId;
	String introduction;
	String overTime;
	String bbsId;
	SharedPreferences sp;
	Button send_msg;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.purchase_list_info);
		sp = this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		// The Handler must exist before getData starts its thread, because that thread calls
		// handler.sendMessage.
		setHandler();
		// setUi must run before getData, because getData disables send_msg and the two contact
		// layouts it binds.
		setUi();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void setUi() {
		pb = (ProgressBar) this.findViewById(R.id.purchase_progressbar_info);
		backButton = (ImageButton) this.findViewById(R.id.top_nav1_back);
		TextView goodsStore_textView1 = (TextView) this
				.findViewById(R.id.top_nav1_title);

		goodsStore_textView1.setText("采购信息详情");
		purchase_linkName = (TextView) this.findViewById(R.id.purchase_linkName);
		purchase_linkMoble = (TextView) this
				.findViewById(R.id.purchase_linkMoble);
		purchase_linkTelphone = (TextView) this
				.findViewById(R.id.purchase_linkTelphone);
		purchase_linkEmail = (TextView) this
				.findViewById(R.id.purchase_linkEmail);
		purchase_linkAddres = (TextView) this
				.findViewById(R.id.purchase_linkAddres);
		purchase_title_name = (TextView) this
				.findViewById(R.id.purchase_title_name);
		purchase_validday = (TextView) this.findViewById(R.id.purchase_validday);
		send_msg = (Button) this.findViewById(R.id.send_msg);
		purchase_buyNum = (TextView) this.findViewById(R.id.purchase_buyNum);
		purchase_overTime = (TextView) this.findViewById(R.id.purchase_overTime);
		purchase_detail = (RelativeLayout) this
				.findViewById(R.id.purchase_detail);
		purchase_linkCompany = (TextView) this
				.findViewById(R.id.purchase_linkCompany);
		purchase_linkMoble_layout = (RelativeLayout) this
				.findViewById(R.id.purchase_linkMoble_layout);
		purchase_linkTelphone_layout = (RelativeLayout) this
				.findViewById(R.id.purchase_linkTelphone_layout);
		iamge_title_purchase = (ImageView) this
				.findViewById(R.id.iamge_title_purchase);

		iamge_title_purchase.setOnClickListener(this);
		purchase_linkMoble_layout.setOnClickListener(this);
		purchase_linkTelphone_layout.setOnClickListener(this);
		send_msg.setOnClickListener(this);
		purchase_detail.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	/**
	 * The three buttons stay unclickable until message 1 has been handled, so a tap can't read the
	 * detail fields before they are set.
	 */
	public void getData() {
		// 按钮不可点击
		send_msg.setClickable(false);
		purchase_linkMoble_layout.setClickable(false);
		purchase_linkTelphone_layout.setClickable(false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				intent = getIntent();
				cateId = intent.getStringExtra("id");
				String urlApi = MyString.APP_SERVER_PATH
						+ "buy/detail.htm?id=" + cateId;
				String resoutString = MyIo.HttpGet(urlApi);
				// When the reply contains this session text, autoLogin runs and no message is
				// posted, so the progress bar stays visible and the buttons stay disabled.
				if (resoutString.indexOf("sessionId参数") >= 0) {
					User.autoLogin(PurchaseListInfoActivity.this);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = resoutString;
					handler.sendMessage(msg);
				}

			}

		}).start();
	}

	@SuppressWarnings("deprecation")
	void setHandler() {
		// The no-argument Handler binds to the Looper of the thread that creates it, here the main
		// thread in onCreate, so every case below may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 1:
					try {
						

						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());

						// getString throws for a missing key, which jumps to the catch and posts
						// message 0; JSON nulls are later compared against the text "null".
						linkCompany = jsonObject.getString("linkCompany");
						linkAddress = jsonObject.getString("linkAddress");
						linkEmail = jsonObject.getString("linkEmail");
						linkMobile = jsonObject.getString("linkMobile");
						linkName = jsonObject.getString("linkName");
						linkQq = jsonObject.getString("linkQq");
						linkTelphone = jsonObject.getString("linkTelphone");
						title = jsonObject.getString("title");
						picture1 = jsonObject.getString("picture1");
						requirenum = jsonObject.getString("requirenum");
						unit = jsonObject.getString("unit");
						validday = jsonObject.getString("validday");
						userId = jsonObject.getString("userId");
						introduction = jsonObject.getString("introduction");
						overTime = jsonObject.getString("overTime");
						bbsId = jsonObject.getString("bbsId");


						// replace removes every "null" substring, so a title of "null" shows as
						// empty.
						purchase_title_name.setText(title.replace("null", ""));
						if (!linkAddress.equals("null")) {
							purchase_linkAddres.setVisibility(View.VISIBLE);
							purchase_linkAddres.setText(linkAddress);
						}
						// The message button is hidden when the poster's bbsId equals User.bbsId.
						if (bbsId.equals(User.bbsId)) {
							send_msg.setVisibility(View.GONE);
						}
						// Quantity and unit are joined with no space, e.g. "50" and "kg" give
						// "50kg".
						purchase_buyNum.setText(requirenum + unit);
						purchase_linkTelphone.setText(linkTelphone.replace(
								"null", ""));
						purchase_linkEmail.setText(linkEmail.replace("null", ""));
						purchase_linkMoble.setText(linkMobile.replace("null",
								""));
						//自动通过接口将字符串类型时间输出为date类型字符串
						if(overTime.equals("null")){
							// This branch always sets an empty string, because overTime is exactly
							// "null" here.
							purchase_overTime.setText(overTime.replace("null",""));
						}else{
							// Only the first ten characters of the converted string are kept; a
							// shorter result throws and is handled by the catch.
							purchase_overTime.setText(MyString.strToDatestr(jsonObject.getString("overTime")).substring(0, 10));
						}

						
						// A validday that is not a number, including "null", throws here, so the
						// views set above stay filled while message 0 shows the toast.
						Long overday = Long.valueOf(validday);// 转成long类型
						// For example, -3 shows the expired text in juhongse, while 5 shows "
						// (还剩5天)" in greenText.
						if (overday < 0) {
							purchase_validday.setText("   已过期");
							purchase_validday.setTextColor(getResources()
									.getColor(R.color.juhongse));
						} else {
							purchase_validday.setText(" (还剩" + validday + "天)"
									.replace("还剩null天", ""));
							purchase_validday.setTextColor(getResources()
									.getColor(R.color.greenText));
						}

						if (!linkCompany.equals("null")) {
							purchase_linkCompany.setVisibility(View.VISIBLE);
							purchase_linkCompany.setText(linkCompany);
						}

						purchase_linkName.setText(linkName);

						// The picture is downloaded on its own thread so the UI thread never waits
						// on the network; the result is passed back through the shared bitmap
						// field.
						final String imageApi = MyString
								.toSelecctImagPath(picture1);

						new Thread(new Runnable() {

							@Override
							public void run() {
								bitmap = MyIo.returnBitMap(imageApi);
								// If the download returns null, the bundled loading picture is
								// used, so message 2 always has a bitmap to show.
								if (bitmap == null)
									bitmap = BitmapFactory.decodeResource(
											getResources(),
											R.drawable.default_pic_loading);
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}).start();

					} catch (Exception e) {
						// The error is routed through the handler as message 0 instead of showing
						// a toast directly here.
						Message msg1 = new Message();
						msg1.what = 0;
						handler.sendMessage(msg1);
						Log.i("JsonException", e.toString());
					}
					// These lines run after both success and failure, so the buttons become
					// clickable even when parsing stopped partway.
					pb.setVisibility(View.GONE);
					purchase_linkMoble_layout.setClickable(true);
					purchase_linkTelphone_layout.setClickable(true);
					send_msg.setClickable(true);
					break;

				case 2:
					// The bitmap was assigned on the image thread before message 2 was sent.
					iamge_title_purchase.setImageBitmap(bitmap);
					break;

				case 0:
					Toast.makeText(getApplicationContext(), "网络数据获取失败，请重试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onClick(View v) {

		// Each case reads fields that message 1 filled.
		switch (v.getId()) {
		case R.id.top_nav1_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.iamge_title_purchase:
			Intent intent_iamge = new Intent(PurchaseListInfoActivity.this,
					GoodsImgShow.class);
			// The same path conversion used for the loaded picture is applied, so the full-screen
			// viewer opens that image.
			intent_iamge.putExtra("thisPicUrl",
					MyString.toSelecctImagPath(picture1));
			startActivity(intent_iamge);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.purchase_detail:
			Intent intent_detail = new Intent(PurchaseListInfoActivity.this,
					GoodsDetialView.class);
			// The raw introduction text from the JSON is handed on without the "null" cleanup used
			// elsewhere.
			intent_detail.putExtra("goodsDetailString", introduction);
			startActivity(intent_detail);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		// 给对方留言
		case R.id.send_msg:
			Intent intent_send = new Intent(PurchaseListInfoActivity.this,
					BlogSendMsg.class);
			// The poster's bbsId and contact name identify the recipient for the message screen.
			intent_send.putExtra("bbsId", bbsId);
			intent_send.putExtra("bbsName", linkName);
			startActivity(intent_send);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		
		case R.id.purchase_linkMoble_layout:
			// ACTION_DIAL only opens the dialer with the number filled in, and it is skipped when
			// the server sent null.
			if (!linkMobile.equals("null")) {
				Intent intentMobile = new Intent();
				intentMobile.setAction(Intent.ACTION_DIAL);
				intentMobile.setData(Uri.parse("tel:" + linkMobile));
				startActivity(intentMobile);
			}
			
			break;
		case R.id.purchase_linkTelphone_layout:
			// The landline works like the mobile case above, and the local intent shadows the
			// field of the same name.
			if (!linkTelphone.equals("null")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + linkTelphone));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 物理返回键的监听
	 */
	@Override
	public void onBackPressed() {
		// The default back handling already finishes the activity; the added calls apply the same
		// slide-right animation as the top back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
