/*
 * Hosts a three-tab pager of DispatchGreensFragment pages with a sliding underline, plus a search
 * box and a button that opens CaptureActivity, and both lead to DispatchListSearchAct. initData
 * builds the tab list with ids "2", "8" and "5", then initViewpager builds the header cells
 * through initNav and one fragment per entry, passing that entry's id as the fragment's "tab"
 * argument. The shared index field tracks the current tab: it is read from the launching intent,
 * updated when a page is selected, and mapped back to the same id as the "type" extra for every
 * search. MyOnPageChangeListener keeps the underline image and the header scroll in step with the
 * pager through the begin and end position fields.
 */
package com.jallatix.vegetables.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jallatix.buyerorder.BaseActivity;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.ZXingCodeNew.CaptureActivity;
import com.jallatix.index.util.DensityUtil;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.vegetables.fragments.DispatchGreensFragment;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.x;

/**
 * 配送超市页面
 */
public class DispatchingGreensListActivvity extends BaseActivity implements
		OnClickListener {

	private ImageButton back;
	private Button erweima;
	private Button goods_search_input_search;
	private EditText goods_search_input_box;
	private ViewPager viewPager;
	private HorizontalScrollView horizontalScrollView;
	private ImageView mImageView;
	/**
	 * Width in pixels of each header cell and of the underline, one third of the screen; every
	 * underline offset is a multiple of it.
	 */
	private int item_width;
	private LinearLayout mLinearLayout;
	private int mScreenWidth;	
	private LinearLayout loadingview;

	/**
	 * Current tab position; the search handlers map 0 to "2", 1 to "8" and 2 to "5" as the "type"
	 * extra, and any other value sends no type.
	 */
	private int index=0;
	@Override
	protected int getLayoutId() {
		return R.layout.maicaitong_activity_layout;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Falls back to the first tab when the launching intent has no "index" extra.
		index=this.getIntent().getIntExtra("index", 0);
	}
	public void setIndex(int index){
		this.index=index;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so that getIntent on the next line returns this new intent
		// rather than the one that created the activity; onResume then moves the pager to it.
		setIntent(intent);//这2句话要放到先
		index=this.getIntent().getIntExtra("index", 0);
	}
	@Override
	protected void initView() {
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view_yipinpai);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content_yipinpai);
		mImageView = (ImageView) findViewById(R.id.img1_yipinpai);
		back=(ImageButton) findViewById(R.id.top_nav1_back);
		goods_search_input_box=(EditText) findViewById(R.id.goods_search_input_box);
		goods_search_input_search=(Button) findViewById(R.id.goods_search_input_search);
		goods_search_input_search.setOnClickListener(new OnClickListener() {//这个是搜索的按钮
			
			@Override
			public void onClick(View view) {
				// Trimmed, so input made only of spaces counts as empty and is rejected.
				String search=goods_search_input_box.getText().toString().trim();
				if(search.length()==0){
					DefaultToast.shortToast(x.app(), "输入不能为空");
				}else{
					Intent intent=new Intent(x.app(),DispatchListSearchAct.class);
					intent.putExtra("search", search);
					if(index==0){
						intent.putExtra("type", "2");
					}else if(index==1){
						intent.putExtra("type", "8");
					}else if(index==2){
						intent.putExtra("type", "5");
					}
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			}
		});
		erweima=(Button) findViewById(R.id.erweima);
		loadingview=(LinearLayout) findViewById(R.id.loading_view);
	}
	@Override
	protected void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Rounds to the nearest pixel: a 1080-pixel screen gives 1080/3.0 + 0.5 = 360.5, cast to
		// 360.
		item_width = (int) (mScreenWidth / 3.0 + 0.5f);
		// The underline is 2dp tall and one cell wide; this uses mImageView, so the views must
		// already have been looked up in initView.
		mImageView.getLayoutParams().height = DensityUtil.dip2px(x.app(), 2);
		mImageView.getLayoutParams().width = item_width;
		HashMap<String, Object> a=new HashMap<String, Object>();//这个数字是 2  8  5
		// The id becomes the fragment's "tab" argument and matches the "type" that search sends
		// for the same position.
		a.put("id", "2");
		a.put("tagname", "待配送");
		list.add(a);
		HashMap<String, Object> b=new HashMap<String, Object>();//这个数字是 2  8  5
		b.put("id", "8");
		b.put("tagname", "已送达");
		list.add(b);
		HashMap<String, Object> c=new HashMap<String, Object>();//这个数字是 2  8  5
		c.put("id", "5");
		c.put("tagname", "已退货");
		list.add(c);
		
		// Must follow the list fill, because initViewpager builds one header cell and one fragment
		// per entry.
		initViewpager();
	}
	private int currentFragmentIndex;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so a tab set through onNewIntent is applied here; scrolling to one
		// cell before the tab keeps its left neighbour visible, e.g. index 2 with 360-pixel cells
		// scrolls to 360.
		viewPager.setCurrentItem(index);
		horizontalScrollView.smoothScrollTo((index - 1) * item_width, 0);
		horizontalScrollView.invalidate();
	}
	@Override
	protected void initListener() {
		back.setOnClickListener(new OnClickListener() {//这个返回按钮
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		erweima.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(x.app(), CaptureActivity.class);
				intent.putExtra("from", "7");
				// Request code 500 is the one onActivityResult checks for.
				startActivityForResult(intent,500);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		//进行软键盘的修改
		goods_search_input_box.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean flag=false;
		        // Returns true only for the search action, and consumes it even when the box is
		        // empty, in which case nothing is launched and no toast is shown.
		        if(actionId==EditorInfo.IME_ACTION_SEARCH){ //判断是否是搜索键
		        	flag=true;
		        	if(goods_search_input_box.getText().toString().trim().length()!=0){
		        		Intent intent=new Intent(x.app(),DispatchListSearchAct.class);
		    			intent.putExtra("search", goods_search_input_box.getText().toString().trim());
		    			if(index==0){
		    				intent.putExtra("type", "2");
		    			}else if(index==1){
		    				intent.putExtra("type", "8");
		    			}else if(index==2){
		    				intent.putExtra("type", "5");
		    			}
		    			startActivity(intent);			    							    			
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);		    			        		
		        	}		        		                
		        }
		         return flag;
		    }
		});
		
		//最多输入20
		goods_search_input_box.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本  
		    private int editStart;//光标开始位置  
		    private int editEnd;//光标结束位置  
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 temp=s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editStart = goods_search_input_box.getSelectionStart();  
                editEnd = goods_search_input_box.getSelectionEnd();  
                // temp holds the text as it is after the change, set in onTextChanged, which runs
                // before afterTextChanged.
                if (temp.length() > 20) {  
                	com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "您输入过长", 2);
                    // Removes the character just before the cursor, which is the one just typed
                    // when a single character is added at the cursor, then puts the cursor back at
                    // its old start.
                    s.delete(editStart - 1, editEnd);  
                    int tempSelection = editStart;  
                    goods_search_input_box.setText(s);  
                    goods_search_input_box.setSelection(tempSelection);  
                }  
			}
		});//在输入监听时候进行字数的控制
	}

	private FragAdapter adapter;
	private MyOnPageChangeListener myOnPageChangeListener;
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();//这个是要跳入fragment的
	private void initViewpager(){
		myOnPageChangeListener = new MyOnPageChangeListener();
		initNav(list); //把标题和索引放到栏目里面
		for(int i=0;i<list.size();i++){
			DispatchGreensFragment fragment=new DispatchGreensFragment();
			Bundle bundle =new Bundle();
			// Ids are stored as strings, so they are parsed back to int for the "tab" argument.
			bundle.putInt("tab", Integer.valueOf(list.get(i).get("id").toString()));
			fragment.setArguments(bundle);
			fragmentsList.add(fragment);
		}
		adapter = new FragAdapter(getSupportFragmentManager());//这个是fragment加载的模式，注意了这个adapter是成员变量
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(myOnPageChangeListener);
	}
	
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();  //初始化导航按钮
	@Override
	public void onClick(View view) {
		// The tag set in initNav is the cell's position, which equals the pager's page index.
		viewPager.setCurrentItem(((Integer) view.getTag()));//进行数字的获取
		int size = title_list.size();
		for (int i = 0; i < size; i++) {
			if (i == ((Integer) view.getTag())) {
				title_list.get(i).setTextColor(
						Color.parseColor("#34B2FC"));
			} else {
				title_list.get(i).setTextColor(
						Color.parseColor("#ff000000"));
			}
		}
	}
	private void initNav(ArrayList<HashMap<String, Object>> list) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			RelativeLayout mLayout = new RelativeLayout(this);
			AutoMarqueeText view = new AutoMarqueeText(this);
			title_list.add(view);
			view.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			view.setFocusable(true);  //设置获取焦点
			view.setMaxEms(5);   //设置最大显示的文本数量
			view.setMarqueeRepeatLimit(-1); //设置跑马灯效果重复运行
			view.setFocusableInTouchMode(true);//如果想滚动 必须要设置获取触摸事件
			view.setText(list.get(i).get("tagname").toString());//把数据放到TextView中
			view.setTextColor(Color.parseColor("#5f646e"));  
			view.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayout.addView(view, layoutParams);
			mLinearLayout.addView(mLayout, item_width,DensityUtils.dp2px(x.app(), 50));
			mLayout.setOnClickListener(this);
			// Read back as an Integer in onClick to choose the page.
			mLayout.setTag(i);//把数字索引放到这里面
		}
		// Highlights the first tab at start; this requires a non-empty list, since get(0) throws
		// otherwise.
		title_list.get(0).setTextColor(Color.parseColor("#34B2FC"));
	}
	/**
	 * Serves the fragments built once in initViewpager by position, so the page count equals the
	 * number of header cells.
	 */
	public class FragAdapter extends FragmentPagerAdapter {//这个类是不变的

		public FragAdapter(FragmentManager fm) {   //在这里贴了一个fm
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

	}
	/**
	 * beginPosition and endPosition are the underline's x offset in pixels before and after its
	 * latest move; isEnd is true while the pager settles, which stops the per-frame updates in
	 * onPageScrolled.
	 */
	private int beginPosition;
	private int endPosition;
	private boolean isEnd;
	List<TextView> title_list = new ArrayList<TextView>();
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Moves the underline from its last drawn offset to the selected cell, e.g. position 2
			// with 360-pixel cells ends at 720.
			Animation animation = new TranslateAnimation(endPosition,
					item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			// Keeping index in step here makes later searches and scan results use the visible
			// tab's type.
			index=currentFragmentIndex;
			int size = title_list.size();
			for (int i = 0; i < size; i++) {
				if (i == position) {
					title_list.get(i).setTextColor(
							Color.parseColor("#34B2FC"));
				} else {
					title_list.get(i).setTextColor(
							Color.parseColor("#ff000000"));
				}
			}
			if (animation != null) {
				// Zero duration with fillAfter makes the underline jump and stay at the end
				// offset, because the animation shifts only where the image is drawn.
				animation.setFillAfter(true);
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				horizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)* item_width, 0);
			}
		}

		@Override
		public void onPageScrolled(int position, float offset,int offsetPixels) {
			if (isEnd == false) {
				// Dragging toward the next page: position is the current page and offset grows
				// from 0, e.g. 360-pixel cells, current 0 and offset 0.25 give 90.
				if (currentFragmentIndex == position) {
					endPosition = item_width * currentFragmentIndex+ (int) (item_width * offset);
				}
				// Dragging back: position is one below the current page, e.g. current 1, position
				// 0 and offset 0.75 give 360 − 90 = 270.
				if (currentFragmentIndex == position + 1) {
					endPosition = item_width * currentFragmentIndex- (int) (item_width * (1 - offset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				horizontalScrollView.invalidate();
				// Chaining begin to end makes each frame's animation start where the previous one
				// left the underline.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// 1 and 2 are ViewPager's dragging and settling states; the idle state changes
			// nothing.
			if (state == 1) {
				isEnd = false;
			} else if (state == 2) {
				isEnd = true; 
				beginPosition = currentFragmentIndex * (item_width);
				// Snaps the underline exactly onto the cell once settling starts, e.g. current 1
				// with 360-pixel cells lands at 360, and stores that as endPosition for the next
				// move.
				if (viewPager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					horizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a reply to request 500 with result code 30000 and a "result" string starts a
		// search, using that string as the search text and the current tab's type.
		if(requestCode == 500 && resultCode == 30000 && data != null){
			String result = data.getStringExtra("result");
    		if(result != null){
    			Intent intent=new Intent(x.app(),DispatchListSearchAct.class);
    			if(index==0){
    				intent.putExtra("type", "2");
    			}else if(index==1){
    				intent.putExtra("type", "8");
    			}else if(index==2){
    				intent.putExtra("type", "5");
    			}
    			intent.putExtra("search", result);
    			startActivity(intent);			    							    			
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);	    			        			
    		}
		}
	}
	//// 以下为软键盘新增内容 ////

	/**
	 * Activity暂停后隐藏软键盘
	 */
	@Override
	public void onPause() {
		// Hides the soft keyboard for the window when the screen pauses, but only if immKeyboard
		// is set.
		super.onPause();

		// 隐藏软键盘
		if (immKeyboard != null)
			immKeyboard.hideSoftInputFromWindow(getWindow().getDecorView()  
	                .getWindowToken(), 0); 
	}
	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// Only -1 shows the network failure toast; other values go only to the superclass.
		if (netMobile == -1) {
			DefaultToast.shortToastImage(x.app(), "网络连接失败,请检查网络", 2);
		}
	}
}
