/*
 * Builds an account menu screen inside MainIndexActivity from one layout that is inflated once and
 * kept for the fragment's life. onCreateView runs setUI only on the first inflation: setUI finds
 * the rows, sets this fragment as their shared click listener, builds the dialogs and popup,
 * starts the version fetch and does a first pass of show/hide based on the static User fields
 * userType, mobileStatus and expressAcess. onResume calls setData each time to refresh the avatar,
 * nickname, logout button and buyer/seller sections. onClick sends a user with an empty uuid to
 * login, except for the settings button; otherwise it opens the activity for the clicked row. The
 * two express entries compare the app's version with the number that getVersion fetched, and show
 * an upgrade dialog when the app is older.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.updatesdk.lib.UpdateHelper;
import com.jallatix.accuratemarket.activitys.AccurateActivity;
import com.jallatix.activity.BindMobileActivity;
import com.jallatix.activity.MyInfoActivity;
import com.jallatix.activity.QuitApp;
import com.jallatix.balance.BuyerBalance;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.activitys.MainActivity;
import com.jallatix.crowdfunding.activitys.ZhongchouOrderListActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.ReleaseGoodsActivity;
import com.jallatix.goodsstore.Shdz;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.kuaidi100.kuaidi_Activity;
import com.jallatix.laobanniang.LaoBanNiangActivity;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.recharge.RechargeMobileActivityNew;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.shoucangjia.activity.ShouCangJiaActivity;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.Waimai_Activity;
import com.jallatix.yiwukan.AverageChart;
import com.jallatix.yiwukan.DuijieForGoodsActivity;
import com.jallatix.yiwukan.ModifyPassword;
import com.jallatix.yiwukan.ShezhiActivity;
import com.yunzhonggou.yiwukan.R;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The fragment's view is cached in mainview, so every field that setUI finds stays bound to the
 * same view tree until the fragment is destroyed.
 */
@Deprecated
public class MoreFragment extends BaseFragment implements OnClickListener {

	/**
	 * view holds the root of the popup window built in setUI. myView2 and myView3 are layout views
	 * that setUI makes visible only when User.expressAcess is true.
	 */
	View view, myView2, myView3;
	/**
	 * Inflated once in onCreateView and then reused. Only while it is null does onCreateView
	 * inflate it and call setUI.
	 */
	private View mainview;
	private boolean isExit = false;
	Button mLogout;
	/**
	 * dialog comes from createDialog and dialog_exit from createDialog_exit, both built in setUI.
	 * The logout button shows dialog_exit.
	 */
	Dialog dialog, dialog_exit;
	CreatePopuWindow window;
	/**
	 * Seller-section and shared menu rows. Each one assigned in setUI is registered with this
	 * fragment's onClick, which chooses the target by view id.
	 */
	LinearLayout pre_my_info, pre_express, pre_rate,
			pre_my_dingdan, pre_my_shoucang, pre_upload, pre_my_kefu, pre_revise_pw,
			pre_shangpu, pre_seller_ly, pre_buyer_ly, pre_waimai_sale,
			pre_waimai_buy, pre_shdz, pre_duijie,
			pre_fangwentongji, pre_kuaidi, recharge_mobile, pre_toptenstore,
			pre_bind_mobile, pre_chengxinfu, pre_zhongchou,
			pre_goodsmanage, pre_jingzhunyingxiao, pre_balance, pre_express_cs, pre_my_mydingdan;
	/**
	 * Buyer-section rows. Rows with and without a trailing 1 (balance, credit pay, laobanniang)
	 * open the same activity, and setUI and setData decide which one of each pair is visible.
	 */
	private LinearLayout pre_zhanghuzijin_buyer1,
			pre_zhanghuzijin_buyer, pre_chengxinfu_buyer1, pre_chengxinfu_buyer,
			pre_my_laobanniang, pre_my_mydingdan_buyer,
			pre_express_cs_buyer, pre_kuaidi_buyer,
			pre_my_shoucang_buyer,
			pre_bind_mobile_buyer, pre_shangpu1,
			pre_zhongchou_buyer, pre_revise_pw_buyer, pre_my_kefu_buyer;

