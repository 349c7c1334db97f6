package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reading a thread as a board opens it (extras tid and where), and replying to it. */
public class BlogViewTest extends AppTest {

    private static BlogView thread() {
        Intent intent = intent(BlogView.class);
        intent.putExtra("tid", "9101");
        intent.putExtra("where", 1);
        BlogView view = open(BlogView.class, intent);
        TextView title = (TextView) view.findViewById(R.id.blogview_title);
        assertTrue(idleUntil(() -> title.getText().length() > 0 && view.replyListLayout.getChildCount() == 2));
        return view;
    }

    @Test
    public void showsTheThreadWithItsReplies() {
        YiwukanSteps.logIn("1");
        BlogView view = thread();
        assertEquals("哪家快递到广州最快？", ((TextView) view.findViewById(R.id.blogview_title)).getText().toString());
        assertEquals("小王", ((TextView) view.findViewById(R.id.blogViewUserName)).getText().toString());
        View reply = view.replyListLayout.getChildAt(0);
        assertEquals("老李", ((TextView) reply.findViewById(R.id.blogReplyListUserName)).getText().toString());
        view.findViewById(R.id.blogViewUserInfoLayout).performClick();
        assertEquals("301", started(view, BlogUserIndex.class).getStringExtra("authorid"));
    }

    @Test
    public void aReplyIsPosted() {
        YiwukanSteps.logIn("1");
        BlogView view = thread();
        view.findViewById(R.id.top_nav1_search).performClick();
        assertTrue(view.dialog.isShowing());
        view.editText.setText("我也想知道");
        view.sumbitButton.performClick();
        assertTrue(idleUntil(() -> "评论发表成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", view.editText.getText().toString());
    }

    @Test
    public void anEmptyReplyIsRefused() {
        YiwukanSteps.logIn("1");
        BlogView view = thread();
        view.findViewById(R.id.top_nav1_search).performClick();
        view.sumbitButton.performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsSentToLogInToReply() {
        YiwukanSteps.logOut();
        BlogView view = thread();
        view.findViewById(R.id.top_nav1_search).performClick();
        assertEquals(33, started(view, LoginActivity.class).getIntExtra("start", 0));
    }
}
