/*
 * Lists quality supervision appointments with project, stage and collect time, and sends a tap to
 * a screen chosen from two inputs: the current user's role and the tag set through setTag. Every
 * target screen receives the row's bespeakId. Both inputs are read at tap time, so a setTag call
 * applies to the next tap without rebinding.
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

public class QualitySupervisionAdapter extends RecyclerView.Adapter<QualitySupervisionAdapter.ViewHolder> {
    List<QualitySupervisionInfo> list = new ArrayList<>();
    /**
     * Defaults to 0 until setTag is called. With 0, the role decides between the audit screen and
     * the edit screen; any other value sends every role to ThroughAuditActivity.
     */
    int tag=0;
   public void setTag(int tag){
      this.tag =tag;
    }
    Context context;

    public QualitySupervisionAdapter(Context context, List<QualitySupervisionInfo> list) {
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
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With tag 0, role "1" opens AuditAppointmentActivity, and any other role,
                // including a null role, opens EditAppointmentActviity. For example, role "2" with
                // tag 3 lands on ThroughAuditActivity. A null user info throws before any screen
                // opens.
                if ("1".equals(AppContext.getInstance().getUserInfo().getUserRole())) {
                   if (tag==0){
                        context.startActivity(new Intent(context, AuditAppointmentActivity.class).
                                putExtra("bespeakId", list.get(position).getBespeakId()));
                    }else {
                        context.startActivity(new Intent(context, ThroughAuditActivity.class).
                                putExtra("bespeakId", list.get(position).getBespeakId()));
                    }
                } else {
                    // This branch checks the tag again, so users whose role is not "1" still reach
                    // ThroughAuditActivity when the tag is nonzero.
                    if (tag==0){
                        context.startActivity(new Intent(context, EditAppointmentActviity.class).
                                putExtra("bespeakId", list.get(position).getBespeakId()));
                    }else {
                        context.startActivity(new Intent(context, ThroughAuditActivity.class).
                                putExtra("bespeakId", list.get(position).getBespeakId()));
                    }

                }
            }
        });
        holder.tv_jieduan.setText("" + list.get(position).getStageName());
        holder.tv_title.setText("" + list.get(position).getProjectName());
        // The collect time is shown as stored, without the StringUtils.formatDate formatting used
        // in the other lists, and a null value shows as the text null.
        holder.tv_time.setText("" + list.get(position).getCollectTime());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_title;
        TextView tv_jieduan;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_jieduan = itemView.findViewById(R.id.tv_jieduan);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
