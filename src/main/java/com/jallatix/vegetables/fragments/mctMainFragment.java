/*
 * Builds a tabbed product screen. It fetches the category names, puts a fixed tab in front of
 * them, and creates one tab label and one vegetableListFragment per name inside a ViewPager. A
 * thin ImageView under the labels is moved with zero-length TranslateAnimations as pages are
 * dragged, selected or snapped back, using pixel offsets kept in beginPosition and endPosition. A
 * second request fills a scrolling notice line, which is hidden when there is nothing to show. If
 * the categories cannot be loaded, the host activity is closed after one second.
 */
package com.jallatix.vegetables.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.index.BaseFragment;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.jallatix.vegetables.activitys.BuyVegetablesActivity;
import com.jallatix.vegetables.model.category;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class mctMainFragment extends BaseFragment  {

    private View mainview;
    /**
     * Tab titles; replaced by the server's category list in getDataTab, with the fixed tab at
     * index 0, and used as the pager's page count.
     */
    private List<String> ArrayTab=new ArrayList<>();
    /**
     * Tab labels in the same order as ArrayTab, so a label's index equals its page index.
     */
    private List<TextView> ArrayText=new ArrayList<>();
    private List<vegetableListFragment> ListFragment=new ArrayList<vegetableListFragment>();
    private int mScreenWidth;
    private ImageView mImageView;
    /**
     * Indicator offsets in pixels: beginPosition is where the next animation starts and
     * endPosition is where the last one ended.
     */
    private int beginPosition;
    /**
     * Index of the last selected page, set in onPageSelected and used to tell which way a drag is
     * going.
     */
    private int currentFragmentIndex;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private HorizontalScrollView horizontalScrollView;
    private ViewPager viewPager;
    private MyOnPageChangeListener myOnPageChangeListener;
    private LinearLayout mLinearLayout;
    /**
     * Width in pixels of one tab label and of the indicator, a quarter of the screen, so four tabs
     * fit across it.
     */
    private int item_width;
    private int endPosition;
    /**
     * True while the pager settles after a drag; it stops onPageScrolled from moving the
     * indicator.
     */
    private boolean isEnd;
    private LinearLayout loading_view;
    private AutoMarqueeText service_info;
    private LinearLayout info_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen width is read here because initNav, run later from the category callback,
        // needs it to size the tabs.
        mScreenWidth = ScreenUtils.getScreenWidth(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mainview==null) {
            // Inflate the layout for this fragment
            mainview= inflater.inflate(R.layout.mct_fragment_index, container, false);
            ((BuyVegetablesActivity)getActivity()).hideDelCart();
            setUI();
        }
        ViewGroup parent = (ViewGroup) mainview.getParent();
        if (parent != null) {
            parent.removeView(mainview);
        }
        return mainview;
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only on first inflation; the casts below fail with
        // ClassCastException if the host is not a BuyVegetablesActivity.
        super.onResume();
        ((BuyVegetablesActivity)getActivity()).hideDelCart();
        ((BuyVegetablesActivity)getActivity()).showOrHideAccessBuy();
        ((BuyVegetablesActivity)getActivity()).setCurrentWhere(0);
    }

    private void setUI(){
        loading_view= (LinearLayout) mainview.findViewById(R.id.loading_view);
        loading_view.setVisibility(View.VISIBLE);
        horizontalScrollView= (HorizontalScrollView) mainview.findViewById(R.id.tabs);
        viewPager= (ViewPager) mainview.findViewById(R.id.container);
        service_info= (AutoMarqueeText) mainview.findViewById(R.id.activity_mct_info_tv);
        info_layout= (LinearLayout) mainview.findViewById(R.id.activity_mct_info_layout);
        // The two requests run independently, so the notice can appear before or after the tabs.
        getDataTab();
        setGongGao();
    }
    private void setGongGao(){
        service_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("cusid", "5781");
        // The notice text is read from helper.cuscontent in the JSON reply; a missing key throws
        // JSONException, which hides the notice.
        XUtilsHttp.Post(MyString.APP_SERVER_PATH+"common/service/detail.htm", map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // The literal "&nbsp; <br />" is stripped before the emptiness check, so
                    // content made only of that fragment counts as empty.
                    String res=new JSONObject(result).getJSONObject("helper").getString("cuscontent").replace("&nbsp; <br />", "");
                    // Any occurrence of "null" inside the text, not only a whole value of null,
                    // hides the notice; otherwise the text is shown as HTML.
                    if(res.length()==0 || res.indexOf("null")>-1){
                        info_layout.setVisibility(View.GONE);
                    }else{
                        service_info.setText(Html.fromHtml(res));
                        info_layout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    info_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request hides the notice rather than leaving the layout's default
                // visibility.
                info_layout.setVisibility(View.GONE);
            }
        });
    }
    private void setData(){
        myOnPageChangeListener = new MyOnPageChangeListener();
        // initNav must run first: it sets item_width and fills ArrayText, which the lines below
        // rely on.
        initNav();
        for(int i=0;i<ArrayTab.size();i++) {
            vegetableListFragment tabFragment =new vegetableListFragment();
            Bundle bundle=new Bundle();
            // Each list fragment gets its page index as "tab", so index 0 is the fixed tab and
            // server categories start at 1.
            bundle.putInt("tab", i);
            tabFragment.setArguments(bundle);
            ListFragment.add(tabFragment);
        }

        loading_view.setVisibility(View.GONE);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        viewPager.addOnPageChangeListener(myOnPageChangeListener);
        viewPager.setCurrentItem(0);
        // A negative x scrolls the tab row back to its left edge.
        horizontalScrollView.smoothScrollTo(item_width*-1, 0);
        horizontalScrollView.invalidate();
        // The first label is coloured here to match page 0; ArrayText is never empty at this point
        // because the fixed tab is always added.
        ArrayText.get(0).setTextColor(getResources().getColor(R.color.greenfont));
    }
    private void initNav(){
        mLinearLayout= (LinearLayout) mainview.findViewById(R.id.tabs_lines);
        mImageView= (ImageView) mainview.findViewById(R.id.tabs_lines_img);
        // Adding 0.5 before the cast rounds to the nearest pixel: a 1080 px screen gives 270,
        // while a 1082 px screen gives 270.5 + 0.5, which is 271.
        item_width = (int) (mScreenWidth/4.0 + 0.5);
        mImageView.getLayoutParams().width=item_width;
        mImageView.getLayoutParams().height= DensityUtil.dip2px(x.app(),2);
        for(int i=0;i<ArrayTab.size();i++){
            TextView view=new TextView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            view.setSingleLine(true);
            view.setText(ArrayTab.get(i));
            view.setTextColor(getResources().getColor(R.color.deffont));
            view.setGravity(Gravity.CENTER);
            // These dimensions replace the layout params set above, with the indicator's width.
            mLinearLayout.addView(view, item_width, DensityUtils.dp2px(x.app(), 40));
            // The index stored as the tag is read back on click to pick the matching page.
            view.setTag(i);
            ArrayText.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index=Integer.valueOf(v.getTag().toString());
                    viewPager.setCurrentItem(index);
                }
            });
        }


    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the list built in setData; getCount uses ArrayTab, which setData
            // made the same length.
            return ListFragment.get(position);
        }

        @Override
        public int getCount() {
            return ArrayTab.size();
        }
    }

    private void getDataTab(){
        String Url= MyString.MCT_APP_SERVER+"foods/product/category";
        initXutils.Get(Url,null,new XutilsCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment has left its activity; in that case
                // nothing is built.
                if(getActivity()==null){
                    return;
                }
                category cate= JSON.parseObject(result,category.class);
                if(cate.isResultFlag()){
                    ArrayTab=cate.getData();
                    // The fixed first tab is inserted ahead of the server's categories, which
                    // shifts each of them one place right.
                    ArrayTab.add(0,"热销");
                    setData();
                }else{
                    DefaultToast.shortToast(getActivity(),cate.getMessage());
                    // On an unsuccessful flag the server's message is shown and the activity is
                    // closed one second later; the activity is checked again because the fragment
                    // may be detached by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()==null){
                                return;
                            }
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                        }
                    },1000);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request also closes the screen after one second, with the same detached
                // check.
                DefaultToast.shortToast(getActivity(),"获取数据失败,即将关闭页面");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()==null){
                            return;
                        }
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                    }
                },1000);
            }
        });
    }
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Moves the indicator from where the drag left it, endPosition, straight to the
            // selected slot; page 2 with 270 px tabs goes to 540.
            Animation animation;
            //得到动画器，进行移动目的地设置
            animation = new TranslateAnimation(endPosition, item_width * position, 0, 0);
            //将此时的位置作为跳转后的起始位置
            beginPosition = item_width * position;
            //记录当前的页卡
            currentFragmentIndex = position;
            //添加选中页文本颜色的变化
            int title_listSize = ArrayText.size();//标题总数
            // Only the selected label is green; every other label goes back to the default colour.
            for (int i = 0; i < title_listSize; i++) {
                if (i == position) {
                    ArrayText.get(i).setTextColor(getResources().getColor(R.color.greenfont));
                } else {
                    ArrayText.get(i).setTextColor(getResources().getColor(R.color.deffont));
                }
            }
            if(null != animation){
                animation.setFillAfter(true);
                animation.setDuration(0);
                mImageView.startAnimation(animation);
                // Scrolls the tab row so that one tab shows to the left of the selected one: page
                // 3 with 270 px tabs scrolls to 540, which puts page 2 at the left edge.
                horizontalScrollView.smoothScrollTo((currentFragmentIndex-1)* item_width, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag the indicator follows the finger; once settling starts, onPageSelected
            // and onPageScrollStateChanged place it.
            if(!isEnd){
                // Dragging toward the next page: position is the current page and the offset grows
                // from 0; with 270 px tabs, page 1 at offset 0.5 gives 270 + 135 = 405.
                if(currentFragmentIndex==position){
                    //当滑动页卡由当前页卡滑向下一页卡
                    endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
                }
                // Dragging toward the previous page: position is one below the current page; page
                // 2 at offset 0.25 gives 540 - (int)(270 × 0.75), which is 540 - 202 = 338.
                if(currentFragmentIndex==position+1){
                    //当滑动页卡由当前页卡向前一页卡滑动
                    endPosition = item_width * currentFragmentIndex - (int) (item_width * (1 - positionOffset));
                }
                Animation mAnimation = new TranslateAnimation(beginPosition, endPosition,0, 0);
                mAnimation.setFillAfter(true);//动画终止时停留在最后一帧~不然会回到没有执行前的状态
                mAnimation.setDuration(0);//动画持续时间
                mImageView.startAnimation(mAnimation);//是用ImageView来显示偏移
                horizontalScrollView.invalidate();
                // The next frame starts where this one ended, so the indicator moves in small
                // steps without jumps.
                beginPosition = endPosition;
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // 1 is ViewPager's dragging state and 2 is its settling state.
            if(state == 1){
                isEnd = false;
            }else if(state == 2){
                isEnd = true;
                //获取当前偏移位置
                beginPosition = currentFragmentIndex * item_width;
                // When a drag snaps back to the same page, onPageSelected does not fire, so the
                // indicator is returned to its slot here and endPosition is reset to match.
                if(viewPager.getCurrentItem() == currentFragmentIndex){//如果跳转后的Item就是原先的Item
                    mImageView.clearAnimation();//清除动画
                    Animation animation = new TranslateAnimation(endPosition, currentFragmentIndex * item_width, 0, 0);
                    animation.setFillAfter(true);//动画终止时停留在最后一帧~不然会回到没有执行前的状态
                    animation.setDuration(1);//动画持续时间
                    mImageView.startAnimation(animation);
                    horizontalScrollView.invalidate();
                    endPosition = currentFragmentIndex * item_width;
                }
            }
        }
    }

}
