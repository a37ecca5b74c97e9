// Stand-in for the app's backend server, written for this project: sign-in, image upload, users.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /shop/user/login, /shop/img, and the users: modifyPwd, userProject, projectUser (a project's
 * people), getSuperviseProjectUser (the users a manager added, by their addUserId), addUser,
 * updateUser, deleteUser.
 */
public class UserApi {

    /** The password of a user added through addUser (the README names it). */
    public static final String DEFAULT_PASSWORD = "123456";

    public static void register(Map<String, Route> routes) {
        // loginName, pwd -> the user as UserInfo (with projectList)
        routes.put("/shop/user/login", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String loginName = params.get("loginName");
                for (Object o : Store.list("users")) {
                    JSONObject user = (JSONObject) o;
                    if (user.getString("userLoginName").equals(loginName)
                            && user.getString("userPassword").equals(params.get("pwd"))) {
                        return Store.userInfo(user);
                    }
                }
                throw new Refused("用户名或密码错误");
            }
        });
        // multipart parts "0".."n" -> {"url":"upload/a.jpg,upload/b.jpg"}
        routes.put("/shop/img", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                StringBuilder urls = new StringBuilder();
                for (int i = 0; files.containsKey(String.valueOf(i)); i++) {
                    if (i > 0) {
                        urls.append(',');
                    }
                    urls.append(StubServer.saveUpload(files.get(String.valueOf(i)), params.get(String.valueOf(i))));
                }
                JSONObject data = new JSONObject(true);
                data.put("url", urls.toString());
                return data;
            }
        });
        // loginName, pwd (the old one), newPwd -> null; refused when the old password is wrong
        routes.put("/shop/user/modifyPwd", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject user = Store.find("users", "userLoginName", params.get("loginName"));
                if (user == null || !user.getString("userPassword").equals(params.get("pwd"))) {
                    throw new Refused("原密码错误");
                }
                user.put("userPassword", params.get("newPwd"));
                return null;
            }
        });
        // userId -> [{projectId, projectName}], the user's projects
        routes.put("/shop/user/userProject", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return Store.userProjects(params.get("userId"));
            }
        });
        // projectId -> the project's members and supervisors but the asking user
        // [{userId, userName, userRole, userUnit}]
        routes.put("/shop/user/projectUser", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject project = Store.find("projects", "projectId", params.get("projectId"));
                if (project == null) {
                    throw new Refused("请先选择工程");
                }
                JSONArray result = new JSONArray();
                for (Object o : Store.list("users")) {
                    JSONObject user = (JSONObject) o;
                    String id = user.getString("userId");
                    if (!id.equals(params.get("userId"))
                            && (project.getJSONArray("userIds").contains(id) || project.getJSONArray("superviseIds").contains(id))) {
                        JSONObject info = new JSONObject(true);
                        for (String key : new String[]{"userId", "userName", "userRole", "userUnit"}) {
                            info.put(key, user.getString(key));
                        }
                        result.add(info);
                    }
                }
                return result;
            }
        });
        // userId, page, pageNumber -> [UserInfo], one page of the users this user added
        routes.put("/shop/user/getSuperviseProjectUser", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : Store.list("users")) {
                    JSONObject user = (JSONObject) o;
                    if (params.get("userId").equals(user.getString("addUserId"))) {
                        rows.add(Store.userInfo(user));
                    }
                }
                return Store.page(rows, params);
            }
        });
        // userName, userLoginName, userUnit, userRole, projectIds, addUserId -> the new user as UserInfo
        routes.put("/shop/user/addUser", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                if (Store.find("users", "userLoginName", params.get("userLoginName")) != null) {
                    throw new Refused("该手机号已存在");
                }
                JSONObject user = new JSONObject(true);
                user.put("userId", Store.nextId("users", "userId"));
                user.put("userLoginName", params.get("userLoginName"));
                user.put("userPassword", DEFAULT_PASSWORD);
                user.put("userName", params.get("userName"));
                user.put("userRole", params.get("userRole"));
                user.put("userUnit", params.get("userUnit"));
                user.put("userDateTime", Store.now());
                user.put("addUserId", params.get("addUserId"));
                Store.list("users").add(user);
                linkProjects(user.getString("userId"), params.get("projectIds"));
                return Store.userInfo(user);
            }
        });
        // updateUserId, userName, userUnit, userRole, projectIds, userPassWord (optional) -> the user as UserInfo
        routes.put("/shop/user/updateUser", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject user = Store.user(params.get("updateUserId"));
                if (user == null) {
                    throw new Refused("用户不存在");
                }
                user.put("userName", params.get("userName"));
                user.put("userUnit", params.get("userUnit"));
                user.put("userRole", params.get("userRole"));
                if (!Store.empty(params.get("userPassWord"))) {
                    user.put("userPassword", params.get("userPassWord"));
                }
                linkProjects(user.getString("userId"), params.get("projectIds"));
                return Store.userInfo(user);
            }
        });
        // deleteUserId -> null; the user leaves the store, its projects and its groups
        routes.put("/shop/user/deleteUser", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                String userId = params.get("deleteUserId");
                if (!Store.remove("users", "userId", userId)) {
                    throw new Refused("用户不存在");
                }
                linkProjects(userId, "");
                for (Object o : Store.list("groups")) {
                    ((JSONObject) o).getJSONArray("userIds").remove(userId);
                }
                return null;
            }
        });
    }

    /** Makes the user a member of exactly the projects in projectIds ("1,3"). */
    private static void linkProjects(String userId, String projectIds) {
        List<String> ids = Store.ids(projectIds);
        for (Object o : Store.list("projects")) {
            JSONObject p = (JSONObject) o;
            JSONArray members = p.getJSONArray("userIds");
            members.remove(userId);
            if (ids.contains(p.getString("projectId"))) {
                members.add(userId);
            }
        }
    }
}
