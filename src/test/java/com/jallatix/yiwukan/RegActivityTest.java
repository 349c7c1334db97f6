/*
 * Opens RegActivity through the mail link of MobilePhoneReg, with the phone-state permission
 * granted first. submit fills the form by its hints, taps "注册" and returns the text of the dialog
 * that appears. Every outcome, the form checks included, comes back in that dialog.
 * theFormIsChecked therefore dismisses each dialog before the next submit.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.activity.MobilePhoneReg;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registering with an e-mail address, as the mobile registration's "邮箱注册" link opens it. */
public class RegActivityTest extends AppTest {

    private static RegActivity open() {
        // The grant is in place before MobilePhoneReg is built, so it holds when that screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MobilePhoneReg mobile = YiwukanSteps.open(MobilePhoneReg.class, intent(MobilePhoneReg.class));
        mobile.findViewById(R.id.gotomail).performClick();
        return next(mobile, RegActivity.class);
    }

    private static String submit(RegActivity reg, String email, String pass1, String pass2) {
        View root = reg.getWindow().getDecorView();
        YiwukanSteps.field(root, "请输入邮箱").setText(email);
        YiwukanSteps.field(root, "请设置密码（至少6位，不能是纯数字）").setText(pass1);
        YiwukanSteps.field(root, "请再次输入密码").setText(pass2);
        StartSteps.text(root, "注册").performClick();
        // idleUntil's result is ignored here: if no dialog with content ever shows, the lookup
        // below fails instead.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.alter_dialog_content) != null;
        });
        // The latest dialog is the one just waited for, so its content is this submit's outcome.
        Dialog shown = ShadowDialog.getLatestDialog();
        return ((TextView) shown.findViewById(R.id.alter_dialog_content)).getText().toString();
    }

    @Test
    public void theFormNamesItsFieldsAndHidesThePasswords() {
        View root = open().getWindow().getDecorView();
        assertTrue(YiwukanSteps.field(root, "请输入用户名") != null);
        assertTrue(YiwukanSteps.field(root, "请设置密码（至少6位，不能是纯数字）").getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(YiwukanSteps.field(root, "请再次输入密码").getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void aNewAccountIsRegistered() {
        assertEquals("注册成功！", submit(open(), "new@mail.example", "abc12345", "abc12345"));
    }

    @Test
    public void theFormIsChecked() {
        RegActivity reg = open();
        assertEquals("您输入的邮箱格式不正确", submit(reg, "new-mail", "abc12345", "abc12345"));
        // Without the dismissal, the next wait would see the old dialog still showing and return
        // its text.
        ShadowDialog.getLatestDialog().dismiss();
        // 123456 has six characters but is all digits, so the password is refused.
        assertEquals("请输入至少6位且不是纯数字的密码", submit(reg, "new@mail.example", "123456", "123456"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("您两次输入的密码不相同", submit(reg, "new@mail.example", "abc12345", "abc12346"));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("邮箱已被注册，请重新输入", submit(reg, "used@mail.example", "abc12345", "abc12345"));
    }

    @Test
    public void noAnswerIsANetworkErrorNotASuccess() {
        // The stand-in answers this address with nothing, as MyIo.HttpGet does when the request fails.
        assertEquals("网络错误，请检查网络连接", submit(open(), "noanswer@mail.example", "abc12345", "abc12345"));
    }
}
