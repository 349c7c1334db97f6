/*
 * Shows a private-message conversation with one forum member, whose id and name arrive as the
 * intent extras bbsId and bbsName. Worker threads do all HTTP work and report to the main-thread
 * handler by message code. loadList fills dataList and posts 11, which builds the rows and arms a
 * one-shot 30-second timer. That timer posts 15, which starts the polling thread; from then on,
 * each poll posts 13 to rebuild every row. Sending posts 1 or 2, and a successful send clears the
 * list and reloads it. A long press on a row stores its pmid in pmidString for the popup's delete
 * button, whose result arrives as 16.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.HardInfo;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.SmileyParser;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BlogSendMsg extends Activity {
	SmileyParser smileyParser;
	String bbsId;
	String bbsName;
	/**
	 * Shared scratch map that both the initial loader and the polling thread reassign for each
	 * parsed message.
	 */
	HashMap<String, Object> dataMap = null;
	/**
	 * One map per message with the keys message, authorid, dateline and pmid, in server order; the
	 * row views are built from it in reverse, so index 0 ends up at the bottom.
	 */
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	ImageView sendMsgUserFaceImageView;
	TextView sendMsgUserNameTextView;
	EditText sendMsgEditText;
	Button sendMsgButton;
	LinearLayout msgListLayout;
	ProgressBar loadMsgProgressBar;
	ProgressBar sendMsgProgressBar;
	ScrollView msgListScrollView1;
	Handler handler;
	Thread thread;
	SharedPreferences sp;
	/**
	 * Copied from User.bbsId when the activity object is created, and compared with each message's
	 * authorid to decide which of the two row layouts shows.
	 */
	String myBbsid = User.bbsId;
	int page = 1;
	int send = 0;
	/**
	 * Keeps the polling loop going and lets the first-load timer be scheduled; the lifecycle
	 * methods below switch it off and on.
	 */
	boolean isRunning = true;
	/**
	 * Goes false as soon as the polling thread begins running, so later 15 messages do not call
	 * start on the same Thread again, which would throw.
	 */
	boolean isGoing = true;
	SoundPool soundPool;
	int sound1;
	View popView;
	PopupWindow popupWindow;
	View selectorView = null;
	/**
	 * pmid of the long-pressed row; an empty string means no row is selected for deletion.
	 */
	String pmidString = "";

	BroadcastReceiver broadcastReceiver;
	Button loadRecordButton;
	int height = 0;

	Timer timer;
	TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_send_msg);
		// At most two simultaneous streams on the music stream; the loaded sound id is kept in
		// sound1.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		sound1 = soundPool.load(this, R.raw.dingdong, 1);

		// The handler must exist before setUi, because setUi starts threads that post to it
		// straight away.
		setHandler();
		setUi();
		// Built here but started only by message 15, which the timer armed after the first
		// successful load sends.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isGoing = false;
				while (isRunning) {
					try {
						// Reset on each pass, so every poll asks for page 1 with pagesize 20.
						page = 1;
						// Each poll builds a new list, and message 13 puts it in place of dataList
						// on the main thread as it rebuilds every row from it, so dataList and the
						// row views stay in step, index for index.
						ArrayList<HashMap<String, Object>> pollList = new ArrayList<HashMap<String, Object>>();
						String apiString = MyString.APP_SERVER_PATH + "bbs/login/message/user/list.htm?pagesize=20&uuid="
								+ User.uuid + "&fid=" + bbsId + "&page=" + page;
						String resString = MyIo.HttpGet(apiString);
						// A reply containing this text triggers User.autoLogin, and break then
						// ends the polling thread for good.
						if (resString.indexOf("sessionId参数") >= 0) {
							User.autoLogin(BlogSendMsg.this);
							break;
						} else {
							// A reply of exactly {} counts as no messages; message 14 only hides
							// the spinner and leaves the current rows in place.
							if (!resString.equals("{}")) {
								JSONObject resJsonObject = new JSONObject(resString);
								JSONArray jsArray = resJsonObject.getJSONArray("common");
								int jsCount = jsArray.length();
								for (int i = 0; i < jsCount; i++) {
									JSONObject item = (JSONObject) jsArray.get(i);
									dataMap = new HashMap<String, Object>();
									dataMap.put("message", item.getString("message"));
									dataMap.put("authorid", item.getString("authorid"));
									dataMap.put("dateline", MyString.TimeStampToDate(item.getString("dateline")));
									dataMap.put("pmid", item.getString("pmid"));
									pollList.add(dataMap);
								}
								Message msg = new Message();
								msg.what = 13;
								msg.obj = pollList;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 14;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						// A parse or network exception skips this round only; the loop still
						// sleeps and tries again.
						Log.d("msgError", e.toString());
					}
					try {
						// isRunning is checked only after this sleep, so after a stop the thread
						// may go on for up to 30 seconds before it exits.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setUi() {
		smileyParser = new SmileyParser(BlogSendMsg.this);
		Intent intent = getIntent();
		bbsId = intent.getStringExtra("bbsId");
		bbsName = intent.getStringExtra("bbsName");

		loadRecordButton = (Button) findViewById(R.id.loadRecordButton);
		loadRecordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BlogSendMsg.this, Record.class);
				intent.putExtra("bbsId", bbsId);
				intent.putExtra("bbsName", bbsName);
				startActivity(intent);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		msgListScrollView1 = (ScrollView) findViewById(R.id.msgListScrollView1);
		loadMsgProgressBar = (ProgressBar) findViewById(R.id.loadMsgProgressBar);
		sendMsgProgressBar = (ProgressBar) findViewById(R.id.sendMsgProgressBar);
		sendMsgUserFaceImageView = (ImageView) findViewById(R.id.sendMsgUserFaceImageView);
		// Loads the other member's face from User.getFaceItem, then from the network, then falls
		// back to the def_face drawable, and hands the result to message 10.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = User.getFaceItem(bbsId);
				if (bitmap == null) {
					bitmap = MyIo.returnBitMap(User.getUserFaceUrlSmall(bbsId));
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.def_face);
					}
				}
				Message msg = new Message();
				msg.what = 10;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}).start();
		sendMsgUserNameTextView = (TextView) findViewById(R.id.sendMsgUserNameTextView);
		sendMsgUserNameTextView.setText(bbsName);
		sendMsgEditText = (EditText) findViewById(R.id.sendMsgEditText);
		sendMsgEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The 500 ms delay lets the keyboard and layout settle before jumping to the
				// bottom of the list.
				scrollTo(500);
			}
		});
		sendMsgButton = (Button) findViewById(R.id.sendMsgButton);
		msgListLayout = (LinearLayout) findViewById(R.id.msgListLayout);

		popView = getLayoutInflater().inflate(R.layout.message3deletepop, null);
		Button deleteButton = (Button) popView.findViewById(R.id.message3_delete_button);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popuwindowbg));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores taps when no row has been long-pressed since the last delete finished.
				if (!pmidString.equals("")) {
					loadMsgProgressBar.setVisibility(View.VISIBLE);
					popupWindow.dismiss();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String apiString = MyString.APP_SERVER_PATH + "bbs/login/message/user/delbypmid.htm?uuid="
									+ User.uuid + "&fid=" + bbsId + "&pmid=" + pmidString;
							String resString = MyIo.HttpGet(apiString);
							if (resString.indexOf("sessionId参数") >= 0) {
								User.autoLogin(BlogSendMsg.this);
								// a failed delete, so the spinner ends
								handler.sendMessage(handler.obtainMessage(16, resString));
							} else {
								Log.e("resString", resString);
								Message msg = new Message();
								msg.what = 16;
								msg.obj = resString;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
			}
		});

		loadList();
		setSendMsg();
	}

	/**
	 * Appends to dataList rather than replacing it, and message 11 indexes dataList from 0 up to
	 * the count it receives. A caller reloading the list must therefore clear dataList first, as
	 * case 1 does.
	 */
	void loadList() {
		loadMsgProgressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					String apiString = MyString.APP_SERVER_PATH + "bbs/login/message/user/list.htm?pagesize=20&uuid="
							+ User.uuid + "&fid=" + bbsId;
					String resString = MyIo.HttpGet(apiString);
					if (resString.indexOf("sessionId参数") >= 0) {
						User.autoLogin(BlogSendMsg.this);
						// nothing to show, so the spinner ends as for an empty poll
						handler.sendEmptyMessage(14);
					} else {
						if (!resString.equals("{}")) {
							JSONObject resJsonObject = new JSONObject(resString);
							JSONArray jsArray = resJsonObject.getJSONArray("common");
							int jsCount = jsArray.length();
							for (int i = 0; i < jsCount; i++) {
								JSONObject item = (JSONObject) jsArray.get(i);
								dataMap = new HashMap<String, Object>();
								dataMap.put("message", item.getString("message"));
								dataMap.put("authorid", item.getString("authorid"));
								dataMap.put("dateline", MyString.TimeStampToDate(item.getString("dateline")));
								dataMap.put("pmid", item.getString("pmid"));
								dataList.add(dataMap);
							}
							Message msg = new Message();
							msg.what = 11;
							msg.obj = jsCount;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 12;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Log.d("msgError", e.toString());
				}

			}
		}).start();
	}

	void setSendMsg() {
		sendMsgButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String msgString = sendMsgEditText.getText().toString();
				// Text that is only whitespace is rejected with a toast, and no request is made.
				if (msgString.trim().length() > 0) {
					if (MyIo.isConnect(BlogSendMsg.this)) {
						sendMsgProgressBar.setVisibility(View.VISIBLE);
						sendMsgButton.setVisibility(View.GONE);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									String sendMsgApiPost = MyString.APP_SERVER_PATH + "bbs/login/message/send.htm";
									List<NameValuePair> valueList = new ArrayList<NameValuePair>();
									valueList.add(new BasicNameValuePair("fid", bbsId));
									valueList.add(new BasicNameValuePair("message", msgString));
									valueList.add(new BasicNameValuePair("uuid", User.uuid));
									String sendRes = MyIo.HttpPost(sendMsgApiPost, valueList);
									if (sendRes.indexOf("sessionId参数") >= 0) {
										User.autoLogin(BlogSendMsg.this);
										// a failed send, so the send button comes back
										handler.sendEmptyMessage(2);
									} else {
										Message msg = new Message();
										// Only the exact reply "true" counts as a successful send;
										// any other reply posts 2.
										if (sendRes.equals("true")) {
											msg.what = 1;
										} else {
											msg.what = 2;
										}
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.d("sendError", e.toString());
								}
							}
						}).start();
					} else {
						Toast.makeText(BlogSendMsg.this, "网络错误，请检查网络连接", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(BlogSendMsg.this, "请填写内容！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void setHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// Codes 10 to 16 and 1 to 2 come from the worker threads and the timer; all run
				// here on the main thread, which is the only place that touches views.
				switch (msg.what) {
				case 10:
					sendMsgUserFaceImageView.setImageBitmap((Bitmap) msg.obj);
					break;
				case 11:
					loadMsgProgressBar.setVisibility(View.GONE);
					// Walks from the last parsed index down to 0, so the first item the server
					// returned is appended last and sits at the bottom of the list.
					for (int i = Integer.valueOf(msg.obj.toString()) - 1; i >= 0; i--) {
						View msgItemView = getLayoutInflater().inflate(R.layout.msg_item, null);
						TextView msgFromItemMessageTextView = (TextView) msgItemView
								.findViewById(R.id.msgFromItemMessageTextView);
						TextView msgFromItemTimeTextView = (TextView) msgItemView
								.findViewById(R.id.msgFromItemTimeTextView);
						TextView msgToItemMessageTextView = (TextView) msgItemView
								.findViewById(R.id.msgToItemMessageTextView);
						TextView msgToItemTimeTextView = (TextView) msgItemView.findViewById(R.id.msgToItemTimeTextView);
						LinearLayout msgFromItemLayout = (LinearLayout) msgItemView
								.findViewById(R.id.msgFromItemLayout);
						LinearLayout msgToItemLayout = (LinearLayout) msgItemView.findViewById(R.id.msgToItemLayout);
						final int index = i;
						// getWidth reads 0 on these freshly inflated views because they have not
						// been laid out yet. So for the user's own messages width takes the else
						// branch and becomes disWidth*3/4; with disWidth 720 that is 540. For the
						// other member's messages it stays 0.
						int width = 0;

						String curId = dataList.get(i).get("authorid").toString();
						String pmind = dataList.get(i).get("pmid").toString();
						// The pmid tag is what case 16 later uses to find and remove this row
						// after a delete.
						msgItemView.setTag(pmind);
						if (curId.equals(myBbsid)) {
							msgFromItemLayout.setVisibility(View.GONE);
							msgToItemLayout.setVisibility(View.VISIBLE);
							msgToItemMessageTextView.setText(dataList.get(i).get("message").toString());
							msgToItemTimeTextView.setText(dataList.get(i).get("dateline").toString());
							if (msgToItemTimeTextView.getWidth() > msgToItemMessageTextView.getWidth()) {
								width = msgToItemTimeTextView.getWidth();
							} else {
								width = msgToItemMessageTextView.getWidth();
							}
							if (width > HardInfo.disWidth / 2) {
								width = HardInfo.disWidth / 2;
							} else {
								width = HardInfo.disWidth * 3 / 4;
							}
						} else {
							msgFromItemLayout.setVisibility(View.VISIBLE);
							msgToItemLayout.setVisibility(View.GONE);
							msgFromItemMessageTextView.setText(dataList.get(i).get("message").toString());
							msgFromItemTimeTextView.setText(dataList.get(i).get("dateline").toString());
							if (msgFromItemTimeTextView.getWidth() > msgFromItemMessageTextView.getWidth()) {
								width = msgFromItemTimeTextView.getWidth();
							} else {
								width = msgFromItemMessageTextView.getWidth();
							}
							if (width > HardInfo.disWidth / 2) {
								width = HardInfo.disWidth / 2;
							}
						}
						msgListLayout.addView(msgItemView);
						final int width2 = width;
						msgFromItemLayout.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								// Reads dataList when the row is pressed, not when it was built,
								// so the pmid comes from whatever list dataList points to at that
								// moment.
								pmidString = dataList.get(index).get("pmid").toString();
								int[] location = { 0, 0 };
								msgItemView.getLocationInWindow(location);
								// Puts the delete popup at x = width2 and 140 pixels above the
								// row's top edge in window coordinates.
								popupWindow.showAtLocation(msgItemView, Gravity.NO_GRAVITY, width2, location[1] - 140);
								return false;
							}
						});

						msgToItemLayout.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								pmidString = dataList.get(index).get("pmid").toString();
								int[] location = { 0, 0 };
								msgItemView.getLocationInWindow(location);
								popupWindow.showAtLocation(msgItemView, Gravity.NO_GRAVITY, width2, location[1] - 140);
								return false;
							}
						});

					}

					// After the first load, the list scrolls to the bottom, and a single TimerTask
					// posts 15 after 30 seconds to start polling.
					loadRecordButton.setVisibility(View.VISIBLE);
					scrollTo(0);
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 15;
							handler.sendMessage(msg);
						}
					};
					// If the activity was stopped while the list loaded, no timer is scheduled,
					// and polling does not begin.
					if (isRunning) {
						timer.schedule(task, 30000);
					}
					break;
				case 12:
					loadMsgProgressBar.setVisibility(View.GONE);
					Toast.makeText(BlogSendMsg.this, "没有对话内容", Toast.LENGTH_LONG).show();
					break;
				case 13:
					loadMsgProgressBar.setVisibility(View.GONE);

					// A poll refresh rebuilds every row instead of appending, because dataList is
					// replaced wholesale by the poll's list.
					msgListLayout.removeAllViews();
					// The poll's list replaces dataList here, on the main thread, so the
					// long-press listeners below index the same list the rows were built from.
					dataList = (ArrayList<HashMap<String, Object>>) msg.obj;

					for (int i = dataList.size() - 1; i >= 0; i--) {
						View msgItemView = getLayoutInflater().inflate(R.layout.msg_item, null);
						TextView msgFromItemMessageTextView = (TextView) msgItemView
								.findViewById(R.id.msgFromItemMessageTextView);
						TextView msgFromItemTimeTextView = (TextView) msgItemView
								.findViewById(R.id.msgFromItemTimeTextView);
						TextView msgToItemMessageTextView = (TextView) msgItemView
								.findViewById(R.id.msgToItemMessageTextView);
						TextView msgToItemTimeTextView = (TextView) msgItemView.findViewById(R.id.msgToItemTimeTextView);
						LinearLayout msgFromItemLayout = (LinearLayout) msgItemView
								.findViewById(R.id.msgFromItemLayout);
						LinearLayout msgToItemLayout = (LinearLayout) msgItemView.findViewById(R.id.msgToItemLayout);
						final int index = i;
						int width = 0;

						String curId = dataList.get(i).get("authorid").toString();
						msgItemView.setTag(dataList.get(i).get("pmid"));

						if (curId.equals(myBbsid)) {
							msgFromItemLayout.setVisibility(View.GONE);
							msgToItemLayout.setVisibility(View.VISIBLE);
							msgToItemMessageTextView.setText(dataList.get(i).get("message").toString());
							msgToItemTimeTextView.setText(dataList.get(i).get("dateline").toString());
							if (msgToItemTimeTextView.getWidth() > msgToItemMessageTextView.getWidth()) {
								width = msgToItemTimeTextView.getWidth();
							} else {
								width = msgToItemMessageTextView.getWidth();
							}
							if (width > HardInfo.disWidth / 2) {
								width = HardInfo.disWidth / 2;
							} else {
								width = HardInfo.disWidth * 3 / 4;
							}
						} else {
							msgFromItemLayout.setVisibility(View.VISIBLE);
							msgToItemLayout.setVisibility(View.GONE);
							msgFromItemMessageTextView.setText(dataList.get(i).get("message").toString());
							msgFromItemTimeTextView.setText(dataList.get(i).get("dateline").toString());
							if (msgFromItemTimeTextView.getWidth() > msgFromItemMessageTextView.getWidth()) {
								width = msgFromItemTimeTextView.getWidth();
							} else {
								width = msgFromItemMessageTextView.getWidth();
							}
							if (width > HardInfo.disWidth / 2) {
								width = HardInfo.disWidth / 2;
							}
						}
						msgListLayout.addView(msgItemView);
						final int width2 = width;
						msgFromItemLayout.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								pmidString = dataList.get(index).get("pmid").toString();
								int[] location = { 0, 0 };
								msgItemView.getLocationInWindow(location);
								popupWindow.showAtLocation(msgItemView, Gravity.NO_GRAVITY, width2, location[1] - 140);
								return false;
							}
						});

						msgToItemLayout.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								pmidString = dataList.get(index).get("pmid").toString();
								int[] location = { 0, 0 };
								msgItemView.getLocationInWindow(location);
								popupWindow.showAtLocation(msgItemView, Gravity.NO_GRAVITY, width2, location[1] - 140);
								return false;
							}
						});
					}
					// Unlike case 11, no timer is armed here, because the polling thread keeps
					// looping on its own.
					scrollTo(0);
					break;
				case 14:
					loadMsgProgressBar.setVisibility(View.GONE);
					break;
				case 1:
					sendMsgProgressBar.setVisibility(View.GONE);
					sendMsgButton.setVisibility(View.VISIBLE);
					sendMsgEditText.setText("");
					// Clearing dataList before loadList keeps the count in message 11 in line with
					// dataList's indices. The reloaded list arrives through 11 again, and its
					// later 15 finds isGoing false.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dataList.clear();
							msgListLayout.removeAllViews();
							loadList();
						}
					}, 500);
					Toast.makeText(BlogSendMsg.this, "发送成功", Toast.LENGTH_LONG).show();
					break;
				case 2:
					sendMsgProgressBar.setVisibility(View.GONE);
					sendMsgButton.setVisibility(View.VISIBLE);
					// The typed text is cleared on failure as well as on success.
					sendMsgEditText.setText("");

					Toast.makeText(BlogSendMsg.this, "发送失败", Toast.LENGTH_LONG).show();
					break;
				case 15:
					// Calls start only when the thread has not yet begun running, so a Thread
					// object is started at most once through this path.
					if (isGoing) {
						thread.start();
					}
					break;
				case 16:
					loadMsgProgressBar.setVisibility(View.GONE);
					// Only the reply "true" removes the row; the view is found by the pmid tag set
					// when the row was built.
					if (msg.obj.toString().equals("true")) {
						selectorView = msgListLayout.findViewWithTag(pmidString);
						if (selectorView != null) {
							msgListLayout.removeView(selectorView);
						}
						Toast.makeText(BlogSendMsg.this, "删除成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(BlogSendMsg.this, "删除失败", Toast.LENGTH_LONG).show();
					}
					// Clearing the selection makes the delete button ignore further taps until
					// another row is long-pressed.
					pmidString = "";
					break;
				}
				super.handleMessage(msg);

			}
		};
	}

	/**
	 * The parameter is the delay in milliseconds and hides the Timer field of the same name.
	 */
	void scrollTo(long timer) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Child 0 is the content inside the ScrollView; scrolling to its full height lands
				// at the bottom, since ScrollView clamps the position.
				int scrollHeight = msgListScrollView1.getChildAt(0).getHeight();
				msgListScrollView1.scrollTo(0, scrollHeight);
			}
		}, timer);
	}

	@Override
	protected void onStop() {
		// Lets the polling loop end after its current sleep, and stops a pending first load from
		// arming the timer.
		isRunning = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		isRunning = false;
		// finish comes before the custom slide transition, which overridePendingTransition applies
		// to this close.
		BlogSendMsg.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Setting the flag again keeps polling alive only if the loop is still running; once run
		// has returned, the thread is not started again.
		isRunning = true;
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		height = popView.getHeight();
		super.onWindowFocusChanged(hasFocus);
	}
}
