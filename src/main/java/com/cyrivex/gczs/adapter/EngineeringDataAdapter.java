/*
 * Lists engineering data entries, each row showing project name, stage name and add time. Tapping
 * a row opens UpdateFileActivity with the entry's dataId when the entry's user id matches the
 * logged-in user, and GCNameDesActivity with the same extra otherwise. One list thus sends the
 * owner's entries to one screen and everyone else's to another.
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
import com.cyrivex.gczs.activity.GCNameDesActivity;
import com.cyrivex.gczs.activity.UpdateFileActivity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EngineeringDataAdapter extends RecyclerView.Adapter<EngineeringDataAdapter.ViewHolder> {

    List<EngineeringDataInfo> list = new ArrayList<>();
    Context context;

    public EngineeringDataAdapter(Context context, List<EngineeringDataInfo> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zhiliangjiandu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_title.setText(list.get(position).getProjectName() + "");

        holder.tv_jieduan.setText(list.get(position).getDtName());

        // An empty time sets blank text explicitly, because a recycled row would otherwise keep
        // the previous row's time.
        if (!StringUtils.isEmpty(list.get(position).getAddTime())) {

            holder.tv_time.setText(StringUtils.formatDate(list.get(position).getAddTime()));
        } else {
            holder.tv_time.setText("");
        }

        // The click reads list.get(position) with the position captured at bind time, so the list
        // must not shrink or reorder without a notify call, or a click may reach another entry or
        // go out of range.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the entry's and the logged-in user's ids under tag NIU, showing why a row
                // opened one screen rather than the other.
                L.d("NIU",list.get(position).getUserId() + "---" + AppContext.getInstance().getUserInfo().getUserId());
                // The entry's user id must be non-null or equals throws; the logged-in user is
                // read from AppContext on each click.
                if (!list.get(position).getUserId().equals(AppContext.getInstance().getUserInfo().getUserId())) {
                    context.startActivity(new Intent(context, GCNameDesActivity.class)
                            .putExtra("dataId", list.get(position).getDataId()));

                } else {

                    context.startActivity(new Intent(context, UpdateFileActivity.class)
                            .putExtra("dataId", list.get(position).getDataId()));
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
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
