/*
 * Runs the goods-store search screen: a text box with clear and search buttons sits above a list
 * of past searches from the last seven days, read through DBHelper. onCreate must run
 * initSearchandBackButton before initDB, because prepareData sets its adapter on the list view the
 * first method looks up. A typed search or a tapped history row is stored in the static
 * GoodsStorekeys before StoreGoodsTabActivity starts, and getGoodsStoreKeys hands that value out.
 * The helper is opened in initDB and closed in onDestroy.
 */
package com.jallatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.db.DBHelper;
import com.jallatix.goodsstore.GoodsStoreActivity;
import com.jallatix.goodsstore.StoreGoodsTabActivity;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity {
	private ListView bookmarklist;
	private EditText Searchbar = null;
	private Button search_button = null;
	private ImageButton head_left_back;
	DBHelper  mDbHelper;//数据库操作类 bookmark
	/**
	 * Last keyword searched. It is static so it outlives this activity and can be read through
	 * getGoodsStoreKeys after StoreGoodsTabActivity starts; it starts empty.
	 */
	private static String  GoodsStorekeys="";
	private Button cleanSeachContent_btn;//搜索内容清空按钮
	Button delete_history_records;//历史搜索记录删除按钮
	TextView no_history_records;//没有搜索记录提示
	/**
	 * Returns the stored keyword. The argument is never read, so every call gives the same result.
	 */
	public static String getGoodsStoreKeys(String  keyword) {
		return GoodsStorekeys;

	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        
        // Must come before initDB: it assigns bookmarklist, which prepareData needs when it sets
        // the adapter.
        initSearchandBackButton();//back/search button
        initDB();
    }
	private void initDB(){
		no_history_records=(TextView)findViewById(R.id.no_goodsstore_history_record);
		
		
		delete_history_records=(Button)findViewById(R.id.delete_goodsstore_history_record);
		// The helper is tied to the current User.userId and stays open until onDestroy.
		mDbHelper = new DBHelper(this,User.userId);
		mDbHelper.open();
		prepareData();
		
		
		delete_history_records.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Removes all stored records, then hides the delete button and the list;
				// no_history_records keeps whatever visibility it had.
				mDbHelper.deleteall();
				
				delete_history_records.setVisibility(View.GONE);
				bookmarklist.setVisibility(View.GONE);
				
			}
		});
		
	}
	
    private void prepareData(){
		List<HashMap<String,Object>> bookmarks ;
		try {
			//获取七天内历史搜索记录
			bookmarks= mDbHelper.getWeekHistorys();
		}catch (Exception e){
			bookmarks= new ArrayList<HashMap<String,Object>>();
		}

		// The to array is empty, so SimpleAdapter binds nothing by itself and
		// BookmarkAdapter.getView fills in the title. Each row map must hold an "id" that parses
		// as an int, because the adapter constructor reads it.
		SimpleAdapter adapter = new BookmarkAdapter(this, bookmarks, R.layout.list_child_row, new String[]{"title", "address", "id"}, new int[]{});
        bookmarklist.setAdapter(adapter);
        
        // Each branch only makes a view visible; the starting visibility of both views comes from
        // the layout.
        if(bookmarks.size()<=0){
        	no_history_records.setVisibility(View.VISIBLE);
        }
        
        if(bookmarks.size()>0){
        	delete_history_records.setVisibility(View.VISIBLE);
        }
    }
	private void initSearchandBackButton() {//搜索和返回按钮
		bookmarklist=(ListView)findViewById(R.id.book_goodsstore_marklist);
		
		
		head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
		head_left_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to GoodsStoreActivity and finishes, so this screen does not stay on
				// the back stack.
				Intent iback = new Intent(SearchActivity.this,GoodsStoreActivity.class); 
				startActivity(iback);
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				finish();

			}
		});
		TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText(R.string.goods_store_search);
			
	
			
			Searchbar = (EditText) findViewById(R.id.goodsstore_search_input_box);
			Searchbar.addTextChangedListener(watcher);
			
			cleanSeachContent_btn=(Button)findViewById(R.id.delete_goodsstore_button);
			cleanSeachContent_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Searchbar.setText("");
					cleanSeachContent_btn.setVisibility(View.GONE);
				}
			});

			search_button = (Button) findViewById(R.id.search_goodsstore);
			search_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Blank or whitespace-only input shows a toast instead of starting a search.
					if (Searchbar.getText().toString().trim().length()>0) {
						// Saved before the next activity starts, so that activity can read the
						// keyword through getGoodsStoreKeys.
						GoodsStorekeys = Searchbar.getText().toString().trim();
						Intent intent = new Intent(SearchActivity.this,
								StoreGoodsTabActivity.class);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
						startActivity(intent);
						// The database write runs on a worker thread. The box is read again inside
						// run, so the value is whatever the box holds when the thread runs. The
						// add happens only when KeyExist returns true, and it passes an empty
						// second argument.
						new Thread(new Runnable(){
    						public void run(){
    							if(mDbHelper.KeyExist(Searchbar.getText().toString().trim())){
    								mDbHelper.add(Searchbar.getText().toString().trim(),"");
    							}
    						}
    					}).start();
					}else{
						Toast.makeText(SearchActivity.this, "请填写关键字", Toast.LENGTH_LONG).show();
					}
				}
			});
			
		
		bookmarklist.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the maps returned by getWeekHistorys, and their "title" value is the
				// keyword that is searched again.
				String key=((Map<String, String>) bookmarklist.getItemAtPosition(position)).get("title").toString().trim();
				
				Intent intent = new Intent(SearchActivity.this,
						StoreGoodsTabActivity.class);
				GoodsStorekeys=key.toString().trim();
				AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				startActivity(intent);
        	}
        });
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			//当文本改变后大于0显示删除按钮和搜索按钮
			if(!s.toString().equals("")){
				cleanSeachContent_btn.setVisibility(View.VISIBLE);
				search_button.setVisibility(View.VISIBLE);
			}else{
				cleanSeachContent_btn.setVisibility(View.GONE);
				search_button.setVisibility(View.GONE);
			}
		}
	};


	/**
	 * Draws each history row by setting only the bookmark_title text of list_child_row, and reuses
	 * convertView when one is passed in.
	 */
	private final class BookmarkAdapter extends SimpleAdapter {
		private List<? extends Map<String, ?>> data;
		private int resource;
		private LayoutInflater inflater;

		public BookmarkAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
			this.resource = resource;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Marks every row id as unselected in the outer selected map. A missing or non-numeric
			// id throws here.
			for (Map<String, ?> item : data) {
				int id = new Integer(item.get("id").toString()).intValue();
				selected.put(id, false);
			}
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(resource, null);
			}
			TextView etTitle = (TextView)convertView.findViewById(R.id.bookmark_title);
			etTitle.setText((String) data.get(position).get("title"));
			return convertView;
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Maps row id to a selection flag and is filled with false by BookmarkAdapter. A field
     * initializer, it is set when the activity is constructed, before onCreate.
     */
    private HashMap<Integer,Boolean> selected = new HashMap<Integer,Boolean>();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in initDB.
        mDbHelper.close();
        finish();
    }

}
