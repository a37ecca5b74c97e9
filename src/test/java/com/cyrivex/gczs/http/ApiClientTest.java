/*
 * Tests ApiClient's two request methods under Robolectric against a running HTTP server at the
 * AppConfig URLs. Each test sends a request with the shared listener, which records the data or
 * the failure message and sets answered. waitFor then polls isAnswered until that flag is set.
 * Within one test, answered must be cleared before each further request. The cases cover sign-in
 * and refusal, a two-file upload read back over HTTP, dialog closing on failure, an HTML error
 * page and two overlapping requests.
 */
package com.cyrivex.gczs.http;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.entity.ImgUrlInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.cyrivex.gczs.TestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The http layer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private Activity activity;
    private String data;
    private String failure;
    /**
     * Set by both onSuccess and onFailure. If it is not cleared between requests in one test,
     * waitFor returns at once with the previous request's result.
     */
    private boolean answered;

    private final ResultListener listener = new ResultListener() {
        @Override
        public void onSuccess(String d, String msg) {
            data = d;
            answered = true;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
            answered = true;
        }

        // Leaves answered false, so waitFor does not count this callback as an answer.
        @Override
        public void onFailurePwd(String msg) {
        }
    };

    private final Callable<Boolean> isAnswered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return answered;
        }
    };

    @Before
    public void setUp() {
        // A real activity is needed because the request methods take it and may show a progress
        // dialog on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void post(String url, Map<String, Object> map) throws Exception {
        ApiClient.requestNetHandle(activity, url, "", map, listener);
        waitFor(isAnswered);
    }

    @Test
    public void signInAnswersTheUserOrTheServersRefusal() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("loginName", "jianli");
        map.put("pwd", "123456");
        post(AppConfig.request_Login, map);
        assertNull(failure);
        UserInfo user = JSON.parseObject(data, UserInfo.class);
        assertEquals("jianli", user.getUserLoginName());
        assertEquals("2", user.getUserRole());

        // Clears the flag and data but not failure, since the first sign-in left failure null
        // (checked above). This lets assertNull(data) show that the refusal delivered nothing.
        answered = false;
        data = null;
        map.put("pwd", "wrong");
        post(AppConfig.request_Login, map);
        assertEquals("用户名或密码错误", failure);
        assertNull(data);
    }

    @Test
    public void uploadedFilesComeBackUnderTheirPaths() throws Exception {
        byte[][] contents = {"first picture".getBytes(), "second picture".getBytes()};
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("photo", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(contents[i]);
            out.close();
            // Keys are "0" and "1". Each value is a File, so the request carries it as a file
            // part.
            map.put("" + i, file);
        }
        post(AppConfig.updateLoadImg, map);
        // The reply's url is the saved paths joined by commas. The loop assumes path i belongs to
        // contents[i].
        String[] paths = JSON.parseObject(data, ImgUrlInfo.class).getUrl().split(",");
        assertEquals(2, paths.length);
        for (int i = 0; i < 2; i++) {
            InputStream in = new URL(AppConfig.mainUrlImg + paths[i]).openStream();
            // One read into a 100-byte buffer is enough here, since each content is 13 or 14
            // bytes. copyOf trims the buffer to the n bytes read.
            byte[] got = new byte[100];
            int n = in.read(got);
            in.close();
            assertArrayEquals(contents[i], Arrays.copyOf(got, n));
        }
    }

    @Test
    public void requesthttpNetHandleHandsOnItsResultAndClosesItsDialogOnFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.put("loginName", "jianli");
        params.put("pwd", "123456");
        ApiClient.requesthttpNetHandle(activity, AppConfig.request_Login, params, "", listener);
        waitFor(isAnswered);
        assertEquals("李明", JSON.parseObject(data, UserInfo.class).getUserName());

        answered = false;
        // A path the server does not serve, with a dialog text, so the failure path must both
        // report and dismiss the dialog.
        ApiClient.requesthttpNetHandle(activity, AppConfig.mainUrl + "/noSuchEndpoint", params, "加载中", listener);
        waitFor(isAnswered);
        assertEquals("网络连接异常!", failure);
        // The latest dialog is the one opened by this second call.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anErrorPageIsAFailureNotACrash() throws Exception {
        // Port 0 makes the OS pick a free port, which getListeningPort reads back.
        NanoHTTPD page = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // An HTML body sent with an OK status, so the failure comes from the body not
                // parsing rather than from the status.
                return newFixedLengthResponse("<html><body>502 Bad Gateway</body></html>");
            }
        };
        page.start();
        try {
            post("http://127.0.0.1:" + page.getListeningPort() + "/Site/shop/user/login", new HashMap<String, Object>());
        } finally {
            // Stopping in finally frees the port even when post throws.
            page.stop();
        }
        assertEquals("请求数据失败!", failure);
    }

    @Test
    public void overlappingRequestsEachCloseTheirOwnDialog() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("loginName", "jianli");
        map.put("pwd", "123456");
        ApiClient.requestNetHandle(activity, AppConfig.request_Login, "登录中", map, listener);
        // Read right after each call, so each variable holds that request's own dialog.
        final Dialog first = ShadowDialog.getLatestDialog();
        ApiClient.requestNetHandle(activity, AppConfig.request_Login, "登录中", map, listener);
        final Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(first != second && first.isShowing() && second.isShowing());
        waitFor(() -> !first.isShowing() && !second.isShowing());
    }
}
