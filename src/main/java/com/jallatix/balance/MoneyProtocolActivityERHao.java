/*
 * Shows a fixed list of terms, risk and product documents for a wealth product, each opened in
 * AdvertWebView. onCreate fills the top header text. Each document method builds an explicit
 * Intent carrying a heading and a page URL, starts the web view, and slides it in from the left.
 * Back navigation through the system back key or goBack closes the screen with the opposite
 * right-slide animation. The activity keeps no state besides the header view.
 */
package com.jallatix.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallatix.goodsstore.AdvertWebView;
import com.yunzhonggou.yiwukan.R;

public class MoneyProtocolActivityERHao extends Activity {

	private TextView title;//顶部标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erhao_protocol_layout);
		// The header view is looked up in the layout inflated just above, so setContentView must
		// run first; otherwise findViewById finds nothing and setText fails with a null reference.
		title=(TextView) findViewById(R.id.layout_top_title);
		title.setText("服务条款及风险提示");
	}
	//协议文本点击跳转到对应的互联网网页
	public void wenquan(View v){
		// Every document method uses this same pattern and differs only in two extras: "title"
		// holds the heading text and "targetid" holds the page address. A new document needs a new
		// public method with the View parameter and both keys spelled exactly as here.
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","风险承受能力评估问卷（示例商城）");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/questionnaire.html");
		startActivity(intent);
		// Android applies overridePendingTransition only to the transition just requested, so it
		// must follow startActivity directly to give the left slide-in.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void shenqingbiao(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","金融资产交易所注册投资者申请表（个人）");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/Investor_application.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void shouquanshu(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","商户授权书");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/merchant_authorization.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void rengou(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","涌金钱包不定期开放式系列产品");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/open_product.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void shuoming(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","涌金系列-产品说明书");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/product_manual.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void fengxianshenming(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","涌金系列-产品认购协议");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/product_subscription_agreement.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void gerenban(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","申请加入天金所会员（注册投资者）协议书（个人版）");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/application.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * The new1 to new4 handlers point at bank product pages with short file names, but they still
	 * pass the full title and address pair like the other handlers.
	 */
	public void new1(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","浙江稠州商业银行“财丰理财”CF170397期理财产品说明书");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/f4.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void new2(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","浙江稠州商业银行“财丰理财”理财产品客户权益须知");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/f6.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void new3(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","浙江稠州商业银行”财丰理财“理财产品风险揭示书");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/f7.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	public void new4(View v){
		Intent intent=new Intent(MoneyProtocolActivityERHao.this,AdvertWebView.class);
		intent.putExtra("title","浙江稠州商业银行“财丰理财”理财产品客户权益须知（电子银行版）");
		intent.putExtra("targetid","http://static.portal.example/mobile/finances/f0.html");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// The right-slide pair reverses the left-slide used when a document opens, so closing this
		// screen visually mirrors opening one.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	//返回箭头，关闭当前页面
	public void goBack(View v){
		// This closes the screen the same way the back key does, with the same right-slide
		// animation, so both exits look alike.
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
