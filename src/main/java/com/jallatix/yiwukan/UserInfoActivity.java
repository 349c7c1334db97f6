/*
 * Builds the user-centre screen, whose grid menu, title and login controls depend on User.userType
 * and on whether User.uuid is empty. Merchants ("1") and individuals ("0") each get their own
 * menu; any other type gets a guest menu that sends most taps to LoginActivity. onCreate wires the
 * views in setUi, creates the main-thread handler, and then calls loadUserInfo. loadUserInfo loads
 * the avatar and, for logged-in merchants, the credit on a worker thread, and posts the results
 * back to the handler. The handler draws them and ends the pull-to-refresh of the elastic scroll
 * view. The scroll position is saved in onPause and restored in onResume.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.bbs.Blog_total;
import com.jallatix.buyerorder.NewBuyerOrderActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.PurchaseListActivity;
import com.jallatix.goodsstore.ReleaseGoodsActivity;
import com.jallatix.goodsstore.Shdz;
import com.jallatix.goodsstore.ShopCarNew;
import com.jallatix.goodsstore.ShouCangJiaTabActivity;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.sellerorder.SellerOrderActivity;
import com.jallatix.utils.ElasticScrollView;
import com.jallatix.utils.MyGridView;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity keeps no login state of its own; every branch reads the static fields of User, so
 * the menu built in setUi reflects the user type at creation time and is not rebuilt on resume.
 */
public class UserInfoActivity extends Activity {
    /**
     * 按下"再按一次退出程序"
     */
    private Boolean isExit = false;

    /**
     * 用户头像
     */
    private ImageView userinfo_faceimage;
    /**
     * 用户昵称
     */
    private TextView userinfo_nick_name;
    /**
     * 用户积分
     */
    private TextView userinfo_user_jifen;

    /**
     * 修改店铺信息等的链接
     */
    private RelativeLayout storeInfoModifyLayout;

    MyIo io = new MyIo();

    String resoust = "";

    /**
     * 离开activity的时候保存滚动条位置
     */
    int y = 0;
    /**
     * Stays true until the first onResume, so the saved offset y is not applied before onPause has
     * recorded one.
     */
    boolean isFirst = true;
    /**
     * Holds the last credit text from a successful shopCredit response; the "我的资料" entries pass it
     * as the "jifen" extra, so a tap before the response arrives sends an empty string.
     */
    String jifenString = "";
    private ImageButton shopCarBackButton;
    private TextView titleName;
    /**
     * Looked up from the shared top navigation bar and hidden in setUi.
     */
    Button replesButton;
    // 需要登录的下拉刷新
    ElasticScrollView scrollView;
    // 提前显示的gridview布局
    MyGridView gridView;
    /**
     * Shown only when User.uuid is empty, in place of the nickname.
     */
    Button dengluButton;
    SharedPreferences sp;

    // 没有登录前的菜单
    String noLoginText[] = { "我的资料", "收藏夹", "访问统计", "订单管理", "我的订单",
            "论坛", "精准营销", "地图应用", "商品管理", "采购中心", "上传商品", "购物车", "收货地址",
            "修改密码" };

    /**
     * Paired by index with noLoginText: setUi loops over the text array's length and reads this
     * array at the same index, so it must be at least as long (both hold 14 entries). The click
     * switch also depends on this order.
     */
    int noLoginImage[] = { R.drawable.userinfo_mayinfo_button,
            R.drawable.userinfo_collect_button, R.drawable.userinfo_tongji_button,
            R.drawable.userinfo_dingdan_button, R.drawable.mydingdan_selector,
            R.drawable.userinfo_luntan_button, R.drawable.jingzhunyingxiaobutton,
            R.drawable.infodituyingyong, R.drawable.userinfo_shangpinguanli_button,
            R.drawable.caigouzhongxinbutton, R.drawable.shangchuanbutton,
            R.drawable.jinhuodanbutton, R.drawable.userinfo_address_button,
            R.drawable.userinfo_password_button };

    // 商家的登陆菜单
    String shangjiaText[] = { "我的资料", "精准营销", "访问统计", "上传商品", "商品管理",
            "订单管理", "我的订单", "购物车", "收货地址", "论坛", "地图应用", "采购中心", "修改密码" };

