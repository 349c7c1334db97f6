/*
 * Exercises forum posting. BlogPub, reached from a board's popup menu, sends a new thread with or
 * without an album picture, and BlogReply sends a reply to one post. The helpers openFromBoard and
 * reply build the starting screen, so each test begins from the same state. Success is read from
 * the latest toast, from the activity finishing, and from result code 100 set for the caller.
 * Empty input must be refused with a toast while the screen stays open. For the picture test,
 * MediaRow answers the content-resolver query, so the picked album URI resolves to a real file on
 * disk.
 */
package com.jallatix.yiwukan;

import static com.jallatix.yiwukan.YiwukanSteps.intent;
import static com.jallatix.yiwukan.YiwukanSteps.next;
import static com.jallatix.yiwukan.YiwukanSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jallatix.AppTest;
import com.jallatix.bbs.Blog_theme;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A new thread, posted from a board's menu ("发    帖"), and a reply on its own screen. */
public class BlogPubTest extends AppTest {

    /**
     * Opens board 247 and taps the menu's second button. The popup is taken from Robolectric's
     * record of the latest PopupWindow, because it is shown in its own window rather than in the
     * activity's view tree.
     */
    private static BlogPub openFromBoard() {
        YiwukanSteps.logIn("1");
        Intent board = intent(Blog_theme.class);
        board.putExtra("fid", "247");
        Blog_theme theme = open(Blog_theme.class, board);
        theme.findViewById(R.id.blog_theme_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.button2).performClick();
        return next(theme, BlogPub.class);
    }

    @Test
    public void aThreadIsPostedToTheBoard() {
        BlogPub pub = openFromBoard();
        ((EditText) pub.findViewById(R.id.pub_title_edittext)).setText("周末有人去广州吗");
        EditText text = (EditText) pub.findViewById(R.id.pub_message_edittext);
        text.setText("想拼车一起去进货。");
        // The typed-in field has the focus, as after typing (Robolectric tracks it on the shadow).
        text.requestFocus();
        shadowOf(pub).setCurrentFocus(text);
        // The button with id top_nav1_search sends the post. The send is asynchronous, so the test
        // waits until the activity finishes.
        pub.findViewById(R.id.top_nav1_search).performClick();
        assertTrue(idleUntil(() -> pub.isFinishing()));
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(pub).getResultCode());
    }

    /** The media store's row of a picked picture: columns _id, _data (its file), orientation. */
    static class MediaRow extends org.robolectric.fakes.BaseCursor {
        private final String file;

        MediaRow(String file) {
            this.file = file;
        }

        @Override
        public boolean moveToFirst() {
            // Always reports a row, so the screen's move-to-first check passes with this single
            // row of values.
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            // Maps _id to 0, _data to 1 and orientation to 2, and any other name to -1, as indexOf
            // does.
            return java.util.Arrays.asList("_id", "_data", "orientation").indexOf(column);
        }

        @Override
        public String getString(int column) {
            // Column 1 (_data) yields the file path. Every other column reads "0", which for
            // orientation means no rotation in degrees.
            return column == 1 ? file : "0";
        }

        @Override
        public void close() {
        }
    }

    // Pictures decoded and compressed for real, as on a device (legacy graphics only fakes them).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThreadWithAnAlbumPictureIsPosted() throws Exception {
        BlogPub pub = openFromBoard();
        // Writes a real 60×40 PNG into the cache directory, so the screen has an actual file to
        // decode and compress.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
        android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        android.view.View root = pub.getWindow().getDecorView();
        // 暂无图片 must be present before picking; its absence afterwards proves the picture took its
        // place.
        assertNotNull(com.jallatix.StartSteps.text(root, "暂无图片"));
        com.jallatix.StartSteps.text(root, "相册").performClick();
        // Tapping 相册 must start an ACTION_PICK intent. The test then returns a content URI whose
        // query the shadow resolver answers with MediaRow, standing in for the album app.
        Intent album = shadowOf(pub).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        android.net.Uri picked = android.net.Uri.parse("content://gallery.example/images/12");
        shadowOf(pub.getContentResolver()).setCursor(picked, new MediaRow(photo.getAbsolutePath()));
        shadowOf(pub).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        // the compressed picture is shown in place of "no picture"
        assertTrue(pub.findViewById(R.id.blog_pub_gallery).isShown());
        assertNull(com.jallatix.StartSteps.text(root, "暂无图片"));
        assertEquals(1, ((android.widget.Gallery) pub.findViewById(R.id.blog_pub_gallery)).getAdapter().getCount());
        // The first entry of replyUriList is used as a file path, and that file must not be empty.
        assertTrue(new java.io.File(pub.replyUriList.get(0)).length() > 0);
        EditText text = (EditText) pub.findViewById(R.id.pub_message_edittext);
        text.setText("新到的货架");
        text.requestFocus();
        shadowOf(pub).setCurrentFocus(text);
        pub.findViewById(R.id.top_nav1_search).performClick();
        assertTrue(idleUntil(() -> pub.isFinishing()));
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPostIsRefused() {
        BlogPub pub = openFromBoard();
        pub.findViewById(R.id.top_nav1_search).performClick();
        // With neither text nor picture, the send is refused synchronously, so no waiting is
        // needed.
        assertEquals("请填写评论内容或图片", ShadowToast.getTextOfLatestToast());
        assertFalse(pub.isFinishing());
    }

    /**
     * Opens the reply screen for thread 9101, answering post 50001 by 老李. The author's name then
     * appears in the input's hint.
     */
    private static BlogReply reply() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogReply.class);
        intent.putExtra("tid", "9101");
        intent.putExtra("qpid", "50001");
        intent.putExtra("author", "老李");
        return open(BlogReply.class, intent);
    }

    @Test
    public void aReplyOnItsOwnScreenIsSent() {
        BlogReply reply = reply();
        EditText text = (EditText) reply.findViewById(R.id.blogReplyContentEditText);
        assertEquals("回复老李的评论:", text.getHint().toString());
        text.setText("同问");
        reply.findViewById(R.id.top_nav1_search).performClick();
        assertTrue(idleUntil(() -> reply.isFinishing()));
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(reply).getResultCode());
    }

    /** A reply answered with the session error: the login opens, and the reply screen is not left blocked. */
    @Test
    public void aReplyRefusedForTheSessionLeavesTheScreenUsable() {
        YiwukanSteps.logIn("1");
        Intent intent = intent(BlogReply.class);
        intent.putExtra("tid", "9105");
        // Thread 9105 is opened without qpid or author extras. This is the reply the test backend
        // answers with the session error.
        BlogReply reply = open(BlogReply.class, intent);
        ((EditText) reply.findViewById(R.id.blogReplyContentEditText)).setText("同问");
        reply.findViewById(R.id.top_nav1_search).performClick();
        // The progress dialog pd must be showing during the send and must be dismissed once the
        // failure toast appears.
        assertTrue(reply.pd.isShowing());
        assertTrue(idleUntil(() -> "评论发表失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(reply.pd.isShowing());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void anEmptyReplyIsRefusedOnItsOwnScreen() {
        BlogReply reply = reply();
        reply.findViewById(R.id.top_nav1_search).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
    }
}
