/*
 * Shows the signed-in user's chat contacts as a paged list loaded from the server, and lets the
 * user search it, delete a contact from a long-press popup and open a chat or system-message
 * screen. getData, toSearch and deleteUser all send through the same parameter map and update the
 * shared list, count and cpage fields, then push the list into the adapter. Results flow back to
 * the list through mHandler messages, which end the refresh or load-more state. Broadcasts and
 * chat-screen results trigger either a fresh page-1 reload or an in-place edit of one row.
 * onCreate must run before any request because it creates the handler and registers the receiver.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.chat.MsgBlackListActivity;
import com.jallatix.chat.MsgSystemActivity;
import com.jallatix.chat.OtherChatListActivity;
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
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.index.util.getSys;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class MySelfListFragment extends BaseFragment {
    private boolean isExit = false;
    private InputMethodManager imm;
    private LinearLayout nonetLiner;
    /**
     * Rows currently shown. A page-1 load or a search replaces this reference with the server's
     * list object, so every use reads the field again rather than keeping the old object.
     */
    List<friendList.ResultBean.CommonBean> list = new ArrayList<>();//消息集合
    private SwitchXRecyclerView xRecyclerView;
    MyselfListAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * One parameter map shared by every request. Each request clears it before filling it, so a
     * "nick" key left from a search is not sent with a list page, and "cpage" is not sent with a
     * delete.
     */
    public Map<String, Object> map = new HashMap<>();
    /**
     * Rows asked for per page. getData recomputes it only when cpage is 1, so later pages keep
     * whatever size page 1 used.
     */
    public int pageSize = 10;
    /**
     * Total row count the server reported in its last list or search response. onLoadMore compares
     * the list size against it to decide whether another page exists.
     */
    int count = 0;
    /**
     * Page index, starting at 1. Every full reload sets it back to 1, and only onLoadMore
     * increments it.
     */
    int cpage = 1;
    MyBroadcastReceiver mBroadcastReceiver;
    private View mainview;
    private EditText edit;
    private ImageButton head_left_back;
    public LayoutInflater inflate;
    private Button activity_chat_cancel_search;
    private TextView recycler_view_empty;
    /**
     * Static so other classes can read it without an instance; true from onResume until onPause.
     */
    public static boolean isForeground = false;
    private LinearLayout loadingView;
    private LinearLayout msgnot_login;
    /**
     * Static request for a reload. When it is set, the next onResume fetches page 1 and clears it.
     */
    public static boolean isToLoad = false;
    /**
     * Index in list of the row last tapped (adapter position minus 1). The "update_nick" broadcast
     * writes the new label into this row.
     */
    private int onItemPostion;
    /**
     * Static flag. While it is true, a page-1 load asks for one row more than is shown and
     * onActivityResult skips its local row update; opening a normal chat clears it.
     */
    public static boolean isHaveNotify = false;
    private Button layout_top_right;
    private ImageView layout_top_more;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The handler has to exist before any request or receiver callback posts to it.
        setHandler();
        MainIndexActivity.address = 1;
        // The receiver is registered on the activity for both the chat action and "update_nick";
        // onDestroy unregisters the same instance.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyString.BROADCAST_CHAT_ACTION);
        intentFilter.addAction("update_nick");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance. Later calls reuse it, so
        // the adapter, the listeners and the loaded list survive a view rebuild.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.activity_chat_myself_layout, container, false);
            layout_top_right = (Button) mainview.findViewById(R.id.layout_top_right);
            layout_top_right.setVisibility(View.VISIBLE);
            layout_top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a page bundled in the app's assets inside AdvertWebView, passing the
                    // page path and a title as extras.
                    Intent adintent = new Intent(getActivity(), AdvertWebView.class);
                    adintent.putExtra("targetid", "file:///android_asset/jpush_question.html");
                    adintent.putExtra("title", "第三方系统收不到推送的消息");
                    startActivity(adintent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            layout_top_more = (ImageView) mainview.findViewById(R.id.layout_top_more);
            layout_top_more.setVisibility(View.VISIBLE);
            layout_top_more.setImageResource(R.drawable.balance_more);
            layout_top_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });


            initView();
            initSearch();
        }
        // Runs on every call and overrides the visibility set on first inflation. userType "1"
        // shows only the more-menu icon, and any other value shows only the help button.
        if ("1".equals(User.userType)) {
            layout_top_right.setVisibility(View.GONE);
            layout_top_more.setVisibility(View.VISIBLE);
        } else {
            layout_top_right.setVisibility(View.VISIBLE);
            layout_top_more.setVisibility(View.GONE);
        }
        // A reused view may still be attached to its old container. Adding a child that still has
        // a parent makes the framework throw, so it is detached first.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        MainIndexActivity.address = 1;
        return mainview;
    }

    /**
     * 显示更多menu
     *
     * @param view
     */
    public void showMenu(View view) {
        //创建弹出式菜单对象
        PopupMenu popup = new PopupMenu(getContext(), view);//第二个参数是绑定的那个view
        //获取菜单填充器
        MenuInflater inflater = popup.getMenuInflater();
        //填充菜单
        inflater.inflate(R.menu.activity_memu_chatlist_add, popup.getMenu());
        //绑定菜单项的点击事件
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Both known items open an activity with a left-slide transition; any other item
                // only toasts its own title.
                switch (item.getItemId()) {
                    case R.id.action_blacklist:
                        Intent intent = new Intent(getActivity(), MsgBlackListActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_help:
                        Intent adintent = new Intent(getActivity(), AdvertWebView.class);
                        adintent.putExtra("targetid", "file:///android_asset/jpush_question.html");
                        adintent.putExtra("title", "第三方系统收不到推送的消息");
                        startActivity(adintent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        Toast.makeText(getContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }


                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        //绑定菜单关闭的事件
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        //显示
        popup.show();
    }

    private void initSearch() {
        edit = (EditText) mainview.findViewById(R.id.activity_chat_edit_search);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, so the event is checked before its key
                // code is read. Either a search action or a hardware Enter starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    toSearch();
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The offline banner reflects connectivity only at resume time; nothing else here updates
        // it.
        if (MyIo.isConnect(getActivity())) {
            nonetLiner.setVisibility(View.GONE);
        } else {
            nonetLiner.setVisibility(View.VISIBLE);
        }
        isForeground = true;
        // Same rule initView applies on first inflation: the back button appears only when
        // MainIndexActivity.come_menu is set.
        if (MainIndexActivity.come_menu && head_left_back != null) {
            head_left_back.setVisibility(View.VISIBLE);
        } else {
            head_left_back.setVisibility(View.GONE);
        }

        // Handles a reload requested elsewhere through the static flag, and clears the flag so it
        // runs once.
        if (isToLoad) {
            cpage = 1;
            getData(1);
            isToLoad = false;
        }
        // An empty uuid means no one is signed in, so the login prompt replaces the empty-list
        // text. Otherwise false is stored through SPUtils under User.userId plus "_isHaveMsgData".
        if (User.uuid.length() == 0) {
            msgnot_login.setVisibility(View.VISIBLE);
            recycler_view_empty.setVisibility(View.GONE);
        } else {
            SPUtils.put(x.app(), User.userId + "_isHaveMsgData", false);
        }

    }

    /**
     * type 1 marks a refresh and ends with handler message 1; any other type marks a load-more and
     * ends with message 2. The request posts uuid, cpage and pageSize to friendList.htm.
     */
    private void getData(final int type) {
        // Schedules the chat broadcast 500 ms later; it goes out before or after the response
        // arrives, independent of it.
        getCountData();
        map.clear();
        map.put("uuid", User.uuid);
        map.put("cpage", cpage);
        if (cpage == 1) {
            // After a notification with rows already shown, page 1 is requested large enough for
            // every shown row plus one new one. For example, 25 rows shown gives pageSize 26, so
            // the list stays the same length after the refresh. Later pages use the same size.
            pageSize = isHaveNotify && list != null && list.size() > 0 ? list.size() + 1 : 10;
        }
        map.put("pageSize", pageSize);
        // A plain list load is not a search result, so the cancel-search button is hidden.
        activity_chat_cancel_search.setVisibility(View.GONE);
        String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/friendList.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A response that contains "sessionId参数" after its first character opens the login
                // screen and sets MainIndexActivity.address to 0. Parsing below still runs on the
                // same response.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    MainIndexActivity.address = 0;
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // fastjson maps the response onto friendList. When that gives null, the list, the
                // adapter and the refresh state are all left unchanged.
                friendList Olist = JSON.parseObject(result, friendList.class);
                if (Olist != null) {
                    count = Olist.getCount();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Page 1 takes the server's row list as the new list. Later pages append to
                    // it, and a page whose row list is null adds nothing.
                    if (cpage == 1) {
                        list.clear();
                        list = Olist.getResult().getCommon();
                    } else if (Olist.getResult().getCommon() != null) {
                        list.addAll(Olist.getResult().getCommon());
                    }
                    // A null row list from page 1 becomes an empty list, so the size checks below
                    // are safe.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    int listSize = list.size();
                    // The adapter only receives rows that fit within the reported total. For
                    // example, with count 25, three pages of 10, 10 and 5 give 25 rows and are
                    // shown; if the list reached 26 while count said 25, the adapter would keep
                    // its previous rows.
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
                    // Chooses which loading state to end, based on what started this load.
                    if (type == 1) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                    // The search box is emptied after each successful list load, so refreshing or
                    // cancelling a search leaves no stale query.
                    edit.setText("");
                }
            }
        });


    }

    /**
     * Sends BROADCAST_CHAT_ACTION without an "isFresh" extra. MyBroadcastReceiver reads the
     * missing extra as false, so this broadcast does not start another getData in this fragment.
     */
    private void getCountData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setAction(MyString.BROADCAST_CHAT_ACTION);
                getActivity().sendBroadcast(it);
            }
        }, 500);

    }

    /**
     * Finds the views, wires their listeners and the adapter, and starts the first load when a
     * user is signed in.
     */
    private void initView() {
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        msgnot_login = (LinearLayout) mainview.findViewById(R.id.msgnot_login);
        msgnot_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        head_left_back = (ImageButton) mainview.findViewById(R.id.more_back);
        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears come_menu, removes the hosting activity from ActivityManager's stack and
                // finishes it with a right-slide transition.
                MainIndexActivity.come_menu = false;
                ActivityManager.getActivityManager().popOneStackActivity(getActivity());
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        if (MainIndexActivity.come_menu) {
            head_left_back.setVisibility(View.VISIBLE);
        } else {
            head_left_back.setVisibility(View.GONE);
        }

        activity_chat_cancel_search = (Button) mainview.findViewById(R.id.activity_chat_cancel_search);
        activity_chat_cancel_search.setVisibility(View.GONE);
        activity_chat_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the contact list from page 1. getData hides this button
                // again.
                cpage = 1;
                getData(1);
            }
        });

        loadingView = (LinearLayout) mainview.findViewById(R.id.loading_view);

        xRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.xRecyclerView);
        recycler_view_empty = (TextView) mainview.findViewById(R.id.recycler_view_empty);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // After a 300 ms delay the list reloads from page 1 as a refresh (type 1).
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
                        // Another page is fetched only while fewer rows are shown than count. For
                        // example, 20 rows against count 23 moves cpage from 2 to 3. Otherwise
                        // message 3 stops loading more until a refresh re-enables it through
                        // message 1.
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

        /**
         * list数据适配
         */
        adapter = new MyselfListAdapter(x.app());
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);

        adapter.setOnItemClickListener(new MyselfListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                // Adapter positions start at 1 for the first row, so position 0 is ignored and i =
                // position - 1 indexes list.
                if (postion >= 1 && list != null && list.size() != 0) {

                    final int i = postion - 1;//这个是item点击的位置
                    onItemPostion = i;

                    String other = list.get(i).getFRIEND_ID();
                    String another = list.get(i).getUSER_ID();
                    // A row where either side has this fixed id opens MsgSystemActivity instead of
                    // a chat, with no extras.
                    if ("jallatix_2194776".equals(other) || "jallatix_2194776".equals(another)) {
                        Intent intent = new Intent(x.app(), MsgSystemActivity.class);
                        startActivityForResult(intent, 9999);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        // Clearing the flag lets onActivityResult apply the summary that the chat
                        // screen returns.
                        isHaveNotify = false;
                        Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                        // The contact is whichever side of the row is not the current user. If
                        // FRIEND_ID is the user, the USER side's label or nick, photo and
                        // FRIEND_UNREAD are passed; otherwise the FRIEND side's fields and
                        // USER_UNREAD are passed. A label is preferred over the nick, and
                        // isHaveLabel says which one was sent.
                        if (other.equals(User.userId)) {
                            intent.putExtra("otherId", list.get(i).getUSER_ID());
                            if (list.get(i).isHaveUSER_LABLE()) {
                                intent.putExtra("relatedName", list.get(i).getUSER_LABEL());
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
                        // The list index goes along so the chat screen can return it; both screens
                        // are started with request code 9999.
                        intent.putExtra("postion", i);
                        startActivityForResult(intent, 9999);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }

            @Override
            public void onItemLongBtnClick(View view, final int postion) {
                // A long press shows a one-item "删除" popup near the pressed row; tapping that item
                // dismisses the popup and deletes the contact.
                View v = inflate.inflate(R.layout.block_alert_layout, null);
                TextView show_text = (TextView) v.findViewById(R.id.show_text);
                show_text.setText("删除");
                popupShow(view, v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The contact to delete is the row's other party: FRIEND_ID when USER_ID
                        // is the current user, otherwise USER_ID. The index is the adapter
                        // position minus 1, captured when the popup was built.
                        deleteUser(postion - 1, list.get(postion - 1).getUSER_ID().equals(User.userId) ? list.get(postion - 1).getFRIEND_ID() : list.get(postion - 1).getUSER_ID());
                    }
                });


            }
        });


        // Signed-out users see only the login prompt. Otherwise the list is put into its
        // refreshing state to start the first load.
        if (User.uuid.length() == 0) {
            msgnot_login.setVisibility(View.VISIBLE);
        } else {
            msgnot_login.setVisibility(View.GONE);
            xRecyclerView.setRefreshing(true);
        }
        // Cleared here because the first load has already been started, so the first onResume does
        // not start a second page-1 load.
        isToLoad = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks resultCode, not requestCode, for 9999. The matching row is patched in place
        // rather than reloaded; the local patch is skipped while isHaveNotify is set.
        if (resultCode == 9999 && data != null && !isHaveNotify) {
            try {
                getCountData();
                int postion = data.getIntExtra("postion", 1);
                int type = data.getIntExtra("type", 0);
                String content = data.getStringExtra("content");
                String time = data.getStringExtra("time");
                String otherId = data.getStringExtra("otherId");
                // The first row whose FRIEND_ID or USER_ID equals otherId gets both unread
                // counters set to "0" and the returned type, content and time. If otherId is
                // missing, equals throws a NullPointerException, which the empty catch swallows,
                // leaving the list unchanged.
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (otherId.equals(list.get(i).getFRIEND_ID()) || otherId.equals(list.get(i).getUSER_ID())) {
                        friendList.ResultBean.CommonBean bb = list.get(i);
                        bb.setFRIEND_UNREAD("0");
                        bb.setUSER_UNREAD("0");
                        bb.setTYPE(type);
                        bb.setCONTENT(content);
                        bb.setCREATE_TIME(time);
                        break;
                    }
                }
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Message 1 ends a refresh, re-enables load-more and hides the keyboard. Message 2 ends a
     * load-more. Message 3 ends a load-more and turns it off until the next message 1.
     */
    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {//刷新
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                    }
                } else if (msg.what == 2) {//加载
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {//加载更多数据为空
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);//不使能加载更多
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared together with hiding the keyboard, so the keyboard never stays open over another
        // screen.
        isForeground = false;
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
    }

    private void deleteUser(final int postionD, String userId) {
        // The row object is captured before the request, so the removal on success goes by that
        // object rather than by an index that may have shifted.
        final friendList.ResultBean.CommonBean bean = list.get(postionD);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("friendId", userId);
        String DataAPI = com.jallatix.utils.MyString.APP_SERVER_PATH + "login/message/deleteFriend.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Success is read as "true" appearing after the first character of the response.
                // Only then is the contact that was at postionD removed.
                if (result.indexOf("true") > 0) {
                    list.remove(bean);
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                    DefaultToast.shortToast(x.app(), "删除成功");
                } else {
                    DefaultToast.shortToast(x.app(), "删除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Skips the toast once the fragment is no longer attached to an activity.
                if (getActivity() == null || !isAdded()) return;
                DefaultToast.shortToast(x.app(), "删除失败");
            }
        });


    }

    /**
     * 定义一个BroadcastReceiver接收消息
     * 接收消息并解析消息内容
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            String action = intent.getAction();
            // isFresh true reloads page 1; the broadcasts from getCountData carry no such extra
            // and are ignored.
            if (action.equals(MyString.BROADCAST_CHAT_ACTION)) {
                boolean isFresh = intent.getBooleanExtra("isFresh", false);
                com.jallatix.creditpayment.Utils.Logger.getLogger(getClass()).d(TAG, "isFresh:" + isFresh);
                if (isFresh) {
                    cpage = 1;
                    getData(1);
                }
            } else if (action.equals("update_nick")) {
                String nick = intent.getStringExtra("nick");
                // With no rows there is nothing to relabel, so the list is loaded from page 1
                // instead.
                if (list == null || list.size() == 0) {
                    cpage = 1;
                    getData(1);
                    return;
                }
                // Both label fields of the last tapped row get the new nick, so the label shows
                // whichever side of the row is the contact.
                list.get(onItemPostion).setUSER_LABEL(nick);
                list.get(onItemPostion).setFRIEND_LABEL(nick);
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();

            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, on the same activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Shows an image full-screen in a dialog that closes on an outside tap or the back key. The
     * path goes through toSelecctImagPath and then replaceImgSize with "800" before Glide loads
     * it, using image_loading as both placeholder and error image.
     */
    public void ImgShowDialog(String img) {
        img = com.jallatix.utils.MyString.toSelecctImagPath(img);
        String imgUrl = com.jallatix.utils.MyString.replaceImgSize(img, "800");
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.show_big_image_layout, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        mobileShowDialog.setCanceledOnTouchOutside(true);//点击外部可取消
        mobileShowDialog.setCancelable(true);//可以用“返回键”取消
        // The content view is sized to the full screen width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()));
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        final ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);
        LinearLayout layout_btn = (LinearLayout) v.findViewById(R.id.layout_btn);
        // The button row in this layout stays hidden; only the close and rotate controls are used.
        layout_btn.setVisibility(View.GONE);
        Glide.with(this).load(imgUrl).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(zoomImageView);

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
                // Each tap rotates the currently shown bitmap, so rotations add up: two taps turn
                // the original 180 degrees.
                zoomImageView.setImageBitmap(PictureUtil.rotaingImageView(90, PictureUtil.drawableToBitmap(zoomImageView.getDrawable())));
            }
        });

        mobileShowDialog.show();
    }

    private void toSearch() {
        // Blank or whitespace-only input is rejected with a toast, but the untrimmed text is what
        // gets sent as "nick".
        if (edit.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(x.app(), "输入不能为空");
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // The cancel button lets the user leave the results; its click reloads page 1.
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
                // Same session check as getData, except MainIndexActivity.address is left
                // unchanged.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                friendList Olist = JSON.parseObject(result, friendList.class);
                if (Olist != null) {
                    count = Olist.getCount();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.clear();
                    // Search results always replace the whole list and are not paged; count
                    // becomes the search total.
                    list = Olist.getResult().getCommon();
                    if (list == null) {
                        list = new ArrayList<>();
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
                    // Uses message 1, the same as a refresh, which also re-enables load-more.
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (getActivity() == null || !isAdded()) return;
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 弹出
     */

    private void popupShow(View view, final View popupView) {

        // The anchor's screen position sets where the popup goes. Its top-left corner is placed at
        // the anchor's horizontal centre minus 50dp and the anchor's top minus 50dp. For example,
        // with x=100, width 400 and 50dp = 150px, the popup starts at x = 100 + 200 - 150 = 150.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Logger.getLogger(getClass()).d("location=[0]=%s,1=%s", location[0], location[1]);
        Logger.getLogger(getClass()).d("view=[x]=%s,y=%s", view.getWidth(), view.getHeight());
        Logger.getLogger(getClass()).d("popupView=[x]=%s,y=%s[x]=%s,y=%s", popupView.getWidth(), popupView.getHeight(), popupView.getMeasuredWidth(), popupView.getMeasuredHeight());
        // Kept in the field so the delete item's click handler can dismiss it.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        // A focusable popup with outside touches enabled and a background drawable set closes when
        // the user taps outside it.
        popupWindow.setOutsideTouchable(true);
        Drawable transpent = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(transpent);
        popupWindow.update();
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START,
                location[0] + view.getWidth() / 2 - DensityUtils.dp2px(x.app(), 50), location[1] - DensityUtils.dp2px(x.app(), 50));
        Logger.getLogger(getClass()).d("popupWindow=[x]=%s,y=%s", location[0] + view.getWidth() / 2 - DensityUtils.dp2px(x.app(), 50), location[1] - DensityUtils.dp2px(x.app(), 50));


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Does nothing below API 23. Otherwise it picks a settings screen from getSys.getSystem(): a
     * fixed component for "sys_emui", another for "sys_miui", and the generic application settings
     * action for any other value.
     */
    public static void openStart(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            String system = getSys.getSystem();
            Intent intent = new Intent();
            if (system.equals("sys_emui")) {// 华为
                ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                intent.setComponent(componentName);
            } else if (system.equals("sys_miui")) {// 小米
                ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                intent.setComponent(componentName);
            } else {
                intent.setAction("android.settings.APPLICATION_SETTINGS");
            }
            try {
                context.startActivity(intent);
            } catch (Exception e) { // 抛出异常就直接打开设置页面
                intent.setAction("android.intent.action.MAIN");
                intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
                context.startActivity(intent);
            }
        }
    }
}
