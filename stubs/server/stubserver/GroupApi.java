// Stand-in for the app's backend server, written for this project: the users' groups.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/** /shop/group/getUserGroup and /shop/group/getGroupUsers. A group is {groupid, groupname, desc, userIds}. */
public class GroupApi {

    public static void register(Map<String, Route> routes) {
        // userId, groupname ("" = all) -> the user's groups [{groupid, groupname, desc}]
        routes.put("/shop/group/getUserGroup", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String name = Store.empty(params.get("groupname")) ? "" : params.get("groupname");
                JSONArray result = new JSONArray();
                for (Object o : Store.list("groups")) {
                    JSONObject g = (JSONObject) o;
                    if (g.getJSONArray("userIds").contains(params.get("userId"))
                            && g.getString("groupname").contains(name)) {
                        JSONObject row = new JSONObject(true);
                        row.put("groupid", g.getString("groupid"));
                        row.put("groupname", g.getString("groupname"));
                        row.put("desc", g.getString("desc"));
                        result.add(row);
                    }
                }
                return result;
            }
        });
        // groupId -> the group's members as UserInfo
        routes.put("/shop/group/getGroupUsers", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject g = Store.find("groups", "groupid", params.get("groupId"));
                if (g == null) {
                    throw new Refused("群组不存在");
                }
                JSONArray result = new JSONArray();
                for (Object id : g.getJSONArray("userIds")) {
                    JSONObject user = Store.user((String) id);
                    if (user != null) {
                        result.add(Store.userInfo(user));
                    }
                }
                return result;
            }
        });
    }
}
