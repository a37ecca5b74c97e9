/*
 * Shows users with a tick mark per row and collects the ticked ones into a map keyed by userId. A
 * row starts ticked when selectUserList holds a user with the same userId under this adapter's
 * groupId, and onBindViewHolder seeds such users into the map. Taps toggle the UserInfo check
 * flag, the map entry and cancelIds together. getUserInfo reads the map, so it reflects seeded and
 * tapped choices, but a pre-selected user enters the map only once its row has been bound.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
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

public class SelectRenYuanAdapter extends RecyclerView.Adapter<SelectRenYuanAdapter.ViewHolder> {

    Context context;
    List<UserInfo> list = new ArrayList<>();
    /**
     * Current selection keyed by userId; a user appears at most once however often its row is
     * bound or tapped.
     */
    Map<String, UserInfo> map = new HashMap<>();
    List<UserInfo> selectUserList = new ArrayList<>();
    /**
     * Ids of pre-checked users the user has since unticked, so binding their row again does not
     * tick them again.
     */
    List<String> cancelIds = new ArrayList<>();
    String groupId;

    public SelectRenYuanAdapter(Context context, List<UserInfo> list, List<UserInfo> selectUserList, String groupId) {
        this.context = context;
        this.list = list;
        this.selectUserList = selectUserList;
        // groupId must be non-null whenever selectUserList is non-empty, because onBindViewHolder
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
        // Copies the map's values into a new list, in HashMap order rather than row order; an
        // empty selection gives an empty list.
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
                // Example: with groupId "g1" and selectUserList holding user "u7" under "g1",
                // binding the row of "u7" puts it into map and ticks it; after it is unticked,
                // cancelIds holds "u7" and rebinding leaves it unticked.
                if(groupId.equals(selectUserList.get(i).getGroupId())){
                    if (selectUserList.get(i).getUserId().equals(userInfo.getUserId()) && !cancelIds.contains(userInfo.getUserId())) {
                        // Pre-checked users go into map so getUserInfo returns them even if they
                        // are never tapped, until they are unticked.
                        map.put(userInfo.getUserId(), userInfo);
                        userInfo.setCheck(true);
                    }
                }
            }
        }

        // The check flag lives on the UserInfo, not on the holder, so a recycled holder shows the
        // state of the user it is now bound to.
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
                // The two images are switched directly, without a notify call, so the row updates
                // at once; cancelIds gains one entry per untick and loses one per re-tick.
                if (userInfo.isCheck()) {
                    userInfo.setCheck(false);
                    map.remove("" + list.get(position).getUserId());
                    cancelIds.add("" + list.get(position).getUserId());
                    holder.img_check.setVisibility(View.GONE);
                    holder.img_no_check.setVisibility(View.VISIBLE);
                } else {
                    userInfo.setCheck(true);
                    map.put("" + list.get(position).getUserId(), list.get(position));
                    cancelIds.remove("" + list.get(position).getUserId());
                    holder.img_check.setVisibility(View.VISIBLE);
                    holder.img_no_check.setVisibility(View.GONE);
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
