/*
 * Shows the user's shopping cart from the local database as a list grouped by shop. The user can
 * pick rows, change quantities and delete items, and the picked rows go to the address screen for
 * checkout. init loads list from DBHelper, initialize binds the fixed views, and setUI builds one
 * view per shop, product and property row. setUI also records each product's rows, shop checkbox
 * and limits in select_shop_check_all and all_set. Checkbox changes, quantity edits and each
 * rebuild end in setPriceByChecked, which rebuilds go_pay_order_list. Deleting and settling both
 * pass that list to DBHelper, so it must come from the latest recomputation.
 */
package com.jallatix.goodsstore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.db.DBHelper;
import com.jallatix.db.shopping_cart_check;
import com.jallatix.db.shopping_cart_product;
import com.jallatix.db.shopping_cart_product_property;
import com.jallatix.db.shopping_cart_shop;
import com.jallatix.db.to_submit;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.User;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.jallatix.yiwukan.AnimCommon;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Activity for the cart screen; the shown state lives in the view widgets themselves, and
 * setPriceByChecked reads checked flags and quantities back out of those views instead of keeping
 * a separate model.
 */
@Deprecated
public class ShopCarNew extends CheckWifiActivity {

	private ImageButton head_left_back;
	LinearLayout listView;
	LinearLayout shopcarisnull;

	LayoutInflater inflater;

	Button shopcarbuysp;
	TextView shopping_cart_total_cost,shopping_cart_total_cost_content,shopcar_minNum,textView3,shoppingCartTextMessage;
	EditText shoppingCartEditTextSl,shoppingCartEditTextbz;
    boolean s_succ;
    Button replesButton;
	/**
	 * Shops loaded by init or shopCar_delete_chaxun; each shop holds its products and each product
	 * its property rows, which is the nesting setUI walks.
	 */
	ArrayList<shopping_cart_shop> list = new ArrayList<shopping_cart_shop>();
	Goods_Online_Detail_View goods = new Goods_Online_Detail_View();
	private Boolean isExit = false;
	DBHelper dbHelper = new DBHelper(this, User.userId);
	MyIo io = new MyIo();

	/**
	 * Maps a product id, as a string, to that product's hash_set, so setPriceByChecked can find a
	 * group's limits, price data and header TextViews from select_shop_check_all's productId.
	 */
	HashMap<String, HashMap<String, Object>> all_set;
	/**
	 * Per-product map filled in setUI with the keys smallNum, bigNum, juPrice, productGetPrice and
	 * three header TextViews; a new map is made for each product.
	 */
	HashMap<String, Object> hash_set;

	Handler handler;

	private SharedPreferences sp;
	Button shopCarBackButton, deleteall, settle_accounts;
	private LinearLayout shopcartotallayout, sel_del_layout;
	LinearLayout lyPsb;
	
