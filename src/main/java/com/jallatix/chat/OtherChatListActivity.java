/*
 * Runs one chat conversation with another user: it loads the message history page by page, shows
 * it through MsgListAdapter in a pull-down list, and sends text, pictures, voice clips, product
 * URLs and money amounts. Every send ends in leaveWordSend, which posts the message and, on
 * success, appends a local copy whose type it reads from the shared MsgType field, so each caller
 * sets MsgType first. Pictures go to an upload endpoint and voice clips to OSS storage, and the
 * returned URL is then sent as the message content. A Handler keyed by message codes orders
 * uploads, sends and list scrolling, and a broadcast receiver reacts to chat pushes, nickname
 * updates and the "to_get_redbag" action.
 */
package com.jallatix.chat;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.jallatix.chat.adapter.NoHorizontalScrollerVPAdapter;
import com.jallatix.chat.emotionkeyboardview.EmotionKeyboard;
import com.jallatix.chat.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.jallatix.chat.fragment.EmotiomComplateFragment;
import com.jallatix.chat.fragment.Fragment1;
import com.jallatix.chat.fragment.FragmentFactory;
import com.jallatix.chat.model.ImageModel;
import com.jallatix.chat.model.chatMsgList;
import com.jallatix.chat.model.extra;
import com.jallatix.chat.model.userInfo;
import com.jallatix.chat.utils.GlobalOnItemClickManagerUtils;
import com.jallatix.chat.utils.ListSort;
import com.jallatix.chat.utils.PasteEditText;
import com.jallatix.chat.utils.SharedPreferencedUtils;
import com.jallatix.chat.utils.SpanStringUtils;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.ZoomImageView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.HideKeyUtil;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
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
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_chat_other_layout)
public class OtherChatListActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult for the camera and the picker; doPhoto tells
     * the two results apart by these values.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Static, so shared by every instance; true only between onResume and onPause.
     */
    public static boolean isForeground = false;
    public static final String KEY_PHOTO_PATH = "photo_path";
    // Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * SharedPreferences key under which initDatas(int) stores the selected emotion tab, which it
     * always resets to 0.
     */
    private static final String CURRENT_POSITION_FLAG = "CURRENT_POSITION_FLAG";
    /**
     * Share-product panel, shown in onCreate only when fromwhere is "product".
     */
    @ViewInject(R.id.send_product_cancel)
    private Button send_product_cancel;
    @ViewInject(R.id.send_product_ok)
    private Button send_product_ok;
    @ViewInject(R.id.send_product_title)
    private TextView send_product_title;
    @ViewInject(R.id.send_product_img)
    private ImageView send_product_img;
    @ViewInject(R.id.send_product_layout)
    private RelativeLayout send_product_layout;
    /**
     * Type of the message being sent: 0 text, 1 picture, 2 voice, 3 product, 4 money amount.
     * Callers set it before a send starts, leaveWordSend's callback reads it when the reply
     * arrives to build the local copy, then sets it back to 0.
     */
    int MsgType;
    /**
     * Text-bar controls that SendVoice and the text watcher swap between: audio and keyboard
     * toggles, emotion button and more button.
     */
    @ViewInject(R.id.bar_audio_btn)
    private ImageButton bar_audio_btn;
    @ViewInject(R.id.bar_emotion_btn)
    private ImageButton bar_emotion_btn;
    @ViewInject(R.id.bar_more_btn)
    private ImageButton bar_more_btn;
    @ViewInject(R.id.bar_keyboard_btn)
    private ImageButton bar_keyboard_btn;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.layout_top_right_1)
    private ImageButton getInfo;
    /**
     * Top loading bar: a spinner while page 1 loads, a tap-to-retry text after page 1 fails.
     */
    @ViewInject(R.id.chat_top_loading)
    private LinearLayout chat_top_loading;
    @ViewInject(R.id.chat_top_loading_pro)
    private ProgressBar chat_top_loading_pro;
    @ViewInject(R.id.chat_top_loading_text)
    private TextView chat_top_loading_text;
    /**
     * cache_img_for_upload supplies getDefaultDrawle; cache_img_for_upload_url is given each
     * uploaded picture URL by upLoad.
     */
    @ViewInject(R.id.cache_img_for_upload)
    private ImageView cache_img_for_upload;
    @ViewInject(R.id.cache_img_for_upload_url)
    private ImageView cache_img_for_upload_url;

    /**
     * Pull-down list of messages; its drop-down callback in onCreate asks for older pages.
     */
    @ViewInject(R.id.jmui_chat_list)
    private DropDownListView jmui_chat_list;
    /**
     * Messages shown, oldest first. On page 1 getData swaps in a new list object, which is why it
     * hands the list to the adapter again with setMsgData; older pages are put in front, and
     * leaveWordSend and getDataFirst append. goBack reads the last element.
     */
    private List<chatMsgList.ResultBean.CommonBean> list = new ArrayList<>();
    MsgListAdapter mChatAdapter;
    /**
     * Assigned in setHandler, which lists the message codes it handles.
     */
    Handler mHandler;
    MyBroadcastReceiver mBroadcastReceiver;

    @ViewInject(R.id.bar_btn_send)
    private Button leave_word_send;
    /**
     * Overlay shown while a send or upload runs; every send path hides it again on success or
     * failure.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.tipTextView)
    private TextView tipTextView;

    /**
     * Unread count from the intent, forced to "0" in onCreate when it is not numeric.
     */
    String unreadCount;
    private boolean isNotify;
    private boolean isHaveLabel;
    /**
     * Text box; PasteEditText adds the paste callback used in initView(View).
     */
    @ViewInject(R.id.bar_edit_text)
    private PasteEditText leaveWordEdit;
    /**
     * Record button; finished recordings reach the listener set in SendVoice.
     */
    @ViewInject(R.id.bar_edit_audio)
    private RecordVoiceButton bar_edit_audio;
    /**
     * Product entry, made visible in onCreate only when User.userType is "1".
     */
    @ViewInject(R.id.activityChatProduct)
    private LinearLayout activityChatProduct;

    /**
     * Touch area that hides the soft keyboard, set up in initView().
     */
    @ViewInject(R.id.clearkeyborad)
    private LinearLayout clearkeyborad;

    /**
     * URL of the last uploaded picture, set by upLoad and read by handler code 55; emptied when
     * the upload reply cannot be parsed.
     */
    String uploadUrl = "";


    /**
     * count is the total the server reports and cpage the page last requested, starting at 1.
     * pageSize only drives the scroll position after an older page loads, while the request sends
     * 10 itself, so the two must stay equal.
     */
    int count = 0;
    int cpage = 1;
    int pageSize = 10;
    /**
     * Set when a send succeeds or a push for this chat arrives, and already in onCreate; goBack
     * returns the last message as a result only while it is true.
     */
    private boolean isHaveChange = false;


    /**
     * Target file of the last camera capture, made in takePhoto and checked in doPhoto.
     */
    private File file;
    /**
     * Set by every chat broadcast; onResume clears it and reloads page 1 so messages that came
     * while paused appear.
     */
    private boolean isBroadCast = false;
    private Uri photoUri;
    /**
     * Local path of the picture to upload, from the picker or the camera; upLoad and saveSmall
     * read it.
     */
    private String picPath = "";
    /**
     * Options for binding the uploaded picture into cache_img_for_upload_url: a 150dp square with
     * a fallback drawable when loading fails.
     */
    private ImageOptions imageOptions = new ImageOptions
            .Builder()
            .setSize(DensityUtils.dp2px(x.app(), 150), DensityUtils.dp2px(x.app(), 150))
            .setFailureDrawableId(R.mipmap.default_pic_loading)
            .build();
    /**
     * Caller tag; "product" makes onCreate show the share-product panel. Never null after
     * onCreate.
     */
    String fromwhere;
    private boolean isKefu;
    /**
     * isPaste lets the one text change caused by a paste skip the emoji filter; pasteContent holds
     * the pasted text and pasteSRCContent the box text with it removed.
     */
    private boolean isPaste;
    private String pasteSRCContent;
    private String pasteContent;
    private String productId;
    /**
     * Id, name and photo of the other party from the intent; otherId defaults to "" and
     * relatedPhoto is replaced by the profile photo once getToPhoto succeeds.
     */
    String otherId;
    String relatedPhoto;
    String relatedName;


    /**
     * Adapter callback for a long press on a bubble; only types 0 and 1 open the copy popup, other
     * types are ignored.
     */
    private MsgListAdapter.ContentLongClickListener longClickListener = new MsgListAdapter
            .ContentLongClickListener() {

        @Override
        public void onContentLongClick(int position, View view) {
            final chatMsgList.ResultBean.CommonBean msg = list.get(position);
            Logger.getLogger(getClass()).d("ContentLongClickListener=" + position + "content=%s", msg.getContent());
            if (msg.getType() == 0 || msg.getType() == 1) {
                longClickListener(msg, view);
            }
        }


    };
    /**
     * Copy popup made by popupShow, kept so the popup's own click handler can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Position given by the caller and handed back unchanged in goBack's result.
     */
    private int postion;
    /**
     * Mobile number of the other user, filled by getToPhoto only when that user's type is "1"; the
     * seller bar dials it.
     */
    private String userPhone;
    private userInfo userinfo;
    /**
     * Bar offering to phone the other user, shown only when their profile type is "1".
     */
    @ViewInject(R.id.to_connect_seller)
    private LinearLayout to_connect_seller;
    @ViewInject(R.id.to_connect_seller_close)
    private ImageView to_connect_seller_close;
    /**
     * True while the pending send is typed text, so setToBottom may clear the edit box once it
     * succeeds.
     */
    private boolean isText;


    // -------表情键盘
    private View contentView;// 内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    /**
     * viewPager holds the emotion pages; mEmotionKeyboard is built in initDatas and used by
     * SendVoice and isInterceptBackPress.
     */
    private NoHorizontalScrollerViewPager viewPager;
    private EmotionKeyboard mEmotionKeyboard;
    /**
     * Selected emotion tab index, reset to 0 and saved by initDatas(int).
     */
    private int CurrentPosition = 0;
    /**
     * Set true in initDatas, which then binds both the emotion keyboard and the emotion click
     * manager to leaveWordEdit.
     */
    private boolean isBindToBarEditText = true;
    private boolean isHidenBarEditTextAndBtn = false;
    /**
     * Pages of the emotion pager, filled by replaceFragment: one emotion fragment followed by
     * seven Fragment1 pages.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch options: isNotify decides where goBack leads, postion is echoed back in the
        // result, isHaveLabel goes to the adapter and to the info screen.
        isNotify = getIntent().getBooleanExtra("isNotify", false);
        postion = getIntent().getIntExtra("postion", 0);
        unreadCount = getIntent().getStringExtra("unreadCount");
        isHaveLabel = getIntent().getBooleanExtra("isHaveLabel",false);
        fromwhere = getIntent().getStringExtra("fromwhere");
        if(fromwhere==null)fromwhere="";

        // A missing or non-numeric count becomes "0", as MyString.isNumeric decides.
        if (!MyString.isNumeric(unreadCount)) {
            unreadCount = "0";
        }
        isHaveChange = true;
        // Only users whose type is "1" see the product-sharing entry.
        if ("1".equals(User.userType)) {
            activityChatProduct.setVisibility(View.VISIBLE);
        }
        tipTextView.setText("信息发送中...");
        // An empty click listener makes the sending overlay take every tap, so the chat below
        // cannot be used while a send runs.
        loading_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getInfo.setImageResource(R.drawable.chat_title_info);
        getInfo.setVisibility(View.VISIBLE);
        getInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        // 获取传过来的用户信息
        isKefu = getIntent().getBooleanExtra("isKefu", false);
        relatedName = getIntent().getStringExtra("relatedName");
        otherId = getIntent().getStringExtra("otherId");
        relatedPhoto = getIntent().getStringExtra("relatedPhoto");
        if (otherId == null) otherId = "";

        // One fixed id gets a fixed title string, everyone else the passed name; getToPhoto's
        // error path applies the same rule again.
        if (otherId.equals("jallatix_1107701")) {
            title.setText("云中购客服");
        } else {
            title.setText(relatedName);
        }
        // The profile lookup runs alongside the message load below; its callback sets the adapter
        // photo whether or not messages have arrived yet.
        getToPhoto();
        // 注册广播，用来接收推送过来的消息
        mBroadcastReceiver = new MyBroadcastReceiver();
        // Listens for chat pushes, nickname updates and "to_get_redbag"; the receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(com.jallatix.creditpayment.Utils.MyString.BROADCAST_CHAT_ACTION);
        intentFilter.addAction("update_nick");
        intentFilter.addAction("to_get_redbag");
        // From API 33 the flag form keeps the receiver from being exported to other apps; older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
        // The adapter gets the long-click listener, the other user's name and the label flag; its
        // media player starts here, is stopped in onPause and released in onDestroy.
        mChatAdapter = new MsgListAdapter(this, longClickListener, relatedName,isHaveLabel);
        if (relatedPhoto != null && relatedPhoto.length() > 0) {
            mChatAdapter.setOtherPhoto(relatedPhoto);
        }
        mChatAdapter.initMediaPlayer();
        jmui_chat_list.setAdapter(mChatAdapter);
        // Pulling down asks for the next older page while fewer messages are held than the server
        // total: with count 25 and 20 shown, cpage goes to 3. Once all are loaded, code 1112 ends
        // the pull with a toast.
        jmui_chat_list.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                if (list == null) list = new ArrayList<>();
                if (list.size() >= 0 && list.size() < count) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cpage = cpage + 1;
                            getData();
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(1112);
                }
            }
        });

        // Order matters: initDatas builds mEmotionKeyboard and finds viewPager, which SendVoice
        // and replaceFragment use, so calling SendVoice first would meet a null keyboard.
        initDatas();
        initView();
        SendVoice();
        // The top bar shows until page 1 arrives; sends and attachments are refused while it is
        // visible.
        chat_top_loading.setVisibility(View.VISIBLE);
        cpage = 1;
        getData();
        if ("product".equals(fromwhere)) {//分享产品
            // The panel offers to send the product as type 3, with a product page URL built from
            // productId as content and the id itself as extra.
            send_product_layout.setVisibility(View.VISIBLE);
            String goodsTitle = getIntent().getStringExtra("productTitle");
            String productImg = getIntent().getStringExtra("productImg");
            productId = getIntent().getStringExtra("productId");
            send_product_title.setText(goodsTitle);
            Glide.with(OtherChatListActivity.this).load(productImg).
                    error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(send_product_img);
            send_product_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send_product_layout.setVisibility(View.GONE);
                }
            });
            send_product_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否登录
                    if (User.uuid.length() == 0) {
                        // Not logged in: the login screen opens instead of a send.
                        final Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, false, true);
                    } else {
                        // The top loading bar is visible until page 1 has loaded, and again after
                        // a failed page 1. Sending is blocked while it shows.
                        if (chat_top_loading.getVisibility() == View.VISIBLE) {
                            DefaultToast.shortToast(x.app(), "请检查网络或重新加载");
                        } else {
                            // Shows the blocking overlay; leaveWordSend's callbacks hide it again.
                            loading_view.setVisibility(View.VISIBLE);
                            isText = false;
                            MsgType = 3;
                            leaveWordSend(true, "http://www.market.example/product/detail/" + productId + ".html", productId);
                        }

                    }
                }
            });
        }
        // The seller bar can be closed; tapping it opens the dialer only when userPhone passes
        // MyString.isMobile, else a toast says the number is still being fetched.
        to_connect_seller_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to_connect_seller.setVisibility(View.GONE);
            }
        });
        to_connect_seller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyString.isMobile(userPhone)) {

                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + userPhone));
                    startActivity(phoneIntent);
                } else {
                    DefaultToast.shortToast(x.app(), "电话获取中");
                }
            }
        });
        HideKeyUtil.init(this);
    }

    /**
     * Fetches the other user's profile. A reply holding the session-parameter text opens login; a
     * reply containing "user" is parsed into userInfo, its photo replaces relatedPhoto, and a type
     * "1" user shows the seller bar with their mobile, any other type hides it.
     */
    private void getToPhoto() {
        String url = MyString.APP_SERVER_PATH + "userInfo.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", otherId);
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.indexOf("sessionId参数") > 0) {
                    final Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (result.indexOf("user") > -1) {
                    userinfo = JSON.parseObject(result, userInfo.class);
                    if (userinfo != null) {
                        // Quotes are stripped before path conversion, and replaceImgSize asks for
                        // the 500 size.
                        String faceImg = userinfo.getUser().getPhoto().replaceAll("\"", "");
                        faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(faceImg), "500");
                        relatedPhoto = faceImg;
                        // With messages already shown the list is redrawn so existing bubbles take
                        // the new photo; otherwise setting it is enough for the first load.
                        if (list != null && list.size() > 0) {
                            mChatAdapter.setOtherPhoto(relatedPhoto);
                            mChatAdapter.notifyDataSetChanged();
                        } else {
                            mChatAdapter.setOtherPhoto(relatedPhoto);
                        }
                        if ("1".equals(userinfo.getUser().getType())) {
                            to_connect_seller.setVisibility(View.VISIBLE);
                            userPhone = userinfo.getUser().getMobile();
                        } else {
                            to_connect_seller.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the fixed-id title is set again and the seller bar hidden.
                if (otherId.equals("jallatix_1107701")) {
                    title.setText("云中购客服");
                }
                to_connect_seller.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the main-thread Handler that orders the screen's async steps by code: 1000 starts a
     * picture upload, 55 sends the uploaded URL, 66 reports an upload error, 1110 and 1111 redraw
     * after page 1 or an older page, 1112 ends a pull with nothing left, 3 shows a done toast.
     * Code 2 is accepted and does nothing.
     */
    @Override
    public void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    // Overlay first, then upLoad 1 ms later on a later pass of the loop, so the
                    // overlay is up before the upload call starts.
                    loading_view.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upLoad();
                        }
                    }, 1);

                } else if (msg.what == 2) {

                } else if (msg.what == 3) {
                    DefaultToast.longToast(OtherChatListActivity.this, "数据已全部加载");

                } else if (msg.what == 55) {
                    // Only a URL containing "http" is sent; the empty value from a failed parse
                    // ends the send with a failure toast. MsgType is still 1 from doPhoto, so the
                    // copy is stored as a picture.
                    if (uploadUrl != null && uploadUrl.indexOf("http") > -1) {
                        leaveWordSend(true, uploadUrl, "");
                    } else {
                        loading_view.setVisibility(View.GONE);
                        DefaultToast.shortToast(x.app(), "发送失败");
                    }
                } else if (msg.what == 66) {
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.longToast(x.app(), "出错,请重试");
                } else if (msg.what == 1110) {
                    mChatAdapter.notifyDataSetChanged();
                    setToBottom();
                } else if (msg.what == 1111) {
                    mChatAdapter.notifyDataSetChanged();
                    jmui_chat_list.onDropDownComplete();
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Keeps the reader in place: after an older page is put in front, the
                        // message that was first sits at list.size() - (cpage - 1) * pageSize.
                        // With cpage 2 and 20 messages that is 10; a short last page of 5 at cpage
                        // 3 gives 25 - 20 = 5. From API 21 the header height is also used as the
                        // top offset.
                        jmui_chat_list.setSelectionFromTop(list.size() - (cpage - 1) * pageSize, jmui_chat_list.getHeaderHeight());
                    } else {
                        jmui_chat_list.setSelection(list.size() - (cpage - 1) * pageSize);
                    }
                } else if (msg.what == 1112) {
                    DefaultToast.shortToast(x.app(), "数据已加载完全");
                    jmui_chat_list.onDropDownComplete();
                }
            }
        };
    }

    /**
     * Scrolls to the last row after 100 ms so the adapter change is laid out first; then, when the
     * keyboard counts as shown, after 200 ms clears the box for a sent text and gives it focus
     * back.
     */
    private void setToBottom() {
        jmui_chat_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                jmui_chat_list.requestFocusFromTouch();
                jmui_chat_list.setSelection(jmui_chat_list.getAdapter().getCount() - 1);
            }
        }, 100);
        Logger.getLogger(getClass()).d("getWindow().getAttributes().softInputMode=%s (SOFT_INPUT_STATE_VISIBLE = 4)", getWindow().getAttributes().softInputMode);
        // SOFT_INPUT_STATE_VISIBLE or an active input method counts as the keyboard being shown;
        // in any other case isText stays set and the text is not cleared here.
        if(getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE||immKeyboard.isActive()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 如果当前是发送文本还是语音,如果是文本,则清空数据
                    if (isText) {
                        leaveWordEdit.setText("");
                        isText = false;
                    }
                    // 获取焦点
                    leaveWordEdit.setFocusable(true);
                    leaveWordEdit.setFocusableInTouchMode(true);
                    leaveWordEdit.requestFocus();
                }
            }, 200);
        }
    }

    // 获取数据
    private void getData() {
        // 判断是否登录了，如果有用户uuid表示登录过了
        if (User.uuid.length() == 0) {
            final Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            // Loads page cpage with otherId: the page is sorted ascending by getTime through
            // ListSort, page 1 replaces list, later pages are put in front, and count takes the
            // server total. map is shared with other requests, so it is cleared first and no keys
            // carry over; the page size is sent as 10.
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            map.put("toUserId", otherId);
            map.put("pageSize", 10);
            String DataAPI = MyString.APP_SERVER_PATH + "login/message/messageList.htm";
            XUtilsHttp.Post(DataAPI, map, new com.jallatix.utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (result.indexOf("sessionId参数") > 0) {
                        final Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    // Codes 1110 or 1111 follow 10 ms after the adapter gets the list, so redraw
                    // and scrolling run after this callback returns.
                    chatMsgList Olist = JSON.parseObject(result, chatMsgList.class);
                    if (Olist != null) {
                        count = Olist.getCount();
                        ListSort<chatMsgList.ResultBean.CommonBean> listSort = new ListSort<>();
                        List<chatMsgList.ResultBean.CommonBean> Addlist = Olist.getResult().getCommon();
                        // An empty or missing page leaves list as it was; on page 1 that means the
                        // earlier messages stay.
                        if (Addlist != null && Addlist.size() > 0) {
                            listSort.Sort(Addlist, "getTime", "asc");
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
                    // A reply that parses hides the top bar, which lets sending go ahead.
                    chat_top_loading.setVisibility(View.GONE);
                    mChatAdapter.setMsgData(list);
                    if (cpage == 1) {
                        mHandler.sendEmptyMessageDelayed(1110, 10);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1111, 10);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // An older page that fails ends the pull and takes its page number back, so
                    // the next pull asks for it again. The messages shown stay, so the top bar
                    // (which blocks sending) is only for a failed page 1.
                    if (cpage > 1) {
                        cpage = cpage - 1;
                        jmui_chat_list.onDropDownComplete();
                        DefaultToast.shortToast(x.app(), "加载失败");
                        return;
                    }
                    // Page 1 failed: the bar stays, its spinner gives way to a text that retries
                    // page 1 when tapped, as long as the network is connected.
                    chat_top_loading.setVisibility(View.VISIBLE);
                    chat_top_loading_pro.setVisibility(View.GONE);
                    chat_top_loading_text.setVisibility(View.VISIBLE);
                    chat_top_loading_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!MyIo.isConnect(x.app())) {
                                DefaultToast.shortToast(x.app(), "网络未连接");
                            } else {
                                chat_top_loading_pro.setVisibility(View.VISIBLE);
                                chat_top_loading_text.setVisibility(View.GONE);
                                cpage = 1;
                                getData();
                            }
                        }
                    });
                }
            });
        }
    }

    // 发送语音
    private void SendVoice() {

        // 由语音按钮切换成键盘
        bar_keyboard_btn.setOnClickListener(new View.OnClickListener() {
            // Back to text input: the audio controls hide, the box returns, and send or more shows
            // depending on whether text is already typed. Focusable is set again 10 ms later,
            // after the visibility changes.
            @Override
            public void onClick(View v) {
                bar_audio_btn.setVisibility(View.VISIBLE);
                bar_keyboard_btn.setVisibility(View.GONE);
                leaveWordEdit.setVisibility(View.VISIBLE);
                bar_edit_audio.setVisibility(View.GONE);
                if (leaveWordEdit.getText().toString().length() > 0) {
                    bar_more_btn.setVisibility(View.GONE);
                    leave_word_send.setVisibility(View.VISIBLE);
                } else {
                    bar_more_btn.setVisibility(View.VISIBLE);
                    leave_word_send.setVisibility(View.GONE);
                }
                bar_emotion_btn.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leaveWordEdit.setFocusable(true);
                    }
                }, 10);
            }
        });

        // 由键盘按钮切换成语音
        bar_audio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RECORD_AUDIO is requested when missing, but the bar switches to voice anyway
                // without waiting for the answer; an open soft keyboard is hidden.
                if (ContextCompat.checkSelfPermission(OtherChatListActivity.this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(OtherChatListActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);

                }
                bar_keyboard_btn.setVisibility(View.VISIBLE);
                bar_audio_btn.setVisibility(View.GONE);
                leaveWordEdit.setVisibility(View.GONE);
                bar_edit_audio.setVisibility(View.VISIBLE);
                leave_word_send.setVisibility(View.GONE);
                bar_more_btn.setVisibility(View.VISIBLE);
                bar_emotion_btn.setVisibility(View.GONE);
                isInterceptBackPress();
                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getApplicationWindowToken(), 0);
                }
            }
        });
        // Same restore as the keyboard button, run when the emotion keyboard brings the edit box
        // back.
        mEmotionKeyboard.setShowEditListener(new EmotionKeyboard.ShowEditListener() {
            @Override
            public void onShowEdit() {
                bar_audio_btn.setVisibility(View.VISIBLE);
                bar_keyboard_btn.setVisibility(View.GONE);
                leaveWordEdit.setVisibility(View.VISIBLE);
                bar_edit_audio.setVisibility(View.GONE);
                if (leaveWordEdit.getText().toString().length() > 0) {
                    bar_more_btn.setVisibility(View.GONE);
                    leave_word_send.setVisibility(View.VISIBLE);
                } else {
                    bar_more_btn.setVisibility(View.VISIBLE);
                    leave_word_send.setVisibility(View.GONE);
                }
                bar_emotion_btn.setVisibility(View.VISIBLE);
            }
        });
        // A finished recording arrives with its length and file; the overlay goes up, MsgType
        // becomes 2, and uploadVoice uploads the file before the message is sent.
        bar_edit_audio.SetSendVoiceClickListener(new RecordVoiceButton.SendVoiceClickListener() {
            @Override
            public void onItemClick(int length, File path) {
                loading_view.setVisibility(View.VISIBLE);
                MsgType = 2;
                uploadVoice(path.getPath(), length);

            }
        });
    }

    /**
     * Touching clearkeyborad hides the soft keyboard and calls isInterceptBackPress, with any
     * exception from it ignored; returning false leaves the touch for the views below.
     */
    private void initView() {
        clearkeyborad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getWindowToken(), 0);
                }
                try {
                    isInterceptBackPress();
                } catch (Exception e) {
                }
                return false;
            }
        });
        // Send checks in order: logged in, page 1 loaded with the top bar hidden, then non-blank
        // text. The text goes out untrimmed as type 0 with isText set, so setToBottom may clear
        // the box after success.
        leave_word_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                if (User.uuid.length() == 0) {
                    final Intent intent = new Intent(x.app(), LoginActivity.class);
                    toIntent(intent, false, true);
                } else {
                    if (chat_top_loading.getVisibility() == View.VISIBLE) {
                        DefaultToast.shortToast(x.app(), "请检查网络或重新加载");
                    } else {
                        if (leaveWordEdit.getText().toString().trim().length() == 0) {
                            DefaultToast.shortToast(x.app(), "请输入内容");
                        } else if (leaveWordEdit.getText().toString().trim().length() < 1) {
                            DefaultToast.shortToast(x.app(), "输入太短");
                        } else {
                            loading_view.setVisibility(View.VISIBLE);
                            isText = true;
                            MsgType = 0;
                            leaveWordSend(true, leaveWordEdit.getText().toString(), "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts one message with MsgType, content, extra and both parties' id, nick and photo. A reply
     * whose access flag is true adds a local copy built from the same content with the current
     * time; a false flag shows the server's info text. The success callback always resets MsgType
     * to 0 and hides the overlay and product panel; the error callback resets MsgType and hides
     * only the overlay.
     */
    private void leaveWordSend(boolean isLiuYan, String content, final String extra) {
        //判断是否登录
        if (User.uuid.length() == 0) {
            final Intent intent = new Intent(OtherChatListActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            String sendLeaveWordUrl = MyString.APP_SERVER_PATH + "login/message/ajaxInsert.htm";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", MsgType);
            map.put("content", content);
            map.put("fromUserid", User.userId);
            map.put("fromPhoto", User.avatar);
            map.put("extra", extra);
            // Sender nick: the shop name when set, otherwise the nick, or the user id when the
            // nick is exactly "". For example, no shop name, nick "" and userId "u1" give fromNick
            // "u1".
            if (User.shopname != null && User.shopname.length() > 0) {
                map.put("fromNick", User.shopname);
            } else {
                map.put("fromNick", "".equals(User.nick) ? User.userId : User.nick);
            }
            map.put("toUserid", otherId);
            map.put("toNick", relatedName);
            map.put("toPhoto", relatedPhoto);
            map.put("uuid", User.uuid);
            Logger.getLogger(getClass()).d("sendLeaveWordUrl=%s", sendLeaveWordUrl);
            initXutils.Post(sendLeaveWordUrl, map, new com.jallatix.utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject js = new JSONObject(result);
                        boolean access = js.getBoolean("access");
                        // The branch is picked by MsgType at reply time, as the caller set it
                        // before the request. Types 0, 3, 4 and the fallback mark the copy local,
                        // 1 and 2 do not, and only 2 and 3 keep extra.
                        if (access) {
                            isHaveChange = true;
                            if (MsgType == 0) {
                                final chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
                                m.setType(0);
                                m.setContent(content);
                                m.setFrom_UserId(User.userId);
                                m.setTo_UserId(otherId);
                                m.setTime(DateUtils.toDatabaseDateFormat() + "");
                                m.setLocal(true);
                                mChatAdapter.addMsgToList(m);
                                setToBottom();
                                list.add(m);
                            } else if (MsgType == 1) {
                                final chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
                                m.setType(1);
                                m.setContent(content);
                                m.setFrom_UserId(User.userId);
                                m.setTo_UserId(otherId);
                                m.setTime(DateUtils.toDatabaseDateFormat() + "");
                                m.setLocal(false);
                                list.add(m);
                                mChatAdapter.addMsgToList(m);
                                setToBottom();
                                // Pictures, products and money also call isInterceptBackPress
                                // after the append; products and money hide the soft keyboard too.
                                isInterceptBackPress();
                            } else if (MsgType == 2) {
                                final chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
                                m.setType(2);
                                m.setContent(content);
                                m.setLocal(false);
                                m.setFrom_Nick(User.avatar);
                                m.setTo_UserId(otherId);
                                m.setFrom_UserId(User.userId);
                                m.setTime(DateUtils.toDatabaseDateFormat() + "");
                                m.setExtra(extra);
                                list.add(m);
                                mChatAdapter.addMsgToList(m);
                                setToBottom();
                            } else if (MsgType == 3) {
                                final chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
                                m.setType(3);
                                m.setContent(content);
                                m.setFrom_UserId(User.userId);
                                m.setTo_UserId(otherId);
                                m.setTime(DateUtils.toDatabaseDateFormat() + "");
                                m.setLocal(true);
                                m.setExtra(extra);
                                list.add(m);
                                mChatAdapter.addMsgToList(m);
                                setToBottom();
                                isInterceptBackPress();
                                if (immKeyboard.isActive()) {
                                    immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getApplicationWindowToken(), 0);
                                }
                            } else if (MsgType == 4) {
                                final chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
                                m.setType(4);
                                m.setContent(content);
                                m.setFrom_UserId(User.userId);
                                m.setTo_UserId(otherId);
                                m.setTime(DateUtils.toDatabaseDateFormat() + "");
                                m.setLocal(true);
                                list.add(m);
                                mChatAdapter.addMsgToList(m);
                                setToBottom();
                                isInterceptBackPress();
                                if (immKeyboard.isActive()) {
                                    immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getApplicationWindowToken(), 0);
                                }
                            } else {
                                final chatMsgList.ResultBean.CommonBean m = new chatMsgList.ResultBean.CommonBean();
                                m.setType(0);
                                m.setContent(content);
                                m.setFrom_UserId(User.userId);
                                m.setTo_UserId(otherId);
                                m.setTime(DateUtils.toDatabaseDateFormat() + "");
                                m.setLocal(true);
                                list.add(m);
                                mChatAdapter.addMsgToList(m);
                                setToBottom();
                            }
                        } else {
                            DefaultToast.shortToast(x.app(), js.getString("info"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DefaultToast.shortToast(x.app(), "发送失败");
                    }
                    MsgType = 0;
                    loading_view.setVisibility(View.GONE);
                    send_product_layout.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    MsgType = 0;
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.longToast(OtherChatListActivity.this, "发送失败,请重试");
                }
            });
        }
    }

    /**
     * A chat broadcast seen while away triggers a fresh page-1 load; isForeground marks the screen
     * as showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (isBroadCast) {
            isBroadCast = false;
            cpage = 1;
            getData();
        }
    }


    /**
     * Leaving the screen asks the server to clear this chat's unread count, hides the keyboard and
     * stops voice playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ClearMsgCount();
        if (immKeyboard.isActive()) {
            immKeyboard.hideSoftInputFromWindow(leaveWordEdit.getApplicationWindowToken(), 0);
        }
        isForeground = false;
        mChatAdapter.stopMediaPlayer();
    }

    /**
     * After a push for this chat, fetches only the newest message (page 1, size 1) and appends it
     * only when the other user sent it; the user's own sends are already appended by
     * leaveWordSend, so this check keeps them from showing twice. The shared map is cleared first,
     * as in getData.
     */
    private void getDataFirst() {
        // 判断是否登录了，如果有用户uuid表示登录过了
        if (User.uuid.length() == 0) {
            final Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        } else {
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", 1);
            map.put("toUserId", otherId);
            map.put("pageSize", 1);
            String DataAPI = MyString.APP_SERVER_PATH + "login/message/messageList.htm";
            XUtilsHttp.Post(DataAPI, map, new com.jallatix.utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (result.indexOf("sessionId参数") > 0) {
                        final Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                    }
                    chatMsgList Olist = JSON.parseObject(result, chatMsgList.class);
                    if (Olist != null) {
                        chatMsgList.ResultBean.CommonBean bean = Olist.getResult().getCommon().get(0);
                        if (bean.getFrom_UserId().equals(otherId)) {
                            mChatAdapter.addMsgToList(bean);
                            setToBottom();
                            list.add(bean);
                        }
                    }
                }
            });
        }
    }

    /**
     * Undoes onCreate's receiver registration and frees the adapter's media player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        mChatAdapter.releaseMediaPlayer();
    }

    /**
     * Request 9898 with result 9899 sends the returned money as type 4; request 9998 with result
     * 9999 opens ProductSendDialog for the chosen product; any other RESULT_OK goes to doPhoto,
     * which sets MsgType to 1 and then acts only on the camera and picker codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9898 && resultCode == 9899 && data != null) {
            loading_view.setVisibility(View.VISIBLE);
            isText = false;
            String money = data.getStringExtra("money");
            MsgType = 4;
            leaveWordSend(true, money, "");
        } else if (requestCode == 9998 && resultCode == 9999 && data != null) {
            String productid = data.getStringExtra("productid");
            String title = data.getStringExtra("title");
            String imgurl = data.getStringExtra("imgurl");
            ProductSendDialog(productid, imgurl, title);
        } else if (resultCode == RESULT_OK) {
            doPhoto(requestCode, data);
        }
    }

    /**
     * Uploads the file at picPath as entry "a" of the shared map. The reply is a script snippet
     * wrapping a JSON object; stripping its fixed prefix and suffix leaves the JSON, whose pic2
     * field becomes uploadUrl after path conversion. A reply of either kind posts code 55 after
     * 500 ms; a transport error posts 66.
     */
    private void upLoad() {
        map.clear();
        map.put("a", new File(picPath));
        XUtilsHttp.UpLoadFile(MyString.server("http://upload3.market.example/upload/UploadServlet?fourpages=1"),
                map, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        String upUrl = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
                        try {
                            JSONObject json = new JSONObject(upUrl);
                            uploadUrl = json.getString("pic2");
                            uploadUrl = MyString.toSelecctImagPath(uploadUrl);
                            x.image().bind(cache_img_for_upload_url, uploadUrl, imageOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure uploadUrl is emptied, so code 55 reports failure
                            // instead of resending an older URL.
                            uploadUrl = "";
                        }
                        mHandler.sendEmptyMessageDelayed(55, 500);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        mHandler.sendEmptyMessage(66);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Shows one image full screen in a ZoomImageView, loaded at size 800 after path conversion.
     * The button row is hidden, the close icon dismisses, and the dialog also closes on back or an
     * outside touch.
     */
    private void ImgShowDialog(String url) {
        url = MyString.toSelecctImagPath(url);
        url = MyString.replaceImgSize(url, "800");

        final Dialog mobileShowDialog;
        View v = LayoutInflater.from(this).inflate(R.layout.show_big_image_layout, null);
        mobileShowDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()));
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        final ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);
        LinearLayout layout_btn = (LinearLayout) v.findViewById(R.id.layout_btn);
        layout_btn.setVisibility(View.GONE);
        Glide.with(this).load(url).placeholder(R.mipmap.default_pic_loading).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(zoomImageView);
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
                // Each tap rotates what is shown by another 90 degrees, so four taps bring it back
                // to the start.
                zoomImageView.setImageBitmap(PictureUtil.rotaingImageView(90, PictureUtil.drawableToBitmap(zoomImageView.getDrawable())));
            }
        });
        mobileShowDialog.show();
    }

    /**
     * Saves a compressed copy of the current picture into the album directory.
     */
    private void saveSmall() {
        // Writes a quality-80 JPEG of PictureUtil.getSmallBitmap(picPath) into the album directory
        // under the picture's own name; a null bitmap writes nothing and errors are ignored. For a
        // camera photo, made by createImageFile in that same directory under that name, this
        // replaces the full-size file that upLoad later reads.
        try {
            File f = new File(picPath);
            Bitmap bm = PictureUtil.getSmallBitmap(picPath);
            if (bm == null) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(), f.getName()));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception e) {

        }
    }

    /**
     * To take picture by system camera.
     */
    private void takePhoto() {
        // With CAMERA granted, the camera app is told to write into a new album file and answers
        // under SELECT_PIC_BY_TACK_PHOTO; without it only the permission request is made, so the
        // user taps again after granting.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 调用系统系统自带的相机程序,采取请求码1。
                //下面这句指定调用相机拍照后的照片
                file = createImageFile();
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(x.app(), getString(R.string
                            .provider), file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                } else {
                    // 从文件中创建uri
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
            } catch (Exception e) {
                // Any failure building the intent or file is reported as a camera-permission hint.
                e.printStackTrace();
                DefaultToast.longToast(this, "请开启相机权限");
            }
        } else {
            // 没有权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);

        }
    }

    /**
     * Builds, without creating on disk, an album path named by the "ywg_" prefix, a
     * yyyyMMdd_HHmmss timestamp of now and ".jpg"; two captures in the same second share one name.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());
        String imageFileName = "ywg_" + timeStamp + ".jpg";

        File image = new File(PictureUtil.getAlbumDir(), imageFileName);

        return image;
    }

    /**
     * To pick picture by select a photo.
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Turns a picker or camera result into picPath and starts the upload through code 1000.
     * MsgType is set to 1 first so the send after the upload is stored as a picture. A picker
     * result without data or URI shows an error and stops; a camera result needs file set and
     * existing, and first saves a compressed copy and registers the file with the gallery.
     */
    private void doPhoto(int requesCode, Intent data) {
        MsgType = 1;
        if (requesCode == SELECT_PIC_BY_PICK_PHOTO) {
            try {
                if (data == null) {
                    DefaultToast.shortToast(x.app(), "选择图片文件出错");
                    return;
                }
                photoUri = data.getData();

                if (photoUri == null) {
                    DefaultToast.shortToast(x.app(), "选择图片文件出错");
                    return;
                }
                // PictureUtil.getPath turns the content URI into a file path, which upLoad needs
                // to build a File.
                picPath = PictureUtil.getPath(photoUri, x.app());
                Message msg = mHandler.obtainMessage();
                msg.what = 1000;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                DefaultToast.shortToast(x.app(), "选择图片文件不正确");
            }
        } else if (requesCode == SELECT_PIC_BY_TACK_PHOTO && null != file) {
            if (file.exists()) {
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
     * Picture picker entry, ignored while the top loading bar shows.
     */
    public void activityChatImg(View v) {
        if (chat_top_loading.getVisibility() != View.VISIBLE) {
            pickPhoto();
        }
    }

    /**
     * Camera entry, also ignored until page 1 has loaded.
     */
    public void activityChatPhoto(View v) {
        if (chat_top_loading.getVisibility() != View.VISIBLE) {
            takePhoto();
        }
    }

    /**
     * Opens MsgProductListActivity under 9998 when logged in and page 1 is loaded; a chosen
     * product returns with result 9999 and goes to ProductSendDialog.
     */
    public void activityChatProduct(View v) {
        if (chat_top_loading.getVisibility() != View.VISIBLE) {
            //判断是否登录
            if (User.uuid.length() == 0) {
                final Intent intent = new Intent(x.app(), LoginActivity.class);
                toIntent(intent, false, true);
            } else {
                if (chat_top_loading.getVisibility() == View.VISIBLE) {
                    DefaultToast.shortToast(x.app(), "请检查网络或重新加载");
                } else {
                    final Intent intent = new Intent(x.app(), MsgProductListActivity.class);
                    startActivityForResult(intent, 9998);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }

    /**
     * Opens toRedBagActivity with the other user's name and id under 9898; a 9899 reply carries
     * the money amount, sent as type 4.
     */
    public void activityRedBag(View v) {
        if (chat_top_loading.getVisibility() != View.VISIBLE) {
            //判断是否登录
            if (User.uuid.length() == 0) {
                final Intent intent = new Intent(x.app(), LoginActivity.class);
                toIntent(intent, false, true);
            } else {
                if (chat_top_loading.getVisibility() == View.VISIBLE) {
                    DefaultToast.shortToast(x.app(), "请检查网络或重新加载");
                } else {
                    final Intent intent = new Intent(x.app(), toRedBagActivity.class);
                    intent.putExtra("payname", relatedName);
                    intent.putExtra("otherid", otherId);
                    startActivityForResult(intent, 9898);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    }


    /**
     * Returns the drawable currently held by cache_img_for_upload.
     */
    public Drawable getDefaultDrawle() {
        return cache_img_for_upload.getDrawable();
    }

    public void activityChatAudio(View v) {

    }

    /**
     * 表情、键盘などに関するすべては、ここから！（非常に重要）
     */
    private void initDatas() {
        // Binds the emotion and audio panels, the chat list as the fixed content view,
        // leaveWordEdit as the edit box, the emotion button with the audio and send controls, and
        // bar_more_btn as the audio toggle. initView(null) runs first so viewPager is found before
        // initDatas(1) fills it.
        isBindToBarEditText = true;
        contentView = jmui_chat_list;// 你的内容布局，除去表情和软键盘布局

        // 初始化View
        initView(null);
        mEmotionKeyboard = EmotionKeyboard.with(this).setEmotionView(findViewById(R.id.ll_emotion_layout))
                .setAudioView(findViewById(R.id.ll_audio_layout))// 音频布局
                .bindToContent(contentView)// 内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
                .bindToEditText(!isBindToBarEditText ? (PasteEditText) contentView : leaveWordEdit) // 编辑框
                .bindToEmotionButton(bar_emotion_btn, bar_edit_audio, leaveWordEdit, leave_word_send)// 表情按钮
                .bindToAudioButton(bar_more_btn)
                .build();
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);

        // 设置初始化数据（默认加载第一个表情菜单）
        initDatas(1);

        if (isBindToBarEditText) {
            // 设置绑定的编辑框，这样就可以获取当前光标所在位置，然后做插入等操作
            globalOnItemClickManager.attachToEditText(leaveWordEdit);
        } else {
            // 绑定当前的编辑框为content内容布局
            globalOnItemClickManager.attachToEditText((EditText) contentView);
            // 设置绑定的编辑框，这样就可以获取当前光标所在位置，然后做插入等操作
            mEmotionKeyboard.bindToEditText((PasteEditText) contentView);
        }
    }

    /**
     * Fills the pager through replaceFragment, then builds one tab model per page: the first with
     * the emotion icon, marked selected; the others with the plus icon and a numbered label. Tab 0
     * is then stored as current.
     */
    protected void initDatas(int iu) {
        replaceFragment();
        // 贴图界面所需的初始化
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
        // 重置当前表情位置并保存
        CurrentPosition = 0;
        SharedPreferencedUtils.setInteger(x.app(), CURRENT_POSITION_FLAG, CurrentPosition);
    }

    /**
     * 代码实现的时候，默认的提供了绑定contentView
     *
     * @param contentView
     */
    public void bindToContentView(View contentView) {
        // Replaces only this field; the keyboard built in initDatas keeps the view that was bound
        // there.
        this.contentView = contentView;
    }

    /**
     * 初始化View
     *
     * @param rootView1
     */
    protected void initView(View rootView1) {
        // Finds the emotion pager and attaches the paste and text-change listeners to
        // leaveWordEdit.
        viewPager = (NoHorizontalScrollerViewPager) findViewById(R.id.vp_emotionview_layout);
        leaveWordEdit.setOnPasteDataListener(new PasteEditText.OnPasteDataListener() {
            @Override
            public void pasteData(final String result, int Type) {
                // The paste type picks MsgType: 1 an image, 2 voice, anything else text; the
                // posted runnable then rewrites the box.
                pasteContent = result;
                isPaste = true;
                if (Type == 1) {
                    MsgType = 1;
                } else if (Type == 2) {
                    MsgType = 2;
                } else {
                    MsgType = 0;
                }
                // Posted 1 ms later so it runs after the paste callback returns, when the box text
                // can be read in full.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MsgType == 1) {
                            pasteSRCContent = leaveWordEdit.getText().toString();
                            Logger.getLogger(getClass()).d("pasteSRCContent   =%s", pasteSRCContent);
                            // The "_jallatix_img" marker is the one longClickListener appends when
                            // it copies an image message. Here both the pasted text and the marker
                            // are removed from the edit box, and the picture is offered through
                            // ImgSendDialog instead.
                            pasteSRCContent = pasteSRCContent.replace(pasteContent, "").replace("_jallatix_img", "");
                            leaveWordEdit.setText(SpanStringUtils.getEmotionContent(1, x.app(), leaveWordEdit, pasteSRCContent));
                            leaveWordEdit.setSelection(pasteSRCContent.length());
                            ImgSendDialog(pasteContent);
                        } else {
                            String newresult = leaveWordEdit.getText().toString();
                            Logger.getLogger(getClass()).d("newresult   =%s", newresult);
                            leaveWordEdit.setText(SpanStringUtils.getEmotionContent(1, x.app(), leaveWordEdit, newresult));
                            leaveWordEdit.setSelection(leaveWordEdit.getText().toString().length());
                        }
                        pasteContent = "";
                    }
                }, 1);

                Logger.getLogger(getClass()).d("pasteData=%s ,type=%s", result, Type);

            }
        });
        leaveWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send shows only while the box has text; otherwise the more button takes its
                // place.
                if (s.length() > 0) {
                    leave_word_send.setVisibility(View.VISIBLE);
                    bar_more_btn.setVisibility(View.GONE);
                } else {
                    leave_word_send.setVisibility(View.GONE);
                    bar_more_btn.setVisibility(View.VISIBLE);
                }
                Logger.getLogger(getClass()).d("leaveWordEdit afterTextChanged=%s", s);
                // The first change after a paste skips the emoji check; isPaste is cleared at once
                // so the next edit is checked again.
                if (isPaste) {
                    isPaste = false;
                } else {
                    String result = s.toString();
                    // Every char that containsEmoji refuses is dropped where it stands, the rest of
                    // the text kept. For example, "a😀b" (length 4) becomes "ab".
                    if (SmileChatParser.containsEmoji(s.toString())) {
                        DefaultToast.shortToast(x.app(), "暂时不支持此表情输入");
                        // setText inside afterTextChanged calls this listener again with the
                        // shortened text, which has no emoji left.
                        leaveWordEdit.setText(result.replaceAll("[^\\x00\\t\\n\\r\\x20-\\uD7FF\\uE000-\\uFFFD]", ""));
                        leaveWordEdit.setSelection(leaveWordEdit.getText().length());
                    }
                }

            }
        });
    }

    /**
     * 初始化控件的事件
     */
    protected void initListener() {

    }

    /**
     * Puts the classic emotion fragment from FragmentFactory first, then seven Fragment1 pages,
     * each given "Fragment-i" under key "Interge", and hands all eight to the pager adapter. Each
     * call appends to fragments; onCreate reaches it once, through initDatas(int).
     */
    private void replaceFragment() {
        EmotiomComplateFragment f1 = (EmotiomComplateFragment) FragmentFactory.getSingleFactoryInstance().getFragment(SpanStringUtils.EMOTION_CLASSIC_TYPE);
        fragments.add(f1);
        for (int i = 0; i < 7; i++) {
            Bundle b = new Bundle();
            b.putString("Interge", "Fragment-" + i);
            Fragment1 fg = (Fragment1) Fragment1.newInstance(Fragment1.class, b);
            fragments.add(fg);
        }
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // 拦截事件分发
        if (!isInterceptBackPress()) {
            // The emotion keyboard gets the back press first; only when it does not take it does
            // goBack leave the screen.
            goBack(null);
        }
    }

    /**
     * 延迟返回：通知进入时回到主页，否则回传最后一条消息
     *
     * @param w
     */
    @Override
    public void goBack(View w) {
        // After 200 ms: from a notification, MainIndexActivity starts with address 1; otherwise,
        // when something changed and messages exist, result 9999 carries postion, otherId and the
        // last message's content, type and time for the caller; with no messages the screen
        // finishes with no result.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNotify) {
                    Intent i = new Intent(OtherChatListActivity.this, MainIndexActivity.class);
                    i.putExtra("address", 1);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (isHaveChange && list != null && list.size() > 0) {
                    Intent resIntent = new Intent(x.app(), MySelfListActivity.class);
                    resIntent.putExtra("postion", postion);
                    final chatMsgList.ResultBean.CommonBean bean = list.get(list.size() - 1);
                    resIntent.putExtra("content", bean.getContent());
                    resIntent.putExtra("type", bean.getType());
                    resIntent.putExtra("time", bean.getTime());
                    resIntent.putExtra("otherId", otherId);
                    OtherChatListActivity.this.setResult(9999, resIntent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        }, 200);
    }

    /**
     * 是否拦截返回事件
     *
     * @return true 拦截、false 不拦截
     */
    private boolean isInterceptBackPress() {
        // Delegates to EmotionKeyboard.interceptBackPress; send and touch paths call it too, not
        // only back presses.
        return mEmotionKeyboard.interceptBackPress();
    }

    /**
     * Chat pushes always set isBroadCast, and one for this conversation with isFresh also pulls
     * the newest message at once. Nick updates retitle the screen unless the nick is null, "null"
     * or empty. "to_get_redbag" sends its money extra as type 4, like a money result in
     * onActivityResult.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        MyBroadcastReceiver() {
        }

        public final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (com.jallatix.creditpayment.Utils.MyString.BROADCAST_CHAT_ACTION.equals(action)) {
                // Set even for pushes about other chats, so any push seen while paused makes
                // onResume reload page 1.
                isBroadCast = true;
                com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
                boolean isFresh = intent.getBooleanExtra("isFresh", false);

                String userId = intent.getStringExtra("userid");
                com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "isFresh:" + isFresh);

                // A push for another conversation, or without isFresh, only sets isBroadCast.
                if (isFresh && userId != null && userId.equals(otherId)) {
                    isHaveChange = true;
                    getDataFirst();
                }
            } else if ("update_nick".equals(action)) {
                final String nick = intent.getStringExtra("nick");
                if (nick == null || nick.equals("null") || nick.length() == 0) {

                } else {
                    relatedName = nick;
                    title.setText(relatedName);
                }
            } else if ("to_get_redbag".equals(action)) {
                loading_view.setVisibility(View.VISIBLE);
                isText = false;
                String money = intent.getStringExtra("money");
                MsgType = 4;
                leaveWordSend(true, money, "");
            }
        }
    }

    /**
     * Shows a copy popup over the pressed bubble; tapping it puts the content on the clipboard as
     * plain text, with the image marker added for type 1, then dismisses the popup.
     */
    private void longClickListener(final chatMsgList.ResultBean.CommonBean msg, View view) {
        View v = inflate.inflate(R.layout.block_alert_layout, null);
        popupShow(view, v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = msg.getContent();
                if (msg.getType() == 1) {
                    content += "_jallatix_img";
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, content);
                clipboard.setPrimaryClip(clip);
                popupWindow.dismiss();
                DefaultToast.longToast(OtherChatListActivity.this, "复制成功");
            }
        });
    }

    /**
     * x is the anchor's left plus half its width minus 50dp, y its top minus 50dp. For an anchor
     * at (100, 800), 400 px wide, on a 2x density screen: 100 + 200 - 100 = 200 and 800 - 100 =
     * 700.
     */
    private void popupShow(View view, View popupView) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        Logger.getLogger(getClass()).d("location=[0]=%s,1=%s", location[0], location[1]);
        Logger.getLogger(getClass()).d("view=[x]=%s,y=%s", view.getWidth(), view.getHeight());
        Logger.getLogger(getClass()).d("popupView=[x]=%s,y=%s[x]=%s,y=%s", popupView.getWidth(), popupView.getHeight(), popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // releases; a transparent one leaves the look unchanged.
        Drawable transpent = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(transpent);
        popupWindow.update();

        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, location[0] + view.getWidth() / 2 - DensityUtils.dp2px(x.app(), 50), location[1] - DensityUtils.dp2px(x.app(), 50));
        Logger.getLogger(getClass()).d("popupWindow=[x]=%s,y=%s", location[0] + view.getWidth() / 2 - DensityUtils.dp2px(x.app(), 50), location[1] - DensityUtils.dp2px(x.app(), 50));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Previews a pasted image URL and sends it on confirm. MsgType is not set here; it is still 1
     * from the paste handler, so the copy is stored as a picture. Cancel, back or an outside touch
     * just closes.
     */
    private void ImgSendDialog(final String url) {
        Logger.getLogger(getClass()).d("ImgSendDialog , pasetContent =%s", url);
        final Dialog mobileShowDialog;
        View v = LayoutInflater.from(this).inflate(R.layout.msg_send_image_layout, null);
        mobileShowDialog = new Dialog(this, R.style.dialog);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        mobileShowDialog.setContentView(v);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView imageView = (ImageView) v.findViewById(R.id.msg_send_img);
        Glide.with(OtherChatListActivity.this).load(url).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(imageView);
        Button msg_send_img_send = (Button) v.findViewById(R.id.msg_send_img_send);
        msg_send_img_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
                loading_view.setVisibility(View.VISIBLE);
                leaveWordSend(true, url, "");
            }
        });
        Button msg_send_img_cancel = (Button) v.findViewById(R.id.msg_send_img_cancel);
        msg_send_img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    /**
     * Confirms a product from the product picker: shows its title and image, and on send builds a
     * type 3 message whose content is a product page URL made from productid and whose extra is
     * the id itself.
     */
    private void ProductSendDialog(final String productid, final String url, final String title) {
        Logger.getLogger(getClass()).d("ProductSendDialog , pasetContent =%s ,title =%s", url, title);
        final Dialog mobileShowDialog;
        View v = LayoutInflater.from(this).inflate(R.layout.msg_send_product_layout, null);
        mobileShowDialog = new Dialog(this, R.style.dialog);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        mobileShowDialog.setContentView(v);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView imageView = (ImageView) v.findViewById(R.id.send_product_img);
        TextView titletv = (TextView) v.findViewById(R.id.send_product_title);
        titletv.setText(title);
        Glide.with(OtherChatListActivity.this).load(MyString.toSelecctImagPath(url)).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(imageView);
        Button msg_send_img_send = (Button) v.findViewById(R.id.msg_send_img_send);
        msg_send_img_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
                loading_view.setVisibility(View.VISIBLE);
                isText = false;
                MsgType = 3;
                leaveWordSend(true, "http://www.market.example/product/detail/" + productid + ".html", productid);
            }
        });
        Button msg_send_img_cancel = (Button) v.findViewById(R.id.msg_send_img_cancel);
        msg_send_img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    /**
     * Shows the seller-phone layout in a full-width dialog at the bottom of the screen with its
     * own window animation; it closes on an outside touch.
     */
    public void createDialogConnect() {
        Dialog Connect;
        Connect = new Dialog(this, R.style.Dialog_switch1);
        View v = inflate.inflate(R.layout.to_connect_seller_phone, null);
        Connect.setContentView(v);
        Connect.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params;
        params = Connect.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Connect.getWindow().setAttributes(params);
        Window window = Connect.getWindow();
        window.setWindowAnimations(R.style.map_switch_anim1);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Connect.show();
    }

    /**
     * Title-bar menu: info opens ChatInfoActivity with the user's id, nick and label flag, plus
     * isKefu when the name equals one fixed string; history opens MsgHistoryActivity; any other
     * item toasts its title. Returning false leaves the click not marked as handled.
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.activity_menu_chat_more, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_info:
                        final Intent intent = new Intent(x.app(), ChatInfoActivity.class);
                        intent.putExtra("userId", otherId);
                        intent.putExtra("userNick", relatedName);
                        intent.putExtra("isHaveLabel", isHaveLabel);
                        if (relatedName != null && relatedName.equals("专属客服")) {
                            intent.putExtra("isKefu", true);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_history:
                        final Intent work = new Intent(OtherChatListActivity.this, MsgHistoryActivity.class);
                        work.putExtra("userId", otherId);
                        startActivity(work);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
        // menu的关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        // 显示
        popupMenu.show();
    }

    /**
     * @param uploadFilePath 上传音频文件的路径
     * @param length         音频的长度
     */
    private void uploadVoice(final String uploadFilePath, final int length) {
        //要上传的文件名字
        final String keyName = UploadVoiceUtils.getKeyName(User.userId);
        // Uploads the recording to the chat-sound bucket under a key from
        // UploadVoiceUtils.getKeyName, typed application/octet-stream, as an async OSS put. On
        // success the content is the file's full URL from getAllPathFile and the extra a JSON
        // object holding the length, so length 5 gives an object with length 5. MsgType was set to
        // 2 by the record button.
        PutObjectRequest put = new PutObjectRequest("chat-sound", keyName, uploadFilePath);
        //设置上传文件的类型
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        put.setMetadata(metadata);
        //使用进度时，使用该
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        UploadVoiceUtils.getOSS(this).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //文件上传成功
                Log.d("PutObject", "UploadSuccess");
                extra et = new extra();
                et.setLength(length);
                String str_json = JSON.toJSONString(et);
                leaveWordSend(true, UploadVoiceUtils.getAllPathFile(keyName), str_json);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The overlay from the record callback is cleared here because no send follows a
                // failed upload.
                loading_view.setVisibility(View.GONE);
                DefaultToast.longToast(OtherChatListActivity.this, "上传语音失败,请重试");
            }
        });
    }


    /**
     * 消除消息
     */
    private void ClearMsgCount() {
        // Posts the user's uuid and friendId so the server clears this chat's unread count; only
        // success is handled, with a log line, and onPause calls it each time the screen is left.
        String UNREADURL = MyString.APP_SERVER_PATH + "login/message/emptyUnread.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("friendId", otherId);
        XUtilsHttp.Post(UNREADURL, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Logger.getLogger(getClass()).d("清空消息----%s", otherId);
            }
        });
    }

}
