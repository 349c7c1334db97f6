/*
 * Lets the user submit an identity check: a name, an ID number and a required ID photo, plus an
 * optional company, licence number and licence photo. Each photo comes from the GalleryPick picker
 * into its own single-entry path list, and the preview can be opened full size in
 * ShowImageBigActivity. upLoadAuth checks the fields and uploads the ID photo, and then mHandler
 * runs the rest in order: message 1 uploads the licence photo if one was picked, message 2 posts
 * all fields with submitPhoto, and message 100 ends the chain with a failure toast. The uploads
 * and the final post all reuse the inherited map field, clearing it before each one.
 */
package com.jallatix.creditpayment.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_set_auth_layout)
public class SetAuthActivity extends BaseActivity {

    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.activity_set_photo)//身份证照片
    private TextView setPhoto;
    @ViewInject(R.id.activity_set_photo_img)
    private ImageView img;
    @ViewInject(R.id.activity_set_auth_name)//姓名
    private EditText edit_name;
    @ViewInject(R.id.activity_set_auth_company)//公司
    private EditText edit_company;
    @ViewInject(R.id.activity_set_auth_license)
    private EditText edit_lincense;//营业执照号
    @ViewInject(R.id.activity_set_auth_code)//身份证号码
    private EditText edit_code;
    @ViewInject(R.id.activity_set_lincense)
    private TextView setLincense;
    @ViewInject(R.id.activity_set_lincense_img)
    private ImageView lincenseimg;

    /**
     * Filled only by iHandlerCallBack; index 0 is the local file that gets compressed and
     * uploaded, and an empty list blocks submission.
     */
    private ArrayList<String> IDpath = new ArrayList<>(); //单次选择图片路径
    /**
     * Server URL of the uploaded ID photo, taken from the "pic3" field of the upload reply; it
     * stays empty until that upload succeeds.
     */
    String  IDUrl="";


    /**
     * Licence counterpart of IDpath, filled by linceHandlerCallBack; an empty list makes the
     * handler skip the licence upload.
     */
    private ArrayList<String> Lincensepath = new ArrayList<>(); //单次选择图片路径
    /**
     * Stays empty when no licence photo was picked, so submitPhoto then sends an empty licenseImg.
     */
    String  LincenseUrl="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("用户认证");
        setPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the picker opens so it starts with nothing preselected; because
                // onCancel does nothing, a cancelled pick leaves the list empty.
                IDpath.clear();
                // The picker opens only when camera permission is already granted; otherwise
                // permission is requested with code 1 and this tap opens nothing.
                if (ContextCompat.checkSelfPermission(SetAuthActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Single selection with no cropping and a camera button; the later multiSelect
                    // and crop calls also pass false, so the 9 and 500x500 values do not apply,
                    // and results go to iHandlerCallBack.
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                            .provider(getString(R.string.provider))   // provider
                            .pathList(IDpath)                         // 记录已选的图片
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                            .maxSize(9)                             // 配置多选时 的多选数量
                            .crop(false)                             // 快捷开启裁剪功能
                            .crop(false, 1, 1, 500, 500)             // 配置裁剪功能的参数，裁剪比例 1:1
                            .isShowCamera(true)                     // 是否显示相机按钮
                            .filePath("/market/Pictures")          // 图片存放路径
                            .build();
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(SetAuthActivity.this);
                } else {
                    ActivityCompat.requestPermissions(SetAuthActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                }

            }
        });

        setLincense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same clear-then-pick flow as the ID photo, but for the licence list.
                Lincensepath.clear();
                if (ContextCompat.checkSelfPermission(SetAuthActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Identical settings except that results go to linceHandlerCallBack, which
                    // keeps the licence path apart from the ID path.
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                            .iHandlerCallBack(linceHandlerCallBack)     // 监听接口
                            .provider(getString(R.string.provider))   // provider
                            .pathList(Lincensepath)                         // 记录已选的图片
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                            .maxSize(9)                             // 配置多选时 的多选数量
                            .crop(false)                             // 快捷开启裁剪功能
                            .crop(false, 1, 1, 500, 500)             // 配置裁剪功能的参数，裁剪比例 1:1
                            .isShowCamera(true)                     // 是否显示相机按钮
                            .filePath("/market/Pictures")          // 图片存放路径
                            .build();
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(SetAuthActivity.this);
                } else {
                    ActivityCompat.requestPermissions(SetAuthActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                }

            }
        });

        // 查看大图
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only works after a pick; it passes the local file path, and isshow=true makes
                // ShowImageBigActivity hide its delete/cancel buttons.
                if (IDpath.size() > 0) {
                    Intent intent = new Intent(x.app(), ShowImageBigActivity.class);
                    intent.putExtra("url", IDpath.get(0));
                    intent.putExtra("isshow", true);
                    toIntent(intent, false, true);
                }
            }
        });
        lincenseimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Lincensepath.size() > 0) {
                    Intent intent = new Intent(x.app(), ShowImageBigActivity.class);
                    intent.putExtra("url", Lincensepath.get(0));
                    intent.putExtra("isshow", true);
                    toIntent(intent, false, true);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; picker results come back through the IHandlerCallBack instances, not
        // through this method.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the ID photo selection; the other callbacks do nothing.
     */
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            for (String s : photoList) {
                Log.i("ImagePathList", s);
            }
            // Replaces rather than appends, so the list holds only the latest pick and index 0 is
            // that photo.
            IDpath.clear();
            IDpath.addAll(photoList);
            // Shows the chosen local file in the preview; get(0) assumes the picker returned at
            // least one path.
            x.image().bind(img, IDpath.get(0));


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

    /**
     * Receives the licence photo selection and fills Lincensepath and its preview the same way.
     */
    IHandlerCallBack linceHandlerCallBack=new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            for (String s: photoList){
                Log.i("Lincensepath", s);
            }

            Lincensepath.clear();
            Lincensepath.addAll(photoList);
            x.image().bind(lincenseimg, Lincensepath.get(0));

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
    public void setHandler() {
        // Runs each step on the main thread: 1 follows a successful ID upload, 2 means all uploads
        // are done, and 100 is any upload or parse failure.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    // 营业执照照片可选，未选择时直接提交
                    if (Lincensepath.size()==0){mHandler.sendEmptyMessage(2);return;}
                    String uploadImg = Lincensepath.get(0);
                    // Uploads a reduced copy written by PictureUtil.saveSmall instead of the
                    // original file.
                    String path = PictureUtil.saveSmall(uploadImg);
                    String url = com.jallatix.utils.MyString.server("http://upload3.market.example/upload/UploadServlet?fourpages=1");
                    DefaultToast.shortToast(SetAuthActivity.this,"正在上传营业执照照片");
                    // The shared map still holds the ID photo entry from upLoadAuth, so it is
                    // cleared before the licence file is put under key "a".
                    map.clear();
                    map.put("a", new File(path));
                    XUtilsHttp.UpLoadFile(url, map, new XutilsCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The reply is JSON wrapped in an HTML script redirect; removing the
                            // prefix and the "'</script>" suffix leaves the JSON object whose
                            // "pic3" is the stored URL.
                            result = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
                            try {
                                JSONObject j = new JSONObject(result);
                                LincenseUrl = j.getString("pic3");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without parseable JSON or without "pic3" ends the chain
                                // through message 100, which hides the loading view.
                                mHandler.sendEmptyMessage(100);
                                return;
                            }
                            // The licence URL is saved, so the flow moves on to the form post.
                            mHandler.sendEmptyMessage(2);

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            mHandler.sendEmptyMessage(100);
                        }
                    });
                }else if (msg.what==2){
                    submitPhoto();
                }

                else if (msg.what==100){
                    // The loading view shown in upLoadAuth is hidden only here or in submitPhoto's
                    // callbacks.
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToast(SetAuthActivity.this, "上传图片失败");
                }
            }
        };
    }

    /**
     * Takes a View, so it is wired as a click handler from the layout; the checks run in order
     * name, ID number, ID photo, and the first one that fails shows its toast and stops.
     */
    public void upLoadAuth(View v) {
        if (edit_name.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(SetAuthActivity.this, "请填写姓名");
            return;
        }
        if (edit_code.getText().toString().trim().length() == 0) {
            DefaultToast.shortToast(SetAuthActivity.this, "请填写身份证号码");
            return;
        }
        if (IDpath.size() == 0) {
            DefaultToast.shortToast(SetAuthActivity.this, "身份证照片未选择");
            return;
        }


        String uploadImg = IDpath.get(0);
        String path = PictureUtil.saveSmall(uploadImg);
        // Stays visible through both uploads and the final post.
        loading_view.setVisibility(View.VISIBLE);
        String url = com.jallatix.utils.MyString.server("http://upload3.market.example/upload/UploadServlet?fourpages=1");
        // Clears anything a previous attempt left in the inherited map before adding the
        // compressed ID photo under key "a".
        map.clear();
        map.put("a", new File(path));
        DefaultToast.shortToast(SetAuthActivity.this,"正在上传身份证图片");
        XUtilsHttp.UpLoadFile(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                result = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
                try {
                    JSONObject j = new JSONObject(result);
                    IDUrl = j.getString("pic3");
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(100);
                    return;
                }
                // Message 1 goes on to the optional licence upload, not straight to submission.
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mHandler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * Runs only after the ID upload, and the licence upload if any, has set IDUrl and possibly
     * LincenseUrl.
     */
    private void submitPhoto() {
        map.clear();
        // Clears the upload entry and reuses the same map for the form fields; uuid comes from
        // BaseActivity.
        map.put("uuid",uuid);

        map.put("name", edit_name.getText().toString().trim());
        map.put("certificateno", edit_code.getText().toString().trim());
        map.put("photo", IDUrl);

        // Text from the company field is sent under the key "contact".
        map.put("contact", edit_company.getText().toString().trim());
        map.put("licenseNo", edit_lincense.getText().toString().trim());
        map.put("licenseImg", LincenseUrl);


        XUtilsHttp.Post(MyString.authinfoupdateAPI, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // Counts as success only when "success" appears after the first character of the
                // reply; any other reply shows the failure toast and keeps the form open.
                if (result.indexOf("success") > 0) {
                    DefaultToast.shortToast(SetAuthActivity.this, "认证成功");
                    // Saves the verified flag in shared preferences under "isAuth", then leaves
                    // the screen.
                    SPUtils.put(x.app(),"isAuth",true);

                    onBackPressed();
                } else {
                    DefaultToast.shortToast(SetAuthActivity.this, "认证失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(SetAuthActivity.this, "认证失败");
                loading_view.setVisibility(View.GONE);
            }

        });

    }


}
