// Stand-in for the app's backend server, written for this project: data records (云端资料 / 工程资料).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /shop/projectdata/..., /shop/projectdatainfo/addProjectDataInfo and /shop/datatype/getDataTypeList.
 *
 * A stored record (collection "projectDatas") is {dataId, projectId, dtTypeId, userId (uploader),
 * userIds [recipients], remark, imgs ("p1,p2" paths under /Site/), addTime, tasks [...]}; a task is a
 * review {type "0", userId, userName, remark, imgs, isHandle, addTime} or a forward {type "1", userId,
 * userName, forwardUserIds [...], forwardUserNames, addTime}, in the order they happened. A record is
 * seen by its uploader, its recipients and those it was forwarded to; it is 通过 (list type "1") once a
 * review with isHandle "1" was added, else 未审核 ("0").
 *
 * The photos come in the `imgs` form (paths from /shop/img, see {@link #imgs}) or, from 工程资料, as
 * the files img1..img9 of a multipart form (see {@link #saved}).
 */
public class DataApi {

    public static void register(Map<String, Route> routes) {
        // page, pageNumber, type (-1 all, 0 未审核, 1 通过); search: projectName, dtTypeId,
        // superviseNumber, beginTime, endTime, userName -> {"list":[record...]}, newest first
        routes.put("/shop/projectdata/getProjectDataList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String userId = params.get("userId");
                String type = params.get("type");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : Store.list("projectDatas")) {
                    JSONObject record = (JSONObject) o;
                    JSONObject info = info(record);
                    if (seenBy(record, userId)
                            && (Store.empty(type) || "-1".equals(type) || type.equals(passed(record) ? "1" : "0"))
                            && contains(info.getString("projectName"), params.get("projectName"))
                            && (Store.empty(params.get("dtTypeId")) || params.get("dtTypeId").equals(record.getString("dtTypeId")))
                            && contains(project(record).getString("projectNum"), params.get("superviseNumber"))
                            && (Store.empty(params.get("beginTime")) || record.getString("addTime").compareTo(params.get("beginTime")) >= 0)
                            && (Store.empty(params.get("endTime")) || record.getString("addTime").substring(0, 16).compareTo(params.get("endTime")) <= 0)
                            && contains(info.getString("userName"), params.get("userName"))) {
                        rows.add(info);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int byTime = b.getString("addTime").compareTo(a.getString("addTime"));
                        return byTime != 0 ? byTime : Long.compare(b.getLongValue("dataId"), a.getLongValue("dataId"));
                    }
                });
                JSONObject data = new JSONObject(true);
                data.put("list", Store.page(rows, params));
                return data;
            }
        });
        // dataId -> the record with userList, taskList and feedBackList
        routes.put("/shop/projectdata/getProjectData", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return info(record(params));
            }
        });
        // projectId, userIds, dtTypeId, remark, imgs or files img1..img9, isSendMessage -> the new
        // record; flag 2 to each recipient
        routes.put("/shop/projectdata/addProjectData", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject record = new JSONObject(true);
                record.put("dataId", Store.nextId("projectDatas", "dataId"));
                record.put("userId", params.get("userId"));
                fill(record, params);
                record.put("imgs", saved(imgs(params.get("imgs")), params, files));
                record.put("addTime", Store.now());
                record.put("tasks", new JSONArray());
                Store.list("projectDatas").add(record);
                tell(record.getJSONArray("userIds"), params.get("userId"), "2", record, "发送了资料");
                return info(record);
            }
        });
        // dataId, projectId, userIds, dtTypeId, remark, and imgs ("," = none) or files img1..img9 with
        // tImgs (the paths they replace) -> the record; flag 6 to each recipient
        routes.put("/shop/projectdata/modifyProjectData", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject record = record(params);
                fill(record, params);
                if (params.containsKey("imgs")) {
                    record.put("imgs", imgs(params.get("imgs")));
                } else {
                    List<String> kept = Store.ids(record.getString("imgs"));
                    kept.removeAll(Store.ids(params.get("tImgs")));
                    record.put("imgs", saved(String.join(",", kept), params, files));
                }
                tell(record.getJSONArray("userIds"), params.get("userId"), "6", record, "修改了资料");
                return info(record);
            }
        });
        // dataId, type "0" -> the record and the to-dos that point at it are gone
        routes.put("/shop/projectdata/deleteProjectData", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject record = record(params);
                Store.list("projectDatas").remove(record);
                List<Object> todos = new ArrayList<Object>();
                for (Object o : Store.list("userTasks")) {
                    JSONObject task = (JSONObject) o;
                    if ("0".equals(task.getString("type")) && record.getString("dataId").equals(task.getString("flagId"))) {
                        todos.add(task);
                    }
                }
                Store.list("userTasks").removeAll(todos);
                return null;
            }
        });
        // dataId, imgs (one path of the record) -> the record without that photo; flag 6 to each recipient
        routes.put("/shop/projectdata/deleteProjectDataImg", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject record = record(params);
                List<String> kept = Store.ids(record.getString("imgs"));
                kept.remove(params.get("imgs"));
                record.put("imgs", String.join(",", kept));
                tell(record.getJSONArray("userIds"), params.get("userId"), "6", record, "修改了资料");
                return info(record);
            }
        });
        // dataId, forwardUserIds, isSendMessage -> a forward task; flag 4 to each of them
        routes.put("/shop/projectdata/forwardProjectData", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject record = record(params);
                List<String> ids = Store.ids(params.get("forwardUserIds"));
                if (ids.isEmpty()) {
                    throw new Refused("请选择转发人员");
                }
                JSONObject task = task("1", params.get("userId"));
                task.put("forwardUserIds", new JSONArray(new ArrayList<Object>(ids)));
                task.put("forwardUserNames", Store.names(ids));
                record.getJSONArray("tasks").add(task);
                tell(task.getJSONArray("forwardUserIds"), params.get("userId"), "4", record, "转发了资料");
                return info(record);
            }
        });
        // dataId, remark, imgs, isHandle -> a review task; flag 5 to the uploader
        routes.put("/shop/projectdatainfo/addProjectDataInfo", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject record = record(params);
                JSONObject task = task("0", params.get("userId"));
                task.put("remark", params.get("remark") == null ? "" : params.get("remark"));
                task.put("imgs", imgs(params.get("imgs")));
                task.put("isHandle", "1".equals(params.get("isHandle")) ? "1" : "0");
                record.getJSONArray("tasks").add(task);
                JSONArray uploader = new JSONArray();
                uploader.add(record.getString("userId"));
                tell(uploader, params.get("userId"), "5", record, "审阅了资料");
                return info(record);
            }
        });
        // -> [{dtId, dtName}]
        routes.put("/shop/datatype/getDataTypeList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return Store.list("dataTypes");
            }
        });
    }

    /** The record of params' dataId, or refused. */
    static JSONObject record(Map<String, String> params) {
        JSONObject record = Store.find("projectDatas", "dataId", params.get("dataId"));
        if (record == null) {
            throw new Refused("资料不存在");
        }
        return record;
    }

    /** Sets projectId, userIds, dtTypeId and remark of a record from an add or modify form. */
    static void fill(JSONObject record, Map<String, String> params) {
        List<String> userIds = Store.ids(params.get("userIds"));
        if (Store.find("projects", "projectId", params.get("projectId")) == null) {
            throw new Refused("请选择工程");
        }
        // 工程资料's file form may name no recipients (UpLoadFileActivity leaves people optional)
        if (userIds.isEmpty() && params.containsKey("imgs")) {
            throw new Refused("请至少选择一个文件接收人员");
        }
        if (Store.find("dataTypes", "dtId", params.get("dtTypeId")) == null) {
            throw new Refused("请选择文件种类");
        }
        record.put("projectId", params.get("projectId"));
        record.put("userIds", new JSONArray(new ArrayList<Object>(userIds)));
        record.put("dtTypeId", params.get("dtTypeId"));
        record.put("remark", params.get("remark") == null ? "" : params.get("remark"));
    }

    /** The photos of an `imgs` form ("a,b" paths from /shop/img; "" or "," none), joined again. */
    static String imgs(String imgs) {
        StringBuilder sb = new StringBuilder();
        for (String path : Store.ids(imgs)) {
            sb.append(sb.length() > 0 ? "," : "").append(path);
        }
        return sb.toString();
    }

    /** imgs with the files img1..img9 of a file form appended, kept under /Site/, in slot order. */
    static String saved(String imgs, Map<String, String> params, Map<String, File> files) {
        StringBuilder sb = new StringBuilder(imgs);
        for (int n = 1; n <= 9; n++) {
            if (files.containsKey("img" + n)) {
                sb.append(sb.length() > 0 ? "," : "").append(StubServer.saveUpload(files.get("img" + n), params.get("img" + n)));
            }
        }
        return sb.toString();
    }

    /** A new task of this type by this user, now. */
    static JSONObject task(String type, String userId) {
        JSONObject task = new JSONObject(true);
        task.put("type", type);
        task.put("userId", userId);
        task.put("userName", Store.userName(userId));
        task.put("addTime", Store.now());
        return task;
    }

    /** A message (flag, flagId = dataId) to each of these users but the one who acted. */
    static void tell(JSONArray toUserIds, String fromUserId, String flag, JSONObject record, String what) {
        JSONObject info = info(record);
        String content = Store.userName(fromUserId) + what + ":" + info.getString("projectName") + " "
                + info.getString("dtName");
        for (Object to : toUserIds) {
            if (!String.valueOf(to).equals(fromUserId)) {
                Store.message(String.valueOf(to), flag, record.getString("dataId"), content, Store.userName(fromUserId));
            }
        }
    }

    static JSONObject project(JSONObject record) {
        JSONObject project = Store.find("projects", "projectId", record.getString("projectId"));
        return project == null ? new JSONObject() : project;
    }

    /** True if the user uploaded the record, is one of its recipients or was forwarded it. */
    static boolean seenBy(JSONObject record, String userId) {
        if (record.getString("userId").equals(userId) || record.getJSONArray("userIds").contains(userId)) {
            return true;
        }
        for (Object o : record.getJSONArray("tasks")) {
            JSONArray forwarded = ((JSONObject) o).getJSONArray("forwardUserIds");
            if (forwarded != null && forwarded.contains(userId)) {
                return true;
            }
        }
        return false;
    }

    /** True once a review marked handled was added. */
    static boolean passed(JSONObject record) {
        for (Object o : record.getJSONArray("tasks")) {
            if ("1".equals(((JSONObject) o).getString("isHandle"))) {
                return true;
            }
        }
        return false;
    }

    /** True if the search value is empty or text contains it. */
    static boolean contains(String text, String value) {
        return Store.empty(value) || (text != null && text.contains(value));
    }

    /**
     * The app's EngineeringDataInfo of a record: dataId, projectId, projectName, dtTypeId, dtName,
     * userId, userName, addTime, remark, imgs, userList [{userId, userName}], taskList (the tasks in
     * order) and feedBackList (the reviews as {userName, content}).
     */
    static JSONObject info(JSONObject record) {
        JSONObject info = new JSONObject(true);
        info.put("dataId", record.getString("dataId"));
        info.put("projectId", record.getString("projectId"));
        info.put("projectName", project(record).getString("projectName"));
        info.put("dtTypeId", record.getString("dtTypeId"));
        JSONObject type = Store.find("dataTypes", "dtId", record.getString("dtTypeId"));
        info.put("dtName", type == null ? "" : type.getString("dtName"));
        info.put("userId", record.getString("userId"));
        info.put("userName", Store.userName(record.getString("userId")));
        info.put("addTime", record.getString("addTime"));
        info.put("remark", record.getString("remark"));
        info.put("imgs", record.getString("imgs"));
        JSONArray userList = new JSONArray();
        for (Object id : record.getJSONArray("userIds")) {
            JSONObject user = new JSONObject(true);
            user.put("userId", String.valueOf(id));
            user.put("userName", Store.userName(String.valueOf(id)));
            userList.add(user);
        }
        info.put("userList", userList);
        JSONArray feedBackList = new JSONArray();
        for (Object o : record.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) o;
            if ("0".equals(task.getString("type"))) {
                JSONObject feedBack = new JSONObject(true);
                feedBack.put("userName", task.getString("userName"));
                feedBack.put("content", task.getString("remark"));
                feedBackList.add(feedBack);
            }
        }
        info.put("taskList", record.getJSONArray("tasks"));
        info.put("feedBackList", feedBackList);
        return info;
    }
}
