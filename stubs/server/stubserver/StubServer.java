// Stand-in for the app's backend server, written for this project: the HTTP server.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * The stand-in for the app's backend. On port 8080: POST /Site/shop/... answered by the route table
 * {@link #routes} (form-urlencoded or multipart; envelope {"error":"0","message":"","data":...}),
 * GET /Site/&lt;path&gt; the uploaded files (target/stub-uploads/&lt;path&gt;) and the seed images
 * (stubs/server/seed-img/...). On port 80: GET /checkVersion, the raw JSON of the newest version.
 */
public class StubServer extends NanoHTTPD {

    public static final int PORT = 8080;
    public static final int UPDATE_PORT = 80;
    /** Where uploads are kept; GET /Site/upload/x.jpg serves UPLOADS/upload/x.jpg. */
    public static final File UPLOADS = new File("target/stub-uploads");
    /** The folder of seed.json and seed-img/. */
    public static final File SEED_DIR = new File("stubs/server");

    /** The endpoints by their path after "/Site", e.g. "/shop/user/login". */
    public static final Map<String, Route> routes = new HashMap<String, Route>();

    static {
        // Each area adds its endpoints here.
        UserApi.register(routes);
        TaskApi.register(routes);
        DataApi.register(routes);
        QualityApi.register(routes);
        MessageApi.register(routes);
        GroupApi.register(routes);
        BespeakApi.register(routes);
        TeamApi.register(routes);
        PickerApi.register(routes);
        // Tests put the seed back before each test, so each starts from the same store.
        routes.put("/reset", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                Store.reload();
                return null;
            }
        });
    }

    private static StubServer api;
    private static StubServer update;
    private static final AtomicInteger uploadCount = new AtomicInteger();

    private final boolean isUpdate;

    private StubServer(int port, boolean isUpdate) {
        super("127.0.0.1", port);
        this.isUpdate = isUpdate;
    }

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void startOnce() {
        if (api != null) {
            return;
        }
        try {
            Store.db();
            StubServer a = new StubServer(PORT, false);
            a.start(SOCKET_READ_TIMEOUT, true);
            StubServer u = new StubServer(UPDATE_PORT, true);
            u.start(SOCKET_READ_TIMEOUT, true);
            api = a;
            update = u;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    /** Starts the stand-in server on its own and keeps it running. */
    public static void main(String[] args) throws InterruptedException {
        startOnce();
        System.out.println("stand-in server: http://127.0.0.1:" + PORT + "/Site and http://127.0.0.1:"
                + UPDATE_PORT + "/checkVersion (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /**
     * Keeps an uploaded file under UPLOADS/upload/ with a new name (the extension of fileName, else
     * ".jpg") and returns its path relative to /Site/, e.g. "upload/1718000000000_3.jpg".
     */
    public static String saveUpload(File tmp, String fileName) {
        String ext = ".jpg";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.'));
        }
        String path = "upload/" + System.currentTimeMillis() + "_" + uploadCount.incrementAndGet() + ext;
        File dest = new File(UPLOADS, path);
        try {
            dest.getParentFile().mkdirs();
            Files.copy(tmp.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot keep upload " + dest, e);
        }
        return path;
    }

    /** The envelope {"error":error,"message":message,"data":data} as JSON text. */
    public static String envelope(String error, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("error", error);
        o.put("message", message);
        o.put("data", data);
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (isUpdate) {
            if (Method.GET.equals(session.getMethod()) && "/checkVersion".equals(uri)) {
                return json(JSON.toJSONString(Store.version()));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + uri);
        }
        if (!uri.startsWith("/Site/")) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + uri);
        }
        if (Method.GET.equals(session.getMethod())) {
            return file(uri.substring("/Site/".length()));
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();
        try {
            String contentType = session.getHeaders().get("content-type");
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                readMultipart(session, contentType, params, files);
            } else {
                session.parseBody(new HashMap<String, String>());
            }
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        } catch (ResponseException e) {
            return newFixedLengthResponse(e.getStatus(), MIME_PLAINTEXT, e.getMessage());
        }
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            params.put(e.getKey(), e.getValue().get(0));
        }
        try {
            return answer(uri.substring("/Site".length()), params, files);
        } finally {
            for (File f : files.values()) {
                f.delete();
            }
        }
    }

    private static Response answer(String path, Map<String, String> params, Map<String, File> files) {
        Route route = routes.get(path);
        System.out.println("stand-in server: " + path + " " + params + (files.isEmpty() ? "" : " files " + files.keySet()));
        if (route == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no endpoint " + path);
        }
        try {
            Object data;
            synchronized (Store.class) {
                data = route.handle(params, files);
            }
            return json(envelope("0", "", data));
        } catch (Refused e) {
            return json(envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    /**
     * Reads a multipart/form-data body: text parts into params (UTF-8), file parts into temporary
     * files by part name, with their file names in params. (NanoHTTPD 2.3.1's own reading renames
     * the second and later file parts, "1" to "11", and reads text parts as US-ASCII.)
     */
    private static void readMultipart(IHTTPSession session, String contentType, Map<String, String> params,
                                      Map<String, File> files) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            throw new IOException("no boundary in " + contentType);
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
        new DataInputStream(session.getInputStream()).readFully(body);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, blank, start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            int dataStart = headerEnd + blank.length;
            int dataEnd = next - 2;
            if (fileName == null) {
                params.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            } else {
                File tmp = File.createTempFile("stub-upload", ".part");
                FileOutputStream out = new FileOutputStream(tmp);
                try {
                    out.write(body, dataStart, dataEnd - dataStart);
                } finally {
                    out.close();
                }
                files.put(name, tmp);
                params.put(name, fileName);
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Response json(String text) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", text);
    }

    /** GET /Site/path: an upload, or a seed image (seed-img/...). */
    private static Response file(String path) {
        File f = new File(UPLOADS, path);
        if (!f.isFile() && path.startsWith("seed-img/")) {
            f = new File(SEED_DIR, path);
        }
        if (!f.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no file " + path);
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(f.getName()),
                    new FileInputStream(f), f.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
