/*
 * Builds the old personal-centre screen directly under different logins and checks where its rows
 * lead. The name row depends on whether someone is logged in, so each test logs in or out before
 * open. 专属客服 depends on the account kind and on whether an agent is assigned. Express refuses
 * buyers with a dialog and starts the express screen for a shop. Each test reads the next started
 * intent or activity to see the outcome.
 */
package com.jallatix.activity;

import static com.jallatix.AccountSteps.loginAs;
import static com.jallatix.AccountSteps.next;
import static com.jallatix.AccountSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.StartSteps;
import com.jallatix.chat.OtherChatListActivity;
import com.jallatix.express.activitys.ExpressActivity;
import com.jallatix.getpassword.activitys.LoginActivity;
import com.jallatix.utils.User;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The old personal centre (nothing starts it now): the name row leads to login or to the profile; 专属客服; express. */
public class MoreActivityTest extends AppTest {

    private static MoreActivity open() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)).setup().get();
        // settle after setup lets work started during creation finish before the tests read the
        // name row.
        settle();
        return more;
    }

    @Test
    public void loggedInShopSeesItsNameAndProfile() {
        loginAs("test");
        MoreActivity more = open();
        TextView name = (TextView) more.findViewById(R.id.userinfo_nick_name);
        assertEquals("测试商铺", name.getText().toString());
        name.performClick();
        next(more, MyInfoActivity.class);
    }

    @Test
    public void loggedOutUserIsOfferedTheLogin() {
        // Logs out against the app's jallatix.xml preferences, so the screen is created without a
        // login.
        User.userLogout(RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE));
        MoreActivity more = open();
        TextView name = (TextView) more.findViewById(R.id.userinfo_nick_name);
        assertEquals("登录/注册", name.getText().toString());
        name.performClick();
        next(more, LoginActivity.class);
    }

    /** 专属客服: the buyer chats with the agent the server assigns. */
    @Test
    public void buyerChatsWithTheAssignedAgent() {
        loginAs("buyer");
        MoreActivity more = open();
        more.findViewById(R.id.pre_my_kefu_buyer).performClick();
        Intent chat = shadowOf(more).getNextStartedActivity();
        assertEquals(OtherChatListActivity.class.getName(), chat.getComponent().getClassName());
        // The chat receives the agent's id and the title 专属客服 as extras.
        assertEquals("40007", chat.getStringExtra("otherId"));
        assertEquals("专属客服", chat.getStringExtra("relatedName"));
    }

    /** A shop with no agent gets the service line to dial. */
    @Test
    public void shopWithoutAnAgentDialsTheServiceLine() {
        // This login gives a shop account that has no agent assigned.
        StartSteps.logIn("1", "7001");
        MoreActivity more = open();
        more.findViewById(R.id.pre_my_kefu).performClick();
        NoKefuJingYingHuActivity none = next(more, NoKefuJingYingHuActivity.class);
        // toPhone is called directly with a null view, because the test needs no clicked view.
        none.toPhone(null);
        Intent dial = shadowOf(none).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:055512340000", dial.getDataString());
    }

    /** The express entry: the app's version is not below the server's minimum; then shops only. */
    @Test
    public void expressIsForShopsOnly() {
        loginAs("buyer");
        MoreActivity buyer = open();
        buyer.findViewById(R.id.pre_express).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // A buyer gets a dialog instead of a started activity. Its text is read from the content
        // view of the app's alert layout.
        assertEquals("此功能仅限经营户账号使用", ((TextView) d.findViewById(R.id.alter_dialog_content)).getText().toString());
        // A fresh screen is built after the new login, so it is created under the shop account.
        loginAs("test");
        MoreActivity shop = open();
        shop.findViewById(R.id.pre_express).performClick();
        assertEquals(ExpressActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
