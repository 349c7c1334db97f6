/*
 * Lists products fetched from the server, each showing a rate, a number of days, a risk name and a
 * buy state. The user can sort the list, open one product, or open the purchase records. onCreate
 * wires the views and then starts two independent requests. getData fills erhaoList for
 * BankBaseAdapter, and getBuyRecord fills the two total fields and recordList. Each of the three
 * drop-down menus clears the other two back to their first option and refetches products with a
 * sort key and direction. A receiver registered in onCreate and unregistered in onDestroy reloads
 * the purchase records when a "refresh_yongjin" broadcast arrives.
 */
package com.jallatix.balance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.utils.DropDownMenu;
import com.jallatix.utils.ListDropDownAdapter;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class RegularFinancial extends BaseActivity {

	MyBroadcastReceiver mBroadcastReceiver;
	private LinearLayout yongjin_erhao_load_layout;
	private BankBaseAdapter bankAdapter;
	private ListView banklistview;
	/**
	 * Tab labels. Their index (0, 1, 2) is the sort key each menu sends to the server, and
	 * popupViews must be added in the same order.
	 */
	private String[] headers = {"风险","期限","时长"};   
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter fAdapter;
    private ListDropDownAdapter qAdapter;
    private ListDropDownAdapter rAdapter;
    /**
     * The "level" extra from the launching intent, passed on unchanged to both detail screens.
     */
    String level;
    private DropDownMenu mDropDownMenu;
    private TextView licai_erhao_income,licai_erhao_money;
    
    /**
     * Position 0 of each menu restores its tab label. Positions 1 and 2 ask for ascending and
     * descending order.
     */
    private String[] fsort = {"不限","风险由低到高","风险由高到低"};
    private String[] qsort = {"不限","期限由低到高","期限由高到低"};
    private String[] rsort = {"不限","最短时间","最长时间"};
	
    /**
     * Replaced by reference on each successful fetch; the adapter and the click handlers read
     * these fields at the moment they run, so they always see the latest list.
     */
    private List<erhaoInfo> erhaoList = new ArrayList<erhaoInfo>();
    private List<erhaoRecord> recordList = new ArrayList<erhaoRecord>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.yongjin_erhao_layout);
		
		level = getIntent().getStringExtra("level");
		
		yongjin_erhao_load_layout = (LinearLayout)findViewById(R.id.yongjin_erhao_load_layout);
		// Both request callbacks, on success and on error, hide this layout, so it disappears when
		// the first of the two requests finishes.
		yongjin_erhao_load_layout.setVisibility(View.VISIBLE);
		
		ImageButton top_nav1_back = (ImageButton)findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		TextView top_nav1_title = (TextView)findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("涌金钱包(云中购)2号");
		
		mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		initView();
        banklistview = (ListView)findViewById(R.id.select_bank_listview);
        bankAdapter = new BankBaseAdapter();
        banklistview.setAdapter(bankAdapter);
        
        banklistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(RegularFinancial.this, RegularFinancialItem.class);
				// The cast passes the element as a Serializable extra, so erhaoInfo must be
				// serializable at run time.
				it.putExtra("info", (Serializable)erhaoList.get(position));
				it.putExtra("level", level);
				startActivity(it);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
        
        licai_erhao_income = (TextView)findViewById(R.id.licai_erhao_income);
        licai_erhao_money = (TextView)findViewById(R.id.licai_erhao_money);
        
        // Empty sort and desc values ask for the unsorted list. In this class, the only other
        // values come from the menus: "0", "1" or "2" with "asc" or "desc".
        getData("","");
        getBuyRecord();
        
     // 注册自定义动态广播消息。
     		mBroadcastReceiver = new MyBroadcastReceiver();
     		IntentFilter intentFilter = new IntentFilter();
     		intentFilter.addAction("refresh_yongjin");
     		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void getData(String sort,String desc){
		String url = MyString.APP_SERVER_PATH + "login/yongjin/product/index.htm?uuid="+User.uuid + "&sort=" + sort + "&desc=" + desc;
		initXutils.Get(url, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject js = new JSONObject(result);
					// The clear comes after the response is parsed but before pList is read.
					// Unparsable text keeps the old list, while a response without pList leaves
					// the list empty.
					erhaoList.clear();
					erhaoList = JSON.parseArray(js.getJSONArray("pList").toString(),erhaoInfo.class);
					// The null check keeps getCount from calling size() on null.
					if(erhaoList==null){
						erhaoList = new ArrayList<erhaoInfo>();
					}
					bankAdapter.notifyDataSetChanged();
				
				} catch (Exception e) {
					
					e.printStackTrace();
					// The adapter is refreshed on failure too, so a list emptied by the clear
					// above is redrawn.
					bankAdapter.notifyDataSetChanged();
				}
				yongjin_erhao_load_layout.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				yongjin_erhao_load_layout.setVisibility(View.GONE);
			}
		});		
	}
	
	private void getBuyRecord(){
		String url = MyString.APP_SERVER_PATH + "login/yongjin/list/log.htm?uuid="+User.uuid;
		initXutils.Get(url, null, new XutilsCallBack<String>() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject js = new JSONObject(result);
					// Server amounts are divided by 100 and shown with two decimals: 12345 becomes
					// "123.45".
					licai_erhao_income.setText(String.format("%.2f", js.getDouble("interestAll")/100.0));
					licai_erhao_money.setText(String.format("%.2f", js.getDouble("incomeAll")/100.0));
					
					// Replaced the same way as erhaoList. This list is not drawn on this screen;
					// erhaoDetail only passes it on.
					recordList.clear();
					recordList = JSON.parseArray(js.getJSONArray("logList").toString(),erhaoRecord.class);
					if(recordList==null){
						recordList = new ArrayList<erhaoRecord>();
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				yongjin_erhao_load_layout.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				yongjin_erhao_load_layout.setVisibility(View.GONE);
			}
		});		
	}
	
	/**
	 * Rows come straight from erhaoList. getItemId is the row position.
	 */
	private class BankBaseAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return erhaoList.size();
		}

		@Override
		public Object getItem(int position) {
			return erhaoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankHolder holder = null;
			if (convertView == null) {
				// Rows are inflated only when the list has no recycled view. Recycled rows reuse
				// the holder stored in their tag, which saves repeated findViewById calls.
				convertView = inflate.inflate(R.layout.licai_erhao_item_layout, null);

				holder = new BankHolder();
				holder.licai_erhao_item_name = (TextView) convertView.findViewById(R.id.licai_erhao_item_name);
				holder.licai_erhao_item_rate = (TextView) convertView.findViewById(R.id.licai_erhao_item_rate);
				holder.licai_erhao_item_safe = (TextView) convertView.findViewById(R.id.licai_erhao_item_safe);
				holder.licai_erhao_item_day = (TextView) convertView.findViewById(R.id.licai_erhao_item_day);
				holder.licai_erhao_item_buy = (TextView) convertView.findViewById(R.id.licai_erhao_item_buy);

				convertView.setTag(holder);
			} else {
				holder = (BankHolder) convertView.getTag();
			}

			erhaoInfo info = erhaoList.get(position);
			
			holder.licai_erhao_item_rate.setText(info.getExceptrate()+"%");
			holder.licai_erhao_item_day.setText(info.getSelldays()+"天");
			holder.licai_erhao_item_safe.setText(info.getRiskname());
			holder.licai_erhao_item_name.setText(info.getProductname());
			
			// Status "3" shows "售罄" with the button disabled, and "2" shows "停止" but stays
			// enabled. "0", "1" and any other value show "购买" and stay enabled.
			String productstatus = info.getProductstatus();
			if(productstatus.equals("0")){
				holder.licai_erhao_item_buy.setText("购买");
				holder.licai_erhao_item_buy.setEnabled(true);
			}else if(productstatus.equals("1")){
				holder.licai_erhao_item_buy.setText("购买");
				holder.licai_erhao_item_buy.setEnabled(true);
			}else if(productstatus.equals("2")){
				holder.licai_erhao_item_buy.setText("停止");
				holder.licai_erhao_item_buy.setEnabled(true);
			}else if(productstatus.equals("3")){
				holder.licai_erhao_item_buy.setText("售罄");
				holder.licai_erhao_item_buy.setEnabled(false);
			}else{
				holder.licai_erhao_item_buy.setText("购买");
				holder.licai_erhao_item_buy.setEnabled(true);
			}
			
			return convertView;
		}
	}
	
	private class BankHolder {
		private TextView licai_erhao_item_name;
		private TextView licai_erhao_item_rate;
		private TextView licai_erhao_item_safe;
		private TextView licai_erhao_item_day;
		private TextView licai_erhao_item_buy;
	}
	
	private void initView() {

        ListView fengxian = new ListView(this);
        fengxian.setDividerHeight(0);
        fAdapter = new ListDropDownAdapter(this, Arrays.asList(fsort));
        fengxian.setAdapter(fAdapter);
        
        fengxian.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resetting the other two menus keeps only one sort marked at a time. Choosing
				// "不限" restores the tab label but does not refetch, so the list keeps its last
				// order.
				qAdapter.setCheckItem(0);
				rAdapter.setCheckItem(0);
				fAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == 0 ? headers[0] : fsort[position], Arrays.asList(headers));
				mDropDownMenu.closeMenu();
				if(position==1){
					// Risk sort: position 1 gives getData("0","asc").
					getData("0","asc");
				}else if(position==2){
					getData("0","desc");
				}
			}
		});
        
        ListView qixianView = new ListView(this);
        qixianView.setDividerHeight(0);
        qAdapter = new ListDropDownAdapter(this, Arrays.asList(qsort));
        qixianView.setAdapter(qAdapter);
        
        qixianView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rAdapter.setCheckItem(0);
				fAdapter.setCheckItem(0);
				qAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == 0 ? headers[1] : qsort[position], Arrays.asList(headers));
				mDropDownMenu.closeMenu();
				// Term sort: picking "期限由高到低" (position 2) gives getData("1","desc").
				if(position==1){
					getData("1","asc");
				}else if(position==2){
					getData("1","desc");
				}
			}
		});
        
        ListView hotView = new ListView(this);
        hotView.setDividerHeight(0);
        rAdapter = new ListDropDownAdapter(this, Arrays.asList(rsort));
        hotView.setAdapter(rAdapter);
        
        hotView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				qAdapter.setCheckItem(0);
				fAdapter.setCheckItem(0);
				rAdapter.setCheckItem(position);
				mDropDownMenu.setTabText(position == 0 ? headers[2] : rsort[position], Arrays.asList(headers));
				mDropDownMenu.closeMenu();
				// Duration sort uses key "2" with the same position-to-direction mapping.
				if(position==1){
					getData("2","asc");
				}else if(position==2){
					getData("2","desc");
				}
			}
		});

        popupViews.add(fengxian);
        popupViews.add(qixianView);
        popupViews.add(hotView);

        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews);
    }
	
	/**
	 * The View parameter fits a layout's onClick handler. It sends recordList as it stands, which
	 * is still the empty initial list if getBuyRecord has not returned yet.
	 */
	public void erhaoDetail(View w){
		Intent it = new Intent(RegularFinancial.this, RegularFinancialDetail.class);
		it.putExtra("record", (Serializable)recordList);
		it.putExtra("level", level);
		startActivity(it);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	public void onBackPressed() {
		// The back key closes an open sort menu first, and only leaves the screen when no menu is
		// showing.
		if (mDropDownMenu.isShowing()) {
			mDropDownMenu.closeMenu();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Only reloads the purchase records and totals; the product list is left as it is.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		public final String TAG = "refresh_yongjin";
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
			final String action = intent.getAction();
			if ("refresh_yongjin".equals(action)) {
				getBuyRecord();
			}
		}
	}

}
