/*
 * Runs a customer-service parcel screen: a three-tab pager of waiting, picked-up and cancelled
 * parcel lists, a badge with the pending-pickup count, an auto-flag switch kept in preferences, a
 * notice banner and an overflow menu. onCreate wires the views, restores the switch, builds the
 * permission text, opens the pager on the tab given by the "which" extra and registers a broadcast
 * receiver that onDestroy unregisters. onResume reloads the pending count and, when isChange is
 * set, switches to tab "which" and refreshes the lists. The adapter rebinds the three fragment
 * fields to the instances the pager really shows, so setViewPageTitle and onResume talk to live
 * fragments.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jallatix.bbs.Blog_theme;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.ViewSwitch;
import com.jallatix.express.Utils.DataAPI;
import com.jallatix.express.fragment.BaseFragment;
import com.jallatix.express.fragment.cscancelExpressFragment;
import com.jallatix.express.fragment.csoverExpressFragment;
import com.jallatix.express.fragment.cswaitExpressFragment;
import com.jallatix.express.models.express;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.BlogView;
import com.yunzhonggou.yiwukan.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客服快递通
 */
@ContentView(R.layout.activity_cs_express_layout)
public class CSMainActivity extends BaseActivity {

    /**
     * Tab index to show; taken from the launching intent's "which" extra in onCreate (default 0)
     * and read again in onResume when isChange is set.
     */
    public static int which = 0;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.cs_express_layout_take)
    private LinearLayout layout_take;
    @ViewInject(R.id.express_layout_cs_count)
    private TextView counttv;
    @ViewInject(R.id.layout_top_right_1)
    private ImageButton showMore;
    @ViewInject(R.id.container)
    private ViewPager mViewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Tab labels; getCount returns this array's length, so it must keep exactly three entries to
     * match the cases in getItem and instantiateItem.
     */
    private String[] titles = {"待揽件", "已揽件", "已取消"};
    //快件通取件的参数
    express expressTake;
    /**
     * Permission text built once by setQX during onCreate and shown by ShowQXDialog; it is
     * non-null before the menu can open the dialog.
     */
    StringBuilder sb;
    /**
     * Set when the take screen is launched and cleared by onResume after it has switched tabs and
     * refreshed, so the refresh runs once per return.
     */
    public static boolean isChange = false;
    @ViewInject(R.id.activity_main_service_info_layout)
    private LinearLayout info_layout;
    @ViewInject(R.id.activity_main_service_info)
    private AutoMarqueeText service_info;
    @ViewInject(R.id.express_layout_cs_autoflag)
    private ViewSwitch cs_autoflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("快递通");
        setQX();
        // The stored flag defaults to "0", so the switch starts off until a server reply has saved
        // "1".
        if (SPUtils.get(x.app(), "cs_autoflag", "0").toString().equals("1")) {
            cs_autoflag.setChecked(true);
        } else {
            cs_autoflag.setChecked(false);
        }
        cs_autoflag.setOnChangedListener(new ViewSwitch.OnChangedListener() {
            @Override
            public void OnChanged(ViewSwitch waimai_switch, boolean checkState) {
                if (checkState == false) {

                    // The map is cleared first so each request carries only autoFlag and uuid.
                    map.clear();
                    map.put("autoFlag", "0");
                    map.put("uuid", User.uuid);
                    XUtilsHttp.Post(DataAPI.CSautoAPI, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // The preference changes only when "0" occurs in the reply after its
                            // first character; otherwise the switch shows the new state but the
                            // saved value stays, and the next onCreate restores the saved one.
                            if (result.indexOf("0") > 0) {
                                SPUtils.put(x.app(), "cs_autoflag", "0");
                            }
                        }
                    });
                } else {
                    map.clear();
                    map.put("autoFlag", "1");
                    map.put("uuid", User.uuid);
                    XUtilsHttp.Post(DataAPI.CSautoAPI, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // Same rule as the off branch, with "1" as the digit looked for in the
                            // reply.
                            if (result.indexOf("1") > 0) {

                                SPUtils.put(x.app(), "cs_autoflag", "1");
                            }
                        }
                    });
                }


            }
        });
        showMore.setImageResource(R.mipmap.more);
        showMore.setVisibility(View.VISIBLE);
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传入参数，依附在点击事件上
                showPopupMenu(v);
            }
        });
        //揽件
        layout_take.setEnabled(false);
        // The button starts disabled and getDataTaking enables it on success or error, so it
        // cannot be tapped before the first count request finishes; tapping marks isChange so the
        // lists refresh on return.
        layout_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), CSTakeExpressActivity.class);
                isChange = true;
                toIntent(intent, false, true);
            }
        });
        // Read before the adapter is attached so setCurrentItem can open the requested tab
        // straight away.
        which = getIntent().getIntExtra("which", 0);
        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(which);
        // setupWithViewPager builds the tabs from the adapter's page titles, which is why
        // setViewPageTitle only has to change titles and notify the adapter.
        tabLayout.setupWithViewPager(mViewPager);
        //动态注册广播
        mBroadcastReceiver = new MyBroadcastReceiver();
        // Only broadcasts with this action reach MyBroadcastReceiver; registration here is paired
        // with the unregister in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyString.BROADCAST_KUAIDITONG_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);

        setGongGao();
    }

    /**
     * 获取服务公告
     */
    private void setGongGao() {
        // Tapping the banner opens the forum list with a fixed "fid" extra, the same screen as the
        // menu's action_new item.
        service_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CSMainActivity.this, Blog_theme.class);
                intent.putExtra("fid", "247");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // A local map is used here, so this request does not disturb the shared map used by the
        // switch listener.
        Map<String, Object> map = new HashMap<>();
        map.put("cusid", "5562");
        XUtilsHttp.Post(com.jallatix.utils.MyString.APP_SERVER_PATH + "common/service/detail.htm", map,
                new com.jallatix.utils.XutilsCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            JSONObject jo = new JSONObject(result);
                            JSONObject jobj = jo.getJSONObject("helper");
                            // Only the exact sequence "&nbsp; <br />" is removed; any other HTML
                            // stays and is rendered by Html.fromHtml below.
                            String res = jobj.getString("cuscontent").replace("&nbsp; <br />", "");
                            // The banner is hidden when the text is empty or contains "null"
                            // anywhere, e.g. a literal "null" content value.
                            if (res.length() == 0 || res.indexOf("null") > -1) {
                                info_layout.setVisibility(View.GONE);
                            } else {
                                service_info.setText(Html.fromHtml(res));
                                info_layout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A reply without a "helper" object or a "cuscontent" string lands
                            // here and hides the banner instead of showing stale text.
                            e.printStackTrace();
                            info_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed request also hides the banner, so it is visible only after a
                        // successful parse with real text.
                        super.onError(ex, isOnCallback);
                        info_layout.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * 设置新的标题
     */
    public void setTitles(String[] titles) {
        // Replaces the labels only; the caller must notify the adapter for the tabs to show them.
        this.titles = titles;
    }

    public void setViewPageTitle() {
        // Picked-up stats go into its title only when both the today count and the percentage are
        // non-empty, e.g. "已揽件(5,80%)"; the waiting count is always added.
        if (csoverFragment.getTodayCount().length() > 0 && csoverFragment.getPercentage().length() > 0) {
            this.setTitles(new String[]{"待揽件(" + cswaitFragment.getCount() + ")",
                    "已揽件(" + csoverFragment.getTodayCount() + "," + csoverFragment.getPercentage() + ")", "已取消"});
        } else {
            this.setTitles(new String[]{"待揽件(" + cswaitFragment.getCount() + ")", "已揽件", "已取消"});
        }
        // Notifying the adapter makes the TabLayout, which observes it, rebuild its tabs with the
        // new titles.
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    public void setCurrent(int index) {
        mViewPager.setCurrentItem(index);
    }

    public void setVisib(int index) {
        // The argument goes straight to setVisibility, so callers must pass a View visibility
        // constant such as View.VISIBLE or View.GONE.
        loading_view.setVisibility(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pending count is reloaded on every resume, not just after returning from the take
        // screen.
        getDataTaking();
        isForeground = true;
        // Flag is cleared before the refresh so a later resume without a new take action does not
        // refresh again.
        if (isChange) {
            isChange = false;
            //切换界面
            setCurrent(which);
            // The list on the shown tab refreshes at once and the other list 200 ms later; for tab
            // 2 only the cancelled list refreshes, and any other index only switches tabs.
            if (which == 0) {
                //待取件
                cswaitFragment.refreshData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        csoverFragment.refreshData();
                    }
                }, 200);

            } else if (which == 1) {
                //已取件件
                csoverFragment.refreshData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cswaitFragment.refreshData();
                    }
                }, 200);

            } else if (which == 2) {
                //已取消
                cscancelFragment.refreshData();

            }

        }
    }

    private void getDataTaking() {
        // An empty uuid opens the login screen; the request below is still sent.
        if (User.uuid.length() == 0) {
            Intent intent = new Intent(x.app(), LoginActivity.class);
            toIntent(intent, true, true);
        }
        // Fixed query: status "0", type "2", first page of 10; the reply's count, not the page
        // size, drives the badge.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("status", "0");
        map.put("type", "2");
        map.put("cpage", 1);
        map.put("pageSize", "10");
        XUtilsHttp.Post(DataAPI.CSexpressListAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Enabled on both success and error so the take button is usable whatever the
                // outcome.
                layout_take.setEnabled(true);
                express expressList = JSON.parseObject(result, express.class);
                if (expressList != null) {
                    // The badge shows only for a positive count, e.g. 3 shows "3" while 0 or an
                    // unparsable reply hides it.
                    if (expressList.getCount() > 0) {
                        counttv.setVisibility(View.VISIBLE);
                        counttv.setText(expressList.getCount() + "");
                        // Stored only when the count is positive, so a later zero-count reply
                        // leaves the previous list in place.
                        expressTake = expressList;
                    } else {
                        counttv.setVisibility(View.GONE);
                    }

                } else {
                    counttv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                layout_take.setEnabled(true);
                counttv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Serves the three fragment fields as pages; page count and titles come from the titles array.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Positions outside 0 to 2 fall through and return null.
            switch (position) {
                case 0:
                    fragment = cswaitFragment;
                    break;
                case 1:
                    fragment = csoverFragment;
                    break;
                case 2:
                    fragment = cscancelFragment;
                    break;
            }
            return fragment;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back fragments restored by the fragment manager, so the fields
            // are pointed at whichever instance is actually shown.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    cswaitFragment = (cswaitExpressFragment) item;
                    break;
                case 1:
                    csoverFragment = (csoverExpressFragment) item;
                    break;
                case 2:
                    cscancelFragment = (cscancelExpressFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {

            // Tied to titles.length, so setTitles with a different length changes the page count.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

    }

    /**
     * Created with the activity; instantiateItem may later swap these for fragments the fragment
     * manager restored.
     */
    cswaitExpressFragment cswaitFragment = new cswaitExpressFragment();
    //已揽件
    csoverExpressFragment csoverFragment = new csoverExpressFragment();
    cscancelExpressFragment cscancelFragment = new cscancelExpressFragment();
    //    是否在前台
    public static boolean isForeground = false;

    /**
     * isForeground is true only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * Created and registered in onCreate; the same instance must be passed to unregisterReceiver.
     */
    MyBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registerReceiver call in onCreate for the activity's
        // whole life.
        unregisterReceiver(mBroadcastReceiver);

    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        public final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getLogger(getClass()).d(TAG, "intent:" + intent);
            // A missing "isFresh" extra counts as false, so only broadcasts that explicitly ask
            // for it reload the count.
            boolean isFresh = intent.getBooleanExtra("isFresh", false);
            Logger.getLogger(getClass()).d(TAG, "isFresh:" + isFresh);
            if (isFresh) {
                getDataTaking();
            }
        }
    }

    /**
     * Shows the permission text from setQX in a centred dialog closed by its button, the back key
     * or a touch outside.
     */
    public void ShowQXDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(true);
        mobileShowDialog.setCancelable(true);
        // The content width is five sixths of the screen, e.g. 1080 px gives 900 px; the height
        // wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(x.app()) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v, params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("我的快递通权限");
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        // Relies on setQX having set sb in onCreate; each branch of setQX creates it.
        alter_dialog_content.setText(sb.toString());
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileShowDialog.dismiss();
            }
        });
        mobileShowDialog.show();
    }

    /***
     * 设置快递通权限
     */
    private void setQX() {
        // A non-empty shop customer id wins over any market codes and yields the general
        // service-permission text.
        if (User.shopCustomerId != null && User.shopCustomerId.length() > 0) {
            sb = new StringBuilder();
            sb.append("市场客服权限");
        } else if (User.marketCode != null && User.marketCode.length() > 0) {
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            // Each comma-separated code is matched by substring; a code matching none of the
            // patterns adds nothing.
            String[] resluts = User.marketCode.split(",");
            for (int i = 0; i < resluts.length; i++) {
                String result = "";
                // "10011" is tested before "1001" because "1001" is contained in "10011"; swapping
                // them would label every "10011" code with the "1001" area. E.g. "10011_3" gives
                // the area text followed by "3楼".
                if (resluts[i].indexOf("10011") >= 0) {
                    // A floor is appended only when an underscore appears after the first
                    // character; the text after the first underscore is used as the floor.
                    if (resluts[i].indexOf("_") > 0) {
                        result = "商贸城一区东" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "商贸城一区东";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("1001") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "商贸城一区" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "商贸城一区";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("1003") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "商贸城二区" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "商贸城二区";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("1004") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "商贸城三区" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "商贸城三区";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("1006") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "商贸城四区" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "商贸城四区";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("1007") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "商贸城五区" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "商贸城五区";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("1008") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "篁园市场" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "篁园市场";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("2011") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "生产资料市场" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "生产资料市场";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("2002") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "副食品市场" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "副食品市场";
                    }
                    treeMap.put(resluts[i], result);
                } else if (resluts[i].indexOf("2003") >= 0) {
                    if (resluts[i].indexOf("_") > 0) {
                        result = "家具市场" + resluts[i].split("_")[1] + "楼";
                    } else {
                        result = "家具市场";
                    }
                    treeMap.put(resluts[i], result);
                }

            }
            // TreeMap iteration is by key in string order, so areas are listed sorted by code, not
            // in input order, and repeated codes appear once.
            sb = new StringBuilder();
            Iterator<String> it = treeMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                sb.append(treeMap.get(key)).append(" \t  ");
            }
        } else {
            // Without a shop customer id or market codes the general permission text is used.
            sb = new StringBuilder();
            sb.append("市场客服权限");
        }
    }

    /**
     * Shows the overflow menu anchored to the tapped button; each item opens a forum post, the
     * forum list or the permission dialog.
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.activity_menu_cs_express, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Unknown item ids only toast the item title.
                switch (item.getItemId()) {
                    case R.id.action_info:
                        Intent intent = new Intent(CSMainActivity.this, BlogView.class);
                        intent.putExtra("tid", "127990");
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_acc:
                        ShowQXDialog();
                        break;
                    case R.id.action_work:
                        //跳转至客服快递通操作贴
                        Intent work = new Intent(CSMainActivity.this, BlogView.class);
                        work.putExtra("tid", "130051");
                        startActivity(work);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_new:
                        Intent intent3 = new Intent(CSMainActivity.this, Blog_theme.class);
                        intent3.putExtra("fid", "247");
                        startActivity(intent3);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning false does not stop the action already taken for the item.
                return false;
            }
        });
        // PopupMenu关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });

        // Nothing happens on dismiss; the dismiss listener is empty.
        popupMenu.show();
    }
}
