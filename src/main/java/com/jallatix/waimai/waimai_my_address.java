/*
 * Lists the signed-in user's delivery addresses and lets the user add, edit or pick one. getData
 * downloads a JSON array with xUtils and parses it into address objects. It sends them to a
 * Handler (what 2 means a list, 1 means a failure); the handler hides the loading overlay and
 * replaces addresslist and the adapter. The add button and each row's edit button open
 * waimai_my_address_add for a result, and result codes 20, 30 and 40 trigger a fresh download.
 * When the screen is opened with from_car, tapping a row saves that address as the default in
 * SharedPreferences and returns it with code 201.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的收货地址管理页面
 */
public class waimai_my_address extends Activity{
	Button waimai_index_select_market_back;
	Button waimai_my_address_layout_add;
	ListView waimai_my_address_layout_list;
	RelativeLayout waimai_my_address_layout_loading;
	/**
	 * The adapter reads this field directly, so assigning a new list to it changes what the list
	 * shows after the next setAdapter or notify call.
	 */
	ArrayList<address> addresslist = new ArrayList<address>();
	Handler handler;
	AddressListAdpter addressListAdpter;
	int waimai_address_id;
	String Userid;
	SharedPreferences sp; 
	SharedPreferences.Editor spEditor;
	boolean from_car;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_my_address_layout);
		setHandler();
		sp = this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spEditor   = sp.edit();
		// The request uses the id stored under "userId", but the login check below uses the static
		// User.userId; after LoginActivity starts, this screen still runs and downloads the list
		// using the stored id.
		Userid = sp.getString("userId", "");
		if(User.userId.length()==0){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
		}
		// This is the id of the saved default address, or 0 if none is saved; rows with this id
		// show the default marker.
		waimai_address_id = sp.getInt("waimai_address_id", 0);
		Intent fromData = getIntent();
		if(fromData!=null){
			from_car = fromData.getBooleanExtra("from_car", false);
		}
		waimai_my_address_layout_add = (Button)findViewById(R.id.waimai_my_address_layout_add);
		waimai_my_address_layout_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toaddress = new Intent(waimai_my_address.this,waimai_my_address_add.class);
				// The editor gets the current number of addresses, which is 0 until the first
				// download arrives.
				toaddress.putExtra("addCount", addresslist.size());
				waimai_my_address.this.startActivityForResult(toaddress, 200);
				waimai_my_address.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		waimai_my_address_layout_list = (ListView)findViewById(R.id.waimai_my_address_layout_list);
		
		waimai_my_address_layout_loading = (RelativeLayout)findViewById(R.id.waimai_my_address_layout_loading);
		
		waimai_my_address_layout_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row taps do something only when the screen was opened from the cart; otherwise
				// they are ignored.
				if(from_car){
					address address1 = addresslist.get(position);
					spEditor.putInt("waimai_address_id", address1.id);
					spEditor.putString("waimai_address_username", address1.username);
					// The saved info string joins the market name from market.MarketType and the
					// street address with a space.
					spEditor.putString("waimai_address_info", market.MarketType.getName(address1.shichang_id)+" "+address1.address);
					spEditor.putInt("waimai_address_sex", address1.sex);
					spEditor.putInt("waimai_address_market", address1.shichang_id);
					spEditor.putString("waimai_address_phone", address1.phone);
					spEditor.commit();
					Intent set_data = new Intent();
					// Passing the object as an extra means address must be Serializable or
					// Parcelable.
					set_data.putExtra("setAddress",address1);
					setResult(201, set_data);
					waimai_my_address.this.finish();
					waimai_my_address.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
		
		
		getData();
		
		waimai_index_select_market_back = (Button)findViewById(R.id.waimai_index_select_market_back);
		waimai_index_select_market_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waimai_my_address.this.finish();
				waimai_my_address.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
	/**
	 * Shows the loading overlay, then fills a new list off the UI thread and posts it whole, so
	 * addresslist is never changed while it is being filled.
	 */
	private void getData(){
		waimai_my_address_layout_loading.setVisibility(View.VISIBLE);
		final ArrayList<address> newlist = new ArrayList<address>();
		// The user id is appended to the query string as it is; an empty id still sends the
		// request.
		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.11:9999/waimai/address_list_json.php?userid=")
				+Userid+"&verfication=YOUR_VERIFICATION_KEY");
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network error posts what 1, which only hides the overlay and leaves the
				// current list shown.
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				JSONArray js;
				try {
					js = new JSONArray(result);
					int sum = js.length();
					// An empty array still posts what 2 with an empty list, so the screen shows no
					// rows instead of old data.
					if(sum==0){
						handler.obtainMessage(2, newlist).sendToTarget();
					}else{
						for(int i = 0 ;i<sum;i++){
							JSONObject jsObject = (JSONObject)js.get(i);
							address add = new address();
							add.id = jsObject.getInt("id");
							add.userid = jsObject.getString("userid");
							add.sex = jsObject.getInt("sex");
							add.phone = jsObject.getString("phone");
							add.shichang_id = jsObject.getInt("shichang_id");
							add.address = jsObject.getString("address");
							add.username = jsObject.getString("username");
							newlist.add(add);
						}
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = newlist;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	private void setHandler(){
		// The handler is created in onCreate, before getData, so it belongs to the main thread and
		// can safely update views when responses arrive.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				waimai_my_address_layout_loading.setVisibility(View.GONE);
				switch (msg.what) {
				case 2:
					//加载成功
					addresslist = (ArrayList<address>) msg.obj;
					// A new adapter is built for each successful load instead of reusing the old
					// one.
					addressListAdpter = new AddressListAdpter();
					waimai_my_address_layout_list.setAdapter(addressListAdpter);
					addressListAdpter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code, so adding (200) and editing (100)
		// both reload whenever the editor returns 20, 30 or 40; any other result, such as backing
		// out, leaves the list as it is.
		if(resultCode==20){//添加
			getData();
		}else if(resultCode==30){//删除
			getData();
		}else if(resultCode==40){//修改
			getData();
		}
	}
	
	
	/**
	 * 收货地址适配器
	 */
	class AddressListAdpter extends BaseAdapter{
		public AddressListAdpter(ArrayList<address> addres){
			
		}
		public AddressListAdpter(){
			
		}
		@Override
		public int getCount() {
			return addresslist.size();
		}
		@Override
		public Object getItem(int position) {
			return addresslist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		private LayoutInflater mInflater;
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			AddressHolder holder;  

	        // The inflater is looked up again on every call and is only used when a new row has to
	        // be created.
	        mInflater = LayoutInflater.from(getApplicationContext());  
	        if (view == null) {  
	            view = mInflater.inflate(R.layout.waimai_my_address_listview_item, null);  
	            holder = new AddressHolder();  
	            holder.address = (TextView)view.findViewById(R.id.waimai_my_address_listview_item_address);
	            holder.phone = (TextView)view.findViewById(R.id.waimai_my_address_listview_item_phone);
	            holder.sex = (TextView)view.findViewById(R.id.waimai_my_address_listview_item_sex);
	            holder.username = (TextView)view.findViewById(R.id.waimai_my_address_listview_item_name);
	            holder.edit = (TextView)view.findViewById(R.id.waimai_my_address_listview_item_edit);
	            holder.waimai_my_address_listview_item_image_default = (ImageView)view.findViewById(R.id.waimai_my_address_listview_item_image_default);
	            view.setTag(holder);  
	        }  
	        else {  
	            holder = (AddressHolder) view.getTag();  
	        }  

	        holder.address.setText(addresslist.get(position).address);  
	        holder.phone.setText(addresslist.get(position).phone);
	        holder.username.setText(addresslist.get(position).username);
	        holder.sex.setText(SexType.getName(addresslist.get(position).sex));
	        // Rows are recycled, so the edit listener is set again on every bind to capture the
	        // current position; it opens the editor with that address under request code 100.
	        holder.edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toaddress = new Intent(waimai_my_address.this,waimai_my_address_add.class);
					toaddress.putExtra("address", addresslist.get(position));
					waimai_my_address.this.startActivityForResult(toaddress, 100);
					waimai_my_address.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
	        
	        // The marker is shown or hidden every time a row is bound, so a recycled row never
	        // keeps the marker from its previous address.
	        if(addresslist.get(position).id==waimai_address_id){
	        	holder.waimai_my_address_listview_item_image_default.setVisibility(View.VISIBLE);
	        }else{
	        	holder.waimai_my_address_listview_item_image_default.setVisibility(View.INVISIBLE);
	        }
			return view;
		}
	}
	 /**
	  * Holds a row's subviews in the row's tag so getView does not call findViewById again when
	  * the row is reused.
	  */
	 class AddressHolder
	{   
		private TextView username;  
		private TextView userid;  
		private TextView sex;  
		private TextView phone;  
		private TextView address;  
		private TextView edit;  
		private TextView shichang_id;  
		private ImageView waimai_my_address_listview_item_image_default; 
	} 
	/**
	 * 对返回键进行监听
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		super.onBackPressed();
	}
}
