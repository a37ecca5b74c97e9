/*
 * Shows a list of groups, each with a tick, and keeps a running list of the users of every ticked
 * group. Tapping either tick image asks the server for that group's users through request. On
 * success the group's tick flips, its users are added to or removed from sumUserInfoList, and the
 * rows are bound again. After each change the caller's title view shows the number of distinct
 * user ids, or a prompt when there are none. Tapping a row opens the person picker for that group
 * with the users gathered so far, while addMap and removeMap keep users per group in mapGroup and
 * update the same title from it.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.SelectRenYuanTZActivity;
import com.cyrivex.gczs.entity.GroupInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.view.Toasts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DXGCAdapter extends RecyclerView.Adapter<DXGCAdapter.ViewHolder> {

    /**
     * Groups shown as rows; the constructor replaces this with the caller's list, so adapter and
     * caller share one list and any outside change needs a notify call.
     */
    List<GroupInfo> list = new ArrayList<>();
    Context context;

    /**
     * Title view owned by the screen; jsUserInfo and jxUserInfp overwrite its text with the
     * selected count.
     */
    TextView tv_title;

    public DXGCAdapter(Context context, List<GroupInfo> list, TextView tv_title) {

        this.context = context;
        this.list = list;
        this.tv_title = tv_title;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selelct_renyuan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final GroupInfo groupInfo = list.get(position);
        holder.tv_name.setText(list.get(position).getGroupname() + "");


        // Exactly one image is visible, and it decides which click fires: a ticked group shows
        // img_check, whose click removes, and an unticked one shows img_no_check, whose click
        // adds.
        if (groupInfo.isCheck()) {
            holder.img_check.setVisibility(View.VISIBLE);
            holder.img_no_check.setVisibility(View.GONE);
        } else {
            holder.img_check.setVisibility(View.GONE);
            holder.img_no_check.setVisibility(View.VISIBLE);
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The group id travels under the key ProjectId with all users picked so far; the
                // Serializable cast holds for the ArrayList this field starts as, and a list given
                // to setsumUserInfoList must also be Serializable or the cast throws.
                context.startActivity(new Intent(context, SelectRenYuanTZActivity.class)
                        .putExtra("ProjectId", groupInfo.getGroupid())
                        .putExtra("UserList", (Serializable) sumUserInfoList));

            }
        });

        holder.img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick does not change here; it flips only once the server returns a non-empty
                // user list for the group.
                request(groupInfo.getGroupid(), true);
            }
        });

        holder.img_no_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(groupInfo.getGroupid(), false);
            }
        });
    }

    public void setUserInfoList(List<UserInfo> selectUserInfo) {

        // Stores the caller's list itself, so addMap reads whatever it holds at that time.
        userInfoList = selectUserInfo;

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox ck;
        LinearLayout ll_item;
        ImageView img_no_check;
        ImageView img_check;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ck = (CheckBox) itemView.findViewById(R.id.ck);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            img_no_check = (ImageView) itemView.findViewById(R.id.img_no_check);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }


    /**
     * Keyed by group id, each value maps user id to user, so a user appears at most once per group
     * but may appear under several groups.
     */
    Map<String, Map<String, UserInfo>> mapGroup =
            new HashMap<String, Map<String, UserInfo>>();

    /**
     * Copies userInfoList into a fresh user-id map and stores it under groupId, replacing any
     * earlier entry for that group. A null or empty userInfoList stores nothing but still
     * refreshes the title. For users A, B, A, the map holds A and B, with the later A winning.
     */
    public void addMap(String groupId) {

        Map<String, UserInfo> map = new HashMap<>();

        if (userInfoList != null && userInfoList.size() > 0) {

            for (int i = 0; i < userInfoList.size(); i++) {
                map.put(userInfoList.get(i).getUserId(), userInfoList.get(i));
            }
        }

        if (map != null && map.size() > 0)
            mapGroup.put(groupId, map);

        jxUserInfp();
    }

    public void removeMap(String groupId) {

        Map<String, UserInfo> map = new HashMap<String, UserInfo>();

        if (mapGroup.containsKey(groupId)) {
            mapGroup.remove(groupId);
        }

        jxUserInfp();
    }


    /**
     * Users that addMap stores for a group; request clears it on each successful non-empty fetch.
     */
    List<UserInfo> userInfoList = new ArrayList<>();

    //传全部数据去重
    public List<UserInfo> jxUserInfp() {

        // Merging every group's map by user id drops users shared by groups: g1 {A, B} and g2 {B,
        // C} give A, B, C, so the title reads 已选择3人; order follows the HashMap, not the groups.
        List<UserInfo> listUser = new ArrayList<>();

        Map<String, UserInfo> currMap = new HashMap<String, UserInfo>();

        if (mapGroup != null && mapGroup.size() > 0) {

            for (Map<String, UserInfo> m : mapGroup.values()) {

                for (UserInfo userinfo : m.values()) {

                    currMap.put(userinfo.getUserId(), userinfo);
                }
            }

        }

        if (currMap != null && currMap.size() > 0) {

            for (UserInfo userinfo : currMap.values()) {

                listUser.add(userinfo);

            }
        }

        if (listUser != null && listUser.size() > 0)
            tv_title.setText("已选择" + listUser.size() + "人");
        else
            tv_title.setText("选择人员");

        return listUser;
    }



    /**
     * Flat list of users from all ticked groups; one user id can occur once per group, so counts
     * come from jsUserInfo, not from this list's size.
     */
    public List<UserInfo> sumUserInfoList = new ArrayList<>();

    public void setsumUserInfoList(List<UserInfo> sumUserInfoList) {

        this.sumUserInfoList = sumUserInfoList;

        jsUserInfo();
    }

    //传过来的全部数据
    public List<UserInfo> getSumUserInfo() {

        // Keeps one user per user id, the last in the list winning, and returns a new list in
        // HashMap order without changing sumUserInfoList.
        List<UserInfo> userlIst = new ArrayList<>();

        Map<String, UserInfo> mapUser = new HashMap<>();

        if (sumUserInfoList != null && sumUserInfoList.size() > 0) {

            for (int i = 0; i < sumUserInfoList.size(); i++) {
                mapUser.put(sumUserInfoList.get(i).getUserId(), sumUserInfoList.get(i));
            }
        }

        if (mapUser != null && mapUser.size() > 0) {

            for (UserInfo user : mapUser.values()) {

                userlIst.add(user);

            }
        }

        return userlIst;
    }


    public void addList(List<UserInfo> userInfos) {

        // Appends without checking for repeats; a user already present from another group is added
        // again with its own group id.
        for (int i = 0; i < userInfos.size(); i++) {
            sumUserInfoList.add(userInfos.get(i));
        }

        jsUserInfo();
    }

    public void removeList(List<UserInfo> userInfos) {

        // Keying entries by index lets removal drop exact positions while the same user stays
        // under other groups.
        Map<Integer, UserInfo> map = new HashMap<Integer, UserInfo>();

        for (int i = 0; i < sumUserInfoList.size(); i++) {
            map.put(i, sumUserInfoList.get(i));
        }

        if (sumUserInfoList != null && sumUserInfoList.size() > 0) {

            for (int j = 0; j < sumUserInfoList.size(); j++) {

                for (int i = 0; i < userInfos.size(); i++) {

                    // An entry goes only when both group id and user id match, so entries and
                    // inputs need non-null ids; request stamps the group id first. Example: [A@g1,
                    // B@g1, A@g2] minus g1's [A, B] leaves A@g2, and the title reads 已选择1人.
                    if (sumUserInfoList.get(j).getGroupId().equals(userInfos.get(i).getGroupId())
                            && sumUserInfoList.get(j).getUserId().equals(userInfos.get(i).getUserId())) {

                        map.remove(j);

                    }
                }
            }

            // The list is emptied and refilled in place from the surviving entries, so whoever
            // passed it to setsumUserInfoList sees the result.
            sumUserInfoList.clear();
        }

        if (map != null && map.size() > 0) {

            for (UserInfo u : map.values()) {
                sumUserInfoList.add(u);
            }

        }

        jsUserInfo();
    }


    public void jsUserInfo() {

        // Counts distinct user ids: [A@g1, A@g2, B@g1] gives two, so the title reads 已选择2人; an
        // empty or null list shows 选择人员.
        Map<String, UserInfo> mapUser = new HashMap<>();

        if (sumUserInfoList != null && sumUserInfoList.size() > 0) {

            for (int j = 0; j < sumUserInfoList.size(); j++) {
                mapUser.put(sumUserInfoList.get(j).getUserId(), sumUserInfoList.get(j));
            }

        }

        if (mapUser != null && mapUser.size() > 0)
            tv_title.setText("已选择" + mapUser.size() + "人");
        else
            tv_title.setText("选择人员");
    }

    /**
     * isRemove true means the group is ticked and its users are to be taken out; false means they
     * are added.
     */
    public void request(final String groupId, final boolean isRemove) {

        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        ApiClient.requestNetHandle(context, AppConfig.request_getGroupUsers, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {

                List<UserInfo> list = JSON.parseArray(json, UserInfo.class);

                // A null or empty result leaves the tick, the lists and the title unchanged.
                if (list != null && list.size() > 0) {

                    userInfoList.clear();

                    //添加group id
                    for (int i = 0; i < list.size(); i++) {

                        // Stamping each user with the group id lets removeList later take out only
                        // this group's entries.
                        list.get(i).setGroupId(groupId);
                    }

                    // The group keeps its tick, and the rows are bound again from it, since the
                    // holder may show another group by now.
                    for (GroupInfo group : DXGCAdapter.this.list) {
                        if (groupId.equals(group.getGroupid())) {
                            group.setCheck(!isRemove);
                        }
                    }
                    if (isRemove) {
                        removeList(list);
                    } else {

                        addList(list);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {

                // On failure only a toast shows; tick and lists stay as they were.
                Toasts.showTips(context, R.drawable.tips_error, msg);

            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

}
