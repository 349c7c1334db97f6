/*
 * Lets the user post a reply to a thread, either to the thread itself or aimed at another reply
 * when the caller passes "qpid" and "author". setUi reads the Intent extras, wires the buttons
 * and, on publish, starts a worker thread that POSTs the form with MyIo.HttpPost. The worker
 * reports one of three message codes through the Handler built in setHandler. On the main thread
 * that Handler dismisses the progress dialog, shows a toast and, on success, returns result code
 * 100 and finishes.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.Md5;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BlogReply extends Activity {

	EditText blogReplyContentEditText;
	TextView title;
	ImageButton blogReplyBackButton;
	Button blogReplyPubButton;
	ProgressDialog pd;
	/**
	 * Overwritten in setUi by the "tid" extra without a null check, unlike qpid and author.
	 */
	String tid = "";
	/**
	 * Stays "" unless a "qpid" extra is passed; while it is "", the POST leaves out the qpid
	 * field.
	 */
	String qpid = "";
	String author = "";
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_reply);
		setUi();
		setHandler();
	}
	
	private void setUi(){
		Intent intent = this.getIntent();
		tid = intent.getStringExtra("tid");
		if(intent.getStringExtra("qpid")!=null){
			qpid = intent.getStringExtra("qpid");
		}
		pd = new ProgressDialog(this);
		pd.setMessage("正在发表评论 . . .");
		// The top navigation's search button is reused as the publish button, with its background
		// swapped.
		blogReplyPubButton = (Button) findViewById(R.id.top_nav1_search);
		blogReplyPubButton.setBackgroundResource(R.drawable.blogpubbutton);
		blogReplyBackButton = (ImageButton)findViewById(R.id.top_nav1_back);
		title = (TextView)findViewById(R.id.top_nav1_title);
		title.setText(getString(R.string.blog_reply_title));
		blogReplyContentEditText = (EditText)findViewById(R.id.blogReplyContentEditText);
		if(intent.getStringExtra("author")!=null){
			author = intent.getStringExtra("author");
			blogReplyContentEditText.setHint("回复"+author+"的评论:");
		}else{
			blogReplyContentEditText.setHint("评论主贴:");
		}
		blogReplyPubButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				final String  replyString = blogReplyContentEditText.getText().toString();
				// Only exactly empty text is refused; the text is not trimmed, so whitespace-only
				// input is still posted.
				if(!replyString.equals("")){
					pd.show();
					// The HTTP call runs off the UI thread, and the outcome reaches the UI only
					// through the handler message.
					new Thread(new Runnable(){

						@Override
						public void run() {
							// This one Message is filled and sent by whichever branch below runs,
							// including the catch block.
							Message msg = new Message();
							try{
								String pubBlogApiString = MyString.APP_SERVER_PATH+"bbs/login/reply.htm";
								List <NameValuePair> valueList = new ArrayList<NameValuePair>();
								if(!qpid.equals("")){
									valueList.add(new BasicNameValuePair("qpid", qpid));
								}
								valueList.add(new BasicNameValuePair("tid", tid));
								valueList.add(new BasicNameValuePair("context", replyString));
								// The server gets the lowercased output of Md5.md5 applied to
								// User.bbsId, not the raw id.
								valueList.add(new BasicNameValuePair("uid",Md5.md5(User.bbsId).toLowerCase()));
								valueList.add(new BasicNameValuePair("uuid",User.uuid));
								valueList.add(new BasicNameValuePair("appcate", "1"));
								String pubRes = MyIo.HttpPost(pubBlogApiString, valueList);
								// A response containing this text calls User.autoLogin instead of
								// being parsed as JSON, and the handler is told the reply failed
								// on this path.
								if(pubRes.indexOf("sessionId参数")>=0){
									User.autoLogin(BlogReply.this);
									msg.what = REPLY_PUB_ERR;
									handler.sendMessage(msg);
								}else{
									JSONObject jsonObj = new JSONObject(pubRes);
									// On Android, getString on a JSON null yields "null", so a
									// null "errrorCode" means success; a missing key throws, and
									// the catch then reports it as NET_ERR.
									if(jsonObj.getString("errrorCode").equals("null")){
										msg.what = REPLY_PUB_OK;
									}else{
									 msg.what = REPLY_PUB_ERR;
									}
									handler.sendMessage(msg);
								}
							}catch(Exception e){
								e.printStackTrace();
								msg.what = NET_ERR;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}else{
					Toast.makeText(BlogReply.this, "请填写评论内容", Toast.LENGTH_LONG).show();
				}
			}});
		
		blogReplyBackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				BlogReply.this.finish();
				BlogReply.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}});
	}
	
	
	Handler handler;
	/**
	 * Message codes the worker thread sends to handler; only these three values get a toast.
	 */
	final static int REPLY_PUB_OK = 0;
	final static int REPLY_PUB_ERR = 1;
	final static int NET_ERR = 2;
	private void setHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message, before the code is checked.
				pd.dismiss();
				if(msg.what == REPLY_PUB_OK){
					Toast.makeText(BlogReply.this, "评论发表成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(BlogReply.this, BlogView.class);
					// Result code 100 signals a posted reply to the caller; the Intent itself
					// carries no extras.
					BlogReply.this.setResult(100, intent);
					BlogReply.this.finish();
				}else if(msg.what == REPLY_PUB_ERR){
					Toast.makeText(BlogReply.this, "评论发表失败", Toast.LENGTH_SHORT).show();
				}else if(msg.what == NET_ERR){
					Toast.makeText(BlogReply.this, "网络错误", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}};
	}
	
	@Override
	public void onBackPressed() {
		// The super call already finishes the activity; the extra finish is paired with the
		// right-slide animation used by the back button too.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
