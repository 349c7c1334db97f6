/*
 * Searches shops by the booth number typed into the box and lets the user vote for a shop from the
 * result list. toSearch runs a GET on a background thread and posts the raw reply to handler as
 * what=1. The handler parses that reply into the shared list, and the adapter redraws from that
 * same list. A vote icon in a row records its index in positionNum and POSTs the vote; the reply
 * comes back to the handler as what=3, which shows the outcome, marks that row and may open the
 * red-packet popup.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.utils.CreatePopuWindow;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Implements OnClickListener so the back button, the clear icon and the search icon share one
 * onClick that dispatches on view id.
 */
public class TopTenStoreSearch extends Activity implements View.OnClickListener {
	ImageButton top_nav1_back;ListView toptenstoresearch_listview;EditText userNameEditText;ImageView deleteUsernameImge;ImageView picture_search_bt;
	/**
	 * Built once in setUi; the handler only swaps its amount image and shows it, and its confirm
	 * button dismisses it.
	 */
	CreatePopuWindow menuWindow1; //弹出框工具类
	RelativeLayout toptenstoresearch_pb;InputMethodManager immKeyboard;LinearLayout search_result_null;
	/**
	 * Loaded in setUi with a linear interpolator and started on the red-packet background each
	 * time a vote reply carries luckAmount.
	 */
	Animation operatingAnim;
	ImageView toptenstore_redpacket_num;
	/**
	 * Written when a vote icon is tapped and read when the vote reply arrives, so it always holds
	 * the row of the most recent tap.
	 */
	int positionNum;// 某个item的position
	ImageView toptenstore_redpacket_background;
	Button toptenstore_redpacket_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setUi, because setUi looks every view up by id.
		setContentView(R.layout.toptenstoresearch);
		setUi();
		// The handler and the keyboard manager are only used by toSearch and the vote listener,
		// and those run only after user input, so creating them here is early enough.
		setHandler();
		immKeyboard=(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
	}

	
	

