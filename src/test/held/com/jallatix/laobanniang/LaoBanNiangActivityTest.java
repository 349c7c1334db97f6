package com.jallatix.laobanniang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Boss lady" contest: the mine tab and the home page start LaoBanNiangActivity. */
public class LaoBanNiangActivityTest extends AppTest {

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString();
    }

    private LaoBanNiangActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaoBanNiangActivity.class);
        final LaoBanNiangActivity a = Robolectric.buildActivity(LaoBanNiangActivity.class, intent).setup().get();
        final RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        assertTrue(runUntil(() -> list.findViewById(R.id.laobanniang_item_toupiao) != null));
        return a;
    }

    @Test
    public void contestantsAndTotalsShowAndAVoteIsConfirmed() {
        User.userId = "9001";
        User.uuid = "uuid-buyer";
        LaoBanNiangActivity a = open();
        assertTrue(runUntil(() -> "候选总人数 128".equals(((TextView) a.findViewById(R.id.laobannian_renshu)).getText().toString())));
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        assertEquals("陈丽", ((TextView) list.findViewById(R.id.laobanniang_item_name)).getText().toString());
        // turnover in the reply is in hundredths of a yuan: 2500000 shows as 2.5万
        assertEquals("2.5万", ((TextView) list.findViewById(R.id.laobanniang_item_jiaoyie)).getText().toString());
        list.findViewById(R.id.laobanniang_item_toupiao).performClick();
        assertTrue(runUntil(() -> "投票成功".equals(dialogText())));
    }

    @Test
    public void tappingAContestantOpensHerPage() {
        LaoBanNiangActivity a = open();
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        ((android.view.View) list.findViewById(R.id.laobanniang_item_name).getParent()).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LaoBanNiangDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("9101", next.getStringExtra("userId"));
    }

    @Test
    public void voteWithoutLoginOpensLogin() {
        User.userId = "";
        LaoBanNiangActivity a = open();
        RecyclerView list = a.findViewById(R.id.id_stickynavlayout_cycleview);
        list.findViewById(R.id.laobanniang_item_toupiao).performClick();
        assertEquals("请先去登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpIsForShopAccountsOnly() {
        User.userId = "9001";
        User.userType = "0";
        LaoBanNiangActivity a = open();
        a.toBaoMing(null);
        assertEquals("商铺账号才可以报名", dialogText());
        User.userType = "1";
        a.toBaoMing(null);
        assertEquals(BossLadyIntro.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptySearchIsRefused() {
        LaoBanNiangActivity a = open();
        ((EditText) a.findViewById(R.id.activity_laobanniang_edit_search)).setText("  ");
        a.toseachS(null);
        assertEquals("输入不能为空", toast());
    }
}