    /**
     * Matched index by index with shangjiaText (13 entries each); the merchant click switch reads
     * positions in this same order, so an insertion here must move the case labels as well.
     */
    int shangjiaImage[] = { R.drawable.userinfo_mayinfo_button,
            R.drawable.jingzhunyingxiaobutton, R.drawable.userinfo_tongji_button,
            R.drawable.shangchuanbutton, R.drawable.userinfo_shangpinguanli_button,
            R.drawable.userinfo_dingdan_button, R.drawable.mydingdan_selector,
            R.drawable.jinhuodanbutton, R.drawable.userinfo_address_button,
            R.drawable.userinfo_luntan_button, R.drawable.infodituyingyong,
            R.drawable.caigouzhongxinbutton, R.drawable.userinfo_password_button };

    // 个人的登陆菜单
    String gerenText[] = { "我的资料", "采购中心", "收藏夹", "购物车", "我的订单", "收货地址",
            "论坛", "地图应用", "修改密码" };

    /**
     * Matched index by index with gerenText (9 entries each) and with the case labels of the
     * individual click switch.
     */
    int gerenImage[] = { R.drawable.userinfo_mayinfo_button, R.drawable.caigouzhongxinbutton,
            R.drawable.userinfo_collect_button, R.drawable.jinhuodanbutton,
            R.drawable.mydingdan_selector, R.drawable.userinfo_address_button,
            R.drawable.userinfo_luntan_button, R.drawable.infodituyingyong,
            R.drawable.userinfo_password_button };

    /**
     * Created in setHandler on the main thread, so it runs handleMessage there; the worker threads
     * in loadUserInfo and in the retry branch only post Messages to it.
     */
    Handler handler;

