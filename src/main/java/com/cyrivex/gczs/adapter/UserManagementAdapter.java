/*
 * User management list in item_user_management. Each UserInfo row shows the name, the login name
 * in the phone slot, a unit type taken from the role code, and the unit name. A tap starts
 * NewCreateUserDesActivity with the whole UserInfo under the "userInfo" extra, so the detail
 * screen works from that object.
 */
package com.cyrivex.gczs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.activity.NewCreateUserDesActivity;
import com.cyrivex.gczs.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理列表. Tapping a row opens the user's details.
 */
public class UserManagementAdapter extends RecyclerView.Adapter<UserManagementAdapter.ViewHolder> {
    List<UserInfo> list = new ArrayList<>();
    Context context;

    public UserManagementAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_management, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The concatenations turn null fields into the text "null".
        holder.tv_name.setText("" + list.get(position).getUserName());
        // The phone field shows userLoginName.
        holder.tv_phone.setText("" + list.get(position).getUserLoginName());
        // Role codes map to unit types: "2" 监理单位, "3" 建设单位, "4" 施工单位, "5" 勘察单位, "6" 检测单位. For
        // example, role "4" shows 施工单位. Any other code, or a null role, leaves the text empty;
        // equals on the literal avoids a null dereference.
        String juese = "";
        if ("2".equals(list.get(position).getUserRole())) {
            juese = "监理单位";
        } else if ("3".equals(list.get(position).getUserRole())) {
            juese = "建设单位";
        } else if ("4".equals(list.get(position).getUserRole())) {
            juese = "施工单位";
        } else if ("5".equals(list.get(position).getUserRole())) {
            juese = "勘察单位";
        } else if ("6".equals(list.get(position).getUserRole())) {
            juese = "检测单位";
        }
        holder.tv_juese.setText(juese);
        holder.tv_danwei_name.setText("" + list.get(position).getUserUnit());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UserInfo object itself travels in the intent extra.
                context.startActivity(new Intent(context, NewCreateUserDesActivity.class).putExtra("userInfo", list.get(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_juese;
        TextView tv_danwei_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_juese = (TextView) itemView.findViewById(R.id.tv_juese);
            tv_danwei_name = (TextView) itemView.findViewById(R.id.tv_danwei_name);
        }
    }
}
