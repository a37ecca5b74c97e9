// Stand-in for the app's backend server, written for this project: the users' to-dos (我的任务).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * /shop/usertask/addUserTask. A to-do is {taskId, userId, type, flagId, addTime}: type "0" a data
 * record (flagId = dataId), "1" a collaboration team (flagId = teamId).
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
    }
}
