/*
 * Robolectric tests that drive the groups tab through its real views: signing in, switching to the
 * tab, reading and tapping rows, searching, opening a group's page with its members and three
 * shortcut screens, and chatting with a member or the whole group. groupsTab signs in and waits
 * for the first list, openGroup taps a row and waits for the member list, and send types, taps
 * send and waits until the text is the conversation's last message. Assertions follow a waitFor on
 * a visible condition rather than coming straight after a click. The last test broadcasts an
 * incoming-call intent before and after sign-in and reads the CallReceiver log tag.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrivex.gczs.activity.ChatActivity;
import com.cyrivex.gczs.activity.GroupDesActivity;
import com.cyrivex.gczs.activity.InspectionReportresultActivity;
import com.cyrivex.gczs.activity.SoSoResultGCDataActivity;
import com.cyrivex.gczs.activity.SosoYuYueResultAcitivty;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.db.UserDao;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups tab, a group's page and shortcuts, chat with a member or the group, CallReceiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from resetServer, and the seeded counts asserted below (two groups for
        // jianli, six members) are read after it.
        resetServer();
    }

    /** Signs in and opens the groups tab; waits for its first list. */
    private static MainActivity groupsTab(String loginName, int groups) throws Exception {
        MainActivity main = signIn(loginName, "123456");
        // tv_tab_03 is the tab that shows the groups list; its rows are then counted in
        // recycler_view.
        main.findViewById(R.id.tv_tab_03).performClick();
        waitForRows(main, groups);
        return main;
    }

    /** Waits until the list shows exactly n rows (adapter and laid-out rows alike). */
    private static void waitForRows(Activity a, int n) throws Exception {
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // All three conditions are needed: the adapter count can reach n before any rows are laid
        // out, and row(a, i) needs real child views. A pending layout could still replace them.
        // With n = 0 the wait ends only once the list is empty and has no children.
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() == n && !rv.isLayoutRequested());
    }

    private static String rowText(Activity a, int i) throws Exception {
        // Serves group rows on the tab and member rows on GroupDesActivity alike, since both put
        // the name in tv_groupname.
        return text(row(a, i), R.id.tv_groupname);
    }

    private static void clickRow(Activity a, int i) throws Exception {
        // The click goes to the row's ll_group_item view, not the row itself.
        row(a, i).findViewById(R.id.ll_group_item).performClick();
    }

    /** Types into the search box and presses Enter (down and up, as a key does). */
    private static void search(MainActivity main, String text) {
        EditText querys = (EditText) main.findViewById(R.id.querys);
        querys.requestFocus();
        shadowOf(main).setCurrentFocus(querys); // Robolectric's getCurrentFocus reads this
        querys.setText(text);
        // The key is sent as both down and up, so the search runs whichever of the two the box
        // acts on.
        querys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        querys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Taps row i of the groups tab and waits for the group's members. */
    private static GroupDesActivity openGroup(MainActivity main, int i, int members) throws Exception {
        clickRow(main, i);
        GroupDesActivity des = next(main, GroupDesActivity.class);
        // members is the group's full member count, e.g. 6 for either seeded group.
        waitForRows(des, members);
        return des;
    }

    /** Sends text in the chat and waits until the conversation shows it last. */
    private static void send(final ChatActivity chat, final String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        // Waits on the text, not a count, so a send that adds a row with other content does not
        // end the wait.
        waitFor(() -> text.equals(lastMessage(chat)));
    }

    private static String lastMessage(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list_view);
        int n = list.getAdapter().getCount();
        // An empty adapter gives null, so the waitFor in send stays false instead of calling
        // getView(-1).
        if (n == 0) {
            return null;
        }
        // Builds a fresh view for the last position (convertView null) and reads its tv_content.
        return text(list.getAdapter().getView(n - 1, null, list), R.id.tv_content);
    }

    private static int messageCount(ChatActivity chat) {
        return ((ListView) chat.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    @Test
    public void theGroupsTabOpensAGroupWithItsMembersAndShortcuts() throws Exception {
        MainActivity main = groupsTab("jianli", 2);
        assertEquals("滨江花园1号楼", rowText(main, 0));
        assertEquals("城北中学教学楼", rowText(main, 1));
        screenshot(main, "groups-tab");

        // Row 1 is 城北中学教学楼; its page lists 6 members, and its notice HTML is loaded into
        // my_webview.
        GroupDesActivity des = openGroup(main, 1, 6);
        assertEquals("城北中学教学楼", text(des, R.id.tv_title));
        assertTrue(shadowOf((android.webkit.WebView) des.findViewById(R.id.my_webview))
                .getLastLoadDataWithBaseURL().data.contains("请及时上传隐蔽工程验收资料"));
        assertEquals("周建国", rowText(des, 0));
        assertEquals("赵强", rowText(des, 1));
        screenshot(des, "groupdes");

        int[] shortcuts = {R.id.ll_gonggao_01, R.id.ll_gonggao_02, R.id.ll_gonggao_03};
        Class<?>[] screens = {SoSoResultGCDataActivity.class, InspectionReportresultActivity.class,
                SosoYuYueResultAcitivty.class};
        // Shortcut i must start screens[i], each passing the group's name as projectName; des
        // stays the starting activity, so each next call reads the one activity the latest click
        // started.
        for (int i = 0; i < 3; i++) {
            des.findViewById(shortcuts[i]).performClick();
            @SuppressWarnings("unchecked")
            Activity result = next(des, (Class<Activity>) screens[i]);
            assertEquals("城北中学教学楼", result.getIntent().getStringExtra("projectName"));
        }
    }

    @Test
    public void searchShowsOnlyTheUsersGroupsWithTheNameAndClearingShowsAllAgain() throws Exception {
        // jianguan2 is in 城北中学教学楼 and 质量监督站工作群, not in 滨江花园1号楼
        MainActivity main = groupsTab("jianguan2", 2);
        assertEquals("质量监督站工作群", rowText(main, 1));
        search(main, "工作群");
        waitForRows(main, 1);
        assertEquals("质量监督站工作群", rowText(main, 0));
        // no hits (the group exists, but not for this user): the list is told its old row went
        final int[] told = {0};
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        told[0]++;
                    }
                });
        search(main, "滨江");
        waitForRows(main, 0);
        // Exactly one onChanged: the empty result must still tell the list to drop its old row.
        assertEquals(1, told[0]);
        main.findViewById(R.id.search_clears).performClick();
        waitForRows(main, 2);
        search(main, "城北");
        waitForRows(main, 1);
        ((EditText) main.findViewById(R.id.querys)).setText("");
        waitForRows(main, 2);
    }

    @Test
    public void chatWithAMemberOrTheGroupKeepsTheConversation() throws Exception {
        MainActivity main = groupsTab("jianli", 2);
        GroupDesActivity des = openGroup(main, 0, 6);
        // members' nicknames are kept by login name
        assertEquals("王芳", UserDao.getUserInfo("jianshe").getNick());

        // Row 2 is 王芳, whose login name jianshe is passed as userId.
        clickRow(des, 2);
        ChatActivity chat = next(des, ChatActivity.class);
        assertEquals("jianshe", chat.getIntent().getStringExtra("userId"));
        assertEquals("王芳", text(chat, R.id.tv_title));
        send(chat, "明天上午验收钢筋");
        // Counted after the send; reopening the same member must show this count again with the
        // same last message.
        int count = messageCount(chat);
        screenshot(chat, "chat");
        chat.findViewById(R.id.ll_back).performClick();
        assertTrue(chat.isFinishing());
        clickRow(des, 2);
        ChatActivity again = next(des, ChatActivity.class);
        assertEquals(count, messageCount(again));
        assertEquals("明天上午验收钢筋", lastMessage(again));

        // findViewById on the whole activity returns the first ll_group_item in the view tree;
        // here it opens the group chat, as chatType 2 and the group's id "1" show.
        des.findViewById(R.id.ll_group_item).performClick();
        ChatActivity group = next(des, ChatActivity.class);
        assertEquals(2, group.getIntent().getIntExtra("chatType", 0));
        assertEquals("1", group.getIntent().getStringExtra("userId"));
        assertEquals("群聊", text(group, R.id.tv_title));
        send(group, "请各方确认整改结果");
        screenshot(group, "groupchat");
    }

    @Test
    public void oneselfCannotBeChattedWithAndAnEmptyMessageIsNotSent() throws Exception {
        MainActivity main = groupsTab("jianli", 2);
        GroupDesActivity des = openGroup(main, 0, 6);
        assertEquals("李明", rowText(des, 1));
        // Row 1 is 李明, the signed-in jianli, so the tap only shows a tip and starts nothing.
        clickRow(des, 1);
        waitForTip("不能与自己聊天");
        assertNull(shadowOf(des).getNextStartedActivity());

        clickRow(des, 3);
        ChatActivity chat = next(des, ChatActivity.class);
        int count = messageCount(chat);
        // et_content is still empty here, so the tap must add no row.
        chat.findViewById(R.id.tv_send).performClick();
        waitForTip("请输入消息内容");
        assertEquals(count, messageCount(chat));
    }

    @Test
    public void callReceiverReadsAnIncomingCallOnlyWhileSignedInToChat() throws Exception {
        // Signing out first makes the first broadcast arrive while nothing is signed in to chat.
        DemoHelper.getInstance().logout();
        Intent call = new Intent(EMClient.getInstance().callManager().getIncomingCallBroadcastAction())
                .putExtra("from", "jianshe").putExtra("type", "voice");
        // Cleared so that only logs caused by this broadcast count.
        ShadowLog.clear();
        AppContext.getInstance().sendBroadcast(call);
        // Runs pending work so the empty log below shows that the receiver did nothing, not that
        // it has not run yet.
        idle();
        assertTrue(ShadowLog.getLogsForTag("CallReceiver").isEmpty());

        signIn("jianli", "123456");
        AppContext.getInstance().sendBroadcast(call);
        // The same intent, sent after sign-in, must now produce at least one CallReceiver log
        // line.
        waitFor(() -> !ShadowLog.getLogsForTag("CallReceiver").isEmpty());
    }
}
