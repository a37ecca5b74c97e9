/*
 * Robolectric tests for the settings screen and the user management screens it leads to, run as
 * different seeded logins. Password tests fill the three password fields and read the tip, and
 * update-check tests change the package's versionCode or AppConfig.checkVersion and then inspect
 * the latest dialog and the DownloadManager requests through Robolectric shadows. The sign-out
 * test checks the stored user and the login screen. User tests go from the list to the new-user
 * form, whose role and project pickers send their choice back to it, and on to the detail and edit
 * screens, confirming changes by signing in again. The helpers at the end wrap navigation, typing,
 * picking and finding dialog buttons by label.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyrivex.gczs.activity.GCNameTypeDuoActivity;
import com.cyrivex.gczs.activity.LoginActivity;
import com.cyrivex.gczs.activity.NewCreateUserActivity;
import com.cyrivex.gczs.activity.NewCreateUserDesActivity;
import com.cyrivex.gczs.activity.NewUpdateUserDesActivity;
import com.cyrivex.gczs.activity.SetActiivty;
import com.cyrivex.gczs.activity.UpdatePwdActiivty;
import com.cyrivex.gczs.activity.UserManagementActivity;
import com.cyrivex.gczs.activity.UserRoteActivity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.http.AppConfig;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 系统设置 (change password, check for update, sign out) and 用户管理. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsUsersTest {

    @Before
    public void setUp() throws Exception {
        // The seeded users and passwords (123456 for each login used here) are read after this
        // call.
        resetServer();
    }

    // ---- change password

    @Test
    public void changesThePasswordSoOnlyTheNewOneSignsIn() throws Exception {
        // jianli opens the img_03 tile, which starts SetActiivty.
        SetActiivty set = settings("jianli");
        screenshot(set, "set");
        UpdatePwdActiivty pwd = updatePwd(set);
        fillPwd(pwd, "123456", "654321", "654321");
        screenshot(pwd, "update-pwd");
        // Old 123456, new 654321 twice: the change succeeds and the password screen finishes.
        pwd.findViewById(R.id.tv_comfrim).performClick();
        waitForTip("修改成功");
        assertTrue(pwd.isFinishing());
        // the success tip shows the success icon (it showed tips_error)
        assertTipIcon(pwd, R.drawable.tips_success);

        // tv_exit leads to LoginActivity, where the old password must now fail and the new one
        // must sign in.
        set.findViewById(R.id.tv_exit).performClick();
        LoginActivity login = next(set, LoginActivity.class);
        type(login, R.id.et_loginName, "jianli");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.tv_login).performClick();
        waitForTip("用户名或密码错误");
        signIn("jianli", "654321");
    }

    @Test
    public void eachPasswordCheckHasItsTipAndAWrongOldPasswordTheServers() throws Exception {
        UpdatePwdActiivty pwd = updatePwd(settings("jianli"));
        // Each case has exactly one bad field and names its tip: empty old, empty new, 5
        // characters, 19 characters, empty repeat, mismatch. The tip is asserted right after the
        // click, so these checks run before any request.
        String[][] cases = {
                {"", "654321", "654321", "请输入旧密码"},
                {"123456", "", "654321", "请输入新密码"},
                {"123456", "12345", "12345", "密码长度必须在6~18位"},
                {"123456", "1234567890123456789", "1234567890123456789", "密码长度必须在6~18位"},
                {"123456", "654321", "", "请再次输入新密码"},
                {"123456", "654321", "654322", "二次密码输入不一致"},
        };
        for (String[] c : cases) {
            // Reset so the latest toast belongs to this click.
            ShadowToast.reset();
            fillPwd(pwd, c[0], c[1], c[2]);
            pwd.findViewById(R.id.tv_comfrim).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // 111111 passes every local check; only the server refuses it, and the screen stays open.
        fillPwd(pwd, "111111", "654321", "654321");
        pwd.findViewById(R.id.tv_comfrim).performClick();
        waitForTip("原密码错误");
        assertFalse(pwd.isFinishing());
        // the refused try changed nothing: the old password still works, and 18 characters pass
        fillPwd(pwd, "123456", "123456789012345678", "123456789012345678");
        pwd.findViewById(R.id.tv_comfrim).performClick();
        waitForTip("修改成功");
    }

    // ---- check for update

    @Test
    public void aNewerVersionOffersItsDownload() throws Exception {
        SetActiivty set = settings("jianli");
        set.findViewById(R.id.ll_check_version).performClick();
        // null accepts any showing alert that is not the progress dialog.
        Dialog dialog = waitForUpdateDialog(null);
        screenshot(dialog.getWindow().getDecorView(), "update-dialog");
        clickButton(dialog, "立即更新");
        DownloadManager dm = (DownloadManager) set.getSystemService(Context.DOWNLOAD_SERVICE);
        // 立即更新 must enqueue exactly one request for the APK, titled with the app's name, and close
        // the alert.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://update.example/download/gczs-1.1.apk", shadowOf(request).getUri().toString());
        assertEquals("工程质检", shadowOf(request).getTitle().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterCloses_anIgnoredVersionIsKept_andAnInstalledOneIsUpToDate() throws Exception {
        SetActiivty set = settings("jianli");
        // versionCode 2 counts as up to date, so only the tip appears and the latest dialog stays
        // the progress dialog; with 1, the update is offered.
        shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionCode = 2;
        set.findViewById(R.id.ll_check_version).performClick();
        waitForTip("已是最新版本");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionCode = 1;
        set.findViewById(R.id.ll_check_version).performClick();
        Dialog first = waitForUpdateDialog(null);
        clickButton(first, "以后再说");
        assertFalse(first.isShowing());
        set.findViewById(R.id.ll_check_version).performClick();
        // first stays the latest dialog until a new one shows, so it is passed in to skip it.
        Dialog second = waitForUpdateDialog(first);
        clickButton(second, "忽略此版本");
        ShadowToast.reset();
        set.findViewById(R.id.ll_check_version).performClick();
        // After 忽略此版本 the next check names the ignored version 1.1 instead of offering it, and
        // nothing is downloaded.
        waitForTip("已忽略版本1.1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        DownloadManager dm = (DownloadManager) set.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void aFailedOrUnreadableCheckClosesItsDialogAndSaysSo() throws Exception {
        SetActiivty set = settings("jianli");
        // AppConfig.checkVersion is a static that the loop overwrites; the finally puts it back
        // even when an assertion fails, so later tests see the real address.
        String checkVersion = AppConfig.checkVersion;
        // no such page (404), then a page that is not the version's JSON
        String[] urls = {"http://update.example/noSuchPage", AppConfig.mainUrlImg + "seed-img/blue.png"};
        try {
            for (String url : urls) {
                AppConfig.checkVersion = url;
                ShadowToast.reset();
                set.findViewById(R.id.ll_check_version).performClick();
                // The progress dialog shows at once, before the check ends.
                Dialog progress = ShadowDialog.getLatestDialog();
                assertTrue(progress instanceof ProgressDialog && progress.isShowing());
                waitForTip("检测失败");
                // Failure must close the progress dialog as well as showing 检测失败.
                assertFalse(progress.isShowing());
            }
        } finally {
            AppConfig.checkVersion = checkVersion;
        }
    }

    // ---- sign out

    @Test
    public void signingOutForgetsTheUserAndOpensTheLogin() throws Exception {
        MainActivity main = signIn("jianli", "123456");
        // img_03 on the main screen opens settings directly.
        main.findViewById(R.id.img_03).performClick();
        SetActiivty set = next(main, SetActiivty.class);
        set.findViewById(R.id.tv_exit).performClick();
        LoginActivity login = next(set, LoginActivity.class);
        screenshot(login, "login-after-exit");
        assertTrue(set.isFinishing());
        // Signing out finishes both settings and main, clears the in-memory userId and removes the
        // userInfo key from the userInfo preferences.
        assertTrue(main.isFinishing());
        assertNull(AppContext.getInstance().getUserInfo().getUserId());
        assertFalse(AppContext.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("userInfo"));
        // a restart asks to sign in
        LoginActivity restart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(restart.isFinishing());
        assertNull(shadowOf(restart).getNextStartedActivity());
    }

    // ---- users

    @Test
    public void aManagerAddsViewsEditsAndDeletesAUser() throws Exception {
        UserManagementActivity users = users("jianguan");
        // jianguan's list starts with five seeded users.
        waitRows(users, 5);
        screenshot(users, "users");

        // The list's tv_submit opens the new-user form.
        users.findViewById(R.id.tv_submit).performClick();
        NewCreateUserActivity create = next(users, NewCreateUserActivity.class);
        type(create, R.id.et_name, "吴昊");
        type(create, R.id.et_phone, "13900000009");
        type(create, R.id.et_danwei_name, "城建集团第三工程公司");
        // Role row 2 shows as 施工单位; project rows 0 and 1 are joined with a comma.
        pickRole(create, 2, "user-role");
        pickProjects(create, "user-projects", 0, 1);
        assertEquals("施工单位", text(create, R.id.et_juese));
        assertEquals("滨江花园1号楼,城北中学教学楼", text(create, R.id.et_xiangmu_name));
        screenshot(create, "user-new");
        create.findViewById(R.id.tv_save).performClick();
        waitForTip("新建成功");
        assertTrue(create.isFinishing());
        // The new user is the sixth row, row 5.
        waitRows(users, 6);

        NewCreateUserDesActivity des = openRow(users, 5);
        assertEquals("13900000009", text(des, R.id.et_phone));
        assertEquals("滨江花园1号楼,城北中学教学楼", text(des, R.id.et_xiangmu_name));
        screenshot(des, "user-detail");
        des.findViewById(R.id.tv_submit).performClick();
        // The detail's tv_submit opens a menu: item 0 edits, item 1 deletes.
        menuItem(0);
        NewUpdateUserDesActivity edit = next(des, NewUpdateUserDesActivity.class);
        type(edit, R.id.et_name, "吴昊天");
        // Role row 4 shows as 检测单位 after saving.
        pickRole(edit, 4, null);
        screenshot(edit, "user-edit");
        edit.findViewById(R.id.tv_save).performClick();
        waitForTip("修改成功");
        waitFor(() -> "吴昊天".equals(text(des, R.id.et_name)));
        assertEquals("检测单位", text(des, R.id.et_juese));
        // Both the detail and the list row show the new name.
        waitFor(() -> "吴昊天".equals(text(row(users, 5), R.id.tv_name)));

        des.findViewById(R.id.tv_submit).performClick();
        menuItem(1);
        waitForTip("删除成功");
        assertTrue(des.isFinishing());
        waitRows(users, 5);
        for (int i = 0; i < 5; i++) {
            assertFalse("吴昊天".equals(text(row(users, i), R.id.tv_name)));
        }
    }

    @Test
    public void theListHoldsTheManagersOwnUsersTenAPage() throws Exception {
        for (int i = 0; i < 7; i++) {
            // All seven carry addUserId 1 and show in jianguan's list: 5 + 7 = 12, ten on the
            // first page and two after load-more.
            postOk(AppConfig.addUser, "userName", "用户" + i, "userLoginName", "1390000001" + i, "userUnit", "单位",
                    "userRole", "4", "projectIds", "1", "addUserId", "1");
        }
        UserManagementActivity users = users("jianguan");
        waitRows(users, 10);
        BGARefreshLayout refresh = users.findViewById(R.id.mRefreshLayout);
        refresh.beginLoadingMore();
        waitRows(users, 12);

        // Clears the stored user before signing in as the next login.
        AppContext.getInstance().setUserInfo(null);
        users = users("jianguan2");
        waitRows(users, 1);
        // jianguan2's own list has only 孙丽; jianli's has none and shows ll_nulldata.
        assertEquals("孙丽", text(row(users, 0), R.id.tv_name));

        AppContext.getInstance().setUserInfo(null);
        UserManagementActivity none = users("jianli");
        waitFor(() -> none.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(none));
    }

    @Test
    public void theNewUserFormChecksEachFieldAndRefusesATakenLoginName() throws Exception {
        UserManagementActivity users = users("jianguan");
        waitRows(users, 5);
        users.findViewById(R.id.tv_submit).performClick();
        NewCreateUserActivity create = next(users, NewCreateUserActivity.class);
        // Each step fills one more field, and saving then names the next missing one; the first
        // step types nothing. The phone 13800000008 already belongs to a user.
        String[][] steps = {{null, null, "请输入姓名"}, {"name", "孙丽", "请输入手机号码"},
                {"phone", "13800000008", "请输入单位名称"}, {"unit", "城建集团", "请选择用户角色"}};
        for (String[] s : steps) {
            if (s[0] != null) {
                // Maps the step's key to its EditText id: name, phone, or otherwise the unit
                // field.
                type(create, s[0].equals("name") ? R.id.et_name : s[0].equals("phone") ? R.id.et_phone
                        : R.id.et_danwei_name, s[1]);
            }
            create.findViewById(R.id.tv_save).performClick();
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        pickRole(create, 2, null);
        create.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择工程", ShadowToast.getTextOfLatestToast());
        // 确定 with nothing picked closes the picker and leaves the form as it was
        pickProjects(create, null);
        // Needed because the expected text equals the toast already shown; without the reset a
        // stale toast would pass.
        ShadowToast.reset();
        create.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择工程", ShadowToast.getTextOfLatestToast());
        // With project row 1 picked every local check passes, so the server refuses the taken
        // phone and the form stays open.
        pickProjects(create, null, 1);
        create.findViewById(R.id.tv_save).performClick();
        waitForTip("该手机号已存在");
        assertFalse(create.isFinishing());
    }

    @Test
    public void addedUsersSignInWithTheDefaultPasswordAndEditsSetOnlyAGivenOne() throws Exception {
        // Added straight to the server with no password; the default 123456 signs in, and
        // projectIds 1,2 give two projects.
        postOk(AppConfig.addUser, "userName", "吴昊", "userLoginName", "13900000009", "userUnit", "单位",
                "userRole", "6", "projectIds", "1,2", "addUserId", "1");
        signIn("13900000009", "123456");
        assertEquals(2, AppContext.getInstance().getUserInfo().getProjectList().size());
        AppContext.getInstance().setUserInfo(null);

        // jianguan edits 王芳 (jianshe) without a password, then with one
        editJianshe("", "滨江置业集团");
        AppContext.getInstance().setUserInfo(null);
        signIn("jianshe", "123456");
        assertEquals("滨江置业集团", AppContext.getInstance().getUserInfo().getUserUnit());
        AppContext.getInstance().setUserInfo(null);
        editJianshe("777777", "滨江置业集团");
        AppContext.getInstance().setUserInfo(null);
        // A fresh login screen, so the wrong-password tip is read in isolation.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_loginName, "jianshe");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.tv_login).performClick();
        waitForTip("用户名或密码错误");
        signIn("jianshe", "777777");
    }

    // ---- helpers

    private static SetActiivty settings(String loginName) throws Exception {
        return openTile(loginName, R.id.img_03, SetActiivty.class);
    }

    private static UpdatePwdActiivty updatePwd(SetActiivty set) {
        set.findViewById(R.id.ll_update_pwd).performClick();
        return next(set, UpdatePwdActiivty.class);
    }

    private static UserManagementActivity users(String loginName) throws Exception {
        SetActiivty set = settings(loginName);
        set.findViewById(R.id.ll_user_management).performClick();
        return next(set, UserManagementActivity.class);
    }

    private static void fillPwd(Activity pwd, String old, String newPwd, String again) {
        type(pwd, R.id.et_old_pwd, old);
        type(pwd, R.id.et_new_pwd, newPwd);
        type(pwd, R.id.et_two_new_pwd, again);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static NewCreateUserDesActivity openRow(Activity list, int i) throws Exception {
        clickRow(list, i);
        return next(list, NewCreateUserDesActivity.class);
    }

    /** 用户角色 → the i-th role; the form gets it by the "UserRoteInfo" broadcast. */
    private static void pickRole(Activity form, int i, String shot) throws Exception {
        form.findViewById(R.id.ll_juese).performClick();
        UserRoteActivity rote = next(form, UserRoteActivity.class);
        // Five roles; tapping one finishes the picker.
        waitRows(rote, 5);
        if (shot != null) {
            screenshot(rote, shot);
        }
        clickRow(rote, i);
        assertTrue(rote.isFinishing());
        // Runs pending main-looper work so the form has the choice before the caller reads it.
        idle();
    }

    /** 工程 → check these rows, 确定; the form gets them by the "gcNameList" broadcast. */
    private static void pickProjects(Activity form, String shot, int... rows) throws Exception {
        form.findViewById(R.id.ll_gongcheng).performClick();
        GCNameTypeDuoActivity duo = next(form, GCNameTypeDuoActivity.class);
        // Each listed row is tapped once; with no rows nothing is checked before 确定.
        waitRows(duo, 2);
        for (int row : rows) {
            clickRow(duo, row);
        }
        if (shot != null) {
            screenshot(duo, shot);
        }
        duo.findViewById(R.id.tv_submit).performClick();
        assertTrue(duo.isFinishing());
        idle();
    }

    /** jianguan (5 seeded users and 吴昊) opens 王芳 (row 1) → 修改信息, sets unit and password, 保存. */
    private static void editJianshe(String pwd, String unit) throws Exception {
        UserManagementActivity users = users("jianguan");
        // Six rows, since each caller adds 吴昊 first; row 1 is 王芳, whose et_phone holds the login
        // jianshe.
        waitRows(users, 6);
        NewCreateUserDesActivity des = openRow(users, 1);
        assertEquals("jianshe", text(des, R.id.et_phone));
        des.findViewById(R.id.tv_submit).performClick();
        menuItem(0);
        NewUpdateUserDesActivity edit = next(des, NewUpdateUserDesActivity.class);
        type(edit, R.id.et_danwei_name, unit);
        // An empty pwd leaves the password unchanged; any other value becomes the new one.
        type(edit, R.id.et_pwd, pwd);
        edit.findViewById(R.id.tv_save).performClick();
        waitForTip("修改成功");
    }

    /** Waits for the update alert (not the "检测中" progress dialog) other than previous. */
    private static Dialog waitForUpdateDialog(Dialog previous) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Skips the progress dialog, a dialog that is no longer showing, and previous.
            return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void clickButton(Dialog dialog, String label) throws Exception {
        findButton(dialog.getWindow().getDecorView(), label).performClick();
        // Runs pending work so the button's effects, such as closing or a download request, happen
        // before the caller checks.
        idle();
    }

    private static Button findButton(View view, String label) {
        // Depth-first by exact label, returning the first match; null when no Button in the
        // subtree has that text.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
