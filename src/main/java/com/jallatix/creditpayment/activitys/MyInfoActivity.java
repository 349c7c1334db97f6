/*
 * Shows the logged-in user's profile from the getUserInfo request, as a seller layout or a buyer
 * layout depending on the user type, and lets the user change it. Sex and birth date are sent
 * straight to updateUserInfo by modifyData. Notice, QQ, WeChat and landline are edited in
 * ModifyInformation, and the new values come back through the ModifyBroadcast receiver. The static
 * INTENT_FLAG records which field was last opened, and both the receiver and modifyData's success
 * branch read it to decide what to refresh. Changing the avatar runs gallery pick, then upLoad,
 * then a handler message, then submitPhoto, with uploadUrl carrying the result between the steps.
 */
package com.jallatix.creditpayment.activitys;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.activity.ModifyInformation;
import com.jallatix.creditpayment.Utils.Logger;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.models.UserInfoBean;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.DateUtil;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * onCreate uses loading_view and title right after super.onCreate, so the view fields below must
 * already be injected from this layout by then.
 */
@ContentView(R.layout.activity_my_info_layout)
public class MyInfoActivity extends BaseActivity {

    @ViewInject(R.id.activity_my_info_img)
    private CircleImageView info_img;
    @ViewInject(R.id.activity_my_info_set_photo)
    private LinearLayout setPhoto;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.activity_my_info_address)
    private TextView address;
    @ViewInject(R.id.activity_my_info_email)
    private TextView email;
    @ViewInject(R.id.activity_my_info_sex)
    private TextView sex;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_my_info_loginid)
    private TextView loginid;
    @ViewInject(R.id.activity_my_info_name)
    private TextView name;
    @ViewInject(R.id.birth_date)
    private TextView birth_date;
    @ViewInject(R.id.shop_name)
    private TextView shop_name;//店铺名称
    @ViewInject(R.id.shop_gonggao)
    private TextView shop_gonggao;//店铺公告
    @ViewInject(R.id.shop_lianxiren)
    private TextView shop_lianxiren;//店铺联系人
    @ViewInject(R.id.qq_kefu1)
    private TextView qq_kefu1;//qq客服1
    @ViewInject(R.id.qq_kefu2)
    private TextView qq_kefu2;//qq客服2
    @ViewInject(R.id.qq_kefu3)
    private TextView qq_kefu3;//qq客服3
    @ViewInject(R.id.weixinhao)
    private TextView weixinhao;//微信号
    @ViewInject(R.id.zuojihao)
    private TextView zuojihao;//座机号


    /**
     * setUI makes exactly one of shop_info and buyer_info visible, based on the user type.
     */
    @ViewInject(R.id.shop_info)
    private LinearLayout shop_info;//商家信息
    @ViewInject(R.id.buyer_info)
    private LinearLayout buyer_info;//买家信息
    @ViewInject(R.id.sex_select)
    private LinearLayout sex_select;
    @ViewInject(R.id.birthdate_select)
    private LinearLayout birthdate_select;
    @ViewInject(R.id.product_gonggao)
    private LinearLayout product_gonggao;
    @ViewInject(R.id.qq_keyu)
    private LinearLayout qq_keyu;
    @ViewInject(R.id.weixin_number)
    private LinearLayout weixin_number;
    @ViewInject(R.id.shop_zuojinumber)
    private LinearLayout shop_zuojinumber;

    /**
     * Null until the getUserInfo response has been parsed; the edit listeners and ModifyBroadcast
     * read their current values through its getUser().
     */
    UserInfoBean userInfoBean;
    /**
     * Shared by modifyData, upLoad and submitPhoto; each one clears it before filling it, so keys
     * from one request do not carry into the next. getData builds its own local map instead.
     */
    Map<String, Object> map = new HashMap<>();
    /**
     * The index chosen in the dialog is sent as the sex value, so index 0 (男) maps to "0" and
     * index 1 (女) maps to "1", matching how setUI reads the field.
     */
    private String[] sexArry = new String[]{"男", "女"};
    /**
     * Holds at most one image path; the gallery receives it as the preselected list, and upLoad
     * reads entry 0.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Written by upLoad's success callback and read by submitPhoto; an empty value makes
     * submitPhoto resend the current avatar.
     */
    String uploadUrl = "";
    /**
     * Created in setHandler; message 1 continues to submitPhoto, and message 2 ends the upload
     * with a failure toast.
     */
    Handler mHandler;
    /**
     * 1 notice, 2 QQ, 3 WeChat, 4 landline, 5 sex, 6 birth date; 0 until the first edit. Because
     * it is static, the value outlives this screen and is shared by every instance.
     */
    public static int INTENT_FLAG=0;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    ModifyBroadcast modifBroadcast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay stays up until getData succeeds with a normal response.
        loading_view.setVisibility(View.VISIBLE);
        title.setText("我的资料");
        // Without a uuid, login opens after a one-second delay, but the setup below still runs and
        // the profile request is still sent.
        if (User.uuid == null) {
            toIntent();
        }
        modifBroadcast=new ModifyBroadcast();
        // Only broadcasts with this action string reach ModifyBroadcast.
        IntentFilter filter=new IntentFilter("modify_broadcast_code_action");
        registerReceiver(modifBroadcast,filter);
        initListener();
        getData();
        setHandler();
    }

    private void setUI() {

        // The avatar comes from the static User.avatar, not from the fetched bean, and is
        // requested at size "500".
        String faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(User.avatar), "500");
        x.image().bind(info_img, faceImg, imageOptions);
        // Only type "1" selects the seller layout; a null type or any other value shows the buyer
        // layout.
        if(userInfoBean.getUser().getType()!=null&&userInfoBean.getUser().getType().equals("1")){
            //商家页面
            shop_info.setVisibility(View.VISIBLE);
            buyer_info.setVisibility(View.GONE);
            shop_name.setText(userInfoBean.getUser().getName());//名称
            shop_gonggao.setText(userInfoBean.getUser().getNotice());//公告
            shop_lianxiren.setText(userInfoBean.getUser().getContacter());
            String qqStr = userInfoBean.getUser().getQq();
            // The limit -1 keeps empty entries: "111,,333" gives three parts with an empty middle,
            // and "111" gives one part, so the second and third fields are cleared.
            String[] qq = qqStr == null ? new String[0] : qqStr.split(",", -1);
            qq_kefu1.setText(qq.length > 0 ? qq[0] : "");
            qq_kefu2.setText(qq.length > 1 ? qq[1] : "");
            qq_kefu3.setText(qq.length > 2 ? qq[2] : "");
            weixinhao.setText(userInfoBean.getUser().getWeixin());
            zuojihao.setText(userInfoBean.getUser().getTel());

        }else{
            //买家页面
            shop_info.setVisibility(View.GONE);
            buyer_info.setVisibility(View.VISIBLE);
            loginid.setText(userInfoBean.getUser().getLoginId());
            name.setText(userInfoBean.getUser().getNick());
            // The row bound to email shows the user's name value, or empty text when it is null.
            if (userInfoBean.getUser().getName() == null) {
                email.setText("");
            } else {
                email.setText(userInfoBean.getUser().getName());
            }
            // Only "1" and "0" are mapped; any other value leaves the sex text unchanged.
            if (userInfoBean.getUser().getSex() == null) {
                sex.setText("");
            } else if (userInfoBean.getUser().getSex().equals("1")) {
                sex.setText("女");
            } else if (userInfoBean.getUser().getSex().equals("0")) {
                sex.setText("男");
            }
            if (userInfoBean.getUser().getBirth() == null) {
                birth_date.setText("");
            } else {
                birth_date.setText(userInfoBean.getUser().getBirth());
            }
        }





    }

    private void initListener() {
        setPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means the gallery opens with nothing preselected.
                path.clear();
                // Only the camera permission is checked. When it is missing, the tap just requests
                // it with request code 1 and does not open the gallery.
                if (ContextCompat.checkSelfPermission(MyInfoActivity.this, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The second multiSelect call replaces the first, so selection stays single,
                    // and that is what lets crop take effect.
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                            .provider(getString(R.string.provider))   // provider(必填)
                            .pathList(path)                         // 记录已选的图片
                            .multiSelect(false)                      // 是否多选
                            .multiSelect(false, 9)                  // 配置是否多选的同时 配置多选数量   默认：false ， 9
                            .maxSize(9)                             // 配置多选时 的多选数量。    默认：9
                            .crop(true)                             // 快捷开启裁剪功能，仅当单选 或直接开启相机时有效
                            .isShowCamera(true)                     // 是否现实相机按钮  默认：false
                            .filePath("/jallatix/Pictures")          // 图片存放路径
                            .build();
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(MyInfoActivity.this);
                } else {
                    ActivityCompat.requestPermissions(MyInfoActivity.this, new String[]{android.Manifest.permission.CAMERA}, 1);
                }
            }
        });

        sex_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSex_select();
                // Showing the dialog does not block, so the flag is set before the user picks;
                // modifyData's success branch then sees 5.
                INTENT_FLAG=5;
            }
        });

        birthdate_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBirth_date();
                // Set before the date is confirmed, so modifyData's success branch sees 6 and
                // shows the new date.
                INTENT_FLAG=6;
            }
        });
        product_gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                // Set before ModifyInformation starts, so the receiver knows which extras the
                // returning broadcast carries.
                INTENT_FLAG=1;
                intent.putExtra("product_gonggao",userInfoBean.getUser().getNotice());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        qq_keyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG=2;
                String qqNum = userInfoBean.getUser().getQq();
                if(qqNum==null){
                    intent.putExtra("qq_keyu","");
                }
               // The later putExtra with the same key replaces the earlier one, so the extra holds
               // the stored value, null included. The same holds for the WeChat and landline
               // handlers below.
               intent.putExtra("qq_keyu",qqNum);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        weixin_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG=3;
                if(userInfoBean.getUser().getWeixin()==null){
                    intent.putExtra("weixin_number","");
                }
                intent.putExtra("weixin_number",userInfoBean.getUser().getWeixin());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
        shop_zuojinumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG=4;
                if(userInfoBean.getUser().getTel()==null){
                    intent.putExtra("shop_zuojinumber","");
                }
                intent.putExtra("shop_zuojinumber",userInfoBean.getUser().getTel());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });
    }

    //初始化数据
    private void getData() {
        String getUserInfo = MyString.APP_SERVER_PATH + "login/getUserInfo.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        // The response is handled by its text: a session marker sends the user to login, and
        // anything else is parsed as UserInfoBean.
        XUtilsHttp.Post(getUserInfo, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // indexOf > 0 requires the marker to appear after the first character. In this
                // branch the loading overlay stays visible.
                if (s.indexOf("sessionId参数") > 0) {
                    toIntent();
                } else {
                    loading_view.setVisibility(View.GONE);
                    userInfoBean = JSON.parseObject(s, UserInfoBean.class);
                    setUI();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                DefaultToast.shortToast(MyInfoActivity.this, "网络错误");
                // After a network error the toast shows, and this screen closes one second later
                // with the slide-right animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.push_right_in,
                                R.anim.push_right_out);
                    }
                }, 1000);
            }
        });
    }

    private void toIntent() {
        // The one-second delay lets any toast be seen first; this activity is not finished here,
        // so going back from login returns to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }, 1000);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSex_select() {
        // Any text other than 男, including empty text, preselects index 1 (女).
        int sex_selected = 0;
        if (sex.getText() != null) {
            if (sex.getText().toString().equals("男")) {
                sex_selected = 0;
            } else {
                sex_selected = 1;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(sexArry, sex_selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Choosing the value already shown only closes the dialog; any other choice sends
                // its index, for example 女 sends "1".
                if (!sexArry[i].equals(sex.getText().toString().trim())) {
                    modifyData("sex", String.valueOf(i));
                }
                dialogInterface.dismiss();

            }
        });
        builder.show();
    }

    private void setBirth_date() {
        //获取日历
        Calendar cal = Calendar.getInstance();
        // No date-set listener is passed; the date is read in the positive button instead,
        // starting from today's date.
        final DatePickerDialog mDialog = new DatePickerDialog(
                MyInfoActivity.this,
                null,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

    mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            DatePicker datePicker = mDialog.getDatePicker();
            int year = datePicker.getYear();
            // DatePicker months are zero-based, so one is added. The parts are not zero-padded: 5
            // March 1990 becomes "1990-3-5".
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();
            String birth_day = year + "-" + month + "-" + day;
            Logger.getLogger(getClass()).d(birth_day + "----" + birth_date.getText().toString());
            // The check is a plain string comparison against the shown text, so a different format
            // of the same date still counts as a change.
            if (!birth_day.equals(birth_date.getText().toString())) {
                // The dashes are removed before the check, for example "1990-12-25" becomes
                // "19901225". A true result from IsBigTime is shown as a wrong date and nothing is
                // sent.
                if(!DateUtil.IsBigTime(birth_day.replace("-",""),"yyyyMMdd"))
                {
                    modifyData("birth", birth_day);
                }else{
                    DefaultToast.shortToast(MyInfoActivity.this,"日期选择错误");
                }

            }
        }
    });
    mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            mDialog.dismiss();
        }
    });
    mDialog.show();
    }

    /**
     * 修改账号信息
     */
    public void modifyData(String nature, final String type) {
        // nature is the form key ("sex" or "birth") and type is its value, either the sex index or
        // the date string.
        String modifUserInfo = MyString.APP_SERVER_PATH + "login/updateUserInfo.htm";
        map.clear();
        loading_view.setVisibility(View.VISIBLE);
        map.put("uuid", User.uuid);
        map.put(nature, type);
        XUtilsHttp.Post(modifUserInfo, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // There is no else here, so after login is scheduled the response is still checked
                // for "true" below.
                if (s.indexOf("sessionId参数") > 0) {
                    toIntent();
                }
                // Success is judged by the text "true" appearing after the first character. Only
                // flags 5 and 6 refresh a field here; for sex, only "1" shows 女, and every other
                // value shows 男.
                if (s.indexOf("true") > 0) {
                    DefaultToast.shortToast(MyInfoActivity.this, "修改成功");
                    if(INTENT_FLAG==5){
                        if (Integer.valueOf(type) == 1) {
                            sex.setText("女");
                        } else {
                            sex.setText("男");
                        }
                    }else if(INTENT_FLAG==6){
                        birth_date.setText(type);
                    }


                } else {
                    DefaultToast.shortToast(MyInfoActivity.this, "修改失败");
                }
                // The overlay is hidden on both success and failure.
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                DefaultToast.shortToast(MyInfoActivity.this, "网络错误");
                loading_view.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(modifBroadcast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * The shape of submitPhoto's JSON response, filled by fastjson through these setters: access
     * marks success, and info is the message shown when access is false.
     */
    private static class UploadImage {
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

    /**
     * Only onSuccess acts on the gallery result; the other callbacks are empty.
     */
    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> list) {
            if (list != null && list.size() > 0) {
                path.clear();
                // Only the last returned path is kept, so a single image is uploaded even if
                // several come back.
                path.add(list.get(list.size() - 1));
                upLoad();
            } else {
                DefaultToast.shortToast(MyInfoActivity.this, "获取图片失败");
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
    public void setHandler() {
        // A Handler built without a Looper attaches to the thread that creates it, here the main
        // thread, because setHandler runs from onCreate. The upload callbacks send their messages
        // back to this thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    submitPhoto();
                } else if (msg.what == 2) {
                    loading_view.setVisibility(View.GONE);
                    DefaultToast.shortToast(MyInfoActivity.this, "上传图片失败");
                }
            }
        };


    }


    /**
     * 第一步、先执行此方法，将选中的头像图片上传
     */
    private void upLoad() {
        // With no selected path, the upload is skipped and submitPhoto runs directly, which falls
        // back to the current avatar when uploadUrl is empty.
        if (path.size() == 0) {
            mHandler.sendEmptyMessage(1);
        } else {
            String uploadImg = path.get(0);
            // The request uploads the file at the path returned by PictureUtil.saveSmall, not the
            // original selection.
            uploadImg = PictureUtil.saveSmall(uploadImg);

            loading_view.setVisibility(View.VISIBLE);
            String url = MyString.server("http://upload.example/upload/UploadServlet?fourpages=1");
            map.clear();
            // The image is sent under the form key "a".
            map.put("a", new File(uploadImg));
            XUtilsHttp.UpLoadFile(url, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    // The response wraps a JSON object in a script redirect after "obj="; removing
                    // that prefix and the closing "'</script>" leaves the JSON, whose "pic3" value
                    // becomes the new avatar path.
                    String upUrl = s.replace("<script language=\"javascript\"" +
                            " type=\"text/javascript\">window.location.href='null?obj=", "").
                            replace("'</script>", "");
                    try {
                        JSONObject json = new JSONObject(upUrl);
                        uploadUrl = json.getString("pic3");
                        String faceImg = MyString.toSelecctImagPath(uploadUrl);
                        uploadUrl = MyString.replaceImgSize(faceImg, "500");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that cannot be parsed is reported as a failed upload.
                        uploadUrl = "";
                        // Message 2 hides the overlay and reports the failure, and the return
                        // stops step two from running.
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                    // Step two follows once the response has been parsed.
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    mHandler.sendEmptyMessage(2);
                }
            });
        }
    }

    private void submitPhoto() {
        String url = MyString.APP_SERVER_PATH + "updateUserPhotoNick.htm";
        map.clear();
        map.put("userId", User.userId);
        // With no new upload result, the current avatar path is submitted instead.
        if (uploadUrl == null || uploadUrl.length() <= 0) {
            uploadUrl = MyString.toSelecctImagPath(User.avatar);
        }
        map.put("photo", uploadUrl);
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                loading_view.setVisibility(View.GONE);
                // The body is parsed only if "access" appears after the first character. On
                // success the new path becomes the static avatar, is saved under "avatar" through
                // SPUtils, and is rebound to the image view.
                if (s.indexOf("access") > 0) {
                    UploadImage img = JSON.parseObject(s, UploadImage.class);
                    if (img.isAccess()) {
                        User.avatar = uploadUrl;
                        SPUtils.put(x.app(), "avatar", uploadUrl);
                        DefaultToast.shortToast(MyInfoActivity.this, "修改信息成功");
                        String faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(User.avatar), "500");
                        x.image().bind(info_img, faceImg, imageOptions);
                    } else {
                        DefaultToast.shortToast(MyInfoActivity.this, img.getInfo());
                    }
                } else {
                    DefaultToast.shortToast(MyInfoActivity.this, "修改信息失败");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Like the success path, this hides the overlay that upLoad showed.
                DefaultToast.shortToast(MyInfoActivity.this, "修改信息失败");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    //创建广播内部类
    public class ModifyBroadcast extends BroadcastReceiver{

        /**
         * INTENT_FLAG decides which extras are read; for 0, 5 or 6 the broadcast changes nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(INTENT_FLAG==1){//修改公告信息
                String new_shop_gpnggao= intent.getStringExtra("new_prodyct_gonggao");
                shop_gonggao.setText(new_shop_gpnggao);
                userInfoBean.getUser().setNotice(new_shop_gpnggao);
            }else if(INTENT_FLAG==2){//修改qq信息
                String new_qq1= intent.getStringExtra("new_qqkefu1");
                String new_qq2= intent.getStringExtra("new_qqkefu2");
                String new_qq3= intent.getStringExtra("new_qqkefu3");
                qq_kefu1.setText(new_qq1);
                qq_kefu2.setText(new_qq2);
                qq_kefu3.setText(new_qq3);
                // The three parts are joined with commas so that setUI's split recovers them.
                // String concatenation turns a missing extra into the text "null".
                userInfoBean.getUser().setQq(new_qq1+","+new_qq2+","+new_qq3);
            }else if(INTENT_FLAG==3){//修改微信信息
                String new_weixinhao= intent.getStringExtra("new_weixinhao");
                weixinhao.setText(new_weixinhao);
                userInfoBean.getUser().setWeixin(new_weixinhao);
            }else if(INTENT_FLAG==4){//修改座机信息
                String new_zuojihao= intent.getStringExtra("new_zuojihao");
                userInfoBean.getUser().setTel(new_zuojihao);
                zuojihao.setText(new_zuojihao);
            }
        }
    }

}
