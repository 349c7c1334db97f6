/*
 * Searches shops by name and keeps a search history for each user. onCreate builds the Handler,
 * opens waimai.db, binds views and listeners, then calls sethistory, which sends users who are not
 * logged in to LoginActivity and otherwise lists their past keywords as buttons. A keyword from
 * the search button or a history button goes to toSearch, which POSTs it, parses the JSON array
 * into shop objects and posts message 1 so the handler can hand the list to ShopListAdapter.
 * Tapping a row opens Food_Activity with that shop. Only the search button stores the keyword;
 * history buttons reuse one without saving it.
 */
package com.jallatix.waimai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.jallatix.utils.initXutils;
import com.jallatix.waimai.db.shopsearch;
import com.jallatix.waimai.pulltorefresh.pullableview.PullableListView;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * shoplist, the adapter and the loading, empty and history views are shared by the network
 * callback and the Handler; setHandler and setDB run in onCreate before any search can start.
 */
public class waimai_to_search extends Activity {
	

	ImageOptions imageOptions;
	
	private ArrayList<shop>  shoplist;
	private Handler handler;
	private  ShopListAdapter imageListAdapter;
	private PullableListView imageListView;
	private RelativeLayout  waimai_search_loading;
	private RelativeLayout  waimai_search_none;
	EditText waimai_index_search_market_edit;
	Button waimai_index_search_market_search;
	Button waimai_index_select_market_back;
	DbManager db;
	
