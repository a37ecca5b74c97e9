/*
 * Lists GCNameInfo projects by name for single selection. A tap broadcasts an Intent with action
 * "GCNameInfo" that holds the tapped entry under the same extra key, then finishes the host. The
 * constructor's context must therefore be an Activity. The tag passed to the constructor is only
 * stored in a field.
 */
package com.cyrivex.gczs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.GCNameInfo;

import java.util.ArrayList;
import java.util.List;

public class GCNameTypeAdapter extends RecyclerView.Adapter<GCNameTypeAdapter.ViewHolder> {
    List<GCNameInfo> list = new ArrayList<>();
    Context context;
    int tag;

    public GCNameTypeAdapter(Context context, List<GCNameInfo> list, int tag) {
        this.context = context;
        this.list = list;
        this.tag=tag;
    }

    @Override
    public GCNameTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gcname_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null project name shows as the text "null".
        holder.tv_typeName.setText("" + list.get(position).getProjectName());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent before the host finishes, using the position captured when
                // this row was bound.
                context.sendBroadcast(new Intent("GCNameInfo").putExtra("GCNameInfo", list.get(position)));
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_typeName;
        LinearLayout ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_typeName = (TextView) itemView.findViewById(R.id.tv_typeName);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
