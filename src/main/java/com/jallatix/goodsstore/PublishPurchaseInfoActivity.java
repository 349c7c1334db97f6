/*
 * Builds a form screen for publishing or editing a purchase request: the user fills text fields,
 * optionally picks or shoots a photo, and submits. Network calls, image compression and file
 * cleanup run on new threads, and the network and compression threads report back as numbered
 * messages to one Handler, which updates the views. A new photo is downsampled, recompressed as
 * JPEG, written to goodsimage.jpg and shown. Submitting then uploads that file as multipart, keeps
 * the returned picture URL and posts the form with it; without a new photo the form is posted
 * directly. When started with address 1, the existing record is fetched first to prefill the
 * fields, and the later post carries its id.
 */
package com.jallatix.goodsstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.x;

public class PublishPurchaseInfoActivity extends Activity implements View.OnClickListener {

	private ImageButton top_nav1_back;
	private TextView top_nav1_title;
	private Button selectFromCameraBook_bt;
	private Button selectFromCamera_bt;
	private ImageView imge_goods;
	/**
	 * Created in setHandler on the main thread, so every message that the worker threads send is
	 * handled there and may touch views.
	 */
	private Handler handler;
	ProgressDialog progressDialog;
	MyIo io = new MyIo();
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * File name the camera app is asked to write its capture to, inside jallatix/IMAGE_STOR.
	 */
	private static String IMAGE_FILE_NAME = "picture.jpg";
	/**
	 * Same path that compressImage writes the recompressed picture to, and the file that
	 * uploadFile sends, so the upload always carries the last compressed image.
	 */
	private String uploadFile = Environment.getExternalStorageDirectory()
			+ File.separator + "jallatix" + File.separator
			+ "IMAGE_STOR" + File.separator + "goodsimage.jpg";
	private String actionUrl = MyString.server("http://upload2.market.example/upload/UploadServlet?fourpages=1");
	/**
	 * Sent only as the filename in the multipart part header; the local file name is not used
	 * there.
	 */
	private String newName = "sss.jpg";
	private EditText goodsNameEdit;
	private EditText goodsNumberEdit;
	private EditText goodsNumEdit;
	private EditText validityEdit;
	private EditText mobleEdit;
	private EditText goodsInfoEdit;
	private EditText emailEdit, telephoneEdit;
	private EditText nameEdit;
	private Button submitButton;
	/**
	 * Set by message 10 once a new image is compressed and shown, cleared after a successful post;
	 * on submit it chooses message 1 (upload image, then post) over message 2 (post only).
	 */
	boolean btcontruler = false;
	/**
	 * True only while editing a record loaded by getData; makes message 11 add the id parameter,
	 * and is cleared after a successful post so the next submit creates a new record.
	 */
	boolean isId = false;
	/**
	 * One reused toast, so a quick second message replaces the visible text instead of queueing
	 * behind it.
	 */
	private Toast toast = null;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_purchase_info);

		if (!MyIo.isFileExist("jallatix" + "/" + "IMAGE_STOR")) {// 如果没有图片存储，先创建
			MyIo.creatSDDir("jallatix" + "/" + "IMAGE_STOR");
		}

		sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		setUi();
		setHandler();
		intent = getIntent();
		// The id of the record to edit and a mode flag; only address 1 triggers loading, any other
		// value or a missing extra (default 0) starts an empty form.
		cateId = intent.getStringExtra("id");
		address = intent.getIntExtra("address", 0);
		if (address == 1) {
			getData();
			isId = true;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows the progress dialog and disables submit and both photo buttons before the request, so
	 * the user cannot post while the fields are still being filled; message 4 re-enables them.
	 */
	public void getData() {

		progressDialog.show();
		submitButton.setClickable(false);
		selectFromCameraBook_bt.setClickable(false);
		selectFromCamera_bt.setClickable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				intent = getIntent();
				cateId = intent.getStringExtra("id");
				String urlApi = MyString.APP_SERVER_PATH + "buy/detail.htm?id="
						+ cateId;
				Log.i("--------------->", urlApi);
				String resoutString = MyIo.HttpGet(urlApi);

				// When the server reports a missing session, autoLogin runs and no message is sent
				// to the handler on this branch.
				if (resoutString.indexOf("sessionId参数") >= 0) {
					User.autoLogin(PublishPurchaseInfoActivity.this); // 自动登录，重新获取sessionId
				} else {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = resoutString;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Dispatches on msg.what: 0 load error, 1 upload then post, 2 post only, 3 post succeeded, 4
	 * fill form from detail JSON, 10 show compressed image, 11 run the post, 12 post or upload
	 * failed.
	 */
	private void setHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					submitButton.setClickable(true);
					selectFromCameraBook_bt.setClickable(true);
					selectFromCamera_bt.setClickable(true);
					Toast.makeText(getApplicationContext(), "网络数据获取失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				// Reached from submit when a new image exists; uploadFile sends message 11 after a
				// good upload or 12 on failure.
				case 1:
					progressDialog.show();
					uploadFile();
					break;
				// Skips the image upload and goes straight to the post; picUrl still holds any URL
				// loaded by getData, so an edited record keeps its picture.
				case 2: {
					progressDialog.show();
					Message msg11 = new Message();
					msg11.what = 11;
					handler.sendMessage(msg11);
					break;
				}
				// Clearing picUrl and linkTelephone matters because message 11 adds picture1 and
				// linkTelphone only when these are non-empty; stale values would otherwise be sent
				// with the next post.
				case 3:
					progressDialog.dismiss();
					showTextToast("上传成功");
					imge_goods.setImageDrawable(getResources().getDrawable(
							R.drawable.imag_tishi));
					goodsNameEdit.setText("");
					goodsNumberEdit.setText("");
					goodsNumEdit.setText("");
					goodsInfoEdit.setText("");
					validityEdit.setText("");
					mobleEdit.setText("");
					nameEdit.setText("");
					telephoneEdit.setText("");
					emailEdit.setText("");
					picUrl = "";
					linkTelephone = "";
					break;
				case 4:
					try {

						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// getString turns a JSON null into the text "null", so these replaces
						// leave an empty field instead of showing that word.
						linkEmail = jsonObject.getString("linkEmail").replace(
								"null", "");
						linkMobile = jsonObject.getString("linkMobile").replace(
								"null", "");
						linkName = jsonObject.getString("linkName").replace(
								"null", "");
						// Kept separate from linkTelephone: this one only prefills the telephone
						// field, while linkTelephone is read from that field at submit and is what
						// gets posted.
						linkTelphone = jsonObject.getString("linkTelphone");
						title = jsonObject.getString("title");
						picUrl = jsonObject.getString("picture1");
						requirenum = jsonObject.getString("requirenum");
						unit = jsonObject.getString("unit");
						introduction = jsonObject.getString("introduction");
						overTime = jsonObject.getString("validday").replace(
								"null", "");

						goodsNameEdit.setText(title);
						// Text holding "<br />" after its first character is treated as
						// web-entered markup; it is only hinted, so the field stays empty and a
						// save would post an empty introduction.
						if (introduction.indexOf("<br />") > 0) {
							goodsInfoEdit.setHint("此版本暂不支持，网页上传的采购详细修改");
						} else {
							goodsInfoEdit.setText(introduction);
						}
							
						goodsNumberEdit.setText(requirenum);
						goodsNumEdit.setText(unit);
						// An empty validday leaves the field blank; a non-numeric one throws here
						// and ends in message 0. A negative value shows an "expired" hint instead
						// of the number.
						Long overday = overTime.equals("") ? 0L : Long.valueOf(overTime);
						if( overday < 0){
							validityEdit.setHint("已过期");
						}else{
							validityEdit.setText(overTime);
						}
						
						nameEdit.setText(linkName);
						mobleEdit.setText(linkMobile);
						telephoneEdit.setText(linkTelphone.replace("null", ""));
						emailEdit.setText(linkEmail);
						// The image is loaded asynchronously by the xUtils image loader after the
						// m500_ prefix is swapped for middle_; picUrl itself keeps the original
						// value for the post.
						if (!picUrl.equals("null")) {
							String imageApi = MyString.toSelecctImagPath(picUrl
									.replace("m500_", "middle_").replace(
											"null", ""));
							x.image().bind(imge_goods, imageApi);
						}

					} catch (Exception e) {
						// Message 0 is queued here, but the lines after the catch still run, so
						// the buttons are enabled and the dialog dismissed either way.
						Message msg11 = new Message();
						msg11.what = 0;
						handler.sendMessage(msg11);
						
						Log.i("JsonException", e.toString());
					}
					submitButton.setClickable(true);
					selectFromCameraBook_bt.setClickable(true);
					selectFromCamera_bt.setClickable(true);
					progressDialog.dismiss();
					break;
				case 5:
					imge_goods.setImageBitmap(bitmap);
					break;
				// A local bitmap from compressImage; setting btcontruler makes the next submit
				// upload goodsimage.jpg first.
				case 10: {
					Bitmap bitmap = (Bitmap) msg.obj;
					Drawable drawable = new BitmapDrawable(bitmap);
					imge_goods.setImageDrawable(drawable);
					btcontruler = true;
					break;
				}

				// Runs the post on a new thread because it makes a network call; the form values
				// were copied into fields at submit time.
				case 11:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String api = MyString.APP_SERVER_PATH
										+ "login/purchase/update.htm";
								List<NameValuePair> valueList = new ArrayList<NameValuePair>();
								valueList.add(new BasicNameValuePair("title",
										goodsName));
								valueList.add(new BasicNameValuePair("uuid",
										User.uuid));
								valueList.add(new BasicNameValuePair(
										"requirenum", goodsNumber));
								valueList.add(new BasicNameValuePair("unit",
										goodsUint));

								// An empty or "null" picUrl means no picture, so the parameter is
								// left out rather than sent blank.
								if (!picUrl.equals("") && !picUrl.equals("null")) {
									valueList.add(new BasicNameValuePair(
											"picture1", picUrl));
								}

								// Only an edit sends id; without it the server call is a new
								// publish.
								if (isId) {
									valueList.add(new BasicNameValuePair("id",
											cateId));
								}

								valueList.add(new BasicNameValuePair(
										"introduction", goodsInfo));
								valueList.add(new BasicNameValuePair(
										"overTime", validity));
								valueList.add(new BasicNameValuePair("linkName",
										linkName));
								valueList.add(new BasicNameValuePair(
										"linkMobile", linkPhone));
								// Optional contact fields are sent only when filled, so empty ones
								// are omitted entirely.
								if (!linkTelephone.equals("")) {
									valueList.add(new BasicNameValuePair(
											"linkTelphone", linkTelephone));
								}

								if (!linkEmail.equals("")) {
									valueList.add(new BasicNameValuePair(
											"linkEmail", linkEmail));
								}

								String resoutString = MyIo.HttpPost(api,
										valueList);

								if (resoutString.indexOf("sessionId参数") >= 0) {
									User.autoLogin(PublishPurchaseInfoActivity.this); // 自动登录，重新获取sessionId
								} else {
									Log.i("resoutString", resoutString);
									// Success means a numeric reply other than "0"; for example
									// "57" gives message 3, while "0" or any text gives message
									// 12.
									if (!resoutString.equals("0")
											&& MyString.isNumeric(resoutString)) {
										Message msg = new Message();
										msg.what = 3;
										handler.sendMessage(msg);
										// These flags are written from the worker thread after
										// message 3 is queued; the handler's case 3 does not read
										// them.
										btcontruler = false;
										isId = false;
									} else {
										Message msg = new Message();
										msg.what = 12;
										handler.sendMessage(msg);
									}
								}
							} catch (Exception e) {
								Message msg = new Message();
								msg.what = 12;
								handler.sendMessage(msg);
							}
						}

					}).start();
					break;

				// Shared failure path for both uploadFile and the post; linkTelephone is cleared
				// so a retry rereads it from the field.
				case 12:
					linkTelephone = "";
					progressDialog.dismiss();
					showTextToast("上传失败，请您重新上传。");
				}
			}
		};
	}

	/**
	 * Finds all views and registers this activity as click listener for back, submit, both photo
	 * buttons and the validity field.
	 */
	public void setUi() {
		progressDialog = new ProgressDialog(this);

		imge_goods = (ImageView) this.findViewById(R.id.imge_goods);
		top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
		top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
		top_nav1_title.setText("发布采购信息");
		top_nav1_back.setOnClickListener(this);
		selectFromCameraBook_bt = (Button) this
				.findViewById(R.id.selectFromCameraBook_bt);
		selectFromCameraBook_bt.setOnClickListener(this);
		selectFromCamera_bt = (Button) this
				.findViewById(R.id.selectFromCamera_bt);
		selectFromCamera_bt.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);

		goodsNameEdit = (EditText) findViewById(R.id.goodsNameEdit);
		goodsNumberEdit = (EditText) findViewById(R.id.goodsNumberEdit);
		goodsNumEdit = (EditText) findViewById(R.id.goodsNumEdit);
		validityEdit = (EditText) findViewById(R.id.validityEdit);
		validityEdit.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		mobleEdit = (EditText) findViewById(R.id.mobleEdit);

		goodsInfoEdit = (EditText) findViewById(R.id.goodsInfoEdit);

		nameEdit = (EditText) findViewById(R.id.nameEdit);
		telephoneEdit = (EditText) findViewById(R.id.telephoneEdit);
		emailEdit = (EditText) findViewById(R.id.emailEdit);

	}

	/**
	 * Trimmed copies of the form taken at submit, read later by the post thread in message 11.
	 */
	String goodsName;
	String goodsNumber;
	String goodsUint;
	String validity;
	String linkPhone;
	String linkEmail;
	String linkName;
	String linkTelephone;
	String linkTelphone;
	String goodsInfo;
	Intent intent;
	String bbsId;
	String cateId = "";
	String title;
	String picture1;
	String requirenum;
	String unit;
	String introduction;
	String linkMobile;
	String overTime;
	String detial = "";
	SharedPreferences sp;
	String userId;
	String linkAddress;
	String linkCompany;
	String linkQq;
	/**
	 * Starts empty; filled either from the loaded record's picture1 or from the upload reply's
	 * pic3, and cleared after a successful post.
	 */
	String picUrl = "";
	int address = 0;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_nav1_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.submitButton:

			// Both branches validate and copy the same fields; the only difference is whether
			// message 1 (upload image first) or message 2 (no upload) is sent.
			if (btcontruler) {
				// The conditions are joined with &&, so the warning appears only when all seven
				// listed fields are empty; email and telephone are not checked.
				if (goodsNameEdit.getText().toString().equals("")
						&& goodsNumberEdit.getText().toString().equals("")
						&& goodsNumEdit.getText().toString().equals("")
						&& validityEdit.getText().toString().equals("")
						&& mobleEdit.getText().toString().equals("")
						&& goodsInfoEdit.getText().toString().equals("")
						&& nameEdit.getText().toString().equals("")
								) {

					showTextToast("缺少发布信息，请完善之后提交。");

				} else {
					goodsName = goodsNameEdit.getText().toString().trim();
					goodsNumber = goodsNumberEdit.getText().toString().trim();
					goodsUint = goodsNumEdit.getText().toString().trim();
					validity = validityEdit.getText().toString().trim();
					goodsInfo = goodsInfoEdit.getText().toString().trim();
					linkName = nameEdit.getText().toString().trim();
					linkPhone = mobleEdit.getText().toString().trim();
					linkEmail = emailEdit.getText().toString().trim();
					linkTelephone = telephoneEdit.getText().toString().trim();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}

			} else {
				if (goodsNameEdit.getText().toString().equals("")
						&& goodsNumberEdit.getText().toString().equals("")
						&& goodsNumEdit.getText().toString().equals("")
						&& validityEdit.getText().toString().equals("")
						&& mobleEdit.getText().toString().equals("")
						&& goodsInfoEdit.getText().toString().equals("")
						&& nameEdit.getText().toString().equals("")
								) {

					showTextToast("缺少发布信息，请完善之后提交。");
				} else {
					goodsName = goodsNameEdit.getText().toString().trim();
					goodsNumber = goodsNumberEdit.getText().toString().trim();
					goodsUint = goodsNumEdit.getText().toString().trim();
					validity = validityEdit.getText().toString().trim();
					goodsInfo = goodsInfoEdit.getText().toString().trim();
					linkName = nameEdit.getText().toString().trim();
					linkPhone = mobleEdit.getText().toString().trim();
					linkEmail = emailEdit.getText().toString().trim();
					linkTelephone = telephoneEdit.getText().toString().trim();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}

			break;
		case R.id.selectFromCameraBook_bt:

			// Result comes back under IMAGE_REQUEST_CODE and is resolved to a file path by
			// startPhotoZoom.
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*"); // 设置文件类型
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;

		case R.id.selectFromCamera_bt:
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The camera writes its picture to jallatix/IMAGE_STOR/picture.jpg.
				// onActivityResult reads it back from that path.
				intentFromCapture.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ "jallatix"
								+ File.separator
								+ "IMAGE_STOR" + File.separator,
								IMAGE_FILE_NAME)));
			}

			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		}
	}

	/**
	 * Creates the toast on first use from the application context, then only swaps its text.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or camera leaves the current image and btcontruler untouched.
		if (resultCode != RESULT_CANCELED) {

			// This branch decodes goodsimage.jpg directly and shows it without recompressing or
			// setting btcontruler.
			if (requestCode == CAMERA_REQUEST_CODE && resultCode == 100) {
				Bitmap bitmap = BitmapFactory.decodeFile(uploadFile);
				Drawable drawable = new BitmapDrawable(bitmap);
				imge_goods.setImageDrawable(drawable);
				imge_goods.setBackgroundColor(Color.rgb(174, 174, 174));
			} else {
				switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					try {
						// A missing intent or a URI without a file path throws; the exception is
						// only printed, so no image is shown.
						startPhotoZoom(data.getData());
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case CAMERA_REQUEST_CODE:
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// File collapses the doubled separator after jallatix, so this is the same
						// picture.jpg the capture intent wrote to.
						File tempFile = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator
										+ "jallatix/"
										+ File.separator
										+ "IMAGE_STOR"
										+ File.separator
										+ IMAGE_FILE_NAME);
						Log.i("tempFile_length", tempFile.length() + "");

						// Recompresses the capture, which then ends in message 10 like a gallery
						// pick.
						getimage(tempFile.getAbsolutePath());

					} else {
						Toast.makeText(PublishPurchaseInfoActivity.this,
								"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
					}

					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves a gallery URI to a file path by reading the MediaStore DATA column of the first
	 * row; managedQuery lets the activity manage the cursor.
	 */
	private void startPhotoZoom(Uri uri) {
		Uri originalUri = uri; // 获得图片的uri
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(proj[0]);
		cursor.moveToFirst();

		String path = cursor.getString(column_index);
		getimage(path);

		
	}

	/**
	 * 上传图片到服务器，成功后提交采购信息
	 */
	private void uploadFile() {

		

		// Runs the multipart upload off the main thread; every outcome ends in message 11 with
		// picUrl set, or message 12.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection con = null;
				DataOutputStream ds = null;
				FileInputStream fStream = null;
				try {
					URL url = new URL(actionUrl);
					con = (HttpURLConnection) url
							.openConnection();
					// 允许输入输出流
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					// 使用POST方法
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					// The header names the boundary as ****; each part marker in the body is "--"
					// plus that text, built from twoHyphens, boundary and end.
					con.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=****");

					ds = new DataOutputStream(
							con.getOutputStream());
					// Body layout: opening marker, one part named a with its filename, a blank
					// line, the raw file bytes, CRLF, then the closing marker with trailing "--".
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"a\";filename=\"" + newName + "\"" + end);
					ds.writeBytes(end);

					// Reads the file written by compressImage in 1024-byte chunks; if it is
					// missing, the exception leads to message 12.
					fStream = new FileInputStream(uploadFile);
					/* 设置每次写入1024bytes */
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];

					int length = 0;
					/* 从文件读取数据至缓冲区 */
					while ((length = fStream.read(buffer)) != -1) {
						/* 将资料写入DataOutputStream中 */
						ds.write(buffer, 0, length);
					}

					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					/* close streams */
					fStream.close();
					ds.flush();
					InputStream is = con.getInputStream();
					int ch;
					StringBuffer b = new StringBuffer();
					// Each response byte becomes one char, so the reply text is built without any
					// charset decoding.
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					
					ds.close();

					// The server wraps its JSON in a script redirect; removing the prefix and the
					// closing tag leaves the bare JSON object.
					String upUrl = b
							.toString()
							.replace(
									"<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=",
									"").replace("'</script>", "");

					// Parsing happens before the status check, so a body that is not JSON goes to
					// the catch and sends message 12.
					JSONObject json = new JSONObject(upUrl);

					// HttpURLConnection throws from getInputStream for 4xx and 5xx replies, so
					// those end in the catch rather than the else branch.
					if (con.getResponseCode() == 200) { // 服务器响应码
						picUrl = json.getString("pic3");
						Message msg = new Message();
						msg.what = 11;
						handler.sendMessage(msg);
					} else {

						Message msg = new Message();
						msg.what = 12;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					Log.i("Err", e.toString());
					Message msg = new Message();
					msg.what = 12;
					handler.sendMessage(msg);
				} finally {
					// Closes whatever was opened, also after an exception; close errors are
					// ignored.
					closeQuietly(fStream);
					closeQuietly(ds);
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}).start();

	}

	/**
	 * 按图片宽度缩放读入图片，再压缩
	 */
	private void getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		float wight = newOpts.outWidth;
		int be = 1;
		// Width alone sets the sample size: 3000 px gives 4 and decodes to 750 px wide, 1500 px
		// gives 2 and 750 px, and 800 px stays at 1.
		if (wight > 2048) {
			be = 4;

		} else if (wight > 1024) {
			be = 2;
		} else {
			be = 1;
		}
		newOpts.inSampleSize = be;

		Bitmap destBm = BitmapFactory.decodeFile(srcPath, newOpts);
		// A null decode means the path was unreadable or not an image; the method stops before
		// compressImage, so the shown image and btcontruler stay as they were.
		if (destBm == null) {
			showTextToast("图片读取失败，请重新选择");
			return;
		}
		compressImage(destBm);
	}

	/**
	 * Compresses on a new thread, writes the result to goodsimage.jpg and sends it to the handler
	 * as message 10.
	 */
	private void compressImage(final Bitmap image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int options = 100;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				// Integer division keeps the loop running while the JPEG is at least 101 KB; a 250
				// KB result at quality 100 is re-encoded at 90, 80 and so on until it drops below
				// that.
				while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
					baos.reset(); // 重置baos即清空baos
					options -= 10;// 每次都减少10,改这个值调节压缩大小
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				}
				ByteArrayInputStream isBm = new ByteArrayInputStream(
						baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
				// Decoding the compressed bytes gives a bitmap that carries the JPEG quality loss
				// for both the preview and the saved file.
				Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

				try {
					// Overwrites the file uploadFile sends; a write error is only printed and
					// message 10 is still sent.
					FileOutputStream out = new FileOutputStream(
							Environment.getExternalStorageDirectory()
									+ File.separator + "jallatix"
									+ File.separator + "IMAGE_STOR"
									+ File.separator + "goodsimage.jpg");
					// The file is encoded again at quality 90, so its size can differ from the
					// size the loop reached.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = 10;
				msg.obj = bitmap;
				handler.sendMessage(msg);

				try {
					baos.flush();
					baos.close();
					isBm.close();
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Deletes the image folder under jallatix, the same one onCreate creates, on a
				// background thread so closing is not blocked.
				String path = MyIo.SDPATH + "jallatix/IMAGE_STOR";

				File file = new File(path);
				MyIo.deleteDirectory(file);

				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

		super.onDestroy();
	}

	/**
	 * Used in finally blocks so a failing close cannot replace the original outcome.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Multipart framing pieces: "--" starts a part marker and closes the body, end is the CRLF
	 * line break, and boundary must match the Content-Type header.
	 */
	private final String twoHyphens = "--";
	private final String end = "\r\n";
	private final String boundary = "****";

	/**
	 * Plays the same slide-out animation as the top back button.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
}
