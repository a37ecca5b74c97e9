/*
 * Lists GCNameInfo projects, each with a check mark, so several can be picked. The check state
 * lives on each entity through setCheck, and checked entries are also kept in map keyed by project
 * id, which getGCNAMEInfo turns into a list for the caller. Each bind first applies preselection
 * from selectProjectList, then shows the checked or unchecked icon from the entity flag. Last, it
 * installs a click handler that toggles flag, map entry and icons together.
 */
package com.cyrivex.gczs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.GCNameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCNameTypeDuoAdapter extends RecyclerView.Adapter<GCNameTypeDuoAdapter.ViewHolder> {
    List<GCNameInfo> list = new ArrayList<>();
    /**
     * Checked projects keyed by project id; a key is held once, so projects sharing an id collapse
     * to one entry.
     */
    Map<String, GCNameInfo> map = new HashMap<>();
    /**
     * Projects to show as already checked; empty unless filled before binding.
     */
    List<GCNameInfo> selectProjectList = new ArrayList<>();
    Context context;
    int tag;

    public GCNameTypeDuoAdapter(Context context, List<GCNameInfo> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag = tag;
    }

    @Override
    public GCNameTypeDuoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gcname_type_duo, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Builds a fresh list from map's values on each call, so editing the result leaves the
     * selection alone. Its order follows HashMap iteration, not row order, and it is empty rather
     * than null when nothing is checked.
     */
    public List<GCNameInfo> getGCNAMEInfo() {
        List<GCNameInfo> list = new ArrayList<>();
        if (map != null && map.size() > 0) {
            for (GCNameInfo gcNameInfo : map.values()) {
                list.add(gcNameInfo);
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The check flag is kept on the entity rather than the holder, so it survives view
        // recycling.
        final GCNameInfo gcNameInfo = list.get(position);
        holder.tv_typeName.setText("" + list.get(position).getProjectName());
        // A view keeps one click listener, so the toggle handler set further down replaces this
        // one before any tap can reach it.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent("GCNameInfo").putExtra("GCNameInfo", list.get(position)));
                ((Activity) context).finish();
            }
        });
        // Preselection: a project whose id matches one in selectProjectList is checked and added to
        // map on bind. The match calls equals on the selectProjectList entry's id, so a null id there
        // throws.
        if (selectProjectList != null && selectProjectList.size() > 0) {
            // Runs on every bind, so a preselected project the user unchecked is checked again
            // when its row is rebound.
            for (int i = 0; i < selectProjectList.size(); i++) {
                if (selectProjectList.get(i).getProjectId().equals(gcNameInfo.getProjectId())) {
                    map.put(gcNameInfo.getProjectId(), gcNameInfo);
                    gcNameInfo.setCheck(true);
                }
            }
        }
        // Exactly one of the two icons is visible, chosen from the entity flag.
        if (gcNameInfo.isCheck()) {
            holder.img_check.setVisibility(View.VISIBLE);
            holder.img_no_check.setVisibility(View.GONE);
        } else {
            holder.img_check.setVisibility(View.GONE);
            holder.img_no_check.setVisibility(View.VISIBLE);
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates entity, map and icons directly without notifying the adapter, since only
                // this row's look changes. The key getProjectId() + "" equals the key used in
                // preselection for any non-null id.
                if (gcNameInfo.isCheck()) {
                    gcNameInfo.setCheck(false);
                    map.remove(list.get(position).getProjectId() + "");
                    holder.img_check.setVisibility(View.GONE);
                    holder.img_no_check.setVisibility(View.VISIBLE);
                } else {
                    gcNameInfo.setCheck(true);
                    map.put(list.get(position).getProjectId() + "", list.get(position));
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
        TextView tv_typeName;
        LinearLayout ll_item;
        ImageView img_no_check;
        ImageView img_check;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_typeName = (TextView) itemView.findViewById(R.id.tv_typeName);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            img_no_check = (ImageView) itemView.findViewById(R.id.img_no_check);
            img_check = (ImageView) itemView.findViewById(R.id.img_check);
        }
    }
}
