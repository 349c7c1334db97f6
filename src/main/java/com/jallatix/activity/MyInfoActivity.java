/*
 * Shows and edits the signed-in user's profile, with one layout for shop accounts (type "1") and
 * another for every other user. onCreate registers a broadcast receiver, wires the click listeners
 * and requests the profile; the response is parsed into userInfoBean, and setUI fills the views
 * from it. Most rows store a code in the static INTENT_FLAG and open an editor screen; when a
 * broadcast with the receiver's action arrives, ModifyBroadcast uses that same code to pick the
 * extra to read and the view and bean field to update. Sex and birth date are saved in place
 * through modifyData. An avatar change runs gallery pick, then upLoad, then submitPhoto, and a
 * mHandler message chooses the last step.
 */
package com.jallatix.activity;

import android.Manifest;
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
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.activitys.BaseActivity;
import com.jallatix.creditpayment.activitys.GlideImageLoader;
import com.jallatix.creditpayment.models.UserInfoBean;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.waimai.pickerview.TimePopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_info_layout)
public class MyInfoActivity extends BaseActivity {
    /**
     * Avatar view; setUI binds it at size 300 and submitPhoto rebinds it at size 500 after a
     * successful change.
     */
    @ViewInject(R.id.activity_my_info_img)
    private CircleImageView info_img;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_my_info_set_photo)
    private LinearLayout setPhoto;
    @ViewInject(R.id.sex_select)
    private LinearLayout sex_select;
    @ViewInject(R.id.safeMobile_1)
    private LinearLayout safeMobile_1;
    @ViewInject(R.id.birthdate_select)
    private LinearLayout birthdate_select;
    @ViewInject(R.id.activity_my_info_loginid)
    private TextView loginid;
    @ViewInject(R.id.activity_my_info_name)
    private TextView name;
    @ViewInject(R.id.activity_my_info_sex)
    private TextView sex;
    @ViewInject(R.id.activity_my_info_mobile_0)
    private TextView mobile_0;
    @ViewInject(R.id.activity_my_info_mobile_1)
    private TextView mobile_1;
    @ViewInject(R.id.activity_my_info_email)
    private TextView email;
    /**
     * buyer_info and shop_info are mutually exclusive: setUI makes exactly one of them visible,
     * depending on the account type.
     */
    @ViewInject(R.id.buyer_info)
    private LinearLayout buyer_info;
    @ViewInject(R.id.shop_info)
    private LinearLayout shop_info;
    @ViewInject(R.id.shop_name_liner)
    private LinearLayout shop_name_liner;
    @ViewInject(R.id.shop_name)
    private TextView shop_name;//商铺名
    /**
     * Shop address row; initListener disables it, so its click listener does not fire unless
     * something enables the row later.
     */
    @ViewInject(R.id.shop_address_liner)
    private View shop_address_liner;

    @ViewInject(R.id.shop_trading_volume_tv)
    private TextView shop_trading_volume_tv;//活跃度
    @ViewInject(R.id.shop_lianxiren)
    private TextView shop_lianxiren;//联系人
    @ViewInject(R.id.shop_gonggao)
    private TextView shop_gonggao;//商铺公告
    @ViewInject(R.id.shimingrenzhen_tv)
    private TextView shimingrenzhen_tv;
    @ViewInject(R.id.shop_trading_volume_liner)
    private LinearLayout shop_trading_volume_liner;//活跃度
    @ViewInject(R.id.trade_liner)
    private LinearLayout trade_liner;//主营类型
    @ViewInject(R.id.trade_tv)
    private TextView trade_tv;//主营类型的具体值
    @ViewInject(R.id.shop_address)
    private TextView shop_address;//商铺地址
    @ViewInject(R.id.lianxiren_liner)
    private LinearLayout lianxiren_liner;
    @ViewInject(R.id.lianxiren_phone_liner)
    private LinearLayout lianxiren_phone_liner;
    @ViewInject(R.id.product_gonggao)
    private LinearLayout product_gonggao;
    @ViewInject(R.id.qq_keyu)
    private LinearLayout qq_keyu;
    @ViewInject(R.id.qq_kefu1)
    private TextView qq_kefu1;
    @ViewInject(R.id.qq_kefu2)
    private TextView qq_kefu2;
    @ViewInject(R.id.qq_kefu3)
    private TextView qq_kefu3;
    @ViewInject(R.id.weixin_number)
    private LinearLayout weixin_number;
    @ViewInject(R.id.shop_zuojinumber)
    private LinearLayout shop_zuojinumber;
    @ViewInject(R.id.weixinhao)
    private TextView weixinhao;
    @ViewInject(R.id.zuojihao)
    private TextView zuojihao;

    @ViewInject(R.id.nick_name)
    private LinearLayout nick_name;
    /**
     * Progress overlay. It is shown while any request runs and hidden when that request finishes,
     * fails or is answered.
     */
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;

    @ViewInject(R.id.shop_boss)
    private TextView shop_boss;
    @ViewInject(R.id.shop_lianxiren_phone)
    private TextView contacterMobile;//联系人手机

    /**
     * Shop-side mobile row (flag 11, which updates mobile_1); safeMobile_1 is the buyer-side row
     * (flag 8, which updates mobile_0).
     */
    @ViewInject(R.id.safeMobile_2)
    private LinearLayout safeMobile_2;
    @ViewInject(R.id.shimingrenzhen_liner)
    private LinearLayout shimingrenzhen_liner;

    @ViewInject(R.id.user_IDCard_tv)
    private TextView user_IDCard_tv;

    @ViewInject(R.id.userImage)
    private TextView userImage;
    /**
     * line_reallName and shiming_name_liner show the verified name and are hidden for unverified
     * users. line_shiming and shimingrenzhen_liner hold the "go verify" entry and are hidden for
     * verified users. Flag 14 in the receiver swaps the two pairs.
     */
    @ViewInject(R.id.line_reallName)
    private View line_reallName;
    @ViewInject(R.id.shiming_name_liner)
    private LinearLayout shiming_name_liner;
    @ViewInject(R.id.shiming_name_tv)
    private TextView shiming_name_tv;
    @ViewInject(R.id.line_shiming)
    private View line_shiming;
    @ViewInject(R.id.birth_date)
    private TextView birth_date;
    @ViewInject(R.id.ID_card_tv)
    private TextView ID_card_tv;
    /**
     * Carries upload outcomes: what 1 runs submitPhoto and what 2 reports failure. Because
     * setHandler runs from onCreate, messages are handled on the UI thread.
     */
    Handler mHandler;
    /**
     * Avatar address that upLoad extracts from the upload response and submitPhoto sends. When it
     * is empty, submitPhoto falls back to the current avatar.
     */
    String uploadUrl = "";
    String timeF = "";

    /**
     * Request parameters shared by modifyData, upLoad and submitPhoto. Each one clears it before
     * filling it, so only the current request's keys are sent. getData uses its own local map
     * instead.
     */
    Map<String, Object> map = new HashMap<>();
    /**
     * The index in this array is the sex value sent to the server (0 is 男, 1 is 女), which matches
     * how setUI decodes "0" and "1".
     */
    private String[] sexArry = {"男", "女"};
    /**
     * Tells ModifyBroadcast which field the last editor changed. The codes are 1 notice, 2 QQ, 3
     * WeChat, 4 landline, 5 sex, 6 birth, 7 nick, 8 and 11 mobile, 9 contact, 10 contact mobile,
     * 12 shop name, 14 real-name, 101 trade type. It must be set before the editor can report
     * back.
     */
    public static int INTENT_FLAG;
    /**
     * Picker selection list, handed to GalleryConfig.pathList. After a pick it holds only the last
     * chosen image.
     */
    private ArrayList<String> path = new ArrayList<>();
    UserInfoBean userInfoBean;
    ModifyBroadcast modifBroadcast;
    /**
     * Trade-type label text that setUI builds by appending to the current value.
     */
    String stringBuffer = "";
    /**
     * Plain holder for an access flag and an info string, with getters and setters.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay stays visible until getData's success path hides it.
        loading_view.setVisibility(View.VISIBLE);
        // Without a uuid, the login screen is opened after a one-second delay. Setup still
        // continues, so getData posts with the null uuid.
        if (User.uuid == null) {
            toIntent();
        }
        modifBroadcast = new ModifyBroadcast();
        // The receiver is registered here and unregistered in onDestroy. It only sees broadcasts
        // sent while this activity exists.
        IntentFilter filter = new IntentFilter("modify_broadcast_code_action");
        registerReceiver(modifBroadcast, filter);
        initListener();
        getData();
        setHandler();
    }

    /**
     * 根据用户类型的不同来填充不同界面的数据
     */
    private void setUI() {
        // Also sets the static safeMobie and userType (1 for shop, 2 otherwise), which are
        // available to other screens.
        safeMobie = userInfoBean.getUser().getMobile();
        String faceImg = MyString.toSelecctImagPath(User.avatar, 300);
        x.image().bind(info_img, faceImg, imageOptions);
        if (userInfoBean.getUser().getType() != null && userInfoBean.getUser().getType().equals("1")) {
            userType = 1;
            shop_info.setVisibility(View.VISIBLE);
            buyer_info.setVisibility(View.GONE);
            title.setText("商铺信息");
            shop_name.setText(userInfoBean.getUser().getName());
            mobile_1.setText(userInfoBean.getUser().getMobile());
            shop_gonggao.setText(userInfoBean.getUser().getNotice());
            shop_lianxiren.setText(userInfoBean.getUser().getContacter());
            // Each digit in sellRetail maps to a label: "1" 内销, "2" 外贸, "3" 小额批发, "4" 零售. A label
            // gets a trailing space only when a higher code is also present. For example, "13"
            // gives "内销 " and then "小额批发", which yields "内销 小额批发". The check is a substring test,
            // so the codes can appear in any order or with separators.
            if (userInfoBean.getUser().getSellRetail().indexOf("1") > -1) {
                if (userInfoBean.getUser().getSellRetail().indexOf("2") > -1 || userInfoBean.getUser().getSellRetail().indexOf("3") > -1 || userInfoBean.getUser().getSellRetail().indexOf("4") > -1) {
                    stringBuffer = stringBuffer + "内销 ";
                } else {
                    stringBuffer = stringBuffer + "内销";
                }
            }
            if (userInfoBean.getUser().getSellRetail().indexOf("2") > -1) {
                if (userInfoBean.getUser().getSellRetail().indexOf("3") > -1 || userInfoBean.getUser().getSellRetail().indexOf("4") > -1) {
                    stringBuffer = stringBuffer + "外贸 ";
                } else {
                    stringBuffer = stringBuffer + "外贸";
                }
            }
            if (userInfoBean.getUser().getSellRetail().indexOf("3") > -1) {
                if (userInfoBean.getUser().getSellRetail().indexOf("4") > -1) {
                    stringBuffer = stringBuffer + "小额批发 ";
                } else {
                    stringBuffer = stringBuffer + "小额批发";
                }
            }
            if (userInfoBean.getUser().getSellRetail().indexOf("4") > -1) {
                stringBuffer = stringBuffer + "零售";
            }

            trade_tv.setText(stringBuffer);

            String qq = userInfoBean.getUser().getQq();
            if (qq == null) {
                qq_kefu1.setText("");
                qq_kefu2.setText("");
                qq_kefu3.setText("");
            } else {
                // The number of commas gives the number of QQ entries: 0 commas fills one field, 1
                // fills two, 2 fills three. With more than two commas, none of the fields is set.
                int counts = countToken(qq, ",");
                if (counts == 0) {
                    qq_kefu1.setText(qq);
                } else if (counts == 1) {
                    String[] qq_kefu = userInfoBean.getUser().getQq().split(",");
                    qq_kefu1.setText(qq_kefu[0]);
                    qq_kefu2.setText(qq_kefu[1]);
                } else if (counts == 2) {
                    // The limit of -1 keeps trailing empty strings, so "a,b," still yields three
                    // elements and index 2 exists.
                    String[] qq_kefu = userInfoBean.getUser().getQq().split(",", -1);
                    qq_kefu1.setText(qq_kefu[0]);
                    qq_kefu2.setText(qq_kefu[1]);
                    qq_kefu3.setText(qq_kefu[2]);
                }
            }
            // An empty activity value is shown as empty; any other value, null included, is passed
            // to setText directly.
            if ("".equals(userInfoBean.getUser().getActivePoints())) {
                shop_trading_volume_tv.setText("");
            } else {
                shop_trading_volume_tv.setText(userInfoBean.getUser().getActivePoints());
            }
            shop_address.setText(userInfoBean.getUser().getShopAddress());
            weixinhao.setText(userInfoBean.getUser().getWeixin());
            zuojihao.setText(userInfoBean.getUser().getTel());
            shop_boss.setText(userInfoBean.getUser().getOperator());
            contacterMobile.setText(userInfoBean.getUser().getContacterMobile());

            user_IDCard_tv.setText(userInfoBean.getCertificateno());//实名认证

        } else {
            userType = 2;
            shop_info.setVisibility(View.GONE);
            buyer_info.setVisibility(View.VISIBLE);
            title.setText("我的资料");
            loginid.setText(userInfoBean.getUser().getLoginId());
            mobile_0.setText(userInfoBean.getUser().getMobile());
            // The bind prompt appears only when no mobile came back and User.mobileStatus is
            // false. Tapping the text then opens BindMobileActivity.
            if (mobile_0.getText().toString().length() == 0 && !User.mobileStatus) {
                mobile_0.setText("未绑定手机，去绑定");
                mobile_0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent pre_bind_mobile = new Intent(MyInfoActivity.this, BindMobileActivity.class);
                        startActivity(pre_bind_mobile);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            }

            name.setText(userInfoBean.getUser().getNick());
            if (userInfoBean.getUser().getName() == null) {
                email.setText("");
            } else {
                email.setText(userInfoBean.getUser().getName());
            }
            // Server sex "1" shows 女 and "0" shows 男. Any other non-null value leaves the layout's
            // text unchanged.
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
            // isUserLessee decides which real-name pair of rows stays visible. Verified users see
            // their name and certificate number; others see the "去认证" entry.
            if (userInfoBean.isUserLessee()) {
                line_shiming.setVisibility(View.GONE);
                shimingrenzhen_liner.setVisibility(View.GONE);
                //已经实名认证
                shiming_name_tv.setText(userInfoBean.getRealName());
                ID_card_tv.setText(userInfoBean.getCertificateno());
            } else {
                line_reallName.setVisibility(View.GONE);
                shiming_name_liner.setVisibility(View.GONE);
                //未实名认证
                shimingrenzhen_tv.setText("去认证");
            }
        }
    }

    private void initListener() {
        //实名认证
        shimingrenzhen_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row that opens ModifyInformation sets a different INTENT_FLAG first. That
                // value is what ModifyBroadcast later uses to route the returned data, so the code
                // and the extra name read in onReceive must stay in step.
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 14;
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // 交易记录
        shop_trading_volume_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoActivity.this, TradingDetailsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //交易类型
        trade_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                INTENT_FLAG = 101;
                Intent intent = new Intent(MyInfoActivity.this, TradeTypeActivity.class);
                // The current label text is passed to the editor. Flag 101's receiver branch
                // writes the returned sellRetail string into trade_tv as received, without setUI's
                // label mapping.
                intent.putExtra("trade_type", trade_tv.getText().toString());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //商铺地址
        shop_address_liner.setEnabled(false);
        shop_address_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the address editor when the address text is non-empty; otherwise it
                // shows an error toast.
                if (!shop_address.getText().equals("") && shop_address.getText().length() != 0) {
                    Intent intent = new Intent(MyInfoActivity.this, ChangeShopAddress.class);
                    intent.putExtra("shopaddress", shop_address.getText().toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    com.jallatix.utils.DefaultToast.shortToastImage(x.app(), "当前商铺异常", 2);
                }
            }
        });
        //修改头像
        setPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only if CAMERA is already granted. Otherwise the permission is
                // requested with request code 1 and nothing else happens in that tap.
                if (ContextCompat.checkSelfPermission(MyInfoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    GalleryConfig galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // 图片加载框架
                            .iHandlerCallBack(iHandlerCallBack)     // 选图结果回调
                            .provider(getString(R.string.provider))   // provider
                            .pathList(path)                         // 记录已选的图片
                            .multiSelect(false)                      // 单选
                            .multiSelect(false, 9)   // 单选，多选数量 9
                            .maxSize(9)                             // 多选数量
                            .crop(true)                             // 开启裁剪
                            .isShowCamera(true)                     // 显示相机按钮
                            .filePath("/sampleapp/Pictures")     // 图片存放路径
                            .build();
                    // Picker results arrive at iHandlerCallBack, whose onSuccess starts the
                    // upload.
                    GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(MyInfoActivity.this);
                } else {
                    ActivityCompat.requestPermissions(MyInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }


            }
        });
        //修改商铺名
        shop_name_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 12;
                if (userInfoBean.getUser().getContacter() == null) {
                    intent.putExtra("shop_name", "");
                }
                intent.putExtra("shop_name", userInfoBean.getUser().getName());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        lianxiren_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 9;
                if (userInfoBean.getUser().getContacter() == null) {
                    intent.putExtra("contacter", "");
                }
                intent.putExtra("contacter", userInfoBean.getUser().getContacter());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        lianxiren_phone_liner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                INTENT_FLAG = 10;
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                if (userInfoBean.getUser().getContacterMobile() == null) {
                    intent.putExtra("contacterMobile", "");
                }
                intent.putExtra("contacterMobile", userInfoBean.getUser().getContacterMobile());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        sex_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INTENT_FLAG is set to 5 after the dialog is shown, but the dialog is
                // asynchronous, so the flag is already 5 before the user picks and modifyData's
                // callback checks it.
                setSex_select();
                INTENT_FLAG = 5;
            }
        });
        birthdate_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh TimePopupWindow is built and shown starting at today's date.
                // setBirth_date is called again after showing, which replaces pwTime with another
                // new, unshown popup.
                setBirth_date();
                pwTime.showAtLocation(birthdate_select, Gravity.BOTTOM, 0, 0, new Date());
                INTENT_FLAG = 6;
                setBirth_date();
            }
        });
        product_gonggao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 1;
                intent.putExtra("product_gonggao", userInfoBean.getUser().getNotice());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        qq_keyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 2;
                String qqNum = userInfoBean.getUser().getQq();
                if (qqNum == null) {
                    intent.putExtra("qq_keyu", "");
                }
                intent.putExtra("qq_keyu", qqNum);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        weixin_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 3;
                if (userInfoBean.getUser().getWeixin() == null) {
                    intent.putExtra("weixin_number", "");
                }
                intent.putExtra("weixin_number", userInfoBean.getUser().getWeixin());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        shop_zuojinumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 4;
                if (userInfoBean.getUser().getTel() == null) {
                    intent.putExtra("shop_zuojinumber", "");
                }
                intent.putExtra("shop_zuojinumber", userInfoBean.getUser().getTel());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 7;
                if (userInfoBean.getUser().getNick() == null) {
                    intent.putExtra("nick", "");
                }
                intent.putExtra("nick", userInfoBean.getUser().getNick());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        safeMobile_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), SafeMobileModify.class);
                INTENT_FLAG = 8;
                intent.putExtra("phone", userInfoBean.getUser().getMobile());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        safeMobile_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(x.app(), ModifyInformation.class);
                INTENT_FLAG = 11;
                intent.putExtra("phone", userInfoBean.getUser().getMobile());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    //数据请求
    private void getData() {
        // Fetches the full profile for User.uuid. Success parses it into userInfoBean and calls
        // setUI; a network error toasts and closes the activity one second later.
        String getUserInfo = MyString.APP_SERVER_PATH + "login/getUserInfo.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(getUserInfo, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A session error is detected by the text "sessionId参数" appearing after the first
                // character of the body. In that case the screen goes to login without parsing.
                if (result.indexOf("sessionId参数") > 0) {
                    toIntent();
                    return;
                }
                loading_view.setVisibility(View.GONE);
                userInfoBean = JSON.parseObject(result, UserInfoBean.class);
                setUI();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(MyInfoActivity.this, "网络错误");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }, 1000);
            }
        });
    }

    private void toIntent() {
        // The one-second delay lets any toast show before the login screen opens. This activity is
        // not finished here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSex_select() {
        // Preselects 男 (index 0) only when the current text is exactly 男. Empty or any other text
        // preselects 女 (index 1).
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
            public void onClick(DialogInterface dialog, int which) {
                // The choice is sent only when it differs from the shown text. The index `which`
                // is passed as the new sex value.
                if (!sexArry[which].equals(sex.getText().toString().trim())) {
                    modifyData("sex", String.valueOf(which));
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 设置生日控件
     */
    private void setBirth_date() {
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // The picker spans 1900 to 2020. Future dates are rejected separately in onTimeSelect.
        pwTime.setRange(1900, 2020);
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                timeF = getTimeF(date);
                //获取当前时间
                int nowDate = Integer.valueOf(getTimeF(new Date()).replace("-", ""));
                if (Integer.valueOf(timeF.replace("-", "")) > nowDate) {
                    DefaultToast.shortToast(MyInfoActivity.this, "不能大于当前时间");
                    timeF = "";
                } else if (!timeF.equals(birth_date.getText().toString())) {
                    modifyData("birth", timeF);
                }

            }
        });
    }

    /**
     * Posts uuid plus one field, with nature as the key and type as the value. On a "true"
     * response it updates the sex or birth view, and INTENT_FLAG 5 or 6 decides which. The overlay
     * is hidden on every outcome.
     */
    public void modifyData(String nature, String type) {
        String modifUserInfo = MyString.APP_SERVER_PATH + "login/updateUserInfo.htm";
        map.clear();
        loading_view.setVisibility(View.VISIBLE);
        map.put("uuid", User.uuid);
        map.put(nature, type);
        XUtilsHttp.Post(modifUserInfo, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // toIntent is scheduled here but the method does not return, so the success check
                // below still runs.
                if (result.indexOf("sessionId参数") > 0) {
                    toIntent();
                }
                if (result.indexOf("true") > 0) {
                    DefaultToast.shortToast(MyInfoActivity.this, "修改成功");
                    if (INTENT_FLAG == 5) {
                        // Mirrors the dialog indices: 1 shows 女, anything else shows 男.
                        if (Integer.valueOf(type) == 1) {
                            sex.setText("女");
                        } else {
                            sex.setText("男");
                        }
                    } else if (INTENT_FLAG == 6) {
                        birth_date.setText(type);
                    }
                } else {
                    DefaultToast.shortToast(MyInfoActivity.this, "修改失败");
                }
                loading_view.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(MyInfoActivity.this, "网络错误");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(modifBroadcast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setHandler() {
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

    IHandlerCallBack iHandlerCallBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the last picked path is kept, replacing any earlier selection. An empty or null
            // result shows a toast and uploads nothing.
            if (photoList != null && photoList.size() > 0) {
                path.clear();
                path.add(photoList.get(photoList.size() - 1));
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

    private void upLoad() {
        // With nothing to upload, the code goes straight to submitPhoto, which then re-submits the
        // current avatar.
        if (path.size() == 0) {
            mHandler.sendEmptyMessage(1);
        } else {
            String uploadImg = path.get(0);
            // The path returned by PictureUtil.saveSmall is the file that is sent, under the form
            // key "a".
            uploadImg = PictureUtil.saveSmall(uploadImg);
            loading_view.setVisibility(View.VISIBLE);
            map.clear();
            map.put("a", new File(uploadImg));
            XUtilsHttp.UpLoadFile(MyString.server("http://upload3.example/upload/UploadServlet?fourpages=1"), map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // Strips the script wrapper the upload server puts around its reply, leaving
                    // JSON text. The new image address is then read from its "pic3" key.
                    String upUrl = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "").replace("'</script>", "");
                    try {
                        JSONObject json = new JSONObject(upUrl);
                        uploadUrl = json.getString("pic3");
                    } catch (JSONException e) {
                        e.printStackTrace();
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

    /**
     * 提交头像地址给后台，没有新上传的地址时使用当前头像
     */
    private void submitPhoto() {
        String url = MyString.APP_SERVER_PATH + "login/lessee/modifyPhoto.htm";
        map.clear();
        map.put("uuid", User.uuid);
        // Falls back to User.avatar when no upload address is set, so the request always carries a
        // photo value.
        if (uploadUrl == null || uploadUrl.length() <= 0) {
            uploadUrl = User.avatar;
        }
        map.put("photo", uploadUrl);
        XUtilsHttp.Post(url, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading_view.setVisibility(View.GONE);
                // On "success" the new address becomes User.avatar and is saved under the "avatar"
                // preference key. This keeps the in-memory and stored avatar in step before the
                // view is rebound.
                if (result.indexOf("success") > 0) {
                    User.avatar = uploadUrl;
                    SPUtils.put(x.app(), "avatar", uploadUrl);
                    DefaultToast.shortToast(MyInfoActivity.this, "修改信息成功");
                    String faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(User.avatar), "500");
                    x.image().bind(info_img, faceImg, imageOptions);
                } else {
                    DefaultToast.shortToast(MyInfoActivity.this, "修改信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DefaultToast.shortToast(MyInfoActivity.this, "修改信息失败");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * safeMobie and userType are set in setUI. Both hold their values from the last profile that
     * was loaded.
     */
    public static String safeMobie;
    public static int userType;
    TimePopupWindow pwTime;

    /**
     * 将Date类型转为yyyy-MM-dd格式并返回
     */
    public static String getTimeF(Date date) {
        // A new formatter is built on each call, using the default locale and time zone. Calling
        // this from a loop is fine, but each call allocates.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 接收从修改资料页面返回的数据，然后更新到当前页面
     */
    public class ModifyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The branch is chosen by INTENT_FLAG, not by anything in the intent, so the flag set
            // by the last tapped row decides which extras are read. Each branch updates both the
            // bean and the view, so later edits start from the new value.
            if (INTENT_FLAG == 1) {
                String new_shop_gpnggao = intent.getStringExtra("new_prodyct_gonggao");
                shop_gonggao.setText(new_shop_gpnggao);
                userInfoBean.getUser().setNotice(new_shop_gpnggao);
            } else if (INTENT_FLAG == 2) {
                String new_qq1 = intent.getStringExtra("new_qqkefu1");
                String new_qq2 = intent.getStringExtra("new_qqkefu2");
                String new_qq3 = intent.getStringExtra("new_qqkefu3");
                qq_kefu1.setText(new_qq1);
                qq_kefu2.setText(new_qq2);
                qq_kefu3.setText(new_qq3);
                // The three QQ fields are stored joined by commas, in the same format setUI splits
                // with countToken.
                userInfoBean.getUser().setQq(new_qq1 + "," + new_qq2 + "," + new_qq3);
            } else if (INTENT_FLAG == 3) {
                String new_weixinhao = intent.getStringExtra("new_weixinhao");
                weixinhao.setText(new_weixinhao);
                userInfoBean.getUser().setWeixin(new_weixinhao);
            } else if (INTENT_FLAG == 4) {
                String new_zuojihao = intent.getStringExtra("new_zuojihao");
                userInfoBean.getUser().setTel(new_zuojihao);
                zuojihao.setText(new_zuojihao);
            } else if (INTENT_FLAG == 7) {
                String new_nick = intent.getStringExtra("new_nick");
                userInfoBean.getUser().setNick(new_nick);
                name.setText(new_nick);
            } else if (INTENT_FLAG == 9) {
                String new_lianxiren = intent.getStringExtra("lianxiren");
                userInfoBean.getUser().setContacter(new_lianxiren);
                shop_lianxiren.setText(new_lianxiren);
            } else if (INTENT_FLAG == 10) {
                String new_lianxirenphone = intent.getStringExtra("lixiarenshouji");
                userInfoBean.getUser().setContacterMobile(new_lianxirenphone);
                contacterMobile.setText(new_lianxirenphone);
            } else if (INTENT_FLAG == 8) {
                String new_safemobie1 = intent.getStringExtra("new_safemobie1");
                userInfoBean.getUser().setMobile(new_safemobie1);
                mobile_0.setText(new_safemobie1);
            } else if (INTENT_FLAG == 11) {
                String new_safemobie2 = intent.getStringExtra("new_safemobie2");
                userInfoBean.getUser().setMobile(new_safemobie2);
                mobile_1.setText(new_safemobie2);
            } else if (INTENT_FLAG == 12) {
                String new_shopname = intent.getStringExtra("shop_name");
                userInfoBean.getUser().setName(new_shopname);
                shop_name.setText(new_shopname);
            } else if (INTENT_FLAG == 14) {
                // After verification, the "go verify" row and its divider are hidden and the name
                // and certificate rows are shown, the reverse of setUI's unverified layout.
                shimingrenzhen_liner.setVisibility(View.GONE);
                line_shiming.setVisibility(View.GONE);
                shiming_name_liner.setVisibility(View.VISIBLE);
                line_reallName.setVisibility(View.VISIBLE);
                String reallName = intent.getStringExtra("reallName");
                String IDCard = intent.getStringExtra("IDCard");

                userInfoBean.setRealName(reallName);
                userInfoBean.setCertificateno(IDCard);
                ID_card_tv.setText(IDCard);
                shiming_name_tv.setText(reallName);
            } else if (INTENT_FLAG == 101) {
                String sellRetail = intent.getStringExtra("sellRetail");
                userInfoBean.getUser().setSellRetail(sellRetail);
                trade_tv.setText(sellRetail);
            }
        }

    }

    /**
     * 统计字符串中token出现的次数
     *
     * @param str
     * @param token
     * @return
     */
    public static int countToken(String str, String token) {
        int count = 0;
        // Counts non-overlapping matches by cutting the string just after each match. For example,
        // "a,b,c" with "," gives 2, and a string with no comma gives 0.
        while (str.indexOf(token) != -1) {
            count++;
            str = str.substring(str.indexOf(token) + token.length());
        }
        return count;
    }

    @Override
    public void onBackPressed() {
        // Finishes with the slide-right animation that the other close paths also use.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
