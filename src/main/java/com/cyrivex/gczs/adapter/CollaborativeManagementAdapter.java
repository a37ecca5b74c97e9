/*
 * RecyclerView adapter for the team list, built from a TeamInfo list the caller supplies and keeps
 * by reference. It reuses the item_zhiliangjiandu row layout of the cloud data list, with the
 * stage name in the second text. A tap starts CollaborativeManagementDescActivity with only the
 * row's teamId under the "teamId" extra, so the detail screen fetches the team itself.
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
import com.cyrivex.gczs.activity.CollaborativeManagementDescActivity;
import com.cyrivex.gczs.entity.TeamInfo;
import com.cyrivex.gczs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同列表适配器: one row per team (project, stage, time); tapping a row opens the team's details.
 */
public class CollaborativeManagementAdapter extends RecyclerView.Adapter<CollaborativeManagementAdapter.ViewHolder> {
    /**
     * Replaced by the constructor argument; a null list makes getItemCount return zero.
     */
    List<TeamInfo> list = new ArrayList<>();
    Context context;

    public CollaborativeManagementAdapter(Context context, List<TeamInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhiliangjiandu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null project name shows as the text "null" because of the concatenation.
        holder.tv_title.setText("" + list.get(position).getProjectName());
        holder.tv_jieduan.setText(list.get(position).getStageName());
        // The time is formatted only when present; an empty addTime leaves tv_time untouched.
        if (!StringUtils.isEmpty(list.get(position).getAddTime()))
            holder.tv_time.setText(StringUtils.formatDate(list.get(position).getAddTime()));
        // The listener reads list.get(position) when tapped, using the position captured when the
        // row was bound.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CollaborativeManagementDescActivity.class).
                        putExtra("teamId", list.get(position).getTeamId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_jieduan;
        TextView tv_time;
        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_jieduan = (TextView) itemView.findViewById(R.id.tv_jieduan);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
