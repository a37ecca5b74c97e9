// Stand-in for the app's backend server, written for this project: quality and exception reports.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /shop/quality/getQualityList, /shop/quality/handleQuality, /shop/qualityinfo/getQualityInfoList,
 * /shop/qualityinfo/addQualityInfo and /shop/item/getItemIndex. A report (qualities) has type "0"
 * (a test report, the search set) or "1" (an exception report, isHandle "0"/"1"); its processing
 * records are qualityInfos {qualityInfoId, qualityId, userId, userName, remark, imgs, isHandle, addTime}.
 */
public class QualityApi {

    public static void register(Map<String, Route> routes) {
        // type + isHandle (the exception set), or the search form -> {"list":[report...]}, newest first
        routes.put("/shop/quality/getQualityList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : Store.list("qualities")) {
                    JSONObject q = (JSONObject) o;
                    if (Store.empty(params.get("type")) ? matchesSearch(q, params)
                            : q.getString("type").equals(params.get("type"))
                            && (Store.empty(params.get("isHandle")) || q.getString("isHandle").equals(params.get("isHandle")))) {
                        rows.add(q);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("sendSampleTime").compareTo(a.getString("sendSampleTime"));
                    }
                });
                return listOf(Store.page(rows, params));
            }
        });
        // qualityId -> {"list":[record...]}, oldest first
        routes.put("/shop/qualityinfo/getQualityInfoList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                report(params.get("qualityId"));
                List<Object> rows = new ArrayList<Object>();
                for (Object o : Store.list("qualityInfos")) {
                    if (params.get("qualityId").equals(((JSONObject) o).getString("qualityId"))) {
                        rows.add(o);
                    }
                }
                return listOf(Store.page(rows, params));
            }
        });
        // qualityId, isHandle, userId, remark, imgs -> the new processing record
        routes.put("/shop/qualityinfo/addQualityInfo", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                report(params.get("qualityId"));
                JSONObject info = new JSONObject(true);
                info.put("qualityInfoId", Store.nextId("qualityInfos", "qualityInfoId"));
                info.put("qualityId", params.get("qualityId"));
                info.put("userId", params.get("userId"));
                info.put("userName", Store.userName(params.get("userId")));
                info.put("remark", Store.empty(params.get("remark")) ? "" : params.get("remark"));
                info.put("imgs", Store.empty(params.get("imgs")) ? "" : params.get("imgs"));
                info.put("isHandle", params.get("isHandle"));
                info.put("addTime", Store.now());
                Store.list("qualityInfos").add(info);
                return info;
            }
        });
        // qualityId, isHandle "0"/"1", userId -> the report, marked so; when handled, flag 10 to the other users of its project
        routes.put("/shop/quality/handleQuality", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject q = report(params.get("qualityId"));
                String userId = params.get("userId");
                q.put("isHandle", params.get("isHandle"));
                q.put("handleUserName", Store.userName(userId));
                if ("1".equals(params.get("isHandle"))) {
                    JSONObject project = Store.find("projects", "projectId", q.getString("projectId"));
                    Set<String> to = new LinkedHashSet<String>();
                    if (project != null) {
                        to.addAll(project.getJSONArray("userIds").toJavaList(String.class));
                        to.addAll(project.getJSONArray("superviseIds").toJavaList(String.class));
                    }
                    to.remove(userId);
                    for (String id : to) {
                        Store.message(id, "10", q.getString("qualityId"), q.getString("projectName") + " "
                                + q.getString("itemName") + "异常报告已处理", Store.userName(userId));
                    }
                }
                return q;
            }
        });
        // -> [{itemId, itemName}], the test types
        routes.put("/shop/item/getItemIndex", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return Store.list("items");
            }
        });
    }

    /** The report with this id; refused if there is none. */
    private static JSONObject report(String qualityId) {
        JSONObject q = Store.find("qualities", "qualityId", qualityId);
        if (q == null) {
            throw new Refused("报告不存在");
        }
        return q;
    }

    /**
     * A test report (type "0") that fits the search form: superviseNumber, entrustNumber,
     * sampleNumber and projectName as parts of the report's, itemId equal, and sendSampleTime
     * within beginTime..endTime ("yyyy-MM-dd HH:mm"); empty fields are not asked.
     */
    private static boolean matchesSearch(JSONObject q, Map<String, String> params) {
        if (!"0".equals(q.getString("type"))) {
            return false;
        }
        for (String key : new String[]{"superviseNumber", "entrustNumber", "sampleNumber", "projectName"}) {
            if (!Store.empty(params.get(key)) && !q.getString(key).contains(params.get(key).trim())) {
                return false;
            }
        }
        if (!Store.empty(params.get("itemId")) && !params.get("itemId").equals(q.getString("itemId"))) {
            return false;
        }
        String time = q.getString("sendSampleTime");
        time = time.length() > 16 ? time.substring(0, 16) : time;
        return (Store.empty(params.get("beginTime")) || time.compareTo(params.get("beginTime")) >= 0)
                && (Store.empty(params.get("endTime")) || time.compareTo(params.get("endTime")) <= 0);
    }

    private static JSONObject listOf(JSONArray rows) {
        JSONObject data = new JSONObject(true);
        data.put("list", rows);
        return data;
    }
}
