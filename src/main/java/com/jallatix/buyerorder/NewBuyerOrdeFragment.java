/*
 * Shows one tab of the buyer's order list, chosen by the "typeid" argument, and runs the actions
 * on each order: pay, cancel, confirm receipt, open a refund or return complaint, chat with the
 * seller, and copy or track the shipment number. Pull-to-refresh and load-more call getData, which
 * requests ten rows per page and either replaces or extends the shared list that the adapter
 * renders. The recycler gestures are ended through messages 1, 2 and 3 on mHandler. Item callbacks
 * pass a position one greater than the list index, so the lookups read list.get(postion - 1).
 * Action requests change the status string of the affected row in place and redraw, and a receiver
 * registered from onCreate to onDestroy does the same for changes made on other screens.
 */
package com.jallatix.buyerorder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.buyerorder.adapter.DingDanListAdapter;
import com.jallatix.buyerorder.model.DingDanBean;
import com.jallatix.buyerorder.views.MyDialog;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.DateUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.db.orderdb;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.kuaidi100.KuaidiSearchActivity;
import com.jallatix.pay.OnlinePayActivity;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.ViewHolder;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Keeps its inflated view across onCreateView calls. The dialog view fields are reassigned each
 * time a complaint dialog is built, so they always point at the most recent dialog.
 */
public class NewBuyerOrdeFragment extends BaseFragment {

