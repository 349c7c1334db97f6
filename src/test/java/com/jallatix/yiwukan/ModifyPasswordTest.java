/*
 * Reaches ModifyPassword the way a user does: log in, open UserInfoActivity, click grid item 12,
 * and let next() return the screen it started. fill finds the three password fields by their hints
 * and taps the confirm button by its label. The tests check that the fields are masked and that a
 * change saves the new password under loginPassWord and offers a login dialog. They also cover
 * leaving before the answer, a wrong old password and the checks made on the form itself.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Changing the password, as the user centre's "修改密码" opens it. */
public class ModifyPasswordTest extends AppTest {

    private static ModifyPassword open() {
        YiwukanSteps.logIn("1");
        UserInfoActivity centre = YiwukanSteps.open(UserInfoActivity.class, intent(UserInfoActivity.class));
        ((GridView) centre.findViewById(R.id.nologin_grid)).performItemClick(null, 12, 12);
        return next(centre, ModifyPassword.class);
    }

    private static void fill(ModifyPassword screen, String old, String fresh, String again) {
        View root = screen.getWindow().getDecorView();
        YiwukanSteps.field(root, "请输入旧密码").setText(old);
        YiwukanSteps.field(root, "新密码：至少6位，非纯数字").setText(fresh);
        YiwukanSteps.field(root, "请再次输入新密码").setText(again);
        StartSteps.text(root, "确认修改").performClick();
    }

    @Test
    public void theFormIsReadyAndHidesThePasswords() {
        ModifyPassword screen = open();
        View root = screen.getWindow().getDecorView();
        assertEquals("修改密码", ((android.widget.TextView) screen.findViewById(R.id.top_nav1_title)).getText().toString());
        // No loading text is on screen when the form opens.
        assertNull(StartSteps.text(root, "加载中…"));
        for (String hint : new String[]{"请输入旧密码", "新密码：至少6位，非纯数字", "请再次输入新密码"}) {
            assertTrue(hint, YiwukanSteps.field(root, hint).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void aChangedPasswordIsSavedAndOffersTheLogin() {
        ModifyPassword screen = open();
        fill(screen, "oldpass1", "newpass1", "newpass1");
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("新密码已修改成功，是否用新密码去登录。",
                ((TextView) ask.findViewById(R.id.alter_dialog_title)).getText().toString());
        // The new password is already stored before the dialog is answered.
        assertEquals("newpass1", YiwukanSteps.prefs().getString("loginPassWord", ""));
        // Confirming the dialog opens LoginActivity and finishes the form.
        ask.findViewById(R.id.alterDialog_sureButton).performClick();
        YiwukanSteps.started(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingBeforeTheChangeIsAnsweredShowsNoDialogButKeepsTheNewPassword() {
        ModifyPassword screen = open();
        fill(screen, "oldpass1", "newpass1", "newpass1");
        // Back is pressed right after submitting, before the answer arrives; the password must
        // still be saved, but no dialog may show.
        screen.onBackPressed();
        assertTrue(idleUntil(() -> "newpass1".equals(YiwukanSteps.prefs().getString("loginPassWord", ""))));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask == null || !ask.isShowing());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        ModifyPassword screen = open();
        fill(screen, "wrongpass", "newpass1", "newpass1");
        assertTrue(idleUntil(() -> "旧密码不正确，请重新输入。".equals(YiwukanSteps.toast())));
    }

    @Test
    public void theNewPasswordIsChecked() {
        ModifyPassword screen = open();
        // Each of these checks runs on the form before any request, so every toast is read without
        // idling.
        fill(screen, "", "newpass1", "newpass1");
        assertEquals("旧密码不能为空", YiwukanSteps.toast());
        fill(screen, "oldpass1", "newpass1", "newpass2");
        assertEquals("确认密码输入不正确，请重新输入", YiwukanSteps.toast());
        // 12345678 is long enough but all digits, so it is refused.
        fill(screen, "oldpass1", "12345678", "12345678");
        assertEquals("密码不能小于六位数且不能全为数字", YiwukanSteps.toast());
    }
}
