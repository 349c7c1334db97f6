/*
 * Lets a shop owner view and edit the shop's profile: main products, introduction, notice, up to
 * three QQ numbers, email, retail support and picture. Loading runs as a chain: loadUserInfo
 * fetches the shop id on a worker thread, the handler then calls getShopData, and that fills the
 * form and starts a picture download, each step reporting through a handler message code. A new
 * picture comes from the gallery or the camera, is shrunk by getimage and compressImage into one
 * fixed file, and is then posted by uploadFile. The confirm button compares every edited value
 * with the loaded one and posts only the fields that changed.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.MyWifi;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each server-loaded field (zhuYingGoods, shopNotice and so on) has a matching *Send field built
 * from the form. The loaded value stays the baseline for the change check on confirm, so it must
 * not be overwritten by edits.
 */
public class StoreInfoModifyActivity extends Activity {
    private ImageButton top_nav1_back;
    private Button top_nav1_search;
    private TextView top_nav1_title;
    private ScrollView storeinfo_scrollview;
    
    /**
     * Three QQ boxes on screen map to one comma-joined "qq" value on the server; the second and
     * third boxes sit in addQQNumberLayout, which starts hidden and is toggled by addQQNumber.
     */
    private EditText shopNameEdit, zhuYingGoodsEdit, shopIntroduceEdit, serverQQEdit1, serverQQEdit2, serverQQEdit3, shopEmailEdit, shopNoticeEdit;
    String pic1 = "";
    private LinearLayout selectFromCameraBook, selectFromCamera;
    private Bitmap shopPic;
    private ImageView shopPic1, cameraBook_pic, camera_pic;
    private TextView cameraBook_text, camera_text;
    private RadioButton supportResaleRadioButton1, supportResaleRadioButton2;
    private RadioGroup supportResaleRadioGroup;
    private Button confirmModify;
    private Button addQQNumberpic;
    private LinearLayout storeinfo_progress_layout, addQQNumber, addQQNumberLayout;
    private Handler handler;

    private HashMap<String, Object> userMap;
    private String authorid = User.bbsId;
    /**
     * shopPicURL and pictureUrlSbSend both start as the loaded picture path. A finished upload
     * replaces only pictureUrlSbSend, which makes the picture count as changed on the next
     * confirm.
     */
    private String getshopPicURL, shopName, shopID, zhuYingGoods, zhuYingGoodsSend, shopNotice, shopNoticeSend, shopIntroduce, shopIntroduceSend, serverQQ, serverQQSend, serverQQ1, serverQQ2, serverQQ3, shopEmail, shopEmailSend, zhichiretail,
            zhichiretailSend,shopPicURL,pictureUrlSbSend;

    /**
     * Tracks whether the extra QQ boxes are showing, so each tap on addQQNumber flips their
     * visibility.
     */
    private boolean addQQNumberFlag = false;
    
    SharedPreferences sp;
    int systemVersion;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * The camera writes its full-size photo to this name inside jallatix/IMAGE_STOR, and the
     * camera branch of onActivityResult reads it back from there.
     */
    private static String IMAGE_FILE_NAME = "picture_store.jpg";

    /**
     * Filename sent in the multipart header of the upload; the server's reply, not this name,
     * decides the stored picture path.
     */
    private String newName = "sss.jpg";

    
    /**
     * Fixed path of the compressed picture: compressImage writes it, and uploadFile streams it to
     * the server. Each new pick overwrites the previous one.
     */
    private String uploadFile = Environment.getExternalStorageDirectory() + File.separator + "jallatix" + File.separator + "IMAGE_STOR" + File.separator + "faceImage_store_1.jpg";   
    private String actionUrl = MyString.server("http://upload.mall.example/upload/UploadServlet?fourpages=1");

    /**
     * Built once, when the activity is created, so it carries the value User.uuid had at that
     * moment.
     */
    private String MODIFY_URL = MyString.APP_SERVER_PATH + "login/shop/settingupdate.htm?uuid=" + User.uuid;
    
