/*
 * Shows one forum user's public profile and lets the signed-in user follow or unfollow that user.
 * onCreate finds the views, creates the main-thread Handler, then starts a background load. Worker
 * threads never touch views: they post a code (0, 1, 11, 12 or 13) to the Handler, which fills in
 * the layout or swaps the follow buttons. userMap is the shared state: the loader writes it, and
 * the Handler and the follow, shop and post buttons read it afterwards.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BlogUserIndex extends Activity {

	// 顶部返回按钮
	ImageButton blogUserIndexBackButton;
	// 顶部刷新按钮
	Button blogUserIndexReloadButton;

	// 顶部标题
	TextView titleTextView;

	// 用户隐藏域
	String authorid;

	/*------------------------userLayout------------------------*/
	// 滚动层
	ScrollView userIndexScrollView;
	// 个人页隐藏层，等待完成后显示
	LinearLayout person_page;
	// 正在加载进度条
	RelativeLayout jallatix_prograss_bar_default;
	// 用户头像图片
	CircleImageView userface_iamge;
	// 关注按钮
	Button userIndexGuanZhuButton1;
	/**
	 * Unfollow button, shown in place of the follow button when the signed-in user already follows
	 * this profile.
	 */
	Button userIndexGuanZhuButton2;
	// 进入店铺按钮
	Button userIndexGoShopButton;
	// 查看贴子按钮
	Button userIndexGoBlogListButton;
	// 用户公开信息
	TextView userIndexUserIntro;
	// 用户名
	TextView userIndexUserName;

	/*----------------shopLayout----------------*/
	// 商铺信息层
	RelativeLayout userIndexShopInfoLayout;
	// 商铺名标题
	TextView userIndexShopNameTitleName1;
	// 商品数
	TextView userIndexShopNameTitleAmounts1;
	// 商铺联系人
	TextView userIndexShopNameTitleContacts1;
	// 手机
	TextView userIndexShopNameTitlePhone1;

