/*
 * Pick list for inspection types shown in item_pro_type, one row per ProTypeInfo. A tap broadcasts
 * the chosen ProTypeInfo under action "SeachProType" with extra "proTypeInfo" and then finishes
 * the hosting screen. Whatever receiver registered for that action on the calling side gets the
 * choice. The context must be an Activity, because the tap handler casts it to finish it.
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
import com.cyrivex.gczs.entity.ProTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测类型 pick list. Tapping one returns it by the "SeachProType" broadcast and closes the screen.
 */
public class ProTypeAdapter extends RecyclerView.Adapter<ProTypeAdapter.ViewHolder> {
    List<ProTypeInfo> list = new ArrayList<>();
    Context context;

    public ProTypeAdapter(Context context, List<ProTypeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null item name shows as "null" because of the concatenation.
        holder.tv_typeName.setText("" + list.get(position).getItemName());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast is sent before finish so the choice goes out before the picker
                // closes; if the context is not an Activity, the cast after it throws
                // ClassCastException.
                context.sendBroadcast(new Intent("SeachProType").putExtra("proTypeInfo", list.get(position)));
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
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
