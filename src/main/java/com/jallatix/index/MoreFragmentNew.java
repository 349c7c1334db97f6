/*
 * Builds the personal-centre tab: a header that adapts to the logged-in user's type and
 * membership, and two four-column grids of menu entries whose labels decide which screen a tap
 * opens. onCreate runs init(), which creates the handler, starts the version fetch and builds the
 * dialogs. onCreateView inflates the view once and wires its views and listeners. Each onResume
 * rebuilds both menu lists from the static User fields, so the page follows login, logout and
 * profile changes. A tap looks up the label at the tapped position in mapListBuyer or
 * mapListSeller, so those lists must stay in step with the adapters. Network callbacks write
 * results back into fields and views, and SysVersion from the version fetch gates the two express
 * entries.
 */
package com.jallatix.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.jallatix.accessstatistics.activitys.AccesstatsticsHomeActivity;
import com.jallatix.accuratemarket.activitys.AccurateActivity;
import com.jallatix.activity.BindMobileActivity;
import com.jallatix.activity.ImageDetailShow;
import com.jallatix.activity.MyInfoActivity;
import com.jallatix.activity.NoKefuCaiGouShangActivity;
import com.jallatix.activity.NoKefuJingYingHuActivity;
import com.jallatix.activity.QuitApp;
import com.jallatix.activity.TopTenStore;
import com.jallatix.balance.BuyerBalance;
import com.jallatix.bbs.Blog_total;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.crowdfunding.activitys.ZhongchouOrderListActivity;
import com.jallatix.exposure.activitys.ExposureActivity;
import com.jallatix.express.activitys.CSMainActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.AdvertWebView;
import com.jallatix.goodsstore.Shdz;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.adapter.BuyerGridAdapter;
import com.jallatix.index.adapter.SellerGridAdapter;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.js.AndroidWebJsActivity;
import com.jallatix.laobanniang.LaoBanNiangActivity;
import com.jallatix.logistics.LogisticsActivity;
import com.jallatix.models.myCustomer;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.recharge.RechargeMobileActivityNew;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.shoucangjia.activity.ShouCangJiaActivity;
import com.jallatix.utils.ActivityManager;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.jallatix.vegetables.activitys.HomeDispatcherActivity;
import com.jallatix.yiwukan.ModifyPassword;
import com.jallatix.yiwukan.ShezhiActivity;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Fragment whose host is cast to MainIndexActivity in init(). It keeps its inflated view across
 * onCreateView calls and reads user state from the static fields of User rather than from fragment
 * arguments.
 */
public class MoreFragmentNew extends BaseFragment {

    public static String result = "";

    private TextView userinfo_nick_name;
    private Button shezhi_bt;
    View mainview;
    private ImageButton head_left_back;
    private RelativeLayout seller_liner;
    private LinearLayout loginout_btn_liner;
    private ImageView login_type_image_buy, vip_image, login_type_image;
    private LinearLayout login_type_image_shop;
    /**
     * Header containers whose visibility and layout params setData switches between the merchant
     * layout (type "1"), the buyer layout (type "0") and the layout for any other type, including
     * logged out.
     */
    private LinearLayout seller_vip_liner, sellerQZ_liner, sellerInfo_liner, vip_count_liner, buyerInfo_liner;
    /**
     * vips_count_tv holds the membership label text and vips_show_image its badge; setData chooses
     * both from User.vip for merchants only.
     */
    private TextView seller_name_tv, vips_count_tv;
    private ImageView vips_show_image;

    Button mLogout;
    /**
     * dialog is a login prompt and dialog_exit the logout confirmation. Each is built once in
     * init() and then reused on every show.
     */
    Dialog dialog, dialog_exit;

    /**
     * 最顶上说明
     */
    private LinearLayout info_layout;
    /**
     * Scrolling notice text. It starts disabled and is enabled only once setGongGao receives a
     * notice with a non-empty URL.
     */
    private AutoMarqueeText service_info;
    private ImageButton arrow_image;

    /**
     * Parsed notice response. title and url come from its n1 part for merchants and from its n2
     * part otherwise; url is what a tap on the notice opens.
     */
    private infoBean infobean;
    String title;
    String url;

    private RoundedImageView userinfo_faceimage;// 用户头象面

    /**
     * Set in init(). The cast throws ClassCastException if this fragment is attached to any other
     * activity.
     */
    MainIndexActivity mainActivity;
    /**
     * Menu models. Each entry maps "picture" to a drawable or mipmap id and "name" to the label
     * that the click handlers match. The list index is the position the adapter reports, so these
     * lists alone decide what a tap means.
     */
    private List<HashMap<Object, Object>> mapListBuyer = new ArrayList<HashMap<Object, Object>>();
    private List<HashMap<Object, Object>> mapListSeller = new ArrayList<HashMap<Object, Object>>();

    private RecyclerView buyer_recyclerView, seller_recyclerView;

    private BuyerGridAdapter adapter;
    private SellerGridAdapter sellerAdapter;

    /**
     * Raw list holding the current avatar URL. The avatar click listener reads it at tap time, so
     * it sends whatever URL the last setData call stored.
     */
    ArrayList list = new ArrayList<>();

    /**
     * Header container whose height setData sets: 150dp for user types "1" and "0", and 160dp for
     * any other value.
     */
    private RelativeLayout storeInfoModifyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, while onCreateView may run again with the cached view.
        // The handler and dialogs built here therefore exist before initListener attaches click
        // handlers that show them or post to the handler.
        init();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only on the first call and later calls reuse mainview. As a result,
        // initView, initListener and setUI run once per fragment instance; setData also runs again
        // from onResume.
        if (mainview == null) {
            mainview = inflater.inflate(R.layout.more_fragment_layout,
                    container, false);
            // initView must come first, because initListener, setUI and setData all dereference
            // the views and adapters it assigns; changing the order leads to NullPointerException.
            initView();
            initListener();
            setUI();
            setData();
        }

