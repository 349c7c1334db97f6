package com.jallatix.crowdfunding.activitys;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Browsing projects (from the home page's 众筹 entry) and my orders (from the "mine" tab's 众筹订单 item). */
public class CrowdfundingTest extends AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", android.content.Context.MODE_PRIVATE);
    }

    @After
    public void signOut() {
        com.jallatix.utils.User.userLogout(prefs());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (false && v instanceof android.support.v7.widget.RecyclerView) sb.append("RV" + ((android.support.v7.widget.RecyclerView) v).getAdapter() + "/" + ((ViewGroup) v).getChildCount() + "/" + v.getWidth() + "x" + v.getHeight() + "#" + (((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? "" : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void listsMyOrders() {
        prefs().edit().putBoolean("logoutFlag", false).putString("uuid", "uuid-2001").putString("userId", "2001")
                .putString("nick", "买家小张").putString("userType", "0").putString("vip", "").commit();
        com.jallatix.utils.User.setUserBySp(prefs());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhongchouOrderListActivity.class).putExtra("ismore", true);
        final ZhongchouOrderListActivity a = Robolectric.buildActivity(ZhongchouOrderListActivity.class, i).setup().get();
        final View root = a.getWindow().getDecorView();
        assertTrue(texts(root), runUntil(() -> texts(root).contains("众筹保温杯") && texts(root).contains("众筹雨伞")));
        assertTrue(texts(root).contains("29.00"));
    }
}
