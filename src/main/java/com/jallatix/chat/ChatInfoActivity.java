/*
 * Shows another chat participant's profile and lets the viewer act on that contact: edit a friend
 * label, add or remove them from the blacklist, or delete them as a friend. onCreate reads the
 * launching intent and requests the profile. For a viewer of type "1" looking at someone else, it
 * also requests the blacklist. The two requests answer independently, and each one updates only
 * its own views. The parsed profile is kept in uInfo, and the blacklist and delete buttons act
 * only once it holds a user. Blacklist and delete changes ask for confirmation in a dialog, while
 * the label save posts directly.
 */
package com.jallatix.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jallatix.chat.model.BlakListItem;
import com.jallatix.chat.model.userInfo;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.goodsstore.StoreDetailViewActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.models.myCustomer;
import com.jallatix.utils.CircleImageView;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.jallatix.utils.XutilsCallBack;
import com.yunzhonggou.yiwukan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils annotations name this screen's layout and the view each field is bound to. onCreate
 * reads these fields right after super.onCreate, so the binding must already be done by then.
 */
@ContentView(R.layout.activity_chat_info_layout)
public class ChatInfoActivity extends BaseActivity {
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_my_info_img)
    private CircleImageView info_img;
    @ViewInject(R.id.activity_my_info_name)
    private TextView name;
    @ViewInject(R.id.activity_my_info_name_arrow)
    private ImageView name_txt_arr;
    @ViewInject(R.id.activity_my_info_phone)
    private TextView phone;
    @ViewInject(R.id.activity_my_info_gh)
    private TextView gh;
    @ViewInject(R.id.activity_my_info_gh_layout)
    private LinearLayout gh_layout;
    @ViewInject(R.id.activity_my_info_address)
    private TextView address;
    @ViewInject(R.id.activity_my_info_area)
    private TextView area;
    @ViewInject(R.id.activity_my_info_loginid)
    private TextView userType;
    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    @ViewInject(R.id.activity_my_info_address_layout)
    private LinearLayout address_layout;
    @ViewInject(R.id.activity_my_info_area_layout)
    private LinearLayout area_layout;
    @ViewInject(R.id.activity_my_info_name_txt)
    private TextView name_txt;
    @ViewInject(R.id.activity_my_info_phone_layout)
    private LinearLayout phone_layout;
    @ViewInject(R.id.activity_my_info_nick_layout)
    private LinearLayout nick_layout;
    @ViewInject(R.id.activity_my_info_set_nick)
    private EditText set_nick;
    @ViewInject(R.id.activity_my_info_save_nick)
    private Button save_nick;
    @ViewInject(R.id.activity_my_info_area_inblack) //加入黑名单
    private Button inBlack;
    @ViewInject(R.id.activity_my_info_area_outblack) //移除黑名单
    private Button outBlack;
    @ViewInject(R.id.activity_my_info_delete)
    private Button delteInfo;
    /**
     * Set from the "isKefu" intent extra. When true, onCreate hides the nickname editor.
     */
    private boolean isKefu ;
    /**
     * Id of the profile being shown, taken from the "userId" extra. onCreate calls equals on it
     * directly, so the launching intent must supply it.
     */
    private String userId;
    myCustomer myCustomer;
    /**
     * Label passed in by the caller. It is copied into the editor only when isHaveLabel is also
     * true.
     */
    private String userNick;
    private boolean isHaveLabel;
    /**
     * Until the profile request answers, this holds the empty instance created here, not server
     * data. The click handlers also check getUser(), which is null on the empty instance.
     */
    private userInfo uInfo = new userInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("个人资料");
        // All four values come from the intent. The two booleans default to false when the extra
        // is absent.
        userId = getIntent().getStringExtra("userId");
        userNick = getIntent().getStringExtra("userNick");
        isKefu = getIntent().getBooleanExtra("isKefu",false);
        isHaveLabel = getIntent().getBooleanExtra("isHaveLabel",false);

        // The overlay stays up until the profile callback hides it, on success or on error.
        loading_view.setVisibility(View.VISIBLE);
        // Both branches request the profile. The only difference is that the kefu flag also hides
        // the nickname editor.
        if (isKefu){
            getData();
            nick_layout.setVisibility(View.GONE);
        }else {
            getData();
        }
        // The label editor is hidden for the viewer's own profile and for the fixed id
        // "jallatix_1107701". getData also relabels that id.
        if (User.userId.equals(userId) || userId.equals("jallatix_1107701")) {
            //判断是否是自己，或是否是系统通知
            nick_layout.setVisibility(View.GONE);
        }
        if (userNick != null && isHaveLabel) {
            set_nick.setText(userNick);
        }

        // The watcher is attached after the prefill above, so that initial setText does not reveal
        // the save button. Any later edit shows it, even one that restores the original text.
        set_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                save_nick.setVisibility(View.VISIBLE);
            }
        });
        save_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNick();
            }
        });
        // Only a viewer of type "1" looking at someone else gets a blacklist lookup. Every other
        // case hides both blacklist buttons at once through state 3.
        if ("1".equals(User.userType) && !userId.equals(User.userId)) {
            indexBlack(userId);
        } else {
            statusBlack(3);
        }
        inBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While uInfo is still the empty placeholder, getUser() is null and the tap does
                // nothing. The same holds after a response that parsed without a user.
                if (uInfo != null && uInfo.getUser() != null){
                    gotoBlack(0, uInfo);
                }
            }
        });
        outBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uInfo != null && uInfo.getUser() != null){
                    gotoBlack(1, uInfo);
                }
            }
        });
        // Delete is offered only on someone else's profile; on one's own it keeps its layout
        // visibility.
        if (!userId.equals(User.userId)){
            delteInfo.setVisibility(View.VISIBLE);
        }
        delteInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uInfo != null && uInfo.getUser() != null){
                    deletInfo();
                }
            }
        });
    }

    /**
     * 删除联系人确认框
     */
    private void deletInfo() {
        // Builds the same alert layout that gotoBlack uses. Tapping outside the dialog or pressing
        // back closes it without deleting.
        final Dialog exitShowDialog = new Dialog(ChatInfoActivity.this,R.style.dialog);
        LayoutInflater exitLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = exitLayoutInflater.inflate(R.layout.alterdialog_layout,null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        TextView tView = (TextView) v.findViewById(R.id.alter_dialog_title);
        tView.setText("提示");

        TextView contentView = (TextView) v.findViewById(R.id.alter_dialog_content);
        contentView.setText("确认删除联系人");

        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the user id from the loaded profile, not by the intent's userId. The
                // click handler that opens this dialog has already checked that getUser() is
                // non-null.
                deleteUser(uInfo.getUser().getUserId());
                exitShowDialog.dismiss();
            }
        });

        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();
    }
    /**
     * 根据ID删除用户
     *
     * @param userId
     */
    private void deleteUser(String userId) {

        // map is not a local variable here. It is cleared first so that keys from an earlier
        // request are not sent again with this one.
        map.clear();
        map.put("uuid", User.uuid);
        map.put("friendId", userId);
        String DataAPI = MyString.APP_SERVER_PATH + "login/message/deleteFriend.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                // Success means "true" appears somewhere after the first character of the raw
                // response. The JSON is not parsed.
                if (result.indexOf("true") > 0) {
                    DefaultToast.shortToast(x.app(), "删除成功");
                    // After a delete, opens the main index with the extra "address" set to 1. It
                    // then finishes this screen so the deleted contact's profile is not returned
                    // to.
                    Intent intent = new Intent(ChatInfoActivity.this,MainIndexActivity.class);
                    intent.putExtra("address",1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                } else {
                    DefaultToast.shortToast(x.app(), "删除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                DefaultToast.shortToast(x.app(), "删除失败");
            }
        });
    }

    /**
     * 判断是否是黑名单
     */
    private void indexBlack(String userId) {
        // Fetches the viewer's whole blacklist, sending only uuid, and then checks whether userId
        // is in it.
        String path = MyString.APP_SERVER_PATH + "login/message/getblacklist.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(path, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Two checks must pass: "SUCCESS" must appear in the raw text, and the parsed
                // message must equal "SUCCESS" exactly. If either fails, both buttons are hidden
                // and a failure toast appears.
                if (result.indexOf("SUCCESS") > 0) {
                    BlakListItem blakListItem = JSON.parseObject(result, BlakListItem.class);
                    if ("SUCCESS".equals(blakListItem.getMessage())) {
                        // Collects every blacklisted user id. If userId is among them, state 1
                        // shows the remove button; otherwise state 0 shows the add button.
                        ArrayList<String> otherIds = new ArrayList<String>();
                        for (int i = 0; i < blakListItem.getData().getBlackSet().size(); i++) {
                            otherIds.add(blakListItem.getData().getBlackSet().get(i).getUserId());
                        }
                        if (otherIds.contains(userId)) {
                            statusBlack(1);
                        } else {
                            statusBlack(0);
                        }
                    } else {
                        statusBlack(3);
                        DefaultToast.shortToast(ChatInfoActivity.this, "获取黑名单失败");
                    }
                } else {
                    statusBlack(3);
                    DefaultToast.shortToast(ChatInfoActivity.this, "获取黑名单失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or server error is handled like a failed lookup: both buttons are
                // hidden.
                super.onError(ex, isOnCallback);
                statusBlack(3);
                DefaultToast.shortToast(ChatInfoActivity.this, "获取黑名单失败");
            }
        });

    }

    /**
     * Maps a blacklist state onto the two buttons. 0 shows only add, 1 shows only remove, and any
     * other value, such as the 3 used in this class, hides both.
     */
    private void statusBlack(int type) {
        if (type == 0) {
            inBlack.setVisibility(View.VISIBLE);
            outBlack.setVisibility(View.GONE);
        } else if (type == 1) {
            inBlack.setVisibility(View.GONE);
            outBlack.setVisibility(View.VISIBLE);
        } else {
            inBlack.setVisibility(View.GONE);
            outBlack.setVisibility(View.GONE);
        }

    }

    /**
     * Confirmation dialog for a blacklist change. Type 0 asks to add and confirming calls setBlack
     * with mInfo. Any other type asks to remove and calls deletBlack with the uInfo field. Both
     * callers in this class pass uInfo, so both paths use the same profile.
     */
    public void gotoBlack(final int type, final userInfo mInfo) {
        final Dialog exitShowDialog = new Dialog(this, R.style.dialog);
        LayoutInflater exitLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = exitLayoutInflater.inflate(R.layout.alterdialog_layout, null);
        exitShowDialog.setContentView(v);
        exitShowDialog.setCanceledOnTouchOutside(true);
        exitShowDialog.setCancelable(true);
        TextView tView = (TextView) v.findViewById(R.id.alter_dialog_title);
        tView.setText("提示");
        TextView content = (TextView) v.findViewById(R.id.alter_dialog_content);
        if (type == 0) {
            content.setText("确认加入黑名单");
        } else {
            content.setText("确认移除黑名单");
        }
        Button alterDialog_sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        alterDialog_sureButton.setText("确定");
        alterDialog_sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    setBlack(mInfo);
                } else {
                    deletBlack(uInfo);
                }
                // The dialog closes as soon as the request starts. The outcome appears later as a
                // toast and a button change.
                exitShowDialog.dismiss();
            }
        });

        Button alterDialog_cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        alterDialog_cancelButton.setText("取消");
        alterDialog_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitShowDialog.dismiss();
            }
        });
        exitShowDialog.show();
    }

    /**
     * The parameter shadows the uInfo field. Removal is keyed by the profile's user id plus the
     * viewer's uuid.
     */
    private void deletBlack(userInfo uInfo) {
        String deletePath = MyString.APP_SERVER_PATH + "login/message/deleteblack.htm";
        // The overlay is hidden again in both callbacks.
        loading_view.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("otherUserId", uInfo.getUser().getUserId());
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(deletePath, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // On success the buttons switch to state 0 so the user can be added again. On
                // failure the button state is left as it was.
                if (result.indexOf("SUCCESS") > 0) {
                    statusBlack(0);
                    DefaultToast.shortToast(ChatInfoActivity.this, "移除成功");
                } else {
                    DefaultToast.shortToast(ChatInfoActivity.this, "移除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                DefaultToast.shortToast(ChatInfoActivity.this, "服务器异常");
            }
        });
    }

    /**
     * Sends the loaded profile's photo, shop name and user id, with the shop name sent under the
     * key "nick".
     */
    private void setBlack(userInfo uInfo) {
        loading_view.setVisibility(View.VISIBLE);
        String setPath = MyString.APP_SERVER_PATH + "login/message/setblacklist.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("avatar", uInfo.getUser().getPhoto());
        map.put("nick", uInfo.getUser().getShopName());
        map.put("otherUserId", uInfo.getUser().getUserId());
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(setPath, map, new XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                if (result.indexOf("SUCCESS") > 0) {
                    // On success state 1 swaps in the remove button.
                    statusBlack(1);
                    DefaultToast.shortToast(ChatInfoActivity.this, "加入成功");
                } else {
                    DefaultToast.shortToast(ChatInfoActivity.this, "加入失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error only the overlay is hidden. There is no toast, and the buttons keep
                // their state.
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Saves the label typed in the editor as friendLabel for the intent's userId, not for the
     * loaded profile's id.
     */
    private void updateNick() {
        loading_view.setVisibility(View.VISIBLE);
        map.clear();
        map.put("uuid", User.uuid);
        map.put("friendId", userId);
        map.put("friendLabel", set_nick.getText().toString().trim());
        String DataAPI = MyString.APP_SERVER_PATH + "login/message/modifyFriendLabel.htm";
        XUtilsHttp.Post(DataAPI, map, new XutilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                loading_view.setVisibility(View.GONE);
                // A response mentioning the sessionId parameter is treated as an expired login,
                // and LoginActivity opens with isLogin false. This screen stays underneath.
                if (result.indexOf("sessionId参数") > 0) {
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    intent.putExtra("isLogin", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (result.indexOf("true") > 0) {
                    save_nick.setVisibility(View.GONE);
                    DefaultToast.shortToast(ChatInfoActivity.this, "修改成功");
                    Intent it = new Intent();
                    it.putExtra("nick", set_nick.getText().toString());
                    it.setAction("update_nick");
                    sendBroadcast(it);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the profile for userId. The parsed userInfo is stored in uInfo, which is what enables
     * the blacklist and delete buttons, and its data fills the views.
     */
    private void getData() {
        String url = MyString.APP_SERVER_PATH + "userInfo.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        XUtilsHttp.Post(url, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {


                // The login redirect does not stop this method. The checks below still run on the
                // same text.
                if (result.indexOf("sessionId参数")>0){
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    intent.putExtra("isLogin", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // The response is parsed only when "user" appears anywhere in it. Otherwise the
                // only effect is hiding the overlay.
                if (result.indexOf("user")>-1) {
                    final userInfo info = JSON.parseObject(result, userInfo.class);
                    // uInfo is replaced before the null check, so a null parse result also
                    // disables the action buttons.
                    uInfo = info;
                    if (info != null) {
                        // A non-empty operator login name marks a customer-service profile. In
                        // that case the work-number row is shown, and the name falls back to the
                        // operator's real name when the shop name is empty.
                        if (info.getOperator() != null && info.getOperator().getLoginName().length() > 0) { //客服
                            // Quotes are removed from the photo path before it is turned into an
                            // image path and resized with "500". If the load fails, Glide shows
                            // the default face image instead.
                            String faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(info.getUser().getPhoto().replaceAll("\"", "")), "500");
                            Glide.with(x.app()).load(faceImg).error(R.mipmap.userinfo_faceimg_bg).centerCrop().into(info_img);
                            gh_layout.setVisibility(View.VISIBLE);
                            gh.setText(info.getOperator().getLoginName());
                            phone.setText(info.getUser().getMobile());
                            // Only numbers longer than six characters become tappable. The DIAL
                            // intent opens the dialer with the number filled in but does not place
                            // the call. In this branch the listener sits on the phone text itself.
                            if (info.getUser().getMobile().length() > 6) {
                                phone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                                Uri.parse("tel:" + info.getUser().getMobile()));
                                        startActivity(phoneIntent);
                                    }
                                });
                            }
                            name_txt.setText("姓名");
                            userType.setText("客服");
                            if (info.getUser().getShopName().length() == 0) {
                                name.setText(info.getOperator().getRealName());
                            } else {
                                name.setText(info.getUser().getShopName());
                            }
                        } else {
                            String faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(info.getUser().getPhoto().replaceAll("\"", "")), "500");
                            Glide.with(x.app()).load(faceImg).error(R.mipmap.userinfo_faceimg_bg).centerCrop().into(info_img);
                            // For ordinary users, an empty shop name falls back to showing the raw
                            // user id.
                            if (info.getUser().getShopName().length() == 0) {
                                name.setText(info.getUser().getUserId());
                            } else {
                                name.setText(info.getUser().getShopName());
                            }
                            phone.setText(info.getUser().getMobile());
                            if (info.getUser().getMobile().length()>6) {
                                // In this branch the whole phone row is tappable, not just the
                                // text.
                                phone_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                                Uri.parse("tel:" + info.getUser().getMobile()));
                                        startActivity(phoneIntent);
                                    }
                                });
                            }
                            // The type code picks the labels and extra rows. "0" hides the phone
                            // row, "1" shows the shop address and a tappable shop name, and "3"
                            // and "4" show the area list. Other codes keep the layout defaults.
                            if (info.getUser().getType().equals("0")) {//采购商
                                phone_layout.setVisibility(View.GONE);
                                userType.setText("采购商");
                                name_txt.setText("昵称");

                            } else if (info.getUser().getType().equals("1")) {//经营户
                                userType.setText("经营户");
                                name_txt.setText("商铺名称");
                                name.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the shop page only when the profile has a shopId.
                                        // The id is passed along with the fixed extras "shopurl"
                                        // and "isAdvert".
                                        if (info.getUser().getShopId() != null) {
                                            Intent intent = new Intent(ChatInfoActivity.this, StoreDetailViewActivity.class);
                                            intent.putExtra("shopurl", "fchl");
                                            intent.putExtra("isAdvert", true);
                                            intent.putExtra("shopid", info.getUser().getShopId());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                        }
                                    }
                                });
                                name_txt_arr.setVisibility(View.VISIBLE);
                                address_layout.setVisibility(View.VISIBLE);
                                address.setText(info.getUser().getShopAddress());

                            } else if (info.getUser().getType().equals("3")) {//快递专员
                                userType.setText("快递专员");
                                name_txt.setText("昵称");
                                area_layout.setVisibility(View.VISIBLE);
                                // quyu is passed straight to getQUYU, so it must be non-null.
                                // Unknown codes in it are dropped from the text.
                                String QY = getQUYU(info.getUser().getQuyu()); //区域
                                area.setText(QY);
                            }else if (info.getUser().getType().equals("4")) { //客服
                                name_txt.setText("姓名");
                                userType.setText("客服");
                                area_layout.setVisibility(View.VISIBLE);
                                String QY = getQUYU(info.getUser().getQuyu()); //区域
                                area.setText(QY);
                            }
                            // This fixed id overrides whatever type label was set above. It is the
                            // same id that onCreate excludes from label editing.
                            if (userId.equals("jallatix_1107701")) { //特殊处理
                                userType.setText("咚咚客服");
                            }
                        }
                    }
                }

                // The overlay is hidden on every success path, including responses without "user".
                loading_view.setVisibility(View.GONE);


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loading_view.setVisibility(View.GONE);
                    }
        });
    }

    /**
     * Turns a comma-separated list of area codes into readable area names. Each token is matched
     * by substring against a fixed list, checked in order, and the first match wins. When the
     * token has "_" after its first character, the part after the first "_" is appended as a floor
     * number. Tokens that match no code are dropped.
     */
    private String getQUYU(String market) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();

        String[] resluts = market.split(",");
        for (int i = 0;i <resluts.length;i++){
            // "10011" must be tested before "1001". Any token containing "10011" also contains
            // "1001", so the other order would give it the wrong name.
            if (resluts[i].indexOf("10011") >=0) {
                String result = "";
                // Example: "1003_2" gives "商贸城二区2楼", while "1003" alone gives "商贸城二区".
                if (resluts[i].indexOf("_") > 0) {
                    result = "商贸城一区东" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "商贸城一区东";
                }
                treeMap.put(resluts[i], result);
            } else if (resluts[i].indexOf("1001") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "商贸城一区" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "商贸城一区";
                }
                treeMap.put(resluts[i], result);
            } else if (resluts[i].indexOf("1003") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "商贸城二区" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "商贸城二区";
                }
                treeMap.put(resluts[i], result);
            } else if (resluts[i].indexOf("1004") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "商贸城三区" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "商贸城三区";
                }
                treeMap.put(resluts[i], result);
            } else if (resluts[i].indexOf("1006") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "商贸城四区" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "商贸城四区";
                }
                treeMap.put(resluts[i], result);
            } else if (resluts[i].indexOf("1007") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "商贸城五区" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "商贸城五区";
                }
                treeMap.put(resluts[i], result);
            }else if (resluts[i].indexOf("1008") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "篁园市场" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "篁园市场";
                }
                treeMap.put(resluts[i], result);
            }else if (resluts[i].indexOf("2011") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "生产资料市场" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "生产资料市场";
                }
                treeMap.put(resluts[i], result);
            }else if (resluts[i].indexOf("2002") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "副食品市场" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "副食品市场";
                }
                treeMap.put(resluts[i], result);
            }else if (resluts[i].indexOf("2003") >= 0) {
                String result = "";
                if (resluts[i].indexOf("_") > 0) {
                    result = "家具市场" + resluts[i].split("_")[1] + "楼";
                } else {
                    result = "家具市场";
                }
                treeMap.put(resluts[i], result);
            }
        }
        // The TreeMap keys are the raw tokens, so names come out in string order of their tokens,
        // and a repeated token appears once. Every name, including the last, is followed by the
        // separator. For example, "1004_3,1001" gives "商贸城一区 ,\t  商贸城三区3楼 ,\t  ", and input with
        // no known code gives "".
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = treeMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(treeMap.get(key)).append(" ,\t  ");

        }
        return sb.toString();
    }
    private void getMyKefu() {
        String url = MyString.APP_SERVER_PATH + "login/customer/myCustomer.htm";
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", User.uuid);
        XUtilsHttp.Post(url, map, new com.jallatix.creditpayment.Utils.XutilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {


                if (result.indexOf("sessionId参数")>0){
                    Intent intent = new Intent(x.app(), LoginActivity.class);
                    intent.putExtra("isLogin", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                if (result.indexOf("operator")>-1) {
                    myCustomer = JSON.parseObject(result, myCustomer.class);
                    String faceImg = MyString.replaceImgSize(MyString.toSelecctImagPath(myCustomer.getOperator().getWorkphoto()), "500");
                    Glide.with(x.app()).load(faceImg).error(R.mipmap.userinfo_faceimg_bg).centerCrop().into(info_img);
                    gh_layout.setVisibility(View.VISIBLE);
                    gh.setText(myCustomer.getOperator().getLoginName());
                    phone.setText(myCustomer.getOperator().getContactTel());
                    if (myCustomer.getOperator().getContactTel().length()>6) {
                        phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                        Uri.parse("tel:" + myCustomer.getOperator().getContactTel()));
                                startActivity(phoneIntent);
                            }
                        });
                    }
                    name_txt.setText("姓名");
                    userType.setText("客服");
                    name.setText(myCustomer.getOperator().getRealName());
                }

                loading_view.setVisibility(View.GONE);


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                name_txt.setText("姓名");
                userType.setText("客服");
                name.setText("");
                DefaultToast.shortToast(ChatInfoActivity.this,"获取客服信息失败");
                loading_view.setVisibility(View.GONE);
            }
        });
    }

}