	LinearLayout waimai_search_history;
	ScrollView waimai_search_history_s;
    /**
     * Keywords already turned into history buttons; a false return from TreeSet.add is how
     * sethistory drops repeats.
     */
    TreeSet<String> searchList = new TreeSet<>();
	/**
	 * History rows for the current user, replaced by the query result in sethistory.
	 */
	List<shopsearch> listsearch=new ArrayList<shopsearch>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_search_fragment);
		imageOptions = new ImageOptions.Builder()
		.setFailureDrawableId(R.drawable.waimai_shop_def)
		.build();
		setHandler();
		setDB();
		waimai_search_history_s=(ScrollView) findViewById(R.id.waimai_search_history_s);
		waimai_search_history=(LinearLayout) findViewById(R.id.waimai_search_history);
		waimai_search_loading=(RelativeLayout) findViewById(R.id.waimai_search_loading);
		waimai_search_none=(RelativeLayout) findViewById(R.id.waimai_search_none);
		waimai_index_search_market_edit= (EditText) findViewById(R.id.waimai_index_search_market_edit);
		waimai_index_select_market_back= (Button) findViewById(R.id.waimai_index_search_market_back);
		waimai_index_select_market_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		waimai_index_search_market_search= (Button) findViewById(R.id.waimai_index_search_market_search);
		waimai_index_search_market_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword=waimai_index_search_market_edit.getText().toString();
				// Input that is only whitespace is rejected, but the untrimmed text is what gets
				// saved and searched.
				if (keyword.trim().length()==0) {
					DefaultToast.shortToast(waimai_to_search.this, "请输入关键字");
				}else{
					// Saving history is best effort: a database failure is only printed, and the
					// search still runs.
					try {
						shopsearch sear=new shopsearch();
						sear.userid=User.userId;
						sear.searchkey=keyword;
						db.save(sear);
					} catch (Exception e) {
						e.printStackTrace();
					}
					toSearch(keyword);

				}
				
			}
		});
		
		imageListView=(PullableListView) findViewById(R.id.waimai_search_list);

		// The adapter starts with an empty list, so the list view has no rows until the first
		// result is posted through the handler.
		imageListAdapter = new ShopListAdapter(this.getApplicationContext());
		imageListView.setAdapter(imageListAdapter);
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(waimai_to_search.this,Food_Activity.class);
				// getItem returns the shop at that position in the adapter's current list, which
				// is the last list the handler set.
				intent.putExtra("shop",(shop) imageListAdapter.getItem(position));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		sethistory();
	}
	
	/**
	 * Needs a logged-in User.userId; a null or empty id opens LoginActivity and finishes this
	 * screen, so no history is loaded.
	 */
	private  void sethistory(){
		if (User.userId==null||User.userId.length()==0) {
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
			AnimCommon.set(R.anim.push_left_in,  R.anim.push_left_out);
		}else{
			try {
				// Rows come back ordered by id descending, so the most recently saved keyword
				// comes first; a null result becomes an empty list.
				listsearch = db.selector(shopsearch.class).where("userid","=",User.userId).orderBy("id", true).findAll();
				if (listsearch==null) {
					listsearch=new ArrayList<shopsearch>();
				}
				int size_search=listsearch.size();
				if (size_search>0) {
					waimai_search_history_s.setVisibility(View.VISIBLE);
					List<String> orderedKeys=new ArrayList<String>();
					for (int i = 0; i < size_search; i++) {
						shopsearch ss=listsearch.get(i);
						// Keeps only the first occurrence of each keyword in query order. Example:
						// rows "b", "a", "b" give buttons "b" then "a", because the second "b"
						// fails TreeSet.add.
						if (searchList.add(ss.searchkey)) {
							orderedKeys.add(ss.searchkey);
						}

					}
					
					// One LayoutParams instance is shared by every keyword button and by the
					// delete button.
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
					p.setMargins(0, 10, 0, 5); 
					
					for (String text : orderedKeys) {
						Button btn = new Button(this);  
						btn.setText(text);
						btn.setBackgroundColor(Color.parseColor("#ffffff"));
						btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each button captures its own loop variable, so a tap fills the
								// box with that keyword and searches it without saving it again.
								waimai_index_search_market_edit.setText(text);
								toSearch(text);
								
							}
						});
						btn.setGravity(Gravity.LEFT);
						btn.setPadding(30, 30, 0, 30);
						btn.setLayoutParams(p);
						waimai_search_history.addView(btn);

					}
					// The delete-history button is added last, below all keyword buttons.
					Button btn = new Button(this);  
					btn.setText("删除搜索历史");
					btn.setTextColor(Color.parseColor("#ff0000"));
					btn.setBackgroundColor(Color.parseColor("#ffffff"));
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// quotes are doubled so the user id cannot break out of the SQL literal
								db.execNonQuery("delete from  "+"  shopsearch  where "+"   userid='"+User.userId.replace("'", "''")+"'");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only the container is hidden; the buttons stay in the layout and
							// searchList still holds their keywords.
							waimai_search_history_s.setVisibility(View.GONE);
						}
					});

					btn.setLayoutParams(p);
					waimai_search_history.addView(btn);

				}else{
					// With no saved rows the history area stays hidden and no buttons are built.
					waimai_search_history_s.setVisibility(View.GONE);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Row views looked up once per inflated row and cached in that row's tag by getView.
	 */
	private class ShopItemHolder {
		private ImageView imglogo;  
		private TextView cheap;
		private TextView gettime;
		private ImageView isruning;
		private TextView shopname;
		private TextView smallprice;
		private TextView layout_shop_sale_qisong_price;
		private TextView layout_shop_sale_peisong_price;
	}
	/**
	 * Its data is swapped wholesale by setShopList, and it holds whichever list object the
	 * activity's shoplist pointed to at that moment.
	 */
	private class ShopListAdapter extends BaseAdapter{

		private  Context mContext;
		private final LayoutInflater mInflater;
		private	ArrayList<shop>  shoplist;

		public ShopListAdapter(Context context) {
			mContext=context;
			mInflater = LayoutInflater.from(context);
			shoplist=new ArrayList<shop>();
		}

		/**
		 * Replaces the reference instead of copying, so callers must then call
		 * notifyDataSetChanged, as the handler does.
		 */
		public void setShopList(ArrayList<shop>  shlist){
			shoplist=shlist;
		}

		@Override
		public int getCount() {
			return shoplist.size();
		}

		@Override
		public Object getItem(int position) {
			return shoplist.get(position);
		}

		@Override
		public long getItemId(int i) {
			// The row id is just the position.
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ShopItemHolder holder;
			// A row is inflated only when no recycled view is passed in; a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {

				view = mInflater.inflate(R.layout.shop_list_item, null);

				holder = new ShopItemHolder();
				holder.imglogo = (ImageView)view.findViewById(R.id.layout_shop_logo);
				holder.shopname = (TextView)view.findViewById(R.id.layout_shop_name);
				holder.cheap = (TextView)view.findViewById(R.id.layout_shop_cheap);
				holder.isruning=(ImageView)view.findViewById(R.id.layout_shop_isruning);
				holder.gettime = (TextView)view.findViewById(R.id.layout_shop_time);
				holder.layout_shop_sale_qisong_price=(TextView) view.findViewById(R.id.layout_shop_sale_qisong_price);
				holder.layout_shop_sale_peisong_price=(TextView) view.findViewById(R.id.layout_shop_sale_peisong_price);
				holder.smallprice = (TextView)view.findViewById(R.id.layout_shop_sale);

				view.setTag(holder);

			} else {

				holder = (ShopItemHolder) view.getTag();

			}
			holder.shopname.setText(shoplist.get(position).shopname);
			holder.gettime.setText("营业时间："+shoplist.get(position).start_time+"-"+shoplist.get(position). end_time);
			// outside business hours or not running: show the closed marker instead of the hours
			try {
				// Times are compared as integers with the colons removed, e.g. "08:00" becomes 800
				// and "21:30" becomes 2130, against StringWaiMai.getTimeInt(); a value above the
				// end or below the start shows the closed marker.
				if (StringWaiMai.getTimeInt()>Integer.parseInt(shoplist.get(position). end_time.replaceAll(":", ""))||StringWaiMai.getTimeInt()<Integer.parseInt(shoplist.get(position). start_time.replaceAll(":", ""))) {
					holder.isruning.setVisibility(View.VISIBLE);
					holder.gettime.setVisibility(View.GONE);
				}else{
					// Inside the hours, only is_runing equal to "1" shows the hours; any other
					// value shows the marker.
					if (shoplist.get(position).is_runing.equals("1")) {
						holder.isruning.setVisibility(View.GONE);
						holder.gettime.setVisibility(View.VISIBLE);
					}else{
						holder.isruning.setVisibility(View.VISIBLE);
						holder.gettime.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				// If a time cannot be parsed or a field is null, the row falls back to showing the
				// hours text.
				holder.gettime.setVisibility(View.VISIBLE);
				holder.isruning.setVisibility(View.GONE);
			}

			x.image().bind(holder.imglogo, shoplist.get(position).shop_logo);


			// The price labels show sale_price and sale_extra_price after a "￥" sign.
			holder.layout_shop_sale_qisong_price.setText("￥"+shoplist.get(position).sale_price);
			holder.layout_shop_sale_peisong_price.setText("￥"+shoplist.get(position).sale_extra_price);
			return view;

		}


	}
	/**
	 * Opens waimai.db through initXutils; the same db saves keywords and reads the history.
	 */
	private void setDB() {
		db=initXutils.initDB("waimai.db");
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	/**
	 * Hides the empty notice and the history and shows the loading view, then POSTs the keyword
	 * with the user id and verfication as form fields.
	 */
	private void toSearch(String keyword){
		waimai_search_none.setVisibility(View.GONE);
		waimai_search_history_s.setVisibility(View.GONE);
		waimai_search_loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams(com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/shop_list_search_json.php"));
		params.addBodyParameter("shopname", keyword);
		params.addBodyParameter("userid", User.userId);
		params.addBodyParameter("verfication", "YOUR_VERIFICATION_TOKEN");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				waimai_search_loading.setVisibility(View.GONE);
				DefaultToast.shortToast(waimai_to_search.this, "搜索失败，请稍后重试");

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					// The body must be a JSON array; anything else lands in the catch below.
					JSONArray shoplistjsonarr=new JSONArray(result);
					int count = shoplistjsonarr.length();
					if (count==0) {
						waimai_search_none.setVisibility(View.VISIBLE);
						// An empty result still posts message 1, so the loading view is hidden and
						// the previous rows are cleared.
						shoplist=new ArrayList<shop>();
						handler.sendEmptyMessage(1);

					}else{
						waimai_search_none.setVisibility(View.GONE);
						shoplist=new ArrayList<shop>();
						for (int i = 0; i < count; i++) {
							shop shop1=new shop();
							// Every field uses getString, so a missing key throws JSONException
							// and the whole result is dropped through the catch, leaving the
							// previous rows in the adapter.
							JSONObject shopjson = shoplistjsonarr.getJSONObject(i);
							shop1.id=shopjson.getString("id");
							shop1.shopname=shopjson.getString("shopname");
							shop1.sale_price=shopjson.getString("sale_price");
							shop1.start_time=shopjson.getString("start_time");
							shop1.end_time=shopjson.getString("end_time");
							shop1.is_runing=shopjson.getString("is_runing");
							shop1.shop_msg=shopjson.getString("shop_msg");
							shop1.content=shopjson.getString("content");
							shop1.sale_phone1=shopjson.getString("sale_phone1");
							shop1.sale_phone2=shopjson.getString("sale_phone2");
							shop1.address=shopjson.getString("address");
							shop1.market_ids=shopjson.getString("market_id");
							shop1.sale_extra_price=shopjson.getString("sale_extra_price");
							// The logo path from the server is appended to the base from
							// MyString.server to form the image URL that getView binds.
							shop1.shop_logo=com.jallatix.utils.MyString.server("http://203.0.113.10:9999/waimai/")+shopjson.getString("shop_logo");
							shop1.setIscollect(shopjson.getString("iscollect"));
							shoplist.add(shop1);

						}
						// The list update goes through the handler, which both hides the loading
						// view and hands shoplist to the adapter.
						handler.sendEmptyMessage(1);
					}


				} catch (JSONException e) {
					waimai_search_loading.setVisibility(View.GONE);
					waimai_search_none.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}

		});

	}

	private void setHandler(){
		// A Handler built without a Looper argument is bound to the thread that creates it, here
		// the one running onCreate; only what == 1 is handled, and other messages are ignored.
		handler= new Handler(){
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 1:
					waimai_search_loading.setVisibility(View.GONE);
					// Passes the current shoplist reference; a later search assigns a new list to
					// the field, so the adapter keeps the old one until the next message 1.
					imageListAdapter.setShopList(shoplist);

					imageListAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

}