        // A cached view may still be attached to the container from the previous round. Android
        // allows a view only one parent, so returning it while attached would make the framework
        // throw IllegalStateException when it adds the view again.
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);

        }
        return mainview;
    }

    protected void init() {
        setHandler();
        // Starts the asynchronous version fetch. Until it answers, SysVersion stays 0, which
        // leaves the express entries ungated.
        getVersion();
        // The fragment is attached by the time onCreate runs, so getActivity() is non-null here
        // and in the two dialog builders below, which inflate through it.
        mainActivity = (MainIndexActivity) getActivity();
        createDialog_exit();
        createDialog();
        // Crop option with the default face drawable for loading and failure. The avatar binding
        // in setData builds its own options instead.
        imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.drawable.userinfo_faceimg_bg).setLoadingDrawableId(R.drawable.userinfo_faceimg_bg).setCrop(true).build();
    }

    protected void initView() {
        seller_vip_liner = (LinearLayout) mainview.findViewById(R.id.seller_vip_liner);
        vip_image = (ImageView) mainview.findViewById(R.id.vip_image);
        login_type_image = (ImageView) mainview.findViewById(R.id.login_type_image);
        seller_name_tv = (TextView) mainview.findViewById(R.id.seller_name_tv);

        sellerInfo_liner = (LinearLayout) mainview.findViewById(R.id.sellerInfo_liner);
        sellerQZ_liner = (LinearLayout) mainview.findViewById(R.id.sellerQZ_liner);
        buyerInfo_liner = (LinearLayout) mainview.findViewById(R.id.buyerInfo_liner);
        login_type_image_shop = (LinearLayout) mainview.findViewById(R.id.login_type_image_shop);
        login_type_image_buy = (ImageView) mainview.findViewById(R.id.login_type_image_buy);
        arrow_image = (ImageButton) mainview.findViewById(R.id.arrow_image);
        vips_count_tv = (TextView) mainview.findViewById(R.id.vips_count_tv);
        storeInfoModifyLayout = (RelativeLayout) mainview.findViewById(R.id.storeInfoModifyLayout);

        vip_count_liner = (LinearLayout) mainview.findViewById(R.id.vip_count_liner);
        vips_show_image = (ImageView) mainview.findViewById(R.id.vips_show_image);

        shezhi_bt = (Button) mainview.findViewById(R.id.shezhi_bt);

        userinfo_faceimage = (RoundedImageView) mainview.findViewById(R.id.userinfo_faceimage);


        mLogout = (Button) mainview.findViewById(R.id.pre_logout);
        seller_liner = (RelativeLayout) mainview.findViewById(R.id.seller_liner);
        loginout_btn_liner = (LinearLayout) mainview.findViewById(R.id.loginout_btn_liner);
        head_left_back = (ImageButton) mainview
                .findViewById(R.id.more_back);

        userinfo_nick_name = (TextView) mainview.findViewById(R.id.userinfo_nick_name);

        buyer_recyclerView = (RecyclerView) mainview.findViewById(R.id.buyer_recyclerView);
        seller_recyclerView = (RecyclerView) mainview.findViewById(R.id.seller_recyclerView);

        // Four-column grid that reports it cannot scroll vertically, so the grid itself never
        // scrolls. For example, 12 entries fill 3 rows of 4, and 13 entries need a fourth row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        buyer_recyclerView.setLayoutManager(gridLayoutManager);
        // Both adapters are built with the application context from x.app(), not with the
        // activity.
        adapter = new BuyerGridAdapter(x.app());
        buyer_recyclerView.setAdapter(adapter);


        // The seller grid gets its own manager because a LayoutManager can be attached to only one
        // RecyclerView at a time; sharing the buyer manager would throw.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        seller_recyclerView.setLayoutManager(gridLayoutManager1);
        sellerAdapter = new SellerGridAdapter(x.app());
        seller_recyclerView.setAdapter(sellerAdapter);

        //社区
        dt_liner = (LinearLayout) mainview.findViewById(R.id.dt_liner);
        fensi_liner = (LinearLayout) mainview.findViewById(R.id.fensi_liner);
        // Setting a listener, even an empty one, makes the view clickable. The row then consumes
        // the tap itself and the tap does not reach the view beneath.
        fensi_liner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//防止点击穿透
            }
        });
        gz_liner = (LinearLayout) mainview.findViewById(R.id.gz_liner);
        gz_liner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {//防止点击穿透
            }
        });
        // Counters for posts, fans and follows. homeInfo fills them from the newsCount, fansCount
        // and followCount fields respectively.
        dt_tv = (TextView) mainview.findViewById(R.id.dt_tv);
        fensi_tv = (TextView) mainview.findViewById(R.id.fensi_tv);
        gz_tv = (TextView) mainview.findViewById(R.id.gz_tv);
    }

    protected void setHandler() {
        // The handler is created in onCreate on the main thread, so it binds to the main Looper
        // and handleMessage runs there. What-code 1 opens the login screen, and createDialog_exit
        // posts it 500 ms after logout is confirmed. Every other code is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        // isFromMain=false is also passed by both grids' login redirects. The
                        // avatar tap and the login prompt pass start=3 instead, and the nick-text
                        // tap passes neither extra.
                        intent.putExtra("isFromMain", false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    protected void initListener() {
        adapter.setOnItemClickListener(new BuyerGridAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The label at the tapped position decides the action. A label with no matching
                // branch below does nothing.
                String type = (String) mapListBuyer.get(postion).get("name");

                // These two labels are handled before the login check, so they open even when
                // User.uuid is empty. Every other label needs a non-empty uuid.
                if (type.equals("直通物流")) {
                    Intent kuaidi = new Intent(getActivity(), LogisticsActivity.class);
                    kuaidi.putExtra("isShow", true);
                    startActivity(kuaidi);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else if (type.equals("最美老板娘")) {
                    Intent intent0190 = new Intent(getActivity(), LaoBanNiangActivity.class);
                    startActivity(intent0190);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // Logged-out case: userLogout(sp) runs before the login screen opens. The
                    // tapped entry is not passed on, so after logging in the user has to tap it
                    // again.
                    if ("".equals(User.uuid)) {
                        User.userLogout(sp);//清除用户信息
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isFromMain", false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("购买订单")) {
                        Intent intent03 = new Intent(getActivity(),
                                NewBuyerOrderActivity.class);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                        startActivity(intent03);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("收货地址")) {// 收货地址管理
                        Intent intent089 = new Intent(getActivity(), Shdz.class);
                        startActivity(intent089);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("众筹订单")) {
                        //众筹订单列表
                        Intent zhongchou = new Intent(getActivity(), ZhongchouOrderListActivity.class);
                        zhongchou.putExtra("ismore", true);
                        startActivity(zhongchou);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("收藏夹")) {
                        Intent intent = new Intent(getActivity(), ShouCangJiaActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("密码修改")) {
                        Intent intent10 = new Intent(getActivity(), ModifyPassword.class);
                        startActivity(intent10);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("快递通-客服")) {
                        String version1 = MyString.getVersion(getActivity());
                        // The dots are stripped and the rest is read as an integer, so version
                        // name "2.3.1" gives 231. With SysVersion 240, 231 < 240 and
                        // checkVersion() runs instead of opening CSMainActivity. With SysVersion 0
                        // (no answer yet, or a parse failure) the entry opens. A version name
                        // containing other characters makes Integer.valueOf throw
                        // NumberFormatException.
                        int reaVersion1 = Integer.valueOf(version1.replaceAll("\\.", ""));
                        if (SysVersion > 0 && reaVersion1 < SysVersion) {
                            checkVersion();
                        } else {
                            Intent exc = new Intent(getActivity(), CSMainActivity.class);
                            startActivity(exc);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else if (type.equals("钱包")) {
                        Intent intenbalance = new Intent(getActivity(), BuyerBalance.class);
                        startActivity(intenbalance);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("诚信付")) {
                        Intent fu = new Intent(getActivity(), com.jallatix.creditpayment.activitys.MainActivity.class);
                        startActivity(fu);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("专属客服")) {
                        // as the old personal centre (MoreActivity) serves it: the assigned operator's chat, or the screen for a user without one
                        Map<String, Object> kefu = new HashMap<String, Object>();
                        kefu.put("uuid", User.uuid);
                        // The request body carries only the uuid. The callback runs later, when
                        // the fragment may already be detached, so getActivity() is checked before
                        // any intent is built.
                        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "login/customer/myCustomer.htm", kefu, new XutilsCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // A response that lacks the text "operator" is dropped silently,
                                // so a failed lookup shows nothing to the user.
                                if (result.indexOf("operator") < 0 || getActivity() == null) {
                                    return;
                                }
                                // fastjson maps the whole response to myCustomer, and only its
                                // operator part is used.
                                myCustomer.Operator operator = JSON.parseObject(result, myCustomer.class).getOperator();
                                Intent kefuIntent = new Intent(getActivity(), OtherChatListActivity.class);
                                // There are three outcomes. An empty operator login name opens
                                // NoKefuJingYingHuActivity when userType is "1" and
                                // NoKefuCaiGouShangActivity otherwise. A login name with an empty
                                // chat user id opens the chat list with a fixed otherId and name.
                                // Otherwise the chat opens with the operator's own id and work
                                // photo.
                                if (operator.getLoginName().length() == 0) {
                                    kefuIntent = new Intent(getActivity(), User.userType.equals("1") ? NoKefuJingYingHuActivity.class : NoKefuCaiGouShangActivity.class);
                                } else if (operator.getYiwugouuserid().length() == 0) {
                                    kefuIntent.putExtra("otherId", "jallatix_1107701");
                                    kefuIntent.putExtra("relatedName", "云中购客服");
                                } else {
                                    kefuIntent.putExtra("otherId", operator.getYiwugouuserid());
                                    kefuIntent.putExtra("relatedName", "专属客服");
                                    kefuIntent.putExtra("relatedPhoto", operator.getWorkphoto());
                                }
                                startActivity(kefuIntent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        });
                    } else if (type.equals("话费充值")) {
                        Intent huafei = new Intent(getActivity(), RechargeMobileActivityNew.class);
                        startActivity(huafei);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("手机绑定")) {
                        Intent pre_bind_mobile = new Intent(getActivity(), BindMobileActivity.class);
                        startActivity(pre_bind_mobile);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("十大经营户")) {
                        Intent pre_bind_ten = new Intent(getActivity(), TopTenStore.class);
                        startActivity(pre_bind_ten);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("论坛")) {
                        Intent intent07 = new Intent(getActivity(), Blog_total.class);
                        startActivity(intent07);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("买菜-配送员")) {
                        Intent intent07 = new Intent(getActivity(), HomeDispatcherActivity.class);
                        startActivity(intent07);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("买菜通")) {
                        Intent intent09 = new Intent(getActivity(), BuyVegetablesActivity.class);
                        startActivity(intent09);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }else if (type.equals("曝光台")) {
                        Intent intent08 = new Intent(getActivity(), ExposureActivity.class);
                        startActivity(intent08);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });


        sellerAdapter.setOnItemClickListener(new SellerGridAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                // Unlike the buyer grid, every seller entry needs login, and this check runs
                // before the label is even read.
                if ("".equals(User.uuid)) {
                    User.userLogout(sp);//清除用户信息
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("isFromMain", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // The seller label is looked up by position in mapListSeller, which setData
                    // fills only for userType "1".
                    String type = (String) mapListSeller.get(postion).get("name");
                    if (type.equals("销售订单")) {
                        Intent intent03 = new Intent(getActivity(), SellerOrderActivity.class);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        startActivity(intent03);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("商品管理")) {
                        Intent intentgoodsmanage = new Intent(getActivity(), ShopsGoodsMangmentActivity.class);
                        startActivity(intentgoodsmanage);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("上传商品")) {
                        // The null check runs first, so an unset User.vip skips the block. Only
                        // the exact value "1000" shows the refusal dialog; any other value
                        // proceeds to upload.
                        if (User.vip != null && User.vip.equals("1000")) {
                            VipShowDialog("您现在是本平台非会员商户，不允许发布商品。如有问题请与客服联系");
                        } else {
                            Intent intentupload = new Intent(getActivity(), AndroidWebJsActivity.class);
                            Date date = new Date();
                            // The URL carries uuid, shopId and t, the current time in
                            // milliseconds, so successive launches produce different URLs. It
                            // reaches AndroidWebJsActivity as the "targetid" extra.
                            String url = MyString.server("http://app.shop.example/uploadproduct/index2.htm?uuid=") + User.uuid + "&shopid=" + User.shopId + "&t=" + date.getTime();
                            intentupload.putExtra("targetid", url);
                            startActivity(intentupload);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else if (type.equals("我的商铺")) {// 我的商铺
                        //商铺主页
                        Intent intentshangpu1 = new Intent(getActivity(), StoreDetailViewActivity.class);
                        // StoreDetailViewActivity receives whichpage 0 together with this
                        // account's own shopId.
                        intentshangpu1.putExtra("whichpage", 0);
                        intentshangpu1.putExtra("shopid", User.shopId);
                        startActivity(intentshangpu1);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                            } else if (type.equals("访问统计")) {//商户访问量统计
                        Intent intent010 = new Intent(getActivity(), AccesstatsticsHomeActivity.class);
                        startActivity(intent010);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("精准营销")) {//精准营销
                    	Intent intent09 = new Intent(getActivity(), AccurateActivity.class);
                        startActivity(intent09);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (type.equals("快递通")) {//快递通
                        // Same version gate as the buyer express entry. Version name "2.3.1" reads
                        // as 231, and ExpressActivity opens only when SysVersion is not above 0 or
                        // not above 231.
                        int reaVersion = Integer.valueOf(MyString.getVersion(getActivity()).replaceAll("\\.", ""));
                        if (SysVersion > 0 && reaVersion < SysVersion) {
                            checkVersion();
                        } else {
                            Intent ex = new Intent(getActivity(), ExpressActivity.class);
                            startActivity(ex);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                    else  if (type.equals("曝光台")) {
                        Intent intent10 = new Intent(getActivity(), ExposureActivity.class);
                        startActivity(intent10);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                }
            }
        });


        shezhi_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent110 = new Intent(getActivity(), ShezhiActivity.class);
                // The settings screen opens without a login check, unlike most grid entries.
                startActivity(intent110);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // The confirmation appears only when logged in; with an empty uuid the tap does nothing.
        mLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!User.uuid.equals("")) {
                    dialog_exit.show();
                }
            }
        });
        // This button is visible only when the page was opened from the menu (come_menu). Pressing
        // it clears that flag, removes the host from ActivityManager's stack and finishes it with
        // a right-slide animation.
        head_left_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MainIndexActivity.come_menu = false;
                ActivityManager.getActivityManager().popOneStackActivity(
                        getActivity());
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });

        // An empty listener makes the membership row clickable, so it absorbs taps without
        // navigating anywhere.
        vip_count_liner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    protected void setUI() {
        // onResume repeats this check because come_menu is static and can change while the
        // fragment is paused.
        if (MainIndexActivity.come_menu) {
            head_left_back.setVisibility(View.VISIBLE);
        } else {
            head_left_back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume makes changes to the static User fields that happened while
        // this fragment was paused show up in the menus and header.
        setData();
        MainIndexActivity.address = 4;
        if (MainIndexActivity.come_menu && head_left_back != null)
            head_left_back.setVisibility(View.VISIBLE);
        else
            head_left_back.setVisibility(View.GONE);

        // info_layout is assigned only in setGongGao, so it is null until that runs, and the null
        // check keeps this line from throwing. Logged-out users have the notice bar hidden.
        if (User.uuid.length() == 0 && info_layout != null) {
            info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置菜单数据和用户信息显示
     */
    private void setData() {

        // Both lists are cleared first, so repeated calls from onCreateView and onResume do not
        // duplicate entries. The same list objects are then passed to the adapters again.
        mapListSeller.clear();
        mapListBuyer.clear();
        // Insertion order is grid order. With a bound mobile, a non-empty user type and neither
        // vegetable flag, the buyer list has 12 entries (3 full rows of 4). Each optional entry
        // adds one, so all three together give 15 entries over 4 rows.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("picture", R.drawable.k_wodedingdan);
        map.put("name", "购买订单");
        mapListBuyer.add(map);

        HashMap<Object, Object> map1 = new HashMap<Object, Object>();
        map1.put("picture", R.drawable.k_shouhuodizhi);
        map1.put("name", "收货地址");
        mapListBuyer.add(map1);

        HashMap<Object, Object> map2 = new HashMap<Object, Object>();
        map2.put("picture", R.drawable.k_zhongchoudingdan);
        map2.put("name", "众筹订单");
        mapListBuyer.add(map2);

        HashMap<Object, Object> map3 = new HashMap<Object, Object>();
        map3.put("picture", R.drawable.k_wuliuchaxun);
        map3.put("name", "直通物流");
        mapListBuyer.add(map3);


        HashMap<Object, Object> map4 = new HashMap<Object, Object>();
        map4.put("picture", R.drawable.k_shouchangjia);
        map4.put("name", "收藏夹");
        mapListBuyer.add(map4);
        // This entry is added when User.mobileStatus is false or userType is empty. When it is
        // omitted, every later entry moves back one position.
        if (!User.mobileStatus || User.userType.equals("")) {
            HashMap<Object, Object> map5 = new HashMap<Object, Object>();
            map5.put("picture", R.drawable.k_shoujibangding);
            map5.put("name", "手机绑定");
            mapListBuyer.add(map5);
        }
        HashMap<Object, Object> map6 = new HashMap<Object, Object>();
        map6.put("picture", R.drawable.k_xiugaimima);
        map6.put("name", "密码修改");
        mapListBuyer.add(map6);


        HashMap<Object, Object> map8 = new HashMap<Object, Object>();
        map8.put("picture", R.drawable.k_qianbao);
        map8.put("name", "钱包");
        mapListBuyer.add(map8);
        // The two vegetable entries share the mct icon but depend on separate flags, so a user can
        // get either, both or neither.
        if (User.isCanBuyMCT) {
            HashMap<Object, Object> map14 = new HashMap<Object, Object>();
            map14.put("picture", R.mipmap.mct);
            map14.put("name", "买菜通");
            mapListBuyer.add(map14);
        }
        if (User.isCanDeliveryMCT) {
            HashMap<Object, Object> map15 = new HashMap<Object, Object>();
            map15.put("picture", R.mipmap.mct);
            map15.put("name", "买菜-配送员");
            mapListBuyer.add(map15);
        }

        // From here on the buyer entries are unconditional, so their positions shift only with the
        // optional entries above.
        HashMap<Object, Object> map10 = new HashMap<Object, Object>();
        map10.put("picture", R.drawable.k_zhuanshukefu);
        map10.put("name", "专属客服");
        mapListBuyer.add(map10);

        HashMap<Object, Object> map11 = new HashMap<Object, Object>();
        map11.put("picture", R.drawable.k_huafeichongzi);
        map11.put("name", "话费充值");
        mapListBuyer.add(map11);
        HashMap<Object, Object> map12 = new HashMap<Object, Object>();
        map12.put("picture", R.drawable.k_luntannew);
        map12.put("name", "论坛");
        mapListBuyer.add(map12);
        HashMap<Object, Object> map13 = new HashMap<Object, Object>();
        map13.put("picture", R.drawable.my_pingxuan);
        map13.put("name", "十大经营户");
        mapListBuyer.add(map13);

        // Seller entries exist only for userType "1"; for any other type mapListSeller stays empty
        // after the clear above. These seven labels (2 rows, 3 in the second) must match the
        // seller click handler's strings exactly.
        if (User.userType.equals("1")) {
            HashMap<Object, Object> maps = new HashMap<Object, Object>();
            maps.put("picture", R.drawable.k_dingdanguanli);
            maps.put("name", "销售订单");
            mapListSeller.add(maps);

            HashMap<Object, Object> maps1 = new HashMap<Object, Object>();
            maps1.put("picture", R.drawable.k_shangpingguanli);
            maps1.put("name", "商品管理");
            mapListSeller.add(maps1);

            HashMap<Object, Object> maps2 = new HashMap<Object, Object>();

            maps2.put("picture", R.drawable.k_shangchuanshangping);
            maps2.put("name", "上传商品");
            mapListSeller.add(maps2);

            HashMap<Object, Object> maps3 = new HashMap<Object, Object>();
            maps3.put("picture", R.drawable.k_kuaiditong);
            maps3.put("name", "快递通");
            mapListSeller.add(maps3);

            HashMap<Object, Object> maps4 = new HashMap<Object, Object>();
            maps4.put("picture", R.drawable.k_wodeshangpu);
            maps4.put("name", "我的商铺");
            mapListSeller.add(maps4);

            HashMap<Object, Object> maps5 = new HashMap<Object, Object>();
            maps5.put("picture", R.drawable.k_fangwentongji);
            maps5.put("name", "访问统计");
            mapListSeller.add(maps5);

            HashMap<Object, Object> maps6 = new HashMap<Object, Object>();
            maps6.put("picture", R.drawable.k_jingzhunyingxiao);
            maps6.put("name", "精准营销");
            mapListSeller.add(maps6);

        }

        // Only type "1" shows seller_liner and feeds the seller adapter. "0" and every other value
        // take identical branches that hide it, and the seller adapter is not refreshed there.
        if (User.userType.equals("1")) {
            buyer_recyclerView.setVisibility(View.VISIBLE);
            seller_liner.setVisibility(View.VISIBLE);
            adapter.setData(mapListBuyer);
            adapter.notifyDataSetChanged();

            sellerAdapter.setData(mapListSeller);
            sellerAdapter.notifyDataSetChanged();
        } else if (User.userType.equals("0")) {
            buyer_recyclerView.setVisibility(View.VISIBLE);
            seller_liner.setVisibility(View.GONE);
            adapter.setData(mapListBuyer);
            adapter.notifyDataSetChanged();
        } else {
            buyer_recyclerView.setVisibility(View.VISIBLE);
            seller_liner.setVisibility(View.GONE);
            adapter.setData(mapListBuyer);
            adapter.notifyDataSetChanged();
        }

        // Merchants and buyers get a 150dp header with the info block sized to its content and
        // indented 15dp from the left. Any other type, including an empty one, gets a 160dp header
        // with the info block full width and centred.
        if (User.userType.equals("1")) {// 商户
            LinearLayout.LayoutParams ff = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(x.app(), 150));
            storeInfoModifyLayout.setLayoutParams(ff);

            LinearLayout.LayoutParams ff1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ff1.setMargins(DensityUtil.dip2px(x.app(), 15), 0, 0, 0);
            buyerInfo_liner.setLayoutParams(ff1);

            sellerQZ_liner.setVisibility(View.GONE);
            sellerInfo_liner.setVisibility(View.VISIBLE);
            seller_vip_liner.setVisibility(View.VISIBLE);
            vip_count_liner.setVisibility(View.VISIBLE);
            userinfo_nick_name.setVisibility(View.GONE);
            vip_image.setVisibility(View.GONE);
            login_type_image_buy.setVisibility(View.GONE);
            vip_count_liner.setVisibility(View.VISIBLE);

            // The badge is made visible before the level check because the non-member branch hides
            // it. Without this line, a merchant whose level changes from non-member to a level
            // would keep the badge hidden.
            vips_show_image.setVisibility(View.VISIBLE);
            // Levels "1" to "5" each map to a badge and label and hide the arrow. Any other value,
            // "1000" among them, takes the non-member branch, which shows the arrow instead.
            if (User.vip.equals("1")) {//Vip
                arrow_image.setVisibility(View.GONE);
                vips_show_image.setImageResource(R.drawable.jiangbei_huiyuan);
                vips_count_tv.setText("高级会员");
            } else if (User.vip.equals("2")) {
                arrow_image.setVisibility(View.GONE);
                vips_show_image.setImageResource(R.drawable.gold_huiyuan);
                vips_count_tv.setText("金卡会员");
            } else if (User.vip.equals("3")) {
                arrow_image.setVisibility(View.GONE);
                vips_show_image.setImageResource(R.drawable.zuanshi_huiyuan);
                vips_count_tv.setText("钻石会员");
            } else if (User.vip.equals("4")) {
                arrow_image.setVisibility(View.GONE);
                vips_show_image.setImageResource(R.drawable.k_yingkahuiyuan);
                vips_count_tv.setText("银卡会员");
            } else if (User.vip.equals("5")) {
                arrow_image.setVisibility(View.GONE);
                vips_show_image.setImageResource(R.drawable.k_glay_glass);
                vips_count_tv.setText("会员");
            } else {
                arrow_image.setVisibility(View.VISIBLE);
                vips_show_image.setVisibility(View.GONE);
                vips_count_tv.setText("  非会员");
            }

            // Merchant marker icon, with a content description that accessibility services read
            // aloud.
            login_type_image.setVisibility(View.VISIBLE);
            login_type_image.setImageResource(R.drawable.more_shop);
            login_type_image.setContentDescription("商户");
        } else if (User.userType.equals("0")) {//买家
            LinearLayout.LayoutParams ff = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(x.app(), 150));
            storeInfoModifyLayout.setLayoutParams(ff);
            LinearLayout.LayoutParams ff1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ff1.setMargins(DensityUtil.dip2px(x.app(), 15), 0, 0, 0);
            buyerInfo_liner.setLayoutParams(ff1);

            sellerQZ_liner.setVisibility(View.GONE);
            sellerInfo_liner.setVisibility(View.VISIBLE);
            vip_count_liner.setVisibility(View.GONE);
            login_type_image_shop.setVisibility(View.VISIBLE);
            vip_image.setVisibility(View.GONE);
            userinfo_nick_name.setVisibility(View.GONE);

            // For buyers, the type icon appears only when lesseeStatus is exactly "1".
            if (User.lesseeStatus.equals("1")) {//租户
                login_type_image.setVisibility(View.VISIBLE);
                login_type_image.setImageResource(R.drawable.more_buyer_v);
                login_type_image.setContentDescription("租户");
            } else {
                login_type_image.setVisibility(View.GONE);
            }
        } else {
            // For any other type the nick text view is shown; when logged out, the branch below
            // fills it with the login/register prompt.
            sellerQZ_liner.setVisibility(View.GONE);
            sellerInfo_liner.setVisibility(View.GONE);
            userinfo_nick_name.setVisibility(View.VISIBLE);
            login_type_image.setVisibility(View.GONE);
            LinearLayout.LayoutParams ff = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(x.app(), 160));
            storeInfoModifyLayout.setLayoutParams(ff);
            LinearLayout.LayoutParams ff1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ff1.gravity = Gravity.CENTER;
            buyerInfo_liner.setLayoutParams(ff1);
        }


        // 拿到名字进行头象的设置
        if (User.userId != null && User.userId.length() > 0) { // 用户登录之后

            // set head image
            if (User.avatar != null && User.avatar.length() > 0) {
                // 有头象
                String faceImg = MyString.toSelecctImagPath(User.avatar, 500);

                // The avatar URL is stored in list so the click listener below can hand
                // ImageDetailShow a one-item list.
                list.clear();
                list.add(faceImg);

                // Uses its own options (radius 10, GIFs not ignored) instead of the imageOptions
                // field; the face background shows while loading and on failure.
                x.image().bind(userinfo_faceimage, faceImg,
                        new ImageOptions.Builder()
                                .setRadius(10)
                                .setIgnoreGif(false)
                                .setLoadingDrawableId(R.drawable.userinfo_faceimg_bg)
                                .setFailureDrawableId(
                                        R.drawable.userinfo_faceimg_bg)
                                .build());
                userinfo_faceimage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                ImageDetailShow.class);
                        intent.putExtra("thisPicUrl", list);
                        intent.putExtra("isSDCard", false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);

                    }
                });
            }
            // Merchants are named by shop name, falling back to nick when shopname is empty.
            // Others use nick, or the placeholder text when nick is null or empty.
            if (User.userType != null && User.userType.equals("1")) {
                if (User.shopname.length() > 0) {
                    seller_name_tv.setText(User.shopname);
                } else {
                    seller_name_tv.setText(User.nick);
                }
            } else {
                //nick显示用户昵称
                if (User.nick != null && User.nick.length() > 0) {
                    seller_name_tv.setText(User.nick);
                } else {
                    seller_name_tv.setText("未设置");
                }
            }
            // These listeners are set again on every setData call. setOnClickListener replaces the
            // previous listener, so they do not stack.
            seller_name_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            MyInfoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            });
            // The shop-type marker opens the profile screen, the same as tapping the name.
            login_type_image_shop.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            MyInfoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            });
        } else { // 用户未登录的时候
            // The avatar image is reset and its listener replaced, so after logout a tap opens
            // login instead of the previous avatar preview.
            userinfo_faceimage.setImageResource(R.drawable.userinfo_faceimg_bg);
            userinfo_faceimage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("start", 3);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            });
            userinfo_nick_name.setText("登录/注册");
            userinfo_nick_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }

        // Visibility of the logout row is decided by uuid, whereas the header branch above tests
        // userId.
        if (User.uuid.length() == 0) {
            loginout_btn_liner.setVisibility(View.GONE);
        } else {
            loginout_btn_liner.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 快递 版本检查
     */
    int SysVersion;

    /**
     * Fetches the required version once per fragment instance, from init(). The value of
     * android_isShow is read as a string and then parsed, so "240" gives 240. A missing key, a
     * non-numeric value or bad JSON lands in the catch, which leaves SysVersion at 0 and opens the
     * express entries.
     */
    private void getVersion() {
        SysVersion = 0;
        String url = MyString.server("http://203.0.113.12:15221/shop_android_apppush_json.htm");
        XUtilsHttp.Get(url, null, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject js = new JSONObject(result);
                    SysVersion = Integer.valueOf(js.getString("android_isShow"));
                } catch (Exception e) {
                    e.printStackTrace();
                    SysVersion = 0;
                }
            }
        });
    }

    private void VipShowDialog(String msg) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(
                getActivity(),
                com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        // Tapping outside or pressing back closes the dialog, and its single button also dismisses
        // it.
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);

        // The width is five sixths of the screen width in integer pixels, so a 1080px screen gives
        // 900px; the height wraps the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()) * 5 / 6,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow()
                .getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);

        final TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText(msg);
        final Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    ;

    public void createDialog() {
        dialog = new Dialog(getActivity(), R.style.dialog);
        // Built once and not shown here; show() has to be called on dialog. Confirming opens
        // LoginActivity with start=3 and closes the prompt, while cancelling only closes it.
        View v = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fenxiangdialog, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.sureButton);
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                intent.putExtra("start", 3);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    public void checkVersion() {

    }

    private void createDialog_exit() {
        dialog_exit = new Dialog(getActivity(), R.style.dialog);
        View v = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

        alter_dialog_title.setText("提示");

        alter_dialog_content.setText("确定退出当前账号吗？");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: a toast, then message 1 scheduled for 500 ms later, then the
                // dialog closes and QuitApp.quit() runs. The login screen therefore opens from the
                // handler after quit() has been called.
                DefaultToast.shortToast(x.app(),
                        "正在退出...");
                mHandler.sendEmptyMessageDelayed(1, 500);
                dialog_exit.dismiss();
                QuitApp quit = new QuitApp(getActivity(), sp);
                quit.quit();
            }
        });
    }

    ;

    /******************************************
     * 公告
     ********************************/
    private void setGongGao() {
        // Logged-out users get no notice. The method returns before looking up any view, so
        // info_layout stays null.
        if (User.uuid == null || User.uuid.length() == 0) {
            return;
        }
        info_layout = (LinearLayout) mainview
                .findViewById(R.id.activity_main_service_info_layout);

        service_info = (AutoMarqueeText) mainview
                .findViewById(R.id.activity_main_service_info);
        // Starts disabled, so a tap before the response arrives cannot open AdvertWebView while
        // url is still unset.
        service_info.setEnabled(false);
        service_info.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent theme = new Intent(getActivity(), AdvertWebView.class);
                // url is read at tap time, so the tap opens whichever notice URL the last response
                // stored.
                theme.putExtra("targetid", url);
                startActivity(theme);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        Map<String, Object> map = new HashMap<String, Object>();

        // Sends an empty parameter map; the response holds two notices, n1 and n2.
        XUtilsHttp.Post(MyString.server("http://203.0.113.12:15222/api/notice.php"),
                map, new XutilsCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        try {
                            infobean = JSON.parseObject(result,
                                    infoBean.class);
                            // Merchants (type "1") read n1 and everyone else reads n2. The getters
                            // return "" for null fields, so a notice without a title hides the bar
                            // and one without a URL leaves the text disabled. A response missing
                            // n1 or n2 throws, and the catch hides the bar.
                            if ("1".equals(User.userType)) {// 输出商家信息
                                title = infobean.getN1().getN_title();
                                url = infobean.getN1().getN_url();
                            } else {// 输出采购商信息
                                title = infobean.getN2().getN_title();
                                url = infobean.getN2().getN_url();
                            }

                            if (title.length() == 0) {
                                info_layout.setVisibility(View.GONE);
                            } else {
                                service_info.setText(title);
                                info_layout.setVisibility(View.VISIBLE);
                            }

                            if (url.length() == 0) {
                                service_info.setEnabled(false);
                            } else {
                                service_info.setEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            info_layout.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // On a network error the text falls back to a fixed notice, and the
                        // visibility of info_layout is left as it was.
                        service_info.setText("温馨提示：不受理到付快递");
                    }
                });
    }

    /**
     * fastjson model for the notice response. N1Bean and N2Bean have the same fields and differ
     * only in which user type reads them.
     */
    private static class infoBean {

        private N1Bean n1;
        private N2Bean n2;

        public N1Bean getN1() {
            return n1;
        }

        public void setN1(N1Bean n1) {
            this.n1 = n1;
        }

        public N2Bean getN2() {
            return n2;
        }

        public void setN2(N2Bean n2) {
            this.n2 = n2;
        }

        public static class N2Bean {
            private String n_id;
            private String n_title;
            private String n_url;

            public String getN_id() {
                return n_id;
            }

            public void setN_id(String n_id) {
                this.n_id = n_id;
            }

            public String getN_title() {
                // Null becomes "", so setGongGao can call length() on the title and URL without
                // its own null checks.
                return n_title == null ? "" : n_title;
            }

            public void setN_title(String n_title) {
                this.n_title = n_title;
            }

            public String getN_url() {
                return n_url == null ? "" : n_url;
            }

            public void setN_url(String n_url) {
                this.n_url = n_url;
            }
        }

        public static class N1Bean {
            private String n_id;
            private String n_title;
            private String n_url;

            public String getN_id() {
                return n_id;
            }

            public void setN_id(String n_id) {
                this.n_id = n_id;
            }

            public String getN_title() {
                // Same null-to-empty rule as N2Bean, applied to the merchant notice.
                return n_title == null ? "" : n_title;
            }

            public void setN_title(String n_title) {
                this.n_title = n_title;
            }

            public String getN_url() {
                return n_url == null ? "" : n_url;
            }

            public void setN_url(String n_url) {
                this.n_url = n_url;
            }
        }
    }


    /**
     * Builds and shows a fresh dialog with the given content on each call, and both buttons only
     * dismiss it. The local dialog_exit shadows the field of the same name, so the logout dialog
     * is not touched.
     */
    public void createDialog_notAccess(String content) {
        final Dialog dialog_exit = new Dialog(getActivity(), R.style.dialog);
        View v = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alterdialog_layout, null);
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);

        alter_dialog_title.setText("通知");

        alter_dialog_content.setText(content);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });
        sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();

            }
        });
        dialog_exit.show();
    }


    private void homeInfo() {
        String Url = MyString.APP_SERVER_PATH + "login/circle/homepage.htm";

        // maps is a shared field, so it is cleared here to keep parameters from a previous call
        // out of this request.
        maps.clear();

        // The request is sent only when uuid has at least 10 characters. Shorter or empty values
        // skip the call and leave the counters unchanged.
        if (!User.uuid.equals("") && User.uuid.length() >= 10) {

            maps.put("uuid", User.uuid);
            XUtilsHttp.Get(Url, maps,
                    new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // A response containing the session-parameter marker after its first
                            // character opens LoginActivity. Otherwise the body is parsed into
                            // GZInfoBean and its counts are written to the counters as text.
                            if (result.indexOf("sessionId参数") > 0) {
                                Intent intent = new Intent(x.app(),
                                        LoginActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else if (result != null) {

                                GZInfoBean gzInfoBean = JSON.parseObject(
                                        result, GZInfoBean.class);
                                dt_tv.setText(gzInfoBean.getNewsCount());
                                fensi_tv.setText(gzInfoBean.getFansCount());
                                gz_tv.setText(gzInfoBean.getFollowCount());
                            } else {
                                DefaultToast.shortToastImage(x.app(),
                                        "获取数据失败", 0);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            // Request errors show the server_error string as a toast.
                            DefaultToast.shortToast(x.app(),
                                    getString(R.string.server_error));
                        }
                    });
        }
    }

    /**
     * Community counters and their tap-absorbing rows, all assigned in initView.
     */
    private TextView dt_tv, fensi_tv, gz_tv;
    private LinearLayout dt_liner, fensi_liner, gz_liner;
    /**
     * Parameter map reused by each homeInfo call.
     */
    private Map<String, Object> maps = new HashMap<String, Object>();

    /**
     * fastjson model of the community homepage response. The three counts are kept as strings and
     * set directly on the counter views, and userInfo carries the profile fields.
     */
    public static class GZInfoBean {

        private String newsCount;
        private String followCount;
        private UserInfoBean userInfo;
        private String fansCount;

        public String getNewsCount() {
            return newsCount;
        }

        public void setNewsCount(String newsCount) {
            this.newsCount = newsCount;
        }

        public String getFollowCount() {
            return followCount;
        }

        public void setFollowCount(String followCount) {
            this.followCount = followCount;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public String getFansCount() {
            return fansCount;
        }

        public void setFansCount(String fansCount) {
            this.fansCount = fansCount;
        }

        public static class UserInfoBean {

            private String userId;
            private String mobile;
            private String userName;
            private String userType;
            private String shopId;
            private String avatar;
            private String vipShop;
            /**
             * Declared as Object, so fastjson accepts the value whatever JSON type it arrives as.
             */
            private Object lesseeStatus;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getVipShop() {
                return vipShop;
            }

            public void setVipShop(String vipShop) {
                this.vipShop = vipShop;
            }

            public Object getLesseeStatus() {
                return lesseeStatus;
            }

            public void setLesseeStatus(Object lesseeStatus) {
                this.lesseeStatus = lesseeStatus;
            }
        }
    }


}
