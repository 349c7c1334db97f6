package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.openMine;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.balance.BuyerAddBank;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The profile, from the "mine" tab's name once logged in, and editing a field of it. */
public class MyInfoActivityTest extends AppTest {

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

    private static ModifyInformation nick() {
        MyInfoActivity info = profile("buyer");
        assertEquals("buyer", ((TextView) info.findViewById(R.id.activity_my_info_loginid)).getText().toString());
        assertEquals("测试买家", ((TextView) info.findViewById(R.id.activity_my_info_name)).getText().toString());
        info.findViewById(R.id.nick_name).performClick();
        return next(info, ModifyInformation.class);
    }

    @Test
    public void changesTheNickOfTheBuyer() {
        final ModifyInformation modify = nick();
        ((EditText) modify.findViewById(R.id.input_nick)).setText("新昵称");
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
    public void unchangedEmptyOrTakenNickIsRefused() {
        final ModifyInformation modify = nick();
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertEquals("您没有做任何修改", toast());
        ((EditText) modify.findViewById(R.id.input_nick)).setText("");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        settle();
        assertEquals("您没有做任何修改", toast());
        ((EditText) modify.findViewById(R.id.input_nick)).setText("usednick");
        modify.findViewById(R.id.submit_modifyinfo).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该昵称已有人使用".equals(toast());
            }
        }));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void realNameCheckLeadsToBindingABankCard() {
        MyInfoActivity info = profile("buyer");
        assertEquals("去认证", ((TextView) info.findViewById(R.id.shimingrenzhen_tv)).getText().toString());
        info.findViewById(R.id.shimingrenzhen_liner).performClick();
        ModifyInformation check = next(info, ModifyInformation.class);
        assertEquals("实名认证", ((TextView) check.findViewById(R.id.top_nav1_title)).getText().toString());
        check.findViewById(R.id.submit_modifyinfo).performClick();
        next(check, BuyerAddBank.class);
    }

    @Test
    public void shopAccountShowsItsShop() {
        MyInfoActivity info = profile("test");
        assertEquals("商铺信息", ((TextView) info.findViewById(R.id.layout_top_title)).getText().toString());
        assertEquals("测试商铺", ((TextView) info.findViewById(R.id.shop_name)).getText().toString());
        assertEquals("内销 小额批发 ", ((TextView) info.findViewById(R.id.trade_tv)).getText().toString());
    }
}
