/*
 * Shows the signed-in user's shopping cart as grouped rows and lets the user check rows, change
 * counts and notes, delete rows and go to checkout. getData loads the groups into list and the
 * adapter. Checking a row records its cart id in cartMap, and a check or count change goes through
 * changePrice to confirmCart. confirmCart posts the checked ids and uses the returned orderCommit
 * to set the total, per-row error text and the checkout button state. The checkout click hands
 * that orderCommit, with notes buffered in memoMap, to SubmitOrderActivity; a nested fragment
 * loads one page of promo products into a table.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.cart.CartBean;
import com.jallatix.cart.SubmitOrderActivity;
import com.jallatix.cart.cartListAdapter;
import com.jallatix.cart.cartListBean;
import com.jallatix.cart.orderCommit;
import com.jallatix.cart.priceBean;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.Goods_Online_Detail_View;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.adapter.main_zc_adapter;
import com.jallatix.index.model.YouXuanGouBean;
import com.jallatix.index.view.TableBorderLayout;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The view is inflated once and kept in mainview, so the widgets bound in setUI and the selection
 * state survive the fragment being detached and attached again. onCreate must run before
 * onCreateView because it builds the handler and the input manager that the later callbacks use.
 */
public class CartFragment extends BaseFragment {
    private cartListAdapter cartAdapter;
    private SwitchXRecyclerView xRecyclerView;
    /**
     * Cart groups currently shown. getData replaces the whole list, while confirmCart and the
     * delete paths change the CartBean rows inside it in place and then notify the adapter.
     */
    private List<cartListBean.CartGroupListBean> list = new ArrayList<>();
    private TextView totalPrice,recycler_view_empty;
    private Button commit,delCart;
    private LinearLayout shopcarisnull_new, shopcarisnot_login,loading_view,nonetLiner;
    ImageButton head_left_back;
    /**
     * Checkout amount from the last confirmCart reply: getAlltotal minus getAllfeight, kept in the
     * server's integer unit and divided by 100 only for display; it is passed to
     * SubmitOrderActivity undivided.
     */
    private long ResultPrice;
    
    private LinearLayout all_price_layout;
    /**
     * Reset to true at the start of each confirmCart reply and set false by any matched row that
     * breaks a count limit; the checkout button is enabled from it once the reply has been
     * scanned.
     */
    public boolean isCanSubmit = true;

    /**
     * Checked rows, keyed by cart id as a string with the row count as value. Only the keys are
     * read, by confirmCart (one cartId parameter each) and by the batch delete; checking the same
     * row again just overwrites its entry.
     */
    private Map<String, String> cartMap = new HashMap<>();
    /**
     * Notes typed into rows, by cart id, waiting for checkout, where they are copied onto the
     * matching orderCommit rows. Entries are only ever put, so a later note for the same id
     * replaces the earlier one.
     */
    private Map<Long, String> memoMap = new HashMap<>();
    private View mainview;

