/*
 * Drives the collaboration-team screens end to end under Robolectric against the test server, then
 * checks what the screens show against what the server stored. Each test begins with resetServer,
 * so users, projects, stages and their picker rows are the same every time. Screens are chained by
 * clicking and taking the opened one with next. pick and clickRow choose picker rows, and waitFor,
 * waitForTip and rowOf wait for asynchronous loads before asserting. Server state is read back
 * through store, last, messages and teams, so each UI step is matched with the record it produced.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrivex.gczs.activity.CollaborativeManagementActivity;
import com.cyrivex.gczs.activity.CollaborativeManagementDescActivity;
import com.cyrivex.gczs.activity.CreateXTWorkActivity;
import com.cyrivex.gczs.activity.GCNameTypeActivity;
import com.cyrivex.gczs.activity.GroupDesActivity;
import com.cyrivex.gczs.activity.JianGuanActivity;
import com.cyrivex.gczs.activity.JieDuanActivity;
import com.cyrivex.gczs.activity.SelectRenYuanActivity;
import com.cyrivex.gczs.activity.SosoYuYueAcitivty;
import com.cyrivex.gczs.activity.SosoYuYueResultAcitivty;
import com.cyrivex.gczs.activity.XTDescActivity;
import com.cyrivex.gczs.activity.ZFReviewActivity;
import com.cyrivex.gczs.adapter.CollaborativeManagementDescAdapter;
import com.cyrivex.gczs.http.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import self.androidbase.activity.ImagePagerActivity;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collaboration teams: list, create, detail, feedback, forward, to-do, edit, delete, search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollaborationTest {

    /**
     * Runs before every test so each starts from the seeded data rather than what another test
     * added; checks such as an empty teams store after refused submits rely on it.
     */
    @Before
    public void setUp() throws Exception {
        resetServer();
    }

    @Test
    public void createsATeamThatIsListedUnderInProgress() throws Exception {
        CollaborativeManagementActivity list = openList("jianli");
        list.findViewById(R.id.tv_submit).performClick();
        CreateXTWorkActivity form = next(list, CreateXTWorkActivity.class);
        // Row 0 of the project picker is the project whose name is asserted below, and row 1 of
        // the stage picker gives the stage shown in tv_jieduan.
        pick(form, R.id.ll_gcname, GCNameTypeActivity.class, 0);
        pick(form, R.id.ll_jieduan, JieDuanActivity.class, 1);
        form.findViewById(R.id.ll_select_renyuan).performClick();
        SelectRenYuanActivity people = next(form, SelectRenYuanActivity.class);
        // Rows 1 and 2 of this project's people list are stored as user ids 3 and 4, as the
        // userIds assertion shows, and tv_renyuan joins their names with a comma.
        clickRow(people, 1);
        clickRow(people, 2);
        people.findViewById(R.id.tv_submit).performClick();
        form.findViewById(R.id.ll_start_time).performClick();
        // The month argument is zero-based: 5 comes back as month 06 in both the displayed end
        // time and the stored begin time.
        pickTime(2024, 5, 1, 8, 0);
        form.findViewById(R.id.ll_end_time).performClick();
        pickTime(2024, 5, 3, 18, 30);
        ((EditText) form.findViewById(R.id.et_didian)).setText("1号楼三层");
        ((EditText) form.findViewById(R.id.et_beizhu)).setText("检查钢筋绑扎");
        pickPhoto(form);
        assertEquals("滨江花园1号楼", text(form, R.id.tv_gc_name));
        assertEquals("主体结构", text(form, R.id.tv_jieduan));
        assertEquals("王芳,张伟", text(form, R.id.tv_renyuan));
        assertEquals("2024-06-03 18:30", text(form, R.id.tv_end_time));
        screenshot(form, "team-create");
        form.findViewById(R.id.tv_tijiao).performClick();
        waitForTip("创建成功");
        // rowOf waits until the list holds exactly one row, which shows the list reloaded after
        // the form closed.
        View row = rowOf(list, 0, 1);
        assertEquals("滨江花园1号楼", text(row, R.id.tv_title));
        assertEquals("主体结构", text(row, R.id.tv_jieduan));
        screenshot(list, "team-list");

        // The last teams row is the one just created, because the store was reset and nothing else
        // added a team. Its imgs holds a single uploaded path because one photo was picked.
        JSONObject team = last("teams");
        assertEquals("-1", team.getString("status"));
        assertEquals("[\"3\",\"4\"]", team.getJSONArray("userIds").toJSONString());
        assertEquals("2024-06-01 08:00", team.getString("beginTime"));
        assertTrue(team.getString("imgs").matches("upload/[^,]+\\.png"));
        // Two kind 7 messages exist for the team, matching the two participants, and the first
        // goes to user 3, the first one picked.
        assertEquals(2, messages("7", team.getString("teamId")).size());
        assertEquals("3", messages("7", team.getString("teamId")).getJSONObject(0).getString("toUserId"));
    }

    @Test
    public void theFormRefusesAMissingProjectParticipantStageNameOrPhone() throws Exception {
        CollaborativeManagementActivity list = openList("jianli");
        list.findViewById(R.id.tv_submit).performClick();
        CreateXTWorkActivity form = next(list, CreateXTWorkActivity.class);
        // Choosing people before a project is refused with a tip, so the steps below fill the
        // fields in the order the form checks them.
        form.findViewById(R.id.ll_select_renyuan).performClick();
        waitForTip("请先选择工程");
        // Each refusal names the first field still missing; the order proven here is project,
        // participants, stage name, creator, then phone.
        submitRefused(form, "请选择工程名称");
        pick(form, R.id.ll_gcname, GCNameTypeActivity.class, 0);
        submitRefused(form, "请至少选择一个事项参与人员");
        form.findViewById(R.id.ll_select_renyuan).performClick();
        SelectRenYuanActivity people = next(form, SelectRenYuanActivity.class);
        clickRow(people, 0);
        people.findViewById(R.id.tv_submit).performClick();
        idle();
        submitRefused(form, "请选择事项名称");
        pick(form, R.id.ll_jieduan, JieDuanActivity.class, 0);
        ((EditText) form.findViewById(R.id.et_createName)).setText("");
        // The creator and phone fields arrive already filled, so each is cleared to reach its tip.
        // The creator is refilled before the phone check so only the phone is missing.
        submitRefused(form, "请输入创建人");
        ((EditText) form.findViewById(R.id.et_createName)).setText("李明");
        ((EditText) form.findViewById(R.id.et_phone)).setText("");
        submitRefused(form, "请输入联系方式");
        // No refused submit reached the server: the teams store is still empty, so last returns
        // null.
        assertEquals(null, last("teams"));
    }

    @Test
    public void aParticipantFeedsBackForwardsAndAddsATodo() throws Exception {
        // Team created by user 2 in project 1, stage 2, with user 4 as its participant and two
        // seeded photos. The list is opened as shigong, whose to-do is stored below under user 4.
        String teamId = addTeam("2", "1", "2", "4", "seed-img/blue.png,seed-img/green.png");
        CollaborativeManagementActivity list = openList("shigong");
        rowOf(list, 0, 1).findViewById(R.id.ll_item).performClick();
        CollaborativeManagementDescActivity desc = next(list, CollaborativeManagementDescActivity.class);
        // The detail binds two rows, a header and a photo row. tv_submit, which opens the menu for
        // the creator in the next test, stays hidden for this user.
        rowOf(desc, 1, 2);
        assertEquals(View.GONE, desc.findViewById(R.id.tv_submit).getVisibility());
        assertEquals("张伟", text(rowOf(desc, 0, 2), R.id.tv_renyuan));
        // the header bound again after the photo row leaves the photos to tap
        ((RecyclerView) desc.findViewById(R.id.recycler_view)).getAdapter().notifyItemChanged(0);
        idle();
        ((ViewGroup) rowOf(desc, 1, 2).findViewById(R.id.gview)).getChildAt(1).findViewById(R.id.iv_photo).performClick();
        Intent pager = shadowOf(desc).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getStringArrayExtra("image_urls").length);
        screenshot(desc, "team-detail");

        // tv_select_01 opens the feedback form. Once it is submitted, the detail grows a third row
        // carrying the feedback state and text.
        desc.findViewById(R.id.tv_select_01).performClick();
        ZFReviewActivity review = next(desc, ZFReviewActivity.class);
        ((EditText) review.findViewById(R.id.et_content)).setText("已整改完成");
        review.findViewById(R.id.iv_swich).performClick();
        pickPhoto(review);
        screenshot(review, "team-feedback");
        review.findViewById(R.id.tv_submit).performClick();
        waitForTip("审阅成功");
        // The creator, user 2, receives the kind 11 message for this feedback.
        View fed = rowOf(desc, 2, 3);
        assertEquals("已反馈", text(fed, R.id.tv_state));
        assertEquals("已整改完成", text(fed, R.id.tv_content));
        assertEquals("2", messages("11", teamId).getJSONObject(0).getString("toUserId"));

        desc.findViewById(R.id.tv_select_02).performClick();
        SelectRenYuanActivity people = next(desc, SelectRenYuanActivity.class);
        assertEquals("1", people.getIntent().getStringExtra("ProjectId"));
        // Row 4 of project 1's people is user 6, the single forward recipient, whose kind 8
        // message is checked below. The dialog shown after picking is answered with its negative
        // button.
        clickRow(people, 4);
        people.findViewById(R.id.tv_submit).performClick();
        idle();
        clickLatest(DialogInterface.BUTTON_NEGATIVE);
        waitForTip("转发成功");
        View forwarded = rowOf(desc, 3, 4);
        assertEquals("已转发", text(forwarded, R.id.tv_state));
        assertEquals("张伟转发1人", text(forwarded, R.id.tv_name));
        assertEquals("转发给:陈静", text(forwarded, R.id.tv_content));
        assertEquals("6", messages("8", teamId).getJSONObject(0).getString("toUserId"));
        screenshot(desc, "team-detail-history");

        // Adding a to-do asks for confirmation and then finishes the detail. The stored task links
        // user 4 and type 1 to this team.
        desc.findViewById(R.id.tv_select_03).performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        waitForTip("添加代办成功");
        assertTrue(desc.isFinishing());
        JSONObject todo = last("userTasks");
        assertEquals("4/1/" + teamId, todo.getString("userId") + "/" + todo.getString("type") + "/" + todo.getString("flagId"));

        // marked handled: no longer 进行中, but 已完成
        list.findViewById(R.id.tv_select_01).performClick();
        // Each tab switch is confirmed by the empty-data view turning visible in the first tab and
        // hidden again in the third.
        waitFor(() -> list.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.tv_select_03).performClick();
        waitFor(() -> list.findViewById(R.id.ll_nulldata).getVisibility() == View.GONE);
        rowOf(list, 0, 1);
    }

    @Test
    public void theCreatorEditsThenDeletesTheTeam() throws Exception {
        // Created by user 2 in project 1, stage 1, with users 3 and 4 and no photos. The jianli
        // login reaches this team's 操作 menu through tv_submit.
        String teamId = addTeam("2", "1", "1", "3,4", "");
        CollaborativeManagementActivity list = openList("jianli");
        rowOf(list, 0, 1).findViewById(R.id.ll_item).performClick();
        CollaborativeManagementDescActivity desc = next(list, CollaborativeManagementDescActivity.class);
        rowOf(desc, 0, 1);
        // Menu item 0 opens the editor. menu builds it from the started intent, so this test owns
        // the controller and destroys it before opening the editor again.
        ActivityController<XTDescActivity> editor = menu(desc, 0, XTDescActivity.class);
        XTDescActivity edit = editor.get();
        // The editor loads the team asynchronously; the participant names appearing marks the load
        // as done.
        waitFor(() -> "王芳,张伟".equals(text(edit, R.id.tv_renyuan)));
        edit.findViewById(R.id.tv_select_03).performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        waitForTip("添加代办成功");
        assertEquals("1/" + teamId, last("userTasks").getString("type") + "/" + last("userTasks").getString("flagId"));
        editor.pause().stop().destroy();

        ActivityController<XTDescActivity> editor2 = menu(desc, 0, XTDescActivity.class);
        XTDescActivity edit2 = editor2.get();
        waitFor(() -> "地基与基础".equals(text(edit2, R.id.tv_jieduan)));
        // Project row 1 is project 2 and stage row 3 is stage 4, as the stored projectId and
        // stageId show. The participants stay users 3 and 4 even though the project changed.
        pick(edit2, R.id.ll_gcname, GCNameTypeActivity.class, 1);
        pick(edit2, R.id.ll_jieduan, JieDuanActivity.class, 3);
        ((EditText) edit2.findViewById(R.id.et_didian)).setText("二号楼");
        screenshot(edit2, "team-edit");
        edit2.findViewById(R.id.tv_wancheng).performClick();
        waitForTip("修改成功");
        waitFor(() -> "竣工验收".equals(text(rowOf(desc, 0, 1), R.id.tv_jieduan)));
        assertEquals("城北中学教学楼", text(rowOf(desc, 0, 1), R.id.tv_gc_name));
        JSONObject team = last("teams");
        assertEquals("[\"3\",\"4\"]", team.getJSONArray("userIds").toJSONString());
        // imgs stays empty because the team was added without photos, which is why the joined
        // string ends in a slash.
        assertEquals("2/4/二号楼/", team.getString("projectId") + "/" + team.getString("stageId") + "/"
                + team.getString("place") + "/" + team.getString("imgs"));

        // forwarding from the edit screen asks there and shows the forward in its history
        edit2.findViewById(R.id.tv_select_02).performClick();
        SelectRenYuanActivity picked = next(edit2, SelectRenYuanActivity.class);
        // In project 2's people list, row 0 is user 1, the recipient of the single kind 8 message
        // asserted below.
        clickRow(picked, 0);
        picked.findViewById(R.id.tv_submit).performClick();
        idle();
        clickLatest(DialogInterface.BUTTON_NEGATIVE);
        waitForTip("转发成功");
        ViewGroup history = (ViewGroup) edit2.findViewById(R.id.ll_userList);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("李明转发1人", text(history.getChildAt(0), R.id.tv_content));
        // After the list settles, its grandparent container is scrolled to the list's bottom so
        // the new history entry is inside the screenshot.
        idle();
        ((View) history.getParent().getParent()).scrollTo(0, history.getBottom());
        screenshot(edit2, "team-edit-forward");
        assertEquals(1, messages("8", teamId).size());
        assertEquals("1", messages("8", teamId).getJSONObject(0).getString("toUserId"));
        editor2.pause().stop().destroy();

        // forwarding picks people of the new project; once there is history the team can't be edited
        desc.findViewById(R.id.tv_select_02).performClick();
        SelectRenYuanActivity people = next(desc, SelectRenYuanActivity.class);
        // The picker receives ProjectId 2, which shows the detail reloaded the edited project.
        assertEquals("2", people.getIntent().getStringExtra("ProjectId"));
        clickRow(people, 1);
        people.findViewById(R.id.tv_submit).performClick();
        idle();
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        waitForTip("转发成功");
        // Three rows means the forward added history; menu item 0 then only shows a tip and opens
        // no editor.
        rowOf(desc, 2, 3);
        desc.findViewById(R.id.tv_submit).performClick();
        menuItem(0);
        waitForTip("已处理,不可修改");

        desc.findViewById(R.id.tv_submit).performClick();
        // Menu item 1 deletes the team. The list then shows its empty view, the store keeps
        // neither the team nor its to-dos, and a server lookup of the id answers not found.
        menuItem(1);
        waitForTip("删除成功");
        waitFor(() -> list.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);
        assertTrue(!store("teams").toString().contains("\"teamId\":\"" + teamId + "\""));
        assertTrue(!store("userTasks").toString().contains("\"flagId\":\"" + teamId + "\""));
        assertTrue(post("/shop/projectteam/getProjectTeam", "teamId", teamId).contains("该协同不存在或已删除"));
    }

    @Test
    public void searchFindsTeamsByProjectCodeAndPicksASupervisor() throws Exception {
        // Three teams by user 2: one in project 1 with users 4 and 7, and two in project 2, one
        // with user 7 and one with user 4 alone.
        addTeam("2", "1", "1", "4,7", "");
        addTeam("2", "2", "2", "7", "");
        addTeam("2", "2", "2", "4", ""); // without 赵强: not found
        CollaborativeManagementActivity list = openList("jianli");
        list.findViewById(R.id.ll_soso).performClick();
        SosoYuYueAcitivty search = next(list, SosoYuYueAcitivty.class);
        // A submit with no criterion is refused; the form offers project, supervisor and project
        // code.
        search.findViewById(R.id.tv_tijiao).performClick();
        waitForTip("请至少选择一种查询条件");
        pick(search, R.id.ll_jiantou, GCNameTypeActivity.class, 1);
        // Row 1 of the supervisor picker is the person whose name is asserted. Results must
        // include that person, which leaves out the third team.
        pick(search, R.id.ll_select_renyuan, JianGuanActivity.class, 1);
        assertEquals("赵强", text(search, R.id.tv_renyuan));
        ((EditText) search.findViewById(R.id.tv_gc_no)).setText("JDZC-2024-002");
        screenshot(search, "team-search");
        // With project 2, the supervisor and project 2's code, the only result is the project 2
        // team that includes the supervisor.
        search.findViewById(R.id.tv_tijiao).performClick();
        SosoYuYueResultAcitivty result = next(search, SosoYuYueResultAcitivty.class);
        assertEquals("城北中学教学楼", text(rowOf(result, 0, 1), R.id.tv_title));
        screenshot(result, "team-search-result");

        ((EditText) search.findViewById(R.id.tv_gc_name)).setText("");
        ((EditText) search.findViewById(R.id.tv_gc_no)).setText("JDZC-2024-001");
        // With the name cleared and project 1's code entered, the search finds the project 1 team;
        // the supervisor stays chosen.
        search.findViewById(R.id.tv_tijiao).performClick();
        assertEquals("滨江花园1号楼", text(rowOf(next(search, SosoYuYueResultAcitivty.class), 0, 1), R.id.tv_title));

        // a group's 协同 shortcut searches by the group's name alone
        Intent group = new Intent(list, GroupDesActivity.class).putExtra("groupId", "2").putExtra("groupName", "城北中学教学楼");
        GroupDesActivity groupDes = Robolectric.buildActivity(GroupDesActivity.class, group).setup().get();
        groupDes.findViewById(R.id.ll_gonggao_03).performClick();
        // Both project 2 teams come back here, since no supervisor is given; row 1 carries the
        // group's project title.
        assertEquals("城北中学教学楼", text(rowOf(next(groupDes, SosoYuYueResultAcitivty.class), 1, 2), R.id.tv_title));
    }

    @Test
    public void theListShowsTheUsersTeamsNewestFirstTenAPage() throws Exception {
        // Eleven project 1 teams plus one in project 2, all by user 2 with user 4, overflow the
        // ten-row first page. The team by user 3 with user 5 alone is not listed for this login.
        for (int i = 0; i < 11; i++) {
            addTeam("2", "1", "1", "4", "");
        }
        addTeam("2", "2", "3", "4", "");
        String other = addTeam("3", "1", "1", "5", "");
        CollaborativeManagementActivity list = openList("jianli");
        // Newest first: the project 2 team, added last among this user's teams, is row 0 of the
        // first ten.
        assertEquals("城北中学教学楼", text(rowOf(list, 0, 10), R.id.tv_title));
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) list.findViewById(R.id.mRefreshLayout)).beginLoadingMore();
        // Loading more brings the remaining two rows, 12 in all.
        rowOf(list, 11, 12);
        // The second tab holds none of these teams.
        list.findViewById(R.id.tv_select_02).performClick();
        waitFor(() -> list.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);

        // participants and forward recipients see a team, others don't; filters by stage and time
        assertEquals(1, teams("userId", "5").size());
        assertEquals(0, teams("userId", "8").size());
        // A forward to user 8 makes the team visible in that user's list too.
        post("/shop/projectteam/forwardProjectTeam", "teamId", other, "forwardUserIds", "8", "userId", "5");
        assertEquals(1, teams("userId", "8").size());
        // Stage 3 matches only the project 2 team. The creation time window with a larger page
        // returns all 12, while a later begin time or status 0 returns none.
        assertEquals(1, teams("userId", "4", "stageId", "3").size());
        assertEquals(12, teams("userId", "4", "beginTime", "2024-06-01 08:00", "endTime", "2024-06-02 18:00",
                "pageNumber", "20").size());
        assertEquals(0, teams("userId", "4", "beginTime", "2024-06-01 09:00").size());
        assertEquals(0, teams("userId", "4", "status", "0").size());
    }

    @Test
    public void eachImageRowOfTheDetailKeepsItsOwnPhotos() throws Exception {
        // A bare Activity hosts the adapter, so its rows can be bound from imageRows without the
        // detail screen or the server.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first image row previews only its own photo, prefixed with the image base url, and
        // none of the photos held by later rows.
        assertArrayEquals(new String[]{AppConfig.mainUrlImg + "seed-img/red.png"},
                firstImageRowPreview(host, new CollaborativeManagementDescAdapter(host, imageRows())));
    }

    // ---- helpers ----

    private static CollaborativeManagementActivity openList(String loginName) throws Exception {
        return openTile(loginName, R.id.iv_xietong, CollaborativeManagementActivity.class);
    }

    /** Row i of the activity's recycler_view once its adapter holds count rows. */
    private static View rowOf(Activity activity, int i, int count) throws Exception {
        // Waiting for the full count first means the index is read from a loaded adapter rather
        // than a partly filled one.
        waitRows(activity, count);
        return row(activity, i);
    }

    /** Picks item of the detail's 操作 menu and starts the screen it opens (a finished one must be destroyed). */
    private static <T extends Activity> ActivityController<T> menu(Activity desc, int item, Class<T> type) {
        // tv_submit opens the 操作 menu. The started intent is taken from the shadow and run through
        // setup, so the caller controls the screen's lifecycle.
        desc.findViewById(R.id.tv_submit).performClick();
        menuItem(item);
        return Robolectric.buildActivity(type, shadowOf(desc).getNextStartedActivity()).setup();
    }

    /**
     * Submits and waits for the tip naming the first field the form rejects.
     */
    private static void submitRefused(Activity form, String tip) throws Exception {
        form.findViewById(R.id.tv_tijiao).performClick();
        waitForTip(tip);
    }

    /** Adds a team through the server as creator userId; returns its teamId. */
    private static String addTeam(String userId, String projectId, String stageId, String spUserId, String imgs)
            throws Exception {
        // Every team added here gets the same contact, place and time window, so teams differ only
        // in the given arguments. The list test's time filters are built around that shared
        // window.
        String body = post("/shop/projectteam/addProjectTeam", "userId", userId, "projectId", projectId,
                "stageId", stageId, "spUserId", spUserId, "contactsName", "联系人", "contactsPhone", "13900000000",
                "beginTime", "2024-06-01 08:00", "endTime", "2024-06-02 18:00", "place", "现场", "remark", "",
                "imgs", imgs, "isSendMessage", "0");
        // The server's reply carries the new id as data.teamId, which later lookups and message
        // checks use.
        return JSON.parseObject(body).getJSONObject("data").getString("teamId");
    }

    private static JSONArray teams(String... params) throws Exception {
        // params alternate name and value. The result is data.list, the page of teams the server
        // returns for those filters.
        return JSON.parseObject(post("/shop/projectteam/getProjectTeamList", params)).getJSONObject("data").getJSONArray("list");
    }

    /** The last row of a store collection, or null when it has none. */
    private static JSONObject last(String name) throws Exception {
        JSONArray rows = store(name);
        return rows.isEmpty() ? null : rows.getJSONObject(rows.size() - 1);
    }
}
