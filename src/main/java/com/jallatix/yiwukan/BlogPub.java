/*
 * Lets a user write a forum post with an optional title and body, attach photos from the camera or
 * the gallery, and submit it. Each picked or captured image is compressed into a cache file in a
 * release folder on external storage. Its bitmap feeds a preview gallery and its path goes into a
 * matching list. Submitting uploads the cached files one after another on background threads, adds
 * one returned image tag per upload to the post body, and then posts the text. Each step reports
 * back through a single main-thread Handler keyed by message codes, and the release folder is
 * deleted when the screen closes on success, on an empty back press, or on a confirmed discard.
 */
package com.jallatix.yiwukan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.bbs.Blog_theme;
import com.jallatix.utils.Md5;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 发帖  */
public class BlogPub extends Activity implements View.OnClickListener,Serializable 
{

	EditText blogContentEditText;
	ImageButton blogBackButton1;
	Button blogPubButton;
	TextView title;
	EditText titleEditText;
	MyIo io=new MyIo();
	/**
	 * Created in setHandler; drives the upload-then-post chain with codes 0, 1, 2, 8, 9, 13, 14
	 * and 15.
	 */
	Handler handler;
	SharedPreferences sp;
	ProgressDialog pd;//提示加载中
	
	final static int BLOG_PUB_OK=0;//提交帖子成功
	final static int BLOG_PUB_ERR=1;//提交帖子失败
	final static int NET_ERR=2;//服务器错误
	
