// Stand-in for the app's backend server, written for this project: acceptance bookings (预约 / bespeaks).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /shop/bespeak/... A stored booking (collection "bespeaks") is {bespeakId, userId (who made it),
 * projectId, stageId, spUserId (the supervisor it names), collectTime (free text, e.g. "2024-3-7 9:05"),
 * contactsName, contactsPhone, remark, status ("0" 待审核, "1" 已通过, "2" 未通过), addTime, examineId,
 * examineTime, examineOpinion, and once confirmed qrUserId, qrTime}. A role 1 user sees the bookings
 * that name them as supervisor, anyone else the ones they made. The app gets a booking as {@link #info}.
 */
public class BespeakApi {

    public static void register(Map<String, Route> routes) {
        // userId, status? ("0"/"1"/"2"), page, pageNumber -> {"list":[booking...]}, newest first
        routes.put("/shop/bespeak/getBespeakList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String userId = params.get("userId");
                JSONObject user = Store.user(userId);
                String key = user != null && "1".equals(user.getString("userRole")) ? "spUserId" : "userId";
                String status = params.get("status");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : Store.list("bespeaks")) {
                    JSONObject b = (JSONObject) o;
                    if (b.getString(key).equals(userId) && (Store.empty(status) || status.equals(b.getString("status")))) {
                        rows.add(b);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("bespeakId"), a.getLongValue("bespeakId"));
                    }
                });
                List<JSONObject> page = new ArrayList<JSONObject>();
                for (Object o : Store.page(rows, params)) {
                    page.add(info((JSONObject) o));
                }
                JSONObject data = new JSONObject(true);
                data.put("list", page);
                return data;
            }
        });
        // projectId, stageId, spUserId, collectTime, contactsName, contactsPhone, remark, userId -> the new booking
        routes.put("/shop/bespeak/addBespeak", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject b = new JSONObject(true);
                b.put("bespeakId", Store.nextId("bespeaks", "bespeakId"));
                b.put("userId", params.get("userId"));
                fill(b, params);
                b.put("status", "0");
                b.put("addTime", Store.now());
                b.put("examineId", "");
                b.put("examineTime", "");
                b.put("examineOpinion", "");
                Store.list("bespeaks").add(b);
                return info(b);
            }
        });
        // bespeakId -> the booking
        routes.put("/shop/bespeak/getBespeak", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return info(bespeak(params));
            }
        });
        // bespeakId and the fields of addBespeak -> the booking (only while it waits for its audit)
        routes.put("/shop/bespeak/modifyBespeak", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject b = pending(params);
                fill(b, params);
                return info(b);
            }
        });
        // bespeakId -> null; the booking is gone (only while it waits for its audit)
        routes.put("/shop/bespeak/deleteBespeak", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                Store.list("bespeaks").remove(pending(params));
                return null;
            }
        });
        // bespeakId, status ("1" 通过, "2" 不通过), examineId, examineOpinion? -> the booking
        routes.put("/shop/bespeak/examineBespeak", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject b = pending(params);
                b.put("status", "1".equals(params.get("status")) ? "1" : "2");
                b.put("examineId", params.get("examineId"));
                b.put("examineTime", Store.now());
                b.put("examineOpinion", Store.empty(params.get("examineOpinion")) ? "" : params.get("examineOpinion"));
                return info(b);
            }
        });
        // bespeakId, userId -> the booking, its confirmation (qrUserId, qrTime) recorded
        routes.put("/shop/bespeak/qrBespeak", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject b = bespeak(params);
                b.put("qrUserId", params.get("userId"));
                b.put("qrTime", Store.now());
                return info(b);
            }
        });
    }

    /** The booking of params' bespeakId, or refused. */
    static JSONObject bespeak(Map<String, String> params) {
        JSONObject b = Store.find("bespeaks", "bespeakId", params.get("bespeakId"));
        if (b == null) {
            throw new Refused("预约不存在");
        }
        return b;
    }

    /** The booking of params' bespeakId if it is still 待审核, or refused. */
    static JSONObject pending(Map<String, String> params) {
        JSONObject b = bespeak(params);
        if (!"0".equals(b.getString("status"))) {
            throw new Refused("该预约已审核");
        }
        return b;
    }

    /** Sets projectId, stageId, spUserId, collectTime, contactsName, contactsPhone and remark from a form. */
    static void fill(JSONObject b, Map<String, String> params) {
        JSONObject project = Store.find("projects", "projectId", params.get("projectId"));
        if (project == null) {
            throw new Refused("请选择工程名称");
        }
        if (Store.find("stages", "stageId", params.get("stageId")) == null) {
            throw new Refused("请选择工程阶段");
        }
        if (!project.getJSONArray("superviseIds").contains(params.get("spUserId"))) {
            throw new Refused("请选择监督人员");
        }
        if (Store.empty(params.get("collectTime"))) {
            throw new Refused("请选择验收时间");
        }
        for (String key : new String[]{"projectId", "stageId", "spUserId", "collectTime", "contactsName",
                "contactsPhone", "remark"}) {
            b.put(key, params.get(key) == null ? "" : params.get(key));
        }
    }

    /**
     * The app's QualitySupervisionInfo of a booking: bespeakId, projectId, projectName, stageId,
     * stageName, spUserId, spUserName, collectTime, contactsName, contactsPhone, remark, status,
     * addTime, examineTime, examineOpinion.
     */
    static JSONObject info(JSONObject b) {
        JSONObject info = new JSONObject(true);
        info.put("bespeakId", b.getString("bespeakId"));
        info.put("projectId", b.getString("projectId"));
        JSONObject project = Store.find("projects", "projectId", b.getString("projectId"));
        info.put("projectName", project == null ? "" : project.getString("projectName"));
        info.put("stageId", b.getString("stageId"));
        JSONObject stage = Store.find("stages", "stageId", b.getString("stageId"));
        info.put("stageName", stage == null ? "" : stage.getString("stageName"));
        info.put("spUserId", b.getString("spUserId"));
        info.put("spUserName", Store.userName(b.getString("spUserId")));
        for (String key : new String[]{"collectTime", "contactsName", "contactsPhone", "remark", "status",
                "addTime", "examineTime", "examineOpinion"}) {
            info.put(key, b.getString(key));
        }
        return info;
    }
}
