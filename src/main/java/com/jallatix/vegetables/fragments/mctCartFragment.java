/*
 * Shows the signed-in user's cart, lets the user change quantities and notes, delete lines, select
 * lines and go to the order page. Cart data comes from a POST to the server, is kept in myCart and
 * mirrored in BuyVegetablesActivity.myCart, and reaches the list through setCartData, which calls
 * setAllPrice. setAllPrice rebuilds checkCart and the shown total, then broadcasts the cart count.
 * A receiver listens for count, order-refresh and clear broadcasts from elsewhere in the app. A
 * Handler message lets checkout wait until a pending note update has returned.
 */
package com.jallatix.vegetables.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.BaseFragment;
import com.jallatix.utils.AmountUtils;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.jallatix.vegetables.activitys.VegetablesDetailActivity;
import com.jallatix.vegetables.activitys.VegetablesSubmitActivity;
import com.jallatix.vegetables.adapter.buyVegetablesCartListAdapter;
import com.jallatix.vegetables.model.MyCart;
import com.jallatix.vegetables.model.defRsult;
import com.jallatix.vegetables.utils.SoftKeyboardStateHelper;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class mctCartFragment extends BaseFragment {

    private buyVegetablesCartListAdapter buyVegetableslistAdapter;
    /**
     * The cart on screen. It is shared with BuyVegetablesActivity.myCart, and every path through
     * setCartData writes it back there, so the two stay the same object.
     */
    private MyCart myCart;
    /**
     * Holds the most recent update response so its first item can be merged into myCart by id.
     */
    private MyCart updateCart;
    private TextView recycler_view_empty;
    private SwitchXRecyclerView xRecyclerView;
    private View mainview;
    private LinearLayout loadview;

    private boolean mReceiverTag = false;   //广播接收者标识
    /**
     * Set true by the plus and minus clicks and reset only when the keyboard closes. Until then
     * onBuyCarMemoChanged sends no note update of its own, so a quantity click does not also fire
     * a separate note request.
     */
    private boolean isCancelSaveMemo; //是否取消保存备注,true不保存

    private InputMethodManager immKeyboard;  //定义软键盘对象
    private boolean isShowKeyBoard;//是否显示软键盘
    /**
     * Set when checkout is pressed while the keyboard is open. Checkout then waits for the note
     * update's success handler to post message 1000. The error handler clears it, so a failed
     * update never opens the order page.
     */
    private boolean isRunSubmit;

    /**
     * The checked items, rebuilt from scratch by each setAllPrice call and passed whole to the
     * order page as a Serializable extra.
     */
    private List<MyCart.DataBean> checkCart = new ArrayList<>();
    private CheckBox mct_cart_layout_check;
    private TextView mct_cart_layout_price;
    private Button vegetables_detail_cart_submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates mHandler before any view exists, because the update callbacks may post to it.
        setHander();

        //软键盘
        immKeyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * 设置Hander
     */
    private void setHander() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1000 is posted only by the note-update success path. It rechecks
                // isRunSubmit and clears it first, so one checkout press opens the order page at
                // most once.
                switch (msg.what) {
                    case 1000:  //跳转到提交页面
                        if (isRunSubmit) {
                            isRunSubmit = false;
                            //弹出到填写订单
                            ((BuyVegetablesActivity) getActivity()).setCurrentWhere(1);
                            Intent intent = new Intent(getActivity(), VegetablesSubmitActivity.class);
                            // By now setCartData has run for the updated item, so checkCart
                            // reflects the server's latest prices.
                            intent.putExtra("checkcart", (Serializable) checkCart);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and cached. setUI must run before the cart is loaded, because
        // getData and setCartData write to the views and adapter it creates.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.mct_fragment_list_cart_vegetables, container, false);
            //初始界面
            setUI();

            //取得购物车的数据
            myCart = BuyVegetablesActivity.myCart;
            // A cart already held by the activity is shown without a network call. Otherwise
            // getData fetches it, and loadview stays visible until that request finishes.
            if (myCart == null) {
                getData();
            } else {
                setCartData();
                // Selects every item, which through the select-all listener marks each entry
                // checked and computes the total.
                mct_cart_layout_check.setChecked(true);
                loadview.setVisibility(View.GONE);
            }

            //键盘映射和优化相关设置
            SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(mainview.findViewById(R.id.rootview));
            // Tracks keyboard state so checkout can tell whether a note may still be waiting to be
            // saved.
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    isShowKeyBoard = true;
                }

                @Override
                public void onSoftKeyboardClosed() {
                    // Moving focus to the root view takes focus away from any note field, and the
                    // flag resets allow memo saves again.
                    mainview.findViewById(R.id.rootview).setFocusable(true);
                    mainview.findViewById(R.id.rootview).setFocusableInTouchMode(true);
                    mainview.findViewById(R.id.rootview).requestFocus();
                    isShowKeyBoard = false;
                    isCancelSaveMemo = false;
                }
            });
        }

        // The cached view may still be attached to the container of an earlier onCreateView.
        // Android lets a view have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }

        return mainview;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BuyVegetablesActivity) getActivity()).showOrHideAccessBuy();
        ((BuyVegetablesActivity) getActivity()).showDelCart();
        ((BuyVegetablesActivity) getActivity()).setCurrentWhere(1);
        // If the box is already checked this fires no listener. The totals then stay as the last
        // setAllPrice left them.
        mct_cart_layout_check.setChecked(true);
        // Clearing is allowed only between onResume and onPause, so a clear broadcast is ignored
        // while this screen is not in front.
        isCanClear = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the clear window and hides the keyboard as the fragment leaves the screen.
        isCanClear = false;
        if (immKeyboard != null && immKeyboard.isActive()) {
            immKeyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏软键盘
        }
    }

    private boolean isCanClear;

    @Override
    public void onDestroy() {
        // Unregisters only when setUI registered the receiver, tracked by mReceiverTag, so the
        // receiver is never unregistered twice.
        if (mReceiverTag) {
            mReceiverTag = false;
            if (cartBReceiver != null) {
                getActivity().unregisterReceiver(cartBReceiver);
            }
        }
        super.onDestroy();
    }

    private void setUI() {

        recycler_view_empty = (TextView) mainview.findViewById(R.id.recycler_view_empty);
        loadview = (LinearLayout) mainview.findViewById(R.id.loading_view);
        loadview.setVisibility(View.VISIBLE);
        //adapter定义
        buyVegetableslistAdapter = new buyVegetablesCartListAdapter(x.app());
        // Positions delivered by the adapter are one higher than the index into myCart's data.
        // Each handler decrements first, so position 1 maps to index 0, and then checks the index
        // against the list size.
        buyVegetableslistAdapter.setOnItemClickListener(new buyVegetablesCartListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                //点击进入宝贝详情
                postion--;
                if (myCart.getData().size() > postion) {
                    //弹出商品详情
                    ((BuyVegetablesActivity) getActivity()).setCurrentWhere(1);
                    Intent intent = new Intent(getActivity(), VegetablesDetailActivity.class);
                    intent.putExtra("productId", myCart.getData().get(postion).getProductId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onBuyAddCarClick(View view, int postion, String memo, String quantity) {
                postion--;
                // The quantity text is parsed only after isNumeric passes. For example "4" sends
                // an update with quantity 5 and the current note.
                if (myCart.getData().size() > postion && MyString.isNumeric(quantity)) {
                    //点击加号数量加1
                    isCancelSaveMemo = true;
                    ChangeCartByCartId(null, myCart.getData().get(postion), memo, (Long.valueOf(quantity) + 1));
                }


            }

            @Override
            public void onBuyDelCarClick(View view, int postion, String memo, String quantity) {
                //点击减号的到备忘录和进行减一操作
                postion--;
                if (myCart.getData().size() > postion && MyString.isNumeric(quantity)) {
                    // A quantity of 1 asks for deletion instead of going to 0. For example "3"
                    // sends an update with quantity 2.
                    if (Long.valueOf(quantity) == 1) {
                        //如果等于1提示删除
                        createDel(myCart.getData().get(postion).getId());
                    } else {
                        isCancelSaveMemo = true;
                        ChangeCartByCartId(null, myCart.getData().get(postion), memo, (Long.valueOf(quantity) - 1));
                    }

                }
            }

            @Override
            public void onBuyCarCheckedChanged(boolean b, int postion) {
                // While isClickAll is true, single checkbox changes are not stored. Otherwise the
                // item's flag is saved and setCartData recomputes the total.
                if (!myCart.isClickAll()) {
                    //这里是采取勾选全部的监听变化，只在未勾选全部下 复选框按钮才起作用
                    postion--;
                    if (myCart.getData().size() > postion) {
                        //保存到数据
                        myCart.getData().get(postion).setCheck(b);
                        setCartData();
                    }
                }
            }

            @Override
            public void onBuyCarMemoChanged(View view, int postion, String memo, String quantity) {
                postion--;
                // Resends the item with its unchanged quantity and the new note, unless a quantity
                // click has set isCancelSaveMemo.
                if (myCart.getData().size() > postion && !isCancelSaveMemo) {
                    //保存到数据
                    ChangeCartByCartId(view, myCart.getData().get(postion), memo, Long.valueOf(quantity));
                }
            }
        });

        xRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        xRecyclerView.setAdapter(buyVegetableslistAdapter);
        // The whole cart comes in one response, so only pull-to-refresh is enabled, and it reloads
        // through getData.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        Drawable drawable = ContextCompat.getDrawable(getActivity(),
                R.drawable.line_divider);
        xRecyclerView.addItemDecoration(xRecyclerView.new DividerItemDecoration(
                drawable));
        //接收广播
        cartBReceiver = new BroadcastReceiver() {
            // All three actions are handled by the same fragment-scoped receiver, registered once
            // in setUI.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("mct_cart_count".equals(action)) {
                    // setAllPrice sends this same action with isRefresh true. Skipping those
                    // broadcasts keeps this fragment from reloading after its own count update,
                    // which would otherwise loop: load, broadcast, reload.
                    if (!intent.getBooleanExtra("isRefresh", false)) {
                        Logger.getLogger(getClass()).d("cartBReceiver = mct_cart_count =%s", action);
                        //重新取数据
                        getData();
                    }
                } else if ("mct_order_refresh".equals(action)) {
                    getData();
                } else if ("mct_cart_clear".equals(action)) {
                    // Acts only while resumed and after a cart has loaded. An empty cart shows a
                    // toast instead of a dialog.
                    if (isCanClear && myCart != null) {
                        if (myCart.getData().size() == 0) {
                            DefaultToast.shortToast(x.app(), "购物车为空");
                        } else {
                            //构造成id
                            StringBuilder sb = new StringBuilder();
                            // Joins every item id with a trailing comma. For example ids a and b
                            // give "a,b,", which becomes the cartIds value sent by delCart after
                            // confirmation.
                            int size = myCart.getData().size();
                            for (int i = 0; i < size; i++) {
                                sb.append(myCart.getData().get(i).getId());
                                sb.append(",");
                            }
                            createClear(sb.toString());
                        }
                    }
                }
            }
        };
        // Guards against registering the receiver twice. The flag is cleared in onDestroy when the
        // receiver is unregistered.
        if (!mReceiverTag) {
            mReceiverTag = true;
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("mct_cart_count");
            filter.addAction("mct_order_refresh");
            filter.addAction("mct_cart_clear");
            getActivity().registerReceiver(cartBReceiver, filter);
        }


        //底部全选
        mct_cart_layout_check = (CheckBox) mainview.findViewById(R.id.mct_cart_layout_check);
        // Checking or unchecking applies the state to every item and redraws the list.
        mct_cart_layout_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (myCart != null) {
                    if (!myCart.getData().isEmpty()) {
                        int size = myCart.getData().size();
                        for (int i = 0; i < size; i++) {
                            myCart.getData().get(i).setCheck(b);
                        }
                        buyVegetableslistAdapter.notifyDataSetChanged();
                    }
                    // Runs even for an empty cart, which clears checkCart and shows a zero total.
                    setAllPrice();
                }
            }
        });

        mct_cart_layout_price = (TextView) mainview.findViewById(R.id.mct_cart_layout_price);

        vegetables_detail_cart_submit = (Button) mainview.findViewById(R.id.vegetables_detail_cart_submit);
        vegetables_detail_cart_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkCart is only as fresh as the last setAllPrice call, so an empty selection
                // stops here with a toast.
                if (checkCart == null || checkCart.size() == 0) {
                    com.jallatix.utils.DefaultToast.shortToast(getActivity(), "请先选中要购买的商品");
                } else {
                    // With the keyboard open, a note may still be waiting to be saved. Checkout is
                    // deferred: the keyboard is hidden and the note-update success handler opens
                    // the order page through message 1000.
                    if (isShowKeyBoard) {  //如果软键盘打开，就取消软键盘运行结算
                        isRunSubmit = true;
                        if (immKeyboard != null && immKeyboard.isActive()) {
                            immKeyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏软键盘
                        }
                    } else {
                        //弹出到填写订单
                        ((BuyVegetablesActivity) getActivity()).setCurrentWhere(1);
                        Intent intent = new Intent(getActivity(), VegetablesSubmitActivity.class);
                        intent.putExtra("checkcart", (Serializable) checkCart);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Loads the whole cart. With no network it shows a toast and returns. When User.uuid is
        // empty it opens the login screen instead of sending the request.
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(getActivity(), "网络连接失败");
            return;
        } else {
            //判断是否登录
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                String Url = MyString.MCT_APP_SERVER + "login/foods/mycart";
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", User.uuid);
                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, getActivity());
                        MyCart cart = JSON.parseObject(result, MyCart.class);
                        // A response whose result flag is false leaves myCart unchanged and only
                        // ends the refresh.
                        if (cart.isResultFlag()) {
                            myCart = cart;

                            //存到全局
                            BuyVegetablesActivity.myCart = myCart;
                            setCartData();
                            // CheckBox fires its listener only when its state changes. Toggling
                            // off and then on forces the select-all listener to run even if the
                            // box was already checked, so every freshly loaded item is selected
                            // and priced.
                            mct_cart_layout_check.setChecked(false);
                            mct_cart_layout_check.setChecked(true);
                        } else {
                            xRecyclerView.refreshComplete();
                            com.jallatix.utils.DefaultToast.shortToast(getActivity(), "获取数据失败");
                        }
                        loadview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        com.jallatix.utils.DefaultToast.shortToast(getActivity(), "获取数据失败");
                        xRecyclerView.refreshComplete();
                        loadview.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * 更新购物车
     *
     * @param dataBean 购物车条目
     */
    private void ChangeCartByCartId(final View view, MyCart.DataBean dataBean, long count) {
        // Posts a product id and an absolute quantity to the add-to-cart endpoint. On success it
        // merges the returned item into myCart in the same way as the note-update overload.
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(getActivity(), "网络连接失败,请检查网络");
            return;
        } else {
            loadview.setVisibility(View.VISIBLE);
            //判断是否登录
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                String Url = MyString.MCT_APP_SERVER + "login/foods/newAddToCart";
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", User.uuid);
                map.put("productId", dataBean.getProductId());
                map.put("quantity", count);

                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, getActivity());
                        updateCart = null;
                        updateCart = JSON.parseObject(result, MyCart.class);
                        if (updateCart.isResultFlag()) {
                            //只更新购物车中对应的那条数据
                            int size = myCart.getData().size();
                            for (int i = 0; i < size; i++) {
                                // Only the first returned item is used. It replaces the entry with
                                // the same id, and if no id matches, myCart is left unchanged.
                                if (updateCart.getData().get(0).getId().equals(myCart.getData().get(i).getId())) {
                                    //是否有选中状态的保存
                                    if (myCart.getData().get(i).isCheck()) {
                                        updateCart.getData().get(0).setCheck(true);
                                    }
                                    myCart.getData().set(i, updateCart.getData().get(0));
                                }
                            }
                            //刷新购物车
                            setCartData();
                        } else {
                            com.jallatix.utils.DefaultToast.shortToast(getActivity(), updateCart.getMessage());

                        }
                        loadview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadview.setVisibility(View.GONE);
                        com.jallatix.utils.DefaultToast.shortToast(getActivity(), "加入购物车失败" + ex.getMessage());
                    }
                });
            }
        }
    }

    /**
     * 更新购物车
     *
     * @param dataBean 购物车条目
     */
    private void ChangeCartByCartId(final View view, MyCart.DataBean dataBean, final String memo, long count) {
        // Sends cart id, product id, the note and the new count for one line. On success it swaps
        // in the server's copy of that line and then, if checkout was waiting, continues it.
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(getActivity(), "网络连接失败,请检查网络");
            return;
        } else {
            loadview.setVisibility(View.VISIBLE);
            //判断是否登录
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Hides the loading view again on the login path, since no request will arrive to
                // hide it.
                loadview.setVisibility(View.GONE);
            } else {
                String Url = MyString.MCT_APP_SERVER + "login/foods/update/shopingcart";
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", User.uuid);
                map.put("cartId", dataBean.getId());
                map.put("memo", memo);
                map.put("productId", dataBean.getProductId());
                map.put("productNum", count);

                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, getActivity());
                        updateCart = null;
                        updateCart = JSON.parseObject(result, MyCart.class);
                        if (updateCart.isResultFlag()) {
                            //只更新购物车中对应的那条数据

                            int size = myCart.getData().size();
                            for (int i = 0; i < size; i++) {
                                // Same merge as the other overload: the first item of the response
                                // replaces the matching entry by id, with its checked flag carried
                                // over.
                                if (updateCart.getData().get(0).getId().equals(myCart.getData().get(i).getId())) {

                                    //是否有选中状态的保存
                                    if (myCart.getData().get(i).isCheck()) {
                                        updateCart.getData().get(0).setCheck(true);
                                    }
                                    myCart.getData().set(i, updateCart.getData().get(0));
                                }
                            }
                            //刷新购物车
                            setCartData();
                        } else {
                            com.jallatix.utils.DefaultToast.shortToast(getActivity(), updateCart.getMessage());
                        }
                        loadview.setVisibility(View.GONE);
                        // Fires after setCartData has rebuilt checkCart, and also after a failed
                        // result flag, so a pending checkout continues with the cart as it stands.
                        if (isRunSubmit) {
                            mHandler.sendEmptyMessage(1000);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // A network error cancels the deferred checkout, so the order page never
                        // opens on stale data.
                        isRunSubmit = false;
                        loadview.setVisibility(View.GONE);
                        com.jallatix.utils.DefaultToast.shortToast(getActivity(), "加入购物车失败" + ex.getMessage());
                    }
                });
            }
        }
    }

    /**
     * 刷新购物车
     */
    private void setCartData() {

        //刷新显示购物车
        if(myCart.getData()==null){
            // A response with no data list is treated as an empty cart, so the size checks and
            // loops below always have a list.
            myCart.setData(new ArrayList<MyCart.DataBean>());
        }
        if (myCart.getData().size() >= 0) {
            buyVegetableslistAdapter.setDatas(myCart.getData());
            buyVegetableslistAdapter.notifyDataSetChanged();
        }

        // The empty-cart message is shown exactly when the list has no entries.
        if (myCart.getData() != null && myCart.getData().size() == 0) {
            recycler_view_empty.setVisibility(View.VISIBLE);
        } else {
            recycler_view_empty.setVisibility(View.GONE);
        }

        //存到全局
        BuyVegetablesActivity.myCart = myCart;

        // Ends any pull-to-refresh, then recomputes totals, so every path that changes myCart also
        // refreshes checkCart and the count broadcast.
        xRecyclerView.refreshComplete();
        //设置总价格和购物车数量
        setAllPrice();
        // Hides the keyboard after each redraw, which also fires onSoftKeyboardClosed and resets
        // isCancelSaveMemo.
        if (immKeyboard != null && immKeyboard.isActive()) {
            immKeyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏软键盘
        }
    }

    /**
     * 删除商品提示
     *
     * @param cartId 购物车id
     */
    private void createDel(final String cartId) {
        // A confirmation dialog for one line. Touching outside cancels it, and confirming
        // dismisses it and deletes that single cart id.
        final Dialog PayD = new Dialog(getActivity(), R.style.dialog);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);  //自定义的布局文件
        PayD.setContentView(v);
        PayD.setCanceledOnTouchOutside(true);    // 表示 要不要点击外边取消 弹出窗口，默认是不会 可以用false 来表示

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认要从购物车中删除该商品");

        //获取取消按钮
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayD.dismiss();
            }
        });
        //获取确定按钮
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayD.dismiss();
                delCart(cartId);
            }
        });

        PayD.show();
    }

    /**
     * 清空购物车提示
     *
     * @param cartId 购物车id，逗号分隔
     */
    private void createClear(final String cartId) {
        // Same dialog for clearing the cart. The comma-joined id string from the receiver is
        // passed on unchanged to delCart.
        final Dialog DClear = new Dialog(getActivity(), R.style.dialog);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);  //自定义的布局文件
        DClear.setContentView(v);
        DClear.setCanceledOnTouchOutside(true);    // 表示 要不要点击外边取消 弹出窗口，默认是不会 可以用false 来表示

        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认要清空购物车");

        //获取取消按钮
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DClear.dismiss();
            }
        });
        //获取确定按钮
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DClear.dismiss();
                delCart(cartId);
            }
        });

        DClear.show();
    }

    /**
     * 删除购物车数据
     */
    private void delCart(final String cartIds) {
        // Deletes one or more cart ids in a single request. On success it reloads through getData,
        // which hides the loading view; a failed result flag shows the server's message and hides
        // it here.
        if (!MyIo.isConnect(x.app())) {
            com.jallatix.utils.DefaultToast.shortToast(getActivity(), "网络连接失败,请检查网络");
            return;
        } else {
            loadview.setVisibility(View.VISIBLE);
            //判断是否登录
            if ("".equals(User.uuid)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                loadview.setVisibility(View.GONE);
            } else {
                String Url = MyString.MCT_APP_SERVER + "login/foods/order/deletecart";
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", User.uuid);
                map.put("cartIds", cartIds);
                XUtilsHttp.Post(Url, map, new XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result, getActivity());
                        defRsult defresult = JSON.parseObject(result, defRsult.class);
                        if (defresult.isResultFlag()) {
                            //刷新数据
                            getData();
                        } else {
                            com.jallatix.utils.DefaultToast.shortToast(getActivity(), defresult.getMessage());
                            loadview.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadview.setVisibility(View.GONE);
                        com.jallatix.utils.DefaultToast.shortToast(getActivity(), "删除数据失败");
                    }
                });
            }
        }
    }

    BroadcastReceiver cartBReceiver;

    private void setAllPrice() {

        // Sums totalPrice over checked items only, but quantity over all items. For example, with
        // a checked item (totalPrice 300, quantity 1) and an unchecked one (quantity 2), allPrice
        // is 300, allCount is 3 and checkCart holds one entry.
        long allPrice = 0;
        long allCount = 0;
        checkCart.clear();
        int size = myCart.getData().size();
        for (int i = 0; i < size; i++) {
            if (myCart.getData().get(i).isCheck()) {
                allPrice += myCart.getData().get(i).getTotalPrice();

                checkCart.add(myCart.getData().get(i));

            }
            allCount += myCart.getData().get(i).getQuantity();
        }
        // allPrice is passed through AmountUtils.changeF2Y before display with the currency sign.
        mct_cart_layout_price.setText("￥" + AmountUtils.changeF2Y(allPrice));

        //发送广播
        Intent it = new Intent();
        it.setAction("mct_cart_count");
        it.putExtra("count", allCount);
        // isRefresh true marks this as a count update only, so this fragment's own receiver
        // ignores it and does not reload.
        it.putExtra("isRefresh", true);
        getActivity().sendBroadcast(it);
    }

}