	Button cameraButton;
    Button albumButton;
    Button deleteButton;
    /**
     * Holds only a file name (current milliseconds plus a suffix), resolved against the release
     * folder when the camera result comes back. It is retained across configuration changes so a
     * result that arrives after rotation can still find the file.
     */
    String newCapturePhotoPath;
    EditText editText;
	TextView noimagetext;
	Gallery gallery;
	GalleryAdapter galleryAdapter;
	Dialog dialog;
	/**
	 * True while the gallery is in delete mode: tapping an item removes it, and every item shows
	 * its delete overlay.
	 */
	boolean isdelete=false;
	/**
	 * Preview bitmaps; index i here matches index i of replyUriList, since every add and remove in
	 * this class touches both lists together.
	 */
	ArrayList<Bitmap> replyImageList = new ArrayList<Bitmap>();
	/**
	 * Paths of the compressed cache files that are uploaded on submit.
	 */
	ArrayList<String> replyUriList = new ArrayList<String>();
	/**
	 * Body suffix built during upload: one [img]...[/img] tag for each image that uploaded with
	 * status 200, in list order.
	 */
	String detail="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog_pub);
		sp=getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		setUi();
		setHandler();
		createDialog();
	}
	
   /**
    * Restores any retained images, binds the views and wires the gallery, publish and back
    * actions.
    */
   private void setUi()
   {
	   // Returns the Bundle built by onRetainNonConfigurationInstance when the activity is
	   // recreated after a configuration change, or null on a fresh start.
	   Bundle restore = (Bundle) getLastNonConfigurationInstance();

	   if (restore != null) 
	   {

		   newCapturePhotoPath = restore.getString("newCapturePhotoPath");

		   // The lists are stored only when at least one image existed, so imageNum guards the
		   // reads; otherwise the empty field initialisers stay.
		   if(restore.getInt("imageNum")>0)
		   {
			   replyUriList=restore.getStringArrayList("replyUriList");
			   replyImageList=(ArrayList<Bitmap>) restore.getSerializable("replyImageList");
		   }
	   }
	   pd=new ProgressDialog(this);
	   pd.setMessage("正在发帖 . . .");
	   titleEditText=(EditText) findViewById(R.id.pub_title_edittext);
	   gallery = (Gallery) findViewById(R.id.blog_pub_gallery);
	   editText=(EditText) findViewById(R.id.pub_message_edittext);
	   noimagetext=(TextView) findViewById(R.id.blog_pub_noimagetext);
	   cameraButton = (Button) findViewById(R.id.blogview_pub_camera_button);
	   albumButton = (Button) findViewById(R.id.blogview_pub_album_button);
	   deleteButton = (Button) findViewById(R.id.blogview_pub_delete_button);
	   cameraButton.setOnClickListener(this);
	   albumButton.setOnClickListener(this);
	   deleteButton.setOnClickListener(this);
	   galleryAdapter = new GalleryAdapter();
	   gallery.setAdapter(galleryAdapter);
	   if(replyImageList.size()>0)
	   {
		   if(gallery.getVisibility()==View.VISIBLE)
		   {

		   }else
		   {
			   noimagetext.setVisibility(View.GONE);
			   gallery.setVisibility(View.VISIBLE);
		   }
		   galleryAdapter.notifyDataSetChanged();
		   // Scrolls to the second-to-last image when there are two or more: with 3 images index 1
		   // is selected, with 1 image index 0.
		   if(replyImageList.size()-2>=0)
		   {
			   gallery.setSelection(replyImageList.size()-2);
		   }else
		   {
			   gallery.setSelection(replyImageList.size()-1);
		   }

	   }

	   gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	   {
		   @Override
		   public void onItemClick(AdapterView<?> arg0, View arg1,
				   int arg2, long arg3)
				   {
			   // Taps do nothing outside delete mode; inside it the same index is removed from
			   // both lists to keep them aligned.
			   if(isdelete)
			   {
				   replyImageList.remove(arg2);
				   replyUriList.remove(arg2);
				   // Removing the last image leaves delete mode and swaps the gallery for the
				   // placeholder text.
				   if(replyUriList.size()<=0)
				   {
					   isdelete=false;
					   noimagetext.setVisibility(View.VISIBLE);
					   gallery.setVisibility(View.INVISIBLE);
					   deleteButton.setText("删除");
				   }
				   galleryAdapter.notifyDataSetChanged();
			   }
		   }
	   });
	   blogPubButton=(Button) findViewById(R.id.top_nav1_search);
	   blogBackButton1=(ImageButton)findViewById(R.id.top_nav1_back);
	   blogPubButton.setBackgroundResource(R.drawable.blogpubbutton);
	   title=(TextView) findViewById(R.id.top_nav1_title);
	   title.setText("欢迎发帖");
	   blogPubButton.setOnClickListener(new View.OnClickListener() 
	   {
		   @Override
		   public void onClick(View arg0) 
		   {
			   // A post needs body text or at least one image; a title alone is rejected.
			   if(editText.getText().toString().trim().equals("")&&replyUriList.size()<=0)
			   {
				   Toast.makeText(BlogPub.this, "请填写评论内容或图片", Toast.LENGTH_LONG).show();
			   }else
			   {
				   pd.show();
				   InputMethodManager imm = 
						   (InputMethodManager) getSystemService(
								   Context.INPUT_METHOD_SERVICE);
				   imm.hideSoftInputFromWindow(
						   getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				   // With images, uploads run first and message 8 continues the chain; without
				   // them message 9 posts the text directly.
				   if(replyUriList.size()>0)
				   {
					   // Clears tags from an earlier attempt so a resubmit does not repeat them.
					   detail="";
					   upLoadImage(0);
				   }else
				   {
					   if(!editText.getText().toString().trim().equals(""))
					   {
						   Message msg=new Message();
						   msg.what=9;
						   handler.sendMessage(msg);
					   }else
					   {
						   Toast.makeText(BlogPub.this, "请填写评论内容或图片", Toast.LENGTH_LONG).show();
					   }
				   }
			   }
		   }
	   });
	   blogBackButton1.setOnClickListener(new View.OnClickListener() 
	   {
		   @Override
		   public void onClick(View arg0) 
		   {
			   // With empty body, title and image list the release folder is removed and the
			   // screen closes at once; otherwise the quit dialog asks first.
			   if (editText.getText().toString().trim().equals("")&& replyImageList.size() <= 0 &&titleEditText.getText().toString().trim().equals("")) 
			   {
				   String path = MyIo.SDPATH + "yunzhonggou/IMAGE_RELEASE";
				   File file = new File(path);
				   MyIo.deleteDirectory(file);
				   finish();
				   overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			   } else 
			   {
				   dialog.show();
			   }
		   }
	   });
   }
   
   /**
    * Every branch runs on the main thread; network work is pushed to new threads that post their
    * outcome back here.
    */
   private void setHandler()
   {
	   handler=new Handler()
	   {
		   @Override
		   public void handleMessage(Message msg) 
		   {
			   // The progress dialog stays up for intermediate steps (next upload, post request,
			   // upload progress, single upload failure) and is dismissed by every final result or
			   // error code.
			   if(msg.what!=8&&msg.what!=9&&msg.what!=14&&msg.what!=15)
			   {
				   pd.dismiss();
			   }
			   if(msg.what==BLOG_PUB_OK)
			   {
				   Toast.makeText(BlogPub.this, "发帖成功", Toast.LENGTH_SHORT).show();
				   Intent intent=new Intent(BlogPub.this,Blog_theme.class);
				   // Result code 100 tells the calling screen a post was made.
				   setResult(100, intent);
				   String path = MyIo.SDPATH + "yunzhonggou/IMAGE_RELEASE";
				   File file = new File(path);
				   MyIo.deleteDirectory(file);
				   finish();
				   overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			   }else if(msg.what==BLOG_PUB_ERR)
			   {
				   Toast.makeText(BlogPub.this, "发帖失败", Toast.LENGTH_SHORT).show();
			   }else if(msg.what==NET_ERR)
			   {
				   Toast.makeText(BlogPub.this, "网络服务错误", Toast.LENGTH_SHORT).show();
			   }else if(msg.what==8)
			   {
				   int s = msg.arg1;
				   if(s<replyUriList.size())
				   {
					   upLoadImage(s);
				   }else
				   {
					   // Reached when every image was skipped or failed and no text exists, so
					   // there is nothing to post.
					   if(editText.getText().toString().trim().equals("")&& detail.equals(""))
					   {
						   pd.dismiss();
						   Toast.makeText(BlogPub.this, "请填写评论内容或图片", Toast.LENGTH_LONG).show();
					   }else
					   {
						   Message msg1=new Message();
						   msg1.what=9;
						   handler.sendMessage(msg1);
					   }
				   }
			   }else if(msg.what==9)
			   {
				   final String titleString=titleEditText.getText().toString().trim();
				   // The body is the trimmed text followed directly by the image tags, e.g.
				   // "hi[img]a[/img][img]b[/img]".
				   final String blogString=editText.getText().toString().trim()+detail;
				   new Thread(new Runnable() 
				   {
					   
					   @Override
					   public void run() 
					   {
						   
						   Message msg=new Message();
						   try 
						   {
							   // Forum id passed in by the starting intent under "fid"; it is sent
							   // as given.
							   String fid=getIntent().getStringExtra("fid");
							   String pubBlogApiString=MyString.APP_SERVER_PATH+"bbs/login/post.htm";//发帖的接口
							   List<NameValuePair> valueList=new ArrayList<NameValuePair>();
							   // The "sub" field is sent only when a title was entered.
							   if(!titleString.equals(""))
							   {
								   valueList.add(new BasicNameValuePair("sub", titleString));
							   }
							   valueList.add(new BasicNameValuePair("fid", fid));
							   valueList.add(new BasicNameValuePair("context", blogString));
							   // The user field is the lowercase MD5 hex of User.bbsId, sent
							   // alongside User.uuid.
							   valueList.add(new BasicNameValuePair("uid", Md5.md5(User.bbsId).toLowerCase()));
							   valueList.add(new BasicNameValuePair("uuid", User.uuid));
							   valueList.add(new BasicNameValuePair("appcate", "1"));
							   String  pubRes=MyIo.HttpPost(pubBlogApiString, valueList);
							   Log.i("pubRes", pubRes);
							   JSONObject jsObject=new JSONObject(pubRes);
							   // A response mentioning the sessionId parameter triggers
							   // User.autoLogin and is still reported as a failure, so the user
							   // has to submit again.
							   if(jsObject.toString().indexOf("sessionId参数")>=0)
							   {
								   User.autoLogin(BlogPub.this);
								   msg.what=BLOG_PUB_ERR;
								   handler.sendMessage(msg);
							   }else
							   {
								   // Success means the string "null" under the key "errrorCode"; a
								   // missing key throws and ends up as NET_ERR.
								   if(jsObject.getString("errrorCode").equals("null"))
								   {
									   msg.what=BLOG_PUB_OK;
								   }else
								   {
									   msg.what=BLOG_PUB_ERR;
								   }
								   handler.sendMessage(msg);
							   }
						   } catch (Exception e) 
						   {
							   // Any exception, including a response that is not JSON, is shown as
							   // a network service error.
							   e.printStackTrace();
							   Message msgMessage = new Message();
							   msgMessage.what = NET_ERR;
							   handler.sendMessage(msgMessage);
						   }
					   }
				   }).start();
			   }else if(msg.what==13)
			   {
				   // Sent when an upload throws; the progress dialog was already dismissed above,
				   // and the chain stops because no message 8 follows.
				   Toast.makeText(BlogPub.this, "网络服务错误,请检查网络连接状态", Toast.LENGTH_SHORT).show();
			   }else if(msg.what==14)
			   {
				   // arg1 is one-based here, so the first image shows as 1.
				   Toast.makeText(BlogPub.this, "正在上传第"+msg.arg1+"张图片", Toast.LENGTH_LONG).show();
			   }else if(msg.what==15)
			   {
				   Toast.makeText(BlogPub.this, "第"+msg.arg1+"张图片上传失败", Toast.LENGTH_LONG).show();
			   }
			   super.handleMessage(msg);
		   }
	   };
	    
   }
	
   @Override
   public void onBackPressed()
   {
	   // Same rule as the top bar back button: leave directly only with empty body, title and
	   // image list.
	   if(editText.getText().toString().trim().equals("")&&replyImageList.size()<=0&&titleEditText.getText().toString().trim().equals("")) 
	   {
		   String path = MyIo.SDPATH + "yunzhonggou/IMAGE_RELEASE";
		   File file = new File(path);
		   MyIo.deleteDirectory(file);
		   finish();
		   overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	   }else 
	   {
		   dialog.show();
	   }
   }
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.blogview_pub_camera_button:
			// Without camera permission only the runtime request (request code 1) is made, and the
			// camera opens only on a later tap.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
			{
				if (!MyIo.isFileExist("yunzhonggou/IMAGE_RELEASE"))
				{
					String path = "yunzhonggou/IMAGE_RELEASE";
					MyIo.creatSDDir(path);
				}
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The output file is set only when external storage is mounted; otherwise
				// newCapturePhotoPath keeps its previous value.
				if (Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED))
				{
					newCapturePhotoPath = System.currentTimeMillis() + "urilist.cache";
					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "yunzhonggou/IMAGE_RELEASE"
									+ File.separator, newCapturePhotoPath)));
				}
				// Request code 3 is handled as a camera result in onActivityResult; 2 is the
				// album.
				startActivityForResult(intentFromCapture, 3);
			}else
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
			}
			break;
		case R.id.blogview_pub_album_button:
			if (!MyIo.isFileExist("yunzhonggou/IMAGE_RELEASE"))
			{
				String path = "yunzhonggou/IMAGE_RELEASE";
				MyIo.creatSDDir(path);
			}
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 2);
			break;
		// Toggles delete mode; with no images it instead forces normal mode and shows the
		// placeholder.
		case R.id.blogview_pub_delete_button:
			if(replyUriList.size()<=0)
			{
				isdelete=false;
				deleteButton.setText("删除");
				noimagetext.setVisibility(View.VISIBLE);
				gallery.setVisibility(View.INVISIBLE);
			}else if(isdelete)
			{
				isdelete=false;
				deleteButton.setText("删除");
			}else
			{
				isdelete=true;
				deleteButton.setText("完成");
			}
			// Redraws items so getView shows or hides each delete overlay.
			galleryAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Uploads the image at index s and, unless the upload throws, always ends with message 8
	 * carrying s+1; a missing file is skipped without a request. The next upload starts only from
	 * the handler after message 8, so uploads run one at a time and detail grows in list order.
	 */
	void upLoadImage(final int s){
		final File file = new File(replyUriList.get(s));
		if (!file.exists())
		{
			Message msg=new Message();
			msg.what=8;
			msg.arg1=s+1;
			handler.sendMessage(msg);
		}else
		{
			Message msg=new Message();
			msg.what=14;
			msg.arg1=s+1;
			handler.sendMessage(msg);
			new Thread(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					String end = "\r\n";
					String twoHyphens = "--";
					String boundary = "****";
					DataOutputStream ds = null;
					FileInputStream fStream = null;
					try {
						// MyString.server builds the final upload address from the given one.
						URL url=new URL(MyString.server("http://upload.host-one.example/upload/UploadServlet?fourpages=1"));
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						// 设置http连接属性
						con.setDoInput(true); // 可以输入
						con.setDoOutput(true); // 可以输出
						con.setUseCaches(false); // 不能使用缓存
						con.setRequestMethod("POST");
						con.setRequestProperty("Connection", "Keep-Alive");
						con.setRequestProperty("Charset", "UTF-8");
						// The body is a multipart form with boundary "****" and one part named
						// "a".
						con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

						// 设置DataOutputStream
						ds = new DataOutputStream(
								con.getOutputStream());
						// The part opens with "--" plus the boundary, its headers, a blank line
						// and then the raw file bytes; the body closes with "--****--".
						ds.writeBytes(twoHyphens + boundary + end);
						ds.writeBytes("Content-Disposition: form-data; " +
								"name=\""
								+ "a"
								+ "\";filename=\""
								+"sss.jpg"
								+ "\""
								+ end);
						ds.writeBytes(end);
						// 取得文件的FileInputStream
						fStream = new FileInputStream(replyUriList.get(s));

						// 每次写入1024bytes
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];

						int length = -1;

						// 从文件读取数据至缓冲区
						while ((length = fStream.read(buffer)) != -1)
						{
							// 将资料写入DataOutputStream中
							ds.write(buffer, 0, length);
						}
						ds.writeBytes(end);
						ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

						// 关闭流
						fStream.close();
						ds.flush();

						// 从返回的输入流读取响应信息
						InputStream is = con.getInputStream();
						int ch;
						StringBuffer b = new StringBuffer();
						// Each response byte becomes one char of the text.
						while ((ch = is.read()) != -1) {
							b.append((char) ch);
						}
						ds.close();
						// The server wraps its JSON in a script redirect; removing the fixed
						// prefix and suffix leaves the JSON object, from which pic4 is read.
						String upUrl=b.toString().replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='" +
								"null?obj=","").replace("'</script>", "");
								JSONObject json=new JSONObject(upUrl);
								String pic4=json.getString("pic4");
								// The status is checked only after parsing, so an unparsable body
								// goes to the catch as message 13 rather than 15.
								if(con.getResponseCode()==200)
								{
									// MyString.toSelecctImagPath turns pic4 into the path placed
									// inside the tag.
									detail+="[img]"+MyString.toSelecctImagPath(pic4)+"[/img]";
								}else
								{
									Message msg=new Message();
									msg.what=15;
									msg.arg1=s+1;
									handler.sendMessage(msg);
								}
								Message msg=new Message();
								msg.what=8;
								msg.arg1=s+1;
								handler.sendMessage(msg);
					} catch (Exception e)
					{
						Message msg=new Message();
						msg.what=13;
						handler.sendMessage(msg);
						Log.i("Err", e.toString());
					} finally
					{
						// Closing here also covers exits through the catch block, where the
						// streams were not closed.
						try { if (fStream != null) fStream.close(); } catch (IOException e) {}
						try { if (ds != null) ds.close(); } catch (IOException e) {}
					}

				}
			}).start();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album pick: the chosen image's orientation column gives the rotation angle, and its file
		// path is read from column 1 of the query.
		if (requestCode == 2) 
		{
			if (resultCode == RESULT_OK)
			{
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null,
						null);
				int angle = 0;
				// The angle stays 0 when the cursor is empty or the provider has no orientation
				// column.
				if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("orientation") >= 0) {
					String orientation = cursor.getString(cursor
							.getColumnIndex("orientation"));
					if (orientation != null && !"".equals(orientation)) {
						angle = Integer.parseInt(orientation);
					}
				}
				try {
					// Relies on the cursor sitting on its first row from the check above; any
					// failure here lands in the catch with the same not-found toast.
					String srcpath = cursor.getString(1);
					// Each copy gets a unique name of the form <millis>urilist.cache in the
					// release folder.
					String pathString = MyIo.getSDPATH()+ "yunzhonggou/IMAGE_RELEASE/"+ URLEncoder.encode(System.currentTimeMillis()+ "urilist") + ".cache";
					if (!MyIo.isFileExist("yunzhonggou/IMAGE_RELEASE"))
					{
						String path = "yunzhonggou/IMAGE_RELEASE";
						MyIo.creatSDDir(path);
					}
					// MyIo.comp is handed the destination path, the source path and the angle, and
					// its returned bitmap is the preview; null means nothing is added.
					Bitmap bitmap=MyIo.comp(pathString, srcpath, angle);
					if(bitmap==null)
					{
						Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
						// The finally block still closes the cursor on this early return.
						return;
					}
					replyImageList.add(bitmap);
					replyUriList.add(pathString);
					if(gallery.getVisibility()==View.VISIBLE)
					{

					}else
					{
						noimagetext.setVisibility(View.GONE);
						gallery.setVisibility(View.VISIBLE);
					}
					galleryAdapter.notifyDataSetChanged();
					if(replyImageList.size()-2>=0)
					{
						gallery.setSelection(replyImageList.size()-2);
					}else
					{
						gallery.setSelection(replyImageList.size()-1);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
				} finally
				{
					if (cursor != null) cursor.close();
				}
			} else {
				Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 3) 
		{
			if (resultCode == RESULT_OK)
			{
				// Camera result: the file named by newCapturePhotoPath in the release folder is
				// read back.
				if(!MyIo.isFileExist("yunzhonggou/IMAGE_RELEASE")){
					String path="yunzhonggou/IMAGE_RELEASE";
					MyIo.creatSDDir(path);
				}
				Log.e("newpath", newCapturePhotoPath+"1111111111");
				int angle = 0;
				ExifInterface orientation = null;
				try {
					orientation = new ExifInterface(Environment.getExternalStorageDirectory()+"/yunzhonggou/IMAGE_RELEASE/"+newCapturePhotoPath);
					// The EXIF orientation tag sets the angle to 90, 180 or 270 degrees; any other
					// value, or a file that fails to open, leaves 0.
					switch (orientation.getAttributeInt("Orientation", 1)) {// 旋转的角度
					case ExifInterface.ORIENTATION_ROTATE_90:

						angle = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:

						angle = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:

						angle = 270;
						break;

					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) 
				{
					File tempFile = new File(Environment.getExternalStorageDirectory()+"/yunzhonggou/IMAGE_RELEASE/"+newCapturePhotoPath);
					// Source and destination are the same path, so the captured file itself serves
					// as both input and output of the compression step.
					Bitmap bitmap=MyIo.comp(Environment.getExternalStorageDirectory()+"/yunzhonggou/IMAGE_RELEASE/"+newCapturePhotoPath, tempFile.getAbsolutePath(), angle);
					if(bitmap!=null)
					{
						replyImageList.add(bitmap);
						replyUriList.add(Environment.getExternalStorageDirectory()+"/yunzhonggou/IMAGE_RELEASE/"+newCapturePhotoPath);
						if(gallery.getVisibility()==View.VISIBLE)
						{

						}else
						{
							noimagetext.setVisibility(View.GONE);
							gallery.setVisibility(View.VISIBLE);
						}
						galleryAdapter.notifyDataSetChanged();
						if(replyImageList.size()-2>=0)
						{
							gallery.setSelection(replyImageList.size()-2);
						}else
						{
							gallery.setSelection(replyImageList.size()-1);
						}
					}else
					{
						Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
					}
				}
			} else
			{
				Toast.makeText(this, "未找到对应图片", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Shows replyImageList in the gallery and reads isdelete at draw time, so notifyDataSetChanged
	 * is needed after any change to either.
	 */
	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return replyImageList.size();
		}

		@Override
		public Object getItem(int position) {

			return replyImageList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Inflates a row only when no view is recycled; recycled views are fully rebound
				// below.
				convertView = getLayoutInflater().inflate(R.layout.reply_item_gallery,null);
			}
			ImageView imageView=(ImageView) convertView.findViewById(R.id.reply_gallery_image);
			ImageView deleteView=(ImageView) convertView.findViewById(R.id.reply_gallery_image_delete);
			if(isdelete)
			{
				deleteView.setVisibility(View.VISIBLE);
			}else
			{
				deleteView.setVisibility(View.INVISIBLE);
			}
			@SuppressWarnings("deprecation")
			BitmapDrawable bd = new BitmapDrawable(replyImageList.get(position));
			imageView.setBackgroundDrawable(bd);
			return convertView;
		}

	}
	
	   /**
	    * Builds the discard confirmation once at creation; confirming deletes the release folder
	    * and closes, cancelling just hides the dialog.
	    */
	   public void createDialog()
	  {
    	dialog=new Dialog(this,R.style.dialog);
	    LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=mInflater.inflate(R.layout.quit_dialog, null);
	    dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
	    Button cancelButton=(Button)v.findViewById(R.id.cancelbutton);
	    Button sureButton=(Button)v.findViewById(R.id.surebutton);
	    
	     cancelButton.setOnClickListener(new View.OnClickListener() 
	     {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    sureButton.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				 String path = MyIo.SDPATH + "yunzhonggou/IMAGE_RELEASE";
				 File file = new File(path);
				 MyIo.deleteDirectory(file);
				 finish();
				 overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
    });
	  
   }
	  /**
	   * Hands state to the recreated instance, which setUi reads back: the capture file name, the
	   * image count, and the two lists when they are non-empty.
	   */
	  @Override
		public Object onRetainNonConfigurationInstance() 
	  {
		  final Bundle b = new Bundle();
		  if (replyUriList.size()> 0) 
		  {
			  b.putStringArrayList("replyUriList", replyUriList);
			  b.putSerializable("replyImageList", replyImageList);
		  }
		  b.putString("newCapturePhotoPath",newCapturePhotoPath);
		  b.putInt("imageNum", replyUriList.size());
		  return b;
	  }
}
