package com.jallatix.creditpayment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The credit-pay home, opened from the "mine" tab's 诚信付 item after a login. */
public class CreditHomeTest extends AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", android.content.Context.MODE_PRIVATE);
    }

    /** A login as the login screen saves it, restored as the splash restores it. */
    static void logIn() {
        prefs().edit().putBoolean("logoutFlag", false).putString("uuid", "uuid-2001").putString("userId", "2001")
                .putString("nick", "买家小张").putString("userType", "0").putString("vip", "").commit();
        com.jallatix.utils.User.setUserBySp(prefs());
    }

    @After
    public void signOut() {
        com.jallatix.utils.User.userLogout(prefs());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void showsMyHeaderAndPastPartners() {
        logIn();
        final MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        final TextView name = a.findViewById(R.id.activity_main_top_name);
        assertTrue(name.getText() + texts(a.findViewById(R.id.activity_main_recyclerview)), runUntil(() -> "张三".contentEquals(name.getText())
                && texts(a.findViewById(R.id.activity_main_recyclerview)).contains("李四")));
        assertEquals("交易次数:12", ((TextView) a.findViewById(R.id.activity_main_all_count)).getText().toString());
        assertEquals("逾期次数:1", ((TextView) a.findViewById(R.id.activity_main_out_count)).getText().toString());
        assertEquals("诚信付认证", ((TextView) a.findViewById(R.id.activity_main_is_credit)).getText().toString());
        assertTrue(runUntil(() -> "去认证".contentEquals(((TextView) a.findViewById(R.id.left_credit_btn)).getText())));
    }
}
