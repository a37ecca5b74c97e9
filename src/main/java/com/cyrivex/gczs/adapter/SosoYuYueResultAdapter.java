/*
 * Lists QualitySupervisionInfo appointments with stage name, project name and collect time, and on
 * tap opens a screen chosen by the logged-in user's role and the row's status. onBindViewHolder
 * fills the texts and installs the click handler. The role is read from AppContext at tap time, so
 * a role change applies without rebinding.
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
import com.cyrivex.gczs.activity.AuditAppointmentActivity;
import com.cyrivex.gczs.activity.EditAppointmentActviity;
import com.cyrivex.gczs.activity.ThroughAuditActivity;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.QualitySupervisionInfo;

import java.util.ArrayList;
import java.util.List;

public class SosoYuYueResultAdapter extends RecyclerView.Adapter<SosoYuYueResultAdapter.ViewHolder> {

    Context context;
    List<QualitySupervisionInfo> list = new ArrayList<>();
    int tag = 0;

    public SosoYuYueResultAdapter(Context context, List<QualitySupervisionInfo> list) {
        this.context = context;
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

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Role "1" with status "0" opens AuditAppointmentActivity, any other role with
                // status "0" opens EditAppointmentActviity, and any other status opens
                // ThroughAuditActivity; each gets the row's bespeakId. A null role or status falls
                // into the non-matching branch because equals is called on the literal.
                if("1".equals(AppContext.getInstance().getUserInfo().getUserRole())){
                    String status = list.get(position).getStatus();
                    if("0".equals(list.get(position).getStatus())){
                        context.startActivity(new Intent(context, AuditAppointmentActivity.class)
                                .putExtra("bespeakId",list.get(position).getBespeakId()));
                    }else{
                        context.startActivity(new Intent(context, ThroughAuditActivity.class)
                                .putExtra("bespeakId",list.get(position).getBespeakId()));
                    }
                }else{
                    String status = list.get(position).getStatus();
                    if("0".equals(list.get(position).getStatus())){
                        context.startActivity(new Intent(context, EditAppointmentActviity.class)
                                .putExtra("bespeakId",list.get(position).getBespeakId()));
                    }else{
                        context.startActivity(new Intent(context, ThroughAuditActivity.class)
                                .putExtra("bespeakId",list.get(position).getBespeakId()));
                    }
                }

            }
        });
        // Concatenating with "" shows a null field as "null" instead of passing null to setText.
        holder.tv_jieduan.setText("" + list.get(position).getStageName());
        holder.tv_title.setText("" + list.get(position).getProjectName());
        holder.tv_time.setText("" + list.get(position).getCollectTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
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
