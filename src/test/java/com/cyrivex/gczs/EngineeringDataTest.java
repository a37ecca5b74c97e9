/*
 * Exercises the engineering-data screens under Robolectric against the test server: paging the
 * list, uploading with camera and album photos, and viewing, editing and deleting a record the
 * user owns. Each test starts from resetServer, so the seeded records, their row order and the
 * next id, 14, stay fixed. Photo slots are filled by answering the activity result the screen
 * asked for: camera writes a PNG through the shared content Uri, album returns a file Uri, and
 * both wait for the slot's drawable to change. Files the camera wrote are tracked in cameraFiles
 * and removed in tearDown. Saved values are read back from the server store and its messages.
 */
package com.cyrivex.gczs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.cyrivex.gczs.activity.EngineeringDataActivity;
import com.cyrivex.gczs.activity.FileTypeActivity;
import com.cyrivex.gczs.activity.GCNameDesActivity;
import com.cyrivex.gczs.activity.GCNameTypeActivity;
import com.cyrivex.gczs.activity.SeachEngineeringDataActivity;
import com.cyrivex.gczs.activity.UpLoadFileActivity;
import com.cyrivex.gczs.activity.UpdateFileActivity;
import com.cyrivex.gczs.http.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import self.androidbase.activity.ImagePagerActivity;

