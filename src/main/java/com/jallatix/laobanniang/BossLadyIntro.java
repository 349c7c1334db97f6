/*
 * A sign-up form that collects a name, a short declaration, a long introduction and exactly two
 * photos, then posts them to the app server. Tapping the photo button opens a single-pick gallery.
 * The picked local path goes through iHandlerCallBack into path, and upLoadImg sends it to Alibaba
 * OSS. Each upload result is posted to mHandler, which adds a thumbnail and updates the photo
 * counter. The submit button checks the fields in order, shaking the first empty one through
 * messages to mHandler, and only calls submit when two uploaded keys exist. Shared state is path,
 * uploadImg and NowImgPath, and setHandler must run before any listener can fire.
 */
package com.jallatix.laobanniang;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.jallatix.activity.NetBaseActivity;
import com.jallatix.chat.UploadVoiceUtils;
import com.jallatix.creditpayment.Utils.DensityUtils;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.ScreenUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.ZoomImageView;
import com.jallatix.creditpayment.activitys.GlideImageLoader;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 最美老板娘报名
 *文件名：BossLadyIntro
 */
public class BossLadyIntro extends NetBaseActivity {


    //基本组件
    private Button back_btn;        //返回
    private ImageButton back;        //返回
    private Button commit_btn;        //提交
    private LinearLayout loadingview;
    private TextView title;
    /**
     * Shows how many characters intro_edt holds, as "n/1500", updated by that field's watcher
     * while the text is within the limit.
     */
    private TextView leave_text_tv;//已输入字数
    /**
     * Shows upload progress as "1/2" or "2/2"; it is set by the handler's message 1000 after each
     * successful upload.
     */
    private TextView leave_photo_tv;//已上传照片数
    private ImageView bosslady_ima; //顶部图片
    private ImageButton getphoto_image;  //获取照片Btn
    private ImageView photo_image1;  //照片
    private ImageView photo_image2;  //照片
    private EditText name_edt;  //姓名
    private EditText meilixuanyan_edt;  //美力宣言
    private EditText intro_edt;  //个人介绍
    //线程组件
    private Handler mHandler;
    //控制参数
    public ImageOptions imageOptions;    //网络图片配置
    /**
     * Local file paths from the gallery. The photo button clears this list before opening the
     * picker, and onSuccess then adds one entry, so upLoadImg can always read index 0. The same
     * list is handed to GalleryConfig as its pathList.
     */
    private ArrayList<String> path = new ArrayList<>();//本地地址
    /**
     * Object keys of successfully uploaded photos, holding at most two. A further upload while two
     * are held clears the list first, so it restarts at one entry. Thumbnail clicks, the commit
     * check and submit all read it.
     */
    private ArrayList<String> uploadImg=new ArrayList<>();//上传地址
    /**
     * Key of the upload in flight. It is set before asyncPutObject starts, read in the success
     * callback to fill uploadImg, and reset to empty on both success and failure.
     */
    private String  NowImgPath="";//当前上传中的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //绑定布局
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView's findViewById calls. setHandler runs before
        // initView and initListener because the listeners and upload callbacks post to mHandler.
        setContentView(R.layout.boss_lady_intro_layout);
        //配置网络图片配置
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)//提前配置图片填充方式
                .setIgnoreGif(false)//不忽略Gif图片
                .setFailureDrawableId(R.mipmap.default_pic_loading)//配置错误图片
                .setLoadingDrawableId(R.mipmap.default_pic_loading)//配置等待图片
                .build();
        //初始化Handler事件
        setHandler();
        //初始化组件
        initView();
        //设置UI
        setUI();
        //设置事件监听器
        initListener();
        //请求相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asks for the camera permission only when it is not granted yet, using request code
            // 1. The photo button checks again and asks again if it is still missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /*初始化组件*/
    private void initView() {
        loadingview = (LinearLayout) findViewById(R.id.loading_view);
        title = (TextView) findViewById(R.id.layout_top_title);
        back = (ImageButton) findViewById(R.id.layout_top_btn);
        leave_text_tv = (TextView) findViewById(R.id.leave_text_tv);
        leave_photo_tv = (TextView) findViewById(R.id.leave_photo_tv);
        bosslady_ima = (ImageView) findViewById(R.id.bosslady_ima);
        // The banner is scaled to the full screen width and to 320/750 of that width for its
        // height. For example, a 1080 px width gives 1080*320/750 = 460 px with integer division.
        // screenWidth is not declared in this class.
        Glide.with(this).load(R.mipmap.laobanniang_baoming).override(screenWidth,screenWidth*320/750).into(bosslady_ima);
        photo_image1 = (ImageView) findViewById(R.id.photo_image1);
        photo_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first thumbnail opens the large view only after at least one upload has
                // succeeded; before that, a tap does nothing.
                if(uploadImg.size()>=1){
                    ImgShowDialog(uploadImg.get(0));
                }
            }
        });
        photo_image2 = (ImageView) findViewById(R.id.photo_image2);
        photo_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second thumbnail needs two uploaded keys before it opens the large view of
                // the second one.
                if(uploadImg.size()>=2){
                    ImgShowDialog(uploadImg.get(1));
                }
            }
        });
        getphoto_image= (ImageButton) findViewById(R.id.getphoto_image);
        commit_btn = (Button) findViewById(R.id.commit_btn);
        name_edt= (EditText) findViewById(R.id.name_edt);
        meilixuanyan_edt= (EditText) findViewById(R.id.meilixuanyan_edt);
        intro_edt= (EditText) findViewById(R.id.intro_edt);
    }

    private void setUI() {
        //设置Title
        title.setText("最美老板娘报名");
    }

    private void initListener() {
        /*返回事件*/
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form and plays a slide-out animation to the right.
                BossLadyIntro.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Keeps the name to at most 10 characters. When an edit makes it longer, the watcher shows
        // a toast and deletes the character just before the cursor, which is the one just typed
        // when typing at the end. It then writes the shortened text back.
        name_edt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Holds the full current text so afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = name_edt.getSelectionStart();
                editEnd = name_edt.getSelectionEnd();
                if (temp.length() > 10) {
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this, "您的输入有误，请重新输入");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText fires this watcher again with the shortened text. That pass is
                    // within the limit, so nothing more is changed.
                    name_edt.setText(s);
                    name_edt.setSelection(tempSelection);
                }
            }
        });
        // Same trimming scheme as the name field, with a limit of 20 characters for the
        // declaration.
        meilixuanyan_edt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = meilixuanyan_edt.getSelectionStart();
                editEnd = meilixuanyan_edt.getSelectionEnd();
                if (temp.length() > 20) {
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this, "请输入20个字符以内的美丽宣言");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    meilixuanyan_edt.setText(s);
                    meilixuanyan_edt.setSelection(tempSelection);
                }
            }
        });
        // Same trimming scheme with a 1500 character limit. Within the limit, this watcher also
        // keeps the counter label current.
        intro_edt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = intro_edt.getSelectionStart();
                editEnd = intro_edt.getSelectionEnd();
                if (temp.length() > 1500) {
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this, "你输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    intro_edt.setText(s);
                    intro_edt.setSelection(tempSelection);
                }else{
                    // The counter only changes while the text is within the limit; for example, 42
                    // characters shows "42/1500".
                    leave_text_tv.setText(temp.length()+"/1500");
                }
            }
        });
        getphoto_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts each pick from an empty list, so the one path added by onSuccess is the
                // one upLoadImg sends.
                path.clear();
                // The picker is opened only when the camera permission is held, because it offers
                // a camera button. Otherwise the permission is requested and the user has to tap
                // again.
                if (ContextCompat.checkSelfPermission(BossLadyIntro.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Single selection without cropping; the later multiSelect and crop calls in
                    // the chain pass false again. Photos taken with the camera are stored under
                    // the given folder.
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())// ImageLoader 加载框架
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                            .provider(getString(R.string.provider)) // provider
                            .pathList(path)                         // 记录已选的图片
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                            .maxSize(9)                             // 配置多选时 的多选数量
                            .crop(false)                             // 是否裁剪
                            .crop(false, 1, 1, 500, 500)    // 配置裁剪功能的参数，裁剪比例 1:1
                            .isShowCamera(true)                     // 是否显示相机按钮
                            .filePath("/jallatix/Pictures")          // 图片存放路径
                            .build();
                    // Opens the picker, and the result comes back through iHandlerCallBack rather
                    // than onActivityResult.
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(BossLadyIntro.this);
                } else {

                    ActivityCompat.requestPermissions(BossLadyIntro.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                ;
                if(uploadImg.size()==2){
                }
            }
        });
        // Validates in a fixed order: name, declaration, introduction, then exactly two uploaded
        // photos. Only the first failing check is reported, and submit runs only when all four
        // pass.
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(name_edt.getText().toString().equals("")){
                    // Shakes the empty name field. A background thread sends nine messages 50 ms
                    // apart with what 1 and obj set to 0 through 8. The handler alternates the
                    // left padding between 16 and 40 on each message. Index 8 is even, so the
                    // field always ends at padding 16. An interrupt ends the loop early.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0; i<9; i++){
                                try {
                                    Thread.currentThread().sleep(50);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = i;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                    }).start();
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this, "请输入姓名");
                }
                else if(meilixuanyan_edt.getText().toString().equals("")){
                    // Same shake sequence for the declaration field, using message code 2.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0; i<9; i++){
                                try {
                                    Thread.currentThread().sleep(50);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = i;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                    }).start();
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this, "请输入宣言");
                }
                else if(intro_edt.getText().toString().equals("")){
                    // Same shake sequence for the introduction field, using message code 3.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0; i<9; i++){
                                try {
                                    Thread.currentThread().sleep(50);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 3;
                                    msg.obj = i;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    break;
                                }
                            }
                        }
                    }).start();
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this, "请输入简介");
                }
                else if(uploadImg.size()!=2){
                    // Counts finished uploads, not picks, so a failed or still-running upload does
                    // not count toward the two.
                    DefaultToast.shortToast(BossLadyIntro.this, "请选择两张照片");
                }
                else{
                    submit();
                }
            }
        });

    }

    /**
     * Builds the handler that runs message work on the thread that created it, here the UI thread
     * from onCreate. Codes 1 to 3 shake a field, 1000 shows a new thumbnail and 1001 reports a
     * failed upload. The shake threads and the OSS callbacks touch views only through these
     * messages.
     */
    private void setHandler() {
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    name_edt.requestFocus();
                    // obj is the boxed loop index; even values restore the normal padding and odd
                    // values push the text right.
                    if(Integer.valueOf(msg.obj.toString())%2 ==0){
                        name_edt.setPadding(16,10,16,17);
                    }else{
                        name_edt.setPadding(40,10,16,17);
                    }
                }
                else  if(msg.what==2){
                    meilixuanyan_edt.requestFocus();
                    if(Integer.valueOf(msg.obj.toString())%2 ==0){
                        meilixuanyan_edt.setPadding(16,10,16,17);
                    }else{
                        meilixuanyan_edt.setPadding(40,10,16,17);
                    }
                }
                else  if(msg.what==3){
                    intro_edt.requestFocus();
                    if(Integer.valueOf(msg.obj.toString())%2 ==0){
                        intro_edt.setPadding(16,10,16,17);
                    }else{
                        intro_edt.setPadding(40,10,16,17);
                    }
                }else if(msg.what==1000){
                    // The list size after the upload picks the slot. The first key fills
                    // photo_image1 and the second fills photo_image2. After a third upload, the
                    // list is cleared and refilled to one entry, so slot one is replaced while
                    // slot two keeps its old image.
                    loadingview.setVisibility(View.GONE);
                    if(uploadImg.size()==1){
                        // The thumbnail loads the 100x100 resized remote copy, not the local file,
                        // and the first slot is fixed at 80dp square.
                        Glide.with(BossLadyIntro.this).load(toSelecctImagPath(uploadImg.get(0))).override(DensityUtils.dp2px(x.app(), 80), DensityUtils.dp2px(x.app(), 80)).placeholder(R.drawable.default_pic_loading).centerCrop().into(photo_image1);
                        leave_photo_tv.setText("1/2");
                    }else if(uploadImg.size()==2){
                        Glide.with(BossLadyIntro.this).load(toSelecctImagPath(uploadImg.get(1))).centerCrop().placeholder(R.drawable.default_pic_loading).into(photo_image2);
                        leave_photo_tv.setText("2/2");
                    }
                }else if(msg.what==1001){
                    // On failure, uploadImg is left as it was, so earlier photos stay counted.
                    loadingview.setVisibility(View.GONE);
                    com.jallatix.utils.DefaultToast.longToast(BossLadyIntro.this, "上传图片失败,请重试");
                }
            };
        };
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*获取选中图片的路径*/
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            if (photoList != null && photoList.size() > 0) {
                // Single selection is configured, so only the last returned path is kept. The
                // upload starts only when a path was returned.
                path.add(photoList.get(photoList.size()-1));
                upLoadImg();
            } else {
                // An empty or null result list starts no upload and leaves uploadImg unchanged.
                DefaultToast.shortToast(BossLadyIntro.this, "获取图片失败");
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
    /*上传图片*/
    private void upLoadImg() {
        // Shows the loading view and uploads path.get(0) under a newly generated key, sent as raw
        // binary content. This relies on onSuccess having just added exactly one path. The loading
        // view is hidden again by message 1000 or 1001.
        loadingview.setVisibility(View.VISIBLE);
        String keyName=UploadVoiceUtils.getImgName();
        NowImgPath=keyName;//正在上传的地址
        PutObjectRequest put = new PutObjectRequest("wechat-jallatix",keyName, path.get(0));
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        put.setMetadata(metadata);
        // The progress callback is empty, so no progress is shown beyond the loading view.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The result is reported only by posting to mHandler; these callbacks change list state
        // but never touch views directly.
        UploadVoiceUtils.getOSSImg(this).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // Caps the list at two. For example, keys [a, b] followed by a new upload c give
                // [c], so the user restarts with one photo.
                if (uploadImg.size() >= 2) {
                    uploadImg.clear();
                }
                // Uses the key recorded when the upload started, then clears it for the next
                // upload.
                uploadImg.add(NowImgPath);
                NowImgPath="";
                mHandler.sendEmptyMessage(1000);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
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
                // Message 1001 hides the loading view and asks the user to retry the upload.
                mHandler.sendEmptyMessage(1001);
                NowImgPath="";
            }
        });
    }
    /*发送请求*/
    private void submit() {
        // Requires two keys in uploadImg, which the commit checks guarantee. The request carries
        // the user's uuid, the declaration, both photo keys, the trimmed name and the introduction
        // text.
        loadingview.setVisibility(View.VISIBLE);
        String Url = MyString.APP_SERVER_PATH+"login/beauty/enroll.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        map.put("manifesto",meilixuanyan_edt.getText().toString());
        // Both keys are sent as one comma-joined string, for example "k1,k2".
        String photoPaths = uploadImg.get(0)+","+uploadImg.get(1);
        map.put("photo", photoPaths);
        map.put("userName",name_edt.getText().toString().trim());
        map.put("story",intro_edt.getText().toString());
        initXutils.Post(Url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A response with the session marker found after its first character is
                    // treated as needing a new login. This path returns before the loading view is
                    // hidden.
                    if (result.indexOf("sessionId参数")>0){
                        Intent intent = new Intent(x.app(), LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        return;
                    }else{
                        // Parses the reply with fastjson. A true result shows the success dialog;
                        // otherwise the server's info text is shown in a dialog. A null reply or a
                        // parse failure falls into the catch and shows a generic failure toast.
                        BaomingModel baomingModel = JSON.parseObject(result, BaomingModel.class);
                        if(baomingModel.isResult()){
                            ShowSuccDialog("报名成功");
                        }else{
                            ShowDialog(baomingModel.getInfo());
                        }
                   }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this,"提交信息失败");
                }
                // Reached after either dialog or the catch, so the loading view is hidden in every
                // case except the login redirect.
                loadingview.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                com.jallatix.utils.DefaultToast.shortToast(BossLadyIntro.this,"提交信息失败");
                loadingview.setVisibility(View.GONE);
            }
        });
    }
    //原始图片转为小图
    private static String toSelecctImagPath(String imagePath) {
        if (imagePath == null) return "";
        String path = imagePath;
        if (path.indexOf("http") > -1) {
            path += "?x-oss-process=image/resize,h_100,w_100";
        } else {
            path = "http://image-bucket.example/" + path + "?x-oss-process=image/resize,h_100,w_100";
        }
        return path;
    }
    //原始图片转为大图
    private static String toSelecctBigImagPath(String imagePath) {
        if (imagePath == null) return "";
        String path = imagePath;
        if (path.indexOf("http") > -1) {
            path += "?x-oss-process=image/resize,h_1000,w_1000";
        } else {
            path = "http://image-bucket.example/" + path + "?x-oss-process=image/resize,h_1000,w_1000";
        }
        return path;
    }
    /*成功提示框*/
    private void ShowSuccDialog(String content) {
        View v = LayoutInflater.from(this).inflate(R.layout.mobile_dialog, null);
        final Dialog mobileShowDialog = new Dialog(this, com.yalantis.ucrop.R.style.Base_Theme_AppCompat_Dialog_Alert);
        mobileShowDialog.setCanceledOnTouchOutside(false);
        mobileShowDialog.setCancelable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()) * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mobileShowDialog.getWindow().getAttributes();
        mobileShowDialog.getWindow().setAttributes(lp);
        mobileShowDialog.setContentView(v,params);
        mobileShowDialog.getWindow().setGravity(Gravity.CENTER);
        TextView alter_dialog_title= (TextView) v.findViewById(R.id.alter_dialog_title);
        alter_dialog_title.setText("云中购提示");
        final TextView alter_dialog_content= (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.VISIBLE);
        alter_dialog_content.setText(content);
        Button alterDialog_sureButton= (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileShowDialog.dismiss();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBack(null);
                    }
                },500);
            }
        });
        mobileShowDialog.show();
    }
    /*显示大图*/
    private void ImgShowDialog(String url) {
        String BigImgUrl=BossLadyIntro.toSelecctBigImagPath(url);
        View v = LayoutInflater.from(this).inflate(R.layout.show_big_image_layout, null);
        final Dialog imgDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        imgDialog.setCanceledOnTouchOutside(true);
        imgDialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(x.app()), ScreenUtils.getScreenHeight(x.app()));
        WindowManager.LayoutParams lp = imgDialog.getWindow().getAttributes();
        imgDialog.getWindow().setAttributes(lp);
        imgDialog.setContentView(v,params);
        imgDialog.getWindow().setGravity(Gravity.CENTER);
        /*设置监听*/
        final  ZoomImageView zoomImageView = (ZoomImageView) v.findViewById(R.id.scale_main);
        LinearLayout layout_btn= (LinearLayout) v.findViewById(R.id.layout_btn);
        // The button row from the shared layout is hidden here, so only close and rotate are
        // usable.
        layout_btn.setVisibility(View.GONE);
        Glide.with(this).load(BigImgUrl).placeholder(R.mipmap.default_pic_loading).error(R.drawable.image_loading).placeholder(R.drawable.image_loading).fitCenter().into(zoomImageView);
        ImageView scale_main_close= (ImageView) v.findViewById(R.id.scale_main_close);
        scale_main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialog.dismiss();
            }
        });
        ImageView scale_main_switch= (ImageView) v.findViewById(R.id.scale_main_switch);
        scale_main_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates the currently shown bitmap by another 90 degrees, so four taps
                // return the image to its start.
                zoomImageView.setImageBitmap(PictureUtil.rotaingImageView(90, PictureUtil.drawableToBitmap(zoomImageView.getDrawable())));
            }
        });
        imgDialog.show();
    }
}
