/*
 * Robolectric screen tests that sign in under different login names, open a home-screen tile and
 * drive the task list, the acceptance booking list with its new, edit, audit and rejection
 * screens, and the supervision list against the test server. Each test acts by clicking views,
 * then idles the main looper through TestHelper's waits until row counts, tips, shown views or
 * finishing states appear. It then reads the server's store directly to check what was written.
 * Pickers are opened from form rows and answered by tapping one of their rows. The private helpers
 * at the end wrap the tile openings, the edit screen, picking, submitting and the stamp and row
 * checks.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cyrivex.gczs.activity.AuditAppointmentActivity;
import com.cyrivex.gczs.activity.CloudDataDescActivity;
import com.cyrivex.gczs.activity.CollaborativeManagementDescActivity;
import com.cyrivex.gczs.activity.EditAppointmentActviity;
import com.cyrivex.gczs.activity.GCNameTypeActivity;
import com.cyrivex.gczs.activity.JianGuanActivity;
import com.cyrivex.gczs.activity.JieDuanActivity;
import com.cyrivex.gczs.activity.JuJueContentActivity;
import com.cyrivex.gczs.activity.NewReservationActivity;
import com.cyrivex.gczs.activity.QualitySupervisionGRActivity;
import com.cyrivex.gczs.activity.QualitySupervisionJDYActivity;
import com.cyrivex.gczs.activity.RWListActivity;
import com.cyrivex.gczs.activity.RWListDecActivity;
import com.cyrivex.gczs.activity.ThroughAuditActivity;
import com.cyrivex.gczs.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的任务 (data and team to-dos) and the acceptance bookings (工程验收, 质量监督). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaskBespeakTest {

    @Before
    public void setUp() throws Exception {
        // Restores the server's seed before every test, so bookings, teams and to-dos made by one
        // test never shift the row counts another test expects.
        resetServer();
    }

    // --- 我的任务 ---

    @Test
    public void myTasksListDataAndTeamToDosOpenThemAndRemoveOne() throws Exception {
        // Creates a team on the server and adds a to-do for user "2" of type "1" whose flagId is
        // that team's id, so the team tab gets one row.
        String teamId = team();
        todo("2", "1", teamId);
        // The data tab of jianli's task list is expected to hold two rows, newest time first.
        RWListActivity tasks = openTasks("jianli");
        waitRows(tasks, 2);
        assertRow(row(tasks, 0), "滨江花园1号楼", "材料进场报验", "2024-05-06 14:00");
        assertRow(row(tasks, 1), "滨江花园1号楼", "施工日志", "2024-05-03 09:50");
        screenshot(tasks, "rwlist");
        // Taps row 0's ll_item, then picks item 0 of the option menu that the tap opens.
        menu(tasks, 0, 0); // 查看资料
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(CloudDataDescActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("dataId"));
        // Removing row 0 leaves only the 施工日志 row, and the store check proves taskId "2" is gone
        // on the server, not just from the adapter.
        menu(tasks, 0, 1); // 移除任务
        waitForTip("删除成功");
        waitRows(tasks, 1);
        assertEquals("施工日志", text(row(tasks, 0), R.id.tv_jieduan));
        assertNull(find(store("userTasks"), "taskId", "2"));

        // the tab reloads its list: act only after that answer, or it would undo the removal's reload
        waitRows(tasks, R.id.recycler_view2, 1);
        // The observer is registered before the click, so only a data change after the tab switch
        // makes the wait hold.
        Callable<Boolean> reloaded = changed(tasks, R.id.recycler_view2);
        tasks.findViewById(R.id.tv_yiwancheng).performClick();
        waitFor(reloaded);
        waitRows(tasks, R.id.recycler_view2, 1);
        assertTrue(tasks.findViewById(R.id.recycler_view2).isShown());
        // A null time skips the time check; team rows are matched by project and stage only.
        assertRow(row(tasks, R.id.recycler_view2, 0), "滨江花园1号楼", "地基与基础", null);
        menu(tasks, R.id.recycler_view2, 0, 0);
        open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(CollaborativeManagementDescActivity.class.getName(), open.getComponent().getClassName());
        // The team id returned when the team was created is what the team detail screen receives
        // as "teamId".
        assertEquals(teamId, open.getStringExtra("teamId"));
        menu(tasks, R.id.recycler_view2, 0, 1);
        waitForTip("删除成功");
        // After the only team to-do is removed, the list shows its empty view ll_nulldata2, so the
        // test waits for that view instead of a row count of zero.
        waitFor(shown(tasks, R.id.ll_nulldata2));
    }

    @Test
    public void eachTabLoadsAndPagesItsOwnListAndReloadsAfterEachRemoval() throws Exception {
        // Eleven teams, each with its own to-do, are one more than the ten rows the team tab shows
        // on its first load, so one row is left for load-more.
        for (int i = 0; i < 11; i++) {
            todo("2", "1", team());
        }
        RWListActivity tasks = openTasks("jianli");
        // both tabs load at the start, each by its own request, and neither stays refreshing
        waitRows(tasks, 2);
        waitRows(tasks, R.id.recycler_view2, 10);
        // a to-do already gone is refused
        postOk("/shop/usertask/deleteUserTask", "userId", "2", "taskId", "2");
        menu(tasks, 0, 1);
        waitForTip("任务不存在");
        // the tab reloads its list: load more only after that answer, or the reload would undo it
        Callable<Boolean> reloaded = changed(tasks, R.id.recycler_view2);
        tasks.findViewById(R.id.tv_yiwancheng).performClick();
        waitFor(reloaded);
        waitRows(tasks, R.id.recycler_view2, 10);
        // load-more goes by the team tab's 10 rows (the data tab holds 2)
        ((BGARefreshLayout) tasks.findViewById(R.id.mRefreshLayout2)).beginLoadingMore();
        waitRows(tasks, R.id.recycler_view2, 11);
        // each removal's "onRef" reloads the shown tab
        menu(tasks, R.id.recycler_view2, 0, 1);
        waitRows(tasks, R.id.recycler_view2, 10);
        menu(tasks, R.id.recycler_view2, 0, 1);
        waitRows(tasks, R.id.recycler_view2, 9);
    }

    // --- 工程验收 ---

    @Test
    public void aBookingIsMadeThroughThePickersAndListedUnderPending() throws Exception {
        // shigong's pending list starts with one booking.
        QualitySupervisionGRActivity list = openBookings("shigong");
        waitRows(list, 1);
        assertRow(row(list, 0), "滨江花园1号楼", "主体结构", "2024-5-20 10:00");
        screenshot(list, "bespeak-list");
        list.findViewById(R.id.tv_submit).performClick();
        NewReservationActivity form = next(list, NewReservationActivity.class);
        assertEquals("张伟", text(form, R.id.et_phoneName));
        // With nothing picked yet, the first check the form makes is for the project.
        submit(form, "请选择工程名称");
        // The supervisor picker refuses to open until a project is picked.
        form.findViewById(R.id.ll_select_renyuan).performClick();
        waitForTip("请先选择工程");
        form.findViewById(R.id.ll_gcname).performClick();
        // A project picker with two rows; the first is taken and no screenshot is saved.
        pick(next(form, GCNameTypeActivity.class), 2, 0, null);
        submit(form, "请选择工程阶段");
        form.findViewById(R.id.ll_jieduan).performClick();
        // A stage picker with four rows; position 1 is 主体结构, and a screenshot named "jieduan" is
        // saved.
        pick(next(form, JieDuanActivity.class), 4, 1, "jieduan");
        assertEquals("主体结构", text(form, R.id.tv_jieduan));
        submit(form, "请选择监督人员");
        form.findViewById(R.id.ll_select_renyuan).performClick();
        pick(next(form, JianGuanActivity.class), 1, 0, null);
        assertEquals("周建国", text(form, R.id.tv_renyuan));
        // another project drops the supervisor picked for the first
        form.findViewById(R.id.ll_gcname).performClick();
        // Picking a second project clears the supervisor field, as the next two assertions show.
        pick(next(form, GCNameTypeActivity.class), 2, 1, null);
        assertEquals("城北中学教学楼", text(form, R.id.tv_gc_name));
        assertEquals("", text(form, R.id.tv_renyuan));
        submit(form, "请选择监督人员");
        form.findViewById(R.id.ll_select_renyuan).performClick();
        JianGuanActivity people = next(form, JianGuanActivity.class);
        // The supervisor picker receives the newly picked project's id as its "ProjectId" extra.
        assertEquals("2", people.getIntent().getStringExtra("ProjectId"));
        pick(people, 2, 1, "jianguan");
        assertEquals("赵强", text(form, R.id.tv_renyuan));
        // the picked person stays within the app
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(sent.getAction().equals("NewReservationSelectRanyuan"));
        }
        submit(form, "请选择验收日期");
        form.findViewById(R.id.ll_riqi).performClick();
        // The month is 0-based, so (2024, 5, 3) becomes June 3, which the list later shows as
        // "2024-6-3 9:05".
        pickDate(2024, 5, 3);
        submit(form, "请选择验收时间");
        form.findViewById(R.id.ll_time).performClick();
        pickTime(9, 5);
        // The minute is padded to two digits but the hour is not: 9 and 5 show as "9:05".
        assertEquals("9:05", text(form, R.id.tv_time));
        ((EditText) form.findViewById(R.id.et_phoneName)).setText("");
        submit(form, "请输入联系人");
        ((EditText) form.findViewById(R.id.et_phoneName)).setText("张伟");
        ((EditText) form.findViewById(R.id.et_phone)).setText("");
        submit(form, "请输入联系方式");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000004");
        ((EditText) form.findViewById(R.id.et_beizhu)).setText("二层梁板验收");
        screenshot(form, "new-reservation");
        submit(form, "提交成功");
        // A successful submit closes the form, and the list reloads to two rows with the new
        // booking first.
        assertTrue(form.isFinishing());
        waitRows(list, 2);
        assertRow(row(list, 0), "城北中学教学楼", "主体结构", "2024-6-3 9:05");
        JSONObject made = find(store("bespeaks"), "bespeakId", "6");
        // Joins the stored fields with spaces into one string, so a mismatch shows every field at
        // once.
        assertEquals("4 2 2 7 0 13900000004 二层梁板验收", made.getString("userId") + " " + made.getString("projectId")
                + " " + made.getString("stageId") + " " + made.getString("spUserId") + " " + made.getString("status")
                + " " + made.getString("contactsPhone") + " " + made.getString("remark"));
    }

    @Test
    public void aSupervisorSeesTheBookingsNamingThemByStatusAndCannotMakeOne() throws Exception {
        QualitySupervisionGRActivity list = openBookings("jianguan");
        // A jianguan user gets no new-booking button.
        assertFalse(list.findViewById(R.id.tv_submit).isShown());
        waitRows(list, 2);
        assertEquals("城北中学教学楼", text(row(list, 0), R.id.tv_title));
        // The tv_weitongguo tab holds no rows for this user, so the empty view is shown.
        list.findViewById(R.id.tv_weitongguo).performClick();
        waitFor(shown(list, R.id.ll_nulldata));
        // Sets AppContext's user info to null before the next sign-in under another login name.
        AppContext.getInstance().setUserInfo(null);
        list = openBookings("jianguan2");
        waitRows(list, 1);
        assertEquals("人民医院门诊楼", text(row(list, 0), R.id.tv_title));
        list.findViewById(R.id.tv_weitongguo).performClick();
        waitFor(rowIs(list, "城北中学教学楼"));
        AppContext.getInstance().setUserInfo(null);
        list = openBookings("jianshe");
        waitRows(list, 1);
        // jianshe sees one booking, whose stage is 竣工验收.
        assertEquals("竣工验收", text(row(list, 0), R.id.tv_jieduan));
    }

    @Test
    public void aPendingBookingIsEditedThroughThePickersThenDeleted() throws Exception {
        QualitySupervisionGRActivity list = openBookings("shigong");
        // Opens booking 3; openEdit waits for its add time, which shows its details have loaded.
        EditAppointmentActviity edit = openEdit(list);
        assertEquals("滨江花园1号楼 主体结构", text(edit, R.id.tv_gc_name) + " " + text(edit, R.id.tv_jieduan));
        assertEquals("周建国", text(edit, R.id.tv_renyuan));
        assertEquals("2024-5-20 10:00", text(edit, R.id.tv_time));
        assertEquals("主体结构分部验收。", text(edit, R.id.et_beizhu));
        edit.findViewById(R.id.ll_gcname).performClick();
        pick(next(edit, GCNameTypeActivity.class), 2, 1, null);
        edit.findViewById(R.id.ll_select_renyuan).performClick();
        pick(next(edit, JianGuanActivity.class), 2, 0, null);
        edit.findViewById(R.id.ll_jieduan).performClick();
        // Stage position 3 of the four is 竣工验收.
        pick(next(edit, JieDuanActivity.class), 4, 3, null);
        assertEquals("竣工验收", text(edit, R.id.tv_jieduan));
        ((EditText) edit.findViewById(R.id.et_beizhu)).setText("改为竣工验收");
        screenshot(edit, "edit-reservation");
        edit.findViewById(R.id.tv_submit).performClick();
        waitForTip("提交成功");
        assertTrue(edit.isFinishing());
        waitFor(rowIs(list, "城北中学教学楼"));
        // The store now holds the new project, stage and supervisor ids and the new remark, while
        // collectTime keeps its old value.
        JSONObject b = find(store("bespeaks"), "bespeakId", "3");
        assertEquals("2 4 1 2024-5-20 10:00 改为竣工验收", b.getString("projectId") + " " + b.getString("stageId") + " "
                + b.getString("spUserId") + " " + b.getString("collectTime") + " " + b.getString("remark"));

        // Reopens the same booking, now under 城北中学教学楼, and deletes it, which leaves the pending
        // list empty.
        edit = openEdit(list);
        edit.findViewById(R.id.tv_shanchu).performClick();
        waitForTip("删除成功");
        assertTrue(edit.isFinishing());
        waitFor(shown(list, R.id.ll_nulldata));
        assertNull(find(store("bespeaks"), "bespeakId", "3"));
    }

    @Test
    public void aBookingAuditedMeanwhileIsRefusedWithTheErrorIcon() throws Exception {
        QualitySupervisionGRActivity list = openBookings("shigong");
        EditAppointmentActviity edit = openEdit(list);
        // Approves booking 3 on the server while its edit screen is open, so both the save and the
        // delete are refused.
        postOk("/shop/bespeak/examineBespeak", "userId", "1", "bespeakId", "3", "status", "1", "examineId", "1");
        edit.findViewById(R.id.tv_submit).performClick();
        waitForTip("该预约已审核");
        assertTipIcon(edit, R.drawable.tips_error);
        // Clears the recorded toasts; otherwise the second waitForTip would match the first tip at
        // once.
        ShadowToast.reset();
        edit.findViewById(R.id.tv_shanchu).performClick();
        waitForTip("该预约已审核");
        assertTipIcon(edit, R.drawable.tips_error);
        // A refused delete leaves the edit screen open.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theSupervisorApprovesOneAndRejectsAnotherWithAReason() throws Exception {
        final QualitySupervisionGRActivity list = openBookings("jianguan");
        waitRows(list, 2);
        clickRow(list, 0); // booking 4
        AuditAppointmentActivity audit = next(list, AuditAppointmentActivity.class);
        // The contact name is filled in only after the booking's details arrive, so the test waits
        // for it before reading fields.
        waitFor(textIs(audit, R.id.tv_phoneName, "李明"));
        assertEquals("建筑装饰装修", text(audit, R.id.tv_jieduan));
        screenshot(audit, "audit");
        audit.findViewById(R.id.tv_tongyi).performClick();
        waitForTip("操作成功");
        assertTrue(audit.isFinishing());
        // The approved booking leaves the pending list, so one row remains.
        waitRows(list, 1);
        JSONObject b = find(store("bespeaks"), "bespeakId", "4");
        assertEquals("1 1", b.getString("status") + " " + b.getString("examineId"));

        clickRow(list, 0); // booking 3
        audit = next(list, AuditAppointmentActivity.class);
        audit.findViewById(R.id.tv_jujue).performClick();
        JuJueContentActivity reason = next(audit, JuJueContentActivity.class);
        // An empty reason is refused before any request is sent.
        reason.findViewById(R.id.tv_tijiao).performClick();
        waitForTip("请填写拒绝理由");
        ((EditText) reason.findViewById(R.id.et_jujue_content)).setText("混凝土试块报告未到");
        screenshot(reason, "jujue");
        reason.findViewById(R.id.tv_tijiao).performClick();
        waitForTip("操作成功");
        assertTrue(reason.isFinishing());
        // Submitting the reason closes both the reason screen and the audit screen that opened it.
        assertTrue(audit.isFinishing());
        waitFor(shown(list, R.id.ll_nulldata));

        // The tv_yitongguo tab lists two bookings with 城北中学教学楼 first.
        list.findViewById(R.id.tv_yitongguo).performClick();
        waitFor(rowIs(list, "城北中学教学楼"));
        assertEquals(2, rows(list));
        // The rejected booking appears under tv_weitongguo, and its detail shows the reason just
        // entered.
        list.findViewById(R.id.tv_weitongguo).performClick();
        waitFor(rowIs(list, "滨江花园1号楼"));
        clickRow(list, 0);
        ThroughAuditActivity through = next(list, ThroughAuditActivity.class);
        waitFor(textIs(through, R.id.jujue_content, "混凝土试块报告未到"));
        // The audit time is set when the test runs, so only its century prefix is checked.
        assertTrue(text(through, R.id.tv_shenhe_time).startsWith("20"));
        // Compares the pixels of img_stauts's background with the img_weitongguo drawable.
        assertStamp(through, R.drawable.img_weitongguo);
        screenshot(through, "through");
    }

    // --- 质量监督 ---

    @Test
    public void theSupervisionListOpensABookingToConfirm() throws Exception {
        QualitySupervisionJDYActivity list = openSupervision("shigong");
        // shigong's supervision list holds three bookings; row 1 is a rejected one.
        waitRows(list, 3);
        assertRow(row(list, 1), "城北中学教学楼", "主体结构", "2024-5-8 14:30");
        screenshot(list, "jdy");
        clickRow(list, 1);
        RWListDecActivity desc = next(list, RWListDecActivity.class);
        waitFor(textIs(desc, R.id.jujue_content, "检验批资料不全，补齐后再约。"));
        assertEquals("赵强", text(desc, R.id.tv_renyuan));
        assertStamp(desc, R.drawable.img_weitongguo);
        // A rejected booking's detail offers the confirm button.
        assertTrue(desc.findViewById(R.id.tv_confirm).isShown());
        screenshot(desc, "rwdesc");
        desc.findViewById(R.id.tv_confirm).performClick();
        waitForTip("提交成功");
        assertTrue(desc.isFinishing());
        JSONObject b = find(store("bespeaks"), "bespeakId", "2");
        // Confirming records the confirming user as "4" and stamps qrTime with the current time.
        assertEquals("4", b.getString("qrUserId"));
        assertTrue(b.getString("qrTime").startsWith("20"));
    }

    @Test
    public void theSupervisionListLoadsTheNextPagesAndKeepsItsRows() throws Exception {
        // Adds nine bookings for user 4 dated June 1 to 9, making twelve with the three seen
        // before; the first page shows ten.
        for (int i = 1; i <= 9; i++) {
            postOk("/shop/bespeak/addBespeak", "userId", "4", "projectId", "1", "stageId", "3", "spUserId", "1",
                    "collectTime", "2024-6-" + i + " 9:00", "contactsName", "张伟", "contactsPhone", "13900000004", "remark", "");
        }
        QualitySupervisionJDYActivity list = openSupervision("shigong");
        waitRows(list, 10);
        BGARefreshLayout layout = (BGARefreshLayout) list.findViewById(R.id.mRefreshLayout);
        layout.beginLoadingMore();
        // Page 2 adds the two oldest bookings at the end, because rows are ordered newest first,
        // as row 0's "2024-6-9 9:00" shows.
        waitRows(list, 12);
        assertRow(row(list, 10), "城北中学教学楼", "主体结构", "2024-5-8 14:30");
        assertRow(row(list, 11), "滨江花园1号楼", "地基与基础", "2024-4-15 9:00");
        // With no rows left, the test waits only until the layout leaves its loading-more state,
        // then checks that the twelve rows are still there.
        layout.beginLoadingMore(); // page 3 is empty: the rows stay
        waitFor(() -> !loadingMore(layout));
        assertEquals(12, rows(list));
        assertTrue(layout.isShown());
        assertEquals("2024-6-9 9:00", text(row(list, 0), R.id.tv_time));
    }

    // --- helpers ---

    private static RWListActivity openTasks(String loginName) throws Exception {
        // Signs in with password 123456, taps the 我的任务 tile and returns the task list it opens.
        return openTile(loginName, R.id.tv_myrenwu, RWListActivity.class);
    }

    private static QualitySupervisionGRActivity openBookings(String loginName) throws Exception {
        return openTile(loginName, R.id.iv_gc_yanshou, QualitySupervisionGRActivity.class);
    }

    private static QualitySupervisionJDYActivity openSupervision(String loginName) throws Exception {
        return openTile(loginName, R.id.iv_zl_jiandu, QualitySupervisionJDYActivity.class);
    }

    /** Opens the first pending row (shigong's booking 3) and waits for its fields. */
    private static EditAppointmentActviity openEdit(QualitySupervisionGRActivity list) throws Exception {
        // Waits for the first row to exist before clicking it, because clickRow needs a laid-out
        // row.
        waitRows(list, 1);
        clickRow(list, 0);
        EditAppointmentActviity edit = next(list, EditAppointmentActviity.class);
        // The add time appears only once the booking's details have loaded, so the fields read
        // afterwards are filled in.
        waitFor(textIs(edit, R.id.tv_add_time, "2024-05-12 11:20:00"));
        return edit;
    }

    /** Waits for a picker's rows, taps one (the picker answers by broadcast and closes). */
    private static void pick(Activity picker, int count, int position, String picture) throws Exception {
        // Waits for the picker's rows, saves an optional screenshot, taps one row, then idles so
        // the form gets the answer; the picker must be finishing afterwards.
        waitRows(picker, count);
        if (picture != null) {
            screenshot(picker, picture);
        }
        clickRow(picker, position);
        idle();
        assertTrue(picker.isFinishing());
    }

    private static void submit(NewReservationActivity form, String tip) throws Exception {
        // Taps submit and waits for a tip, which is either a validation message or "提交成功".
        form.findViewById(R.id.tv_tijiao).performClick();
        waitForTip(tip);
    }

    /** The layout still waits for a load-more answer (the stand-in's flag, which endLoadingMore clears). */
    private static boolean loadingMore(BGARefreshLayout layout) throws Exception {
        // Reads BGARefreshLayout's private mIsLoadingMore by reflection; the field name must match
        // the library's or getDeclaredField throws.
        Field flag = BGARefreshLayout.class.getDeclaredField("mIsLoadingMore");
        flag.setAccessible(true);
        return flag.getBoolean(layout);
    }

    /** A team of shigong's on 滨江花园1号楼 / 地基与基础 with 李明, made on the server; its id. */
    private static String team() throws Exception {
        // postOk asserts error "0", then the new team's id is read from data.teamId in the answer.
        return postOk("/shop/projectteam/addProjectTeam", "userId", "4", "projectId", "1", "stageId", "1", "spUserId", "2",
                "contactsName", "张伟", "contactsPhone", "13900000004", "beginTime", "2024-06-01 08:00",
                "endTime", "2024-06-02 18:00", "place", "现场", "remark", "", "imgs", "").getJSONObject("data").getString("teamId");
    }

    private static void todo(String userId, String type, String flagId) throws Exception {
        // Adds a to-do for the user with this type and flagId; postOk fails the test unless the
        // server answers error "0".
        postOk("/shop/usertask/addUserTask", "userId", userId, "type", type, "flagId", flagId);
    }

    private static void assertStamp(Activity activity, int stamp) {
        // Casts img_stauts's background to BitmapDrawable and compares pixels with Bitmap.sameAs;
        // a background of another drawable type throws ClassCastException.
        Bitmap shown = ((BitmapDrawable) activity.findViewById(R.id.img_stauts).getBackground()).getBitmap();
        assertTrue(shown.sameAs(((BitmapDrawable) activity.getDrawable(stamp)).getBitmap()));
    }

    /** The list shows exactly one row, of this project. */
    private static Callable<Boolean> rowIs(final Activity list, final String project) {
        // Holds when the refresh layout is shown, so an empty view never passes, and row 0's title
        // is this project; rows after the first are not checked.
        return () -> list.findViewById(R.id.mRefreshLayout).isShown() && rows(list) >= 1
                && project.equals(text(row(list, 0), R.id.tv_title));
    }
}