import static com.cyrivex.gczs.TestHelper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Engineering data (工程资料): the list, the upload with camera or album, the own record's view, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EngineeringDataTest {

    /** The files the camera answers were written to (the path the screen named), removed after each test. */
    private final List<File> cameraFiles = new ArrayList<File>();

    /**
     * Fresh seeded data per test; the record ids and row positions asserted below depend on it.
     */
    @Before
    public void setUp() throws Exception {
        resetServer();
    }

    @After
    public void tearDown() {
        // File.delete fails on a non-empty directory, so climbing the parents removes only folders
        // the photo left empty. The climb stops at the working directory the relative path started
        // from.
        for (File f : cameraFiles) {
            // the file, then its empty folders up to the relative root the screen named (mnt/...)
            for (File d = f; d != null && !d.getAbsolutePath().equals(new File("").getAbsolutePath()); d = d.getParentFile()) {
                d.delete();
            }
        }
    }

    @Test
    public void theListShowsTheUsersRecordsTenAPageAndOpensOwnOnesForEditing() throws Exception {
        EngineeringDataActivity list = openList();
        waitRows(list, 10);
        // record 13 (forwarded to 李明) first; records 6 and 11 are neither his nor sent to him
        assertRow(list, 0, "滨江花园1号楼", "材料进场报验", "2024-05-06 14:00");
        screenshot(list, "engineering-data");
        ((BGARefreshLayout) list.findViewById(R.id.mRefreshLayout)).beginLoadingMore();
        // The first page holds ten rows; loading more adds an eleventh.
        waitRows(list, 11);
        assertRow(list, 10, "滨江花园1号楼", "施工日志", "2024-04-01 09:00");

        // A record by someone else opens the read-only detail with its dataId, while an own record
        // opens the editor.
        clickRow(list, 0); // 张伟's
        assertEquals("13", next(list, GCNameDesActivity.class).getIntent().getStringExtra("dataId"));
        clickRow(list, 2); // his own record 10
        assertEquals("10", next(list, UpdateFileActivity.class).getIntent().getStringExtra("dataId"));
        list.findViewById(R.id.ll_soso).performClick();
        next(list, SeachEngineeringDataActivity.class);
    }

    @Test
    public void anUploadWithCameraAndAlbumPhotosReachesTheListAndTheRecipient() throws Exception {
        EngineeringDataActivity list = openList();
        waitRows(list, 10);
        list.findViewById(R.id.tv_submit).performClick();
        UpLoadFileActivity form = next(list, UpLoadFileActivity.class);
        assertEquals("上传资料", text(form, R.id.tv_title));
        // Project row 0 is project 1; people can only be picked after a project is chosen.
        pickProject(form, 0);
        assertEquals("滨江花园1号楼", text(form, R.id.tv_gc_name));
        pickPeople(form, "王芳");
        assertEquals("王芳", text(form, R.id.tv_renyuan));
        // Type row 2 is the type whose name is asserted here and later shown in the list's first
        // row.
        pickType(form, 2);
        assertEquals("检验批质量验收记录", text(form, R.id.tv_file_type));
        ((EditText) form.findViewById(R.id.et_beizhu)).setText("二层检验批");
        // Camera goes into the first slot and album into the third, leaving the second empty; the
        // stored imgs keep slot order with no gap.
        camera(form, R.id.img_01);
        album(form, R.id.img_03);
        screenshot(form, "engineering-upload");
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("上传成功");
        // The form finishes itself on success, and the list reloads until its first row shows the
        // new type.
        assertTrue(form.isFinishing());
        waitFor(rowIs(list, 0, "检验批质量验收记录"));

        // The upload becomes record 14, the first id after the seeded ones. The picked person is
        // user 3, who also receives the kind 2 message.
        JSONObject record = find(store("projectDatas"), "dataId", "14");
        assertEquals("二层检验批", record.getString("remark"));
        assertEquals("[\"3\"]", record.getJSONArray("userIds").toJSONString());
        // slot order: the camera's JPEG (img1), then the album's PNG (img3)
        assertTrue(record.getString("imgs"), record.getString("imgs").matches("upload/[^,]+\\.jpg,upload/[^,]+\\.png"));
        assertEquals("3", messages("2", "14").getJSONObject(0).getString("toUserId"));
    }

    @Test
    public void theUploadNeedsProjectTypeAndPhotoButNoPeople() throws Exception {
        EngineeringDataActivity list = openList();
        list.findViewById(R.id.tv_submit).performClick();
        UpLoadFileActivity form = next(list, UpLoadFileActivity.class);
        // Without a project, the people picker is refused with a tip and starts no activity.
        form.findViewById(R.id.ll_selelct_renyuan).performClick();
        waitForTip("请先选择工程");
        assertNull(shadowOf(form).getNextStartedActivity());
        // Submit checks project, then type, then at least one photo; people are optional.
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请选择工程");
        pickProject(form, 1);
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请选择文件种类");
        pickType(form, 0);
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("请选择上传图片");
        album(form, R.id.img_02);
        form.findViewById(R.id.tv_submit_file).performClick();
        waitForTip("上传成功");
        // Project row 1 and type row 0 are stored as ids 2 and 1. With no people, userIds is empty
        // and no message is sent.
        JSONObject record = find(store("projectDatas"), "dataId", "14");
        assertEquals("2", record.getString("projectId"));
        assertEquals("1", record.getString("dtTypeId"));
        assertTrue(record.getJSONArray("userIds").isEmpty());
        assertEquals(0, messages("2", "14").size());
    }

    @Test
    public void theOwnerSeesHisRecordAndChangesItsProjectPeopleTypeRemarkAndAPhoto() throws Exception {
        EngineeringDataActivity list = openList();
        // Row 2 is the user's own record 10, so the editor opens in view mode showing its stored
        // values.
        UpdateFileActivity edit = openOwn(list, 2); // record 10
        assertEquals("李明", text(edit, R.id.tv_gc_username));
        assertEquals("2024-04-27 10:05:00", text(edit, R.id.tv_gc_time));
        assertEquals("城北中学教学楼", text(edit, R.id.tv_gc_name));
        assertEquals("材料进场报验", text(edit, R.id.tv_file_type));
        assertEquals("周建国,赵强", text(edit, R.id.tv_renyuan));
        assertEquals("水泥进场报验。", text(edit, R.id.et_beizhu));
        assertEquals("赵强:合格。", text(edit, R.id.tv_fankui));
        // The remark stays read-only until edit mode is switched on.
        assertFalse(edit.findViewById(R.id.et_beizhu).isEnabled());
        waitLoaded(edit, R.id.img_02);
        screenshot(edit, "update-view");
        // Tapping the second slot opens the pager on both photos, starting at index 1.
        edit.findViewById(R.id.img_02).performClick();
        ImagePagerActivity pager = next(edit, ImagePagerActivity.class);
        assertArrayEquals(new String[]{AppConfig.mainUrlImg + "seed-img/red.png", AppConfig.mainUrlImg + "seed-img/blue.png"},
                pager.getIntent().getStringArrayExtra("image_urls"));
        assertEquals(1, pager.getIntent().getIntExtra("image_index", -1));

        // tv_submit toggles edit mode: its label becomes 取消 and the save button tv_update appears.
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("取消", text(edit, R.id.tv_submit));
        assertTrue(edit.findViewById(R.id.tv_update).isShown());
        pickProject(edit, 0);
        assertEquals("滨江花园1号楼", text(edit, R.id.tv_gc_name));
        pickPeople(edit, "王芳", "刘洋");
        pickType(edit, 1);
        ((EditText) edit.findViewById(R.id.et_beizhu)).setText("水泥进场报验，已复检。");
        // A filled slot opens a menu whose item 1 replaces the photo; albumFromMenu then chooses
        // the album from the menu that follows.
        edit.findViewById(R.id.img_02).performClick();
        menuItem(1); // 修改照片
        albumFromMenu(edit, R.id.img_02);
        screenshot(edit, "update-edit");
        edit.findViewById(R.id.tv_update).performClick();
        waitForTip("修改成功");
        assertTrue(edit.isFinishing());

        // Project row 0 is project 1 and type row 1 is type 2. The two people are users 3 and 5,
        // matching the two kind 6 messages.
        JSONObject record = find(store("projectDatas"), "dataId", "10");
        assertEquals("1", record.getString("projectId"));
        assertEquals("2", record.getString("dtTypeId"));
        assertEquals("[\"3\",\"5\"]", record.getJSONArray("userIds").toJSONString());
        assertEquals("水泥进场报验，已复检。", record.getString("remark"));
        // blue.png (slot 2) replaced: kept red.png, then the new file
        assertTrue(record.getString("imgs"), record.getString("imgs").matches("seed-img/red\\.png,upload/[^,]+\\.png"));
        assertEquals(2, messages("6", "10").size());
        // The list refreshes row 2 to the record's new type name.
        waitFor(rowIs(list, 2, "隐蔽工程验收记录"));
    }

    @Test
    public void aPhotoIsDeletedAtOnceACancelledPhotoOrARecordWithoutPhotosIsNotSavedAndARecordIsDeleted() throws Exception {
        EngineeringDataActivity list = openList();
        UpdateFileActivity edit = openOwn(list, 2); // record 10
        waitLoaded(edit, R.id.img_02);
        edit.findViewById(R.id.tv_submit).performClick();
        // Menu item 0 on a filled slot deletes the photo on the server at once. The editor stays
        // open and the stored imgs drop that file before any save.
        edit.findViewById(R.id.img_01).performClick();
        menuItem(0); // 删除照片
        waitForTip("删除成功");
        assertFalse(edit.isFinishing());
        assertEquals("seed-img/blue.png", find(store("projectDatas"), "dataId", "10").getString("imgs"));
        assertEquals(2, messages("6", "10").size());
        // reloaded: the photo left moved to the first slot, the second is empty again
        final ImageView second = (ImageView) edit.findViewById(R.id.img_02);
        waitFor(() -> !loaded(second));
        edit.findViewById(R.id.img_02).performClick();
        menuItem(0); // 程序相机拍照: an empty slot asks for a new photo, at a path shared through the FileProvider
        // An empty slot's item 0 starts the camera and offers a content Uri for the photo instead
        // of a file Uri.
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // a photo picked and then cancelled is not saved
        album(edit, R.id.img_02);
        edit.findViewById(R.id.tv_submit).performClick(); // 取消
        // The album photo put into the empty slot is dropped by 取消: the slot is empty again, and
        // the later save keeps only the remaining file.
        assertFalse(edit.findViewById(R.id.tv_update).isShown());
        waitFor(() -> !loaded(second));
        screenshot(edit, "update-cancelled");
        edit.findViewById(R.id.tv_submit).performClick();
        edit.findViewById(R.id.tv_update).performClick();
        waitForTip("修改成功");
        assertEquals("seed-img/blue.png", find(store("projectDatas"), "dataId", "10").getString("imgs"));

        // Record 9 at row 3 has no photos, so saving is refused. Deleting it still works, closes
        // the editor and removes it from the store.
        UpdateFileActivity empty = openOwn(list, 3); // record 9, no photos
        empty.findViewById(R.id.tv_submit).performClick();
        empty.findViewById(R.id.tv_update).performClick();
        waitForTip("请至少上传1张图片");
        empty.findViewById(R.id.tv_delete).performClick();
        waitForTip("删除成功");
        assertTrue(empty.isFinishing());
        assertNull(find(store("projectDatas"), "dataId", "9"));
        waitFor(rowIs(list, 3, "隐蔽工程验收记录")); // record 8 moved up
    }

    @Test
    public void anEditSavesWhatItShowsAfterACancelOrADeletedPhotoAndACancelWithoutARecordStays() throws Exception {
        // An editor opened on an id the server lacks shows a tip. Toggling edit mode twice must
        // still bring the button back to 修改.
        UpdateFileActivity missing = Robolectric.buildActivity(UpdateFileActivity.class,
                new Intent().putExtra("dataId", "99")).setup().get();
        waitForTip("资料不存在");
        missing.findViewById(R.id.tv_submit).performClick();
        missing.findViewById(R.id.tv_submit).performClick(); // 取消 with no record loaded
        assertEquals("修改", text(missing, R.id.tv_submit));

        EngineeringDataActivity list = openList();
        UpdateFileActivity edit = openOwn(list, 2); // record 10
        waitLoaded(edit, R.id.img_02);
        // The project and type picked in edit mode are undone by 取消, which restores the record's
        // own project name.
        edit.findViewById(R.id.tv_submit).performClick();
        pickProject(edit, 0);
        pickType(edit, 1);
        edit.findViewById(R.id.tv_submit).performClick(); // 取消: the record's project and type again
        assertEquals("城北中学教学楼", text(edit, R.id.tv_gc_name));
        edit.findViewById(R.id.tv_submit).performClick();
        // A photo added to the third slot before the delete is lost when the delete reloads the
        // record.
        album(edit, R.id.img_03);
        edit.findViewById(R.id.img_01).performClick();
        menuItem(0); // 删除照片: the reload empties the third slot, and its photo is not saved
        waitForTip("删除成功");
        final ImageView third = (ImageView) edit.findViewById(R.id.img_03);
        waitFor(() -> !loaded(third));
        edit.findViewById(R.id.tv_update).performClick();
        waitForTip("修改成功");
        // The save keeps the record's own project 2, type 4 and users 1 and 7, not the cancelled
        // picks, and only the file left after the delete.
        JSONObject record = find(store("projectDatas"), "dataId", "10");
        assertEquals("2", record.getString("projectId"));
        assertEquals("4", record.getString("dtTypeId"));
        assertEquals("[\"1\",\"7\"]", record.getJSONArray("userIds").toJSONString());
        assertEquals("seed-img/blue.png", record.getString("imgs"));
    }

    // --- helpers ---

    private static EngineeringDataActivity openList() throws Exception {
        return openTile("jianli", R.id.iv_gc_ziliao, EngineeringDataActivity.class);
    }

    /** Opens the list's row at position (one of his own) and waits for the record to load. */
    private static UpdateFileActivity openOwn(EngineeringDataActivity list, int position) throws Exception {
        // Waiting for the first page keeps position from being clicked before its row exists. The
        // creator name filling in marks the record as loaded.
        waitRows(list, 10);
        clickRow(list, position);
        final UpdateFileActivity edit = next(list, UpdateFileActivity.class);
        waitFor(() -> text(edit, R.id.tv_gc_username).length() > 0);
        return edit;
    }

    private static void pickProject(Activity form, int position) throws Exception {
        pick(form, R.id.ll_gcname, GCNameTypeActivity.class, position);
    }

    private static void pickType(Activity form, int position) throws Exception {
        pick(form, R.id.ll_file_type, FileTypeActivity.class, position);
    }

    /** Taps the slot, chooses 程序相机拍照, and answers as the camera: a photo written through the Uri the screen shared. */
    private void camera(Activity form, int slot) throws Exception {
        // Item 0 of an empty slot's menu is the in-app camera.
        form.findViewById(slot).performClick();
        menuItem(0);
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // the app's FileProvider (a file Uri may not leave the app from Android 7 on); its root-path is named "root"
        Uri uri = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cyrivex.gczs.fileprovider", uri.getAuthority());
        assertTrue((started.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Dropping the /root prefix gives the relative path the screen chose. Its folders are
        // created so the resolver can write there, and the file is queued for tearDown.
        File out = new File(uri.getPath().substring("/root".length()));
        out.getParentFile().mkdirs();
        cameraFiles.add(out);
        // The PNG is written through the content Uri as a camera app would. The result then comes
        // back with an empty Intent, since the photo already sits at the agreed place.
        OutputStream stream = form.getContentResolver().openOutputStream(uri);
        stream.write(Files.readAllBytes(png(File.createTempFile("camera", ".png")).toPath()));
        stream.close();
        answer(form, slot, started, new Intent());
    }

    /** Taps the slot, chooses 相册, and answers as the album with a file Uri of a new PNG. */
    private static void album(Activity form, int slot) throws Exception {
        form.findViewById(slot).performClick();
        albumFromMenu(form, slot);
    }

    /** Chooses 相册 in the open photo menu and answers as the album; the slot then shows the PNG. */
    private static void albumFromMenu(Activity form, int slot) throws Exception {
        menuItem(1);
        // Item 1 is the album. A new PNG is returned as the result's data Uri.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        File png = png(File.createTempFile("album", ".png"));
        answer(form, slot, started, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * Delivers the result for the started intent, then waits until the slot's drawable is a
     * different object, showing the screen loaded the returned photo.
     */
    private static void answer(Activity form, int slot, ShadowActivity.IntentForResult started, Intent result) throws Exception {
        final ImageView view = (ImageView) form.findViewById(slot);
        final Drawable before = view.getDrawable();
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> view.getDrawable() != before);
    }

    /** Waits until the slot shows a loaded photo instead of the add-photo art. */
    private static void waitLoaded(Activity activity, int slot) throws Exception {
        final ImageView view = (ImageView) activity.findViewById(slot);
        waitFor(() -> loaded(view));
    }
}
