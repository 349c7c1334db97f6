/*
 * Lets the user pick a new avatar and submit it. Tapping setPhoto opens a single-choice gallery,
 * whose result replaces path and is previewed in img. upLoad shrinks and uploads the first picked
 * file, reads the returned picture address into uploadUrl, and posts message 1 to mHandler; the
 * handler then calls submitPhoto, which sends that address with the user's uuid. If nothing was
 * picked, upLoad posts 1 at once and the current avatar is sent again, while a failed upload posts
 * 2, which hides the loading view and shows a toast.
 */
package com.jallatix.activity;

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

import com.alibaba.fastjson.JSON;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.activitys.BaseActivity;
import com.jallatix.creditpayment.activitys.GlideImageLoader;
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
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_set_photo_layout)
public class SetPhotoActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_set_photo)
    private TextView setPhoto;
    @ViewInject(R.id.activity_set_photo_img)
    private ImageView img;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    /**
     * Paths chosen in the gallery. The list is cleared before each opening and refilled by
     * onSuccess, so it holds only the latest selection, and upLoad reads only its first entry.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Address of the uploaded picture. When it is empty, submitPhoto falls back to User.avatar.
     */
    String uploadUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题
        title.setText("设置头像昵称");
        // Shows the current avatar, and the default face drawable if loading fails.
        x.image().bind(img,MyString.toSelecctImagPath(User.avatar),new ImageOptions.Builder().setFailureDrawableId(R.drawable.userinfo_faceimg_bg).build());
        setPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the gallery opens with no picture already marked as chosen.
                path.clear();
                if (ContextCompat.checkSelfPermission(SetPhotoActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Single selection without cropping; pictures go under /jallatix/Pictures and
                    // path serves as the already-selected list.
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                            .provider(getString(R.string.provider))   // provider
                            .pathList(path)                         // 记录已选的图片
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                            .maxSize(9)                             // 配置多选时 的多选数量
                            .crop(false)                             // 快捷开启裁剪功能
                            .crop(false, 1, 1, 500, 500)   // 配置裁剪功能的参数，裁剪比例 1:1
                            .isShowCamera(true)                     // 是否现实相机按钮
                            .filePath("/jallatix/Pictures")          // 图片存放路径
                            .build();
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(SetPhotoActivity.this);
                } else {
                    // Without camera permission, this tap only asks for it with request code 1 and
                    // does not open the gallery.
                    ActivityCompat.requestPermissions(
                            SetPhotoActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1
                    );
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setHandler() {
        // Message 1 runs submitPhoto on the handler's thread, and message 2 ends an upload attempt
        // with a failure toast. Other codes do nothing.
        mHandler = new android.os.Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    submitPhoto();
                }else if(msg.what == 2){
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToast(SetPhotoActivity.this, "上传图片失败");
                }
            }
        };
    }

    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> pathList) {
            for (String path : pathList) {
                Log.i("ImagePathList", path);
            }
            // Replaces the earlier selection. With single selection, the first entry is the chosen
            // picture, and it is shown in img at once.
            path.clear();
            path.addAll(pathList);

            x.image().bind(img,path.get(0));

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

    public void upLoad(View v){
        // No new picture: the file upload is skipped and submitPhoto runs directly, sending
        // User.avatar again.
        if (path.size() == 0){
            mHandler.sendEmptyMessage(1);
        }else {
            String uploadImg = path.get(0);
            // Uploads the reduced copy returned by PictureUtil.saveSmall instead of the original
            // file.
            uploadImg = PictureUtil.saveSmall(uploadImg);

            loading_view.setVisibility(View.VISIBLE);
            Map<String, Object> map = new HashMap<>();
            // The file goes in the form field "a".
            map.put("a", new File(uploadImg));
            XUtilsHttp.UpLoadFile(MyString.server("http://upload3.market.example/upload/UploadServlet?fourpages=1"), map, new XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // The reply is JSON wrapped in a script redirect. Both pieces of the wrapper
                    // are removed so the rest parses as a JSONObject, whose "pic3" value becomes
                    // uploadUrl.
                    String upUrl = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href=\'null?obj=","").replace("\'</script>","");

                    JSONObject json =null;
                    try{
                        json=new JSONObject(upUrl);

                        uploadUrl = json.getString("pic3");

                    } catch (JSONException e){
                        e.printStackTrace();
                        // An unparseable reply leaves uploadUrl empty and is reported as a failed
                        // upload; nothing is submitted.
                        uploadUrl = "";
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    // Reached only after "pic3" was read; the submit step then runs through the
                    // handler.
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A transport error ends the same way as an unreadable reply.
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    private void submitPhoto(){
        String url = MyString.APP_SERVER_PATH + "login/lessee/modifyPhoto.htm";
        Map<String,Object> map = new HashMap<>();
        map.put("uuid",User.uuid);
        // A null or empty uploadUrl is replaced by the avatar already on record, so a missing
        // upload sends the current avatar again.
        if (uploadUrl != null && uploadUrl.length() > 0){

        }else {
            uploadUrl = User.avatar;
        }
        map.put("photo",uploadUrl);
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // indexOf > 0 needs "success" somewhere after the first character. A reply that
                // lacks the word, or starts with it, counts as failure; only a passing reply is
                // parsed as UploadImage.
                if (result.indexOf("success") > 0){
                    UploadImage img = JSON.parseObject(result, UploadImage.class);
                    if (img.isAccess()){
                        // On access, the new address is kept in User and in SPUtils under
                        // "avatar". A broadcast with the modify action is sent and the screen
                        // closes.
                        User.avatar = uploadUrl;
                        SPUtils.put(x.app(), "avatar", uploadUrl);

                        DefaultToast.shortToast(SetPhotoActivity.this, "修改信息成功");
                        Intent intent = new Intent("modify_broadcast_code_action");
                        sendBroadcast(intent);
                        onBackPressed();
                    }else {
                        // The server refused: its info text is shown and the screen stays open.
                        DefaultToast.shortToast(SetPhotoActivity.this, img.getInfo());
                    }
                }else {
                    DefaultToast.shortToast(SetPhotoActivity.this, "修改信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(SetPhotoActivity.this, "修改信息失败");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * fastjson fills these fields from the submit reply: access marks acceptance, and info holds
     * the message shown on refusal.
     */
    private static class UploadImage{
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
