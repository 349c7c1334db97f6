/*
 * Startup screen that asks for phone-state and then storage permission, one at a time. Only when
 * both are granted does it wait two seconds and open MainActivity or LoginActivity, depending on a
 * saved login flag. Each grant re-enters loadPermission, which checks again from the first
 * permission. A denial shows a dialog that leaves through onBackPressed.
 */
package com.jallatix.creditpayment.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.jallatix.creditpayment.Utils.NetUtils;
import com.jallatix.creditpayment.Utils.SPUtils;
import com.jallatix.creditpayment.Views.DefaultToast;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_index_page)
public class IndexPageActivity extends BaseActivity {
    /**
     * Read in setUI from SPUtils under "isLogin", with false passed as the default.
     */
    boolean isLogin;
    public static boolean isForeground = true;
    /**
     * The request codes tell the two permission callbacks apart in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only starts the permission chain, and setUI is reached only through
        // loadPermission.
        loadPermission();
    }


    private void setUI() {
        isLogin = (Boolean) SPUtils.get(x.app(), "isLogin", false);
        // Relies on mHandler, which setHandler creates, so setHandler must already have run.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Without a connection only a long toast is shown, and navigation below still
                // proceeds.
                if (!NetUtils.isConnected(x.app())) {
                    Intent intent = new Intent(IndexPageActivity.this, LoginActivity.class);
                    DefaultToast.longToast(IndexPageActivity.this, "请检查网络连接是否正常");

                }

                Intent intent = null;
                if (isLogin) {
                    intent = new Intent(IndexPageActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(IndexPageActivity.this, LoginActivity.class);
                }
                // Finishing first removes the splash from the back stack.
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 2000);

    }

    @Override
    public void setHandler() {
        // The handler has no cases and serves only to post the delayed start.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 检验权限
     */
    public void loadPermission() {
        // 先判断有没有权限
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Phone state is checked first. Storage is checked only once phone state is granted,
            // so with both missing the user sees two requests in sequence.
            requestReadPhoneStatePermission();
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestWriteMntStatePermission();
        } else {
            setUI();
        }
    }

    /**
     * 获取读取手机信息权限
     */
    private void requestReadPhoneStatePermission() {
        // When a rationale is due, a non-cancelable dialog explains the request and its yes button
        // asks for it. Otherwise the request is made directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            new AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage(getString(R.string.permission_read_phone_state_rationale))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(IndexPageActivity.this,
                                            new String[]{Manifest.permission.READ_PHONE_STATE},
                                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                                }
                            }).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * 获取可读写mnt权限
     */
    private void requestWriteMntStatePermission() {
        // Same flow as the phone-state request, but for storage, with an inline message.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("权限请求")
                    .setMessage("请求读写本地存储")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(IndexPageActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                                }
                            }).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // An empty result array, as from an interrupted request, falls into the denial branch.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPermission();
            } else {
                alertAlert(getString(R.string.permissions_not_granted_read_phone_state));
            }
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPermission();
            } else {
                alertAlert(getString(R.string.permissions_not_granted_write_external_state));
            }
        }
    }

    /**
     * The dialog cannot be dismissed, so its button, which calls onBackPressed, is the only way
     * on, and setUI is never reached after a denial.
     */
    private void alertAlert(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("获取权限失败")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        }).show();
    }

}