    MyIo io = new MyIo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_info_modify);
        
        // The camera's picture and the compressed upload file are written in this directory.
        if (!io.isFileExist("jallatix/IMAGE_STOR")) {
            io.creatSDDir("jallatix/IMAGE_STOR");// 创建文件夹
        }

        sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
        systemVersion = Build.VERSION.SDK_INT;
        shopNameEdit = (EditText) findViewById(R.id.storeNameEdit);
        zhuYingGoodsEdit = (EditText) findViewById(R.id.mainProductEdit);
        shopIntroduceEdit = (EditText) findViewById(R.id.storeIntroduceEdit);
        serverQQEdit1 = (EditText) findViewById(R.id.serviceQQEdit1);
        serverQQEdit2 = (EditText) findViewById(R.id.serviceQQEdit2);
        serverQQEdit3 = (EditText) findViewById(R.id.serviceQQEdit3);
        shopEmailEdit = (EditText) findViewById(R.id.storeemailEdit);
        shopNoticeEdit = (EditText) findViewById(R.id.storeNoticeEdit);
        
        
        selectFromCameraBook = (LinearLayout) findViewById(R.id.selectFromCameraBook);
        selectFromCamera = (LinearLayout) findViewById(R.id.selectFromCamera);
        shopPic1 = (ImageView) findViewById(R.id.shopPic1);
        supportResaleRadioGroup = (RadioGroup) findViewById(R.id.supportResaleRadioGroup);
        supportResaleRadioButton1 = (RadioButton) findViewById(R.id.supportResaleRadioButton1);
        supportResaleRadioButton2 = (RadioButton) findViewById(R.id.supportResaleRadioButton2);
        
        // Radio button padding depends on the platform level: above 16 a fixed left padding of 8
        // is used; older systems read the stored "disWidth", where more than 720 gives 80 and
        // anything else, including the default 0 when it was never saved, gives 60.
        if (systemVersion > 16) {// jellybean
            supportResaleRadioButton1.setPadding(8, 0, 20, 0);
            supportResaleRadioButton2.setPadding(8, 0, 20, 0);
        } else {
            sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
            int dis = sp.getInt("disWidth", 0);
            if (dis > 720) {
                supportResaleRadioButton1.setPadding(80, 0, 20, 0);
                supportResaleRadioButton2.setPadding(80, 0, 20, 0);
            } else {
                supportResaleRadioButton1.setPadding(60, 0, 20, 0);
                supportResaleRadioButton2.setPadding(60, 0, 20, 0);
            }
        }
        addQQNumber = (LinearLayout) findViewById(R.id.addQQNumber);
        addQQNumberLayout = (LinearLayout) findViewById(R.id.addQQNumberLayout);
        confirmModify = (Button) findViewById(R.id.confirmModify);
        addQQNumberpic = (Button) findViewById(R.id.addQQNumberpic);
        
        // The first button is checked before any data arrives; handler case 2 changes it only when
        // the loaded value is "1" or "0".
        supportResaleRadioButton1.setChecked(true);
        storeinfo_progress_layout = (LinearLayout) findViewById(R.id.storeinfomodify_progress_layout);
        storeinfo_scrollview = (ScrollView) findViewById(R.id.storeinfo_scrollview);

        top_nav1_back = (ImageButton) findViewById(R.id.top_nav1_back);
        top_nav1_search = (Button) findViewById(R.id.top_nav1_search);
        top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
        top_nav1_title.setText("商铺信息修改");
        
        top_nav1_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreInfoModifyActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // 是否支持零售 RadioGroup监听
        supportResaleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radionButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) StoreInfoModifyActivity.this.findViewById(radionButtonId);
                // The choice is told apart by the button's label text, so zhichiretailSend becomes
                // "1" or "0" only for those two exact labels.
                if ("支持".equals(rb.getText())) {
                    zhichiretailSend = "1";
                } else if ("不支持".equals(rb.getText())) {
                    zhichiretailSend = "0";
                }
            }
        });

        addQQNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addQQNumberFlag == false) {
                    addQQNumberLayout.setVisibility(View.VISIBLE);
                    addQQNumberFlag = true;
                } else if (addQQNumberFlag == true) {
                    addQQNumberLayout.setVisibility(View.GONE);
                    addQQNumberFlag = false;
                }
            }
        });

        confirmModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // Form values are read on the UI thread before the worker starts, because the
                // worker thread must not touch the views.
                zhuYingGoodsSend = zhuYingGoodsEdit.getText().toString();
                serverQQSend = serverQQEdit1.getText().toString();
                shopEmailSend = shopEmailEdit.getText().toString();// 商铺Email
                shopNoticeSend = shopNoticeEdit.getText().toString();
                shopIntroduceSend = shopIntroduceEdit.getText().toString();  
                
                serverQQ1 = serverQQEdit1.getText().toString();
                serverQQ2 = serverQQEdit2.getText().toString();
                serverQQ3 = serverQQEdit3.getText().toString();
                
                // At least one QQ box must hold a non-blank value; otherwise a toast appears and
                // nothing is sent or hidden.
                if(serverQQ1.trim().equals("")&&serverQQ2.trim().equals("")&&serverQQ3.trim().equals("")){
                	Toast.makeText(StoreInfoModifyActivity.this, "请至少填写一个QQ", Toast.LENGTH_LONG).show();
                }else{
					// The non-blank boxes are joined in order with commas, skipping the blank
					// ones; all seven non-empty patterns are listed. For example "123", blank,
					// "456" gives "123,456". Blankness is tested on trimmed text, but the
					// untrimmed text is what gets joined.
					if (!serverQQ1.trim().equals("")
							&& serverQQ2.trim().equals("")
							&& serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ1;
					} else if (!serverQQ1.trim().equals("")
							&& !serverQQ2.trim().equals("")
							&& serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ1 + "," + serverQQ2;
					} else if (!serverQQ1.trim().equals("")
							&& !serverQQ2.trim().equals("")
							&& !serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ1 + "," + serverQQ2 + "," + serverQQ3;
					} else if (!serverQQ1.trim().equals("")
							&& serverQQ2.trim().equals("")
							&& !serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ1 + "," + serverQQ3;
					} else if (serverQQ1.trim().equals("")
							&& !serverQQ2.trim().equals("")
							&& !serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ2 + "," + serverQQ3;
					} else if (serverQQ1.trim().equals("")
							&& serverQQ2.trim().equals("")
							&& !serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ3;
					} else if (serverQQ1.trim().equals("")
							&& !serverQQ2.trim().equals("")
							&& serverQQ3.trim().equals("")) {
						serverQQSend = serverQQ2;
					}
                	
                	 // The form is hidden behind the progress layout until a handler message (4,
                	 // 5, 6 or 7) shows it again.
                	 storeinfo_progress_layout.setVisibility(View.VISIBLE);
                     storeinfo_scrollview.setVisibility(View.GONE);

                     new Thread(new Runnable() {
                 		Message msg = new Message();

                 		@Override
                 		public void run() {
                 			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                 			// When every outgoing value equals its loaded baseline, no request is
                 			// made and message 6 is sent. Otherwise each changed value is added
                 			// under its server field name, so a request carries only the edited
                 			// fields.
                 			if (zhuYingGoodsSend.equals(zhuYingGoods)&&zhichiretailSend.equals(zhichiretail)&&shopIntroduceSend.equals(shopIntroduce)&&
                 					shopNoticeSend.equals(shopNotice)&&serverQQSend.equals(serverQQ)&&shopEmailSend.equals(shopEmail)&&pictureUrlSbSend.equals(shopPicURL)){
                 				msg.what = 6;
							 	handler.sendMessage(msg);
                 			}else{
                 					if (!zhuYingGoodsSend.equals(zhuYingGoods))
                                 	parameters.add(new BasicNameValuePair("mainProduct", zhuYingGoodsSend));
                 					if (!zhichiretailSend.equals(zhichiretail))
                 					parameters.add(new BasicNameValuePair("sellRetail", zhichiretailSend));
                 				if (!shopIntroduceSend.equals(shopIntroduce))
                 					parameters.add(new BasicNameValuePair("introduction", shopIntroduceSend));
                 				if (!shopNoticeSend.equals(shopNotice))
                 					parameters.add(new BasicNameValuePair("notice", shopNoticeSend));
                 				if (!serverQQSend.equals(serverQQ))
                 					parameters.add(new BasicNameValuePair("qq", serverQQSend));
                 				if (!shopEmailSend.equals(shopEmail))
                 					parameters.add(new BasicNameValuePair("email", shopEmailSend));
                 				if(!pictureUrlSbSend.equals(shopPicURL))
                 					parameters.add(new BasicNameValuePair("pictureUrlSb",pictureUrlSbSend));
                 			
                 			// The reply is matched as text: exactly "false" gives message 5,
                 			// exactly "true" gives message 4, and any other reply gives message 7.
                 			String modifyStoreResult=MyIo.HttpPost(MODIFY_URL, parameters);
							 	if ("false".equals(modifyStoreResult)) {// 修改
							 		msg.what = 5;
							 	}else if("true".equals(modifyStoreResult)){
							 		msg.what = 4;
							 	}else{
							 		msg.what = 7;
							 	}
								handler.sendMessage(msg);
                 			}
							 
                 		}
                     }).start();
                
                }
               
            }
        });

        selectFromCameraBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 激活系统图库，选择一张图片
                Intent intentFromGallery = new Intent();
                // 设置文件类型
                intentFromGallery.setType("image/*");
                // The gallery returns a content Uri, which onActivityResult turns into a file path
                // through MediaStore before decoding it.
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
            }
        });

        selectFromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 激活相机
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator + "jallatix" + File.separator + "IMAGE_STOR" + File.separator, IMAGE_FILE_NAME)));
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
            }
        });

        
        // The handler must exist before loadUserInfo starts, because its worker thread posts to
        // the handler as soon as the request finishes.
        setHandler();
        loadUserInfo();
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
     * Message codes: 0 user info or shop failed, 1 user info loaded so fetch the shop, 2 shop loaded so
     * fill the form, 3 picture fetched, 4 saved, 5 rejected, 6 nothing changed, 7 server or parse
     * error, 10 compressed image ready so show and upload it.
     */
    private void setHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    storeinfo_progress_layout.setVisibility(View.GONE);
                    Toast.makeText(StoreInfoModifyActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                	
                    // userMap is filled by loadUserInfo's thread before it sends message 1, so
                    // both keys are present when this case runs. getShopData is called here on the
                    // UI thread and starts its own worker.
                    shopID = userMap.get("shopId").toString();
                    shopName=userMap.get("shopName").toString();
                   
                    getShopData();
                    break;
                case 2:
                    shopNameEdit.setText(shopName);
                    zhuYingGoodsEdit.setText(zhuYingGoods);
                    shopIntroduceEdit.setText(shopIntroduce);
                    shopNoticeEdit.setText(shopNotice);
                    serverQQEdit1.setText(serverQQ1);
                    serverQQEdit2.setText(serverQQ2);
                    serverQQEdit3.setText(serverQQ3);
                    shopEmailEdit.setText(shopEmail);
                    
                    // Any value other than "1" or "0" leaves the first button checked from
                    // onCreate. zhichiretailSend still copies the loaded value, so retail support
                    // counts as unchanged unless the user touches the group.
                    if (("1").equals(zhichiretail)) {
                    	
                    	supportResaleRadioButton1.setChecked(true);
                    	zhichiretail="1";
                    } else if (("0").equals(zhichiretail)) {
                    	supportResaleRadioButton2.setChecked(true);
                    	zhichiretail="0";
                    } 
                    
                    zhichiretailSend=zhichiretail;
                    storeinfo_progress_layout.setVisibility(View.GONE);
                    storeinfo_scrollview.setVisibility(View.VISIBLE);
                    // The picture download runs on its own thread after the form is shown, so the
                    // text fields appear without waiting for the image; message 3 then places the
                    // bitmap.
                    new Thread(new Runnable() {
                		@Override
                		public void run() {
                			Message msg=new Message();
                			shopPic = MyIo.returnBitMap(getshopPicURL);
        					msg.what=3;
        					handler.sendMessage(msg);
                		}
                	}).start();
                    
                    break;
                case 3:
                	// A failed download leaves shopPic null, and the bundled placeholder drawable
                	// is shown instead.
                	if (shopPic == null) {
    					shopPic = BitmapFactory.decodeResource( getResources(), R.drawable.imag_tishi);// 设置图片不存在的时候显示的图片
    					shopPic1.setImageBitmap(shopPic);
    				}
                	
                	shopPic1.setImageBitmap(shopPic);//加载图片
                    
                    break;
                case 4:
                    Toast.makeText(StoreInfoModifyActivity.this, "商铺信息修改成功", Toast.LENGTH_SHORT).show();
                    storeinfo_scrollview.setVisibility(View.VISIBLE);
                    storeinfo_progress_layout.setVisibility(View.GONE);
                    // After a save, yunzhonggou/IMAGE_STOR is deleted on a background thread. The
                    // sleep only delays the end of that thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                             String path = MyIo.SDPATH + "yunzhonggou/IMAGE_STOR";
                            File file = new File(path);
                            MyIo.deleteDirectory(file);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 5:
                    Toast.makeText(StoreInfoModifyActivity.this, "商铺信息修改失败", Toast.LENGTH_SHORT).show();
                    storeinfo_scrollview.setVisibility(View.VISIBLE);
                    storeinfo_progress_layout.setVisibility(View.GONE);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String path = MyIo.SDPATH+"yunzhonggou/IMAGE_STOR";
                            File file = new File(path);
                            MyIo.deleteDirectory(file);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 6:
                	storeinfo_scrollview.setVisibility(View.VISIBLE);
                    storeinfo_progress_layout.setVisibility(View.GONE);
                	Toast.makeText(StoreInfoModifyActivity.this, "您未作出任何修改", Toast.LENGTH_SHORT).show();
            		break;
                case 7:
                	storeinfo_progress_layout.setVisibility(View.GONE);
                	storeinfo_scrollview.setVisibility(View.VISIBLE);
                	Toast.makeText(StoreInfoModifyActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
            		break;
                case 10:
    				 // The bitmap comes from compressImage and is the decoded compressed picture.
    				 // It is shown first, and then uploadFile sends the file that compressImage
    				 // saved just before posting this message.
    				 Bitmap bitmap = (Bitmap) msg.obj;
    				 Drawable drawable = new BitmapDrawable(bitmap);
    				 shopPic1.setImageDrawable(drawable);
    				 shopPic1.setBackgroundColor(Color.rgb(174, 174, 174));
    				 
                     uploadFile();// 图片上传服务器
    				 break;
                default:
                    break;
                }

            }
        };
    }

    /**
     * Runs on a worker thread: any failure, whether network, JSON parsing or a missing "shopName"
     * or "shopId" key, becomes message 0, and success becomes message 1 with userMap filled.
     */
    private void loadUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String userInfoApi = MyString.APP_SERVER_PATH + "bbs/getUserInfo.htm?uid=" + authorid;
                    String userInfoString = MyIo.HttpGet(userInfoApi);
                    
                    JSONObject jsObject = new JSONObject(userInfoString);
                    userMap = new HashMap<String, Object>();
                    userMap.put("shopName", jsObject.getString("shopName"));
                    userMap.put("shopId", jsObject.getString("shopId"));

                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 获取商铺信息的方法；
     */
    void getShopData() {

        new Thread(new Runnable() {
            Message msg = new Message();

            @Override
            public void run() {
            	
                // shopID comes from the user info step; after a successful parse it is replaced
                // with the shop's "shopUrlId".
                String apiUrl = MyString.APP_SERVER_PATH+"shopdetail/shop.htm"+"?shopId="+shopID.toString().trim();
                Log.i("api", apiUrl);
                try {
                    String sb = MyWifi.HttpGet(apiUrl);
                    JSONObject shopdetail = new JSONObject(sb).getJSONObject("shopdetail");
                    JSONObject shop = shopdetail.getJSONObject("shop");
                    shopdetail.getJSONObject("shopbooth");
                    
                    // The server can return the literal text "null" or "(null)" for empty fields.
                    // Those substrings are removed so the form shows blanks; note that "null" is
                    // removed anywhere inside the text, not only as the whole value.
                    shopName = shop.getString("shopName").trim().replace("null", "");
                    zhuYingGoods=shop.getString("mainProduct").trim();
                  
                    shopID=shop.getString("shopUrlId").trim();
                    serverQQ=shop.getString("qq").trim();
                    // The comma-joined QQ value is split into the three boxes. For example
                    // "111,222" fills boxes one and two and clears box three; more than three
                    // parts clears all three.
                    String[] serverQ = serverQQ.split(",");
                    if(serverQ.length==1){
                    	serverQQ1=serverQ[0].replace("(null)", "").replace("null", "");
                        serverQQ2="";
                        serverQQ3="";
                    }else if(serverQ.length==2){
                    	serverQQ1=serverQ[0].replace("(null)", "").replace("null", "");
                        serverQQ2=serverQ[1].replace("(null)", "").replace("null", "");
                        serverQQ3="";
                    }else if(serverQ.length==3){
                    	serverQQ1=serverQ[0].replace("(null)", "").replace("null", "");
                        serverQQ2=serverQ[1].replace("(null)", "").replace("null", "");
                        serverQQ3=serverQ[2].replace("(null)", "").replace("null", "");
                    }else{
                    	serverQQ1="";
                        serverQQ2="";
                        serverQQ3="";
                    }
                    getshopPicURL=MyString.toSelecctImagPath(shop.getString("pictureUrlSb").trim());

                    // The same converted path is the download source, the baseline and the
                    // starting outgoing value, so an untouched picture never shows up as a change.
                    shopPicURL=getshopPicURL;
                    pictureUrlSbSend=getshopPicURL;
                    shopIntroduce=shop.getString("introduction").trim().replace("(null)", "").replace("null", "");
                    shopNotice=shop.getString("notice").trim().replace("(null)", "").replace("null", "");
                    shopEmail=shop.getString("email").trim().replace("(null)", "").replace("null", "");
                    zhichiretail=shop.getString("sellRetail").trim().replace("(null)", "").replace("null", "");
                    
                    
                    msg.what = 2;
                    handler.sendMessage(msg);
                    
                } catch (Exception e) {
                	// Any network or JSON failure, including a missing key, reports message 0,
                	// which leaves the form hidden: it has no loaded values to compare or send.
                	msg.what = 0;
				    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    
    /**
     * 
     * 此方法用于selectFromCameraBook和selectFromCamera，对图片进行压缩，上传服务器；
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored, which also avoids reading a null data Intent in the
        // gallery branch.
        if (resultCode != RESULT_CANCELED) {
            getContentResolver();
            // A camera result that arrives with result code 100 skips recompression: the existing
            // compressed file is shown and uploaded as it is.
            if (requestCode == CAMERA_REQUEST_CODE && resultCode == 100) {
                new BitmapFactory();
            	Bitmap bitmap = BitmapFactory.decodeFile(uploadFile);
				 Drawable drawable = new BitmapDrawable(bitmap);
				 shopPic1.setImageDrawable(drawable);
				 shopPic1.setBackgroundColor(Color.rgb(174, 174, 174));
            	
                 uploadFile();// 图片上传服务器
            } else {
            switch (requestCode) {
            case IMAGE_REQUEST_CODE:
			        try {
			        	// The gallery Uri is resolved to a file path by querying MediaStore's DATA
			        	// column. Any failure, such as a null cursor or a missing column, is
			        	// caught and logged, and no picture is used.
			        	Uri originalUri = data.getData();
		                String[] proj = { MediaStore.Images.Media.DATA };
		                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		                cursor.moveToFirst();
		                String path = cursor.getString(column_index);
		                getimage(path);
		                 
			        }catch (Exception e) {
			        	e.printStackTrace();
					}
               
			    break;
			    
            case CAMERA_REQUEST_CODE:// 如果是直接从相机获取
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The doubled separator after "jallatix/" is collapsed by File, so this matches
                    // the path given to the camera.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "jallatix/" + File.separator + "IMAGE_STOR" + File.separator + IMAGE_FILE_NAME);
                    getimage(tempFile.getAbsolutePath());
                    
                } else {
                    Toast.makeText(StoreInfoModifyActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                
                break;

            default:
                break;
            }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

   
    
    /**
     * Sends the compressed picture as a single multipart/form-data part named "a", using "****" as
     * the boundary. It writes the opening boundary, the part header, a blank line, the file bytes
     * and then the closing boundary with a trailing "--".
     */
    private void uploadFile() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataOutputStream ds = null;
                FileInputStream fStream = null;
                try {
                    URL url = new URL(actionUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type", "multipart/form-data;boundary=****");
                    ds = new DataOutputStream(con.getOutputStream());
                    ds.writeBytes("--" + "****" + "\r\n");
                    ds.writeBytes("Content-Disposition: form-data; " + "name=\"a\";filename=\"" + newName + "\"\r\n");
                    ds.writeBytes("\r\n");

                    // The file is copied in 1024-byte chunks, so memory use does not grow with the
                    // picture size.
                    fStream = new FileInputStream(uploadFile);
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    int length = -1;
                    // 从文件读取数据至缓冲区
                    while ((length = fStream.read(buffer)) != -1) {
                        // 将资料写入DataOutputStream中
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes("\r\n");
                    ds.writeBytes("--****" + "--\r\n");

                    fStream.close();
                    ds.flush();

                    // The reply is read one byte at a time and each byte is cast to a char, so
                    // only single-byte text comes through intact.
                    InputStream is = con.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }

                    ds.close();
                     // The server wraps its JSON in an HTML script redirect; removing the fixed
                     // prefix and suffix leaves the JSON object that holds "pic1".
                     String upUrl = b.toString().replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
                    JSONObject json = new JSONObject(upUrl);
                     pic1 = MyString.toSelecctImagPath(json.getString("pic1"));
                     Log.i("upUrl", pic1);
                     // The raw "pic1" value becomes the outgoing picture path, so the next confirm
                     // sends it as pictureUrlSb. pic1 keeps the display-path form and is only
                     // logged here.
                     pictureUrlSbSend=json.getString("pic1");
                    
                     //通知Handler图片已经上传成功
					 Message msg=new Message();
					 msg.what=11;
					 handler.sendMessage(msg);
						
                    Log.i("succe",""+con.getResponseCode());
                    return;

                } catch (Exception e) {
                    Log.i("Err", e.toString());

                } finally {
                    try { if (fStream != null) fStream.close(); } catch (IOException e) {}
                    try { if (ds != null) ds.close(); } catch (IOException e) {}
                }
            }

        }).start();
    }
    
    
    /**
	 * 得到图片按照一定的规则压缩
	 */
	 private void getimage(String srcPath) {   
		 // Decodes in two passes: the first, with inJustDecodeBounds set, reads only the size, and
		 // the second decodes pixels at the chosen sample size. This keeps large photos from being
		 // fully loaded into memory.
		 BitmapFactory.Options newOpts = new BitmapFactory.Options();   
		 //开始读入图片，此时把options.inJustDecodeBounds 设为true   
		 newOpts.inJustDecodeBounds = true;   
		 newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//optional   
		 Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回的bitmap为空   

		 newOpts.inJustDecodeBounds = false;   
		float w=newOpts.outWidth;   
		 //缩放比，只用宽进行计算   
		 int be = 1;//be=1表示不缩放   
		 // The sample size is chosen from the width alone. Over 2048 gives 4, so a 3000-pixel-wide
		 // photo decodes about 750 wide; over 1024 gives 2; anything smaller gives 1. A file that
		 // could not be read reports an outWidth of 0 or less, so it gets 1.
		 if (w>2*1024){
			 be = 4;
		 }else if(w>1024){
			 be = 2;
		 }else {
			 be = 1;      
		 }  
		 newOpts.inSampleSize = be;//设置缩放比例   
		 //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了   
		 bitmap = BitmapFactory.decodeFile(srcPath,newOpts);   
		 // A null bitmap means the file could not be decoded; the toast asks for another pick, and
		 // nothing is compressed or uploaded.
		 if (bitmap == null) {
			 Toast.makeText(StoreInfoModifyActivity.this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 compressImage(bitmap);  
	}   

	/**
	 * Runs on a worker thread because repeated JPEG encoding is slow. Afterwards the result is
	 * saved to the uploadFile path and handed to the handler as message 10.
	 */
	private void compressImage(Bitmap image) {
		new Thread (new Runnable(){
			@Override
			public void run() {
				
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();   
			        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);   
			        int options = 100; 
			        // The quality drops by 10 from 100 until the encoded size is no more than 100
			        // KB, counted with integer division. For example, 250 KB at quality 100 is
			        // re-encoded at 90, then 80, and so on until the check passes.
			        while ( baos.toByteArray().length / 1024>100) {
			        	baos.reset();//重置baos即清空baos
			        	options-=10;
			        	image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中     
			        }   
			        
			        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
			        //把压缩后的数据baos存放到ByteArrayInputStream中  
			        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
			        
			        //将压缩后的文件保存到本地
					try {
						File path=Environment.getExternalStorageDirectory();
						FileOutputStream out=new FileOutputStream(path+File.separator+"jallatix"+File.separator+"IMAGE_STOR"+File.separator+"faceImage_store_1.jpg");
						// The saved file is encoded once more, at quality 90, so the uploaded file
						// can differ in size from the loop's result.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Message 10 is sent even if saving threw, and in that case uploadFile reads
					// whatever file is already at the path.
					Message msg=new Message();
					msg.what=10;
					msg.obj=bitmap;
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
		// Deletes yunzhonggou/IMAGE_STOR on a background thread, so onDestroy does not block on
		// file I/O.
		new Thread(new Runnable() {
            @Override
            public void run() {
            	String path =MyIo.SDPATH+"yunzhonggou/IMAGE_STOR";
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.store_info_modify, menu);
        return true;
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	 this.finish();
         overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
