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

/** Changing the safe mobile with an SMS code, from the profile's safe-mobile row. */
public class SafeMobileModifyTest extends AppTest {

    private static SafeMobileModify open() {
        loginAs("buyer");
        MainIndexActivity mine = openMine();
        mine.findViewById(R.id.seller_name_tv).performClick();
        final MyInfoActivity info = next(mine, MyInfoActivity.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) info.findViewById(R.id.activity_my_info_loginid)).getText().length() > 0;
            }
        }));
        info.findViewById(R.id.safeMobile_1).performClick();
        return next(info, SafeMobileModify.class);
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
}
