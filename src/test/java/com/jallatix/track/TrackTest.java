/*
 * Drives the field-staff tracking screens under Robolectric. Each test runs between a login as "1"
 * and a logout, and some tests log in again with a second id to get other server answers.
 * ExpressSteps.open builds a screen. ExpressSteps.started checks which activity a click launched
 * and returns its intent, which can be handed to open to follow the navigation. Asserts placed
 * after StartSteps.settle see the results posted back to the main thread. Paging tests count data
 * rows as adapter count minus footer views, because the "more" button sits in a list footer.
 */
package com.jallatix.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.express.ExpressSteps;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.MyString;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Field staff location (外勤人员定位): its four entries, the people I track and one person's
 * location log, sending a tracking request and answering a received one. TrackMainActivity has no
 * starter in the code; it is built from its own intent.
 */
public class TrackTest extends AppTest {

    /**
     * Every test starts with a session, so screens that need one do not turn to LoginActivity
     * before the steps under test run.
     */
    @Before
    public void logIn() {
        StartSteps.logIn("1");
    }

    /**
     * User holds static session state (tests assign User.uuid directly), so logging out here keeps
     * one test's session from reaching the next.
     */
    @After
    public void logOut() {
        StartSteps.logOut();
    }

    @Test
    public void theHomeOpensItsFourScreens() {
        TrackMainActivity home = ExpressSteps.open(TrackMainActivity.class);
        assertEquals("外勤人员定位", ((TextView) home.findViewById(R.id.top_track_title)).getText().toString());
        // Each entry is clicked in turn, and started confirms the activity it launched; under
        // Robolectric the home screen stays current, so the same home serves all four clicks.
        home.findViewById(R.id.beigenzong).performClick();
        ExpressSteps.started(home, FollowedUserActivity.class);
        home.findViewById(R.id.genzongwo).performClick();
        ExpressSteps.started(home, FollowUserActivity.class);
        home.findViewById(R.id.genzongqingqiu).performClick();
        ExpressSteps.started(home, SendRequestActivity.class);
        home.findViewById(R.id.shoudaoqingqiu).performClick();
        ExpressSteps.started(home, GetRequestActivity.class);
    }

