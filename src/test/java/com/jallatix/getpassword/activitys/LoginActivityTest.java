/*
 * Drives the login screen through the shared test steps: open it from the mine tab, fill the form,
 * then check the static User fields, the "jallatix.xml" preferences and the next started activity.
 * Success is observed as the login screen finishing, so those tests wait on isFinishing(). Refusal
 * tests settle and then assert that nothing was started and User.uuid is still "". The WeChat
 * cases build the SDK's response bundle and send it through the SDK's own sender. The entry
 * activity that the manifest resolves then receives it, just as it would from WeChat.
 */
package com.jallatix.getpassword.activitys;

import static com.jallatix.AccountSteps.openLoginFromMine;
import static com.jallatix.AccountSteps.settle;
import static com.jallatix.AccountSteps.toast;
import static com.jallatix.AccountSteps.waitFor;
import static com.jallatix.StartSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatix.AppTest;
import com.jallatix.activity.MobilePhoneReg;
import com.jallatix.index.MainIndexActivity;
import com.jallatix.utils.User;
import com.jallatix.yiwukan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yunzhonggou.yiwukan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class LoginActivityTest extends AppTest {

    /**
     * Types both fields and presses the login button. Nothing else triggers the request, so
     * callers must wait or settle before asserting on its outcome.
     */
    private static void fill(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.userNameEditText)).setText(name);
        ((EditText) login.findViewById(R.id.passWordEditText)).setText(password);
        login.findViewById(R.id.logInButton).performClick();
    }

    /**
     * Opens the private preferences file that the assertions read the saved uuid, login name and
     * logout flag from.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jallatix.xml", Context.MODE_PRIVATE);
    }

    @Test
    public void logsInWithLoginNameAndPasswordFromTheMineTab() {
        final LoginActivity login = openLoginFromMine();
        fill(login, "test", "abc12345");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        // The seller account is expected to give user type "1" and shop id "1001". The buyer test
        // below expects "0" and an empty shop id for the same fields.
        assertEquals("uuid-seller-1001", User.uuid);
        assertEquals("1", User.userType);
        assertEquals("1001", User.shopId);
        assertEquals("uuid-seller-1001", prefs().getString("uuid", ""));
        assertEquals("test", prefs().getString("loginUserName", ""));
        // The default here is true, so a missing key fails the check; the flag must really have
        // been written as false.
        assertFalse(prefs().getBoolean("logoutFlag", true));
        // The extra defaults to -1 here, so reading 0 proves the home intent set it explicitly.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainIndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("address", -1));
    }

    /** A remembered login is offered again from the account list (ext storage yunzhonggou/person.xml). */
    @Test
    public void savedAccountIsPickedFromTheHistoryList() {
        // Creates the directory before the first login, so that login has a place to remember the
        // account.
        new File(Environment.getExternalStorageDirectory(), "yunzhonggou").mkdirs();
        final LoginActivity first = openLoginFromMine();
        fill(first, "test", "abc12345");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        // A second screen is opened so the history list comes from what the first login saved.
        // Clearing the name field first leaves the fill-in entirely to the picked row.
        LoginActivity login = openLoginFromMine();
        ((EditText) login.findViewById(R.id.userNameEditText)).setText("");
        // The toggle is found by its content description. The description reads "收起" while the
        // popup is open and "展开" again once a row is picked, and the asserts use this as the open
        // or closed state.
        View history = described(login.getWindow().getDecorView(), "展开");
        history.performClick();
        assertEquals("收起", history.getContentDescription());
        ListView accounts = (ListView) login.popupWindow.getContentView().findViewById(R.id.nameSaveListview);
        // Builds row 0 directly from the popup list's adapter and clicks its name view. The pick
        // must fill in both the name and the saved password.
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("test", ((TextView) row.findViewById(R.id.save_userName)).getText().toString());
        row.findViewById(R.id.save_userName).performClick();
        assertEquals("展开", history.getContentDescription());
        assertEquals("test", ((EditText) login.findViewById(R.id.userNameEditText)).getText().toString());
        assertEquals("abc12345", ((EditText) login.findViewById(R.id.passWordEditText)).getText().toString());
    }

    @Test
    public void buyerAccountLogsInAsBuyerWithoutShop() {
        final LoginActivity login = openLoginFromMine();
        fill(login, "buyer", "abc12345");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("uuid-buyer-2001", User.uuid);
        assertEquals("0", User.userType);
        assertEquals("", User.shopId);
    }

    @Test
    public void weChatLoginReportsThatWeChatIsNotInstalled() {
        LoginActivity login = openLoginFromMine();
        // The click is expected to show the "未安装微信" toast while leaving the user logged out and
        // the screen open.
        login.findViewById(R.id.weixin_login_image).performClick();
        assertEquals("未安装微信", toast());
        assertEquals("", User.uuid);
        assertFalse(login.isFinishing());
    }

    /**
     * WeChat's answer to the login request, handed as WeChat hands it: built by the SDK and sent
     * to <applicationId>.wxapi.WXEntryActivity, which the manifest leads to the screen.
     */
    private static WXEntryActivity weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        // The response carries the error code under test plus a code and a state. toBundle writes
        // these fields into the bundle that MMessageActV2.send delivers.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code-5c2a";
        resp.state = "jallatix_weixinLogin";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is the package-relative wxapi entry name, not WXEntryActivity's own class
        // name. The check below confirms that the manifest maps that name to WXEntryActivity
        // through an alias, whose targetActivity names the real class.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send starts the activity from the application, so the intent is read from the
        // application's shadow rather than from the login screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // Setting up the entry activity with that intent is what hands the response to the app.
        // Callers ignore the returned activity.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatLoginLogsInTheAccountOfTheWeChatUser() {
        final LoginActivity login = openLoginFromMine();
        ArrayList<View> weChat = new ArrayList<View>();
        // The WeChat button is found by its content description "微信登录", not by an id.
        login.getWindow().getDecorView().findViewsWithText(weChat, "微信登录", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        weChat.get(0).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // the code is exchanged for the openid, which joinByOpenId.htm answers with the buyer
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        assertEquals("uuid-buyer-2001", User.uuid);
    }

    @Test
    public void aRefusedWeChatLoginClosesTheWaitAndLogsNobodyIn() {
        final LoginActivity login = openLoginFromMine();
        // The progress dialog is shown by hand so the test can observe that a cancelled answer
        // dismisses it.
        login.progressDialog.show();
        // ERR_USER_CANCEL must close the wait dialog but leave uuid empty and the screen open.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !login.progressDialog.isShowing();
            }
        }));
        assertEquals("", User.uuid);
        assertFalse(login.isFinishing());
    }

    /** The title bar (account_top_nav1, included wrap_content high) keeps its 48dp; the form shows under it. */
    @Test
    public void theFormShowsUnderATitleBarOfNormalHeight() {
        LoginActivity login = openLoginFromMine();
        View window = login.getWindow().getDecorView();
        // The title bar is taken as the parent of the "账号登录" title text.
        View bar = (View) text(window, "账号登录").getParent();
        // 48dp in pixels is 48 times the display density, rounded: 48 at density 1.0, 96 at 2.0.
        assertEquals(Math.round(48 * login.getResources().getDisplayMetrics().density), bar.getHeight());
        View name = login.findViewById(R.id.userNameEditText);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // The name field must have a height and end inside the window, so it is not pushed below
        // the visible area.
        assertTrue(name.getHeight() > 0 && at[1] + name.getHeight() <= window.getHeight());
        assertTrue(text(window, "登录").getHeight() > 0);
    }

    @Test
    public void emptyLoginNameOrPasswordSendsNothing() {
        LoginActivity login = openLoginFromMine();
        // Each empty field is tried on its own. The button is still enabled after settling, and no
        // activity is ever started.
        fill(login, "", "abc12345");
        settle();
        assertTrue(login.findViewById(R.id.logInButton).isEnabled());
        fill(login, "test", "");
        settle();
        assertTrue(login.findViewById(R.id.logInButton).isEnabled());
        assertEquals("", User.uuid);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsTheServerMessageAndStaysLoggedOut() {
        final LoginActivity login = openLoginFromMine();
        // "nouser" is expected to be refused. The wait also requires the alert's content view, so
        // a different dialog being the latest one cannot end the wait early.
        fill(login, "nouser", "wrong123");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.alter_dialog_content) != null;
            }
        }));
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alter_dialog_content);
        assertEquals("用户名或密码错误", content.getText().toString());
        assertEquals("", User.uuid);
        // After the refusal the button is expected to read "登录" again and the screen to stay open.
        assertEquals("登录", ((TextView) login.findViewById(R.id.logInButton)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void newNumberFromRegistrationIsFilledIn() {
        LoginActivity login = openLoginFromMine();
        login.findViewById(R.id.gotoRegButton).performClick();
        // The registration result is fed back with request code 100 and an "email" extra. The
        // extra holds a phone number here, and the login screen is expected to put it in the name
        // field.
        Intent reg = shadowOf(login).getNextStartedActivity();
        assertEquals(MobilePhoneReg.class.getName(), reg.getComponent().getClassName());
        Intent result = new Intent();
        result.putExtra("email", "13800000005");
        shadowOf(login).receiveResult(reg, 100, result);
        settle();
        assertEquals("13800000005", ((EditText) login.findViewById(R.id.userNameEditText)).getText().toString());
    }

    @Test
    public void openingTheLoginScreenLogsOut() {
        // Seeds both the static uuid and the stored one. Setting up the screen with isFromMain
        // false must clear both and write logoutFlag as true.
        User.uuid = "uuid-old";
        prefs().edit().putString("uuid", "uuid-old").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("isFromMain", false);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("", User.uuid);
        assertEquals("", prefs().getString("uuid", ""));
        // The default here is false, so only a written true passes.
        assertTrue(prefs().getBoolean("logoutFlag", false));
        assertFalse(login.isFinishing());
    }
}
