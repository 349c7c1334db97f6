/*
 * Shows a seller's orders for one status tab in a pull-to-refresh, paged list and lets the seller
 * act on each order. The tab comes from the "typeid" argument. getData posts the page request,
 * fills the shared list and reports back through the Handler built in setHandler, which updates
 * the refresh and empty-state views. Item callbacks from SellerOrderListAdapter stash the chosen
 * order in fields (orders, remark, itemIdex, num, postionz, cStatus, complains) and open a dialog.
 * That dialog's button then reads those fields to cancel, ship, reprice or refund the order, and
 * patches the list entry when the server reports success.
 */
package com.jallatix.sellerorder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.buyerorder.NewDingDanDetailActivity;
import com.jallatix.buyerorder.views.MyDialog;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.UIUtils;
import com.jallatix.kuaidi100.KuaidiSearchActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.ViewHolder;
import com.yunzhonggou.yiwukan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Most state lives in package-private or private fields shared by the listeners and network
 * callbacks. A dialog's action therefore depends on the item callback having set those fields
 * first, and a second item tapped before the request returns overwrites them.
 */
public class SellerOrderFragment extends BaseFragment {

    private View mainView;
    private ImageView goTop_image;
    private MyDialog myDialog;
    private TextView type_tv;
    private LinearLayout loadingView;
    private LinearLayout shopcarisnot_login;
    private LinearLayout shopcarisnull_new;
    private LinearLayout noWIFI;
    private SwitchXRecyclerView dingDanxRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    Dialog dialog;
    Button cancelxiugaijiage;
    Button savexiugaijiage;
    RadioButton zhangjia_radioButton;
    RadioButton youhui_radioButton;
    RadioGroup xiugai_radiogroup;
    EditText daixiuyouhui;
    TextView daixiudanjia;
    TextView daixiushuliang;
    TextView daixiuzongjia;
    TextView daixiushifu;

    /**
     * 1-based position of the order whose shipping dialog is open; set by onItempFaHuoClick, read
     * by sendKuaidi on success, then reset to -1.
     */
    int itemIdex;

    /**
     * Order id used by the shipping (createDialog) and refund (tuikuanA) requests; written by the
     * ship and refund item callbacks.
     */
    String orders;
    /**
     * Remark of the first detail line of the order being shipped, sent as the "mark" parameter.
     */
    String remark;

