/*
 * Builds a screen for sending a payment or receipt request to another user, whose details arrive
 * in the starting intent. The user enters an amount, a date, a note and an optional picture.
 * onCreate shows the counterpart's details and wires up the picture picker, the date popup and the
 * image viewer. toRequest validates the input and posts a message to the handler built in
 * setHandler: message 1 compresses and uploads the chosen picture, stores the returned address in
 * uploadUrl and then sends message 2, which posts the transaction. The path list, timeF and
 * uploadUrl carry state between these steps.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.jallatix.creditpayment.Utils.MyString;
import com.jallatix.creditpayment.Utils.PictureUtil;
import com.jallatix.creditpayment.Utils.XUtilsHttp;
import com.jallatix.creditpayment.Utils.XutilsCallBack;
import com.jallatix.creditpayment.Views.CircleImageView;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.creditpayment.Views.ReboundScrollView;
import com.jallatix.creditpayment.models.loginprocess;
import com.jallatix.waimai.pickerview.TimePopupWindow;
import com.yunzhonggou.yiwukan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发起支付
 */
@ContentView(R.layout.activity_request_pay_layout)
public class RequestPayActivity extends BaseActivity {
    @ViewInject(R.id.activity_request_pay_img)
    private CircleImageView pay_img;
    @ViewInject(R.id.activity_request_pay_name)
    private TextView pay_name;
    @ViewInject(R.id.activity_request_pay_email)
    private TextView pay_email;
    @ViewInject(R.id.activity_request_pay_login)
    private TextView pay_login;
    @ViewInject(R.id.activity_request_pay_company)
    private TextView pay_company;
    @ViewInject(R.id.activity_request_show_pic)
    private TextView show_pic;
    @ViewInject(R.id.activity_request_pay_money)
    private EditText pay_money;
    @ViewInject(R.id.activity_request_pay_time)
    private TextView pay_time;
    @ViewInject(R.id.activity_request_pay_memo)
    private EditText pay_memo;
    @ViewInject(R.id.activity_request_pay_pic)
    private ImageView pay_pic;
    @ViewInject(R.id.layout_top_title)
    private TextView title;
    @ViewInject(R.id.activity_request_style_money)
    private TextView style_money;
    @ViewInject(R.id.removekey)
    private ReboundScrollView removekey;

