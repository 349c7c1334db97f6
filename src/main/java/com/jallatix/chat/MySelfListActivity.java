/*
 * Shows the signed-in user's chat contacts as a paged, pull-to-refresh list loaded from the
 * server, with search, delete on long press, and opening a chat on tap. getData posts the page
 * number and size, then replaces or extends the shared list and hands it to the adapter. A Handler
 * then ends the refresh or load-more spinner once a response has been applied. A broadcast
 * receiver reloads page 1 when asked and writes a new nickname into the last opened row, and a
 * returning chat screen's result moves that conversation to the top. The fields map, list, cpage
 * and count are shared by every request, so each request clears map before filling it.
 */
package com.jallatix.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.chat.adapter.MyselfListAdapter;
import com.jallatix.chat.model.friendList;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.Views.ZoomImageView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

/**
 * Click handlers treat adapter position p as list index p - 1 and ignore position 0, so the first
 * contact is at position 1.
 */
@Deprecated
public class MySelfListActivity extends Activity {

    /**
     * Set by the first back press and cleared by a Timer 2000 ms later; a second press while it is
     * still true goes to the home screen.
     */
    private boolean isExit = false;

    private InputMethodManager imm;

    private SwitchXRecyclerView xRecyclerView;

    /**
     * Rows currently shown. Page 1 and search point this at the server's list object, and later
     * pages append to it; after each change the adapter is handed the list again with setDatas.
     */
    List<friendList.ResultBean.CommonBean> list = new ArrayList<friendList.ResultBean.CommonBean>();

    /**
     * Request parameters reused by getData, deleteUser and toSearch; each clears it before putting
     * its own keys, so no key from an earlier request is sent.
     */
    public Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Rows per page sent to the server; getData sets it only on page 1 and keeps it for the pages
     * that follow.
     */
    public int pageSize = 10;

    /**
     * Total rows reported by the last list or search response; load more fetches another page only
     * while list is shorter than this.
     */
    int count = 0;
    /**
     * One-based page number sent to the server; reset to 1 for every full reload and incremented
     * by load more.
     */
    int cpage = 1;

    /**
     * Message 1 ends a refresh, 2 ends a load more, and 3 ends a load more and turns it off; the
     * handler also runs the delayed refresh, load-more and broadcast runnables.
     */
    Handler mHandler;

    MyselfListAdapter adapter;

    private PopupWindow popupWindow;
    /**
     * 显示从上方加载
     */
    private LinearLayout loadingView;
    /**
     * 有新消息
     */
    public static boolean isHaveNotify;

