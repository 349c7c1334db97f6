/*
 * Displays one shop's ordering screen as a three-page ViewPager: a sectioned menu with a category
 * list beside it and a cart bar, a customer-review page, and a shop-detail page. onCreate reads
 * the shop from the intent and inflates the pager pages before any view inside them is looked up.
 * It then requests the menu over HTTP. The parsed categories and foods fill leftStr and rightStr,
 * and message 1 is posted to the handler, which builds the list adapters and chains message 33.
 * Message 33 reads this shop's cart rows for the current login from a local xUtils database and
 * recomputes the item count, the total and whether checkout is offered. Add and remove taps in the
 * menu and in the cart dialog write to the same table and then post 33 or 1. The review page keeps
 * its current filter in LoadURL and loads further pages as the list reaches its end.
 */
package com.jallatix.waimai;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.AutoMarqueeText;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.RoundAngleImageView;
import com.jallatix.utils.User;
import com.jallatix.waimai.db.foodcar;
import com.jallatix.waimai.pinnedheaderlistview.PinnedHeaderListView;
import com.jallatix.waimai.pinnedheaderlistview.SectionedBaseAdapter;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * All screen state lives in fields of the activity. The cart-bar views are taken from view1, so
 * they are only usable after setPage has inflated the pager pages.
 */
public class Food_Activity extends Activity {
    private PinnedHeaderListView right_listview;// 右侧listview
    private ListView left_listView;// 左侧listview
    /**
     * Shared by the menu rows, both detail dialogs and the shop logo, so every image shows the
     * default food drawable while it loads and when it fails.
     */
    public ImageOptions imageOptions;
    /**
     * A category click sets this false so that the scroll event caused by setSelection skips one
     * re-highlight pass; onScroll then sets it back to true.
     */
    private boolean isScroll = true;
    /**
     * Category names, one per menu section. Index i here belongs to the food list at
     * rightStr.get(i). The adapter receives the same list object.
     */
    private ArrayList<String> leftStr = new ArrayList<String>();
    /**
     * Foods grouped by category, parallel to leftStr. getData appends to it and the sectioned
     * adapter reads it by section and position.
     */
    private ArrayList<ArrayList<food>> rightStr = new ArrayList<ArrayList<food>>();// 存放每一组内容
    /**
     * Total number of units in the cart. Message 33 rebuilds it from the database, and the add and
     * minus taps also change it directly before that refresh runs.
     */
    private int CLICK_NUM = 0;
    /**
     * Cart total kept as a decimal string so it can round-trip through BigDecimal without float
     * error. It starts at "0" and message 33 recomputes it.
     */
    private String BUY_SUM = "0";
    /**
     * User id stored with every cart row; together with shopid it selects which cart rows belong
     * to this screen.
     */
    private String loginid;
    private String shopid;
    DbManager db;
    ImageView food_main_car_count_bg;
    TextView food_main_car_count;
    TextView food_main_car_sum;
    TextView food_main_sale_price;
    TextView food_main_go_pay;
    /**
     * Minimum order amount for the shop. Message 33 compares BUY_SUM against it to decide whether
     * checkout is shown.
     */
    private String sale_price;
    
    TextView show_is_runing_text;
    AutoMarqueeText show_shop_info_text;
    
    
    /**
     * Cleared in onCreate when the current time is outside the opening hours or the shop flag is
     * not "1". The checkout click handler does nothing while it is false.
     */
    boolean is_runing=true;
    TextView waimai_food_main_layout_shopname;
    RelativeLayout waimai_food_main_layout_loading; 
    
    /**
     * Created in onCreate on the main thread, so HTTP callbacks and click handlers can post to it
     * and have their UI work run there. What 1 rebuilds the menu and what 33 refreshes the cart
     * bar.
     */
    Handler handler;
    private Button food_main_car_back;
    
    
    private Button waimai_main_commet_all;// 全部
    private Button waimai_main_commet_good;// 好评
    private Button waimai_main_commet_normal;// 中评
    private Button waimai_main_commet_bad;// 差评
    private CheckBox waimai_main_commet_check;
    private TextView waimai_main_commet_rating_result;
    private RatingBar waimai_main_commet_ratingbar;
    private  View view2;
    
    //商铺信息
    private  View view3;
    private  TextView waimai_shop_info_s_shop;
    private  ImageView waimai_shop_info_collect;
    private  TextView waimai_shop_info_phone1;
    private  TextView waimai_shop_info_phone2;
    private  TextView waimai_shop_info_phone0;
    private  TextView waimai_shop_info_msg;
    private  TextView waimai_shop_info_content;
    private  TextView waimai_shop_info_address;
    private   TextView waimai_shop_info_time;
    private View waimai_shop_info_phone22;
    
    
    /**
     * The shop object passed in the "shop" intent extra. It supplies the id, hours, phones, texts
     * and minimum order that most methods read.
     */
    shop shopinfo;

    /**
     * Per-star review counts read from scoreList in getCommetData. They are summed into the good,
     * normal and bad filter labels.
     */
    int score1;
    int score2;
    int score3;
    int score4;
    int score5;
    /**
     * Closed-shop dialog built at the top of onCreate. Its back button and its key listener both
     * finish the activity.
     */
    Dialog dialog;
    Dialog food_dialog;
    /**
     * Width of the tab cursor image. InitImageView first reads it from the drawable and then
     * overwrites it with one third of the screen width.
     */
    private  int  bmpW;
    RoundAngleImageView roundAngleImageView;
    TextView waimai_food_foodname;
    WebView waimai_food_web;
    