    private int fragmentId;
    private View mainView;
    private ImageView goTop_image;
    private SwitchXRecyclerView dingDanxRecyclerView;
    private LinearLayout loadingView, shopcarisnull_new, shopcarisnot_login, nonetLiner;
    private Button jiazai_again;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created with the application context and installed on the recycler in initView; getData
     * hands it each new page of rows through setData.
     */
    private DingDanListAdapter dingDanListAdapter = new DingDanListAdapter(x.app());
    /**
     * Shared request parameters, cleared before each use by getData, cancle and the receipt
     * confirmation. The complaint submit builds its own local map, so a complaint leaves this one
     * alone.
     */
    private Map<String, Object> map = new HashMap<>();
    private DingDanBean bean;
    private MyDialog myDialog, toSureShouHuo;
    /**
     * One-based page number sent as cpage. onRefresh resets it to 1 and onLoadMore increments it;
     * a failed or offline load-more decrements it again, so the next attempt asks for the same
     * page.
     */
    private int cpage = 1;
    /**
     * Total number of matching orders, from numfound in the last response; onLoadMore compares the
     * list size with it to decide whether another page exists.
     */
    private int count;
    /**
     * Rows rendered by the adapter. A first-page load replaces this reference with the parsed
     * result list and later pages append to it. The action handlers and the receiver change row
     * status here directly.
     */
    private List<DingDanBean.ResultlistBean> list = new ArrayList<>();
    /**
     * Position of the row whose cancel was requested, held until the confirm dialog's ok callback
     * passes it to cancle.
     */
    private int itemPostiton;
    private TextView type_tv;
    Dialog dialog3;
    String type;
    ArrayAdapter<String> testDataAdapter;
    /**
     * Complaint history of the row whose complaint dialog is being built; createDialog3 shows the
     * history list only when this is not empty.
     */
    private ArrayList<DingDanBean.ResultlistBean.ComplainsBean> complains = new ArrayList<>();
    /**
     * Order id of the row last acted on for paying or complaining. It is saved and restored with
     * the instance state and sent as id by the complaint submit.
     */
    private String orders;
    /**
     * Order total as the string form of getTotalSellFee, in hundredths. Dialogs divide it by 100
     * for display, so 12345 shows as 123.45.
     */
    private String payMoney;
    /**
     * Numeric status of the row opened in the complaint dialog: 1 builds the plain form, 2 builds
     * the form with shipment fields and stricter checks.
     */
    private int cStatus;
    ImageView show_accountlist;
    View readMoreLayout, view;
    Button showMoreButton;
    ListView mTypeLv;
    RelativeLayout chooseAddress_liner;
    TextView declaration_tv, capita_freeze_tv, tuikuanjine_tv;
    EditText complain_money, wuliu_order_et, input_wuliu_edt;
    LinearLayout returned_money, returned_money1, wuliugongsi_liner, wuliu_order_liner;
    /**
     * Running sum of vertical scroll deltas since the last jump to the top, compared with the
     * screen height to show or hide goTop_image.
     */
    private float mLastY = 0;
    List<String> dataList = new ArrayList<>();
    /**
     * Carrier picker popup under the complaint dialog's chooser row. A null value or a popup that
     * is not showing counts as closed, and the arrow button uses this to decide whether to open
     * it.
     */
    private PopupWindow typeSelectPopup;
    GoodsBuyerBroadcast modifBroadcast;
    /**
     * Read by the receiver when a broadcast arrives: 1 sets the matching order's status to "5", 2
     * sets it to "3".
     */
    public static int INTENT_STATUS;
    Animation animation1, animation2;
    private DbManager order2db;
    /**
     * Outcome of the most recent local paid-order lookup in getOverPay.
     */
    private boolean isOverPAY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the order id and amount saved by onSaveInstanceState, so a payment or complaint
        // started before the fragment was recreated still has them.
        if (savedInstanceState != null) {
            payMoney = savedInstanceState.getString("payMoney");
            orders = savedInstanceState.getString("orders");
        }
        // Two half turns around the view's centre spin the dropdown toggle; it ends upright (no
        // fillAfter) so its word 展开/收起 reads.
        animation1 = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(200);
        animation1.setFillAfter(false);
        animation2 = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(200);
        animation2.setFillAfter(false);
        // Registered on the activity here and unregistered in onDestroy; the two calls must stay
        // paired on the same activity.
        modifBroadcast = new GoodsBuyerBroadcast();
        IntentFilter filter = new IntentFilter("goods_buyerlist_modify");
        getActivity().registerReceiver(modifBroadcast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are built once and reused on later calls, so setup and the
        // first refresh happen only on the first call.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.newbuyer_layout, container, false);
            // typeid picks the tab. 1 requests all orders with no status parameter, and 2 to 7
            // send status "0" to "5". Any other value matches no case in setUI or the loading
            // callbacks, so no request is sent.
            fragmentId = getArguments().getInt("typeid");
            // setHandler must run first, because initListener and setUI post work to mHandler.
            setHandler();
            initView();
            initListener();
            setUI();

        }
        // A reused view may still be attached to the container of an earlier view. Android refuses
        // to add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeView(mainView);
        }
        return mainView;
    }


    /**
     * Finds the list, the status panels and the back-to-top button in the cached layout. It
     * installs the adapter with pull-to-refresh and load-more enabled; setUI may turn both off
     * again.
     */
    private void initView() {
        goTop_image = (ImageView) mainView.findViewById(R.id.goTop_image);
        type_tv = (TextView) mainView.findViewById(R.id.type_tv);
        readMoreLayout = getActivity().getLayoutInflater().inflate(R.layout.loadmorebutton, null);
        showMoreButton = (Button) readMoreLayout.findViewById(R.id.showMoreButton);
        loadingView = (LinearLayout) mainView.findViewById(R.id.loading_view);
        shopcarisnot_login = (LinearLayout) mainView.findViewById(R.id.shopcarisnot_login);
        shopcarisnull_new = (LinearLayout) mainView.findViewById(R.id.shopcarisnull_new);
        nonetLiner = (LinearLayout) mainView.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainView.findViewById(R.id.jiazai_again);
        dingDanxRecyclerView = (SwitchXRecyclerView) mainView.findViewById(R.id.DingDanxRecyclerView);
        layoutManager = new LinearLayoutManager(x.app());
        dingDanxRecyclerView.setLayoutManager(layoutManager);
        dingDanxRecyclerView.setPullRefreshEnabled(true);
        dingDanxRecyclerView.setLoadingMoreEnabled(true);

        dingDanxRecyclerView.setAdapter(dingDanListAdapter);
        // Cancel confirmation dialog: setUI sets its text and initListener sets its ok callback.
        myDialog = new MyDialog(getActivity());


    }


    /**
     * Builds a new confirmation dialog on each call. Its ok posts the order id and uuid to the
     * confirm endpoint. On errorFlag "succ" it sets the row's status to "3" and redraws. Every
     * other errorFlag value has its own message, and "timeError" shows a dialog instead of a
     * toast. A body that is not JSON only logs its stack trace.
     */
    private void toSureShouHuo(final int postion) {
        toSureShouHuo = new MyDialog(getActivity());
        toSureShouHuo.setTitle("提示");
        toSureShouHuo.setMessage("确认收货后，该订单将完成交易");
        toSureShouHuo.setMyDialogOnClick(new MyDialog.MyDialogOnClick() {
            @Override
            public void ok() {
                // The dialog is closed before the request, so the loading view is the only
                // feedback while it runs.
                toSureShouHuo.dialog.dismiss();
                String deliver_goodsApi = MyString.APP_SERVER_PATH + "login/neworder/newdoConfirm.htm";
                map.clear();
                map.put("orderId", list.get(postion - 1).getOrderId());
                map.put("uuid", User.uuid);
                loadingView.setVisibility(View.VISIBLE);
                XUtilsHttp.Post(deliver_goodsApi, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loadingView.setVisibility(View.GONE);
                        // A body holding the session error text past its first character counts as
                        // an expired login. The user is sent to the login screen and the result is
                        // not parsed. cancle and getData use the same test.
                        if (result.indexOf("sessionId参数") > 0) {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            intent.putExtra("isLogin", false);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String errorFlag = jsonObject.getString("errorFlag");
                                if (errorFlag.equals("succ")) {
                                    DefaultToast.shortToastImage(getActivity(), "收货成功", 1);
                                    // The row stays in the list with its new status, so the scroll
                                    // position is kept; a tab filtered by status still shows the
                                    // row until the next refresh.
                                    list.get(postion - 1).setStatus("3");
                                    dingDanListAdapter.notifyDataSetChanged();
                                } else if (errorFlag.equals("timeError")) {
                                    ShowDialog("支付12小时后才可以操作，请稍后重试!");
                                } else if (errorFlag.equals("orderNull")) {
                                    DefaultToast.shortToastImage(x.app(), "订单号有误", 0);
                                } else if (errorFlag.equals("orderError")) {
                                    DefaultToast.shortToastImage(x.app(), "订单错误", 0);
                                } else if (errorFlag.equals("orderComError")) {
                                    DefaultToast.shortToastImage(x.app(), "修改订单状态失败", 0);
                                } else if (errorFlag.equals("accountFlagError")) {
                                    DefaultToast.shortToastImage(getActivity(), "账户错误", 0);
                                } else if (errorFlag.equals("parameterError")) {
                                    DefaultToast.shortToastImage(x.app(), "参数错误，请稍后重试!", 0);
                                } else {
                                    DefaultToast.shortToastImage(x.app(), "操作失败，请重试!", 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadingView.setVisibility(View.GONE);
                        DefaultToast.longToast(x.app(), "网络异常");
                    }
                });
            }
        });
        toSureShouHuo.dialog.show();
    }

    /**
     * Wires every gesture to its handler. The item callbacks read rows by postion - 1, so postion
     * 1 is list index 0.
     */
    private void initListener() {

        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to the top resets mLastY, so the button stays hidden until another full
                // screen height has been scrolled.
                UIUtils.MoveToPosition(layoutManager, dingDanxRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);
                mLastY = 0;
            }
        });
        dingDanxRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive while moving toward the end of the list, so mLastY grows with the
                // distance travelled. On a screen 1920 pixels high the button appears once more
                // than 1920 pixels have been scrolled in total.
                mLastY += dy;
                if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                    goTop_image.setVisibility(View.VISIBLE);
                } else {
                    goTop_image.setVisibility(View.GONE);
                }
            }
        });
        myDialog.setMyDialogOnClick(new MyDialog.MyDialogOnClick() {
            @Override
            public void ok() {
                myDialog.dialog.dismiss();
                // itemPostiton was stored by onItempCancleClick just before this dialog was shown.
                cancle(itemPostiton);
            }
        });
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-enables the gestures and refreshes only when a connection is back;
                // otherwise the offline panel stays up.
                if (MyIo.isConnect2(x.app())) {
                    dingDanxRecyclerView.setPullRefreshEnabled(true);
                    dingDanxRecyclerView.setLoadingMoreEnabled(true);
                    nonetLiner.setVisibility(View.GONE);
                    // Posting with a 1 ms delay runs the refresh on a later pass of the message
                    // loop, after this click handler has returned.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dingDanxRecyclerView.refresh();
                        }
                    }, 1);
                } else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });
        shopcarisnot_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        dingDanxRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always starts over at page 1, and getData replaces the list
                        // instead of appending to it.
                        cpage = 1;
                        switch (fragmentId) {
                            case 1:
                                getData(1, "");
                                break;
                            case 2:
                                getData(1, "0");
                                break;
                            case 3:
                                getData(1, "1");
                                break;
                            case 4:
                                getData(1, "2");
                                break;
                            case 5:
                                getData(1, "3");
                                break;
                            case 6:
                                getData(1, "4");
                                break;
                            case 7:
                                getData(1, "5");
                                break;
                        }
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Another page is requested only while fewer rows are held than the server
                        // total. With count 23 and pages of 10, pages 2 and 3 load; the next
                        // attempt, at 23 rows, sends message 3, which ends load-more.
                        if (list != null && list.size() < count) {
                            cpage++;
                            // type 2 tells getData to append, and on failure to undo this
                            // increment.
                            switch (fragmentId) {
                                case 1:
                                    getData(2, "");
                                    break;
                                case 2:
                                    getData(2, "0");
                                    break;
                                case 3:
                                    getData(2, "1");
                                    break;
                                case 4:
                                    getData(2, "2");
                                    break;
                                case 5:
                                    getData(2, "3");
                                    break;
                                case 6:
                                    getData(2, "4");
                                    break;
                                case 7:
                                    getData(2, "5");
                                    break;
                            }
                        } else {
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                }, 1);
            }
        });
        dingDanListAdapter.setOnItemClickListener(new DingDanListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Tapping a row opens the detail screen for its order id, with isBuyer set to "0".
                Intent intent = new Intent(getActivity(), NewDingDanDetailActivity.class);
                intent.putExtra("orderId", list.get(postion - 1).getOrderId());
                intent.putExtra("isBuyer", "0");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemClicked(String orderId) {
                Intent intent = new Intent(getActivity(), NewDingDanDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("isBuyer", "0");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemChatSellerClick(View view, int postion) {
                // postion <= list.size() keeps postion - 1 inside the list for any postion of 1 or
                // more.
                if (postion <= list.size() && list.get(postion - 1) != null) {

                    if (list.get(postion - 1).getShopName().equals("")) {
                        DefaultToast.shortToastImage(x.app(), "当前联系人异常", 2);
                    } else {

                        // An empty userId means no one is logged in, so the login screen opens
                        // instead of the chat.
                        if (User.userId.equals("")) {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent1);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (User.shopname.contains(list.get(postion - 1).getShopName())) {
                            DefaultToast.shortToast(x.app(), "自己不能跟自己通信");
                        } else {
                            if (list.get(postion - 1).getShopName().equals("")) {
                                DefaultToast.shortToast(x.app(), "当前商铺联系人异常，无法联系");
                            } else {
                                // The chat is keyed by the row's sellerId, with the shop name
                                // passed as the name to display.
                                Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                                intent.putExtra("otherId", list.get(postion - 1).getSellerId());
                                intent.putExtra("relatedName", list.get(postion - 1).getShopName());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }

                        }
                    }
                }


            }

            @Override
            public void onItempPayClick(View view, int postion) {
                // orders keeps the id while payment starts, and onSaveInstanceState stores it if
                // the fragment is recreated.
                orders = list.get(postion - 1).getOrderId();
                getOverPay(orders, postion);
            }

            @Override
            public void onItempCancleClick(View view, int postion) {
                // createTime is turned into a yyyy-MM-dd HH:mm:ss string and checked against the
                // current time by MyString.getDistDates with 1. A false result shows the one-hour
                // message, and the confirm dialog does not open.
                String time = MyString.strToDatestr(String.valueOf(list.get(postion - 1).getCreateTime()));
                boolean isAlive = MyString.getDistDates(time, new Date(), "yyyy-MM-dd HH:mm:ss", 1);
                if (!isAlive) {
                    ShowDialog("下单一小时后才可以取消订单");
                } else {
                    myDialog.dialog.show();
                    // Stored for the dialog's ok callback in initListener, which passes it to
                    // cancle.
                    itemPostiton = postion;
                }
            }

            @Override
            public void onItempTuikuanClick(View view, int postion) {
                // tuikuan and tuihuo build the same complaint dialog, so both item buttons lead to
                // the same form.
                tuikuan(postion);
            }

            @Override
            public void onItempTuikuantuikuoClick(View view, int postion) {
                tuihuo(postion);
            }

            @Override
            public void onItempQuerenshouhuoClick(View view, int postion) {
                shouhuo(postion);
            }

            @Override
            public void onItempCopyClick(View view, int postion) {

                ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip carries the row's shipment number; the label is only metadata on the
                // clip.
                ClipData mClipData = ClipData.newPlainText("oderId", list.get(postion - 1).getShipNo());
                mClipboardManager.setPrimaryClip(mClipData);
                DefaultToast.shortToastImage(x.app(), "已复制快递单号:" + list.get(postion - 1).getShipNo(), 1);
            }

            @Override
            public void onItempWuLiuSearchClick(View view, int postion) {

                // Only the order id is checked for null. The shipment number is passed as postid
                // to the tracking screen.
                if (list.get(postion - 1).getOrderId() == null) {
                    DefaultToast.shortToastImage(x.app(), "订单状态异常", 2);
                } else {
                    Intent tokuaidi100 = new Intent(getActivity(), KuaidiSearchActivity.class);
                    tokuaidi100.putExtra("postid", list.get(postion - 1).getShipNo());
                    startActivity(tokuaidi100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onItemLongClick(View view, int postion) {
                detele(postion);
            }
        });

    }

    /**
     * Sets the cancel dialog's text and the tab's empty-list message, then picks the starting
     * state. Offline shows the retry panel with gestures off. An empty uuid shows the login panel
     * with gestures off. Otherwise the first refresh starts.
     */
    private void setUI() {
        myDialog.setTitle("提示");
        myDialog.setMessage("确定取消后，该订单无法进行操作");
        switch (fragmentId) {
            case 1:
                type_tv.setText("没有订单");
                break;
            case 2:
                type_tv.setText("没有待付款的订单");
                break;
            case 3:
                type_tv.setText("没有待发货的订单");
                break;
            case 4:
                type_tv.setText("没有待收货的订单");
                break;
            case 5:
                type_tv.setText("没有交易完成的订单");
                break;
            case 6:
                type_tv.setText("没有已退款的订单");
                break;
            case 7:
                type_tv.setText("没有已关闭的订单");
                break;
        }
        if (!MyIo.isConnect2(x.app())) {
            dingDanxRecyclerView.setPullRefreshEnabled(false);
            dingDanxRecyclerView.setLoadingMoreEnabled(false);
            nonetLiner.setVisibility(View.VISIBLE);
        } else {
            if (User.uuid.length() == 0) {
                dingDanxRecyclerView.setPullRefreshEnabled(false);
                dingDanxRecyclerView.setLoadingMoreEnabled(false);
                shopcarisnot_login.setVisibility(View.VISIBLE);
                // Returning here skips the first refresh; onResume turns the gestures back on once
                // a uuid exists.
                return;
            }
            if (User.uuid == "") {
                shopcarisnot_login.setVisibility(View.VISIBLE);
                dingDanxRecyclerView.setPullRefreshEnabled(false);
                dingDanxRecyclerView.setLoadingMoreEnabled(false);
            } else {
                shopcarisnot_login.setVisibility(View.GONE);
                // Starts the recycler's refresh, which reaches onRefresh in the LoadingListener
                // and loads page 1 for this tab.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dingDanxRecyclerView.refresh();
                    }
                }, 1);
            }
        }
    }

    /**
     * Posts the close request for the row. A plain "true" body sets the row's status to "5". Any
     * other body is read as JSON for its info message, and a body that is not JSON falls back to a
     * generic failure toast. When offline, nothing is sent.
     */
    private void cancle(int postion) {
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.longToast(x.app(), "网络连接失败,请检查网络");
        } else {
            String delApi = MyString.APP_SERVER_PATH + "login/neworder/close.htm";
            map.clear();
            map.put("orderId", list.get(postion - 1).getOrderId());
            map.put("uuid", User.uuid);
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(delApi, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        intent.putExtra("isLogin", false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        if (result.equals("true")) {
                            DefaultToast.shortToastImage(x.app(), "取消成功！", 1);
                            // "5" is also the status the receiver writes when INTENT_STATUS is 1.
                            list.get(postion - 1).setStatus("5");
                            dingDanListAdapter.notifyDataSetChanged();
                        } else {
                            try {
                                JSONObject info = new JSONObject(result);
                                String msg = info.getString("info");
                                DefaultToast.shortToastImage(x.app(), msg, 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DefaultToast.shortToastImage(x.app(), "取消失败", 2);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    DefaultToast.longToast(x.app(), "网络异常");
                }
            });
        }
    }


    /**
     * Copies the row's total, status, id and complaint history into the fields that createDialog3
     * reads while building, so they must be set before that call. Status 1 gets the refund-only
     * title; any other status gets the combined title.
     */
    private void tuikuan(int postion) {
        payMoney = String.valueOf(list.get(postion - 1).getTotalSellFee());
        // Integer.valueOf throws NumberFormatException when the row's status string is not a
        // number.
        cStatus = Integer.valueOf(list.get(postion - 1).getStatus());
        orders = list.get(postion - 1).getOrderId();
        String title;
        if (cStatus == 1) {
            title = "退款";
        } else {
            title = "退货/退款";
        }
        // The cast needs getComplains to return an ArrayList; any other List type throws
        // ClassCastException here.
        complains = (ArrayList<DingDanBean.ResultlistBean.ComplainsBean>) list.get(postion - 1).getComplains();
        createDialog3(title);
        dialog3.show();
    }

    /**
     * Does the same as tuikuan, so both adapter callbacks end in the same dialog.
     */
    private void tuihuo(int postion) {
        payMoney = String.valueOf(list.get(postion - 1).getTotalSellFee());
        cStatus = Integer.valueOf(list.get(postion - 1).getStatus());
        orders = list.get(postion - 1).getOrderId();
        String title;
        if (cStatus == 1) {
            title = "退款";
        } else {
            title = "退货/退款";
        }
        complains = (ArrayList<DingDanBean.ResultlistBean.ComplainsBean>) list.get(postion - 1).getComplains();
        createDialog3(title);
        dialog3.show();
    }


    /**
     * Checks the network, then checks the pay time against the current time through
     * MyString.getDistDates with 6; only when that passes is the confirmation dialog built. The
     * server can still reply timeError, which toSureShouHuo shows as its 12-hour message.
     */
    private void shouhuo(int postion) {
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.longToast(getActivity(), "网络连接失败,请检查网络");
        } else {
            String time = MyString.strToDatestr(String.valueOf(list.get(postion - 1).getPayTime()));
            boolean isAlive = MyString.getDistDates(time, new Date(), "yyyy-MM-dd HH:mm:ss", 6);
            if (!isAlive) {
                ShowDialog("下单6小时后可以确认收货");
            } else {
                toSureShouHuo(postion);
            }
        }
    }


    private void detele(int postion) {
    }

    /**
     * type 1 is a refresh that replaces the list, and type 2 is a load-more that appends to it.
     * status is the tab filter and is left out of the request when empty. The body is parsed with
     * fastjson into DingDanBean, and the recycler gesture is ended through message 1 or 2.
     */
    private void getData(final int type, String status) {
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                dingDanxRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                // Undoes the page increment from onLoadMore, so the next attempt asks for the same
                // page.
                cpage--;
                dingDanxRecyclerView.loadMoreComplete();
            }
        } else {
            String dingdanURL = MyString.APP_SERVER_PATH + "login/neworder/buy/index.htm";
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            // The page size is fixed at 10 rows per request.
            map.put("pageSize", 10);
            if (!status.equals("")) {
                map.put("status", status);
            }

            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(dingdanURL, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        intent.putExtra("isLogin", false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    bean = JSON.parseObject(result, DingDanBean.class);
                    count = bean.getNumfound();

                    // An empty result clears the rows, shows the empty panel and turns both
                    // gestures off; onResume turns them back on.
                    if (bean.getNumfound() == 0) {
                        dingDanxRecyclerView.setPullRefreshEnabled(false);
                        dingDanxRecyclerView.setLoadingMoreEnabled(false);
                        list.clear();
                        dingDanListAdapter.setData(list);
                        dingDanListAdapter.notifyDataSetChanged();
                        loadingView.setVisibility(View.GONE);
                        dingDanxRecyclerView.refreshComplete();
                        shopcarisnull_new.setVisibility(View.VISIBLE);
                    } else {
                        // On page 1 the old list is cleared and then replaced by the parsed list
                        // object, so later pages append to that new instance.
                        if (cpage == 1) {
                            list.clear();
                            list = bean.getResultlist();
                        } else {
                            list.addAll(bean.getResultlist());
                        }
                        // The adapter is updated only while it holds between 1 and numfound rows.
                        // For example, with numfound 23 the update runs at 10, 20 or 23 rows.
                        if (list.size() > 0 && list.size() <= bean.getNumfound()) {
                            dingDanListAdapter.setData(list);
                            dingDanListAdapter.notifyDataSetChanged();
                        }
                        if (type == 1) {
                            // The gesture is ended through the handler 10 ms later. Message 1 also
                            // re-enables load-more, which message 3 may have turned off.
                            mHandler.sendEmptyMessageDelayed(1, 10);
                        } else {
                            mHandler.sendEmptyMessageDelayed(2, 10);
                        }
                        // The loading view is hidden 200 ms after the data arrives, not at once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        }, 200);

                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    // A failed load-more also rolls back cpage, the same as the offline path.
                    if (type == 2) {
                        cpage--;
                        dingDanxRecyclerView.loadMoreComplete();
                    } else {
                        dingDanxRecyclerView.refreshComplete();
                    }
                    DefaultToast.shortToast(x.app(), "服务器异常");
                }
            });
        }
    }

    /**
     * Routes the handler messages. 1 ends a refresh and re-enables load-more. 2 ends a load-more.
     * 3 ends it and disables further load-more. 16 carries the response body of the complaint
     * submit.
     */
    private void setHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    dingDanxRecyclerView.refreshComplete();
                    dingDanxRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    dingDanxRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    dingDanxRecyclerView.loadMoreComplete();
                    dingDanxRecyclerView.setLoadingMoreEnabled(false);
                } else if (msg.what == 16) {
                    loadingView.setVisibility(View.GONE);
                    // dialog3 is the most recently built complaint dialog, the one whose submit
                    // sent this message.
                    dialog3.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // resultFlag "true" counts as success. A body without resultFlag, or one
                        // that is not JSON, only logs the exception; by then the loading view and
                        // the dialog are already hidden.
                        if (jsonObject.getString("resultFlag").equals("true")) {
                            DefaultToast.shortToastImage(x.app(), "申请退款成功", 1);
                        } else {
                            DefaultToast.shortToastImage(x.app(), "申请退款失败", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(modifBroadcast);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the order id and amount survive recreation; cStatus and complains are taken from
        // the list again when a dialog is next opened.
        outState.putString("payMoney", payMoney);
        outState.putString("orders", orders);
    }

    @Override
    public void onResume() {
        // Turns the gestures back on when the network is up and the user is logged in, which
        // undoes the offline state from setUI and the empty-result state from getData.
        if (MyIo.isConnect2(x.app())) {
            if (User.uuid.length() != 0) {
                dingDanxRecyclerView.setPullRefreshEnabled(true);
                dingDanxRecyclerView.setLoadingMoreEnabled(true);
            }
            nonetLiner.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Builds a new complaint dialog for the row whose values tuikuan or tuihuo copied into
     * payMoney, cStatus, orders and complains, and points the dialog view fields at it. Status 1
     * shows only the first amount row. Status 2 shows the second amount row plus the shipment
     * number and carrier rows. Other statuses keep the layout defaults.
     */
    public void createDialog3(String title) {
        dialog3 = new Dialog(getActivity(), R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_complain, null);
        dialog3.setContentView(v);
        dialog3.setCanceledOnTouchOutside(true);
        returned_money = (LinearLayout) v.findViewById(R.id.returned_money);
        returned_money1 = (LinearLayout) v.findViewById(R.id.returned_money1);
        view = v.findViewById(R.id.view);
        show_accountlist = (ImageView) v.findViewById(R.id.show_accountlist);
        wuliu_order_liner = (LinearLayout) v.findViewById(R.id.wuliu_order_liner);
        wuliugongsi_liner = (LinearLayout) v.findViewById(R.id.wuliugongsi_liner);
        chooseAddress_liner = (RelativeLayout) v.findViewById(R.id.chooseAddress_liner);
        declaration_tv = (TextView) v.findViewById(R.id.declaration_tv);
        capita_freeze_tv = (TextView) v.findViewById(R.id.capita_freeze_tv);
        tuikuanjine_tv = (TextView) v.findViewById(R.id.tuikuanjine_tv);
        complain_money = (EditText) v.findViewById(R.id.complain_money);
        wuliu_order_et = (EditText) v.findViewById(R.id.wuliu_order_et);
        input_wuliu_edt = (EditText) v.findViewById(R.id.input_wuliu_edt);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText(title);
        TextView complains_history_title = (TextView) v.findViewById(R.id.complains_history_title);
        Button submit_button = (Button) v.findViewById(R.id.submit_button);
        Button dismiss_bt = (Button) v.findViewById(R.id.dismiss_bt);
        ListView complains_listview = (ListView) v.findViewById(R.id.complains_listview);
        LinearLayout complains_listview_content = (LinearLayout) v.findViewById(R.id.complains_listview_content);
        // payMoney is in hundredths, so 4999 shows as 49.99; a non-numeric payMoney makes
        // Double.valueOf throw.
        tuikuanjine_tv.setText(String.format("%.2f", Double.valueOf(payMoney) / 100));
        if (complains.size() > 0) {
            complains_listview_content.setVisibility(View.VISIBLE);
            complains_history_title.setVisibility(View.VISIBLE);
            Complains_listview_Adapter adapater = new Complains_listview_Adapter(complains);
            complains_listview.setAdapter(adapater);
        } else {
            complains_listview_content.setVisibility(View.GONE);
            complains_history_title.setVisibility(View.GONE);
        }
        final EditText complain_content = (EditText) v.findViewById(R.id.complain_content);
        if (cStatus == 1) {
            returned_money.setVisibility(View.VISIBLE);
            returned_money1.setVisibility(View.GONE);
            wuliu_order_liner.setVisibility(View.GONE);
            wuliugongsi_liner.setVisibility(View.GONE);
        } else if (cStatus == 2) {
            returned_money.setVisibility(View.GONE);
            returned_money1.setVisibility(View.VISIBLE);
            wuliu_order_liner.setVisibility(View.VISIBLE);
            wuliugongsi_liner.setVisibility(View.VISIBLE);
        }
        // Tapping the carrier field while the picker is open closes it and resets the arrow; while
        // the picker is closed the tap does nothing here.
        input_wuliu_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelectPopup != null && typeSelectPopup.isShowing()) {
                    typeSelectPopup.dismiss();
                    view.setVisibility(View.GONE);
                    typeSelectPopup = null;
                    show_accountlist.startAnimation(animation2);
                    show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                    show_accountlist.setContentDescription("展开");
                }
            }
        });
        // The arrow toggles the picker. Opening builds a new popup each time, and closing drops
        // the reference so the next tap opens a new one.
        show_accountlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeSelectPopup != null && typeSelectPopup.isShowing()) {
                    typeSelectPopup.dismiss();
                    typeSelectPopup = null;
                    show_accountlist.startAnimation(animation2);
                    show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                    show_accountlist.setContentDescription("展开");
                } else {
                    initSelectPopup();
                    view.setVisibility(View.VISIBLE);
                    show_accountlist.setImageResource(R.drawable.loginjiantou_down);
                    show_accountlist.setContentDescription("收起");
                    show_accountlist.startAnimation(animation1);
                }
            }
        });
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2 requires content, an amount no larger than the total, a shipment number
                // and a carrier, and sends type "2". Every other status skips these checks and
                // sends type "3".
                if (cStatus == 2) {
                    if (complain_content.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "内容不能为空");
                        return;
                    }
                    if (complain_money.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "金额不能为空");
                        return;
                    }
                    // The typed amount is in whole units and payMoney is in hundredths. With
                    // payMoney 5000, typing 60 gives 6000 and is refused, while typing 50 passes.
                    // A typed value that is not a number makes Double.valueOf throw.
                    if (Double.valueOf(payMoney) < Double.valueOf(complain_money.getText().toString()) * 100) {
                        DefaultToast.shortToast(x.app(), "金额不能大于购买总价");
                        return;
                    }
                    if (wuliu_order_et.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "物流单号不能为空");
                        return;
                    }
                    if (input_wuliu_edt.getText().toString().equals("")) {
                        DefaultToast.shortToast(x.app(), "物流公司不能为空");
                        return;
                    }
                    type = "2";
                } else {
                    type = "3";
                }
                String money = complain_money.getText().toString();
                loadingView.setVisibility(View.VISIBLE);
                String url = MyString.APP_SERVER_PATH + "login/neworder/addcomplainNew.htm";
                // A local map is used here, so the shared map field used by the list requests is
                // left untouched.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uuid", User.uuid);
                map.put("id", orders);
                map.put("remark", complain_content.getText().toString());
                // Type 2 sends the typed amount and the shipment details. Type 3 sends the full
                // total converted by AmountUtils.changeF2Y and ignores the amount field.
                if (type.equals("2")) {
                    map.put("shipNo", wuliu_order_et.getText().toString());
                    map.put("shipCompany", input_wuliu_edt.getText().toString());
                    map.put("refundFee", money);
                } else {
                    map.put("refundFee", AmountUtils.changeF2Y(payMoney));
                }
                map.put("type", type);
                XUtilsHttp.Post(url, map, new com.jallatix.utils.XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // This request detects an expired session by a different marker text,
                        // matched at any index.
                        if (result.indexOf("无效的会话,请获取合法的会话") >= 0) {
                            Intent intent = new Intent(x.app(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            // The body goes to message 16 on mHandler, which hides the loading
                            // view, closes dialog3 and reports resultFlag.
                            Message msg = mHandler.obtainMessage(16, result);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadingView.setVisibility(View.GONE);
                        DefaultToast.longToast(x.app(), "网络异常");
                    }
                });
            }
        });
        dismiss_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
    }


    /**
     * Builds the carrier picker as a focusable popup that lists five fixed carrier names, as wide
     * as chooseAddress_liner and dropped directly below it. Picking a name writes it into
     * input_wuliu_edt and closes the popup, and the dismiss listener puts the arrow back in its
     * closed state.
     */
    private void initSelectPopup() {
        mTypeLv = new ListView(getActivity());
        // The picker is rebuilt on each open, so dataList is cleared first; without this the names
        // would repeat.
        dataList.clear();
        dataList.add("顺丰");
        dataList.add("韵达");
        dataList.add("EMS");
        dataList.add("圆通");
        dataList.add("申通");
        testDataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.addressrecycler_item, dataList);
        mTypeLv.setAdapter(testDataAdapter);
        mTypeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = dataList.get(position);
                input_wuliu_edt.setText(value);
                view.setVisibility(View.GONE);
                typeSelectPopup.dismiss();
                show_accountlist.startAnimation(animation2);
                show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                show_accountlist.setContentDescription("展开");
            }
        });
        // chooseAddress_liner has been laid out by the time the dialog is visible and the arrow
        // can be tapped, so its width is the row's real width.
        typeSelectPopup = new PopupWindow(mTypeLv, chooseAddress_liner.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.popwindow_huise_bag);
        typeSelectPopup.setBackgroundDrawable(drawable);
        typeSelectPopup.setFocusable(true);
        // A touch outside the popup dismisses it, which runs the dismiss listener and resets the
        // arrow.
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
                view.setVisibility(View.GONE);
                show_accountlist.startAnimation(animation2);
                show_accountlist.setImageResource(R.drawable.loginjiantou_up);
                show_accountlist.setContentDescription("展开");
            }
        });
        typeSelectPopup.showAsDropDown(chooseAddress_liner, 0, 0);

    }

    @Override
    public void ShowDialog(String content) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("示例商城提示");
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Lists a row's complaint history inside the complaint dialog, one item view per entry, and
     * reuses convertView when one is supplied.
     */
    class Complains_listview_Adapter extends BaseAdapter {
        private ArrayList<DingDanBean.ResultlistBean.ComplainsBean> productlist;

        public Complains_listview_Adapter(ArrayList<DingDanBean.ResultlistBean.ComplainsBean> products) {
            this.productlist = products;
        }

        @Override
        public int getCount() {
            return productlist.size();
        }

        @Override
        public Object getItem(int position) {
            return productlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.complains_listview_item, null);
            }
            TextView complaintTime_tv = ViewHolder.get(convertView, R.id.complaintTime_tv);
            TextView complaintType_tv = ViewHolder.get(convertView, R.id.complaintType_tv);
            TextView complaint_remark = ViewHolder.get(convertView, R.id.complaint_remark);
            TextView feedback_tv = ViewHolder.get(convertView, R.id.feedback_tv);
            TextView updateTime_tv = ViewHolder.get(convertView, R.id.updateTime_tv);
            TextView complaint_loading = ViewHolder.get(convertView, R.id.complaint_loading);
            LinearLayout feedback_layout = ViewHolder.get(convertView, R.id.feedback_layout);
            feedback_tv.setVisibility(View.VISIBLE);
            complaint_loading.setVisibility(View.GONE);
            // refundFee is in hundredths and shown as a float, so 2550 becomes 25.5.
            complaintType_tv.setText(String.valueOf(Float.parseFloat(String.valueOf(productlist.get(position).getRefundFee())) / 100));
            // Keeps the first 16 characters of the converted time, which drops the seconds from a
            // yyyy-MM-dd HH:mm:ss value; a shorter string makes substring throw.
            updateTime_tv.setText(MyString.strToDatestr(String.valueOf(productlist.get(position).getUpdateTime())).substring(0, 16));
            complaintTime_tv.setText(MyString.strToDatestr(String.valueOf(productlist.get(position).getComplaintTime())).substring(0, 16));
            complaint_remark.setText(productlist.get(position).getRemark().toString());
            String resultfeedback = productlist.get(position).getFeedback().toString();
            // The reply area is hidden while the feedback text is 未处理 and shown for any other
            // text.
            if (resultfeedback.equals("未处理")) {
                feedback_layout.setVisibility(View.GONE);
            } else {
                feedback_layout.setVisibility(View.VISIBLE);
            }
            feedback_tv.setText(resultfeedback);
            return convertView;
        }
    }

    /**
     * Updates rows that were changed on another screen. Each row whose id matches the broadcast
     * orderId gets status "5" or "3" according to INTENT_STATUS; these are the same values cancle
     * and receipt confirmation write. Any other INTENT_STATUS leaves the list unchanged.
     */
    public class GoodsBuyerBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String orderId = intent.getStringExtra("orderId");

            if (INTENT_STATUS == 1) {
                for (int i = 0; i < list.size(); i++) {
                    // The loop does not stop at the first match, so every row with a duplicate id
                    // is updated.
                    if (list.get(i).getOrderId().equals(orderId)) {
                        list.get(i).setStatus("5");
                        dingDanListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (INTENT_STATUS == 2) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getOrderId().equals(orderId)) {
                        list.get(i).setStatus("3");
                        dingDanListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Looks the order up in a local database whose name is the userId followed by "order.db". A
     * stored row with this id means the order was already paid, and the already-paid dialog opens.
     * Otherwise the payment screen opens with the total in whole units.
     */
    private void getOverPay(final String orderId, int postion) {
        order2db = initXutils.initDB(User.userId + "order.db");
        try {

            // Reset before each lookup so a result from an earlier order cannot carry over; a
            // DbException also counts as not paid.
            isOverPAY = false;
            orderdb fdb = order2db.selector(orderdb.class).where("orderid", "=", orderId).findFirst();
            if (fdb != null && fdb.getOrderid().equals(orderId)) {
                isOverPAY = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
            isOverPAY = false;
        }
        if (isOverPAY) {
            createPayCart();
        } else {
            payMoney = String.valueOf(list.get(postion - 1).getTotalSellFee());
            Intent intent = new Intent(getActivity(), OnlinePayActivity.class);
            // The total in hundredths becomes a two-decimal string, so 4999 becomes "49.99".
            intent.putExtra("payprice", String.format("%.2f", Double.valueOf(payMoney) / 100));
            intent.putExtra("payname", "示例商城在线商品支付");
            intent.putExtra("orderid", list.get(postion - 1).getOrderId());
            intent.putExtra("userid", User.userId);
            intent.putExtra("paytime", String.valueOf(DateUtils.toDatabaseDateFormat()));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Both buttons only close the dialog, which just tells the user the order was already paid.
     */
    private void createPayCart() {
        final Dialog PayD = new Dialog(getActivity(), R.style.dialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.alterdialog_layout, null);
        PayD.setContentView(v);
        PayD.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("该商品已经支付,请勿重复支付，如有问题请联系客服");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayD.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayD.dismiss();
            }
        });
        PayD.show();
    }

}
