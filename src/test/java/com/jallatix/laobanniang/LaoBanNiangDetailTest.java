/*
 * Tests a contestant's page built with a userId extra. open() waits until the name has been filled
 * from the reply, and the comment list loads separately after it. The static toast() and
 * dialogText() helpers read the latest toast and alert dialog through the app's own layout ids;
 * the contest list test also uses dialogText. Before each test, the User fields are set directly
 * to a logged-in buyer.
 */
package com.jallatix.laobanniang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallatix.AppTest;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A contestant's page, opened from the contest list with her user id. */
public class LaoBanNiangDetailTest extends AppTest {

    @Before
    public void logIn() {
        // These ids are set before each test so the comment and vote requests carry a user.
        User.userId = "9001";
        User.uuid = "uuid-buyer";
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet; a check such as "留言成功".equals(null) is
        // then false, so runUntil keeps polling.
        return d == null ? null : ((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString();
    }

    private LaoBanNiangDetail open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaoBanNiangDetail.class);
        intent.putExtra("userId", userId);
        final LaoBanNiangDetail a = Robolectric.buildActivity(LaoBanNiangDetail.class, intent).setup().get();
        // The profile loads asynchronously, so the test waits until the name is non-empty.
        assertTrue(runUntil(() -> ((TextView) a.findViewById(R.id.detail_name)).getText().length() > 0));
        return a;
    }

    @Test
    public void profileAndCommentsShowAndACommentIsPosted() {
        final LaoBanNiangDetail a = open("9101");
        assertEquals("陈丽", ((TextView) a.findViewById(R.id.detail_name)).getText().toString());
        final RecyclerView comments = a.findViewById(R.id.laobanniang_list);
        // The two fixture comments arrive separately from the profile, so they are waited for on
        // their own.
        assertTrue(runUntil(() -> comments.getAdapter().getItemCount() == 2));
        ((EditText) a.findViewById(R.id.laobanniang_edit)).setText("老板娘人很好");
        a.findViewById(R.id.laobanniang_send).performClick();
        assertTrue(runUntil(() -> "留言成功".equals(dialogText())));
    }

    @Test
    public void emptyOrLongCommentIsRefused() {
        LaoBanNiangDetail a = open("9101");
        // An empty comment is refused by a toast before any request is sent.
        a.findViewById(R.id.laobanniang_send).performClick();
        assertEquals("请输入留言内容", toast());
        ((EditText) a.findViewById(R.id.laobanniang_edit)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        a.findViewById(R.id.laobanniang_send).performClick();
        assertEquals("留言内容不超过40字", toast());
    }

    @Test
    public void refusedVoteShowsTheServersReason() {
        // The fixture refuses the vote for "9102", and the dialog shows the server's message as
        // given.
        LaoBanNiangDetail a = open("9102");
        a.findViewById(R.id.toutayipiao).performClick();
        assertTrue(runUntil(() -> "今天已经投过票了".equals(dialogText())));
    }
}