    /**
     * Backing data for the grid's SimpleAdapter; setUi clears it before filling, so only one
     * menu's items are ever in it.
     */
    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * Static, so it is visible to other classes; each onResume resets it to whether User.uuid is
     * non-empty at that moment.
     */
    public static boolean lasttimestate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUi must run before setHandler and loadUserInfo, because the handler writes to views
        // that setUi looks up; setHandler must run before loadUserInfo, whose thread reads the
        // handler field.
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        setContentView(R.layout.user_info);
        setUi();
        setHandler();
        // Passing 0 skips the one-second delay that loadUserInfo applies on pull-to-refresh.
        loadUserInfo(0);
    }

    @Override
    protected void onResume() {
        // On every resume but the first, jumps to the offset that onPause saved, then asks for a
        // smooth scroll to the same offset.
        if (!isFirst) {
            scrollView.scrollTo(0, y);
            scrollView.smoothScrollTo(0, y);
        }
        if (isFirst) {
            isFirst = false;
        }
        // An empty uuid is treated as logged out throughout this class.
        if (User.uuid.equals("")) {
            lasttimestate = false;
        } else {
            lasttimestate = true;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Recorded here so that onResume can restore the position after another activity has
        // covered this one.
        y = scrollView.getScrollY();
        super.onPause();
    }

    /**
     * Inflates the scrollable content, picks one of three menus by User.userType, and attaches a
     * click switch keyed by grid position. It then sets the title, the credit line, the nickname
     * or login button, and the store-settings tap target. All branches test the same static User
     * fields, so a user type other than "0" or "1" gets the guest menu and no store-settings
     * listener.
     */
    public void setUi() {
        scrollView = (ElasticScrollView) findViewById(R.id.userinfo_scrollview);
        // The content is inflated without a parent and handed to the elastic scroll view below, so
        // its child views are found through childView, not through findViewById on the activity.
        View childView = getLayoutInflater().inflate(R.layout.userinfo_scrollview_contain, null);
        storeInfoModifyLayout = (RelativeLayout) childView.findViewById(R.id.storeInfoModifyLayout);
        scrollView.requestChildFocus(storeInfoModifyLayout, null);
        gridView = (MyGridView) childView.findViewById(R.id.nologin_grid);
        // Adds the inflated content at index 1 of the scroll view.
        scrollView.addChild(childView, 1);
        // A pull-to-refresh calls loadUserInfo(1), and that run ends by calling onRefreshComplete
        // through the handler.
        scrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo(1);
            }
        });
        // gridView布局的加载
        if (User.userType.equals("1")) {
            // 商家
            list.clear();
            // Each item maps "text" to the label and "image" to a drawable resource id, the two
            // keys the adapter below binds.
            for (int i = 0; i < shangjiaText.length; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("text", shangjiaText[i]);
                item.put("image", shangjiaImage[i]);
                list.add(item);
            }
            // SimpleAdapter binds the "image" value to userinfo_grid_image and the "text" value to
            // userinfo_grid_text in each userinfo_grid_item cell.
            SimpleAdapter saImageItems = new SimpleAdapter(this, list,
                    R.layout.userinfo_grid_item, new String[] { "image", "text" }, new int[] {
                    R.id.userinfo_grid_image, R.id.userinfo_grid_text });
            gridView.setAdapter(saImageItems);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // arg2 is the tapped position in shangjiaText. For example, position 3 is
                    // "上传商品" and opens ReleaseGoodsActivity; a position with no case opens
                    // nothing.
                    switch (arg2) {
                        case 0:
                            Intent intent00 = new Intent(UserInfoActivity.this,
                                    MyInfo.class);
                            // Forwards the credit loaded by loadUserInfo, so MyInfo can show it
                            // without fetching it again.
                            intent00.putExtra("jifen", jifenString);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent00);
                            break;
                        case 1:
                            // 精准营销
                            Intent intent09 = new Intent(UserInfoActivity.this,
                                    AccurateMarketActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent09);
                            break;
                        case 2:
                            // 访问统计
                            Intent intent010 = new Intent(UserInfoActivity.this,
                                    AverageChart.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent010);
                            break;
                        case 3:
                            Intent intent01 = new Intent(UserInfoActivity.this,
                                    ReleaseGoodsActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent01);
                            break;
                        case 4:
                            Intent intent06 = new Intent(UserInfoActivity.this,
                                    ShopsGoodsMangmentActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent06);
                            break;
                        case 5:
                            Intent intent03 = new Intent(UserInfoActivity.this,
                                    SellerOrderActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent03);
                            break;
                        case 6:
                            Intent intent088 = new Intent(UserInfoActivity.this,
                                    NewBuyerOrderActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent088);
                            break;
                        case 7:
                            Intent intent089 = new Intent(UserInfoActivity.this, ShopCarNew.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent089);
                            break;
                        case 8:
                            Intent intent090 = new Intent(UserInfoActivity.this, Shdz.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent090);
                            break;
                        case 9:
                            Intent intent07 = new Intent(UserInfoActivity.this,
                                    Blog_total.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            // Every route to Blog_total in this class passes where = 1.
                            intent07.putExtra("where", 1);
                            UserInfoActivity.this.startActivity(intent07);
                            break;
                        case 11:
                            Intent intent08 = new Intent(UserInfoActivity.this,
                                    PurchaseListActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent08);
                            break;
                        case 12:
                            // 修改密码
                            Intent intent10 = new Intent(UserInfoActivity.this,
                                    ModifyPassword.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent10);
                    }
                }
            });
        } else if (User.userType.equals("0")) {
            // 个人
            list.clear();
            // The same build as the merchant branch, but over the nine entries of gerenText and
            // gerenImage.
            for (int i = 0; i < gerenText.length; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("text", gerenText[i]);
                item.put("image", gerenImage[i]);
                list.add(item);
            }
            SimpleAdapter saImageItems = new SimpleAdapter(this, list,
                    R.layout.userinfo_grid_item, new String[] { "image", "text" }, new int[] {
                    R.id.userinfo_grid_image, R.id.userinfo_grid_text });
            gridView.setAdapter(saImageItems);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Positions follow gerenText; for example, position 1 is "采购中心" and opens
                    // PurchaseListActivity, and position 8 is "修改密码".
                    switch (arg2) {
                        case 0:
                            Intent intent = new Intent(UserInfoActivity.this,
                                    MyInfo.class);
                            intent.putExtra("jifen", jifenString);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent);
                            break;
                        case 1:
                            // 采购中心
                            Intent intent7 = new Intent(UserInfoActivity.this,
                                    PurchaseListActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent7);
                            break;
                        case 2:
                            Intent intent1 = new Intent(UserInfoActivity.this,
                                    ShouCangJiaTabActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent1);
                            break;
                        case 3:
                            Intent intent5 = new Intent(UserInfoActivity.this,
                                    ShopCarNew.class);
                            UserInfoActivity.this.startActivity(intent5);
                            // This entry, unlike the other individual entries, also closes this
                            // activity after starting the cart screen.
                            UserInfoActivity.this.finish();
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 4:
                            Intent intent3 = new Intent(UserInfoActivity.this,
                                    NewBuyerOrderActivity.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent3);
                            break;
                        case 5:
                            Intent intent2 = new Intent(UserInfoActivity.this, Shdz.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent2);
                            break;
                        case 6:
                            Intent intent4 = new Intent(UserInfoActivity.this,
                                    Blog_total.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            intent4.putExtra("where", 1);
                            UserInfoActivity.this.startActivity(intent4);
                            break;
                        case 8:
                            // 修改密码
                            if (User.userId.startsWith("qq") == true) {

                                Toast.makeText(getApplicationContext(), "QQ帐号登陆，不支持修改密码。",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent8 = new Intent(UserInfoActivity.this,
                                        ModifyPassword.class);
                                AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                                UserInfoActivity.this.startActivity(intent8);
                            }
                    }
                }
            });
        } else {
            // 默认状态
            list.clear();
            // Guest menu, used for any userType other than "1" or "0", including an empty one.
            for (int i = 0; i < noLoginText.length; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("text", noLoginText[i]);
                item.put("image", noLoginImage[i]);
                list.add(item);
            }
            SimpleAdapter saImageItems = new SimpleAdapter(this, list,
                    R.layout.userinfo_grid_item, new String[] { "image", "text" }, new int[] {
                    R.id.userinfo_grid_image, R.id.userinfo_grid_text });
            gridView.setAdapter(saImageItems);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Positions follow noLoginText. Each guest case except 5 opens LoginActivity
                    // with that entry's own "start" value and then finishes this screen, so
                    // returning does not land on the guest menu.
                    switch (arg2) {
                        case 0:
                            // 我的资料
                            Intent intent21 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            // The "start" values differ per entry, such as 21 for position 0 and
                            // 102 for position 13, so LoginActivity receives which entry was
                            // tapped.
                            intent21.putExtra("start", 21);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent21);
                            UserInfoActivity.this.finish();
                            break;
                        case 1:
                            // 收藏夹
                            Intent intent22 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent22.putExtra("start", 22);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent22);
                            UserInfoActivity.this.finish();
                            break;
                        case 2:
                            // 游客的访问统计跳转
                            Intent intent34 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent34.putExtra("start", 34);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent34);
                            UserInfoActivity.this.finish();
                            break;
                        case 3:
                            // 订单管理
                            Intent intent23 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent23.putExtra("start", 23);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent23);
                            UserInfoActivity.this.finish();
                            break;
                        case 4:
                            // 我的订单
                            Intent intent880 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent880.putExtra("start", 100);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent880);
                            UserInfoActivity.this.finish();
                            break;
                        // The forum is the one guest entry opened without logging in, but it still
                        // finishes this screen like the others.
                        case 5:
                            Intent intent24 = new Intent(UserInfoActivity.this,
                                    Blog_total.class);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            intent24.putExtra("where", 1);
                            UserInfoActivity.this.startActivity(intent24);
                            UserInfoActivity.this.finish();
                            break;
                        case 6:
                            // 精准营销
                            Intent intent25 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent25.putExtra("start", 25);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent25);
                            UserInfoActivity.this.finish();
                            break;
                        case 8:
                            // 商品管理
                            Intent intent27 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent27.putExtra("start", 27);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent27);
                            UserInfoActivity.this.finish();
                            break;
                        case 9:
                            // 采购中心
                            Intent intent28 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent28.putExtra("start", 28);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent28);
                            UserInfoActivity.this.finish();
                            break;
                        case 10:
                            // 上传商品
                            Intent intent40 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent40.putExtra("start", 40);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent40);
                            UserInfoActivity.this.finish();
                            break;
                        case 11:
                            // 购物车
                            Intent intent41 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent41.putExtra("start", 101);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent41);
                            UserInfoActivity.this.finish();
                            break;
                        case 12:
                            Intent intent29 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent29.putExtra("start", 29);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent29);
                            UserInfoActivity.this.finish();
                            break;
                        case 13:
                            // 修改密码
                            Intent intent30 = new Intent(UserInfoActivity.this,
                                    LoginActivity.class);
                            intent30.putExtra("start", 102);
                            AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                            UserInfoActivity.this.startActivity(intent30);
                            UserInfoActivity.this.finish();
                            break;
                    }

                }
            });
        }

        // 用户头像
        userinfo_faceimage = (ImageView) childView.findViewById(R.id.userinfo_faceimage);
        // 用户昵称
        userinfo_nick_name = (TextView) childView.findViewById(R.id.userinfo_nick_name);
        userinfo_user_jifen = (TextView) childView.findViewById(R.id.userinfo_user_jifen);
        dengluButton = (Button) childView.findViewById(R.id.dengluButton);
        // Draws the nickname in synthetic bold through its Paint, with no bold font resource.
        userinfo_nick_name.getPaint().setFakeBoldText(true);
        // 标题
        titleName = (TextView) findViewById(R.id.top_nav1_title);
        // Only merchants see the credit line; for everyone else it is GONE, and loadUserInfo never
        // requests a credit for them.
        if (User.userType.equals("1")) {
            titleName.setText("商铺中心");
            userinfo_user_jifen.setVisibility(View.VISIBLE);
        } else {
            titleName.setText("用户中心");
            userinfo_user_jifen.setVisibility(View.GONE);
        }
        shopCarBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
        // The back button and the right-hand button of the shared top bar are hidden, because this
        // screen is left with the double-press in onBackPressed.
        shopCarBackButton.setVisibility(View.GONE);
        replesButton = (Button) findViewById(R.id.top_nav1_search);
        replesButton.setVisibility(View.GONE);

        // Logged out: the nickname is hidden and the login button opens LoginActivity with "start"
        // 43, then finishes this screen.
        if (User.uuid.equals("")) {
            userinfo_nick_name.setVisibility(View.GONE);
            dengluButton.setVisibility(View.VISIBLE);
            dengluButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    intent.putExtra("start", 43);
                    AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                    UserInfoActivity.this.startActivity(intent);
                    UserInfoActivity.this.finish();
                }
            });
        } else {
            // Logged in: shows User.nick as read when setUi runs; a later refresh does not update
            // it.
            userinfo_nick_name.setText(User.nick);
        }
        // 监听事件
        if (User.userType.equals("1")) {
            // 商家
            // 点击昵称进入店铺设置界面
            userinfo_nick_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent07 = new Intent(UserInfoActivity.this,
                            StoreInfoModifyActivity.class);
                    AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                    UserInfoActivity.this.startActivity(intent07);
                }
            });
            // For merchants, both the nickname and the whole header area open
            // StoreInfoModifyActivity.
            storeInfoModifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent07 = new Intent(UserInfoActivity.this,
                            StoreInfoModifyActivity.class);
                    AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                    UserInfoActivity.this.startActivity(intent07);
                }
            });
        } else if (User.userType.equals("0")) {
            // 个人
            storeInfoModifyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For individuals the header opens MyInfo with the same "jifen" extra as the
                    // first grid entry; the nickname has no listener in this branch.
                    Intent intent07 = new Intent(UserInfoActivity.this,
                            MyInfo.class);
                    intent07.putExtra("jifen", jifenString);
                    AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
                    UserInfoActivity.this.startActivity(intent07);
                }
            });
        }
	}

	/**
	 * 加载用户头像
	 */
	private void loadUserInfo(final int refresh) {
		// All network and SD-card work runs here, off the main thread; every result goes back as a
		// Message, and the views are touched only in the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A non-zero refresh comes from pull-to-refresh. The one-second sleep runs before
				// any request; an interrupt is only printed, and the load goes on.
				if(refresh!=0){
					try {
//						刷新时间
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// msg carries the avatar result (what 1) or, if anything in the try block throws,
				// the failure (what 0).
				Message msg = new Message();
				try {
					// The avatar URL is built from User.bbsId with size=middle; it is also the key
					// of the cache file below.
					String imgUrlString = MyString.server("http://bbs.jallatix.com/uc_server/avatar.php?uid=")
							+ User.bbsId + "&size=middle";

					// The full avatar URL, URL-encoded, becomes the cache file name. For bbsId 123
					// it is
					// "http%3A%2F%2Fbbs.jallatix.com%2Fuc_server%2Favatar.php%3Fuid%3D123%26size%3Dmiddle.cache"
					// under yunzhonggou/ImageCache/.
					String cachePathString = MyIo.getSDPATH() + "yunzhonggou/ImageCache/"
							+ URLEncoder.encode(imgUrlString) + ".cache";
					// Tries the SD-card cache first; a null result leads to the network fetch
					// further down.
					Bitmap bit = MyIo.getSdBitmap(cachePathString);
					// Guests and individuals post what 4, which ends the refresh by itself because
					// no credit request follows. A merchant with an empty uuid also takes this
					// path.
					if (User.uuid.equals("") || User.userType.equals("0")) {
						Message msg2 = new Message();
						msg2.what = 4;
						handler.sendMessage(msg2);
					}
					// A logged-in merchant fetches the credit synchronously on this thread before
					// the avatar is resolved, so a slow credit request also delays the avatar
					// message.
					if (!User.uuid.equals("") && User.userType.equals("1")) {
						String urlApi = MyString.APP_SERVER_PATH + "login/shopCredit.htm?uuid="
								+ User.uuid;
						String resoust = MyIo.HttpGet(urlApi);
						// A response containing "sysError" posts what 3 first and then still posts
						// the same text as what 2. The handler therefore shows the timeout text at
						// once, and the retry's what 2 replaces it later.
						if (resoust.indexOf("sysError") >= 0) {
							Message msg2 = new Message();
							msg2.what = 3;
							handler.sendMessage(msg2);
						}
						// The raw response body becomes the credit text; the handler prefixes it
						// with "积分：".
						Message msg1 = new Message();
						msg1.what = 2;
						msg1.obj = resoust;
						handler.sendMessage(msg1);
					}
					// The network fetch runs only on a cache miss; it may still return null, and
					// the handler then draws the default face.
					if (bit == null) {
						bit = MyIo.returnBitMap(User.getUserFaceUrl(User.bbsId));
					}
					// The avatar message is sent last, after any what 4, 3 or 2 from this run.
					msg.what = 1;
					msg.obj = bit;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception, such as one from HttpGet or from the cache read, ends up
					// here. Messages sent before the throw stay queued, so a what 2 can still
					// arrive ahead of this what 0.
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void setHandler() {
		// Dispatches on msg.what: 1 draws the avatar, 0 reports a timeout, 2 shows the credit, 3
		// retries the credit once, and 4 ends the refresh for non-merchants. The argument passed
		// to onRefreshComplete is 0 on failure or an empty credit, 1 on success, and 2 when logged
		// out.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Bitmap bit = (Bitmap) msg.obj;
					// A null bitmap, from a cache miss followed by a failed fetch, falls back to
					// the def_face drawable, so the avatar slot is never left empty.
					if (bit == null) {
						// 加载一个默认的头像
						BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
								R.drawable.def_face);
						Bitmap bm = bd.getBitmap();
						// Both branches pass the bitmap through MyIo.toRoundCorner with 90 before
						// display.
						bit = MyIo.toRoundCorner(bm, 90);
						userinfo_faceimage.setImageBitmap(bit);
					} else {
						bit = MyIo.toRoundCorner(bit, 90);
						userinfo_faceimage.setImageBitmap(bit);
					}
				} else if (msg.what == 0) {
					// Shows the timeout toast for any exception in the worker, not only a network
					// timeout, and ends the refresh with 0.
					Toast.makeText(UserInfoActivity.this, "链接超时", Toast.LENGTH_LONG).show();
					scrollView.onRefreshComplete(0);
				}else if(msg.what == 2){
					// The check is repeated here because what 2 also carries the raw text of a
					// failed first attempt and the retry's result.
					if(msg.obj.toString().indexOf("sysError")>=0){
						userinfo_user_jifen.setText("积分：链接超时，请稍等。");
						scrollView.onRefreshComplete(0);
					}else{
						// Saved before the empty check, so an empty response still overwrites any
						// earlier credit that was forwarded to MyInfo.
						jifenString = msg.obj.toString();
						userinfo_user_jifen.setText("积分：" + msg.obj.toString());
						// An empty body counts as a failed refresh (0); any other text counts as
						// success (1).
						if(jifenString.equals("")){
							scrollView.onRefreshComplete(0);
						}else{
							scrollView.onRefreshComplete(1);
						}
					}
				}else if(msg.what == 3){
					// 积分获取出错时重新请求一次
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// One retry only. This thread posts what 2 and never what 3, so a
							// second "sysError" just leaves the timeout text on screen.
							String urlApi=MyString.APP_SERVER_PATH+"login/shopCredit.htm?uuid="+User.uuid;
							String resoust =MyIo.HttpGet(urlApi);
							Message msg1 = new Message();
							msg1.what=2;
							msg1.obj=resoust;
							handler.sendMessage(msg1);
						}
					}).start();
				}else if(msg.what == 4){
					// Checked again on the main thread, so the result follows User.uuid at the
					// time the message is handled.
					if(User.uuid.equals("")){
						scrollView.onRefreshComplete(2);
					}else {
						scrollView.onRefreshComplete(1);
					}
				}
				// Called after every branch; messages with other what values fall through to it
				// unchanged.
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onBackPressed() {
		// The first press arms isExit and shows the exit toast. A second press within 2000 ms
		// finishes the activity; after that, the timer resets the flag and the next press starts
		// over.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次返回键退出云中购", Toast.LENGTH_SHORT).show();
			// A new Timer is created for each arming press, and the reset runs on that Timer's own
			// thread.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// Only finishes this activity.
			finish();
		}
	}

}
