/*
 * Lets the user choose between two search types, enter keywords and open BlogSearchBlog or
 * BlogSearchUser with the keyword in the "keys" extra. The chosen type is held only as the text of
 * blogSearchTypeButton, which a small drop-down menu sets. setListView opens a DBHelper for
 * User.userId and shows the saved keyword history; tapping a history row repeats the search under
 * the current type. Each submit saves its keyword on a background thread. The helper stays open
 * for the activity's life and is closed in onDestroy.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jallatix.db.DBHelper;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BlogSearch extends Activity {

	Button blogSearchTypeButton,blogSearchClearWordsButton,blogSearchSubmitButton;
	Button blogSearchMenuButton1,blogSearchMenuButton2,blogSearchClearKeysButton;
	LinearLayout blogSearchMenuLayout;
	EditText blogSearchEditText;
	ListView blogSearchListView;
	/**
	 * Opened in setListView and closed in onDestroy; used from the UI thread and from the thread
	 * that saves keywords.
	 */
	DBHelper mDbHelper;
	/**
	 * Rows from blogKeysList, each map holding a "keys" entry that the adapter shows.
	 */
	ArrayList<HashMap<String, Object>> list;
	SimpleAdapter adp;
	/**
	 * Trimmed text of the last submit; the background save thread reads this field when it runs.
	 */
	String searchKeyString = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_search);
		setUi();
	}

	private void setUi(){
		blogSearchTypeButton = (Button)findViewById(R.id.blogSearchTypeButton);
		blogSearchClearWordsButton = (Button)findViewById(R.id.blogSearchClearWordsButton);
		blogSearchSubmitButton = (Button)findViewById(R.id.blogSearchSubmitButton);
		blogSearchMenuButton1 = (Button)findViewById(R.id.blogSearchMenuButton1);
		blogSearchMenuButton2 = (Button)findViewById(R.id.blogSearchMenuButton2);
		blogSearchEditText = (EditText)findViewById(R.id.blogSearchEditText);
		blogSearchMenuLayout = (LinearLayout)findViewById(R.id.blogSearchMenuLayout);
		blogSearchTypeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Any state other than VISIBLE, including INVISIBLE, opens the menu; a second
				// click closes it.
				if(blogSearchMenuLayout.getVisibility()!=View.VISIBLE){
					blogSearchMenuLayout.setVisibility(View.VISIBLE);
				}else{
					blogSearchMenuLayout.setVisibility(View.GONE);
				}
			}});

		blogSearchClearWordsButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged, which hides this button in the
				// same way.
				blogSearchEditText.setText("");
				blogSearchClearWordsButton.setVisibility(View.GONE);
			}});
		
		blogSearchMenuButton1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The type lives only in this label: submit and history clicks compare against the
				// same literal, and any other label, such as the layout's starting text if it
				// differs, routes to BlogSearchUser.
				blogSearchTypeButton.setText("帖子");
				blogSearchMenuLayout.setVisibility(View.GONE);
			}});
		
		blogSearchMenuButton2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				blogSearchTypeButton.setText("用户");
				blogSearchMenuLayout.setVisibility(View.GONE);
			}});
		
		blogSearchSubmitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 // Trimmed, so input of only spaces gets the toast below.
				 searchKeyString = blogSearchEditText.getText().toString().trim();
				if(!searchKeyString.equals("")){
					if(blogSearchTypeButton.getText().toString().equals("帖子")){
						Intent intent = new Intent(BlogSearch.this,BlogSearchBlog.class);
						intent.putExtra("keys", searchKeyString);
						BlogSearch.this.startActivity(intent);
					}else{
						Intent intent = new Intent(BlogSearch.this,BlogSearchUser.class);
						intent.putExtra("keys", searchKeyString);
						BlogSearch.this.startActivity(intent);
					}
					BlogSearch.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					// The history write runs after the next screen is started and does not touch
					// the visible list.
					new Thread(new Runnable(){
						@Override
						public void run() {
							 mDbHelper.blogKeysAdd(searchKeyString);
						}}).start();
				}else{
					Toast curToast = Toast.makeText(BlogSearch.this, "请填写关键字", Toast.LENGTH_SHORT);
					curToast.setGravity(Gravity.TOP, 0, 0);
					curToast.show();
				}
			}});
		
		blogSearchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This counts the untrimmed text, so spaces alone still show the clear button.
				int keyLength = blogSearchEditText.length();
				if(keyLength>0){
					blogSearchClearWordsButton.setVisibility(View.VISIBLE);
				}else{
					blogSearchClearWordsButton.setVisibility(View.GONE);
				}
			}});
		//搜索记录初始化
		setListView();
		
	}
	
	
	
	private void setListView(){
		blogSearchListView = (ListView)findViewById(R.id.blogSearchListView);
		blogSearchClearKeysButton = (Button)findViewById(R.id.blogSearchClearKeysButton);
		// Each user id gets its own keyword history.
		mDbHelper = new DBHelper(this,User.userId);
		mDbHelper.open();
		// The history is read once here; keywords saved later by submit do not appear until the
		// activity is created again.
		list = mDbHelper.blogKeysList();
		adp = new SimpleAdapter(this, list, R.layout.blog_search_item,
				new String[] {"keys"},
				new int[] {R.id.blogSearchItemKeyTextView });
		blogSearchListView.setAdapter(adp);
		
		blogSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The row is one of the HashMaps in list, since the SimpleAdapter is built over
				// it.
				HashMap<String, Object> map = (HashMap<String, Object>)blogSearchListView.getItemAtPosition(position);
				String curKeys = map.get("keys").toString();
				// Unlike submit, a history click does not save the keyword again.
				if(blogSearchTypeButton.getText().toString().equals("帖子")){
					Intent intent = new Intent(BlogSearch.this,BlogSearchBlog.class);
					intent.putExtra("keys", curKeys);
					BlogSearch.this.startActivity(intent);
				}else{
					Intent intent = new Intent(BlogSearch.this,BlogSearchUser.class);
					intent.putExtra("keys", curKeys);
					BlogSearch.this.startActivity(intent);
				}
				BlogSearch.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}});
		
		blogSearchClearKeysButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Rows are deleted from the database, but list and adapter keep the old rows, so
				// the view is hidden instead of emptied.
				mDbHelper.blogKeysDeleteAll();
				blogSearchListView.setVisibility(View.GONE);
			}});
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finish plus the slide animation closes the screen.
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		// Any failure while closing is swallowed, so super.onDestroy still runs.
		try{
			mDbHelper.close();
		}catch(Exception e){
			
		}
		super.onDestroy();
	}
}
