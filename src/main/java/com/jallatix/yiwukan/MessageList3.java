/*
 * Shows a paged list of private-message conversations fetched from the server as JSON, and lets
 * the user open a conversation with a tap or reveal a per-row delete button with a fast horizontal
 * swipe. loadData runs each request on a background thread, hands the parsed rows to the main
 * thread through handler, then sends a numeric code that handleMessage uses to attach the adapter,
 * refresh it or just hide the progress bar. threadFlag, page and total are shared between the UI
 * thread and the worker threads and decide when another page may be requested. Row touch listeners
 * share lastbutton, isVisible and canScroll with the list's own touch listener so that only one
 * delete button is tracked at a time and list scrolling is suppressed while it is shown.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList3 extends Activity {

	/**
	 * listAdapter reads dataList directly, so each change to dataList is followed by
	 * notifyDataSetChanged.
	 */
	MyAdapter listAdapter = new MyAdapter();
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Scratch map reused by each parse loop for the row currently being built.
	 */
	HashMap<String, Object> dataMap = null;
	SharedPreferences sp;

	ListView lv3;
	ProgressBar msgListProgressBar3;

	Handler handler;
	Thread thread;
	/**
	 * Server's thread count as a string, set from the first page's threadSum; the scroll listener
	 * and handler code 7 parse it with Integer.valueOf.
	 */
	String total;
	/**
	 * True while no page load is in flight; loadData clears it at start and sets it again after
	 * success, the session fallback or an exception, and onPause clears it so handler codes 1 and
	 * 3 skip their UI updates.
	 */
	boolean threadFlag = true;
	/**
	 * page is the next page number to request; it starts at 1 and is incremented after each
	 * response without the session marker, so page == 2 identifies the first page.
	 */
	int page = 1;int num = 0;
	boolean isfirst = true;int privatenum1 = 0;
	
	/**
	 * isRunning and countforthread drive the polling loop in runnable; one stays true until
	 * handler code 1 attaches the first page, so onResume reloads only until then.
	 */
	boolean isRunning = true;
	int countforthread = 1;
	private boolean one = true;
	
	int privatenum = 0;
	/**
	 * Delete button of the row most recently revealed; only this one button is tracked, so
	 * revealing another first hides it.
	 */
	ImageButton lastbutton;
	SoundPool soundPool;
	int sound1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list3);
		
		// Up to two simultaneous streams; sound1 holds the id returned by load, which is what play
		// would need.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 1);
		sound1 = soundPool.load(this, R.raw.dingdong, 1);
		one = true;
		// The dialog is built on the parent activity, since this activity is hosted inside another
		// one.
		pdDialog = new ProgressDialog(getParent());
		pdDialog.setMessage("正在删除...");

		setUi();
		setHandler();
		
		// Registered in onStart for the "reminds" action; onReceive has no body, so those
		// broadcasts cause no change.
		broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		
	}

	

	private void setUi() {

		lv3=(ListView) findViewById(R.id.msgListView3);
		lv3.setDivider(null);	
		message3_tip = (TextView) findViewById(R.id.message3_tip);
		msgListProgressBar3 = (ProgressBar) findViewById(R.id.msgListProgressBar3);
		lv3.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page loads only when scrolling comes to rest with the last row visible, no
				// load is in flight and fewer rows are shown than total; e.g. total "120" with 50
				// rows and last visible position 49 gives 49 == 50 - 1 and 50 < 120, so page 2 is
				// requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastVisiblePosition = lv3.getLastVisiblePosition();
					int lvLen = lv3.getCount();
					if (lastVisiblePosition == lvLen - 1 && threadFlag
							&& lvLen < Integer.valueOf(total).intValue()) {
						msgListProgressBar3.setVisibility(View.VISIBLE);
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}			
		});
		
		// Returning true consumes the event so the list does not scroll; row listeners set
		// canScroll while a delete button is shown, and ACTION_UP always releases it.
		lv3.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					canScroll = false;
				}
				return canScroll;
			}
		});
	}

	/**
	 * Disables the list, then fetches page page with 50 rows per page on a new thread.
	 */
	private void loadData() {
		lv3.setEnabled(false);
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String apiString,resString;JSONObject jsObject;
				JSONArray jsArray;
				int count;
				try {
					// Cleared before the request so the scroll listener cannot start a second load
					// meanwhile.
					threadFlag = false;
					apiString = MyString.APP_SERVER_PATH + "bbs/login/message/n/list.htm?pagesize=50&uuid="+User.uuid+"&page="+page;
					resString = MyIo.HttpGet(apiString);
					// On the session marker the user is logged in again and code 4 restores the
					// list; page is not advanced, so the next attempt requests the same page.
					if(resString.indexOf("sessionId参数") >= 0) {
						User.autoLogin(MessageList3.this);
						threadFlag = true;
						handler.sendEmptyMessage(4);
					}else {
						// Incremented before parsing, so if the JSON fails to parse the exception
						// path sends code 4 with page already advanced.
						page++;
						jsObject = new JSONObject(resString);
						if (page == 2) {
							total = jsObject.getJSONObject("threadSum").get("threads").toString();
						}
						jsArray = jsObject.getJSONArray("common");
						count = jsArray.length();
						// Code 7 shows or hides the empty tip from total; it is sent before the
						// rows are built.
						handler.sendEmptyMessage(7);
						// Rows are gathered in a local list and only added to dataList inside
						// handler.post, so loadData changes dataList only on the main thread.
						final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < count; i++) {
							jsObject = jsArray.getJSONObject(i);

							dataMap = new HashMap<String, Object>();
							dataMap.put("fromAuthorId",
									jsObject.getString("fromAuthorId"));
							dataMap.put("fromAuthor",
									jsObject.getString("fromAuthor"));
							dataMap.put("lastsummary",
									jsObject.getString("lastsummary"));
							dataMap.put(
									"lastdateline",
									MyString.TimeStampToDate(jsObject
											.getString("lastdateline")));
							rows.add(dataMap);
						}
						// Posted before the code message below; both go to the same queue in
						// order, so the rows are in dataList before code 1 attaches the adapter.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(rows);
								listAdapter.notifyDataSetChanged();
							}
						});
						threadFlag = true;
						Message msg = new Message();
						// Picks the code: rows on the first page give 1 (attach adapter), rows on
						// a later page give 3 (refresh), no rows give 4; e.g. requesting page 3
						// with an empty answer leaves page 4, count 0, code 4.
						if (count > 0 && page == 2) {
							msg.what = 1;
						} else if (count > 0 && page > 2) {
							msg.what = 3;
						} else if (count == 0) {
							msg.what = 4;
						}
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.d("err", e.toString());
					threadFlag = true;
					handler.sendEmptyMessage(4);
				}
			}
		});
		thread.start();

	}
	@Override
	protected void onStart() {
		// Registration in onStart and unregistration in onStop keep the receiver paired with the
		// visible lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction("reminds");  
		registerReceiver(broadcastReceiver, filter); 
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(broadcastReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Stops the polling loop, makes pending codes 1 and 3 skip UI updates, and sends a list
		// request with readFlag=0 whose response is discarded.
		isRunning = false;
		threadFlag = false;
		new Thread(new Runnable() {	
			@Override
			public void run() {
				String getString = MyString.APP_SERVER_PATH + "bbs/login/message/n/list.htm?pagesize=50&uid="+User.bbsId+"&uuid="+User.uuid+"&readFlag=0";
				MyIo.HttpGet(getString);
			}
		}).start();			
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		threadFlag = true;
		// Reloads from page 1 only while no page has been attached yet and no load thread is still
		// running.
		if(one && (thread == null || !thread.isAlive())) {		
			msgListProgressBar3.setVisibility(View.VISIBLE);
			page = 1; dataList.clear();
			lv3.setEnabled(false);
			loadData();
		}
		super.onResume();
	}

	private void setHandler() { // 实例化handler
		handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// Code 1 attaches the adapter for the first page, but only if the activity was not
				// paused meanwhile.
				if (msg.what == 1) {
					if (threadFlag) {
						msgListProgressBar3.setVisibility(View.GONE);
						lv3.setAdapter(listAdapter);
						lv3.setEnabled(true);
						one = false;
					}
				} else if (msg.what == 3) {
					if (threadFlag) {
						msgListProgressBar3.setVisibility(View.GONE);
						listAdapter.notifyDataSetChanged();
						lv3.setEnabled(true);
					}
				} else if (msg.what == 4) {
					msgListProgressBar3.setVisibility(View.GONE);
					lv3.setEnabled(true);
				} else if(msg.what == 5) {
					if(msg.obj.toString().equals("true")) {
						dataList.remove(msg.arg1);
						listAdapter.notifyDataSetChanged();
						Toast.makeText(MessageList3.this, "删除成功", Toast.LENGTH_LONG).show();
						lastbutton.setVisibility(View.GONE);
						setHiddeanAnim(lastbutton);
					}else {
						Toast.makeText(MessageList3.this, "删除失败", Toast.LENGTH_LONG).show();
					}		
					pdDialog.dismiss();
				} else if(msg.what == 6) {
					
				} else if(msg.what == 7) {
					// Shows the empty tip only when the server reports zero threads.
					if(Integer.valueOf(total) > 0) {
						message3_tip.setVisibility(View.GONE);
					}else {
						message3_tip.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Shared between the row touch listeners, which set it, and the list touch listener, which
	 * returns it.
	 */
	boolean canScroll = false;
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv1, tv2, tv3;

			// Recycled rows are reused; a layout is inflated only when none is passed in.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.msg_list3_item, null);
			}

			HashMap<String, Object> itemMap = dataList.get(position);
			tv1 = (TextView) convertView.findViewById(R.id.msgListItem3_TextView3);
			tv2 = (TextView) convertView.findViewById(R.id.msgListItem3_TextView1);
			tv3 = (TextView) convertView.findViewById(R.id.msgListItem3_TextView2);
			ImageButton button1 = (ImageButton) convertView.findViewById(R.id.btn);
			tv1.setText(itemMap.get("fromAuthor").toString()+":");
			tv2.setText(itemMap.get("lastsummary").toString());
			tv3.setText(itemMap.get("lastdateline").toString());

			// Captures the position at bind time; the touch listener is set again on every
			// getView, so a recycled row always refers to its current position.
			final int selector = position;
			final View itemView = convertView;
			// The row consumes every touch event and decides between tap and swipe itself from the
			// velocity measured at ACTION_UP or ACTION_CANCEL.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					@SuppressWarnings("unchecked")
					final Map<String, Object> itemMap = (Map<String, Object>) lv3
							.getItemAtPosition(selector);
					// Created lazily on the first event of a gesture and recycled after it ends,
					// unless the gesture only cleared isVisible.
					if (velocityTracker == null) {
						velocityTracker = VelocityTracker.obtain();// 创建一个VelocityTracker对象
					}

					velocityTracker.addMovement(event);

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						canScroll = false;
						XDown = event.getRawX();
						// A touch while a delete button is shown hides it and makes the list
						// consume the gesture instead of scrolling.
						if(isVisible && lastbutton != null && lastbutton.getVisibility() == View.VISIBLE) {
							canScroll = true;
							lastbutton.setVisibility(View.GONE);
							setHiddeanAnim(lastbutton);
						}
						break;
					case MotionEvent.ACTION_UP:
						canScroll = false;
						// The first release after a reveal only clears isVisible, so no tap or
						// swipe is handled for that gesture.
						if (isVisible) {
							isVisible = false;
						}
						else {
							XUp = event.getRawX();
							// Velocity is then in pixels per second.
							velocityTracker.computeCurrentVelocity(1000);// 设置时间单位为1000毫秒/s
							float xv = velocityTracker.getXVelocity();
							float yv = velocityTracker.getYVelocity();
							ImageButton button = (ImageButton) v.findViewById(R.id.btn);

							// The delete button sends the row's fromAuthorId as fid and reports
							// the result through code 5 with arg1 = selector; on the session
							// marker it logs in again and only dismisses the dialog.
							button.setOnClickListener(new View.OnClickListener() {
								public void onClick(View view) {
									pdDialog.show();
									new Thread(new Runnable() {
										@Override
										public void run() {
											String bbsId = itemMap.get("fromAuthorId").toString();
											String deleteString = MyString.APP_SERVER_PATH + "bbs/login/message/user/del.htm?uuid="+User.uuid+"&fid="+bbsId;
											String resString = MyIo.HttpGet(deleteString);
											if(resString.indexOf("sessionId参数") >= 0) {
												User.autoLogin(MessageList3.this);
												handler.post(new Runnable() {
													@Override
													public void run() {
														pdDialog.dismiss();
													}
												});
											}else {
												Message msgMessage = new Message();
												msgMessage.what = 5;
												msgMessage.arg1 = selector;
												msgMessage.obj = resString;
												handler.sendMessage(msgMessage);
											}
										}
									}).start();	
								}
							});
							// A rightward fling of at least 600 px/s counts as a swipe regardless
							// of vertical speed, a leftward one only if horizontal speed
							// dominates; e.g. xv = -700, yv = 300 is a swipe, but xv = -700, yv =
							// 900 falls through to a tap.
							if (xv >= 600.0F || (xv <= -600.0F && (Math.abs(yv) < Math.abs(xv)))) {
								// The first swipe reveals this row's button; later, if a button is
								// visible the swipe only hides it, otherwise it reveals this row's
								// and tracks it.
								if(lastbutton == null) {
									button.setVisibility(View.VISIBLE);
									lastbutton = button;
									setShowAnim(lastbutton);
									isVisible = true;
								}else {
									if(lastbutton.getVisibility() == View.VISIBLE) {
										lastbutton.setVisibility(View.GONE);
										setHiddeanAnim(lastbutton);
									}else {
										button.setVisibility(View.VISIBLE);
										setShowAnim(button);
										lastbutton = button;
										isVisible = true;
									}
								}
							}else {
								// Treated as a tap: opens the conversation with the author's id
								// and name and sets the slide-in transition.
								itemView.setBackgroundResource(R.drawable.listview_style);
								String bbsId = itemMap.get("fromAuthorId").toString();	
								String bbsName = itemMap.get("fromAuthor").toString();				
								Intent intent = new Intent(MessageList3.this, BlogSendMsg.class);
								intent.putExtra("bbsId", bbsId);
								intent.putExtra("bbsName", bbsName);
								startActivity(intent);
								AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
							}
							if (velocityTracker != null) {
								// 回收VelocityTracker对象
								velocityTracker.recycle();
								velocityTracker = null;
							}
						}
						break;
						case MotionEvent.ACTION_MOVE:
							// While a button is revealed, moves are consumed so the list stays
							// still.
							canScroll = false;
							if (isVisible) {
								canScroll = true;
							}
							break;
						// Handled like ACTION_UP, except that the swipe test ignores vertical
						// speed, a swipe sets canScroll, no tap opens a conversation, and the
						// delete's session branch does not dismiss the dialog.
						case MotionEvent.ACTION_CANCEL:
							canScroll = false;
							if (isVisible) {
								isVisible = false;
							}
							else {
								XUp = event.getRawX();
								velocityTracker.computeCurrentVelocity(1000);
								float xv = velocityTracker.getXVelocity();
								ImageButton button = (ImageButton) v.findViewById(R.id.btn);

								button.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										pdDialog.show();
										new Thread(new Runnable() {
											@Override
											public void run() {
												String bbsId = itemMap.get("fromAuthorId").toString();
												String deleteString = MyString.APP_SERVER_PATH + "bbs/login/message/user/del.htm?uuid="+User.uuid+"&fid="+bbsId;
												String resString = MyIo.HttpGet(deleteString);
												if(resString.indexOf("sessionId参数") >= 0) {
													User.autoLogin(MessageList3.this);
												}else {
													Message msgMessage = new Message();
													msgMessage.what = 5;
													msgMessage.arg1 = selector;
													msgMessage.obj = resString;
													handler.sendMessage(msgMessage);
												}
											}
										}).start();	
									}
								});
								// 横向快速滑动时显示或隐藏删除按钮
								if (xv >= 600.0F || xv <= -600.0F) {
									canScroll = true;
									if(lastbutton == null) {
										button.setVisibility(View.VISIBLE);
										lastbutton = button;
										setShowAnim(lastbutton);
										isVisible = true;
									}else {
										if(lastbutton.getVisibility() == View.VISIBLE) {
											lastbutton.setVisibility(View.GONE);
											setHiddeanAnim(lastbutton);
										}else {
											button.setVisibility(View.VISIBLE);
											setShowAnim(button);
											lastbutton = button;
											isVisible = true;
										}
									}
								}
								if (velocityTracker != null) {
									velocityTracker.recycle();
									velocityTracker = null;
								}
							}
							break;
						}
					return true;
					}
			});		
			return convertView;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first press arms isExit and a 2-second Timer that clears it; a second press within
		// that window finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次返回键退出云中购", Toast.LENGTH_SHORT).show();
			// 利用定时器发送一个定时任务：2秒将状态改为未按
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		}else {		
			finish();
		}
	}
	
	ProgressDialog pdDialog;	
	private Boolean isExit = false;
	float XDown = 0, XUp = 0;
	boolean isVisible = false;
	TextView message3_tip;
	private void setShowAnim(ImageButton button) {
		// Scales width from 0 to 1 around the right edge (pivot x 1.0) over 500 ms, so the button
		// grows leftwards; height is unchanged.
		ScaleAnimation mShowAction = new ScaleAnimation(0f,
				1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		button.startAnimation(mShowAction);
		
	}
	private void setHiddeanAnim(ImageButton button) {
		// Reverse of setShowAnim: shrinks the width toward the right edge over 500 ms.
		ScaleAnimation mHiddenAction = new ScaleAnimation(1f, 0f, 1f, 1f, 
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);   
		mHiddenAction.setDuration(500);
		button.startAnimation(mHiddenAction);
	}
	BroadcastReceiver broadcastReceiver;
	VelocityTracker velocityTracker;
	/**
	 * Each pass increments countforthread: value 2 refetches the first 10 rows, values 3 and 4
	 * check the message counts first, and reaching 5 resets it to 1 and ends the loop, so one run
	 * makes at most three fetch passes, 30 seconds apart.
	 */
	Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {  
            	countforthread ++;  
            	if(countforthread == 5) {
            		countforthread = 1;
            		isRunning = false;
            		break;
            	}
                threadFlag = false;
                try {
                    switch (countforthread) {
                    case 2:
                    	String apiString = MyString.APP_SERVER_PATH + "bbs/login/message/n/list.htm?pagesize=10&uuid="+User.uuid;
    					String resString = MyIo.HttpGet(apiString);
    					// A session marker triggers a login and ends the run with isRunning still
    					// true and countforthread left at its current value.
    					if(resString.indexOf("sessionId参数") >= 0) {
    						User.autoLogin(MessageList3.this);
    						return;
    					}else {
    						page++;
    						JSONObject jsObject = new JSONObject(resString);
    						if(page == 2) {
    							total = jsObject.getJSONObject("threadSum").get("threads").toString();
    						}
    						JSONArray jsArray = jsObject
    								.getJSONArray("common");
    						int count = jsArray.length();
    						// Replaces the list contents rather than appending, so the adapter
    						// shows just these rows after code 1.
    						dataList.clear();
    						for (int i = 0; i < count; i++) {
    							jsObject = jsArray.getJSONObject(i);
    							
    							dataMap = new HashMap<String, Object>();
    							dataMap.put("fromAuthorId", jsObject.getString("fromAuthorId"));
    							dataMap.put("fromAuthor", jsObject.getString("fromAuthor"));
    							dataMap.put("lastsummary", jsObject.getString("lastsummary"));
    							dataMap.put("lastdateline", MyString.TimeStampToDate(jsObject.getString("lastdateline")));
    							dataList.add(dataMap);
    						}
    						threadFlag = true;		
    						Message msg = new Message();
    						msg.what = 1;
    						handler.sendMessage(msg);
    					}
                        break;
                    default:
                    	String apiStringNum = MyString.APP_SERVER_PATH + "bbs/message.htm?uid="+User.bbsId;
    					String resStringNum = MyIo.HttpGet(apiStringNum);			
    					if(resStringNum.indexOf("sessionId参数") >= 0) {
    						User.autoLogin(MessageList3.this);
    					  return;
    					}
    					JSONObject jsObject1 = new JSONObject(resStringNum);
    					// The "private" count decides whether the list is refetched; zero skips
    					// the refetch for this pass.
    					privatenum = Integer.valueOf(jsObject1.getString("private"));		
    					if(privatenum != 0) {
    						apiString = MyString.APP_SERVER_PATH + "bbs/login/message/n/list.htm?pagesize=10&uuid="+User.uuid;
    						resString = MyIo.HttpGet(apiString);
    						if(resString.indexOf("sessionId参数") >= 0) {
    							User.autoLogin(MessageList3.this);
    							return;
    						}else {
    							page++;
    							JSONObject jsObjectS = new JSONObject(resString);
    							if(page == 2) {
    								total = jsObjectS.getJSONObject("threadSum").get("threads").toString();
    							}
    							JSONArray jsArray = jsObjectS
    									.getJSONArray("common");
    							int count = jsArray.length();
    							dataList.clear();
    							handler.sendEmptyMessage(7);
    							for (int i = 0; i < count; i++) {
    								jsObjectS = jsArray.getJSONObject(i);
    								
    								dataMap = new HashMap<String, Object>();
    								dataMap.put("fromAuthorId", jsObjectS.getString("fromAuthorId"));
    								dataMap.put("fromAuthor", jsObjectS.getString("fromAuthor"));
    								dataMap.put("lastsummary", jsObjectS.getString("lastsummary"));
    								dataMap.put("lastdateline", MyString.TimeStampToDate(jsObjectS.getString("lastdateline")));
    								dataList.add(dataMap);
    							}
    							threadFlag = true;		
    							Message msg = new Message();
    							msg.what = 1;
    							handler.sendMessage(msg);
    						}
    					}				
                        break;
                    }                    
                } catch (Exception e) {
                	Log.d("err", e.toString());
                }
                try {
					// The pause follows every pass, including failed ones, since exceptions are
					// only logged above.
					Thread.sleep(30000); //30秒走一次
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            }
        }
    };
}