	/**
	 * Runs on the main thread, so it can touch views. what=1 carries the search reply and what=3
	 * the vote reply, and both arrive as the raw response string in msg.obj.
	 */
	private void setHandler() {

		handler = new Handler() {
			@SuppressWarnings({ "unused", "static-access" })
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
/************************************************界面赋值*************************************************/
					try {
						if (list != null) {
							// The adapter wraps this same list object, so rows are refreshed by
							// clearing and refilling it and then notifying; assigning a new list
							// would not reach the adapter.
							list.clear();
						}
						toptenstoresearch_pb.setVisibility(View.GONE);
						JSONObject jsonben = new JSONObject(msg.obj.toString());
						// A reply without listShop throws JSONException; the catch below then
						// leaves the already cleared list empty.
						JSONArray jsonArray = jsonben.getJSONArray("listShop");
						final int count = jsonArray.length();
						
						if (count == 0) {
							search_result_null.setVisibility(View.VISIBLE);
						} else {
							search_result_null.setVisibility(View.GONE);
						}
						for (int i = 0; i < count; i++) {

/*************************************************获取数据*************************************************/
							JSONObject jsObject = jsonArray.getJSONObject(i);
							HashMap<String, Object> mapProudct = new HashMap<String, Object>();
							
							mapProudct.put("shopId", jsObject.getString("shopId"));// 商铺的ID
							mapProudct.put("userId", jsObject.getString("userId"));// 商铺的UserID
							mapProudct.put("shopName", jsObject.getString("shopName"));// 名字
							mapProudct.put("shopUrlId", jsObject.getString("shopUrlId"));// 门牌号
							// Starts false and is set to true in case 3 after a successful vote
							// for this row.
							mapProudct.put("dataChanged", false);// 是否进行刷新
							// getString turns a JSON null into the text "null", so every "null" is
							// removed, giving "". This value is later sent as code in the vote
							// POST.
							mapProudct.put("submarket", jsObject.getString("submarket").trim().replace("null", ""));// 没有的话是null，替换为空
							// credit和rank可能缺失或不是数字
							String credit;
							try {
								credit = jsObject.getString("credit");
								if (!MyString.isNumeric(credit)) {
									credit = "0";
								}
							} catch (Exception e) {
								credit = "0";
							}
							
							// Falls back to "无" the same way; it is displayed only when credit is
							// not "0", e.g. credit "35" with no rank shows "排名无".
							String rank;
							try {
								rank = jsObject.getString("rank");
								if (!MyString.isNumeric(rank)) {
									rank = "无";
								}
							} catch (Exception e) {
								rank = "无";
							}
							mapProudct.put("credit", credit);
							mapProudct.put("rank", rank);
							list.add(mapProudct);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						mAdapter.notifyDataSetChanged();
					}
					break;
/*************************************************赞或投票返回*************************************************/
				case 3: {
					try {
						JSONObject jsonben = new JSONObject(msg.obj.toString());
						String success = jsonben.getString("success");
						if (MyString.isNumeric(success)) {
							// Each failure case overwrites this text before showing it; case 0
							// uses its own message.
							String strResult = "添加失败";

							switch (Integer.valueOf(success)) {
							case 0:
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, "成功投票");
								HashMap<String, Object> mapProudct = new HashMap<String, Object>();
								 // list.get returns the stored map itself, so the put below
								 // already changes the row; the row changed is the one the user
								 // tapped last before this reply arrived.
								 mapProudct = list.get(positionNum);
								mapProudct.put("dataChanged", true);
								list.set(positionNum, mapProudct);
								mAdapter.notifyDataSetChanged();
								break;
							case 1:
								strResult = "投票数据异常，请重试";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 2:
								strResult = "您是未登录用户，请先登录";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 3:
								strResult = "不是经营户";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 4:
								strResult = "不能重复投票";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 5:
								strResult = "您的投票次数已用完";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 6:
								strResult = "投票已截止";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 7:
								strResult = "您的账号未手机实名认证";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 8:
								strResult = "投票活动还未开启";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							case 9:
								strResult = "还未绑定银行卡";
								toptenstoresearch_pb.setVisibility(View.GONE);
								DefaultToast.shortToast(TopTenStoreSearch.this, strResult);
								break;
							default:
								break;
							}
						} else {
							// Non-numeric success text, for example "true", lands here with a
							// generic failure toast.
							toptenstoresearch_pb.setVisibility(View.GONE);
							DefaultToast.shortToast(TopTenStoreSearch.this, "投票失败，请您重试");
						}
						/****************************************************************红包币*****************************************************************/
					
						if (jsonben.toString().contains("luckAmount")) {
							String luckAmount = jsonben.getString("luckAmount");
							// 下面是加载动画
							toptenstore_redpacket_background.startAnimation(operatingAnim);
							// 根据luckAmount设置红包数量的图片
							if (MyString.isNumeric(luckAmount)) {
								// 500 to 1000 in steps of 100 pick bg1 to bg6, e.g. 700 picks bg3.
								// Any other number keeps whatever background the image already
								// had, and the popup is shown anyway.
								switch (Integer.valueOf(luckAmount)) {
								case 500:
									toptenstore_redpacket_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.toptenstore_redpacketnum_bg1));
									break;
								case 600:
									toptenstore_redpacket_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.toptenstore_redpacketnum_bg2));
									break;
								case 700:
									toptenstore_redpacket_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.toptenstore_redpacketnum_bg3));
									break;
								case 800:
									toptenstore_redpacket_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.toptenstore_redpacketnum_bg4));
									break;
								case 900:
									toptenstore_redpacket_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.toptenstore_redpacketnum_bg5));
									break;
								case 1000:
									toptenstore_redpacket_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.toptenstore_redpacketnum_bg6));
									break;

								default:
									break;
								}
							}
							// Centred over the main layout; it stays until the confirm button set
							// up in setUi dismisses it.
							menuWindow1.showAtLocation((View) findViewById(R.id.toptenstoreS_main_layout), Gravity.CENTER, 0, 0);
						}
						/****************************************************************红包币******************************************************************/
					} catch (JSONException e) {
						// Also reached when success is absent, and it shows the same message as a
						// non-numeric code.
						e.printStackTrace();
						toptenstoresearch_pb.setVisibility(View.GONE);
						DefaultToast.shortToast(TopTenStoreSearch.this, "投票失败，请您重试");
					}
				}
				break;
				}
			}
		};
	}
	/**
	 * Shared by the handler, the adapter and the item click listener; it is changed only from the
	 * handler and the UI thread.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * 适配器
	 */
	StaggeredAdapter mAdapter = null;
	/**
	 * Finds the views and wires their listeners, creates the adapter over list, and caches the
	 * popup's child views for the handler.
	 */
	private void setUi() {
		search_result_null = (LinearLayout) findViewById(R.id.search_result_null);//没有搜索结果为空
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.toptenstore_redpacket_rotate);// 红包旋转动画
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		menuWindow1 = new CreatePopuWindow(this, R.layout.popo_topten_redpacket, R.id.pop_topten_redpacket, R.style.AnimBottom,true);
		View view_redpacket = menuWindow1.getView();
		toptenstore_redpacket_num = (ImageView) view_redpacket.findViewById(R.id.toptenstore_redpacket_num);// 红包数量的背景
		toptenstore_redpacket_background = (ImageView) view_redpacket.findViewById(R.id.toptenstore_redpacket_background);// 红包的背景
		toptenstore_redpacket_sure = (Button) view_redpacket.findViewById(R.id.toptenstore_redpacket_sure);// 红包确定按钮
		toptenstore_redpacket_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				menuWindow1.dismiss();
			}
		});
		toptenstoresearch_pb = (RelativeLayout) findViewById(R.id.toptenstoresearch_pb);// 页面加载的Progress
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		userNameEditText = (EditText) findViewById(R.id.userNameEditText);
		deleteUsernameImge = (ImageView) findViewById(R.id.deleteUsernameImge);
		picture_search_bt = (ImageView) findViewById(R.id.picture_search_bt);
		toptenstoresearch_listview = (ListView) findViewById(R.id.toptenstoresearch_listview);
		toptenstoresearch_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps position straight to list index, and getItemId returns the
				// position, so the row's map is read directly from list.
				HashMap<String, Object> item = list.get(position);
				Intent intent = new Intent(TopTenStoreSearch.this, StoreDetailViewActivity.class);
				intent.putExtra("shopid", item.get("shopId").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// The adapter keeps a reference to list, not a copy, which is what lets the handler
		// refresh it in place.
		mAdapter = new StaggeredAdapter(toptenstoresearch_listview, list);
		toptenstoresearch_listview.setAdapter(mAdapter);
		top_nav1_back.setOnClickListener(this);
		deleteUsernameImge.setOnClickListener(this);
		picture_search_bt.setOnClickListener(this);
		userNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Covers both the soft keyboard's search action and a hardware Enter; returning
				// true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 执行搜索
					toSearch();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the three views registered in setUi reach this method; other ids are ignored.
		switch (v.getId()) {

		case R.id.top_nav1_back:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.deleteUsernameImge:// 删除输入框里面的内容
			userNameEditText.setText("");
			break;
		case R.id.picture_search_bt:// 搜索
			toSearch();
			break;

		}
	}

	Handler handler;
	/**
	 * Empty input does nothing. Otherwise the progress view is shown, the request runs off the
	 * main thread, and the reply goes through handler as what=1, which hides the progress view
	 * again.
	 */
	private void toSearch() {
		final String shopId = userNameEditText.getText().toString();
		if (!shopId.equals("")) {
			toptenstoresearch_pb.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
/*****************************************************************请求数据**************************************************************/
					String urlSting = MyString.APP_SERVER_PATH + "searchShop.htm?boothNo=" + Uri.encode(shopId);
					String resultString = MyIo.HttpGet(urlSting);
					if (JallatixApplication.isShowLog) {
						Logger.getLogger(getClass()).d("十大经营户 搜索商铺=%s",urlSting);
					}
/***************************************************************************************************************************************/
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = resultString ;
					handler.sendMessage(msg);
				}
			}).start();
			// Hides the keyboard as soon as the search starts so the result list is visible.
			if (immKeyboard.isActive()) {
				immKeyboard.hideSoftInputFromWindow(userNameEditText.getApplicationWindowToken(), 0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed also finishes the activity; the custom slide-out transition is set
		// first.
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
/**********************************************************************************适配器**********************************************************************************/
	public  class StaggeredAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> mInfos;

		private ListView mListView;

		/**
		 * Keeps the given list by reference; changes to it appear once notifyDataSetChanged is
		 * called.
		 */
		public StaggeredAdapter(ListView ListView, List<HashMap<String, Object>> infos) {
			mInfos = infos;
			mListView = ListView;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
/********************************************************************************数据**************************************************************************/
			final HashMap<String, Object> mapDetails = mInfos.get(position);
			// A new view is inflated only when none is recycled; its holder is stored as the tag
			// so later binds skip the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.toptenstore_item, null);
				ViewHolder holder = new ViewHolder();
				holder.toptenstore_item_position = (TextView) convertView.findViewById(R.id.toptenstore_item_position);    
				holder.toptenstore_item_shopname = (TextView) convertView.findViewById(R.id.toptenstore_item_shopname);      
				holder.toptenstore_item_ticket = (TextView) convertView.findViewById(R.id.toptenstore_item_ticket);  // 给票          
				holder.toptenstore_item_zan = (ImageView) convertView.findViewById(R.id.toptenstore_item_zan);    // 我要投票（小赞）
				holder.toptenstore_item_ticket_num = (TextView) convertView.findViewById(R.id.toptenstore_item_ticket_num);    // 票数
				holder.toptenstore_item_ticket_credit = (TextView) convertView.findViewById(R.id.toptenstore_item_credit);    // 投票排名
				convertView.setTag(holder);
			}
/************************************************************************************按钮实现点赞******************************************************************/
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Visibility is reset on every bind because a recycled view can carry state from
			// another row.
			holder.toptenstore_item_ticket.setVisibility(View.GONE);
			holder.toptenstore_item_ticket_num.setVisibility(View.VISIBLE);
			holder.toptenstore_item_position.setText(mapDetails.get("shopUrlId").toString());// 门牌
			holder.toptenstore_item_shopname.setText(mapDetails.get("shopName").toString());// 店名
			holder.toptenstore_item_ticket_credit.setVisibility(View.VISIBLE);// 用来显示排名
			// 这里要显示投票数量
			if (mapDetails.get("credit").toString().length() > 0) {
				if (mapDetails.get("credit").toString().equals("0")) {
					holder.toptenstore_item_ticket_num.setText("0票");
					holder.toptenstore_item_ticket_credit.setText("暂无排名");
				} else {
					holder.toptenstore_item_ticket_num.setText(mapDetails.get("credit").toString() + "票");
					holder.toptenstore_item_ticket_credit.setText("排名" + mapDetails.get("rank").toString());
				}
			} else {
				holder.toptenstore_item_ticket_num.setText("0票");
				holder.toptenstore_item_ticket_credit.setText("暂无排名");
			}

			// A fresh listener is set on every bind so it captures this call's position and map; a
			// recycled view then votes for the row it currently shows.
			holder.toptenstore_item_zan.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 判断是否绑定手机
					if (!User.mobileStatus) {
						DefaultToast.longToast(TopTenStoreSearch.this, "请先绑定手机号,才能使用投票功能!");
						Intent target = new Intent(TopTenStoreSearch.this, BindMobileActivity.class);
						startActivity(target);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						return;
					}
					// 开始请求投票
					toptenstoresearch_pb.setVisibility(View.VISIBLE);// 进度条
					// Recorded before the request so case 3 of the handler knows which row to
					// mark.
					positionNum = position;
					String urlToupiao = MyString.APP_SERVER_PATH + "login/addvote.htm";
					final Map<String, Object> map = new HashMap<String, Object>();
					// The body carries the session uuid, the shop owner's userId and the submarket
					// as code.
					map.put("uuid", User.uuid);
					map.put("userId", mapDetails.get("userId").toString());
					map.put("code", mapDetails.get("submarket").toString());
					XUtilsHttp.Post(urlToupiao, map, new XutilsCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							// 会话失效时跳转登录
							if(result.indexOf("sessionId参数")>0){
								Intent intent = new Intent(x.app(), LoginActivity.class);
								intent.putExtra("isLogin", false);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							}else{
							Message msg = handler.obtainMessage();
							msg.what = 3;// 投票结果
							msg.obj = result;
							handler.sendMessage(msg);
							}
						}
					});
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so getView looks them up once per inflated view.
		 */
		class ViewHolder {
			TextView toptenstore_item_position, toptenstore_item_shopname, toptenstore_item_ticket,toptenstore_item_ticket_num,toptenstore_item_ticket_credit;
			ImageView toptenstore_item_zan;
		}
	}
}
