/*
 * Screen for applying to move a shop to a new booth, starting from the current address passed in
 * the intent. The user picks a market and a booth type from two dropdown popups and types a shop
 * number of at most 25 characters. Submitting maps the chosen labels to numeric codes, asks the
 * server whether the booth is free, and only on a "true" reply sends the relocation application. A
 * success opens the relocation record list and closes this screen. Both popups share one list
 * view, adapter and data list, which each open reloads.
 */
package com.jallatix.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ChangeShopAddress extends BaseActivity {

	/**
	 * Header button reused here as the link to the relocation records.
	 */
	private Button top_nav1_zhongchou;
	private TextView title;
	private ImageButton back;
	// 店址
	private TextView shopAddress_tv;
	// 市场
	private TextView shicang_tv,ABtan_tv;
	// 选择市场 AB摊
	private LinearLayout chooseAddress_liner, no_login,chooseAB_liner;
	// 输入商铺号
	private EditText input_swh_edt;
	/**
	 * Current shop address read from the "shopaddress" extra, shown on screen and passed on under
	 * the key "shopAddress".
	 */
	String shopAddress;
	private Button commit_btn;
	/**
	 * Market and booth codes set by the commit handler and sent by both postData and submit.
	 */
	private int shichang, tangwei;
	private ImageView show_accountlist;
	private ImageView showAB_image;
	/**
	 * Loading overlay shown while a request is in flight.
	 */
	private LinearLayout dialog_view;
	private TextView loading_txt;
	Animation animation1, animation2;
	/**
	 * List view, adapter and data list are rebuilt on every popup open, so an item click reads
	 * whichever list was loaded last.
	 */
	private ListView mTypeLv;
	private PopupWindow typeSelectPopup,ABtanPop;
	private ArrayAdapter<String> testDataAdapter;
	private List<String> dataList = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.changeshopaddress_layout;
	}

	@Override
	public void onNetChange(int netMobile) {
		// A netMobile of -1 brings up the connection-failure toast, and the base class still gets
		// every change.
		if (netMobile == -1) {
			DefaultToast.longToast(ChangeShopAddress.this,"网络连接失败,请检查网络");
		}
		super.onNetChange(netMobile);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The toggle turns 180° about its own centre in 200 ms. It ends upright (no fillAfter) so
		// its word reads; animation2 turns the other way.
		animation1 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(200);
		animation1.setFillAfter(false);
		animation2 = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(200);
		animation2.setFillAfter(false);
		// initData displays this value, so it must be read before that call.
		shopAddress = getIntent().getStringExtra("shopaddress");
	}

	@Override
	protected void initView() {
		top_nav1_zhongchou = (Button) findViewById(R.id.top_nav1_zhongchou);
		title = (TextView) findViewById(R.id.top_nav1_title);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		shopAddress_tv = (TextView) findViewById(R.id.shopAddress_tv);
		shicang_tv = (TextView) findViewById(R.id.shicang_tv);
		ABtan_tv = (TextView) findViewById(R.id.ABtan_tv);
		chooseAddress_liner = (LinearLayout) findViewById(R.id.chooseAddress_liner);
		chooseAB_liner = (LinearLayout) findViewById(R.id.chooseAB_liner);
		no_login = (LinearLayout) findViewById(R.id.no_login);
		input_swh_edt = (EditText) findViewById(R.id.input_swh_edt);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		show_accountlist = (ImageView) findViewById(R.id.show_accountlist);
		showAB_image = (ImageView) findViewById(R.id.showAB_image);
		dialog_view = (LinearLayout) findViewById(R.id.loading_view);
		loading_txt = (TextView) findViewById(R.id.tipTextView);
	}

	@Override
	protected void initData() {
		title.setText("商铺搬迁");
		shopAddress_tv.setText(shopAddress);
		top_nav1_zhongchou.setVisibility(View.VISIBLE);
		top_nav1_zhongchou.setTextSize(13);
		top_nav1_zhongchou.setText("商铺搬迁记录");
	}

	@Override
	protected void initListener() {
		// Back closes the screen with the slide-right transition.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeShopAddress.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		// Opens the records list for the same address and finishes this screen, so back from the
		// list does not return here.
		top_nav1_zhongchou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeShopAddress.this,
						ChangeShopAddressList.class);
				intent.putExtra("shopAddress", shopAddress);
				startActivity(intent);
				ChangeShopAddress.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		});
		commit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks the request while the market or booth label still equals these prompt
				// texts or the shop number is empty.
				if (shicang_tv.getText().equals("请选择您所在的市场") || ABtan_tv.getText().equals("摊位") || !(input_swh_edt.getText().toString().length() > 0)) {
					
					DefaultToast.shortToastImage(x.app(), "请确认填写是否完整", 2);
				}else{
					// Maps the market label to its server code, e.g. "义乌国际商贸城二区" gives 1003; a
					// label matching none leaves shichang at its previous value, 0 on first use.
					if (shicang_tv.getText().equals("义乌国际商贸城一区")) {
						shichang = 1001;
					}else if(shicang_tv.getText().equals("义乌国际商贸城一区东")){
						shichang = 10011;
					}else if(shicang_tv.getText().equals("义乌国际商贸城二区")){
						shichang = 1003;
					}else if(shicang_tv.getText().equals("义乌国际商贸城三区")){
						shichang = 1004;
					}else if(shicang_tv.getText().equals("义乌国际商贸城四区")){
						shichang = 1006;
					}else if(shicang_tv.getText().equals("义乌国际商贸城五区")){
						shichang = 1007;
					}else if(shicang_tv.getText().equals("义乌篁园市场")){
						shichang = 1008;
					}else if(shicang_tv.getText().equals("义乌国际生产资料市场")){
						shichang = 2011;
					}

					// Booth type codes: 全摊 is 0, A摊 is 1, B摊 is 2, e.g. "A摊" sends boothmodel 1.
					if (ABtan_tv.getText().equals("全摊")) {
						tangwei = 0;
					}else if(ABtan_tv.getText().equals("A摊")){
						tangwei = 1;
					}else if (ABtan_tv.getText().equals("B摊")) {
						tangwei = 2;
					}
					postData();
				}
			}
		});
		// Opens login without finishing, so the user comes back to this form afterwards.
		no_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangeShopAddress.this,
						LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		chooseAddress_liner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the market popup: an open one is dismissed and dropped, otherwise a
				// fresh one is built, and the arrow image and its accessibility text flip to
				// match.
				if (typeSelectPopup != null && typeSelectPopup.isShowing()) {
					typeSelectPopup.dismiss();
					typeSelectPopup = null;
					show_accountlist.startAnimation(animation2);
					show_accountlist.setImageResource(R.drawable.loginjiantou_up);
					show_accountlist.setContentDescription("展开");
				} else {
					initSelectPopup();
					show_accountlist.setImageResource(R.drawable.loginjiantou_down);
					show_accountlist.setContentDescription("收起");
					show_accountlist.startAnimation(animation1);
				}
			}
		});
		// Same toggle for the booth-type popup and its arrow.
		chooseAB_liner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ABtanPop != null && ABtanPop.isShowing()) {
					ABtanPop.dismiss();
					ABtanPop = null;
					showAB_image.startAnimation(animation2);
					showAB_image.setImageResource(R.drawable.loginjiantou_up);
					showAB_image.setContentDescription("展开");
				} else {
					initSelectABtanPopup();
					showAB_image.setImageResource(R.drawable.loginjiantou_down);
					showAB_image.setContentDescription("收起");
					showAB_image.startAnimation(animation1);
				}
			}
		});
		
		input_swh_edt.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged runs before afterTextChanged, so temp holds the full new text when
				// the length check reads it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = input_swh_edt.getSelectionStart();
				editEnd = input_swh_edt.getSelectionEnd();
				// Caps the shop number at 25 characters by removing from one before the cursor to
				// the selection end; typing a 26th character at the end gives start = end = 26, so
				// delete(25, 26) drops just that character.
				if (temp.length() > 25) {
					DefaultToast.shortToast(ChangeShopAddress.this, "您的输入有误，请重新输入");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// setText fires this watcher again, but the text is then 25 characters long,
					// so the check does not repeat.
					input_swh_edt.setText(s);
					input_swh_edt.setSelection(tempSelection);
				}
			}
		});
	}
	
	/**
	 * Loads the eight market names into the shared list and shows them in a focusable dropdown
	 * under the market row.
	 */
	@SuppressWarnings("deprecation")
	private void initSelectPopup() {
		mTypeLv = new ListView(this);
		dataList.clear();
		dataList.add("义乌国际商贸城一区");
		dataList.add("义乌国际商贸城一区东");
		dataList.add("义乌国际商贸城二区");
		dataList.add("义乌国际商贸城三区");
		dataList.add("义乌国际商贸城四区");
		dataList.add("义乌国际商贸城五区");
		dataList.add("义乌篁园市场");
		dataList.add("义乌国际生产资料市场");
		testDataAdapter = new ArrayAdapter<String>(ChangeShopAddress.this, R.layout.addressrecycler_item, dataList);
		mTypeLv.setAdapter(testDataAdapter);
		mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The chosen name becomes the label the commit handler later maps to a code.
				String value = dataList.get(position);
				shicang_tv.setText(value);
				typeSelectPopup.dismiss();
				show_accountlist.startAnimation(animation2);
				show_accountlist.setImageResource(R.drawable.loginjiantou_up);
				show_accountlist.setContentDescription("展开");
			}
		});
		// The width follows the anchor row. true makes the popup focusable so an outside touch
		// dismisses it.
		typeSelectPopup = new PopupWindow(mTypeLv, chooseAddress_liner.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable drawable = ContextCompat.getDrawable(ChangeShopAddress.this,R.drawable.popwindow_huise_bag);
		typeSelectPopup.setBackgroundDrawable(drawable);
		typeSelectPopup.setFocusable(true);
		typeSelectPopup.setOutsideTouchable(true);
		// Every dismissal, including an outside touch, resets the arrow to its closed state.
		typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				typeSelectPopup.dismiss();
				show_accountlist.startAnimation(animation2);
				show_accountlist.setImageResource(R.drawable.loginjiantou_up);
				show_accountlist.setContentDescription("展开");
			}
		});
		// Drops the popup 10 pixels below the market row.
		typeSelectPopup.showAsDropDown(chooseAddress_liner, 0, 10);
	}
	/**
	 * Same dropdown built for the three booth types under the booth row, reusing the shared list.
	 */
	@SuppressWarnings("deprecation")
	private void initSelectABtanPopup() {
		mTypeLv = new ListView(this);
		dataList.clear();
		dataList.add("全摊");
		dataList.add("A摊");
		dataList.add("B摊");
		testDataAdapter = new ArrayAdapter<String>(ChangeShopAddress.this, R.layout.addressrecycler_item, dataList);
		mTypeLv.setAdapter(testDataAdapter);
		mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				String value = dataList.get(position);
				ABtan_tv.setText(value);
				ABtanPop.dismiss();
				showAB_image.startAnimation(animation2);
				showAB_image.setImageResource(R.drawable.loginjiantou_up);
				showAB_image.setContentDescription("展开");
			}
		});
		ABtanPop = new PopupWindow(mTypeLv, chooseAB_liner.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Drawable drawable = ContextCompat.getDrawable(ChangeShopAddress.this,R.drawable.popwindow_huise_bag);
		ABtanPop.setBackgroundDrawable(drawable);
		ABtanPop.setFocusable(true);
		ABtanPop.setOutsideTouchable(true);
		ABtanPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ABtanPop.dismiss();
				showAB_image.startAnimation(animation2);
				showAB_image.setImageResource(R.drawable.loginjiantou_up);
				showAB_image.setContentDescription("展开");
			}
		});
		ABtanPop.showAsDropDown(chooseAB_liner, 0, 10);
	}

	/**
	 * First step of submitting: asks the server whether the chosen booth is already taken and
	 * calls submit only when it is free.
	 */
	private void postData() {
		String addressUrl = MyString.APP_SERVER_PATH + "login/shop/checkshopbooth.htm";
		// The map is shared with submit, so it is cleared before the four fields are filled.
		map.clear();
		map.put("boothmodel", tangwei);
		map.put("submarket", shichang);
		map.put("boothno", input_swh_edt.getText().toString());

		map.put("uuid", User.uuid);
		// The overlay stays up until a callback hides it; on the free-booth path it stays up
		// through submit's request.
		dialog_view.setVisibility(View.VISIBLE);
		loading_txt.setText("数据提交中....");
		// With no connection the request is never sent and the overlay is hidden again at once.
		if (!MyIo.isConnect2(x.app())) {
			DefaultToast.shortToastImage(x.app(), "请检查网络是否有连接", 2);
			dialog_view.setVisibility(View.GONE);
		}else{
			XUtilsHttp.Post(addressUrl, map, new XutilsCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// A reply mentioning the sessionId parameter is treated as a lost login and
					// opens the login screen without finishing this one.
					if (result.indexOf("sessionId参数") > 0) {
						dialog_view.setVisibility(View.GONE);
						Intent intent = new Intent(ChangeShopAddress.this,
								LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}else{
						// indexOf > 0 means the word appears after the first character of the
						// reply, which holds for any match inside a JSON body starting with "{".
						if (result.indexOf("false") >0) {
							DefaultToast.shortToastImage(x.app(), "您输入的商铺号已经存在，请重新输入！", 2);
							dialog_view.setVisibility(View.GONE);
						}
						// The "false" and "true" checks are independent, so a reply containing
						// both words runs both branches.
						if (result.indexOf("true") > 0) {
							submit();
						}
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					DefaultToast.shortToastImage(x.app(), "服务器异常，请稍后重试！", 2);
					dialog_view.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Sends the relocation application with the same four fields, read again from the current
	 * screen state.
	 */
	private void submit() {
		String addressSQUrl = MyString.APP_SERVER_PATH + "login/shop//relocate/apply.htm";
		// postData's fields are dropped and put back, so this request does not depend on what the
		// check left in the map.
		map.clear();
		map.put("boothmodel", tangwei);
		map.put("submarket", shichang);
		map.put("boothno", input_swh_edt.getText().toString());
		map.put("uuid", User.uuid);
		XUtilsHttp.Post(addressSQUrl, map, new XutilsCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dialog_view.setVisibility(View.GONE);
				// On success the toast repeats the chosen market and trimmed shop number, then the
				// records list replaces this screen.
				if (result.indexOf("true") > 0) {
					DefaultToast.shortToastImage(x.app(), "申请成功!，客服会尽快与您联系核实\n新商铺地址：" + shicang_tv.getText() + " " + input_swh_edt.getText().toString().trim(), 1);
					Intent intent = new Intent(ChangeShopAddress.this,ChangeShopAddressList.class);
					intent.putExtra("shopAddress", shopAddress);
					startActivity(intent);
					ChangeShopAddress.this.finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				// On refusal the server's "info" text is shown; a reply that is not parseable JSON
				// or lacks "info" falls back to a generic failure toast.
				if (result.indexOf("false") >0) {
					try {
						JSONObject object = new JSONObject(result);
						String info = object.getString("info");
						DefaultToast.shortToastImage(x.app(), info, 2);
					} catch (JSONException e) {
						e.printStackTrace();
						DefaultToast.shortToastImage(x.app(), "申请失败！", 2);
					}
				}
			}
			// Transport or server errors hide the overlay and leave the form filled so the user
			// can retry.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialog_view.setVisibility(View.GONE);
				DefaultToast.shortToastImage(x.app(), "服务器异常，请稍后重试！", 2);
			}
		});
	}

}
