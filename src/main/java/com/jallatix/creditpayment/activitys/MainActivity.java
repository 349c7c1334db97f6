/*
 * Home screen of the credit-payment feature: it loads the signed-in user's profile, shows their
 * trade counts, certification state and recent trading partners, and lets them search for other
 * users by keyword or scanned code. Startup runs getUuid, whose success callback stores the parsed
 * profile in userinfo and posts message 1 to the handler built in setHandler, which then fills the
 * header and the history list. The auth button, the unread-message badge and the notice marquee
 * each load on their own. onResume refreshes auth and the badge, and a broadcast receiver
 * refreshes the badge again. Drawer entries and header buttons are public View handlers that open
 * other screens, clear cached files or log out.
 */
package com.jallatix.creditpayment.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.balance.BuyerBalance;
import com.jallatix.balance.SellerBalance;
import com.jallatix.bbs.Blog_theme;
import com.jallatix.creditpayment.Utils.DeleteDirectory;
import com.jallatix.creditpayment.Utils.Fchlutils;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.creditpayment.adapter.RecordUserAdapter;
import com.jallatix.creditpayment.adapter.SearchUserAdapter;
import com.jallatix.creditpayment.models.authuser;
import com.jallatix.creditpayment.models.loginprocess;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound through this annotation, and onCreate uses the annotated fields right after
 * super.onCreate, so they must already be injected by that point.
 */
