/*
 * Shows the details of one logistics company record passed in through the launching Intent as a
 * SerializableMap under the key map, and fills text views from its values. setUi runs once from
 * onCreate after the layout is set. It reads each field, then wires the taps: the company row
 * opens LogisticsCompanyActivity with the company id, the phone row opens the dialer, and the
 * pickup and delivery address rows open LogisticsMapActivity with coordinates split from a
 * comma-separated string. Links whose data is empty are hidden or get no tap handler. Both exits
 * finish with the same right-slide transition.
 */
package com.jallatix.logistics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.utils.SerializableMap;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;

public class LogisticsDetailActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before setUi runs, since every findViewById there looks up views
		// in it.
		setContentView(R.layout.logistics_detail_activity);
		setUi();		
	}
	
	public void setUi()
	{
		ImageButton back_bt=(ImageButton)findViewById(R.id.top_nav1_back);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back arrow: finish first, then overridePendingTransition, so the closing uses
				// the right-slide animation, the same as onBackPressed.
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		Bundle bundle = getIntent().getExtras();
		// Expects the extras to hold a SerializableMap under map. Every key read below must be
		// present with a non-null value, since toString is called on each one.
		SerializableMap tmpmap = (SerializableMap)bundle.get("map");
		
		final HashMap<String, Object> hashMap = tmpmap.getMap();
		// replace removes every occurrence of the text null, so a field the sender stored as the
		// string "null" reads as "". These three values are final because the click handlers below
		// read them.
		final String mobilePhone = hashMap.get("conMobile").toString().replace("null", "");
		final String companyName=hashMap.get("companyName").toString().replace("null", "");
		final String companyId=hashMap.get("companyId").toString().replace("null","");
		// 跳转物流信息
		RelativeLayout toDetail_rl=(RelativeLayout)findViewById(R.id.toDetail_rl);
		// 判断是否有数据和id，没有数据隐藏
		if(companyName.equals("")||companyId.equals("")){
			// Both name and id are needed; with either one empty the row is gone and gets no click
			// handler.
			toDetail_rl.setVisibility(View.GONE);
		}else{
			toDetail_rl.setVisibility(View.VISIBLE);
			toDetail_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LogisticsDetailActivity.this,LogisticsCompanyActivity.class);
					// Reads companyId from the map again rather than using the captured companyId;
					// the result is the same string.
					intent.putExtra("companyId",hashMap.get("companyId").toString().replace("null", ""));
					startActivity(intent);
					LogisticsDetailActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
		}
		//物流公司名称
		TextView companyName_tv=(TextView)findViewById(R.id.companyName_tv);
		companyName_tv.setText(hashMap.get("companyName").toString().replace("null", ""));
		
		//评论个数
		TextView companyEvalCount_tv=(TextView)findViewById(R.id.companyEvalCount_tv);
		// The count is wrapped in full-width brackets, so 12 becomes 评论（12）; an empty count still
		// shows the brackets.
		companyEvalCount_tv.setText("评论（"+hashMap.get("companyEvalCount").toString().replace("null", "")+"）");//评论个数
		
		//单价
		TextView priceDesc_tv=(TextView)findViewById(R.id.priceDesc_tv);
		priceDesc_tv.setText(hashMap.get("priceDesc").toString().replace("null", ""));//单价
		
		//联系人
		TextView conName_tv=(TextView)findViewById(R.id.conName_tv);
		conName_tv.setText(hashMap.get("conName").toString().replace("null", ""));//联系人
		
		//电话
		TextView conMobile_tv=(TextView)findViewById(R.id.conMobile_tv);
		conMobile_tv.setText(mobilePhone);//电话
		
		//点击拨打电话
		RelativeLayout call_mobile=(RelativeLayout)findViewById(R.id.call_mobile);
		call_mobile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				// An empty number makes the tap do nothing. ACTION_DIAL only prefills the dialer,
				// so no call is placed without the user.
				if (!mobilePhone.equals("")) {
					Intent mobileIntent = new Intent();
					mobileIntent.setAction(Intent.ACTION_DIAL);
					// Only the text before the first space is dialed; for example "123 456" dials
					// 123.
					String mobileNumber = mobilePhone.split(" ")[0];
					mobileIntent.setData(Uri.parse("tel:" + mobileNumber));
					startActivity(mobileIntent);
				}
			
			}
		});
		
		//发货时间
		TextView depTime_tv=(TextView)findViewById(R.id.depTime_tv);
		depTime_tv.setText(hashMap.get("depTime").toString().replace("null", ""));//发货时间
		
		//到货时间
		TextView arrTime_tv=(TextView)findViewById(R.id.arrTime_tv);
		arrTime_tv.setText(hashMap.get("arrTime").toString().replace("null", ""));//到货时间
		//收货地址
		TextView recAdd_tv=(TextView)findViewById(R.id.recAdd_tv);
		recAdd_tv.setText(hashMap.get("recAdd").toString().replace("null", ""));//收货地址
		//提货地址
		TextView takeAdd_tv=(TextView)findViewById(R.id.takeAdd_tv);
		takeAdd_tv.setText(hashMap.get("takeAdd").toString().replace("null", ""));//提货地址
		//主营货物
		TextView demo_tv=(TextView)findViewById(R.id.demo_tv);
		demo_tv.setText(hashMap.get("demo").toString().replace("null", ""));//主营货物
		
		// The ding text views mark which address rows can be opened on the map; each is hidden
		// when its coordinates are empty.
		TextView takeAdd_ding_tv=(TextView)findViewById(R.id.takeAdd_ding_tv);
		TextView recAdd_ding_tv=(TextView)findViewById(R.id.recAdd_ding_tv);
		
		RelativeLayout takeAdd_rl=(RelativeLayout)findViewById(R.id.takeAdd_rl);
		// 取货点坐标
		final String pointTakeLocal = hashMap.get("takeLocal").toString().replace("null", "");
			
		// 判断是否有
		if(pointTakeLocal.equals("")){
			// With no pickup coordinates the marker is hidden and takeAdd_rl gets no click
			// handler, so tapping it does nothing.
			takeAdd_ding_tv.setVisibility(View.GONE);
		}else{
			takeAdd_ding_tv.setVisibility(View.VISIBLE);
			// 跳转
			takeAdd_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					// 判断有无数据
					if(!pointTakeLocal.equals("")){
						// 分割值
						String ln=pointTakeLocal.split(",")[0];
						// The string must hold at least two comma-separated parts. For
						// "120.1,30.2", ln is 120.1 and ly is 30.2, both passed on as strings.
						String ly=pointTakeLocal.split(",")[1];
						
						Intent intent=new Intent(LogisticsDetailActivity.this,LogisticsMapActivity.class);
						intent.putExtra("ln",ln);
						intent.putExtra("ly",ly);
						intent.putExtra("content",hashMap.get("takeAdd").toString().replace("null", ""));
						// The title becomes the map screen's heading, and content is the pickup
						// address shown with the point.
						intent.putExtra("title","提货点");
						startActivity(intent);
						LogisticsDetailActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				}
			});
		}
		
		
		//地图定位
		RelativeLayout recAdd_rl=(RelativeLayout)findViewById(R.id.recAdd_rl);
		
		// 收货点坐标
		final String pointRecLocal=hashMap.get("recLocal").toString().replace("null", "");
		
		// 判断有无数据
		if(pointRecLocal.equals("")){
			// Same rule as the pickup row: empty delivery coordinates hide the marker and leave
			// recAdd_rl without a handler.
			recAdd_ding_tv.setVisibility(View.GONE);
		}else{
			recAdd_ding_tv.setVisibility(View.VISIBLE);
			recAdd_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 
					// 判断是否有
					if(!pointRecLocal.equals("")){
						// 分割值
						String ln=pointRecLocal.split(",")[0];
						String ly=pointRecLocal.split(",")[1];
						
						Intent intent=new Intent(LogisticsDetailActivity.this,LogisticsMapActivity.class);
						intent.putExtra("ln",ln);
						intent.putExtra("ly",ly);
						intent.putExtra("content",hashMap.get("recAdd").toString().replace("null", ""));
						intent.putExtra("title","收货点");
						startActivity(intent);
						LogisticsDetailActivity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish runs before the transition override so that the right-slide animation applies to
		// this closing.
		finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		super.onBackPressed();
	}
}
