/*
 * Collects a feedback text and up to five photos and posts them to the feedback service. Photos
 * come from the gallery picker through iHandlerCallBack, are downscaled, listed in path and shown
 * as thumbnails. On submit each photo is uploaded to an OSS bucket asynchronously; every
 * completion adds a key or "error" to RealPath through the main-thread handler, and once both
 * lists are the same size submitFk builds an HTML body with text, image links and device details
 * and posts it. A "true" reply leads to message 1, which clears the lists and shows the thank-you
 * dialog.
 */
package com.jallatix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.chat.UploadVoiceUtils;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.activitys.GlideImageLoader;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyString;
import com.jallatix.utils.UpdateTool;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.jpush.JallatixApplication;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToSubmitFeedBack extends Activity {
    ImageButton fkBackButton;
    Button fkPubButton;
    EditText fkEditText;
    TextView title;

    LinearLayout loadingview;
    /**
     * Preferences file "jallatix.xml"; submitFk reads the login name or user id from it.
     */
    SharedPreferences sp;

    private TextView tipTextView;
    private LayoutInflater inflater;
    Handler handler;
    private HorizontalScrollView feedbackaddimghs;
    private LinearLayout feedbackaddimglayout;
    private ImageView feedbackaddimg;
    /**
     * Local paths of the downscaled photos chosen so far, in pick order; the add-image listener
     * caps it at five.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * One entry per finished upload of the current submit: the OSS key, or "error" when it failed.
     * Its size is compared with path to tell when all uploads are done.
     */
    private ArrayList<String> RealPath = new ArrayList<>();
    /**
     * Callback for the gallery picker; only onSuccess acts, the other hooks do nothing.
     */
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(List<String> photoList) {

            // The last photo in the returned list is the newly chosen one.
            if (photoList != null && photoList.size() > 0) {
                String uploadImg = photoList.get(photoList.size() - 1);
                // The downscaled copy returned by saveSmall is what gets shown and uploaded.
                uploadImg = PictureUtil.saveSmall(uploadImg);
                // Added to path and to the thumbnail strip together, so path order matches
                // thumbnail order.
                path.add(uploadImg);
                addImage(uploadImg);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        sp = getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(this);
        setUi();

        setHandler();

    }

    private void setUi() {
        // Each screen starts with no photos chosen.
        path.clear();
        fkBackButton = (ImageButton) findViewById(R.id.top_nav1_back);
        fkPubButton = (Button) findViewById(R.id.top_nav1_search);
        fkPubButton.setText("提交");
        fkPubButton.setVisibility(View.VISIBLE);
        fkEditText = (EditText) findViewById(R.id.fkEditText);

        feedbackaddimglayout = (LinearLayout) findViewById(R.id.feedbackaddimglayout);
        feedbackaddimghs = (HorizontalScrollView) findViewById(R.id.feedbackaddimghs);
        loadingview = (LinearLayout) findViewById(R.id.loading_view);
        tipTextView = (TextView) findViewById(R.id.tipTextView);

        feedbackaddimg = (ImageView) findViewById(R.id.feedbackaddimg);
        // With five photos in path the size check, 5 > 4, only shows the limit toast; with four
        // the picker still opens for a fifth.
        feedbackaddimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入图库
                if(path.size()>4) {
                    DefaultToast.shortToast(ToSubmitFeedBack.this, "最多上传5张照片");
                    return;
                }
                // Without camera permission this tap only requests it, with request code 1, and
                // does not open the picker.
                if (ContextCompat.checkSelfPermission(ToSubmitFeedBack.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ToSubmitFeedBack.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    // The gallery refills its pathList with each pick, so it gets a list of its own
                    // and path keeps every photo chosen for upload.
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                            .provider(getString(R.string.provider))   // provider(必填)
                            .pathList(new ArrayList<String>())      // 记录已选的图片
                            .multiSelect(false)                      // 是否多选   默认：false
                            .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量   默认：false ， 9
                            .maxSize(9)                             // 配置多选时 的多选数量。    默认：9
                            .crop(true)                             // 快捷开启裁剪功能，仅当单选 或直接开启相机时有效
                            .crop(false, 1, 1, 500, 500)         // 配置裁剪功能的参数，   默认裁剪比例 1:1
                            .isShowCamera(true)                     // 是否现实相机按钮  默认：false
                            .filePath("/jallatix/Pictures")          // 图片存放路径
                            .build();
                    // The config is set on the GalleryPick instance before opening, so the picker
                    // reports back to this screen's callback.
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(ToSubmitFeedBack.this);
                }
            }
        });


        title = (TextView) findViewById(R.id.top_nav1_title);
        title.setText("我要反馈");


        // Closes without sending anything and plays the slide-out animation.
        fkBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ToSubmitFeedBack.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        fkPubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 1 to 5 entries in path, the images are uploaded first and the handler posts
                // the text once they have all reported. Any other count, including 0, posts the
                // text straight away.
                if (loadingview.getVisibility() == View.VISIBLE) {
                    // The loading view doubles as a busy flag: while it shows, uploads are in
                    // progress and further taps are ignored.
                    return;
                }
                // Example: two photos and text "ok" start two uploads; with two photos and empty
                // text only a toast appears and nothing is sent.
                int photosize = path.size();
                if (photosize > 0 && photosize <= 5){
                    if (fkEditText.getText().toString().length() == 0) {
                        DefaultToast.shortToastImage(ToSubmitFeedBack.this, "请检查内容是否完整", 0);
                    } else {
                        //这里是在提交照片
                        loadingview.setVisibility(View.VISIBLE);
                        // Cleared before the uploads start so the size check in the handler counts
                        // only this round's results.
                        RealPath.clear();
                        for (int i = 0; i < photosize; i++) {
                            // Uploads run in parallel; path must not change until all of them
                            // report, or the sizes the handler compares may never match.
                            upLoadImg(path.get(i));
                        }
                    }
                }else {
                    //这里是无照片的情况下在提交文字
                    submitFk();
                }
            }

        });
    }

    /**
     * Called directly when there are no photos, or from the handler once every upload has
     * reported. Empty text only shows a toast, even when photos were already uploaded.
     */
    private void submitFk(){
        if (fkEditText.getText().toString().length() == 0) {
            DefaultToast.shortToastImage(ToSubmitFeedBack.this, "请检查内容是否完整", 0);
        } else {
            tipTextView.setText("反馈提交中...");

            // Body layout: trimmed text, two line breaks, one img tag per uploaded key, then
            // "(versionName,BrandModel,Release)". For text "hi" and keys "a" and "error", only "a"
            // gets a tag, with a resize query asking for a 500 by 500 image.
            StringBuilder sb = new StringBuilder();
            sb.append(fkEditText.getText().toString().trim())
                    .append("<br/>")
                    .append("<br/>");
            int length = RealPath.size();
            for (int i = 0; i < length; i++) {
                if (!"error".equals(RealPath.get(i)))
                    sb.append("<img src=\"")
                            .append("http://chat-sound.oss-cn-hangzhou.aliyuncs.com/")
                            .append(RealPath.get(i))
                            .append("?x-oss-process=image/resize,h_500,w_500")
                            .append("\"/>")
                            .append("<br/>");
            }
            // Brand and model are appended with no separator between them.
            sb.append("(")
                    .append(UpdateTool.getVerName(this))
                    .append(",")
                    .append(Build.BRAND)
                    .append(Build.MODEL)
                    .append(",")
                    .append(Build.VERSION.RELEASE)
                    .append(")");

            String pubFkApiString = MyString.server("http://203.0.113.12:15221/insertFankui.htm");
            Map<String, Object> map = new HashMap<>();
            // 加入反馈评论
            map.put("content", sb.toString());
            // username falls back to the stored userId when defLoginUserName is empty or absent,
            // since both lookups default to "".
            map.put("userId", "示例商城");
            //username: 	发表人的用户名 。  （当前登录人   ---  也就是 发帖人）
            map.put("username",sp.getString("defLoginUserName", "").equals("") ?
                            sp.getString("userId", "") :
                            sp.getString("defLoginUserName", ""));

            // On success the reset and the dialog go through message 1 on the handler; on error
            // only the loading view is hidden, and path and RealPath keep their entries.
            XUtilsHttp.Post(pubFkApiString, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Only a body of exactly "true" counts as success. Any other body hides the
                    // loading view and reports a failure.
                    if (result.equals("true")) {
                        loadingview.setVisibility(View.GONE);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        loadingview.setVisibility(View.GONE);
                        DefaultToast.longToast(ToSubmitFeedBack.this, "提交失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingview.setVisibility(View.GONE);
                    DefaultToast.longToast(ToSubmitFeedBack.this, "提交失败");
                }
            });
        }
    }
	/**
	 * Created in onCreate on the main thread; every change to RealPath and every submitFk call
	 * after uploads happen through this handler.
	 */
	private void setHandler() {
		//set up handler
		handler = new Handler(){
			public void handleMessage(Message msg){
				// Message 1 follows a "true" reply: both lists are cleared so the next submit
				// starts empty, then the thank-you dialog opens.
				if(msg.what==1){
					loadingview.setVisibility(View.GONE);
					fkPubButton.setVisibility(View.VISIBLE);
                    path.clear();
                    RealPath.clear();
					DefaultToast.longToast(ToSubmitFeedBack.this, "发送成功");
					thanks();
				}else if(msg.what==10000){
                    // Each successful upload sends 10000. With three photos, the message sent
                    // after the third result sees 3 == 3 and submits once; earlier messages do
                    // nothing.
                    if(path.size()==RealPath.size()){
                        //同步执行上传
                        submitFk();
                    }
                }else if(msg.what==10001){
                    //说明上传网络错误，失败的图片在提交时跳过
                    if(path.size()==RealPath.size()){
                        // A failed upload sends 10001 and still counts toward the total, so one
                        // failure does not hold back the submit.
                        submitFk();
                    }
                }
			}
		};
	}



	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity, so the second finish has no further
		// effect; the slide-out animation is applied afterwards.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();

	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Each thumbnail is inserted at index childCount-1, just before the strip's current last
     * child, so that child stays at the end.
     */
    private void addImage(String src) {
        View imgV = inflater.inflate(R.layout.feedback_add_img, null, false);
        ImageView feedback_add_img_iv = (ImageView)imgV.findViewById(R.id.feedback_add_img_iv);
        Glide.with(this)
                .load(src)
                .placeholder(R.drawable.default_pic_loading)
                .centerCrop()
                .into(feedback_add_img_iv);
        feedbackaddimglayout.addView(imgV,feedbackaddimglayout.getChildCount()-1);
        // Delayed by 100 ms so the scroll runs after the new thumbnail has been laid out and the
        // strip's width includes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedbackaddimghs.fullScroll(View.FOCUS_RIGHT);
            }
        },100);
    }
    /**
     * Shown after a successful submit. "回首页" goes to MainIndexActivity with address 0, "确定" just
     * closes this screen, and both dismiss the dialog first.
     */
    private void thanks(){
        final Dialog dialog1 = new Dialog(this,R.style.dialog);
        LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.alterdialog_layout, null);
        dialog1.setContentView(v);
        dialog1.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        cancelButton.setVisibility(View.VISIBLE);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView)v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView)v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_title.setText("反馈提示");
        alter_dialog_content.setText("您的反馈已收到,非常感谢您的反馈");

        sureButton.setText("回首页");

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();

                Intent intent = new Intent(ToSubmitFeedBack.this, MainIndexActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainIndexActivity in the
                // task instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("address", 0);
                startActivity(intent);

                ToSubmitFeedBack.this.finish();
                ToSubmitFeedBack.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        cancelButton.setText("确定");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                ToSubmitFeedBack.this.finish();
                ToSubmitFeedBack.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });

        dialog1.show();

    }

    //上传图片
    private void upLoadImg(String rpath){
        // Starts one asynchronous put of the file at rpath into the "chat-sound" bucket under a
        // generated key; the key, not the local path, is what submitFk later links to.
        tipTextView.setText("图片上传中...");
        // final so both completion callbacks can record the key that was uploaded.
        final String keyName = UploadVoiceUtils.getImgNameFK();
        PutObjectRequest put = new PutObjectRequest("chat-sound", keyName, rpath);
        ObjectMetadata metadata = new ObjectMetadata();
        // The content type is sent as generic binary whatever the image format.
        metadata.setContentType("application/octet-stream");
        put.setMetadata(metadata);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // The client comes from UploadVoiceUtils.getOSSImg for this context; the call returns
        // before the upload finishes.
        UploadVoiceUtils.getOSSImg(ToSubmitFeedBack.this).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (JallatixApplication.isShowLog)
                    Logger.getLogger(getClass()).d("img url  = %s", request);
                // Every upload adds exactly one RealPath entry, success or failure, which the
                // handler's count check relies on. The entry is added on the handler, which was
                // created in onCreate, so RealPath and submitFk are used on the main thread only.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RealPath.add(keyName);
                        handler.sendEmptyMessage(10000);
                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Both exception arguments are null-checked, since either may be absent; errors
                // are only logged here.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The "error" placeholder keeps RealPath the same size as path, so
                        // submitFk still runs and just leaves that image out.
                        RealPath.add("error");
                        handler.sendEmptyMessage(10001);
                    }
                });
            }
        });
    }
}