	/**
	 * Count of product groups whose checked quantity is within limits in the current
	 * setPriceByChecked pass; settling is enabled only when it reaches the group count.
	 */
	int setEnablePay ;
	ArrayList<View> select_shop_check;
	/**
	 * One entry per product in display order, pairing the shop checkbox with that product's
	 * property row views; cleared and refilled by setUI.
	 */
	ArrayList<shopping_cart_check> select_shop_check_all = new ArrayList<shopping_cart_check>();
	boolean select_some, all_select_some;
	/**
	 * Set while a row listener unchecks a shop checkbox, so the shop listener does not then
	 * uncheck every row of that shop.
	 */
	boolean row_unchecking;
	/**
	 * Read from the "goods" intent extra, default 1; 0 makes the continue-shopping button and a
	 * successful settle just finish this screen.
	 */
	public static int where = 0;
	/**
	 * Toggle for shopcar_select_all: true means the next call checks every shop box, false means
	 * it unchecks them.
	 */
	boolean select_all_flag = true,checkbox_select_all;
	/**
	 * Running total of the checked rows in currency units, rebuilt from zero on each
	 * setPriceByChecked call.
	 */
	double price_check_all = 0;
	CheckBox select_box;
	/**
	 * One entry per property row, checked or not, rebuilt by setPriceByChecked; settling writes it
	 * with shoppingCart2Update and deleting passes it to shoppingCart2Remove.
	 */
	ArrayList<to_submit> go_pay_order_list = new ArrayList<to_submit>();	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcar_new);

		sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);

		where = getIntent().getIntExtra("goods", 1);

        lyPsb = (LinearLayout) findViewById(R.id.Shoppingcars_load_layout_new);
        // The loading layout stays visible until setUI finishes building rows; with an empty cart
        // setUI is skipped and it is not hidden here.
        lyPsb.setVisibility(View.VISIBLE);

        if(list.size() != 0) {
			list.clear();
		}

		// 初始化页面
		init();
		// init must run first because initialize shows the empty-cart layout or the totals layout
		// by list size, and setUI needs the inflater and views that initialize finds.
		initialize();

		// 判断购物车是否为空，是空的把结算那部分隐藏
        if (list.size() != 0) {
			// 向页面填充数据
			setUI();
		} else {
			// Hides the select-all and delete bar when there is nothing to act on.
			sel_del_layout.setVisibility(View.GONE);
		}

        head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
        head_left_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The top back arrow is shown only when MainIndexActivity.come_menu is set.
        if(MainIndexActivity.come_menu) {
            head_left_back.setVisibility(View.VISIBLE);
        } else {
            head_left_back.setVisibility(View.INVISIBLE);
        }
    }
	
	

	protected void onResume() {
		// The flag is cleared before reloading, so one request from elsewhere causes exactly one
		// reload and rebuild on the next resume.
		if(JallatixApplication.toUpdateShopCar) {
			JallatixApplication.toUpdateShopCar = false;
			if(list.size() != 0)
				list.clear();
			init();
			initialize();
			if (list.size() != 0)
                setUI();
		}
		super.onResume();
	};
	

	protected void onPause() {
		super.onPause();
	}

	// 初始化，获取数据
	public ArrayList<shopping_cart_shop> init() {
		// Replaces list with the current user's cart, grouped by shop, read between open and close
		// of the helper.
		dbHelper.open();
		list = dbHelper.shoppingCartListNew(User.userId);
		dbHelper.close();
		return list;
	}

	// 初始化页面，查找组件
	public void initialize() {
		// Called again after reloads and deletions, so it re-finds the views and re-attaches click
		// listeners each time, replacing the earlier ones.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shopcartotallayout = (LinearLayout) findViewById(R.id.shopcartotallayout_new);
		shopcarisnull = (LinearLayout) findViewById(R.id.shopcarisnull_new);
		listView = (LinearLayout) findViewById(R.id.shaopcar_listview_new);
		sel_del_layout = (LinearLayout) findViewById(R.id.sel_del_layout);
		select_box = (CheckBox) findViewById(R.id.select_box);
		// 判断购物车是否为空，是空的把结算那部分隐藏
        if (list.size() == 0) {
			shopcartotallayout.setVisibility(View.GONE);
			shopcarisnull.setVisibility(View.VISIBLE);
		} else {
			shopcartotallayout.setVisibility(View.VISIBLE);
			shopcarisnull.setVisibility(View.GONE);
		}

		shopcarbuysp = (Button) findViewById(R.id.shopcarbuysp_new);
		shopping_cart_total_cost = (TextView)findViewById(R.id.shopping_cart_total_cost_new);
		shopping_cart_total_cost_content = (TextView)findViewById(R.id.shopping_cart_total_cost_content_new);
        shopcarbuysp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(where == 0) {
					finish();
					AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);						
				} else {
					Intent intent = new Intent(ShopCarNew.this, MainIndexActivity.class);
					intent.putExtra("address", 0);
					startActivity(intent);
					finish();
					AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
				}
				
			}
		});

		settle_accounts = (Button) findViewById(R.id.settle_accounts_new);
		// Settling starts disabled and grey; only setPriceByChecked enables it, once every product
		// group is within limits and some row is checked.
		settle_accounts.setEnabled(false);
		settle_accounts.setBackgroundColor(Color.parseColor("#cccccc"));
		settle_accounts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (go_pay_order_list.size() > 0) {
					dbHelper.open();
					// Stores each row's count, note, property and checked flag before leaving, so
					// the address screen can read the chosen rows back from the database.
					boolean check_update = dbHelper.shoppingCart2Update(go_pay_order_list);
					// 跳到选收货地址页面上，spZj为总价格
					if(check_update) {
						Intent intent = new Intent(ShopCarNew.this, ShopCar_addrs.class);
						// Passes the total rounded to two decimals as text; for example 12.3456
						// becomes round(1234.56) = 1235, then 12.35, shown as "12.35".
						intent.putExtra("spZj", String.format("%.2f", Math.round(price_check_all * 100) / 100.0));
						startActivity(intent);
						if(where == 0) {
							finish();
						}
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);
					} else {
						DefaultToast.longToast(ShopCarNew.this, "出现未知错误，请稍后重试！！");
					}
					dbHelper.close();
				} else {
					DefaultToast.longToast(ShopCarNew.this, "您的购物车是空的，请先添加商品。");
				}
			}
		});

        if(list.size() == 0)
            sel_del_layout.setVisibility(View.GONE);
    }



	/**判断页面返回键**/
	public void onBackPressed() {
        // Coming from the menu, back clears come_menu and closes this screen; otherwise a second
        // press within 2000 ms sends the user to the home screen.
        if(MainIndexActivity.come_menu) {
            MainIndexActivity.come_menu = false;
            finish();
            AnimCommon.set(R.anim.push_right_in, R.anim.push_right_out);
            super.onBackPressed();
        } else {
            if (!isExit) {
                isExit = true;
                DefaultToast.shortToast(ShopCarNew.this, "再按一次返回键退出云中购");
                Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // Runs on the Timer's background thread and ends the 2000 ms window for
                        // the second press.
                        isExit = false;
                    }
                }, 2000);
            } else {
                // Launches the home screen instead of finishing, so this activity stays in its
                // task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

	private void setUI() {
		hash_set = new HashMap<String, Object>();
		all_set = new HashMap<String, HashMap<String, Object>>();
		// Removing the old views and groups first keeps a rebuild after delete or resume from
		// stacking duplicate rows.
		listView.removeAllViews();
		select_shop_check_all.clear();
		if(list.size() == 0) {
			sel_del_layout.setVisibility(View.GONE);
		}
		for (int c_shop = 0; c_shop < list.size(); c_shop++) {
			final shopping_cart_shop scs = list.get(c_shop);
			View convertView = inflater.inflate(R.layout.shopcar_item_new, null);
			LinearLayout shopping_cart_item_new_layout = (LinearLayout) convertView.findViewById(R.id.shopping_cart_item_new_layout);
			TextView shopping_cart_item_new_shop_name = (TextView) convertView.findViewById(R.id.shopping_cart_item_new_shop_name);
			shopping_cart_item_new_shop_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent adintent = new Intent(ShopCarNew.this, StoreDetailViewActivity.class);
					adintent.putExtra("shopid", scs.shopId);
					adintent.putExtra("whichpage", 0);
					startActivity(adintent);
					AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);			
				}
			});
			shopping_cart_item_new_shop_name.setText(scs.shopName);
			final CheckBox shopping_cart_item_new_check_shop = (CheckBox) convertView.findViewById(R.id.shopping_cart_item_new_check_shop);
			// The shop id stored as the tag is copied into each checked row's to_submit.shopid by
			// setPriceByChecked.
			shopping_cart_item_new_check_shop.setTag(scs.shopId);
			shopping_cart_item_new_check_shop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking a shop box checks every row of each product group bound to that
					// box; each row change runs its own listener and recomputes prices.
					if(buttonView.isChecked()) {
						for(int s = 0 ; s < select_shop_check_all.size() ; s++) {
							if(select_shop_check_all.get(s).check == buttonView) {
								ArrayList<View> ac = select_shop_check_all.get(s).view_list;
								for(int ss = 0 ; ss < ac.size() ; ss++) {
									CheckBox select_property = (CheckBox) ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_check_shop);
									select_property.setChecked(true);
								}
							}
						}
					} else if(!row_unchecking) {
						for(int s = 0 ; s < select_shop_check_all.size() ; s++) {
							if(select_shop_check_all.get(s).check == buttonView) {
								ArrayList<View> ac = select_shop_check_all.get(s).view_list;
								for(int ss = 0 ; ss < ac.size() ; ss++) {
									CheckBox select_property = (CheckBox) ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_check_shop);
									select_property.setChecked(false);
								}
							}
						}
					}
					setPriceByChecked();
					// Keeps the select-all box in step: it is checked only when every product
					// group's shop box is checked.
					checkbox_select_all = goods_select_all();
					if(checkbox_select_all)
						select_box.setChecked(true);
					else
						select_box.setChecked(false);
				}
			});
			
			
			final ArrayList<shopping_cart_product> list_product = scs.shopping_cart_product_s;
			final int list_product_count = list_product.size();
			for (int c = 0; c < list_product_count; c++) {
				hash_set = new HashMap<String, Object>();
				// Each product gets its own group entry bound to the shop checkbox made above, so
				// one shop box can control several product groups.
				final shopping_cart_check shopping_cart_check = new shopping_cart_check();
				shopping_cart_check.check = shopping_cart_item_new_check_shop;
				final shopping_cart_product scp = list_product.get(c);
				if(scp.isJuPianYi.equals("true"))
					shopping_cart_check.isJuPianYi = true;
				else
					shopping_cart_check.isJuPianYi = false;
				View v_product = inflater.inflate(R.layout.shopcar_item_new_product, null);
				v_product.setTag(list_product.get(c).productId);
				ImageView shopcar_item_product_img = (ImageView) v_product.findViewById(R.id.shopcar_item_product_img);
				shopcar_item_product_img.setTag(list_product.get(c).productId);
				shopcar_item_product_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent adintent = new Intent(ShopCarNew.this, Goods_Online_Detail_View.class);
						// 传递商品ID
						adintent.putExtra("shopid", v.getTag().toString());
						startActivity(adintent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);						
					}
				});
				x.image().bind(shopcar_item_product_img, scp.productUrl);
				TextView shopcar_item_product_name = (TextView) v_product.findViewById(R.id.shopcar_item_product_name);
				shopcar_item_product_name.setTag(list_product.get(c).productId);
				shopcar_item_product_name.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent adintent = new Intent(ShopCarNew.this, Goods_Online_Detail_View.class);
						// 传递商品ID
						adintent.putExtra("shopid", v.getTag().toString());
						startActivity(adintent);
						AnimCommon.set(R.anim.push_left_in, R.anim.push_left_out);						
					}
				});
				shopcar_item_product_name.setText(scp.productName);
				TextView shopcar_item_product_count = (TextView) v_product.findViewById(R.id.shopcar_item_product_count);
				hash_set.put("shopcar_item_product_count", shopcar_item_product_count);
				final TextView shopping_cart_item_new_product_tag = (TextView) v_product.findViewById(R.id.shopping_cart_item_new_product_tag);
				TextView shopcar_item_product_price = (TextView) v_product.findViewById(R.id.shopcar_item_product_price);
				hash_set.put("shopcar_item_product_price", shopcar_item_product_price);
				hash_set.put("shopping_cart_item_new_product_tag", shopping_cart_item_new_product_tag);
				shopping_cart_item_new_layout.addView(v_product);
				
				final ArrayList<shopping_cart_product_property> list_property = scp.shopping_cart_product_property_s;
				final int list_property_count = list_property.size();
				// A fresh row list per product; it becomes the group's view_list once all property
				// rows are added.
				select_shop_check = new ArrayList<View>();
				for (int cp = 0; cp < list_property_count; cp++) {
					final shopping_cart_product_property scpp = list_property.get(cp);
					View v_property = inflater.inflate(R.layout.shopcar_item_new_property, null);
					v_property.setTag(scpp.id);
					// Group-buy products take limits and price from the product itself, while
					// other products take limits from the property row; with several rows the last
					// row's values stay in the map.
					if (scp.isJuPianYi.equals("true")) {
						hash_set.put("smallNum", scp.justartNum);
						hash_set.put("bigNum", scp.jumaxNum);
						hash_set.put("juPrice", scp.juprice);
						hash_set.put("productGetPrice", scpp.productGetPrice);
					} else {
						hash_set.put("smallNum", scpp.smallNum);
						hash_set.put("bigNum", scpp.bigNum);
						hash_set.put("productGetPrice", scpp.productGetPrice);
					}
					final EditText shopping_cart_item_new_property_beizhu = (EditText) v_property
							.findViewById(R.id.shopping_cart_item_new_property_beizhu);
					// Restores a saved note into the row; a null or empty note leaves the field
					// blank.
					if (!(scpp.productBz == null) && scpp.productBz.length() > 0) {
						shopping_cart_item_new_property_beizhu.setText(scpp.productBz);
					}
					TextView shopping_cart_item_new_property_name = (TextView) v_property
							.findViewById(R.id.shopping_cart_item_new_property_name);
					// An empty property is shown as the default-style label, which
					// setPriceByChecked removes again when building to_submit.property.
					if (scpp.productProperty.equals("")) {
						shopping_cart_item_new_property_name
								.setText("默认款式");
					} else {
						shopping_cart_item_new_property_name.setText(scpp.productProperty);
					}
					final CheckBox shopping_cart_item_new_property_check_shop = (CheckBox) v_property
							.findViewById(R.id.shopping_cart_item_new_property_check_shop);
					shopping_cart_item_new_property_check_shop.setTag(scpp.productId);
					// Rows saved as chosen start checked; this runs before the listener is
					// attached, so no callback fires during the build and the final
					// setPriceByChecked picks it up.
					if(scpp.toPay == 1) {
						shopping_cart_item_new_property_check_shop.setChecked(true);
					}
					select_shop_check.add(v_property);
					shopping_cart_item_new_property_check_shop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if(buttonView.isChecked()) {
								for(int s = 0 ; s < select_shop_check_all.size() ; s++) {
									ArrayList<View> ac = select_shop_check_all.get(s).view_list;
								}
							} else {
								for(int s = 0 ; s < select_shop_check_all.size() ; s++) {
									ArrayList<View> ac = select_shop_check_all.get(s).view_list;
									for(int ss = 0 ; ss < ac.size() ; ss++) {
										CheckBox select_property = (CheckBox) ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_check_shop);
										if(!select_property.isChecked()) {
											row_unchecking = true;
											select_shop_check_all.get(s).check.setChecked(false);
											row_unchecking = false;
										}
									}
								}
							}
							setPriceByChecked();
						}
					});
					TextView shopping_cart_item_new_property_price = (TextView) v_property.findViewById(R.id.shopping_cart_item_new_property_price);
					shopping_cart_item_new_property_price.setText("￥" + scpp.productPrice);
					final EditText shopping_cart_item_new_property_count = (EditText) v_property.findViewById(R.id.shopping_cart_item_new_property_count);
					Button shopping_cart_item_new_property_del = (Button) v_property.findViewById(R.id.shopping_cart_item_new_property_del);
					shopping_cart_item_new_property_del.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							int s = Integer.parseInt(shopping_cart_item_new_property_count.getText().toString());
							// Decrementing stops at 0; the quantity text is the only store of the
							// count, so setPriceByChecked must run to reflect it.
							if(s > 0) {
								shopping_cart_item_new_property_count.setText((Integer.parseInt(shopping_cart_item_new_property_count.getText().toString()) - 1) + "");
								setPriceByChecked();
							}
						}
					});
					Button shopping_cart_item_new_property_add = (Button) v_property.findViewById(R.id.shopping_cart_item_new_property_add);
					shopping_cart_item_new_property_add.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Increment has no upper bound here; going past bigNum only shows the
							// limit tag and disables settling.
							shopping_cart_item_new_property_count.setText((Integer.parseInt(shopping_cart_item_new_property_count.getText().toString()) + 1) + "");
							setPriceByChecked();
						}
					});
					shopping_cart_item_new_property_count.setText(scpp.productSl + "");
					shopping_cart_item_new_property_count.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							// Touching the quantity field never types into it: the press hides the
							// keyboard, and the release opens a dialog to edit the number.
							switch(event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								InputMethodManager imm1 = (InputMethodManager) ShopCarNew.this
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm1.hideSoftInputFromWindow(view.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								break;
							case MotionEvent.ACTION_UP:
								LayoutInflater inflater = ShopCarNew.this
										.getLayoutInflater();
								View editView = inflater.inflate(
										R.layout.shopping_cart_edit, null);
								shoppingCartEditTextSl = (EditText) editView
										.findViewById(R.id.shoppingCartEditTextSl);
								shoppingCartEditTextSl
										.setText(shopping_cart_item_new_property_count.getText().toString());
								shoppingCartEditTextSl.setSelection(shoppingCartEditTextSl.getText().length());
								shoppingCartEditTextSl.requestFocus();
								new AlertDialog.Builder(ShopCarNew.this)
										.setTitle("修改商品数量：").setView(editView)
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														String SpSl = shoppingCartEditTextSl
																.getText()
																.toString();
														// An empty quantity is rejected with a toast and the
														// field keeps its old value. Text that is not a whole
														// number of up to nine digits is rejected too. Any
														// other text is written into the field as entered.
														if (SpSl
																.equals("")) {
															Toast.makeText(
																	ShopCarNew.this,
																	"商品数量不能为空",
																	Toast.LENGTH_LONG)
																	.show();
														} else if (!SpSl.matches("\\d{1,9}")) {
															Toast.makeText(ShopCarNew.this, "商品数量无效", Toast.LENGTH_LONG).show();
														} else {
															shopping_cart_item_new_property_count.setText(SpSl);
															setPriceByChecked();

															InputMethodManager imm = (InputMethodManager) getSystemService(
																			Context.INPUT_METHOD_SERVICE);
															imm.hideSoftInputFromWindow(
																	shoppingCartEditTextSl
																			.getWindowToken(),
																	0); // 强制隐藏键盘

														}
													}

												})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// 取消键盘
														InputMethodManager imm = (InputMethodManager) getSystemService(
																		Context.INPUT_METHOD_SERVICE);
														imm.hideSoftInputFromWindow(
																shoppingCartEditTextSl
																		.getWindowToken(),
																0); // 强制隐藏键盘

													}
												}).show();
								break;
							}
							// Returning true consumes every touch event, so the EditText's own
							// focus and cursor handling does not run.
							return true;
						}
					});

					shopping_cart_item_new_layout.addView(v_property);
				}
				shopping_cart_check.view_list = select_shop_check;
				shopping_cart_check.productId = list_product.get(c).productId;
				select_shop_check_all.add(shopping_cart_check);
				// Registers the product's map under its id so setPriceByChecked can reach it from
				// the group's productId.
				all_set.put(list_product.get(c).productId + "", hash_set);
			}
			listView.addView(convertView);
			View spilte_view = new View(this);
			spilte_view.setBackgroundColor(Color.parseColor("#eeeeee"));
			// Adds a full-width grey separator 20 pixels tall below each shop block.
			listView.addView(spilte_view, LayoutParams.FILL_PARENT, 20);
		}
		// One pass after building computes the initial prices and button state for any rows
		// preselected by toPay.
		setPriceByChecked();
        lyPsb.setVisibility(View.GONE);
    }
	
	
	
	
	@Override
	protected void onDestroy() {
		select_shop_check_all.clear();
		super.onDestroy();
	}

	private void setPriceByChecked() {
		// Every total, flag and the submit list restart from empty, so each call reflects only the
		// current views.
		setEnablePay = 0 ;
		price_check_all = 0;
		all_select_some = false;
		go_pay_order_list.clear();
		for(int s = 0 ; s < select_shop_check_all.size() ; s++) {
			ArrayList<View> ac = select_shop_check_all.get(s).view_list;
			String shopid = select_shop_check_all.get(s).check.getTag().toString();
			boolean isJuPianYi = select_shop_check_all.get(s).isJuPianYi;
			int count_check = 0;
			select_some = false;
			for(int ss = 0 ; ss < ac.size() ; ss++) {
				to_submit toSubmit = new to_submit();
				CheckBox select_property = (CheckBox) ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_check_shop);
				if(select_property.isChecked()) {
					// The count is parsed from the row's text each time; it is nonnegative because
					// the minus button stops at 0 and the dialog accepts only digits.
					int cc = Integer.parseInt(((EditText)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_count)).getText().toString());
					count_check = count_check + cc;
					select_some = true;
					all_select_some = true;
					
					toSubmit.shopid = shopid;   //shop id
					toSubmit.count = cc;    //count   
					toSubmit.check = 1; // 1-选中，0未选中。
					toSubmit.spbz = ((EditText)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_beizhu)).getText().toString();   //商品留言
					toSubmit.property = ((TextView)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_name)).getText().toString().replaceAll("默认款式", "");   //商品属性
					// The row checkbox tag holds the product id and is parsed as an int; unchecked
					// rows below carry no shopid.
					toSubmit.productId = Integer.parseInt(String.valueOf(((CheckBox)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_check_shop)).getTag()));
				} else {
					int cc = Integer.parseInt(((EditText)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_count)).getText().toString());
					toSubmit.count = cc;    //count   
					toSubmit.check = 0; // 1-选中，0未选中。
					toSubmit.spbz = ((EditText)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_beizhu)).getText().toString();   //商品留言
					toSubmit.property = ((TextView)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_name)).getText().toString().replaceAll("默认款式", "");   //商品属性
					toSubmit.productId = Integer.parseInt(String.valueOf(((CheckBox)ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_check_shop)).getTag()));
				}
				
				go_pay_order_list.add(toSubmit);
			}
			HashMap<String, Object> hm = all_set.get(select_shop_check_all.get(s).productId + "");
			// The limits are product-level values from all_set; an empty bigNum means no upper
			// limit, stood in for by 1000000.
			int smallNum = Integer.parseInt(hm.get("smallNum").toString());
			int bigNum;
			String sbigNum = (String) hm.get("bigNum");
			if(sbigNum.length() > 0) {
				bigNum = Integer.parseInt(sbigNum);
			} else {
				bigNum = 1000000;
			}
			
			// The minimum applies only when some row of the product is checked, while the maximum
			// applies to any checked total; with smallNum 5 and 3 checked, the tag shows and the
			// product is not counted toward setEnablePay.
			if(count_check < smallNum && select_some) {
				((TextView)hm.get("shopping_cart_item_new_product_tag")).setVisibility(View.VISIBLE);
				((TextView)hm.get("shopping_cart_item_new_product_tag")).setText("数量不能小于最低起购量" + smallNum);
			} else if(count_check > bigNum) {
				((TextView)hm.get("shopping_cart_item_new_product_tag")).setVisibility(View.VISIBLE);
				if(isJuPianYi)
					((TextView)hm.get("shopping_cart_item_new_product_tag")).setText("数量不能高于限购数量" + bigNum);
				else	
					((TextView)hm.get("shopping_cart_item_new_product_tag")).setText("数量不能高于供货数量" + bigNum);
			} else {
				((TextView)hm.get("shopping_cart_item_new_product_tag")).setVisibility(View.GONE);
				setEnablePay++;
			}
			
			/**计算总共的价格******/
			double nowPrice = 0;
			if(isJuPianYi) {
				try{
					nowPrice = Double.valueOf(hm.get("juPrice").toString());
				} catch (Exception e) {
					
				}
				// Prices are treated as hundredths of a unit: 3 items at 250 give round(750) /
				// 100.0 = 7.50 added to the total; a juPrice that fails to parse leaves the price
				// at 0.
				price_check_all += Math.round(count_check * nowPrice) / 100.0;
				((TextView)hm.get("shopcar_item_product_count")).setVisibility(View.VISIBLE);
				((TextView)hm.get("shopcar_item_product_count")).setText(count_check + "");
				((TextView)hm.get("shopcar_item_product_price")).setVisibility(View.VISIBLE);
				((TextView)hm.get("shopcar_item_product_price")).setText("￥：" + String.format("%.2f", Math.round(count_check * nowPrice) / 100.0));
				for (int ss = 0; ss < ac.size(); ss++) {
					((TextView) ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_price))
							.setText("￥：" + String.format("%.2f", Math.round(nowPrice) / 100.0));
				}
			} else {
				// Other products use a JSON array of tiers; the first tier with startNumber at
				// most the count and endNumber above it sets the price, a null endNumber meaning
				// 1000000.
				String JTPrice = (String) hm.get("productGetPrice");
				try {
					JSONArray js = new JSONArray(JTPrice);
					for (int i = 0; i < js.length(); i++) {
						JSONObject jo = (JSONObject) js.get(i);
						int endNum;
						if (jo.isNull("endNumber"))
							endNum = 1000000;
						else
							endNum = jo.getInt("endNumber");
						nowPrice = jo.getDouble("sellPrice");
						int startNum = (Integer) jo.getInt("startNumber");
						// With tiers 1 to 10 at 300 and 10 and up at 250, a count of 12 skips the
						// first and uses 250, adding 30.00.
						if (count_check >= startNum && count_check < endNum) {
							price_check_all += Math.round(count_check * nowPrice) / 100.0;
							((TextView)hm.get("shopcar_item_product_count")).setVisibility(View.VISIBLE);
							((TextView)hm.get("shopcar_item_product_count")).setText(count_check + "");
							((TextView)hm.get("shopcar_item_product_price")).setVisibility(View.VISIBLE);
							((TextView)hm.get("shopcar_item_product_price")).setText("￥：" + String.format("%.2f", Math.round(count_check * nowPrice) / 100.0));
							for (int ss = 0; ss < ac.size(); ss++) {
								((TextView) ac.get(ss).findViewById(R.id.shopping_cart_item_new_property_price))
										.setText("￥：" + String.format("%.2f", Math.round(nowPrice) / 100.0));
							}
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Covers a count that matched no tier or is below the minimum; nowPrice then holds the
			// last value read, so a count of 0 shows 0.00.
			if(((TextView)hm.get("shopcar_item_product_count")).getText().toString().length() == 0 || count_check < smallNum) {
				((TextView)hm.get("shopcar_item_product_count")).setText(count_check + "");
				((TextView)hm.get("shopcar_item_product_price")).setText("￥：" + String.format("%.2f", Math.round(count_check * nowPrice) / 100.0));
			}
			
			
			// setEnablePay can reach the group count only on the last group, so the button state
			// left after the loop is decided by all groups together.
			if (setEnablePay == select_shop_check_all.size() && all_select_some) {
				settle_accounts.setEnabled(true);
				settle_accounts.setBackgroundResource(R.drawable.order_button_01);
			} else {
				settle_accounts.setEnabled(false);
				settle_accounts.setBackgroundColor(Color.parseColor("#cccccc"));
			}
		}
		// The summed total is rounded to two decimals for display, the same rounding the settle
		// button uses.
		shopping_cart_total_cost_content.setText("￥：" + String.format("%.2f", Math.round(price_check_all * 100) / 100.0));
    }

	/**
	 * 点击删除商品
	 * 
	 * @param view
	 */
	public void shopcar_delete(View view) {
		// Only shop checkboxes are checked here; a row checked without its shop box checked does
		// not open the dialog.
		final boolean isChecked_tishi = shop_choose();
		if(isChecked_tishi) {
			final Dialog deleteDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.deteledialog_layout, null);
			deleteDialog.setContentView(v);
			deleteDialog.setCanceledOnTouchOutside(true);
			TextView title = (TextView) v.findViewById(R.id.alter_dialog_title);
			Button ensure = (Button) v.findViewById(R.id.alterDialog_sureButton);
			Button cancel = (Button) v.findViewById(R.id.alterDialog_cancelButton);
			title.setText("确认删除");
			ensure.setText("确定");
			ensure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					// Deletion uses the go_pay_order_list from the last recomputation and reloads
					// list from the database. initialize updates the empty-cart visibility, and
					// setUI then rebuilds from that reloaded list.
					shopCar_delete_chaxun();
					// s_succ is set by shopCar_delete_chaxun just before this check, so it reports
					// this deletion.
					if (s_succ) {
						DefaultToast.longToast(ShopCarNew.this, "删除成功");
						initialize();
						setUI();
					} else {
						DefaultToast.longToast(ShopCarNew.this, "删除失败");
					}
				}
			});
			cancel.setText("取消");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			deleteDialog.show();
		} else {
			// Without any shop box checked, the remove-and-reload still runs on the current list,
			// then the toast chooses its message by whether the reloaded cart is empty.
			shopCar_delete_chaxun();
			if(list.size() == 0) {
				DefaultToast.longToast(ShopCarNew.this, "您的购物车是空的，请先添加商品");
			}else {
				DefaultToast.longToast(ShopCarNew.this, "请选择您要删除的商品");
			}
		}
	}

	/**
	 * 全选
	 * 
	 * @param view
	 */
	public void shopcar_select_all(View view) {
		// The action alternates by select_all_flag, not by the current state of select_box;
		// checking each shop box cascades to its rows through the shop listener.
		if(select_all_flag) {
			for(int s = 0 ; s < select_shop_check_all.size() ; s++)
				select_shop_check_all.get(s).check.setChecked(true);
			select_box.setChecked(true);
			select_all_flag = false;
		} else {
			for(int s = 0 ; s < select_shop_check_all.size() ; s++)
				select_shop_check_all.get(s).check.setChecked(false);
			select_box.setChecked(false);
			select_all_flag = true;
		}
	}

	/**
	 * 删除购物车信息
	 */
	public void shopCar_delete_chaxun() {
		dbHelper.open();
		// Passes the whole submit list, checked and unchecked rows alike, then reloads list; the
		// caller must call initialize and setUI to show it.
		s_succ = dbHelper.shoppingCart2Remove(go_pay_order_list);
		list = dbHelper.shoppingCartListNew(User.userId);
		dbHelper.close();
	}
	
	/**
	 * True if at least one product group's shop checkbox is checked; false for an empty cart.
	 */
	public boolean shop_choose() {
		boolean flag = false;
		for(int s = 0 ; s < select_shop_check_all.size() ; s++)
			if(select_shop_check_all.get(s).check.isChecked()) {
				flag = true;
				break;
			}
		return flag;
	}
	
	/**
	 * True only if every group's shop checkbox is checked, and also true when there are no groups.
	 */
	public boolean goods_select_all() {
		boolean flag = true;
		for(int s = 0 ; s < select_shop_check_all.size() ; s++)
			if(!select_shop_check_all.get(s).check.isChecked()) {
				flag = false;
				break;
			}
		return flag;
	}
}
