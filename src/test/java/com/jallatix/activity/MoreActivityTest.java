package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.settle;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The old personal centre (nothing starts it now): the name row leads to login or to the profile. */
public class MoreActivityTest extends AppTest {

    private static MoreActivity open() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)).setup().get();
        settle();
        return more;
    }

    @Test
    public void loggedInShopSeesItsNameAndProfile() {
        loginAs("test");
        MoreActivity more = open();
        TextView name = (TextView) more.findViewById(R.id.userinfo_nick_name);
        assertEquals("测试商铺", name.getText().toString());
        name.performClick();
        next(more, MyInfoActivity.class);
    }

    @Test
    public void loggedOutUserIsOfferedTheLogin() {
        User.userLogout(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE));
        MoreActivity more = open();
        TextView name = (TextView) more.findViewById(R.id.userinfo_nick_name);
        assertEquals("登录/注册", name.getText().toString());
        name.performClick();
        next(more, LoginActivity.class);
    }
}
