// Stand-in for the app's backend server, written for this project: its in-memory store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data: named collections (JSONArrays of JSONObjects) loaded from seed.json
 * beside this package, changed in memory by the endpoints. Every method locks Store.class, and
 * StubServer runs each handler under the same lock, so a handler's reads and writes go together.
 *
 * Seeded collections: users, projects (userIds = members, superviseIds = role 1 supervisors), stages,
 * dataTypes, items, groups (userIds = members), qualities (type "0" search set, "1" exception
 * reports), qualityInfos (processing records), notices, messages; and the object version (the update
 * check). Other areas add their own collections through {@link #list(String)}.
 */
public final class Store {

    /** The seed file, relative to the project's root (the working directory of tests and of main). */
    public static final File SEED = new File("stubs/server/seed.json");

    private static JSONObject db;

    private Store() {
    }

    /** Loads the seed (again): every collection back to its seeded state. */
    public static synchronized void reload() {
        try {
            String text = new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8);
            db = JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED.getAbsolutePath(), e);
        }
    }

    /** The whole store, loaded from the seed on first use. */
    public static synchronized JSONObject db() {
        if (db == null) {
            reload();
        }
        return db;
    }

    /** The collection called name, e.g. "users"; created empty if the store has none yet. */
    public static synchronized JSONArray list(String name) {
        JSONArray rows = db().getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            db.put(name, rows);
        }
        return rows;
    }

    /** The row of collection name whose field idKey equals id, or null. */
    public static synchronized JSONObject find(String name, String idKey, String id) {
        if (id == null) {
            return null;
        }
        for (Object o : list(name)) {
            JSONObject row = (JSONObject) o;
            if (id.equals(row.getString(idKey))) {
                return row;
            }
        }
        return null;
    }

    /** Removes the row of collection name whose field idKey equals id; false if there was none. */
    public static synchronized boolean remove(String name, String idKey, String id) {
        JSONObject row = find(name, idKey, id);
        return row != null && list(name).remove(row);
    }

    /** The next free numeric id of collection name: the largest idKey plus one, as text. */
    public static synchronized String nextId(String name, String idKey) {
        long max = 0;
        for (Object o : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(((JSONObject) o).getString(idKey)));
            } catch (NumberFormatException e) {
                // a non-numeric id takes no part
            }
        }
        return String.valueOf(max + 1);
    }

    /** The user with this id, or null. */
    public static JSONObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** The name of the user with this id, or "" if there is none. */
    public static synchronized String userName(String userId) {
        JSONObject user = user(userId);
        return user == null ? "" : user.getString("userName");
    }

    /** The names of these users joined with ",", e.g. for forwardUserNames. */
    public static synchronized String names(Collection<String> userIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : userIds) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(userName(id));
        }
        return sb.toString();
    }

    /** The parts of a comma list such as "1,2," or "upload/a.jpg,upload/b.jpg", empty parts dropped. */
    public static List<String> ids(String commaList) {
        List<String> ids = new ArrayList<String>();
        if (!empty(commaList)) {
            for (String s : commaList.split(",")) {
                if (s.trim().length() > 0) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    /** The projects the user is a member or a supervisor of: [{projectId, projectName}]. */
    public static synchronized JSONArray userProjects(String userId) {
        JSONArray result = new JSONArray();
        for (Object o : list("projects")) {
            JSONObject p = (JSONObject) o;
            if (p.getJSONArray("userIds").contains(userId) || p.getJSONArray("superviseIds").contains(userId)) {
                JSONObject gc = new JSONObject(true);
                gc.put("projectId", p.getString("projectId"));
                gc.put("projectName", p.getString("projectName"));
                result.add(gc);
            }
        }
        return result;
    }

    /**
     * The app's UserInfo of a stored user: userId, userLoginName, userName, userPassword, userRole,
     * userUnit, userDateTime and projectList [{projectId, projectName}].
     */
    public static synchronized JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"userId", "userLoginName", "userName", "userPassword", "userRole",
                "userUnit", "userDateTime"}) {
            info.put(key, user.getString(key));
        }
        info.put("projectList", userProjects(user.getString("userId")));
        return info;
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of rows: page is 1-based (default 1), pageNumber the page size (default 10). */
    public static JSONArray page(List<?> rows, Map<String, String> params) {
        int page = number(params.get("page"), 1);
        int size = number(params.get("pageNumber"), 10);
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    /**
     * Adds a system message for one receiving user (the list behind getMessageList) and returns it.
     * flag: 2 data record sent, 4 data forwarded, 5 data reviewed, 6 data changed (flagId = dataId);
     * 7 team created, 8 team forwarded, 11 team feedback (flagId = teamId); 9 notice published
     * (flagId = noticeId); 10 exception report handled.
     */
    public static synchronized JSONObject message(String toUserId, String flag, String flagId, String content,
                                                  String fromUserName) {
        JSONObject m = new JSONObject(true);
        m.put("messageId", nextId("messages", "messageId"));
        m.put("toUserId", toUserId);
        m.put("flag", flag);
        m.put("flagId", flagId);
        m.put("content", content);
        m.put("userName", fromUserName);
        m.put("addTime", now());
        list("messages").add(m);
        return m;
    }

    /** The newest app version, answered raw by the update check. */
    public static synchronized JSONObject version() {
        return db().getJSONObject("version");
    }

    /** True for a parameter the app left out or sent empty: null, "" or "null". */
    public static boolean empty(String value) {
        return value == null || value.length() == 0 || "null".equals(value);
    }

    /** The number in value, or def when it is empty or not a number. */
    public static int number(String value, int def) {
        try {
            return empty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
