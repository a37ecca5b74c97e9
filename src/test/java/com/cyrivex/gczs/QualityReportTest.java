/*
 * Robolectric tests for two areas reached from main-screen tiles: the test report search and the
 * exception reports. The search tests fill the form through its pickers (project, test type, two
 * date and time dialogs) and typed numbers, tap search, and read the result screen's rows,
 * including paging by ten with BGARefreshLayout's load-more and opening attachments in
 * ImagePagerActivity. The exception tests open a report's detail, submit a processing record with
 * or without a photo, then check both the screens and what postOk and records read back from the
 * server. Every search click starts a new result activity while the form stays open, so one form
 * serves several searches in a row.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrivex.gczs.activity.ExceptionReportActivity;
import com.cyrivex.gczs.activity.ExceptionReportDescActivity;
import com.cyrivex.gczs.activity.GCNameTypeActivity;
import com.cyrivex.gczs.activity.GroupDesActivity;
import com.cyrivex.gczs.activity.InspectionReportresultActivity;
import com.cyrivex.gczs.activity.ProTypeActivity;
import com.cyrivex.gczs.activity.ProcessingRecordActivity;
import com.cyrivex.gczs.activity.SeachTestReportActivity;
import com.cyrivex.gczs.activity.SubmitProcessingRecordActivity;
import com.cyrivex.gczs.activity.SystemInfoActviity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.http.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import self.androidbase.activity.ImagePagerActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 查询检测 (the search form, its pickers, the paged test reports and their attachments) and 异常报告
 * (the two tabs, a report's detail, handling it with a photo, its processing records).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QualityReportTest {

    @Before
    public void setUp() throws Exception {
        // The seeded reports, users and messages the counts below rely on are read after this
        // call.
        resetServer();
    }

    @Test
    public void searchesByProjectTypeAndTimeAndOpensTheAttachments() throws Exception {
        // jianli opens the img_02 tile, which starts the search form.
        SeachTestReportActivity form = openTile("jianli", R.id.img_02, SeachTestReportActivity.class);

        // ll_jiantou opens the project picker; picking row 0 finishes it and the form then shows
        // the name in tv_gc_name.
        form.findViewById(R.id.ll_jiantou).performClick();
        GCNameTypeActivity projects = next(form, GCNameTypeActivity.class);
        assertEquals("滨江花园1号楼", text(row(projects, 0), R.id.tv_typeName));
        screenshot(projects, "project-picker");
        clickRow(projects, 0);
        waitFor(() -> "滨江花园1号楼".equals(text(form.getWindow().getDecorView(), R.id.tv_gc_name)));

        form.findViewById(R.id.ll_pro_type).performClick();
        ProTypeActivity types = next(form, ProTypeActivity.class);
        // The test-type picker lists four types; row 0 is 混凝土抗压强度.
        waitRows(types, 4);
        screenshot(types, "test-type");
        clickRow(types, 0);
        waitFor(() -> "混凝土抗压强度".equals(text(form.getWindow().getDecorView(), R.id.tv_pro_type)));

        // Start 2024-04-01 00:00 and end 2024-04-30 23:59; pickTime below turns month 4 into 3 for
        // the dialog.
        pickTime(form, R.id.ll_time, 2024, 4, 1, 0, 0);
        pickTime(form, R.id.ll_time_01, 2024, 4, 30, 23, 59);
        // The start row shows the picked moment as yyyy-MM-dd HH:mm.
        assertEquals("2024-04-01 00:00", text(form.getWindow().getDecorView(), R.id.tv_time));
        screenshot(form, "test-report-search");
        form.findViewById(R.id.tv_secah).performClick();

        // 滨江花园1号楼, 混凝土抗压强度, sent in April: reports 4 and 1 (7 was sent in May), newest first
        InspectionReportresultActivity result = next(form, InspectionReportresultActivity.class);
        waitRows(result, 2);
        assertEquals("WT2024-0004", text(row(result, 0), R.id.tv_weituo_num));
        assertEquals("2024-04-02 09:30", text(row(result, 1), R.id.tv_time));
        screenshot(result, "test-report-search-result");

        // Row 1 is the older of the two reports; its two stored image paths reach the pager in
        // order, each prefixed with AppConfig.mainUrlImg.
        clickRow(result, 1);
        ImagePagerActivity pager = next(result, ImagePagerActivity.class);
        assertArrayEquals(new String[]{AppConfig.mainUrlImg + "seed-img/blue.png", AppConfig.mainUrlImg + "seed-img/green.png"},
                pager.getIntent().getStringArrayExtra("image_urls"));
        screenshot(pager, "attachment");
    }

    @Test
    public void anEmptyFormIsRefusedAndNumbersMatchTestReportsOnly() throws Exception {
        SeachTestReportActivity form = openTile("jiance", R.id.img_02, SeachTestReportActivity.class);
        form.findViewById(R.id.tv_secah).performClick();
        // With no criterion at all the form refuses with a tip and starts no result screen.
        waitForTip("请至少选择一种查询类型");
        assertNull(shadowOf(form).getNextStartedActivity());

        // WT2024-001x: 0010 and 0011 are test reports, 0012..0015 exception reports
        ((EditText) form.findViewById(R.id.et_weituo_num)).setText("WT2024-001");
        form.findViewById(R.id.tv_secah).performClick();
        InspectionReportresultActivity result = next(form, InspectionReportresultActivity.class);
        waitRows(result, 2);
        assertEquals("WT2024-0011", text(row(result, 0), R.id.tv_weituo_num));
        assertEquals("WT2024-0010", text(row(result, 1), R.id.tv_weituo_num));

        ((EditText) form.findViewById(R.id.et_weituo_num)).setText("WT2024-0003");
        ((EditText) form.findViewById(R.id.et_jianduzhuce_num)).setText("JDZC-2024-002");
        form.findViewById(R.id.tv_secah).performClick();
        InspectionReportresultActivity none = next(form, InspectionReportresultActivity.class);
        waitFor(() -> none.findViewById(R.id.ll_nulldata).getVisibility() == View.VISIBLE);

        ((EditText) form.findViewById(R.id.et_jianduzhuce_num)).setText("");
        form.findViewById(R.id.tv_secah).performClick();
        InspectionReportresultActivity one = next(form, InspectionReportresultActivity.class);
        waitRows(one, 1);
        clickRow(one, 0);
        waitForTip("没有附件可以查看");
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void aTimeRangeAlonePagesTenAtATime() throws Exception {
        SeachTestReportActivity form = openTile("jianli", R.id.img_02, SeachTestReportActivity.class);
        pickTime(form, R.id.ll_time, 2024, 4, 1, 0, 0);
        pickTime(form, R.id.ll_time_01, 2024, 5, 15, 15, 30);
        form.findViewById(R.id.tv_secah).performClick();

        // all 11 test reports were sent within the range (the last at 2024-05-15 15:30:00)
        InspectionReportresultActivity result = next(form, InspectionReportresultActivity.class);
        // Only ten rows arrive at first; beginLoadingMore fetches the eleventh, the oldest,
        // WT2024-0001, since rows run newest first.
        waitRows(result, 10);
        BGARefreshLayout layout = (BGARefreshLayout) result.findViewById(R.id.mRefreshLayout);
        layout.beginLoadingMore();
        waitRows(result, 11);
        assertEquals("WT2024-0001", text(row(result, 10), R.id.tv_weituo_num));
    }

    @Test
    public void aGroupsShortcutSearchesByTheGroupNameAlone() throws Exception {
        signIn("jianli", "123456");
        // Built straight from an intent carrying group 2's id and name and an empty desc,
        // bypassing the groups tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDesActivity.class)
                .putExtra("groupId", "2").putExtra("groupName", "城北中学教学楼").putExtra("desc", "");
        GroupDesActivity group = Robolectric.buildActivity(GroupDesActivity.class, intent).setup().get();
        group.findViewById(R.id.ll_gonggao_02).performClick();
        InspectionReportresultActivity result = next(group, InspectionReportresultActivity.class);
        // The ll_gonggao_02 shortcut searches by the group name alone: all three rows belong to
        // 城北中学教学楼.
        waitRows(result, 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("城北中学教学楼", text(row(result, i), R.id.tv_gc_name));
        }
    }

    @Test
    public void handlesAnExceptionReportWithAPhoto() throws Exception {
        // shigong's 未处理 tab starts with two reports, 0013 then 0012.
        ExceptionReportActivity list = openTile("shigong", R.id.iv_ec_baogao, ExceptionReportActivity.class);
        waitRows(list, 2);
        assertEquals("WT2024-0013", text(row(list, 0), R.id.tv_weituo_num));
        screenshot(list, "exceptions");
        clickRow(list, 1);
        ExceptionReportDescActivity desc = next(list, ExceptionReportDescActivity.class);
        assertEquals("BG2024-0012", text(row(desc, 0), R.id.tv_baogao_num));
        // tv_chuli is shown only for a report that is not handled yet; row 0 of the detail is the
        // report number.
        assertEquals(View.VISIBLE, desc.findViewById(R.id.tv_chuli).getVisibility());

        desc.findViewById(R.id.tv_chuli).performClick();
        SubmitProcessingRecordActivity form = next(desc, SubmitProcessingRecordActivity.class);
        assertEquals("C30混凝土试块28天抗压强度实测26.4MPa，低于设计要求", text(form.getWindow().getDecorView(), R.id.tv_yc_desc));
        ((EditText) form.findViewById(R.id.et_huizhi)).setText("已返工重做试块");
        // pickPhoto attaches an image before submitting, so the record keeps a non-empty imgs
        // path.
        pickPhoto(form);
        screenshot(form, "handle");
        form.findViewById(R.id.tv_tijiao).performClick();
        waitForTip("处理成功");
        assertTrue(form.isFinishing());

        // "onRef": the 未处理 tab reloads without it, the detail shows the record
        waitFor(() -> rows(list) == 1 && rows(desc) == 3);
        assertEquals("张伟", text(row(desc, 2), R.id.tv_name));
        assertEquals("已返工重做试块", text(row(desc, 2), R.id.tv_content));
        screenshot(desc, "exception-detail");
        // tv_select_02 switches to 已处理, where 0012 now leads three rows.
        list.findViewById(R.id.tv_select_02).performClick();
        waitRows(list, 3);
        assertEquals("WT2024-0012", text(row(list, 0), R.id.tv_weituo_num));

        JSONObject record = records("12").getJSONObject(0);
        // isHandle "1" because the switch was left on; the stored imgs path must load from the
        // image host with HTTP 200.
        assertEquals("1", record.getString("isHandle"));
        HttpURLConnection img = (HttpURLConnection) new URL(AppConfig.mainUrlImg + record.getString("imgs")).openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, img.getResponseCode());
        // flag 10 to the other users of 滨江花园1号楼 (members 2..6, supervisor 1), not to the handler 4
        for (int u = 1; u <= 8; u++) {
            // Reads each user's newest message, asking for up to 100 in one page.
            JSONArray messages = postOk("/shop/message/getMessageList", "pageNumber", "100", "userId", "" + u)
                    .getJSONObject("data").getJSONArray("list");
            boolean got = !messages.isEmpty() && "10".equals(messages.getJSONObject(0).getString("flag"))
                    && "12".equals(messages.getJSONObject(0).getString("flagId"));
            // Expected true only for users 1, 2, 3, 5 and 6: user 4 handled the report and users 7
            // and 8 are outside the project.
            assertEquals("user " + u, u != 4 && u <= 6, got);
        }
        // Clears the stored user before opening the tile as jianli.
        AppContext.getInstance().setUserInfo(null);
        SystemInfoActviity messages = openTile("jianli", R.id.img_04, SystemInfoActviity.class);
        assertEquals("滨江花园1号楼 混凝土抗压强度异常报告已处理", text(row(messages, 0), R.id.tv_content));
        clickRow(messages, 0);
        menuItem(0); // 查看通知
        next(messages, ExceptionReportActivity.class);
    }

    @Test
    public void theSwitchOffRecordsANoteAndAHandledReportOffersNoHandling() throws Exception {
        ExceptionReportActivity list = openTile("shigong", R.id.iv_ec_baogao, ExceptionReportActivity.class);
        clickRow(list, 0);
        ExceptionReportDescActivity desc = next(list, ExceptionReportDescActivity.class);
        desc.findViewById(R.id.tv_chuli).performClick();
        SubmitProcessingRecordActivity form = next(desc, SubmitProcessingRecordActivity.class);
        ImageView swich = (ImageView) form.findViewById(R.id.iv_swich);
        swich.performClick();
        // One tap turns the switch off, shown by the img_swich_nor drawable.
        assertEquals(R.drawable.img_swich_nor, shadowOf(swich.getDrawable()).getCreatedFromResId());
        // Created before submitting so that it can report the reload the submit causes.
        Callable<Boolean> reloaded = changed(list, R.id.recycler_view);
        form.findViewById(R.id.tv_tijiao).performClick();
        waitForTip("处理成功");
        JSONObject record = records("13").getJSONObject(0);
        assertEquals("0", record.getString("isHandle"));
        // With the switch off and no photo, the record keeps isHandle "0" and an empty imgs.
        assertEquals("", record.getString("imgs"));

        // switched off, 13 stays 未处理 and nobody is told it was handled
        waitFor(reloaded);
        assertEquals("WT2024-0013", text(row(list, 0), R.id.tv_weituo_num));
        assertTrue(messages("10", "13").isEmpty());
        // 已处理: 15 (05-03), 14 (04-28); 14 keeps its seeded record
        list.findViewById(R.id.tv_select_02).performClick();
        // Waiting for 0015 first matters: 未处理 also has two rows here, so a bare row count could
        // pass before the tab switches.
        waitFor(() -> "WT2024-0015".equals(text(row(list, 0), R.id.tv_weituo_num)));
        waitRows(list, 2);
        clickRow(list, 1);
        ExceptionReportDescActivity handled = next(list, ExceptionReportDescActivity.class);
        // A handled report hides tv_chuli; its detail still shows the seeded record as row 2.
        assertEquals(View.GONE, handled.findViewById(R.id.tv_chuli).getVisibility());
        waitRows(handled, 3);
        assertEquals("已对该批次砂浆重新取样送检，复检合格。", text(row(handled, 2), R.id.tv_content));
    }

    @Test
    public void processingRecordsPageTenAtATime() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Eleven records r1 to r11 for report 13 by user 8, posted straight to the server.
            postOk("/shop/qualityinfo/addQualityInfo", "qualityId", "13", "isHandle", "0", "userId", "8", "imgs", "", "remark", "r" + i);
        }
        ExceptionReportActivity list = openTile("13800000008", R.id.iv_ec_baogao, ExceptionReportActivity.class);
        clickRow(list, 0);
        ExceptionReportDescActivity desc = next(list, ExceptionReportDescActivity.class);
        // Two leading rows plus one per record: 2 + 11 = 13.
        waitRows(desc, 13);
        desc.findViewById(R.id.tv_chuli).performClick();
        SubmitProcessingRecordActivity form = next(desc, SubmitProcessingRecordActivity.class);
        // The form's tv_submit opens the full record list, which pages ten at a time.
        form.findViewById(R.id.tv_submit).performClick();
        ProcessingRecordActivity records = next(form, ProcessingRecordActivity.class);
        waitRows(records, 10);
        // The list runs oldest first: r1 leads, shown under 孙丽, the name for userId 8, and r11
        // arrives only after load-more.
        assertEquals("r1", text(row(records, 0), R.id.tv_content));
        assertEquals("孙丽", text(row(records, 0), R.id.tv_name));
        screenshot(records, "records");
        ((BGARefreshLayout) records.findViewById(R.id.mRefreshLayout)).beginLoadingMore();
        waitRows(records, 11);
        assertEquals("r11", text(row(records, 10), R.id.tv_content));
    }

    @Test
    public void theDetailOpenedWithoutAReportShowsNothing() throws Exception {
        signIn("shigong", "123456");
        // Built without any intent extras; once idle, the detail lists no rows and hides tv_chuli.
        ExceptionReportDescActivity desc = Robolectric.buildActivity(ExceptionReportDescActivity.class).setup().get();
        idle();
        assertEquals(0, rows(desc));
        assertEquals(View.GONE, desc.findViewById(R.id.tv_chuli).getVisibility());
    }

    /** Opens the picker of the row `id` and picks that moment (month 1-12) in its date, then time dialog. */
    static void pickTime(Activity form, int id, int year, int month, int day, int hour, int minute) throws Exception {
        form.findViewById(id).performClick();
        // The dialog wants a 0-based month, so April (4) becomes 3.
        TestHelper.pickTime(year, month - 1, day, hour, minute);
    }

    /** The report's processing records as the server keeps them. */
    static JSONArray records(String qualityId) throws Exception {
        // Goes past the app to read what the server holds for one report.
        return postOk("/shop/qualityinfo/getQualityInfoList", "qualityId", qualityId).getJSONObject("data").getJSONArray("list");
    }
}
