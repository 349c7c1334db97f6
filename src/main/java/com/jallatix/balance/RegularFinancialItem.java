/*
 * Shows the details of one fixed-term product passed in the launching intent and decides what a
 * tap on the buy button does. onCreate reads the "level" string and the serialized "info" extras,
 * fills the title and detail views from info, and builds two text blocks with MessageFormat. The
 * buy button calls goBuy, which either opens RegularFinancialBuy with the same info directly, asks
 * for confirmation first through sureBuy, or shows a closed-subscription notice through overBuy.
 * The two dialogs share one layout and differ only in their text and in what the confirm button
 * does.
 */
package com.jallatix.balance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yunzhonggou.yiwukan.R;

import java.text.MessageFormat;

public class RegularFinancialItem extends BaseActivity {
	private Button yongjin_erhao_item_layout_btn;
	/**
	 * Assessment level from the intent; goBuy dereferences it only after the status check passes,
	 * so a missing extra throws there only for products with status "0".
	 */
	String level;
	/**
	 * Product record from the "info" extra; read by every view fill in onCreate and forwarded
	 * unchanged to the buy screen.
	 */
	private erhaoInfo info;
	private TextView yongjin_erhao_item_layout_buyprice;
	private TextView yongjin_erhao_item_layout_day;
	private TextView yongjin_erhao_item_layout_price;
	private TextView yongjin_erhao_item_layout_safe;
	private TextView yongjin_erhao_item_layout_yield;
	/**
	 * Seven placeholders filled by position in onCreate: name, term with a day suffix, risk name,
	 * subscription begin and end, then investment begin and end.
	 */
	private static final String detail ="产品名称：{0}   \n" + 
				"期限：{1}   \n" + 
				"风险等级： {2}    \n" + 
				"申购日期：{3}至 {4}   \n" + 
				"投资日期： {5}至 {6}";
	private TextView yongjin_erhao_item_layout_name;
	private TextView yongjin_erhao_item_layout_desc;
	/**
	 * Uses only {0}, repeated four times, so MessageFormat puts the product name at every
	 * occurrence.
	 */
	private static final String safe = "感谢您加入涌金钱包[{0}]期产品," + 
				"在您决定签定涌金钱包[{0}]期产品《认购协议》之前，请仔细阅读[{0}]期产品《认购协议》、《涌金钱包[{0}]期产品产品说明书》及本风险申明书和其他有关信息，独立做出是否签署涌金钱包[{0}]期产品《认购协议》的决策。";
	private TextView yongjin_erhao_item_layout_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongjin_erhao_item_layout);
		level=getIntent().getStringExtra("level");
		// info must be present: if the extra is missing, the first getter call below throws
		// NullPointerException and the screen never finishes creating.
		info = (erhaoInfo) getIntent().getSerializableExtra("info");
		ImageButton top_nav1_back=(ImageButton)findViewById(R.id.top_nav1_back);
		top_nav1_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		yongjin_erhao_item_layout_btn=(Button)findViewById(R.id.yongjin_erhao_item_layout_btn);
		yongjin_erhao_item_layout_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					goBuy();
					
				}
			});
		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("涌金钱包(云中购)2号");
		
		 yongjin_erhao_item_layout_name= (TextView) findViewById(R.id.yongjin_erhao_item_layout_name);
		 yongjin_erhao_item_layout_name.setText(info.getProductname());
		 
		 yongjin_erhao_item_layout_yield= (TextView) findViewById(R.id.yongjin_erhao_item_layout_yield);
		 yongjin_erhao_item_layout_yield.setText(info.getExceptrate()+"%");
		 
		 yongjin_erhao_item_layout_day= (TextView) findViewById(R.id.yongjin_erhao_item_layout_day);
		 yongjin_erhao_item_layout_day.setText(info.getSelldays()+"天");
		 
		 yongjin_erhao_item_layout_price= (TextView) findViewById(R.id.yongjin_erhao_item_layout_price);
		 yongjin_erhao_item_layout_price.setText(info.getStartmoney());
		 
		 yongjin_erhao_item_layout_safe= (TextView) findViewById(R.id.yongjin_erhao_item_layout_safe);
		 yongjin_erhao_item_layout_safe.setText(info.getRiskname());
		 
		 yongjin_erhao_item_layout_buyprice= (TextView) findViewById(R.id.yongjin_erhao_item_layout_buyprice);
		 yongjin_erhao_item_layout_buyprice.setText("随时可买,"+info.getStartmoney()+"元起购");
		 
		 yongjin_erhao_item_layout_desc=(TextView) findViewById(R.id.yongjin_erhao_item_layout_desc);
		 // The term is passed as an already joined string, so with 30 selling days the second line
		 // reads "期限：30天" rather than a formatted number.
		 yongjin_erhao_item_layout_desc.setText(MessageFormat.format(detail,info.getProductname(),info.getSelldays()+"天", info.getRiskname(), info.getPublishdatebegin() , info.getPublishdateend(), info.getSelldatebegin(),info.getSelldateend()));
		
		 yongjin_erhao_item_layout_info=(TextView) findViewById(R.id.yongjin_erhao_item_layout_info);
		 yongjin_erhao_item_layout_info.setText(MessageFormat.format(safe,info.getProductname()));
	}
	/**
	 * The risk check applies only to products with status "0". When it matches, the confirm
	 * dialog alone decides whether the buy screen opens. Both strings must match
	 * exactly.
	 */
	public void goBuy() {
		// Conservative investors must confirm before buying a high-risk product
		if("0".equals(info.getProductstatus())&&level.equals("保守型")&&info.getRiskname().equals("高风险")){
			// Returning here keeps the direct branch below from also opening the buy screen before
			// the user has confirmed.
			sureBuy();
			return;
		}
			// Worked cases: status "0" with any other level or risk opens the buy screen at once;
			// any other status, including null, goes to overBuy whatever the level.
			if("0".equals(info.getProductstatus())){
				Intent target = new Intent(this,RegularFinancialBuy.class);
				target.putExtra("info", info);
				startActivity(target);
				overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
			}else{
				overBuy();				
			}
		
	}

	

	private void sureBuy() {
		// A new dialog and view are built on every call; inflate is a field inherited from
		// BaseActivity.
		final Dialog dialog1 = new Dialog(this, R.style.dialog);
		final View v = inflate.inflate(R.layout.alterdialog_layout, null);
		dialog1.setContentView(v);
		// Touching outside behaves like cancel: the dialog closes and the buy screen is not
		// opened.
		dialog1.setCanceledOnTouchOutside(true);
		final Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		final TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		final TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_title.setText("购买产品");
		alter_dialog_content.setText("根据您提供的结果,您属于保守型,确定要购买此高风险的产品");
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing first means the dialog is gone when the user comes back from the buy
				// screen.
				dialog1.dismiss();
				// Same target and extra as the direct branch in goBuy, so both paths hand the buy
				// screen an identical record.
				Intent target = new Intent(RegularFinancialItem.this,RegularFinancialBuy.class);
				target.putExtra("info", info);
				startActivity(target);
				overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
				
			}
		});
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}
	/**
	 * Notice only: both buttons just dismiss, and the user stays on this screen.
	 */
	private void overBuy() {
		final Dialog dialog1 = new Dialog(this, R.style.dialog);
		final View v = inflate.inflate(R.layout.alterdialog_layout, null);
		dialog1.setContentView(v);
		dialog1.setCanceledOnTouchOutside(true);
		final Button cancelButton = (Button) v
				.findViewById(R.id.alterDialog_cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
		final TextView alter_dialog_title = (TextView) v
				.findViewById(R.id.alter_dialog_title);
		final TextView alter_dialog_content = (TextView) v
				.findViewById(R.id.alter_dialog_content);
		alter_dialog_content.setVisibility(View.VISIBLE);
		alter_dialog_title.setText("购买提示");
		alter_dialog_content.setText("该产品已经申购结束，敬请关注下一期产品");
		sureButton.setText("确定");
		// The confirm button does the same as cancel here, since the product can no longer be
		// bought.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();			
			}
		});
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();
	}
}
