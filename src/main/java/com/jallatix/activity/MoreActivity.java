/*
 * A profile and settings menu screen. onCreate binds each menu row to this activity as its click
 * listener, builds the reusable dialogs, and starts an asynchronous fetch of the server-side app
 * version. Every onResume re-requests the customer-service record and refills the header and row
 * visibility from the static User fields. onClick then routes taps to other screens, or to the
 * login screen when User.uuid is empty. State is shared through the static User fields and through
 * fields written by network callbacks (SysVersion, myCustomer), while the Handler turns the
 * delayed logout message into a login-screen launch.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qihoo.updatesdk.lib.UpdateHelper;
import com.jallatix.accuratemarket.activitys.AccurateActivity;
import com.jallatix.balance.BuyerBalance;
import com.jallatix.balance.ExchangeRateMainActivity;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.activitys.MainActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouOrderListActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.ReleaseGoodsActivity;
import com.jallatix.goodsstore.Seller_DingDanActivity;
import com.jallatix.goodsstore.Shdz;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.kuaidi100.kuaidi_Activity;
import com.jallatix.models.myCustomer;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.shoucangjia.activity.ShouCangJiaActivity;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.Waimai_Activity;
import com.jallatix.yiwukan.AnimCommon;
import com.jallatix.yiwukan.AverageChart;
import com.jallatix.yiwukan.DuijieForGoodsActivity;
import com.jallatix.yiwukan.ModifyPassword;
import com.jallatix.yiwukan.MyInfo;
import com.jallatix.yiwukan.ShezhiActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Menu screen whose rows are split into a seller panel and a buyer panel. Many buyer rows reuse
 * the seller row's destination through shared switch cases in onClick.
 */
@Deprecated
public class MoreActivity extends Activity implements OnClickListener {

	private ImageButton head_left_back;
	ProgressBar pro_chatroom_sub;
	/**
	 * Set on the first back press and cleared by a timer 2000 ms later; a second press while it is
	 * true sends the user to the home screen.
	 */
	private boolean isExit = false;
	Button weixinButton;// 微信
	Button weiboButton;// 微博
	Button mLogout;
	/**
	 * Bottom popup built from R.layout.entry with the AnimBottom style; its weixin and weibo
	 * buttons are looked up in onCreate.
	 */
	CreatePopuWindow window;
	View view;
	/**
	 * Login-prompt dialog built by createDialog; its confirm button opens LoginActivity with
	 * start=3.
	 */
	Dialog dialog;
	/**
	 * Logout confirmation dialog built once in onCreate and shown by the logout button only while
	 * User.uuid is non-empty.
	 */
	Dialog dialog_exit;
	LinearLayout pre_my_info;
	LinearLayout pre_revise_pw, pre_balance, pre_my_dingdan, pre_zhongchou,
			pre_my_kefu, pre_bind_mobile, pre_express, pre_rate, pre_kuaidi,
			pre_shdz, pre_express_cs;
	/**
	 * Rows inside pre_seller_ly, plus the takeout rows that setData keeps hidden; setData shows
	 * the seller panel only for userType "1".
	 */
	LinearLayout pre_seller_ly, pre_buyer_ly, pre_duijie, pre_my_mydingdan,
			pre_my_shoucang, pre_upload, pre_waimai_buy, pre_waimai_sale,
			pre_toptenstore, pre_goodsmanage, pre_shangpu, pre_chengxinfu,
			pre_fangwentongji,pre_jingzhunyingxiao;
	/**
	 * Buyer-panel counterparts of seller rows; onClick pairs each with its seller row in one case,
	 * so both open the same screen.
	 */
	private LinearLayout pre_shdz_buyer, pre_zhongchou_buyer, pre_kuaidi_buyer,
			pre_my_shoucang_buyer, pre_zhanghuzijin_buyer,
			pre_chengxinfu_buyer, pre_bind_mobile_buyer, pre_revise_pw_buyer,
			pre_my_kefu_buyer, pre_express_cs_buyer, pre_my_mydingdan_buyer;
	private TextView userinfo_nick_name;
	private CircleImageView userinfo_faceimage;
	ProgressDialog pdDialog;
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	ImageOptions imageOptions;
	/**
	 * Main-thread handler keyed by msg.what; the logout confirm button posts code 9000 to it after
	 * a delay.
	 */
	Handler handler;
	public static String result = "";
	String dd = "";
	// 充值相关
	LinearLayout recharge_mobile;
	MyIo io = new MyIo();
	/**
	 * Points text filled by handler code 11 and passed as the "jifen" extra to MyInfo; it stays
	 * empty until that message arrives.
	 */
	String jifenString = "";// 积分
	/**
	 * Filled only by a successful getMyKefu response that contains "operator"; while null, the
	 * customer-service rows show a wait toast and request it again.
	 */
	private myCustomer myCustomer;// 专属客服
	/**
	 * Latest version number from the server, as a plain integer; 0 means unknown, and the update
	 * check in onClick is skipped while it is 0.
	 */
	int SysVersion;

