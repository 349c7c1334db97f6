/*
 * Lets the user pick a new avatar, upload it, and save its URL on their profile. The current
 * avatar is shown first if a user record is loaded. upLoad compresses and uploads the picked
 * image, reads the stored URL from the reply into uploadUrl, and signals mHandler: message 1 runs
 * submitPhoto, which posts the URL with the user id, and message 2 reports failure. On success the
 * cached user record and a flag on MainActivity are updated before the screen closes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
设置头像*/
@ContentView(R.layout.activity_set_photo_layout)
public class SetPhotoActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @ViewInject(R.id.activity_set_photo)
    private TextView setPhoto;
    @ViewInject(R.id.activity_set_photo_img)
    private ImageView img;
    /**
     * Holds the latest picker result; an empty list means no new image, which upLoad treats as
     * "unchanged".
     */
    private ArrayList<String> path = new ArrayList<>(); //单次选择图片路径

    /**
     * URL returned by the upload; submitPhoto sends it and, on success, writes it into the cached
     * user.
     */
    String uploadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("设置头像");
        // Shows the existing avatar, mapped through MyString.toSelecctImagPath, only when a user
        // is loaded.
        if (userinfo.getUser() != null) {
            x.image().bind(img, MyString.toSelecctImagPath(userinfo.getUser().getPhoto()));

        }

        setPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before each pick, so a cancelled pick leaves no pending change.
                path.clear();
                // Without camera permission it only asks for it with request code 1 and does not
                // open the picker on this tap.
                if (ContextCompat.checkSelfPermission(SetPhotoActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                            .provider(getString(R.string.provider))   // provider
                            .pathList(path)                         // 记录已选的图片
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                            .maxSize(9)                             // 配置多选时 的多选数量
                            .crop(false)                             // 快捷开启裁剪功能
                            .crop(false, 1, 1, 500, 500)             // 配置裁剪功能的参数，裁剪比例 1:1
                            .isShowCamera(true)                     // 是否显示相机按钮
                            .filePath("/market/Pictures")          // 图片存放路径
                            .build();
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(SetPhotoActivity.this);
                } else {
                    ActivityCompat.requestPermissions(SetPhotoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            for (String s : photoList) {
                Log.i("ImagePathList", s);
            }
            // Keeps only the latest selection, and the preview shows path.get(0) at once, before
            // anything is uploaded.
            path.clear();
            path.addAll(photoList);
            x.image().bind(img, path.get(0));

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
        // Message 1 means the image is on the server; message 2 covers upload errors and
        // unreadable replies.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    submitPhoto();
                }else if (msg.what==2){
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToast(SetPhotoActivity.this, "上传图片失败");
                }
            }
        };
    }

    /**
     * Click handler wired from the layout, taking a View like other layout-bound handlers.
     */
    public void upLoad(View v) {
        if (path.size() == 0) {
            DefaultToast.shortToast(SetPhotoActivity.this, "图片未更改");
        } else {
            String uploadImg = this.path.get(0);
            // Uploads a smaller copy made by PictureUtil.saveSmall rather than the original image.
            String uploadImgPath = PictureUtil.saveSmall(uploadImg);
            loading_view.setVisibility(View.VISIBLE);
            String url = MyString.server("http://upload3.market.example/upload/UploadServlet?fourpages=1");
            map.clear();
            map.put("a", new File(uploadImgPath));

            XUtilsHttp.UpLoadFile(url, map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // Strips the script-redirect wrapper so the remaining text can be parsed as
                    // JSON whose "pic3" holds the stored URL.
                    result = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
                    try {
                        JSONObject j = new JSONObject(result);
                        uploadUrl = j.getString("pic3");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Resets uploadUrl so a half-parsed reply is never submitted.
                        uploadUrl = "";
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    mHandler.sendEmptyMessage(2);
                }
            });
        }

    }

    private void submitPhoto() {
        // Posts the user id and new photo URL to updateUserPhotoNick.htm on the app server.
        String url = MyString.APP_SERVER_PATH + "updateUserPhotoNick.htm";
        // A local map, not the inherited map field used for the upload.
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("userId", User.userId);
        map.put("photo", uploadUrl);
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // Success requires "true" to appear after the first character of the reply.
                if (result.indexOf("true") > 0) {
                    // Updates the in-memory user record so later reads of the photo see the new
                    // URL.
                    userinfo.getUser().setPhoto(uploadUrl);
                    DefaultToast.shortToast(SetPhotoActivity.this, "上传图片成功");
                    // Sets a static flag on MainActivity before closing.
                    MainActivity.isSetPhoto = true;
                    onBackPressed();
                } else {
                    DefaultToast.shortToast(SetPhotoActivity.this, "设置头像失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               DefaultToast.shortToast(SetPhotoActivity.this, "上传图片失败");
                loading_view.setVisibility(View.GONE);
            }
        });

    }


    private class UploadImage {
        private boolean access;
        private String info;

        public boolean isAccess() {
            return access;
        }

        public void setAccess(boolean access) {
            this.access = access;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }


}