    private TextView tipTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here so changePrice, updateData and onPause can hide the keyboard; each of
        // them skips hiding when it is null.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The handler is built before onCreateView binds xRecyclerView; its message cases touch
        // the list views when delivered, so such messages must not arrive before the view exists.
        setHandler();
        // The first load happens in onCreateView, so a pending reload request is dropped here and
        // onResume does not fetch the cart a second time right away.
        JallatixApplication.toUpdateShopCar = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only on the first call; later calls reuse the same view, its adapter
        // and the current list and cartMap.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.activity_cart, container, false);
            setUI();
            // An empty uuid is treated as signed out: pull-to-refresh is turned off and the login
            // prompt is shown instead of loading the cart.
            if (User.uuid.length() == 0) {
                xRecyclerView.setPullRefreshEnabled(false);
                shopcarisnot_login.setVisibility(View.VISIBLE);
            } else {
                shopcarisnot_login.setVisibility(View.GONE);
                xRecyclerView.setPullRefreshEnabled(true);
                getData("");
            }
        }
        // A reused view may still be attached to the container of an earlier creation, and a view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        // The shared MainIndexActivity.address is set to 3 on every call, including when the
        // cached view is reused.
        MainIndexActivity.address = 3;
        return mainview;
    }


    private void setUI() {
        delCart=(Button)mainview.findViewById(R.id.delCart);
        delCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch delete needs at least one checked row; the confirm dialog then deletes
                // every id held in cartMap.
                if(cartMap!=null&&cartMap.size()>0){
                    createDelCart();
                }else {
                    DefaultToast.shortToast(x.app(), "请先选择要删除的商品");
                }
            }
        });
        nonetLiner = (LinearLayout) mainview.findViewById(R.id.net_liner);
        head_left_back = (ImageButton) mainview.findViewById(R.id.more_back);
        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The come_menu flag is cleared before leaving, since setUI and onResume read it
                // to decide whether this back button is shown at all.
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
        shopcarisnull_new = (LinearLayout) mainview.findViewById(R.id.shopcarisnull_new);
        shopcarisnot_login = (LinearLayout) mainview.findViewById(R.id.shopcarisnot_login);
        // Tapping the signed-out prompt opens the login screen; onResume then reads uuid again
        // when this fragment returns.
        shopcarisnot_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        all_price_layout=(LinearLayout)mainview.findViewById(R.id.all_price_layout);
        recycler_view_empty=(TextView)mainview.findViewById(R.id.recycler_view_empty);
        loading_view=(LinearLayout)mainview.findViewById(R.id.loading_view);
        tipTextView=(TextView)mainview.findViewById(R.id.tipTextView);
        tipTextView.setText("购物车刷新中");
        xRecyclerView = (SwitchXRecyclerView) mainview.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(x.app()));
        // Loading more is off because getData fetches the whole cart in one request, and
        // onLoadMore below is empty.
        xRecyclerView.setLoadingMoreEnabled(false);
        cartAdapter = new cartListAdapter(x.app());
        xRecyclerView.setAdapter(cartAdapter);
        // Pull-to-refresh reloads the whole cart with an empty from tag, which on an empty-cart
        // reply ends the refresh animation rather than pushing list to the adapter.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData("");
            }

            @Override
            public void onLoadMore() {}
        });
        cartAdapter.setOnItemClickListener(new cartListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                
            }

            @Override
            public void onToShop(String shopUrlId) {
                // The store page opens only when the row supplies a shop id; the id is placed
                // inside the store address sent as the shopurl extra.
                if (shopUrlId != null) {
                    Intent intent = new Intent(getActivity(), StoreDetailViewActivity.class);
                    intent.putExtra("shopurl", "http://www.store.example/hu/" + shopUrlId + ".html");
                    intent.putExtra("isAdvert", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }

            @Override
            public void onToProduct(long cartid, long productid) {
                Intent intent = new Intent(getActivity(), Goods_Online_Detail_View.class);
                // The product id is passed as a string under the shopid extra.
                intent.putExtra("shopid", String.valueOf(productid));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onCheckedChanged(long cartid, long productid, long count, boolean isCheck,String JsonPrice,String productType,String property) {
                Logger.getLogger(getClass()).d("cartid=%s,productid=%s,count=%s,isCheck=%s", cartid, productid, count, isCheck);
                // cartMap is updated before changePrice so that the confirmCart run it leads to
                // posts the new selection. Example: checking cart 15 with count 3 stores "15"
                // mapped to "3"; unchecking it removes "15".
                if (isCheck) {
                    cartMap.put(String.valueOf(cartid), String.valueOf(count));
                } else {
                    cartMap.remove(String.valueOf(cartid));
                }
                // Runs on uncheck as well, so the total and the checkout button follow the smaller
                // selection.
                changePrice(productid, count,productType,property);
            }

            @Override
            public void onLongClick(long cartid, long productid,long itemid , int postion) {
                Logger.getLogger(getClass()).d("onLongClick  长按可删除");
                // A long press opens the single-row delete dialog, carrying the group position and
                // item id that delItemCartId uses to drop the row locally.
                DelShowDialog(cartid, productid,itemid,postion);
            }

            @Override
            public void onChangeCount(int postion,String JsonPrie, long cartid, long productid, long count,String productType,String property,String Momo) {
                Logger.getLogger(getClass()).d("onChangeCount   postion=%s", postion);
                // A count change both asks for the new price and saves the count and note to the
                // server; each request can end in its own confirmCart call once its reply arrives.
                changePrice(productid, count,productType,property);
                updateData(cartid,count,Momo);
            }

            @Override
            public void onSaveMemo(long cartid,long productid,long count,String memo){
                // A saved note goes to the server at once together with the row's current count;
                // updateData adds the remark parameter only when it is not empty.
                updateData(cartid,count,memo);
            }
            @Override
            public void onchangeMemo(long cartid,long productid,long count,String memo){
                // Notes typed but not saved are only buffered here; they are applied to the order
                // rows when checkout is pressed.
                memoMap.put(cartid, memo);
            }
            @Override
            public void onDelCount(long cartid, long productid) {

            }

            @Override
            public void onAddCount(long cartid, long productid) {

            }
        });
        totalPrice = (TextView) mainview.findViewById(R.id.shopping_cart_total_cost_content_new);
        commit = (Button) mainview.findViewById(R.id.settle_accounts_new);
//获取order—confirm页面
        commit.setBackgroundColor(Color.parseColor("#dddddd"));
        // The button starts disabled; confirmCart turns it on only after assigning cmt, which the
        // click handler below reads.
        commit.setEnabled(false);
        commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.deffont));
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection checkout stops at a toast and nothing is sent to the next
                // screen.
                if (!MyIo.isConnect(x.app())) {
                    com.jallatix.creditpayment.Views.DefaultToast.shortToastImage(x.app(), "网络连接失败", 0);
                } else {
                    // Copies buffered notes onto the orderCommit rows with the same cart id, so a
                    // row without a buffered note keeps the remark from the server reply.
                    int size = cmt.getIoList().size();
                    for (int i = 0; i < size; i++) {
                        long cartid = cmt.getIoList().get(i).getCartId();
                        if (memoMap.containsKey(cartid)) {
                            cmt.getIoList().get(i).setRemark(memoMap.get(cartid));
                        }
                    }
                    Intent intent = new Intent(x.app(), SubmitOrderActivity.class);
                    // The intent carries the undivided amount, the cart id string from the reply
                    // and the row list cast to Serializable, so the list object returned by
                    // getIoList must be serializable.
                    intent.putExtra("ResultPrice", ResultPrice);
                    intent.putExtra("cartidstr", cmt.getCartidstr());
                    intent.putExtra("ioList", (Serializable) cmt.getIoList());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }
    /**
     * Asks the server to price one product at a new count, then recomputes the order through
     * confirmCart. The reply is only checked for the text unitprice at an index above zero; any
     * other reply shows a failure toast. The loading view is shown here, hidden on both reply
     * paths, and hidden again when confirmCart's own reply arrives.
     */
    private void changePrice(long pid,long pnum,String productType,String property){
        if(imm!=null){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
        }        
        // Without a connection nothing is sent and the loading view is left as it was.
        if (!MyIo.isConnect(getActivity())) {
            DefaultToast.shortToast(x.app(), "请先检查网络");
        } else {
            loading_view.setVisibility(View.VISIBLE);
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", User.uuid);
            map.put("pid",pid);
            map.put("pnum",pnum);
            map.put("productType",productType);
            map.put("property",property);
            XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/shoppingcart/getPriceByNum.htm", map, new XutilsCallBack<String>() {
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(result.indexOf("unitprice")>0){
                        confirmCart();    
                    }else{
                        DefaultToast.shortToast(x.app(), "更新数据失败");
                    }
                    loading_view.setVisibility(View.GONE);
                }

                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToast(x.app(), "更新数据失败");
                }
            });        
        }
    }
    /**
     * Client-side pricing check marked deprecated. For each group it sums the counts of checked
     * rows sharing an item id, reads tier thresholds and prices from that item's price JSON,
     * writes count-limit errors and sets the tier price on those rows. It enables checkout first
     * and disables it on any limit error.
     */
    @Deprecated
    private void checkCountAndPrice(String JsonPrie) {
            commit.setBackgroundColor(Color.parseColor("#fe6c0c"));
            commit.setEnabled(true);
            commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.white));
            isCanSubmit = true;  
            // Groups are handled one at a time, so the same item id in two groups is summed and
            // priced separately.
            int cc=list.size();
            for (int ci=0;ci<cc;ci++) {
                cartListBean.CartGroupListBean bean = list.get(ci);
            
            List<CartBean> listBean = bean.getCartList();
            
            int size = listBean.size();

            // Collects the distinct item ids of checked rows in this group; only the keys of this
            // map are read.
            Map<Long, Object> mmaapp = new HashMap<>();        
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (listBean.get(i).isCheckProperty()) {
                        mmaapp.put(listBean.get(i).getItemid(), "fchl");
                    }
                }
            }
            for (Map.Entry<Long, Object> entry : mmaapp.entrySet()) {
                // Per item id: sums the counts of all checked rows with that id and takes the
                // price JSON from the last such row. Example: two checked rows of item 7 with
                // counts 6 and 8 give clickNumAll 14. Their error text is cleared first so only
                // fresh limit errors remain.
                long clickNumAll = 0;
                long ProductId = Long.valueOf(entry.getKey());
                String JSONPRICE = "";
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                            JSONPRICE = listBean.get(i).getJsonPriceAll();
                            clickNumAll += listBean.get(i).getItemnum();
                            listBean.get(i).setErrorInfo("");
                        }
                    }
                    // Items with no price JSON or a zero total are skipped and keep their current
                    // price and cleared error text.
                    if (JSONPRICE == null || JSONPRICE.length() == 0 || clickNumAll == 0) {
                        continue;
                    }

                    priceBean pb = JSON.parseObject(JSONPRICE, priceBean.class);

                    int smallNum = 0, midNum = 0, bigNum = 0;
                    int smallPrice = 0, midPrice = 0, bigPrice = 0;
                    // The maximum count defaults to 10000 when getSalenum is not numeric, and
                    // getPrice00 gives the minimum count, defaulting to 1.
                    int salenum=10000;
                    if (MyString.isNumeric(pb.getPrice00())) {
                        smallNum = Integer.valueOf(pb.getPrice00());
                    } else smallNum = 1;

                    if (MyString.isNumeric(pb.getSalenum())) {
                        salenum = Integer.valueOf(pb.getSalenum());
                    }
                    
                    // A non-numeric base price ends the whole check with a toast, so later items
                    // and groups are left unpriced and the button keeps whatever state was already
                    // set.
                    if (MyString.isNumeric(pb.getPrice03())) {
                        smallPrice = Integer.valueOf(pb.getPrice03());
                    } else {
                        DefaultToast.shortToast(x.app(), "获取单价失败");
                        return;
                    }

                    // Mid and big tier thresholds and prices fall back to 0 when not numeric; a
                    // mid threshold of 0 turns tiering off below.
                    if (MyString.isNumeric(pb.getPrice10())) {
                        midNum = Integer.valueOf(pb.getPrice10());
                    } else midNum = 0;
                    if (MyString.isNumeric(pb.getPrice13())) {
                        midPrice = Integer.valueOf(pb.getPrice13());
                    } else midPrice = 0;

                    if (MyString.isNumeric(pb.getPrice20())) {
                        bigNum = Integer.valueOf(pb.getPrice20());
                    } else bigNum = 0;
                    if (MyString.isNumeric(pb.getPrice23())) {
                        bigPrice = Integer.valueOf(pb.getPrice23());
                    } else bigPrice = 0;

                    // Too many or too few: every checked row of the item gets the error text and
                    // checkout is disabled, while the tier pricing below still runs.
                    if (clickNumAll > salenum) {
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                    listBean.get(i).setErrorInfo("购买数量不能超过"+salenum);
                                    isCanSubmit = false;
                                    commit.setBackgroundColor(Color.parseColor("#dddddd"));
                                    commit.setEnabled(false);
                                    commit.setTextColor(getResources().getColor(R.color.deffont));
                                }
                            }
                        }
                    }

                    if (clickNumAll < smallNum) {
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                    listBean.get(i).setErrorInfo("购买数量不能少于最小起购量"+smallNum);
                                    isCanSubmit = false;
                                    commit.setBackgroundColor(Color.parseColor("#dddddd"));
                                    commit.setEnabled(false);
                                    commit.setTextColor(getResources().getColor(R.color.deffont));
                                }
                            }
                        }
                    }

                    // Tier choice. Example with price03=500, price10=10, price13=450, price20=50,
                    // price23=400: a total of 14 is at least 10 but below 50, so every checked row
                    // of the item gets 450; 60 gives 400 and 5 gives 500. When the big threshold
                    // is not above the mid one only the mid tier is considered, and with midNum 0
                    // the base price always applies.
                    if (midNum != 0) {
                        if (bigNum > midNum) {
                            if (clickNumAll >= bigNum) {
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                            listBean.get(i).setItemprice(bigPrice);
                                        }
                                    }
                                }
                            } else if (clickNumAll >= midNum) {
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                            listBean.get(i).setItemprice(midPrice);
                                        }
                                    }
                                }
                            }else {
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                            listBean.get(i).setItemprice(smallPrice);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (clickNumAll >= midNum) {
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                            listBean.get(i).setItemprice(midPrice);
                                        }
                                    }
                                }
                            } else {
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                            listBean.get(i).setItemprice(smallPrice);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                if (listBean.get(i).isCheckProperty() && listBean.get(i).getItemid() == ProductId) {
                                    listBean.get(i).setItemprice(smallPrice);
                                }
                            }
                        }
                    }
                }
            }
            }//最外层for
    }

    /**
     * Re-syncs the screen each time it becomes visible: the back button follows come_menu, the
     * no-network bar follows the current connection and the login prompt follows uuid. A signed-in
     * user's cart reloads only when toUpdateShopCar is set, and the flag is cleared once the
     * request is started so the next resume does not reload again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainIndexActivity.come_menu&&head_left_back!=null) {
            head_left_back.setVisibility(View.VISIBLE);
        } else {
            head_left_back.setVisibility(View.GONE);
        }
        if (MyIo.isConnect(getActivity())) {
            nonetLiner.setVisibility(View.GONE);
        } else {
            nonetLiner.setVisibility(View.VISIBLE);
        }
        if (User.uuid.length() == 0) {
            xRecyclerView.setPullRefreshEnabled(false);
            shopcarisnot_login.setVisibility(View.VISIBLE);
        } else {
            shopcarisnot_login.setVisibility(View.GONE);
            xRecyclerView.setPullRefreshEnabled(true);
            if (JallatixApplication.toUpdateShopCar) {
                getData("");
                JallatixApplication.toUpdateShopCar = false;
            }
        }
    }


    /**
     * Loads the whole cart for uuid and resets the selection and total. from is only compared with
     * "99": on an empty-cart reply, "99" pushes list, which the batch delete has just cleared, to
     * the adapter, while any other value ends the pull-refresh and turns pull-to-refresh off. A
     * reply containing the sessionId text at an index above zero opens the login screen instead.
     */
    private void getData(final String from) {
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/shoppingcart/orderCartConfirm.htm", map, new XutilsCallBack<String>() {
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(result.indexOf("sessionId参数")>0){
                    Intent intent=new Intent(x.app(),LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }else if(result.equals("{}")){
                    if("99".equals(from)){
                        cartAdapter.setData(list);
                        cartAdapter.notifyDataSetChanged();
                    }else{
                        xRecyclerView.setPullRefreshEnabled(false);
                        xRecyclerView.refreshComplete();
                    }
                    loading_view.setVisibility(View.GONE);
                    shopcarisnull_new.setVisibility(View.VISIBLE);
                    cartMap.clear();
                    commit.setBackgroundColor(Color.parseColor("#dddddd"));
                    commit.setEnabled(false);
                    commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.deffont));
                    totalPrice.setText(String.format("￥%.2f", 0f));
                }else {
                    all_price_layout.setVisibility(View.VISIBLE);
                    // Any other reply is parsed as cartListBean; a non-empty group list replaces
                    // list and cartMap is cleared, so no id from the earlier load stays checked.
                    cartListBean bean = JSON.parseObject(result, cartListBean.class);
                    if (bean != null && bean.getCartGroupList() != null && bean.getCartGroupList().size() > 0) {

                        shopcarisnull_new.setVisibility(View.GONE);
                        cartMap.clear();
                        list = bean.getCartGroupList();
                        cartAdapter.setData(list);
                        cartAdapter.notifyDataSetChanged();

                    } else {
                        xRecyclerView.setPullRefreshEnabled(false);
                        shopcarisnull_new.setVisibility(View.VISIBLE);
                    }
                    loading_view.setVisibility(View.GONE);
                    xRecyclerView.refreshComplete();

                    // Every successful load leaves checkout disabled and the total at zero until
                    // rows are checked again and confirmCart runs.
                    commit.setBackgroundColor(Color.parseColor("#dddddd"));
                    commit.setEnabled(false);
                    commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.deffont));

                    totalPrice.setText(String.format("￥%.2f", 0f));
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The reply can arrive after the fragment has left its activity, so views and
                // resources are touched only while it is still added.
                if(getActivity()!=null&&isAdded()) {
                    loading_view.setVisibility(View.GONE);
                    xRecyclerView.refreshComplete();
                    DefaultToast.shortToast(x.app(), "商品有误");
                    commit.setBackgroundColor(Color.parseColor("#dddddd"));
                    commit.setEnabled(false);
                    commit.setTextColor(getResources().getColor(R.color.deffont));

                    totalPrice.setText(String.format("￥%.2f", 0f));
                }
            }
        });        
    }
    /**
     * Message codes: 1 ends a refresh and enables loading more, 2 ends a load-more, 3 ends it and
     * disables further loading, and NO_NETWORK and HAVE_NETWORK switch pull-to-refresh and the
     * no-data message. Runnables posted by confirmCart and the delete paths also run on this
     * handler.
     */
    private void setHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                } else if (msg.what == 2) {
                    xRecyclerView.loadMoreComplete();
                } else if (msg.what == 3) {
                    xRecyclerView.loadMoreComplete();
                    xRecyclerView.setLoadingMoreEnabled(false);
                } else if (msg.what == NO_NETWORK) {
                    xRecyclerView.setPullRefreshEnabled(false);
                    recycler_view_empty.setVisibility(View.VISIBLE);
                    recycler_view_empty.setText("网络连接失败，\n无法获取数据");
                } else if (msg.what == HAVE_NETWORK) {
                    xRecyclerView.setPullRefreshEnabled(true);
                    recycler_view_empty.setVisibility(View.GONE);
                }
            }
        };
    }

    private InputMethodManager imm;
    /**
     * Batch delete requests still waiting for a reply. createDelCart sets it to the selection size
     * before sending, and both callbacks of delItemCartId(String) count it down, so its poll ends
     * when it reaches zero.
     */
    private int pendingDeletes;

    @Override
    public void onPause() {
        super.onPause();
        if(imm!=null){
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
        }
    }

    /**
     * Saves one row's count, and its note when non-empty, to the server; remark must not be null
     * because its length is read. A reply containing true at an index above zero triggers
     * confirmCart so totals and limits follow the saved count; other replies are dropped silently
     * and only a failed request shows a toast.
     */
    private void updateData(final long cartid, long pronum,String remark) {
        if(imm!=null){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
        }
        if (!MyIo.isConnect(getActivity())) {
            DefaultToast.shortToast(x.app(), "请先检查网络");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("uuid", User.uuid);
            if(remark.length()==0){
                map.put("cartid", cartid);
                map.put("pronum", pronum);
            }else{
                map.put("cartid", cartid);
                map.put("pronum", pronum);
                map.put("remark",remark);
            }
            
            XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/shoppingcart/updateCart.htm", map, new XutilsCallBack<String>() {
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(result.indexOf("true")>0){
                        confirmCart();                    
                    }
                }

                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    DefaultToast.shortToast(x.app(), "更新数据失败");
                }
            });
        }

    }
    /**
     * Last order summary from confirmCart, replaced on each successful reply and read by the
     * checkout click.
     */
    private orderCommit cmt;
    /**
     * Asks the server to price the checked rows and applies the answer to the screen. With nothing
     * checked no request is made: checkout is disabled and the total reset. Otherwise one cartId
     * parameter is added per cartMap key, and the reply sets cmt, ResultPrice, the total text,
     * each matching row's price and error text, and the checkout button.
     */
    private void confirmCart() {
        if (!MyIo.isConnect(getActivity())) {
            DefaultToast.shortToast(x.app(), "请先检查网络");
            // Hides the loading view that changePrice may have shown, since no reply will come to
            // hide it.
            loading_view.setVisibility(View.GONE);
        } else {
            String url = MyString.APP_SERVER_PATH + "login/shoppingcart/orderConfirm.htm";
            RequestParams params = new RequestParams(url);
            params.addParameter("uuid", User.uuid);
            if(cartMap!=null&&cartMap.size()>0) {
                for (Map.Entry<String, String> entry : cartMap.entrySet()) {
                    params.addParameter("cartId", entry.getKey());
                }
                Logger.getLogger(getClass()).d("orderConfirm=%s", params.toString());
                x.http().post(params, new XutilsCallBack<String>() {
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if(result.indexOf("sessionId参数")>0){
                            Intent intent=new Intent(x.app(),LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                        isCanSubmit = true;
                        cmt = JSON.parseObject(result, orderCommit.class);
                        // The displayed total leaves out freight. Example: getAlltotal 12500 and
                        // getAllfeight 500 give ResultPrice 12000, shown as 120.00 after dividing
                        // by 100.
                        ResultPrice = cmt.getAlltotal() - cmt.getAllfeight();
                        totalPrice.setText(String.format("￥%.2f", (float) ResultPrice / 100));

                        int ioSize = cmt.getIoList().size();
                        isCanSubmit = true;
                        // For each returned order row, find the cart row with the same cart id,
                        // copy its price and check its count. Every row is checked against the
                        // cart row's getSmallNum using getTotalitemnum; for price type 3 the upper
                        // check compares getItemnum with getItemsalenum, otherwise getTotalitemnum
                        // with getItemoldsalenum. A failure sets isCanSubmit false and writes
                        // error text; a passing row has its error text cleared.
                        for (int io = 0; io < ioSize; io++) {

                            int cc=list.size();
                            // isFZ stops the group search after the group holding the match, so
                            // each returned row updates rows in at most one group.
                            boolean isFZ=false;
                            for(int ci=0;ci<cc;ci++) {
                                cartListBean.CartGroupListBean bean = list.get(ci);
                                List<CartBean> listBean = bean.getCartList();

                                int ls = listBean.size();
                                for (int l1 = 0; l1 < ls; l1++) {
                                    if (listBean.get(l1).getCartId() == cmt.getIoList().get(io).getCartId()) {
                                        listBean.get(l1).setItemprice(cmt.getIoList().get(io).getItemprice());//价格刷新
                                        if (Long.valueOf(cmt.getIoList().get(io).getPriceType()) == 3) {

                                            if (Long.valueOf(cmt.getIoList().get(io).getTotalitemnum()) < listBean.get(l1).getSmallNum()) {
                                                isCanSubmit = false;
                                                listBean.get(l1).setErrorInfo("购买数量不能少于最小起购量" + listBean.get(l1).getSmallNum());
                                            } else if (Long.valueOf(cmt.getIoList().get(io).getItemnum()) > Long.valueOf(cmt.getIoList().get(io).getItemsalenum())) {
                                                isCanSubmit = false;
                                                listBean.get(l1).setErrorInfo("购买数量不能超过最大库存" + cmt.getIoList().get(io).getItemsalenum());
                                            } else {
                                                listBean.get(l1).setErrorInfo("");
                                            }
                                        } else {
                                            if (Long.valueOf(cmt.getIoList().get(io).getTotalitemnum()) < listBean.get(l1).getSmallNum()) {
                                                isCanSubmit = false;
                                                listBean.get(l1).setErrorInfo("购买数量不能少于最小起购量" + listBean.get(l1).getSmallNum());
                                            } else if (Long.valueOf(cmt.getIoList().get(io).getTotalitemnum()) > Long.valueOf(cmt.getIoList().get(io).getItemoldsalenum())) {
                                                isCanSubmit = false;
                                                listBean.get(l1).setErrorInfo("购买数量不能超过最大库存" + cmt.getIoList().get(io).getItemoldsalenum());
                                            } else {
                                                listBean.get(l1).setErrorInfo("");
                                            }
                                        }
                                        isFZ = true;
                                    }
                                }
                                if (isFZ) {
                                    break;
                                }
                            }
                        }
                        // One failing row anywhere keeps the whole checkout button disabled.
                        if (isCanSubmit) {
                            commit.setBackgroundColor(Color.parseColor("#fe6c0c"));
                            commit.setEnabled(true);
                            commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.white));
                        } else {
                            commit.setBackgroundColor(Color.parseColor("#dddddd"));
                            commit.setEnabled(false);
                            commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.deffont));
                        }

                        // The adapter refresh is posted to the handler so it runs after this
                        // callback has finished changing the rows.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cartAdapter.notifyDataSetChanged();
                            }
                        });
                        loading_view.setVisibility(View.GONE);
                    }
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        DefaultToast.shortToast(x.app(), "计算价格失败");
                        loading_view.setVisibility(View.GONE);
                    }
                });
            }else {
                commit.setBackgroundColor(Color.parseColor("#dddddd"));
                commit.setEnabled(false);
                commit.setTextColor(getResources().getColor(R.color.deffont));
                totalPrice.setText(String.format("￥%.2f", 0f));
            }
        }
    }

    /**
     * Confirm dialog for deleting one row. copy_msg_btn (shown as 删除) deletes, and delete_msg_btn
     * (shown as 取消) only closes the dialog.
     */
    private void DelShowDialog(final long cartid, final long productid, final long itemid, final int postion){
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.long_click_alert_layout, null);//自定义AlterDialog 布局
        final Dialog DelShowDialog = new Dialog(getActivity(), R.style.dialog);
        DelShowDialog.setCanceledOnTouchOutside(true);//外部点击消失
        DelShowDialog.setCancelable(true);//返回键消失
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = DelShowDialog.getWindow().getAttributes();
        DelShowDialog.getWindow().setAttributes(lp);
        DelShowDialog.setContentView(v, params);
        DelShowDialog.getWindow().setGravity(Gravity.CENTER);
        Button copy_msg_btn = (Button) v.findViewById(R.id.copy_msg_btn);                
        copy_msg_btn.setText("删除");
        copy_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemid is narrowed to int here because delItemCartId uses it as a position
                // inside the group at postion.
                delItemCartId(cartid,productid,(int)itemid,postion);
                DelShowDialog.dismiss();
            }
        });
        //取消按钮
        Button delete_msg_btn = (Button) v.findViewById(R.id.delete_msg_btn);
        delete_msg_btn.setText("取消");
        delete_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelShowDialog.dismiss();
            }
        });
        DelShowDialog.show();
    }
    /**
     * Deletes one cart row on the server and, on a reply containing true at an index above zero,
     * updates the local list instead of reloading the cart. A reply with the sessionId text also
     * opens the login screen.
     */
    private void delItemCartId(final long cartid, final long productid,final int itemid ,final int postion) {

        String url = MyString.APP_SERVER_PATH + "login/shoppingcart/deleteCart.htm";
        RequestParams params = new RequestParams(url);
        params.addParameter("uuid", User.uuid);
        params.addParameter("cartid", cartid);
        Logger.getLogger(getClass()).d("deleteCart=%s", params.toString());
        x.http().post(params, new XutilsCallBack<String>() {
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(result.indexOf("sessionId参数")>0){
                    Intent intent=new Intent(x.app(),LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                if(result.indexOf("true")>0) {
                    DefaultToast.shortToast(x.app(), "删除成功");
                    // With an int argument List.remove removes by position, so this takes out the
                    // row at index itemid in group postion; the cart id is also dropped from the
                    // selection.
                    list.get(postion).getCartList().remove(itemid);
                    cartMap.remove(String.valueOf(cartid));
                    // Removes groups left with no rows; i is stepped back after each removal
                    // because the next group shifts into the same index. When a single empty group
                    // is all that remains, the list is cleared and the adapter notified at once.
                    for (int i=0;i<list.size();i++) {
                        if (list.get(i).getCartList().size()==0&&list.size()==1) {
                            list.clear();
                            cartAdapter.notifyDataSetChanged();
                            break;
                        }
                        if(list.get(i).getCartList().size()==0){
                            list.remove(i);
                            i--;
                        }
                    }
                    // An emptied cart shows the empty state with a zero total; otherwise the rows
                    // are refreshed and confirmCart reprices what is still checked, or just resets
                    // the total when nothing is.
                    if(list.size()==0){
                        xRecyclerView.setPullRefreshEnabled(false);
                        loading_view.setVisibility(View.GONE);
                        shopcarisnull_new.setVisibility(View.VISIBLE);
                        commit.setBackgroundColor(Color.parseColor("#dddddd"));
                        commit.setEnabled(false);
                        commit.setTextColor(ActivityCompat.getColor(x.app(),R.color.deffont));
                        totalPrice.setText(String.format("￥%.2f", 0f));
                    }else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cartAdapter.notifyDataSetChanged();
                            }
                        });
                        confirmCart();                    
                    }
                }else {
                    DefaultToast.shortToast(x.app(), "删除失败");
                }            
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(x.app(), "删除失败");
            }
        });    
    }
    /**
     * Batch variant used by createDelCart: sends one deletion and counts pendingDeletes down on
     * success or failure, so the poll waits for replies rather than for successes. The local list
     * is rebuilt by that poll, not here.
     */
    private void delItemCartId(final String cartid) {
        String url = MyString.APP_SERVER_PATH + "login/shoppingcart/deleteCart.htm";
        RequestParams params = new RequestParams(url);
        params.addParameter("uuid", User.uuid);
        params.addParameter("cartid", cartid);
        Logger.getLogger(getClass()).d("deleteCart=%s", params.toString());
        x.http().post(params, new XutilsCallBack<String>() {
            public void onSuccess(String result) {
                super.onSuccess(result);
                pendingDeletes--;
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                if(result.indexOf("true")>0) {
                    
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pendingDeletes--;
                DefaultToast.shortToast(x.app(), "删除失败");
            }
        });    
    }
    /**
     * Signed-out users are sent to login; signed-in users are sent to MainIndexActivity with an
     * address extra of 0.
     */
    public void goShop(View v){
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            
        } else {
            Intent intent = new Intent(getActivity(), MainIndexActivity.class);
            intent.putExtra("address", 0);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);        
        }
    }
    
    /**
     * Confirm dialog for deleting every checked row. On confirm all deletions are sent at once,
     * and a runnable checks pendingDeletes every second, starting one second later. Once it
     * reaches zero the local list is cleared and getData("99") reloads the cart from the server.
     */
    private void createDelCart(){
        final Dialog dongdong = new Dialog(getActivity(), R.style.dialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.alterdialog_layout, null);//自定义AlterDialog 布局
        dongdong.setContentView(v);
        dongdong.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("提示");
        alter_dialog_content.setText("确认删除选中的商品？");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dongdong.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dongdong.dismiss();

                loading_view.setVisibility(View.VISIBLE);

                // Set before any request is sent so each reply has a count to decrement.
                pendingDeletes = cartMap.size();
                for (Map.Entry<String, String> entry : cartMap.entrySet()) {
                    delItemCartId(entry.getKey().toString());
                }
//在handler里面刷新数据
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reschedules itself instead of blocking the main thread; while replies
                        // are pending it checks again after another second.
                        if (pendingDeletes > 0) {
                            mHandler.postDelayed(this, 1000);
                            return;
                        }
                        list.clear();
                        cartAdapter.notifyDataSetChanged();
                        getData("99");
                    }
                }, 1000);
            }
        });
        dongdong.show();    
    }    
    //以下为FragMent
    public static class main_zc_fragment2 extends BaseFragment{
        private TableBorderLayout layTable;
        private View mainview;
        private int cpage=1;
        private List<YouXuanGouBean.ResultlistBean> dataList;
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            // Without arguments the page is 1; with arguments that lack a cpage key, Bundle.getInt
            // returns 0.
            cpage = (args != null) ? args.getInt("cpage") : 1;
            initHanlder();
        }
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
            if (mainview == null) {
                mainview = inflater.inflate(R.layout.main_index_zc, container, false);
                initViews();
                initData();
            }
            // Detaches the cached view from an earlier container, since a view can have only one
            // parent.
            ViewGroup parent = (ViewGroup) mainview.getParent();
            if (parent != null) {
                parent.removeView(mainview);
            }
            return mainview;
        }
        
        private void initViews(){
            layTable=(TableBorderLayout)mainview.findViewById(R.id.layTable);
        }
        private void initHanlder(){
            mHandler=new Handler(){
                @Override
                public void handleMessage(Message msg){
                    super.handleMessage(msg);
                    switch (msg.what){

                    }
                }
            };
        }   
        private void initData(){
            String Url = MyString.APP_SERVER_PATH + "promo/product_list/index.htm";
            Map<String, Object> map = new HashMap<>();
            // Requests one page of six products with sort 1 for the page set in onCreate.
            map.put("sort", "1");
            map.put("pageSize", "6");
            map.put("cpage", cpage);
            initXutils.Post(Url, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    YouXuanGouBean yxg=JSON.parseObject(result,YouXuanGouBean.class);
                   // Only a reply with at least one product replaces dataList and rebuilds the
                   // table; an empty result leaves the previous table in place.
                   if(yxg!=null&&yxg.getResultlist().size()>0){
                       dataList=yxg.getResultlist();
                       refreshViews();
                   }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    DefaultToast.shortToastImage(x.app(), getString(R.string.server_error), 2);
                }
            });        
        }        
        private void refreshViews(){
            // A new adapter over dataList is built on each refresh and passed to the table
            // together with 3.
            layTable.setAdapter(new main_zc_adapter(getActivity(),dataList),3);
        }
    }

}
