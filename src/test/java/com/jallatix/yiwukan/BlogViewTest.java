/*
 * Tests BlogView, which loads a thread by tid and lists its replies in replyListLayout, and
 * BbsWebView, which shows a tapped picture full size. The helper thread opens thread 9101 and
 * waits for both the title and the two replies. Most tests log in first, while the guest test logs
 * out to check the redirect to LoginActivity. Replies are typed in a dialog opened by the
 * top_nav1_search button and sent with sumbitButton. Threads 9103 and 9104 carry a picture and an
 * unclosed picture tag.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.onScreen;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static com.jallatix.yiwukan.YiwukanSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Reading a thread as a board opens it (extras tid and where), its pictures, and replying to it. */
public class BlogViewTest extends AppTest {

    private static BlogView thread() {
        Intent intent = intent(BlogView.class);
        intent.putExtra("tid", "9101");
        intent.putExtra("where", 1);
        BlogView view = open(BlogView.class, intent);
        TextView title = (TextView) view.findViewById(R.id.blogview_title);
        // The wait covers both the title and the two replies, since the tests read both.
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
        // Layout checks: the author and both replies must be on screen, and the second reply must
        // start below the first.
        assertTrue(onScreen(view.findViewById(R.id.blogViewUserName)));
        assertTrue(onScreen(reply));
        assertTrue(onScreen(view.replyListLayout.getChildAt(1)));
        assertTrue("replies stand one under another", view.replyListLayout.getChildAt(1).getTop() >= reply.getBottom());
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
        // A successful send clears the input.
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
        // A guest is not shown the reply dialog. LoginActivity must be started with the start
        // extra 33.
        assertEquals(33, started(view, LoginActivity.class).getIntExtra("start", 0));
    }

    /** A reply with an opening picture tag and no closing one is shown as its text. */
    @Test
    public void aReplyWithAnUnclosedPictureTagIsShown() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogView.class);
        intent.putExtra("tid", "9104");
        BlogView view = open(BlogView.class, intent);
        // replyListLayout is null-checked because the wait begins before the thread has loaded.
        assertTrue(idleUntil(() -> view.replyListLayout != null && view.replyListLayout.getChildCount() == 1));
        TextView text = (TextView) view.replyListLayout.getChildAt(0).findViewById(R.id.replytieziContent);
        // Only the start is checked: the text before the tag must be shown, whatever follows it.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("到了，看这张"));
    }

    @Test
    public void aPictureInTheThreadOpensFullSize() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogView.class);
        intent.putExtra("tid", "9103");
        BlogView view = open(BlogView.class, intent);
        LinearLayout text = (LinearLayout) view.findViewById(R.id.zhengwenlayout);
        // The picture is rendered in a WebView that is added to the body layout once the thread
        // loads.
        assertTrue(idleUntil(() -> text.findViewById(R.id.bbsWebView) != null));
        WebView picture = (WebView) text.findViewById(R.id.bbsWebView);
        // Simulates tapping the picture's link. The WebView client must start BbsWebView rather
        // than load the URL in place.
        shadowOf(picture).getWebViewClient().shouldOverrideUrlLoading(picture, "http://img.example/bbs/9103_1.jpg");
        BbsWebView full = open(BbsWebView.class, started(view, BbsWebView.class));
        assertEquals("图片", ((TextView) full.findViewById(R.id.top_nav1_title)).getText().toString());
        // The full-size page's HTML must embed the same URL in an img tag.
        String page = shadowOf((WebView) full.findViewById(R.id.bbsWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<img src=\"http://img.example/bbs/9103_1.jpg\""));
    }
}