	/**
	 * Builds all the view bindings once; the user-dependent content is filled later by setData in
	 * onResume, so it reflects logins made on other screens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the asynchronous version request before the layout is inflated, so SysVersion may
		// be ready by the time a user taps an express row.
		getVersion();
		setContentView(R.layout.activity_more);
		 // Built here, before the handler exists; this is harmless because the handler is only
		 // needed when its confirm button is tapped, after onCreate has finished.
		 createDialog_exit();

		Button shezhi_bt = (Button) findViewById(R.id.shezhi_bt);
		shezhi_bt.setOnClickListener(this);

		pdDialog = new ProgressDialog(this);
		// The same preferences file is handed to User.userLogout in onClick and to QuitApp on
		// logout, so both clear the stored session in one place.
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		// 设置用户头像和名称
		userinfo_faceimage = (CircleImageView) findViewById(R.id.userinfo_faceimage);
		// The same placeholder serves as the loading image and the failure image, so a broken
		// avatar URL looks the same as no avatar.
		imageOptions = new ImageOptions.Builder()
				.setFailureDrawableId(R.drawable.userinfo_faceimg_bg)// 异常的默认图片库
				.setLoadingDrawableId(R.drawable.userinfo_faceimg_bg)
				.setCrop(true).build();// 默认设置选择
		userinfo_nick_name = (TextView) findViewById(R.id.userinfo_nick_name);

		recharge_mobile = (LinearLayout) findViewById(R.id.pre_my_huafei);
		recharge_mobile.setOnClickListener(this);
		pre_seller_ly = (LinearLayout) findViewById(R.id.pre_seller_ly);
		pre_buyer_ly = (LinearLayout) findViewById(R.id.pre_buyer_ly);
		// The seller panel starts hidden; setData decides which panel to show on each resume.
		pre_seller_ly.setVisibility(View.GONE);

		pre_waimai_buy = (LinearLayout) findViewById(R.id.pre_waimai_buy);
		pre_waimai_buy.setVisibility(View.GONE);
		pre_waimai_sale = (LinearLayout) findViewById(R.id.pre_waimai_sale);
		pre_waimai_sale.setVisibility(View.GONE);
		pre_waimai_buy.setOnClickListener(this);
		pre_waimai_sale.setOnClickListener(this);

		pre_kuaidi = (LinearLayout) findViewById(R.id.pre_kuaidi);
		pre_kuaidi.setOnClickListener(this);
		pre_rate = (LinearLayout) findViewById(R.id.pre_rate);
		pre_rate.setOnClickListener(this);
		pre_express = (LinearLayout) findViewById(R.id.pre_express);
		pre_express.setOnClickListener(this);
		pre_express_cs = (LinearLayout) findViewById(R.id.pre_express_cs);
		pre_express_cs.setOnClickListener(this);
		pro_chatroom_sub = (ProgressBar) findViewById(R.id.pro_chatroom_sub);

		pre_toptenstore = (LinearLayout) findViewById(R.id.pre_toptenstore);
		pre_toptenstore.setOnClickListener(this);
		pre_my_shoucang = (LinearLayout) findViewById(R.id.pre_my_shoucang);
		pre_my_shoucang.setOnClickListener(this);
		pre_my_mydingdan = (LinearLayout) findViewById(R.id.pre_my_mydingdan);
		pre_my_mydingdan.setOnClickListener(this);
		pre_my_dingdan = (LinearLayout) findViewById(R.id.pre_my_dingdan);
		pre_my_dingdan.setOnClickListener(this);
		pre_my_info = (LinearLayout) findViewById(R.id.pre_my_info);
		// ----卖家信息
		pre_upload = (LinearLayout) findViewById(R.id.pre_upload);
		pre_upload.setOnClickListener(this);
		pre_my_kefu = (LinearLayout) findViewById(R.id.pre_my_kefu);
		pre_my_kefu.setOnClickListener(this);
		pre_shangpu = (LinearLayout) findViewById(R.id.pre_shangpu);
		pre_shangpu.setOnClickListener(this);
		pre_chengxinfu = (LinearLayout) findViewById(R.id.pre_chengxinfu);
		pre_chengxinfu.setOnClickListener(this);
		pre_zhongchou = (LinearLayout) findViewById(R.id.pre_zhongchou);
		pre_zhongchou.setOnClickListener(this);
		pre_balance = (LinearLayout) findViewById(R.id.pre_zhanghuzijin);
		pre_balance.setOnClickListener(this);
		pre_bind_mobile = (LinearLayout) findViewById(R.id.pre_bind_mobile);
		pre_bind_mobile.setOnClickListener(this);
		pre_goodsmanage = (LinearLayout) findViewById(R.id.pre_goodsmanage);
		pre_goodsmanage.setOnClickListener(this);
		pre_duijie = (LinearLayout) findViewById(R.id.pre_duijie);
		pre_duijie.setOnClickListener(this);
		// The profile row is hidden here, and nothing in this class makes it visible again, though
		// its click case still exists.
		pre_my_info.setVisibility(View.GONE);
		pre_my_info.setOnClickListener(this);
		pre_fangwentongji = (LinearLayout) findViewById(R.id.pre_fangwentongji);
		pre_fangwentongji.setOnClickListener(this);
		pre_jingzhunyingxiao = (LinearLayout) findViewById(R.id.pre_jingzhunyingxiao);
		pre_jingzhunyingxiao.setOnClickListener(this);

		pre_revise_pw = (LinearLayout) findViewById(R.id.pre_revise_pw);
		pre_revise_pw.setOnClickListener(this);
		pre_shdz = (LinearLayout) findViewById(R.id.pre_shdz);
		pre_shdz.setOnClickListener(this);
		createDialog();
		window = new CreatePopuWindow(this, R.layout.entry, R.id.weixinlayout,
				R.style.AnimBottom, true);
		view = window.getView();
		weixinButton = (Button) view.findViewById(R.id.weixinbutton);
		weixinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}

		});
		weiboButton = (Button) view.findViewById(R.id.weibobutton);

		// The tap is ignored when User.uuid is empty; setData also hides the button in that state.
		mLogout = (Button) this.findViewById(R.id.pre_logout);
		mLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!User.uuid.equals("")) {
					dialog_exit.show();
				}
			}
		});

		// The back arrow is shown only when this screen was reached from the index menu, tracked
		// by MainIndexActivity.come_menu; onBackPressed clears that flag.
		head_left_back = (ImageButton) findViewById(R.id.more_back);
		head_left_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		if (MainIndexActivity.come_menu) {
			head_left_back.setVisibility(View.VISIBLE);
		} else {
			head_left_back.setVisibility(View.GONE);
		}
		// Created on the main thread in onCreate, so messages run on the UI thread and can touch
		// views and dialogs directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 11 stores the points text; a reply containing "sysError" is replaced by a
				// single space rather than shown.
				case 11:
					if (msg.obj.toString().indexOf("sysError") >= 0) {
						jifenString = " ";
					} else {
						jifenString = msg.obj.toString();
					}
					break;
				// Codes 0 to 2 close the shared progress dialog; codes 1 and 2 also report whether
				// a share earned a point.
				case 0:
					pdDialog.dismiss();
					break;
				case 1:
					pdDialog.dismiss();
					Toast.makeText(getApplicationContext(), "分享成功积分+1",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					pdDialog.dismiss();
					Toast.makeText(getApplicationContext(), "积分添加失败，如果这是您今天第一次分享,请重试",
							Toast.LENGTH_LONG).show();
					break;
				case 9:
					Toast.makeText(MoreActivity.this, "链接超时", Toast.LENGTH_LONG)
							.show();
					break;
				// Code 10 carries a face bitmap; when it is null, the default avatar drawable's
				// bitmap is rounded instead, with radius 100.
				case 10:
					Bitmap faceBitMap = (Bitmap) msg.obj;
					if (faceBitMap == null) {
						BitmapDrawable bd = (BitmapDrawable) getResources()
								.getDrawable(R.drawable.userinfo_faceimg_bg);
						Bitmap bm = bd.getBitmap();
						MyIo.toRoundCorner(bm, 100);
					} else {
						MyIo.toRoundCorner(faceBitMap, 100);
					}
					break;
				case 200:
					pro_chatroom_sub.setVisibility(View.GONE);
					break;
				// Posted 500 ms after logout is confirmed; it opens the login screen with start=3,
				// the same extra used by every login route in this class.
				case 9000:
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);
					intent.putExtra("start", 3);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The buyer rows are wired after the handler; setData later chooses which of the two
		// panels is visible.
		pre_express_cs_buyer = (LinearLayout) findViewById(R.id.pre_express_cs_buyer);
		pre_express_cs_buyer.setOnClickListener(this);
		pre_my_mydingdan_buyer = (LinearLayout) findViewById(R.id.pre_my_mydingdan_buyer);
		pre_my_mydingdan_buyer.setOnClickListener(this);
		pre_shdz_buyer = (LinearLayout) findViewById(R.id.pre_shdz_buyer);
		pre_shdz_buyer.setOnClickListener(this);
		pre_zhongchou_buyer = (LinearLayout) findViewById(R.id.pre_zhongchou_buyer);
		pre_zhongchou_buyer.setOnClickListener(this);
		pre_kuaidi_buyer = (LinearLayout) findViewById(R.id.pre_kuaidi_buyer);
		pre_kuaidi_buyer.setOnClickListener(this);
		pre_my_shoucang_buyer = (LinearLayout) findViewById(R.id.pre_my_shoucang_buyer);
		pre_my_shoucang_buyer.setOnClickListener(this);
		pre_zhanghuzijin_buyer = (LinearLayout) findViewById(R.id.pre_zhanghuzijin_buyer);
		pre_zhanghuzijin_buyer.setOnClickListener(this);
		pre_chengxinfu_buyer = (LinearLayout) findViewById(R.id.pre_chengxinfu_buyer);
		pre_chengxinfu_buyer.setOnClickListener(this);
		pre_bind_mobile_buyer = (LinearLayout) findViewById(R.id.pre_bind_mobile_buyer);
		pre_bind_mobile_buyer.setOnClickListener(this);
		pre_revise_pw_buyer = (LinearLayout) findViewById(R.id.pre_revise_pw_buyer);
		pre_revise_pw_buyer.setOnClickListener(this);
		pre_my_kefu_buyer = (LinearLayout) findViewById(R.id.pre_my_kefu_buyer);
		pre_my_kefu_buyer.setOnClickListener(this);
	}

	/**
	 * Rebuilds the header and the row visibility from the static User fields on each resume. Being
	 * logged in is judged by userId here, while the logout button follows uuid.
	 */
	private void setData() {
		// Resets to the placeholder first, so after logout the previous user's avatar does not
		// stay on screen.
		userinfo_faceimage.setImageResource(R.drawable.userinfo_faceimg_bg);
		// 判断是否登陆
		if (User.userId != null && User.userId.length() > 0) {
			if (User.avatar != null && User.avatar.length() > 0) {
				// The avatar path is normalised and then rewritten to request size "500" before
				// xUtils loads it into the circular view.
				String faceImg = MyString.toSelecctImagPath(User.avatar);
				faceImg = MyString.replaceImgSize(faceImg, "500");
				x.image().bind(userinfo_faceimage, faceImg, imageOptions);
			}
			// Sellers (userType "1") see the shop name, or the nickname when the shop name is
			// empty; everyone else sees the nickname, or a "not set" label when it is missing.
			if (User.userType != null && User.userType.equals("1")) {
				if (User.shopname.length() > 0) {
					userinfo_nick_name.setText(User.shopname);
				} else {
					userinfo_nick_name.setText(User.nick);
				}
			} else {
				if (User.nick != null && User.nick.length() > 0) {
					userinfo_nick_name.setText(User.nick);
				} else {
					userinfo_nick_name.setText("未设置");
				}
			}
			// When logged in, both the name and the avatar open the profile screen; the else
			// branch points the same two views at the login screen instead.
			userinfo_nick_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MoreActivity.this,
							MyInfoActivity.class);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			userinfo_faceimage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MoreActivity.this,
							MyInfoActivity.class);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		} else {
			userinfo_faceimage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);
					intent.putExtra("start", 3);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			userinfo_nick_name.setText("登录/注册");
			userinfo_nick_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);
					intent.putExtra("start", 3);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		if(User.uuid.length() == 0){
			mLogout.setVisibility(View.GONE);
		}else{
			mLogout.setVisibility(View.VISIBLE);
		}

		// 判断采购商/经营户
		boolean isShowWaimai = false;
		// Any userType other than "1", including an empty one, selects the buyer panel. The two
		// takeout rows end up hidden on every path through this block.
		if (User.userType.equals("1")) {
			pre_seller_ly.setVisibility(View.VISIBLE);
			pre_buyer_ly.setVisibility(View.GONE);
			if (isShowWaimai) {
				pre_waimai_buy.setVisibility(View.GONE);
				pre_waimai_sale.setVisibility(View.GONE);
			} else {
				pre_waimai_buy.setVisibility(View.GONE);
				pre_waimai_sale.setVisibility(View.GONE);
			}
		} else {
			pre_seller_ly.setVisibility(View.GONE);
			pre_buyer_ly.setVisibility(View.VISIBLE);
			if (isShowWaimai) {
				pre_waimai_buy.setVisibility(View.GONE);
				pre_waimai_sale.setVisibility(View.GONE);
			} else {
				pre_waimai_buy.setVisibility(View.GONE);
				pre_waimai_sale.setVisibility(View.GONE);
			}
		}
		// With express access, the courier-service row appears in both panels and the seller's
		// plain express row is hidden. Without it, the plain express row appears only for sellers.
		if (User.expressAcess) {
			pre_express_cs.setVisibility(View.VISIBLE);
			pre_express_cs_buyer.setVisibility(View.VISIBLE);
			pre_express.setVisibility(View.GONE);
		} else {
			pre_express_cs.setVisibility(View.GONE);
			pre_express_cs_buyer.setVisibility(View.GONE);
			if (User.userType != null && User.userType.equals("1")) {
				pre_express.setVisibility(View.VISIBLE);
			} else {
				pre_express.setVisibility(View.GONE);
			}
		}
		// A bound mobile number hides the bind row in both panels.
		if(User.mobileStatus){
			pre_bind_mobile.setVisibility(View.GONE);
			pre_bind_mobile_buyer.setVisibility(View.GONE);
		}else{
			pre_bind_mobile.setVisibility(View.VISIBLE);
			pre_bind_mobile_buyer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Entry point for every row registered with setOnClickListener(this). Without a uuid, any tap
	 * except the settings button clears the stored session and opens login, so none of the cases
	 * below run for a logged-out user.
	 */
	@Override
	public void onClick(View arg0) {
		if ("".equals(User.uuid) && arg0.getId() != R.id.shezhi_bt) {
			// 清空session中的当前用户的信息
			User.userLogout(sp);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("start", 3);
			startActivity(intent);
			AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Intent intent = null;
			switch (arg0.getId()) {
			case R.id.pre_my_dingdan:
				Intent intent03 = new Intent(this, Seller_DingDanActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent03);
				break;
			case R.id.pre_goodsmanage:
				Intent intentgoodsmanage = new Intent(this,
						ShopsGoodsMangmentActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentgoodsmanage);
				break;
			// Only a vip value of exactly "0" blocks uploading; a null vip goes on to the upload
			// screen.
			case R.id.pre_upload:// 货品上传
				if (User.vip != null && User.vip.equals("0")) {
					VipShowDialog("您现在是云中购非会员商户，不允许发布商品。如有问题请与客服联系");
				} else {
					Intent intentupload = new Intent(this,
							ReleaseGoodsActivity.class);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					startActivity(intentupload);
				}
				break;
			case R.id.pre_shangpu:
				Intent intentshangpu = new Intent(this,
						StoreDetailViewActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				intentshangpu.putExtra("whichpage", 0);
				intentshangpu.putExtra("shopid", User.shopId);
				startActivity(intentshangpu);
				break;
			case R.id.pre_express:
				// Compares version numbers by removing the dots and reading the rest as an
				// integer. Example: local "2.3.1" becomes 231; with SysVersion 232, 231 < 232, so
				// the update dialog opens and the screen is not launched. The version name must
				// contain only digits and dots for Integer.valueOf to parse it.
				String version = MyString.getVersion(this);
				int reaVersion = Integer.valueOf(version.replaceAll("\\.", ""));
				if (SysVersion > 0 && reaVersion < SysVersion) {
					checkVersion();
					break;
				}
				// The row is only visible to sellers when express access is off, but the type is
				// checked again here and others get an explanatory dialog.
				if (User.userType.equals("1")) {
					Intent ex = new Intent(this, ExpressActivity.class);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					startActivity(ex);
				} else {
					ShowMsgDialog("此功能仅限经营户账号使用");
				}
				break;
			case R.id.pre_express_cs:
			// Same version gate as the express row; without express access the courier-service
			// rows are hidden by setData.
			case R.id.pre_express_cs_buyer:
				String version1 = MyString.getVersion(this);
				int reaVersion1 = Integer.valueOf(version1.replaceAll("\\.", ""));
				if (SysVersion > 0 && reaVersion1 < SysVersion) {
					checkVersion();
					break;
				}
				Intent exc = new Intent(this, CSMainActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(exc);
				break;
			case R.id.pre_zhanghuzijin:
			case R.id.pre_zhanghuzijin_buyer:
				Intent intenbalance = new Intent(this, BuyerBalance.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intenbalance);
				break;
			case R.id.pre_chengxinfu:
			case R.id.pre_chengxinfu_buyer:
				Intent fu = new Intent(this, MainActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(fu);
				break;

			case R.id.pre_fangwentongji:
				Intent intent010 = new Intent(this, AverageChart.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent010);
				break;
			case R.id.pre_duijie:
				Intent intentduijie = new Intent(this,
						DuijieForGoodsActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentduijie);
				break;
			case R.id.pre_jingzhunyingxiao:
				Intent intent09 = new Intent(this,AccurateActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent09);
				break;
			// The seller and buyer branches differ only in the no-agent screen. No record yet:
			// toast and fetch it. Empty login name: a screen saying there is no agent. Empty chat
			// user id: a dialog offering the general support chat. Otherwise: chat directly with
			// the assigned agent.
			case R.id.pre_my_kefu:
			case R.id.pre_my_kefu_buyer:
				if (User.userType.equals("1")) {
					if (myCustomer != null) {
						// Assumes a parsed record always has a non-null operator with non-null
						// loginName and user id, since their lengths are read directly.
						if (myCustomer.getOperator().getLoginName().length() == 0) {
							Intent jingyinghukefu = new Intent(x.app(),
									NoKefuJingYingHuActivity.class);
							AnimCommon.set(R.anim.push_left_in,
									R.anim.push_left_out);
							startActivity(jingyinghukefu);
						} else if (myCustomer.getOperator().getYiwugouuserid()
								.length() == 0) {
							createToDongDong();
						} else {
							Intent jingyinghukefu = new Intent(x.app(),
									OtherChatListActivity.class);
							jingyinghukefu.putExtra("otherId", myCustomer
									.getOperator().getYiwugouuserid());
							jingyinghukefu.putExtra("relatedName", "专属客服");
							jingyinghukefu.putExtra("relatedPhoto",
									myCustomer.getOperator().getWorkphoto());
							AnimCommon.set(R.anim.push_left_in,
									R.anim.push_left_out);
							startActivity(jingyinghukefu);
						}
					} else {
						DefaultToast.shortToast(this, "数据请求中，请稍等");
						getMyKefu();
					}

				} else {
					if (myCustomer != null) {
						if (myCustomer.getOperator().getLoginName().length() == 0) {
							Intent jingyinghukefu = new Intent(x.app(),
									NoKefuCaiGouShangActivity.class);
							AnimCommon.set(R.anim.push_left_in,
									R.anim.push_left_out);
							startActivity(jingyinghukefu);
						} else if (myCustomer.getOperator().getYiwugouuserid()
								.length() == 0) {
							createToDongDong();
						} else {
							Intent caigoushangkefu = new Intent(x.app(),
									OtherChatListActivity.class);
							caigoushangkefu.putExtra("otherId", myCustomer
									.getOperator().getYiwugouuserid());
							caigoushangkefu.putExtra("relatedName", "专属客服");
							caigoushangkefu.putExtra("relatedPhoto",
									myCustomer.getOperator().getWorkphoto());
							AnimCommon.set(R.anim.push_left_in,
									R.anim.push_left_out);
							startActivity(caigoushangkefu);
						}
					} else {
						DefaultToast.shortToast(this, "数据请求中，请稍等");
						getMyKefu();
					}
				}

				break;
			case R.id.pre_my_mydingdan:
			case R.id.pre_my_mydingdan_buyer:
				Intent intentdingdan = new Intent(this,
						NewBuyerOrderActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentdingdan);
				break;
			case R.id.pre_zhongchou:
			case R.id.pre_zhongchou_buyer:
				Intent zhongchou = new Intent(this,
						ZhongchouOrderListActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				// Tells the order list it was opened from this menu.
				zhongchou.putExtra("ismore", true);
				startActivity(zhongchou);
				break;
			case R.id.pre_shdz:
			case R.id.pre_shdz_buyer:
				Intent intent089 = new Intent(this, Shdz.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent089);
				break;
			case R.id.pre_kuaidi:
			case R.id.pre_kuaidi_buyer:
				Intent kuaidi = new Intent(this, kuaidi_Activity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(kuaidi);
				break;
			case R.id.pre_my_shoucang:
			case R.id.pre_my_shoucang_buyer:
				intent = new Intent(this, ShouCangJiaActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
				break;
			case R.id.pre_bind_mobile:
			case R.id.pre_bind_mobile_buyer:
				Intent pre_bind_mobile = new Intent(this,
						BindMobileActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(pre_bind_mobile);
				break;
			case R.id.pre_revise_pw:
			case R.id.pre_revise_pw_buyer:
				Intent intent10 = new Intent(this, ModifyPassword.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent10);
				break;
			case R.id.pre_waimai_sale:
				Intent towaimai = new Intent(this, Waimai_Activity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(towaimai);
				break;
			case R.id.pre_rate:
				Intent rate = new Intent(this, ExchangeRateMainActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(rate);
				break;
			case R.id.pre_my_info:
				Intent intent00 = new Intent(this, MyInfo.class);
				// Passes whatever points text handler code 11 has stored; this is an empty string
				// if no such message has arrived.
				intent00.putExtra("jifen", jifenString);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent00);
				break;
			case R.id.pre_waimai_buy:
				Intent towaimaibuy = new Intent(this, Waimai_Activity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(towaimaibuy);
				break;
			case R.id.pre_my_huafei:
				Intent huafei = new Intent(this, MainIndexActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(huafei);
				break;
			case R.id.pre_toptenstore:
				Intent intent111 = new Intent(this, TopTenStore.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent111);
				break;
			// The settings button is the one row the logged-out guard lets through, so settings
			// stay reachable without an account.
			case R.id.shezhi_bt:
				Intent intent110 = new Intent(this, ShezhiActivity.class);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent110);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Both calls run on every resume, so changes made on login or profile screens appear when the
	 * user returns. getMyKefu is asynchronous, so myCustomer may still be null right after this.
	 */
	@Override
	protected void onResume() {
		getMyKefu();
		setData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * When the screen was opened from the index menu, back clears that flag and closes the screen.
	 * Otherwise a first press arms a 2-second window, and a second press within it opens the
	 * launcher, leaving this activity alive in the background.
	 */
	@Override
	public void onBackPressed() {
		if (MainIndexActivity.come_menu) {
			MainIndexActivity.come_menu = false;
			finish();
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
			super.onBackPressed();
		}else{
			if (!isExit) {
				isExit = true;
				DefaultToast.shortToast(this, "再按一次返回键退出云中购");
				Timer tExit = new Timer();
				// The Timer runs its task on its own background thread after 2000 ms, and that
				// task only resets isExit.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // 取消退出
					}
				}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds the login-prompt dialog once; tapping outside or cancel dismisses it, and confirm
	 * opens login before dismissing.
	 */
	public void createDialog() {
		dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fenxiangdialog, null);// 引入dialog的布局
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.sureButton);
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				intent.putExtra("start", 3);
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				dialog.dismiss();
			}

		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the logout confirmation once and reuses it for each logout tap.
	 */
	public void createDialog_exit() {
		dialog_exit = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);// 引入dialog的布局
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("确定退出当前账号吗？");

		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DefaultToast.longToast(MoreActivity.this, "正在退出...");
				// The login screen is opened by a delayed handler message, not directly, so the
				// QuitApp.quit call below runs first and the new screen appears after the session
				// has been cleared.
				handler.sendEmptyMessageDelayed(9000, 500);
				dialog_exit.dismiss();				
				QuitApp quit = new QuitApp(getApplicationContext(), sp);
				quit.quit();
			}
		});
	}

	/**
	 * 联系咚咚客服
	 */
	public void createToDongDong() {
		final Dialog dongdong = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);// 引入dialog的布局
		dongdong.setContentView(v);
		dongdong.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("提示");
		alter_dialog_content.setText("当前客服数据异常,是否联系咚咚客服？");

		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dongdong.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dongdong.dismiss();
				Intent caigoushangkefu = new Intent(x.app(),
						OtherChatListActivity.class);
				caigoushangkefu.putExtra("otherId", "jallatix_1107701");
				caigoushangkefu.putExtra("relatedName", "云中购客服");
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(caigoushangkefu);
			}
		});
		dongdong.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Shows a message-only dialog whose width is five sixths of the screen; for example, a 1080 px
	 * screen gives 1080 * 5 / 6 = 900 px. Only the title view is filled, and the content view
	 * keeps its state from the layout.
	 */
	private void VipShowDialog(String msg) {
		final View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
		final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(v, params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText(msg);
		Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}
	/**
	 * Sets SysVersion to 0 before the request, so the update gate stays off until a reply arrives.
	 * The JSON field android_version must be a plain integer such as "232". A JSON error resets it
	 * to 0.
	 */
	private void getVersion() {
		SysVersion = 0;
		String url = MyString.server("http://203.0.113.12:15221/ywgversion.html");
		XUtilsHttp.Get(url, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject js = new JSONObject(result);
					String version = js.getString("android_version");
					SysVersion = Integer.valueOf(version);
				} catch (JSONException e) {
					e.printStackTrace();
					SysVersion = 0;
				}
			}
		});
	}
	/**
	 * Same layout and sizing as VipShowDialog, but with a fixed title, and the content view is
	 * made visible to hold the message.
	 */
	public void ShowMsgDialog(String content) {
		final View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
		final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);
		mobileShowDialog.setContentView(v, params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
		TextView tv1 = (TextView) v.findViewById(R.id.alter_dialog_title);
		tv1.setText("云中购提醒：");
		TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_content.setText(content);
		Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}
	/**
	 * Creates its own local dialog on each call, separate from the logout dialog field of the same
	 * name. Confirm dismisses it and asks the update helper to update the app's package manually.
	 */
	public void checkVersion(){
		final Dialog dialog_exit = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.alterdialog_layout, null);// 引入dialog的布局
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_title.setText("升级提示");
		alter_dialog_content.setText("请更新到最新版本，再继续使用快递通");

		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
			}
		});
		sureButton.setText("确定");
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				UpdateHelper.getInstance().manualUpdate("com.jallatix.yiwukan");
			}
		});
		dialog_exit.show();
	}
	/**
	 * Does nothing when there is no uuid. A reply containing the session-parameter error text
	 * after its first character is ignored. A reply that mentions "operator" replaces myCustomer.
	 * Any other reply, or an error, leaves the previous value in place.
	 */
	private void getMyKefu() {
		if(User.uuid.length() != 0){
			String url = MyString.APP_SERVER_PATH + "login/customer/myCustomer.htm";
			Map<String, Object> map = new HashMap<>();
			map.put("uuid", User.uuid);
			XUtilsHttp.Post(url, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					if (result.indexOf("sessionId参数") > 0){
						return;
					}
					if (result.indexOf("operator") > -1) {
						// Parsed with fastjson into the customer model, which onClick then reads
						// through getOperator.
						myCustomer = JSON.parseObject(result, myCustomer.class);
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}
}
