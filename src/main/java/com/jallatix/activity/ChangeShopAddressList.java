/*
 * Shows the user's shop relocation application record: the booth, its type, the review status, the
 * application time, and the old and new addresses. The old address comes from the launching
 * intent. The record is fetched by posting the user's uuid to the relocate endpoint and parsed
 * into an ApplyRecordBean. The network callback stores that bean and sends message 1 to a handler,
 * which fills the text views. Overlay panels cover the no-network, not-logged-in and loading
 * states; the retry button and the not-logged-in panel restart the fetch or open LoginActivity.
 */
package com.jallatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.xutils.x;

public class ChangeShopAddressList extends BaseActivity{

	private TextView boothno_tv,boothmodel_tv,shenghestatus_tv,create_time_tv,shop_address_new_tv,shop_address_old_tv;//摊位，类型，审核结果，申请时间,新摊位，原摊位
	String shopAddress,boothmodel;//原摊位，摊位类型
	/**
	 * Written by the fetch callback and read by the handler on message 1, so it always holds the
	 * most recently parsed response.
	 */
	private ApplyRecordBean applyRecordBean;
	/**
	 * Overlay panels toggled by visibility: loading while a request is in flight, no-login when
	 * uuid is empty, no-net when the connectivity check fails.
	 */
	private LinearLayout loadingview,nologin,nonet;
	private TextView title;
	private ImageButton back;
	private Button jiazai_again; 
	

	@Override
	protected int getLayoutId() {
		return R.layout.sqaddress_layout;
	}
	
	@Override
	public void onNetChange(int netMobile) {
		// Only the value -1 shows the connection-failure toast; every value is still passed to the
		// base class afterwards.
		if (netMobile == -1) {
			DefaultToast.longToast(ChangeShopAddressList.this, "网络连接失败,请检查网络");
		}
		super.onNetChange(netMobile);
	}
	

	@Override
	protected void init(Bundle savedInstanceState) {
		shopAddress = getIntent().getStringExtra("shopAddress");
		// mHandler must exist before a fetch succeeds, because the success callback posts to it.
		setHandler();
	}

	@Override
	protected void initView() {
		boothno_tv = (TextView) findViewById(R.id.boothno_tv);
		boothmodel_tv = (TextView) findViewById(R.id.boothmodel_tv);
		shenghestatus_tv = (TextView) findViewById(R.id.shenghestatus_tv);
		create_time_tv = (TextView) findViewById(R.id.create_time_tv);
		shop_address_new_tv =  (TextView) findViewById(R.id.shop_address_new_tv);
		shop_address_old_tv = (TextView) findViewById(R.id.shop_address_old_tv);
		
		title = (TextView) findViewById(R.id.top_nav1_title);
		back = (ImageButton) findViewById(R.id.top_nav1_back);
		nologin = (LinearLayout) findViewById(R.id.no_login);
		loadingview = (LinearLayout) findViewById(R.id.loading_view);
		nonet = (LinearLayout) findViewById(R.id.net_liner);
		jiazai_again = (Button) findViewById(R.id.jiazai_again); //重新加载
		
	}

