/*
 * Shows QualitySupervisionInfo records as rows with stage name, project name and collect time, and
 * opens RWListDecActivity for the tapped row. onCreateViewHolder inflates the row layout,
 * ViewHolder looks its views up once, and onBindViewHolder fills the texts and sets the click
 * handler from the shared list. The isShow flag from setisShow is read at tap time, so a change
 * applies on the next tap without rebinding.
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
import com.cyrivex.gczs.activity.RWListDecActivity;
import com.cyrivex.gczs.entity.QualitySupervisionInfo;

import java.util.ArrayList;
import java.util.List;

public class RWListAdapter extends RecyclerView.Adapter<RWListAdapter.ViewHolder> {

    Context context;
    List<QualitySupervisionInfo> list = new ArrayList<>();
    int tag = 0;

    private boolean isShow;

    public RWListAdapter(Context context, List<QualitySupervisionInfo> list) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it show up after a notify
        // call on the adapter.
        this.list = list;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhiliangjiandu, parent, false);
        return new ViewHolder(view);
    }

    public void setisShow(boolean isShow){
        this.isShow = isShow;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the row's bespeakId and the current isShow value as
                // extras.
                context.startActivity(new Intent(context, RWListDecActivity.class)
                        .putExtra("bespeakId", list.get(position).getBespeakId())
                        .putExtra("isShow",isShow));
            }
        });
        // Concatenating with "" turns a null field into the text "null" instead of passing null to
        // setText.
        holder.tv_jieduan.setText("" + list.get(position).getStageName());
        holder.tv_title.setText("" + list.get(position).getProjectName());
        holder.tv_time.setText("" + list.get(position).getCollectTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_title, tv_jieduan, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_jieduan = (TextView) itemView.findViewById(R.id.tv_jieduan);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