    @ViewInject(R.id.loading_view)
    private LinearLayout loading_view;
    /**
     * Both viewer launches use this code, and onActivityResult reacts to nothing else.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * The counterpart read from the "user" extra; its userId is submitted as theOtherUserId.
     */
    loginprocess.TransUserListBean user;
    /**
     * "1" selects the payment wording and any other value the receipt wording; the value is sent
     * unchanged to the server and to the success screen.
     */
    String transType;
    TimePopupWindow pwTime;
    /**
     * Selected picture paths; only index 0 is ever read. A non-empty list makes toRequest upload
     * before submitting, and the list is also handed to the picker as its pathList.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * The chosen date as eight digits (yyyyMMdd); an empty value means no valid date and blocks
     * toRequest.
     */
    String timeF = "";
    /**
     * Stays empty when no picture was uploaded, so attachPic is then sent as an empty string.
     */
    String uploadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching the scroll area hides the soft keyboard; returning false still lets the scroll
        // view handle the touch.
        removekey.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (immKeyboard.isActive()) {
                    immKeyboard.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });
        transType = getIntent().getStringExtra("transType");
        if (transType.equals("1")) {
            title.setText("付款申请");
            style_money.setText("付款金额");
        } else {
            title.setText("收款申请");
            style_money.setText("收款金额");
        }
        user = (loginprocess.TransUserListBean) getIntent().getSerializableExtra("user");
        x.image().bind(pay_img, MyString.toSelecctImagPath(user.getPhoto()), imageOptions);
        pay_name.setText(user.getName());
        pay_email.setText(user.getEmail());
        pay_login.setText(user.getLoginId());
        // userType "1" shows the shop name and every other type shows the contact. replace("null",
        // "") makes the literal text "null" count as empty, so a value of "null" becomes "" and
        // the row is hidden.
        if (user.getUserType().equals("1")) {
            if (user.getShopName() == null || user.getShopName().replace("null", "").length() <= 0) {
                pay_company.setVisibility(View.GONE);
            } else {
                pay_company.setVisibility(View.VISIBLE);
                pay_company.setText(user.getShopName());
            }
        } else {
            if (user.getContact() == null || user.getContact().replace("null", "").length() <= 0) {
                pay_company.setVisibility(View.GONE);
            } else {
                pay_company.setVisibility(View.VISIBLE);
                pay_company.setText(user.getContact());
            }
        }

        show_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a picture already chosen, the tap opens it in the viewer; otherwise it
                // opens the picker if camera permission is held. If not, it requests the
                // permission with code 1 and does not open the picker on this tap.
                if (path.size() > 0) {
                    Intent intent = new Intent(x.app(), ShowImageBigActivity.class);
                    intent.putExtra("url", path.get(0));
                    intent.putExtra("postion", 0);
                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    path.clear();
                    int permissionCheck = ContextCompat.checkSelfPermission(
                            RequestPayActivity.this, Manifest.permission.CAMERA);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                                .imageLoader(new GlideImageLoader())               // ImageLoader 加载框架
                                .iHandlerCallBack(iHandlerCallBack)             // 监听接口
                                .provider(getString(R.string.provider))              // provider
                                .pathList(path)                         // 记录已选的图片
                                .multiSelect(false)                      // 是否多选
                                .multiSelect(false, 9)            // 配置是否多选的同时 配置多选数量
                                .maxSize(9)                             // 配置多选时 的多选数量
                                .crop(false)                             // 是否开启裁剪功能
                                .crop(false, 1, 1, 500, 500)             // 配置裁剪功能的参数，裁剪比例 1:1
                                .isShowCamera(true)                     // 是否显示相机按钮
                                .filePath("/jallatix/Pictures")          // 图片存放路径
                                .build();
                        // The picker reports its choice through iHandlerCallBack.onSuccess, which
                        // fills path.
                        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(RequestPayActivity.this);
                    } else {
                        ActivityCompat.requestPermissions(RequestPayActivity.this,
                                new String[]{Manifest.permission.CAMERA}, 1);
                    }
                }
            }
        });

        //时间选择器
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // yyyyMMdd strings compare correctly as integers because the year digits lead, so
                // yesterday gives a smaller eight-digit number than today. Only strictly smaller
                // values are rejected, so today itself is accepted; a rejected pick also clears
                // timeF.
                timeF = getTimeF(date);
                int nowDate = Integer.valueOf(getTimeF(new Date()));
                if (Integer.valueOf(timeF) < nowDate) {
                    DefaultToast.shortToast(RequestPayActivity.this, "不能小于当前时间");
                    timeF = "";
                } else {
                    // The label uses the year-month-day display format, while timeF keeps the
                    // compact form that is sent as payDate.
                    pay_time.setText(getTime(date));
                }

            }
        });

        //弹出时间选择器
        pay_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup opens positioned at the current date.
                pwTime.showAtLocation(pay_time, Gravity.BOTTOM, 0, 0, new Date());
            }
        });
        pay_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the first selected picture; returning with REQUEST_CODE lets
                // onActivityResult clear the selection.
                Intent intent = new Intent(x.app(), ShowImageBigActivity.class);
                intent.putExtra("url", path.get(0));
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    @Override
    public void setHandler() {
        // Submission runs as a chain of messages: message 1 uploads the picture and, only if its
        // reply parses, sends message 2, which posts the transaction.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        DefaultToast.longToast(RequestPayActivity.this, "开始上传图片");
                        loading_view.setVisibility(View.VISIBLE);
                        // PictureUtil.saveSmall produces a smaller copy, and that copy's path is
                        // uploaded under field "a". The shared inherited map is cleared first so
                        // no fields from an earlier request leak in.
                        String uploadImg = path.get(0);
                        uploadImg = PictureUtil.saveSmall(uploadImg);
                        map.clear();
                        map.put("a", new File(uploadImg));
                        XUtilsHttp.UpLoadFile(com.jallatix.utils.MyString.server("http://upload.example/upload/UploadServlet?fourpages=1"), map, new XutilsCallBack<String>() {

                            @Override
                            public void onSuccess(String result) {
                                // the server wraps the JSON result in a redirect script
                                String upUrl = result.replace("<script language=\"javascript\" type=\"text/javascript\">window.location.href='null?obj=", "");
                                // Both the leading script text and this trailing part must be
                                // removed before parsing. Otherwise JSONObject throws and the
                                // catch resets uploadUrl and asks the user to retry.
                                upUrl = upUrl.replace("'</script>", "");
                                try {
                                    JSONObject json = new JSONObject(upUrl);
                                    uploadUrl = json.getString("pic3");
                                    DefaultToast.longToast(RequestPayActivity.this, "图片上传成功");
                                    // Submission continues only after the "pic3" value is stored;
                                    // on any failure the user has to press submit again.
                                    mHandler.sendEmptyMessage(2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    uploadUrl = "";
                                    DefaultToast.longToast(RequestPayActivity.this, "图片上传失败,请重试");
                                }
                                // The spinner is hidden here and then shown again by message 2.
                                loading_view.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                DefaultToast.longToast(RequestPayActivity.this, "图片上传失败,请重试");
                                loading_view.setVisibility(View.GONE);
                            }
                        });

                        break;
                    case 2:
                        // Non-numeric input such as "12a" or "." shows a toast, and break leaves
                        // the switch without posting.
                        double amount;
                        try {
                            amount = Double.parseDouble(pay_money.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            DefaultToast.shortToast(RequestPayActivity.this, "请输入正确的金额");
                            loading_view.setVisibility(View.GONE);
                            break;
                        }
                        loading_view.setVisibility(View.VISIBLE);
                        map.clear();
                        // uuid is an inherited field and is sent as it stands.
                        map.put("uuid", uuid);
                        map.put("transType", transType);
                        map.put("theOtherUserId", user.getUserId());
                        // Locale.US keeps a dot as the decimal separator whatever the device
                        // locale; two decimals turn "12.5" into "12.50" and 3.456 into "3.46".
                        map.put("transAmount", String.format(Locale.US, "%.2f", amount));
                        map.put("payDate", timeF);
                        map.put("remark", pay_memo.getText().toString());
                        map.put("attachPic", uploadUrl);
                        XUtilsHttp.Post(MyString.sendTransactionAPI, map, new XutilsCallBack<String>() {

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                DefaultToast.longToast(RequestPayActivity.this, "提交失败");
                                loading_view.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String re = json.getString("result");
                                    // The "result" string picks the message; any value not matched
                                    // here falls through to the generic failure toast.
                                    if (re.equals("success")) {
                                        Intent intent = new Intent(x.app(), RequestPaySuccActivity.class);
                                        intent.putExtra("time", timeF);
                                        // The success screen receives the raw trimmed text, not
                                        // the two-decimal amount that was posted.
                                        intent.putExtra("money", pay_money.getText().toString().trim());
                                        intent.putExtra("transType", transType);
                                        toIntent(intent, true, true);
                                    } else if (re.equals("error")) {
                                        DefaultToast.longToast(RequestPayActivity.this, "提交失败,请重试");
                                    } else if (re.equals("userErr")) {
                                        DefaultToast.longToast(RequestPayActivity.this, "对方账号异常");
                                    } else if (re.equals("transAmountErr")) {
                                        DefaultToast.longToast(RequestPayActivity.this, "金额异常");
                                    } else {
                                        DefaultToast.longToast(RequestPayActivity.this, "未知错误,提交失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DefaultToast.longToast(RequestPayActivity.this, "获取服务器数据失败");
                                }
                                // Runs after every parsed or unparsable reply, so the spinner
                                // always closes once a response arrives.
                                loading_view.setVisibility(View.GONE);

                            }
                        });

                        break;


                }
            }
        };
    }

    /**
     * Builds a new formatter on each call and returns eight digits. The result is used both for
     * the not-before-today check and as the payDate field.
     */
    public static String getTimeF(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    /**
     * Display form of the date, used only for the pay_time label.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }


    /**
     * Checks run in this order: empty amount, missing date, then a note longer than 120
     * characters. Only emptiness is checked for the amount here, so whitespace such as "  " passes
     * and is rejected later by the parse in message 2.
     */
    public void toRequest(View view) {
        if (pay_money.getText().toString().length() == 0) {
            DefaultToast.shortToast(RequestPayActivity.this, "请输入金额");
        } else if (timeF.length() == 0) {
            DefaultToast.shortToast(RequestPayActivity.this, "支付时间错误");
        } else if (pay_memo.getText().toString().length() > 120) {
            DefaultToast.shortToast(RequestPayActivity.this, "备注文字不能超过120字");
        } else {
            // A selected picture forces the upload step first; without one, the transaction is
            // posted directly with an empty attachPic.
            if (path.size() > 0) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Picker callbacks; only onSuccess acts, and the rest are empty.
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

            // Replaces any earlier choice with the picker's result, then loads the first picture
            // centre-cropped into the preview and makes the preview visible.
            path.clear();
            path.addAll(photoList);
            Glide.with(x.app()).load(photoList.get(0)).centerCrop().into(pay_pic);
            pay_pic.setVisibility(View.VISIBLE);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // All three conditions must hold: this request code, result code 123 and a non-null
        // intent. The selection and preview are then cleared, so the next submit skips the upload
        // step.
        if (requestCode == REQUEST_CODE && resultCode == 123 && intent != null) {
            path.clear();
            pay_pic.setBackgroundResource(0);
            pay_pic.setVisibility(View.GONE);
        }
    }
}
