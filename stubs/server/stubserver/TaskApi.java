// Stand-in for the app's backend server, written for this project: the users' to-dos (我的任务).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * /shop/usertask/addUserTask, /shop/usertask/deleteUserTask and the to-do lists
 * /shop/projectdata/getProjectDataTaskList, /shop/projectteam/getProjectTeamTaskList. A to-do is
 * {taskId, userId, type, flagId, addTime}: type "0" a data record (flagId = dataId), "1" a
 * collaboration team (flagId = teamId).
 */
public class TaskApi {

    public static void register(Map<String, Route> routes) {
        // type, flagId, userId -> the to-do
        routes.put("/shop/usertask/addUserTask", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject task = new JSONObject(true);
                task.put("taskId", Store.nextId("userTasks", "taskId"));
                task.put("userId", params.get("userId"));
                task.put("type", params.get("type"));
                task.put("flagId", params.get("flagId"));
                task.put("addTime", Store.now());
                Store.list("userTasks").add(task);
                return task;
            }
        });
        // userId, page, pageNumber -> {"list":[the record's EngineeringDataInfo + taskId]}, newest to-do first
        routes.put("/shop/projectdata/getProjectDataTaskList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject task : tasks(params.get("userId"), "0")) {
                    JSONObject record = Store.find("projectDatas", "dataId", task.getString("flagId"));
                    if (record != null) {
                        JSONObject info = DataApi.info(record);
                        info.put("taskId", task.getString("taskId"));
                        rows.add(info);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("list", Store.page(rows, params));
                return data;
            }
        });
        // userId, page, pageNumber -> {"list":[the team's TeamInfo + taskId]}, newest to-do first
        routes.put("/shop/projectteam/getProjectTeamTaskList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject task : tasks(params.get("userId"), "1")) {
                    JSONObject team = Store.find("teams", "teamId", task.getString("flagId"));
                    if (team != null) {
                        JSONObject info = TeamApi.teamInfo(team);
                        info.put("taskId", task.getString("taskId"));
                        rows.add(info);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("list", Store.page(rows, params));
                return data;
            }
        });
        // taskId, userId -> null; the user's to-do is gone
        routes.put("/shop/usertask/deleteUserTask", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject task = Store.find("userTasks", "taskId", params.get("taskId"));
                if (task == null || !task.getString("userId").equals(params.get("userId"))) {
                    throw new Refused("任务不存在");
                }
                Store.list("userTasks").remove(task);
                return null;
            }
        });
    }

    /** The user's to-dos of this type, newest first. */
    static List<JSONObject> tasks(String userId, String type) {
        List<JSONObject> tasks = new ArrayList<JSONObject>();
        for (Object o : Store.list("userTasks")) {
            JSONObject task = (JSONObject) o;
            if (type.equals(task.getString("type")) && task.getString("userId").equals(userId)) {
                tasks.add(task);
            }
        }
        Collections.reverse(tasks);
        return tasks;
    }
}
