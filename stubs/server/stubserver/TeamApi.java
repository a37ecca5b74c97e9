// Stand-in for the app's backend server, written for this project: collaboration teams (协同管理).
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
 * /shop/projectteam/... and /shop/projectteaminfo/addProjectTeamInfo. A stored team is
 * {teamId, userId (creator), projectId, stageId, beginTime, endTime, place, remark, contactsName,
 * contactsPhone, imgs, userIds [participants], forwardUserIds [forwarded to], status ("-1" 进行中,
 * "0" 审核中, "1" 已完成), addTime, tasks [history]}; a history entry is {type "0" feedback: userId,
 * userName, remark, imgs, isHandle, addTime} or {type "1" forward: userId, userName, forwardUserIds,
 * forwardUserNames, addTime}. The app gets a team as {@link #teamInfo}.
 */
public class TeamApi {

    public static void register(Map<String, Route> routes) {
        // userId, page, pageNumber, status?, projectName?, projectNum?, stageId?, beginTime?, endTime?,
        // userName?, spUserId? (a participant) -> {"list":[TeamInfo]}: the teams the user created, takes part
        // in or was forwarded, newest first
        routes.put("/shop/projectteam/getProjectTeamList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String userId = params.get("userId");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : Store.list("teams")) {
                    JSONObject team = (JSONObject) o;
                    if ((userId != null && (userId.equals(team.getString("userId"))
                            || team.getJSONArray("userIds").contains(userId)
                            || team.getJSONArray("forwardUserIds").contains(userId)))
                            && matches(team, params)) {
                        rows.add(teamInfo(team));
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(Long.parseLong(b.getString("teamId")), Long.parseLong(a.getString("teamId")));
                    }
                });
                JSONObject data = new JSONObject(true);
                data.put("list", Store.page(rows, params));
                return data;
            }
        });
        // teamId -> TeamInfo with userList and taskList (oldest first)
        routes.put("/shop/projectteam/getProjectTeam", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return teamInfo(team(params.get("teamId")));
            }
        });
        // stageId, projectId, spUserId, contactsName, contactsPhone, beginTime, endTime, place, remark,
        // imgs, isSendMessage, userId -> the new team; its participants get message 7
        routes.put("/shop/projectteam/addProjectTeam", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject team = new JSONObject(true);
                team.put("teamId", Store.nextId("teams", "teamId"));
                team.put("userId", params.get("userId"));
                team.put("forwardUserIds", new JSONArray());
                team.put("status", "-1");
                team.put("addTime", Store.now());
                team.put("tasks", new JSONArray());
                fill(team, params);
                Store.list("teams").add(team);
                for (String to : Store.ids(params.get("spUserId"))) {
                    Store.message(to, "7", team.getString("teamId"), "新的协同工作：" + title(team),
                            Store.userName(params.get("userId")));
                }
                return teamInfo(team);
            }
        });
        // teamId and the fields of addProjectTeam (imgs "," = no photos) -> the team
        routes.put("/shop/projectteam/modifyProjectTeam", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject team = team(params.get("teamId"));
                fill(team, params);
                return teamInfo(team);
            }
        });
        // teamId, forwardUserIds, isSendMessage, userId (forwarder) -> the team; history 已转发, message 8
        routes.put("/shop/projectteam/forwardProjectTeam", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject team = team(params.get("teamId"));
                List<String> to = Store.ids(params.get("forwardUserIds"));
                if (to.isEmpty()) {
                    throw new Refused("请选择转发人员");
                }
                JSONObject task = new JSONObject(true);
                task.put("type", "1");
                task.put("userId", params.get("userId"));
                task.put("userName", Store.userName(params.get("userId")));
                task.put("forwardUserIds", String.join(",", to));
                task.put("forwardUserNames", Store.names(to));
                task.put("addTime", Store.now());
                team.getJSONArray("tasks").add(task);
                for (String id : to) {
                    if (!team.getJSONArray("forwardUserIds").contains(id)) {
                        team.getJSONArray("forwardUserIds").add(id);
                    }
                    Store.message(id, "8", team.getString("teamId"), "转发的协同工作：" + title(team),
                            task.getString("userName"));
                }
                return teamInfo(team);
            }
        });
        // teamId, userId (the creator) -> null; the team and the to-dos that point at it are gone
        routes.put("/shop/projectteam/deleteProjectTeam", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject team = team(params.get("teamId"));
                if (!team.getString("userId").equals(params.get("userId"))) {
                    throw new Refused("只有创建人可以删除");
                }
                Store.list("teams").remove(team);
                for (Object o : new ArrayList<Object>(Store.list("userTasks"))) {
                    JSONObject task = (JSONObject) o;
                    if ("1".equals(task.getString("type")) && team.getString("teamId").equals(task.getString("flagId"))) {
                        Store.list("userTasks").remove(task);
                    }
                }
                return null;
            }
        });
        // dataId (= teamId), isHandle, remark, imgs, userId -> the team; history 已反馈, status 0 (审核中)
        // or 1 (已完成, when handled), message 11 to the creator
        routes.put("/shop/projectteaminfo/addProjectTeamInfo", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject team = team(params.get("dataId"));
                JSONObject task = new JSONObject(true);
                task.put("type", "0");
                task.put("userId", params.get("userId"));
                task.put("userName", Store.userName(params.get("userId")));
                task.put("remark", text(params.get("remark")));
                task.put("imgs", String.join(",", Store.ids(params.get("imgs"))));
                task.put("isHandle", "1".equals(params.get("isHandle")) ? "1" : "0");
                task.put("addTime", Store.now());
                team.getJSONArray("tasks").add(task);
                team.put("status", task.getString("isHandle"));
                if (!team.getString("userId").equals(params.get("userId"))) {
                    Store.message(team.getString("userId"), "11", team.getString("teamId"), "协同工作已反馈：" + title(team),
                            task.getString("userName"));
                }
                return teamInfo(team);
            }
        });
    }

    /**
     * The app's TeamInfo of a stored team: the stored fields (no tasks, userIds, forwardUserIds) plus
     * projectName, projectNum, stageName, userName (the creator's), userList [UserInfo] and taskList.
     */
    public static JSONObject teamInfo(JSONObject team) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"teamId", "userId", "projectId", "stageId", "status", "addTime",
                "beginTime", "endTime", "place", "remark", "contactsName", "contactsPhone", "imgs"}) {
            info.put(key, team.getString(key));
        }
        JSONObject project = Store.find("projects", "projectId", team.getString("projectId"));
        info.put("projectName", project == null ? "" : project.getString("projectName"));
        info.put("projectNum", project == null ? "" : project.getString("projectNum"));
        JSONObject stage = Store.find("stages", "stageId", team.getString("stageId"));
        info.put("stageName", stage == null ? "" : stage.getString("stageName"));
        info.put("userName", Store.userName(team.getString("userId")));
        JSONArray users = new JSONArray();
        for (Object id : team.getJSONArray("userIds")) {
            JSONObject user = Store.user((String) id);
            if (user != null) {
                users.add(Store.userInfo(user));
            }
        }
        info.put("userList", users);
        info.put("taskList", team.getJSONArray("tasks"));
        return info;
    }

    /** The stored team with this id; refused when there is none. */
    private static JSONObject team(String teamId) {
        JSONObject team = Store.find("teams", "teamId", teamId);
        if (team == null) {
            throw new Refused("该协同不存在或已删除");
        }
        return team;
    }

    /** Sets the form fields of addProjectTeam / modifyProjectTeam on the team. */
    private static void fill(JSONObject team, Map<String, String> params) {
        if (Store.find("projects", "projectId", params.get("projectId")) == null) {
            throw new Refused("请选择工程名称");
        }
        if (Store.ids(params.get("spUserId")).isEmpty()) {
            throw new Refused("请至少选择一个事项参与人员");
        }
        if (Store.find("stages", "stageId", params.get("stageId")) == null) {
            throw new Refused("请选择事项名称");
        }
        for (String key : new String[]{"projectId", "stageId", "beginTime", "endTime", "place", "remark",
                "contactsName", "contactsPhone"}) {
            team.put(key, text(params.get(key)));
        }
        team.put("imgs", String.join(",", Store.ids(params.get("imgs"))));
        team.put("userIds", new JSONArray(new ArrayList<Object>(Store.ids(params.get("spUserId")))));
    }

    /** Whether the team passes the list's filters (each one only when sent). */
    private static boolean matches(JSONObject team, Map<String, String> params) {
        JSONObject project = Store.find("projects", "projectId", team.getString("projectId"));
        String creator = Store.userName(team.getString("userId"));
        return (Store.empty(params.get("status")) || params.get("status").equals(team.getString("status")))
                && (Store.empty(params.get("projectName")) || project.getString("projectName").contains(params.get("projectName")))
                && (Store.empty(params.get("projectNum")) || project.getString("projectNum").contains(params.get("projectNum")))
                && (Store.empty(params.get("stageId")) || params.get("stageId").equals(team.getString("stageId")))
                && (Store.empty(params.get("spUserId")) || team.getJSONArray("userIds").contains(params.get("spUserId")))
                && (Store.empty(params.get("beginTime")) || team.getString("beginTime").compareTo(params.get("beginTime")) >= 0)
                && (Store.empty(params.get("endTime"))
                || (team.getString("endTime").length() > 0 && team.getString("endTime").compareTo(params.get("endTime")) <= 0))
                && (Store.empty(params.get("userName")) || creator.contains(params.get("userName"))
                || team.getString("contactsName").contains(params.get("userName")));
    }

    /** The project and stage names of a team, for its messages. */
    private static String title(JSONObject team) {
        JSONObject info = teamInfo(team);
        return info.getString("projectName") + " " + info.getString("stageName");
    }

    private static String text(String value) {
        return Store.empty(value) ? "" : value;
    }
}
