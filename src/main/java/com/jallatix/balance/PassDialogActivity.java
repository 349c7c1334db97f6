/*
 * Collects a payment password in a keyboard-driven dialog and hands it back to the activity that
 * started this one. The keyboard's done or enter action and the confirm button both check the
 * trimmed text. When it is not blank, they set result code 111111 with the password in the
 * "payPassword" extra, then close through onBackPressed. A soft-keyboard listener ties the
 * password panel to the keyboard: the panel shows when the keyboard opens, and the activity
 * finishes when it closes. onPause hides the keyboard so it does not outlive the screen.
 */
package com.jallatix.balance;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.utils.DefaultToast;
import com.jallatix.vegetables.utils.SoftKeyboardStateHelper;
import com.yunzhonggou.yiwukan.R;

public class PassDialogActivity extends Activity {

    /**
     * Views looked up once in onCreate; layout_pass is the panel whose visibility follows the soft
     * keyboard.
     */
    Button check_balance_pass_btn;
    EditText check_balance_pass_edit;
    EditText check_balance_pass_location;
    LinearLayout layout_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_balance_pass_layout);

        check_balance_pass_edit = (EditText) findViewById(R.id.check_balance_pass_edit);
        layout_pass = (LinearLayout) findViewById(R.id.layout_pass);

        // The masking transformation is set after the input type, so it is the one that stays on
        // the field and the typed characters show as dots.
        check_balance_pass_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        check_balance_pass_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        check_balance_pass_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the editor action, so the keyboard's own default
                // handling for done or enter is skipped.
                boolean handled = false;
                // IME actions usually arrive with a null event, while a hardware enter key arrives
                // with an event, so both shapes are accepted here.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                    // Whitespace-only input counts as empty, and the trimmed text is what gets
                    // sent: "  1234 " comes back as "1234".
                    if (check_balance_pass_edit.getText().toString().trim().length() == 0) {
                        DefaultToast.shortToast(PassDialogActivity.this, "密码不能为空");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("payPassword", check_balance_pass_edit.getText().toString().trim());
                        // The result must be set before the activity closes, or the caller
                        // receives no extra.
                        setResult(111111, intent);
                        // Goes through this class's onBackPressed, which finishes the activity and
                        // delivers the result set just above.
                        onBackPressed();
                    }
                }
                return handled;
            }
        });
        check_balance_pass_btn = (Button) findViewById(R.id.check_balance_pass_btn);
        check_balance_pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check and result as the editor action above, so the button and the keyboard
                // behave the same way.
                if (check_balance_pass_edit.getText().toString().trim().length() == 0) {
                    DefaultToast.shortToast(PassDialogActivity.this, "密码不能为空");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("payPassword", check_balance_pass_edit.getText().toString().trim());
                    setResult(111111, intent);
                    onBackPressed();
                }
            }
        });

        // The helper watches the view with id mYourView to tell when the keyboard opens or closes.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.mYourView));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                layout_pass.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                layout_pass.setVisibility(View.GONE);
                // Closing the keyboard ends the screen without calling setResult, so the caller
                // only gets a password if one was submitted first.
                finish();
            }
        });
    }

    /**
     * Both submission paths and the back key (through onKeyDown) arrive here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to onBackPressed, so it takes the same closing
        // path as a submission.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the field focusable, gives it focus, then asks the activity's window to keep the soft
     * keyboard visible. It works on any activity and field passed in.
     */
    public static void showSoftInputFromWindow(Activity activity,
                                               EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void hideSoftInput() {
        InputMethodManager immKeyboard = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, and that comes from the focused view, so
        // nothing is done when no view has focus. HIDE_NOT_ALWAYS leaves a keyboard that was shown
        // with SHOW_FORCED on screen.
        if (immKeyboard != null && immKeyboard.isActive() && getCurrentFocus() != null) {
            immKeyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity pauses, so it does not stay over whatever
        // screen comes next.
        hideSoftInput();
    }

    PopupWindow popupWindow;
    TextView btn_submit;
    EditText inputComment;

    private void showPopupCommnet() {
        View view = LayoutInflater.from(this).inflate(R.layout.comment_popupwindow, null);
        inputComment = (EditText) view.findViewById(R.id.et_discuss);
        btn_submit = (TextView) view.findViewById(R.id.tv_confirm);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setFocusable(true);
        //在手指放下的地方关闭弹出窗，设置为false，需要点击时通过popupWindow.dismiss()进行移除
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        /**
         * 设置弹窗位置
         */
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        /**
         * 设置popupWindow消失监听事件
         */
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


        /**
         * 提交评论按钮的监听事件
         */
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = inputComment.getText().toString().trim();
                if (comment == null || "".equals(comment)) {
                    Toast.makeText(PassDialogActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                popupWindow.dismiss();
            }
        });
    }

}
