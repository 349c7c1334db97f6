/*
 * Lists the promotion keywords bought for one product, fetched from the server into a
 * pull-to-refresh list, and links to the keyword screen for buying another. init and onNewIntent
 * read the product extras; each reload goes through setRefreshing, the refresh listener and
 * getData, which posts uuid and productId and hands the parsed list to the adapter. The handler
 * ends the refresh after a non-empty load. Picture, name and price live in static fields, and the
 * isPay flag makes leaving this screen open the goods management screen instead of only closing.
 */
package com.jallatix.throughtrain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Views.SwitchXRecyclerView;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.util.UIUtils;
import com.jallatix.newmangment.ShopsGoodsMangmentActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ThroughtrainOrdersActivity extends BaseActivity {
    private TextView title;
    private ImageButton back;
    private Button submit_modifyinfo, jiazai_again;
    private String productId;
    private LinearLayout loading_view, net_liner, shopcarisnull_new;
    private SwitchXRecyclerView xRecyclerView;
    private ThroughtrainAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView goTop_image;
    /**
     * Running total of vertical scroll in pixels since the list top or the last go-to-top click;
     * it decides when the go-to-top button shows.
     */
    private float mLastY = 0;
    /**
     * Starts empty and is replaced as a whole by each successful load before being given to the
     * adapter.
     */
    private List<AdwordListsBean.AdwordBeanBean.AdwordListBean> list = new ArrayList<>();
    /**
     * Static, so the values outlive this instance; onNewIntent overwrites each one only when the
     * new intent carries it.
     */
    public static String picture, titles, price;
    private boolean isPay;//该入口判断是从界面购买还是外界购买
    Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhitongche_order_list_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        productId = intent.getStringExtra("productId");
        picture = intent.getStringExtra("productPicture");
        titles = intent.getStringExtra("productName");
        price = intent.getStringExtra("productPrice");
        // isPay falls back to false when the extra is missing, so only callers that set it get the
        // redirect on leaving.
        isPay = intent.getBooleanExtra("isPay", false);
        setHandler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // productId is always replaced, even with null, while the other three extras keep their
        // previous values when absent; isPay is read afresh and falls back to false.
        productId = intent.getStringExtra("productId");
        if (intent.getStringExtra("productPicture") != null) {
            picture = intent.getStringExtra("productPicture");
        }
        if (intent.getStringExtra("productName") != null) {
            titles = intent.getStringExtra("productName");
        }
        if (intent.getStringExtra("productPrice") != null) {
            price = intent.getStringExtra("productPrice");
        }
        isPay = intent.getBooleanExtra("isPay", false);
        // Posting through the handler runs the refresh after the current call returns;
        // setRefreshing(true) then reaches the loading listener's onRefresh, which reloads with
        // the new productId.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                xRecyclerView.setRefreshing(true);
            }
        }, 1);
    }

    @Override
    public void onBackPressed() {
        // Matches the back button: when isPay is set, goods management opens before this screen
        // finishes.
        if (isPay) {
            Intent intentgoodsmanage = new Intent(ThroughtrainOrdersActivity.this, ShopsGoodsMangmentActivity.class);
            startActivity(intentgoodsmanage);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.layout_top_title);
        back = (ImageButton) findViewById(R.id.layout_top_btn);
        submit_modifyinfo = (Button) findViewById(R.id.submit_modifyinfo);
        loading_view = (LinearLayout) findViewById(R.id.loading_view);
        net_liner = (LinearLayout) findViewById(R.id.net_liner);
        shopcarisnull_new = (LinearLayout) findViewById(R.id.shopcarisnull_new);
        jiazai_again = (Button) findViewById(R.id.jiazai_again);
        goTop_image = (ImageView) findViewById(R.id.goTop_image);
        xRecyclerView = (SwitchXRecyclerView) findViewById(R.id.xRecyclerView);

        // The list uses a vertical linear layout; loading more stays disabled until the handler
        // enables it after the first non-empty load.
        layoutManager = new LinearLayoutManager(x.app());
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setLoadingMoreEnabled(false);
        adapter = new ThroughtrainAdapter(x.app());
        xRecyclerView.setAdapter(adapter);
        adapter.switchMode(false);
    }

    @Override
    protected void initData() {
        title.setText("我购买的");
        // Offline at start, pull refresh is disabled and the retry panel is shown instead of
        // starting a refresh.
        if (!MyIo.isConnect2(x.app())) {
            xRecyclerView.setPullRefreshEnabled(false);
            net_liner.setVisibility(View.VISIBLE);
        } else {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    xRecyclerView.setRefreshing(true);
                }
            }, 1);
        }
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPay) {
                    Intent intentgoodsmanage = new Intent(ThroughtrainOrdersActivity.this, ShopsGoodsMangmentActivity.class);
                    startActivity(intentgoodsmanage);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        });
        jiazai_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyIo.isConnect2(x.app())) {
                    // Pull refresh is re-enabled before setRefreshing, because XRecyclerView only
                    // calls onRefresh while pull refresh is enabled.
                    xRecyclerView.setPullRefreshEnabled(true);
                    net_liner.setVisibility(View.GONE);
                    xRecyclerView.setRefreshing(true);
                } else {
                    DefaultToast.shortToastImage(ThroughtrainOrdersActivity.this, "检查是否有网络连接", 2);
                }
            }
        });
        submit_modifyinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword screen with this product's id and the static picture, name and
                // price.
                Intent intent = new Intent(ThroughtrainOrdersActivity.this, ThroughtrainKeyWordActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("productName", titles);
                intent.putExtra("productPicture", picture);
                intent.putExtra("productPrice", price);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with a screen height of 1920 pixels, scrolling down 2000 pixels
                // shows the button, and scrolling back up 200 hides it again, since upward scrolls
                // give a negative dy.
                mLastY += dy;
                if (mLastY > ScreenUtils.getScreenHeight(x.app())) {
                    goTop_image.setVisibility(View.VISIBLE);
                } else {
                    goTop_image.setVisibility(View.GONE);
                }
            }
        });
        goTop_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the jump to position 0 the total is reset, so the button stays hidden
                // until the user scrolls past a screen height again.
                UIUtils.MoveToPosition(layoutManager, xRecyclerView, 0);
                goTop_image.setVisibility(View.GONE);
                mLastY = 0;
            }
        });
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The request is posted through the handler instead of running inside the refresh
                // callback; onLoadMore does nothing, so only a refresh loads data.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        getData();
                    }
                }, 1);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getData() {
        // With no uuid the login screen opens and no request is made.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
            return;
        }
        // Offline, refreshComplete stops the refresh indicator so the list does not stay in the
        // refreshing state.
        if (!MyIo.isConnect2(x.app())) {
            DefaultToast.shortToastImage(ThroughtrainOrdersActivity.this, "网络失去连接，请检查网络是否顺畅！", 2);
            xRecyclerView.refreshComplete();
        } else {
            // The request posts uuid and productId; onSuccess hides the loading view, and onError
            // closes the screen instead.
            loading_view.setVisibility(View.VISIBLE);
            String DataAPI = MyString.APP_SERVER_PATH + "login/ztc/adword/list.htm";
            RequestParams params = new RequestParams(DataAPI);
            params.addBodyParameter("uuid", User.uuid);
            params.addBodyParameter("productId", productId);

            if (JallatixApplication.isShowLog) {
                Logger.getLogger(getClass()).d("adword-list=%s", DataAPI);
            }
            x.http().post(params, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loading_view.setVisibility(View.GONE);

                    // When the response mentions the sessionId parameter, login is opened. The
                    // response is not parsed then.
                    if (result.indexOf("sessionId参数") > 0) {
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        toIntent(intent, true, true);
                        return;
                    }
                    AdwordListsBean adwordListsBean = JSON.parseObject(result, AdwordListsBean.class);
                    // An empty list shows the empty view, clears the adapter and ends the refresh
                    // indicator.
                    if (adwordListsBean.getAdwordBean().getAdwordList().size() == 0) {
                        shopcarisnull_new.setVisibility(View.VISIBLE);
                        list = adwordListsBean.getAdwordBean().getAdwordList();
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        xRecyclerView.refreshComplete();
                    } else {
                        shopcarisnull_new.setVisibility(View.GONE);
                        list = adwordListsBean.getAdwordBean().getAdwordList();
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        // A non-empty list ends the refresh through message 1 of the handler,
                        // which also enables loading more.
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    DefaultToast.shortToastImage(ThroughtrainOrdersActivity.this, "服务器异常", 2);
                    // Any request failure shows a toast and closes this screen with the
                    // slide-right animation.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            });
        }
    }

    private void setHandler() {
        // Only message 1 is handled: it completes the refresh and turns loading more on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    xRecyclerView.refreshComplete();
                    xRecyclerView.setLoadingMoreEnabled(true);
                }
            }
        };
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // A value of -1 marks a lost connection; only then is the failure toast shown.
        if (netMobile == -1) {
            DefaultToast.shortToastImage(this, "网络连接失败,请检查网络", 2);
        }
    }
}
