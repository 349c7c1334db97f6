/*
 * Creates, edits or deletes one delivery address and hands the outcome back to the calling
 * activity as a result code plus an intent extra. An address passed in the intent is edited;
 * without one a blank address is built. The form fields, the sex radio group and the market picker
 * all write into that one shared address object. The market list is either taken from
 * Waimai_Activity's static list or fetched over HTTP, and each arrival is routed through handler
 * message 11, which fills the picker and, for users of type "1", starts a single shop download
 * that prefills name, phone, address and market. The save and delete callbacks post messages 1, 2
 * or 3 to the same handler, which updates preferences, sets the result and closes the screen.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.waimai.pickerview.OptionsPopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class waimai_my_address_add_frompay extends Activity{
	
	//获取SharedPreferences
	SharedPreferences sp;
	/**
	 * Shared with the handler; its writes only reach the preferences file once commit is called.
	 */
	SharedPreferences.Editor spEditor;
	
	/**
	 * Read from the preference key "userId" with an empty default, and sent with every add and
	 * edit request.
	 */
	String userid;
	
	//市场选择器
	OptionsPopupWindow<market> pwOptions;
	
	/**
	 * Built by setHandler, which must run before anything posts to it. It is created in onCreate,
	 * so its messages are handled on the UI thread.
	 */
	Handler handler;
	/**
	 * Either points at the same list as Waimai_Activity.market_list or is rebuilt by getData.
	 * Order matters, because loadShopData picks entries by the fixed positions 0 to 5.
	 */
	private ArrayList<market> market_list = new ArrayList<market>();
	/**
	 * Edited in place by the listeners, sent to the server and returned in the result intent.
	 */
	address address;
	
	//各个控件与按钮
	EditText waimai_my_fragment_add_phone;
	EditText waimai_my_fragment_add_address;
	EditText waimai_my_fragment_add_name;
	Button waimai_my_fragment_add_save;
	Button waimai_my_fragment_add_back;
	Button waimai_my_fragment_add_del;
	TextView waimai_my_fragment_add_market;
	RadioButton boy;
	RadioButton girl;
	
	//读取网店ID
	String yiwugoushopId;
	/**
	 * True while the shop prefill is waiting for the market list. loadShopAfterMarkets clears it,
	 * so the download starts at most once.
	 */
	boolean loadShopPending;
	//读取等待渐变
	RelativeLayout waimai_address_add_loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_my_address_fragment_add);
		//从XML文件中读取指定信息
		sp = waimai_my_address_add_frompay.this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor = sp.edit();
		userid = sp.getString("userId", "");
		pwOptions = new OptionsPopupWindow<market>(waimai_my_address_add_frompay.this);
		waimai_my_fragment_add_del = (Button)findViewById(R.id.waimai_my_fragment_add_del);
		// A missing extra means create mode, and the delete button is hidden. saveAddress later
		// chooses the add request whenever address.id is 0.
		address = (address)getIntent().getSerializableExtra("address");
		if(address == null){//无地址，即新建
			address = new address();
			waimai_my_fragment_add_del.setVisibility(View.GONE);
		}else{//有地址，修改
			waimai_my_fragment_add_del.setVisibility(View.VISIBLE);
		}
		RadioGroup group = (RadioGroup)findViewById(R.id.waimai_my_fragment_add_sex);
		boy = (RadioButton)findViewById(R.id.waimai_my_fragment_add_sex_boy);
		girl = (RadioButton)findViewById(R.id.waimai_my_fragment_add_sex_girl);
		// Keeps address.sex in step with the group: 1 when the first button is checked, 2 for any
		// other checked state, and the two button backgrounds are swapped to match.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(group.getCheckedRadioButtonId()==R.id.waimai_my_fragment_add_sex_boy){
					boy.setBackgroundResource(R.drawable.sex_sel);
					girl.setBackgroundResource(R.drawable.sex_nor);
					address.sex = 1;
				}else{
					boy.setBackgroundResource(R.drawable.sex_nor);
					girl.setBackgroundResource(R.drawable.sex_sel);
					address.sex = 2;
				}
			}
		});
		
		waimai_my_fragment_add_phone = (EditText)findViewById(R.id.waimai_my_fragment_add_phone);
		waimai_my_fragment_add_address = (EditText)findViewById(R.id.waimai_my_fragment_add_address);
		waimai_my_fragment_add_name = (EditText)findViewById(R.id.waimai_my_fragment_add_name);
		// Preselects the stored sex. Any value other than 1 or 2 leaves both buttons unchecked.
		if(address.sex==1){
			boy.setChecked(true);
			boy.setBackgroundResource(R.drawable.sex_sel);
			girl.setBackgroundResource(R.drawable.sex_nor);
		}else if(address.sex==2){
			girl.setChecked(true);
			boy.setBackgroundResource(R.drawable.sex_nor);
			girl.setBackgroundResource(R.drawable.sex_sel);
		}
		if(address.phone!=null){
			waimai_my_fragment_add_phone.setText(address.phone);
		}
		if(address.username!=null){
			waimai_my_fragment_add_name.setText(address.username);
		}
		if(address.address!=null){
			waimai_my_fragment_add_address.setText(address.address);
		}
		
		waimai_my_fragment_add_save = (Button)findViewById(R.id.waimai_my_fragment_add_save);
		waimai_my_fragment_add_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order name, address, phone. The first failure shows a toast,
				// focuses that field and stops. Name and address are already copied into address
				// even when a later check fails.
				if(waimai_my_fragment_add_name.getText().toString().length()>0){
					address.username = waimai_my_fragment_add_name.getText().toString();
					if(waimai_my_fragment_add_address.getText().toString().length()>0){
						address.address = waimai_my_fragment_add_address.getText().toString();
						if(waimai_my_fragment_add_phone.getText().toString().length()>0){
							// MyString.isMobile decides whether the phone is accepted; only then
							// is it stored and saveAddress called.
							if(MyString.isMobile(waimai_my_fragment_add_phone.getText().toString())){
								address.phone = waimai_my_fragment_add_phone.getText().toString();
								try {
									saveAddress(address);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(waimai_my_address_add_frompay.this, "请填写正确的电话", Toast.LENGTH_SHORT).show();
								waimai_my_fragment_add_phone.requestFocus();
							}
						}else{
							Toast.makeText(waimai_my_address_add_frompay.this, "请填写电话", Toast.LENGTH_SHORT).show();
							waimai_my_fragment_add_phone.requestFocus();
						}
					}else{
						Toast.makeText(waimai_my_address_add_frompay.this, "请填写地址", Toast.LENGTH_SHORT).show();
						waimai_my_fragment_add_address.requestFocus();
					}
				}else{
					Toast.makeText(waimai_my_address_add_frompay.this, "请填写姓名", Toast.LENGTH_SHORT).show();
					waimai_my_fragment_add_name.requestFocus();
				}
			}
		});
		waimai_my_fragment_add_back = (Button)findViewById(R.id.waimai_my_fragment_add_back);
		waimai_my_fragment_add_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		//删除地址
		waimai_my_fragment_add_del = (Button)findViewById(R.id.waimai_my_fragment_add_del);
		waimai_my_fragment_add_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delAddress(address);
			}
		});
		
		waimai_my_fragment_add_market = (TextView)findViewById(R.id.waimai_my_fragment_add_market);
		waimai_my_fragment_add_market.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the market picker at the bottom of the screen; its items are supplied by
				// setShichang.
				pwOptions.showAtLocation(waimai_my_fragment_add_market, Gravity.BOTTOM, 0, 0);
			}
		});
		setHandler();
		//拉数据
		if(Waimai_Activity.market_list.isEmpty()){
			getData();
		}else{
			market_list = Waimai_Activity.market_list;
			handler.sendEmptyMessage(11);
		}
		
		//读取等待渐变
		waimai_address_add_loading = (RelativeLayout)findViewById(R.id.waimai_address_add_loading);
		
		//读取网店ID
		yiwugoushopId = User.shopId;
		// For user type "1", an empty in-memory shop id falls back to the preference "shopId".
		if(User.userType.equals("1")&&yiwugoushopId.length() == 0){//属于网店用户，并且变量中的网店ID为空
			yiwugoushopId = sp.getString("shopId", "");
		}
		// Shows the loading overlay and defers the shop download until the market list arrives or
		// fails to load.
		if(User.userType.equals("1")){
			waimai_address_add_loading.setVisibility(View.VISIBLE);
			loadShopPending = true;//市场列表到了再从网络下载网店信息
		}
	}
	//下载信息
	private void loadShopData(String yiwugoushopId) {
		// The shop id is appended directly to the query string.
		RequestParams params = new RequestParams(MyString.APP_SERVER_PATH+"shopdetail/shop2.htm?shopId="+yiwugoushopId);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				waimai_address_add_loading.setVisibility(View.GONE);
				try{
					// Expects shopdetail holding shop and shopbooth objects. A missing key throws,
					// and the catch below hides the overlay.
					JSONObject shopdetail = new JSONObject(result);
					JSONObject shop = shopdetail.getJSONObject("shopdetail");
					JSONObject shopex = shop.getJSONObject("shop");
					JSONObject shopexbooth = shop.getJSONObject("shopbooth");
					String username = shopex.getString("contacter").trim();//用户名
					String phone = shopex.getString("mobile").trim();//联系方式
					String info = shopexbooth.getString("marketInfo").trim();
					
					waimai_my_fragment_add_phone.setText(phone);
					waimai_my_fragment_add_address.setText(info);
					waimai_my_fragment_add_name.setText(username);
					
					// Keywords are tested from position 5 down, and the first match wins. For
					// example, text containing both the position-5 and the position-2 keyword
					// picks entry 5, and text with no keyword picks entry 0. A position beyond the
					// list size throws into the catch, leaving the text fields filled but the
					// market unset.
					if (info.indexOf("篁园")>=0) {
						int market_id = Integer.parseInt(market_list.get(5).market_id);
						address.shichang_id = market_id;
						waimai_my_fragment_add_market.setText(market_list.get(5).market_name);
					}else if (info.indexOf("五区")>=0){
						int market_id = Integer.parseInt(market_list.get(4).market_id);
						address.shichang_id = market_id;
						waimai_my_fragment_add_market.setText(market_list.get(4).market_name);
					}else if (info.indexOf("四区")>=0){
						int market_id = Integer.parseInt(market_list.get(3).market_id);
						address.shichang_id = market_id;
						waimai_my_fragment_add_market.setText(market_list.get(3).market_name);
					}else if (info.indexOf("三区")>=0){
						int market_id = Integer.parseInt(market_list.get(2).market_id);
						address.shichang_id = market_id;
						waimai_my_fragment_add_market.setText(market_list.get(2).market_name);
					}else if (info.indexOf("二区")>=0){
						int market_id = Integer.parseInt(market_list.get(1).market_id);
						address.shichang_id = market_id;
						waimai_my_fragment_add_market.setText(market_list.get(1).market_name);
					}else{
						int market_id = Integer.parseInt(market_list.get(0).market_id);
						address.shichang_id = market_id;
						waimai_my_fragment_add_market.setText(market_list.get(0).market_name);
					}
					
				}catch(Exception ex){
					ex.printStackTrace();
					waimai_address_add_loading.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onCancelled(CancelledException ex) {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				waimai_address_add_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
	private void getData() {
		// Starts from a new list, so parsed entries are added to this activity's own list.
		market_list = new ArrayList<market>();
		RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/food_market_json.php?verfication=YOUR_VERIFICATION_KEY"));
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try{
					JSONArray market_list_arr = new JSONArray(result);
					int count = market_list_arr.length();
					for (int i = 0; i < count; i++) {
						market market = new market();
						JSONObject market_ = market_list_arr.getJSONObject(i);
						market.market_id = market_.getString("market_id");
						market.market_name = market_.getString("market_name");
						market_list.add(market);
						// Message 11 is posted once per added entry, so the handler can run
						// several times with a growing list. The loadShopPending flag keeps the
						// shop download to one run.
						handler.sendEmptyMessage(11);
					}
				}catch(Exception ex){
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), "出错，请稍后再试", Toast.LENGTH_LONG).show();
					// A parse failure still releases any pending shop download, which then hides
					// the overlay through its own callbacks.
					loadShopAfterMarkets();
				}
			}
			@Override
			public void onCancelled(CancelledException ex) {
				
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(getApplicationContext(), "出错，请稍后再试", Toast.LENGTH_SHORT).show();
				// A network error likewise releases the pending shop download instead of leaving
				// the overlay up.
				loadShopAfterMarkets();
			}
			@Override
			public void onFinished() {
				
			}
			
		});
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	//保存地址
	private void saveAddress(final address add) throws UnsupportedEncodingException{
		DefaultToast.longToast(waimai_my_address_add_frompay.this, "正在执行中....");
		String market_name = waimai_my_fragment_add_market.getText().toString();
		if(!address.address.startsWith(market_name)){
			address.address = market_name + address.address;
		}
		if(address.id == 0){//新增地址
			RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/address_add_json.php"));
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("verfication", "YOUR_VERIFICATION_KEY");
			params.addBodyParameter("phone", address.phone);
			params.addBodyParameter("shichang_id", address.shichang_id+"");
			params.addBodyParameter("address", address.address);
			params.addBodyParameter("sex", address.sex+"");
			params.addBodyParameter("username", address.username);
			x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					// The add endpoint answers "0" on failure and otherwise the new id, which is
					// stored before message 2 is posted.
					if(!result.equals("0")){
						address.id = Integer.valueOf(result);
						DefaultToast.longToast(waimai_my_address_add_frompay.this, "操作成功");
						handler.sendEmptyMessage(2);
					}else{
						DefaultToast.longToast(waimai_my_address_add_frompay.this, "出现未知错误");
					}
				}

				@Override
				public void onCancelled(CancelledException cex) {
					
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.longToast(waimai_my_address_add_frompay.this, "参数错误....");
				}

				@Override
				public void onFinished() {
					
				}
				
			});
		}else{//修改地址
			RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/address_edit_ok_json.php"));
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("verfication", "YOUR_VERIFICATION_KEY");
			params.addBodyParameter("phone", address.phone);
			params.addBodyParameter("shichang_id", address.shichang_id+"");
			params.addBodyParameter("address", address.address);
			params.addBodyParameter("sex", address.sex+"");
			params.addBodyParameter("username", address.username);
			params.addBodyParameter("id", address.id+"");
			x.http().post(params,new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					// The edit counts as successful only when the body is exactly "1".
					if(result.equals("1")){
						DefaultToast.longToast(waimai_my_address_add_frompay.this, "修改成功");
						handler.sendEmptyMessage(1);
					}else{
						DefaultToast.shortToast(waimai_my_address_add_frompay.this, "修改失败");
					}
				}

				@Override
				public void onCancelled(CancelledException cex) {
					
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					DefaultToast.longToast(waimai_my_address_add_frompay.this, "参数错误....");
				}

				@Override
				public void onFinished() {
					
				}
				
			});
		}
	}
	//删除地址
	private void delAddress(address add) {
		// Only the address id is sent. A body of "1" posts message 3, and anything else shows a
		// toast.
		RequestParams params = new RequestParams(MyString.server("http://203.0.113.11:9999/waimai/address_delete_json.php?id=")+address.id+"&verfication=YOUR_VERIFICATION_KEY");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if(result.equals("1")){
					handler.sendEmptyMessage(3);
				}else{
					DefaultToast.shortToast(waimai_my_address_add_frompay.this, "出错，请稍后再试");
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				DefaultToast.shortToast(waimai_my_address_add_frompay.this, "服务器出错，请稍后再试");
			}

			@Override
			public void onFinished() {
				
			}
			
		});
	}
	//设置Handler
	private void setHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The result codes are 20 for edited, 101 for added and 40 for deleted. Each one
				// carries the address under its own extra key and closes the screen with the slide
				// animation.
				switch(msg.what){
				case 1://修改成功
					Intent update_data = new Intent();
					update_data.putExtra("editAddress", address);
					waimai_my_address_add_frompay.this.setResult(20, update_data);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case 2://新增成功，并设定为默认地址
					//保存默认地址
					spEditor.putInt("waimai_address_market", address.shichang_id);
					spEditor.putInt("waimai_address_id", address.id);
					spEditor.putString("waimai_address_username", address.username);
					spEditor.putString("waimai_address_info", address.address);
					spEditor.putInt("waimai_address_sex", address.sex);
					spEditor.putString("waimai_address_phone", address.phone);
					spEditor.commit();
					Intent set_data = new Intent();
					set_data.putExtra("setAddress", address);
					waimai_my_address_add_frompay.this.setResult(101, set_data);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case 3://删除成功
					//如果当前地址是默认地址，则要将默认地址重置清零
					if(address.id == sp.getInt("waimai_address_id", 0)){
						spEditor.putInt("waimai_address_id", 0);
						spEditor.commit();
					}
					Intent del_data = new Intent();
					del_data.putExtra("delAddress", address);
					waimai_my_address_add_frompay.this.setResult(40, del_data);
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
				case 11:
					// Shows the name of the market whose id matches shichang_id. With no match the
					// label keeps its current text.
					if(address.shichang_id!=0){
						for(int i=0,c=market_list.size();i<c;i++){
							if(market_list.get(i).market_id.equals(String.valueOf(address.shichang_id))){
								waimai_my_fragment_add_market.setText(market_list.get(i).market_name);
								break;
							}
						}
					}
					// Refills the picker first, then releases any pending shop download.
					setShichang();
					loadShopAfterMarkets();
				}
			}
		};
	}
	//卖家的网店信息要等市场列表到了再下载（取不到市场列表时照样下载）
	private void loadShopAfterMarkets(){
		// Clearing the flag before the request means later 11 messages or error paths do not start
		// a second download.
		if(loadShopPending){
			loadShopPending = false;
			loadShopData(yiwugoushopId);
		}
	}
	private void setShichang(){
		// Builds a single-level picker from the whole list, with the selection starting at the
		// first entry.
		pwOptions.setPicker(market_list, null, null, true);
		pwOptions.setLabels("","", "");
		pwOptions.setSelectOptions(0, 0, 0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The picked position maps to that entry's market_id parsed as an int. For
				// example, picking position 2 whose id is "7" sets shichang_id to 7 and shows that
				// entry's name.
				int market_id = Integer.parseInt(market_list.get(options1).market_id);
				address.shichang_id = market_id;
                waimai_my_fragment_add_market.setText(market_list.get(options1).market_name);
			}
		});
	}
}
