/*
 * Lists groups by name in a RecyclerView, and tapping a row opens GroupDesActivity with that
 * group's name, id and description as extras. The constructor keeps the given list and context as
 * they are, and each bind looks up the row's GroupInfo in that list by position.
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
import com.cyrivex.gczs.activity.GroupDesActivity;
import com.cyrivex.gczs.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupRecyclerViewAdapter extends RecyclerView.Adapter<GroupRecyclerViewAdapter.ViewHolder>{
    /**
     * The constructor always replaces this initial ArrayList, so passing a null list leaves the
     * field null, and getItemCount then reports zero rows.
     */
    List<GroupInfo> list=new ArrayList<>();
    Context context;
    public GroupRecyclerViewAdapter(Context context,List<GroupInfo> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.ll_group_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are keyed groupName, groupId and desc, and whatever reads them in
                // GroupDesActivity must use exactly these keys.
                Intent intent =new Intent(context, GroupDesActivity.class);
                intent.putExtra("groupName", list.get(position).getGroupname());
                intent.putExtra("groupId", list.get(position).getGroupid());
                intent.putExtra("desc", list.get(position).getDesc());
                context.startActivity(intent);
            }
        });
        // Concatenating with "" always produces a String, so a null group name shows as the text
        // null instead of throwing.
        holder.tv_groupname.setText(""+list.get(position).getGroupname());
    }

    @Override
    public int getItemCount() {
        return list==null ?0:list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_group_item;
        TextView tv_groupname;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_group_item=itemView.findViewById(R.id.ll_group_item);
            tv_groupname=itemView.findViewById(R.id.tv_groupname);
        }
    }
}
