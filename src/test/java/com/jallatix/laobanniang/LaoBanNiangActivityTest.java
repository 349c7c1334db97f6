/*
 * Tests the contest screen built from a plain intent. open() waits until a vote button exists in
 * the list, and tall() lays the list out in a 1080 by 8000 area so rows below the contest header
 * get created and can be found. User state is set through StartSteps.logIn or User's static fields
 * before open(), and dialog text is read through LaoBanNiangDetailTest.dialogText. The tests cover
 * totals, the first contestant, voting, sign-up by account type, market tabs, search and cancel,
 * and back from the splash advert.
 */
package com.jallatix.laobanniang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** "Boss lady" contest (LaoBanNiangActivity): totals, contestants, vote, sign-up, search. */
public class LaoBanNiangActivityTest extends AppTest {

    /**
     * The plain intent its callers build (home carousel "#zuimei", splash advert, old mine tab); none
     * of those entries is live in this copy: the mid carousel is never loaded, the splash advert never
     * shown, and the mine tab lists no "最美老板娘".
     */
    private LaoBanNiangActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaoBanNiangActivity.class);
        final LaoBanNiangActivity a = Robolectric.buildActivity(LaoBanNiangActivity.class, intent).setup().get();
        // The wait goes through tall() because the rows under the header are only looked for after
        // the forced layout.
        assertTrue(runUntil(() -> tall(a).findViewById(R.id.laobanniang_item_toupiao) != null));
        return a;
    }

    @Test
    public void contestantsAndTotalsShowAndAVoteIsConfirmed() {
        // Logging in first lets the vote reach the server instead of the login screen.
        StartSteps.logIn("0", "9001");
        LaoBanNiangActivity a = open();
        // The total arrives asynchronously and is shown after its label.
        assertTrue(runUntil(() -> "候选总人数 128".equals(((TextView) a.findViewById(R.id.laobannian_renshu)).getText().toString())));
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        assertEquals("陈丽", ((TextView) list.findViewById(R.id.laobanniang_item_name)).getText().toString());
        // turnover in the reply is in hundredths of a yuan: 2500000 shows as 2.5万
        assertEquals("2.5万", ((TextView) list.findViewById(R.id.laobanniang_item_jiaoyie)).getText().toString());
        list.findViewById(R.id.laobanniang_item_toupiao).performClick();
        // The vote confirmation is a dialog, not a toast.
        assertTrue(runUntil(() -> "投票成功".equals(LaoBanNiangDetailTest.dialogText())));
    }

    @Test
    public void tappingAContestantOpensHerPage() {
        LaoBanNiangActivity a = open();
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        ((android.view.View) list.findViewById(R.id.laobanniang_item_name).getParent()).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LaoBanNiangDetail.class.getName(), next.getComponent().getClassName());
        // Tapping the row passes the contestant's userId, "9101" in the fixture, to her page.
        assertEquals("9101", next.getStringExtra("userId"));
    }

    @Test
    public void voteWithoutLoginOpensLogin() {
        // An empty userId counts as logged out, so the vote tap toasts and starts the login
        // screen.
        User.userId = "";
        LaoBanNiangActivity a = open();
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        list.findViewById(R.id.laobanniang_item_toupiao).performClick();
        assertEquals("请先去登录", StartSteps.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpIsForShopAccountsOnly() {
        User.userId = "9001";
        User.userType = "0";
        LaoBanNiangActivity a = open();
        // toBaoMing is a click handler called with a null view; the same screen refuses userType
        // "0" and accepts "1", so the type is read at each call, not at creation.
        a.toBaoMing(null);
        assertEquals("商铺账号才可以报名", LaoBanNiangDetailTest.dialogText());
        User.userType = "1";
        a.toBaoMing(null);
        assertEquals(BossLadyIntro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptySearchIsRefused() {
        LaoBanNiangActivity a = open();
        ((EditText) a.findViewById(R.id.activity_laobanniang_edit_search)).setText("  ");
        // The two-space input is refused like an empty one, so spaces alone do not count as input.
        a.toseachS(null);
        assertEquals("输入不能为空", StartSteps.toast());
    }

    @Test
    public void fromTheSplashAdvertBackGoesToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaoBanNiangActivity.class);
        intent.putExtra("isScreenAdvert", true);
        LaoBanNiangActivity a = Robolectric.buildActivity(LaoBanNiangActivity.class, intent).setup().get();
        a.onBackPressed();
        Intent main = StartSteps.started(a, MainIndexActivity.class);
        // The mask isolates FLAG_ACTIVITY_CLEAR_TOP, since other flags may also be set on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(a.isFinishing());
    }

    /** The contest header sits above the rows: the list laid out tall enough to hold them. */
    private static RecyclerView tall(LaoBanNiangActivity a) {
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        // Exact specs force one 1080 by 8000 measure and layout pass, which creates the rows that
        // fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static String firstName(LaoBanNiangActivity a) {
        TextView name = tall(a).findViewById(R.id.laobanniang_item_name);
        // Returns an empty string while no row exists yet, so runUntil can keep polling without a
        // null check.
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void aMarketTabReloadsItsContestantsAndTurnsPurple() {
        final LaoBanNiangActivity a = open();
        Button all = a.findViewById(R.id.laobannian_all);
        Button first = a.findViewById(R.id.laobannian_yiqu);
        // The selected tab's text is #a33bb8 and the others are #727172; "all" starts selected.
        assertEquals(Color.parseColor("#a33bb8"), all.getCurrentTextColor());
        first.performClick();
        // The first market tab reloads the list, whose first contestant then becomes 李娜 in the
        // fixture.
        assertTrue(runUntil(() -> "李娜".equals(firstName(a))));
        assertEquals(Color.parseColor("#a33bb8"), first.getCurrentTextColor());
        assertEquals(Color.parseColor("#727172"), all.getCurrentTextColor());
    }

    @Test
    public void searchShowsTheFoundAndCancelGoesBackToTheList() {
        final LaoBanNiangActivity a = open();
        View cancel = a.findViewById(R.id.activity_laobanniang_cancel_search);
        ((EditText) a.findViewById(R.id.activity_laobanniang_edit_search)).setText("王");
        a.toseachS(null);
        // Searching for "王" puts 王芳 first and shows the cancel control.
        assertTrue(runUntil(() -> "王芳".equals(firstName(a))));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancel reloads the full list, with 陈丽 first again, and hides itself.
        assertTrue(runUntil(() -> "陈丽".equals(firstName(a))));
        assertEquals(View.GONE, cancel.getVisibility());
    }
}
