package com.jallatix.goodsstore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.ScrollViewContainer;
import com.jallatix.utils.ScrollViewContainer.ToShowBottomViewListener;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;
import org.xutils.x;

/**
 * Activity that shows one online goods item, with its prices, shop contact options, sharing and a
 * lazily loaded detail web view.
 */
public class Goods_Online_Detail_View extends CheckWifiActivity implements
		OnClickListener {
	private ImageView goods_you_detail;
	ImageView goods_detail_search_bt;
	LinearLayout goods_detail_share;

	private ImageView goods_detail_kefu_tv;
	LinearLayout goods_detail_shangjia;
	LinearLayout goods_detail_shoucang;

	private ImageView goods_detail_back_bt;
	private LinearLayout goods_detail_kefu;

	private TextView shangpuzhanghaoTextView, to_get_city_freight;

	LinearLayout qq_share;
	LinearLayout store_weixin;
	LinearLayout store_pengyouquan;
	LinearLayout store_tengxunweibo;
	LinearLayout store_xinlangweibo;
	CreatePopuWindow menuWindow2;

	Button to_select_city;

	LinearLayout loading_view;
	private TextView goods_name_detail;
	private TextView yiwujia_modle, yiwujia_max, yiwujia_min;
	private View yiwujia_line_modle, yiwujia_line_max, yiwujia_line_min;
	private TextView yiwujia_modle_jiage, yiwujia_max_jiage,
			yiwujia_min_jiage;
	private LinearLayout goods_stail_jiage_layout, goods_detail_youhuiquan;
	private View goods_detail_xuxian_view;
	private LinearLayout goods_detail_jianjie_ly;
	private TextView jianjie_goods_detail;
	private TextView minnum_goods_detail;
	private TextView startBuy_goods_detail, goods_detail_shopname;

	private TextView gotnum_goods_detail;
	private LinearLayout goodsinfo_goods_detail;
	private TextView goodsstore_goods_fenlei;

	private TextView goodsshore_goods_detail;
	private TextView buyButton, buynow;
	private String shopName;
	String goodsId;
	String shareContent = "";
	String beixunLogo;

	private RelativeLayout btn_take_mes, btn_take_telephone, btn_take_moble,
			btn_take_add_linkeman;
	TextView btn_take_mes_text, btn_take_telephone_text,
			btn_take_moble_text;
	private LinearLayout goods_info_zong;
	LinearLayout showPayStyle;
	private ProgressDialog pdDialog;

	LinearLayout goods_stail_jupianyi_layout, goods_detail_jupianyi_top,
			goods_detail_jupianyi_bottom;
	TextView goods_detail_jupianyi_time, goods_detail_jupianyi_price,
			goods_detail_jupianyi_max;
	EditText xingmingEditText, shoujiEditText, guhuaEditText, beizhuEditText;

	private TextView goodsinfo_goods_link;
	private ImageView goodsinfo_more;
	private RelativeLayout goods_detail_tall_layout, noGoodsToas;
	private ScrollViewContainer scrollViewContainer;
	private TextView goods_detail_noprice;
	private String contact, mobile, telephone;
	LinearLayout startchat;
	private LinearLayout ProductInformationLoadingView;
	ProgressBar goods_chart_pb;
	TextView popo_text;
	CreatePopuWindow menuWindow;
	Dialog dialog;
	Dialog DialogFreight;

	String goodsDetailString;
	private boolean isLoadWebView;

	WebView webView;

	String userId = "";
	String shopId = "";

	/**
	 * Binds every view and click listener and creates both popup windows. It must run after the
	 * content view is set, because findViewById returns null before that. Listeners read fields
	 * such as shopName, telephone, mobile, goodsId and dialog at click time, not when they are
	 * registered.
	 */
	public void setUi() {
		goods_you_detail = (ImageView) findViewById(R.id.goods_you_detail);
		goods_detail_share = (LinearLayout) findViewById(R.id.goods_detail_share);
		goods_detail_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share popup is blocked while the off-shelf banner noGoodsToas is visible, so
				// removed goods cannot be shared.
				if (noGoodsToas.getVisibility() == View.VISIBLE) {
					DefaultToast.shortToast(Goods_Online_Detail_View.this,
							"该商品已下架,无法分享");
				} else {
					menuWindow2
							.showAtLocation(
									findViewById(R.id.goods_info_main),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		goods_detail_shangjia = (LinearLayout) findViewById(R.id.goods_detail_shangjia);
		goods_detail_shangjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Goods_Online_Detail_View.this,
						StoreDetailViewActivity.class);
				// shopId defaults to "", so the store page receives an empty id if it was never
				// set.
				intent.putExtra("shopid", shopId);
				startActivity(intent);
				// The slide animation must be applied right after startActivity for it to take
				// effect on this transition.
				Goods_Online_Detail_View.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		goods_detail_shoucang = (LinearLayout) findViewById(R.id.goods_detail_shoucang);
		goods_detail_shoucang.setOnClickListener(this);

		scrollViewContainer = (ScrollViewContainer) findViewById(R.id.scrollViewContainer);
		scrollViewContainer
				.setOnShowButtomListener(new ToShowBottomViewListener() {

					@Override
					public void showTopView(float topDiff) {
						// load the goods detail into the web view once, after pulling far enough
						if (topDiff < -100 && isLoadWebView == false) {
							// The flag is set before loading so that repeated callbacks during the
							// same drag cannot start a second load.
							isLoadWebView = true;
							Logger.getLogger(this.getClass()).d(
									"isLoadWebView 开始加载商品详情=%s", topDiff);
							// goodsDetailString goes through delHTMLTag before it is wrapped in a
							// 30px div. The "about:blank" base URL and null history URL mean that
							// relative links in the text resolve against nothing.
							String data = "<html><body><div style=\"font-size:30px;\">"
									+ delHTMLTag(goodsDetailString)
									+ "</div></body></html>";
							webView.loadDataWithBaseURL("about:blank", data,
									"text/html", "utf-8", null);
						}
					}

					@Override
					public void showButtomView(float buttomDiff) {
					}
				});
		goods_detail_tall_layout = (RelativeLayout) findViewById(R.id.goods_detail_tall_layout);
		goods_detail_shopname = (TextView) findViewById(R.id.goods_detail_shopname);
		goods_detail_youhuiquan = (LinearLayout) findViewById(R.id.goods_detail_youhuiquan);
		goods_detail_xuxian_view = findViewById(R.id.goods_detail_xuxian_view);
		goods_detail_jianjie_ly = (LinearLayout) findViewById(R.id.goods_detail_jianjie_ly);
		goods_stail_jiage_layout = (LinearLayout) findViewById(R.id.goods_stail_jiage_layout);

		goods_detail_kefu = (LinearLayout) findViewById(R.id.goods_detail_kefu);
		goods_detail_kefu.setOnClickListener(this);
		goods_detail_kefu_tv = (ImageView) findViewById(R.id.goods_detail_kefu_tv);

		goods_detail_back_bt = (ImageView) findViewById(R.id.goods_detail_back_bt);
		goods_detail_back_bt.setOnClickListener(this);

		goods_detail_noprice = (TextView) findViewById(R.id.goods_detail_noprice);
		startchat = (LinearLayout) findViewById(R.id.startchat);

		goods_chart_pb = (ProgressBar) findViewById(R.id.goods_chart_pb);
		startchat.setOnClickListener(this);
		popo_text = (TextView) findViewById(R.id.popo_text);

		pdDialog = new ProgressDialog(this);
		menuWindow = new CreatePopuWindow(Goods_Online_Detail_View.this,
				R.layout.alert_dialog, R.id.pop_layout, R.style.AnimBottom,
				true);

		menuWindow2 = new CreatePopuWindow(Goods_Online_Detail_View.this,
				R.layout.popo_share, R.id.pop_share, R.style.AnimBottom, true);
		// The share buttons live in the popup's own view, so they must be looked up on v rather
		// than on the activity.
		View v = menuWindow2.getView();
		store_weixin = (LinearLayout) v.findViewById(R.id.store_weixin);
		store_pengyouquan = (LinearLayout) v
				.findViewById(R.id.store_pengyouquan);
		store_tengxunweibo = (LinearLayout) v
				.findViewById(R.id.store_tengxunweibo);
		store_xinlangweibo = (LinearLayout) v.findViewById(R.id.store_xinlangweibo);
		qq_share = (LinearLayout) v.findViewById(R.id.qq_share);
		Button cancel_share = (Button) v.findViewById(R.id.cancel_share);
		cancel_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		qq_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				QQShare();
				DefaultToast.longToast(x.app(), "正在跳转到QQ");
			}
		});
		store_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				// The loading view is shown before wxShare starts, because the share call is slow
				// enough to need visible feedback.
				ProductInformationLoadingView.setVisibility(View.VISIBLE);
				// The two WeChat handlers differ only in the first wxShare argument, which is
				// false here and true for store_pengyouquan. Both share the same product URL built
				// from goodsId.
				wxShare(false, shareContent, beixunLogo,
						"http://203.0.113.12:15222/share/product.php?id="
								+ goodsId);

			}

		});
		// The Sina and Tencent Weibo buttons only close the popup and share nothing.
		store_xinlangweibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		store_tengxunweibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
			}
		});
		store_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow2.dismiss();
				ProductInformationLoadingView.setVisibility(View.VISIBLE);
				wxShare(true, shareContent, beixunLogo,
						"http://203.0.113.12:15222/share/product.php?id="
								+ goodsId);

			}
		});

		// The contact buttons are likewise looked up on menuWindow's view.
		View v2 = menuWindow.getView();
		btn_take_mes = (RelativeLayout) v2.findViewById(R.id.btn_take_mes);
		btn_take_telephone = (RelativeLayout) v2
				.findViewById(R.id.btn_take_telephone);
		btn_take_moble = (RelativeLayout) v2.findViewById(R.id.btn_take_moble);
		btn_take_add_linkeman = (RelativeLayout) v2
				.findViewById(R.id.btn_take_add_linkeman);

		btn_take_mes_text = (TextView) v2.findViewById(R.id.btn_take_mes_text);
		btn_take_telephone_text = (TextView) v2
				.findViewById(R.id.btn_take_telephone_text);
		btn_take_moble_text = (TextView) v2
				.findViewById(R.id.btn_take_moble_text);

		// This button starts disabled, so its click handler cannot run until something enables it.
		btn_take_mes.setEnabled(false);
		btn_take_mes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				menuWindow.dismiss();
				// An empty User.userId sends the user to LoginActivity with start=5 instead of
				// opening the chat dialog.
				if (User.userId.equals("")) {
					Intent intent = new Intent(Goods_Online_Detail_View.this,
							LoginActivity.class);
					intent.putExtra("start", 5);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// String.endsWith returns true for an empty argument, so an empty shopName
					// always shows this toast and never opens the dialog. A null shopName throws
					// here.
					if(User.shopname.endsWith(shopName)){
						Toast.makeText(Goods_Online_Detail_View.this, "自己不能跟自己发起通信", Toast.LENGTH_SHORT).show();
					}
					else{
					relatedUserDialog();
					}
				}

			}
		});
		btn_take_telephone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				// An empty telephone skips dialing silently, and a null one throws. ACTION_DIAL
				// only opens the dialer with the number filled in; it does not place the call.
				if (!telephone.equals("")) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + telephone));
					startActivity(intent);
				}
			}
		});
		btn_take_add_linkeman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other menu buttons, this one leaves menuWindow open. It fills the
				// contact form from contact, mobile, telephone and shopName, then shows dialog.
				// The edit texts and dialog must already be non-null, because this method does not
				// assign them.
				xingmingEditText.setText(contact + "(云中购)");
				shoujiEditText.setText(mobile);
				guhuaEditText.setText(telephone);
				beizhuEditText.setText("店名：" + shopName);
				dialog.show();
			}
		});
		btn_take_moble.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				// The same rule applies to mobile: empty skips, null throws.
				if (!mobile.equals("")) {
					Intent phoneIntent = new Intent();
					// 启动手机的拨号程序
					phoneIntent.setAction("android.intent.action.DIAL");
					// 传递电话号给拨号程序
					phoneIntent.setData(Uri.parse("tel:" + mobile));
					startActivity(phoneIntent);
				}

			}
		});

		buyButton = (TextView) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(this);
		buynow = (TextView) findViewById(R.id.buynow);
		buynow.setOnClickListener(this);

		shangpuzhanghaoTextView = (TextView) findViewById(R.id.shangpuzhanghaoTextView);
		shangpuzhanghaoTextView.setOnClickListener(this);
		goods_info_zong = (LinearLayout) findViewById(R.id.goods_info_zong);
		goodsinfo_goods_link = (TextView) findViewById(R.id.goodsinfo_goods_link);
		goodsinfo_goods_link.setOnClickListener(this);
		goodsstore_goods_fenlei = (TextView) findViewById(R.id.goodsstore_goods_fenlei);
		goodsstore_goods_fenlei.setOnClickListener(this);
		goods_name_detail = (TextView) findViewById(R.id.goods_name_detail);

		yiwujia_line_min = findViewById(R.id.yiwujia_line_min);
		yiwujia_line_modle = findViewById(R.id.yiwujia_line_modle);
		yiwujia_line_max = findViewById(R.id.yiwujia_line_max);

		yiwujia_max = (TextView) findViewById(R.id.yiwujia_max);
		yiwujia_modle = (TextView) findViewById(R.id.yiwujia_modle);
		yiwujia_min = (TextView) findViewById(R.id.yiwujia_min);

		yiwujia_max_jiage = (TextView) findViewById(R.id.yiwujia_max_jiage);
		yiwujia_modle_jiage = (TextView) findViewById(R.id.yiwujia_modle_jiage);
		yiwujia_min_jiage = (TextView) findViewById(R.id.yiwujia_min_jiage);

		jianjie_goods_detail = (TextView) findViewById(R.id.jianjie_goods_detail);
		minnum_goods_detail = (TextView) findViewById(R.id.minnum_goods_detail);
		startBuy_goods_detail = (TextView) findViewById(R.id.startBuy_goods_detail);
		gotnum_goods_detail = (TextView) findViewById(R.id.gotnum_goods_detail);
		goodsshore_goods_detail = (TextView) findViewById(R.id.goodsshore_goods_detail);
		goodsshore_goods_detail.setOnClickListener(this);
		goodsinfo_goods_detail = (LinearLayout) findViewById(R.id.goodsinfo_goods_detail);
		goodsinfo_more = (ImageView) findViewById(R.id.goodsinfo_more);
		goodsinfo_more.setOnClickListener(this);
		ProductInformationLoadingView = (LinearLayout) findViewById(R.id.loading_view);
		// The loading view is visible from the start, before any goods data is shown.
		ProductInformationLoadingView.setVisibility(View.VISIBLE);
		noGoodsToas = (RelativeLayout) findViewById(R.id.noGoodsToas);
		goods_detail_search_bt = (ImageView) findViewById(R.id.goods_detail_search_bt);
		goods_detail_search_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Goods_Online_Detail_View.this,
						GoodsStoreSearchActivity.class);
				// islogin is passed through so the search screen knows the login state.
				intent.putExtra("islogin", islogin);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		to_get_city_freight = (TextView) findViewById(R.id.to_get_city_freight);
		to_select_city = (Button) findViewById(R.id.to_select_city);
		to_select_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DialogFreight is not assigned in this method and must exist before this button
				// is tapped.
				DialogFreight.show();
			}
		});

		showPayStyle = (LinearLayout) findViewById(R.id.showPayStyle);
		goods_stail_jupianyi_layout = (LinearLayout) findViewById(R.id.goods_stail_jupianyi_layout);
		goods_detail_jupianyi_top = (LinearLayout) findViewById(R.id.goods_detail_jupianyi_top);
		goods_detail_jupianyi_bottom = (LinearLayout) findViewById(R.id.goods_detail_jupianyi_bottom);
		goods_detail_jupianyi_time = (TextView) findViewById(R.id.goods_detail_jupianyi_time);
		goods_detail_jupianyi_price = (TextView) findViewById(R.id.goods_detail_jupianyi_price);
		goods_detail_jupianyi_max = (TextView) findViewById(R.id.goods_detail_jupianyi_max);
	}

}