    /**
     * setHandler must run before initView and getData, because their listeners and callbacks post
     * to mHandler, and inflate must be set before a long press uses it. The receiver registered
     * here handles both the chat broadcast and update_nick, and is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_myself_layout);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        setHandler();
        initView();
        initSearch();
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyString.BROADCAST_CHAT_ACTION);
        intentFilter.addAction("update_nick");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private EditText edit;

    /**
     * Starts a search on the keyboard's search action or an Enter key event; returning true
     * consumes the action so the keyboard does not handle it again.
     */
    private void initSearch() {
        edit = (EditText) findViewById(R.id.activity_chat_edit_search);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;
                // For IME actions event can be null, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //搜索，处理事件
                    toSearch();
                    isHandled = true;
                }
                return isHandled;
            }
        });
    }

    /**
     * 是否直接登陆
     */
    public static boolean isToLoad;

    /**
     * List index of the contact last opened, which the update_nick broadcast later writes the new
     * label into.
     */
    private int onItemPostion;

    /**
     * Static and true only between onResume and onPause, so other classes can tell whether this
     * list is on screen.
     */
    public static boolean isForeground = false;

    /**
     * With no uuid the login screen opens and isToLoad is set, so that when this activity resumes
     * after a login, page 1 is loaded once and the flag is cleared. With a uuid, the per-user
     * "_isHaveMsgData" preference is stored as false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (User.uuid.length() == 0) {
            isToLoad = true;
            Intent intent = new Intent(x.app(), LoginActivity.class);
            intent.putExtra("start", "0");
            startActivity(intent);
            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);//登录入动画
        } else {
            if (isToLoad) {/**登陆页回来**/
                cpage = 1;
                getData(1);
                isToLoad = false;
            }
            if (User.uuid.length() > 0) {
                SPUtils.put(x.app(), User.userId + "_isHaveMsgData", false);
            }
        }

    }

    /**
     * type 1 is a full reload and ends with Handler message 1; any other value is a load more and
     * ends with message 2. A count broadcast is scheduled first, and the cancel-search button is
     * hidden because the contacts now replace any search results.
     */
    private void getData(int type) {
        getCountData();
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        // With a notification pending and rows already shown, page 1 is one page of
        // list.size() + 1 rows. With 25 rows loaded, pageSize is 26, so the shown rows plus one
        // more come back at once. Later pages use page 1's size.
        if (cpage == 1) pageSize = isHaveNotify && (list != null && list.size() > 0) ? list.size() + 1 : 10;
        map.put("pageSize", pageSize);
        activity_chat_cancel_search.setVisibility(View.GONE);
        String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/friendList.htm";
        XUtilsHttp.Post(DataAPI, map,
                new XutilsCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A response containing the session marker after its first character opens
                        // the login screen instead of being parsed.
                        if (result.indexOf("sessionId参数") > 0) {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            intent.putExtra("isLogin", false);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            friendList Olist = JSON.parseObject(result, friendList.class);
                            if (Olist != null) {
                                count = Olist.getCount();
                                if (list == null) {
                                    list = new ArrayList<friendList.ResultBean.CommonBean>();
                                }
                                // Page 1 replaces the list with the server's list, and later pages
                                // append to it. The null checks cover a result with no common
                                // entries.
                                if (cpage == 1) {
                                    list.clear();
                                    // clear() empties the previous list object, which the adapter
                                    // may still hold, before list is pointed at the new page.
                                    list = Olist.getResult().getCommon();
                                } else if (Olist.getResult().getCommon() != null) {
                                    list.addAll(Olist.getResult().getCommon());
                                }
                                if (list == null) {
                                    list = new ArrayList<friendList.ResultBean.CommonBean>();
                                }
                                int listSize = list.size();
                                // The adapter is updated only when the rows do not exceed count;
                                // with count 20 and 30 rows, the adapter keeps showing the earlier
                                // data.
                                if (listSize >= 0 && listSize <= count) {
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                                if (list != null && list.size() == 0) {
                                    recycler_view_empty.setVisibility(View.VISIBLE);
                                    recycler_view_empty.setText("暂无联系人");
                                } else {
                                    recycler_view_empty.setVisibility(View.GONE);
                                }
                                // The message matches the request type, so the refresh header or
                                // the load-more footer is the one stopped.
                                if (type == 1) {
                                    mHandler.sendEmptyMessage(1);
                                } else {
                                    mHandler.sendEmptyMessage(2);
                                }

                                // The search box is emptied after every list load, so the text no
                                // longer reflects what is shown.
                                edit.setText("");

                            }
                        }
                    }

                });
    }

    /**
     * Sends the chat broadcast 500 ms later without an isFresh extra; this activity's own receiver
     * reads isFresh as false and does not reload, so getData does not call itself again through
     * it.
     */
    private void getCountData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setAction(MyString.BROADCAST_CHAT_ACTION);
                sendBroadcast(it);

            }
        }, 500);
    }

    public LayoutInflater inflate;

    private TextView recycler_view_empty;

    private Button activity_chat_cancel_search;

    /**
     * Wires the back button, cancel-search button, recycler listeners and adapter, then starts the
     * first refresh.
     */
    private void initView() {

        ImageButton head_left_back = (ImageButton) findViewById(R.id.more_back);
        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);//右边进动画
            }
        });

        if (MainIndexActivity.come_menu) {
            //只有来自栏目才能显示返回键
            head_left_back.setVisibility(View.VISIBLE);
        } else {
            //其它情况不显示返回键
            head_left_back.setVisibility(View.GONE);
        }

        activity_chat_cancel_search = (Button) findViewById(R.id.activity_chat_cancel_search);
        activity_chat_cancel_search.setVisibility(View.GONE);
        activity_chat_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search results went in place of the contacts, so they load again from page 1.
                cpage = 1;
                getData(1);
            }
        });

        loadingView = (LinearLayout) findViewById(R.id.loading_view);

        xRecyclerView = (SwitchXRecyclerView) findViewById(R.id.xRecyclerView);

        recycler_view_empty = (TextView) findViewById(R.id.recycler_view_empty);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        // Refresh waits 300 ms and reloads from page 1. Load more fetches the next page while rows
        // remain; with count 23 and pages of 10, pages 1 to 3 give 23 rows, and the next load more
        // sends message 3, which disables loading more until a refresh re-enables it.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1;
                        getData(1);
                    }
                }, 300);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() < count) {
                            cpage++;
                            getData(2);
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);

            }
        });

        adapter = new MyselfListAdapter(x.app());
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);

        adapter.setOnItemClickListener(new MyselfListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Position 0 and an empty list are ignored, so i is always a valid index when the
                // list is not shorter than the adapter.
                if (postion >= 1 && list != null && list.size() != 0) {
                    int i = postion - 1;
                    onItemPostion = i;
                    String other = list.get(i).getFRIEND_ID();
                    // Opening any chat clears the pending-notification flag, so the next page 1
                    // goes back to 10 rows and onActivityResult may reorder rows again.
                    isHaveNotify = false;
                    Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                    // Each row holds both sides of a conversation. When FRIEND_ID is the current
                    // user, the other party is the USER side, and its id, photo and FRIEND_UNREAD
                    // count are sent. Otherwise the FRIEND side and USER_UNREAD are sent. A label
                    // is preferred over the nick, and isHaveLabel says which one was used.
                    if (other.equals(User.userId)) {
                        intent.putExtra("otherId", list.get(i).getUSER_ID());
                        if (list.get(i).isHaveUSER_LABLE()) {
                            intent.putExtra("relatedName", list.get(i).getUSER_LABEL());//不管用户、还是卖家只要说有名字就是它了
                            intent.putExtra("isHaveLabel", true);
                        } else {
                            intent.putExtra("relatedName", list.get(i).getUSER_NICK());
                            intent.putExtra("isHaveLabel", false);
                        }
                        intent.putExtra("relatedPhoto", list.get(i).getUSER_PHOTO());
                        intent.putExtra("unreadCount", list.get(i).getFRIEND_UNREAD());
                    } else {
                        intent.putExtra("otherId", list.get(i).getFRIEND_ID());
                        if (list.get(i).isHaveFRIEND_LABEL()) {
                            intent.putExtra("relatedName", list.get(i).getFRIEND_LABEL());
                            intent.putExtra("isHaveLabel", true);
                        } else {
                            intent.putExtra("relatedName", list.get(i).getFRIEND_NICK());
                            intent.putExtra("isHaveLabel", false);
                        }
                        intent.putExtra("relatedPhoto", list.get(i).getFRIEND_PHOTO());
                        intent.putExtra("unreadCount", list.get(i).getUSER_UNREAD());
                    }
                    // The list index goes out with the chat screen and comes back in
                    // onActivityResult to find the row to move.
                    intent.putExtra("postion", i);
                    startActivityForResult(intent, 9999);
                    AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                }

            }

            @Override
            public void onItemLongBtnClick(View view, final int postion) {
                View v = inflate.inflate(R.layout.block_alert_layout, null);
                TextView show_text = (TextView) v.findViewById(R.id.show_text);
                show_text.setText("删除");
                popupShow(view, v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();

                        deleteUser(postion - 1, list.get(postion - 1).getUSER_ID().equals(User.userId) ? list.get(postion - 1).getFRIEND_ID() : list.get(postion - 1).getUSER_ID());
                    }
                });

            }
        });


        // Shows the refresh state at start; the loading listener's refresh reloads page 1.
        xRecyclerView.setRefreshing(true);

        // Cleared so that the onResume right after creation does not start another page-1 load on
        // top of this one.
        isToLoad = false;

    }


    /**
     * Runs only for result code 9999 with data and no pending notification. The row at the
     * returned index, 1 if absent, moves to index 0 with both unread counts set to "0" and the
     * returned type, content and time. With index 4, rows 0 to 3 each shift down by one. Any
     * exception is caught and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //resultCode=9999时把返回的会话更新后移到列表顶部
        if (resultCode == 9999 && data != null) {
            if (!isHaveNotify) {
                try {
                    getCountData();
                    int postion = data.getIntExtra("postion", 1);
                    int type = data.getIntExtra("type", 0);
                    String content = data.getStringExtra("content");
                    String time = data.getStringExtra("time");
                    friendList.ResultBean.CommonBean bb = list.remove(postion);
                    bb.setFRIEND_UNREAD("0");
                    bb.setUSER_UNREAD("0");
                    bb.setTYPE(type);
                    bb.setCONTENT(content);
                    bb.setCREATE_TIME(time);
                    list.add(0, bb);
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Handler() binds to the thread that creates it, here the main thread in onCreate, so the
     * recycler may be touched in handleMessage.
     */
    private void setHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A finished refresh also re-enables load more, undoing message 3, and hides the
                // keyboard left open by a search.
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                .getWindowToken(), 0);
                    }
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        };
    }

    /**
     * When opened from the menu, the flag is cleared and the activity closes. Otherwise the first
     * press shows a toast and arms isExit for 2000 ms on a Timer thread. A second press in that
     * window starts the home screen, leaving this activity in the task rather than finishing it.
     */
    @Override
    public void onBackPressed() {
        if (MainIndexActivity.come_menu) {
            MainIndexActivity.come_menu = false;
            finish();
            AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);//右边进动画
            super.onBackPressed();
        } else {
            if (!isExit) {
                isExit = true;
                DefaultToast.shortToast(this, "再按一次返回键退出云中购");
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }

    }

    /**
     * Marks the list as not in the foreground and hides the keyboard before another screen takes
     * over.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }


    /**
     * The row is captured before the request, so the object removed on success is the one that was
     * pressed, even if positions shift before the response arrives.
     */
    private void deleteUser(final int postionD, String userId) {
        final friendList.ResultBean.CommonBean bean = list.get(postionD);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("friendId", userId);
        String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/deleteFriend.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // Counted as deleted only if "true" appears after the first character of the
                // response. The contact that was at postionD is then removed locally.
                if (result.indexOf("true") > 0) {
                    list.remove(bean);
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                    DefaultToast.shortToast(MySelfListActivity.this, "删除成功");
                } else {
                    DefaultToast.shortToast(MySelfListActivity.this, "删除失败");
                }

            }

            // A network or server error is reported the same way as a refusal in the response.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                DefaultToast.shortToast(MySelfListActivity.this, "删除失败");
            }
        });
    }


    MyBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * A chat broadcast with isFresh true reloads page 1. update_nick writes the new nick into both
     * label fields of the row last opened, because this screen does not know which side holds the
     * label; with no rows, it reloads page 1 instead.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            String action = intent.getAction();
            // The filter matches only these two actions, so action is one of them when this runs.
            if (action.equals(MyString.BROADCAST_CHAT_ACTION)) {
                boolean isFresh = intent.getBooleanExtra("isFresh", false);
                com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "isFresh:" + isFresh);
                if (isFresh) {
                    cpage = 1;
                    getData(1);
                }

            } else if (action.equals("update_nick")) {
                String nick = intent.getStringExtra("nick");
                if (list != null && list.size() != 0)
                {
                    list.get(onItemPostion).setUSER_LABEL(nick);
                    list.get(onItemPostion).setFRIEND_LABEL(nick);
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                } else {
                    cpage = 1;
                    getData(1);
                }
            }
        }
    }

    /**
     * Shows the image at the "800" size in a full-screen dialog sized to the screen and closed by
     * a touch outside, the back key or the close icon. Each tap on the switch icon rotates the
     * drawable shown at that moment by 90 degrees, so taps add up: four taps bring it back
     * upright.
     */
    public void ImgShowDialog(String url) {
        url = com.jallatix.utils.MyString.replaceImgSize(com.jallatix.utils.MyString.toSelecctImagPath(url), "800");
        View v = LayoutInflater.from(this).inflate(R.layout.show_big_image_layout, null);
        final Dialog mobileShowDialog = new Dialog(this, R.style.Dialog_Fullscreen);//全屏样式
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()));// 新建一个显示参数
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();// 获得dialog窗口的属性
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

        final ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);
        LinearLayout layout_btn = (LinearLayout) v.findViewById(R.id.layout_btn);
        layout_btn.setVisibility(View.GONE);
        Glide.with(this).load(url).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(zoomImageView);
        ImageView scale_main_close = (ImageView) v.findViewById(R.id.scale_main_close);
        scale_main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        ImageView scale_main_switch = (ImageView) v.findViewById(R.id.scale_main_switch);
        scale_main_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int rotate = 90;
                zoomImageView.setImageBitmap(PictureUtil.rotaingImageView(rotate, PictureUtil.drawableToBitmap(zoomImageView.getDrawable())));
            }
        });

        mobileShowDialog.show();
    }

    /**
     * The public View-taking signature is the form a layout's android:onClick attribute calls; it
     * runs the same search as the keyboard action.
     */
    public void toseach(View v) {
        toSearch();

    }

    /**
     * Blank or whitespace-only input only shows a toast; otherwise the untrimmed text is sent.
     * Results replace list in a single response with count updated, and message 1 ends the
     * refresh. A session-marker response opens login and closes this screen.
     */
    private void toSearch() {
        if (edit.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(this, "输入不能为空");
        } else {
            loadingView.setVisibility(View.VISIBLE);
            // The cancel button stays visible while results are shown, and tapping it reloads the
            // contacts from page 1.
            activity_chat_cancel_search.setVisibility(View.VISIBLE);
            map.clear();
            map.put("uuid", User.uuid);
            map.put("nick", edit.getText().toString());
            String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/searchfriend.htm";
            XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        friendList Olist = JSON.parseObject(result, friendList.class);
                        if (Olist != null) {
                            count = Olist.getCount();
                            if (list == null) {
                                list = new ArrayList<friendList.ResultBean.CommonBean>();
                            }
                            list.clear();
                            list = Olist.getResult().getCommon();
                            if (list == null) {
                                list = new ArrayList<friendList.ResultBean.CommonBean>();
                            }
                            int listSize = list.size();
                            if (listSize >= 0 && listSize <= count) {
                                adapter.setDatas(list);
                                adapter.notifyDataSetChanged();
                            }
                            if (list != null && list.size() == 0) {
                                recycler_view_empty.setVisibility(View.VISIBLE);
                                recycler_view_empty.setText("没有搜到联系人");
                            } else {
                                recycler_view_empty.setVisibility(View.GONE);
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error only the loading view is hidden, so the current list and the cancel
                    // button stay as they were.
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Places the popup by its top-left corner at half the row's width minus 50 dp from the row's
     * left edge, and 50 dp above the row's top. For a row at (0, 600) that is 1080 px wide, with
     * 50 dp = 150 px, that gives x = 540 - 150 = 390 and y = 450. The field keeps the latest popup
     * so the delete click can dismiss it.
     */
    private void popupShow(View view, View popupView) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Logger.getLogger(getClass()).d("location=[0]=%s,1=%s", location[0], location[1]);
        Logger.getLogger(getClass()).d("view=[x]=%s,y=%s", view.getWidth(), view.getHeight());
        Logger.getLogger(getClass()).d("popupView=[x]=%s,y=%s[x]=%s,y=%s", popupView.getWidth(), popupView.getHeight(), popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a transparent background set, is what lets touches outside the
        // popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 这里是为了点击外部取消.
        Drawable transpent = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(transpent);
        popupWindow.update();
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0] + view.getWidth() / 2 - DensityUtils.dp2px(x.app(), 50.0F), location[1] - DensityUtils.dp2px(x.app(), 50.0F));
        Logger.getLogger(getClass()).d("popupWindow=[x]=%s,y=%s", location[0] + view.getWidth() / 2 - DensityUtils.dp2px(x.app(), 50.0F), location[1] - DensityUtils.dp2px(x.app(), 50.0F));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

}