    Dialog info_dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.food_main);
        
        // Must run before the opening-hours check near the end of onCreate, which calls
        // dialog.show() and dialog.isShowing().
        createDialog("");
        imageOptions = new ImageOptions.Builder()
        .setLoadingDrawableId(R.drawable.waimai_food_def)
        .setFailureDrawableId(R.drawable.waimai_food_def)
        .build();
        
        // The shop extra is required; the next line already reads sale_price from it.
        shopinfo=(shop)getIntent().getSerializableExtra("shop");
        sale_price=shopinfo.sale_price;
        
        setHandler();
        // Without a session uuid, the login screen is started with a "start" value of 0 and this
        // activity is finished. The rest of onCreate still executes in this call.
        if(User.uuid==null||User.uuid.length()==0){
	    	Intent intent=new Intent(Food_Activity.this, LoginActivity.class); 
	    	intent.putExtra("start", 0);
	    	startActivity(intent);
	    	finish();
	    	AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
        }
    	loginid=User.userId;
    	// An empty in-memory user id falls back to the value saved in the "jallatix.xml"
    	// preferences, with "" as the default.
    	if(loginid.length()==0){
    		loginid=getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE).getString("userId", "");
    	} 
    	
    	shopid=    shopinfo.id;
    	
    	// Order matters here. setDB must come before anything queries db. setPage inflates view1,
    	// view2 and view3, and setShopInfo and setCommet then look up views inside view3 and
    	// view2.
    	setDB();
    	setPage();
    	setShopInfo();
    	setCommet();
    	
    	waimai_food_main_layout_loading=(RelativeLayout)findViewById(R.id.waimai_food_main_layout_loading);
    	
    	show_shop_info_text=(AutoMarqueeText) findViewById(R.id.show_shop_info_text);
    	// The marquee notice is only shown for a real message. Null, empty and the literal text
    	// "null" all count as no message.
    	if(shopinfo.shop_msg!=null&&shopinfo.shop_msg.length()>0
    			&&!shopinfo.shop_msg.equals("null")){
    		show_shop_info_text.setVisibility(View.VISIBLE);
    		show_shop_info_text.setText(shopinfo.shop_msg);
    	}
    	show_shop_info_text.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {
				createInfoDialog(shopinfo.shop_logo, shopinfo.shopname, shopinfo.shop_msg);
			}

		}) ;
    	
    	
    	
    	// These lookups go through view1, which exists only because setPage ran above.
    	right_listview = (PinnedHeaderListView)view1.findViewById(R.id.pinnedListView);
    	left_listView = (ListView) view1.findViewById(R.id.left_listview);

    	food_main_car_count_bg=(ImageView) view1.findViewById(R.id.food_main_car_count_bg);
    	food_main_car_count=(TextView) view1.findViewById(R.id.food_main_car_count);
    	food_main_car_sum=(TextView) view1.findViewById(R.id.food_main_car_sum);
    	food_main_sale_price=(TextView) view1.findViewById(R.id.food_main_sale_price);
    	food_main_go_pay=(TextView) view1.findViewById(R.id.food_main_go_pay);
    	
    	waimai_food_main_layout_shopname=(TextView)findViewById(R.id.waimai_food_main_layout_shopname);
    	waimai_food_main_layout_shopname.setText(shopinfo.shopname);
    	
		// Asynchronous call. The menu adapters are only attached once its success callback posts
		// message 1.
		getData();
    	
		food_main_car_back=(Button)findViewById(R.id.food_main_car_back);
    	food_main_car_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
    	
    	 food_main_car_ico=(ImageView) view1.findViewById(R.id.food_main_car_ico);
    	// The cart dialog opens only when this shop has at least one cart row for the login. With
    	// no rows the tap is ignored.
    	food_main_car_ico.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					List<foodcar> listcar = db.selector(foodcar.class).where("shopid", "=",shopinfo.id).and("loginid","=",loginid).findAll();
					if(listcar==null){
						waimai_food_main_layout_loading.setVisibility(View.GONE);
						 return;
					}else{
						int count = listcar.size();
						if(count!=0){
							createDialogShopCar(listcar);
						}else{
							return;
						}
					}
				} catch (Exception e) {
						e.printStackTrace();
				}
				
			}
		});

		
		
    	// Hours such as "09:30" and "21:00" lose their colons and become 930 and 2100, and these
    	// are compared with StringWaiMai.getTimeInt(). A value above 2100 or below 930 marks the
    	// shop closed, shows the dialog and greys out checkout. If a time cannot be parsed, only a
    	// log line is written and the shop stays open.
    	try{
			if(StringWaiMai.getTimeInt()>Integer.parseInt(shopinfo.end_time.replaceAll(":", ""))
            		||StringWaiMai.getTimeInt()<Integer.parseInt(shopinfo.start_time.replaceAll(":", ""))){
            	dialog.show();
            	food_main_go_pay.setBackgroundColor(Color.parseColor("#cccccc"));
            	is_runing=false;
            } 
    	}catch(Exception e){
    		 Log.e(Food_Activity.class.getName(), "营业时间获取错误");
    	}
    	
			// Any flag value other than "1" also closes the shop. The isShowing check keeps the
			// dialog from being shown a second time when the hours check already opened it.
			if(!shopinfo.is_runing.equals("1")){
				food_main_go_pay.setBackgroundColor(Color.parseColor("#cccccc"));
				if(!dialog.isShowing()){
					dialog.show();
				}
				is_runing=false;
			}
	}
    
    @SuppressWarnings("unchecked")
	private  void getData(){
		// Menu request for this shop. The id goes into the query string and the parsing happens in
		// onSuccess.
		RequestParams params =new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/food_list_json.php"));
    	params.addQueryStringParameter("shopid", shopid);
    	params.addQueryStringParameter("verfication", "YOUR_VERIFICATION_KEY");
    	
    	x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(x.app(), arg0.getMessage(), Toast.LENGTH_LONG).show();
				waimai_food_main_layout_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js=new JSONObject(result);
					// "sum" is the number of categories. With zero, a toast is shown and the
					// loading overlay is hidden, and no message is posted, so no adapter is ever
					// attached.
					int sum=js.getInt("sum");
					if(sum==0){
						DefaultToast.longToast(Food_Activity.this, "暂无菜品");
						waimai_food_main_layout_loading.setVisibility(View.GONE);
					}else{
							JSONArray array=    js.getJSONArray("common");
							// The loop runs to the server's sum count, and the inner loop to each
							// category's "count", rather than to the array lengths. A JSON error
							// during parsing is caught below after some entries may already have
							// been appended.
							for(int i=0;i<sum;i++){
								JSONObject jsObject2 = (JSONObject) array.get(i);
								leftStr.add(jsObject2.getString("type_name"));
								int count=jsObject2.getInt("count");
								ArrayList<food> food_one = new ArrayList<food>();
								
								JSONArray food_list=jsObject2.getJSONArray("food_list");
								food f=null;
								for(int c=0;c<count;c++){
									JSONObject jsObject= (JSONObject) food_list.get(c);
									f=new food();
									f.id=jsObject.getString("id");
									f.name=jsObject.getString("name");
									f.price=jsObject.getString("price");
									// Image paths from the server are relative, so the server base
									// path is prefixed to each one.
									f.img=MyString.server("http://203.0.113.10:9999/waimai/")+jsObject.getString("img");
									f.salecount=jsObject.getString("all_count");
									f.commet=jsObject.getString("commet_count");
									f.sale_price=jsObject.getString("sale_price");
									f.shopid=jsObject.getString("shopid");
									f.info=jsObject.getString("info");
									food_one.add(f);
								}
								rightStr.add(food_one);
							}
							// Posting message 1 moves the adapter work onto the handler, after
							// both lists are complete.
							Message msg=handler.obtainMessage();
							msg.what=1;
							handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    	});
    	
	}
    
    
    
    private void setHandler(){
    	handler=new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
				// Message 1 builds a new adapter from the current lists and then queues message
				// 33, so the cart bar is always refreshed after the menu is rebuilt.
				case 1:
					setUI();
					handler.sendEmptyMessage(33);
					break;
				case 33:
					try {
						// Both totals are reset before summing; otherwise each refresh would add
						// the cart again on top of the previous result.
						CLICK_NUM=0;
						BUY_SUM="0";
						List<foodcar> listcar = db.selector(foodcar.class).where("shopid", "=",shopinfo.id).and("loginid","=",loginid).findAll();
						// A null result hides the overlay and returns straight out of
						// handleMessage.
						if(listcar==null){
							waimai_food_main_layout_loading.setVisibility(View.GONE);
							 return;
						}else{
							int count = listcar.size();
								// Empty cart: the badge and checkout are hidden, and the bar shows
								// an empty-cart text plus the minimum-order amount.
								if(count==0){
									food_main_car_count_bg.setVisibility(View.GONE);
					            	food_main_car_count.setVisibility(View.GONE);
					    			food_main_car_sum.setText(Html.fromHtml("您的购物车是空的"));
					    			food_main_sale_price.setVisibility(View.VISIBLE);
					    			food_main_sale_price.setText(sale_price+"元起送");
					    			food_main_go_pay.setVisibility(View.GONE);
								}else{
									
									// Each row adds its count to CLICK_NUM and price × count to
									// the total. For example, rows at 12.5 × 2 and 3 × 1 give a
									// count of 3 and a total worth 28.0.
									for(int i=0;i<count;i++){
										CLICK_NUM+=listcar.get(i).foodcount;
											BigDecimal bd=setPrice.getBigDecimal(listcar.get(i).foodprice)
													.multiply(setPrice.getBigDecimal(String.valueOf(listcar.get(i).foodcount)));
											BUY_SUM=(setPrice.getBigDecimal(BUY_SUM)
													.add(bd)).toString();
									}
									
									food_main_car_count_bg.setVisibility(View.VISIBLE);
									food_main_car_count.setVisibility(View.VISIBLE);
									
									
								    	food_main_car_count.setText(CLICK_NUM+"");
								    	
														String buySum=BUY_SUM;
														System.out.print(buySum);
														String salePrice=setPrice.getBigDecimal(sale_price).toString();
														System.out.print(salePrice);
														if((setPrice.getBigDecimal((BUY_SUM)).compareTo(setPrice.getBigDecimal(sale_price))>=0
									                			&&setPrice.getBigDecimal((BUY_SUM)).compareTo(setPrice.getBigDecimal("0"))>=0)){
										    	    						
													}
															// The total is always drawn in orange as HTML,
															// whether or not it reaches the minimum order.
															food_main_car_sum.setText(Html.fromHtml("<font  color=\"#FE6C0C\">￥ "+BUY_SUM+"</font>"));
												
											
											// Below the minimum, the shortfall is shown and
											// checkout is hidden. With a minimum of 30 and a total
											// of 28, the text reports 2 short. At 30 or more,
											// checkout appears.
											if(setPrice.getBigDecimal(sale_price).compareTo(setPrice.getBigDecimal((BUY_SUM)))>0){
												food_main_sale_price.setVisibility(View.VISIBLE);
						    					food_main_sale_price.setText("还差"+setPrice.getBigDecimal(sale_price).subtract(setPrice.getBigDecimal(BUY_SUM)) +"元起送");
						    	    			food_main_go_pay.setVisibility(View.GONE);
											}else{
												food_main_sale_price.setVisibility(View.GONE);
												food_main_go_pay.setVisibility(View.VISIBLE);
												// The listener is attached again on every refresh.
												// It reads CLICK_NUM and BUY_SUM when clicked, so
												// the payment screen receives the latest totals
												// along with the shop and login id.
												food_main_go_pay.setOnClickListener(new OnClickListener() {
													
													@Override
													public void onClick(View v) {
														if(is_runing){
														Intent intent=new Intent(Food_Activity.this, go_pay_activity.class);
														intent.putExtra("shop", shopinfo);
														intent.putExtra("sale_count", CLICK_NUM);
														intent.putExtra("sale_price", BUY_SUM);
														intent.putExtra("loginid", loginid);
														startActivity(intent);
														overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
														}
													} 
												});
									    	    			
											}
										}	
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached after every non-null cart query, including one that threw, so
						// the initial loading overlay is always dismissed here.
						waimai_food_main_layout_loading.setVisibility(View.GONE);
					break;

				default:
					break;
				}
    		}
    	};
    }
    
    
    private void setUI(){
    	// A fresh adapter is made on each message 1. Its item-view cache therefore starts empty,
    	// and every row re-reads its count from the database.
    	final WaimaiSectionedAdapter1 sectionedAdapter = new WaimaiSectionedAdapter1(this, leftStr, rightStr);
        right_listview.setAdapter(sectionedAdapter);//设置右边的listview 的adapter
        left_listView.setAdapter(new ArrayAdapter<String>(this,
                R.layout.food_left_list_item, leftStr));//设置左边的listview
        
        //左边ListView Item的点击事件
        left_listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isScroll = false; 
				// Highlights the clicked category among the visible child rows and clears the
				// background of the others.
				for (int i = 0; i < left_listView.getChildCount(); i++) {
					if(i==position){
						left_listView.getChildAt(i).setBackgroundResource(R.drawable.yellow_left);
					}else{
						left_listView.getChildAt(i).setBackgroundColor(0x00000000);
					}
				}
				// Converts a category index into a flat list position, counting each earlier
				// section's items plus one header row. With sections of 3 and 5 items, clicking
				// position 2 gives (3+1)+(5+1) = 10, which is the header of the third section.
				int rightSection = 0;    
                for (int i = 0; i < position; i++) {    
                    rightSection += sectionedAdapter.getCountForSection(i) + 1;    
                } 
                right_listview.setSelection(rightSection);//设置右边Section显示的item
			}
        });
        //右边ListView Item的滚动事件
        right_listview.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While scrolling normally, the category holding the first visible item is
				// highlighted. After a category click the single skipped pass only resets the
				// flag.
				if(isScroll){
					for (int i = 0; i < left_listView.getChildCount(); i++) {
						Log.d("left---",""+i);
						if(i==sectionedAdapter.getSectionForPosition(firstVisibleItem)){
							left_listView.getChildAt(i).setBackgroundResource(R.drawable.yellow_left);
						}else{
							left_listView.getChildAt(i).setBackgroundColor(0x00000000);
						}
					}
				}else{
					isScroll = true;
				}
			}
        });
    	// Initial minimum-order text; the message 33 queued just after setUI overwrites it with
    	// the real cart state.
    	food_main_sale_price.setVisibility(View.VISIBLE);
    	food_main_sale_price.setText(sale_price+"元起送");
    	
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

    private void setDB(){
    	// The cart table lives in "waimai.db" at version 2, with write-ahead logging turned on
    	// when it opens. The upgrade callback is empty, so moving between versions changes nothing
    	// in the table here.
    	DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
        .setDbName("waimai.db")
        .setDbVersion(2)
        .setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                // 开启WAL
                db.getDatabase().enableWriteAheadLogging();
            }
        })
        .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
            }
        });
    	db = x.getDb(daoConfig);
    }
    
  //点击返回 关闭当前activity
    @Override
	public void onBackPressed() {
      	// Finishes with the slide-right transition before the default back handling runs.
      	Food_Activity.this.finish();
      	overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		super.onBackPressed(); 
	}
    /**
     * Any key event that reaches the closed-shop dialog, including Back, finishes the activity.
     * Returning false lets the dialog handle the key as well.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			Food_Activity.this.finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return false;
		}
	};
	/**
	 * Builds the closed-shop dialog without showing it. It wraps its content, does not close on
	 * outside taps, and its back button leaves the screen.
	 */
	private void createDialog(String show) {
		dialog = new Dialog(this, R.style.dialog);
		View v  = View.inflate(this, R.layout.show_is_runing, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnKeyListener(keylistener);
		  WindowManager.LayoutParams params = dialog.getWindow()
		  .getAttributes();
		  params.width = LayoutParams.WRAP_CONTENT;
		  params.height = LayoutParams.WRAP_CONTENT;
		  dialog.getWindow().setAttributes(params);
		Button show_is_runing_back=(Button)v.findViewById(R.id.show_is_runing_back);
		show_is_runing_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Food_Activity.this.finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
	}

	ImageView  food_main_car_ico;
	Dialog  shopcar;
	/**
	 * Builds a new bottom dialog with one row per cart entry on every call. Each row edits the
	 * database directly by shopid, loginid and foodid, then posts message 1 so the menu rows and
	 * the cart bar re-read the table.
	 */
	private void createDialogShopCar(final List<foodcar> list) {
		
		shopcar = new Dialog(this, R.style.dialog);
		View shopcar_content  = View.inflate(this, R.layout.waimai_shop_car_select_layout_content, null);
		final TextView waimai_shop_car_select_del_all= (TextView) shopcar_content.findViewById(R.id.waimai_shop_car_select_del_all);
		waimai_shop_car_select_del_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Deletes every cart row for this shop and login, then rebuilds the menu so
					// all row counts disappear, shows a toast and closes the dialog.
					db.getDatabase().execSQL("delete from foodcar where  shopid=? and loginid=?", new Object[]{shopid, loginid});
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.e("remove shopcar", ""+e);
				}
				DefaultToast.longToast(Food_Activity.this, "删除成功");
				shopcar.dismiss();
			}
		});
		
		final LinearLayout waimai_shop_car_select_add_content = (LinearLayout) shopcar_content.findViewById(R.id.waimai_shop_car_select_add_content);
		
		for(int i=0;i<list.size();i++){
			final  foodcar  car=list.get(i);
			final   View v  = View.inflate(this, R.layout.waimai_shop_car_select_layout, null);
			v.setTag(car.foodid);
			final TextView waimai_shop_car_select_name= (TextView) v.findViewById(R.id.waimai_shop_car_select_name);
			waimai_shop_car_select_name.setText(car.foodname);
			
			final  TextView  waimai_shop_car_select_count= (TextView) v.findViewById(R.id.waimai_shop_car_select_count);
			waimai_shop_car_select_count.setText(car.foodcount+"");
			
			TextView waimai_shop_car_select_del= (TextView) v.findViewById(R.id.waimai_shop_car_select_del);
			waimai_shop_car_select_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The current count is read back from the row's own text. At 1, the database
					// row is deleted and the row view is removed; above 1, both the text and the
					// stored count drop by one.
					if(Integer.parseInt(waimai_shop_car_select_count.getText().toString())<2){
						try {
							db.getDatabase().execSQL("delete from    foodcar  where  shopid=? and loginid=? and  foodid=?", new Object[]{shopid, loginid, car.foodid});
						} catch (Exception e) {
							e.printStackTrace();
						}
						waimai_shop_car_select_add_content.removeView(v);
					}else{
						 waimai_shop_car_select_count.setText(""+(Integer.parseInt(waimai_shop_car_select_count.getText().toString())-1));
						 try {
							    db.getDatabase().execSQL("update   foodcar set foodcount =foodcount-1  where  shopid=? and loginid=? and  foodid=?", new Object[]{shopid, loginid, car.foodid});
						 } catch (Exception e) {
								e.printStackTrace();
						}
						 
					}
					// Message 1 is used rather than 33 because the cached menu rows hold their own
					// counts, and only a new adapter makes them re-read the database.
					handler.sendEmptyMessage(1);
				}
			});
			TextView waimai_shop_car_select_add= (TextView) v.findViewById(R.id.waimai_shop_car_select_add);
			waimai_shop_car_select_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 // Raises the row text and the stored count by one each; only rows already in
					 // the cart appear here, so no insert is needed.
					 waimai_shop_car_select_count.setText(""+(Integer.parseInt(waimai_shop_car_select_count.getText().toString())+1));
					 try {
						    db.getDatabase().execSQL("update   foodcar set foodcount =foodcount+1  where  shopid=? and loginid=? and  foodid=?", new Object[]{shopid, loginid, car.foodid});
					 } catch (Exception e) {
							e.printStackTrace();
					}
					 handler.sendEmptyMessage(1);
				}
			});
			waimai_shop_car_select_add_content.addView(v);
		}
		
		shopcar.setContentView(shopcar_content);
		shopcar.setCanceledOnTouchOutside(true);
		// Stretches the dialog to full width, pins it to the bottom of the screen and applies the
		// slide animation style before showing it.
		Window window = shopcar.getWindow();
        // 把该窗口定位到界面底部
        WindowManager.LayoutParams paramss = window.getAttributes();
        paramss.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramss.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(paramss);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.map_switch_anim1);
		shopcar.show();
	}

	/**
	 * Detail popup for a food. The image is bound, the name is set and the info is rendered as
	 * HTML in a WebView. Info shorter than two characters hides the web area entirely.
	 */
	private void createFoodDialog(String imgurl,String name,String info){
		food_dialog = new Dialog(this, R.style.dialog);
		View v  = View.inflate(this, R.layout.food_dialog, null);
		
		food_dialog.setContentView(v);
		food_dialog.setCanceledOnTouchOutside(true);
		LinearLayout waimai_food_web_show=(LinearLayout)v.findViewById(R.id.waimai_food_web_show);
		
		roundAngleImageView=(RoundAngleImageView)v.findViewById(R.id.waimai_food_img);
		waimai_food_foodname=(TextView)v.findViewById(R.id.waimai_food_foodname);
		waimai_food_foodname.setText(name);
		waimai_food_web=(WebView)v.findViewById(R.id.waimai_food_web);
		
		Button waimai_food_close=(Button)v.findViewById(R.id.waimai_food_close);
		waimai_food_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				food_dialog.dismiss();
			}
		});
		 x.image().bind(roundAngleImageView, imgurl, imageOptions);
		 
		 if(info.length()<2){
			 waimai_food_web_show.setVisibility(View.GONE);
		 }else{
			 waimai_food_web_show.setVisibility(View.VISIBLE);
		    	String data  = "<html><body>"+info+"</body></html>";

	    	// The info is wrapped in a minimal HTML page and loaded with a blank base URL and
	    	// UTF-8 encoding.
	    	waimai_food_web.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
		}
		 
		 
		 
		WindowManager.LayoutParams params = food_dialog.getWindow()
		  .getAttributes();
		  params.width = LayoutParams.WRAP_CONTENT;
		  params.height = LayoutParams.WRAP_CONTENT; 
		  food_dialog.getWindow().setAttributes(params);
		  food_dialog.show();
	}
	
	/**
	 * Same popup layout used for the shop notice. It additionally hides the extra close text and
	 * stores the dialog in the same food_dialog field.
	 */
	private void createInfoDialog(String imgurl,String name,String info){
		food_dialog = new Dialog(this, R.style.dialog);
		View v  = View.inflate(this, R.layout.food_dialog, null);
		
		food_dialog.setContentView(v);
		food_dialog.setCanceledOnTouchOutside(true);
		LinearLayout waimai_food_web_show=(LinearLayout)v.findViewById(R.id.waimai_food_web_show);
		
		roundAngleImageView=(RoundAngleImageView)v.findViewById(R.id.waimai_food_img);
		waimai_food_foodname=(TextView)v.findViewById(R.id.waimai_food_foodname);
		waimai_food_foodname.setText(name);
		TextView waimai_food_close_s =(TextView)v.findViewById(R.id.waimai_food_close_s);
		waimai_food_close_s.setVisibility(View.GONE);
		waimai_food_web=(WebView)v.findViewById(R.id.waimai_food_web);
		
		Button waimai_food_close=(Button)v.findViewById(R.id.waimai_food_close);
		waimai_food_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				food_dialog.dismiss();
			}
		});
		 x.image().bind(roundAngleImageView, imgurl, imageOptions);
		 
		 if(info.length()<2){
			 waimai_food_web_show.setVisibility(View.GONE);
		 }else{
			 waimai_food_web_show.setVisibility(View.VISIBLE);
		    	String data  = "<html><body>"+info+"</body></html>";

	    	waimai_food_web.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);
		}
		 
		 
		 
		WindowManager.LayoutParams params = food_dialog.getWindow()
		  .getAttributes();
		  params.width = LayoutParams.WRAP_CONTENT;
		  params.height = LayoutParams.WRAP_CONTENT; 
		  food_dialog.getWindow().setAttributes(params);
		  food_dialog.show();
	}
	
    
	private ViewPager viewPager;//页卡内容
	private List<View> views;// Tab页面列表
	private ImageView imageView;//动画图片
	
	/**
	 * Horizontal margin of the tab cursor; with the scaling in InitImageView it always computes to
	 * 0.
	 */
	private int offset = 0;//动画图片偏移量
	/**
	 * Index of the selected tab. It is the start point of the cursor animation and is updated in
	 * onPageSelected.
	 */
	private int currIndex = 0;//当前页卡编号
	/**
	 * Page shown first. It is only set to 0 here, and InitTextView and InitViewPager read it for
	 * the initial tab colour and cursor position.
	 */
	int whichpage = 0;//要显示第几页
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private View view1;

	
	/**
	 * Inflates the three pages (menu, reviews, shop info) that other methods search with
	 * findViewById, and gives them to the pager.
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.foodViewPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.food_main_list, null);
		view2 = inflater.inflate(R.layout.food_main_commet, null);

		view3= inflater.inflate(R.layout.food_main_info, null);
		
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(whichpage);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Moves the cursor from the current tab to the start tab, with a stride of offset*3 + bmpW
		// per tab. Both indexes are 0 at start, so it stays put.
		Animation animation=new TranslateAnimation((offset * 3 + bmpW) * currIndex , (offset * 3 + bmpW) * whichpage, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(100);
		imageView.startAnimation(animation);
	}
	
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.food_tab_click);
		textView2 = (TextView) findViewById(R.id.food_tab_commet);
		textView3 = (TextView) findViewById(R.id.food_tab_info);
		// Colours the start tab orange and the other two black. The same pattern is repeated in
		// onPageSelected and MyOnClickListener.
		if(whichpage == 0){
			textView1.setTextColor(Color.parseColor("#fb8100"));
			textView2.setTextColor(Color.parseColor("#000000"));
			textView3.setTextColor(Color.parseColor("#000000"));
		}else if(whichpage == 1){
			textView2.setTextColor(Color.parseColor("#fb8100"));
			textView1.setTextColor(Color.parseColor("#000000"));
			textView3.setTextColor(Color.parseColor("#000000"));
		}else{
			textView3.setTextColor(Color.parseColor("#fb8100"));
			textView2.setTextColor(Color.parseColor("#000000"));
			textView1.setTextColor(Color.parseColor("#000000"));
		}
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
	}
	
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.foodCursor);
		// The drawable is decoded once for its width and again for its height; only the height
		// survives, because bmpW is replaced below.
		bmpW  =BitmapFactory.decodeResource(getResources(), R.drawable.orange_line_long).getWidth();
		
 		int bmpH = BitmapFactory.decodeResource(getResources(), R.drawable.orange_line_long).getHeight();  
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenW = dm.widthPixels;// 获取分辨率宽度 
		
		Resources r = this.getResources();
		
		Drawable  drawable =r.getDrawable(R.drawable.orange_line_long);  
		BitmapDrawable  bd = (BitmapDrawable)drawable;  
		Bitmap  bmp = bd.getBitmap();//生成bitmap  
		 
		
		 // Scales the cursor bitmap to one third of the screen width, so each tab owns one third.
		 Bitmap mBitmap= Bitmap.createScaledBitmap(bmp, screenW/3, bmpH, true);  
		 imageView.setImageBitmap(mBitmap);   //设置缩放
		 bmpW =screenW/3;

		// Since bmpW now equals screenW/3, the offset is (screenW/3 - screenW/3)/3 = 0. On a
		// 1080-pixel screen the cursor is 360 wide and the tab stride is 360.
		offset = (screenW / 3 - bmpW) / 3;//计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);//将图片显示在缩放后的位置
		imageView.setImageMatrix(matrix);
	}

	private void setPage(){
		// The cursor must be sized first, because InitViewPager constructs MyOnPageChangeListener,
		// which captures offset and bmpW when it is created.
		InitImageView();//初始化动画
		InitTextView();//初始化页卡名字
		InitViewPager();//初始化页卡
	   }
	
	private void setShopInfo(){
		waimai_shop_info_s_shop=(TextView)view3.findViewById(R.id.waimai_shop_info_s_shop);
		waimai_shop_info_s_shop.setText(shopinfo.shopname);
		
		
		waimai_shop_info_collect=(ImageView) findViewById(R.id.waimai_shop_info_collect);
		// Shows the collected icon right away when the passed shop is already marked, before
		// getColloect confirms it from the server.
		if (shopinfo.getIscollect()) {
			waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_sel);
		}
		waimai_shop_info_collect.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {
				// An already collected shop only gets a toast. Otherwise a collect request is
				// sent, and any successful response, whatever its body, marks the shop collected
				// and switches the icon.
				if (shopinfo.getIscollect()) {
					DefaultToast.longToast(Food_Activity.this, "该商铺已经被收藏！");
				} else {
					RequestParams params =new RequestParams(MyString.server("http://203.0.113.10:9999/waimai/insertCollect.php")+"?shopid="+shopinfo.id+"&userid="+User.userId+"&verfication=YOUR_VERIFICATION_KEY");
				    x.http().get(params, new Callback.CommonCallback<String>() {
							
							@Override
							public void onSuccess(String result) {
								shopinfo.setIscollect("succ");
								DefaultToast.shortToast(Food_Activity.this, "收藏成功");
								waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_sel);
								}

							@Override
							public void onFinished() {
							 
							}
							@Override
							public void onError(Throwable arg0, boolean arg1) {
								DefaultToast.shortToast(Food_Activity.this, "收藏失败");
							}

							@Override public void onCancelled(Callback.CancelledException arg0) {
								
							}
				    });
				}
				
			}
		});
		
		waimai_shop_info_phone0= (TextView)view3.findViewById(R.id.waimai_shop_info_phone0);
		 waimai_shop_info_phone1= (TextView)view3.findViewById(R.id.waimai_shop_info_phone1);
		 waimai_shop_info_phone2= (TextView)view3.findViewById(R.id.waimai_shop_info_phone2);
		 waimai_shop_info_phone22= view3.findViewById(R.id.waimai_shop_info_phone22);
		waimai_shop_info_phone1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shopinfo.sale_phone1));
				startActivity(phoneIntent);
			}
		});
		waimai_shop_info_phone2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" +shopinfo.sale_phone2));
				startActivity(phoneIntent);
			}
		});
		// A phone value that is null, empty or the text "null" hides its field and the shared
		// separator. An 8-character number gets a fixed prefix before being shown and dialled.
		if(shopinfo.sale_phone1!=null&&shopinfo.sale_phone1.length()>0
				&&!shopinfo.sale_phone1.equals("null")){
			if(shopinfo.sale_phone1.length()==8){
				shopinfo.sale_phone1="0579-"+shopinfo.sale_phone1;
			}
			waimai_shop_info_phone1.setText(shopinfo.sale_phone1+"");
		}else{
			waimai_shop_info_phone1.setVisibility(View.GONE);
			waimai_shop_info_phone22.setVisibility(View.GONE);
		}
		
		if(shopinfo.sale_phone2!=null&&shopinfo.sale_phone2.length()>0
				&&!shopinfo.sale_phone2.equals("null")){
			if(shopinfo.sale_phone2.length()==8){
				shopinfo.sale_phone2="0579-"+shopinfo.sale_phone2;
			}
			waimai_shop_info_phone2.setText(shopinfo.sale_phone2+"");
		}else{
			waimai_shop_info_phone2.setVisibility(View.GONE);
			waimai_shop_info_phone22.setVisibility(View.GONE);
		}
		// When both numbers are hidden, the fallback view phone0 is shown instead.
		if(waimai_shop_info_phone2.getVisibility()==View.GONE&&waimai_shop_info_phone1.getVisibility()==View.GONE){
			waimai_shop_info_phone0.setVisibility(View.VISIBLE);
		}

		waimai_shop_info_msg=(TextView)view3.findViewById(R.id.waimai_shop_info_msg);
		// Message and description scroll inside their TextViews when present. The description is
		// parsed as HTML. Missing values show a placeholder text.
		if(shopinfo.shop_msg!=null&&shopinfo.shop_msg.length()>0
				&&!shopinfo.shop_msg.equals("null")){
			waimai_shop_info_msg.setText(shopinfo.shop_msg);
			waimai_shop_info_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		}else{
			waimai_shop_info_msg.setText("暂无");
		}
		
		waimai_shop_info_content=(TextView)view3.findViewById(R.id.waimai_shop_info_content);
		if(shopinfo.content!=null&&shopinfo.content.length()>0
				&&!shopinfo.content.equals("null")){
			waimai_shop_info_content.setText(Html.fromHtml(shopinfo.content));
			waimai_shop_info_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		}else{
			waimai_shop_info_content.setText("暂无");
		}
		
		waimai_shop_info_address=(TextView)view3.findViewById(R.id.waimai_shop_info_address);
		if(shopinfo.address!=null&&shopinfo.address.length()>0
				&&!shopinfo.address.equals("null")){
			waimai_shop_info_address.setText(shopinfo.address+"");
		}else{
			waimai_shop_info_address.setText("未提供");
		}
		
		waimai_shop_info_time=(TextView)view3.findViewById(R.id.waimai_shop_info_time);
		// Hours appear as "start - end" only when the start time is present; end_time is not
		// checked separately.
		if(shopinfo.start_time!=null&&shopinfo.start_time.length()>0
				&&!shopinfo.start_time.equals("null")){
			waimai_shop_info_time.setText(shopinfo.start_time+" - "+shopinfo.end_time);
		}else{
			waimai_shop_info_time.setText("未提供");
		}
		CircleImageView waimai_shop_info_collect_shopurl=(CircleImageView) view3.findViewById(R.id.waimai_shop_info_collect_shopurl);
		org.xutils.x.image().bind(waimai_shop_info_collect_shopurl,shopinfo.shop_logo,imageOptions);
		getColloect();
	}
	
	/**
	 * Asks the server whether this user has collected the shop. Only a body of exactly "true" sets
	 * the flag and the selected icon; any other body clears both. Errors leave them unchanged.
	 */
	private void getColloect() { 
		String iscollectionurl=MyString.server("http://203.0.113.10:9999/waimai/isCollect.php")+"?shopid="+shopinfo.id+"&userid="+User.userId+"&verfication=YOUR_VERIFICATION_KEY";
		RequestParams params =new RequestParams(iscollectionurl);
		 x.http().get(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				if (result.equals("true")) {
					shopinfo.setIscollect("true");
					waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_sel);
				} else {
					shopinfo.setIscollect("");
					waimai_shop_info_collect.setImageResource(R.drawable.waimai_collect_nor);
				}
				
			}
			
			@Override
			public void onFinished() {
			 
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
	  });
	}	
