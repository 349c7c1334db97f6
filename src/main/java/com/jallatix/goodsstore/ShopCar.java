/*
 * Shows the current user's shopping cart, read from the local database through dbHelper, and lets
 * the user change quantities and notes, remove one item or all, and go to checkout. Each onResume
 * reloads list with init. Then initialize binds the views, installs the button handlers, builds a
 * ShopcarListAdapter over list and calls jsJia for the total. The row dialogs write changes to the
 * database, reload list, pass it to the adapter with setList and call jsJia again, which keeps
 * list, the adapter's list and spZj in step. The checkout button sends the rounded total and the
 * item ids to ShopCar_addrs.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.db.DBHelper;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.ScaleImageView;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 购物车
 */
@Deprecated
public class ShopCar extends Activity {

	/**
	 * 为0时“去购物”直接关闭本页，否则跳转到首页
	 */
	public static int where = 0;
	LinearLayout lyPsb;
	Button deleteall, replesButton, shopcarbuysp, settle_accounts;
	ListView listView;
	TextView textView3, titleName, shopping_cart_total_cost,
			shopping_cart_total_cost_content, shopcar_minNum,
			shoppingCartTextMessage;
	EditText shoppingCartEditTextSl, shoppingCartEditTextbz;
	LinearLayout shopcarisnull;
	private SharedPreferences sp;
	/**
	 * Cart rows as returned by dbHelper, read below by the keys spId, spJg, spSl, spMc, spBz,
	 * jg_list, smallNum, product_property and logoUrl. Reloads replace the whole reference, so the
	 * adapter must be given the new list through setList each time.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ShopcarListAdapter shopcarListAdapter;
	private ImageButton shopCarBackButton;
	private RelativeLayout shopcartotallayout;
	/**
	 * Sum of unit price times quantity over list, recomputed from zero by jsJia; checkout rounds
	 * it again before sending it on.
	 */
	public double spZj = 0;
	public double spZj1 = 0;
	Handler handler;
	/**
	 * Only its returnPrice is called, with a new quantity and the row's price-range list.
	 */
	Goods_Online_Detail_View goods = new Goods_Online_Detail_View();
	/**
	 * Set by the first back press and cleared by a timer 2 seconds later; a second press while it
	 * is still set goes to the home screen.
	 */
	private Boolean isExit = false;
	/**
	 * Built with User.userId when the activity object is created; every query below still passes
	 * User.userId explicitly.
	 */
	DBHelper dbHelper = new DBHelper(ShopCar.this, User.userId);
	/**
	 * Item ids collected for checkout; getView adds to it as rows are drawn, but the checkout
	 * handler resets it and rebuilds it from list.
	 */
	String[] spIds = new String[] {};
	MyIo io = new MyIo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcar);
		sp = this.getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
		where = this.getIntent().getIntExtra("goods", 1);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up items added elsewhere; init must run before
		// initialize, because initialize uses list's size to choose the layout and to decide
		// whether to create the adapter.
		if (list.size() != 0)
			list.clear();
		spZj = 0;
		init();
		initialize();
		// initialize has just built a fresh adapter over the new list, so this only redraws it;
		// with an empty list no adapter was created in this pass.
		if (list.size() != 0)
			shopcarListAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public ArrayList<HashMap<String, Object>> init() {
		// The database is opened only for this read and closed right after; every handler below
		// repeats the same open, query, close order.
		dbHelper.open();
		// Replaces the field with the returned list rather than filling the existing one.
		list = dbHelper.shoppingCartList(User.userId);
		dbHelper.close();
		Log.i("---------", list.toString());

		return list;
	}

	public void initialize() {

		shopcartotallayout = (RelativeLayout) findViewById(R.id.shopcartotallayout);
		shopcarisnull = (LinearLayout) findViewById(R.id.shopcarisnull);
		listView = (ListView) findViewById(R.id.shaopcar_listview);
		listView.setDivider(null);
		// An empty cart hides the totals bar and shows the empty-cart panel; the adapter is
		// created and attached only when there is at least one row.
		if (list.size() == 0) {
			shopcartotallayout.setVisibility(View.GONE);
			shopcarisnull.setVisibility(View.VISIBLE);
		} else {
			shopcartotallayout.setVisibility(View.VISIBLE);
			shopcarisnull.setVisibility(View.GONE);
			shopcarListAdapter = new ShopcarListAdapter(list);
			listView.setAdapter(shopcarListAdapter);
		}

		lyPsb = (LinearLayout) findViewById(R.id.Shoppingcars_load_layout);
		lyPsb.setVisibility(View.GONE);

		shopcarbuysp = (Button) findViewById(R.id.shopcarbuysp);
		shopping_cart_total_cost = (TextView) findViewById(R.id.shopping_cart_total_cost);
		shopping_cart_total_cost_content = (TextView) findViewById(R.id.shopping_cart_total_cost_content);

		titleName = (TextView) findViewById(R.id.top_nav1_title);
		titleName.setText("购物车");

		shopCarBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
		shopCarBackButton.setVisibility(View.GONE);
		replesButton = (Button) findViewById(R.id.top_nav1_search);
		replesButton.setVisibility(View.GONE);
		shopCarBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		shopcarbuysp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (where == 0) {
					finish();
					AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					Intent intent = new Intent(ShopCar.this,
							MainIndexActivity.class)
							.putExtra("address", 0);
					startActivity(intent);
					// Finishing after startActivity removes the cart from the back stack.
					finish();
					AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
		settle_accounts = (Button) findViewById(R.id.settle_accounts);
		settle_accounts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() > 0) {
					Intent intent1 = new Intent(ShopCar.this,
							ShopCar_addrs.class);
					// The total is rounded to cents and sent as text, e.g. 37.833 gives
					// round(3783.3) = 3783, sent as 37.83.
					intent1.putExtra(
							"spZj",
							String.format(
									"%.2f",
									(double) Math.round(Double.valueOf(spZj)
											* 100D) / 100D));
					// Reset before rebuilding, so ids added by getView during earlier draws are
					// not sent twice; the array follows list order.
					spIds = new String[] {};
					for (int i = 0; i < list.size(); i++)
						spIds = MyString.insert(spIds, list.get(i).get("spId").toString());
					intent1.putExtra("spIdArry", spIds);
					startActivity(intent1);
					// The cart is finished after opening checkout only when where is 0; otherwise
					// it stays on the back stack.
					if (where == 0)
						finish();
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Toast.makeText(ShopCar.this, "您的购物车是空的，请先添加商品。",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		deleteall = (Button) findViewById(R.id.deleteall);
		deleteall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ShopCar.this)
						.setTitle("清空购物车")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Database rows are deleted before the in-memory list is
										// cleared. list is cleared in place, so the adapter
										// already holds that same object and setList only
										// re-points it.
										shopping_cart_total_cost_content
												.setText("￥：0.0");
										dbHelper.open();
										dbHelper.shoppingCartDeleteAll(User.userId);
										dbHelper.close();
										list.clear();
										shopcarListAdapter.setList(list);
										shopcarListAdapter
												.notifyDataSetChanged();
										shopcartotallayout
												.setVisibility(View.GONE);
										shopcarisnull
												.setVisibility(View.VISIBLE);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

			}
		});
		// Runs last because jsJia writes into shopping_cart_total_cost_content, which is looked up
		// earlier in this method.
		jsJia();
	}

	/**
	 * Recomputes spZj from zero as the sum of spJg times spSl over every row and shows it rounded
	 * to two decimals, e.g. rows (12.5, 3) and (0.333, 1) give 37.833, shown as ￥：37.83. A spJg or
	 * spSl that does not parse as a number throws NumberFormatException here.
	 */
	public void jsJia() {
		spZj = 0;
		for (int i = 0; i < list.size(); i++) {
			Double jiage = Double.parseDouble(list.get(i).get("spJg")
					.toString());
			int shuliang = Integer.valueOf(list.get(i).get("spSl").toString());
			Double zongjia = jiage * shuliang;
			spZj += zongjia;
		}
		// 总价四舍五入保留两位小数
		shopping_cart_total_cost_content.setText("￥："+String.format(
				"%.2f",
				(double) Math.round(Double.valueOf(spZj) * 100D) / 100D));

	}

	/**
	 * 拿到最低起订量
	 * 
	 * @param priceList
	 * 
	 * @return
	 */
	public String returnMinNum(String priceList) {
		// The result is the startNumber of the last object in the array, so
		// [{"startNumber":"1"},{"startNumber":"50"}] gives "50". An empty array keeps the default
		// "0". Text that is not a JSON array, such as "0", also gives "0", after the exception is
		// logged.
		String curNum = "0";
		try {
			JSONArray jsArray = new JSONArray(priceList);
			int jsArrayLen = jsArray.length();

			if (jsArrayLen - 1 >= 0)
				curNum = ((JSONObject) jsArray.get(jsArrayLen - 1))
						.getString("startNumber");// 最小数量取最后一个价格区间的第一个数
		} catch (Exception e) {
			Log.i("err", e.toString());
		}
		return curNum;
	}

	/**
	 * 关于再按一次退出系统
	 */
	@Override
	public void onBackPressed() {
		if (!isExit) {
			isExit = true;
			
			DefaultToast.shortToast(this, "再按一次返回键退出云中购");
			// A new Timer is created on each first press, and its task runs on the timer's own
			// thread after 2000 ms.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标记

		} else {
			/*
			 * 调用系统桌面
			 */
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// Sending the home intent leaves this activity in the background instead of finishing
			// it.
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	/**
	 * Draws one cart row per map and wires that row's detail, note, quantity and delete actions.
	 * It reads only its own shopcarList, which the activity replaces through setList after every
	 * reload.
	 */
	class ShopcarListAdapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> shopcarList = new ArrayList<HashMap<String, Object>>();

		public ShopcarListAdapter(ArrayList<HashMap<String, Object>> shopcarList) {
			this.shopcarList = shopcarList;
		}

		/**
		 * Only swaps the reference; callers must still call notifyDataSetChanged before the
		 * ListView redraws.
		 */
		public void setList(ArrayList<HashMap<String, Object>> list) {
			this.shopcarList = list;
		}

		@Override
		public int getCount() {
			return shopcarList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopcarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but every view is looked up and every listener set again
			// below, so captured values such as spId always belong to the current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.shopcar_item, null);
			}
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.shopcar_goodsname_content);
			textView3 = (TextView) convertView
					.findViewById(R.id.shopcar_spice_content);
			EditText textView5 = (EditText) convertView
					.findViewById(R.id.shopcar_count_content);
			TextView textview6 = (TextView) convertView
					.findViewById(R.id.shopcar_total_for_one);
			TextView property_content = (TextView) convertView
					.findViewById(R.id.property_content);// 商品规格
			EditText beizhueditext = (EditText) convertView
					.findViewById(R.id.beizhu_tv_content);// 商品备注
			Button button1 = (Button) convertView
					.findViewById(R.id.shopcar_delete);// 删除
			// The listeners capture these final values, so the dialogs act on the row as it was
			// when bound; ySpSl, for example, pre-fills the quantity editor.
			final String spId = shopcarList.get(position).get("spId").toString();
			final String priceArrays = shopcarList.get(position).get("jg_list")
					.toString();// 价格区间列表
			final String price = shopcarList.get(position).get("spJg")
					.toString();
			// Records this row's spId in spIds. The checkout button rebuilds spIds from the whole
			// list before passing it on as "spIdArry".
			spIds = MyString.insert(spIds, spId);// 记录每个商品的spId

			final String ySpSl = shopcarList.get(position).get("spSl")
					.toString();// 原始数量
			final String smallNum = shopcarList.get(position).get("smallNum")
					.toString();

			final String spBz1 = shopcarList.get(position).get("spBz")
					.toString();

			String property_content_ = shopcarList.get(position)
					.get("product_property").toString();
			// Rows with no specification hide the text. Values are stored with #@ between them and
			// shown with commas, so Red#@XL appears as Red,XL.
			if (property_content_.length() > 0)
				property_content.setVisibility(View.VISIBLE);
			else
				property_content.setVisibility(View.GONE);

			property_content.setText(property_content_.replaceAll("#@", ","));

			RelativeLayout shoppingCartItemTop = (RelativeLayout) convertView
					.findViewById(R.id.shoppingCartItemTop);
			// Tapping the top part of a row opens the goods detail page for this spId.
			shoppingCartItemTop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ShopCar.this,Goods_Online_Detail_View.class).putExtra("shopid", spId);
					startActivity(intent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			// A note stored as the text null is shown as empty, just like a missing note.
			if (!spBz1.equals("null") && !spBz1.equals("")) {
				beizhueditext.setText(spBz1);
			} else {
				beizhueditext.setText("");
			}
			textView1.setText(shopcarList.get(position).get("spMc").toString());
			textView3.setText("￥："
					+ shopcarList.get(position).get("spJg").toString());
			textView5.setText(shopcarList.get(position).get("spSl").toString());
			// The line total is price times quantity rounded to cents, e.g. 9.99 × 3 gives 29.97.
			textview6
					.setText("￥："
							+ String.format(
									"%.2f",
									(double) Math
											.round(Double.parseDouble(shopcarList
													.get(position).get("spJg")
													.toString())
													* Double.parseDouble(shopcarList
															.get(position)
															.get("spSl")
															.toString())
													* 100D)
											/ 100D));
			// 商品图片地址
			String logoUrlString = shopcarList.get(position).get("logoUrl")
					.toString();

			ScaleImageView shoppingCartItemLogo = (ScaleImageView) convertView
					.findViewById(R.id.shoppingCartItemLogo);
			x.image().bind(shoppingCartItemLogo, logoUrlString);

			// Returning true consumes every touch, so the EditText's own touch handling is skipped
			// and the note can be changed only through the dialog opened on ACTION_UP; ACTION_DOWN
			// only hides the keyboard.
			beizhueditext.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						break;
					case MotionEvent.ACTION_UP:
						final View editbz = getLayoutInflater().inflate(
								R.layout.shopping_cart_editbz, null);
						// Kept in a field because the dialog's button callbacks read its text and
						// use its window token to hide the keyboard.
						shoppingCartEditTextbz = (EditText) editbz
								.findViewById(R.id.shoppingCartEditTextbz);

						new AlertDialog.Builder(ShopCar.this)
								.setTitle("添加商品备注：")
								.setView(editbz)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												String spBz = shoppingCartEditTextbz
														.getText().toString();

												if (spBz != null) {
													spBz1.replace("请填写商品备注信息!", "买家没有填写备注。");
													dbHelper.open();
													// After the note is saved, the whole list is
													// reloaded and given to the adapter, so the row
													// redraws with the stored value.
													dbHelper.shoppingCartUpdateBz(
															spId, spBz,
															User.userId);
													list = dbHelper
															.shoppingCartList(User.userId);
													dbHelper.close();
													shopcarListAdapter
															.setList(list);
													shopcarListAdapter
															.notifyDataSetChanged();
												}

												InputMethodManager imm = (InputMethodManager) ShopCar.this
														.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														shoppingCartEditTextbz
																.getWindowToken(),
														0);
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												InputMethodManager imm = (InputMethodManager) ShopCar.this
														.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														shoppingCartEditTextbz
																.getWindowToken(),
														0);
											}
										}).show();
						break;
					}
					return true;
				}
			});

			// Handled like the note field: the quantity changes only through a dialog, pre-filled
			// with the original quantity and showing the minimum from returnMinNum.
			textView5.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								arg0.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						break;
					case MotionEvent.ACTION_UP:
						final View editView = getLayoutInflater().inflate(
								R.layout.shopping_cart_edit, null);
						shoppingCartEditTextSl = (EditText) editView
								.findViewById(R.id.shoppingCartEditTextSl);
						shoppingCartTextMessage = (TextView) editView
								.findViewById(R.id.shoppingCartTextMessage);
						shopcar_minNum = (TextView) editView
								.findViewById(R.id.shopcar_minNum);
						shopcar_minNum.setText("此商品最小起购量："
								+ returnMinNum(priceArrays));
						shoppingCartEditTextSl.setText(ySpSl);
						// Puts the cursor after the pre-filled number so that typing appends to
						// it.
						shoppingCartEditTextSl
								.setSelection(shoppingCartEditTextSl.getText()
										.length());
						shoppingCartEditTextSl.requestFocus();

						new AlertDialog.Builder(ShopCar.this)
								.setTitle("修改商品数量：")
								.setView(editView)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// An empty entry, or one that is not a whole number of
												// up to nine digits, only shows a toast. The keyboard is
												// hidden only on the other path.
												String SpSl = shoppingCartEditTextSl
														.getText().toString();

												// 数量为空
												if (SpSl.equals("")) {
													Toast.makeText(ShopCar.this,
															"商品数量不能为空",
															Toast.LENGTH_LONG)
															.show();

												} else if (!SpSl.matches("\\d{1,9}")) {
													// The pattern allows one to nine digits, at most
													// 999999999, which is below Integer.MAX_VALUE
													// (2147483647), so the Integer.valueOf calls below
													// cannot overflow.
													Toast.makeText(ShopCar.this, "商品数量无效", Toast.LENGTH_LONG).show();
												} else {
													// 判断是否进行梯度价格判断
													if (priceArrays
															.equals("0")) {
														// A jg_list of exactly "0" skips the minimum check:
														// the new quantity is saved and the row's own spJg
														// is written back as it was.
														dbHelper.open();
														dbHelper.shoppingCartUpdate(
																spId, SpSl,
																User.userId);
														String priceString = price;
														// 购物车更新价格
														dbHelper.shoppingCartUpdateJg(
																spId,
																priceString,
																User.userId);
														list = dbHelper
																.shoppingCartList(User.userId);
														dbHelper.close();
														shopcarListAdapter
																.setList(list);
														// 更新单价显示
														textView3.setText(String.valueOf(Double
																.parseDouble(priceString) / 100));
														shopcarListAdapter
																.notifyDataSetChanged();

														// The total is recomputed after the reload so that
														// it uses the new quantity.
														jsJia();
													} else {

														// Tiered rows accept the quantity only if it is at
														// least the minimum from returnMinNum, e.g. a
														// minimum of 50 rejects 30 and accepts 60; SpSl and
														// smallNum must also pass MyString.isNumeric.
														if (MyString
																.isNumeric(SpSl)
																&& MyString
																		.isNumeric(smallNum)
																&& Integer
																		.valueOf(returnMinNum(priceArrays)) <= Integer
																		.valueOf(SpSl)
														) {
															dbHelper.open();
															dbHelper.shoppingCartUpdate(
																	spId, SpSl,
																	User.userId);
															// returnPrice gives the price for the new quantity
															// from the ranges; the value stored is that result
															// divided by 100.
															String priceString = goods
																	.returnPrice(
																			SpSl,
																			priceArrays);
															dbHelper.shoppingCartUpdateJg(
																	spId,
																	String.valueOf(Double
																			.parseDouble(priceString) / 100),
																	User.userId);
															list = dbHelper
																	.shoppingCartList(User.userId);
															dbHelper.close();
															shopcarListAdapter
																	.setList(list);
															// 更新单价显示
															textView3.setText(String.valueOf(Double
																	.parseDouble(priceString) / 100));
															shopcarListAdapter
																	.notifyDataSetChanged();

															jsJia();
														} else {
															// On rejection nothing is saved; the dialog's
															// message view is made visible and a toast is shown,
															// and the dialog closes because an AlertDialog
															// button dismisses it.
															shoppingCartTextMessage
																	.setVisibility(View.VISIBLE);
															Toast.makeText(
																	ShopCar.this,
																	"商品数量只能填写数字！并且不少于最小起订量！",
																	Toast.LENGTH_LONG)
																	.show();

														}
													}

													// Reached after either branch of the tier check, so
													// the keyboard is hidden whether or not the quantity
													// was saved.
													InputMethodManager imm = (InputMethodManager) ShopCar.this
															.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
													imm.hideSoftInputFromWindow(
															shoppingCartEditTextSl
																	.getWindowToken(),
															0);
												}
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												InputMethodManager imm = (InputMethodManager) ShopCar.this
														.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														shoppingCartEditTextSl
																.getWindowToken(),
														0);
											}
										}).show();
						break;
					}
					return true;
				}
			});

			button1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ShopCar.this)
							.setTitle("确定删除商品吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The row is deleted by spId and the list reloaded
											// before jsJia, so the total leaves out the removed
											// item.
											dbHelper.open();
											dbHelper.shoppingCartDeleteById(
													spId, User.userId);
											list = dbHelper
													.shoppingCartList(User.userId);
											dbHelper.close();
											shopcarListAdapter.setList(list);
											shopcarListAdapter
													.notifyDataSetChanged();
											jsJia();

											// Removing the last row switches to the empty-cart
											// panel, the same rule initialize applies.
											if (list.size() == 0) {
												shopcartotallayout
														.setVisibility(View.GONE);
												shopcarisnull
														.setVisibility(View.VISIBLE);
											} else {
												shopcartotallayout
														.setVisibility(View.VISIBLE);
												shopcarisnull
														.setVisibility(View.GONE);
											}

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();

				}
			});

			return convertView;
		}

	}
}
