/*
 * Exercises the system message list, the notice detail screen, publishing a notice and push
 * handling against a server reset before each test. Most tests open the list through openMessages,
 * wait for rows with waitRows and read them with row, text and menu from TestHelper. messages
 * reads a user's list straight from the server to confirm what a UI action changed there.
 * Publishing runs through four screens in order: list, send form, group picker and member picker,
 * with picks flowing back to the send form. The push test sends broadcasts to MyReceiver and reads
 * the intents it starts.
 */
package com.cyrivex.gczs;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cyrivex.gczs.activity.CloudDataDescActivity;
import com.cyrivex.gczs.activity.CollaborativeManagementDescActivity;
import com.cyrivex.gczs.activity.DXGCActivity;
import com.cyrivex.gczs.activity.ExceptionReportActivity;
import com.cyrivex.gczs.activity.GGDescActivity;
import com.cyrivex.gczs.activity.SelectRenYuanTZActivity;
import com.cyrivex.gczs.activity.SendTZActivity;
import com.cyrivex.gczs.activity.SystemInfoActviity;
import com.cyrivex.gczs.adapter.SelectRenYuanTZAdapter;
import com.cyrivex.gczs.adapter.SystemInfoAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.app.MyReceiver;
import com.cyrivex.gczs.entity.SystemInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;
import self.androidbase.activity.ImagePagerActivity;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System messages (list, open, delete), a notice, publishing a notice, the push red dot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SystemMessageTest {

    /**
     * Title of the seeded notice that the signed-in users hold as a message; rows and the notice
     * screen are matched against it.
     */
    private static final String SEED_TITLE = "关于开展春季建筑工地质量安全大检查的通知";

    @Before
    public void setUp() throws Exception {
        // Every test changes server data (deletes, new notices), so the reset keeps the seeded
        // single message per user that the tests count on.
        resetServer();
    }

    @Test
    public void listsTheUsersMessagesAndDeletesOne() throws Exception {
        SystemInfoActviity list = openMessages("jianli");
        // waitRows waits until the list shows the given number of rows, here the one seeded
        // message.
        waitRows(list, 1);
        assertEquals(SEED_TITLE, text(row(list, 0), R.id.tv_content));
        assertEquals("周建国 2024-05-10 09:00:00", text(row(list, 0), R.id.tv_time));
        screenshot(list, "systeminfo");
        // Opens the row's menu and picks its second entry, the delete action.
        menu(list, 0, 1); // 删除通知
        waitForTip("删除成功");
        // With the only row deleted, the list switches to its empty view and hides the refresh
        // layout.
        waitFor(() -> list.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.mRefreshLayout).getVisibility());
        // Server user "2" is the one signed in here, so his copy is gone while user "3" still
        // holds his own copy of the same notice.
        assertEquals(0, messages("2").size());
        assertEquals(1, messages("3").size()); // another user's copy stays
        screenshot(list, "systeminfo-empty");
    }

    @Test
    public void aNoticeMessageOpensTheNoticeAndItsPhotos() throws Exception {
        SystemInfoActviity list = openMessages("shigong");
        waitRows(list, 1);
        // The first menu entry opens the notice screen; its intent must carry notice id "1", and
        // the fields fill in once the server answers.
        menu(list, 0, 0); // 查看通知
        GGDescActivity desc = next(list, GGDescActivity.class);
        assertEquals("1", desc.getIntent().getStringExtra("noticeId"));
        waitFor(() -> SEED_TITLE.equals(text(desc, R.id.tv_titles)));
        assertEquals("周建国", text(desc, R.id.tv_name));
        assertEquals("2024-05-10 09:00:00", text(desc, R.id.tv_time));
        assertTrue(text(desc, R.id.tv_content).startsWith("各参建单位"));
        GridView grid = (GridView) desc.findViewById(R.id.gview);
        // Wait until the grid holds one cell whose image is no longer the add-photo drawable,
        // which means the loaded photo has replaced the placeholder.
        waitFor(() -> grid.getChildCount() == 1
                && shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo)).getDrawable())
                .getCreatedFromResId() != R.drawable.img_add_photo); // the photo has come
        screenshot(desc, "notice");
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // Tapping the photo starts the image pager with the full URL list, AppConfig.mainUrlImg
        // plus the stored path, and index 0 for the tapped photo.
        Intent pager = shadowOf(desc).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertArrayEquals(new String[]{AppConfig.mainUrlImg + "seed-img/green.png"},
                pager.getStringArrayExtra("image_urls"));
        assertEquals(0, pager.getIntExtra("image_index", -1));
    }

    @Test
    public void publishesANoticeToPickedGroupsAndMembers() throws Exception {
        SystemInfoActviity list = openMessages("jianguan");
        // This user has no messages, so the empty view is the signal that the list has loaded
        // before tapping submit.
        waitFor(() -> list.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.tv_submit).performClick();
        SendTZActivity send = next(list, SendTZActivity.class);
        ((EditText) send.findViewById(R.id.et_title)).setText("停水通知");
        ((EditText) send.findViewById(R.id.et_content)).setText("明日工地停水一天。");
        send.findViewById(R.id.tv_submit).performClick();
        // Title and content are filled but no recipient is picked, so the submit is refused with a
        // tip and the form stays open.
        waitForTip("请选择接收人员");

        send.findViewById(R.id.ll_select_renyuan).performClick();
        DXGCActivity groups = next(send, DXGCActivity.class);
        waitRows(groups, 3);
        assertEquals("质量监督站工作群", text(row(groups, 2), R.id.tv_name));
        // Ticking a group's box selects every member of it, so the title counts two people.
        row(groups, 2).findViewById(R.id.img_no_check).performClick(); // the whole group: 周建国, 赵强
        waitFor(() -> "已选择2人".equals(text(groups, R.id.tv_title)));
        ((RecyclerView) groups.findViewById(R.id.recycler_view)).getAdapter().notifyItemChanged(2);
        assertEquals(View.VISIBLE, row(groups, 2).findViewById(R.id.img_check).getVisibility()); // bound again: still ticked
        screenshot(groups, "pick-groups");
        clickRow(groups, 0); // open 滨江花园1号楼
        SelectRenYuanTZActivity members = next(groups, SelectRenYuanTZActivity.class);
        // Opening the first group lists its members, six rows once loaded.
        waitRows(members, 6);
        assertEquals("李明", text(row(members, 1), R.id.tv_name));
        clickRow(members, 1); // tick 李明
        clickRow(members, 2); // tick 王芳
        // A second click on a ticked member unticks her, so the count goes from two to three, not
        // four.
        clickRow(members, 2); // and untick her
        waitFor(() -> "已选择3人".equals(text(groups, R.id.tv_title)));
        List<UserInfo> ticked = ((SelectRenYuanTZAdapter) ((RecyclerView) members.findViewById(R.id.recycler_view))
                .getAdapter()).getUserInfo();
        // Size and first name joined in one string: "1" plus the name proves exactly one ticked
        // member, the one kept.
        assertEquals("1李明", ticked.size() + ticked.get(0).getUserName()); // 王芳 untick
        screenshot(members, "pick-members");
        members.findViewById(R.id.tv_submit).performClick();
        assertTrue(members.isFinishing());
        // The send form then lists the three picked names joined by commas.
        groups.findViewById(R.id.ll_back).performClick(); // answers "userInfos"
        waitFor(() -> text(send, R.id.tv_renyuan).split(",").length == 3);
        assertTrue(text(send, R.id.tv_renyuan).contains("李明"));
        screenshot(send, "send");

        // Second submit, now with recipients, publishes the notice and finishes the form.
        send.findViewById(R.id.tv_submit).performClick();
        waitForTip("发布成功");
        assertTrue(send.isFinishing());
        // The list screen refreshes after the publish, and since user 2 is among the recipients
        // the new notice appears at the top.
        waitRows(list, 1); // "onRefSystem": 周建国 is one of the recipients
        assertEquals("停水通知", text(row(list, 0), R.id.tv_content));
        assertEquals("停水通知", messages("2").getJSONObject(0).getString("content")); // newest first
        // Each recipient's copy carries flag "9", the flag the adapter maps to the notice screen
        // in aMessageOpensTheScreenOfItsFlag.
        assertEquals("9", messages("7").getJSONObject(0).getString("flag"));
        assertEquals(1, messages("3").size()); // unticked: only the seeded notice
        // User 8 was never picked, so he gets no message.
        assertEquals(0, messages("8").size());
    }

    @Test
    public void theListPagesTenAtATimeNewestFirst() throws Exception {
        // Eleven notices posted straight to users 2 and 6, plus the seeded one, give user 2 twelve
        // messages; a page shows ten, newest first, so row 0 is notice 11.
        for (int i = 1; i <= 11; i++) {
            post(AppConfig.addNotice, "title", "通知" + i, "content", "内容" + i, "userIds", "2,6", "userId", "1");
        }
        SystemInfoActviity list = openMessages("jianli");
        waitRows(list, 10);
        assertEquals("通知11", text(row(list, 0), R.id.tv_content));
        ((BGARefreshLayout) list.findViewById(R.id.mRefreshLayout)).beginLoadingMore(); // scrolled to the end
        waitRows(list, 12);
        assertEquals(SEED_TITLE, text(row(list, 11), R.id.tv_content));
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        SystemInfoActviity list = openMessages("jiance");
        waitRows(list, 1);
        // The message is deleted on the server behind the screen's back, so the delete from the
        // menu gets the server's refusal shown as a tip.
        post(AppConfig.deleteMessage, "messageId", "5", "userId", "6"); // gone meanwhile
        menu(list, 0, 1);
        waitForTip("消息不存在");
        // A notice id the server does not have makes the notice screen show the server's refusal
        // as a tip.
        Intent intent = new Intent(list, GGDescActivity.class).putExtra("noticeId", "99");
        Robolectric.buildActivity(GGDescActivity.class, intent).setup();
        waitForTip("通知不存在");
        // a user deletes only his own messages: message 1 is 李明's
        assertTrue(post(AppConfig.deleteMessage, "messageId", "1", "userId", "3").contains("消息不存在"));
        // The refused delete by another user left user 2's message in place.
        assertEquals(1, messages("2").size());
    }

    @Test
    public void aMessageOpensTheScreenOfItsFlag() throws Exception {
        SystemInfoActviity list = openMessages("jianli");
        List<SystemInfo> rows = new ArrayList<>();
        // Each pair holds a flag and the intent extra that should carry the row's flag id; flag
        // "10" has no extra to check.
        String[][] cases = {{"2", "dataId"}, {"4", "dataId"}, {"5", "dataId"}, {"6", "dataId"},
                {"7", "teamId"}, {"8", "teamId"}, {"11", "teamId"}, {"9", "noticeId"}, {"10", null}};
        for (String[] c : cases) {
            SystemInfo s = new SystemInfo();
            s.setFlag(c[0]);
            s.setFlagId("id" + c[0]);
            rows.add(s);
        }
        SystemInfoAdapter adapter = new SystemInfoAdapter(list, rows);
        // adapter.intent(flag, position) starts the screen for that row. The expected target
        // follows the index: 0 to 3 cloud data, 4 to 6 collaborative management, 7 notice, 8
        // exception report; index 5, flag "8", expects the collaborative screen with teamId "id8".
        for (int i = 0; i < cases.length; i++) {
            adapter.intent(cases[i][0], i);
            Intent started = shadowOf(list).getNextStartedActivity();
            Class<?> target = i < 4 ? CloudDataDescActivity.class : i < 7 ? CollaborativeManagementDescActivity.class
                    : i == 7 ? GGDescActivity.class : ExceptionReportActivity.class;
            assertEquals(target.getName(), started.getComponent().getClassName());
            if (cases[i][1] != null) {
                assertEquals("id" + cases[i][0], started.getStringExtra(cases[i][1]));
            }
        }
    }

    @Test
    public void aPushShowsTheRedDotAndOpeningItGoesToTheMessages() throws Exception {
        MainActivity main = signIn("jianli", "123456");
        View red = main.findViewById(R.id.img_red);
        // The red dot is hidden right after sign-in, before any push arrives.
        assertEquals(View.GONE, red.getVisibility());
        AppContext app = AppContext.getInstance();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setClass(app, MyReceiver.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        waitFor(() -> red.getVisibility() == View.VISIBLE); // MyReceiver -> "newMsg" -> Fragment01
        screenshot(main, "home-red-dot");
        // Tapping the messages tile hides the dot again and opens the message list.
        main.findViewById(R.id.img_04).performClick();
        assertEquals(View.GONE, red.getVisibility());
        assertEquals(SystemInfoActviity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no running task reported, opening a notification starts MainActivity with goSysytem
        // set to 1; idle lets the broadcast be handled first.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app, MyReceiver.class));
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("goSysytem", 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, opened.getFlags());
        // Handing the intent to the MainActivity already open makes it start the message list,
        // just as a fresh start does.
        main.onNewIntent(opened); // SINGLE_TOP: the home already open gets it
        assertEquals(SystemInfoActviity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the activity manager reports MainActivity on top, opening a notification skips the
        // home and starts the message list with only NEW_TASK set.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo(); // the home in front
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app, MyReceiver.class));
        idle();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemInfoActviity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
    }

    // --- helpers of this class

    private static SystemInfoActviity openMessages(String loginName) throws Exception {
        // The message list is reached from the home tile img_04, the same tile the push test taps.
        return openTile(loginName, R.id.img_04, SystemInfoActviity.class);
    }

    /** The messages of a user straight from the server, newest first. */
    private static JSONArray messages(String userId) throws Exception {
        // Asks for the user's list as the screen does, with pageNumber set to "100".
        String answer = post(AppConfig.request_getMessageList, "userId", userId, "pageNumber", "100");
        // The answer's data field is read as text and parsed again to reach its list array.
        return JSON.parseObject(JSON.parseObject(answer).getString("data")).getJSONArray("list");
    }
}