//=================================评价===============================
	private   ListView  commetListView;
	private CommetListAdapter commetListAdapter;
	private  View mListViewFooter;
	/**
	 * Current review query. It carries the score filter and a check=0 or check=1 flag, and paging
	 * adds "&page=N" to it only at request time.
	 */
	private  String LoadURL;
	/**
	 * True while a review request is in flight, so idle scroll events do not start a second page
	 * load.
	 */
	private  boolean isLoading;
	private ArrayList<commet>  commetlist=new ArrayList<commet>();
	private RelativeLayout commet_loading;
	private RelativeLayout commet_loading_init;
	 /**
	  * Wires the review page. The first query has no score filter. Each filter button disables
	  * itself, takes the orange style, greys the others and reloads from page 1 with its own score
	  * list.
	  */
	 private void setCommet(){
		LoadURL=MyString.server("http://203.0.113.10:9999/waimai/show_commet_shop_list.php")+"?shopid="+shopinfo.id+"&verfication=YOUR_VERIFICATION_KEY&check=1";
		commet_loading_init= (RelativeLayout) view2.findViewById(R.id.commet_loading_init);
		commet_loading=(RelativeLayout) view2.findViewById(R.id.commet_loading);	
		waimai_main_commet_ratingbar=(RatingBar)view2.findViewById(R.id.waimai_main_commet_ratingbar);
		waimai_main_commet_rating_result=(TextView)view2.findViewById(R.id.waimai_main_commet_rating_result);
		
		waimai_main_commet_all=(Button)view2.findViewById(R.id.waimai_main_commet_all);
		waimai_main_commet_good=(Button)view2.findViewById(R.id.waimai_main_commet_good);
		waimai_main_commet_normal=(Button)view2.findViewById(R.id.waimai_main_commet_normal);
		waimai_main_commet_bad=(Button)view2.findViewById(R.id.waimai_main_commet_bad);
		waimai_main_commet_all.setEnabled(false);
		waimai_main_commet_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waimai_main_commet_all.setEnabled(false);
				waimai_main_commet_good.setEnabled(true);
				waimai_main_commet_normal.setEnabled(true);
				waimai_main_commet_bad.setEnabled(true);
				waimai_main_commet_all.setTextColor(getResources().getColor(R.color.white));
				waimai_main_commet_good.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_normal.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_bad.setTextColor(getResources().getColor(R.color.defgray));
				
				waimai_main_commet_all.setBackgroundResource(R.drawable.button_orange_border);
				waimai_main_commet_good.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_normal.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_bad.setBackgroundResource(R.drawable.button_grey_border);
				
				// The all, good, normal and bad buttons request scores 1-5, 4-5, 2-3 and 1
				// respectively.
				LoadURL=MyString.server("http://203.0.113.10:9999/waimai/show_commet_shop_list.php")+"?shopid="+shopinfo.id+"&verfication=YOUR_VERIFICATION_KEY&score=1,2,3,4,5&check=1";
				loadCommetList(1,LoadURL);
			}
		});
		waimai_main_commet_good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waimai_main_commet_all.setEnabled(true);
				waimai_main_commet_good.setEnabled(false);
				waimai_main_commet_normal.setEnabled(true);
				waimai_main_commet_bad.setEnabled(true);
				waimai_main_commet_all.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_good.setTextColor(getResources().getColor(R.color.white));
				waimai_main_commet_normal.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_bad.setTextColor(getResources().getColor(R.color.defgray));
				
				waimai_main_commet_all.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_good.setBackgroundResource(R.drawable.button_orange_border);
				waimai_main_commet_normal.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_bad.setBackgroundResource(R.drawable.button_grey_border);
				
				LoadURL=MyString.server("http://203.0.113.10:9999/waimai/show_commet_shop_list.php")+"?shopid="+shopinfo.id+"&verfication=YOUR_VERIFICATION_KEY&score=4,5&check=1";
				loadCommetList(1,LoadURL);
			}
		});
		waimai_main_commet_normal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waimai_main_commet_all.setEnabled(true);
				waimai_main_commet_good.setEnabled(true);
				waimai_main_commet_normal.setEnabled(false);
				waimai_main_commet_bad.setEnabled(true);
				waimai_main_commet_all.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_good.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_normal.setTextColor(getResources().getColor(R.color.white));
				waimai_main_commet_bad.setTextColor(getResources().getColor(R.color.defgray));
				
				waimai_main_commet_all.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_good.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_normal.setBackgroundResource(R.drawable.button_orange_border);
				waimai_main_commet_bad.setBackgroundResource(R.drawable.button_grey_border);
				
				LoadURL=MyString.server("http://203.0.113.10:9999/waimai/show_commet_shop_list.php")+"?shopid="+shopinfo.id+"&verfication=YOUR_VERIFICATION_KEY&score=2,3&check=1";
				loadCommetList(1, LoadURL);
			}
		});
		
		waimai_main_commet_bad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				waimai_main_commet_all.setEnabled(true);
				waimai_main_commet_good.setEnabled(true);
				waimai_main_commet_normal.setEnabled(true);
				waimai_main_commet_bad.setEnabled(false);
				waimai_main_commet_all.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_good.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_normal.setTextColor(getResources().getColor(R.color.defgray));
				waimai_main_commet_bad.setTextColor(getResources().getColor(R.color.white));
				
				waimai_main_commet_all.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_good.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_normal.setBackgroundResource(R.drawable.button_grey_border);
				waimai_main_commet_bad.setBackgroundResource(R.drawable.button_orange_border);
				LoadURL=MyString.server("http://203.0.113.10:9999/waimai/show_commet_shop_list.php")+"?shopid="+shopinfo.id+"&verfication=YOUR_VERIFICATION_KEY&score=1&check=1";
				loadCommetList(1, LoadURL);
			}
		});
		
		
		waimai_main_commet_check=(CheckBox) view2.findViewById(R.id.waimai_main_commet_check);
		waimai_main_commet_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// Toggles the check flag inside whichever filter URL is current and reloads from page
			// 1, so the score filter is kept.
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					 LoadURL=LoadURL.replace("check=1", "check=0");
					 loadCommetList(1,LoadURL);
				} else {
					LoadURL=LoadURL.replace("check=0", "check=1");
					 loadCommetList(1,LoadURL);
				}
			}
		});
		
		commetListView = (ListView) view2.findViewById(R.id.commet_list);
        commetListAdapter = new CommetListAdapter(this);
        commetListView.setAdapter(commetListAdapter);
        commetListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when scrolling stops: once the data is exhausted a toast says so;
                // otherwise, when idle and the last row is visible, the next page is requested.
                // After the first load, page is 1, so the first bottom hit asks for page=2.
                if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                	if(overData){
        				DefaultToast.shortToast(Food_Activity.this, "数据加载完全");
        			}else{
        				if (!isLoading) {
        					if (isBottom(commetListView)) {
        						page++;
        						String url = LoadURL + "&page="+ page;
        						DefaultToast.shortToast(Food_Activity.this, "数据加载中...");
        						getMoreData(url);
        					}
        				}
        			}
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
            
		} );
        commetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
        
        getCommetData();
	}
	 
	 
	 /**
	  * First review load. Besides filling the list, it sets the average score on a read-only
	  * rating bar and the per-filter counts.
	  */
	 private void  getCommetData(){
		RequestParams params =new RequestParams(LoadURL);
	    x.http().get(params, new Callback.CommonCallback<String>() {
	    		@Override
				public void onSuccess(String result) {
						try {
							JSONObject js=new JSONObject(result);
							String score=js.getString("score"); 
							String    count=js.getString("count");
							waimai_main_commet_ratingbar.setRating(Float.valueOf(score));
							waimai_main_commet_ratingbar.setIsIndicator(true);
							JSONArray scoreList=js.getJSONArray("scoreList");
							
							// scoreList maps star values 1-5 to counts; other values are ignored.
							// With counts 2, 1, 4, 6, 10 for stars 1 to 5, the labels show good
							// 16, normal 5 and bad 2.
							for(int i=0;i<scoreList.length();i++){
								JSONObject sc=scoreList.getJSONObject(i);
								switch (sc.getInt("commet_type")) {
								case 1:score1=sc.getInt("count");break;
								case 2:score2=sc.getInt("count");break;
								case 3:score3=sc.getInt("count");break;
								case 4:score4=sc.getInt("count");break;
								case 5:score5=sc.getInt("count");break;
								}
							}
							
							 
							waimai_main_commet_rating_result.setText(score);
					    	waimai_main_commet_all.setText("全部("+count+")");
					    	waimai_main_commet_good.setText("好评("+(score5+score4)+")");
					    	waimai_main_commet_normal.setText("中评("+(score2+score3)+")");
					    	waimai_main_commet_bad.setText("差评("+score1+")");
					    	
					    	JSONArray  common=js.getJSONArray("common");
							for(int i=0;i<common.length();i++){
								JSONObject   com=common.getJSONObject(i);
								
								commet  cmt=new commet();
								cmt.commet_type=com.getString("commet_type");
								cmt.orderid=com.getString("orderid");
								cmt.userid=com.getString("userid");
								cmt.type=com.getString("type");
								// Every occurrence of "null" in the content is replaced by the
								// default praise text, which also covers a missing comment sent as
								// "null".
								cmt.content=com.getString("content").replace("null", "好评");
								cmt.shopid=com.getString("shopid");
							    cmt.time=com.getString("time");
							    cmt.shop_handle=com.getString("shop_handle");
								commetlist.add(cmt);
							}
				        	
				        	
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse error, so the initial spinner is always
						// dismissed and the list redraws with whatever was added.
						commet_loading_init.setVisibility(View.GONE);
						commetListAdapter.notifyDataSetChanged();
			}
	    		@Override
				public void onFinished() {
				
			}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					commet_loading_init.setVisibility(View.GONE);
				}
				
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}
	    });
	 }
		 
	 
	 /**
	  * Starts a filter from scratch: page returns to 1, the end-of-data flag is cleared and
	  * loading is marked busy. The list is cleared only once the response arrives.
	  */
	 private  void  loadCommetList(int type,String url){
		commet_loading.setVisibility(View.VISIBLE);
 		page = 1;
 		overData = false;
 		isLoading = true;
 		RequestParams params =new RequestParams(url);
	    x.http().get(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					commetlist.clear();
					try {
						JSONArray  common=new JSONObject(result).getJSONArray("common");
						for(int i=0;i<common.length();i++){
							JSONObject   com=common.getJSONObject(i);
							
							commet  cmt=new commet();
							cmt.commet_type=com.getString("commet_type");
							cmt.orderid=com.getString("orderid");
							cmt.userid=com.getString("userid");
							cmt.type=com.getString("type");
							cmt.content=com.getString("content").replace("null", "好评");
							cmt.shopid=com.getString("shopid");
						    cmt.time=com.getString("time");
							cmt.shop_handle=com.getString("shop_handle");
							commetlist.add(cmt);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					commet_loading.setVisibility(View.GONE);
					commetListAdapter.notifyDataSetChanged();
					isLoading = false;
				}
				
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					commet_loading.setVisibility(View.GONE);
					isLoading = false;
				}
				
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}
				
				@Override
				public void onFinished() {
					
				}
		 });
	 }
	
	private boolean overData = false; 
	private int page = 1;
	/**
	 * Appends the next page. An empty page sets overData so later scrolls stop requesting. On
	 * error the page counter is decremented, so the next bottom scroll asks for the same page
	 * again.
	 */
	private void getMoreData(String url){
		isLoading = true;
		 RequestParams params =new RequestParams(url);
		    x.http().get(params, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONArray  common=new JSONObject(result).getJSONArray("common");
							if(common.length()==0){
								overData = true;
							}
							for(int i=0;i<common.length();i++){
								JSONObject   com=common.getJSONObject(i);
								
								commet  cmt=new commet();
								cmt.commet_type=com.getString("commet_type");
								cmt.orderid=com.getString("orderid");
								cmt.userid=com.getString("userid");
								cmt.type=com.getString("type");
								cmt.content=com.getString("content").replace("null", "好评");
								cmt.shopid=com.getString("shopid");
							    cmt.time=com.getString("time");
								cmt.shop_handle=com.getString("shop_handle");
								commetlist.add(cmt);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						commet_loading.setVisibility(View.GONE);
						commetListAdapter.notifyDataSetChanged();
						isLoading = false;
					}

					@Override
					public void onFinished() {
						
					}
					
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						commet_loading.setVisibility(View.GONE);
						page--;
						isLoading = false;
					}
					
					@Override
					public void onCancelled(Callback.CancelledException arg0) {
					}
		 });
	}

	/**
	 * ListView是否已滚动到底部
	 */
	private boolean isBottom(ListView mListView) {
		if(mListView == null || mListView.getAdapter() == null) return false;
		int f = mListView.getLastVisiblePosition();
		int d = mListView.getAdapter().getCount() - 1;
		return f == d;
	}

	private class  CommetItemHolder{
		private TextView userid;
		private  TextView  time;
		private   RatingBar   rating;
		private  TextView   content;
		private TextView answer;
		
	}
