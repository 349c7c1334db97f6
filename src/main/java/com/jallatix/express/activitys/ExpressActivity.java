/*
 * Shows a four-tab pager of express orders (send, waiting for pickup, picked up, cancelled), plus
 * a title-bar menu that opens other screens. Static fields let other code steer it: which picks
 * the tab, isChange asks onResume to switch to that tab and refresh its fragment, and isForeground
 * records whether the screen is resumed. The pager adapter keeps the four fragment fields pointed
 * at the instances actually shown, so those refreshes reach the visible fragments. The tab order 0
 * to 3 is shared by getItem, instantiateItem, getPageTitle and onResume.
 */
package com.jallatix.express.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.bbs.Blog_theme;
import com.jallatix.express.fragment.BaseFragment;
import com.jallatix.express.fragment.cancelExpressFragment;
import com.jallatix.express.fragment.overExpressFragment;
import com.jallatix.express.fragment.sendExpressFragment;
import com.jallatix.express.fragment.waitExpressFragment;
import com.jallatix.yiwukan.BlogView;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_express_user_layout)
public class ExpressActivity extends BaseActivity {
    /**
     * Tab index from 0 to 3, read from the "which" extra at start and reapplied in onResume when
     * isChange is set.
     */
    public static int which = 0;
    /**
     * isChange is consumed and reset by onResume; isForeground is true only between onResume and
     * onPause.
     */
    public static boolean isChange, isForeground;
    public static boolean targetList = false;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    @ViewInject(R.id.container)
    private ViewPager mViewPager;
    @ViewInject(R.id.layout_top_right_1)
    private ImageButton showMore;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.express_layout_send_showinfo)
    private RelativeLayout showinfo;
    public static String ShouName, ShouPhone, ShouGuhua, ShouSheng, ShouShi, ShouXian, ShouAddress, ForeignEmail, ForeignSName, ForeignSAddress, ForeignContry,
            ShouShengId, ForeignSSheng, ForeignSShi;
    public static int spaceType;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    /**
     * One instance per tab. getItem hands out these same objects. FragmentPagerAdapter calls
     * getItem only when the FragmentManager has no fragment for that position, so instantiateItem
     * points them at the fragments shown, and onResume can call refreshData on them.
     */
    private sendExpressFragment sendFragment = new sendExpressFragment();
    private waitExpressFragment waitFragment = new waitExpressFragment();
    private overExpressFragment overFragment = new overExpressFragment();
    private cancelExpressFragment cancelFragment = new cancelExpressFragment();

    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the first tab when the extra is absent.
        which = getIntent().getIntExtra("which", 0);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(which);
        tabLayout.setupWithViewPager(mViewPager);
        title.setText("快递通");
        // Tapping the info banner hides it.
        showinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showinfo.setVisibility(View.GONE);
            }
        });
        showMore.setImageResource(R.mipmap.more);
        showMore.setVisibility(View.VISIBLE);
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    /**
     * Lets callers switch the pager to tab i, from 0 to 3.
     */
    public void setCurrent(int i) {
        mViewPager.setCurrentItem(i);
    }

    /**
     * Shows or hides the loading overlay; takes a View visibility constant such as View.GONE.
     */
    public void setVisib(int visibility) {
        loading_view.setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // A request is handled once, because the flag is cleared here. which 0 only switches the
        // tab, while 1 to 3 also call refreshData on the matching fragment; e.g. which 2 refreshes
        // overFragment.
        if (isChange) {
            setCurrent(which);
            isChange = false;
            if (which == 1) {
                waitFragment.refreshData();
            } else if (which == 2) {
                overFragment.refreshData();
            } else if (which == 3) {
                cancelFragment.refreshData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * Anchors the express menu to the tapped button. Info opens BlogView with a tid extra, new
     * opens Blog_theme with an fid extra, pay opens AutoPayExpressActivity, acc does nothing, and
     * any other item only toasts its title. Returning false leaves the click unconsumed.
     */
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.activity_menu_express, popupMenu.getMenu());
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_info:
                        Intent intent = new Intent(ExpressActivity.this, BlogView.class);
                        intent.putExtra("tid", "127990");
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_acc:
                        break;
                    case R.id.action_new:
                        Intent theme = new Intent(ExpressActivity.this, Blog_theme.class);
                        theme.putExtra("fid", "247");
                        startActivity(theme);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    case R.id.action_pay:
                        Intent pay = new Intent(ExpressActivity.this, AutoPayExpressActivity.class);
                        startActivity(pay);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });
        // menu的隐藏事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        popupMenu.show();

    }

    /**
     * Builds and shows a notice dialog from alterdialog_layout. Touching outside it or pressing
     * the sure button closes it. The cancel button, relabelled to view the notice, closes the
     * dialog and opens Blog_theme with the same fid as the menu's new item.
     */
    public void createDialog_exit() {

        final Dialog dialog_exit = new Dialog(this, R.style.dialog);
        // 填充对话框的布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.alterdialog_layout, null);
        // 初始化控件
        dialog_exit.setContentView(v);
        dialog_exit.setCanceledOnTouchOutside(true);

        Button cancelButton = (Button) v
                .findViewById(R.id.alterDialog_cancelButton);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v
                .findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v
                .findViewById(R.id.alter_dialog_content);
        alter_dialog_title.setText("收快件通知");
        alter_dialog_content.setText("\n春节来临各个快递公司对收发件区域都做了时间限制，请及时查看公告\n");
        sureButton.setText("关闭");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
            }
        });
        cancelButton.setText("查看公告");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_exit.dismiss();
                Intent theme = new Intent(ExpressActivity.this, Blog_theme.class);
                theme.putExtra("fid", "247");
                startActivity(theme);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        dialog_exit.show();// 显示对话框
    }

    /**
     * Positions 0 to 3 map to the send, wait, over and cancel fragments. Adding a tab means
     * changing getItem, instantiateItem, getPageTitle, getCount and onResume together.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0 to 3; getCount keeps the pager from asking for
            // those.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = sendFragment;
                    break;
                case 1:
                    fragment = waitFragment;
                    break;
                case 2:
                    fragment = overFragment;
                    break;
                case 3:
                    fragment = cancelFragment;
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
                    sendFragment = (sendExpressFragment) item;
                    break;
                case 1:
                    waitFragment = (waitExpressFragment) item;
                    break;
                case 2:
                    overFragment = (overExpressFragment) item;
                    break;
                case 3:
                    cancelFragment = (cancelExpressFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem; a position outside 0 to 3 gets
            // null.
            String title = null;
            switch (position) {
                case 0:
                    title = "发快递";
                    break;
                case 1:
                    title = "待揽件";
                    break;
                case 2:
                    title = "已揽件";
                    break;
                case 3:
                    title = "已取消";
                    break;
            }
            return title;
        }
    }


}
