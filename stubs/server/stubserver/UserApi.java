// Stand-in for the app's backend server, written for this project: sign-in and image upload.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/** /shop/user/login, /shop/img, /shop/user/userProject and /shop/user/projectUser. */
public class UserApi {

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
        // userId -> [{projectId, projectName}]: the projects the user is a member or supervisor of
        routes.put("/shop/user/userProject", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                return Store.userProjects(params.get("userId"));
            }
        });
        // projectId -> [UserInfo]: the project's supervisors and members
        routes.put("/shop/user/projectUser", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONArray users = new JSONArray();
                JSONObject project = Store.find("projects", "projectId", params.get("projectId"));
                if (project != null) {
                    for (String key : new String[]{"superviseIds", "userIds"}) {
                        for (Object id : project.getJSONArray(key)) {
                            users.add(Store.userInfo(Store.user((String) id)));
                        }
                    }
                }
                return users;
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
    }
}