    @Test
    public void aTrackedPersonsLogOpensFromTheList() {
        FollowedUserActivity followed = ExpressSteps.open(FollowedUserActivity.class);
        ListView lv = (ListView) followed.findViewById(R.id.followed_listview);
        // getView with a null convertView builds the first row straight from the adapter, so its
        // views can be read and clicked without the list being measured or laid out.
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("外勤小刘", ((TextView) first.findViewById(R.id.followed_listview_name)).getText().toString());
        first.findViewById(R.id.followed_listview_watch).performClick();
        // The intent the watch button sent is passed to open, so the log screen receives the same
        // extras the row put in.
        UserDetailsActivity log = ExpressSteps.open(UserDetailsActivity.class,
                ExpressSteps.started(followed, UserDetailsActivity.class));
        // The log's rows come from the query behind 确定; settle lets its answer reach the list
        // before the rows are counted.
        StartSteps.text(log.getWindow().getDecorView(), "确定").performClick();
        StartSteps.settle();
        ListView rows = (ListView) log.findViewById(R.id.user_details_listview);
        // Footer views are subtracted so only data rows count, here 2.
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    @Test
    public void aRequestIsSentAndAReceivedOneAgreed() {
        SendRequestActivity send = ExpressSteps.open(SendRequestActivity.class);
        ((EditText) send.findViewById(R.id.send_request_edt)).setText("2004");
        send.findViewById(R.id.send_request_submit).performClick();
        StartSteps.settle();
        // The toast is read only after settle, because the send answer arrives asynchronously.
        assertEquals("跟踪请求已发出。", ShadowToast.getTextOfLatestToast());

        GetRequestActivity got = ExpressSteps.open(GetRequestActivity.class);
        ListView lv = (ListView) got.findViewById(R.id.get_request_listView);
        // Measuring and laying out at 1080x4000 makes the ListView create its child rows; without
        // it getChildAt(0) would be null and every width 0.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        View first = lv.getChildAt(0);
        // A width above 0 shows that 拒绝 is actually laid out, not merely present in the row.
        assertTrue(StartSteps.text(first, "拒绝").getWidth() > 0);
        StartSteps.text(first, "同意").performClick();
        StartSteps.settle();
        // The same row object is read again, so the status text must change in place after 同意.
        assertEquals("你已同意请求！", ((TextView) first.findViewById(R.id.get_requst_zt)).getText().toString());
    }

    @Test
    public void aFullFirstPageOfRequestsOffersTheNextPageOnce() throws InterruptedException {
        // The second login argument changes the server data; with it the first page holds 10 rows
        // and one footer.
        StartSteps.logIn("1", "2096");
        GetRequestActivity got = ExpressSteps.open(GetRequestActivity.class);
        ListView lv = (ListView) got.findViewById(R.id.get_request_listView);
        assertEquals(1, lv.getFooterViewsCount());
        got.showMoreButton.performClick();
        // Polls every 20 ms while appThreadRunning reports work, giving up after 10 s so a hung
        // request cannot block the run.
        for (long end = System.currentTimeMillis() + 10000; appThreadRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The fetched page is on its way to the main thread; the shown list has not changed yet.
        assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        StartSteps.settle();
        // After settle the list holds 10 + 10 = 20 rows, and there is still exactly one footer, so
        // the next-page path does not add a second button.
        assertEquals(20, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals(1, lv.getFooterViewsCount());
    }

    @Test
    public void aNextPageThatFailsOrFindsTheSessionLapsedCanBeAskedForAgain() {
        StartSteps.logIn("1", "2096");
        GetRequestActivity got = ExpressSteps.open(GetRequestActivity.class);
        ListView lv = (ListView) got.findViewById(R.id.get_request_listView);
        // Each uuid makes the next-page request fail in its own way. After either failure the
        // button must be enabled and read 更多内容 again, or the user could not retry.
        for (String uuid : new String[] {"uuid-2099", "uuid-2098"}) {
            User.uuid = uuid; // answered by a gateway error, then by the lapsed-session message
            got.showMoreButton.performClick();
            StartSteps.settle();
            assertTrue(got.showMoreButton.isEnabled());
            assertEquals("更多内容", got.showMoreButton.getText().toString());
        }
        // The lapsed-session answer also sent the user to LoginActivity.
        ExpressSteps.started(got, LoginActivity.class);
        // With the working uuid back, the third try loads the page: 10 + 10 = 20 rows.
        User.uuid = "uuid-2096";
        got.showMoreButton.performClick();
        StartSteps.settle();
        assertEquals(20, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // The second page of twenty requests was the last one.
        assertEquals(View.GONE, got.showMoreButton.getVisibility());
    }

    @Test
    public void anAgreedRequestStaysOnItsRowWhileTheListScrolls() {
        StartSteps.logIn("1", "2096");
        GetRequestActivity got = ExpressSteps.open(GetRequestActivity.class);
        ListView lv = (ListView) got.findViewById(R.id.get_request_listView);
        // Agree on the first row, then scroll so that row views get recycled; the next assert
        // proves the scroll happened.
        StartSteps.text(lv.getChildAt(0), "同意").performClick();
        lv.setSelection(6);
        StartSteps.settle();
        assertTrue(lv.getFirstVisiblePosition() > 0);
        // Recycled rows must not carry the agreed note onto other requests, neither after
        // scrolling away nor after scrolling back to the top.
        assertOnlyFirstAgreed(lv);
        lv.setSelection(0);
        StartSteps.settle();
        assertEquals(0, lv.getFirstVisiblePosition());
        assertOnlyFirstAgreed(lv);
    }

    /** On each shown row the agreed note shows only for the first user's request. */
    private static void assertOnlyFirstAgreed(ListView lv) {
        // Only children holding a request text are checked, so footer rows, where ask is null, are
        // skipped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView ask = (TextView) lv.getChildAt(i).findViewById(R.id.get_request_item_tv);
            if (ask != null) {
                TextView note = (TextView) lv.getChildAt(i).findViewById(R.id.get_requst_zt);
                // The first user's request is recognised by its text containing 外勤1号向. The note
                // must be visible exactly when that holds, and the row text is the assert message
                // so a failure names the row.
                boolean first = ask.getText().toString().contains("外勤1号向");
                assertEquals(ask.getText().toString(), first, note.getVisibility() == View.VISIBLE);
                if (first) {
                    assertEquals("你已同意请求！", note.getText().toString());
                }
            }
        }
    }

    @Test
    public void aSecondPageOfTrackedPeopleKeepsOneMoreButton() {
        StartSteps.logIn("1", "2096");
        FollowedUserActivity followed = ExpressSteps.open(FollowedUserActivity.class);
        ListView lv = (ListView) followed.findViewById(R.id.followed_listview);
        // One footer before and after the second page, and 20 rows in total, so loading a page
        // does not add a second button.
        assertEquals(1, lv.getFooterViewsCount());
        followed.showMoreButton.performClick();
        StartSteps.settle();
        assertEquals(20, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals(1, lv.getFooterViewsCount());
    }

    @Test
    public void aLogOfMoreThanOnePageOffersTheNextPage() {
        // The log is opened straight from an intent, so no list screen or list request takes part.
        UserDetailsActivity log = openLog("2006");
        StartSteps.text(log.getWindow().getDecorView(), "确定").performClick();
        StartSteps.settle();
        ListView rows = (ListView) log.findViewById(R.id.user_details_listview);
        // With more than one page of rows, the footer is there and its button is visible; one
        // click brings the count to 20.
        assertEquals(1, rows.getFooterViewsCount());
        assertEquals(View.VISIBLE, log.showMoreButton.getVisibility());
        log.showMoreButton.performClick();
        StartSteps.settle();
        assertEquals(20, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    @Test
    public void aSecondQueryShowsOnlyItsOwnRows() {
        // Pressing 确定 twice must replace the rows rather than append them: the count stays 2, not
        // 4.
        UserDetailsActivity log = openLog("2004");
        View confirm = StartSteps.text(log.getWindow().getDecorView(), "确定");
        confirm.performClick();
        StartSteps.settle();
        confirm.performClick();
        StartSteps.settle();
        ListView rows = (ListView) log.findViewById(R.id.user_details_listview);
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }

    @Test
    public void anExpiredSessionLeavesTheLogUsable() {
        // The expired-session answer opens LoginActivity and must still hide the loading layout,
        // so the log is not left covered if the user comes back.
        UserDetailsActivity log = openLog("2007");
        StartSteps.text(log.getWindow().getDecorView(), "确定").performClick();
        StartSteps.settle();
        ExpressSteps.started(log, LoginActivity.class);
        assertEquals(View.GONE, log.findViewById(R.id.userdetail__load_layout).getVisibility());
    }

    @Test
    public void aDatePickedAfterBothTimesAsksForThoseTimesOnThatDate() {
        // %tF formats today as yyyy-MM-dd, the text the date field is found by.
        String today = String.format("%tF", new java.util.Date());
        UserDetailsActivity log = openLog("2004");
        View root = log.getWindow().getDecorView();
        // The start-time field is found by its shown text "09" and set to 10:00.
        StartSteps.text(root, "09").performClick();
        pickTime(10, 0);
        EditText end = (EditText) log.findViewById(R.id.time_end_edit);
        // The end field has no text, only the hint 结束时间, so it is found by id.
        assertEquals("结束时间", end.getHint().toString());
        end.performClick();
        pickTime(17, 30);
        StartSteps.text(root, today).performClick();
        StartSteps.settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December: the date becomes 14 Dec 2016.
        date.updateDate(2016, 11, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.settle();
        StartSteps.text(root, "确定").performClick();
        StartSteps.settle();
        // Although the date was picked after both times, the query joins that date with those
        // times: 2016-12-14 10:00:00 and 17:30:00, in the form MyString.getTime returns.
        assertEquals(MyString.getTime("2016年12月14日10时00分00秒"), log.startTime);
        assertEquals(MyString.getTime("2016年12月14日17时30分00秒"), log.endTime);
    }

    /** Sets the time picker just opened to hour:minute and confirms it. */
    private static void pickTime(int hour, int minute) {
        // Settle first, so the dialog opened by the preceding click is the latest one.
        StartSteps.settle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The values are set before the positive button is pressed, so the dialog's listener
        // receives them.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSteps.settle();
    }

    /** The location log of a tracked person, opened as the list's 查看 opens it. */
    private static UserDetailsActivity openLog(String otherId) {
        // Only OTHER_ID is put, giving the same extra the list's button supplies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        intent.putExtra("OTHER_ID", otherId);
        return ExpressSteps.open(UserDetailsActivity.class, intent);
    }
}
