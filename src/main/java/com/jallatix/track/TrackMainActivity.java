/*
 * Shows the tracking menu: four buttons each open one tracking screen, and a back button closes
 * this one. setUi looks up the views and registers the activity itself as the single click
 * listener. onClick then picks the action from the clicked view's id. Screens are opened with the
 * push_left animation pair, and leaving plays the push_right pair.
 */
package com.jallatix.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

public class TrackMainActivity extends Activity implements 
	OnClickListener
{
	
	Button bacBt,beigenzong,genzongwo,genzongqingqiu,shoudaoqingqiu;
	TextView top_track_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_main);

		setUi();
	}
	
	 /**
	  * Each button shares this activity as its listener, so the ids checked in onClick must match
	  * the ids looked up here.
	  */
	 public void setUi() {
	     top_track_title = (TextView)findViewById(R.id.top_track_title);
	     top_track_title.setText("外勤人员定位");
	     
	     beigenzong = (Button)findViewById(R.id.beigenzong);
	     genzongwo = (Button)findViewById(R.id.genzongwo);
	     genzongqingqiu = (Button)findViewById(R.id.genzongqingqiu);
	     shoudaoqingqiu = (Button)findViewById(R.id.shoudaoqingqiu);
	     bacBt = (Button)findViewById(R.id.top_track_back);
	     
	     beigenzong.setOnClickListener(this);
	     genzongwo.setOnClickListener(this);
	     genzongqingqiu.setOnClickListener(this);
	     shoudaoqingqiu.setOnClickListener(this);
	     bacBt.setOnClickListener(this);
	 }

	@Override
	public void onClick(View v) {
		// beigenzong opens FollowedUserActivity, genzongwo opens FollowUserActivity,
		// genzongqingqiu opens SendRequestActivity and shoudaoqingqiu opens GetRequestActivity.
		switch (v.getId()) {

			case R.id.beigenzong:
				Intent intent = new Intent(TrackMainActivity.this,FollowedUserActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, 
						R.anim.push_left_out);
				break;
				
			case R.id.genzongwo:
				Intent i = new Intent(TrackMainActivity.this,FollowUserActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, 
						R.anim.push_left_out);
				break;
			
			case R.id.genzongqingqiu:
				Intent ii = new Intent(TrackMainActivity.this,SendRequestActivity.class);
				startActivity(ii);
				overridePendingTransition(R.anim.push_left_in, 
						R.anim.push_left_out);
				break;
			
			case R.id.shoudaoqingqiu:
				Intent iii = new Intent(TrackMainActivity.this,GetRequestActivity.class);
				startActivity(iii);
				overridePendingTransition(R.anim.push_left_in, 
						R.anim.push_left_out);
				break;
				
			// Closing uses the push_right pair, the same one the screens opened from here play on
			// their own back button.
			case R.id.top_track_back:
				finish();
				overridePendingTransition(R.anim.push_right_in, 
						R.anim.push_right_out);
				break;
		
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}
}
