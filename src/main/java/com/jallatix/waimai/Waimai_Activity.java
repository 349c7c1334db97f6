/*
 * Hosts the takeaway screens as three bottom tabs in a FragmentTabHost, built from the parallel
 * arrays fragmentArray, iconArray and titleArray. On creation it reads the user id and the
 * selected market from the jallatix.xml preferences, builds the tabs and starts an asynchronous
 * fetch of the market list into the static market_list. A from_fragment extra on the launching
 * intent or a later intent picks the tab on resume. Result code 1001 updates the selected market,
 * and other results go to the second tab's fragment.
 */
package com.jallatix.waimai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallatix.yiwukan.IndexPage;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Waimai_Activity extends FragmentActivity {
    private FragmentTabHost mTabHost;
 
    /**
     * Parallel arrays indexed by tab; each title also serves as its tab's tag, which
     * onActivityResult uses to find the second tab.
     */
    private Class fragmentArray[] = { 
    		waimai_index.class, 
    		waimai_order.class,
    		waimai_my.class
    		};
    private int iconArray[] = { 
    		R.drawable.waimai_index_btn,
    		R.drawable.waimai_order_btn,
    		R.drawable.waimai_my_btn
    		};
    private String titleArray[] = { "首页", "订单", "我的" }; 
    
    SharedPreferences sp;
    SharedPreferences.Editor spEditor;
    
    int waimai_market;
    String waimai_market_name;
    
    /**
     * Static, so any screen can read the last fetched markets; it stays empty until the first
     * successful fetch.
     */
    public static ArrayList<market> market_list = new ArrayList<market>();
    
    boolean notify;
    String loginid;
    
    Intent goback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waimai_main);
        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        spEditor = sp.edit();
		loginid = sp.getString("userId", "");
		// Puts the user id into this activity's own intent so code that reads getIntent() here can
		// get it.
		getIntent().putExtra("loginid", loginid);
		notify = getIntent().getBooleanExtra("notify", false);
	
        // The market name is only set when the stored one is non-empty; otherwise it stays null.
        this.setWaimai_market(sp.getInt("waimai_market", 0));
        if(!sp.getString("waimai_market_name", "").equals(""))
        	this.setWaimai_market_name(sp.getString("waimai_market_name", ""));

        setupTabView();
        getData();

        mTabHost.setCurrentTab(0);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept for onResume, which reads its from_fragment extra and then drops the reference.
		goback = intent;
	}

	@Override
	protected void onResume() {
		// A new intent always selects the tab in from_fragment, defaulting to tab 0; the launch
		// intent selects a tab only for a non-zero value, and that extra is removed so later
		// resumes don't switch tabs again.
		if(goback!=null){
			mTabHost.setCurrentTab(goback.getIntExtra("from_fragment", 0));
			goback = null;
		}else{
			goback = this.getIntent();
			if(goback!=null){
				if(goback.getIntExtra("from_fragment", 0)!=0){
					mTabHost.setCurrentTab(goback.getIntExtra("from_fragment", 0));
					goback.removeExtra("from_fragment");
				}
				goback=null;
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setupTabView() {
    	mTabHost = (FragmentTabHost)findViewById(R.id.tabhost);  
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// count comes from fragmentArray, so iconArray and titleArray need at least as many
		// entries.
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec at = mTabHost.newTabSpec(titleArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(at, fragmentArray[i], null);
		}
	}
	private View getTabItemView(int index) {     
		LayoutInflater inflater=  LayoutInflater.from(this);  
		//布局动态加进去  
		View view = inflater.inflate(R.layout.waimai_tab_bottom_nav, null);  
		//实例控件并赋值  
		ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		ivIcon.setImageResource(iconArray[index]);   
		TextView  tvIcon = (TextView) view.findViewById(R.id.tv_icon);
		tvIcon.setText(titleArray[index]);
		
		return view;
	}
	private void getData() {
		// Fetched asynchronously; the result must be a JSON array of objects with market_id and
		// market_name strings.
		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/food_market_json.php?verfication=VERIFICATION_KEY_PLACEHOLDER"));
		x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>(){
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray market_list_arr = new JSONArray(result);
					int i=0,count = market_list_arr.length();

					// Entries are parsed into a separate list first, so market_list is replaced
					// only after every entry parses; on any JSON error the old contents stay and
					// the error is only printed.
					ArrayList<market> new_list = new ArrayList<market>();
					for(i=0;i<count;i++){
						market market1 = new market();
						JSONObject market_ = market_list_arr.getJSONObject(i);
						market1.market_id = market_.getString("market_id");
						market1.market_name = market_.getString("market_name");
						new_list.add(market1);
					}
					market_list.clear();
					market_list.addAll(new_list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {		
			}
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}
			@Override
			public void onFinished() {
				
			}
	    });
	}

	public int getWaimai_market() {
		return waimai_market;
	}

	public void setWaimai_market(int waimai_market) {
		this.waimai_market = waimai_market;
	}

	public String getWaimai_market_name() {
		return waimai_market_name;
	}

	public void setWaimai_market_name(String waimai_market_name) {
		this.waimai_market_name = waimai_market_name;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1001 carries a newly chosen market in its extras; any other result is passed
		// to the fragment tagged with the second title, if that fragment exists.
		if(resultCode == 1001){
			this.setWaimai_market(data.getExtras().getInt("waimai_market"));
			this.setWaimai_market_name(data.getExtras().getString("waimai_market_name"));
		}else{
			   Fragment f = getSupportFragmentManager().findFragmentByTag(titleArray[1]);
               if(f != null)
                   f.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	@Override
	public void onBackPressed() {
		// super runs first; with notify set, IndexPage is then started with NEW_TASK and
		// CLEAR_TOP, otherwise the activity finishes with a slide-out transition.
		super.onBackPressed();
		if(notify){
			Intent i = new Intent(Waimai_Activity.this, IndexPage.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(i);
		}else{
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}
}