/*----------------blogLayout----------------*/
	// 帖子/回复/关注数
	// 帖子数
	TextView userIndexBlogsTitle1;
	// 回复数(楼层)
	TextView userIndexBlogsFloor1;
	// 关注
	TextView userIndexFollowCount1;

	// 从服务器获取的信息
	HashMap<String, Object> userMap;

	/**
	 * Built in setHandler on the main thread, so every view update from a worker runs on the UI
	 * thread. The codes are 1 for profile loaded, 0 for load failed, 11 for a follow reply to
	 * parse, 12 for an unfollow reply, and 13 for a follow that failed before any JSON.
	 */
	Handler handler;

	SharedPreferences sp;

	// 网络图片配置
	private ImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_user_index);
		sp = this.getSharedPreferences("jallatix.xml", Activity.MODE_PRIVATE);
		// 初始化网络图片配置
		this.imageOptions = new ImageOptions.Builder()
				.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
				// 默认图片
				.setFailureDrawableId(R.drawable.def_face).build();
		// Order matters here: setUi must find the views first, and setHandler must assign handler
		// before loadUserInfo starts a thread that posts to it.
		setUi();
		setHandler();
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setUi() {
		// A missing extra leaves authorid null, and string concatenation then puts the text null
		// into the request URL.
		authorid = getIntent().getStringExtra("authorid");

		blogUserIndexBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		blogUserIndexReloadButton = (Button) findViewById(R.id.top_nav1_search);

		titleTextView = (TextView) findViewById(R.id.top_nav1_title);
		titleTextView.setText("个人主页");
		blogUserIndexBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlogUserIndex.this.finish();
				// Calling this right after finish plays the slide-right exit animation instead of
				// the default one.
				BlogUserIndex.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		blogUserIndexReloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 设置用户信息相关控件
		setUserWidget();

	}

	// 设置用户信息相关控件
	private void setUserWidget() {

		person_page = (LinearLayout) findViewById(R.id.person_page);
		jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);
		userIndexScrollView = (ScrollView) findViewById(R.id.userIndexScrollView);
		// Both content layers stay hidden until the Handler gets code 1, so a failed load never
		// shows an empty profile.
		userIndexScrollView.setVisibility(View.GONE);
		person_page.setVisibility(View.GONE);

		userIndexShopInfoLayout = (RelativeLayout) findViewById(R.id.userIndexShopInfoLayout);

		userface_iamge = (CircleImageView) findViewById(R.id.userface_iamge);

		userIndexGuanZhuButton1 = (Button) findViewById(R.id.userIndexGuanZhuButton1);
		userIndexGuanZhuButton2 = (Button) findViewById(R.id.userIndexGuanZhuButton2);
		userIndexGoShopButton = (Button) findViewById(R.id.userIndexGoShopButton);
		userIndexGoBlogListButton = (Button) findViewById(R.id.userIndexGoBlogListButton);

		userIndexUserIntro = (TextView) findViewById(R.id.userIndexUserIntro);
		userIndexUserName = (TextView) findViewById(R.id.userIndexUserName);
		userIndexUserName.getPaint().setFakeBoldText(true);

		userIndexShopNameTitleName1 = (TextView) findViewById(R.id.userIndexShopNameTitleName1);
		userIndexShopNameTitleAmounts1 = (TextView) findViewById(R.id.userIndexShopNameTitleAmounts1);
		userIndexShopNameTitleContacts1 = (TextView) findViewById(R.id.userIndexShopNameTitleContacts1);
		userIndexShopNameTitlePhone1 = (TextView) findViewById(R.id.userIndexShopNameTitlePhone1);

		userIndexBlogsTitle1 = (TextView) findViewById(R.id.userIndexBlogsTitle1);
		userIndexBlogsFloor1 = (TextView) findViewById(R.id.userIndexBlogsFloor1);
		userIndexFollowCount1 = (TextView) findViewById(R.id.userIndexFollowCount1);

		/*
		 * ---------------------------------- 关注按钮
		 * ----------------------------------
		 */

		userIndexGuanZhuButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress view is shown and the follow button hidden before the request,
				// which keeps a second tap from starting another request while this one runs. The
				// Handler shows the button again on codes 11 and 13 when the follow fails.
				jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
				userIndexGuanZhuButton1.setVisibility(View.GONE);
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						// Sends the signed-in user's userId and uuid, with the profile's bbsId
						// from userMap as fid. userMap is only filled once the loader has
						// finished.
						String guanZhuApi = MyString.APP_SERVER_PATH
								+ "bbs/login/listenOthers.htm?uid=" + User.userId
								+ "&fid=" + userMap.get("bbsId") + "&uuid="
								+ User.uuid;
						String guanZhuRes = MyIo.HttpGet(guanZhuApi);
						// When the reply asks for a session, autoLogin runs and the follow counts
						// as failed (code 13), so the button comes back.
						if (guanZhuRes.indexOf("sessionId参数") >= 0) {
							User.autoLogin(BlogUserIndex.this);
							msg.what = 13;
							handler.sendMessage(msg);
						} else {
							// A reply that starts with HTTP is treated as an error text, not as a
							// body to parse, and goes to code 13.
							if (guanZhuRes.startsWith("HTTP")) {
								// 关注错误
								msg.what = 13;
								handler.sendMessage(msg);
							} else {
								msg.obj = guanZhuRes;
								msg.what = 11;
								handler.sendMessage(msg);
							}
						}
					}
				}).start();
			}
		});

		userIndexGuanZhuButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
				// Mirrors the follow tap: the unfollow button hides while the request runs, and
				// code 12 decides whether it comes back.
				userIndexGuanZhuButton2.setVisibility(View.GONE);
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						// Same parameters as the follow request, sent to listenCancel instead of
						// listenOthers.
						String guanZhuApi = MyString.APP_SERVER_PATH
								+ "bbs/login/listenCancel.htm?uid="
								+ User.userId + "&fid="
								+ userMap.get("bbsId").toString() + "&uuid="
								+ User.uuid;
						String guanZhuRes = MyIo.HttpGet(guanZhuApi);
						// Unlike follow, every reply goes to code 12, even an HTTP error text or
						// the session reply (after autoLogin), and shows there as a failure.
						if (guanZhuRes.indexOf("sessionId参数") >= 0) {
							User.autoLogin(BlogUserIndex.this);
						}
						msg.obj = guanZhuRes;
						msg.what = 12;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});

		/*
		 * ---------------------------------- 进入店铺按钮
		 * ----------------------------------
		 */

		userIndexGoShopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到商铺页面
				Intent intent = new Intent(BlogUserIndex.this,
						StoreDetailViewActivity.class);
				// The shop id comes from the loaded profile. The Handler hides this button for
				// users whose userType is not 1.
				intent.putExtra("shopid", userMap.get("shopId").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		/*
		 * ---------------------------------- 进入贴子按钮
		 * ----------------------------------
		 */

		userIndexGoBlogListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到帖子列表页面
				Intent intent = new Intent(BlogUserIndex.this,
						BlogUserBlogList.class);
				// Passes the profile's bbsId so the post list shows this user's posts.
				intent.putExtra("bbsId", userMap.get("bbsId").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

	}

	/**
	 * Does all the loading on one background thread. It fetches the profile JSON, copies the
	 * needed fields into a new userMap, asks whether the signed-in user follows this profile, and
	 * only then posts code 1. Any exception on the way posts code 0 instead, such as a reply that
	 * is not JSON or a missing key that makes getString throw.
	 */
	private void loadUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					String userInfoApi = MyString.APP_SERVER_PATH
							+ "bbs/getUserInfo.htm?uid=" + authorid;
					Log.d("userInfoApi", userInfoApi);
					String userInfoString = MyIo.HttpGet(userInfoApi);
					JSONObject jsObject = new JSONObject(userInfoString);
					// userMap is replaced, not cleared. The Handler reads it only after this
					// thread sends code 1, so it always sees a fully filled map.
					userMap = new HashMap<String, Object>();
					userMap.put("userId", jsObject.getString("userId"));
					userMap.put("bbsId", jsObject.getString("bbsId"));
					userMap.put("userName", jsObject.getString("userName"));
					userMap.put("bbsName", jsObject.getString("bbsName"));
					userMap.put("shopName", jsObject.getString("shopName"));
					userMap.put("productCount",
							jsObject.getString("productCount"));
					userMap.put("postCount", jsObject.getString("postCount"));
					userMap.put("replyCount", jsObject.getString("replyCount"));
					userMap.put("userType", jsObject.getString("userType"));
					userMap.put("followCount",
							jsObject.getString("followCount"));
					userMap.put("contacter", jsObject.getString("contacter"));
					userMap.put("telephone", jsObject.getString("telephone"));
					userMap.put("mobile", jsObject.getString("mobile"));
					userMap.put("address", jsObject.getString("address"));
					userMap.put("shopId", jsObject.getString("shopId"));
					userMap.put("faceBitMap", jsObject.getString("bbsId"));

					// The follow check uses the signed-in user's bbsId as uid and the profile's
					// bbsId as fid. Its raw reply text is stored as guanZhu and compared with true
					// later.
					String isGuanZhuApi = MyString.APP_SERVER_PATH
							+ "bbs/follow.htm?uid=" + User.bbsId + "&fid="
							+ jsObject.getString("bbsId");
					String guanZhuString = MyIo.HttpGet(isGuanZhuApi);
					userMap.put("guanZhu", guanZhuString);

					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == 1) {
					// org.json's getString turns a JSON null into the text null. So a profile
					// whose bbsName is null shows a toast and finishes the activity.
					if (userMap.get("bbsName").toString().equals("null")) {
						Toast.makeText(BlogUserIndex.this, "无法获取当前用户信息！",
								Toast.LENGTH_LONG).show();
						BlogUserIndex.this.finish();
					}
					// The face URL is built from authorid, not from the map. If binding throws,
					// the error is only logged and the failure drawable set in imageOptions
					// remains the fallback.
					String face_url = User.getUserFaceUrl(authorid);
					try {
						x.image().bind(userface_iamge, face_url,
								imageOptions);
					} catch (Exception e) {
						Logger.getLogger(getClass()).d(
								"Exception = %s",
								e.getMessage());
					}

					userIndexScrollView.setVisibility(View.VISIBLE);
					person_page.setVisibility(View.VISIBLE);
					userIndexUserName.setText(userMap.get("bbsName").toString());

					// On your own profile, both follow buttons are hidden. Otherwise the stored
					// reply decides: exactly the text true shows unfollow, and any other reply,
					// even an error text, shows follow.
					if (User.bbsId.equals(userMap.get("bbsId").toString())) {
						userIndexGuanZhuButton1.setVisibility(View.GONE);
						userIndexGuanZhuButton2.setVisibility(View.GONE);
					} else {
						if (userMap.get("guanZhu").equals("true")) {
							userIndexGuanZhuButton1.setVisibility(View.GONE);
							userIndexGuanZhuButton2.setVisibility(View.VISIBLE);
						} else {
							userIndexGuanZhuButton1.setVisibility(View.VISIBLE);
							userIndexGuanZhuButton2.setVisibility(View.GONE);
						}
					}
					Logger.getLogger(getClass())
							.d("User.getUserFaceUrlSmall(authorid)==%s,mid = %s",
									User.getUserFaceUrlSmall(authorid),
									User.getUserFaceUrl(authorid));

					// userType 1 marks a shop account, which fills the shop panel and keeps the
					// go-shop button. Any other value, for example 0, hides the panel and the
					// button and labels the user as a personal user.
					if (userMap.get("userType").toString().equals("1")) {
						userIndexShopInfoLayout.setVisibility(View.VISIBLE);
						userIndexShopNameTitleName1.setText(userMap.get(
								"shopName").toString());
						userIndexShopNameTitleAmounts1.setText(userMap.get(
								"productCount").toString());
						userIndexShopNameTitleContacts1.setText(userMap.get(
								"contacter").toString());
						userIndexShopNameTitlePhone1.setText(userMap.get(
								"mobile").toString());
						userIndexUserIntro.setVisibility(View.VISIBLE);
						userIndexUserIntro.setText("云中购认证商家");
					} else {
						userIndexShopInfoLayout.setVisibility(View.GONE);
						userIndexUserIntro.setText("个人用户");
						userIndexGoShopButton.setVisibility(View.GONE);
					}

					userIndexBlogsTitle1.setText(userMap.get("postCount")
							.toString());
					userIndexBlogsFloor1.setText(userMap.get("replyCount")
							.toString());
					userIndexFollowCount1.setText(userMap.get("followCount")
							.toString());

					// Only this branch and the follow reply codes hide the progress view. Code 0
					// shows a timeout toast and leaves the layers hidden.
					jallatix_prograss_bar_default.setVisibility(View.GONE);

				} else if (msg.what == 0) {
					Toast.makeText(BlogUserIndex.this, "链接超时",
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 11) {
					try {
						// A reply that is not JSON, or that lacks resultFlag, shows the failure and
						// brings the follow button back, so the user can try again.
						JSONObject jsObject = new JSONObject(msg.obj.toString());
						// Only a resultFlag equal to the text true counts as success and swaps the
						// buttons. On failure only the follow button is shown again, because the
						// unfollow button was never revealed.
						if (jsObject.getString("resultFlag").equals("true")) {
							DefaultToast.shortToast(BlogUserIndex.this, "关注成功");
							userIndexGuanZhuButton1.setVisibility(View.GONE);
							userIndexGuanZhuButton2.setVisibility(View.VISIBLE);
						} else {
							DefaultToast.shortToast(BlogUserIndex.this,
									"关注失败,请您重试。");
							userIndexGuanZhuButton1.setVisibility(View.VISIBLE);
						}
						jallatix_prograss_bar_default.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToast(BlogUserIndex.this,
								"关注失败,请您重试。");
						userIndexGuanZhuButton1.setVisibility(View.VISIBLE);
						jallatix_prograss_bar_default.setVisibility(View.GONE);
					}
				} else if (msg.what == 12) {
					try {
						JSONObject jsObject = new JSONObject(msg.obj.toString());
						// Success swaps back to the follow button. Any other flag, a non-JSON
						// reply, or the session reply forwarded from the unfollow thread shows the
						// unfollow button again with the network hint.
						if (jsObject.getString("resultFlag").equals("true")) {
							DefaultToast.shortToast(BlogUserIndex.this, "已取消关注");
							userIndexGuanZhuButton1.setVisibility(View.VISIBLE);
							userIndexGuanZhuButton2.setVisibility(View.GONE);
						} else {
							DefaultToast.shortToast(BlogUserIndex.this,
									"取消关注失败，请检查网络连接");
							userIndexGuanZhuButton2.setVisibility(View.VISIBLE);
						}
						jallatix_prograss_bar_default.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToast(BlogUserIndex.this,
								"取消关注失败，请检查网络连接");
						userIndexGuanZhuButton2.setVisibility(View.VISIBLE);
						jallatix_prograss_bar_default.setVisibility(View.GONE);
					}
				} else if (msg.what == 13) {

					// Only follow requests post code 13, so the follow button is the one restored
					// here.
					Toast.makeText(getApplicationContext(), "服务器未响应,请稍后尝试",
							Toast.LENGTH_LONG).show();
					userIndexGuanZhuButton1.setVisibility(View.VISIBLE);
					jallatix_prograss_bar_default.setVisibility(View.GONE);

				}

				super.handleMessage(msg);
			}
		};
	}

	// 支持物理返回键
	@Override
	public void onBackPressed() {
		// Plays the same slide-right exit animation as the top back button.
		BlogUserIndex.this.finish();
		BlogUserIndex.this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with result 100 repeats the follow request without showing the progress
		// view or hiding the button. A session reply only runs autoLogin and posts nothing, so the
		// buttons keep their current state.
		if (requestCode == 1) {
			if (resultCode == 100) {
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						String guanZhuApi = MyString.APP_SERVER_PATH
								+ "bbs/login/listenOthers.htm?uid=" + User.userId
								+ "&fid=" + userMap.get("bbsId").toString() + "&uuid="
								+ User.uuid;
						String guanZhuRes = MyIo.HttpGet(guanZhuApi);
						if (guanZhuRes.indexOf("sessionId参数") >= 0) {
							User.autoLogin(BlogUserIndex.this);
						} else {
							msg.obj = guanZhuRes;
							msg.what = 11;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
