/*
 * Walks from the app's main tab to the credit-pay home as a user would. The messages tab's
 * official-notice row opens MsgSystemActivity, and a 诚信付 notice row there opens MainActivity. Each
 * step builds the next screen from the intent the previous screen started, then waits with
 * runUntil for data that arrives from the backend. texts flattens a view tree's text into one
 * string, which is searched and also printed when an assertion fails.
 */
package com.jallatix.creditpayment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatix.AccountSteps;
import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.chat.MsgSystemActivity;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.index.MainIndexActivity;
import com.yunzhonggou.yiwukan.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The credit-pay home, opened from the start: the messages tab lists the official notices, and
 * their 诚信付 notice opens the home.
 */
public class CreditHomeTest extends AppTest {

    @After
    public void signOut() {
        // Logging out after each test keeps the login one test made from carrying into the next.
        StartSteps.logOut();
    }

    /**
     * Walks the tree depth-first and adds each TextView's text followed by '|'. For example,
     * labels "A" and "B" give "A|B|", so neighbouring labels do not run together when the string
     * is searched.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void theOfficialNoticeOpensMyHeaderAndPastPartners() {
        StartSteps.logIn("1", "3001");
        MainIndexActivity main = StartSteps.openTab(1);
        StartSteps.row(StartSteps.text(main.findViewById(R.id.xRecyclerView), "云中购官方")).performClick();
        MsgSystemActivity notices = Robolectric.buildActivity(MsgSystemActivity.class,
                StartSteps.started(main, MsgSystemActivity.class)).setup().get();
        StartSteps.settle();
        View row = StartSteps.row(StartSteps.text(notices.findViewById(R.id.msg_recyclerview), "李四向您发起了一笔诚信付收款请求"));
        assertEquals("诚信付", ((TextView) row.findViewById(R.id.chat_sys_item_title)).getText().toString());
        row.performClick();
        final MainActivity a = Robolectric.buildActivity(MainActivity.class,
                StartSteps.started(notices, MainActivity.class)).setup().get();
        final TextView name = a.findViewById(R.id.activity_main_top_name);
        // The failure message carries the header text and all the list text, so a timeout shows
        // what did load.
        assertTrue(name.getText() + texts(a.findViewById(R.id.activity_main_recyclerview)), runUntil(() -> "张三".contentEquals(name.getText())
                && texts(a.findViewById(R.id.activity_main_recyclerview)).contains("李四")));
        // Both counts come from the same answer that filled the header, so they are read without
        // waiting again.
        assertEquals("交易次数:12", ((TextView) a.findViewById(R.id.activity_main_all_count)).getText().toString());
        assertEquals("逾期次数:1", ((TextView) a.findViewById(R.id.activity_main_out_count)).getText().toString());
        assertEquals("诚信付认证", ((TextView) a.findViewById(R.id.activity_main_is_credit)).getText().toString());
        // the layout reads 去认证 from the start: the auth answer gives the button its click
        assertTrue(runUntil(() -> a.findViewById(R.id.left_credit_btn).hasOnClickListeners()
                && "去认证".contentEquals(((TextView) a.findViewById(R.id.left_credit_btn)).getText())));
    }

    @Test
    public void aLoggedInBuyersNoticeOpensHisOwnHomeAndHisEvaluationsOpenTheirTrade() {
        // Logs in through AccountSteps as the buyer, so the home below must show the buyer's own
        // name, not the name of the notice's sender.
        AccountSteps.loginAs("buyer");
        MainIndexActivity main = StartSteps.openTab(1);
        View contacts = main.findViewById(R.id.xRecyclerView);
        StartSteps.row(StartSteps.text(contacts, "明珠饰品")).performClick();
        // A shop's contact row opens a chat and passes that shop's id, 5001, as otherId.
        assertEquals("5001", StartSteps.started(main, OtherChatListActivity.class).getStringExtra("otherId"));
        StartSteps.row(StartSteps.text(contacts, "云中购官方")).performClick();
        MsgSystemActivity notices = CreditJobsTest.next(main, MsgSystemActivity.class);
        StartSteps.settle();
        StartSteps.row(StartSteps.text(notices.findViewById(R.id.msg_recyclerview), "李四向您发起了一笔诚信付收款请求")).performClick();
        final MainActivity home = CreditJobsTest.next(notices, MainActivity.class);
        assertTrue(runUntil(() -> "测试买家".equals(CreditJobsTest.text(home, R.id.activity_main_top_name))));
        CreditJobsTest.click(home, "收到的评价");
        NyEvaluateListActivity list = CreditJobsTest.next(home, NyEvaluateListActivity.class);
        CreditJobsTest.row(list, "付款及时，诚信可靠").performClick();
        // Each evaluation row carries its trade's id, here 9004, as detailid.
        assertEquals("9004", StartSteps.started(list, RequestPayDetailActivity.class).getStringExtra("detailid"));
    }
}