@ContentView(R.layout.activity_main_credit)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.activity_main_top_msg)
    private ImageButton left;
    @ViewInject(R.id.activity_main_img)
    private CircleImageView userlogo;
    @ViewInject(R.id.left_drawer)
    private LinearLayout mDrawerList;
    @ViewInject(R.id.activity_main_top_name)
    private TextView activity_main_top_name;
    @ViewInject(R.id.activity_main_all_count)
    private TextView allcount;
    @ViewInject(R.id.activity_main_out_count)
    private TextView outcount;
    @ViewInject(R.id.activity_main_recyclerview)
    private SwitchXRecyclerView recyclerview;
    @ViewInject(R.id.activity_main_info)
    private TextView company;
    @ViewInject(R.id.activity_main_service_info)
    private AutoMarqueeText service_info;
    @ViewInject(R.id.activity_main_service_info_layout)
    private LinearLayout info_layout;
    @ViewInject(R.id.activity_main_is_credit)
    private Button iscredit;
    @ViewInject(R.id.activity_main_edit_search)
    private EditText edit;
    @ViewInject(R.id.activity_main_recyclerview_search)
    private SwitchXRecyclerView recyclerviewSearch;
    @ViewInject(R.id.activity_main_history_user)
    private LinearLayout recordLayout;
    @ViewInject(R.id.activity_main_history_search)
    private LinearLayout searchLayout;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.left_credit_btn)
    private Button tocredit;
    private SearchUserAdapter searchUserAdapter;
    private RecordUserAdapter recordUserAdapter;
    @ViewInject(R.id.activity_main_top_msg_count)
    private RelativeLayout msg_count_layout;
    @ViewInject(R.id.activity_main_top_msg_count_text)
    private TextView msg_count_text;

    /**
     * Both lists are replaced wholesale when a server response arrives. The item-click listeners
     * read these fields when the click happens, so a click always indexes the list currently
     * assigned.
     */
    List<loginprocess.TransUserListBean> searchList = new ArrayList<>();
    List<loginprocess.TransUserListBean> listData = new ArrayList<>();
    SharedPreferences sp;
    static boolean isSetPhoto;
    static boolean istoIntent;
    /**
     * Mirrors the "isAuth" preference; it is static, so its value outlives a single instance of
     * this screen.
     */
    static boolean isAuth;

    MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Set from the "notify" extra in onCreate; when true, both back paths go to MainIndexActivity
     * instead of the default back behaviour.
     */
    boolean isNotify;//外部推送进入
    /**
     * True only between onResume and onPause; it is public static so code outside this screen can
     * test whether it is visible.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);

        // The loading and failure drawables are the same image, so an avatar that fails to load
        // looks the same as one still loading.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false)
                .setFailureDrawableId(R.mipmap.userinfo_faceimg_bg)
                .setLoadingDrawableId(R.mipmap.userinfo_faceimg_bg)
                .build();

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Typing a query and pressing search on the keyboard runs the same toSearch as the search
        // button.
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME actions usually arrive with a null KeyEvent, so the null check is needed
                // before reading the key code. Returning true only for search or Enter lets other
                // editor actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    toSearch();
                    handled = true;
                }
                return handled;
            }
        });
        // Pull-to-refresh is off on both lists, so their contents change only through the profile
        // load and toSearch.
        recyclerview.setLayoutManager(new LinearLayoutManager(x.app()));
        recyclerview.setPullRefreshEnabled(false);
        recyclerviewSearch.setLayoutManager(new LinearLayoutManager(x.app()));
        recyclerviewSearch.setPullRefreshEnabled(false);

        // Runs before the empty-uuid check below, so the profile request is sent with whatever
        // User.uuid currently holds.
        getUuid();//获取登录信息


        isNotify = getIntent().getBooleanExtra("notify", false);
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired, or unregistering will fail or the receiver will leak.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyString.BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);


        // With no uuid the user is sent to LoginActivity, and neither the avatar click nor the
        // notice marquee is set up.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, false, true);
        }else{
            userlogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(MainActivity.this,com.jallatix.activity.MyInfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            setGongGao();

        }

    }

    /**
     * Loads the service notice and shows it in the marquee. The whole notice layout is hidden when
     * the text is empty, when it contains "null", when the JSON cannot be parsed, or when the
     * request fails.
     */
    private void setGongGao() {
        service_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Blog_theme.class);
                intent.putExtra("fid", "250");
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                startActivity(intent);
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cusid", "5561");
        XUtilsHttp.Post(com.jallatix.utils.MyString.APP_SERVER_PATH + "common/service/detail.htm", map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only the exact sequence "&nbsp; <br />" is removed. Other markup stays in
                    // the text.
                    String gongggao = object.getJSONObject("helper").getString("cuscontent").replace("&nbsp; <br />", "");
                    // The test is a substring match, so the layout is hidden both for a literal
                    // null value sent as text and for any notice that contains those four letters
                    // in a row.
                    if (gongggao.length() == 0 || gongggao.indexOf("null") > -1) {
                        info_layout.setVisibility(View.GONE);
                    } else {
                        service_info.setText(gongggao);
                        service_info.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    info_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                info_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The auth state is looked up on the server only while the cached "isAuth" preference is
     * false. Only a "yes" message is written back to the preference, so a "no" answer or a failed
     * parse is asked again on the next onResume.
     */
    private void getAuth() {
        if (!((boolean) SPUtils.get(x.app(), "isAuth", false))) {
            String isAuthUrl = MyString.authAPI + "?uuid=" + User.uuid;
            XUtilsHttp.Get(isAuthUrl, null, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String auth = object.getString("message");
                        if (auth.equals("yes")) {
                            isAuth = true;
                            SPUtils.put(x.app(), "isAuth", true);
                        } else {
                            isAuth = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isAuth = false;
                    }
                    // setAuth runs after every success callback, including a parse failure, so the
                    // button label always matches isAuth. On a network error this callback runs no
                    // code here, so the label is left as it was.
                    setAuth();
                }
            });
        } else {
            // In this branch the preference has just read true, so isAuth becomes true. The
            // "isFirst" preference is also cleared here.
            isAuth = (boolean) SPUtils.get(x.app(), "isAuth", false);
            SPUtils.put(x.app(), "isFirst", false);
            setAuth();
        }
    }

    /**
     * Sets the label of the drawer's auth button. A click listener is attached only while
     * unauthenticated, and it sends the user to SetAuthActivity.
     */
    private void setAuth() {
        if (isAuth) {
            tocredit.setText("已认证");
        } else {
            tocredit.setText("去认证");
            tocredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time: if a later getAuth has set isAuth to true, an
                    // old listener left from an earlier unauthenticated pass does nothing.
                    if (!isAuth) {
                        Intent intent = new Intent(x.app(), SetAuthActivity.class);
                        toIntent(intent, false, true);
                    }
                }
            });
        }
    }

    /**
     * The preference holds only a yes/no flag and no count, so the badge shows "1" whenever any
     * new message is flagged. Otherwise it is INVISIBLE, which keeps its layout space.
     */
    private void getMessageCount() {
        boolean haveNewMessage = (boolean) SPUtils.get(x.app(), "haveNewMessage", false);
        if (haveNewMessage) {
            msg_count_text.setText("1");
            msg_count_layout.setVisibility(View.VISIBLE);
        } else
            msg_count_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * The query is trimmed, so a query of only spaces is rejected with a toast. A valid query is
     * posted with the current uuid; a "success" reply replaces the history panel with the
     * search-results panel.
     */
    private void toSearch() {
        String searchContent = edit.getText().toString().trim();
        if (searchContent.length() < 1) {
            DefaultToast.shortToast(MainActivity.this, "请输入搜索内容");
        } else {
            if (!Fchlutils.isConnect(x.app())) {
                DefaultToast.shortToast(MainActivity.this, MyString.NET_ERROR);
            } else {
                String searchUserAPI = MyString.searchUserAPI;
                Logger.getLogger(getClass()).d("searchUserAPI=%s", searchUserAPI);
                loading_view.setVisibility(View.VISIBLE);
                // The request map is shared with getUuid, so it is cleared first; otherwise keys
                // from an earlier request would be sent with this one.
                map.clear();
                map.put("query", searchContent);
                map.put("uuid", uuid);
                XUtilsHttp.Post(searchUserAPI, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        loading_view.setVisibility(View.GONE);
                        authuser searchResult = JSON.parseObject(result, authuser.class);
                        Logger.getLogger(getClass()).d("searchResult  = %s", result);
                        String message = searchResult.getMessage();
                        // Any message other than "success" only shows a toast and leaves the
                        // panels as they were.
                        if (!message.equals("success")) {
                            DefaultToast.shortToast(MainActivity.this, "未搜索到结果，请搜索其他关键字");
                        } else {
                            recordLayout.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.VISIBLE);
                            searchList.clear();
                            // A missing list from the server becomes an empty list, so the size
                            // check below never sees null.
                            searchList = searchResult.getLessList();
                            if (searchList == null) {
                                searchList = new ArrayList<>();
                            }
                            if (searchList.size() > 0) {
                                searchUserAdapter = new SearchUserAdapter(searchList, x.app());
                                searchUserAdapter.setOnItemClickListener(new SearchUserAdapter.MyItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int postion) {
                                        // Click positions run one ahead of list indices: position
                                        // 1 maps to searchList.get(0). A result whose userId
                                        // equals the signed-in user's id is rejected, so no one
                                        // can open a trade with themselves.
                                        if (userinfo.getUser().getUserId().equals(searchList.get(postion - 1).getUserId())) {
                                            DefaultToast.shortToast(MainActivity.this, "不能和自己交易");
                                        } else {
                                            istoIntent = true;
                                            Intent intent = new Intent(x.app(), DetailUserActivity.class);
                                            intent.putExtra("user", searchList.get((postion - 1)));
                                            toIntent(intent, false, true);
                                        }
                                    }
                                });
                                recyclerviewSearch.setAdapter(searchUserAdapter);
                                istoIntent = false;
                            } else if (searchUserAdapter != null) {
                                // the shown adapter still holds the list emptied above
                                searchUserAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loading_view.setVisibility(View.GONE);
                    }
                });

            }
        }
    }

    @Override
    public void setHandler() {
        // Only message 1 is handled, posted by getUuid once userinfo holds a successful login.
        // Every read below assumes userinfo and its user are non-null, so this message must not be
        // sent before that.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Auth is refreshed again here because the login may have finished after
                        // onResume's getAuth.
                        getAuth();
                        // The real name is shown when present, otherwise the nickname.
                        if (userinfo.getUser().getName() != null && userinfo.getUser().getName().length() > 0) {
                            activity_main_top_name.setText(userinfo.getUser().getName());
                        } else {
                            activity_main_top_name.setText(userinfo.getUser().getNick());
                        }

                        // The avatar is bound at its stored path here; onResume rebinds it with
                        // the size rewritten to "500".
                        x.image().bind(userlogo, MyString.toSelecctImagPath(User.avatar), imageOptions);
                        allcount.setText("交易次数:" + userinfo.getUser().getTransCount());
                        outcount.setText("逾期次数:" + userinfo.getUser().getDueCount());

                        // Users of type "1" show their shop name, others their contact.
                        // replace("null", "") makes a value of the text "null" count as empty,
                        // which hides the line.
                        if (userinfo.getUser().getUserType().equals("1")) {
                            if (userinfo.getUser().getShopName() != null && userinfo.getUser().getShopName().replace("null", "").length() > 0) {
                                company.setVisibility(View.VISIBLE);
                                company.setText(userinfo.getUser().getShopName());
                            } else
                                company.setVisibility(View.GONE);

                        } else {
                            if (userinfo.getUser().getContact() != null && userinfo.getUser().getContact().replace("null", "").length() > 0) {
                                company.setVisibility(View.VISIBLE);
                                company.setText(userinfo.getUser().getContact());
                            } else
                                company.setVisibility(View.GONE);

                        }
                        // Status "1" picks the orange bordered badge and the certified label; any
                        // other status shows the white, uncertified one.
                        if (userinfo.getUser().getStatus().equals("1")) {
                            iscredit.setBackgroundResource(R.drawable.button_border_orange);
                            iscredit.setText("诚信付认证");
                        } else {
                            iscredit.setBackgroundResource(R.drawable.button_white);
                            iscredit.setText("未认证");
                        }
                        listData.clear();
                        // The transaction-partner list from the login response becomes the history
                        // list; null is turned into an empty list before the size check.
                        listData = userinfo.getTransUserList();
                        if (listData == null) {
                            listData = new ArrayList<>();
                        }
                        // With partners the history panel is shown and search results are hidden;
                        // with none, both panels are hidden.
                        if (listData.size() > 0) {
                            recordLayout.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            recordUserAdapter = new RecordUserAdapter(listData, x.app());
                            recordUserAdapter.setOnItemClickListener(new RecordUserAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int postion) {
                                    // Same one-ahead offset as the search list: position 1 opens
                                    // listData.get(0).
                                    istoIntent = true;
                                    Intent intent = new Intent(x.app(), DetailUserActivity.class);
                                    intent.putExtra("user", listData.get((postion - 1)));
                                    toIntent(intent, false, true);
                                }
                            });
                            recyclerview.setAdapter(recordUserAdapter);
                        } else {
                            recordLayout.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }

        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Auth and the message badge are refreshed every time the screen becomes visible,
        // including on return from SetAuthActivity or MessageActivity.
        getAuth();
        getMessageCount();
        // The avatar is rebound only when both the user id and the avatar path are non-empty.
        if (com.jallatix.utils.User.userId != null && com.jallatix.utils.User.userId.length() > 0 && com.jallatix.utils.User.avatar != null && com.jallatix.utils.User.avatar.length() > 0) {
            String faceImg = com.jallatix.utils.MyString.replaceImgSize(com.jallatix.utils.MyString.toSelecctImagPath(com.jallatix.utils.User.avatar), "500");
            x.image().bind(userlogo, faceImg, imageOptions);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The drawer is closed on pause, so returning to this screen shows the main content rather
        // than an open menu.
        if(mDrawerLayout.isDrawerOpen(mDrawerList)){
            mDrawerLayout.closeDrawer(mDrawerList);
        }
        isForeground = false;
    }

    /**
     * Without a connection only a toast is shown and no profile is loaded, so the header and
     * history stay empty until the screen is recreated.
     */
    private void getUuid() {
        if (!Fchlutils.isConnect(x.app())) {
            DefaultToast.shortToast(MainActivity.this, MyString.NET_ERROR);
        } else {
            loading_view.setVisibility(View.VISIBLE);
            String loginUrl = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/getCredPay.htm";
            map.clear();
            map.put("uuid", User.uuid);
            XUtilsHttp.Post(loginUrl, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    loading_view.setVisibility(View.GONE);
                    loginprocess logininfo = JSON.parseObject(result, loginprocess.class);
                    // On "SUCCESS" the profile, uuid and mobile are copied into the inherited
                    // fields before the handler is signalled; any other result sends the user to
                    // LoginActivity.
                    if (logininfo.getUser().getLoginResult().equals("SUCCESS")) {
                        userinfo = logininfo;
                        uuid = userinfo.getUser().getUuid();
                        mobile = userinfo.getUser().getMobile();
                        // An uptime of 1 ms is already in the past, so the message is queued ahead
                        // of any pending ones and handled as soon as the main looper is free.
                        // Nothing is posted if the handler has not been created yet.
                        if (mHandler != null)
                            mHandler.sendEmptyMessageAtTime(1, 1);
                    } else {
                        Intent target = new Intent(x.app(), LoginActivity.class);
                        toIntent(target, true, false);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                }
            });
        }
    }

    public void showLeft(View v) {
        mDrawerLayout.openDrawer(mDrawerList);
    }

    public void showMsg(View v) {
        istoIntent = true;
        Intent intent = new Intent(x.app(), MessageActivity.class);
        toIntent(intent, false, true);
    }

    public void MyCode(View v) {
        Intent intent = new Intent(x.app(), MyCodeActivity.class);
        toIntent(intent, false, true);
    }

    /**
     * The scanner is started with request code 100. onActivityResult takes a result code of 1001
     * from it, puts the scanned text into the search box and runs toSearch.
     */
    public void erweima(View v) {
        Intent intent = new Intent(x.app(), CaptureActivity.class);
        intent.putExtra("from", "1");
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void MyCommet(View v) {
        Intent intent = new Intent(x.app(), NyEvaluateListActivity.class);
        intent.putExtra("userId", User.userId);
        toIntent(intent, false, true);
    }

    public void MyCredit(View v) {
        DefaultToast.shortToast(MainActivity.this, "敬请期待");
    }

    /**
     * User type "1" opens the seller balance and any other type opens the buyer balance; a null
     * User.userType would throw here.
     */
    public void toMoney(View v) {
        if (User.userType.equals("1")) {
            Intent intent = new Intent(x.app(), SellerBalance.class);
            toIntent(intent, false, true);
        } else {
            Intent intent = new Intent(x.app(), BuyerBalance.class);
            toIntent(intent, false, true);
        }
    }

    public void toChangeRecord(View v) {
        Intent intent = new Intent(x.app(), ChangeRecordActivity.class);
        toIntent(intent, false, true);
    }

    public void toMyInfo(View v) {
        Intent intent = new Intent(MainActivity.this, com.jallatix.activity.MyInfoActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * deleteDir returns before the delayed task is scheduled, so the 1500 ms delay only keeps the
     * loading view up. The success toast appears after that delay whatever the deletion did.
     */
    public void toClearMemery(View v) {
        loading_view.setVisibility(View.VISIBLE);
        DeleteDirectory.deleteDir(new File("/mnt/sdcard/jallatix"));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(MainActivity.this, "操作成功");
            }
        }, 1500);
    }

    public void toseach(View v) {
        toSearch();
    }

    public void quitAccount(View v) {
        ExitShowDialog();
    }

    /**
     * The dialog is 5/6 of the screen width, e.g. 900 px on a 1080 px screen, and can be closed by
     * tapping outside it.
     */
    public void ExitShowDialog() {
        View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.alterdialog_layout, null);
        final Dialog exitShowDialog = new Dialog(MainActivity.this, R.style.dialog);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = exitShowDialog.getWindow().getAttributes();
        exitShowDialog.getWindow().setAttributes(lp);
        exitShowDialog.setContentView(v, params);
        exitShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setText("确认退出诚信付？");
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears the new-message, login and auth flags before going to
                // LoginActivity, so the next user starts with no badge and a fresh auth lookup.
                SPUtils.put(x.app(), "haveNewMessage", false);
                SPUtils.put(x.app(), "isLogin", false);
                SPUtils.put(x.app(), "isAuth", false);
                Intent intent = new Intent(x.app(), LoginActivity.class);
                toIntent(intent, true, false);
            }
        });
        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only for request 100 with result code 1001 and a non-null "result"
        // extra; everything else is ignored.
        if (requestCode == 100) {
            if (resultCode == 1001) {
                if (data != null) {
                    String result = data.getStringExtra("result");
                    if (result != null) {
                        edit.setText(result);
                        toSearch();
                    }
                }
            }
        }
    }

    @Override
    public void goBack(View w) {
        // When the screen was opened from a push, going back opens MainIndexActivity with
        // "address" 3 and finishes this screen; otherwise the inherited goBack runs. onBackPressed
        // below does the same for the hardware back key.
        if (isNotify) {
            Intent intent = new Intent(this, MainIndexActivity.class);
            intent.putExtra("address",3);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            super.goBack(w);
        }
    }

    @Override
    public void onBackPressed() {
        if (isNotify) {
            Intent intent = new Intent(this, MainIndexActivity.class);
            intent.putExtra("address",3);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; it must run once for each
        // registration.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Inner class, so it can call the activity's getMessageCount directly. It is registered only
     * for MyString.BROADCAST_ACTION.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        public final String TAG = "MyBroadcastReceiver";

        MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            boolean isFresh = intent.getBooleanExtra("isFresh", false);
            Logger.getLogger(getClass()).d(TAG, "isFresh:" + isFresh);
            // Only broadcasts with "isFresh" set to true refresh the badge; a missing extra counts
            // as false.
            if (isFresh)
                getMessageCount();
        }
    }

}
