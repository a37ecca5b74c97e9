/*
 * Drives the app's entry screens under Robolectric at a fixed phone-sized screen, each test
 * starting from a server reset to its seed data. Tests sign in through TestHelper.signIn, which
 * returns the MainActivity it reached, and then check the stored user, the home screen and its
 * tabs, saving screenshots on the way. The kept-sign-in test depends on signIn having stored the
 * user, so that a freshly built LoginActivity finishes at once and forwards to MainActivity.
 */
package com.cyrivex.gczs;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyrivex.gczs.activity.LoginActivity;
import com.cyrivex.gczs.activity.SystemInfoActviity;
import com.cyrivex.gczs.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.cyrivex.gczs.TestHelper.next;
import static com.cyrivex.gczs.TestHelper.resetServer;
import static com.cyrivex.gczs.TestHelper.screenshot;
import static com.cyrivex.gczs.TestHelper.signIn;
import static com.cyrivex.gczs.TestHelper.waitForTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the login screen, the kept sign-in, and the main screen's tabs (README's start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Reset before every test so that each one starts from the same seeded data and no sign-in
        // or message left by an earlier test changes the result.
        resetServer();
    }

    @Test
    public void signsInAndShowsTheHomeAndGroupsTabs() throws Exception {
        screenshot(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login");
        // signIn goes through the login screen and hands back the MainActivity it opened; the next
        // line checks that AppContext kept the login name.
        MainActivity main = signIn("jianli", "123456");
        assertEquals("jianli", AppContext.getInstance().getUserInfo().getUserLoginName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_01).getVisibility());
        assertTrue(main.findViewById(R.id.iv_xietong).isShown());
        screenshot(main, "home");
        main.findViewById(R.id.tv_tab_03).performClick();
        // The groups tab fills in after the click rather than at once, so wait until its query
        // view is shown before taking the screenshot.
        TestHelper.waitFor(() -> main.findViewById(R.id.querys).isShown());
        screenshot(main, "groups");
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The three clicks are refused in turn: first with both fields empty, then with only a
        // name, then with a wrong password, and the screen must still be open after the last
        // refusal.
        login.findViewById(R.id.tv_login).performClick();
        waitForTip("请输入用户名");
        ((EditText) login.findViewById(R.id.et_loginName)).setText("jianli");
        login.findViewById(R.id.tv_login).performClick();
        waitForTip("请输入密码");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        waitForTip("用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void aKeptSignInSkipsTheLogin() throws Exception {
        signIn("jianli", "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Because signIn stored the user, this LoginActivity finishes during setup, and next
        // checks that the activity it started was MainActivity.
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
    }

    @Test
    public void goSysytemOpensTheSystemMessages() throws Exception {
        signIn("jianli", "123456");
        // The goSysytem extra set to 1 makes MainActivity start the system messages screen
        // straight away, which is read back as its next started activity.
        Intent intent = new Intent(AppContext.getInstance(), MainActivity.class).putExtra("goSysytem", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(SystemInfoActviity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
