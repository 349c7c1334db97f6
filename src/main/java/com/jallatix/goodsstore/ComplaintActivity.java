/*
 * Lets a logged-in user file a complaint against the shop whose id, name and market info, plus a
 * user id, arrive as intent extras. onCreate reads the extras, setUi binds the views and prefills
 * the reported page address and contact phone, and setHandler creates the Handler that turns
 * message codes into toasts. On submit, onClick joins the checked complaint types into a
 * comma-separated code string and checks the required fields. It then either sends code 2 or posts
 * the form, and the post callback sends code 1 on success or 3 otherwise.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintActivity extends Activity implements View.OnClickListener{
	private Button kefu,commit;
	private CheckBox maoyijiufen_cb,store_err_cb,goods_err_cb,phone_err_cb;
	private EditText ts_people_num_edit,miaoshu_edit;
	private TextView wangzhi_edit,shejishangpu,title;
	Intent intent;
	String marketInfo,shopName,userId,shopId;
	String goods,store,phone,maoyi;
	private Toast toast;
	private ImageButton complaintBackButton;// 返回
	ProgressDialog progressDialog;
	Handler handler;
	private Button ts_history;
	SharedPreferences sp;
	/**
	 * Comma-joined complaint type codes for the current submit, rebuilt from the checkboxes on
	 * every press of the commit button.
	 */
	String typeNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint);
		intent=getIntent();
		userId=intent.getStringExtra("userId");
		marketInfo=intent.getStringExtra("marketInfo");
		shopName=intent.getStringExtra("shopName");
		shopId=intent.getStringExtra("shopID");
		// The extras must be read before setUi, which puts userId, shopName and marketInfo into
		// the views; setHandler must run before any submit because onClick sends to handler.
		setUi();
		setHandler();
	}
	public void setUi(){
		progressDialog=new ProgressDialog(this);
		kefu=(Button) findViewById(R.id.kefu_phone);
		commit=(Button) findViewById(R.id.tousu_commit_bt);
		miaoshu_edit=(EditText) findViewById(R.id.miaoshu_edit);
		wangzhi_edit=(TextView) findViewById(R.id.wangzhi_edit);
		// The reported page address is derived from the userId extra; a missing extra yields the
		// text "null" through string concatenation.
		wangzhi_edit.setText("http://www.market.example/hu/"+userId+".html");
		ts_people_num_edit=(EditText) findViewById(R.id.ts_people_num_edit);
		ts_people_num_edit.setText(User.mobile);
		shejishangpu=(TextView) findViewById(R.id.shejishangpu_edit);
		shejishangpu.setText(shopName+marketInfo);
		maoyijiufen_cb=(CheckBox) findViewById(R.id.maoyijiufen_cb);
		goods_err_cb=(CheckBox) findViewById(R.id.goods_err_cb);
		store_err_cb=(CheckBox) findViewById(R.id.store_err_cb);
		phone_err_cb=(CheckBox) findViewById(R.id.phone_err_cb);
		complaintBackButton=(ImageButton) findViewById(R.id.top_nav1_back);
		ts_history=(Button) findViewById(R.id.tousu_history_bt);
		ts_history.setTextColor(getResources().getColor(R.color.white));
		title=(TextView) findViewById(R.id.top_nav1_title);
		title.setText("投诉");
		complaintBackButton.setOnClickListener(this);
		ts_history.setOnClickListener(this);
		kefu.setOnClickListener(this);
		commit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_nav1_back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.kefu_phone:
			// 电话
			Intent mobileIntent = new Intent();
			mobileIntent.setAction(Intent.ACTION_DIAL);
			mobileIntent.setData(Uri.parse("tel:05790000000"));
			startActivity(mobileIntent);
			break;
		case R.id.tousu_history_bt:
			//历史投诉记录
			Intent intent =new Intent(ComplaintActivity.this,Complaint_history_Activity.class);
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tousu_commit_bt:
			//检查是否登录
			if(User.userId.equals("")){
				Intent intent2=new Intent(ComplaintActivity.this,LoginActivity.class);
				intent2.putExtra("start",5);
				startActivity(intent2);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
			// The dialog is shown before validation; each of handler codes 1, 2 and 3 dismisses
			// it, so both the validation and network outcomes close it.
			progressDialog.show();
			// Codes are added in the fixed checkbox order goods, store, phone, trade dispute,
			// whatever order the boxes were ticked in.
			List<String> list=new ArrayList<String>();
			if (goods_err_cb.isChecked()) {
				list.add("01");
			}
			if (store_err_cb.isChecked()) {
				list.add("03");
			}
			if (phone_err_cb.isChecked()) {
				list.add("04");
			}
			if (maoyijiufen_cb.isChecked()) {
				list.add("99");
			}

			String reportUrl = wangzhi_edit.getText().toString();
			String context = miaoshu_edit.getText().toString();
			String userTelephone = ts_people_num_edit.getText().toString();
			// 重新拼接举报类型，避免沿用上次提交的值
			typeNo="";
			// Example: goods and phone checked gives list [01, 04]; the loop builds "01" then
			// "01,04". A single box gives just its code, and none leaves typeNo empty.
			if(list.size()>0)
		    {
			      if(list.size()==1)
			      {
				     typeNo=list.get(0);
			       }
		          else
		          {
				     for(int i=0;i<list.size();i++)
				     {
					   if(i==0)
					   {
						 typeNo+=list.get(i);
					   }
					   else
					  {
						typeNo+=","+list.get(i);
					  }
				    }
			      }
		     }
			// Description, at least one type and a phone number are all required; if any is
			// missing only message 2 is sent and no request is made.
			if ((context.equals("")||list.size()<1||userTelephone.equals(""))) {
				// 当描述,举报类型，联系电话必要项为空
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}else{
				String urlApi = MyString.APP_SERVER_PATH+"login/shop/addreport.htm";
				//post
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uuid", User.uuid);
				map.put("reportUrl", reportUrl);
				map.put("shopId", shopId);
				map.put("typeNo", typeNo);
				map.put("context", context);
				if (!userTelephone.equals("")) {
					map.put("userTelephone", userTelephone);
				}
				XUtilsHttp.Post(urlApi, map, new XutilsCallBack<String>() {
					@Override
					public void onSuccess(String resoutString) {
						// Only a response body exactly equal to "true" counts as success; any
						// other body posts code 3.
						if (resoutString.equals("true")) {
							// 投诉成功
							Message msg = new Message();
							msg.what = 1;
							ComplaintActivity.this.handler.sendMessage(msg);
						} else {
							// 投诉错误
							Message msg = new Message();
							msg.what = 3;
							ComplaintActivity.this.handler.sendMessage(msg);
						}
					}
				});
			}
		
			break;
		default:
			break;
		}
	}
	//消息提示
	void setHandler(){
		// The no-argument Handler binds to the Looper of the creating thread, the main thread
		// here, so handleMessage may touch views even when messages come from network callbacks.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressDialog.dismiss();
					showTextToast("投诉成功");
					break;
				case 2:
					progressDialog.dismiss();
					showTextToast("描述,举报类型与联系电话为必填项,请您填写后提交。");
					break;
				case 3:
					progressDialog.dismiss();
					showTextToast("提交失败，请您重试。");
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * 显示Toast
	 * @param msg
	 */
	private void showTextToast(String msg) {
		// One Toast is reused, so a new message replaces the text of the one showing instead of
		// queueing another.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * 返回键退出
	 */
	@Override
	public void onBackPressed() {
		// Applies the same right-slide exit animation as the top back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
   
}
