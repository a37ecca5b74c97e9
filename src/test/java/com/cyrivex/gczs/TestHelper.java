package com.cyrivex.gczs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrivex.gczs.activity.LoginActivity;
import com.cyrivex.gczs.activity.SelectRenYuanActivity;
import com.cyrivex.gczs.entity.CloudDataDescInfo;
import com.cyrivex.gczs.http.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import self.androidbase.activity.SelectImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the screen tests: the stand-in server answers on another thread and the app's
 * callbacks run on the main looper, so tests idle the looper until what they wait for is there.
 * Lists are R.id.recycler_view unless an id is given.
 */
public class TestHelper {

    /** Puts the stand-in server's store back to its seed. */
    public static void resetServer() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.mainUrl + "/reset").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
        connection.disconnect();
    }

    /** Runs what the main looper holds now (posted work, broadcasts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds, at most 20 seconds. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for a tip (Toasts.showTips) with this text. */
    public static void waitForTip(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity that `from` started last, through its lifecycle to resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in through the login screen and returns the main screen it opens. */
    public static MainActivity signIn(String loginName, String pwd) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginName)).setText(loginName);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** Signs in (password 123456), taps the home screen's tile and returns the screen it opens. */
    public static <T extends Activity> T openTile(String loginName, int tile, Class<T> type) throws Exception {
        MainActivity main = signIn(loginName, "123456");
        main.findViewById(tile).performClick();
        return next(main, type);
    }

    /** Saves a picture of the activity's window as target/screens/<name>.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        idle();
        screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Saves a picture of the view as target/screens/<name>.png. */
    public static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    // --- views

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static Callable<Boolean> textIs(final Activity activity, final int id, final String value) {
        return () -> value.equals(text(activity, id));
    }

    public static Callable<Boolean> shown(final Activity activity, final int id) {
        return () -> activity.findViewById(id).isShown();
    }

    // --- lists

    public static int rows(Activity activity) {
        return rows(activity, R.id.recycler_view);
    }

    public static int rows(Activity activity, int rv) {
        return ((RecyclerView) activity.findViewById(rv)).getAdapter().getItemCount();
    }

    /** Waits until the list's adapter holds count rows. */
    public static void waitRows(Activity activity, int count) throws Exception {
        waitRows(activity, R.id.recycler_view, count);
    }

    public static void waitRows(final Activity activity, final int rv, final int count) throws Exception {
        waitFor(() -> rows(activity, rv) == count);
    }

    /** Holds once the list's adapter has been told of new data, after this call. */
    public static Callable<Boolean> changed(Activity activity, int rv) {
        final boolean[] changed = {false};
        ((RecyclerView) activity.findViewById(rv)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        changed[0] = true;
                    }
                });
        return () -> changed[0];
    }

    /** A detail list of a header and two image rows: red, then blue and green. */
    public static List<CloudDataDescInfo> imageRows() {
        List<CloudDataDescInfo> rows = new ArrayList<CloudDataDescInfo>();
        rows.add(new CloudDataDescInfo()); // the header, not bound here
        for (String imgs : new String[]{"seed-img/red.png", "seed-img/blue.png,seed-img/green.png"}) {
            CloudDataDescInfo row = new CloudDataDescInfo();
            row.setTitle("2");
            row.setJson(imgs);
            rows.add(row);
        }
        return rows;
    }

    /** Binds both image rows of imageRows(), then taps the first row's only photo: the images the pager gets. */
    @SuppressWarnings("unchecked")
    public static String[] firstImageRowPreview(Activity host, RecyclerView.Adapter detail) {
        FrameLayout parent = new FrameLayout(host);
        RecyclerView.ViewHolder first = detail.onCreateViewHolder(parent, detail.getItemViewType(1));
        detail.onBindViewHolder(first, 1);
        detail.onBindViewHolder(detail.onCreateViewHolder(parent, detail.getItemViewType(2)), 2);
        GridView grid = (GridView) first.itemView.findViewById(R.id.gview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo).performClick();
        return shadowOf(host).getNextStartedActivity().getStringArrayExtra("image_urls");
    }

    /** Row i of the list, scrolled to and laid out once the adapter holds it. */
    public static View row(Activity activity, int i) throws Exception {
        return row(activity, R.id.recycler_view, i);
    }

    public static View row(Activity activity, int id, final int i) throws Exception {
        final RecyclerView rv = (RecyclerView) activity.findViewById(id);
        waitFor(() -> rv.getAdapter().getItemCount() > i);
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps row i (its ll_item, where the adapters listen). */
    public static void clickRow(Activity activity, int i) throws Exception {
        row(activity, i).findViewById(R.id.ll_item).performClick();
    }

    /** A row's project, stage or type, and time (time null: not checked). */
    public static void assertRow(View row, String project, String second, String time) {
        assertEquals(project, text(row, R.id.tv_title));
        assertEquals(second, text(row, R.id.tv_jieduan));
        if (time != null) {
            assertEquals(time, text(row, R.id.tv_time));
        }
    }

    public static void assertRow(Activity list, int i, String project, String second, String time) throws Exception {
        assertRow(row(list, i), project, second, time);
    }

    /** Row i shows this stage or type. */
    public static Callable<Boolean> rowIs(final Activity list, final int i, final String type) {
        return () -> type.equals(text(row(list, i), R.id.tv_jieduan));
    }

    // --- pickers, menus and dialogs

    /** Opens a picker from the form by the view clicked, and taps its row i (it answers by broadcast). */
    public static void pick(Activity form, int viewId, Class<? extends Activity> picker, int i) throws Exception {
        form.findViewById(viewId).performClick();
        clickRow(next(form, picker), i);
        idle();
    }

    /** 选择人员: ticks the people of these names and confirms. */
    public static void pickPeople(Activity form, String... names) throws Exception {
        form.findViewById(R.id.ll_selelct_renyuan).performClick();
        SelectRenYuanActivity people = next(form, SelectRenYuanActivity.class);
        waitRows(people, 5);
        for (int i = 0; i < 5; i++) {
            for (String name : names) {
                if (name.equals(text(row(people, i), R.id.tv_name))) {
                    clickRow(people, i);
                }
            }
        }
        people.findViewById(R.id.tv_submit).performClick();
        idle();
    }

    /** Answers the open date dialog (month 0-based). */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the time dialog once it is open. */
    public static void pickTime(int hour, int minute) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !time.isShowing());
    }

    /** Answers the TimePickerView's date dialog, then its time dialog (month 0-based). */
    public static void pickTime(int year, int month, int day, int hour, int minute) throws Exception {
        pickDate(year, month, day);
        pickTime(hour, minute);
    }

    /** Clicks a button of the latest (platform or support) alert dialog. */
    public static void clickLatest(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    /** Clicks an item of the latest option menu (SelfOptionMenuView, a platform list dialog). */
    public static void menuItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Taps row i of the list and the item of its menu. */
    public static void menu(Activity activity, int i, int item) throws Exception {
        menu(activity, R.id.recycler_view, i, item);
    }

    public static void menu(Activity activity, int rv, int i, int item) throws Exception {
        row(activity, rv, i).findViewById(R.id.ll_item).performClick();
        menuItem(item);
    }

    /** The latest tip shows this icon. */
    public static void assertTipIcon(Activity activity, int icon) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) ShadowToast.getLatestToast().getView())
                .getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(((BitmapDrawable) activity.getDrawable(icon)).getBitmap()));
    }

    // --- photos

    /** Writes a small PNG to the file (removed at exit) and returns it. */
    public static File png(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 140, 40));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.deleteOnExit();
        return file;
    }

    /** Taps the form's add-photo cell (the grid's last) and answers the image picker with a new PNG. */
    public static void pickPhoto(Activity form) throws Exception {
        final ViewGroup grid = (ViewGroup) form.findViewById(R.id.gview);
        waitFor(() -> grid.getChildCount() > 0);
        final int cells = grid.getChildCount();
        grid.getChildAt(cells - 1).findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectImageActivity.class.getName(), started.intent.getComponent().getClassName());
        File png = png(File.createTempFile("photo", ".png"));
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("paths", new String[]{"file://" + png.getAbsolutePath()}));
        waitFor(() -> grid.getChildCount() > cells);
    }

    /** The view shows a loaded picture, not the add-photo art. */
    public static boolean loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        return shown != null && shown.getIntrinsicWidth()
                != view.getResources().getDrawable(R.drawable.img_add_photo).getIntrinsicWidth();
    }

    // --- the stand-in server

    /** Posts a form (keys and values alternate) to the url, or a path under AppConfig.mainUrl; the answer's text. */
    public static String post(String url, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? AppConfig.mainUrl + url : url)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    /** A post that must succeed (error "0"); returns the answer. */
    public static JSONObject postOk(String url, String... keyValues) throws Exception {
        JSONObject answer = JSON.parseObject(post(url, keyValues));
        assertEquals(answer.getString("message"), "0", answer.getString("error"));
        return answer;
    }

    /** A collection of the server's store (loaded outside the Robolectric sandbox). */
    public static JSONArray store(String name) throws Exception {
        Class<?> store = ClassLoader.getSystemClassLoader().loadClass("stubserver.Store");
        return JSON.parseArray(String.valueOf(store.getMethod("list", String.class).invoke(null, name)));
    }

    public static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** The system messages with this flag about this record or team. */
    public static JSONArray messages(String flag, String flagId) throws Exception {
        JSONArray found = new JSONArray();
        for (Object o : store("messages")) {
            JSONObject m = (JSONObject) o;
            if (flag.equals(m.getString("flag")) && flagId.equals(m.getString("flagId"))) {
                found.add(m);
            }
        }
        return found;
    }
}