	/**
	 * Created in setUI with the no-argument constructor, so it is bound to the looper of the
	 * thread running onCreateView, which is the UI thread. Messages are dispatched by their what
	 * code.
	 */
	Handler handler;
	ProgressDialog pdDialog;
	MainIndexActivity mainActivity;
	private ImageButton head_left_back;
	private CircleImageView userinfo_faceimage;
	private TextView userinfo_nick_name;
	TableRow last_tabrow;
	View tab_view;
	private  LinearLayout	pre_shdz_buyer, pre_my_laobanniang1;
	Button  weiboButton,weixinButton;
	/**
	 * Opened in setUI from the private preference file. It is later passed to User.userLogout and
	 * to QuitApp.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor spEditor;
	public static String result="";
	 MyIo io = new MyIo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a MainIndexActivity; any other host activity throws
		// ClassCastException here.
		mainActivity = (MainIndexActivity) getActivity();
		
	}

	/**
	 * Must run after mainview is inflated, because every lookup below reads mainview; onCreateView
	 * guarantees this. Visibility is set in this order: seller section hidden, then userType, then
	 * the four mobileStatus/expressAcess combinations, then the express-access overrides. Each
	 * later step can overwrite an earlier one. setData repeats the userType part on every resume.
	 */
	public void setUI() {
		sp = getActivity().getSharedPreferences("jallatix.xml", getActivity().MODE_PRIVATE);
		spEditor = sp.edit();
		// Built before any listener is registered, so the logout button always finds dialog_exit
		// ready.
		createDialog_exit();
		// The request runs asynchronously. SysVersion stays 0 until the response arrives, and a
		// click on an express row before then skips the upgrade check.
		getVersion();

		Button shezhi_bt = (Button) mainview.findViewById(R.id.shezhi_bt);
		shezhi_bt.setOnClickListener(this);
		
		pdDialog = new ProgressDialog(getActivity());
		userinfo_faceimage = (CircleImageView) mainview.findViewById(R.id.userinfo_faceimage);
		// The default face image is both the loading and the failure placeholder, so a failed
		// avatar download leaves the default in place.
		imageOptions = new ImageOptions.Builder()
				.setFailureDrawableId(R.drawable.userinfo_faceimg_bg)
				.setLoadingDrawableId(R.drawable.userinfo_faceimg_bg).setCrop(true).build(); 
		userinfo_nick_name = (TextView) mainview.findViewById(R.id.userinfo_nick_name);
		
		// 充值手机号
		recharge_mobile = (LinearLayout) mainview.findViewById(R.id.pre_my_huafei);
		recharge_mobile.setOnClickListener(this);

		pre_seller_ly = (LinearLayout) mainview.findViewById(R.id.pre_seller_ly);
		pre_buyer_ly = (LinearLayout) mainview.findViewById(R.id.pre_buyer_ly);
		// Hidden first. The userType check near the end of this method shows it again for type 1.
		pre_seller_ly.setVisibility(View.GONE);

		pre_express = (LinearLayout) mainview.findViewById(R.id.pre_express);
		pre_express.setOnClickListener(this);
		myView3 = mainview.findViewById(R.id.myView3);
		pro_chatroom_sub = (ProgressBar) mainview.findViewById(R.id.pro_chatroom_sub);
		//我的订单
		pre_my_dingdan = (LinearLayout) mainview.findViewById(R.id.pre_my_dingdan);
		pre_my_dingdan.setOnClickListener(this);
		//发布商品
		pre_upload = (LinearLayout) mainview.findViewById(R.id.pre_upload);
		pre_upload.setOnClickListener(this);
	    //我的店铺
		pre_shangpu = (LinearLayout) mainview.findViewById(R.id.pre_shangpu);
		pre_shangpu.setOnClickListener(this);
		
		pre_goodsmanage = (LinearLayout) mainview.findViewById(R.id.pre_goodsmanage);
		pre_goodsmanage.setOnClickListener(this);
		
		pre_duijie= (LinearLayout) mainview.findViewById(R.id.pre_duijie);
		pre_duijie.setOnClickListener(this);
		
		pre_fangwentongji= (LinearLayout) mainview.findViewById(R.id.pre_fangwentongji);
		pre_fangwentongji.setOnClickListener(this);
		pre_jingzhunyingxiao= (LinearLayout) mainview.findViewById(R.id.pre_jingzhunyingxiao);
		pre_jingzhunyingxiao.setOnClickListener(this);
		
		// 分享
		createDialog();
		// The popup has its own layout, so its buttons are looked up in window.getView() and not
		// in mainview.
		window = new CreatePopuWindow(getActivity(), R.layout.entry,
				R.id.weixinlayout, R.style.AnimBottom, true);
		view = window.getView();
		weixinButton = (Button) view.findViewById(R.id.weixinbutton);
		weixinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// 登出按钮
		mLogout = (Button) mainview.findViewById(R.id.pre_logout);
		mLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user has an empty uuid, so the confirmation appears only when
				// someone is logged in. setData also hides this button in that case.
				if (!User.uuid.equals("")) {
					dialog_exit.show();
				}
			}
		});
		//返回键
		head_left_back=(ImageButton) mainview.findViewById(R.id.more_back);
		head_left_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the static come_menu flag before closing the host activity. The right-slide
				// animation is set right after finish so that it applies to this exit.
				MainIndexActivity.come_menu=true;
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// The back button is shown only when the static come_menu flag is set. onResume checks the
		// flag again because it can change while this screen is hidden.
		if(MainIndexActivity.come_menu){
			head_left_back.setVisibility(View.VISIBLE);
		}else{
			head_left_back.setVisibility(View.GONE);
		}

		// 发送消息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					pdDialog.dismiss();
					Toast.makeText(getActivity(), "分享成功积分+1",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					pdDialog.dismiss();
					Toast.makeText(getActivity(),
							"积分添加失败，如果这是您今天第一次分享,请重试",
							Toast.LENGTH_LONG).show();
					break;
				case 9:// 连接超时
					Toast.makeText(getActivity(), "链接超时", Toast.LENGTH_LONG)
							.show();
					break;
				case 0:// 关闭Dialog
					pdDialog.dismiss();

					break;
				case 9000:
					// Reached from the logout confirmation, which queues 9000 half a second ahead;
					// start=3 is passed to the login screen as in onClick.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("start",3);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 10:
					Bitmap faceBitMap = (Bitmap) msg.obj;
					if (faceBitMap == null) {
						// 取得图片
						BitmapDrawable bd = (BitmapDrawable) getResources()
								.getDrawable(R.drawable.userinfo_faceimg_bg);
						Bitmap bm = bd.getBitmap();
						// 处理图片圆角
						bm = MyIo.toRoundCorner(bm, 100);
					} else {
						// 处理图片圆角
						faceBitMap = MyIo.toRoundCorner(faceBitMap, 100);
					}
					break;
				case 11:
					// A reply that contains sysError is stored as a single space, so jifenString
					// never holds the error text itself.
					if (msg.obj.toString().indexOf("sysError") >= 0) {

						jifenString = " ";
					} else {

						jifenString = msg.obj.toString();
					}
					break;
				case 200:
					// Code 200 is the only place this progress bar is hidden.
					pro_chatroom_sub.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		myView2=mainview.findViewById(R.id.myView2);
		
		pre_shangpu1 = (LinearLayout) mainview.findViewById(R.id.pre_shangpu1);
		pre_shangpu1.setOnClickListener(this);
		
		last_tabrow=(TableRow)mainview.findViewById(R.id.last_tabrow);
		tab_view=mainview.findViewById(R.id.tab_view);
		// ----------买家
		// 快递通
		pre_express_cs_buyer = (LinearLayout) mainview.findViewById(R.id.pre_express_cs_buyer);
		pre_express_cs_buyer.setOnClickListener(this);

		pre_my_mydingdan_buyer = (LinearLayout) mainview.findViewById(R.id.pre_my_mydingdan_buyer);
		pre_my_mydingdan_buyer.setOnClickListener(this);

		pre_shdz_buyer = (LinearLayout) mainview.findViewById(R.id.pre_shdz_buyer);
		pre_shdz_buyer.setOnClickListener(this);
		
		pre_my_laobanniang = (LinearLayout) mainview.findViewById(R.id.pre_my_laobanniang);
		pre_my_laobanniang.setOnClickListener(this);
		
		pre_my_laobanniang1 = (LinearLayout) mainview.findViewById(R.id.pre_my_laobanniang1);
		pre_my_laobanniang1.setOnClickListener(this);
		
		pre_zhongchou_buyer= (LinearLayout) mainview.findViewById(R.id.pre_zhongchou_buyer);
		pre_zhongchou_buyer.setOnClickListener(this);
		// 快递100
		pre_kuaidi_buyer = (LinearLayout) mainview.findViewById(R.id.pre_kuaidi_buyer);
		pre_kuaidi_buyer.setOnClickListener(this);
		// 我的收藏
		pre_my_shoucang_buyer = (LinearLayout) mainview.findViewById(R.id.pre_my_shoucang_buyer);
		pre_my_shoucang_buyer.setOnClickListener(this);
		// 账户资金
		pre_zhanghuzijin_buyer = (LinearLayout) mainview.findViewById(R.id.pre_zhanghuzijin_buyer);
		pre_zhanghuzijin_buyer.setOnClickListener(this);
		// 账户资金
		pre_zhanghuzijin_buyer1 = (LinearLayout) mainview.findViewById(R.id.pre_zhanghuzijin_buyer1);
		pre_zhanghuzijin_buyer1.setOnClickListener(this);
		// 诚信付
		pre_chengxinfu_buyer = (LinearLayout) mainview.findViewById(R.id.pre_chengxinfu_buyer);
		pre_chengxinfu_buyer.setOnClickListener(this);
		
		// 诚信付
		pre_chengxinfu_buyer1 = (LinearLayout) mainview.findViewById(R.id.pre_chengxinfu_buyer1);
		pre_chengxinfu_buyer1.setOnClickListener(this);
		// 绑定手机
		pre_bind_mobile_buyer = (LinearLayout) mainview.findViewById(R.id.pre_bind_mobile_buyer);
		pre_bind_mobile_buyer.setOnClickListener(this);
		// 修改密码
		pre_revise_pw_buyer = (LinearLayout) mainview.findViewById(R.id.pre_revise_pw_buyer);
		pre_revise_pw_buyer.setOnClickListener(this);
		// 我的客服
		pre_my_kefu_buyer = (LinearLayout) mainview.findViewById(R.id.pre_my_kefu_buyer);
		pre_my_kefu_buyer.setOnClickListener(this);
	
		// Type 1 shows both sections. Type 0 and every other value show only the buyer section, so
		// the last two branches have the same effect here.
		if (User.userType.equals("1")) {
			pre_buyer_ly.setVisibility(View.VISIBLE);
			pre_seller_ly.setVisibility(View.VISIBLE);
		} else if (User.userType.equals("0")) {
			pre_buyer_ly.setVisibility(View.VISIBLE);
			pre_seller_ly.setVisibility(View.GONE);
		} else {
			pre_buyer_ly.setVisibility(View.VISIBLE);
			pre_seller_ly.setVisibility(View.GONE);
		}
		// The four branches cover every combination of the two flags. Example: a bound mobile with
		// no express access shows the balance, credit-pay and laobanniang rows ending in 1, shows
		// tab_view and hides last_tabrow. No bound mobile with express access shows the versions
		// without the 1, shows last_tabrow and hides tab_view.
		if(User.mobileStatus&&!User.expressAcess) {
			pre_bind_mobile_buyer.setVisibility(View.GONE);
			pre_express_cs_buyer.setVisibility(View.GONE);

			pre_zhanghuzijin_buyer1.setVisibility(View.VISIBLE);
			pre_zhanghuzijin_buyer.setVisibility(View.GONE);
			pre_chengxinfu_buyer1.setVisibility(View.VISIBLE);
			pre_chengxinfu_buyer.setVisibility(View.GONE);
			pre_my_laobanniang1.setVisibility(View.VISIBLE);
			tab_view.setVisibility(View.VISIBLE);
			last_tabrow.setVisibility(View.GONE);
		}else if(User.mobileStatus&&User.expressAcess) {
			pre_bind_mobile_buyer.setVisibility(View.GONE);
			pre_express_cs_buyer.setVisibility(View.VISIBLE);

			pre_zhanghuzijin_buyer1.setVisibility(View.VISIBLE);
			pre_zhanghuzijin_buyer.setVisibility(View.GONE);
			pre_chengxinfu_buyer1.setVisibility(View.GONE);
			pre_chengxinfu_buyer.setVisibility(View.VISIBLE);
			pre_my_laobanniang1.setVisibility(View.VISIBLE);
			tab_view.setVisibility(View.GONE);
			last_tabrow.setVisibility(View.GONE);
		}else if(!User.mobileStatus&&!User.expressAcess) {			
			pre_bind_mobile_buyer.setVisibility(View.VISIBLE);
			pre_express_cs_buyer.setVisibility(View.GONE);

			pre_zhanghuzijin_buyer1.setVisibility(View.VISIBLE);
			pre_zhanghuzijin_buyer.setVisibility(View.GONE);
			pre_chengxinfu_buyer1.setVisibility(View.GONE);
			pre_chengxinfu_buyer.setVisibility(View.VISIBLE);
			pre_my_laobanniang1.setVisibility(View.VISIBLE);
			pre_my_laobanniang.setVisibility(View.GONE);
			tab_view.setVisibility(View.GONE);
			last_tabrow.setVisibility(View.GONE);
			
		}else if(!User.mobileStatus&&User.expressAcess) {
			pre_bind_mobile_buyer.setVisibility(View.VISIBLE);
			pre_express_cs_buyer.setVisibility(View.VISIBLE);

			pre_zhanghuzijin_buyer1.setVisibility(View.GONE);
			pre_zhanghuzijin_buyer.setVisibility(View.VISIBLE);
			pre_chengxinfu_buyer1.setVisibility(View.GONE);
			pre_chengxinfu_buyer.setVisibility(View.VISIBLE);
			pre_my_laobanniang1.setVisibility(View.GONE);
			pre_my_laobanniang.setVisibility(View.VISIBLE);
			last_tabrow.setVisibility(View.VISIBLE);
			tab_view.setVisibility(View.GONE);
		}
		// Express access swaps the store entry from pre_shangpu to pre_shangpu1 and hides
		// pre_express. Without access, these views keep the visibility they have in the layout.
		if(User.expressAcess) {
			
				myView3.setVisibility(View.VISIBLE);
				pre_express.setVisibility(View.GONE);
				pre_shangpu1.setVisibility(View.VISIBLE);
				pre_shangpu.setVisibility(View.GONE);
				myView2.setVisibility(View.VISIBLE);
				
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A later call returns the same view, so setUI and its listeners, dialogs and network
		// request run only once per fragment instance.
		if (mainview == null) {
			mainview = inflater.inflate(R.layout.more_new_layout,
					container, false);
			setUI();
		}
		// A view can have only one parent. The cached view is detached from its previous container
		// first, because the container receiving it would otherwise throw when adding it.
		ViewGroup parent = (ViewGroup) mainview.getParent();
		if (parent != null) {
			parent.removeView(mainview);
		}
		// Set on every call, including when the cached view is reused.
		MainIndexActivity.address=4;
		return mainview;

	}

	/**
	 * Runs from onResume, so changes to User made on other screens (login, profile edit, logout)
	 * show when the user comes back. The avatar is reset to the default first, so a logged-out
	 * state never keeps the previous user's face. The nickname text and the click targets are then
	 * chosen by whether userId is non-empty, and the logout button and sections are toggled.
	 */
	private void setData() {
		userinfo_faceimage.setImageResource(R.drawable.userinfo_faceimg_bg);
		if (User.userId != null && User.userId.length() > 0) {
			if (User.avatar != null && User.avatar.length() > 0) {
				// The stored avatar path is passed through two MyString helpers (the second one
				// with size 500) and then loaded asynchronously by x.image(). The imageOptions
				// placeholder stays until the load finishes or fails.
				String faceImg = MyString.replaceImgSize(
						MyString.toSelecctImagPath(User.avatar), "500");
				x.image().bind(userinfo_faceimage, faceImg, imageOptions);
			}
			
			// Type 1 shows the shop name, or nick when the shop name is empty. Other types show
			// nick, or the not-set text when nick is null or empty. The type 1 branch calls
			// User.shopname.length() directly, so shopname must not be null for type 1.
			if(User.userType != null && User.userType.equals("1")) {
				if(User.shopname.length() > 0) {
					userinfo_nick_name.setText(User.shopname);
				}else{
					userinfo_nick_name.setText(User.nick);
				}
			}else if(User.nick != null && User.nick.length() > 0){
				userinfo_nick_name.setText(User.nick);
			}else{
				userinfo_nick_name.setText("未设置");
			}
			
			// Logged in: both the nickname and the avatar open the profile screen.
			userinfo_nick_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MyInfoActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			userinfo_faceimage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MyInfoActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
		}else{
			// Logged out: the avatar opens login with start=3, while the nickname label opens
			// login without that extra.
			userinfo_faceimage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("start",3);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			userinfo_nick_name.setText("登录/注册");
			userinfo_nick_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}

		// 若未登录，不显示登出按钮
		if (User.uuid.length() == 0) {
			mLogout.setVisibility(View.GONE);
		} else {
			mLogout.setVisibility(View.VISIBLE);
		}

		// Repeats setUI's userType check on every resume. For a type other than 1 or 0 it also
		// sets the buyer rows to match setUI's branch with no mobile and no express access,
		// whatever the flags now hold.
		if (User.userType.equals("1")) {
			pre_buyer_ly.setVisibility(View.VISIBLE);
			pre_seller_ly.setVisibility(View.VISIBLE);

		} else if (User.userType.equals("0")) {
			pre_buyer_ly.setVisibility(View.VISIBLE);
			pre_seller_ly.setVisibility(View.GONE);

		} else {
			pre_buyer_ly.setVisibility(View.VISIBLE);
			pre_seller_ly.setVisibility(View.GONE);

			pre_bind_mobile_buyer.setVisibility(View.VISIBLE);
			pre_express_cs_buyer.setVisibility(View.GONE);

			pre_zhanghuzijin_buyer1.setVisibility(View.VISIBLE);
			pre_zhanghuzijin_buyer.setVisibility(View.GONE);
			pre_chengxinfu_buyer1.setVisibility(View.GONE);
			pre_chengxinfu_buyer.setVisibility(View.VISIBLE);
			pre_my_laobanniang1.setVisibility(View.VISIBLE);
			pre_my_laobanniang.setVisibility(View.GONE);
			tab_view.setVisibility(View.GONE);
			last_tabrow.setVisibility(View.GONE);
		}
	}
              
	/**
	 * Set by handler message 11, or a single space when the reply contains sysError.
	 */
	String jifenString = "";
	ImageOptions imageOptions;
	ProgressBar pro_chatroom_sub;

	/**
	 * Shared listener for every row registered in setUI. With an empty uuid, every click except
	 * the settings button calls User.userLogout and opens login with start=3. Otherwise the view
	 * id selects the activity to start, each with a left-slide transition.
	 */
	@Override
	public void onClick(View v) {

		// 若未登录，则跳转登录界面
		if ("".equals(User.uuid) && v.getId()!=R.id.shezhi_bt) {
			User.userLogout(sp);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("start",3);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			switch (v.getId()) {
			case R.id.pre_my_dingdan:
				// 卖家的订单列表

				Intent intentSellerOrder=new Intent(getActivity(), SellerOrderActivity.class);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intentSellerOrder);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.pre_goodsmanage:
				// 商品管理
				Intent intentgoodsmanage =new Intent(getActivity(),ShopsGoodsMangmentActivity.class);
			    startActivity(intentgoodsmanage);
			    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.pre_upload:
				// 上传商品
				if (User.vip != null && User.vip.equals("0")) {
					this.VipShowDialog("您现在是云中购非会员商户，不允许发布商品。如有问题请与客服联系");
				} else {
					Intent intentupload =new Intent(getActivity(),ReleaseGoodsActivity.class);
					startActivity(intentupload);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

				break;
			case R.id.pre_shangpu:
				// 我的店铺
				Intent intentshangpu=new Intent(getActivity(), StoreDetailViewActivity.class);
				// whichpage 0 and the current user's shopId are passed to the store detail screen;
				// pre_shangpu1 below sends the same extras.
				intentshangpu.putExtra("whichpage", 0);
				intentshangpu.putExtra("shopid", User.shopId);
				startActivity(intentshangpu);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_express:
				String version = MyString.getVersion(getActivity());
				// Removes the dots from the version name and reads the rest as one integer, for
				// example 2.3.1 becomes 231. A name that contains other non-digit characters makes
				// Integer.valueOf throw NumberFormatException.
				int reaVersion = Integer.valueOf(version.replaceAll("\\.", ""));
				// SysVersion 0 means no value has arrived yet or parsing failed, and then the gate
				// is skipped. Example: SysVersion 240 with app 231 shows the upgrade dialog
				// instead of the express screen.
				if (SysVersion > 0 && reaVersion < SysVersion) {
					checkVersion();
				} else {
					Intent ex = new Intent(getActivity(),
							ExpressActivity.class);
					startActivity(ex);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
				
				break;
				
				
			case R.id.pre_fangwentongji:
				Intent intentAverageChart=new Intent(getActivity(), AverageChart.class);
				startActivity(intentAverageChart);
				getActivity().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.pre_duijie:
				//对接工厂
				Intent intentduijie=new Intent(getActivity(),DuijieForGoodsActivity.class);
				startActivity(intentduijie);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
				
			case R.id.pre_jingzhunyingxiao:
				Intent intentAccurate=new Intent(getActivity(),AccurateActivity.class);
				startActivity(intentAccurate);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				
				break;	
			

			// 买家
			case R.id.pre_my_mydingdan_buyer:
				// 我的订单(买家)
				Intent intentdingdan = new Intent(getActivity(),
						NewBuyerOrderActivity.class);
				startActivity(intentdingdan);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				break;
			case R.id.pre_shdz_buyer:
				// 收货地址
				Intent intentShdz = new Intent(getActivity(), Shdz.class);
				startActivity(intentShdz);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
				
			case R.id.pre_zhongchou_buyer:
				//众筹订单列表
				Intent zhongchou = new Intent(getActivity(), ZhongchouOrderListActivity.class);
				zhongchou.putExtra("ismore", true);
				startActivity(zhongchou);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_kuaidi_buyer:
				// 快递100
				Intent kuaidi = new Intent(getActivity(), kuaidi_Activity.class);
				startActivity(kuaidi);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_express_cs_buyer:
				String versionCs = MyString.getVersion(getActivity());
				// Same version gate as pre_express, but it opens CSMainActivity when the app is
				// current.
				int reaVersionCs = Integer.valueOf(versionCs.replaceAll("\\.", ""));
				if (SysVersion > 0 && reaVersionCs < SysVersion) {
					checkVersion();
				} else {
					Intent exc = new Intent(getActivity(), CSMainActivity.class);
					startActivity(exc);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}

				break;
			case R.id.pre_my_shoucang_buyer:
				// 我的收藏
				Intent intent = new Intent(getActivity(),
						ShouCangJiaActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			// This row and pre_zhanghuzijin_buyer1 both open BuyerBalance; the visibility rules
			// show only one of them at a time.
			case R.id.pre_zhanghuzijin_buyer:
				// 账户资金
				Intent intenbalance = new Intent(getActivity(),
						BuyerBalance.class);
				startActivity(intenbalance);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				break;
			case R.id.pre_chengxinfu_buyer:
				// 诚信付
				Intent fu = new Intent(getActivity(), MainActivity.class);
				startActivity(fu);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_bind_mobile_buyer:
				// 绑定手机
					Intent pre_bind_mobile =new Intent(getActivity(), BindMobileActivity.class);
					startActivity(pre_bind_mobile);
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

				break;
			case R.id.pre_revise_pw_buyer:
				// 修改密码
				Intent intentModifyPassword = new Intent(getActivity(), ModifyPassword.class);
				startActivity(intentModifyPassword);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.pre_waimai_sale:
				// 进入外卖页面
				Intent towaimai = new Intent(getActivity(),Waimai_Activity.class);
				startActivity(towaimai);
				getActivity().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.pre_my_huafei:
				// 进入充值页面
				Intent huafei = new Intent(getActivity(),
						RechargeMobileActivityNew.class);
				startActivity(huafei);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				break;
			// Second entry point for the balance screen, shown instead of pre_zhanghuzijin_buyer
			// in most of the visibility branches.
			case R.id.pre_zhanghuzijin_buyer1:
				// 账户资金
				Intent intenbalance1 = new Intent(getActivity(),
						BuyerBalance.class);
				startActivity(intenbalance1);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_chengxinfu_buyer1:
				// 诚信付
				Intent fu1 = new Intent(getActivity(), MainActivity.class);
				startActivity(fu1);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_my_laobanniang1:
				Intent intentLaoBanNiang1=new Intent(getActivity(),LaoBanNiangActivity.class);
				startActivity(intentLaoBanNiang1);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;	
				
			case R.id.pre_my_laobanniang:
				Intent intentLaoBanNiang=new Intent(getActivity(),LaoBanNiangActivity.class);
				startActivity(intentLaoBanNiang);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.pre_shangpu1:
				// 我的店铺
				Intent intentshangpu1=new Intent(getActivity(), StoreDetailViewActivity.class);
				intentshangpu1.putExtra("whichpage", 0);
				intentshangpu1.putExtra("shopid", User.shopId);
				startActivity(intentshangpu1);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
				
			// This is the only id that the login guard above lets through without a uuid.
			case R.id.shezhi_bt:
				Intent intentShezhi=new Intent(getActivity(),ShezhiActivity.class);
				startActivity(intentShezhi);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
				
			default:
				break;

			}

		}
	}

	@Override
	public void onResume() {
		// setData runs before super.onResume on every resume, which keeps the profile and the
		// sections in step with User.
		setData();
		super.onResume();
		// Rechecked here because come_menu is static and can change while the screen is hidden.
		if(MainIndexActivity.come_menu&&head_left_back!=null){
			head_left_back.setVisibility(View.VISIBLE);
		}else{
			head_left_back.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void createDialog() {
		// The confirm button opens login with start=3 and then dismisses. The cancel button and
		// touches outside only dismiss.
		dialog = new Dialog(getActivity(), R.style.dialog);
		View v = ((LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.fenxiangdialog, null);// 分享页面布局
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.sureButton);
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				intent.putExtra("start", 3);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 退出登录确认框
	public void createDialog_exit() {
		// Built once in setUI and reused for every logout confirmation.
		dialog_exit = new Dialog(getActivity(), R.style.dialog);
		View v = ((LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.alterdialog_layout, null);
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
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

				// Uses the application context from x.app(), so the toast does not depend on this
				// fragment's activity.
				DefaultToast.shortToast(x.app(), "正在退出...");

				// The 9000 message is queued half a second ahead, before QuitApp runs, so the
				// login screen opens after the quit work has started. handler exists by now
				// because setUI creates it before any click can happen.
				handler.sendEmptyMessageDelayed(9000, 500);
				// 退出
				dialog_exit.dismiss();
				// QuitApp receives the same preferences that setUI opened.
				QuitApp quit = new QuitApp(getActivity(), sp);
				quit.quit();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows a centered, cancelable dialog five sixths of the screen wide, with the whole message
	 * in the title view. Example: on a 1080 px wide screen the content is 1080*5/6 = 900 px wide.
	 */
	private void VipShowDialog(String msg) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
		final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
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
	 * Threshold read from the server. 0 means unknown, which turns off the upgrade gate in
	 * onClick.
	 */
	int SysVersion;
	/**
	 * Resets SysVersion to 0, then fetches JSON asynchronously and stores android_isShow as an
	 * int. Any parse or conversion error sets it back to 0. The callback writes the field after
	 * setUI has returned, so clicks in the meantime see 0.
	 */
	private void getVersion() {
		SysVersion = 0;
		String url = MyString.server("http://203.0.113.12:15221/jallatix_android_apppush_json.htm");
		XUtilsHttp.Get(url, null, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject js = new JSONObject(result);
					SysVersion = Integer.valueOf(js.getString("android_isShow"));
				} catch (Exception e) {
					e.printStackTrace();
					SysVersion = 0;
				}
			}
		});
	}
	
	/**
	 * Same layout and sizing as VipShowDialog, but with a fixed title and the given text in the
	 * content view, which is made visible first.
	 */
	public void ShowMsgDialog(String content) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.mobile_dialog, null);
		final Dialog mobileShowDialog = new Dialog(getActivity(),
				com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
		mobileShowDialog.setCanceledOnTouchOutside(true);
		mobileShowDialog.setCancelable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = mobileShowDialog.getWindow()
				.getAttributes();
		mobileShowDialog.getWindow().setAttributes(lp);

		mobileShowDialog.setContentView(v, params);
		mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

		TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		alter_dialog_title.setText("云中购提醒：");

		TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_content.setText(content);

		Button alterDialog_sureButton = (Button) v
				.findViewById(R.id.alterDialog_sureButton);
		alterDialog_sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mobileShowDialog.dismiss();
			}
		});
		mobileShowDialog.show();
	}
	
	/**
	 * Builds a new upgrade dialog on each call. The local dialog_exit hides the logout dialog
	 * field, so the logout dialog is not changed.
	 */
	public void checkVersion(){
		final Dialog dialog_exit = new Dialog(getActivity(), R.style.dialog);
		View v = ((LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.alterdialog_layout, null);
		dialog_exit.setContentView(v);
		dialog_exit.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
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
		// Confirm dismisses first, then passes this package name to the update helper's
		// manualUpdate. Cancel only dismisses.
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_exit.dismiss();
				UpdateHelper.getInstance().manualUpdate("com.jallatix.yiwukan");

			}
		});
		dialog_exit.show();
	}
}