/**
 * Reads commetlist directly instead of keeping a copy, so every change to that list must be
 * followed by notifyDataSetChanged.
 */
private class CommetListAdapter extends BaseAdapter {
		
		private final LayoutInflater mInflater;
		public CommetListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return commetlist.size();
		}
		@Override
		public Object getItem(int position) {
			return commetlist.get(position);
		}
		
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CommetItemHolder holder;
			
			// Standard holder pattern: lookups happen only for newly inflated rows, and recycled
			// rows reuse the holder stored in their tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.waimai_commet_list_item, null);
				holder = new CommetItemHolder();
				holder.userid = (TextView) view.findViewById(R.id.waimai_commet_item_userid);
				holder.time = (TextView) view.findViewById(R.id.waimai_commet_item_time);
				holder.rating=(RatingBar)view.findViewById(R.id.waimai_commet_item_ratingbar);
				holder.content=(TextView) view.findViewById(R.id.waimai_commet_item_content);
				holder.answer=(TextView) view.findViewById(R.id.waimai_commet_item_shop_answer);
				view.setTag(holder);
			} else {
				holder = (CommetItemHolder) view.getTag();
			}
			
			commet ct=commetlist.get(position);
			// The user id is masked by MyString.setStarUserId, the time string is parsed as a long
			// for DateUtil.getDay, and commet_type becomes the star rating.
			holder.userid.setText(MyString.setStarUserId(ct.userid));
			holder.time.setText(DateUtil.getDay(Long.valueOf(ct.time)));
			holder.rating.setRating(Float.valueOf(ct.commet_type));
			holder.rating.setIsIndicator(true);
			holder.content.setText(ct.content);
			// Only reviews whose shop_handle is "1" show the merchant-reply label.
			if(ct.shop_handle.equals("1")){
				holder.answer.setVisibility(View.VISIBLE);
				holder.answer.setText("商家回复");
			}else{
				holder.answer.setVisibility(View.GONE);
			}
			return view;
		}
	}
