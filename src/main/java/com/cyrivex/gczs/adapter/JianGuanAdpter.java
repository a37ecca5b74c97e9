package com.cyrivex.gczs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for a user. Tapping a row broadcasts the chosen UserInfo within the app and closes the
 * hosting screen.
 */
public class JianGuanAdpter extends RecyclerView.Adapter<JianGuanAdpter.ViewHolder> {
    List<UserInfo> list = new ArrayList<>();
    Context context;

    public JianGuanAdpter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jianguan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_typeName.setText("" + list.get(position).getUserName());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receivers match on the action "NewReservationSelectRanyuan" and the key
                // "userInfoList", so both strings must stay in sync; they register with
                // LocalBroadcastManager too. The context must be an Activity, or the cast for
                // finish() throws ClassCastException.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NewReservationSelectRanyuan").putExtra("userInfoList",list.get(position)));
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_typeName;
        LinearLayout ll_item;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_typeName=itemView.findViewById(R.id.tv_typeName);
            ll_item=itemView.findViewById(R.id.ll_item);
        }
    }
}
