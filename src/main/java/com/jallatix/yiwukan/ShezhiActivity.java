/*
 * Builds the settings screen: each row in the layout gets a click listener that opens another
 * activity, the phone dialer or a chat, and a switch stores an image-loading preference. All
 * persisted state goes through sp and its single editor spEditor. Clearing the cache resets a set
 * of preference keys and deletes a folder on external storage on a worker thread. The worker then
 * posts message 0 to handler, which runs on the main thread, hides the progress overlay and shows
 * dialog_remove. Confirming that dialog restarts MainIndexActivity and closes this screen.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatix.activity.AboutYiwukanActivity;
import com.jallatix.activity.FeedbackActivity;
import com.jallatix.activity.VersionUpdateActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.footprint.FootPrintActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.DefaultToast;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.UpdateTool;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import java.io.File;

import org.xutils.x;

public class ShezhiActivity extends Activity {
    /**
     * Confirmation shown after the cache is cleared; it is built once in onCreate by
     * createDialog_remove and reused for every clear.
     */
    Dialog dialog_remove;
    LinearLayout mVersionUpdate;
    LinearLayout mFeedback;
    LinearLayout kefu;
    LinearLayout footprint;
    LinearLayout dongdong;
    LinearLayout pref_about;
    LinearLayout pre_clear_style;
    SharedPreferences sp;
    /**
     * One editor is kept for the whole activity, and every change below is written with commit(),
     * which writes synchronously before returning.
     */
    SharedPreferences.Editor spEditor;
    /**
     * Created on the main thread at the end of onCreate, so handleMessage runs there and may touch
     * views; the clear-cache worker reads this field only after a click, by which time it has been
     * assigned.
     */
    Handler handler;
    private ImageButton head_left_back;
    /**
     * Progress overlay, shown while the cache is being cleared and hidden when message 0 arrives.
     */
    RelativeLayout jallatix_prograss_bar_default;
    private Button setting_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi_activity);
        // WebViewActivity opens the same "jallatix.xml" file name, so both screens read and write
        // one preference store.
        sp = getSharedPreferences("jallatix.xml", MODE_PRIVATE);
        spEditor = sp.edit();
        // Built before any listener is attached, so dialog_remove already exists when the
        // clear-cache flow shows it.
        createDialog_remove(); //清除数据提示框

        jallatix_prograss_bar_default = (RelativeLayout) findViewById(R.id.jallatix_prograss_bar_default);

        //设置头部
        head_left_back = (ImageButton) findViewById(R.id.top_nav1_back);
        head_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShezhiActivity.this.finish();
                // Sets the slide-right animation for the finish just requested; it must follow
                // finish() to apply to that transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        TextView top_nav1_title = (TextView) findViewById(R.id.top_nav1_title);
        top_nav1_title.setText("设置");

        //版本更新
        mVersionUpdate = (LinearLayout) findViewById(R.id.pre_new_style);
        final TextView newTextView = (TextView) mVersionUpdate.findViewById(R.id.new_style_text);
        // The label carries the installed version name from UpdateTool; for example, a version
        // name of 2.1 gives "检查版本 V2.1".
        newTextView.setText("检查版本 V" + UpdateTool.getVerName(this));
        mVersionUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iAbout = new Intent(ShezhiActivity.this, VersionUpdateActivity.class);
                ShezhiActivity.this.startActivity(iAbout);//意图启动
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //意见反馈
        mFeedback = (LinearLayout) findViewById(R.id.pre_feedback_style);
        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iAbout = new Intent(ShezhiActivity.this, FeedbackActivity.class);
                ShezhiActivity.this.startActivity(iAbout);//意图启动
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        kefu = (LinearLayout) findViewById(R.id.pre_kefu);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接进入拨号界面
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(getString(R.string.call_custom_phone)));
                startActivity(phoneIntent);
            }
        });

        footprint = (LinearLayout) findViewById(R.id.pre_footprint);
        footprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShezhiActivity.this, FootPrintActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        dongdong = (LinearLayout) findViewById(R.id.pre_dongdong);
        dongdong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the signed-in user id with the fixed customer-service id, and a match
                // only shows a toast. A null userId falls through to opening the chat.
                if(User.userId != null && User.userId.equals("jallatix_1107701")) {
                    DefaultToast.shortToast(ShezhiActivity.this, "不允许跟自己聊天");
                }else{
                    //客服id
                    Intent intent = new Intent(x.app(), OtherChatListActivity.class);
                    String customId = "jallatix_1107701";
                    intent.putExtra("otherId", customId);
                    intent.putExtra("relatedName", "云中购客服");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        //关于我们
        pref_about = (LinearLayout) findViewById(R.id.pre_about_style);
        pref_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iAbout = new Intent(ShezhiActivity.this, AboutYiwukanActivity.class);
                ShezhiActivity.this.startActivity(iAbout);//意图启动
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        //清除首页缓存
        pre_clear_style = (LinearLayout) findViewById(R.id.pre_clear_style);
        pre_clear_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay becomes visible before the work starts and stays until handler
                // receives message 0, which is at least one second later because of the sleep
                // below.
                jallatix_prograss_bar_default.setVisibility(View.VISIBLE);
                // Resets the stored keys to empty strings, false, true, 0 or "0"; commit() writes
                // them synchronously, so they are saved before the worker thread starts.
                spEditor.putString("zhuantiupdate", "");
                spEditor.putString("todayDate", "");
                spEditor.putString("shichang_date", "");
                spEditor.putBoolean("isToday", false);
                spEditor.putBoolean("isFirstRun", true);
                spEditor.putInt("guanggaopinlv", 0);
                spEditor.putString("advert_screen_ad_time","0");
                spEditor.putString("advert_time", "0");
                spEditor.commit();
                new Thread(new Runnable() {
                    // A fresh Runnable, and with it a fresh Message, is built per click, so
                    // repeated clicks never resend a Message that is still queued.
                    private Message msg = new Message();

                    @Override
                    public void run() {
                        // Deletes the yunzhonggou folder at the external-storage root through
                        // MyIo.deleteDirectory, off the main thread because file deletion can take
                        // time.
                        String URL = Environment.getExternalStorageDirectory() + "/yunzhonggou";
                        File dir = new File(URL);
                        MyIo.deleteDirectory(dir);
                        try {
                            // The one-second pause keeps the overlay visible even when the
                            // deletion finishes at once; an interruption only cuts the pause
                            // short.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        msg.what = 0;
                        // Message 0 is the only case handleMessage acts on.
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        jallatix_prograss_bar_default.setVisibility(View.GONE);
                        // Skips the dialog if the activity is already closing, for example when
                        // back was pressed during the one-second pause, since its window is going
                        // away.
                        if (!isFinishing()) {
                            dialog_remove.show();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        final SwitchCompat wifi_online = (SwitchCompat) findViewById(R.id.wifi_online);

        // not_wifi_img holds 0 when never set, 1 after the switch was turned off and 2 after it
        // was turned on. Only 2 shows the switch checked, so 0 and 1 look the same.
        int status_network = sp.getInt("not_wifi_img", 0);
        if (status_network == 0) { //默认情况
            wifi_online.setChecked(false);
        } else if (status_network == 2) {
            wifi_online.setChecked(true);
        } else if (status_network == 1) {
            wifi_online.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not write it back. From then on, each toggle stores 1 or 2, never 0.
        wifi_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    spEditor.putInt("not_wifi_img", 1);
                    spEditor.commit();
                } else {
                    spEditor.putInt("not_wifi_img", 2);
                    spEditor.commit();
                }
            }
        });
    }

    /**
     * Inflates alterdialog_layout into a dialog that closes on an outside touch, hides the cancel
     * button and the body text, and leaves only a title and one confirm button.
     */
    public void createDialog_remove() { // 清除数据提示
        dialog_remove = new Dialog(this, R.style.dialog);
        LayoutInflater inflater_remove = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 加载布局
        View v = inflater_remove.inflate(R.layout.alterdialog_layout, null);
        dialog_remove.setContentView(v);// 设置布局
        dialog_remove.setCanceledOnTouchOutside(true);
        Button cancelButton = (Button) v.findViewById(R.id.alterDialog_cancelButton);
        cancelButton.setVisibility(View.GONE);
        Button sureButton = (Button) v.findViewById(R.id.alterDialog_sureButton);
        TextView alter_dialog_title = (TextView) v.findViewById(R.id.alter_dialog_title);
        TextView alter_dialog_content = (TextView) v.findViewById(R.id.alter_dialog_content);
        alter_dialog_content.setVisibility(View.GONE);
        alter_dialog_title.setText("已清除缓存");
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_remove.dismiss();
                // Resets shichang_id from the string resource and commits it before startActivity,
                // so the new MainIndexActivity, opened with address 0, can read the reset value.
                Intent intent = new Intent(ShezhiActivity.this, MainIndexActivity.class);
                intent.putExtra("address", 0);
                spEditor.putString("shichang_id", getString(R.string.shichang_id));
                spEditor.commit();
                startActivity(intent);
                ShezhiActivity.this.finish();
                ShezhiActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish() is called directly so overridePendingTransition can apply the slide-right
        // animation; super.onBackPressed() then runs on an activity that is already finishing.
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }

    /**
     * Returns the package name the PackageManager reports for the given context, or a fixed
     * fallback name if that lookup throws. Because it is static and takes a Context, it can be
     * called without an instance of this activity.
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            packageName = "com.jintiangou.yiwukan";
        }
        return packageName;
    }

}