    /**
     * A single adapter created with the application context; its data is replaced through setData
     * whenever getData receives a page.
     */
    private SellerOrderListAdapter adapter = new SellerOrderListAdapter(x.app());
    /**
     * Tab selector from the "typeid" argument; values 1 to 7 map to the status strings used in
     * onRefresh and onLoadMore and to the empty-state texts in setUI.
     */
    private int fragmentId;
    /**
     * Page number sent to the server, starting at 1; onLoadMore increments it before requesting,
     * and getData decrements it again when a load-more request cannot be made or fails.
     */
    private int cpage = 1;
    private Handler handler;
    /**
     * Orders shown in the list, indexed with position - 1 by every item callback; a page-1
     * response replaces this reference with the parsed result list.
     */
    private List<SellerDingDanModel.ResultlistBean> list = new ArrayList<>();
    /**
     * One parameter map reused by getData, deleteItem, tuikuanA and the shipping dialog; each
     * clears it before filling, so requests must not rely on entries from an earlier one.
     */
    private Map<String, Object> map = new HashMap<>();
    private Button jiazai_again;
    boolean isJiaorjian;//是否是加价
    /**
     * Payable amount recomputed by the price watcher from the typed adjustment; shown again in
     * daixiushifu when saving.
     */
    String shifu = "";
    /**
     * Payable amount as it was when the price dialog opened, restored when the input is emptied or
     * rejected.
     */
    String shifu2 = "";
    /**
     * Freight of the order being repriced in display units (already divided by 100); added into
     * the payable sum and sent as "fre".
     */
    String yunfeiString = "";
    String orderidString = "";
    String XIU_GAI_URL = "";
    /**
     * Total number of orders reported by the last successful response (numfound); onLoadMore
     * compares the list size against it.
     */
    private int count;
    /**
     * Sum of vertical scroll deltas since the last jump to top, used to decide when the go-top
     * button appears.
     */
    private float mLastY = 0;
    /**
     * 1-based position of the order being repriced, used by modifPrice to patch that entry.
     */
    int num;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding "typeid"; a value outside 1 to 7 leaves the empty text unset
        // and makes refresh and load-more do nothing.
        fragmentId = getArguments().getInt("typeid");
        // The receiver lets other screens push status or price changes into this list; it is
        // registered on the host activity here and unregistered in onDestroy, so both must stay
        // paired.
        modifBroadcast = new GoodsSellerBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("goods_sellerlist_modify");
        getActivity().registerReceiver(modifBroadcast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and wired only once and kept across onCreateView calls, so
        // listeners, the Handler and the shipping dialog are not created twice.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.newbuyer_layout, container, false);
            setHandler();
            initView();
            initListener();
            setUI();
            // The shipping dialog must exist before an item's ship button is tapped, because
            // onItempFaHuoClick only calls dialog2.show().
            createDialog();
        }
        // A cached view may still be attached to the container from a previous pass; it is
        // detached because a ViewGroup refuses to add a child that already has a parent.
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeView(mainView);
        }
        return mainView;
    }

    private void initView() {
        goTop_image = (ImageView) mainView.findViewById(R.id.goTop_image);
        myDialog = new MyDialog(getActivity());
        type_tv = (TextView) mainView.findViewById(R.id.type_tv);
        loadingView = (LinearLayout) mainView.findViewById(R.id.loading_view);
        shopcarisnot_login = (LinearLayout) mainView.findViewById(R.id.shopcarisnot_login);
        shopcarisnull_new = (LinearLayout) mainView.findViewById(R.id.shopcarisnull_new);
        noWIFI = (LinearLayout) mainView.findViewById(R.id.net_liner);
        jiazai_again = (Button) mainView.findViewById(R.id.jiazai_again);
        dingDanxRecyclerView = (SwitchXRecyclerView) mainView.findViewById(R.id.DingDanxRecyclerView);
        layoutManager = new LinearLayoutManager(x.app());
        dingDanxRecyclerView.setLayoutManager(layoutManager);
        dingDanxRecyclerView.setPullRefreshEnabled(true);// 下拉刷新enable
        dingDanxRecyclerView.setLoadingMoreEnabled(true);// 上啦加载更多enable
        dingDanxRecyclerView.setAdapter(adapter);//设置adapter

        // The price-edit dialog is built once here and reused for every order;
        // onItempXiuGaiPriceoClick refills its fields before each show.
        dialog = new Dialog(getActivity(), R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.xiugaijiagedialog, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);//设置点击dialog以外的地方自动消失

        xiugai_radiogroup = (RadioGroup) v.findViewById(R.id.xiugai_radiogroup);
        zhangjia_radioButton = (RadioButton) v.findViewById(R.id.zhangjia_radioButton);
        youhui_radioButton = (RadioButton) v.findViewById(R.id.youhui_radioButton);
        daixiuyouhui = (EditText) v.findViewById(R.id.daixiuyouhui);
        daixiudanjia = (TextView) v.findViewById(R.id.daixiudanjia);
        daixiushuliang = (TextView) v.findViewById(R.id.daixiushuliang);
        daixiuzongjia = (TextView) v.findViewById(R.id.daixiuzongjia);
        daixiushifu = (TextView) v.findViewById(R.id.daixiushifu);
        savexiugaijiage = (Button) v.findViewById(R.id.savexiugaijiage);
        cancelxiugaijiage = (Button) v.findViewById(R.id.cancelxiugaijiage);
        // Only brings up a number-style keyboard; whether the text is a valid number is decided
        // later by MyString.isNumeric2.
        daixiuyouhui.setInputType(InputType.TYPE_CLASS_PHONE);//弹出数字键盘


    }

    private void initListener() {
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting mLastY together with the jump keeps the accumulated offset in step
                // with the list now being at the top.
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
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks distance from the top; e.g. with a 1920 px screen, scrolling 2000 px down
                // shows the button and scrolling back 200 px hides it.
                mLastY = mLastY + dy;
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
                // postionz was stored by onItempCancleClick when the confirm dialog opened; it is
                // 1-based, hence the - 1 when reading the list.
                deleteItem(list.get(postionz - 1).getOrderId(), postionz);
            }
        });

        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only re-enables the list and triggers a refresh when a connection is
                // present; otherwise the no-network layout stays visible.
                if (MyIo.isConnect2(x.app())) {
                    dingDanxRecyclerView.setPullRefreshEnabled(true);// 下拉刷新enable
                    dingDanxRecyclerView.setLoadingMoreEnabled(true);// 上啦加载更多enable
                    noWIFI.setVisibility(View.GONE);// 网络没有连接不展示
                    dingDanxRecyclerView.setRefreshing(true);// 自动刷新
                } else {
                    DefaultToast.shortToast(x.app(), "检查是否有网络连接");
                }
            }
        });

        savexiugaijiage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // isXiugai is only set by the adjustment watcher below; while it is false, for
                // example after a discount larger than the total, Save does nothing and the dialog
                // stays open.
                if (isXiugai) {
                    dialog.dismiss();
                    // The dialog closes first; on valid input the adjustment goes into the URL as
                    // "dis", and otherwise the field is cleared and the original payable amount
                    // restored.
                    if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
                        daixiushifu.setText(shifu);
                        // Raise mode sends the typed amount as is; discount mode prefixes "-", so
                        // typing 10 sends dis=10 or dis=-10.
                        if (isJiaorjian) {
                            XIU_GAI_URL = MyString.APP_SERVER_PATH + "login/neworder/sell/doprice.htm?uuid=" + User.uuid + "&orderId=" + orderidString + "&dis=" + daixiuyouhui.getText().toString() + "&fre=" + yunfeiString;
                        } else {
                            XIU_GAI_URL = MyString.APP_SERVER_PATH + "login/neworder/sell/doprice.htm?uuid=" + User.uuid + "&orderId=" + orderidString + "&dis=-" + daixiuyouhui.getText().toString() + "&fre=" + yunfeiString;

                        }
                        // The URL carries all parameters, so modifPrice posts it with a null
                        // parameter map.
                        modifPrice(XIU_GAI_URL);
                    } else {
                        daixiuyouhui.setText("");
                        daixiushifu.setText(shifu2);
                        Toast.makeText(getActivity(), "请输入正确的数字", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        cancelxiugaijiage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing the text also fires the adjustment watcher, which restores shifu2 into
                // daixiushifu.
                daixiuyouhui.setText("");
                dialog.dismiss();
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

        adapter.setOnItemClickListener(new SellerOrderListAdapter.MyItemClickListener() {
            @Override
            public void onItempCopyClick(View view, int postion) {
                    // The 1-based position from the adapter selects the order whose shipment
                    // number is copied to the clipboard and shown in the toast.
                    ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("oderId", list.get(postion - 1).getShipNo());
                    mClipboardManager.setPrimaryClip(mClipData);
                    DefaultToast.shortToastImage(x.app(), "已复制快递单号:" + list.get(postion - 1).getShipNo(), 1);
            }

            @Override
            public void onItempWuLiuSearchClick(View view, int postion) {
                // Only orderId is checked here; the shipment number passed as "postid" is not.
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
            public void onItemClicked(String orderId) {
                // The adapter delivers the order id directly here; an empty id shows an error
                // toast instead of opening the detail screen.
                if (orderId.equals("")) {
                    DefaultToast.shortToast(x.app(), "数据异常！");
                } else {
                    Intent intent = new Intent(getActivity(), NewDingDanDetailActivity.class);
                    intent.putExtra("orderId", orderId);

                    intent.putExtra("isBuyer", "1");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }

            @Override
            public void onItemLongClick(View view, int postion) {
            }

            @Override
            public void onItemClick(View view, int postion) {
                // Same detail navigation as onItemClicked, but the id is looked up from the
                // 1-based position.
                if (list.get(postion - 1).getOrderId().equals("")) {
                    DefaultToast.shortToast(x.app(), "数据异常！");
                } else {
                    Intent intent = new Intent(getActivity(), NewDingDanDetailActivity.class);
                    intent.putExtra("orderId", list.get(postion - 1).getOrderId());

                    intent.putExtra("isBuyer", "1");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }

            @Override
            public void onItempCancleClick(View view, int postion) {
                if (list.get(postion - 1).getOrderId().equals("")) {
                    DefaultToast.shortToast(x.app(), "数据异常！");
                } else {
                    //取消订单
                    postionz = postion;
                    // postionz keeps the position until the user confirms in myDialog, whose ok()
                    // passes it to deleteItem.
                    myDialog.setTitle("提示");
                    myDialog.setMessage("确认取消吗？");
                    myDialog.dialog.show();

                }

            }

            @Override
            public void onItempTuikuanClick(View view, int postion) {
                //退款
                cStatus = Integer.valueOf(list.get(postion - 1).getStatus());
                // cStatus later picks the refund URL and whether refundFee is sent; orders is the
                // id used by tuikuanA.
                orders = list.get(postion - 1).getOrderId().toString();//全局变量,记录oderid

                // The complaint history must be stored before createDialog4, because that method
                // binds its list adapter to this field.
                complains = (ArrayList<SellerDingDanModel.ResultlistBean.ComplainsBean>) list.get(postion - 1).getComplains();//{退款历史记录都存储到这里}
                // A fresh history dialog is built on every tap, so the bound complaints and
                // position always match the tapped order.
                createDialog4(postion);//弹出退款弹框
                dialog3.show();


            }

            @Override
            public void onItempFaHuoClick(View view, int postion) {
                //4发货 这里将会回调到2 待收货
                dialog2.show();
                // Fields are filled after show(); the dialog's sure button reads them only when
                // clicked, so they are set in time.
                itemIdex = postion;
                remark = list.get(postion - 1).getDetails().get(0).getRemark();
                orders = list.get(postion - 1).getOrderId();
            }

            @Override
            public void onItempXiuGaiPriceoClick(View view, int postion) {
                String payMoney;
                String totaljiage;
                String freight;

                // Server amounts are divided by 100 for display, e.g. "12345" becomes "123.45".
                payMoney = String.valueOf(Float.parseFloat(list.get(postion - 1).getTotalConferFee()) / 100);//总价
                totaljiage = String.valueOf(Float.parseFloat(list.get(postion - 1).getTotalSellFee()) / 100);//实付
                // A freight text containing "null" is turned into "0" before parsing, so orders
                // without freight show 0.0.
                freight = String.valueOf(Float.parseFloat(list.get(postion - 1).getFreight().replace("null", "0")) / 100);//运费
                daixiuzongjia.setText(payMoney);

                daixiushifu.setText(totaljiage);
                // daixiudanjia shows goods total plus freight via BigDecimal, e.g. "100.0" + "5.0"
                // = "105.0".
                daixiudanjia.setText(new BigDecimal(payMoney).add(new BigDecimal(freight)) + "");
                daixiushuliang.setText(freight);
                // shifu and shifu2 both start at the current payable amount; shifu follows typed
                // adjustments and shifu2 stays fixed as the fallback.
                shifu = totaljiage;
                shifu2 = totaljiage;
                yunfeiString = freight;
                orderidString = list.get(postion - 1).getOrderId();
                // Recorded so modifPrice knows which list entry to update once the server accepts
                // the new price.
                num = postion;
                dialog.show();
                //设置dialog的宽度为当前手机屏幕的宽度
                WindowManager windowManager = getActivity().getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The layout params are applied after show(), so the window exists and takes the
                // full display width.
                lp.width = display.getWidth(); //设置宽度
                dialog.getWindow().setAttributes(lp);
            }

        });

        daixiuyouhui.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both callbacks move the cursor to the end, so edits always continue at the end
                // of the text.
                daixiuyouhui.setSelection(daixiuyouhui.getText().length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                daixiuyouhui.setSelection(daixiuyouhui.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field restores the original payable amount; the computations below
                // run only when isNumeric2 accepts the text.
                if ("".equals(daixiuyouhui.getText().toString().trim())) {
                    daixiushifu.setText(shifu2);
                }
                // Discount mode subtracts the input from the goods total, and raise mode adds it;
                // freight is added in both modes.
                if (!isJiaorjian) {
                    if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
                        // compareTo returning -1 means the total is smaller than the discount, so
                        // e.g. total 100.0 with discount 150 is rejected and Save is blocked.
                        if (new BigDecimal(daixiuzongjia.getText().toString().trim()).compareTo(new BigDecimal(daixiuyouhui.getText().toString().trim())) == -1) {
                            DefaultToast.shortToast(x.app(), "优惠不能大于商品总价");
                            isXiugai = false;
                        } else {
                            // Example: total "100.0", discount "10", freight "5.0" gives 100.0 -
                            // 10 + 5.0 = "95.0".
                            shifu = (new BigDecimal(daixiuzongjia.getText().toString().trim())).subtract(new BigDecimal(daixiuyouhui.getText().toString().trim())).add(new BigDecimal(yunfeiString)) + "";
                            daixiushifu.setText(shifu);

                            isXiugai = true;
                        }
                    }

                } else {
                    if (MyString.isNumeric2(daixiuyouhui.getText().toString().trim())) {
                        // Example: total "100.0", raise "10", freight "5.0" gives "115.0"; there
                        // is no upper limit in this mode.
                        shifu = new BigDecimal(daixiuzongjia.getText().toString().trim()).add(new BigDecimal(daixiuyouhui.getText().toString().trim())).add(new BigDecimal(yunfeiString)) + "";
                        daixiushifu.setText(shifu);
                        isXiugai = true;
                    }

                }
            }
        });
        xiugai_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching mode clears the input so an amount typed for one mode is never reused
                // for the other.
                if (checkedId == zhangjia_radioButton.getId()) {
                    daixiuyouhui.setText("");
                    isJiaorjian = true;
                }
                if (checkedId == youhui_radioButton.getId()) {
                    daixiuyouhui.setText("");
                    isJiaorjian = false;
                }
            }
        });


        dingDanxRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each refresh resets to page 1 and asks getData to replace the list; tab 1 sends
                // an empty status, so no status filter is added.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cpage = 1;
                        // Tabs 2 to 7 map to status strings "0" to "5" in order; the same mapping
                        // is repeated in onLoadMore.
                        switch (fragmentId) {
                            case 1:	//全部
                                getData(1, "");
                                break;
                            case 2:	//待付款
                                getData(1, "0");
                                break;
                            case 3:	//待发货
                                getData(1, "1");
                                break;
                            case 4:	//待收货
                                getData(1, "2");
                                break;
                            case 5:	//已完成
                                getData(1, "3");
                                break;
                            case 6:	//已退款
                                getData(1, "4");
                                break;
                            case 7:	//已关闭
                                getData(1, "5");
                                break;
                        }
                    }
                }, 1);

            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // More pages are fetched only while fewer orders are loaded than numfound;
                        // e.g. with count 23 and 20 loaded, page 3 is requested, while 23 of 23
                        // sends message 3 to stop loading more.
                        if (list != null && list.size() < count) {
                            cpage++;
                            switch (fragmentId) {
                                case 1:	//全部

                                    getData(2, "");
                                    break;
                                case 2:	//待付款

                                    getData(2, "0");
                                    break;
                                case 3:	//待发货

                                    getData(2, "1");
                                    break;
                                case 4:	//待收货

                                    getData(2, "2");
                                    break;
                                case 5:	//已完成

                                    getData(2, "3");
                                    break;
                                case 6:	//已退款

                                    getData(2, "4");
                                    break;
                                case 7:	//已关闭

                                    getData(2, "5");
                                    break;
                            }

                        } else {
                            handler.sendEmptyMessage(3);
                        }

                    }
                }, 1);

            }
        });

    }

    private void setUI() {
        // Picks the empty-state text for this tab; it is shown only when a response reports no
        // orders.
        switch (fragmentId) {
            case 1:
                type_tv.setText("没有当前类型的订单");
                break;
            case 2:
                type_tv.setText("没有等待付款的订单");
                break;
            case 3:
                type_tv.setText("没有待发货的订单");
                break;
            case 4:
                type_tv.setText("没有待确认收货的订单");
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

        // The offline and not-logged-in branches turn off both gestures, so no request is made
        // until the user retries or logs in.
        if (!MyIo.isConnect2(x.app())) {
            dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
            dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
            noWIFI.setVisibility(View.VISIBLE);// 网络没有连接显示
        } else if (User.uuid.length() == 0) {//未登录
            dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
            dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
            shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
        } else if (User.uuid == "") {//未登录
            shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
            dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
            dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
        } else {//网络也有，也登录了，自动刷新
            shopcarisnot_login.setVisibility(View.GONE);// 登录不展示
            dingDanxRecyclerView.setPullRefreshEnabled(true);// 下拉刷新enable
            dingDanxRecyclerView.setLoadingMoreEnabled(true);// 上啦加载更多enable
            // Posting the refresh with a 1 ms delay runs it on a later pass of the message loop,
            // after this setup has finished; the fetch itself happens in the loading listener's
            // onRefresh.
            handler.postDelayed(new Runnable() {// 自动刷新
                @Override
                public void run() {
                    dingDanxRecyclerView.setRefreshing(true);
                }
            }, 1);
        }
    }


    /**
     * 网络请求，获取订单列表
     *
     * @param type 1代表下拉刷新，2代表上啦加载更多
     */
    private void getData(final int type, final String status) {
        // type 1 is a refresh and type 2 a load-more; the matching complete call must run so the
        // list leaves its loading state.
        if (!MyIo.isConnect2(x.app())) {
            if (type == 1) {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                dingDanxRecyclerView.refreshComplete();
            } else {
                DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                // onLoadMore already advanced cpage, so the failed page is undone and the next
                // attempt requests it again.
                cpage--;
                dingDanxRecyclerView.loadMoreComplete();
            }
        } else {
            String dingdanURL = MyString.APP_SERVER_PATH + "login/neworder/sell/index.htm";
            // cpage is read at request time, so the page number sent matches what onRefresh or
            // onLoadMore just set.
            map.clear();
            map.put("uuid", User.uuid);
            map.put("cpage", cpage);
            map.put("pageSize", 10);

            // An empty status means the all-orders tab, and the status parameter is left out.
            if (!status.equals("")) {
                map.put("status", status);
            }
            loadingView.setVisibility(View.VISIBLE);
            XUtilsHttp.Post(dingdanURL, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);

                    // A response containing this text after its first character is taken as an
                    // expired login; messages 4 and 5 show the login prompt and disable both
                    // gestures.
                    if (result.indexOf("sessionId参数") > 0) {//未登录，重新登录
                        if (type == 2) {
                            handler.sendEmptyMessage(4);
                        } else {
                            handler.sendEmptyMessage(5);

                        }

                    } else {
                        // numfound is kept in count for onLoadMore; zero orders switches to the
                        // empty layout through message 6 or 7.
                        SellerDingDanModel bean = JSON.parseObject(result, SellerDingDanModel.class);
                        count = bean.getNumfound();
                        if (bean.getNumfound() == 0) {//为0的时候
                            if (type == 1) {
                                handler.sendEmptyMessage(6);
                            } else {
                                handler.sendEmptyMessage(7);
                            }
                        } else {
                            // Page 1 replaces the list reference with the parsed page; later pages
                            // append to it.
                            if (cpage == 1) {
                                list.clear();
                                list = bean.getResultlist();
                            } else {
                                list.addAll(bean.getResultlist());
                            }
                            if (list.size() > 0) {

                                // The adapter is refreshed only while the loaded size does not
                                // exceed numfound.
                                if (list.size() <= bean.getNumfound()) {
                                    adapter.setData(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            if (type == 1) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                            // The loading overlay is hidden 200 ms later, after the Handler
                            // message has completed the refresh or load-more.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }, 200);

                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    // Undo the page advance for a failed load-more before reporting the error.
                    if (type == 2) {
                        cpage--;
                    }
                    if (!MyIo.isConnect2(x.app())) {
                        if (type == 1) {
                            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                            dingDanxRecyclerView.refreshComplete();
                        } else {
                            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                            dingDanxRecyclerView.loadMoreComplete();
                        }

                    } else {
                        if (type == 1) {
                            dingDanxRecyclerView.refreshComplete();
                        } else {
                            dingDanxRecyclerView.loadMoreComplete();
                        }
                        DefaultToast.shortToast(x.app(), "服务器异常，请稍后重试");
                        // When connected but the server fails, a toast is shown and the host
                        // activity is closed, if the fragment is still attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }
                }
            });
        }
    }

    private void setHandler() {
        // Created on the UI thread in onCreateView, so messages sent from network callbacks update
        // views on that thread. Codes 1 and 2 finish a refresh or load-more, 3 ends paging, 4 and
        // 5 show the login prompt, and 6 and 7 show the empty layout.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A successful refresh re-enables load-more, which message 3 may have disabled
                    // on an earlier page.
                    case 1:
                        dingDanxRecyclerView.refreshComplete();
                        dingDanxRecyclerView.setLoadingMoreEnabled(true);
                        break;
                    case 2:
                        dingDanxRecyclerView.loadMoreComplete();
                        break;
                    // Sent by onLoadMore when all numfound orders are loaded; load-more stays off
                    // until the next successful refresh.
                    case 3:
                        dingDanxRecyclerView.loadMoreComplete();
                        dingDanxRecyclerView.setLoadingMoreEnabled(false);// 加载完毕
                        break;
                    // Codes 4 and 7 close a load-more while 5 and 6 close a refresh; all four turn
                    // off pull-to-refresh and load-more.
                    case 4:
                        loadingView.setVisibility(View.GONE);
                        dingDanxRecyclerView.loadMoreComplete();
                        dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
                        dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
                        shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
                        break;
                    case 5:
                        loadingView.setVisibility(View.GONE);
                        dingDanxRecyclerView.refreshComplete();
                        dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
                        dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
                        shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
                        break;
                    case 6:
                        loadingView.setVisibility(View.GONE);
                        dingDanxRecyclerView.refreshComplete();
                        dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
                        dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
                        shopcarisnull_new.setVisibility(View.VISIBLE);// 空布局显示
                        break;
                    case 7:
                        loadingView.setVisibility(View.GONE);
                        dingDanxRecyclerView.loadMoreComplete();
                        dingDanxRecyclerView.setPullRefreshEnabled(false);// 下拉刷新disable
                        dingDanxRecyclerView.setLoadingMoreEnabled(false);// 上啦加载更多disable
                        shopcarisnull_new.setVisibility(View.VISIBLE);// 空布局显示
                        break;
                }
            }
        };
    }

    /**
     * 删除某个订单
     *
     * @param position 第几个订单
     */
    private void deleteItem(String orderId, final int position) {
        // Cancels an order by id. Success is a JSON "code" of "0", after which the local entry is
        // marked status "4" without reloading.
        String delApi = MyString.server("https://account.market.example/wireless/refund/order/normal.html");
        map.clear();
        map.put("orderId", orderId);
        map.put("userId", User.userId);
        map.put("uuid", User.uuid);
        loadingView.setVisibility(View.VISIBLE);

        // The map is filled and the overlay shown before the connection check, so the offline
        // branch must hide the overlay again.
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
            loadingView.setVisibility(View.GONE);
        } else {

            XUtilsHttp.Post(delApi, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {//未登录
                        shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
                    } else {
                        //服务器有数据返回
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {//成功
                                DefaultToast.shortToastImage(x.app(), "取消成功！", 1);
                                // position is 1-based, as passed from postionz.
                                list.get(position - 1).setStatus("4");
                                adapter.notifyDataSetChanged();
                            } else {
                                String info = jsonObject.getString("message");
                                // Any other code shows the server's "message" text; malformed JSON
                                // lands in the catch and shows a generic failure.
                                DefaultToast.shortToastImage(x.app(), info, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DefaultToast.shortToastImage(x.app(), "取消失败", 2);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    if (!MyIo.isConnect2(x.app())) {
                        DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                    } else {
                        DefaultToast.shortToast(x.app(), "服务器出错，请稍后重试");
                    }
                }
            });
        }
    }

    /**
     * 开始发货
     */
    private void sendKuaidi(String url, Map<String, Object> mapParam) {
        // Success requires the response body to be exactly "true"; the shipped order is then
        // marked status "2" locally.
        loadingView.setVisibility(View.VISIBLE);
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
            loadingView.setVisibility(View.GONE);
        } else {
            XUtilsHttp.Post(url, mapParam, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {//未登录
                        shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
                    } else {
                        //服务器有数据返回
                        if (result.equals("true")) {

                            // itemIdex must still hold the position set by onItempFaHuoClick; it
                            // is cleared with orders and remark only after success.
                            list.get(itemIdex - 1).setStatus("2");
                            adapter.notifyDataSetChanged();
                            DefaultToast.shortToastImage(getActivity(), "操作成功", 1);
                            itemIdex = -1;
                            orders = "";
                            remark = "";
                        } else {
                            DefaultToast.shortToastImage(getActivity(), "操作失败，请重试", 0);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);

                    if (!MyIo.isConnect2(x.app())) {
                        DefaultToast.shortToastImage(getActivity(), "网络失去连接，请检查网络是否顺畅！", 0);
                    } else {
                        DefaultToast.shortToastImage(getActivity(), "服务器出错，请稍后重试", 0);
                    }
                }
            });


        }
    }

    /**
     * 请求修改价格
     */
    private void modifPrice(String url) {
        String delApi = url;
        loadingView.setVisibility(View.VISIBLE);

        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
            loadingView.setVisibility(View.GONE);
        } else {
            // A null map is passed because modifPrice receives a URL that already carries uuid,
            // orderId, dis and fre.
            XUtilsHttp.Post(delApi, null, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {//未登录
                        shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
                    } else {
                        //服务器有数据返回
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success is a JSON "resultFlag" of "true"; the new amount comes back
                            // as "totalSellFee".
                            String code = jsonObject.getString("resultFlag");
                            if (code.equals("true")) {//成功
                                DefaultToast.shortToastImage(getActivity(), "修改成功", 1);
                                // The returned amount is multiplied by 100 to match the stored
                                // form, e.g. "95.5" is stored as "9550.0", so the adapter's
                                // division by 100 shows it again as 95.5.
                                list.get(num - 1).setTotalSellFee(Float.valueOf(jsonObject.getString("totalSellFee")) * 100 + "");
                                adapter.notifyDataSetChanged();
                            } else {
                                DefaultToast.shortToastImage(getActivity(), "修改失败", 0);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            DefaultToast.shortToastImage(x.app(), "修改失败", 0);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    if (!MyIo.isConnect2(x.app())) {
                        DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                    } else {
                        DefaultToast.shortToast(x.app(), "服务器出错，请稍后重试");
                    }
                }
            });
        }
    }

    /**
     * 退款
     */
    private int cStatus;
    /**
     * Complaints of the order chosen for refund; replaced on each refund tap and shared with the
     * history dialog adapter.
     */
    private ArrayList<SellerDingDanModel.ResultlistBean.ComplainsBean> complains = new ArrayList<>();
    /**
     * Gate for the price Save button, set by the adjustment watcher: true after a valid
     * computation, false when a discount exceeds the total.
     */
    boolean isXiugai;


    /**
     * @param url      地址
     * @param position 第几个订单，1开始
     */
    private void tuikuanA(String url, final int position, final int status) {
        // Sends the refund for orders, which the refund item callback set; position is used only
        // to update the list on success.
        String delApi = url;
        loadingView.setVisibility(View.VISIBLE);

        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
            loadingView.setVisibility(View.GONE);
        } else {
            map.clear();
            map.put("orderId", orders);
            map.put("userId", User.userId);
            map.put("uuid", User.uuid);
            // For status 2 the refund amount is taken from the last complaint in the history; with
            // no complaints refundFee is left out.
            if (status == 2 && complains != null) {//	待收货的退款参数
                if (complains.size() > 0) {
                    map.put("refundFee", complains.get(complains.size() - 1).getRefundFee());
                }
            }
            XUtilsHttp.Post(delApi, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingView.setVisibility(View.GONE);
                    if (result.indexOf("sessionId参数") > 0) {//未登录
                        shopcarisnot_login.setVisibility(View.VISIBLE);// 尚未登录显示
                    } else {
                        //服务器有数据返回
                        try {
                            JSONObject js = new JSONObject(result);
                            String code = js.getString("code");
                            String message = js.getString("message");
                            // Success is code "0"; the order is then marked status "4" locally,
                            // and otherwise the server's message is shown.
                            if (code.equals("0")) {//成功
                                DefaultToast.shortToastImage(getActivity(), "退款成功", 1);
                                list.get(position - 1).setStatus("4");
                                adapter.notifyDataSetChanged();
                            } else {
                                DefaultToast.shortToastImage(getActivity(), message, 0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            DefaultToast.shortToastImage(getActivity(), "退款失败", 0);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingView.setVisibility(View.GONE);
                    if (!MyIo.isConnect2(x.app())) {
                        DefaultToast.shortToast(x.app(), "网络失去连接，请检查网络是否顺畅！");
                    } else {
                        DefaultToast.shortToast(x.app(), "服务器出错，请稍后重试");
                    }
                }
            });
        }
    }


    /**
     * 退款历史 dialog3
     */
    Dialog dialog3;
    Dialog dialog2;

    /**
     * Builds the complaint history dialog for one order; the caller shows it. Its submit button
     * leads to the refund confirmation and passes postion on.
     */
    public void createDialog4(final int postion) {
        dialog3 = new Dialog(getActivity(), R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_complain_history, null);
        dialog3.setContentView(v);
        dialog3.setCanceledOnTouchOutside(true);//设置点击dialog以外的地方自动消失
        Button dismiss_bt = (Button) v.findViewById(R.id.dismiss_bt);
        Button submit_button = (Button) v.findViewById(R.id.submit_button);

        submit_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                // The history dialog closes before the confirmation opens, so only one of the two
                // is on screen.
                createDialog_CallBack(postion);
            }
        });
        ListView complains_listview = (ListView) v.findViewById(R.id.complains_history);
        // The adapter holds the same complains list that onItempTuikuanClick just stored.
        Complains_listviewAdapter adapater = new Complains_listviewAdapter(complains);
        complains_listview.setAdapter(adapater);
        dismiss_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });
    }

    /**
     * 退款的dialog  回调弹框
     */
    public void createDialog_CallBack(final int postion) {
        // Confirmation step for a refund; only the sure button sends a request, and the refund URL
        // is chosen when that button is clicked.
        final Dialog dialog_exit = new Dialog(getActivity(), R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);//设置点击dialog以外的地方自动消失
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认退款操作？");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();

                String url;
                // cStatus 2 uses the shipment refund address; any other status uses the same
                // address as order cancellation.
                if (cStatus == 2) {//	已发货的退款
                    url = MyString.server("https://account.market.example/wireless/refund/order/shipment.html");
                } else {//	未发货的退款
                    url = MyString.server("https://account.market.example/wireless/refund/order/normal.html");
                }

                tuikuanA(url, postion, cStatus);
            }
        });
        dialog_exit.show();
    }


    /**
     * 快递弹框 dialog2
     */
    EditText seller_EditTextS2;
    RadioGroup radiogroup1;
    RadioGroup radiogroup2;
    RadioGroup radiogroup3;
    int type_kuaidi = 0;// 1顺丰快递，2韵达快递，3中国邮政快递，4圆通快递，5申通快递,6其他快递
    boolean changeedGroup = false;//true 正在进行循环自赋值操作

    /**
     * Builds the shipping dialog once; onItempFaHuoClick only shows it. The sure button reads the
     * chosen carrier and tracking number, posts them with the stored order id and remark, then
     * resets the dialog.
     */
    public void createDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View v = factory.inflate(R.layout.wuliuxinxidialog, null);
        // The style comes from the uCrop library's resources, not this app's R.
        dialog2 = new Dialog(getActivity(), com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.setCancelable(true);

        // Content width is six sevenths of the screen with integer division, e.g. a 1080 px screen
        // gives 6480 / 7 = 925 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 6 / 7, LinearLayout.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes(); // 获取对话框当前的参数值
        dialog2.getWindow().setAttributes(lp);
        dialog2.setContentView(v, layoutParams);
        dialog2.getWindow().setGravity(Gravity.CENTER);  //可设置dialog的位置

        final EditText seller_EditTextSl = (EditText) v.findViewById(R.id.seller_EditTextSl);
        seller_EditTextS2 = (EditText) v.findViewById(R.id.seller_EditTextS2);
        final TextView seller_messge = (TextView) v.findViewById(R.id.seller_TextMessage);

        radiogroup1 = (RadioGroup) v.findViewById(R.id.radiogroup1);
        radiogroup1.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        radiogroup2 = (RadioGroup) v.findViewById(R.id.radiogroup2);
        radiogroup2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        radiogroup3 = (RadioGroup) v.findViewById(R.id.radiogroup3);
        radiogroup3.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());


        Button cancelButton = (Button) v.findViewById(R.id.cancelButton_kuaidi);
        Button sureButton = (Button) v.findViewById(R.id.sureButton_kuaidi);

        // Caps the tracking number at 20 characters: when a change makes it 21, the character just
        // before the cursor is removed and the cursor restored.
        seller_EditTextSl.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void afterTextChanged(Editable s) {
                editStart = seller_EditTextSl.getSelectionStart();
                editEnd = seller_EditTextSl.getSelectionEnd();
                // temp is the text seen in onTextChanged; rewriting the text fires the watcher
                // again, and by then the length is back to 20.
                if (temp.length() > 20) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    seller_EditTextSl.setText(s);
                    seller_EditTextSl.setSelection(tempSelection);
                }
            }
        });


        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String expressName = "";
                String companyCode = "";
                // type_kuaidi 0 means no carrier chosen and leaves expressName empty, so the check
                // below shows the message; case 6 uses the typed carrier name with an empty
                // company code.
                switch (type_kuaidi) {
                    case 1:
                        expressName = "顺丰快递";
                        companyCode = "01";
                        break;
                    case 2:
                        expressName = "韵达快递";
                        companyCode = "00";
                        break;
                    case 3:
                        expressName = "中国邮政快递";
                        companyCode = "05";
                        break;
                    case 4:
                        expressName = "圆通快递";
                        companyCode = "02";
                        break;
                    case 5:
                        expressName = "申通快递";
                        companyCode = "03";
                        break;
                    case 6:
                        expressName = seller_EditTextS2.getText().toString();
                        break;
                }

                String expressNum = seller_EditTextSl.getText().toString();
                // Both a carrier name and a tracking number are required; otherwise the hint is
                // shown and the dialog stays open.
                if (expressName.equals("") || expressNum.equals("")) {
                    seller_messge.setVisibility(View.VISIBLE);
                    return;
                }
                String send_kuaidi30_API = MyString.APP_SERVER_PATH + "login/neworder/doship.htm";

                // orders and remark must have been set by onItempFaHuoClick for this order.
                map.clear();
                map.put("id", orders);
                map.put("uuid", User.uuid);
                map.put("no", expressNum);
                map.put("name", expressName);
                map.put("mark", remark);
                map.put("code", companyCode);
                sendKuaidi(send_kuaidi30_API, map);


                // The dialog is cleared right after the request is queued, before its result
                // arrives, so the next order starts with no carrier and empty fields.
                radiogroup1.clearCheck();
                radiogroup2.clearCheck();
                radiogroup3.clearCheck();
                type_kuaidi = 0;
                seller_EditTextS2.setText("");
                seller_EditTextS2.setVisibility(View.GONE);
                seller_EditTextSl.setText("");
                seller_messge.setVisibility(View
                        .GONE);
                dialog2.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                radiogroup1.clearCheck();
                radiogroup2.clearCheck();
                radiogroup3.clearCheck();
                type_kuaidi = 0;
                seller_EditTextS2.setText("");
                seller_EditTextS2.setVisibility(View.GONE);
                seller_EditTextSl.setText("");
                seller_messge.setVisibility(View
                        .GONE);
                dialog2.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        getActivity().unregisterReceiver(modifBroadcast);
    }

    /**
     * Makes three RadioGroups act as one six-choice group. type_kuaidi is recomputed from all
     * three groups, and the groups not clicked are then cleared.
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // All three groups are read on every call, and a checked button in a later group
            // overrides an earlier one; for -1 (nothing checked) the default branches leave
            // type_kuaidi unchanged.
            int radioButtonId1 = radiogroup1
                    .getCheckedRadioButtonId();
            int radioButtonId2 = radiogroup2
                    .getCheckedRadioButtonId();
            int radioButtonId3 = radiogroup3
                    .getCheckedRadioButtonId();

            switch (radioButtonId1) {
                case R.id.radiobutton1:
                    type_kuaidi = 1;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                case R.id.radiobutton2:
                    type_kuaidi = 2;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            switch (radioButtonId2) {
                case R.id.radiobutton3:
                    type_kuaidi = 3;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                case R.id.radiobutton4:
                    type_kuaidi = 4;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            switch (radioButtonId3) {
                case R.id.radiobutton5:
                    type_kuaidi = 5;
                    seller_EditTextS2.setVisibility(View.GONE);
                    break;
                case R.id.radiobutton6:
                    type_kuaidi = 6;
                    seller_EditTextS2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // clearCheck re-enters this listener; the flag stops those nested calls from clearing
            // groups again. E.g. picking radiobutton1 while radiobutton5 is still checked first
            // sets 5, then the nested call made after radiogroup3 is cleared sets 1.
            if (!changeedGroup) {
                changeedGroup = true;
                if (group == radiogroup1) {
                    radiogroup2.clearCheck();
                    radiogroup3.clearCheck();
                } else if (group == radiogroup2) {
                    radiogroup1.clearCheck();
                    radiogroup3.clearCheck();
                } else if (group == radiogroup3) {
                    radiogroup1.clearCheck();
                    radiogroup2.clearCheck();
                }
                changeedGroup = false;
            }
        }
    }

    /**
     * 退款的情况集合的listview的自定义适配器
     *
     */
    class Complains_listviewAdapter extends BaseAdapter {

        private ArrayList<SellerDingDanModel.ResultlistBean.ComplainsBean> productlist;

        public Complains_listviewAdapter(
                ArrayList<SellerDingDanModel.ResultlistBean.ComplainsBean> products) {
            productlist = products;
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
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Rows are inflated only when no recycled view is given, and subviews are fetched
            // through ViewHolder.get.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.complains_listview_item,
                        null);
            }
            TextView complaintTime_tv = ViewHolder.get(convertView, R.id.complaintTime_tv);
            TextView complaintType_tv = ViewHolder.get(convertView, R.id.complaintType_tv);
            TextView complaint_remark = ViewHolder.get(convertView,
                    R.id.complaint_remark);
            TextView feedback_tv = ViewHolder.get(convertView, R.id.feedback_tv);
            TextView updateTime_tv = ViewHolder.get(convertView, R.id.updateTime_tv);
            TextView complaint_loading = ViewHolder.get(convertView, R.id.complaint_loading);
            LinearLayout feedback_layout = ViewHolder.get(convertView, R.id.feedback_layout);
            feedback_tv.setVisibility(View.VISIBLE);
            complaint_loading.setVisibility(View.GONE);
            // The refund fee is shown divided by 100, e.g. 2500 becomes "25.0".
            complaintType_tv.setText(String.valueOf(Float.parseFloat(String.valueOf(productlist.get(position).getRefundFee())) / 100));
            // Both times are formatted by MyString.strToDatestr and cut to their first 16
            // characters.
            updateTime_tv.setText((MyString.strToDatestr(String.valueOf(productlist.get(position).getUpdateTime()))).substring(0, 16));
            complaintTime_tv.setText(MyString.strToDatestr(String.valueOf((productlist.get(position).getComplaintTime()))).substring(0, 16));

            complaint_remark.setText(productlist.get(position).getRemark().toString());

            String resultfeedback = productlist.get(position).getFeedback().toString();
            // The feedback block is hidden while the feedback text is "未处理", and shown for any
            // other value.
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
     * 获取广播<广播修改特定的item的status>
     */
    GoodsSellerBroadcast modifBroadcast;
    /**
     * Public static operation code read by GoodsSellerBroadcast; it is shared by all instances of
     * this fragment, and the broadcast itself carries only orderId and, for code 2, price.
     */
    public static int seller_flag;//操作码,1完结;2修改价格;3 删除订单;4发货

    /**
     * Finds orders whose id matches the broadcast orderId and updates them in place; with no match
     * nothing changes.
     */
    public class GoodsSellerBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String orderId = intent.getStringExtra("orderId");
            // Codes 1 and 3 set status "4", code 4 sets status "2", and code 2 stores the price;
            // any other value does nothing.
            switch (seller_flag) {
                case 1://完结
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getOrderId().equals(orderId)) {
                            list.get(i).setStatus("4");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2://修改	实付
                    String price = intent.getStringExtra("price");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getOrderId().equals(orderId)) {
                            // The broadcast price is in display units and is multiplied by 100 as
                            // in modifPrice, e.g. "88" becomes "8800.0".
                            list.get(i).setTotalSellFee(Float.valueOf(price) * 100 + "");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 3://删除订单
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getOrderId().equals(orderId)) {
                            list.get(i).setStatus("4");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 4://发货
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getOrderId().equals(orderId)) {
                            list.get(i).setStatus("2");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 1-based position of the order awaiting cancel confirmation; set by onItempCancleClick and
     * read by myDialog's ok().
     */
    int postionz;
}
