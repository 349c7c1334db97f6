/*
 * An Android screen for a paged text-and-picture conversation with one other user, backed by
 * server requests, with an emoji panel under the input bar. onCreate reads the peer's name and id
 * from the intent, builds the emoji keyboard and the list, loads page 1 and registers a receiver
 * that reloads page 1 on demand. getData fills the shared list (oldest first), pull-to-refresh
 * asks for older pages, and a successful send reloads page 1. A picked or captured picture goes
 * through doPhoto, message 1000, upLoad and the run ticker, then message 55 sends the picture's
 * address as a message. Nearly all of this state (list, count, cpage, i, picPath, uploadUrl) is
 * read and written on the UI thread through mHandler.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.chat.adapter.NoHorizontalScrollerVPAdapter;
import com.jallatix.chat.adapter.OtherChatListAdapter;
import com.jallatix.chat.emotionkeyboardview.EmotionKeyboard;
import com.jallatix.chat.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.jallatix.chat.fragment.EmotiomComplateFragment;
import com.jallatix.chat.fragment.Fragment1;
import com.jallatix.chat.fragment.FragmentFactory;
import com.jallatix.chat.model.ImageModel;
import com.jallatix.models.leaveWord;
import com.jallatix.models.leaveWordJson;
import com.jallatix.chat.utils.GlobalOnItemClickManagerUtils;
import com.jallatix.chat.utils.ListSort;
import com.jallatix.chat.utils.PasteEditText;
import com.jallatix.chat.utils.SharedPreferencedUtils;
import com.jallatix.chat.utils.SpanStringUtils;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.Views.ZoomImageView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_chat_other_layout)
public class NewChatActivity extends BaseActivity {

    /**
     * Header text; onCreate sets it to the conversation title built from relatedName.
     */
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    /**
     * Right header button; onCreate gives it the picture icon and then hides it.
     */
    @ViewInject(R.id.layout_top_right_1)
    private ImageButton uploadImg;
    /**
     * Message list; pulling down at the top loads older pages, and loading more at the bottom is
     * turned off.
     */
    @ViewInject(R.id.xRecyclerView)
    private SwitchXRecyclerView xRecyclerView;
    /**
     * Renders list; it also draws the progress and background of the picture placeholder through
     * setLoadingImg and setLoadingBgImg.
     */
    OtherChatListAdapter adapter;
    /**
     * Peer's display name from the intent; it is used in the title and sent as relatedName with
     * each message.
     */
    String relatedName;
    /**
     * Peer's user id from the intent; it is used as otherUserId when loading and as relatedUserId
     * when sending.
     */
    String otherId;
    /**
     * Sent as is as shopName in every leaveWordSend request.
     */
    String shopName;
    String shopUserId;
    /**
     * Messages in ascending createTime order. Page 1 replaces the whole list, older pages are
     * inserted at the front, and message 1000 appends a local picture placeholder at the end.
     */
    List<leaveWord> list = new ArrayList<>();
    /**
     * Address of the picture to send; message 55 sends it only if it contains "http".
     */
    String uploadUrl = "";
    /**
     * Total message count reported by the server. While list.size() is below it, pulling down
     * fetches another page.
     */
    int count = 0;
    /**
     * One-based page number for getData. Anything that wants a fresh view resets it to 1; each
     * pull-to-refresh that finds more messages adds 1.
     */
    int cpage = 1;
    /**
     * Shows the local bitmap of a picture while it is being sent; message 1 clears it, and
     * getDefaultDrawle returns whatever it holds.
     */
    @ViewInject(R.id.cache_img_for_upload)
    private ImageView cache_img_for_upload;
    /**
     * Glide target for the picture at uploadUrl.
     */
    @ViewInject(R.id.cache_img_for_upload_url)
    private ImageView cache_img_for_upload_url;
    /**
     * Touching this area hides the soft keyboard and collapses the emoji panel.
     */
    @ViewInject(R.id.clearkeyborad)
    private LinearLayout clearkeyborad;
    /**
     * Created in setHandler. Messages 1, 2 and 3 end refresh states, 55 sends a finished picture,
     * 66 shows an error toast, and 1000 starts a picture send.
     */
    Handler mHandler;
    /**
     * Local file path of the picture being sent, set by doPhoto.
     */
    private String picPath = "";
    /**
     * Progress of the picture placeholder, from 0 to 100 in steps of 10.
     */
    int i = 0;
    @ViewInject(R.id.bar_edit_audio)
    private RecordVoiceButton bar_edit_audio;
    /**
     * Progress ticker for a picture send. Message 1000 first starts it about 200 ms after the
     * pick, and it then ticks i through 10, 20, … 100. That is ten ticks with nine 500 ms waits,
     * so about 4.5 s later message 55 fires.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            i += 10;
            adapter.setLoadingImg(i);
            if (i < 100) {
                // Posting itself again keeps the ticker running until i reaches 100.
                mHandler.postDelayed(run, 500);//开启定时器，每隔0.5秒刷新一次
            } else {
                // Message 55 resets i and sends uploadUrl; it is sent only here, once progress is
                // complete.
                mHandler.sendEmptyMessage(55);
            }
        }
    };


    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Reloads the conversation from page 1 when a broadcast carries isFresh set to true. A missing
     * or false extra is only logged.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            boolean isFresh = intent.getBooleanExtra("isFresh", false);
            com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "isFresh:" + isFresh);
            if (isFresh) {
                // With page 1, getData replaces list instead of inserting at its front.
                cpage = 1;
                getData();
            }
        }
    }

    /**
     * Each time the screen comes to the front it raises isForeground and
     * MySelfListActivity.isToLoad; onPause lowers only isForeground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        MySelfListActivity.isToLoad = true;
    }

    /**
     * Static, so it is shared by every instance of this screen: true between onResume and onPause.
     */
    public static boolean isForeground = false;

    /**
     * Injected views are used right after super.onCreate. initDatas runs before initView because
     * it looks up viewPager and the editor and builds the emoji keyboard. getData runs after
     * initView because its callback needs adapter. The receiver is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadImg.setImageResource(R.drawable.chat_title_picture);
        uploadImg.setContentDescription("图片");
        uploadImg.setVisibility(View.GONE);
        relatedName = getIntent().getStringExtra("relatedName");
        otherId = getIntent().getStringExtra("otherId");
        title.setText("与" + relatedName + "对话中");
        initDatas();
        initView();
        cpage = 1;
        getData();
        //广播接收器
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //动作
        intentFilter.addAction(MyString.BROADCAST_CHAT_ACTION);

        // Pairs with unregisterReceiver in onDestroy; removing one without the other leaks the
        // receiver or makes the unregister call fail.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * initView(View) assigns this field again with findViewById, and it has to happen before the
     * watcher is added.
     */
    @ViewInject(R.id.bar_edit_text)
    private PasteEditText leaveWordEdit;
    @ViewInject(R.id.bar_btn_send)
    private Button leave_word_send;

    /**
     * Posts a request for page cpage (10 per page) of messages between the current user and
     * otherId. On success it sorts the page, merges it into list, refreshes and scrolls the
     * adapter, and finally sends message 1 to end the refresh spinner. A login screen opens when
     * uuid is empty or the reply contains the session marker.
     */
    private void getData() {
        //cpage, pageSize, uuid, otherUserId
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        }
        // map is reused across calls; clearing it keeps keys from an earlier request out of this
        // one.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        map.put("otherUserId", otherId);
        // The 10 here is the page size that the scroll target on the next-page path relies on.
        map.put("pageSize", 10);//默认就是10
        String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/getLeavewordListByUser.htm";

        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // indexOf > 0 only matches the marker after the first character of the reply.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, true, true);
                }
                // A null result leaves list and count as they were.
                leaveWordJson Olist = JSON.parseObject(result, leaveWordJson.class);
                if (Olist != null) {
                    count = Olist.getLwcount();

                    ListSort<leaveWord> listSort = new ListSort<>();
                    List<leaveWord> Addlist = Olist.getPagedata();
                    if (Addlist != null && Addlist.size() > 0) {
                        // Sorted through ListSort on getCreateTime in "asc" order, so the page
                        // follows the same order as list.
                        listSort.Sort(Addlist, "getCreateTime", "asc");
                        // Page 1 replaces list; a later page is inserted at index 0, above the
                        // rows already shown. For example, 10 shown plus page 2 of 10 gives 20.
                        if (cpage == 1) {
                            list.clear();
                            list = Addlist;
                        } else {
                            list.addAll(0, Addlist);
                        }
                    }

                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The adapter is only updated when list is non-empty and not larger than count;
                // otherwise the previous rows stay on screen.
                if (list.size() > 0 && list.size() <= count) {
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                    if (cpage == 1) {
                        // On page 1 it scrolls to the last row, the newest message.
                        xRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                    } else {
                        // Keeps the view near the rows that were on top before the insert. With an
                        // adapter count of 20 and cpage 2, the target is 20 - 10 + 1 = 11.
                        xRecyclerView.smoothScrollToPosition(adapter.getItemCount() - (cpage - 1) * 10 + 1);

                    }
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Sets up the list, its adapter, pull-to-refresh for older pages, keyboard dismissal on touch,
     * and the send button's checks.
     */
    private void initView() {

        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        adapter = new OtherChatListAdapter(x.app());
        adapter.setOnItemClickListener(new OtherChatListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Click positions arrive one higher than list indexes, so postion - 1 maps back; a
                // row click does nothing else.
                int postions = postion - 1;
            }

            @Override
            public void onItemBtnClick(View view, int postion) {
                // An image message keeps its picture address in context, and that address is
                // opened full screen.
                ImgShowDialog(list.get(postion - 1).getContext());
            }
        });
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setArrowImageView(R.drawable.progressloading);
        xRecyclerView.setPullRefreshEnabled(true);
        // Loading more is off, so only pulling down at the top fetches data; onLoadMore just ends
        // the state with message 3.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Older pages remain while list is shorter than count. With count 25 and
                        // 20 rows, cpage goes to 3. Otherwise message 3 stops the spinner, turns
                        // off pulling and reports that everything is loaded.
                        if (list != null && list.size() < count) {
                            cpage++;
                            getData();
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);        //refresh data here
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(3);
                    }
                }, 1);
            }
        });

        clearkeyborad.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) { // 如果软盘已经显示，则隐藏
                    immKeyboard.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                try {
                    // Called for its side effect of collapsing the emoji panel; the result and any
                    // exception are ignored.
                    isInterceptBackPress();
                } catch (Exception e) {
                }
                // Returning false lets the touch continue to child views.
                return false;
            }
        });
        // Checks run in order: login, then empty input, then trimmed length under 2 (for example "
        // a " trims to "a", which is too short), and only then is the trimmed text sent.
        leave_word_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (User.uuid.length() == 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, false, true);
                } else if (leaveWordEdit.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(NewChatActivity.this, "请输入内容");
                } else if (leaveWordEdit.getText().toString().trim().length() < 2) {
                    DefaultToast.shortToast(NewChatActivity.this, "输入太短");
                } else {
                    DefaultToast.shortToast(NewChatActivity.this, "正在发送");
                    leaveWordSend(true,leaveWordEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Posts one message (text, or a picture address from message 55) with shop, peer and sender
     * fields. If the reply's success is true it reloads page 1, so the new message comes back from
     * the server; with isLiuYan it also clears the editor and hides the keyboard. Both callers
     * pass true.
     */
    private void leaveWordSend(final boolean isLiuYan,String content) {
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("start", 5);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            String sendLeaveWordUrl = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/leaveword/ajaxInsert.htm";
            // Uses a local map, so it does not disturb the shared map that getData uses.
            Map<String, Object> map = new HashMap<>();
            map.put("shopUserId", shopUserId);
            map.put("shopName", shopName);
            map.put("relatedUserId", otherId);
            map.put("relatedName", relatedName);

            // Sender name: a non-empty shopname wins. Otherwise nick is used, and userId only when
            // nick is exactly the empty string. A null nick is sent as is.
            if (User.shopname != null && User.shopname.length() > 0) {
                map.put("sayerName", User.shopname);
            } else {
                map.put("sayerName", "".equals(User.nick) ? User.userId : User.nick);
            }

            map.put("sayerUserId", User.userId);
            map.put("context", content);
            map.put("uuid", User.uuid);

            Logger.getLogger(getClass()).d("sendLeaveWordUrl=%s", sendLeaveWordUrl);

            initXutils.Post(sendLeaveWordUrl, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String results) {
                    try {
                        JSONObject Object = new JSONObject(results);
                        // A reply without a boolean success field throws into the catch below,
                        // which shows the failure toast.
                        if (Object.getBoolean("success")) {
                            // Reloading page 1 replaces list, which also drops any local
                            // placeholder added by message 1000.
                            cpage = 1;
                            getData();
                            if (isLiuYan) {
                                leaveWordEdit.setText("");
                                if (immKeyboard.isActive()) { // 如果软盘已经显示，则隐藏

                                    immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getApplicationWindowToken(), 0);
                                }
                            }
                        } else {
                            DefaultToast.shortToast(NewChatActivity.this, "发送失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DefaultToast.shortToast(NewChatActivity.this, "留言失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    DefaultToast.shortToast(NewChatActivity.this, "留言失败");
                }
            });
        }
    }


    /**
     * Builds mHandler on the main thread. Every post and sendEmptyMessage in this screen goes
     * through it, so it must exist before any load, refresh or picture flow starts.
     */
    @Override
    public void setHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Ends the pull-to-refresh spinner and clears the local picture preview after
                    // each getData reply.
                    xRecyclerView.refreshComplete();
                    cache_img_for_upload.setImageResource(0);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.refreshComplete();
                    // Turning pulling off stops further page requests until the screen is
                    // recreated.
                    xRecyclerView.setPullRefreshEnabled(false);
                    DefaultToast.longToast(NewChatActivity.this, "数据已全部加载");
                } else if (msg.what == 55) {
                    // upLoad sends 55 right away while i is still below 100, so that message does
                    // nothing. Only the ticker's final 55 sends, and resetting i to 0 lets the
                    // next picture start from zero.
                    if (i >= 100) {
                        i = 0;
                        if (uploadUrl != null && (uploadUrl.indexOf("http") > -1)) {
                            leaveWordSend(true,uploadUrl);
                        } else {
                            DefaultToast.shortToast(NewChatActivity.this, "发送失败");
                        }
                    }
                } else if (msg.what == 66) {
                    DefaultToast.longToast(NewChatActivity.this, "出错");
                } else if (msg.what == 1000) {
                    //添加一个加入
                    insertBean = new leaveWord();
                    insertBean.setSayerUserId(User.userId);
                    // The placeholder's time is the current time in yyyyMMddHHmmss form.
                    insertBean.setCreateTime(com.jallatix.utils.MyString.toDateFormat("yyyyMMddHHmmss"));
                    insertBean.setFlag("66");
                    list.add(insertBean);

                    DefaultToast.shortToast(NewChatActivity.this, "发送成功");
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                    xRecyclerView.smoothScrollToPosition(adapter.getItemCount());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setLoadingBgImg(picPath);
                            upLoad();
                            mHandler.postDelayed(run, 100);//开启定时器
                        }
                    }, 100);
                    cache_img_for_upload.setImageDrawable(new BitmapDrawable(getResources(), PictureUtil.getBitmap(picPath)));
                }
            }
        };

    }

    /**
     * The last placeholder added by message 1000; it stays in list until getData replaces list on
     * page 1.
     */
    private leaveWord insertBean;

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and captures are ignored.
        if (resultCode == RESULT_OK) {
            // doPhoto tells a gallery pick from a camera capture by requestCode.
            doPhoto(requestCode, data);
        }
    }


    /**
     * Sets uploadUrl to a fixed remote image address and loads it into cache_img_for_upload_url.
     * It sends message 55, which is ignored until the ticker reaches 100, and then clears the
     * shared request map.
     */
    private void upLoad() {
        uploadUrl = "http://img1.shop.example/i004/2016/11/02/12/aea230a1170556c345a8f0fb031923ad.jpg@350w.jpg";
        Glide.with(x.app()).load(uploadUrl).fitCenter().into(cache_img_for_upload_url);
        mHandler.sendEmptyMessage(55);
        map.clear();
    }

    /**
     * Shows a picture full screen with zoom, a close button and a rotate button. The address is
     * first passed through replaceImgSize with "800". The dialog closes on a touch outside it or
     * on back.
     */
    public void ImgShowDialog(String url) {

        url = com.jallatix.utils.MyString.replaceImgSize(url, "800");
        View v = LayoutInflater.from(this).inflate(R.layout.show_big_image_layout, null);
        final Dialog mobileShowDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        mobileShowDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        mobileShowDialog.setCancelable(true);
        // The content is sized to the full screen width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()));
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        final ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);
        LinearLayout lay = (LinearLayout) v.findViewById(R.id.layout_btn);
        // The button row in the layout is hidden, leaving only the close and rotate buttons.
        lay.setVisibility(View.GONE);
        Glide.with(NewChatActivity.this).load(url).placeholder(R.mipmap.default_pic_loading).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(zoomImageView);
        ImageView scale_main_close = (ImageView) v.findViewById(R.id.scale_main_close);
        scale_main_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mobileShowDialog.dismiss();
            }
        });
        ImageView scale_main_switch = (ImageView) v.findViewById(R.id.scale_main_switch);
        scale_main_switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap rotates the bitmap currently shown by 90 degrees, so four taps bring
                // back the first orientation.
                final Bitmap b = PictureUtil.rotaingImageView(90, PictureUtil.drawableToBitmap(zoomImageView.getDrawable()));
                zoomImageView.setImageBitmap(b);
            }
        });

        mobileShowDialog.show();
    }

    /**
     * Capture target made by takePhoto; doPhoto checks that it exists before using it.
     */
    private File file;
    private Uri photoUri;

    /**
     * Writes a downscaled JPEG copy at quality 80 to the album directory under the same file name.
     * Captures are created in that same directory, so for them the copy replaces the captured file
     * itself. A null bitmap returns early, and errors are dropped.
     */
    private void saveSmall() {
        try {
            File f = new File(picPath);
            Bitmap bm = PictureUtil.getSmallBitmap(picPath);
            if (bm == null) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), f.getName()));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception E) {
        }
    }

    /**
     * Asks a camera app to write the photo straight into a new file in the album directory. The
     * result returns with SELECT_PIC_BY_TACK_PHOTO.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            file = createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only builds a File path; the file exists on disk once the camera writes it. The name has
     * second resolution, so two captures in the same second share a path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "ywg_" + timeStamp + ".jpg";
        File image = new File(PictureUtil.getAlbumDir(), imageFileName);
        return image;
    }


    /**
     * Opens any app that can supply an image; the result returns with SELECT_PIC_BY_PICK_PHOTO.
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * For a pick, a null Intent or Uri shows an error toast and stops; otherwise picPath is
     * resolved from the Uri. For a capture, nothing happens unless the file exists; if it does,
     * the file is shrunk and added to the gallery. Both paths then send message 1000, which starts
     * the send.
     */
    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {

            if (data == null) {
                try {
                    DefaultToast.shortToast(NewChatActivity.this, "选择图片文件出错");
                    return;
                } catch (Exception e) {
                    DefaultToast.shortToast(NewChatActivity.this, "选择图片文件不正确");
                    return;
                }
            }

            try {
                photoUri = data.getData();
                if (photoUri == null) {
                    DefaultToast.shortToast(NewChatActivity.this, "选择图片文件出错");
                    return;
                }
                picPath = PictureUtil.getPath(photoUri, x.app());
                Message msg = mHandler.obtainMessage();
                msg.what = 1000;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                DefaultToast.shortToast(NewChatActivity.this, "选择图片文件不正确");
            }
        } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            if (file != null && file.exists()) {
                picPath = file.getPath();

                saveSmall();
                PictureUtil.galleryAddPic(x.app(), picPath, file.getName());
                Message msg = mHandler.obtainMessage();
                msg.what = 1000;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The View parameter matches the android:onClick handler form and is not read.
     */
    public void activityChatImg(View v) {
        pickPhoto();
    }

    /**
     * The View parameter matches the android:onClick handler form and is not read.
     */
    public void activityChatPhoto(View v) {
        takePhoto();
    }

    // 获取EmotionKeyboard所需的参数
    private View contentView;// 内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    /**
     * Pager of emoji panels; replaceFragment fills it, so it must be looked up first in
     * initView(View).
     */
    private NoHorizontalScrollerViewPager viewPager;// 表情布局的viewpager
    private EmotionKeyboard mEmotionKeyboard;
    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Request codes that doPhoto uses to tell the two picture sources apart.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private ImageView bar_image_add_btn;

    /**
     * Returns the drawable in cache_img_for_upload: the local picture during a send, or none after
     * message 1 clears it.
     */
    public Drawable getDefaultDrawle() {
        Drawable dd = cache_img_for_upload.getDrawable();
        return dd;
    }

    /**
     * Switches the input bar between text mode and the voice record button. Going to voice hides
     * the keyboard and collapses the emoji panel. Going back to text shows the editor and send
     * button again, and reopens the keyboard only if the input method is active. The show call is
     * posted so it runs after focus is taken.
     */
    public void activityChatAudio(View v) {
        if (leaveWordEdit.getVisibility() == View.VISIBLE) {
            leaveWordEdit.setVisibility(View.GONE);
            leave_word_send.setVisibility(View.GONE);

            if (immKeyboard.isActive()) { // 如果软盘已经显示，则隐藏

                immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getApplicationWindowToken(), 0);
            }
            isInterceptBackPress();
            bar_edit_audio.setVisibility(View.VISIBLE);
        } else {
            bar_edit_audio.setVisibility(View.GONE);
            leaveWordEdit.setVisibility(View.VISIBLE);
            leave_word_send.setVisibility(View.VISIBLE);
            if (immKeyboard.isActive()) { // 如果软盘已经显示，则显示出来
                leaveWordEdit.requestFocus();
                leaveWordEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        immKeyboard.showSoftInput(leaveWordEdit, 0);
                    }
                });
            }
        }
    }


    /**
     * Order matters. Flags and contentView are set first. initView(null) then finds the pager and
     * the editor. The emoji keyboard is built on them, initDatas(1) fills the pager, and finally
     * emoji clicks are attached to the editor.
     */
    private void initDatas() {
        isHidenBarEditTextAndBtn = false;
        isBindToBarEditText = true;
        contentView = xRecyclerView;
        initView(null);

        mEmotionKeyboard = EmotionKeyboard.with(this)
                .setEmotionView(findViewById(R.id.ll_emotion_layout))// 绑定表情面板
                .bindToContent(contentView)// 绑定内容view
                .bindToEditText(isBindToBarEditText ? leaveWordEdit : (PasteEditText) contentView)// 判断绑定那种EditView
                .bindToEmotionButton(findViewById(R.id.activity_chat_emjo),
                        bar_edit_audio,
                        leaveWordEdit,
                        leave_word_send)// 绑定表情按钮
                .build();

        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        initDatas(1);
        if (isBindToBarEditText) {
            globalOnItemClickManager.attachToEditText(leaveWordEdit);
        } else {
            globalOnItemClickManager.attachToEditText((PasteEditText) contentView);
            mEmotionKeyboard.bindToEditText((PasteEditText) contentView);// 重新bind，防止上一次保留bind信息
        }
    }

    /**
     * index is not read. It fills the pager, builds one tab model per fragment (the first is
     * selected with the classic icon, the rest are labelled by index), and stores position 0 under
     * CURRENT_POSITION_FLAG.
     */
    protected void initDatas(int index) {
        replaceFragment();
        List<ImageModel> list = new ArrayList<ImageModel>();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                ImageModel model1 = new ImageModel();
                model1.icon = getResources().getDrawable(R.drawable.ic_emotion);
                model1.flag = "经典笑脸";
                model1.isSelected = true;
                list.add(model1);
            } else {
                ImageModel model = new ImageModel();
                model.icon = getResources().getDrawable(R.drawable.ic_plus);
                model.flag = "其他笑脸" + i;
                model.isSelected = false;
                list.add(model);
            }
        }
        CurrentPosition = 0;
        SharedPreferencedUtils.setInteger(x.app(), CURRENT_POSITION_FLAG, CurrentPosition);
    }

    /**
     * Only replaces the field; the emoji keyboard built in initDatas was bound with the value at
     * that time.
     */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    private static final String CURRENT_POSITION_FLAG = "CURRENT_POSITION_FLAG";
    /**
     * Mirrors the value stored under CURRENT_POSITION_FLAG; initDatas(int) resets both to 0.
     */
    private int CurrentPosition = 0;

    /**
     * rootView is not read. It looks up the pager and the editor, adds a watcher that strips
     * emoji, and then sets the bar's visibility from isHidenBarEditTextAndBtn.
     */
    protected void initView(View rootView) {
        viewPager = (NoHorizontalScrollerViewPager) findViewById(R.id.vp_emotionview_layout);
        leaveWordEdit = (PasteEditText) findViewById(R.id.bar_edit_text);

        leaveWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.getLogger(getClass()).d("leaveWordEdit beforeTextChanged=%s", s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.getLogger(getClass()).d("leaveWordEdit onTextChanged =%s", s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.getLogger(getClass()).d("leaveWordEdit afterTextChanged=%s", s);
                // Drops every char that containsEmoji refuses where it stands, keeps the rest, and
                // puts the cursor at the new end. For example, "o😀k" has length 4 and becomes
                // "ok". setText runs this watcher again on text with no emoji left.
                if (SmileChatParser.containsEmoji(s.toString())) {
                    Logger.getLogger(getClass()).d("containsEmoji");
                    DefaultToast.shortToast(NewChatActivity.this, "暂时不支持此表情输入");
                    leaveWordEdit.setText(s.toString().replaceAll("[^\\x00\\t\\n\\r\\x20-\\uD7FF\\uE000-\\uFFFD]", ""));
                    leaveWordEdit.setSelection(leaveWordEdit.getText().length());
                } else {
                    Logger.getLogger(getClass()).d("not containsEmoji");
                }

            }
        });

        // initDatas sets this flag to false first, so on creation the editor and send button are
        // shown and the add button, when present, stays hidden.
        if (isHidenBarEditTextAndBtn) {
            leaveWordEdit.setVisibility(View.GONE);
            if (bar_image_add_btn != null) {
                bar_image_add_btn.setVisibility(View.GONE);
            }
            leave_word_send.setVisibility(View.GONE);
        } else {
            leaveWordEdit.setVisibility(View.VISIBLE);
            if (bar_image_add_btn != null) {
                bar_image_add_btn.setVisibility(View.GONE);
            }
            leave_word_send.setVisibility(View.VISIBLE);
        }
    }

    protected void initListener() {
    }


    /**
     * =====================================================================
     * ||=============================表情键盘初始化===========================||
     * =====================================================================
     */

    private boolean isBindToBarEditText = true;// 是否已经绑定BarEdittext，默认为true

    /**
     * When true, initView(View) hides the editor, the add button and the send button.
     */
    private boolean isHidenBarEditTextAndBtn = false;// 是否隐藏BarEdittext,默认为false

    public static final String BIND_TO_EDITTEXT = "bind_to_edittext";
    public static final String HIDE_BAR_EDITTEXT_AND_BTN = "hide bar's editText and btn";

    /**
     * Pages of the emoji pager. replaceFragment only appends, so each call adds eight more.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();// fragments数据

    /**
     * 替换表情选择布局
     */
    private void replaceFragment() {
        // The classic emoji fragment comes from the factory's single instance, followed by seven
        // Fragment1 pages whose "Interge" values run from "Fragment-0" to "Fragment-6". The pager
        // adapter is built over fragments, so viewPager must already be set.
        EmotiomComplateFragment emotionFragment = (EmotiomComplateFragment) FragmentFactory
                .getSingleFactoryInstance().getFragment(SpanStringUtils.EMOTION_CLASSIC_TYPE);
        fragments.add(emotionFragment);
        for (int i = 0; i < 7; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("Interge", "Fragment-" + i);
            Fragment1 fragment = (Fragment1) Fragment1.newInstance(Fragment1.class, bundle);
            fragments.add(fragment);
        }

        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }


    /**
     * When the emoji keyboard takes the back press, the screen stays open; otherwise back behaves
     * as usual.
     */
    @Override
    public void onBackPressed() {
        if (!isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    private boolean isInterceptBackPress() {
        // Also used for its side effect of collapsing the emoji panel from the touch and audio
        // handlers.
        return mEmotionKeyboard.interceptBackPress();
    }
}
