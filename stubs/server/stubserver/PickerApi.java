// Stand-in for the app's backend server, written for this project: the stage and supervisor pickers.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/** /shop/stage/getStageList (JieDuanActivity) and /shop/project/getProjectSupervise (JianGuanActivity). */
public class PickerApi {

    public static void register(Map<String, Route> routes) {
        // (no params) -> [{stageId, stageName}]
        routes.put("/shop/stage/getStageList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return Store.list("stages");
            }
        });
        // projectId -> [UserInfo]: the project's supervisors (superviseIds)
        routes.put("/shop/project/getProjectSupervise", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONArray users = new JSONArray();
                JSONObject project = Store.find("projects", "projectId", params.get("projectId"));
                if (project != null) {
                    for (Object id : project.getJSONArray("superviseIds")) {
                        users.add(Store.userInfo(Store.user((String) id)));
                    }
                }
                return users;
            }
        });
    }
}
