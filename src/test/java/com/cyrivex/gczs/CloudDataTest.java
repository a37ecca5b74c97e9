/*
 * Drives the cloud-data screens end to end under Robolectric, with native graphics on a fixed
 * 360x640dp xhdpi screen. Each test logs in through a home tile, steps through the list, search,
 * upload, detail, review, forward, to-do, edit and delete screens, and then checks two things: the
 * rows and texts shown, and the records, messages and tasks the test server stored. The tests
 * share no fields. They pass each newly started screen along with next and wait on asynchronous
 * loads with waitFor and waitRows, because asserting at once would read rows that aren't bound
 * yet. Seeded ids and row counts hold only because setUp resets the server before every test.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrivex.gczs.activity.CloudDataActivity;
import com.cyrivex.gczs.activity.CloudDataDescActivity;
import com.cyrivex.gczs.activity.FileTypeActivity;
import com.cyrivex.gczs.activity.GCNameDesActivity;
import com.cyrivex.gczs.activity.GCNameTypeActivity;
import com.cyrivex.gczs.activity.GroupDesActivity;
import com.cyrivex.gczs.activity.ReviewActivity;
import com.cyrivex.gczs.activity.ReviewDescActivity;
import com.cyrivex.gczs.activity.SeachEngineeringDataActivity;
import com.cyrivex.gczs.activity.SelectRenYuanActivity;
import com.cyrivex.gczs.activity.SoSoResultGCDataActivity;
import com.cyrivex.gczs.activity.UpLoadCloudDataActivity;
import com.cyrivex.gczs.activity.ZFRYActivity;
import com.cyrivex.gczs.adapter.CloudDataDescAdapter;
import com.cyrivex.gczs.adapter.SelectRenYuanAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import self.androidbase.activity.ImagePagerActivity;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud data: the list, search, upload, detail (review, forward, to-do, edit, delete), history, photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloudDataTest {

    /**
     * Resets the server before each test. Without this, uploads, reviews, forwards and deletes
     * from one test would shift the row counts, tab contents and record ids that the next test
     * asserts; for example, a new upload is expected to become record 14.
     */
    @Before
    public void setUp() throws Exception {
        resetServer();
    }

    @Test
    public void theListShowsTheUsersRecordsNewestFirstTenAPage() throws Exception {
        // Logs in as jianli and opens the list, whose first page holds ten of the user's eleven
        // visible records, newest first.
        CloudDataActivity list = openList("jianli");
        // Rows are checked only once ten are present; the page arrives asynchronously.
        waitRows(list, 10);
        // record 13 was forwarded to 李明, record 6 and 11 are neither his nor sent to him
        assertRow(list, 0, "滨江花园1号楼", "材料进场报验", "2024-05-06 14:00");
        // Saves the rendered list for visual comparison; the pixels depend on the fixed screen
        // qualifiers and native graphics mode.
        screenshot(list, "clouddata");
        assertRow(list, 9, "滨江花园1号楼", "隐蔽工程验收记录", "2024-04-03 10:00");
        ((BGARefreshLayout) list.findViewById(R.id.mRefreshLayout)).beginLoadingMore();
        waitRows(list, 11);
        assertRow(list, 10, "滨江花园1号楼", "施工日志", "2024-04-01 09:00");
    }

    @Test
    public void theTabsFilterByReviewAndAnEmptyTabShowsTheEmptyView() throws Exception {
        CloudDataActivity list = openList("jianli");
        waitRows(list, 10);
        // Tab 02 narrows the same records to eight rows and tab 03 narrows them to three, each
        // ordered newest first.
        list.findViewById(R.id.tv_select_02).performClick();
        waitRows(list, 8);
        list.findViewById(R.id.tv_select_03).performClick();
        waitRows(list, 3);
        assertRow(list, 0, "城北中学教学楼", "材料进场报验", "2024-04-27 10:05");
        assertRow(list, 2, "滨江花园1号楼", "施工日志", "2024-04-01 09:00");

        // The stored user is cleared so that the next list opens under the other login instead of
        // the current session.
        AppContext.getInstance().setUserInfo(null);
        final CloudDataActivity other = openList("13800000008");
        waitRows(other, 1);
        other.findViewById(R.id.tv_select_03).performClick();
        // This user has one record but none in tab 03. The empty view must show and the refresh
        // layout must hide; switching back to tab 01 reverses both.
        waitFor(shown(other, R.id.ll_nulldata));
        assertFalse(other.findViewById(R.id.mRefreshLayout).isShown());
        other.findViewById(R.id.tv_select_01).performClick();
        waitFor(shown(other, R.id.mRefreshLayout));
        assertFalse(other.findViewById(R.id.ll_nulldata).isShown());
    }

    @Test
    public void searchFindsByProjectNameAndFileType() throws Exception {
        CloudDataActivity list = openList("jianli");
        list.findViewById(R.id.ll_soso).performClick();
        SeachEngineeringDataActivity search = next(list, SeachEngineeringDataActivity.class);
        // A search with no field filled is refused with a tip.
        search.findViewById(R.id.tv_secah).performClick();
        waitForTip("请至少选择一种查询类型");
        ((EditText) search.findViewById(R.id.tv_gc_name)).setText("滨江");
        search.findViewById(R.id.ll_file_type).performClick();
        FileTypeActivity types = next(search, FileTypeActivity.class);
        waitRows(types, 4);
        screenshot(types, "filetype");
        // Tapping the first type sets its name on the search screen and finishes the picker.
        clickRow(types, 0);
        idle();
        assertTrue(types.isFinishing());
        assertEquals("施工日志", text(search, R.id.tv_file_type));
        screenshot(search, "clouddata-search");
        // A partial project name combined with the picked type narrows the results to two records,
        // newest first.
        search.findViewById(R.id.tv_secah).performClick();
        SoSoResultGCDataActivity result = next(search, SoSoResultGCDataActivity.class);
        waitRows(result, 2);
        assertRow(result, 0, "滨江花园1号楼", "施工日志", "2024-05-03 09:50");
        assertRow(result, 1, "滨江花园1号楼", "施工日志", "2024-04-01 09:00");
        screenshot(result, "clouddata-search-result");
    }

    @Test
    public void searchFiltersByNumberUploaderAndTimeAndTheGroupShortcutByName() throws Exception {
        CloudDataActivity list = openList("jianli");
        list.findViewById(R.id.ll_soso).performClick();
        SeachEngineeringDataActivity search = next(list, SeachEngineeringDataActivity.class);
        ((EditText) search.findViewById(R.id.et_jianduzhuce_num)).setText("JDZC-2024-002");
        // searchRows opens a fresh result screen on each call, so each field is cleared before the
        // next one is tried. The number filter alone matches four records, and so does the
        // uploader filter alone.
        assertEquals(4, searchRows(search));
        ((EditText) search.findViewById(R.id.et_jianduzhuce_num)).setText("");
        ((EditText) search.findViewById(R.id.et_renyuan)).setText("张伟");
        assertEquals(4, searchRows(search));
        ((EditText) search.findViewById(R.id.et_renyuan)).setText("");
        // 04-10 00:00 to 04-20 00:00: records 5 and 7 (6 is in the range but not his)
        search.findViewById(R.id.ll_time).performClick();
        // The month argument is zero-based: 3 shows as month 04 in tv_time_01, as the assert below
        // confirms.
        pickTime(2024, 3, 10, 0, 0);
        search.findViewById(R.id.ll_time_01).performClick();
        pickTime(2024, 3, 20, 0, 0);
        assertEquals("2024-04-20 00:00", text(search, R.id.tv_time_01));
        // The time range alone leaves two records. A third record falls inside the range but isn't
        // the user's.
        assertEquals(2, searchRows(search));
        ((EditText) search.findViewById(R.id.et_renyuan)).setText("无此人");
        search.findViewById(R.id.tv_secah).performClick();
        final SoSoResultGCDataActivity none = next(search, SoSoResultGCDataActivity.class);
        waitFor(shown(none, R.id.ll_nulldata));

        // The group screen is opened directly with an intent carrying the group's id and name; its
        // shortcut searches by that name and finds four records.
        Intent group = new Intent(list, GroupDesActivity.class).putExtra("groupId", "2")
                .putExtra("groupName", "城北中学教学楼").putExtra("desc", "");
        GroupDesActivity groupDes = Robolectric.buildActivity(GroupDesActivity.class, group).setup().get();
        groupDes.findViewById(R.id.ll_gonggao_01).performClick();
        waitRows(next(groupDes, SoSoResultGCDataActivity.class), 4);
    }

    @Test
    public void anUploadReachesTheListAndEachRecipientWithItsPhoto() throws Exception {
        CloudDataActivity list = openList("jianli");
        waitRows(list, 10);
        list.findViewById(R.id.tv_submit).performClick();
        UpLoadCloudDataActivity form = next(list, UpLoadCloudDataActivity.class);
        // Submit is checked step by step, with one tip per missing field in this order: project,
        // recipients, file type. Before a project is chosen, the recipient picker also refuses to
        // open.
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请选择工程");
        form.findViewById(R.id.ll_selelct_renyuan).performClick();
        waitForTip("请先选择工程");
        form.findViewById(R.id.ll_gcname).performClick();
        GCNameTypeActivity projects = next(form, GCNameTypeActivity.class);
        waitRows(projects, 2);
        screenshot(projects, "gcname-type");
        clickRow(projects, 0);
        idle();
        assertEquals("滨江花园1号楼", text(form, R.id.tv_gc_name));
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请至少选择一个文件接收人员");
        pickPeople(form, "王芳", "张伟");
        assertTrue(text(form, R.id.tv_renyuan).contains("王芳"));
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请选择文件种类");
        // pick opens the type screen from ll_file_type and taps row 2, whose type later heads the
        // list.
        pick(form, R.id.ll_file_type, FileTypeActivity.class, 2);
        ((EditText) form.findViewById(R.id.et_beizhu)).setText("三层检验批");
        pickPhoto(form);
        waitPhoto((ViewGroup) form.findViewById(R.id.gview)).performClick();
        Intent pager = shadowOf(form).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertTrue(pager.getStringArrayExtra("image_urls")[0].startsWith("file://"));
        screenshot(form, "clouddata-upload");
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("上传成功");
        assertTrue(form.isFinishing());
        // On success the form finishes, and the list reloads with the new record in row 0.
        waitFor(rowIs(list, 0, "检验批质量验收记录"));

        // The stored record gets id 14 and keeps the remark. Its imgs field holds one server-side
        // png path under upload/.
        JSONObject record = find(store("projectDatas"), "dataId", "14");
        assertEquals("三层检验批", record.getString("remark"));
        assertTrue(record.getString("imgs").matches("upload/[^,]+\\.png"));
        // Record 14 has one message per picked recipient, users 3 and 4. Their order isn't fixed,
        // hence the set comparison.
        JSONArray sent = messages("2", "14");
        assertEquals(2, sent.size());
        assertEquals(new HashSet<String>(Arrays.asList("3", "4")), new HashSet<String>(Arrays.asList(
                sent.getJSONObject(0).getString("toUserId"), sent.getJSONObject(1).getString("toUserId"))));
    }

    @Test
    public void anotherProjectDropsThePeoplePickedForTheFirst() throws Exception {
        CloudDataActivity list = openList("jianli");
        list.findViewById(R.id.tv_submit).performClick();
        UpLoadCloudDataActivity form = next(list, UpLoadCloudDataActivity.class);
        pick(form, R.id.ll_gcname, GCNameTypeActivity.class, 0);
        pickPeople(form, "王芳");
        // Switching to the second project clears the recipient text, and submit asks for
        // recipients again. People picked for the first project are therefore never sent to.
        pick(form, R.id.ll_gcname, GCNameTypeActivity.class, 1);
        assertEquals("", text(form, R.id.tv_renyuan));
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请至少选择一个文件接收人员");
    }

    @Test
    public void aReviewShowsInTheHistoryPassesTheRecordAndTellsTheUploader() throws Exception {
        CloudDataActivity list = openList("jianli");
        // Position 4 on the first page is record 8. Its detail starts with two rows: the head
        // listing its recipients, and the photo row.
        CloudDataDescActivity desc = openRecord(list, 4, 2); // record 8 by 张伟, to 李明 and 陈静
        TextView head = (TextView) row(desc, 0).findViewById(R.id.tv_renyuan);
        assertEquals("李明,陈静", head.getText().toString());
        // The operation button is hidden because the viewer doesn't own this record.
        assertFalse(desc.findViewById(R.id.tv_submit).isShown());
        // the record's photo opens the pager on it
        waitPhoto((ViewGroup) row(desc, 1).findViewById(R.id.gview)).performClick();
        screenshot(desc, "clouddata-detail");
        ImagePagerActivity pager = next(desc, ImagePagerActivity.class);
        // The pager receives the seeded image as a full url, AppConfig.mainUrlImg plus the stored
        // relative path.
        assertArrayEquals(new String[]{AppConfig.mainUrlImg + "seed-img/orange.png"},
                pager.getIntent().getStringArrayExtra("image_urls"));
        screenshot(pager, "image-pager");

        desc.findViewById(R.id.tv_select_01).performClick();
        ReviewActivity review = next(desc, ReviewActivity.class);
        ((EditText) review.findViewById(R.id.et_content)).setText("请补充影像资料");
        review.findViewById(R.id.iv_swich).performClick();
        pickPhoto(review);
        screenshot(review, "review");
        review.findViewById(R.id.tv_submit).performClick();
        waitForTip("审阅成功");
        // Submitting the review adds a third row to the detail, the history entry carrying state,
        // reviewer and text.
        waitRows(desc, 3);
        View history = row(desc, 2);
        assertEquals("已审阅", text(history, R.id.tv_state));
        assertEquals("李明", text(history, R.id.tv_name));
        assertEquals("请补充影像资料", text(history, R.id.tv_content));
        ((ViewGroup) history.findViewById(R.id.gview)).getChildAt(0).findViewById(R.id.iv_photo).performClick();
        assertTrue(shadowOf(desc).getNextStartedActivity().getStringArrayExtra("image_urls")[0].startsWith(AppConfig.mainUrlImg + "upload/"));

        // The uploader, user 4, is told of the review.
        assertEquals("4", messages("5", "8").getJSONObject(0).getString("toUserId"));
        // Tab 03 showed three rows on a fresh server and now shows four, because the reviewed
        // record joins it.
        list.findViewById(R.id.tv_select_03).performClick();
        waitRows(list, 4);
    }

    @Test
    public void aForwardShowsTheNamesAndReachesThemAndATo_doIsKept() throws Exception {
        CloudDataActivity list = openList("jianli");
        final CloudDataDescActivity desc = openRecord(list, 4, 2);
        desc.findViewById(R.id.tv_select_02).performClick();
        SelectRenYuanActivity people = next(desc, SelectRenYuanActivity.class);
        // Opened from the detail's forward button, the picker carries isZF set to true.
        assertTrue(people.getIntent().getBooleanExtra("isZF", false));
        waitRows(people, 5);
        clickRow(people, 4); // 孙丽
        screenshot(people, "select-renyuan");
        people.findViewById(R.id.tv_submit).performClick();
        idle();
        // Declining the text-message prompt still lets the forward go through.
        clickLatest(DialogInterface.BUTTON_NEGATIVE); // 是否用短信提示接收人? 不用
        waitForTip("转发成功");
        waitRows(desc, 3);
        assertEquals("已转发", text(row(desc, 2), R.id.tv_state));
        assertEquals("李明转发1人", text(row(desc, 2), R.id.tv_name));
        assertEquals("转发给:孙丽", text(row(desc, 2), R.id.tv_content));
        // Recipient user 8 receives the forward message for record 8.
        assertEquals("8", messages("4", "8").getJSONObject(0).getString("toUserId"));

        // The to-do button asks for confirmation. It then stores a task for record 8 under the
        // viewer, user 2, with type 0, and closes the detail.
        desc.findViewById(R.id.tv_select_03).performClick();
        clickLatest(DialogInterface.BUTTON_POSITIVE); // 是否加入代办事项中? 确定
        waitForTip("添加代办成功");
        assertTrue(desc.isFinishing());
        JSONObject todo = find(store("userTasks"), "flagId", "8");
        assertEquals("2", todo.getString("userId"));
        assertEquals("0", todo.getString("type"));

        AppContext.getInstance().setUserInfo(null);
        // Logged in as the recipient, the list now holds two rows instead of the one seen in the
        // tab test.
        CloudDataActivity hers = openList("13800000008");
        waitRows(hers, 2);
        assertRow(hers, 0, "城北中学教学楼", "隐蔽工程验收记录", "2024-04-21 11:15");
    }

    @Test
    public void theOwnerEditsWithoutPickingAgainAndDeletesButNotOnceReviewed() throws Exception {
        CloudDataActivity list = openList("jianli");
        // Position 7 is record 4, whose history is not empty. Edit is refused with a tip, and no
        // screen is started.
        CloudDataDescActivity reviewed = openRecord(list, 7, 3); // record 4, his, forwarded since
        operate(reviewed, 0);
        waitForTip("已审阅,不可修改");
        assertNull(shadowOf(reviewed).getNextStartedActivity());

        // Record 9 at position 3 has only its head row, so it can still be edited.
        final CloudDataDescActivity desc = openRecord(list, 3, 1); // record 9, his, no history
        operate(desc, 0);
        final GCNameDesActivity edit = next(desc, GCNameDesActivity.class);
        // The edit screen fills from the server asynchronously. Its recipients arrive prefilled,
        // so saving needs no new pick.
        waitFor(() -> "检验批质量验收记录".equals(text(edit, R.id.tv_file_type)));
        assertEquals("王芳,张伟", text(edit, R.id.tv_renyuan));
        ((EditText) edit.findViewById(R.id.et_beizhu)).setText("主体结构检验批，已补充");
        screenshot(edit, "clouddata-edit");
        edit.findViewById(R.id.tv_wancheng).performClick();
        waitForTip("修改成功");
        // The detail reloads after the save, and its first row shows the new remark.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "主体结构检验批，已补充".equals(text(row(desc, 0), R.id.et_beizhu));
            }
        });
        // The type id and both recipient ids are unchanged, and saving sends a message to each of
        // the two recipients.
        JSONObject record = find(store("projectDatas"), "dataId", "9");
        assertEquals("3", record.getString("dtTypeId"));
        assertEquals("[\"3\",\"4\"]", record.getJSONArray("userIds").toJSONString());
        assertEquals(2, messages("6", "9").size());

        // Delete finishes the detail and removes record 9 from the store. On reload, the next
        // record moves up to position 3 in the list.
        operate(desc, 1);
        waitForTip("删除成功");
        assertTrue(desc.isFinishing());
        waitFor(rowIs(list, 3, "隐蔽工程验收记录"));
        assertNull(find(store("projectDatas"), "dataId", "9"));
    }

    @Test
    public void theEditScreensHistoryOpensTheForwardNamesAndTheReview() throws Exception {
        CloudDataActivity list = openList("jianli");
        CloudDataDescActivity desc = openRecord(list, 3, 1);
        operate(desc, 0);
        final GCNameDesActivity edit = next(desc, GCNameDesActivity.class);
        waitFor(textIs(edit, R.id.tv_file_type, "检验批质量验收记录")); // forwarding needs the record's project
        edit.findViewById(R.id.tv_select_02).performClick();
        SelectRenYuanActivity people = next(edit, SelectRenYuanActivity.class);
        waitRows(people, 5);
        clickRow(people, 0); // 周建国
        people.findViewById(R.id.tv_submit).performClick();
        idle();
        clickLatest(DialogInterface.BUTTON_NEGATIVE);
        waitForTip("转发成功");
        // ll_userList gains one child per history entry, so the waits below poll its child count.
        final ViewGroup history = (ViewGroup) edit.findViewById(R.id.ll_userList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getChildCount() == 1;
            }
        });
        assertEquals("李明转发1人", text(history.getChildAt(0), R.id.tv_content));
        // Tapping the forward entry opens the list of forwarded names, here a single person.
        history.getChildAt(0).findViewById(R.id.ll_item).performClick();
        ZFRYActivity names = next(edit, ZFRYActivity.class);
        assertEquals(1, ((ViewGroup) names.findViewById(R.id.ll_userList)).getChildCount());
        screenshot(names, "forward-names");

        edit.findViewById(R.id.tv_select_01).performClick();
        ReviewActivity review = next(edit, ReviewActivity.class);
        ((EditText) review.findViewById(R.id.et_content)).setText("同意");
        review.findViewById(R.id.tv_submit).performClick();
        waitForTip("审阅成功");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getChildCount() == 2;
            }
        });
        // The second entry is the review. It opens the review detail, titled with the reviewer and
        // showing the review text.
        history.getChildAt(1).findViewById(R.id.ll_item).performClick();
        ReviewDescActivity reviewDesc = next(edit, ReviewDescActivity.class);
        assertEquals("李明审阅", text(reviewDesc, R.id.tv_titles));
        assertEquals("同意", text(reviewDesc, R.id.tv_content));
        screenshot(reviewDesc, "review-desc");
    }

    @Test
    public void theEditScreenStopsListeningWhenClosed() throws Exception {
        // The screen is built straight from a dataId extra, without going through the list.
        ActivityController<GCNameDesActivity> edit = Robolectric.buildActivity(GCNameDesActivity.class,
                new Intent().putExtra("dataId", "9")).setup();
        waitFor(textIs(edit.get(), R.id.tv_file_type, "检验批质量验收记录"));
        // While the screen is alive, a receiver is registered for the onRefDesc action. After
        // destroy none may remain, so no receiver outlives the screen.
        Intent reload = new Intent("onRefDesc");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(reload));
        edit.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(reload));
    }

    @Test
    public void eachImageRowKeepsItsOwnPhotosAndAnUntickedPersonStaysUnticked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        // The first image row's preview urls hold only that row's own seeded image, not photos
        // from other rows.
        assertArrayEquals(new String[]{AppConfig.mainUrlImg + "seed-img/red.png"},
                firstImageRowPreview(host, new CloudDataDescAdapter(host, imageRows())));

        UserInfo before = new UserInfo(); // picked earlier in group g
        before.setUserId("3");
        before.setGroupId("g");
        UserInfo shown = new UserInfo();
        shown.setUserId("3");
        shown.setUserName("王芳");
        // The adapter receives the shown people, the earlier picks and the current group g. On
        // first bind, an earlier pick with the same id in group g counts as ticked.
        SelectRenYuanAdapter people = new SelectRenYuanAdapter(host, new ArrayList<UserInfo>(Arrays.asList(shown)),
                new ArrayList<UserInfo>(Arrays.asList(before)), "g");
        SelectRenYuanAdapter.ViewHolder row = people.onCreateViewHolder(parent, 0);
        people.onBindViewHolder(row, 0);
        // After the first bind, the earlier pick is the adapter's only selected user.
        assertEquals(1, people.getUserInfo().size());
        row.itemView.findViewById(R.id.ll_item).performClick(); // unticked
        people.onBindViewHolder(row, 0); // bound again, as after scrolling away and back
        // Binding again must not restore the tick from the earlier picks, so the selection stays
        // empty.
        assertTrue(people.getUserInfo().isEmpty());
    }

    // --- helpers ---

    private static CloudDataActivity openList(String loginName) throws Exception {
        // Every list opens through the img_01 tile after logging in as loginName.
        return openTile(loginName, R.id.img_01, CloudDataActivity.class);
    }

    /** Opens the list's row at position (after the list has 10 rows) and waits for the detail's rows. */
    private static CloudDataDescActivity openRecord(CloudDataActivity list, int position, int rows) throws Exception {
        // Waiting for the full first page keeps each position pointing to the same seeded record
        // in every test.
        waitRows(list, 10);
        clickRow(list, position);
        CloudDataDescActivity desc = next(list, CloudDataDescActivity.class);
        waitRows(desc, rows);
        return desc;
    }

    /** The owner's 操作 menu: 0 修改资料, 1 删除资料. */
    private static void operate(CloudDataDescActivity desc, int item) {
        // Only the owner sees tv_submit; menuItem then taps the chosen entry in the menu it opens.
        desc.findViewById(R.id.tv_submit).performClick();
        menuItem(item);
    }

    /** Waits until the grid's first photo has loaded and returns it. */
    private static ImageView waitPhoto(final ViewGroup grid) throws Exception {
        // The cells fill in asynchronously, so the first cell is looked up again after the wait
        // instead of being reused from before it.
        waitFor(() -> loaded((ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo)));
        return (ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo);
    }

    /** Searches with the search screen's fields and returns the number of rows found. */
    private static int searchRows(SeachEngineeringDataActivity search) throws Exception {
        search.findViewById(R.id.tv_secah).performClick();
        final SoSoResultGCDataActivity result = next(search, SoSoResultGCDataActivity.class);
        // The result screen ends with either rows or its empty view. Waiting for either case lets
        // a count of zero be returned instead of waiting forever.
        waitFor(() -> rows(result) > 0 || result.findViewById(R.id.ll_nulldata).isShown());
        return rows(result);
    }
}
