/*
 * Same user-ticking list as the plain selection adapter, but each tap also sends a
 * LocalBroadcastManager broadcast with action "add" or "remove", carrying the UserInfo and this
 * adapter's groupId. Pre-selection comes from selectUserList entries whose groupId equals this
 * adapter's groupId; binding sets both the check and BL flags on the matching UserInfo and puts it
 * in the map keyed by userId. getUserInfo returns the map's values, so pre-selected users appear
 * there only after their rows have been bound.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRenYuanTZAdapter extends RecyclerView.Adapter<SelectRenYuanTZAdapter.ViewHolder> {

    Context context;
    List<UserInfo> list = new ArrayList<>();
    /**
     * Current selection keyed by userId; binding, ticking and unticking all use the userId as key,
     * so a toggle replaces or removes the same entry.
     */
    Map<String, UserInfo> map = new HashMap<>();
    List<UserInfo> selectUserList = new ArrayList<>();
    String groupId;

    public SelectRenYuanTZAdapter(Context context, List<UserInfo> list, List<UserInfo> selectUserList, String groupId) {
        this.context = context;
        this.list = list;
        this.selectUserList = selectUserList;
        // groupId must be non-null whenever selectUserList is non-empty, since onBindViewHolder
        // calls equals on it.
        this.groupId = groupId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selelct_renyuan, parent, false);
        return new ViewHolder(view);
    }

    //得到选中的人员数据
    public List<UserInfo> getUserInfo() {
        // New list of the map's values in HashMap order; empty when nothing is selected.
        List<UserInfo> list = new ArrayList<>();
        if (map != null && map.size() > 0) {
            for (UserInfo userInfo : map.values()) {
                list.add(userInfo);
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final UserInfo userInfo = list.get(position);

        holder.tv_name.setText("" + list.get(position).getUserName());

        if (selectUserList != null && selectUserList.size() > 0) {
            for (int i = 0; i < selectUserList.size(); i++) {
                // No record of unticked users is kept here, so each bind re-ticks a row whose user
                // is still in selectUserList; an untick survives rebinding only if that list no
                // longer holds the user.
                if(groupId.equals(selectUserList.get(i).getGroupId())){
                    if (selectUserList.get(i).getUserId().equals(userInfo.getUserId())) {
                        map.put(userInfo.getUserId(), userInfo);
                        userInfo.setBL(true);
                        userInfo.setCheck(true);
                    }
                }
            }
        }

        // State is read from the UserInfo flag, so a recycled holder shows the state of the user
        // now bound to it.
        if (userInfo.isCheck()) {
            holder.img_check.setVisibility(View.VISIBLE);
            holder.img_no_check.setVisibility(View.GONE);
        } else {
            holder.img_check.setVisibility(View.GONE);
            holder.img_no_check.setVisibility(View.VISIBLE);
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BL is cleared and set together with the check flag, so the two stay equal after
                // every tap.
                if (userInfo.isCheck()) {
                    userInfo.setCheck(false);
                    userInfo.setBL(false);
                    map.remove(userInfo.getUserId());
                    holder.img_check.setVisibility(View.GONE);
                    holder.img_no_check.setVisibility(View.VISIBLE);

                    // The broadcast stays within this app's LocalBroadcastManager, so only
                    // receivers registered there see it; the groupId extra tells them which group
                    // changed.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("remove").putExtra("UserInfo",userInfo).putExtra("groupId",groupId));
                } else {
                    userInfo.setCheck(true);
                    userInfo.setBL(true);
                    map.put("" + list.get(position).getUserId(), list.get(position));
                    holder.img_check.setVisibility(View.VISIBLE);
                    holder.img_no_check.setVisibility(View.GONE);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("add").putExtra("UserInfo",userInfo).putExtra("groupId",groupId));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item;
        TextView tv_name;
        ImageView img_no_check;
        ImageView img_check;
        CheckBox ck;

        public ViewHolder(View itemView) {
            super(itemView);
            ck = (CheckBox) itemView.findViewById(R.id.ck);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            img_no_check = (ImageView) itemView.findViewById(R.id.img_no_check);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
