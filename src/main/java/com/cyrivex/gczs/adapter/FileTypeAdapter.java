/*
 * Lists FileTypeInfo entries by their getDtName text so the user can pick one. A tap broadcasts an
 * Intent with action "fileTypeInfo" that carries the chosen entry under the same extra key, then
 * finishes the hosting screen. The constructor's context must be an Activity for the cast in the
 * click handler to succeed. The picked value reaches whoever registered a receiver for that
 * action.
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
import com.cyrivex.gczs.entity.FileTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class FileTypeAdapter extends RecyclerView.Adapter<FileTypeAdapter.ViewHolder> {
    List<FileTypeInfo> list = new ArrayList<>();
    Context context;

    public FileTypeAdapter(Context context, List<FileTypeInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public FileTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null name shows as the text "null".
        holder.tv_typeName.setText("" + list.get(position).getDtName());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out before finish(), and the entry is read by the position
                // captured at bind time.
                context.sendBroadcast(new Intent("fileTypeInfo").putExtra("fileTypeInfo", list.get(position)));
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