	@Override
	protected void initData() {
		title.setText("商铺搬迁记录");
		// With no network only the no-net panel is shown and nothing is requested; the retry
		// button repeats this check before fetching.
		if (!MyIo.isConnect2(x.app())) {
			DefaultToast.shortToastImage(x.app(), "请检查网络是否有连接", 2);
			nonet.setVisibility(View.VISIBLE);
		}else {
			// A non-empty uuid means a logged-in user: the old address passed in is shown at once
			// and the record is fetched; otherwise the login panel is shown.
			if(User.uuid.length()!=0 && !User.uuid.equals("")){
				shop_address_old_tv.setText(shopAddress);
				getData();
			}else{
				nologin.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取服务器数据
	 */
	private void  getData(){
		String sqinfo = MyString.APP_SERVER_PATH+"login/shop//relocate/index.htm";
		// map is not declared here, so it comes from BaseActivity; clearing it drops keys left by
		// earlier requests so that only uuid is sent.
		map.clear();
		map.put("uuid", User.uuid);
		if (!MyIo.isConnect2(x.app())) {
			DefaultToast.shortToastImage(x.app(), "请检查网络是否有连接", 2);
		}else{
			loadingview.setVisibility(View.VISIBLE);
			XUtilsHttp.Post(sqinfo, map, new XutilsCallBack<String>(){
				 
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					loadingview.setVisibility(View.GONE);
					// A response that mentions the sessionId parameter is treated as a lost login:
					// LoginActivity opens on top and this screen is left open beneath it.
					if (result.indexOf("sessionId参数")>0) {
						Intent intent=new Intent(ChangeShopAddressList.this,LoginActivity.class);
						ChangeShopAddressList.this.startActivity(intent);
						ChangeShopAddressList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						// If the response has no apply object, the screen shows an error toast and
						// closes instead of filling the views.
						applyRecordBean = JSON.parseObject(result, ApplyRecordBean.class);
						if (applyRecordBean.getApply()==null) {
							DefaultToast.shortToastImage(x.app(), "服务器异常,请联系客服", 2);
							ChangeShopAddressList.this.finish();
							ChangeShopAddressList.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}else {
							// The views are filled through the handler rather than in this
							// callback.
							mHandler.sendEmptyMessage(1);
						}
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					DefaultToast.shortToastImage(x.app(), "服务器异常,请稍后重试!", 2);
					loadingview.setVisibility(View.GONE);
					ChangeShopAddressList.this.finish();
					ChangeShopAddressList.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				
			});
		}
	}
	
	private void setHandler(){
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// Booth type codes map as "0" to 全摊, "1" to A摊 and "2" to B摊; any other code
					// leaves boothmodel unchanged, which is null on the first load.
					if (applyRecordBean.getApply().getBoothmodel().equals("0")) {
						boothmodel = "全摊";
					}else if (applyRecordBean.getApply().getBoothmodel().equals("1")) {
						boothmodel = "A摊";
					}else if (applyRecordBean.getApply().getBoothmodel().equals("2")){
						boothmodel="B摊";
					}
					// The new address text is whatever ApplyRecordBean's booth info produces from
					// toString.
					shop_address_new_tv.setText(applyRecordBean.getBoothInfo().toString());
					// Appending "" turns createTime into a String, whatever its type, before
					// strToDatestr formats it.
					create_time_tv.setText(MyString.strToDatestr(applyRecordBean.getApply().getCreateTime()+""));
					boothno_tv.setText(applyRecordBean.getApply().getBoothno());
					boothmodel_tv.setText(boothmodel);
					// Status codes "0", "1" and "2" mean under review, succeeded and failed; any
					// other code leaves the status view as it was.
					if (applyRecordBean.getApply().getStatus().equals("0")) {
						shenghestatus_tv.setText("搬迁审核中");
					}else if (applyRecordBean.getApply().getStatus().equals("1")){
						shenghestatus_tv.setText("搬迁成功");
					}else if (applyRecordBean.getApply().getStatus().equals("2")){
						shenghestatus_tv.setText("搬迁失败");
					}
				}
			}
		};
	}
	

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangeShopAddressList.this.finish();
				ChangeShopAddressList.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		jiazai_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!MyIo.isConnect2(x.app())) {
					DefaultToast.shortToastImage(x.app(), "请检查网络是否有连接", 2);
				}else{
					nonet.setVisibility(View.GONE);
					// The no-net panel is hidden before fetching; the fetch repeats the
					// connectivity check itself.
					getData();
				}
			}
		});
		
		 nologin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ChangeShopAddressList.this,LoginActivity.class);
					ChangeShopAddressList.this.startActivity(intent);
					ChangeShopAddressList.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
	}
	

}