//==========viewPager
	public class MyViewPagerAdapter extends PagerAdapter{
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener{
		 /**
		  * Computed once when the listener is built in InitViewPager. With a 360-pixel stride,
		  * selecting page 2 from page 0 animates the cursor from 0 to 720.
		  */
		 int one = offset * 3 + bmpW;//页卡1 -> 页卡2 偏移量
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// The animation is built from the old currIndex before currIndex is updated; the
			// fill-after setting keeps the cursor at its new tab.
			Animation animation = new TranslateAnimation(one * currIndex, one*arg0, 0, 0);
			currIndex = arg0;
			if(currIndex == 0){
				textView1.setTextColor(Color.parseColor("#fb8100"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
			}else if(currIndex == 1){
				textView2.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
			}else{
				textView3.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView2.setTextColor(Color.parseColor("#000000"));
			}
			animation.setFillAfter(true);
			animation.setDuration(100);
			imageView.startAnimation(animation);
		}
	}
	
	/**
	 * Tab label click: colours the chosen label and switches the pager. The page change then fires
	 * onPageSelected, which colours again and moves the cursor.
	 */
	private class MyOnClickListener implements OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			//切换
			if(index==0){
				textView1.setTextColor(Color.parseColor("#fb8100"));
				textView2.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
			}else if(index==1){
				textView2.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView3.setTextColor(Color.parseColor("#000000"));
			}else{
				textView3.setTextColor(Color.parseColor("#fb8100"));
				textView1.setTextColor(Color.parseColor("#000000"));
				textView2.setTextColor(Color.parseColor("#000000"));
				
			}
				viewPager.setCurrentItem(index);
			
		}
	};
	
	
    /**
     * Sectioned adapter for the menu. Sections come from leftStr and items from rightStr. Each
     * item view is built once and cached by its absolute index instead of being recycled, so its
     * holder and listeners stay tied to one food.
     */
    class WaimaiSectionedAdapter1 extends SectionedBaseAdapter {    

    	private Activity   mActivity;
        private ArrayList<String> leftStr;    
        private ArrayList<ArrayList<food>>rightStr;   
        /**
         * Cache of built item views keyed by absolute index. A new adapter from message 1 starts
         * with an empty map.
         */
        public TreeMap<Integer, View> shoppingCarMap = new TreeMap<Integer, View>();
        private ImageView buyImg;
        private ViewGroup anim_mask_layout;//动画层
    	
        public WaimaiSectionedAdapter1(Activity context, ArrayList<String> leftStr,ArrayList<ArrayList<food>> rightStr){   
        	
        	mActivity = context;
        	this.leftStr = leftStr;
        	this.rightStr = rightStr;
        	
        }   
        /**
         * Alternative constructor that also points the activity's cart-bar view fields and
         * sale_price at the passed views and amount.
         */
        public WaimaiSectionedAdapter1(Activity context, ArrayList<String> leftStr,ArrayList<ArrayList<food>> rightStr
        		,ImageView  img,TextView v1,TextView v2,TextView v3,TextView v4,String sale_pric){   
        	
        	mActivity = context;
        	this.leftStr = leftStr;
        	this.rightStr = rightStr;
        	food_main_car_count_bg=img;
        	food_main_car_count=v1;
        	food_main_car_sum=v2;
        	food_main_sale_price=v3;
        	food_main_go_pay=v4;
        	sale_price=sale_pric;
        }   
        @Override   
        public Object getItem(int section, int position) {   
            return rightStr.get(section).get(position);   
        }     
        @Override   
        public long getItemId(int section, int position) {   
            return position;   
        }  
        @Override   
        public int getSectionCount() {   
           return this.leftStr.size();   
        }   
        @Override   
        public int getCountForSection(int section) { 
           return this.rightStr.get(section).size(); 
        }   
        @Override   
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {   
			  // 所有分组中的绝对位置，作为缓存的key
			  int p = 0;
	          if(section>0){
	        	  for(int i=0;i<section;i++)
	        		  p+=getCountForSection(i);
	        	  p+=position;
	          }
	          else p = position;
	          
	          // The passed convertView is discarded; only a cached view for this index is reused.
	          convertView= shoppingCarMap.get(p);
	        
	          if(convertView==null){
        	ViewHolder holder;
        	   LayoutInflater    mInflater = (LayoutInflater) parent.getContext().
                   getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        		holder = new ViewHolder(); 
        		convertView = mInflater.inflate(R.layout.food_list_item, parent,false); 
        		  
                holder.img = (ImageView) convertView.findViewById(R.id.food_list_item_img);
                final food food_temp  = rightStr.get(section).get(position);
                holder.name = (TextView) convertView.findViewById(R.id.food_list_item_name);
                holder.sale = (TextView) convertView.findViewById(R.id.food_list_item_sale);
                holder.add = (TextView) convertView.findViewById(R.id.food_list_item_add);
                holder.price = (TextView) convertView.findViewById(R.id.food_list_item_price);
                holder.size = (TextView) convertView.findViewById(R.id.food_list_item_sale_count);
                holder.minus = (FrameLayout)  convertView.findViewById(R.id.food_list_item_del);
                holder.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						createFoodDialog(food_temp.img, food_temp.name, food_temp.info);
					}
                });
                holder.name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						createFoodDialog(food_temp.img, food_temp.name, food_temp.info);
					}
				});
                holder.sale.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						createFoodDialog(food_temp.img, food_temp.name, food_temp.info);
					}
				});
                holder.price.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						createFoodDialog(food_temp.img, food_temp.name, food_temp.info);
					}
				});
                x.image().bind(holder.img, food_temp.img,imageOptions);
                holder.name.setText(food_temp.name);
                holder.sale.setText(Html.fromHtml("30天售出"+food_temp.salecount+"份  "));		
                holder.price.setText(Html.fromHtml("<font  color=\"#FE6C0C\">"+food_temp.price+"</font>"+"/份"));
                try {
                	// The starting count comes from the cart row matching this food id and login.
                	// A row shows the minus button and the count; no row sets the count to 0.
                	foodcar	food_car = db.selector(foodcar.class).where("foodid", "=",food_temp.id).and("loginid", "=", loginid).findFirst();
    				if(food_car!=null){
    					food_temp.count=food_car.foodcount;
    					holder.minus.setVisibility(View.VISIBLE);
    					holder.size.setVisibility(View.VISIBLE);
    					holder.size.setText(""+food_temp.count);
    				}else{
    					food_temp.count=0;
    				}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
                
                holder.minus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button stays unclickable until 5 ms after the refresh is queued.
						// Both the food's count and CLICK_NUM drop by one. Below 1 the cart row is
						// deleted and the controls hidden; otherwise the stored count is
						// decremented and shown.
						holder.minus.setClickable(false);
						int ervery_count=--food_temp.count;
						CLICK_NUM--;
							if(ervery_count<1){
								holder.minus.setVisibility(View.GONE);
								holder.size.setVisibility(View.GONE);
								food_temp.count=0;
								try {
									db.delete(foodcar.class, WhereBuilder.b("loginid","=",loginid).and("shopid","=",food_temp.shopid).and("foodid","=",food_temp.id));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else{
								try {
									db.getDatabase().execSQL("update   foodcar set foodcount =foodcount-1  where  shopid=? and loginid=? and  foodid=?", new Object[]{shopid, loginid, food_temp.id});
								} catch (Exception e) {
									e.printStackTrace();
								}
								holder.size.setText(""+ervery_count);
							}
							// Message 33 recomputes the cart bar from the database, so CLICK_NUM
							// and BUY_SUM end up matching the table.
							handler.sendEmptyMessage(33);
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									holder.minus.setClickable(true);
									
								}
							},5);
					}
				});
                
                holder.add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The add button stays disabled until the flying-price animation ends. The
						// first unit inserts a new cart row with count 1; later units increment
						// the stored count.
						holder.add.setClickable(false);
						CLICK_NUM++;
						holder.minus.setVisibility(View.VISIBLE);
						holder.size.setVisibility(View.VISIBLE);
						int ervery_count=++food_temp.count;
							if(ervery_count==1){
									foodcar car=new foodcar();
									car.foodid=food_temp.id;
									car.foodname=food_temp.name;
									car.foodprice=food_temp.price;
									car.shopid=food_temp.shopid;
									car.loginid=loginid;
									car.foodcount=1;
									try {
										db.saveBindingId(car);
									} catch (Exception e) {
										e.printStackTrace();
									}
							}else{
								try {
									db.getDatabase().execSQL("update   foodcar set foodcount =foodcount+1  where  shopid=? and loginid=? and  foodid=?", new Object[]{shopid, loginid, food_temp.id});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							holder.size.setText(""+ervery_count);
				            // The animation starts at the tapped button's window position and
				            // shows the food price rendered as a bitmap.
				            int[] start_location = new int[2]; 
				            v.getLocationInWindow(start_location);// 获取点击位置的坐标
				            buyImg = new ImageView(mActivity);// 显示价格的动画图片
				            buyImg.setImageBitmap(getAddDrawBitMap(position,food_temp.price));
				            setAnim(buyImg, start_location,holder.add);// 开始执行动画
						
					}
				});
                shoppingCarMap.put(p, convertView);
	          }
            return convertView;
        }  
        @Override  
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;   
            if (convertView == null) {   
            	LayoutInflater inflator = (LayoutInflater) parent.getContext()  
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
                layout = (LinearLayout) inflator.inflate( R.layout.food_header_item, null);   
            } else {   
                layout = (LinearLayout) convertView;   
            }   
            // Headers are made non-clickable and show the category name for their section.
            layout.setClickable(false); 
            ((TextView) layout.findViewById(R.id.textItem)).setText(leftStr.get(section));   
            return layout;   
        }   
        class ViewHolder  {
        	ImageView  img;
        	TextView  name;
        	TextView  sale;
        	TextView  add;
        	TextView  price;
        	TextView  size;
        	FrameLayout minus;
        }
        //获取要被添加商品的Bitmap对象
        public Bitmap getAddDrawBitMap(int position,String price){
        	View    home_goods_item_view=LayoutInflater.from(mActivity).inflate(R.layout.food_list_item, null);
        	TextView add_price=(TextView) home_goods_item_view.findViewById(R.id.food_list_item_price);
        	StringBuilder sb=new StringBuilder();
        	sb.append("￥").append(price);
        	add_price.setText(sb.toString());
        	Bitmap addImg=convertViewToBitmap(add_price);
        	return addImg;
        }
        
        public Bitmap convertViewToBitmap(View view){
            // Measures the detached view at its natural size with unspecified specs and lays it
            // out at that size, so the drawing cache has real dimensions.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            return bitmap;
        }
        
        /**
         * Adds a full-screen transparent layer to the window's decor view for the flying price.
         * One layer is created per tap and removed when its animation ends.
         */
        private ViewGroup createAnimLayout() {   
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();   
            LinearLayout animLayout = new LinearLayout(mActivity);   
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(   
                    LinearLayout.LayoutParams.MATCH_PARENT,   
                    LinearLayout.LayoutParams.MATCH_PARENT);   
            animLayout.setLayoutParams(lp);   
            animLayout.setBackgroundResource(android.R.color.transparent);   
            rootView.addView(animLayout);   
            return animLayout;   
        }   
           
        private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {   
            // The view is placed by turning the start coordinates into left and top margins inside
            // the layer.
            int x = location[0];   
            int y = location[1];   
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(   
                    LinearLayout.LayoutParams.WRAP_CONTENT,   
                    LinearLayout.LayoutParams.WRAP_CONTENT);   
            lp.leftMargin = x;   
            lp.topMargin = y;   
            view.setLayoutParams(lp);   
            return view;   
        }
        /**
         * Target of the animation: the window position of the cart badge.
         */
        public int[] getEndLocation() {
        	  int[] start_location = new int[2];
        	  food_main_car_count_bg.getLocationInWindow(start_location);
        	  return start_location;
        }
        private void setAnim(final View v, int[] start_location, final TextView tv) {
            anim_mask_layout = null;   
            anim_mask_layout = createAnimLayout();
            anim_mask_layout.addView(v);
            final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);   
            int[] end_location = getEndLocation();
            // Horizontal movement is linear while vertical movement accelerates, which bends the
            // path into a curve. Starting at (900, 600) with the badge at (100, 1700) gives endX =
            // 100 - 900 + 4 = -796 and endY = 1100.
            int endX = end_location[0] - start_location[0] + 4;// 动画位移的X坐标
            int endY = end_location[1] - start_location[1];// 动画位移的y坐标
            TranslateAnimation translateAnimationX = new TranslateAnimation(0,
                    endX, 0, 0);
            translateAnimationX.setInterpolator(new LinearInterpolator());
            translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
            translateAnimationX.setFillAfter(true);
 
            TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
                    0, endY);
            translateAnimationY.setInterpolator(new AccelerateInterpolator());
            translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
            
            translateAnimationX.setFillAfter(true);
 
            AnimationSet set = new AnimationSet(false);
            set.setFillAfter(false);
            set.addAnimation(translateAnimationY);
            set.addAnimation(translateAnimationX);
            // Both parts share this 800 ms duration, and the set does not fill after, so the view
            // returns to its start once the animation finishes.
            set.setDuration(800);// 动画的执行时间
            view.startAnimation(set);
            // 动画监听事件
            set.setAnimationListener(new AnimationListener() {
                // 动画的开始，view设置为可见
                @Override
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }
 
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                // 动画的结束，隐藏view
                @Override
                public void onAnimationEnd(Animation animation) {
                	// At the end the price is hidden and the cart bar refreshed. After 5 ms the
                	// add button is re-enabled and the layer holding the view is removed from the
                	// decor view.
                	v.setVisibility(View.GONE);
                	handler.sendEmptyMessage(33);
                	handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tv.setClickable(true);
							((ViewGroup) mActivity.getWindow().getDecorView()).removeView((View) v.getParent());
						}
					},5);
                }
            });
    }
		
		
		
  }
}
