/*
 * Drives changing mobile numbers from the profile. A buyer changes the safe mobile through
 * SafeMobileModify. A shop changes its contact mobile, which first needs the safe mobile verified
 * in ModifyInformation and then reuses SafeMobileModify under another title. Local format checks
 * answer with an immediate toast, while sending a code and submitting are awaited. The last test
 * checks that the number field keeps at most eleven digits.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openMine;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Changing the safe mobile, or the shop's contact mobile, with SMS codes from the profile's mobile rows. */
public class SafeMobileModifyTest extends AppTest {

    private static SafeMobileModify open() {
        MyInfoActivity info = profile("buyer");
        info.findViewById(R.id.safeMobile_1).performClick();
        return next(info, SafeMobileModify.class);
    }

    /**
     * The non-empty title marks the profile as loaded before any row is tapped.
     */
    private static MyInfoActivity profile(String user) {
        loginAs(user);
        MainIndexActivity mine = openMine();
        mine.findViewById(R.id.seller_name_tv).performClick();
        final MyInfoActivity info = next(mine, MyInfoActivity.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) info.findViewById(R.id.layout_top_title)).getText().length() > 0;
            }
        }));
        return info;
    }

    private static void set(SafeMobileModify s, int id, String text) {
        ((EditText) s.findViewById(id)).setText(text);
    }

    @Test
    public void changesTheSafeMobileWithAnSmsCode() {
        final SafeMobileModify modify = open();
        set(modify, R.id.new_safemobie, "13800000005");
        modify.findViewById(R.id.sendyzm_button).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After sending, the button is disabled and shows a countdown ending in s重新获取, so
                // both are checked.
                return !modify.findViewById(R.id.sendyzm_button).isEnabled()
                        && ((TextView) modify.findViewById(R.id.sendyzm_button)).getText().toString().endsWith("s重新获取");
            }
        }));
        set(modify, R.id.get_yanzhenma, "123456");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modify.isFinishing();
            }
        }));
        assertEquals("修改成功", toast());
    }

    @Test
    public void malformedNumberOrCodeAndWrongCodeAreRefused() {
        final SafeMobileModify modify = open();
        set(modify, R.id.new_safemobie, "1380000");
        modify.findViewById(R.id.sendyzm_button).performClick();
        assertEquals("您输入的手机号码格式不正确", toast());
        set(modify, R.id.new_safemobie, "13800000005");
        set(modify, R.id.get_yanzhenma, "123");
        // A three-digit code is refused locally, at once. 000000 below has the right length and is
        // refused only by the answer, so that case is awaited.
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertEquals("您输入的验证码有误", toast());
        set(modify, R.id.get_yanzhenma, "000000");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(toast());
            }
        }));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void contactMobileIsChangedOnceTheSafeMobileIsVerified() {
        final MyInfoActivity info = profile("test");
        info.findViewById(R.id.lianxiren_phone_liner).performClick();
        final ModifyInformation verify = next(info, ModifyInformation.class);
        assertEquals("验证安全手机", ((TextView) verify.findViewById(R.id.top_nav1_title)).getText().toString());
        // No number is typed on the verify screen before the code is requested.
        verify.findViewById(R.id.sendyzm_button).performClick();
        assertTrue(waitFor(() -> "发送成功,请注意查收".equals(toast())));
        ((EditText) verify.findViewById(R.id.get_yanzhenmas)).setText("123456");
        verify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(() -> verify.isFinishing()));
        // SafeMobileModify is started by the verify screen as it finishes.
        final SafeMobileModify modify = next(verify, SafeMobileModify.class);
        assertEquals("修改联系人手机", ((TextView) modify.findViewById(R.id.top_nav1_title)).getText().toString());
        set(modify, R.id.new_safemobie, "13800000012");
        set(modify, R.id.get_yanzhenma, "123456");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(() -> modify.isFinishing()));
        assertEquals("修改成功", toast());
        // The profile must show the new contact number without being reopened.
        assertTrue(waitFor(() -> "13800000012".equals(((TextView) info.findViewById(R.id.shop_lianxiren_phone)).getText().toString())));
    }

    @Test
    public void aTwelfthDigitTypedAtTheEndIsDropped() {
        SafeMobileModify modify = open();
        EditText mobile = (EditText) modify.findViewById(R.id.new_safemobie);
        mobile.setText("13800000005");
        // The caret is put after the eleventh digit and a twelfth is inserted there, as typing
        // would do. The field must keep its eleven digits and leave the caret at 11.
        mobile.setSelection(11);
        mobile.getText().insert(mobile.getSelectionStart(), "6");
        assertEquals("13800000005", mobile.getText().toString());
        assertEquals(11, mobile.getSelectionStart());
    }
}
