// Stand-in for the app's backend server, written for this project: system messages and notices.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * /shop/message/getMessageList, /shop/message/deleteMessage, /shop/notice/getNoticeDetail and
 * /shop/notice/addNotice. A message is {messageId, toUserId, flag, flagId, content, userName, addTime}
 * (made by Store.message); a notice is {noticeId, userId, userName, title, content, imgs, userIds, addTime}.
 */
public class MessageApi {

    public static void register(Map<String, Route> routes) {
        // userId, page, pageNumber -> {"list":[the user's messages, newest first]}
        routes.put("/shop/message/getMessageList", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object o : Store.list("messages")) {
                    JSONObject m = (JSONObject) o;
                    if (m.getString("toUserId").equals(params.get("userId"))) {
                        rows.add(m);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int c = b.getString("addTime").compareTo(a.getString("addTime"));
                        return c != 0 ? c : Long.compare(Long.parseLong(b.getString("messageId")),
                                Long.parseLong(a.getString("messageId")));
                    }
                });
                JSONObject data = new JSONObject(true);
                data.put("list", Store.page(rows, params));
                return data;
            }
        });
        // messageId, userId -> removes that message of the user
        routes.put("/shop/message/deleteMessage", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject m = Store.find("messages", "messageId", params.get("messageId"));
                if (m == null || !m.getString("toUserId").equals(params.get("userId"))) {
                    throw new Refused("消息不存在");
                }
                Store.list("messages").remove(m);
                return null;
            }
        });
        // noticeId -> {title, addTime, userName, content, imgs}
        routes.put("/shop/notice/getNoticeDetail", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                JSONObject n = Store.find("notices", "noticeId", params.get("noticeId"));
                if (n == null) {
                    throw new Refused("通知不存在");
                }
                JSONObject data = new JSONObject(true);
                for (String key : new String[]{"noticeId", "title", "addTime", "userName", "content", "imgs"}) {
                    data.put(key, n.getString(key));
                }
                return data;
            }
        });
        // title, content, userIds ("2,3"), userId (the author) -> the notice; a flag 9 message per recipient
        routes.put("/shop/notice/addNotice", new Route() {
            @Override
            public Object handle(Map<String, String> params, Map<String, File> files) {
                List<String> userIds = Store.ids(params.get("userIds"));
                if (Store.empty(params.get("title")) || Store.empty(params.get("content"))) {
                    throw new Refused("请输入通知标题和内容");
                }
                if (userIds.isEmpty()) {
                    throw new Refused("请选择接收人员");
                }
                String author = Store.userName(params.get("userId"));
                JSONObject n = new JSONObject(true);
                n.put("noticeId", Store.nextId("notices", "noticeId"));
                n.put("userId", params.get("userId"));
                n.put("userName", author);
                n.put("title", params.get("title"));
                n.put("content", params.get("content"));
                n.put("imgs", "");
                n.put("userIds", userIds);
                n.put("addTime", Store.now());
                Store.list("notices").add(n);
                for (String id : userIds) {
                    Store.message(id, "9", n.getString("noticeId"), n.getString("title"), author);
                }
                return n;
            }
        });
    }
}
