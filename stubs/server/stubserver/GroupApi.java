// Stand-in for the app's backend server, written for this project: groups (群组) and their members.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * /shop/group/getUserGroup and /shop/group/getGroupUsers. A group is {groupid, groupname, desc (HTML),
 * userIds (members)}.
 */
public class GroupApi {

    public static void register(Map<String, Route> routes) {
        // userId, groupname ("" or left out = all) -> [{groupid, groupname, desc}] of the user's groups
        routes.put("/shop/group/getUserGroup", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String userId = params.get("userId");
                String groupname = params.get("groupname");
                JSONArray result = new JSONArray();
                for (Object o : Store.list("groups")) {
                    JSONObject g = (JSONObject) o;
                    if (!g.getJSONArray("userIds").contains(userId)) {
                        continue;
                    }
                    if (!Store.empty(groupname) && !g.getString("groupname").contains(groupname)) {
                        continue;
                    }
                    JSONObject info = new JSONObject(true);
                    info.put("groupid", g.getString("groupid"));
                    info.put("groupname", g.getString("groupname"));
                    info.put("desc", g.getString("desc"));
                    result.add(info);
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
                for (String userId : g.getJSONArray("userIds").toJavaList(String.class)) {
                    JSONObject user = Store.user(userId);
                    if (user != null) {
                        result.add(Store.userInfo(user));
                    }
                }
                return result;
            }
        });
    }
}
