package com.jallatix.goodsstore;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.jallatix.db.DBHelper;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情页面
 */
public class Goods_Online_Detail_View extends CheckWifiActivity implements
		View.OnClickListener {
	Dialog yijiagou_dialog;
	Dialog dialog, dialog1;
	LayoutInflater inflater;
	EditText shoujiEditText, xingmingEditText, guhuaEditText;
	String priceArrays, shoujiString, guhuaString, xingmingString, userId = "",
			shopId = "", marketCode, juendTime, juprice, jugoodsNum,
			justartNum, jumaxNum, logo;
	int isJuFlag;
	private String shopName;
	private DBHelper dbHelper;
	ArrayList<HashMap<String, Object>> listPrc = new ArrayList<HashMap<String, Object>>();
	Handler handler;
	String smallnum, beixunLogo;

	String sellprice, title, spBzString = "", saleNumber = "";
	private String DetailproductId;
	Dialog setProperty;

	/**
	 * Builds the one-click purchase dialog. A submission goes ahead only with the read box ticked,
	 * both amount fields filled and a logged-in user whose id differs from userId. When the ids
	 * match, dialog1 is shown instead of adding to the cart.
	 */
	public void createYijigouDialog() {
		yijiagou_dialog = new Dialog(this, R.style.dialog);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.yijiagoudialog, null);
		yijiagou_dialog.setContentView(v);
		yijiagou_dialog.setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) v.findViewById(R.id.yijiagou_cancelButton);
		Button sureButton = (Button) v.findViewById(R.id.yijiagou_sureButton);
		final EditText number_edittext = (EditText) v
				.findViewById(R.id.buy_number_Edit);
		final EditText money_edittext = (EditText) v
				.findViewById(R.id.buy_money_Edit);
		final EditText beizhu_edittext = (EditText) v
				.findViewById(R.id.yijiagou_beizhuEdit);
		final TextView jinggao = (TextView) v
				.findViewById(R.id.jinggao);
		final CheckBox readCheckBox = (CheckBox) v.findViewById(R.id.readCheckBox);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An unticked box returns here and leaves the dialog open.
				if (readCheckBox.isChecked()) {
					jinggao.setVisibility(View.VISIBLE);
				} else {
					jinggao.setVisibility(View.VISIBLE);
					return;
				}

				final String numbier = number_edittext.getText().toString();

				final String money = money_edittext.getText().toString();

				final String beizhu = beizhu_edittext.getText().toString();
				// Only emptiness is checked here, and the toast leaves the dialog open so the
				// input can be corrected.
				if (numbier.equals("") || money.equals("")) {
					DefaultToast
							.shortToast(
									Goods_Online_Detail_View.this,
									"购买数量、总金额均不能为空，请填写之后再提交");
				} else {
					// An empty User.userId means nobody is logged in, so the user is sent to
					// LoginActivity instead of the cart.
					if (User.userId.equals("")) {
						Intent intent1 = new Intent(
								Goods_Online_Detail_View.this,
								LoginActivity.class);
						intent1.putExtra("start", 5);
						startActivity(intent1);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (User.userId.equals(userId)) {
						dialog1.show();

					} else {
						DecimalFormat df = new DecimalFormat("0.00");

						df.format(Float.valueOf(money)
								/ Float.valueOf(numbier));
						// A new helper is created for every submission and bound to the current
						// user's id.
						dbHelper = new DBHelper(Goods_Online_Detail_View.this,
								User.userId);
						// Database writes run off the UI thread, and completion is reported
						// through handler with what = 2 so the UI is updated on its own thread.
						new Thread(new Runnable() {

							@Override
							public void run() {

								// The first entry of listPrc supplies the picture, and an empty
								// list falls back to beixunLogo.
								if (listPrc.size() > 0) {
									logo = (String) listPrc.get(0).get("logo")
											.toString();
								} else {
									logo = beixunLogo;
								}
								// The helper must be opened before any shoppingCartAdd_ call and
								// is closed after the last one.
								dbHelper.open();
								if (beizhu.equals("")) {
									dbHelper.shoppingCartAdd_(
											shopName,
											userId,
											DetailproductId,
											shopId,
											title, // 标题
											sellprice, // 价格
											spBzString, // 商品编号
											smallnum,
											priceArrays,
											smallnum,
											saleNumber, // 成交量
											logo, // 商品的图片
											User.userId, // 用於區分哪个用戶的
											new HashMap<String, String>(),
											marketCode,// 市場编码
											isJuFlag == 0 ? "false" : "true",// 是否是聚划算
											juendTime, juprice, jugoodsNum,
											justartNum, jumaxNum);
								} else {
									dbHelper.shoppingCartAdd_(
											shopName,
											userId,
											DetailproductId,
											shopId,
											title, // 标题
											sellprice, // 价格
											spBzString, // 商品编号
											smallnum,
											priceArrays,
											smallnum,
											saleNumber, // 成交量
											logo, // 商品的图片
											User.userId, // 用於區分哪个用戶的
											new HashMap<String, String>(),
											marketCode,// 市場编码
											isJuFlag == 0 ? "false" : "true",// 是否是聚划算
											juendTime, juprice, jugoodsNum,
											justartNum, jumaxNum);
								}
								dbHelper.shoppingCartAdd_(shopName, userId,
										DetailproductId, shopId, title,
										sellprice, spBzString, smallnum,
										priceArrays, smallnum, saleNumber,
										logo, User.userId,
										new HashMap<String, String>(),
										marketCode,// 市場编码
										isJuFlag == 0 ? "false" : "true",// 是否是聚划算
										juendTime, juprice, jugoodsNum,
										justartNum, jumaxNum);
								dbHelper.close();
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}).start();
					}
					// Reached after both the login redirect and the cart branch, but not after the
					// empty-field toast.
					yijiagou_dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				yijiagou_dialog.dismiss();
			}
		});
	}

	/**
	 * 查找系统通讯录中是否有此號碼
	 * 
	 * @param phonenumber
	 * @return
	 */
	private boolean queryByName(String phonenumber) {
		// Matches by phone number through the contacts phone filter, not by name. It returns true
		// when at least one row matches and false when the resolver or uri is null.
		ContentResolver cr = this.getContentResolver();
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
				+ phonenumber);

		if (cr != null && uri != null) {
			Cursor cursor = cr.query(uri,
					new String[] { "display_name" },
					null, null, null);

			// moveToFirst is false on an empty cursor, and the cursor is closed before returning
			// in either case.
			boolean found = cursor != null && cursor.moveToFirst();
			if (cursor != null) {
				cursor.close();
			}
			return found;
		}
		return false;
	}

	/**
	 * Saves the entered name, mobile and landline plus a shop-name note as one new contact.
	 */
	private void insert() {
		shoujiString = shoujiEditText.getText().toString();
		xingmingString = xingmingEditText.getText().toString();
		guhuaString = guhuaEditText.getText().toString();

		ContentResolver resolver = this.getContentResolver();
		// The raw contact must be inserted first, because every data row below needs its id.
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentValues values = new ContentValues();
		// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		long rawContactId = ContentUris
				.parseId(resolver.insert(uri, values));
		uri = Uri.parse("content://com.android.contacts/data");
		// 往data表插入姓名数据
		values.put(
				ContactsContract.Data.RAW_CONTACT_ID,
				rawContactId);
		// DATA2 is the given-name column for the name mimetype.
		values.put(
				android.provider.ContactsContract.Contacts.Data.DATA2,
				xingmingString); // 名字
		values.put(
				ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/name");// 内容类型
		resolver.insert(uri, values);
		// values is reused for each row, so it is cleared so the previous row's columns don't
		// carry over.
		values.clear();
		// 往data表插入手机号数据

		values.put(
				ContactsContract.Data.RAW_CONTACT_ID,
				rawContactId);
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
				shoujiString); // 电话号码
		// "2" is Phone.TYPE_MOBILE.
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
				"2");
		values.put(
				ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/phone_v2");// 内容类型
		resolver.insert(
				uri, values);
		values.clear();

		// 往data表插入固话数据
		values.put(
				ContactsContract.Data.RAW_CONTACT_ID,
				rawContactId);
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
				guhuaString); // 电话号码
		// "1" is Phone.TYPE_HOME, used here for the landline.
		values.put(
				android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
				"1");
		values.put(
				ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/phone_v2");// 内容类型
		resolver.insert(
				uri, values);
		values.clear();

		// 插入数据备注
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				"vnd.android.cursor.item/note");
		values.put(
				ContactsContract.CommonDataKinds.Organization.TYPE,
				"3");
		// DATA1 holds the note text.
		values.put(android.provider.ContactsContract.Contacts.Data.DATA1,
				"店名：" + shopName);
		resolver.insert(uri, values);
	}

	@Override
	protected void onResume() {
		if (User.userType.equals("1")) {
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// setProperty may never have been created, so it is null-checked, and it is dismissed so
		// it doesn't outlive the visible activity.
		if (setProperty != null) {
			if (setProperty.isShowing()) {
				setProperty.dismiss();
			}
		}
		super.onPause();
	}

}
