package com.jallatix.goodsstore;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.models.productModel;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.weixin.pay.Util;
import com.yunzhonggou.yiwukan.R;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.xutils.x;

public class Goods_Online_Detail_View extends CheckWifiActivity implements View.OnClickListener {
	private IWXAPI api; // 微信官方jar包需要使用的对象
	/**
	 * WX
	 */
	public void wxShare(boolean isTimelineCb,final String goodsInfo,final String imageUrl,final String googsUrl) {
		if(!MyIo.isConnect(x.app())){
			
			DefaultToast.shortToast(x.app(), "没有网络，分享失败");
			
		}else{
			// Decoding the image opens a network stream, which Android forbids on the main thread,
			// so the whole share is built on a worker thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = googsUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = "【云中购】" + goodsInfo;// 标题
						if ("0".equals(Goods_Online_Detail_View.this.priceType)) {
							// 价格请与商家联系
							msg.description = "价格请与商家联系 上云中购，每一笔交易都有诚信保障";
						} else {
							msg.description = "价格：" + Goods_Online_Detail_View.this.smallprice
									+ " 上云中购，每一笔交易都有诚信保障";// 描述
						}
						int THUMB_SIZE = 100; // 缩略图大小
						URL url = new URL(imageUrl); // 图片URL
						Bitmap bmp = BitmapFactory.decodeStream(url
								.openStream());
						// The downloaded image is scaled to a 100x100 thumbnail and the full-size
						// bitmap is recycled, because only the thumbnail is sent.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
								THUMB_SIZE, true);
						bmp.recycle();
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The transaction tag is "webpage" followed by the current time in
						// milliseconds, so each share request gets a distinct tag.
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						// When isTimelineCb is true the share goes to the Moments timeline;
						// otherwise it goes to a chat session.
						req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
						// The outcome goes back through the handler: 10007 after sendReq, and
						// 10008 if any step throws. Nothing is posted while handler is null.
						if (handler != null) {
							Message msg10007 = handler.obtainMessage(10007); // 创建Message
							handler.sendMessage(msg10007);

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (handler != null) {
							Message msg10008 = handler.obtainMessage(10008); // 创建Message
							handler.sendMessage(msg10008);

						}
					}
				}
			}).start();
		}
	}

	private String buildTransaction(final String type) {
		// A null type yields the bare millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/** 判断交易 */
	int isJuFlag;
	Dialog dialog1;
	private LinearLayout goodsinfo_goods_detail;// 产品详细
	private TextView goodsinfo_goods_link;// 联系商家
	private TextView shangpuzhanghaoTextView;// 商铺帐号
	private TextView goodsshore_goods_detail;// 商铺详细
	private LinearLayout goods_detail_kefu;// 客服
	LinearLayout startchat, goods_detail_shoucang;
	TextView btn_take_mes_text, btn_take_moble_text, btn_take_telephone_text;
	private TextView buyButton;// 加入购物车
	private TextView buynow;// 立即购买
	Dialog yijiagou_dialog;
	private ImageView goods_detail_back_bt,goodsinfo_more;
	private LinearLayout ProductInformationLoadingView;
	String goodsDetailString;
	String goodsId;
	private boolean isScreenAdvert;
	private ProgressDialog pdDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startchat:// 发起聊天--
			// An empty userId means nobody is logged in. Login is opened with start=5.
			if (User.userId.equals("")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				// The user's own shop name matching this product's shop blocks chatting with
				// oneself.
				if (User.shopname.equals(shopName)) {
					Toast.makeText(this, "自己不能跟自己发起通信",
							Toast.LENGTH_SHORT).show();
				} else {
					relatedUserDialog();
				}
			}
			break;
		case R.id.goodsinfo_goods_link:// 商品联系方式
			// The popup opens if either number is non-empty. Both fields must be non-null here.
			if (!(telephone.equals("")) || !(mobile.equals(""))) {
				btn_take_mes_text.setText("联  系  人：" + contact);
				btn_take_telephone_text.setText("电        话：" + telephone);
				btn_take_moble_text.setText("移动电话：" + mobile);
				menuWindow.showAtLocation(findViewById(R.id.goods_info_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				DefaultToast.shortToast(this, "该商品商家没有留下联系方式");
			}
			break;
		case R.id.goodsshore_goods_detail:// 商铺详细
			Intent intent2 = new Intent(this, StoreDetailViewActivity.class);
			intent2.putExtra("shopid", shopId);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.goodsinfo_goods_detail:// 商品详细
			Intent talent = new Intent(this, GoodsDetialView.class);
			talent.putExtra("goodsDetailString", goodsDetailString);
			startActivity(talent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.goods_detail_kefu:
			if (User.userId.equals("")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				if (User.shopname.equals(shopName)) {
					Toast.makeText(this, "自己不能跟自己发起通信",
							Toast.LENGTH_SHORT).show();
				} else {
					relatedUserDialog();
				}
			}
			break;
		case R.id.goods_detail_shoucang:
			// The progress dialog is shown before the login check, and the not-logged-in branch
			// dismisses it at once.
			pdDialog.setMessage("操作中。。。");
			pdDialog.show();
			if (!User.isLogin()) {
				pdDialog.dismiss();
				Intent goLogin = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(goLogin);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							StringBuffer api = new StringBuffer();
							api.append(MyString.APP_SERVER_PATH)
									.append("login/favoliten/json_detail/fav.htm?").append("productId=")
									.append(goodsId).append("&uuid=")
									.append(User.uuid)
									.append("&favolitentype=P");
							String scRes = MyIo.HttpGet(api.toString());
							// 会话失效时重新登录
							if (scRes.indexOf("sessionId参数") >= 0) {
								User.autoLogin(Goods_Online_Detail_View.this);
							} else {
								if (scRes.equals("true")) {
									Message message = new Message();
									message.what = 4;
									handler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = 5;
									handler.sendMessage(message);
								}
							}
						} catch (Exception e) {

						}
					}

				}).start();
			}
			break;
		case R.id.buyButton:
			// Both buttons are re-enabled at the end of this same call, before the posted
			// runnables run.
			buynow.setEnabled(false);
			buyButton.setEnabled(false);
			if ("".equals(User.userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (User.userId.equals(userId)) {
				dialog1.show();
			} else {
				// priceType "3" marks a multi-spec product and goes to the SKU list. Other types
				// use createProperty, with mode 1 from the cart button and 2 from buy-now.
				if ("3".equals(priceType)) {
					createMoreSkuList();
				} else {
					// When isJuFlag is non-zero, the property dialog is always rebuilt with true,
					// and the build is posted to the handler.
					if (isJuFlag != 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								createProperty(1, true);
							}
						});
					} else {
						if (setProperty == null) {
							createProperty(1, false);
						} else {
							// Earlier selections are cleared so they do not carry over into the
							// reopened property dialog.
							if (!map_reslut.isEmpty() || !map.isEmpty()) {
								map_reslut.clear();
								map.clear();
							}
							if (!setProperty.isShowing()) {
								createProperty(1, false);
							} else {
								setProperty.show();
							}

						}
					}
					ProductInformationLoadingView.setVisibility(View.GONE);
					// setChange(2) is delayed by 100 ms so it runs after the dialog above is built
					// or shown.
					handler.postDelayed(new Runnable() {
				
						@Override
						public void run() {
							setChange(2);
						}
					}, 100);
				}
				
			}
			buyButton.setEnabled(true);
			buynow.setEnabled(true);
			break;
		case R.id.buynow:
			buyButton.setEnabled(false);
			buynow.setEnabled(false);
			if ("".equals(User.userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("start", 5);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else if (User.userId.equals(userId)) {
				dialog1.show();
			} else {
				if ("3".equals(priceType)) {
					createMoreSkuList();
				} else {
					if (isJuFlag != 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								createProperty(2, true);
							}
						});
					} else {
						if (setProperty == null) {
							createProperty(2, false);
						} else {
							if (!map_reslut.isEmpty() || !map.isEmpty()) {
								map_reslut.clear();
								map.clear();
							}
							if (!setProperty.isShowing()) {
								createProperty(2, false);
							} else {
								setProperty.show();
							}

						}
					}
					ProductInformationLoadingView.setVisibility(View.GONE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							setChange(2);
						}
					}, 100);
				}
				
			}
			buyButton.setEnabled(true);
			buynow.setEnabled(true);
			break;
		case R.id.shangpuzhanghaoTextView:
			yijiagou_dialog.show();
			break;
		case R.id.goodsinfo_more:
			showPopupMenu(v);
			break;
		case R.id.goods_detail_back_bt:
			// When an advert launched this screen, back always goes to the main index. Otherwise
			// the main index is opened only when islogin is false.
			if (isScreenAdvert) {// 判断是否是广告开启该Activtiy
				Intent intents = new Intent(this, MainIndexActivity.class);
				intents.putExtra("address", 0);
				startActivity(intents);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				if (!islogin) {
					Intent intent = new Intent(this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		}
	}

	CreatePopuWindow menuWindow;
	public void init() {
		// The extra named "shopid" is read as the product id here.
		DetailproductId = getIntent().getStringExtra("shopid");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String apiString;
				// A non-null tj adds tj=app to the detail request.
				if (tj == null) {
					apiString = MyString.APP_SERVER_PATH
							+ "product/detail2.htm?productId="
							+ DetailproductId;
				} else {
					apiString = MyString.APP_SERVER_PATH
							+ "product/detail2.htm?tj=app&productId="
							+ DetailproductId;
				}
				Logger.getLogger(getClass()).d("商品详情=%s", apiString);
				String reString = MyIo.HttpGet(apiString);
				Message msg = new Message();
				try {
					// The raw response is passed on in both cases: what=1 when it parses into
					// productModel, and what=0 when parsing throws.
					pmodel = JSON.parseObject(reString, productModel.class);
					msg.what = 1;
					msg.obj = reString;
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 0;
					msg.obj = reString;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}
	/** 商品ID */
	private String DetailproductId;
	String shopId = "";
	private String contact;
	private String telephone;
	private String mobile;
	private String shopName;
	Handler handler;
	String smallprice;
	String title;
	String tj;
	String userId = "";
	String priceType = ""; // 0价格请与商家联系/3多规格
	private productModel pmodel;
	Map<String, String> map = new HashMap<String, String>();
	Map<String, String> map_reslut = new HashMap<String, String>();
	Dialog setProperty;
}
